/*
 * Lists the members of one chat whose "banned" flag is false and lets the user ban any of them
 * through a confirmation dialog. onCreate reads the chat key from the launching intent and
 * attaches a live query on that chat's "onay" children. Each time the query fires, the callback
 * rebuilds the shared items list and installs a new ReportAdapter. Tapping a row opens a dialog
 * whose OK button sets that member's banned flag and pushes a notice into the chat's "userMessage"
 * list. The stored listener is detached in onDestroy using the same query, and finish adds a slide
 * animation to every way of closing the screen.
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
import android.view.Window;
import android.view.WindowManager;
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

public class DmBannedActivity extends AppCompatActivity {

    RecyclerView mReportRecyclerView;
    /**
     * Cleared and refilled on each query callback and handed to the adapter by reference, so it
     * always mirrors only the latest snapshot.
     */
    List<classListUser> items;
    private DatabaseReference myRef;
    private FirebaseDatabase mFirebaseDatabase;

    LottieAnimationView animationView;

    /**
     * Key of the chat node under "chat", taken from the "chatID" extra; the query, its removal and
     * both writes all use it.
     */
    String chatID = "";
    /**
     * Kept so onDestroy can detach exactly the listener that onCreate registered.
     */
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws, so these
        // window settings come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.dm_banned_activity);
        // The launching intent must carry extras with a "chatID" string, because getExtras()
        // returns null when there are none and this line would then throw.
        chatID = getIntent().getExtras().getString("chatID");

        mReportRecyclerView = findViewById(R.id.dm_banned_recyclerviewID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        animationView = findViewById(R.id.dm_banned_animationID);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("chat");

        items = new ArrayList<>();

        // Only members whose "banned" flag is false are listed. Setting that flag in the dialog
        // drops the user from this query, so this callback runs again and rebuilds the list
        // without them. The listener is removed when the screen is destroyed.
        listener = myRef.child(chatID).child("onay").orderByChild("banned").equalTo(false).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mReportRecyclerView.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);

                // Clearing first keeps a repeated callback from appending the same members a
                // second time.
                items.clear();

                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // Each child is read as a map of strings. A missing key becomes null in the
                    // new object, and a non-string value fails its cast.
                    Map<String, Object> value = (Map<String, Object>) data.getValue();

                    items.add(new classListUser(
                            (String) value.get("uid"),
                            (String) value.get("emolji"),
                            (String) value.get("cName"),
                            (String) value.get("cClass"),
                            (String) value.get("cCharacter"),
                            (String) value.get("cDream"),
                            (String) value.get("cNightmare"),
                            (String) value.get("cFeats"),
                            (String) value.get("cKnowledge"),
                            (String) value.get("cStory"),
                            (String) value.get("oHp"),
                            (String) value.get("oStamina"),
                            (String) value.get("oStrenght"),
                            (String) value.get("oInt"),
                            (String) value.get("oCharisma"),
                            (String) value.get("oMemory"),
                            (String) value.get("oReflexes"),
                            (String) value.get("oWill"),
                            (String) value.get("oConsentration")

                    ));
                }
                // Reverses the order the snapshot returned. All matches share banned == false, so
                // they arrive in key order, and the list shows them last key first.
                Collections.reverse(items);

                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);

                // A fresh adapter is set on every callback instead of notifying the old one, so
                // the whole list redraws from the current items.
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
        // This must repeat the path, ordering and equalTo filter used at registration, because
        // Firebase finds the listener to remove by matching that query.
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
        // Running after super.finish means the slide-out applies both to the close menu item and
        // to any other call to finish.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView emoji, name;
        CardView cardView;

        ReportHolder(View itemView) {
            super(itemView);

            // The row layout list_user_view must contain these three ids, or the binds below hit
            // null views.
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
        public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            View view = layoutInflater
                    .inflate(R.layout.list_user_view, parent, false);

            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, int position) {
            // Declared final so the click listener and the dialog callbacks can capture this row's
            // member.
            final classListUser post = mReports.get(position);
            holder.name.setText(post.getcName());
            holder.emoji.setText(post.getEmolji());

            // Recycled holders get a new listener on every bind, so a click always acts on the
            // member currently shown in that row.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final PrettyDialog pDialog = new PrettyDialog(DmBannedActivity.this);
                    pDialog
                            .setTitle(post.getcName())
                            .setMessage("Are you permanently blocked?")
                            .setIcon(R.drawable.ic_info_green_48dp)
                            .addButton(
                                    "OK",
                                    R.color.pdlg_color_white,
                                    R.color.colorBluDark,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Setting banned to true takes the member out of the
                                            // equalTo(false) query, so the listener fires and the
                                            // row disappears without any adapter call here.
                                            myRef.child(chatID).child("onay").child(post.getUid()).child("banned").setValue(true);

                                            // ServerValue.TIMESTAMP is filled in by the server
                                            // with its own write time, so the notice's time does
                                            // not depend on the device clock.
                                            classMesaj2 mesaj2 = new classMesaj2(ServerValue.TIMESTAMP, "blocked", "uyari", post.getcName());
                                            // push() creates a new unique child key for each ban,
                                            // so repeated bans add separate messages instead of
                                            // overwriting one.
                                            myRef.child(chatID).child("userMessage").push().setValue(mesaj2);

                                            Toast.makeText(DmBannedActivity.this, post.getcName() + " blocked", Toast.LENGTH_SHORT).show();
                                            pDialog.dismiss();
                                        }

                                    }
                            ).addButton(
                            "Cancel",
                            R.color.colorBlack,
                            R.color.colorGrey,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Cancel only closes the dialog and writes nothing.
                                    pDialog.dismiss();
                                }
                            }
                    )

                            .show();


                }
            });

        }

        @Override
        public int getItemCount() {
            // Read from the same list the callback fills, so the count matches the members from
            // the last snapshot.
            return mReports.size();
        }
    }
}
