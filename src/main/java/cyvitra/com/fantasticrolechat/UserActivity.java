/*
 * Shows the details of one room passed in as a classHome and lets the user join it. Tapping join
 * queries chat/<room key>/onay for an entry whose uid is the signed-in user. A match opens
 * UserChatActivity; otherwise the room password decides between going straight to
 * UserCharacterListActivity and asking for the password in a dialog first. The item and uid fields
 * are set in onCreate and read by the later click handlers.
 */
package cyvitra.com.fantasticrolechat;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.libizo.CustomEditText;

public class UserActivity extends AppCompatActivity {

    // DATABASE
    private FirebaseAuth auth;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;

    // XMLDEKILERI ASSIGN ETTIGIMIZ DEĞİSKENLER
    Button btn_join, btn_back;
    TextView tv_title, tv_universe, tv_date, tv_classes, tv_characters, tv_story;

    /**
     * The room that is shown and joined. Its getKayitUid value is the key under "chat" for the
     * membership lookup and is passed on as chatID.
     */
    classHome item;

    String uid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.user_activity);

        // Expects a classHome Parcelable under "data"; the setText calls below need it to be
        // non-null.
        item=getIntent().getParcelableExtra("data");


        // KLAVYEYE BASINCA KLAVYE ACILSIN KALSIN ICIN
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


        // KURULAR
        // FIREBASE WRITE/READ KURULUŞLARI
        auth = FirebaseAuth.getInstance();
        // Requires a signed-in user; getCurrentUser returns null otherwise and this line throws.
        uid = auth.getCurrentUser().getUid();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference("chat");



        // XML ASSIGN ETTIĞIMİZ KOMPONENTLER
        btn_back = (Button) findViewById(R.id.userBackID);
        btn_join = (Button) findViewById(R.id.userJoinID);

        tv_title = (TextView) findViewById(R.id.userTitleID);
        tv_universe = (TextView) findViewById(R.id.userUniverseID);
        tv_date = (TextView) findViewById(R.id.userDateID);
        tv_classes = (TextView) findViewById(R.id.userClassesID);
        tv_characters = (TextView) findViewById(R.id.userCharactersID);
        tv_story = (TextView) findViewById(R.id.userStoryID);

        tv_title.setText(item.getRoomTitle());
        tv_universe.setText(item.getUniverse());
        tv_date.setText(item.getStoryDate());
        tv_classes.setText(item.getClasses());
        tv_characters.setText(item.getCharacters());
        tv_story.setText(item.getStory());


        // BACK BUTONUNA BASINCA
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                finish();


            }
        });

        // JOIN BUTONUNA BASINCA
        btn_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                // Disables join for 1250 ms so rapid taps do not start several queries and screen
                // transitions. The 1000 ms tick interval has no effect, since onTick is empty.
                btn_join.setEnabled(false);
                new CountDownTimer(1250, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }
                    public void onFinish() {
                        btn_join.setEnabled(true);
                    }
                }.start();

                // Single read filtered to onay children whose uid child equals the current user,
                // so dataSnapshot exists only when this user already has an entry in the room.
                myRef.child(item.getKayitUid()).child("onay").orderByChild("uid").equalTo(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        if (dataSnapshot.exists()) {

                            //ZATEN ICERDEYSE CHAT EKRANINA GIT
                            Intent intent = new Intent(UserActivity.this, UserChatActivity.class);
                            // kayit is passed as false on this path, where the user already has an
                            // onay entry for the room.
                            intent.putExtra("kayit",false);
                            intent.putExtra("chatID", item.getKayitUid());
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        } else {

                            // A room whose password equals this fixed literal skips the password
                            // prompt; any other value opens the dialog.
                            if (item.getRoomPass().equals("fantasticrole")) {


                                //YUKLENDIYSE CHARACTER EKRANINA
                                Intent intent = new Intent(UserActivity.this, UserCharacterListActivity.class);
                                intent.putExtra("chatID", item.getKayitUid());
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            } else {


                                // DIALOG SETTING
                                AlertDialog.Builder mBuilder = new AlertDialog.Builder(UserActivity.this);
                                // The parent is null because the dialog supplies the container
                                // when setView attaches the layout.
                                View mView = getLayoutInflater().inflate(R.layout.password_tab_layout, null);
                                final CustomEditText et_password = (CustomEditText) mView.findViewById(R.id.et_custom_passID);
                                final Button btn_cancel = (Button) mView.findViewById(R.id.btn_et_cancelID);
                                final Button btn_ok = (Button) mView.findViewById(R.id.btn_et_okID);
                                mBuilder.setView(mView);
                                final AlertDialog dialogDetay = mBuilder.create();
                                dialogDetay.show();


                                // OK-SONRAKİ ADIM İCİN BUTONUNA BASINCAK KARAKTER SAYFASINA YONLENDİR
                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View clickedView) {

                                        // The input is trimmed before the comparison, so
                                        // surrounding spaces are ignored, while the stored
                                        // password is compared as it is and the match is
                                        // case-sensitive.
                                        if ((et_password.getText().toString().trim()).equals(item.getRoomPass())) {

                                            //ONAY ICIN
                                            dialogDetay.dismiss();

                                            //YUKLENDIYSE CHARACTER EKRANINA
                                            Intent intent = new Intent(UserActivity.this, UserCharacterListActivity.class);
                                            intent.putExtra("chatID", item.getKayitUid());
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


                                        } else {
                                            // Blank input leaves the dialog open with no message.
                                            // A non-empty wrong entry closes the dialog, clears
                                            // the field and shows the toast, so the user must tap
                                            // join again to retry.
                                            if (!((et_password.getText().toString().trim())).equals("")) {
                                                dialogDetay.dismiss();
                                                et_password.setText("");
                                                Toast.makeText(UserActivity.this, "Wrong Password", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });

                                // CANCEL-GERİ DÖN BUTONUNA BASINCAK PASSWORD EKRANINI KAPAT
                                btn_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View clickView) {
                                        // Only closes the dialog; the user stays on this screen.
                                        dialogDetay.dismiss();

                                    }
                                });

                            }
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
    public void finish() {
        // Every close, whether from the back button or btn_back, plays the reverse slide of the
        // one used when screens open from here.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


}
