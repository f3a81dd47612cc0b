/*
 * Robolectric tests that drive ProfileActivity the way a user would, through the shared Screens
 * helpers: account and signIn choose who is signed in, start builds a screen, and idle runs the
 * main looper so database writes and listeners finish before anything is checked. The flag test
 * picks spinner entries and reads users/<uid>/country back, then opens a new profile screen to see
 * the choice restored. The tabs test has one account create rooms and communities and another
 * join, rate and open them. It then checks each ViewPager page's list and the screen each card
 * opens, and checks that a closed profile screen keeps its adapters.
 */
package cyvitra.com.fantasticrolechat;

import static cyvitra.com.fantasticrolechat.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The profile's country flag and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Opens a profile tab and returns its list. */
    private static RecyclerView tab(Activity profile, int page, int list) {
        ((ViewPager) profile.findViewById(R.id.container)).setCurrentItem(page);
        // Runs the page switch and any reads it starts before the list is looked up, so the rows
        // checked afterwards come from data that has already arrived.
        idle();
        return profile.findViewById(list);
    }

    /** Clicks the card with this title and follows it into the screen it opens. */
    private static Activity open(Activity from, RecyclerView list, String title) throws Exception {
        // rows lays the list out tall enough to attach its rows, and a row only has child views to
        // match once it is attached.
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(R.id.s_titleID2)).getText().toString().equals(title)) {
                row.performClick();
                // The click has to start an activity, because follow reads the next started intent
                // from the screen passed in.
                return follow(from);
            }
        }
        // The message lists every title found, so a failure shows what the tab actually held.
        throw new AssertionError(title + " not in " + texts(list, R.id.s_titleID2));
    }

    @Test
    public void flagPickStoresCountryAndShowsOnReopen() {
        String uid = account("profileflaguser");
        Spinner flags = start(ProfileActivity.class).findViewById(R.id.spinnerFlagToolID);
        // account always writes the country "usa", and a fresh profile shows that stored value at
        // position 0.
        assertEquals(0, flags.getSelectedItemPosition());
        flags.setSelection(2);
        idle();
        assertEquals("brazil", stored("users/" + uid + "/country"));

        // A new screen instance, so position 2 can only come from the country read back from the
        // database.
        flags = start(ProfileActivity.class).findViewById(R.id.spinnerFlagToolID);
        assertEquals(2, flags.getSelectedItemPosition());
        flags.setSelection(5);
        idle();
        assertEquals("france", stored("users/" + uid + "/country"));
    }

    @Test
    public void tabsListRoomsJoinedAndRunCommunitiesAndRatings() throws Exception {
        // This account stays signed in through the loop, so both rooms and both communities belong
        // to it.
        String dm = account("profiletabsdm");
        String[] rooms = new String[2];
        for (int i = 0; i < 2; i++) {
            // As DmListStoryActivity opens a room from a story, and CommunityActivity a new community.
            rooms[i] = FirebaseDatabase.getInstance().getReference("chat").push().getKey();
            start(DmChatActivity.class, new Intent().putExtra("kayit", true).putExtra("chatID", rooms[i])
                    .putExtra("username", "profiletabsdm").putExtra("password", "fantasticrole")
                    .putExtra("data", new classStory("usa", "c" + i, "Hero", "Mage", "1.1.2020", "P", "Once",
                            "Tabs Room " + i, "story", "Realm", dm, "1")));
            start(CommunityChatActivity.class, new Intent().putExtra("admin", true)
                    .putExtra("username", "profiletabsdm").putExtra("title", "Tabs Meet " + i).putExtra("country", "usa"));
        }
        // account signs the DM out and this player in, so the joins and ratings below are the
        // player's.
        String player = account("profiletabsplayer");
        for (int i = 0; i < 2; i++) {
            // As UserCharacterListActivity's swipe button joins a room without a character.
            start(UserChatActivity.class, new Intent().putExtra("kayit", true).putExtra("skip", true)
                    .putExtra("username", "profiletabsplayer").putExtra("chatID", rooms[i]));
            // As UserSettingsActivity's star rates the room's DM.
            FirebaseDatabase.getInstance().getReference("users").child(dm).child("comment").push()
                    .setValue(new classRate(ServerValue.TIMESTAMP, player, dm, "profiletabsplayer", rooms[i], 4f + i, "Nice " + i));
        }
        Activity meets = start(CommunityActivity.class);
        // Only "Tabs Meet 1" is opened, so it should be the only community on the player's
        // communities tab.
        open(meets, meets.findViewById(R.id.community_recyclerviewID), "Tabs Meet 1");

        Activity profile = start(ProfileActivity.class);
        RecyclerView joined = tab(profile, 0, R.id.profile_user_recyclerviewID);
        // Newest first: room 1 was joined last and comes first.
        assertEquals(List.of("Tabs Room 1", "Tabs Room 0"), texts(joined, R.id.s_titleID2));
        Activity chat = open(profile, joined, "Tabs Room 0");
        assertTrue(chat instanceof UserChatActivity);
        assertEquals(rooms[0], chat.getIntent().getStringExtra("chatID"));

        RecyclerView communities = tab(profile, 2, R.id.profile_meet_recyclerviewID);
        assertEquals(List.of("Tabs Meet 1"), texts(communities, R.id.s_titleID2));
        // The card shows the community's owner, not the member viewing it.
        assertEquals(List.of("profiletabsdm"), texts(communities, R.id.s_usernameID2));
        Activity community = open(profile, communities, "Tabs Meet 1");
        // The member writes under their own name, not the owner's shown on the card.
        ((EditText) community.findViewById(R.id.u_messageID4)).setText("Hello all");
        community.findViewById(R.id.u_imagebuttonID4).performClick();
        idle();
        // The meet path uses the chatID the opened community screen was given.
        Map<String, Object> sent = node("meet/" + community.getIntent().getStringExtra("chatID") + "/userMessage");
        assertTrue(sent.toString(), sent.values().stream().anyMatch(m -> ((Map<?, ?>) m).get("mesaj").equals("Hello all")
                && ((Map<?, ?>) m).get("name").equals("profiletabsplayer")));

        // The DM's own profile has to be viewed as the DM, so sign in first and start a new
        // screen.
        signIn("profiletabsdm");
        profile = start(ProfileActivity.class);
        RecyclerView run = tab(profile, 1, R.id.profile_dm_recyclerviewID);
        assertEquals(List.of("Tabs Room 1", "Tabs Room 0"), texts(run, R.id.s_titleID2));
        chat = open(profile, run, "Tabs Room 1");
        assertTrue(chat instanceof DmChatActivity);
        assertEquals(rooms[1], chat.getIntent().getStringExtra("chatID"));

        communities = tab(profile, 2, R.id.profile_meet_recyclerviewID);
        assertEquals(List.of("Tabs Meet 1", "Tabs Meet 0"), texts(communities, R.id.s_titleID2));
        RecyclerView ratings = tab(profile, 3, R.id.profile_rate_recyclerviewsID);
        assertEquals(List.of("Nice 1", "Nice 0"), texts(ratings, R.id.profile_rate_commentsID1));
        // Average of the two ratings: (4 + 5) / 2 = 4.5.
        assertEquals("4.5", ((TextView) profile.findViewById(R.id.profile_rate_textviewssID)).getText().toString());
        // Renames a listed room and a listed community after the profile closes; both lists must
        // keep the adapters they had.
        closedStaysStill(profile, () -> {
            setting("chat/" + rooms[1] + "/roomTitle", "Tabs Room 1b").run();
            setting("meet/" + community.getIntent().getStringExtra("chatID") + "/title", "Tabs Meet 1b").run();
        }, run, communities);
    }
}
