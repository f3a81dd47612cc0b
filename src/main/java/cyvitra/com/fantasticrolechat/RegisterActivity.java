/*
 * Signs up a new account from a username, email, password and a country picked from a flag
 * spinner, and sends already signed-in users straight to DMActivity. setKayitol runs its checks in
 * a fixed order. First comes a local character check on the username, then a database lookup for
 * an existing user with the same username, then length limits. After that it creates the Firebase
 * Auth account, and only when the users/<uid> profile write succeeds does it open DMActivity. The
 * llyeni form and the PB progress bar are swapped while a request is pending and swapped back on
 * each failure path.
 */
package cyvitra.com.fantasticrolechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.libizo.CustomEditText;

public class RegisterActivity extends AppCompatActivity {
    private FirebaseAuth auth;
    Button kayitol;
    RelativeLayout relativeLayout;
    LinearLayout llyeni;
    private ProgressBar PB;
    private DatabaseReference myRef;
    CustomEditText username, email, sifre;
    private FirebaseDatabase mFirebaseDatabase;
    /**
     * Stays empty until the spinner reports a selection, and is written into the new profile as it
     * is.
     */
    String country="";
    /**
     * Parallel to imageFlag: both arrays have 14 entries and the spinner position indexes both, so
     * entries must be added or reordered in both. For example, position 1 gives the turkey flag
     * and the country "turkey".
     */
    String imageText[] = {"usa","turkey","brazil","india","china","france","germany","indonesia","italy","japan","malaysia","netherlands","russian","vietnam"};

    int imageFlag[] = {R.drawable.flag_usa_48,R.drawable.flag_turkey_48,R.drawable.flag_brazil_48,R.drawable.flag_india_48,R.drawable.flag_china_48,
            R.drawable.flag_france_48,R.drawable.flag_germany_48,R.drawable.flag_indonesia_48,R.drawable.flag_italy_48,R.drawable.flag_japan_48,R.drawable.flag_malaysia_48
            ,R.drawable.flag_netherlands_48,R.drawable.flag_russian_48,R.drawable.flag_vietnam_48};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Spinner spinner = (Spinner) findViewById(R.id.spinnerFlags2);
        CommunitySpinnerAdapter adapter = new CommunitySpinnerAdapter(RegisterActivity.this, imageFlag, imageText);

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int i,
                                       long id) {
                country=imageText[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        llyeni = findViewById(R.id.LLyeniID);
        llyeni.setVisibility(View.VISIBLE);
        PB = findViewById(R.id.loading_spinner);
        PB.setVisibility(View.GONE);

        auth = FirebaseAuth.getInstance();

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference();

        // A signed-in user is forwarded to DMActivity, but onCreate still continues and wires up
        // the form below.
        if (auth.getCurrentUser() != null) {
            Intent intent = new Intent(RegisterActivity.this, DMActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
        username = findViewById(R.id.u_usernameID);
        email = findViewById(R.id.u_emailID);
        sifre = findViewById(R.id.u_password);
        kayitol = findViewById(R.id.buttonSignup);
        llyeni = findViewById(R.id.LLyeniID);
        llyeni.setVisibility(View.VISIBLE);
        PB = findViewById(R.id.loading_spinner);
        PB.setVisibility(View.GONE);

        relativeLayout=findViewById(R.id.registerrelativeID);

        // Tapping the background of the screen dismisses the soft keyboard.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyboard();
            }
        });

        sifre.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either a hardware Enter key or the keyboard's Done action submits the form;
                // returning false leaves the event to the editor's default handling as well.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    setKayitol();
                }
                return false;
            }
        });

        kayitol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKayitol();

            }
        });
    }

    private void setKayitol() {
        String mail = email.getText().toString().trim();
        String sifre1 = sifre.getText().toString().trim();
        // Lowercased before both the character check and the uniqueness query, so "Alice" and
        // "alice" count as the same name.
        String username1 = username.getText().toString().trim().toLowerCase();
        // Only catches what is thrown while building and attaching the query; the callbacks run
        // later, outside this block.
        try {
        // Allows Latin letters, digits, dot, underscore and the Cyrillic ranges а-я and А-Я. The
        // pattern ends in *, so an empty name passes here and is rejected later by the length
        // check instead.
        if (!username1.matches("[a-zA-Z0-9._а-яА-Я]*")) {
            Toast.makeText(RegisterActivity.this, "Username Contains Special Characters", Toast.LENGTH_LONG).show();
            username.setText("");
        } else {
            // One-time lookup of any users child whose username equals the lowercased name; a
            // single match is enough to block sign-up.
            myRef.child("users").orderByChild("username").equalTo(username1).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        Toast.makeText(RegisterActivity.this, "Username Already Received", Toast.LENGTH_LONG).show();
                    } else {

                        // Accepted lengths after trimming are 6-25 characters for the password,
                        // 7-50 for the email and 4-25 for the username. For example, a 5-character
                        // password fails sifre1.length() > 5. These limits are checked only after
                        // the uniqueness lookup has answered.
                        if (sifre1.length() > 5 && sifre1.length() < 26 && mail.length() > 6 && mail.length() < 51&&username1.length() > 3 && username1.length() < 26){
                            // Swaps the form for the progress bar while the Auth request is
                            // pending.
                            llyeni.setVisibility(View.GONE);
                            PB.setVisibility(View.VISIBLE);
                            auth.createUserWithEmailAndPassword(mail, sifre1).addOnCompleteListener(RegisterActivity.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    // On failure the form comes back; the failure listener
                                    // attached below also runs for the same failed task and
                                    // restores the same views.
                                    if (!task.isSuccessful()) {
                                        Toast.makeText(RegisterActivity.this, "Authentication Failed", Toast.LENGTH_LONG).show();
                                        llyeni.setVisibility(View.VISIBLE);
                                        PB.setVisibility(View.GONE);
                                    } else {


                                        // After a successful createUserWithEmailAndPassword the
                                        // new user is signed in, so getCurrentUser() gives the new
                                        // account's uid, which is stored in the profile and also
                                        // used as its key under users.
                                        classUser classUser = new classUser(username1,country, mail, FirebaseAuth.getInstance().getCurrentUser().getUid());


                                        FirebaseDatabase.getInstance().getReference()
                                                .child("users")
                                                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                .setValue(classUser).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                // DMActivity opens only after the profile write
                                                // succeeds; if the write fails, the Auth account
                                                // exists but the screen stays here with the form
                                                // restored.
                                                if (task.isSuccessful()) {
                                                    Intent intent = new Intent(RegisterActivity.this, DMActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                    PB.setVisibility(View.GONE);

                                                } else {
                                                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                                                    PB.setVisibility(View.GONE);
                                                    llyeni.setVisibility(View.VISIBLE);

                                                }
                                            }
                                        });


                                    }
                                }
                            })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {

                                            PB.setVisibility(View.GONE);
                                            llyeni.setVisibility(View.VISIBLE);
                                            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } else {
                            // Shown when any of the length limits fails.
                            Toast.makeText(RegisterActivity.this, "Fill All Fields", Toast.LENGTH_LONG).show();
                        }

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeKeyboard()
    {
        // Does nothing when no view has focus, since there is then no window token to hide the
        // keyboard from.
        View view = this.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
