/*
 * Lists the non-banned entries of one chat and lets the viewer post a single random roll from 1 to
 * 20 into that chat. onCreate takes chatID from the extras and listens on chat/<chatID>/onay,
 * filtered to entries whose banned is false. Each update rebuilds items and sets a fresh adapter.
 * Tapping a card opens DmTraitsDetailActivity with that entry and the chat key. The dice menu item
 * writes a message under userMessage, and onDestroy detaches the listener.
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
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DmTraitsActivity extends AppCompatActivity {
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    RecyclerView mReportRecyclerView;
    List<classListUser> items;
    LottieAnimationView animationView;
    String chatID ="";
    /**
     * Allows one dice roll per instance of this screen; it is set to false after the first roll
     * and is never reset in this class.
     */
    Boolean tekzarat = true;
    ValueEventListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dm_traits_activity);
        Bundle extras = getIntent().getExtras();
        // Every path read and written here hangs off this key, so it must be present in the
        // launching intent.
        chatID = extras.getString("chatID");
        mReportRecyclerView = (RecyclerView) findViewById(R.id.dm_recyclerviewID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        animationView=(LottieAnimationView)findViewById(R.id.dm_animationID);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("chat");
        items = new ArrayList<>();
        Query query = myRef.child(chatID).child("onay");
        // equalTo(false) keeps only children whose banned child is the boolean false; children
        // where banned is missing or true are left out.
        Query query2 = query.orderByChild("banned").equalTo(false);
        // The listener is removed when the screen is destroyed.
        listener = query2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mReportRecyclerView.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);
                items.clear();
                for (DataSnapshot datas : dataSnapshot.getChildren()) {
                    Map<String, Object> map = (Map<String, Object>) datas.getValue();
                    // Each listed field is read as a String and passed in this fixed order to the
                    // classListUser constructor; a missing field arrives as null.
                    items.add(new classListUser(
                            (String)map.get("uid"),
                            (String)map.get("emolji"),
                            (String)map.get("cName"),
                            (String)map.get("cClass"),
                            (String)map.get("cCharacter"),
                            (String)map.get("cDream"),
                            (String)map.get("cNightmare"),
                            (String)map.get("cFeats"),
                            (String)map.get("cKnowledge"),
                            (String)map.get("cStory"),
                            (String)map.get("oHp"),
                            (String)map.get("oStamina"),
                            (String)map.get("oStrenght"),
                            (String)map.get("oInt"),
                            (String)map.get("oCharisma"),
                            (String)map.get("oMemory"),
                            (String)map.get("oReflexes"),
                            (String)map.get("oWill"),
                            (String)map.get("oConsentration")
                    ));
                }
                // All matched children share the same banned value, so the query orders them by
                // key; reversing gives descending key order, e.g. keys a, b, c become c, b, a.
                Collections.reverse(items);
                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                // A new adapter wraps the same items list on every update instead of notifying the
                // existing one.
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
        // Rebuilds the same path, ordering and filter as in onCreate, so the matching listener is
        // detached.
        myRef.child(chatID).child("onay").orderByChild("banned").equalTo(false).removeEventListener(listener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dice_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ic_dice_grain) {
            if(tekzarat.equals(true)){
                // nextInt(20) gives 0 to 19, so adding 1 yields 1 to 20; a draw of 0 shows as 1
                // and a draw of 19 shows as 20.
                int zar= new Random().nextInt(20)+1;
                // ServerValue.TIMESTAMP is replaced by the database with its own time on write, so
                // the message carries server time rather than the device clock.
                classMesaj2 mesaj = new classMesaj2(ServerValue.TIMESTAMP, "Thrown Dice  "+String.valueOf(zar), "uyari","\uD83C\uDFB2 " );
                // push() gives the message a new unique key under userMessage, and the toast
                // repeats the same text locally.
                myRef.child(chatID).child("userMessage").push().setValue(mesaj);
                Toast.makeText(this, "Thrown Dice  "+String.valueOf(zar), Toast.LENGTH_SHORT).show();
                // From here on, taps on the dice item are consumed without rolling again.
                tekzarat=false;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Closing this screen plays the reverse of the slide used when opening the detail screen.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView emoji;
        TextView name;
        CardView cardView;

        ReportHolder(View itemView) {
            super(itemView);
            emoji = (TextView) itemView.findViewById(R.id.userlist_emojiID);
            name = (TextView) itemView.findViewById(R.id.userlist_nameID);
            cardView = (CardView) itemView.findViewById(R.id.userlist_cardID);
        }
    }
    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {
        private List<classListUser> mReports;

        ReportAdapter(List<classListUser> reports) {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_user_view, viewGroup, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, final int i) {
            // Each card shows only the cName and emolji values; the full entry is passed on when
            // the card is tapped.
            final classListUser data = mReports.get(i);
            holder.name.setText(data.getcName());
            holder.emoji.setText(data.getEmolji());
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DmTraitsActivity.this, DmTraitsDetailActivity.class);
                    // This uses the position captured at bind time.
                    intent.putExtra("data", mReports.get(i));
                    // The detail screen also gets the chat key, alongside the chosen entry.
                    intent.putExtra("chatID", chatID);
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
}
