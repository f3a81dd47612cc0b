/*
 * Edits one story record. The launching intent's "gelen" extra chooses the mode: "create" takes a
 * new key from a push under "story" and preselects the country from the user's profile, while any
 * other value prefills the form from a classStory passed in the intent. The spinner listener, the
 * profile callback and the edit branch all write the shared country field. cID holds the record
 * key from onCreate until the confirm menu item calls confirm, which checks the fields and writes
 * the record under story/uid/cID.
 */
package cyvitra.com.fantasticrolechat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class StoryCreateActivity extends AppCompatActivity {

    // Database
    private FirebaseAuth auth;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef, ref, myRefUser;


    EditText emoji, title, universe, date, classes, characters, story;
    /**
     * gelen is read from the intent extra of the same name. cID stays empty until onCreate assigns
     * it in either branch, and confirm writes under that key.
     */
    String gelen = "",cID="";
    String uid = "";

    /**
     * imageText and imageFlag are parallel arrays, so index i of one matches index i of the other
     * in the order the spinner adapter receives them, and spinner positions index straight into
     * imageText.
     */
    String[] imageText = {"usa", "turkey", "brazil", "india", "china", "france", "germany", "indonesia", "italy",
            "japan", "malaysia", "netherlands", "russian", "vietnam"};
    int[] imageFlag = {R.drawable.flag_usa_48, R.drawable.flag_turkey_48,
            R.drawable.flag_brazil_48, R.drawable.flag_india_48, R.drawable.flag_china_48, R.drawable.flag_france_48, R.drawable.flag_germany_48,
            R.drawable.flag_indonesia_48, R.drawable.flag_italy_48, R.drawable.flag_japan_48, R.drawable.flag_malaysia_48,
            R.drawable.flag_netherlands_48, R.drawable.flag_russian_48, R.drawable.flag_vietnam_48};
    /**
     * Country code written with the story. The selection listener keeps it in step with the
     * spinner, and it is also set directly after each setSelection call.
     */
    String country = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_create);

        // Expects the extras bundle and the "gelen" key to be present; any value other than
        // "create" takes the edit path.
        gelen = getIntent().getExtras().getString("gelen");

        // KURULAR
        auth = FirebaseAuth.getInstance();
        uid = auth.getCurrentUser().getUid();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("story");


        // XMLDEKİLERİ ASSIGN ETME
        emoji = (EditText) findViewById(R.id.story_emojisID);
        title = (EditText) findViewById(R.id.story_titleID);
        universe = (EditText) findViewById(R.id.story_universeID);
        date = (EditText) findViewById(R.id.story_dateID);
        classes = (EditText) findViewById(R.id.story_classesID);
        characters = (EditText) findViewById(R.id.story_charactersID);
        story = (EditText) findViewById(R.id.story_storyID);


        // SPİNNERLARI ASSIGN ETMEK
        final Spinner sFlags = (Spinner) findViewById(R.id.spinnerFlag);


        CommunitySpinnerAdapter mCustomAdapter = new CommunitySpinnerAdapter(StoryCreateActivity.this, imageFlag, imageText);
        sFlags.setAdapter(mCustomAdapter);


        // FLAG SPINNER
        sFlags.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps back to the code, e.g. position 1 gives "turkey".
                country = imageText[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (gelen.equals("create")) {

            // push only generates a unique key here; nothing is written at story/<key> itself,
            // because the record later goes to story/uid/cID.
            ref = myRef.push();
            cID = ref.getKey();

            myRefUser = mFirebaseDatabase.getReference("users");
            // One-time read of the user's profile to preselect their country; when the profile has
            // no country child, the form falls back to "usa".
            myRefUser.child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    Map<String, Object> userMap = (Map<String, Object>) dataSnapshot.getValue();

                    if (dataSnapshot.hasChild("country")) {


                        // A profile country that is not in imageText makes arraySearch return 0,
                        // so the spinner shows the first entry while country keeps the profile's
                        // string.
                        sFlags.setSelection(arraySearch(imageText, (String) userMap.get("country")));
                        country = (String) userMap.get("country");
                        sFlags.setVisibility(View.VISIBLE);

                    } else {


                        sFlags.setSelection(arraySearch(imageText, "usa"));
                        country="usa";
                        sFlags.setVisibility(View.VISIBLE);

                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });


        } else {

            classStory item = getIntent().getParcelableExtra("data");


            sFlags.setSelection(arraySearch(imageText, item.getCountry()));
            // Unlike the create path, country is read back from imageText here, so a stored
            // country that is not in the list becomes imageText[0], "usa".
            country = imageText[arraySearch(imageText, item.getCountry())];
            sFlags.setVisibility(View.VISIBLE);


            emoji.setText(item.getEmolji());
            title.setText(item.getTitleS());
            universe.setText(item.getUniverseS());
            date.setText(item.getDateS());
            classes.setText(item.getClassesS());
            characters.setText(item.getCharactersS());
            story.setText(item.getStoryS());
            // Reusing the item's key makes confirm overwrite the existing record instead of adding
            // a new one.
            cID=item.getcID();

        }

    }

    /**
     * Linear search that returns the first index whose entry equals word, or 0 when none does,
     * e.g. "japan" gives 9 and "mars" gives 0. A null word just returns 0, since equals is called
     * on the array entry.
     */
    private static final int arraySearch(final String[] array, final String word) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(word)) {
                return i;
            }
        }
        return 0;

    }

    // ACTIONBARA KAYIT EKLEME
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.confirm_menu, menu);
        return true;
    }

    // ACTIONBARDA KAYIT BUTONUNA TIKLAMA
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the confirm item is handled here; any other item, such as home, goes to the default
        // handling.
        if (id == R.id.ic_confirm) {

            confirm();

            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    // BACK BUTONUNA TIKLAMA KAYDIRAK GİTME
    @Override
    public void finish() {
        // Every close, including back, plays the left-to-right slide that reverses the one used
        // when the screen opens.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }



    private void confirm() {

        String sEmoji = emoji.getText().toString().trim();
        String sTitle = title.getText().toString().trim();


        // Capitalizes the first letter and lowercases the rest, e.g. "mY STORY" becomes "My
        // story". The empty check keeps substring(0, 1) from throwing on an empty title.
        String sStr = sTitle.isEmpty() ? sTitle
                : sTitle.substring(0, 1).toUpperCase() + sTitle.substring(1).toLowerCase();


        String sUniverse = universe.getText().toString().trim();
        String sDate = date.getText().toString().trim();
        String sClasses = classes.getText().toString().trim();
        String sCharacters = characters.getText().toString().trim();
        String sStory =  story.getText().toString().trim();

        // All seven text fields are required after trimming, so a field holding only spaces counts
        // as empty.
        if (sEmoji.isEmpty() || sStr.isEmpty() || sUniverse.isEmpty() || sDate.isEmpty() ||
                sClasses.isEmpty() || sCharacters.isEmpty() || sStory.isEmpty()) {

            Toast.makeText(StoryCreateActivity.this, "Fill All Fields", Toast.LENGTH_LONG).show();

        } else {


            // ServerValue.TIMESTAMP is a placeholder that the database server replaces with its
            // own time in milliseconds when the write lands.
            classStory2 item = new classStory2(country,cID,sCharacters,sClasses,sDate,sEmoji,sStory,sStr,"ozeel",sUniverse,
                    uid, ServerValue.TIMESTAMP);


            // setValue replaces whatever is stored at story/uid/cID, so the same path serves both
            // creating and editing. Only success shows a toast, a failed write gives no message,
            // and the activity stays open either way.
            myRef.child(uid).child(cID).setValue(item).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {

                        Toast.makeText(StoryCreateActivity.this, "Story Recorded", Toast.LENGTH_LONG).show();

                    }
                }
            });


        }


    }

}
