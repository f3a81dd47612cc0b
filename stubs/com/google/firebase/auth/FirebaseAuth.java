// Stand-in for Firebase Auth's FirebaseAuth (not served by any registry here): a sign-in service with
// no server, accounts kept in memory by e-mail for the life of the process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Accounts live in memory for the life of the process with no server, and every returned task is
 * already complete when returned; failures carry a plain Exception, where Firebase Auth uses
 * FirebaseAuthException subclasses.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String UID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = email.toLowerCase(Locale.ROOT);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return failed("The email address is badly formatted.");
        }
        if (password.length() < 6) {
            return failed("The password must be at least 6 characters long.");
        }
        if (users.containsKey(key)) {
            return failed("The email address is already in use by another account.");
        }
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        }
        users.put(key, new FirebaseUser(uid.toString()));
        passwords.put(key, password);
        return signIn(users.get(key));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email.toLowerCase(Locale.ROOT);
        if (!password.equals(passwords.get(key))) {
            // Unknown e-mail and wrong password give the same message and a plain Exception here,
            // where Firebase Auth throws distinct FirebaseAuthException subclasses.
            return failed("The e-mail address or the password is wrong.");
        }
        return signIn(users.get(key));
    }

    public synchronized void signOut() {
        currentUser = null;
        listeners.forEach(this::tell);
    }

    public synchronized void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        listeners.forEach(this::tell);
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(() -> user);
        return source.getTask();
    }

    private static Task<AuthResult> failed(String message) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setException(new Exception(message));
        return source.getTask();
    }

    /** Calls the listener on the main looper, unless it was removed by then. */
    private void tell(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
