/*
 * Lists the members of a chat who are not banned, leaving out the signed-in user, and lets that
 * user add one of them to a private room. A persistent listener on chat/chatID/onay, filtered to
 * banned == false, refills the shared items list and installs a new ReportAdapter each time the
 * data changes, and onDestroy detaches it. Tapping a member does a one-time read of that member's
 * entry under the room's own onay node. If the entry is missing, a dialog confirms the add, then a
 * classSpecialUser entry and an "uyari" notice message are written under the room. The screen
 * needs chatID and specialchatID extras and a signed-in user.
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
import android.view.MenuInflater;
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

public class SpecialInviteActivity extends AppCompatActivity {

    /**
     * uid is the signed-in user's id. It is used only to keep that user out of the list.
     */
    String uid="",  chatID="", specialchatID="";

    private FirebaseAuth auth;

    /**
     * Shared by the listener and the adapter. Each listener run clears and refills this same list
     * object.
     */
    List<classSpecialUser> items;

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
        setContentView(R.layout.special_invite_activity);

        Bundle extras = getIntent().getExtras();
        chatID = extras.getString("chatID");
        specialchatID = extras.getString("specialchatID");

        auth = FirebaseAuth.getInstance();
        // getCurrentUser() returns null when nobody is signed in, so this line requires an active
        // session.
        uid = auth.getCurrentUser().getUid();

        mReportRecyclerView = (RecyclerView) findViewById(R.id.specialinvite_recyclerviewID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        animationView = (LottieAnimationView)findViewById(R.id.specialinvite_animationID);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("chat");

        items = new ArrayList<>();

        // A persistent listener: it runs again on every change to the matching members. Each run
        // rebuilds the whole list. The listener is removed when the screen is destroyed.
        listener = myRef.child(chatID).child("onay").orderByChild("banned").equalTo(false).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The spinner is shown and the list hidden while the list is rebuilt. The loop
                // runs synchronously inside this callback, so both are switched back at its end.
                mReportRecyclerView.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);
                items.clear();

                for (DataSnapshot ds : dataSnapshot.getChildren())
                {
                    // String.valueOf turns a missing field into the text "null" rather than null.
                    // A member stored without uid therefore never equals the real uid and is still
                    // listed.
                    Map<String, Object> doc = (Map<String, Object>) ds.getValue();
                    if (!String.valueOf(doc.get("uid")).equals(uid))
                    {
                        // The arguments follow the classSpecialUser constructor order. The add
                        // handler below uses the same order.
                        items.add(new classSpecialUser((Boolean) doc.get("yazmaizni"), (Boolean) doc.get("yaziyor"), String.valueOf(doc.get("uid")), String.valueOf(doc.get("cName")), String.valueOf(doc.get("emolji")), (Boolean) doc.get("banned"), (Boolean) doc.get("online")));
                    }
                }

                // The query orders by "banned", which is false for every result, so ties fall back
                // to ascending key order. Reversing the list puts the highest keys first.
                Collections.reverse(items);

                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                // A fresh adapter is set on every update instead of notifying the existing one.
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
        // A listener is removed from the query it was added to. Rebuilding the same path,
        // orderByChild and equalTo gives an equal query, so the detach matches.
        myRef.child(chatID).child("onay").orderByChild("banned").equalTo(false).removeEventListener(listener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // close_menu supplies the ic_close item that onOptionsItemSelected handles by finishing
        // the screen.
        menuInflater.inflate(R.menu.close_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ic_close)
        {
            finish();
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
        private List<classSpecialUser> mReports;

        ReportAdapter (List<classSpecialUser> reports)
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
            final classSpecialUser post = mReports.get(position);
            holder.name.setText(post.getUsername());
            holder.emoji.setText(post.getEmolji());

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A single read rather than a listener: it checks once, at tap time, whether
                    // this member is already in the room.
                    myRef.child(chatID).child("special").child(specialchatID).child("onay").child(post.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // No entry under the room's onay node means the member has not been
                            // added yet.
                            if (!dataSnapshot.exists()) {
                                final PrettyDialog pDialog = new PrettyDialog(SpecialInviteActivity.this);
                                pDialog.setTitle(post.getUsername()).setMessage("can now be add").setIcon(R.drawable.ic_info_green_48dp).addButton("OK", R.color.pdlg_color_white, R.color.colorBluDark, new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        // banned is false here, so the room will pass the
                                        // onay/uid/banned == false filter in SpecialListActivity
                                        // for this member.
                                        classSpecialUser yeniUser = new classSpecialUser(true, false, post.getUid(), post.getUsername(), post.getEmolji(), false, true);
                                        myRef.child(chatID).child("special").child(specialchatID).child("onay").child(post.getUid()).setValue(yeniUser);

                                        // ServerValue.TIMESTAMP is replaced by the server's clock
                                        // when written, so the notice's time does not depend on
                                        // the device clock.
                                        classMesaj2 yeniMsg = new classMesaj2(ServerValue.TIMESTAMP, "added to the room", "uyari", post.getUsername());
                                        // push() gives each notice its own time-ordered key, so
                                        // repeated notices never overwrite one another.
                                        myRef.child(chatID).child("special").child(specialchatID).child("userMessage").push().setValue(yeniMsg);

                                        Toast.makeText(SpecialInviteActivity.this, post.getUsername()+" added to the room", Toast.LENGTH_SHORT).show();
                                        pDialog.dismiss();
                                    }
                                }).addButton("Cancel", R.color.colorBlack, R.color.colorGrey, new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        pDialog.dismiss();
                                    }
                                }).show();
                            }else {
                                // An existing member gets the same toast text, but nothing is
                                // written.
                                Toast.makeText(SpecialInviteActivity.this, post.getUsername()+" added to the room", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            });

        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }

    /**
     * Caches the name, emoji and card views of one list_user_view row. SpecialListActivity uses
     * the same layout.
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
