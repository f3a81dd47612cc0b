package cyvitra.com.fantasticrolechat;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test helpers: accounts, screens, lists and stored values, as a user would reach them. */
final class Screens {
    private Screens() {
    }

    /** Runs what the main looper holds: Task listeners and database events. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates an account with its users/<uid> profile, signs it in and returns its uid. */
    static String account(String username) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signOut();
        auth.createUserWithEmailAndPassword(username + "@mail.com", "secret1");
        String uid = auth.getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference("users").child(uid)
                .setValue(new classUser(username, "usa", username + "@mail.com", uid));
        idle();
        return uid;
    }

    /** Signs in an account made by {@link #account}. */
    static void signIn(String username) {
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(username + "@mail.com", "secret1");
        idle();
    }

    /** A new player joins a room without a character: UserCharacterListActivity's swipe, then UserChatActivity. */
    static UserChatActivity join(String chatID, String name) throws ClassNotFoundException {
        account(name);
        UserCharacterListActivity pick = start(UserCharacterListActivity.class, new Intent().putExtra("chatID", chatID));
        pick.findViewById(R.id.awesome_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return (UserChatActivity) follow(pick);
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Leaves a screen for good: it pauses, stops and is destroyed. */
    static void close(Activity screen) {
        controllers.remove(screen).pause().stop().destroy();
        idle();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** Closes a screen, makes a change that its lists show, and checks that they are left as they were. */
    static void closedStaysStill(Activity screen, Change change, RecyclerView... lists) throws Exception {
        List<RecyclerView.Adapter<?>> shown = new ArrayList<>();
        for (RecyclerView list : lists) {
            shown.add(list.getAdapter());
        }
        close(screen);
        change.run();
        idle();
        for (int i = 0; i < lists.length; i++) {
            assertSame(shown.get(i), lists[i].getAdapter());
        }
    }

    /** Sets the value at a path, as another device would. */
    static Change setting(String path, Object value) {
        return () -> FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    interface Change {
        void run() throws Exception;
    }

    /** Comes back to a screen that another one covered: it pauses, stops, restarts and resumes. */
    static void back(Activity screen) {
        controllers.get(screen).pause().stop().restart().resume();
        idle();
    }

    /** Follows the intent a screen started into the screen it names. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(screen, next);
    }

    static String nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replaceFirst("^\\.", "");
    }

    /** Lays a list out and returns its rows. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts of one view in each row of a list. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            View view = row.getId() == id ? row : row.findViewById(id);
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** What the database holds at a path. */
    static Object stored(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> node(String path) {
        return (Map<String, Object>) stored(path);
    }
}
