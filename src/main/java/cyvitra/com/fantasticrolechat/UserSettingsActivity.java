/*
 * Lists the members of one chat who are not banned, kept live from the database under
 * chat/<chatID>/onay, as cards showing each member's emoji and character name. Tapping a card
 * opens UserTraitsDetailActivity with that member's classListUser as the "data" extra. The star
 * menu item opens a rating dialog, but only when the signed-in user's own onay entry has "yorum"
 * false. Sending a rating pushes a classRate under users/<dmUid>/comment and sets "yorum" to true.
 * The live listener is kept in a field so onDestroy can detach it. The screen needs the "chatID"
 * and "username" extras and a signed-in user.
 */
package cyvitra.com.fantasticrolechat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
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
import android.widget.Button;
import android.widget.RatingBar;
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
import com.libizo.CustomEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UserSettingsActivity extends AppCompatActivity {
    LottieAnimationView animationView;
    /**
     * Key of the chat, taken from the intent. Every database path on this screen is built under
     * it.
     */
    String chatID = "";
    private FirebaseAuth auth;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    String username = "";
    RecyclerView mReportRecyclerView;
    /**
     * Rebuilt on each data change. The adapter holds this same list, not a copy.
     */
    List<classListUser> items;
    /**
     * Kept so onDestroy can remove exactly this listener.
     */
    ValueEventListener listener;
    /**
     * Signed-in user's id. It selects the user's own onay entry and is written as the rating's
     * author.
     */
    String uid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.user_settings_activity);

        // getExtras() must not be null, so the launching intent has to carry these extras.
        chatID = getIntent().getExtras().getString("chatID");
        username = getIntent().getExtras().getString("username");

        mReportRecyclerView = findViewById(R.id.traits_recyclerviewID);
        mReportRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        animationView = findViewById(R.id.traits_animationID);

        auth = FirebaseAuth.getInstance();
        uid = auth.getCurrentUser().getUid();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        // Reads and writes below are relative to the "chat" root, except the rating push, which
        // starts at the database root.
        myRef = mFirebaseDatabase.getReference("chat");

        items = new ArrayList<>();
        // Players of this chat who are not banned, until the screen is destroyed
        listener = myRef.child(chatID).child("onay").orderByChild("banned").equalTo(false).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mReportRecyclerView.setVisibility(View.GONE);
                animationView.setVisibility(View.VISIBLE);
                // Every update delivers the full filtered set, so the old rows are dropped first
                // to avoid duplicates.
                items.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // Each child is one member record read as a raw map. Every field is cast to
                    // String, so stats such as oHp must be stored as text. A number stored there
                    // would throw ClassCastException.
                    Map hMap = (Map) ds.getValue();
                    items.add(new classListUser((String) hMap.get("uid"), (String) hMap.get("emolji"), (String) hMap.get("cName"),
                            (String) hMap.get("cClass"), (String) hMap.get("cCharacter"), (String) hMap.get("cDream"), (String) hMap.get("cNightmare"),
                            (String) hMap.get("cFeats"), (String) hMap.get("cKnowledge"),  (String) hMap.get("cStory"), (String) hMap.get("oHp"),
                            (String) hMap.get("oStamina"), (String) hMap.get("oStrenght"), (String) hMap.get("oInt"), (String) hMap.get("oCharisma"),
                            (String) hMap.get("oMemory"), (String) hMap.get("oReflexes"), (String) hMap.get("oWill"), (String) hMap.get("oConsentration")));
                }
                // All matched children have banned == false, so Firebase delivers them sorted by
                // key. Reversing lists them in descending key order.
                Collections.reverse(items);
                mReportRecyclerView.setVisibility(View.VISIBLE);
                animationView.setVisibility(View.GONE);
                // A fresh adapter per update, wrapping the same items list.
                mReportRecyclerView.setAdapter(new ReportAdapter(items));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Caches the emoji, name and card views of one list_user_view row.
     */
    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView emoji,name;
        CardView cardView;

        ReportHolder(View v) {
            super(v);
            emoji = v.findViewById(R.id.userlist_emojiID);
            name = v.findViewById(R.id.userlist_nameID);
            cardView = v.findViewById(R.id.userlist_cardID);
            }
    }

    /**
     * Binds classListUser entries to rows in list order. It keeps the list reference it is given.
     */
    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {

        private List<classListUser> mReports;
        ReportAdapter(List<classListUser> reports) {

            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.list_user_view, parent, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, final int position) {
            final classListUser report = mReports.get(position);
            holder.name.setText(report.getcName());
            holder.emoji.setText(report.getEmolji());
            // The whole card is the click target. On click it reads the entry at the bound
            // position and passes it to the detail screen.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(UserSettingsActivity.this,UserTraitsDetailActivity.class);
                    // UserTraitsDetailActivity reads this with getParcelableExtra, so
                    // classListUser has to be Parcelable.
                    i.putExtra("data", mReports.get(position));
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // rate_menu supplies the ic_star item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.rate_menu,menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.ic_star) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(UserSettingsActivity.this);
            View rateview = getLayoutInflater().inflate(R.layout.list_rate_layout, null);
            final CustomEditText comment = rateview.findViewById(R.id.rate_commentID);
            final RatingBar ratingBar = rateview.findViewById(R.id.rate_ratingbarID);
            Button btncancel = rateview.findViewById(R.id.rate_btncancelID);
            Button btnRate = rateview.findViewById(R.id.rate_btnrateID);
            builder.setView(rateview);
            // Created up front so the button listeners can dismiss it. It is shown only from the
            // check callback below.
            final AlertDialog dialogDetay = builder.create();

            // Show the rating dialog only if this user has not commented yet
            myRef.child(chatID).child("onay").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Map hMap = (Map) dataSnapshot.getValue();
                    // "yorum" must be stored as a boolean, because the cast unboxes it.
                    if ((boolean) hMap.get("yorum")) {
                        Toast.makeText(UserSettingsActivity.this, "You have comment.", Toast.LENGTH_SHORT).show();
                    } else {
                        dialogDetay.show();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            // Keeps the minimum at one star. For example, dragging to 0.5 is set back to 1.0.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    if(v < 1.0f) {
                        ratingBar.setRating(1.0f);
                    }
                }
            });

            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDetay.dismiss();
                }
            });

            btnRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the whole chat node only to get dmUid, the user who receives the
                    // rating.
                    myRef.child(chatID).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            Map hMap = (Map) dataSnapshot.getValue();
                            String masterID = (String) hMap.get("dmUid");
                                // ServerValue.TIMESTAMP is filled in by the server with its write
                                // time in milliseconds. The rating is the bar's float value, and
                                // the comment is trimmed.
                                classRate classRate = new classRate(ServerValue.TIMESTAMP, uid, masterID, username, chatID, ratingBar.getRating(), comment.getText().toString().trim());
                                // push() creates a new unique child key, so every rating is stored
                                // as its own entry.
                                FirebaseDatabase.getInstance().getReference().child("users").child(masterID).child("comment").push().setValue(classRate);
                                // Sets the flag that the check above reads to refuse a second
                                // rating. The writes are not awaited, and the toast appears at
                                // once.
                                myRef.child(chatID).child("onay").child(uid).child("yorum").setValue(true);
                                Toast.makeText(UserSettingsActivity.this, "Your comment has been sent.", Toast.LENGTH_SHORT).show();
                                dialogDetay.dismiss();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            });

            // Returning true marks the star tap as handled.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An equal query on the same path and parameters is rebuilt so that removeEventListener
        // matches the listener registered in onCreate.
        myRef.child(chatID).child("onay").orderByChild("banned").equalTo(false).removeEventListener(listener);
    }

    @Override
    public void finish() {
        super.finish();
        // The reverse of the slide used when the detail screen opens.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
