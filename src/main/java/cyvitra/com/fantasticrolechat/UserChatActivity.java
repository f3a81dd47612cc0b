/*
 * Shows one chat room, chat/<chatID>, to the signed-in Firebase user. Two RecyclerViews mirror the
 * room's "gmMessage" and "userMessage" lists, and the user posts into "userMessage". onCreate
 * reads the intent extras, then either writes a new member record under onay/<uid> (kayit true) or
 * reads cName from the existing record. It also attaches value listeners for messages, typing
 * flags and the user's banned and yazmaizni flags. A user's typing state lives in
 * onay/<uid>/yaziyor; onDestroy detaches all five listeners, and onStop and finish reset the
 * user's own flag.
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

public class UserChatActivity extends AppCompatActivity {


    /**
     * Key of the room under the "chat" node; every database path in this activity starts with it.
     */
    String chatID="";
    /**
     * Taken from the extras; when true, kullaniciKayit writes a new member record instead of
     * reading an existing one.
     */
    Boolean kayit=false;
    /**
     * "-" means the display name is not known yet; the send button ignores input while it holds,
     * and it is replaced once kullaniciKayit sets the name.
     */
    String cName ="-";
    /**
     * Read only on the kayit path; true builds a record from the "username" extra alone instead of
     * the Parcelable character.
     */
    Boolean skip=false;
    String uid="";


    /**
     * Both lists are cleared and rebuilt on every snapshot and hold messages newest-first.
     */
    ArrayList<classMesaj> array_gm;
    ArrayList<classMesaj> array_user;

    private FirebaseAuth auth;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;

    /**
     * Kept as a field because kullaniciKayit reads "skip" and "username" from it after onCreate.
     */
    Bundle extras;
    /**
     * Set only on the kayit-and-not-skip path; the completion callback there reads the name from
     * it again.
     */
    classCharacter item;


    RecyclerView listView_gm;
    RecyclerView listView_user;


    CustomEditText et_message;
    ImageButton btn_message;


    TextView yaziyorUser;
    TextView yaziyorGm;


    /**
     * Fires once, 2000 ms after its last restart, to clear this user's own typing flag.
     */
    CountDownTimer sayac;  //2sn
    /**
     * Fires once, 45 s after the last edit, to clear every member's typing flag and the GM's
     * dmWriting.
     */
    CountDownTimer sayacClear;  //45sn
    /**
     * References are kept so onDestroy can detach each listener from the same path or query it was
     * attached to.
     */
    ValueEventListener yazmaIzniListener, gmMesajListener, userMesajListener, gmYaziyorListener, userYaziyorListener;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.user_chat_activity);

        extras = getIntent().getExtras();
        // No default is given, so the extras must carry "chatID"; all reads and writes below
        // depend on it.
        chatID = extras.getString("chatID");
        kayit = extras.getBoolean("kayit");

        auth=FirebaseAuth.getInstance();
        // A signed-in user is required here; the uid keys this user's record under onay.
        uid=auth.getCurrentUser().getUid();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        // The reference points at the root "chat" node, and each use narrows it with
        // child(chatID).
        myRef = mFirebaseDatabase.getReference("chat");


        array_gm= new ArrayList<>();
        array_user= new ArrayList<>();
        listView_gm=findViewById(R.id.u_recyclergmID);
        listView_user=findViewById(R.id.u_recycleruserID);
        listView_gm.setLayoutManager(new LinearLayoutManager(this));
        listView_user.setLayoutManager(new LinearLayoutManager(this));
        et_message=findViewById(R.id.u_messageID);
        btn_message=findViewById(R.id.u_imagebuttonID);
        yaziyorUser=findViewById(R.id.yaziyor_tv_userID);
        yaziyorGm=findViewById(R.id.yaziyor_tv_gmID);



        // Each call only starts asynchronous database work, so results arrive later on the main
        // thread through callbacks. On the non-kayit path, cName therefore stays "-" until the
        // single read completes.
        kullaniciKayit();
        gmMesajiCek();
        userMesajiCek();
        gmYaziyor();
        userYaziyor();
        userYazmaIzni();

        // onTick is empty; only onFinish matters. Because the text watcher cancels and restarts
        // the timer on each edit, the flag clears 2 s after the last keystroke rather than 2 s
        // after the first.
        sayac= new CountDownTimer(2000, 1000) {   // yazıyor kapatma
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                myRef.child(chatID).child("onay").child(uid).child("yaziyor").setValue(false);

            }
        };

        sayacClear= new CountDownTimer(45000, 1000) {   // mesajlasan kişileri 45 sn sonra temizlemek için
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                // This is a one-time read of all member records, so a member who joins later is
                // not covered until the next expiry.
                myRef.child(chatID).child("onay").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                           Map map=(Map)snapshot.getValue();
                            // This relies on each onay record storing its own "uid" field, which
                            // both registration branches write. dmWriting is rewritten with the
                            // same value on every pass of the loop.
                            myRef.child(chatID).child("onay").child((String) map.get("uid")).child("yaziyor").setValue(false); //userlar
                            myRef.child(chatID).child("dmWriting").setValue(false);  //gm
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) { }
                });

            }
        };






                /***********************   SEND MESSAGE AND TYPING STATUS   ********************************/


        btn_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is trimmed first, then newlines and triple spaces become " - ". For
                // example, "  hi\nthere " becomes "hi - there", and "a   b" becomes "a - b".
                String et=et_message.getText().toString().trim().replace("\n"," - ").replace("   "," - ");
                // If the text is blank or the name is still unknown, nothing is sent and the typed
                // text stays in the field.
                if(!et.equals("") && !cName.equals("-")){

                // ServerValue.TIMESTAMP is replaced with the server's clock on write. push() gives
                // each message a new key, so concurrent senders never overwrite each other.
                classMesaj2 cm = new classMesaj2(ServerValue.TIMESTAMP,et,"mesaj", cName);
                myRef.child(chatID).child("userMessage").push().setValue(cm);
                et_message.setText("");
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_message.getWindowToken(), 0);}

            }
        });


        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // beforeTextChanged runs before the edit is applied, so it sees the old text.
                // Typing into an empty field writes false on the first character, and true from
                // the next edit on. A non-empty text also restarts both timers.
                String et=et_message.getText().toString().trim();
                if(et.equals(""))
                     myRef.child(chatID).child("onay").child(uid).child("yaziyor").setValue(false);
                else{
                    myRef.child(chatID).child("onay").child(uid).child("yaziyor").setValue(true);
                    sayac.cancel();
                    sayac.start();
                    sayacClear.cancel();
                    sayacClear.start();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // onTextChanged sees the edited text, so emptying the field, including the
                // setText("") after sending, writes false at once instead of waiting for the 2 s
                // timer.
                String et=et_message.getText().toString().trim();
                if(et.equals(""))
                    myRef.child(chatID).child("onay").child(uid).child("yaziyor").setValue(false);

            } @Override
            public void afterTextChanged(Editable s) {} });





          /***********************   ARC MENU   ********************************/


      final ArcMenu arcMenu = (ArcMenu) findViewById(R.id.arcMenuID);
        arcMenu.attachToRecyclerView(listView_user);



        arcMenu.showTooltip(true);
        arcMenu.setToolTipBackColor(getResources().getColor(R.color.colorGrey));
        arcMenu.setToolTipTextSize(16);
        arcMenu.setToolTipCorner(20f);
        arcMenu.setToolTipPadding(8f);
        arcMenu.setToolTipTextColor(Color.BLACK);
        arcMenu.setAnim(300, 300, ArcMenu.ANIM_MIDDLE_TO_RIGHT, ArcMenu.ANIM_MIDDLE_TO_RIGHT, ArcMenu.ANIM_INTERPOLATOR_ACCELERATE_DECLERATE, ArcMenu.ANIM_INTERPOLATOR_ACCELERATE_DECLERATE);


        // itemDrawables and STR are parallel arrays: index i gives both the icon and the tooltip,
        // so both arrays must have at least as many entries as the loop runs.
        final int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++) {
            FloatingActionButton item = new FloatingActionButton(UserChatActivity.this);
            item.setSize(FloatingActionButton.SIZE_LARGE); // FloatingActionButton.SIZE_MINI or FloatingActionButton.SIZE_NORMAL;
            item.setIcon(itemDrawables[i]);
            item.setBackgroundColor(getResources().getColor(R.color.transparentPurple));

            arcMenu.setChildSize(item.getIntrinsicHeight());
            // The index is copied into a final local so each click listener keeps its own value: 0
            // opens the story, 1 the special list, and any other index opens the settings.
            final int position = i;
            arcMenu.addItem(item, STR[position], new View.OnClickListener() {
                public void onClick(View v) {
                    if (position == 0) {
                        Intent intent = new Intent(UserChatActivity.this, UserStoryActivity.class);
                        intent.putExtra("chatID",chatID);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    } else if (position == 1) {
                        Intent intent = new Intent(UserChatActivity.this, SpecialListActivity.class);
                        intent.putExtra("chatID",chatID);
                        // cName is passed as it is at click time, which can still be "-" if the
                        // name lookup has not finished.
                        intent.putExtra("username",cName);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    } else {
                        Intent intent = new Intent(UserChatActivity.this, UserSettingsActivity.class);
                        intent.putExtra("chatID",chatID);
                        intent.putExtra("username",cName);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                 }

                }
            });
        }

    }

    /**
     * Order matters: each index matches the position branches in the click listener built in
     * onCreate.
     */
    private static final int [] itemDrawables = { R.drawable.storydetail , R.drawable.storycomment  , R.drawable.ayarlar};
    private static final String[] STR = { "Story", "Room", "Traits" };


/***************** USER WRITING PERMISSION   *************************************/

    private void userYazmaIzni() {

        // This listener fires on every change to this user's own record, so a ban or a change in
        // write permission takes effect in the UI immediately.
        yazmaIzniListener = myRef.child(chatID).child("onay").child(uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Map map=(Map)dataSnapshot.getValue();

                // banned is checked first, so a banned user loses the input entirely whatever
                // yazmaizni says. Both fields are cast to Boolean, so the record must contain
                // them.
                if((Boolean)map.get("banned")){
                    btn_message.setEnabled(false);
                    btn_message.setVisibility(View.GONE);
                    et_message.setVisibility(View.GONE);
                    // Resetting yaziyor keeps other members from seeing a user who can no longer
                    // type shown as typing.
                    myRef.child(chatID).child("onay").child(uid).child("yaziyor").setValue(false);}
                else if((Boolean)map.get("yazmaizni")) {
                    btn_message.setVisibility(View.VISIBLE);
                    et_message.setVisibility(View.VISIBLE);
                    btn_message.setEnabled(true);
                    btn_message.setImageResource(R.drawable.button_click_effect);
                    et_message.setEnabled(true);}
                else if(!(Boolean)map.get("yazmaizni")) {
                    btn_message.setVisibility(View.VISIBLE);
                    et_message.setVisibility(View.VISIBLE);
                    btn_message.setEnabled(false);
                    btn_message.setImageResource(R.drawable.ic_block_42dp);
                    et_message.setEnabled(false);
                    myRef.child(chatID).child("onay").child(uid).child("yaziyor").setValue(false);}
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }
        });

    }




   /***************** GENERAL MESSAGES    *************************************/

    private void gmMesajiCek(){
        // orderByChild("date") delivers the children in ascending date order; the reverse below
        // puts the newest first.
        gmMesajListener = myRef.child(chatID).child("gmMessage").orderByChild("date").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                array_gm.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                    Map map=(Map) snapshot.getValue();
                    // String.valueOf turns the numeric server timestamp into text for classMesaj.
                    array_gm.add(new classMesaj(String.valueOf(map.get("date")),(String)(map.get("mesaj")),(String)(map.get("tur")),(String)(map.get("name"))));
                }
                Collections.reverse(array_gm);
                // A new adapter is set on every snapshot, so the whole list is redrawn on each
                // change.
                listView_gm.setAdapter(new ReportAdapter(array_gm));
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }
        });
    }





  /***************** USER MESSAGES   *************************************/

        private void userMesajiCek(){
            // This follows the same pattern as the GM list, but messages are shown through
            // ReportAdapter2, which formats them by type.
            userMesajListener = myRef.child(chatID).child("userMessage").orderByChild("date").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    array_user.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                        Map map=(Map)snapshot.getValue();
                        array_user.add(new classMesaj(String.valueOf(map.get("date")),(String)(map.get("mesaj")),(String)(map.get("tur")),(String)(map.get("name"))));
                    }
                    Collections.reverse(array_user);
                    listView_user.setAdapter(new ReportAdapter2(array_user));
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) { }
            });

        }





 /***************** GM TYPING MESSAGE   *************************************/

    private void gmYaziyor(){
        // This listener sits on the whole room node, so it fires on any change in the room,
        // including every new message, even though only dmWriting is read.
        gmYaziyorListener = myRef.child(chatID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Map map=(Map) dataSnapshot.getValue();
                // The dmWriting field must exist as a Boolean under the room node.
                if((Boolean)map.get("dmWriting")) {
                    yaziyorGm.setText("Dream Master...");}
                else{
                    yaziyorGm.setText("");


                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }


        });
    }



 /***************** USER TYPING MESSAGE   *************************************/

    private void userYaziyor(){
        // The query returns only member records whose yaziyor is true, so each snapshot lists
        // exactly the members currently typing.
        userYaziyorListener = myRef.child(chatID).child("onay").orderByChild("yaziyor").equalTo(true).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // The label is cleared first, so an empty result leaves nothing shown.
                yaziyorUser.setText("");
                StringBuilder stringBuilder=new StringBuilder();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                    Map map=(Map) snapshot.getValue();
                    // The user's own record is skipped, so the label names only other members.
                    if(!((String) map.get("uid")).equals(uid)){
                    stringBuilder.append(", "+ (String) map.get("cName"));}
                }
                if(stringBuilder.length()!=0){
                    // For example, typers A and B build ", A, B"; removing the first two
                    // characters gives "A, B", and the label reads "A, B...".
                    stringBuilder.delete(0,2);
                   yaziyorUser.setText(stringBuilder.append("...").toString());}
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }
        });

}


 /***************** REGISTER NEW USER    *************************************/


    private void kullaniciKayit(){

         if(kayit){

             // The skip path builds the record from the username alone; the other path copies
             // every field of the Parcelable character.
             skip=extras.getBoolean("skip");
             if(skip){

                 cName=extras.getString("username");
                 // The username's first character, uppercased, fills the slot that the other
                 // branch fills from getEmolji, so "username" must be non-empty. The remaining
                 // text and number fields are fixed defaults. The six leading booleans are the
                 // same in both branches.
                 classSaveUser userSave1= new classSaveUser(false,true,false,true,false
                 ,false,uid,cName.substring(0,1).toUpperCase(),cName,"none"
                 ,"none","none","none","none","none"
                 ,"none","25","25","1","1","1"
                 ,"1","1","1","1");

                 // setValue replaces any earlier record under onay/<uid>. The notice is posted
                 // only if the write succeeds.
                 myRef.child(chatID).child("onay").child(uid).setValue(userSave1).addOnCompleteListener(new OnCompleteListener<Void>() {
                     @Override
                     public void onComplete(@NonNull Task<Void> task) {
                         if(task.isSuccessful()){
                             // Type "uyari" makes ReportAdapter2 show the notice as "<name>
                             // registration completed." in the light colour.
                             classMesaj2 cm = new classMesaj2(ServerValue.TIMESTAMP,"registration completed.","uyari", cName);
                             myRef.child(chatID).child("userMessage").push().setValue(cm);
                         }

                 }}); }
             else{
                         // The "data" extra must hold the character Parcelable whenever kayit is
                         // true and skip is false.
                         item = getIntent().getParcelableExtra("data");
                         cName=item.getNameC();
                         classSaveUser userSave= new classSaveUser(false,true,false,true,false
                                 ,false,uid,item.getEmolji(),item.getNameC(),item.getClassC()
                                 ,item.getCharacterC(),item.getDreamC(),item.getNightmareC(),item.getFeatsC(),item.getKnowledgeC()
                                 ,item.getStoryC(),item.getHpC(),item.getStaminaC(),item.getStrC(),item.getIntC(),item.getCharismaC()
                                 ,item.getMemoryC(),item.getReflexesC(),item.getWillC(),item.getConsentrationC());

                         myRef.child(chatID).child("onay").child(uid).setValue(userSave).addOnCompleteListener(new OnCompleteListener<Void>() {
                             @Override
                             public void onComplete(@NonNull Task<Void> task) {
                                 if(task.isSuccessful()){
                                     classMesaj2 cm = new classMesaj2(ServerValue.TIMESTAMP,"registration completed.","uyari", item.getNameC());
                                     myRef.child(chatID).child("userMessage").push().setValue(cm);
                                 }

                             }}); }   }

else{


             // For an existing member, a single read supplies cName. Sending stays blocked until
             // it returns.
             myRef.child(chatID).child("onay").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                 @Override
                 public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                     Map map=(Map)dataSnapshot.getValue();
                          // The existing record must contain a "cName" field; the typing label
                          // reads the same field for other members.
                          cName=(String) map.get("cName");

                 }
                 @Override
                 public void onCancelled(@NonNull DatabaseError databaseError) { }
             });
         }
    }





    @Override
    protected void onStop() {
        super.onStop();
        // This clears the typing flag whenever the screen stops, for example when one of the menu
        // activities opens on top of it.
        myRef.child(chatID).child("onay").child(uid).child("yaziyor").setValue(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each removal rebuilds the same path or query used when attaching, so Firebase matches
        // and detaches the listener that was registered.
        myRef.child(chatID).child("onay").child(uid).removeEventListener(yazmaIzniListener);
        myRef.child(chatID).child("gmMessage").orderByChild("date").removeEventListener(gmMesajListener);
        myRef.child(chatID).child("userMessage").orderByChild("date").removeEventListener(userMesajListener);
        myRef.child(chatID).removeEventListener(gmYaziyorListener);
        myRef.child(chatID).child("onay").orderByChild("yaziyor").equalTo(true).removeEventListener(userYaziyorListener);
    }

    @Override
    public void finish() {
        super.finish();
        // The flag is reset here as well, and the reverse slide mirrors the forward animation the
        // menu items use.
        myRef.child(chatID).child("onay").child(uid).child("yaziyor").setValue(false);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /* *************************** MESSAGE LIST GM **************************************************** */


    private class ReportAdapter extends RecyclerView.Adapter<ReportHolder> {
        /**
         * The adapter holds the activity's list itself, not a copy, and a new adapter replaces it
         * on each snapshot.
         */
        private List<classMesaj> mReports;

        // Provide a suitable constructor (depends on the kind of dataset)
        ReportAdapter(List<classMesaj> reports) {
            mReports = reports;
        }

        // Create new views (invoked by the layout manager)
        @Override
        @NonNull
        public ReportHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_room_message, parent, false);

            ReportHolder holder = new ReportHolder(v);
            return holder;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ReportHolder holder, int position) {

            classMesaj report = mReports.get(position);
            // GM messages show only their text, whatever their type, name or date.
            holder.messages.setText(report.getMesaj());

        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }

    private  class ReportHolder extends RecyclerView.ViewHolder  {
        TextView messages;

        ReportHolder(View itemView) {
            super(itemView);

            messages = itemView.findViewById(R.id.room_messageID);

        }
    }


    /* *************************** MESSAGE LIST USER **************************************************** */


    private class ReportAdapter2 extends RecyclerView.Adapter<ReportHolder2> {
        /**
         * This adapter has the same structure as ReportAdapter but formats each row by its "tur"
         * value.
         */
        private List<classMesaj> mReports;

        // Provide a suitable constructor (depends on the kind of dataset)
        ReportAdapter2(List<classMesaj> reports) {
            mReports = reports;
        }

        // Create new views (invoked by the layout manager)
        @Override
        @NonNull
        public ReportHolder2 onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_room_message, parent, false);

            ReportHolder2 holder = new ReportHolder2(v);
            return holder;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ReportHolder2 holder, int position) {

            classMesaj report = mReports.get(position);
            // "mesaj" shows "<name>:   <text>" in white; "uyari" shows "<name> <text>" in light
            // cyan, as used for the registration notice. Any other type shows the text alone in
            // white.
            switch (report.getTur()){
                case "mesaj":
                    holder.messages.setText(report.getName()+":   "+report.getMesaj());
                    holder.messages.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case "uyari":
                    holder.messages.setText(report.getName()+" "+report.getMesaj());
                    holder.messages.setTextColor(Color.parseColor("#ccffff"));
                    break;
                default:
                    holder.messages.setText(report.getMesaj());
                    holder.messages.setTextColor(Color.parseColor("#ffffff"));

            }
        }

        @Override
        public int getItemCount() {
            return mReports.size();
        }
    }

    private  class ReportHolder2 extends RecyclerView.ViewHolder  {
        TextView messages;

        ReportHolder2(View itemView) {
            super(itemView);

            // Both holders inflate the same row layout, so they share the room_messageID text
            // view.
            messages = itemView.findViewById(R.id.room_messageID);

        }
    }




}
