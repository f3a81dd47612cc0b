/*
 * Lists the members of one special room at chat/<chatID>/special/<specialchatID> and lets the
 * current user ban or unban any of them. onCreate reads both ids from the launching intent and
 * attaches a live listener on the room's onay node. On each change the listener rebuilds the list
 * and sets a new ReportAdapter, and onDestroy detaches it. Tapping a member card opens a
 * three-button dialog whose ban and unban actions write that member's flags and push a notice into
 * the room's userMessage node.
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

@SuppressWarnings("ALL")
public class SpecialBannedActivity extends AppCompatActivity {

    String uid="";
    /**
     * chatID and specialchatID both come from intent extras and together form the path of every
     * read and write on this screen.
     */
    String chatID="";
    String specialchatID="";
    RecyclerView mReportRecyclerView;
    List<classSpecialUser> items;
    LottieAnimationView animationView;
    private DatabaseReference myRef;
    private FirebaseAuth auth;
    private FirebaseDatabase mFirebaseDatabase;
    /**
     * Kept so onDestroy can remove this exact listener.
     */
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.special_banned_activity);

        Bundle extras = getIntent().getExtras();
        // getExtras() must be non-null, so this screen has to be started with both ids as extras.
        chatID = extras.getString("chatID");
        specialchatID = extras.getString("specialchatID");


        auth = FirebaseAuth.getInstance();
        // Needs a signed-in user; uid is used to leave the current user out of the list.
        uid=auth.getCurrentUser().getUid();

        mReportRecyclerView = (RecyclerView) findViewById(R.id.specialbanned_recyclerviewID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        animationView=(LottieAnimationView) findViewById(R.id.specialbanned_animationID);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("chat");
        items=new ArrayList<>();


        // Watches chat/<chatID>/special/<specialchatID>/onay. Each ban or unban write below
        // triggers a rebuild of this list. The listener is removed when the screen is destroyed.
        listener = myRef.child(chatID).child("special").child(specialchatID).child("onay").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                mReportRecyclerView.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);
                items.clear();

                // Every member except the current user
                for(DataSnapshot ds : dataSnapshot.getChildren()){
                    // Each onay child is a member map. yazmaizni, yaziyor, banned and online are
                    // cast to Boolean and must be booleans or absent. uid, username and emolji go
                    // through String.valueOf, so a missing one becomes the text "null".
                    Map<String, Object> map = (Map<String, Object>)ds.getValue();
                    if(!String.valueOf(map.get("uid")).equals(uid)){
                        items.add(new classSpecialUser((Boolean) map.get("yazmaizni"),(Boolean) map.get("yaziyor"),String.valueOf(map.get("uid")), String.valueOf(map.get("username")),String.valueOf(map.get("emolji")),(Boolean) map.get("banned"),(Boolean) map.get("online")));
                    }

                }
                // Reverses the order the snapshot delivered the members in, so members A, B, C are
                // shown as C, B, A.
                Collections.reverse(items);

                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                // Replaces the adapter on every change; it wraps the same items list that the next
                // update clears.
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
        // Uses the same path as the registration so the listener is found and removed; otherwise
        // later changes would still run the callback against this activity's views.
        myRef.child(chatID).child("special").child(specialchatID).child("onay").removeEventListener(listener);
    }

    // Creates ViewHolders -- represtation of the view for that item (1 item is visible for each ViewHolder)
    // Binds ViewHolders based on their position in the data set
    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {
        private List<classSpecialUser> mReports;
        ReportAdapter(List<classSpecialUser> reports) {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.list_user_view, viewGroup, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder reportHolder, int position) {

            // post comes from the last snapshot, and its banned flag decides which dialog button
            // actually writes anything.
            final classSpecialUser post = mReports.get(position);

            reportHolder.name.setText(post.getUsername());
            reportHolder.emoji.setText(post.getEmolji());

            reportHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final PrettyDialog pDialog = new PrettyDialog(SpecialBannedActivity.this);

                    pDialog.setTitle(post.getUsername())
                            .setMessage("did you banned?")
                            .setIcon(R.drawable.ic_info_green_48dp)
                            .addButton(
                                    "OK",
                                    R.color.pdlg_color_white,
                                    R.color.colorBluDark,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Acts only when the bound member is not already
                                            // banned; for a banned member, OK just closes the
                                            // dialog.
                                            if(!post.getBanned()){

                                                // Sets banned to true and clears the member's
                                                // yaziyor flag before the notice is pushed.
                                                myRef.child(chatID).child("special").child(specialchatID).child("onay").child(post.getUid()).child("banned").setValue(true);
                                                myRef.child(chatID).child("special").child(specialchatID).child("onay").child(post.getUid()).child("yaziyor").setValue(false);
                                                // The notice receives the server-time placeholder,
                                                // which the server replaces with its own time in
                                                // milliseconds, along with the text "banned", the
                                                // tag "uyari" and the member's username. push() then
                                                // stores it under a new unique key in userMessage.
                                                classMesaj2 mesaj=new classMesaj2(ServerValue.TIMESTAMP,"banned","uyari",post.getUsername());
                                                myRef.child(chatID).child("special").child(specialchatID).child("userMessage").push().setValue(mesaj);
                                                Toast.makeText(SpecialBannedActivity.this,post.getUsername()+" banned",Toast.LENGTH_SHORT).show();

                                            }

                                            pDialog.dismiss();
                                        }
                                    })
                            .addButton(
                                    "Remove Ban",
                                    R.color.pdlg_color_white,
                                    R.color.pdlg_color_red,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Mirror of the ban branch: acts only on a banned
                                            // member, sets banned to false and posts a "ban
                                            // removed" notice, while yaziyor is left unchanged.
                                            if(post.getBanned()){

                                                myRef.child(chatID).child("special").child(specialchatID).child("onay").child(post.getUid()).child("banned").setValue(false);
                                                classMesaj2 mesaj=new classMesaj2(ServerValue.TIMESTAMP,"ban removed","uyari",post.getUsername());
                                                myRef.child(chatID).child("special").child(specialchatID).child("userMessage").push().setValue(mesaj);
                                                Toast.makeText(SpecialBannedActivity.this,post.getUsername()+" ban removed",Toast.LENGTH_SHORT).show();

                                            }

                                            pDialog.dismiss();
                                        }
                                    })

                            .addButton("Cancel",R.color.colorBlack,R.color.colorGrey, new PrettyDialogCallback() {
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

    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView emoji,name;
        CardView cardView;

        ReportHolder(View view) {
            super(view);

            // Binds the views of one list_user_view row; the card is the tap target that opens the
            // dialog.
            emoji = (TextView) view.findViewById(R.id.userlist_emojiID);
            name = (TextView) view.findViewById(R.id.userlist_nameID);
            cardView=view.findViewById(R.id.userlist_cardID);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the close_menu items; ic_close is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.close_menu, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ic_close) {

            // The finish() override below adds the slide-out transition.
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the left/right slide pair applies to this closing screen.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
