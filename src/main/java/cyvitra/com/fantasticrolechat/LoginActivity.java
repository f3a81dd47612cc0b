/*
 * Signs a user in with e-mail and password through FirebaseAuth and sends them to DMActivity, or
 * sends them to RegisterActivity to sign up. onCreate first checks for an existing session, then
 * wires the two buttons. setGiris runs the asynchronous sign-in and either navigates or shows a
 * toast when the task completes.
 */
package cyvitra.com.fantasticrolechat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.libizo.CustomEditText;

/**
 * Sign-in screen and launcher: e-mail and password, then DMActivity; a button opens
 * RegisterActivity.
 */
public class LoginActivity extends AppCompatActivity {
    private FirebaseAuth auth;
    Button giris, kayitol;
    CustomEditText email, sifre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        auth = FirebaseAuth.getInstance();

        // An already signed-in user is sent on to DMActivity, as RegisterActivity does.
        if (auth.getCurrentUser() != null) {
            Intent intent = new Intent(LoginActivity.this, DMActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        email = findViewById(R.id.u_emailID);
        sifre = findViewById(R.id.u_password);
        giris = findViewById(R.id.buttonLogin);
        kayitol = findViewById(R.id.buttonRegister);

        giris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGiris();
            }
        });

        kayitol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Both fields are trimmed before use, so surrounding spaces in the e-mail or password are
     * ignored.
     */
    private void setGiris() {
        String mail = email.getText().toString().trim();
        String sifre1 = sifre.getText().toString().trim();
        // Passing the activity scopes the completion listener to it, so the callback is dropped if
        // the activity stops first.
        auth.signInWithEmailAndPassword(mail, sifre1).addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // Any failure gives the same toast, whatever its cause (wrong password, unknown
                // account or network).
                if (!task.isSuccessful()) {
                    Toast.makeText(LoginActivity.this, "Authentication Failed", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(LoginActivity.this, DMActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }
}
