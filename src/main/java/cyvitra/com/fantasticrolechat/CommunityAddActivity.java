/*
 * Shows the members of one chat whose banned flag is false, leaving out the user given as dmUid,
 * and lets the screen's user grant or remove each member's yazmaizni flag. A live query under
 * meet/<chatID>/onay drives onDataChange. That callback refills the shared items list and hands it
 * to a fresh ReportAdapter. Tapping a card opens a dialog whose buttons read that member's node
 * once, then write the flag and push a notice into the chat's userMessage list. The query listener
 * lives from onCreate to onDestroy, and every finish plays a slide-out animation.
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

public class CommunityAddActivity extends AppCompatActivity {

    /**
     * Key of the chat under meet; every path this screen reads or writes starts from it.
     */
    String chatID = "";
    /**
     * Uid compared against each member's uid field so that this user is kept out of the list.
     */
    String dmUid = "";
    RecyclerView mReportRecyclerView;
    LottieAnimationView animationView;
    /**
     * Shared with every adapter built in onDataChange; it is cleared and refilled in place on each
     * update rather than replaced.
     */
    List<ClassListUserCommunity> items;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef, myRefUser;
    /**
     * Kept so that onDestroy can detach exactly this listener.
     */
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_add_activity);

        // The launching intent must carry extras with "chatID" and "dmUid"; both are read without
        // a fallback.
        Bundle bundle = getIntent().getExtras();
        chatID = bundle.getString("chatID");
        dmUid = bundle.getString("dmUid");

        mReportRecyclerView = (RecyclerView) findViewById(R.id.community_add_recyclerviewID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        animationView = (LottieAnimationView) findViewById(R.id.community_add_animationID);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        // Members live at meet/<chatID>/onay/<uid>, and chat notices at meet/<chatID>/userMessage.
        myRef = mFirebaseDatabase.getReference("meet");
        items = new ArrayList<>();

        // Listens to every user under this chat's "onay" whose "banned" is false. The callback
        // runs again on each change there, so the list is rebuilt from scratch each time. The
        // listener is removed when the screen is destroyed.
        listener = myRef.child(chatID).child("onay").orderByChild("banned").
                equalTo(false).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                mReportRecyclerView.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);

                // Each callback delivers the whole filtered set again, so clearing first keeps
                // members from being listed twice.
                items.clear();

                for (DataSnapshot dSnapshot : dataSnapshot.getChildren()) {
                    // Each child is read as a map; username, uid and emolji are cast to String, so
                    // they must be strings or absent.
                    Map<String, Object> map = (Map<String, Object>) dSnapshot.getValue();
                    // dmUid is the receiver, so a member with no uid field makes equals return
                    // false and is still listed, with no exception.
                    if (!dmUid.equals(map.get("uid"))) {
                        items.add(new ClassListUserCommunity(
                                (String) map.get("username"),
                                (String) map.get("uid"),
                                (String) map.get("emolji")));
                    }
                }
                // Among equal banned values the query returns children in key order. Reversing
                // shows the highest key first, so keys a, b, c appear as c, b, a.
                Collections.reverse(items);

                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);

                // A new adapter is set on each update and replaces the old one. It holds the same
                // items list, not a copy.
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
        // The query is rebuilt with the same path and filter as in onCreate so that the listener
        // added there is the one removed. Changing one without the other would leave the listener
        // attached after the screen is gone.
        myRef.child(chatID).child("onay").orderByChild("banned").equalTo(false).removeEventListener(listener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the close item is handled here; any other item falls through to the default
        // handling.
        if (item.getItemId() == R.id.ic_close) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the close menu item, so leaving this screen always
        // slides out to the right.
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
            // Inflated against the parent for its layout params but not attached, because
            // RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_user_view, parent, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, int position) {

            // Final so that the click and dialog callbacks below capture the member bound at this
            // position.
            final ClassListUserCommunity post = mReports.get(position);

            holder.name.setText(post.getUsername());
            // The badge shows the username's first character in upper case, so "user1" shows "U".
            // This needs a non-empty username.
            holder.emoji.setText(post.getUsername().substring(0, 1).toUpperCase());

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final PrettyDialog pDialog = new PrettyDialog(CommunityAddActivity.this);
                    pDialog
                            .setTitle(post.getUsername())
                            .setMessage("now can write?")
                            .setIcon(R.drawable.ic_info_green_48dp)
                            .addButton("OK", R.color.pdlg_color_white, R.color.colorBluDark,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Reads the member's node once at click time, so the
                                            // decision uses the stored value rather than what the
                                            // list last showed.
                                            myRef.child(chatID).child("onay").child(post.getUid())
                                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                            Map<String, Object> mMap = (Map<String, Object>) dataSnapshot.getValue();
                                                            // yazmaizni must be stored as a boolean, since the
                                                            // cast value is unboxed here.
                                                            boolean speakok = (boolean) mMap.get("yazmaizni");
                                                            // Writes happen only when the flag is false, so
                                                            // pressing OK on a member who can already write
                                                            // sends no second notice.
                                                            if (speakok == false) {
                                                                myRef.child(chatID).child("onay").child(post.getUid()).child("yazmaizni").setValue(true);
                                                                // The flag is written before the notice is pushed.
                                                                // push() makes a new key under userMessage, and the
                                                                // server fills in ServerValue.TIMESTAMP with its own
                                                                // time when storing it.
                                                                classMesaj2 mesaj = new classMesaj2(ServerValue.TIMESTAMP, "can write now", "uyari", post.getUsername());
                                                                myRef.child(chatID).child("userMessage").push().setValue(mesaj);
                                                                Toast.makeText(CommunityAddActivity.this, "" + post.getUsername() + " can write now", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                                        }
                                                    });
                                            // The dialog closes at once; the read and the writes
                                            // complete after it is gone.
                                            pDialog.dismiss();
                                        }
                                    })
                            .addButton("MUTE", R.color.pdlg_color_white, R.color.pdlg_color_red,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            myRef.child(chatID).child("onay").child(post.getUid())
                                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                            Map<String, Object> mMap = (Map<String, Object>) dataSnapshot.getValue();
                                                            boolean speakok = (boolean) mMap.get("yazmaizni");
                                                            // Mirrors OK: it acts only when the flag is
                                                            // currently true, so muting an already muted member
                                                            // does nothing.
                                                            if (speakok == true) {
                                                                myRef.child(chatID).child("onay").child(post.getUid()).child("yazmaizni").setValue(false);
                                                                // yaziyor is set to false along with yazmaizni when
                                                                // muting.
                                                                myRef.child(chatID).child("onay").child(post.getUid()).child("yaziyor").setValue(false);
                                                                classMesaj2 mesaj = new classMesaj2(ServerValue.TIMESTAMP, "can't write now", "uyari", post.getUsername());
                                                                myRef.child(chatID).child("userMessage").push().setValue(mesaj);
                                                                Toast.makeText(CommunityAddActivity.this, "" + post.getUsername() + " can't write now", Toast.LENGTH_SHORT).show();

                                                            }
                                                        }

                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                                        }
                                                    });
                                            // Dismissed without waiting for the read started
                                            // above.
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
