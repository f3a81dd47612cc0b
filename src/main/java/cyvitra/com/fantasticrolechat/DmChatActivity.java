/*
 * Runs the host side of a chat room stored in the Firebase Realtime Database under
 * "chat/<chatID>". On creation it either writes a fresh room record or reads the stored username
 * and room password, then attaches four live listeners: the host message list, the player message
 * list, the host "dmWriting" flag and the "onay" entries whose "yaziyor" is true. Typing sets
 * "dmWriting" and restarts a 10‑second timer whose expiry clears every typing flag. onStart,
 * onStop and finish toggle "dmOnline", and onDestroy cancels the timer and detaches the listeners
 * using queries that mirror the ones they were added with. A five‑button arc menu opens other
 * screens or mutes every other player.
 */
package cyvitra.com.fantasticrolechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bvapp.arcmenulibrary.ArcMenu;
import com.bvapp.arcmenulibrary.widget.FloatingActionButton;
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

public class DmChatActivity extends AppCompatActivity {

    /**
     * Start as the intent extras; when kayit is false they are overwritten asynchronously from the
     * stored record, so a message sent before that read returns carries the intent's username.
     */
    String username="", password="";
    String chatID = "";
    /**
     * Chooses between writing the room record (true) and reading the existing one (false) in
     * onCreate.
     */
    Boolean kayit = true;
    /**
     * Parcelable "data" extra; its getters are read only when kayit is true, to fill the new room
     * record.
     */
    classStory item;

    private FirebaseAuth auth;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    String uid = "";
    /**
     * Both lists are cleared and refilled in place on every snapshot, then handed to a freshly
     * built adapter.
     */
    ArrayList<classMesaj> array_gm;
    ArrayList<classMesaj> array_user;

    RecyclerView listView_gm;
    RecyclerView listView_user;
    CustomEditText et_message;
    ImageButton btn_message;
    TextView yaziyorUser,yaziyorGm;

    /**
     * Idle timer that is restarted on each keystroke made while the field already holds text; when
     * it expires, all typing flags are cleared.
     */
    CountDownTimer sayac;
    /**
     * Kept in fields so onDestroy can detach exactly these listener instances.
     */
    ValueEventListener gmMesajListener, userMesajListener, gmYaziyorListener, userYaziyorListener;

    /**
     * Parallel to STR: index i gives the icon and tooltip of the i‑th arc button, and the click
     * handler dispatches on that same index, so reordering one array without the other changes
     * what each button does.
     */
    private static final int[] itemDrawables = {R.drawable.dice,R.drawable.izinayarla,R.drawable.izinver, R.drawable.ozelmesaj, R.drawable.ayarlar};
    private static final String[] STR = { "Dice", "All Mute", "Allow", "Room", "Block"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dm_chat_activity);

        // Expects the extras username, password, kayit and chatID.
        Bundle bundle = getIntent().getExtras();
        username = bundle.getString("username");
        password = bundle.getString("password");
        kayit = bundle.getBoolean("kayit");
        chatID = bundle.getString("chatID");
        item = getIntent().getParcelableExtra("data");

        auth = FirebaseAuth.getInstance();
        // The signed-in user's uid is used to leave this user out of the mute loop and out of the
        // typing indicator.
        uid = auth.getCurrentUser().getUid();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("chat");

        array_gm = new ArrayList<>();
        array_user = new ArrayList<>();
        listView_gm = (RecyclerView) findViewById(R.id.dm_u_recyclergmID);
        listView_user = (RecyclerView) findViewById(R.id.dm_u_recycleruserID);
        listView_gm.setLayoutManager(new LinearLayoutManager(this));
        listView_user.setLayoutManager(new LinearLayoutManager(this));
        et_message = (CustomEditText) findViewById(R.id.dm_u_messageID);
        btn_message = (ImageButton) findViewById(R.id.dm_u_imagebuttonID);
        yaziyorUser = (TextView) findViewById(R.id.dm_yaziyor_tv_userID);
        yaziyorGm = (TextView) findViewById(R.id.dm_yaziyor_tv_gmID);

        if (kayit){
            // setValue on the chatID node replaces everything stored there with this record;
            // ServerValue.TIMESTAMP is filled in by the server at write time.
            classSaveDm m = new classSaveDm(ServerValue.TIMESTAMP, true,false
            ,item.getCountry(),uid,chatID,item.getTitleS(),password,username
            ,item.getUniverseS(),item.getEmolji(),item.getDateS(),item.getClassesS()
            ,item.getCharactersS(),item.getStoryS());
            myRef.child(chatID).setValue(m);
        }
        else {

            // A one-time read; it only refreshes username and password and attaches nothing
            // permanent.
            myRef.child(chatID).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Map<String,Object> map = (Map<String, Object>) dataSnapshot.getValue();
                    username = (String) map.get("username");
                    password = (String) map.get("roomPass");

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }

        // The listeners are attached right after the branch is started, without waiting for the
        // write or read to finish.
        gmMesajiCek();
        userMesajiCek();

        gmYaziyor();
        userYaziyor();

        // 10000 ms total with a 1000 ms tick; onTick does nothing, so only the expiry matters.
        sayac = new CountDownTimer(10000,1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                myRef.child(chatID).child("onay").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // This loop variable hides the item field; each child's stored "uid"
                        // value, not its key, names the path that is written.
                        for (DataSnapshot item:dataSnapshot.getChildren()) {
                            Map<String,Object> map = (Map<String, Object>) item.getValue();
                            myRef.child(chatID).child("onay").child((String) map.get("uid")).child("yaziyor").setValue(false);
                        }
                        // After the players' flags are cleared, the host's typing flag is cleared
                        // too and "dmOnline" is set back to true.
                        myRef.child(chatID).child("dmWriting").setValue(false);
                        myRef.child(chatID).child("dmOnline").setValue(true);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        };

        btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trim first, so leading and trailing newlines disappear; inner newlines and runs
                // of three spaces each become " - ", e.g. "a\nb" becomes "a - b".
                String message = et_message.getText().toString().trim();
                message = message.replace("\n"," - ");
                message = message.replace("   "," - ");

                // Input that is empty after trimming sends nothing and leaves the field and
                // keyboard as they are.
                if (!message.equals("")){
                    // Typed "mesaj" with the current username; push() adds it under a new unique
                    // child key of "gmMessage".
                    classMesaj2 mm = new classMesaj2(ServerValue.TIMESTAMP,message,"mesaj",username);

                    myRef.child(chatID).child("gmMessage").push().setValue(mm);

                    // Clears the field and hides the soft keyboard after a successful send.
                    et_message.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_message.getWindowToken(), 0);
                }
            }
        });

        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This reads the text as it was before the edit. Typing "a" into an empty field
                // writes false here, and onTextChanged then sees "a" and writes nothing; only the
                // next keystroke writes true and starts the timer.
                String message = et_message.getText().toString().trim();
                if (message.equals("")){
                    myRef.child(chatID).child("dmWriting").setValue(false);
                }
                else {
                    myRef.child(chatID).child("dmWriting").setValue(true);
                    sayac.cancel();
                    sayac.start();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This sees the text after the edit, so deleting the last character (before "a",
                // after "") first writes true above and then false here.
                String message = et_message.getText().toString().trim();
                if (message.equals("")){
                    myRef.child(chatID).child("dmWriting").setValue(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The arc menu is tied to the player message list and shows a styled tooltip per button.
        ArcMenu arcMenu = (ArcMenu) findViewById(R.id.dm_arcMenuID);
        arcMenu.attachToRecyclerView(listView_user);
        arcMenu.showTooltip(true);
        arcMenu.setToolTipBackColor(getResources().getColor(R.color.colorGrey));
        arcMenu.setToolTipTextSize(16);
        arcMenu.setToolTipCorner(20);
        arcMenu.setToolTipPadding(8);
        arcMenu.setToolTipTextColor(Color.BLACK);

        arcMenu.setAnim(300, 300, ArcMenu.ANIM_MIDDLE_TO_RIGHT, ArcMenu.ANIM_MIDDLE_TO_RIGHT, ArcMenu.ANIM_INTERPOLATOR_ACCELERATE_DECLERATE, ArcMenu.ANIM_INTERPOLATOR_ACCELERATE_DECLERATE);

        // One button per icon; position is copied into a final local so each click listener keeps
        // its own index.
        for (int i = 0, len = itemDrawables.length; i < len; i++) {
            FloatingActionButton item = new FloatingActionButton(this);
            item.setSize(FloatingActionButton.SIZE_LARGE);
            item.setIcon(itemDrawables[i]);
            item.setBackgroundColor(getResources().getColor(R.color.transparentPurple));
            final int position = i;
            arcMenu.setChildSize(item.getIntrinsicHeight());
            arcMenu.addItem(item, STR[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 ("Dice") opens DmTraitsActivity for this room.
                    if (position == 0){
                        Intent intent = new Intent(DmChatActivity.this,DmTraitsActivity.class);
                        intent.putExtra("chatID",chatID);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    else if (position == 1){
                        // Index 1 ("All Mute") reads the "onay" entries once and mutes each entry
                        // whose uid differs from this user's.
                        myRef.child(chatID).child("onay").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                Boolean veri = true;
                                for (DataSnapshot i:dataSnapshot.getChildren()) {
                                    Map<String,Object> map = (Map<String, Object>) i.getValue();
                                    if (!((String) map.get("uid")).equals(uid)){
                                        // Setting "yazmaizni" to false is the mute; "yaziyor" is
                                        // cleared as well so the muted player drops out of the
                                        // typing indicator.
                                        myRef.child(chatID).child("onay").child((String) map.get("uid")).child("yazmaizni").setValue(false);
                                        myRef.child(chatID).child("onay").child((String) map.get("uid")).child("yaziyor").setValue(false);

                                        // veri lets the notice and the toast fire once per click,
                                        // and only if at least one other player was found; with no
                                        // other entries nothing is posted.
                                        if (veri.equals(true)){
                                            veri = false;
                                            // Type "uyari" makes ReportAdapter2 show the name
                                            // prefix followed by the text, in light cyan.
                                            classMesaj2 mm = new classMesaj2(ServerValue.TIMESTAMP,"All player can't write now","uyari","❌ ");
                                            myRef.child(chatID).child("userMessage").push().setValue(mm);
                                            Toast.makeText(DmChatActivity.this, "All player can't write now", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }
                    else if (position == 2){
                        // Index 2 ("Allow") opens DmUnmuteActivity.
                        Intent intent = new Intent(DmChatActivity.this,DmUnmuteActivity.class);
                        intent.putExtra("chatID",chatID);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    else if (position == 3){
                        // Index 3 ("Room") opens SpecialListActivity and also passes the current
                        // username.
                        Intent intent = new Intent(DmChatActivity.this,SpecialListActivity.class);
                        intent.putExtra("chatID",chatID);
                        intent.putExtra("username",username);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    else {
                        // Any other index, which here is only 4 ("Block"), opens DmBannedActivity.
                        Intent intent = new Intent(DmChatActivity.this,DmBannedActivity.class);
                        intent.putExtra("chatID",chatID);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
        }
    }

    private void gmMesajiCek(){
        // The query is ordered by "date" ascending; each change rebuilds the whole list from the
        // full snapshot.
        gmMesajListener = myRef.child(chatID).child("gmMessage").orderByChild("date").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                array_gm.clear();
                for (DataSnapshot i:dataSnapshot.getChildren()) {
                    Map<String,Object> map = (Map<String, Object>) i.getValue();
                    // The date goes through String.valueOf, so a numeric timestamp becomes its
                    // decimal string and a missing one becomes "null".
                    array_gm.add(new classMesaj(String.valueOf(map.get("date")),
                            (String) map.get("mesaj"),(String) map.get("tur"),(String) map.get("name")));
                }
                // Reversing the ascending order puts the newest message first, e.g. dates 1, 2, 3
                // become 3, 2, 1.
                Collections.reverse(array_gm);
                // A new adapter on every update, wrapping the same list object.
                ReportAdapter adapter = new ReportAdapter(array_gm);
                listView_gm.setAdapter(adapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void userMesajiCek(){
        // Same rebuild as the host list, but for the "userMessage" node and formatted by
        // ReportAdapter2.
        userMesajListener = myRef.child(chatID).child("userMessage").orderByChild("date").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                array_user.clear();
                for (DataSnapshot item:dataSnapshot.getChildren()) {
                    Map<String,Object> map = (Map<String, Object>) item.getValue();
                    array_user.add(new classMesaj(String.valueOf(map.get("date")),
                            (String) map.get("mesaj"),(String) map.get("tur"),(String) map.get("name")));
                }
                Collections.reverse(array_user);
                ReportAdapter2 adapter = new ReportAdapter2(array_user);
                listView_user.setAdapter(adapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void gmYaziyor() {
        // This listens on the whole room node, so it fires on any change beneath it, including
        // every new message, while only "dmWriting" is read.
        gmYaziyorListener = myRef.child(chatID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Map<String,Object> map = (Map<String, Object>) dataSnapshot.getValue();
                Boolean veri = (Boolean) map.get("dmWriting");
                // Shows the host's typing label when the flag is true, and an empty label
                // otherwise.
                if (veri){
                    yaziyorGm.setText("Dream Master...");
                }
                else {
                    yaziyorGm.setText("");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void userYaziyor() {
        // Filters the "onay" entries to those with "yaziyor" equal to true, so only currently
        // typing players arrive here.
        userYaziyorListener = myRef.child(chatID).child("onay").orderByChild("yaziyor").equalTo(true).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The label is blanked first so that it stays empty when no other player is
                // typing.
                yaziyorUser.setText("");
                StringBuilder b = new StringBuilder();
                for (DataSnapshot item: dataSnapshot.getChildren()) {
                    Map<String,Object> map = (Map<String, Object>) item.getValue();
                    // Each other player's "cName" is prefixed with ", ", building ", A, B" for two
                    // players.
                    if (!((String)map.get("uid")).equals(uid)) {
                        b.append(", ");
                        b.append((String)map.get("cName"));
                    }
                }

                if (b.length() != 0){
                    // Drops the leading ", " and adds "...", so ", A, B" is shown as "A, B...".
                    b.delete(0,2);
                    yaziyorUser.setText(b.append("...").toString());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, including opening any screen from the arc menu, clears the typing
        // flag and marks the host offline until onStart sets "dmOnline" to true again.
        myRef.child(chatID).child("dmWriting").setValue(false);
        myRef.child(chatID).child("dmOnline").setValue(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        myRef.child(chatID).child("dmOnline").setValue(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so its expiry cannot write to the room after the screen is gone.
        sayac.cancel();
        // Each removal rebuilds the same path and query that the listener was added with, so
        // changing a query in one place requires the same change in the other.
        myRef.child(chatID).child("gmMessage").orderByChild("date").removeEventListener(gmMesajListener);
        myRef.child(chatID).child("userMessage").orderByChild("date").removeEventListener(userMesajListener);
        myRef.child(chatID).removeEventListener(gmYaziyorListener);
        myRef.child(chatID).child("onay").orderByChild("yaziyor").equalTo(true).removeEventListener(userYaziyorListener);
    }

    @Override
    public void finish() {
        super.finish();
        // Writes the same offline flags as onStop, then plays the reverse slide animation.
        myRef.child(chatID).child("dmWriting").setValue(false);
        myRef.child(chatID).child("dmOnline").setValue(false);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Host messages are shown as bare text, without name or type formatting.
     */
    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {
        private List<classMesaj> mReports;

        ReportAdapter(List<classMesaj> reports) {
            mReports = reports;
        }
        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.list_room_message, parent, false);
            ReportHolder rh = new ReportHolder(view);
            return rh;
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, int position) {
            // Rows are read from the shared list, so the item count and contents follow the list
            // as it was when this adapter was created and bound.
            classMesaj item = mReports.get(position);
            holder.messages.setText(item.getMesaj());
        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }
    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView messages;
        ReportHolder(View view) {
            super(view);
            messages = (TextView) view.findViewById(R.id.room_messageID);
        }
    }

    /**
     * Player messages, formatted by their "tur" value.
     */
    private class ReportAdapter2 extends RecyclerView.Adapter<ReportHolder2> {
        private List<classMesaj> mReports;

        ReportAdapter2(List<classMesaj> reports) {
            mReports = reports;
        }
        @NonNull
        @Override
        public ReportHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.list_room_message, parent, false);
            ReportHolder2 rh = new ReportHolder2(view);
            return rh;
        }

        @Override
        public void onBindViewHolder(ReportHolder2 holder, int position) {
            classMesaj item = mReports.get(position);

            switch (item.getTur()){
                // "uyari" notices show as "name text" in light cyan.
                case "uyari":
                    holder.messages.setText(item.getName()+" "+ item.getMesaj());
                    holder.messages.setTextColor(Color.parseColor("#ccffff"));
                    break;

                // Ordinary "mesaj" entries show as "name:   text" in white.
                case "mesaj":
                    holder.messages.setText(item.getName()+":   " + item.getMesaj());
                    holder.messages.setTextColor(Color.parseColor("#ffffff"));
                    break;

                // Any other type shows only the text, in white.
                default:
                    holder.messages.setText(item.getMesaj());
                    holder.messages.setTextColor(Color.parseColor("#ffffff"));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }
    /**
     * Same row layout and text view as ReportHolder, kept as a separate type for ReportAdapter2.
     */
    private class ReportHolder2 extends RecyclerView.ViewHolder {
        TextView messages;
        ReportHolder2(View view) {
            super(view);
            messages = (TextView) view.findViewById(R.id.room_messageID);
        }
    }
}
