/*
 * Runs a sub-room chat screen on Firebase Realtime Database under
 * chat/<chatID>/special/<specialchatID>. It shows two message lists: the parent room's gmMessage
 * list and the sub-room's userMessage list, and a value listener rebuilds each one in full on
 * every change. Per-user state lives under onay/<uid>. This screen writes its own yaziyor flag as
 * the text changes and clears it through timers, onStop and finish; it reads other users' flags to
 * show who is typing, and reads its own banned and yazmaizni values to enable, block or close the
 * input. The ArcMenu appears when the sub-room's stored uid matches the current user. Listener
 * handles are kept in fields so onDestroy can detach them.
 */
package cyvitra.com.fantasticrolechat;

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
import java.util.Random;

public class SpecialChatActivity extends AppCompatActivity {

    /**
     * Backing lists for the two RecyclerViews; the listeners clear and refill them on every change
     * and then reverse them, so the item with the highest date comes first.
     */
    ArrayList<classMesaj> array_gm, array_user;
    RecyclerView listView_gm, listView_user;
    CustomEditText et_message;
    ImageButton btn_message;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    private FirebaseAuth auth;
    TextView yaziyorGm, yaziyorUser;
    ArcMenu menu;
    CountDownTimer sayac, sayacClear;
    /**
     * Handles returned by addValueEventListener, kept so onDestroy can remove each listener from
     * the same query it was attached to.
     */
    ValueEventListener gmListener, userListener, gmTypingListener, typingListener, permissionListener;
    /**
     * Parallel to STR: index i gives both the icon and the tooltip of menu item i, and the click
     * handler branches on that same index. Any index above 3 falls into the last branch, so a new
     * item needs an entry in both arrays and its own branch.
     */
    private static final int[] itemDrawables = new int[]{R.drawable.dice, R.drawable.izinayarla, R.drawable.izinver
            , R.drawable.userozellik, R.drawable.usermisafir};
    private static final String[] STR = new String[]{"Dice", "All Mute", "Allow", "Invite", "Banned"};

    /*Intent'te gelenler*/
    String chatID = "", username = "", emoji = "", roomTitle = "", specialchatID = "";
    /**
     * This is read from the extras. false means this user has just created the special room
     * (SpecialCreateActivity); the room list passes true.
     */
    Boolean kontrolUser = true;

    /*Diğer*/
    String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.special_chat_activity);

        /*Intent ile gelenler*/
        Bundle extras = getIntent().getExtras();
        chatID = extras.getString("chatID");//chatID
        username = extras.getString("username");//username
        emoji = extras.getString("emoji");//emoji
        roomTitle = extras.getString("roomTitle");//roomTitle
        specialchatID = extras.getString("specialchatID");//specialID
        // Bundle.getBoolean returns false when the key is absent, so a caller that omits this
        // extra goes through the room-creation branch below.
        kontrolUser = extras.getBoolean("kontrolUser");

        /*Uid çekme, Firebase ayarlama*/
        auth = FirebaseAuth.getInstance();
        // Expects a signed-in user; uid keys this user's entry under onay and is compared against
        // the room's uid and each member's uid further down.
        uid = auth.getCurrentUser().getUid();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        // Every database path in this screen starts from the "chat" root.
        myRef = mFirebaseDatabase.getReference("chat");

        /*userListesi ilk giriş olup olmamasına göre oluşturulacak*/
        if (kontrolUser == false) {//userList yoksa ekle
            /*User ifadelerin listesini tutar*/
            classSpecialList2 userSpecial = new classSpecialList2(ServerValue.TIMESTAMP, uid, specialchatID
                    , chatID, username, emoji, roomTitle);
            // Writes the sub-room's own record with this user's uid passed in; roomDmKontrol later
            // compares the record's uid field with the current uid to decide whether the menu is
            // shown.
            myRef.child(chatID)
                    .child("special")
                    .child(specialchatID)
                    .setValue(userSpecial);

            /*User ile ilgili detayları tutar*/
            classSpecialUser mem = new classSpecialUser(true, false, uid, username, emoji, false, true);
            // Creates this user's entry under onay. userYazmaIzni listens on this node and reads
            // banned and yazmaizni from it, and the typing code writes yaziyor here.
            myRef.child(chatID)
                    .child("special")
                    .child(specialchatID)
                    .child("onay")
                    .child(uid)
                    .setValue(mem);

            /*User ifadeleri kısmına mesaj ekle*/
            classMesaj2 uyarı = new classMesaj2(ServerValue.TIMESTAMP, "\"" + roomTitle + "\"" + " room created", "uyari", "-");
            // The announcement is pushed to chat/<chatID>/userMessage, the parent room's list, not
            // to this sub-room's userMessage, so listView_user does not show it.
            myRef.child(chatID)
                    .child("userMessage")
                    .push()
                    .setValue(uyarı);
        }

        /*Tanımlamalar*/
        array_gm = new ArrayList<>();
        array_user = new ArrayList<>();
        listView_gm = findViewById(R.id.u_recyclergmIDSpecial);
        listView_user = findViewById(R.id.u_recycleruserIDSpecial);
        // Each RecyclerView needs a layout manager before the listeners set adapters on it;
        // LinearLayoutManager gives a single vertical column.
        listView_gm.setLayoutManager(new LinearLayoutManager(this));
        listView_user.setLayoutManager(new LinearLayoutManager(this));
        et_message = findViewById(R.id.u_messageIDSpecial);
        btn_message = findViewById(R.id.u_imagebuttonIDSpecial);
        yaziyorUser = findViewById(R.id.yaziyor_tv_userIDSpecial);
        yaziyorGm = findViewById(R.id.yaziyor_tv_gmIDSpecial);
        menu = findViewById(R.id.arcMenuIDSpecial);

        /*ArcMenu ayarlama*/
        menu.attachToRecyclerView(listView_user);//scroll ederken benimle hareket et
        menu.showTooltip(true);//buton üzerinde yazı çıksın mı
        menu.setToolTipBackColor(getResources().getColor(R.color.colorGrey));//buton üzerindeki yazının renk dolgusu
        menu.setToolTipTextSize(16);//buton üzerindeki yazının boyutu
        menu.setToolTipCorner(20);//buton üzerindeki kare yazı arkaplanının köşe dolgusu
        menu.setToolTipPadding(8);//buton üzerindeki kare yazı arkaplanının ınnerpadding boyutu
        menu.setToolTipTextColor(Color.BLACK);//buton üzerindeki yazı rengi
        menu.setAnim(300, 300, ArcMenu.ANIM_MIDDLE_TO_RIGHT, ArcMenu.ANIM_MIDDLE_TO_RIGHT, ArcMenu.ANIM_INTERPOLATOR_ACCELERATE_DECLERATE, ArcMenu.ANIM_INTERPOLATOR_ACCELERATE_DECLERATE);

        /*ArcMenu*/
        for (int i = 0, l = itemDrawables.length; i < l; i++) {
            FloatingActionButton item = new FloatingActionButton(this);
            item.setSize(FloatingActionButton.SIZE_LARGE);
            item.setIcon(itemDrawables[i]);
            item.setBackgroundColor(getResources().getColor(R.color.transparent));
            // Called on every pass with the current item's height, so the value from the last item
            // is the one that stays in effect.
            menu.setChildSize(item.getIntrinsicHeight());

            // A final copy of i is needed because the anonymous listener can only capture
            // effectively final locals, and i changes on each pass.
            final int position = i;
            menu.addItem(item, STR[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dice: nextInt(20) yields 0 to 19, so adding 1 gives 1 to 20; for example a
                    // draw of 6 produces the text "Thrown Dice  7".
                    if (position == 0) {
                        Random r = new Random();
                        int sayi = r.nextInt(20) + 1;
                        // With tur "uyari" ReportAdapter2 joins name and text with a space, so
                        // this item shows as "-  Thrown Dice  7".
                        classMesaj2 gurlekDice = new classMesaj2(ServerValue.TIMESTAMP, "Thrown Dice  " + String.valueOf(sayi), "uyari", "- ");
                        myRef.child(chatID)
                                .child("special")
                                .child(specialchatID)
                                .child("userMessage")
                                .push()
                                .setValue(gurlekDice);
                    } else if (position == 1) {
                        // Mute-all reads every onay entry once, and does not keep a listener on
                        // them.
                        myRef.child(chatID)
                                .child("special")
                                .child(specialchatID)
                                .child("onay")
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                        // Makes sure the announcement and toast happen only once
                                        // per click, and only when at least one entry other than
                                        // the current user exists; in a room holding just the
                                        // owner, nothing is written.
                                        Boolean kontrol = true;
                                        for (DataSnapshot child : dataSnapshot.getChildren()) {//userleri tek tek arıyor
                                            Map singleUser = (Map) child.getValue();
                                            // Skips the current user's own entry, so the person
                                            // pressing the menu keeps write permission.
                                            if (!((String) singleUser.get("uid")).equals(uid)) {//DM değilse
                                                myRef.child(chatID)
                                                        .child("special")
                                                        .child(specialchatID)
                                                        .child("onay")
                                                        .child((String) singleUser.get("uid"))
                                                        .child("yazmaizni")
                                                        .setValue(false);
                                                // Clearing yaziyor too removes muted users from the
                                                // typing line that userYaziyor shows.
                                                myRef.child(chatID)
                                                        .child("special")
                                                        .child(specialchatID)
                                                        .child("onay")
                                                        .child((String) singleUser.get("uid"))
                                                        .child("yaziyor")
                                                        .setValue(false);
                                                if (kontrol.equals(true)) {//mesaj tek sefer gönderilsin
                                                    kontrol = false;
                                                    // Rendered by ReportAdapter2's "uyari" branch as "❌
                                                    // All player can't write now" in the light tint.
                                                    classMesaj2 susdur = new classMesaj2(ServerValue.TIMESTAMP, "All player can't write now", "uyari", "❌ ");
                                                    myRef.child(chatID)
                                                            .child("special")
                                                            .child(specialchatID)
                                                            .child("userMessage")
                                                            .push()
                                                            .setValue(susdur);
                                                    Toast.makeText(SpecialChatActivity.this, "All player can't write now", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }

                                    // A failed or denied read is ignored, so the click then has no
                                    // visible effect.
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                    } else if (position == 2) {
                        // Positions 2, 3 and 4 each open another screen with chatID and
                        // specialchatID, using a slide that finish plays in reverse when coming
                        // back.
                        Intent intent = new Intent(SpecialChatActivity.this, SpecialUnmuteActivity.class);
                        intent.putExtra("chatID", chatID);
                        intent.putExtra("specialchatID", specialchatID);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (position == 3) {
                        Intent intent = new Intent(SpecialChatActivity.this, SpecialInviteActivity.class);
                        intent.putExtra("chatID", chatID);
                        intent.putExtra("specialchatID", specialchatID);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        // The else branch handles position 4, the last menu entry.
                        Intent intent = new Intent(SpecialChatActivity.this, SpecialBannedActivity.class);
                        intent.putExtra("chatID", chatID);
                        intent.putExtra("specialchatID", specialchatID);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
        }

        // roomDmKontrol reads once. The next five calls attach persistent listeners that first
        // fire with the current data and then fire on each change until onDestroy removes them.
        roomDmKontrol();
        userYazmaIzni();
        gmMesajiCek();
        userMesajiCek();
        gmYaziyor();
        userYaziyor();

        /*Yazıyor durumunu kaldırmak için 2 saniye geri sayım*/
        sayac = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Only this user's own flag is touched here.
                myRef.child(chatID)
                        .child("special")
                        .child(specialchatID)
                        .child("onay")
                        .child(uid)
                        .child("yaziyor")
                        .setValue(false);
            }
        };

        /*45 saniye sonra tüm userların yazıyor efektlerini siliyor*/
        sayacClear = new CountDownTimer(45000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                myRef.child(chatID)
                        .child("special")
                        .child(specialchatID)
                        .child("onay")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                for (DataSnapshot child : dataSnapshot.getChildren()) {
                                    // The path uses the uid field stored inside each entry rather
                                    // than the child key, so every entry needs a uid value.
                                    Map singleUser = (Map) child.getValue();
                                    myRef.child(chatID).child("special").child(specialchatID)
                                            .child("onay")
                                            .child((String) singleUser.get("uid"))
                                            .child("yaziyor")
                                            .setValue(false);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
            }
        };

        /*Mesaj gönderme butonuna basıldığında*/
        btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trims the text, then turns each newline into " - " and each run of three spaces
                // into " - ". For example "hi\nthere" becomes "hi - there" and "a   b" becomes "a
                // - b".
                String mesaj = et_message.getText().toString().trim();
                String arranged = mesaj.replace("\n", " - ").replace("   "," - ");
                // Blank or whitespace-only input sends nothing and leaves the field and keyboard
                // as they are.
                if (!arranged.equals("")) {
                    // tur "mesaj" with the sender's username is shown by ReportAdapter2 as "name:
                    // text" in white.
                    classMesaj2 normalMesaj = new classMesaj2(ServerValue.TIMESTAMP, arranged, "mesaj", username);
                    myRef.child(chatID)
                            .child("special")
                            .child(specialchatID)
                            .child("userMessage")
                            .push()
                            .setValue(normalMesaj);
                    // Clearing the field runs the watcher. beforeTextChanged still sees the old
                    // text, so it writes true and restarts both timers; then onTextChanged sees
                    // the empty field and writes false.
                    et_message.setText("");
                    // Hides the soft keyboard once a message has been sent.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_message.getWindowToken(), 0);
                }
            }
        });

        /*CustomEditText üzerinde değişiklik olduğunda*/
        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs before the edit is applied, so it sees the text from before this change.
                // Typing into an empty field writes false on the first character, and the flag
                // becomes true from the second character on.
                if (et_message.getText().toString().trim().equals("")) {//değişiklik olduğunda textin içi boşsa
                    myRef.child(chatID)
                            .child("special")
                            .child(specialchatID)
                            .child("onay")
                            .child(uid)
                            .child("yaziyor")
                            .setValue(false);//false yap.
                } else {
                    myRef.child(chatID)
                            .child("special")
                            .child(specialchatID)
                            .child("onay")
                            .child(uid)
                            .child("yaziyor")
                            .setValue(true);//true kal... Çünkü yazmaya devam ediyor

                    // Cancelling and then starting resets the countdown, so sayac only finishes
                    // after 2 seconds with no further changes.
                    sayac.cancel();//zamanlayıcıyı sıfırla
                    sayac.start();//zamanlayıcı devreye

                    // The same restart for the 45-second sweep over all users' flags.
                    sayacClear.cancel();// Yazıyor girdilerini çekilmek için
                    sayacClear.start();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Sees the text after the edit, so deleting the last character sets this user's
                // flag to false at once.
                if (et_message.getText().toString().trim().equals("")) {
                    myRef.child(chatID)
                            .child("special")
                            .child(specialchatID)
                            .child("onay")
                            .child(uid)
                            .child("yaziyor")
                            .setValue(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    /*Genel mesajları çeker*/
    private void gmMesajiCek() {
        // orderByChild("date") returns messages by ascending date. Each change rebuilds the whole
        // list and sets a new adapter. String.valueOf turns the numeric date into text.
        gmListener = myRef.child(chatID).child("gmMessage").orderByChild("date")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        array_gm.clear();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {//mesajları tek tek arıyor
                            Map map = (Map) child.getValue();
                            array_gm.add(new classMesaj(
                                    String.valueOf(map.get("date")),
                                    (String) map.get("mesaj"),
                                    (String) map.get("tur"),
                                    (String) map.get("name")));
                        }
                        // Reversing the ascending order puts the newest message at the top of the
                        // list.
                        Collections.reverse(array_gm);
                        // ReportAdapter shows only the message text, without sender name or type
                        // formatting.
                        ReportAdapter adapter = new ReportAdapter(array_gm);
                        listView_gm.setAdapter(adapter);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
    }

    /*User mesajlarını çeker*/
    private void userMesajiCek() {
        // Same rebuild as gmMesajiCek, applied to the sub-room's own messages; ReportAdapter2
        // formats them by their tur value.
        userListener = myRef.child(chatID).child("special").child(specialchatID).child("userMessage").orderByChild("date")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        array_user.clear();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {//mesajları tek tek arıyor
                            Map map = (Map) child.getValue();
                            array_user.add(new classMesaj(
                                    String.valueOf(map.get("date")),
                                    (String) map.get("mesaj"),
                                    (String) map.get("tur"),
                                    (String) map.get("name")));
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

    /*Dm yaziyor ifadesi var mı yok mu a bir bakalım*/
    private void gmYaziyor() {
        // Listens to the whole chat/<chatID> node, so any write under the room fires this,
        // including every message and flag in this sub-room; only the dmWriting Boolean is read.
        gmTypingListener = myRef.child(chatID)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        Map dmAdminYaziyor = (Map) dataSnapshot.getValue();
                        Boolean yazıyor = (Boolean) dmAdminYaziyor.get("dmWriting");
                        // Unboxing the Boolean; when it is true the gm typing line is filled, and
                        // for any other value it is emptied.
                        if (yazıyor == true) {
                            yaziyorGm.setText("Dream Master...");
                        } else {
                            yaziyorGm.setText("");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /*Userlardan yaziyor ifadesi var mı yok mu vere bi bakalım*/
    private void userYaziyor() {
        // The query returns only onay entries whose yaziyor equals true, so the client only
        // receives users who are currently flagged.
        typingListener = myRef.child(chatID)
                .child("special")
                .child(specialchatID)
                .child("onay")
                .orderByChild("yaziyor").equalTo(true)//yaziyor alanı true olanları tara
                .addValueEventListener(new ValueEventListener() {//event ilk çalıştığında da işle
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Emptied first so that when no other user is flagged, the line stays
                        // blank.
                        yaziyorUser.setText("");
                        StringBuilder sb = new StringBuilder();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {//userleri tek tek arıyor
                            Map singleUser = (Map) child.getValue();
                            if (!((String) singleUser.get("uid")).equals(uid)) {//kendisi değilse
                                // Each name is added after a ", " prefix and the first prefix is
                                // removed later. For example, Ann and Bo give ", Ann, Bo", then
                                // "Ann, Bo", which is shown as "Ann, Bo...".
                                sb.append(", ");
                                sb.append((String) singleUser.get("username"));
                            }
                        }
                        if (sb.length() != 0) {//içeriği boş değilse
                            sb.delete(0, 2);//baştaki virgülü sil
                            yaziyorUser.setText(sb.append("...").toString());
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /*User için textbox açık mı, kapalı mı ya da user banlamış mı ona bir bakalım*/
    private void userYazmaIzni() {
        // Listens to this user's own onay entry, so bans and permission changes made from other
        // screens take effect here as soon as they are written.
        permissionListener = myRef.child(chatID).child("special").child(specialchatID).child("onay").child(uid)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        Map userMap = (Map) dataSnapshot.getValue();
                        Boolean banned = (Boolean) userMap.get("banned");
                        // A banned user has their typing flag cleared and the screen is closed;
                        // finish writes the same flag again.
                        if (banned == true) {
                            myRef.child(chatID)
                                    .child("special").child(specialchatID)
                                    .child("onay")
                                    .child(uid)
                                    .child("yaziyor")
                                    .setValue(false);
                            finish();//odadan çık
                        } else {
                            // The input stays visible in both cases. When writing is not allowed,
                            // the button and field are disabled, the icon switches to the block
                            // image, and the typing flag is cleared.
                            Boolean yazmaIzni = (Boolean) userMap.get("yazmaizni");
                            if (yazmaIzni == true) {
                                btn_message.setVisibility(View.VISIBLE);
                                et_message.setVisibility(View.VISIBLE);
                                btn_message.setEnabled(true);
                                btn_message.setImageResource(R.drawable.button_click_effect);
                                et_message.setEnabled(true);
                            } else if (yazmaIzni == false) {
                                btn_message.setVisibility(View.VISIBLE);
                                et_message.setVisibility(View.VISIBLE);
                                btn_message.setEnabled(false);
                                btn_message.setImageResource(R.drawable.ic_block_42dp);
                                et_message.setEnabled(false);
                                myRef.child(chatID)
                                        .child("special").child(specialchatID)
                                        .child("onay")
                                        .child(uid)
                                        .child("yaziyor")
                                        .setValue(false);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /*Oda sahibi için ArcMenü göster*/
    private void roomDmKontrol() {
        // A single read, so menu visibility is decided once when the screen opens and is not
        // updated afterwards.
        myRef.child(chatID).child("special").child(specialchatID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        Map special = (Map) dataSnapshot.getValue();
                        if (((String) special.get("uid")).equals(uid)) {//eğer DM ise
                            menu.show();//menü göster
                        } else {
                            menu.hide();
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /*Yazıyor tagini kaldır*/
    @Override
    protected void onStop() {
        super.onStop();
        // Clears this user's typing flag every time the screen leaves view, whether it is being
        // closed or covered by one of the menu's screens.
        myRef.child(chatID)
                .child("special").child(specialchatID)
                .child("onay")
                .child(uid)
                .child("yaziyor")
                .setValue(false);
    }

    @Override
    protected void onDestroy() {
        // The listeners and the typing timers end with the screen; onStop has already cleared
        // this user's typing flag.
        super.onDestroy();
        // Each path and query here repeats the one used to attach that listener, so each listener
        // is removed from the same query it was added to.
        myRef.child(chatID).child("gmMessage").orderByChild("date").removeEventListener(gmListener);
        myRef.child(chatID).child("special").child(specialchatID).child("userMessage").orderByChild("date").removeEventListener(userListener);
        myRef.child(chatID).removeEventListener(gmTypingListener);
        myRef.child(chatID).child("special").child(specialchatID).child("onay").orderByChild("yaziyor").equalTo(true).removeEventListener(typingListener);
        myRef.child(chatID).child("special").child(specialchatID).child("onay").child(uid).removeEventListener(permissionListener);
        // Cancelling the timers stops them from writing typing flags after the screen is gone.
        sayac.cancel();
        sayacClear.cancel();
    }

    @Override
    public void finish() {
        // Back navigation and the ban path both end here; the flag is cleared, and the slide
        // animation runs in the opposite direction to the one used when opening the menu's
        // screens.
        super.finish();
        myRef.child(chatID)
                .child("special").child(specialchatID)
                .child("onay")
                .child(uid)
                .child("yaziyor")
                .setValue(false);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /*ReportAdapter2*/
    private class ReportAdapter2 extends RecyclerView.Adapter<ReportHolder2> {
        private List<classMesaj> mReports;

        ReportAdapter2(List<classMesaj> reports) {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_room_message, parent, false);
            return new ReportHolder2(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder2 holder, int position) {
            classMesaj model = mReports.get(position);
            // Example: tur "mesaj", name "Ann", text "hi" gives "Ann:   hi" in white; tur "uyari"
            // gives "Ann hi" in the light tint.
            switch (model.getTur()) {
                case "mesaj":
                    holder.messages.setText(model.getName() + ":   " + model.getMesaj());
                    holder.messages.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case "uyari":
                    holder.messages.setText(model.getName() + " " + model.getMesaj());
                    holder.messages.setTextColor(Color.parseColor("#ccffff"));
                    break;
                // For any other tur only the message text is shown, in white.
                default:
                    holder.messages.setText(model.getMesaj());
                    holder.messages.setTextColor(Color.parseColor("#ffffff"));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }

    /*ReportHolder2*/
    private class ReportHolder2 extends RecyclerView.ViewHolder {
        /**
         * The single text view in the list_room_message row layout.
         */
        TextView messages;

        ReportHolder2(View itemView) {
            super(itemView);
            messages = itemView.findViewById(R.id.room_messageID);
        }
    }

    /*ReportAdapter*/
    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {
        private List<classMesaj> mReports;

        ReportAdapter(List<classMesaj> reports) {
            mReports = reports;
        }

        @NonNull
        @Override
        public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_room_message, parent, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportHolder holder, int position) {
            classMesaj model = mReports.get(position);
            holder.messages.setText(model.getMesaj());
        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }

    /*ReportHolder*/
    private class ReportHolder extends RecyclerView.ViewHolder {
        TextView messages;

        ReportHolder(View itemView) {
            super(itemView);
            messages = itemView.findViewById(R.id.room_messageID);
        }
    }

}
