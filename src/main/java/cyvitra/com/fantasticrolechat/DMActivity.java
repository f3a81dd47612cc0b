/*
 * Sets up a room. The screen waits for a signed-in user, loads that user's username once from
 * users/<uid>, and on the create button passes the username and an optional password to
 * DmListStoryActivity. The auth listener is attached in onStart and detached in onStop, so each
 * time the screen becomes visible with a user present, the username is fetched again. A switch
 * enables or clears the password field, and the bottom bar opens the other main screens. Back goes
 * to the device home screen.
 */
package cyvitra.com.fantasticrolechat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class DMActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * "-" means the username has not loaded yet; the create button checks for exactly this value.
     */
    String uid = "", username = "-";
    EditText pass_et;
    SwitchCompat pass_switch;
    Button btn_creatroom;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dm);

        mAuth = FirebaseAuth.getInstance();

        pass_et = (EditText) findViewById(R.id.et_passwordID);
        pass_switch = (SwitchCompat) findViewById(R.id.et_switchID);
        pass_switch.setOnCheckedChangeListener(this);
        btn_creatroom = (Button) findViewById(R.id.btn_createroomID);

        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                // Signed out: the login screen is opened, and this activity is not finished.
                if (firebaseAuth.getCurrentUser() == null) {
                    Intent intent = new Intent(DMActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Signed in: the username is fetched once, and until the read returns it stays
                    // "-".
                    uid = mAuth.getCurrentUser().getUid();
                    FirebaseDatabase.getInstance().getReference("users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            Map<String, Object> mapAl = (Map<String, Object>) dataSnapshot.getValue();
                            // Expects users/<uid> to exist as a map holding a username string.
                            username = (String) mapAl.get("username");
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }
        };

        btn_creatroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the tap comes before the username read returns, the user is asked to try
                // again instead of "-" being passed on.
                if (username.equals("-")) {
                    Toast.makeText(DMActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(DMActivity.this, DmListStoryActivity.class);
                    intent.putExtra("username", username);
                    // Trimmed, so "  abc " is sent as "abc". After the switch is turned off the
                    // field is empty, so an empty string is sent.
                    intent.putExtra("password", pass_et.getText().toString().trim());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

            }
        });

        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNavView_Bar);
        // Index 2 marks this screen's item as checked when the bar first appears.
        bottomNavigationView.getMenu().getItem(2).setChecked(true);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.ic_local:
                                Intent intent = new Intent(DMActivity.this, MainActivity.class);
                                // CLEAR_TOP brings an existing instance of the target activity
                                // forward and closes any activities above it in the task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                            case R.id.ic_groupadd:
                                intent = new Intent(DMActivity.this, CommunityActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                            case R.id.ic_home:
                                intent = new Intent(DMActivity.this, HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                            case R.id.ic_person:
                                intent = new Intent(DMActivity.this, ProfileActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                        }
                        // Returning false tells the bar not to show the tapped item as selected.
                        return false;
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Adding the listener also calls it once with the current auth state, which starts the
        // username read.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detached while the screen is hidden, so no login redirect or username read happens in
        // the background.
        mAuth.removeAuthStateListener(mAuthListener);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // b is the switch's new checked state.
        if (b) {
            pass_et.setHint("Password");
            pass_et.setEnabled(true);
        } else {
            pass_et.setHint("No Password");
            // Clearing the text when the switch goes off keeps any typed password from reaching
            // the next screen.
            pass_et.setText("");
            pass_et.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the launcher instead of closing this activity; setFlags replaces any flags
        // with CLEAR_TOP.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
