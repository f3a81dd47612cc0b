/*
 * Keeps a live list of every child of chat, ordered by date with the newest on top, and opens
 * UserActivity for the tapped room. onCreate attaches a value listener to the date-ordered query.
 * Each snapshot rebuilds items, reverses it and installs a new ReportAdapter, whose cards hand the
 * chosen classHome object on as the "data" extra. onDestroy removes that listener, and the bottom
 * bar moves between the root screens.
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
import android.widget.TextView;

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
 * Lists the open rooms under chat, newest first. A card opens UserActivity with the room as "data".
 */
public class HomeActivity extends AppCompatActivity {
    private RecyclerView mReportRecyclerView;
    ArrayList<classHome> items;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        items = new ArrayList<>();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("chat");

        mReportRecyclerView = (RecyclerView) findViewById(R.id.home_recyclerviewID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // There is no equalTo filter, so every room under chat is listed whatever its state.
        listener = myRef.orderByChild("date").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The list is rebuilt from scratch on each snapshot, so deleted rooms drop out.
                items.clear();
                for (DataSnapshot ds2 : dataSnapshot.getChildren()) {
                    Map<String, Object> map = (Map<String, Object>) ds2.getValue();
                    // Only date, dmOnline and dmWriting go through String.valueOf, so a missing
                    // one of those becomes the text "null". Every other missing field is a plain
                    // null.
                    items.add(new classHome(String.valueOf(map.get("date")), (String) map.get("username"), (String) map.get("emolji"), String.valueOf(map.get("dmOnline")), String.valueOf(map.get("dmWriting")), (String) map.get("dmUid"), (String) map.get("kayitUid"), (String) map.get("roomTitle"), (String) map.get("roomPass"), (String) map.get("universe"), (String) map.get("storyDate"), (String) map.get("classes"), (String) map.get("characters"), (String) map.get("story")));
                }
                // Ordered by date, oldest first; reversing puts the newest room first.
                Collections.reverse(items);
                mReportRecyclerView.setAdapter(new ReportAdapter(items));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        //BottomNavigationView//
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNavView_Bar);
        // Index 1 is Home's own entry, which stays checked because the listener returns false.
        bottomNavigationView.getMenu().getItem(1).setChecked(true);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // ic_home has no case, so tapping this screen's own item does nothing.
                switch (item.getItemId()) {
                    case R.id.ic_local:
                        Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case R.id.ic_group:
                        intent = new Intent(HomeActivity.this, DMActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case R.id.ic_groupadd:
                        intent = new Intent(HomeActivity.this, CommunityActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case R.id.ic_person:
                        intent = new Intent(HomeActivity.this, ProfileActivity.class);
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
        // Rebuilding the same date-ordered query matches the registration made in onCreate, so
        // this call detaches that listener.
        myRef.orderByChild("date").removeEventListener(listener);
    }

    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView usernames, titles, universes, emojis;
        CardView storycard;

        ReportHolder(View view) {
            super(view);
            usernames = (TextView) view.findViewById(R.id.s_usernameID2);
            titles = (TextView) view.findViewById(R.id.s_titleID2);
            universes = (TextView) view.findViewById(R.id.s_universeID2);
            emojis = (TextView) view.findViewById(R.id.s_emojiID2);
            // The generic findViewById infers CardView from the field type, so no cast is needed
            // here.
            storycard = view.findViewById(R.id.liststorycardviewID2);
        }
    }

    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {
        private List<classHome> mReports;

        ReportAdapter(List<classHome> reports) {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.list_home_card_view, viewGroup, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder reportHolder, int position) {
            // Kept final for the click listener, which sends this exact object to UserActivity.
            final classHome post = mReports.get(position);
            reportHolder.usernames.setText(post.getUsername());
            reportHolder.titles.setText(post.getRoomTitle());
            reportHolder.universes.setText(post.getUniverse());
            reportHolder.emojis.setText(post.getEmolji());

            reportHolder.storycard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivity.this, UserActivity.class);
                    // This overload only compiles because classHome is Serializable or Parcelable,
                    // so the receiver gets its own copy of the room, not a live reference.
                    intent.putExtra("data", post);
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
