/*
 * Shows the signed-in user's stories as a list of cards and opens a direct chat for the one
 * tapped. onCreate reads the extras, reserves a new key under "chat" and attaches a value listener
 * on the user's "story" subtree ordered by cDate. Each update rebuilds items and swaps in a fresh
 * ReportAdapter. Tapping a card starts DmChatActivity with that key, the credentials and the
 * chosen story, and onDestroy detaches the listener.
 */
package cyvitra.com.fantasticrolechat;

import android.content.Intent;
import android.os.Bundle;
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

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DmListStoryActivity extends AppCompatActivity {

    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    private DatabaseReference myRef2;
    private FirebaseAuth auth;
    private RecyclerView mReportRecyclerView;
    /**
     * Shared between the listener and each adapter it builds; it is cleared and refilled in place
     * on every update, so an adapter already on screen holds the same list object.
     */
    ArrayList<classStory> items;
    LottieAnimationView animationView;
    String username = "";
    String password = "";
    Boolean kayit = true;
    /**
     * Holds "-" until onCreate replaces it with the pushed key; the card click checks for that
     * value before starting a chat.
     */
    String chatID = "-";
    String uid= "";
    ValueEventListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dm_list_story_activity);
        Bundle extras = getIntent().getExtras();
        username = extras.getString("username");
        password = extras.getString("password");
        // An empty password is replaced by a fixed default, so the chat screen receives a
        // non-empty value.
        if(password.equals("")){
            password ="fantasticrole";
        }
        items = new ArrayList<>();
        auth = FirebaseAuth.getInstance();
        // Stories are stored under story/<uid>, so a user must already be signed in when this
        // screen opens.
        uid =auth.getCurrentUser().getUid();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("story");
        // push() only generates a new unique key on the client; nothing is written under chat
        // here, and each launch of this screen gets a different key.
        myRef2 = mFirebaseDatabase.getReference("chat").push();
        chatID = myRef2.getKey();
        animationView=(LottieAnimationView)findViewById(R.id.s_animationID2);
        mReportRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_storyID2);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        Query query = myRef.child(uid);
        Query query1 = query.orderByChild("cDate");
        // The listener fires once at start and again on every change under the subtree, and each
        // time the whole list is rebuilt, until the screen is destroyed.
        listener = query1.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The list is hidden behind the animation while it is rebuilt, and it is shown
                // again at the end of this method.
                mReportRecyclerView.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);
                items.clear();
                for (DataSnapshot datas : dataSnapshot.getChildren()) {
                    Map<String, Object> map = (Map<String, Object>) datas.getValue();
                    // Children without a country field are skipped and get no card.
                    if(datas.hasChild("country")){
                        // Every field is cast to String except cDate, which goes through
                        // String.valueOf, so a numeric value such as 42 becomes "42" and a missing
                        // one becomes "null".
                        items.add(new classStory(
                                (String)map.get("country"),
                                (String)map.get("cID"),
                                (String)map.get("charactersS"),
                                (String)map.get("classesS"),
                                (String)map.get("dateS"),
                                (String)map.get("emolji"),
                                (String)map.get("storyS"),
                                (String)map.get("titleS"),
                                (String)map.get("tur"),
                                (String)map.get("universeS"),
                                (String)map.get("userID"),
                                String.valueOf(map.get("cDate"))
                        ));
                    }
                }
                // The query returns children in ascending cDate order; reversing puts the largest
                // cDate first, e.g. 100, 200, 300 becomes 300, 200, 100.
                Collections.reverse(items);
                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                // A new adapter is built over the same list on every update instead of notifying
                // the existing one.
                ReportAdapter adapter = new ReportAdapter(items);
                mReportRecyclerView.setAdapter(adapter);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rebuilds the same path and ordering used in onCreate, so the listener attached there is
        // matched and detached when the screen goes away.
        myRef.child(uid).orderByChild("cDate").removeEventListener(listener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The add item opens the story editor with gelen set to "create"; any other item falls
        // through to the default handling.
        if (id == R.id.ic_add_story) {
            Intent intent = new Intent(this, StoryCreateActivity.class);
            intent.putExtra("gelen", "create");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Overriding finish applies the reverse slide to every close that calls finish, including
        // the default back action.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {
        private List<classStory> mReports;
        ReportAdapter(List<classStory> reports) {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_story_card_view, viewGroup, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, final int i) {
            // The card's views are filled out of step with their names: usernames shows the title,
            // titles the universe and universes the date.
            final classStory data=mReports.get(i);
            holder.usernames.setText(data.getTitleS());
            holder.titles.setText(data.getUniverseS());
            holder.universes.setText(data.getDateS());
            holder.emojis.setText(data.getEmolji());
            holder.storycard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat opens only when chatID holds a pushed key rather than the "-"
                    // placeholder.
                    if(!chatID.equals("-")){
                        Intent intent = new Intent(DmListStoryActivity.this, DmChatActivity.class);
                        // The story is passed whole as an extra, so classStory must be
                        // Serializable or Parcelable for that putExtra call to compile.
                        intent.putExtra("kayit", true);
                        intent.putExtra("chatID", chatID);
                        intent.putExtra("username", username);
                        intent.putExtra("password", password);
                        // This uses the position captured at bind time.
                        intent.putExtra("data", mReports.get(i));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }
    /**
     * Looks up the card's four text views and the card itself once per inflated row, so binding
     * only has to set text and the click handler.
     */
    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView usernames;
        TextView titles;
        TextView universes;
        TextView emojis;
        CardView storycard;

        ReportHolder(View itemView) {
            super(itemView);
            usernames = (TextView) itemView.findViewById(R.id.s_usernameID);
            titles = (TextView) itemView.findViewById(R.id.s_titleID);
            universes = (TextView) itemView.findViewById(R.id.s_universeID);
            emojis = (TextView) itemView.findViewById(R.id.s_emojiID);
            storycard =(CardView) itemView.findViewById(R.id.liststorycardviewID);
        }
    }
}
