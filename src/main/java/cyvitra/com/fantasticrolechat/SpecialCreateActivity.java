/*
 * Lets the user name a new private room under the current chat with an emoji and a title, then
 * opens the room screen. onCreate reads chatID and username from the launching intent, binds the
 * two text fields and the button, and points at the "chat" database node. The button handler
 * reserves a fresh key under chat/chatID/special and hands that key, the trimmed emoji and title,
 * and kontrolUser=false to SpecialChatActivity. The handler itself stores nothing in the database.
 */
package cyvitra.com.fantasticrolechat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class SpecialCreateActivity extends AppCompatActivity {

    /**
     * specialchatID starts as "-" so that the click handler can tell whether a key has been
     * assigned.
     */
    String chatID="", username="", specialchatID="-";

    EditText emoji, title;
    Button createRoom;

    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    private DatabaseReference ref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android throws if it is
        // called after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.special_create_activity);

        // getExtras() is null when the activity is started without extras, so this screen needs an
        // intent that carries chatID and username. SpecialListActivity's menu handler supplies
        // both.
        Bundle extras = getIntent().getExtras();
        chatID = extras.getString("chatID");
        username = extras.getString("username");

        emoji = (EditText)findViewById(R.id.special_emojiID);
        title = (EditText)findViewById(R.id.special_titleID);
        createRoom = (Button)findViewById(R.id.special_create_btnID);


        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("chat");

        createRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // push() only makes a unique, time-ordered key on the client and writes nothing. The
                // room exists in the database only once something is stored under this key. Each
                // press takes a key of its own, so each press opens a new room.
                ref = myRef.child(chatID).child("special").push();
                specialchatID = ref.getKey();
                // "-" is the placeholder from the field declaration. The key above has replaced it.
                if (!specialchatID.equals("-"))
                {
                    // Trimming removes spaces around the text. An empty field is still passed on
                    // as "".
                    String xEmoji = emoji.getText().toString().trim();
                    String xTitle = title.getText().toString().trim();

                    Intent intent = new Intent(SpecialCreateActivity.this, SpecialChatActivity.class);
                    intent.putExtra("chatID", chatID);
                    intent.putExtra("username", username);
                    intent.putExtra("emoji", xEmoji);
                    intent.putExtra("roomTitle", xTitle);
                    intent.putExtra("specialchatID", specialchatID);
                    // SpecialListActivity sends true here when it opens an existing room. This
                    // screen sends false for the room it has just created.
                    intent.putExtra("kontrolUser", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

    }

    /**
     * The reverse slide mirrors the forward slide used when this screen opened the chat room.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
