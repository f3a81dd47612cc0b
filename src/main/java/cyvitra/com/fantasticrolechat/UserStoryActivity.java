/*
 * Shows a room's story details by reading chat/<chatID> once. It copies roomTitle, universe,
 * storyDate, classes, characters and story into six text views. The screen needs the "chatID"
 * intent extra and a signed-in user.
 */
package cyvitra.com.fantasticrolechat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class UserStoryActivity extends AppCompatActivity {
    TextView tv_title,tv_universe,tv_date,tv_classes,tv_characters,tv_story;
    private FirebaseAuth auth;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    String uid = "";
    String chatID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.user_story_activity);
        // getExtras() must not be null, so the caller must pass "chatID".
        chatID = getIntent().getExtras().getString("chatID");

        auth = FirebaseAuth.getInstance();
        uid = auth.getCurrentUser().getUid();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("chat");

        tv_title = findViewById(R.id.userTitleID2);
        tv_universe = findViewById(R.id.userUniverseID2);
        tv_date = findViewById(R.id.userDateID2);
        tv_classes = findViewById(R.id.userClassesID2);
        tv_characters = findViewById(R.id.userCharactersID2);
        tv_story = findViewById(R.id.userStoryID2);

        // A single read, so later edits to the room do not refresh this screen.
        myRef.child(chatID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Map hMap = (Map) dataSnapshot.getValue();
                // A room deleted since it was listed has no data, and the fields stay empty.
                if (hMap == null) {
                    return;
                }
                // Each value is cast to CharSequence, so the stored fields must be strings. A
                // missing key gives null, which TextView shows as empty text.
                tv_title.setText((CharSequence) hMap.get("roomTitle"));
                tv_universe.setText((CharSequence) hMap.get("universe"));
                tv_date.setText((CharSequence) hMap.get("storyDate"));
                tv_classes.setText((CharSequence) hMap.get("classes"));
                tv_characters.setText((CharSequence) hMap.get("characters"));
                tv_story.setText((CharSequence) hMap.get("story"));
            }

            // On a failed read the text views keep their layout defaults.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Slides back the opposite way to how screens are entered.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
