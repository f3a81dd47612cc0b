/*
 * Robolectric tests for sign-in: LoginActivity with wrong and right passwords and its register
 * button, and DMActivity sending a signed-out user to LoginActivity. nextScreen gives the simple
 * name of the screen an activity started, or null when none.
 */
package cyvitra.com.fantasticrolechat;

import static cyvitra.com.fantasticrolechat.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher signs a user in; DMActivity sends a signed-out user back to it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void signInOpensDmAndRegisterButtonOpensSignUp() {
        // The account is created and then signed out, so the launcher starts with no user.
        account("launcheruser");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = start(LoginActivity.class);
        // With no user signed in, the launcher stays put.
        assertNull(nextScreen(login));

        ((EditText) login.findViewById(R.id.u_emailID)).setText("launcheruser@mail.com");
        ((EditText) login.findViewById(R.id.u_password)).setText("wrong12");
        login.findViewById(R.id.buttonLogin).performClick();
        idle();
        // A wrong password only shows "Authentication Failed", and no screen opens.
        assertEquals("Authentication Failed", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(login));

        ((EditText) login.findViewById(R.id.u_password)).setText("secret1");
        login.findViewById(R.id.buttonLogin).performClick();
        idle();
        assertEquals("DMActivity", nextScreen(login));

        // Register opens RegisterActivity, even while a user is signed in.
        login.findViewById(R.id.buttonRegister).performClick();
        assertEquals("RegisterActivity", nextScreen(login));
        // Signed in, the launcher goes straight on.
        assertEquals("DMActivity", nextScreen(start(LoginActivity.class)));
    }

    @Test
    public void signedOutDmScreenSendsToLogin() {
        FirebaseAuth.getInstance().signOut();
        // DMActivity started with no user signed in hands off to LoginActivity.
        assertEquals("LoginActivity", nextScreen(start(DMActivity.class)));
    }
}
