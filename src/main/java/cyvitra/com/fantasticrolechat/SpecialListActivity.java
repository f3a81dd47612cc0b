/*
 * Lists the private rooms of a chat that the signed-in user belongs to and is not banned from, and
 * opens a room when it is tapped. A persistent listener on chat/chatID/special, filtered on each
 * room's onay/uid/banned, refills the shared items list and sets a new adapter on every change,
 * and onDestroy detaches it. Tapping a row opens SpecialChatActivity with the room's stored
 * kayitUid as specialchatID and kontrolUser=true. The group menu item opens SpecialCreateActivity
 * with the same chatID and username, so this screen is the entry point to both creating and
 * joining rooms.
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
import android.view.MenuInflater;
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
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SpecialListActivity extends AppCompatActivity {

    /**
     * username arrives from the launching intent and is passed on to both screens this one opens.
     */
    String chatID = "", username="", uid = "";

    private FirebaseAuth auth;

    List<classSpecialList> items;

    RecyclerView mReportRecyclerView;
    LottieAnimationView animationView;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.special_list_activity);

        Bundle extras = getIntent().getExtras();
        chatID = extras.getString("chatID");
        username = extras.getString("username");
        
        mReportRecyclerView = (RecyclerView) findViewById(R.id.special_recyclerviewID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        animationView = (LottieAnimationView)findViewById(R.id.special_animationID);

        auth = FirebaseAuth.getInstance();
        // getCurrentUser() is null when nobody is signed in. The filter path below needs this uid.
        uid = auth.getCurrentUser().getUid();
        
        items = new ArrayList<>();

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("chat");


        // Deep-path filter: rooms with no "onay" entry for this uid have null there. Because null
        // is not equal to false, those rooms are excluded along with banned ones. The listener is
        // removed when the screen is destroyed.
        listener = myRef.child(chatID).child("special").orderByChild("onay/"+uid+"/banned").equalTo(false).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The spinner covers the rebuild. Both views are switched back at the end of the
                // same synchronous callback.
                mReportRecyclerView.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);
                items.clear();

                for (DataSnapshot ds : dataSnapshot.getChildren())
                {
                    Map<String, Object> doc = (Map<String, Object>) ds.getValue();
                    // date goes through String.valueOf, so a non-string value such as a number
                    // becomes its text form and a missing one becomes "null". The other fields are
                    // taken as String, so a missing one stays null.
                    items.add(new classSpecialList(String.valueOf(doc.get("date")), (String) doc.get("username"), (String) doc.get("emolji"), (String) doc.get("uid"), (String) doc.get("roomtitle"), (String) doc.get("chatID"), (String) doc.get("kayitUid")));
                }

                // Every result shares the filtered value false, so the query falls back to
                // ascending key order. Reversing puts the highest key first, which for push()-made
                // keys is the most recently created room.
                Collections.reverse(items);

                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                // A new adapter is set on each update rather than notifying the previous one.
                mReportRecyclerView.setAdapter(new ReportAdapter(items));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The query is rebuilt with the same path and filter, so it equals the one the listener
        // was attached to and removeEventListener finds it.
        myRef.child(chatID).child("special").orderByChild("onay/"+uid+"/banned").equalTo(false).removeEventListener(listener);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.group_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ic_group comes from group_menu inflated above. It is the only item this screen handles
        // itself.
        if (item.getItemId()==R.id.ic_group)
        {
            Intent intent = new Intent(this, SpecialCreateActivity.class);
            intent.putExtra("chatID", chatID);
            intent.putExtra("username", username);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder>
    {
        private List<classSpecialList> mReports;

        ReportAdapter (List<classSpecialList> reports)
        {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_user_view, parent, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, int position) {
            final classSpecialList post = mReports.get(position);
            // The shared list_user_view row is reused here, with the room title put in the name
            // slot.
            holder.name.setText(post.getRoomtitle());
            holder.emoji.setText(post.getEmolji());

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SpecialListActivity.this, SpecialChatActivity.class);
                    intent.putExtra("chatID", chatID);
                    intent.putExtra("username", username);
                    intent.putExtra("emoji", post.getEmolji());
                    intent.putExtra("roomTitle", post.getRoomtitle());
                    // The room is opened by its stored kayitUid field, not by the snapshot key of
                    // the room node.
                    intent.putExtra("specialchatID", post.getKayitUid());
                    // Apart from where specialchatID comes from, this flag is the only difference
                    // from the intent SpecialCreateActivity builds, which sends false.
                    intent.putExtra("kontrolUser", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }

    /**
     * Same row bindings as in SpecialInviteActivity, over the shared list_user_view layout.
     */
    private class ReportHolder extends RecyclerView.ViewHolder
    {
        TextView name, emoji;
        CardView cardView;

        ReportHolder(View view)
        {
            super(view);

            emoji = (TextView)view.findViewById(R.id.userlist_emojiID);
            name = (TextView)view.findViewById(R.id.userlist_nameID);
            cardView = (CardView)view.findViewById(R.id.userlist_cardID);
        }
    }

}
