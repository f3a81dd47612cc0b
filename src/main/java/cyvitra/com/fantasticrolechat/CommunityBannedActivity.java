/*
 * Lists the members of one chat whose banned flag is false, except the user given as dmUid, and
 * lets the screen's user ban any of them. A live query on meet/<chatID>/onay refills the shared
 * items list on each change and sets a new ReportAdapter. A card tap opens a dialog whose OK
 * button writes banned = true for that member and pushes a notice to the chat's userMessage list.
 * finish adds a slide animation each time the screen closes.
 */
package cyvitra.com.fantasticrolechat;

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
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class CommunityBannedActivity extends AppCompatActivity {

    /**
     * Key of the chat under meet, used in the query and in every write.
     */
    String chatID = "";
    /**
     * Uid excluded from the list by comparison with each member's uid field.
     */
    String dmUid = "";
    RecyclerView mReportRecyclerView;
    LottieAnimationView animationView;
    List<ClassListUserCommunity> items;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_banned_activity);

        // Extras with "chatID" and "dmUid" must be present; no default is applied.
        Bundle bundle = getIntent().getExtras();
        chatID = bundle.getString("chatID");
        dmUid = bundle.getString("dmUid");

        mReportRecyclerView = (RecyclerView) findViewById(R.id.community_banned_recyclerviewID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        animationView = (LottieAnimationView) findViewById(R.id.community_banned_animationID);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("meet");
        items = new ArrayList<>();

        // Only users with banned == false are listed, so a user banned here drops out on the next
        // update. The callback reruns on every change and rebuilds the list. The listener is
        // removed when the screen is destroyed.
        listener = myRef.child(chatID).child("onay").orderByChild("banned").
                equalTo(false).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                mReportRecyclerView.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);

                // Cleared first because each callback brings the full filtered set, which would
                // otherwise be appended twice.
                items.clear();

                for (DataSnapshot dSnapshot : dataSnapshot.getChildren()) {
                    Map<String, Object> mapx = (Map<String, Object>) dSnapshot.getValue();
                    // A member without a uid field still gets listed, because dmUid.equals(null)
                    // is false.
                    if (!dmUid.equals(mapx.get("uid"))) {
                        items.add(new ClassListUserCommunity(
                                (String) mapx.get("username"),
                                (String) mapx.get("uid"),
                                (String) mapx.get("emolji")));
                    }
                }
                // Children with equal banned values come in key order, so after the reverse the
                // highest key is shown first.
                Collections.reverse(items);

                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);

                // The new adapter shares the items list, which the next update clears and refills
                // in place.
                final ReportAdapter adapter = new ReportAdapter(items);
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
        // Must match the query built in onCreate, path and filter, so that the same listener is
        // detached.
        myRef.child(chatID).child("onay").orderByChild("banned").equalTo(false).removeEventListener(listener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ic_close) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, including the close menu item.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView emoji, name;
        CardView cardView;

        ReportHolder(View view) {
            super(view);
            emoji = (TextView) view.findViewById(R.id.userlist_emojiID);
            name = (TextView) view.findViewById(R.id.userlist_nameID);
            cardView = (CardView) view.findViewById(R.id.userlist_cardID);
        }
    }


    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {
        private List<ClassListUserCommunity> mReports;

        ReportAdapter(List<ClassListUserCommunity> reports) {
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

            // Captured as final for the dialog callbacks below.
            final ClassListUserCommunity post = mReports.get(position);

            holder.name.setText(post.getUsername());
            // Unlike the add screen, the badge shows the stored emolji value, not a letter from
            // the name.
            holder.emoji.setText(post.getEmolji());

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final PrettyDialog pDialog = new PrettyDialog(CommunityBannedActivity.this);
                    pDialog
                            .setTitle(post.getUsername())
                            .setMessage("Are you permanently blocked?")
                            .setIcon(R.drawable.ic_info_green_48dp)
                            .addButton("OK", R.color.pdlg_color_white, R.color.colorBluDark,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Written without reading the node first, so banning
                                            // again rewrites true and pushes another notice.
                                            myRef.child(chatID).child("onay").child(post.getUid()).child("banned").setValue(true);
                                            // The notice carries the member's username, and the
                                            // server fills in its own time in place of
                                            // ServerValue.TIMESTAMP when stored.
                                            classMesaj2 mesaj = new classMesaj2(ServerValue.TIMESTAMP, "banned!", "uyari", post.getUsername());
                                            myRef.child(chatID).child("userMessage").push().setValue(mesaj);
                                            Toast.makeText(CommunityBannedActivity.this, "" + post.getUsername() + " banned", Toast.LENGTH_SHORT).show();
                                            // Closes right after the writes are issued, without
                                            // waiting for them to complete.
                                            pDialog.dismiss();
                                        }
                                    })
                            .addButton("Cancel", R.color.colorBlack, R.color.colorGrey, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            })
                            .show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }
}
