/*
 * Shows a live list of open communities stored under meet and lets the signed-in user either
 * create a new community or join a listed one. onCreate reads the user's uid first, because both
 * Firebase reads depend on it. One single read of users/<uid> fills username. A live query on meet
 * rebuilds items and a fresh ReportAdapter on every change. Both the create button and each card's
 * click check username before starting CommunityChatActivity, so nothing opens until the profile
 * read has finished. onDestroy detaches the live query listener.
 */
package cyvitra.com.fantasticrolechat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Creates a community (title and country flag) and lists the open ones under meet (durum true).
 * Both open CommunityChatActivity, as its owner ("admin" true) or as a member ("admin" false).
 */
public class CommunityActivity extends AppCompatActivity {
    /**
     * "-" until users/<uid> is read; the buttons refuse until then, as in DMActivity.
     */
    String uid = "", username = "-";
    EditText title;
    Spinner flagSpinner;
    Button btn_create;
    private RecyclerView mReportRecyclerView;
    ArrayList<ClassCommunity> items;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    ValueEventListener listener;
    //spinner için//
    String[] imageText = { "usa", "turkey", "brazil", "india", "china","france","germany","indonesia","italy","japan","malaysia","netherlands","russian","vietnam" };
    int[] imageFlag = {
            R.drawable.flag_usa_48, R.drawable.flag_turkey_48, R.drawable.flag_brazil_48,
            R.drawable.flag_india_48, R.drawable.flag_china_48, R.drawable.flag_france_48,
            R.drawable.flag_germany_48, R.drawable.flag_indonesia_48, R.drawable.flag_italy_48,
            R.drawable.flag_japan_48,R.drawable.flag_malaysia_48,R.drawable.flag_netherlands_48,
            R.drawable.flag_russian_48,R.drawable.flag_vietnam_48
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);

        // Requires a signed-in user, because getCurrentUser() is dereferenced straight away.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("meet");
        items = new ArrayList<>();

        title = (EditText) findViewById(R.id.community_titleID);
        btn_create = (Button) findViewById(R.id.btn_createcommunityID);
        flagSpinner = (Spinner) findViewById(R.id.spinnerFlagCommunityID);
        CommunitySpinnerAdapter adapter = new CommunitySpinnerAdapter(this, imageFlag, imageText);
        flagSpinner.setAdapter(adapter);

        mReportRecyclerView = (RecyclerView) findViewById(R.id.community_recyclerviewID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A single read, not a live listener: a later change to the username is not seen until the
        // activity is created again.
        mFirebaseDatabase.getReference("users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The user node holds username, country, email and uid, as AccountTest's signup
                // check shows; only username is used here.
                Map<String, Object> mapAl = (Map<String, Object>) dataSnapshot.getValue();
                username = (String) mapAl.get("username");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Open communities only; ties on durum come back in key order, so reversing puts the
        // newest first.
        listener = myRef.orderByChild("durum").equalTo(true).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The same items list is cleared and refilled on each snapshot, so the list only
                // ever holds what the latest snapshot contains.
                items.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Map mapim = (Map) child.getValue();
                    // durum and date go through String.valueOf because they may not be strings
                    // (the stored durum true becomes "true", and a missing key becomes "null").
                    // The other fields are cast, so a missing key gives null.
                    items.add(new ClassCommunity(String.valueOf(mapim.get("durum")),
                            String.valueOf(mapim.get("date")),
                            (String) mapim.get("username"),
                            (String) mapim.get("country"),
                            (String) mapim.get("emolji"),
                            (String) mapim.get("dmUid"),
                            (String) mapim.get("kayitUid"),
                            (String) mapim.get("title"),
                            (String) mapim.get("roomTitle"),
                            (String) mapim.get("roomPass"),
                            (String) mapim.get("basdate"),
                            (String) mapim.get("bashour")
                    ));
                }
                Collections.reverse(items);
                // A new adapter is set on each update instead of notifying the old one; both wrap
                // the same items object.
                mReportRecyclerView.setAdapter(new ReportAdapter(items));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "-" is the value before the users/<uid> read completes; clicking before then
                // only shows a toast.
                if (username.equals("-")) {
                    Toast.makeText(CommunityActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(CommunityActivity.this, CommunityChatActivity.class);
                    // admin true makes CommunityChatActivity create the meet node, which
                    // CommunityTest shows ends up with this title, country, username, dmUid,
                    // kayitUid and durum true.
                    intent.putExtra("admin", true);
                    intent.putExtra("username", username);
                    intent.putExtra("title", title.getText().toString().trim());
                    // The selected position indexes imageText directly, so the spinner adapter's
                    // order must match imageText.
                    intent.putExtra("country", imageText[flagSpinner.getSelectedItemPosition()]);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        //BottomNavigationView//
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNavView_Bar);
        // Item 3 is this screen's own entry. The listener below returns false, which keeps this
        // check mark in place after another item is tapped, as AccountTest expects.
        bottomNavigationView.getMenu().getItem(3).setChecked(true);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // No case exists for this screen's own item, so tapping it starts nothing.
                switch (item.getItemId()) {
                    case R.id.ic_local:
                        Intent intent = new Intent(CommunityActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case R.id.ic_home:
                        intent = new Intent(CommunityActivity.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case R.id.ic_group:
                        intent = new Intent(CommunityActivity.this, DMActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case R.id.ic_person:
                        intent = new Intent(CommunityActivity.this, ProfileActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A new query with the same order and filter identifies the same registration, so the
        // listener attached in onCreate is the one that is removed.
        myRef.orderByChild("durum").equalTo(true).removeEventListener(listener);
    }

    //Adapter//
    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {
        private List<ClassCommunity> mReports;

        ReportAdapter(List<ClassCommunity> reports) {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.list_community_card_view, parent, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, int position) {
            // post is final so the click listener can read its kayitUid later.
            final ClassCommunity post = mReports.get(position);
            holder.usernames.setText(post.getUsername());
            holder.titles.setText(post.getTitle());
            holder.emojis.setText(post.getEmolji());
            holder.storycard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (username.equals("-")) {
                        Toast.makeText(CommunityActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                    } else {
                        // Joins as a member under the signed-in user's own username.
                        Intent intent = new Intent(CommunityActivity.this, CommunityChatActivity.class);
                        intent.putExtra("admin", false);
                        intent.putExtra("username", username);
                        // kayitUid is the meet key of the community, as CommunityTest checks
                        // against chatID, so the chat screen opens that node.
                        intent.putExtra("chatID", post.getKayitUid());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the list the adapter was built over, which is the activity's shared items.
            return mReports.size();
        }
    }

    //RecyclerHoder//
    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView usernames;
        TextView titles;
        TextView emojis;
        CardView storycard;

        ReportHolder(View itemView) {
            super(itemView);
            usernames = (TextView) itemView.findViewById(R.id.s_usernameID2);
            titles = (TextView) itemView.findViewById(R.id.s_titleID2);
            emojis = (TextView) itemView.findViewById(R.id.s_emojiID2);
            storycard = (CardView) itemView.findViewById(R.id.liststorycardviewID2);
        }
    }
}
