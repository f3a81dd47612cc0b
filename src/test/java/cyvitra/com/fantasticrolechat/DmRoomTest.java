/*
 * Robolectric tests that play the game master's side of a room end to end through the real screens
 * and then check both the views and the values stored in the database under chat/<chatID>. Each
 * test creates accounts with the shared Screens helpers and opens a room from a freshly written
 * story using DMActivity, DmListStoryActivity and StoryCreateActivity. Players are added with
 * join, and signIn switches back to the DM account before the DM's arc menu is used. idle() runs
 * between an action and the checks that depend on it. The private helpers at the end build the DM
 * side and find list rows or dialog buttons by their visible text.
 */
package cyvitra.com.fantasticrolechat;

import static cyvitra.com.fantasticrolechat.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bvapp.arcmenulibrary.ArcMenu;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The game master opens a room and runs it (messages, typing, dice, traits, mute, block). */
@RunWith(RobolectricTestRunner.class)
public class DmRoomTest {

    @Test
    public void openRoomWithAndWithoutPassword() throws Exception {
        // account returns the new user's uid, which the room must later store as dmUid.
        String uid = account("dm7open");
        DmListStoryActivity list = storyList(" lockpw ");
        writeStory(list, "Dragon hunt");
        writeStory(list, "Sea voyage");
        RecyclerView stories = list.findViewById(R.id.recyclerview_storyID2);
        // Stories are listed newest first: "Sea voyage" was written second but is shown at index
        // 0.
        assertEquals(List.of("Sea voyage", "Dragon hunt"), texts(stories, R.id.s_usernameID));
        // Index 1 is the older story, "Dragon hunt", so the room below is opened from it with the
        // padded password.
        rows(stories).get(1).performClick();
        DmChatActivity room = (DmChatActivity) follow(list);
        // The list, a later write to the DM's own stories and the list's RecyclerView go to
        // closedStaysStill, after the list has handed off to the room.
        closedStaysStill(list, setting("story/" + uid + "/draft/cDate", 1), stories);
        Map<String, Object> chat = node("chat/" + room.chatID);
        assertEquals("Dragon hunt", chat.get("roomTitle"));
        assertEquals("lockpw", chat.get("roomPass"));
        assertEquals("dm7open", chat.get("username"));
        assertEquals(uid, chat.get("dmUid"));
        // kayitUid holds the room's own key, the same value as chatID.
        assertEquals(room.chatID, chat.get("kayitUid"));
        assertEquals("Middle earth", chat.get("universe"));
        assertEquals("1200 AD", chat.get("storyDate"));
        assertEquals("A long road", chat.get("story"));

        // Still signed in as dm7open, so the new list shows both stories and row 0 is "Sea
        // voyage"; this time no password is set.
        DmListStoryActivity open = storyList(null);
        rows(open.findViewById(R.id.recyclerview_storyID2)).get(0).performClick();
        DmChatActivity openRoom = (DmChatActivity) follow(open);
        assertEquals("Sea voyage", stored("chat/" + openRoom.chatID + "/roomTitle"));
        // A room opened without a password still gets a roomPass, the fixed value "fantasticrole".
        assertEquals("fantasticrole", stored("chat/" + openRoom.chatID + "/roomPass"));
    }

    @Test
    public void runRoomMessagesTypingAndArcMenu() throws Exception {
        DmChatActivity room = openRoom("dm8run", "Haunted keep");
        // A new player joins muted: their message field is disabled, and the DM's player stream
        // gets a registration notice.
        UserChatActivity player = join(room.chatID, "pl8anna");
        EditText playerField = player.findViewById(R.id.u_messageID);
        assertFalse(playerField.isEnabled());
        assertEquals(List.of("pl8anna registration completed."), texts(room.findViewById(R.id.dm_u_recycleruserID), R.id.room_messageID));

        // join left the player signed in, so the DM signs back in before using the arc menu.
        signIn("dm8run");
        ArcMenu arc = room.findViewById(R.id.dm_arcMenuID);
        List<String> labels = new ArrayList<>();
        // Each arc child is a ViewGroup whose first child is its label, which gives the index map
        // used below: 0 Dice, 1 All Mute, 2 Allow, 3 Room, 4 Block.
        for (int i = 0; i < arc.getChildCount(); i++) {
            labels.add(((TextView) ((ViewGroup) arc.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        assertEquals(List.of("Dice", "All Mute", "Allow", "Room", "Block"), labels);
        // Allow opens DmUnmuteActivity, and its confirm item lifts the mute for every player.
        arc.getChildAt(2).performClick();
        DmUnmuteActivity allow = (DmUnmuteActivity) follow(room);
        shadowOf(allow).clickMenuItem(R.id.ic_confirm);
        idle();
        assertTrue(playerField.isEnabled());

        EditText dmField = room.findViewById(R.id.dm_u_messageID);
        // Text is appended one character at a time so each keystroke reaches the fields' text
        // listeners, which drive the typing indicators.
        dmField.append("W");
        dmField.append("e");
        playerField.append("H");
        playerField.append("i");
        idle();
        // The player sees the DM as "Dream Master..." while the DM sees the player's name followed
        // by "...".
        assertEquals("Dream Master...", text(player, R.id.yaziyor_tv_gmID));
        assertEquals("pl8anna...", text(room, R.id.dm_yaziyor_tv_userID));

        dmField.setText("Welcome all");
        room.findViewById(R.id.dm_u_imagebuttonID).performClick();
        playerField.setText("Hi master");
        player.findViewById(R.id.u_imagebuttonID).performClick();
        dmField.setText("   ");
        room.findViewById(R.id.dm_u_imagebuttonID).performClick();
        idle();
        assertEquals(List.of("Welcome all"), texts(room.findViewById(R.id.dm_u_recyclergmID), R.id.room_messageID));
        assertEquals(List.of("Welcome all"), texts(player.findViewById(R.id.u_recyclergmID), R.id.room_messageID));
        // Player messages reach the DM prefixed with the name, a colon and three spaces.
        assertEquals("pl8anna:   Hi master", texts(room.findViewById(R.id.dm_u_recycleruserID), R.id.room_messageID).get(0));
        // Sending clears both typing indicators.
        assertEquals("", text(room, R.id.dm_yaziyor_tv_userID));
        assertEquals("", text(player, R.id.yaziyor_tv_gmID));

        // The child labelled "Dice" opens DmTraitsActivity for this room, not a roll.
        arc.getChildAt(0).performClick();
        assertEquals(room.chatID, ((DmTraitsActivity) follow(room)).chatID);
        arc.getChildAt(3).performClick();
        // "Room" opens a screen checked only by its simple class name.
        assertEquals("SpecialListActivity", follow(room).getClass().getSimpleName());
        arc.getChildAt(4).performClick();
        assertEquals(room.chatID, ((DmBannedActivity) follow(room)).chatID);
        // All Mute shows a toast and disables the player's field again.
        arc.getChildAt(1).performClick();
        idle();
        assertEquals("All player can't write now", ShadowToast.getTextOfLatestToast());
        assertFalse(playerField.isEnabled());

        // Typing, then leaving within ten seconds: the room stays offline and no longer listens.
        dmField.setText("Bye");
        // The room is finished right after typing, and the gmMessage write below happens while it
        // is closed.
        room.finish();
        RecyclerView gm = room.findViewById(R.id.dm_u_recyclergmID);
        closedStaysStill(room, setting("chat/" + room.chatID + "/gmMessage/late",
                new classMesaj2(ServerValue.TIMESTAMP, "late", "mesaj", "dm8run")), gm);
        // Waiting eleven seconds, past the ten-second window, lets the delayed offline writes land
        // before dmOnline and dmWriting are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(false, stored("chat/" + room.chatID + "/dmOnline"));
        assertEquals(false, stored("chat/" + room.chatID + "/dmWriting"));
    }

    @Test
    public void traitsListDiceAndTraitRoll() throws Exception {
        DmChatActivity room = openRoom("dm9dice", "Goblin caves");
        // Three players join; the uids of bora and dila are kept for the writes and reads below.
        String bora = join(room.chatID, "pl9bora").uid;
        join(room.chatID, "pl9cem");
        String dila = join(room.chatID, "pl9dila").uid;
        // Blocked as DmBannedActivity writes it.
        FirebaseDatabase.getInstance().getReference("chat").child(room.chatID).child("onay").child(dila)
                .child("banned").setValue(true);
        // The join calls left the last player signed in, so the DM signs back in before opening
        // the traits list.
        signIn("dm9dice");
        ((ArcMenu) room.findViewById(R.id.dm_arcMenuID)).getChildAt(0).performClick();
        DmTraitsActivity traits = (DmTraitsActivity) follow(room);
        RecyclerView players = traits.findViewById(R.id.dm_recyclerviewID);
        // The banned player dila is missing from the list; a set is compared because row order is
        // not checked.
        assertEquals(Set.of("pl9bora", "pl9cem"), new HashSet<>(texts(players, R.id.userlist_nameID)));

        // Two taps on the dice item still leave one "Thrown Dice" message in userMessage, as
        // counted below.
        shadowOf(traits).clickMenuItem(R.id.ic_dice_grain);
        shadowOf(traits).clickMenuItem(R.id.ic_dice_grain);
        idle();
        List<String> thrown = new ArrayList<>();
        // Every userMessage entry is scanned and only those whose mesaj starts with "Thrown Dice"
        // are kept.
        for (Object message : node("chat/" + room.chatID + "/userMessage").values()) {
            String text = (String) ((Map<?, ?>) message).get("mesaj");
            if (text.startsWith("Thrown Dice")) {
                thrown.add(text);
            }
        }
        assertEquals(1, thrown.size());
        // The pattern accepts "Thrown Dice", one or more spaces, then 1 to 9, 10 to 19 or 20, so a
        // d20 result.
        assertTrue(thrown.get(0), thrown.get(0).matches("Thrown Dice +([1-9]|1[0-9]|20)"));

        card(players, "pl9bora").performClick();
        DmTraitsDetailActivity detail = (DmTraitsDetailActivity) follow(traits);
        Button dice = detail.findViewById(R.id.btn_traits_diceID);
        // Rolling with no trait switched on only shows the "Select Traits" toast.
        dice.performClick();
        assertEquals("Select Traits", ShadowToast.getTextOfLatestToast());
        ((SeekBar) detail.findViewById(R.id.seekbar_str5)).setProgress(14);
        ((SwitchCompat) detail.findViewById(R.id.str_switchID)).setChecked(true);
        ((SwitchCompat) detail.findViewById(R.id.will_switchID)).setChecked(true);
        // With STR set to 14 and two switches on, the roll's result replaces the button's text and
        // must lie between 1 and 20.
        dice.performClick();
        int rolled = Integer.parseInt(dice.getText().toString());
        assertTrue(rolled >= 1 && rolled <= 20);
        // Confirming stores the trait as the string "14" under the player's onay entry and posts a
        // summary line with the same roll.
        shadowOf(detail).clickMenuItem(R.id.ic_confirm);
        idle();
        assertEquals("14", stored("chat/" + room.chatID + "/onay/" + bora + "/oStrenght"));
        assertEquals("pl9bora abilities updated and dice rolled : " + rolled,
                texts(room.findViewById(R.id.dm_u_recycleruserID), R.id.room_messageID).get(0));
        // The traits screen, a later name change for bora and the players list go to
        // closedStaysStill.
        closedStaysStill(traits, setting("chat/" + room.chatID + "/onay/" + bora + "/cName", "pl9bora2"), players);
    }

    @Test
    public void allowAllMuteAllThenAllowOne() throws Exception {
        DmChatActivity room = openRoom("dm10mute", "Frozen pass");
        EditText ayla = join(room.chatID, "pl10ayla").findViewById(R.id.u_messageID);
        UserChatActivity berkRoom = join(room.chatID, "pl10berk");
        EditText berk = berkRoom.findViewById(R.id.u_messageID);
        // Both players start muted.
        assertFalse(ayla.isEnabled() || berk.isEnabled());

        signIn("dm10mute");
        ArcMenu arc = room.findViewById(R.id.dm_arcMenuID);
        // Allow and then confirm unmutes everyone and shows the "can write now" toast.
        arc.getChildAt(2).performClick();
        DmUnmuteActivity allow = (DmUnmuteActivity) follow(room);
        shadowOf(allow).clickMenuItem(R.id.ic_confirm);
        idle();
        assertEquals("All player can write now", ShadowToast.getTextOfLatestToast());
        assertTrue(ayla.isEnabled() && berk.isEnabled());

        // All Mute disables both fields again without leaving the room.
        arc.getChildAt(1).performClick();
        idle();
        assertFalse(ayla.isEnabled() || berk.isEnabled());

        RecyclerView players = allow.findViewById(R.id.dm_unmute_recyclerviewID);
        // Two rounds of tapping ayla's card and pressing OK in the dialog on the still-open allow
        // screen; only ayla is unmuted afterwards.
        for (int i = 0; i < 2; i++) {
            card(players, "pl10ayla").performClick();
            press(ShadowDialog.getLatestDialog(), "OK");
            idle();
        }
        assertTrue(ayla.isEnabled());
        assertFalse(berk.isEnabled());
        // Newest first: the single-player allow notice sits above the earlier all-mute notice,
        // which carries a cross-mark prefix.
        List<String> shown = texts(room.findViewById(R.id.dm_u_recycleruserID), R.id.room_messageID);
        assertEquals("pl10ayla can write now", shown.get(0));
        assertEquals("❌  All player can't write now", shown.get(1));

        // The dialog's MUTE takes it back from that one player.
        card(players, "pl10ayla").performClick();
        // MUTE in the same dialog disables ayla again and confirms it with a toast.
        press(ShadowDialog.getLatestDialog(), "MUTE");
        idle();
        assertFalse(ayla.isEnabled());
        assertEquals("pl10ayla can't write now", ShadowToast.getTextOfLatestToast());
        // The allow screen, a later name change for berk and its players list go to
        // closedStaysStill.
        closedStaysStill(allow, setting("chat/" + room.chatID + "/onay/" + berkRoom.uid + "/cName", "pl10berk2"), players);
    }

    @Test
    public void blockedPlayerIsShutOutAndUnlisted() throws Exception {
        DmChatActivity room = openRoom("dm11ban", "Cursed tower");
        UserChatActivity cana = join(room.chatID, "pl11cana");
        String deniz = join(room.chatID, "pl11deniz").uid;
        signIn("dm11ban");
        ((ArcMenu) room.findViewById(R.id.dm_arcMenuID)).getChildAt(4).performClick();
        DmBannedActivity block = (DmBannedActivity) follow(room);
        RecyclerView players = block.findViewById(R.id.dm_banned_recyclerviewID);
        assertEquals(Set.of("pl11cana", "pl11deniz"), new HashSet<>(texts(players, R.id.userlist_nameID)));

        // OK in the card's dialog blocks cana: a toast, removal from the list, a hidden message
        // field on cana's screen and a notice in the DM's player stream.
        card(players, "pl11cana").performClick();
        press(ShadowDialog.getLatestDialog(), "OK");
        idle();
        assertEquals("pl11cana blocked", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("pl11deniz"), texts(players, R.id.userlist_nameID));
        assertEquals(View.GONE, cana.findViewById(R.id.u_messageID).getVisibility());
        assertEquals("pl11cana blocked", texts(room.findViewById(R.id.dm_u_recycleruserID), R.id.room_messageID).get(0));
        // The block screen, a later name change for deniz and its players list go to
        // closedStaysStill.
        closedStaysStill(block, setting("chat/" + room.chatID + "/onay/" + deniz + "/cName", "pl11deniz2"), players);

        // Back through the open rooms: Join takes the member in, still without a message field.
        signIn("pl11cana");
        HomeActivity home = start(HomeActivity.class);
        card(home.findViewById(R.id.home_recyclerviewID), "Cursed tower").performClick();
        UserActivity details = (UserActivity) follow(home);
        details.findViewById(R.id.userJoinID).performClick();
        idle();
        UserChatActivity again = (UserChatActivity) follow(details);
        assertEquals(View.GONE, again.findViewById(R.id.u_messageID).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.u_imagebuttonID).getVisibility());
    }

    /** DMActivity, the password switch and field when given, then its create button. */
    private static DmListStoryActivity storyList(String password) throws Exception {
        // The password switch is toggled with a click, not setChecked, before the password field
        // is filled.
        DMActivity dm = start(DMActivity.class);
        if (password != null) {
            dm.findViewById(R.id.et_switchID).performClick();
            ((EditText) dm.findViewById(R.id.et_passwordID)).setText(password);
        }
        // Create room opens the DM's story list, which follow returns.
        dm.findViewById(R.id.btn_createroomID).performClick();
        return (DmListStoryActivity) follow(dm);
    }

    /** Writes a story through the list's add menu and StoryCreateActivity. */
    private static void writeStory(DmListStoryActivity list, String title) throws Exception {
        // The add item opens StoryCreateActivity; ids and values are parallel arrays of seven,
        // filled pairwise.
        shadowOf(list).clickMenuItem(R.id.ic_add_story);
        StoryCreateActivity create = (StoryCreateActivity) follow(list);
        int[] ids = {R.id.story_emojisID, R.id.story_titleID, R.id.story_universeID, R.id.story_dateID,
                R.id.story_classesID, R.id.story_charactersID, R.id.story_storyID};
        String[] values = {"🐉", title, "Middle earth", "1200 AD", "Knight", "Rangers", "A long road"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) create.findViewById(ids[i])).setText(values[i]);
        }
        // Confirm saves the story, and idle lets the list show it before the caller reads it.
        shadowOf(create).clickMenuItem(R.id.ic_confirm);
        idle();
    }

    /** A new game master's room, opened from a new story without password. */
    private static DmChatActivity openRoom(String dm, String title) throws Exception {
        // The new account stays signed in, so the list shows only this DM's stories, and row 0 is
        // the one just written, as the newest.
        account(dm);
        DmListStoryActivity list = storyList(null);
        writeStory(list, title);
        rows(list.findViewById(R.id.recyclerview_storyID2)).get(0).performClick();
        return (DmChatActivity) follow(list);
    }

    private static String text(Activity activity, int id) {
        // Reads the current text of a TextView by id as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row of a list showing the text. */
    private static View card(RecyclerView list, String text) {
        // Returns the first row that has any TextView, at any depth, whose text equals the given
        // text exactly; if none matches, the test fails with an AssertionError naming the text.
        for (View row : rows(list)) {
            if (find(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private static TextView find(View view, String text) {
        // Depth-first search that checks the view itself before its children in order, with exact
        // string equality; returns null when nothing matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void press(Dialog dialog, String button) {
        // Finds the button by its label anywhere in the dialog's decor view and clicks it; the
        // label must be present there.
        find(dialog.getWindow().getDecorView(), button).performClick();
    }
}
