/*
 * Runs one realtime chat room stored under the Firebase "meet" node, either by creating a new room
 * record (when the intent says admin) or by joining the room whose chatID the intent carries.
 * kullaniciKayit fixes chatID first, and the three listener methods then stream the room's
 * gmMessage list, its userMessage list and the members whose yaziyor flag is true into two
 * RecyclerViews and a status line. Edits in the input box write the user's own yaziyor flag and
 * restart two timers that reset it. When the room's dmUid matches the signed-in uid, odaBilgisi
 * fills an arc menu whose three items open the notice dialog, CommunityAddActivity or
 * CommunityBannedActivity. Listeners are kept in fields so onDestroy can detach them.
 */
package cyvitra.com.fantasticrolechat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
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
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bvapp.arcmenulibrary.ArcMenu;
import com.bvapp.arcmenulibrary.widget.FloatingActionButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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

public class CommunityChatActivity extends AppCompatActivity {
    CustomEditText et_message;
    TextView yaziyorGm, yaziyorUser;
    RecyclerView listView_user, listView_gm;
    /**
     * Both lists are cleared and refilled on every snapshot of their message node, and a new
     * adapter is built around them each time.
     */
    ArrayList<classMesaj> array_gm, array_user;
    ImageButton btn_message;
    private DatabaseReference myRef;
    Bundle extras;
    /**
     * sayac clears only this user's yaziyor flag 2 s after the last counted edit; sayacClear waits
     * 45 s and then clears the flag for every member of the room.
     */
    CountDownTimer sayac, sayacClear;
    Boolean gelenAdmin = false;
    /**
     * The "-" in username and chatID are placeholders: the send handlers refuse to post while
     * username is still "-". chatID keeps "-" until kullaniciKayit assigns it, and veriYok fills
     * the last four fields of a newly created room.
     */
    String username = "-", chatID = "-", title = "", country = "", veriYok = "-";
    /**
     * itemDrawables and STR are parallel arrays: the menu loop runs over itemDrawables.length and
     * reads STR[i], so both must keep the same length, and index 0, 1 and 2 select the handlers in
     * odaBilgisi.
     */
    private static final int[] itemDrawables = {R.drawable.storycomment, R.drawable.userozellik, R.drawable.usermisafir};
    private static final String[] STR = {
            "Notice", "Allow", "Eject"};
    LinearLayout gizliLinear;
    /**
     * kontrol lets the access switch skip one change: when the loaded durum is false it is set
     * false just before setChecked(true), so the callback that this programmatic check fires only
     * sets kontrol back to true instead of writing durum and posting a notice.
     */
    Boolean kontrol = false;
    ArcMenu menu;
    String uid = "", dmUid = "";
    /**
     * birkere makes the setup in kullaniciKayit happen once per activity instance.
     */
    Boolean birkere = true;
    ValueEventListener banListener, gmListener, userListener, typingListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.community_chat_activity);

        // The launching intent must carry extras: "admin" and "username" always, plus "title" and
        // "country" for a new room or "chatID" for an existing one.
        extras = getIntent().getExtras();
        gelenAdmin = extras.getBoolean("admin");
        username = extras.getString("username");

        // Assumes a signed-in Firebase user; uid is the key of this user's entry under the room's
        // "onay" node.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        myRef = FirebaseDatabase.getInstance().getReference("meet");

        array_gm = new ArrayList<>();
        array_user = new ArrayList<>();
        listView_gm = (RecyclerView) findViewById(R.id.u_recyclergmID4);
        listView_user = (RecyclerView) findViewById(R.id.u_recycleruserID4);
        listView_gm.setLayoutManager(new LinearLayoutManager(CommunityChatActivity.this));
        listView_user.setLayoutManager(new LinearLayoutManager(CommunityChatActivity.this));
        et_message = (CustomEditText) findViewById(R.id.u_messageID4);
        btn_message = (ImageButton) findViewById(R.id.u_imagebuttonID4);
        yaziyorUser = (TextView) findViewById(R.id.yaziyor_tv_userID4);
        yaziyorGm = (TextView) findViewById(R.id.yaziyor_tv_gmID4);
        gizliLinear = (LinearLayout) findViewById(R.id.gizle_mesajID);
        menu = (ArcMenu) findViewById(R.id.arcMenuID4);

        // kullaniciKayit must run before the three listener methods, because it sets chatID
        // synchronously (a local push key or the intent extra) and those methods build their paths
        // from chatID.
        kullaniciKayit();
        gmMesajiCek();
        userMesajiCek();
        userYaziyor();

        // The 2000 ms timer is cancelled and restarted on each counted edit, so the flag drops 2 s
        // after typing stops; the one-second ticks do nothing.
        sayac = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                myRef.child(chatID).child("onay").child(uid).child("yaziyor").setValue(false);
            }
        };

        sayacClear = new CountDownTimer(45000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // Reads every member entry once and uses each entry's own "uid" field as its key,
                // so every entry needs that field; dmWriting is reset as well.
                myRef.child(chatID).child("onay").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            Map<String, Object> veri = (Map<String, Object>) snapshot.getValue();
                            myRef.child(chatID).child("onay").child((String) veri.get("uid")).child("yaziyor").setValue(false);
                            myRef.child(chatID).child("dmWriting").setValue(false);
                        }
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

                // Normalises the text: trim, each newline becomes " - ", then each run of three
                // spaces becomes " - ". For example "hi\nthere" turns into "hi - there" and "a
                // b" into "a - b".
                String message = et_message.getText().toString().trim().replace("\n", " - ").replace("   ", " - ");
                if (!message.equals("") && !username.equals("-")) {
                    // ServerValue.TIMESTAMP is filled in by the server, and the "mesaj" type makes
                    // ReportAdapter2 show the line as "name:   text".
                    classMesaj2 mesaj = new classMesaj2(ServerValue.TIMESTAMP, message, "mesaj", username);
                    myRef.child(chatID).child("userMessage").push().setValue(mesaj);
                    et_message.setText("");
                    // Hides the soft keyboard once the message is posted.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_message.getWindowToken(), 0);
                }
            }
        });


        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // This runs before the edit is applied, so it sees the old text: typing "a" into
                // an empty box writes false here, and only the next keystroke, seeing "a", writes
                // true and restarts both timers.
                if (et_message.getText().toString().trim().equals("")) {
                    myRef.child(chatID).child("onay").child(uid).child("yaziyor").setValue(false);

                } else {
                    myRef.child(chatID).child("onay").child(uid).child("yaziyor").setValue(true);
                    sayac.cancel();
                    sayac.start();
                    sayacClear.cancel();
                    sayacClear.start();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Here the new text is visible, so emptying the box, including setText("") after
                // sending, clears the flag at once instead of waiting for sayac.
                if (et_message.getText().toString().trim().equals("")) {
                    myRef.child(chatID).child("onay").child(uid).child("yaziyor").setValue(false);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }


    /**
     * Builds the owner's dialog: a switch bound to the room's "durum" value and a message box that
     * posts to gmMessage instead of userMessage.
     */
    private void dmDuyuru() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(CommunityChatActivity.this);
        View v = getLayoutInflater().inflate(R.layout.community_tab_layout_message, null);
        final CustomEditText message = (CustomEditText) v.findViewById(R.id.m_messageID);
        final ImageButton btn_message = (ImageButton) v.findViewById(R.id.m_imagebuttonID);
        final Switch switchBtn = (Switch) v.findViewById(R.id.m_switchID);

        // The room node must hold a Boolean "durum"; the switch is shown inverted, checked when
        // durum is false.
        myRef.child(chatID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Map<String, Object> veri = (Map<String, Object>) dataSnapshot.getValue();
                if ((Boolean) veri.get("durum")) {
                    kontrol = true;
                    switchBtn.setChecked(false);
                } else {
                    kontrol = false;
                    switchBtn.setChecked(true);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        // The dialog opens before the read answers, so the switch starts in its layout state and
        // is corrected when the callback arrives.
        builder.setView(v);
        final AlertDialog dialogDetay = builder.create();
        dialogDetay.show();

        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the switch writes durum false and posts a "Room Access Closed" notice;
                // unchecking writes true and posts "Room Access Opened". Both are "uyari" entries
                // whose emoji stands in the name slot.
                if (kontrol) {
                    if (isChecked) {
                        myRef.child(chatID).child("durum").setValue(false);
                        classMesaj2 mesaj = new classMesaj2(ServerValue.TIMESTAMP, "Room Access Closed", "uyari", "❌ ");
                        myRef.child(chatID).child("userMessage").push().setValue(mesaj);
                    } else {
                        myRef.child(chatID).child("durum").setValue(true);
                        classMesaj2 mesaj = new classMesaj2(ServerValue.TIMESTAMP, "Room Access Opened", "uyari", "✅ ");
                        myRef.child(chatID).child("userMessage").push().setValue(mesaj);
                    }
                } else {
                    kontrol = true;
                }
            }
        });

        btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String messages = message.getText().toString().trim().replace("\n", " - ").replace("   ", " - ");
                if (!messages.equals("") && !username.equals("-")) {
                    classMesaj2 mesaj = new classMesaj2(ServerValue.TIMESTAMP, messages, "mesaj", username);
                    // Posts to gmMessage, which gmMesajiCek shows in the upper list through
                    // ReportAdapter, and then closes the dialog.
                    myRef.child(chatID).child("gmMessage").push().setValue(mesaj);
                    message.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
                    dialogDetay.dismiss();
                }
            }
        });


    }

    /**
     * Reads the room once and shows the arc menu only when the stored dmUid equals this user's
     * uid; any other user gets the menu hidden.
     */
    private void odaBilgisi() {
        myRef.child(chatID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Map<String, Object> veri = (Map<String, Object>) dataSnapshot.getValue();
                dmUid = (String) veri.get("dmUid");
                if (dmUid.equals(uid)) {
                    menu.setVisibility(View.VISIBLE);
                    menu.attachToRecyclerView(listView_user);
                    menu.showTooltip(true);
                    menu.setToolTipBackColor(getResources().getColor(R.color.colorGrey));
                    menu.setToolTipTextSize(16);
                    menu.setToolTipCorner(20);
                    menu.setToolTipPadding(8);
                    menu.setToolTipTextColor(Color.BLACK);
                    menu.setAnim(300, 300, ArcMenu.ANIM_MIDDLE_TO_RIGHT, ArcMenu.ANIM_MIDDLE_TO_RIGHT, ArcMenu.ANIM_INTERPOLATOR_ACCELERATE_DECLERATE, ArcMenu.ANIM_INTERPOLATOR_ACCELERATE_DECLERATE);
                    int itemCount = itemDrawables.length;
                    for (int i = 0; i < itemCount; i++) {
                        FloatingActionButton item = new FloatingActionButton(CommunityChatActivity.this);
                        item.setSize(FloatingActionButton.SIZE_LARGE);
                        item.setIcon(itemDrawables[i]);
                        item.setBackgroundColor(getResources().getColor(R.color.transparent));

                        // The child size is reset on each pass to the intrinsic height of the item
                        // just built.
                        menu.setChildSize(item.getIntrinsicHeight());
                        // The loop index is copied into a final local so each anonymous click
                        // listener keeps its own item number.
                        final int position = i;
                        menu.addItem(item, STR[i], new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (position == 0) {
                                    dmDuyuru();
                                } else if (position == 1) {
                                    Intent intent = new Intent(CommunityChatActivity.this, CommunityAddActivity.class);
                                    intent.putExtra("chatID", chatID);
                                    intent.putExtra("dmUid", dmUid);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                } else {
                                    Intent intent = new Intent(CommunityChatActivity.this, CommunityBannedActivity.class);
                                    intent.putExtra("chatID", chatID);
                                    intent.putExtra("dmUid", dmUid);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                }
                            }
                        });
                    }

                } else {
                    menu.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }

    /**
     * Keeps watching this user's member entry, which must hold Booleans "banned" and "yazmaizni".
     * Only the joining path in kullaniciKayit starts this listener, so a room creator's input is
     * never changed by it.
     */
    private void userBanKontrol() {
        banListener = myRef.child(chatID).child("onay").child(uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Map<String, Object> veri = (Map<String, Object>) dataSnapshot.getValue();
                // A banned user gets the lists and input hidden, the flag cleared and the activity
                // closed.
                if ((Boolean) veri.get("banned")) {
                    btn_message.setEnabled(false);
                    listView_gm.setVisibility(View.INVISIBLE);
                    listView_user.setVisibility(View.INVISIBLE);
                    gizliLinear.setVisibility(View.INVISIBLE);
                    Toast.makeText(CommunityChatActivity.this, "Banned!", Toast.LENGTH_SHORT).show();
                    myRef.child(chatID).child("onay").child(uid).child("yaziyor").setValue(false);
                    finish();
                } else {
                    if ((Boolean) veri.get("yazmaizni")) {
                        btn_message.setVisibility(View.VISIBLE);
                        et_message.setVisibility(View.VISIBLE);
                        btn_message.setEnabled(true);
                        btn_message.setImageResource(R.drawable.button_click_effect);
                        et_message.setEnabled(true);
                    } else {
                        // Without "yazmaizni" the box stays visible but disabled, the button shows
                        // the block icon, and the flag is cleared so the user no longer appears in
                        // the list of writers.
                        if (!(Boolean) veri.get("yazmaizni")) {
                            btn_message.setVisibility(View.VISIBLE);
                            et_message.setVisibility(View.VISIBLE);
                            btn_message.setEnabled(false);
                            btn_message.setImageResource(R.drawable.ic_block_42dp);
                            et_message.setEnabled(false);
                            myRef.child(chatID).child("onay").child(uid).child("yaziyor").setValue(false);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void gmMesajiCek() {
        // The query returns entries in ascending "date" order, and the reverse below puts the
        // newest first.
        gmListener = myRef.child(chatID).child("gmMessage").orderByChild("date").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                array_gm.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Map<String, Object> veri = (Map<String, Object>) snapshot.getValue();
                    array_gm.add(new classMesaj(String.valueOf(veri.get("date")),
                            (String) veri.get("mesaj"), (String) veri.get("tur"), (String) veri.get("name")));
                }
                Collections.reverse(array_gm);
                // Every change rebuilds the whole list and sets a new adapter instead of notifying
                // the current one.
                listView_gm.setAdapter(new ReportAdapter(array_gm));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void userMesajiCek() {
        userListener = myRef.child(chatID).child("userMessage").orderByChild("date").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                array_user.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Map<String, Object> veri = (Map<String, Object>) snapshot.getValue();
                    array_user.add(new classMesaj(String.valueOf(veri.get("date")),
                            (String) veri.get("mesaj"), (String) veri.get("tur"), (String) veri.get("name")));
                }
                Collections.reverse(array_user);
                // Uses ReportAdapter2, which formats each line by its "tur" value.
                listView_user.setAdapter(new ReportAdapter2(array_user));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void userYaziyor() {
        // Matches only members whose yaziyor flag is true and fires again each time that set
        // changes.
        typingListener = myRef.child(chatID).child("onay").orderByChild("yaziyor").equalTo(true).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                yaziyorUser.setText("");
                StringBuilder sb = new StringBuilder();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Map<String, Object> veri = (Map<String, Object>) snapshot.getValue();

                    // The current user is skipped, so only other writers are listed.
                    if (!((String) veri.get("uid")).equals(uid)) {
                        sb.append(", "); // virgulle yaziyorlari birlestirmek icin
                        sb.append((String) veri.get("username"));
                    }

                }
                if (sb.length() != 0) {
                    // Removes the leading ", " left by the first append: members A and B give ",
                    // A, B", then "A, B", and the line shows "A, B...". With nobody else writing,
                    // the line stays empty because it was cleared above.
                    sb.delete(0, 2);
                    yaziyorUser.setText(sb.append("...").toString());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    //mesajı listeye dahil et
    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {
        /**
         * Keeps the caller's list itself; the activity rebuilds that list and a new adapter on
         * every snapshot.
         */
        private List<classMesaj> mReports;

        ReportAdapter(List<classMesaj> reports) {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.list_room_message, parent, false);

            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, int position) {
            // The upper list shows only the message text; name and type are ignored.
            classMesaj report = mReports.get(position);
            holder.messages.setText(report.getMesaj());
        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }

    }

    //listeye dahil edilen mesajı holder'da tutar
    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView messages;

        ReportHolder(View itemView) {
            super(itemView);
            // Both holders expect room_messageID inside list_room_message.
            messages = (TextView) itemView.findViewById(R.id.room_messageID);
        }
    }

    //mesajı listeye dahil et
    private class ReportAdapter2 extends RecyclerView.Adapter<ReportHolder2> {
        private List<classMesaj> mReports;

        ReportAdapter2(List<classMesaj> reports) {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.list_room_message, parent, false);

            return new ReportHolder2(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder2 holder, int position) {
            classMesaj report = mReports.get(position);
            // A "mesaj" entry shows as "name:   text" in white; a "uyari" entry shows as "name
            // text" in light cyan, so a join notice reads "X here!". Any other type shows the text
            // alone in white.
            switch (report.getTur()) {
                case "mesaj":
                    holder.messages.setText(report.getName() + ":   " + report.getMesaj());
                    holder.messages.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case "uyari":
                    holder.messages.setText(report.getName() + " " + report.getMesaj());
                    holder.messages.setTextColor(Color.parseColor("#ccffff"));
                    break;
                default:
                    holder.messages.setText(report.getMesaj());
                    holder.messages.setTextColor(Color.parseColor("#ffffff"));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }

    }

    //listeye dahil edilen mesajı holder'da tutar
    private class ReportHolder2 extends RecyclerView.ViewHolder {
        TextView messages;

        ReportHolder2(View itemView) {
            super(itemView);
            messages = (TextView) itemView.findViewById(R.id.room_messageID);
        }
    }


    /**
     * Sets chatID and this user's membership. username must have at least one character, because
     * substring(0, 1) takes its uppercase initial.
     */
    private void kullaniciKayit() {
        if (gelenAdmin && birkere) {
            title = extras.getString("title");
            country = extras.getString("country");

            // push().getKey() creates a new unique key locally, so chatID is known before the
            // write reaches the server.
            chatID = myRef.push().getKey();
            ClassDmCommunity kullanici = new ClassDmCommunity(ServerValue.TIMESTAMP, true, username, country,
                    username.substring(0, 1).toUpperCase(), uid, chatID, title, veriYok, veriYok, veriYok, veriYok);
            myRef.child(chatID).setValue(kullanici).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {

                    // The creator's own member entry and the menu check come only after the room
                    // record is stored; if the write fails the screen closes with a "No
                    // Connection" toast.
                    if (task.isSuccessful()) {
                        ClassUserCommnity user = new ClassUserCommnity(false, false, false, true, false, false, username, uid, username.substring(0, 1).toUpperCase());
                        myRef.child(chatID).child("onay").child(uid).setValue(user);
                        odaBilgisi();
                        birkere = false;
                    } else {
                        finish();
                        Toast.makeText(CommunityChatActivity.this, "No Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            // birkere is cleared before the asynchronous calls so this branch cannot start twice.
            if (birkere) {
                birkere = false;
                chatID = extras.getString("chatID");
                odaBilgisi();
                // Looks for an entry whose "uid" child equals this uid; if none exists one is
                // written and a "here!" notice is posted once that write succeeds, so a returning
                // member is not announced again.
                myRef.child(chatID).child("onay").orderByChild("uid").equalTo(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (!dataSnapshot.exists()) {
                            ClassUserCommnity user = new ClassUserCommnity(false, false, false, true, false, false, username, uid, username.substring(0, 1).toUpperCase());
                            myRef.child(chatID).child("onay").child(uid).setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        classMesaj2 mesaj = new classMesaj2(ServerValue.TIMESTAMP, "here!", "uyari", username);
                                        myRef.child(chatID).child("userMessage").push().setValue(mesaj);
                                        userBanKontrol();
                                    }
                                }
                            });
                        } else {
                            userBanKontrol();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ban check starts only for a member, once the membership lookup has answered.
        if (banListener != null) {
            myRef.child(chatID).child("onay").child(uid).removeEventListener(banListener);
        }
        // Each removal rebuilds the same path, ordering and filter used when the listener was
        // added, since a listener is detached from the query it was registered on.
        myRef.child(chatID).child("gmMessage").orderByChild("date").removeEventListener(gmListener);
        myRef.child(chatID).child("userMessage").orderByChild("date").removeEventListener(userListener);
        myRef.child(chatID).child("onay").orderByChild("yaziyor").equalTo(true).removeEventListener(typingListener);
    }

    /**
     * Overridden so every close, including the ban and no-connection cases, plays the slide-back
     * animation; overridePendingTransition must follow super.finish() to take effect.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
