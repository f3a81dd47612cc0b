/*
 * Shows the other approved, unbanned members of a special chat and lets the current user grant or
 * take away their permission to write, one member at a time or all at once. onCreate reads chatID
 * and specialchatID from the intent and attaches a live listener on
 * chat/<chatID>/special/<specialchatID>/onay, filtered to banned == false. Each callback rebuilds
 * items and installs a fresh ReportAdapter. Tapping a card opens a dialog whose buttons write
 * yazmaizni and yaziyor under that member's uid and push a notice into userMessage. The confirm
 * menu item does the same for every member. onDestroy detaches the listener by rebuilding the same
 * query, so chatID, specialchatID and myRef must not change after onCreate.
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

public class SpecialUnmuteActivity extends AppCompatActivity {

    RecyclerView mReportRecyclerView;
    List<classSpecialUser> items;
    LottieAnimationView animationView;
    /**
     * chatID and specialchatID come from the intent and form the path of every read and write; uid
     * is the signed-in user, whose own entry is left out of the list and out of the bulk unmute.
     */
    String uid="",chatID="",specialchatID="";
    private FirebaseAuth auth;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    /**
     * Kept so onDestroy can detach the live listener registered in onCreate.
     */
    ValueEventListener listener;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.special_unmute_activity);

        Bundle extras = getIntent().getExtras();
        // The extras are assumed to be present; a missing bundle throws here.
        chatID=extras.getString("chatID");
        specialchatID=extras.getString("specialchatID");
        auth=FirebaseAuth.getInstance();
        // Needs a signed-in user, because getCurrentUser() returns null otherwise.
        uid=auth.getCurrentUser().getUid();

        mReportRecyclerView=(RecyclerView)findViewById(R.id.specialmute_recyclerviewID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        animationView=(LottieAnimationView)findViewById(R.id.specialmute_animationID);

        ////// FIREBASE veritabanı ve adres alma işlemini yapalım
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("chat");

        //Kullanıcı bilgisini eklemek için array oluşturalım
        items = new ArrayList<>();
        //hesabı onaylanlar
        listener = myRef.child(chatID).child("special").child(specialchatID).child("onay").orderByChild("banned").equalTo(false).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The listener stays attached until the screen is destroyed, so this runs again on
                // every change under "onay" and rebuilds the whole list from the full filtered result.
                mReportRecyclerView.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);
                // Cleared first so a repeat callback replaces the list instead of appending
                // duplicates to it.
                items.clear();
                // Children arrive ordered by banned; since every match has banned == false, ties
                // fall back to key order, and the keys are member uids (see the writes under
                // onay/<uid>).
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Map<String, Object> map = (Map<String, Object>) snapshot.getValue();
                    // String.valueOf turns a missing uid into the text "null", so the comparison
                    // never throws, and the current user's own entry is skipped.
                    if(!String.valueOf(map.get("uid")).equals(uid)) {
                        items.add(new classSpecialUser((Boolean) map.get("yazmaizni"),(Boolean) map.get("yaziyor"),String.valueOf(map.get("uid")), String.valueOf(map.get("username")), String.valueOf(map.get("emolji")), (Boolean) map.get("banned"), (Boolean)map.get("online")));
                    }
                }
                // Turns the key-sorted order around, so uids are shown from last to first.
                Collections.reverse(items); //listeyi tersine çevir
                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                // A new adapter over the same items list is installed on every change rather than
                // notifying the old one.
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
        // Builds the same path and filter as onCreate so the listener registered on that query is
        // removed; otherwise callbacks would keep touching this destroyed screen's views.
        myRef.child(chatID).child("special").child(specialchatID).child("onay").orderByChild("banned").equalTo(false).removeEventListener(listener);
    }



    ////// otomatik default menu kodlarını ekle
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.confirm_menu, menu);
        return true;
    }

    ///// menu seçenekleri
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //OK EDİLDİĞİNDE diğer tüm oyuncuların susturması kaldırılıyor
        if (id == R.id.ic_confirm) {

            // One-time read of the whole onay node with no banned filter, so banned members are
            // unmuted too, unlike the filtered list on screen.
            myRef.child(chatID).child("special").child(specialchatID).child("onay").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Makes the notice message and toast happen once per confirm, at the first
                    // member who is not the current user; if the current user is the only member,
                    // nothing is written and no toast appears.
                    Boolean ilk=true;
                    for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Map<String, Object> map=(Map<String,Object>) snapshot.getValue();
                        if(!((String) map.get("uid")).equals(uid)) {
                            // Grants writing and clears the typing flag for each other member,
                            // overwriting whatever those fields held.
                            myRef.child(chatID).child("special").child(specialchatID).child("onay").child((String) map.get("uid")).child("yazmaizni").setValue(true);
                            myRef.child(chatID).child("special").child(specialchatID).child("onay").child((String) map.get("uid")).child("yaziyor").setValue(false);
                            if(ilk.equals(true)) {
                                classMesaj2 mesaj2 = new classMesaj2(ServerValue.TIMESTAMP, "All player can write now", "uyari", "\u2705 ");
                                myRef.child(chatID).child("special").child(specialchatID).child("userMessage").push().setValue(mesaj2);
                                Toast.makeText(SpecialUnmuteActivity.this,"All player can write now",Toast.LENGTH_SHORT).show();
                                ilk=false;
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

    //// geri butonuna basıldığında hareketin sonlanmasına izin verdiğimiz yer
    @Override
    public void finish() {
        super.finish();
        // Plays the slide animation on every exit, including the back button.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    /**
     * Holds the emoji, name and card views of one list_user_view row.
     */
    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView emoji,name;
        CardView cardView;

        ReportHolder(@NonNull View itemView) {
            super(itemView);
            emoji=(TextView)itemView.findViewById(R.id.userlist_emojiID);
            name=(TextView)itemView.findViewById(R.id.userlist_nameID);
            cardView=(CardView)itemView.findViewById(R.id.userlist_cardID);
        }
    }

    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {

        /**
         * The same list instance as the activity's items.
         */
        private List<classSpecialUser> mReports;
        //adaptöre verileri getir ve sınıfa veriyi ekle.
        ReportAdapter(List<classSpecialUser> mReports) {
            this.mReports = mReports;
        }
        @NonNull
        //layout dosyasını adapterin tanıması için şişir/inflate et (layout dosyasını viewa ekle)
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_user_view, parent, false);
            return new ReportHolder(view);
        }
        //// tüm verilerin çalışıp dönüşlerin başlayacağı yer
        //// verileri layout görünümüne eşleştir
        @Override
        public void onBindViewHolder(ReportHolder holder, final int position) {
            // Captured as final for the dialog callbacks; its flags reflect the snapshot the
            // adapter was built from, and a write triggers a rebuild with fresh values.
            final classSpecialUser post = mReports.get(position);

            holder.name.setText(post.getUsername());
            holder.emoji.setText(post.getEmolji());

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PrettyDialog pDialog = new PrettyDialog(SpecialUnmuteActivity.this);
                    pDialog
                            .setTitle(post.getUsername())
                            .setMessage("now can write?")
                            .setIcon(R.drawable.ic_info_green_48dp)
                            .addButton(
                                    "OK",
                                    R.color.pdlg_color_white,
                                    R.color.colorBluDark,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Only acts when the member cannot write yet, so
                                            // pressing OK on an already allowed member pushes no
                                            // duplicate notice; the dialog closes either way.
                                            if(!post.getYazmaizni()) {
                                                myRef.child(chatID).child("special").child(specialchatID).child("onay").child(post.getUid()).child("yazmaizni").setValue(true);

                                                classMesaj2 mesaj2 = new classMesaj2(ServerValue.TIMESTAMP, "can now write", "uyari", post.getUsername());
                                                myRef.child(chatID).child("special").child(specialchatID).child("userMessage").push().setValue(mesaj2);
                                                Toast.makeText(SpecialUnmuteActivity.this, post.getUsername() + " can now write", Toast.LENGTH_SHORT).show();
                                            }
                                            pDialog.dismiss();
                                        }
                                    }
                            )

                            .addButton(
                                    "MUTE",
                                    R.color.pdlg_color_white,
                                    R.color.pdlg_color_red,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Only acts when the member can currently write.
                                            // Revoking also clears yaziyor so the member is no
                                            // longer shown as typing, and a notice is pushed to
                                            // userMessage.
                                            if(post.getYazmaizni()) {
                                                myRef.child(chatID).child("special").child(specialchatID).child("onay").child(post.getUid()).child("yazmaizni").setValue(false);
                                                myRef.child(chatID).child("special").child(specialchatID).child("onay").child(post.getUid()).child("yaziyor").setValue(false);

                                                classMesaj2 mesaj2 = new classMesaj2(ServerValue.TIMESTAMP, "can't now write", "uyari", post.getUsername());
                                                myRef.child(chatID).child("special").child(specialchatID).child("userMessage").push().setValue(mesaj2);
                                                Toast.makeText(SpecialUnmuteActivity.this, post.getUsername() + " can't now write", Toast.LENGTH_SHORT).show();
                                            }
                                            pDialog.dismiss();
                                        }

                                    }

                            )

                            .addButton(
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
        //kaç adet listelenmesi gerekiyorsa geldiği yer.

        @Override
        public int getItemCount() {
            // One row per entry in the list last handed to this adapter.
            return mReports.size();
        }
    }
}
