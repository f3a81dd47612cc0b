/*
 * Robolectric tests for signup and for the bottom bar shared by the five root screens, driven
 * through the Screens helpers. The signup test tries forms that are refused one by one, checking
 * that no user is signed in and no screen is opened, then completes a valid signup and compares
 * the stored users node. The bar test opens every root screen and taps every item on it.
 */
package cyvitra.com.fantasticrolechat;

import static cyvitra.com.fantasticrolechat.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Sign up and the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Fills the three signup fields, clicks the button and lets pending work finish, so each
     * assertion sees the state after that attempt.
     */
    private static void signUp(Activity register, String username, String email, String password) {
        ((EditText) register.findViewById(R.id.u_usernameID)).setText(username);
        ((EditText) register.findViewById(R.id.u_emailID)).setText(email);
        ((EditText) register.findViewById(R.id.u_password)).setText(password);
        register.findViewById(R.id.buttonSignup).performClick();
        idle();
    }

    @Test
    public void signUpRefusesBadFormsThenStoresProfileAndOpensDm() throws Exception {
        // Makes "signuptaken" an existing name, then signs out so signup starts with no current
        // user.
        account("signuptaken");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.buttonRegister).performClick();
        Activity register = follow(login);

        signUp(register, "bad name!", "signupnew@mail.com", "secret1");
        assertEquals("Username Contains Special Characters", ShadowToast.getTextOfLatestToast());
        // A name that is refused is also cleared from its field.
        assertEquals("", ((EditText) register.findViewById(R.id.u_usernameID)).getText().toString());
        // Names are lowercased before the lookup, so another case is still taken.
        signUp(register, "SignUpTaken", "signupnew@mail.com", "secret1");
        assertEquals("Username Already Received", ShadowToast.getTextOfLatestToast());
        // With "abc" as the password the form is refused as incomplete, although all three fields
        // are filled.
        signUp(register, "signupnew", "signupnew@mail.com", "abc");
        assertEquals("Fill All Fields", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(nextScreen(register));

        ((Spinner) register.findViewById(R.id.spinnerFlags2)).setSelection(1);
        idle();
        signUp(register, "SignUpNew", "signupnew@mail.com", "secret1");
        assertEquals("DMActivity", nextScreen(register));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The name is stored lowercased ("SignUpNew" becomes "signupnew"), and exactly these four
        // keys are written.
        assertEquals(Map.of("username", "signupnew", "country", "turkey", "email", "signupnew@mail.com", "uid", uid),
                node("users/" + uid));
    }

    @Test
    public void eachRootScreenChecksItsItemAndOpensTheOthers() {
        account("bottombaruser");
        Class<?>[] screens = {MainActivity.class, HomeActivity.class, DMActivity.class, CommunityActivity.class,
                ProfileActivity.class};
        // items[i] lines up with screens[i] and with menu position i: ic_local is MainActivity at
        // 0 and ic_groupadd is CommunityActivity at 3.
        int[] items = {R.id.ic_local, R.id.ic_home, R.id.ic_group, R.id.ic_groupadd, R.id.ic_person};
        for (int s = 0; s < screens.length; s++) {
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<? extends Activity>) screens[s]);
            BottomNavigationView bar = screen.findViewById(R.id.bottomNavView_Bar);
            for (int i = 0; i < items.length; i++) {
                bar.findViewById(items[i]).performClick();
                // Tapping a screen's own item opens nothing (null); any other item opens the
                // matching screen.
                assertEquals(screens[s].getSimpleName() + " item " + i, i == s ? null : screens[i].getSimpleName(),
                        nextScreen(screen));
                // After every tap only the screen's own item stays checked, because each listener
                // returns false.
                assertEquals(i == s, bar.getMenu().getItem(i).isChecked());
            }
        }
    }
}
