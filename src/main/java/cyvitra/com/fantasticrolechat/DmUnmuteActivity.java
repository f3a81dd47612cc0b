/*
 * Lets the signed-in user grant or withdraw the right to write for members of one chat under the
 * Firebase "chat" tree. onCreate keeps a live query on the chat's "onay" members whose "banned" is
 * false and rebuilds the RecyclerView from it on every change. Each row opens a dialog whose
 * buttons flip that member's "yazmaizni" flag and push a notice into the chat's "userMessage"
 * list. The confirm menu item sets "yazmaizni" to true for every other member at once. The
 * listener added in onCreate is removed in onDestroy, so both places must build the same query.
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
import com.google.firebase.auth.FirebaseAuth;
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

public class DmUnmuteActivity extends AppCompatActivity {

    LottieAnimationView animationView;
    RecyclerView mReportRecyclerView;

    /**
     * Key of the chat node under "chat", taken from the launching intent; every read and write on
     * this screen is scoped to it.
     */
    String chatID = "";
    /**
     * Signed-in user's id, used only to leave that user out of the bulk grant in the menu handler.
     */
    String uid = "";

    /**
     * Shared list that the live listener clears and refills; each adapter built in onDataChange is
     * handed this same list object.
     */
    List<classListUser> items;
    /**
     * Kept so onDestroy can detach the same listener; without removal, callbacks would keep
     * arriving after the screen is gone.
     */
    ValueEventListener listener;

    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    private FirebaseAuth auth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dm_unmute_activity);

        // The screen expects a "chatID" extra in the intent that started it.
        Bundle extras = getIntent().getExtras();
        chatID = extras.getString("chatID");

        mReportRecyclerView = findViewById(R.id.dm_unmute_recyclerviewID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        animationView = findViewById(R.id.dm_unmute_animationID);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("chat");
        auth = FirebaseAuth.getInstance();
        // Requires a signed-in user when the screen opens.
        uid = auth.getCurrentUser().getUid();

        items = new ArrayList<>();

        // Persistent listener on members of this chat whose "banned" is false, so the list is
        // rebuilt every time any such member's data changes, not just once on open, until the
        // screen is destroyed.
        listener = myRef.child(chatID).child("onay").orderByChild("banned").equalTo(false).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // The loading animation covers the list while it is rebuilt, and the two swap back
                // once the new adapter is ready.
                mReportRecyclerView.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);

                // Each callback delivers the full matching set, not a difference, so the old rows
                // must be dropped first or every change would duplicate them.
                items.clear();

                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // Each member's value is read as a map, and the fields are passed to
                    // classListUser by key in a fixed order; a missing key gives null for that
                    // field.
                    Map<String, String> map = (Map) ds.getValue();

                    classListUser sd = new classListUser(map.get("uid")
                            ,map.get("emolji")
                            ,map.get("cName")
                            ,map.get("cClass")
                            ,map.get("cCharacter")
                            ,map.get("cDream")
                            ,map.get("cNightmare")
                            ,map.get("cFeats")
                            ,map.get("cKnowledge")
                            ,map.get("cStory")
                            ,map.get("oHp")
                            ,map.get("oStamina")
                            ,map.get("oStrenght")
                            ,map.get("oInt")
                            ,map.get("oCharisma")
                            ,map.get("oMemory")
                            ,map.get("oReflexes")
                            ,map.get("oWill")
                            ,map.get("oConsentration")
                    );

                    items.add(sd);
                }

                // Members that tie on "banned" arrive in key order, so reversing puts the last key
                // first, for example keys a, b, c become rows c, b, a.
                Collections.reverse(items);

                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);

                // A new adapter is set on every change rather than notifying the old one, which
                // also resets the list's scroll position.
                mReportRecyclerView.setAdapter(new ReportAdapter(items));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.confirm_menu, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.ic_confirm) {
            // send all button

            myRef.child(chatID).child("onay").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Ensures only one notice and one toast per tap: with three other members
                    // there are six flag writes but a single pushed message, and with no other
                    // members nothing is posted at all.
                    Boolean ilk = true;

                    // Unlike the displayed list, this reads every child of "onay" without the
                    // "banned" filter, so members hidden from the list are granted as well.
                    for(DataSnapshot ds : dataSnapshot.getChildren()){
                        Map<String, Object> map = (Map) ds.getValue();


                        // The current user is skipped, so the grant never touches their own flags.
                        if(!((String) map.get("uid")).equals(uid)){

                            myRef.child(chatID).child("onay").child((String) map.get("uid")).child("yazmaizni").setValue(true);
                            // "yaziyor" is reset to false alongside the grant for each member.
                            myRef.child(chatID).child("onay").child((String) map.get("uid")).child("yaziyor").setValue(false);

                            if(ilk.equals(true)){
                                // ServerValue.TIMESTAMP is filled in by the server at write time,
                                // so the notice carries server time rather than device time.
                                classMesaj2 say = new classMesaj2(ServerValue.TIMESTAMP,"All player can write now","uyari", "\u2705 ");
                                myRef.child(chatID).child("userMessage").push().setValue(say);

                                Toast.makeText(DmUnmuteActivity.this, "All player can write now",Toast.LENGTH_SHORT).show();

                                ilk = false;
                            }
                        }

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rebuilds the same path, order and filter used in onCreate so the listener registered
        // there is detached.
        myRef.child(chatID).child("onay").orderByChild("banned").equalTo(false).removeEventListener(listener);
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after finish so the closing screen slides out with these animations instead of
        // the default transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {

        /**
         * Holds the list by reference; the activity's list is cleared and refilled in place, which
         * is why each change also installs a new adapter.
         */
        private List<classListUser> mReports;

        ReportAdapter(List<classListUser> mReports) {
            this.mReports = mReports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.list_user_view, parent, false);
            return new ReportHolder(view);

        }

        @Override
        public void onBindViewHolder(ReportHolder holder, int position) {

            // Captured as final so the dialog callbacks can use this row's member after binding
            // has returned.
            final classListUser post = mReports.get(position);

            holder.name.setText(post.getcName());
            holder.emoji.setText(post.getEmolji());

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final PrettyDialog pDialog = new PrettyDialog(DmUnmuteActivity.this);
                    pDialog
                            .setTitle(post.getcName())
                            .setMessage("now can write?")
                            .setIcon(R.drawable.ic_info_green_48dp)
                            .addButton(
                                    "OK",     // button text
                                    R.color.pdlg_color_white,  // button text color
                                    R.color.colorBluDark,  // button background color
                                    new PrettyDialogCallback() {  // button OnClick listener
                                        @Override
                                        public void onClick() {

                                            // A fresh single read of the member node means the
                                            // decision uses the current server value, not the
                                            // possibly stale row data.
                                            myRef.child(chatID).child("onay").child(post.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                    Map<String, Object> yaz = (Map) dataSnapshot.getValue();

                                                    // The write and notice happen only when the member
                                                    // cannot write yet, so pressing OK again does not
                                                    // post a duplicate message.
                                                    if(!((Boolean) yaz.get("yazmaizni"))){

                                                        myRef.child(chatID).child("onay").child(post.getUid()).child("yazmaizni").setValue(true);

                                                        classMesaj2 say = new classMesaj2(ServerValue.TIMESTAMP,"can write now","uyari", post.getcName());
                                                        myRef.child(chatID).child("userMessage").push().setValue(say);

                                                        Toast.makeText(DmUnmuteActivity.this, post.getcName() + " can write now",Toast.LENGTH_SHORT).show();

                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                                }
                                            });

                                            // The dialog closes as soon as the read is started;
                                            // the write and toast follow later when the read
                                            // returns.
                                            pDialog.dismiss();
                                        }

                                    }
                            );
                    pDialog.addButton(
                            "MUTE",
                            R.color.pdlg_color_white,
                            R.color.pdlg_color_red,
                            new PrettyDialogCallback() {

                                @Override
                                public void onClick() {

                                    myRef.child(chatID).child("onay").child(post.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            Map<String, Object> yaz = (Map) dataSnapshot.getValue();

                                            // Mirrors OK: the mute and its notice run only when
                                            // the member currently may write.
                                            if(((Boolean) yaz.get("yazmaizni"))){

                                                myRef.child(chatID).child("onay").child(post.getUid()).child("yazmaizni").setValue(false);
                                                // "yaziyor" is cleared together with the permission,
                                                // matching what the bulk grant sets.
                                                myRef.child(chatID).child("onay").child(post.getUid()).child("yaziyor").setValue(false);

                                                classMesaj2 say = new classMesaj2(ServerValue.TIMESTAMP,"can't write now","uyari", post.getcName());
                                                myRef.child(chatID).child("userMessage").push().setValue(say);

                                                Toast.makeText(DmUnmuteActivity.this, post.getcName() + " can't write now",Toast.LENGTH_SHORT).show();

                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });

                                    pDialog.dismiss();
                                }

                            }
                    );

                    pDialog.addButton(
                            "Cancel",
                            R.color.colorBlack,
                            R.color.colorGrey,
                            new PrettyDialogCallback() {

                                @Override
                                public void onClick() {

                                    // Closes the dialog without any database access.
                                    pDialog.dismiss();
                                }

                            }
                    );

                    // Shown only after all three buttons are added, so they appear in the order
                    // OK, MUTE, Cancel.
                    pDialog.show();

                }
            });
        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }

    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView emoji;
        TextView name;
        CardView cardView;

        ReportHolder(View itemView) {
            super(itemView);

            // Looked up once per holder so binding only sets text and the click listener.
            emoji = itemView.findViewById(R.id.userlist_emojiID);
            name = itemView.findViewById(R.id.userlist_nameID);
            cardView = itemView.findViewById(R.id.userlist_cardID);
        }
    }


}
