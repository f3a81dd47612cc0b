/*
 * Shows the signed-in user's saved characters from the realtime database under character/<uid>,
 * newest first. From here the user either taps a card or swipes a button to enter a chat whose ID
 * arrives in the launching intent. onCreate starts three asynchronous flows: a live listener that
 * rebuilds the list, a one-shot read of users/<uid> that fills username, and a swipe handler that
 * checks username 1.5 seconds after a swipe. Tapping a card sends the chosen character to
 * UserChatActivity, while swiping sends only the username plus a skip flag. onDestroy detaches the
 * live listener through a query built the same way as in onCreate.
 */
package cyvitra.com.fantasticrolechat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.shadowfax.proswipebutton.ProSwipeButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UserCharacterListActivity extends AppCompatActivity {

    private RecyclerView mReportRecyclerView;
    /**
     * Shared by the live listener and the adapter: each change clears and refills this same list,
     * and the new adapter receives it.
     */
    ArrayList<classCharacter> items;
    private DatabaseReference myRef, myRefUser;
    private FirebaseAuth auth;
    private FirebaseDatabase mFirebaseDatabase;
    LottieAnimationView animationView;
    ProSwipeButton proSwipeBtn;
    String uid = "";
    /**
     * username stays empty until the users/<uid> read returns, and the swipe handler treats an
     * empty value as not loaded yet.
     */
    String chatID = "", username = "";
    /**
     * Kept so onDestroy can detach exactly this listener.
     */
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.user_character_list_activity);

        // The launching intent must carry extras with chatID. The value is forwarded unchanged by
        // both the card tap and the swipe.
        chatID = getIntent().getExtras().getString("chatID");

        items = new ArrayList<>();
        auth = FirebaseAuth.getInstance();
        // Requires a signed-in user. The uid selects both the character subtree and the user
        // record read below.
        uid = auth.getCurrentUser().getUid();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("character");
        myRefUser= mFirebaseDatabase.getReference("users");

        animationView = findViewById(R.id.c_animationID3);

        mReportRecyclerView = findViewById(R.id.recyclerview_characterID3);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        proSwipeBtn = findViewById(R.id.awesome_btn);

        // The listener stays attached and fires again on every change under character/<uid>, so
        // the list is rebuilt from scratch each time, until the screen is destroyed.
        listener = myRef.child(uid).orderByChild("cDate").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The list and swipe button are hidden and the loading animation shown while items
                // is rebuilt, then the states are swapped back below.
                mReportRecyclerView.setVisibility(View.GONE);
                proSwipeBtn.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);
                items.clear();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                    // Each child under character/<uid> must be a map. Every field is cast to
                    // String except cDate, which goes through String.valueOf so a numeric value
                    // works: 1700 becomes "1700", and a missing cDate becomes "null".
                    Map<String, Object> map = (Map<String, Object>) snapshot.getValue();
                    items.add(new classCharacter((String) map.get("emolji"),(String) map.get("nameC"),
                            (String) map.get("classC"),(String) map.get("characterC"),(String) map.get("dreamC"),
                            (String) map.get("nightmareC"),(String) map.get("featsC"),
                            (String) map.get("knowledgeC"),(String) map.get("storyC"),(String) map.get("hpC"),
                            (String) map.get("staminaC"),(String) map.get("strC"),(String) map.get("intC"),
                            (String) map.get("charismaC"),(String) map.get("memoryC"),(String) map.get("reflexesC"),
                            (String) map.get("willC"),(String) map.get("tur"),(String) map.get("consentrationC"),
                            (String) map.get("userID"),String.valueOf(map.get("cDate")),(String) map.get("cID")));
                }
                // Sorted by cDate ascending; show newest first
                Collections.reverse(items);
                mReportRecyclerView.setVisibility(View.VISIBLE);
                proSwipeBtn.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                // A fresh adapter is set on every change instead of notifying the old one, so the
                // RecyclerView always rebinds the whole list.
                mReportRecyclerView.setAdapter(new ReportAdapter(items));
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        });

        // Read once rather than listened to, so a username changed later is not picked up while
        // this screen stays open.
        myRefUser.child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                username = (String) map.get("username");
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        });

        proSwipeBtn.setOnSwipeListener(new ProSwipeButton.OnSwipeListener() {
            @Override
            public void onSwipeConfirm() {
                // The list is hidden at once, then the check below waits 1500 ms on the main
                // thread, giving the user read time to arrive.
                mReportRecyclerView.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The user record has not arrived yet, or holds an empty username. The
                        // list comes back, the button shows its failure icon, and a toast asks for
                        // another swipe.
                        if (username.equals("")) {
                            mReportRecyclerView.setVisibility(View.VISIBLE);
                            proSwipeBtn.showResultIcon(false);
                            Toast.makeText(getApplicationContext(),"Try Again", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            mReportRecyclerView.setVisibility(View.INVISIBLE);
                            proSwipeBtn.showResultIcon(true);
                            Intent i = new Intent(UserCharacterListActivity.this, UserChatActivity.class);
                            i.putExtra("username",username);
                            i.putExtra("chatID",chatID);
                            // Both flags are sent as true. skip is set only on this swipe path and
                            // not on a card tap, which sends a character instead of a username.
                            i.putExtra("kayit",true);
                            i.putExtra("skip",true);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                        }
                    }
                }, 1500);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ic_add_story) {
            Intent i = new Intent(UserCharacterListActivity.this, StoryCharacterCreateActivity.class);
            // The creator screen is opened with gelen set to create.
            i.putExtra("gelen","create");
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds the character list to story-style cards. It keeps the list reference it is given, so
     * it always shows whatever items currently holds.
     */
    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {

        private List<classCharacter> mReports;

        ReportAdapter(List<classCharacter> reports) {
            mReports=reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
            View view=layoutInflater.inflate(R.layout.list_story_card_view, parent, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, int position) {
            // The card's views are filled with the character's name, class, character text and
            // emolji, in that order.
            classCharacter item = mReports.get(position);
            holder.usernames.setText(item.getNameC());
            holder.titles.setText(item.getClassC());
            holder.universes.setText(item.getCharacterC());
            holder.emojis.setText(item.getEmolji());
            holder.storycard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The swipe button is hidden while the chat opens, and onRestart shows it
                    // again.
                    proSwipeBtn.setVisibility(View.INVISIBLE);
                    Intent i = new Intent(UserCharacterListActivity.this, UserChatActivity.class);
                    i.putExtra("chatID",chatID);
                    i.putExtra("kayit",true);
                    // The character at the bound position is sent to the chat screen. Because it
                    // goes through putExtra, classCharacter has to be Serializable or Parcelable.
                    i.putExtra("data", mReports.get(position));
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the list, so an empty character subtree gives an empty list with
            // the swipe button still shown.
            return mReports.size();
        }
    }

    /**
     * Caches the four text views and the clickable card once per inflated row, so binding does no
     * view lookups.
     */
    private class ReportHolder extends RecyclerView.ViewHolder {

        TextView usernames, titles, universes, emojis;
        CardView storycard;

        ReportHolder(View itemView) {
            super(itemView);
            usernames = itemView.findViewById(R.id.s_usernameID);
            titles = itemView.findViewById(R.id.s_titleID);
            universes = itemView.findViewById(R.id.s_universeID);
            emojis = itemView.findViewById(R.id.s_emojiID);
            storycard = itemView.findViewById(R.id.liststorycardviewID);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the chat screen: the list and the swipe button hidden on the way there show again.
        mReportRecyclerView.setVisibility(View.VISIBLE);
        proSwipeBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the live listener would keep firing after the screen is gone and touch its
        // views and list.
        myRef.child(uid).orderByChild("cDate").removeEventListener(listener);
    }

    @Override
    public void finish(){
        super.finish();
        // Uses the reverse slide of the forward transitions, so leaving this screen moves the
        // opposite way from entering the next one.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
