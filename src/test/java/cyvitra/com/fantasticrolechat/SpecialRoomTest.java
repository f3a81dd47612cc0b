/*
 * Robolectric tests for private rooms kept under chat/<chatID>/special/<specialchatID>, driven
 * through the screens a DM and players use. dmRoom walks a DM from a stored story into a main
 * room. member joins players and keeps each one's UserChatActivity in CHATS, and enter later
 * reopens the special room list from that screen. specialRoom combines these steps with creation
 * and invites. Every step runs as whoever signIn or account left signed in, so each test re-signs
 * the acting user before it acts. Dialog buttons are found by their label through a recursive walk
 * of the dialog's views.
 */
package cyvitra.com.fantasticrolechat;

import static cyvitra.com.fantasticrolechat.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Special (private) rooms, opened from a main room's arc menu. */
@RunWith(RobolectricTestRunner.class)
public class SpecialRoomTest {
    /** Each player's main room screen (UserChatActivity), by username. */
    private static final Map<String, UserChatActivity> CHATS = new HashMap<>();

    /** A DM opens a main room: DMActivity -> DmListStoryActivity -> a story -> DmChatActivity. */
    private static DmChatActivity dmRoom(String dm) throws Exception {
        // account signs the DM in and returns the uid that owns the story below.
        String uid = account(dm);
        // The DM has one story at story/<uid>/s1, so the story list's first row is that story.
        FirebaseDatabase.getInstance().getReference("story/" + uid + "/s1").setValue(new classStory2("usa", "s1",
                "hero", "mage", "1.1.2020", "\uD83D\uDC09", "A tale", "Tale " + dm, "ozeel", "Dune", uid, ServerValue.TIMESTAMP));
        DMActivity dmScreen = start(DMActivity.class);
        dmScreen.findViewById(R.id.btn_createroomID).performClick();
        Activity stories = follow(dmScreen);
        // Row 0 is the only story this DM has.
        rows(stories.findViewById(R.id.recyclerview_storyID2)).get(0).performClick();
        return (DmChatActivity) follow(stories);
    }

    /** A player joins the room without a character, and their room screen is kept. */
    private static UserChatActivity member(String player, String chatID) throws Exception {
        // join creates and signs in the player, then waits 1500 ms on the looper before following
        // into the room.
        UserChatActivity chat = join(chatID, player);
        CHATS.put(player, chat);
        return chat;
    }

    /** Clicks the arc menu's item i (the stand-in's children, in order added) and follows the screen it opens. */
    private static Activity arc(Activity screen, int menu, int i) throws Exception {
        ((ViewGroup) screen.findViewById(menu)).getChildAt(i).performClick();
        // Lets the click's work run before follow looks for the intent it started.
        idle();
        return follow(screen);
    }

    /** From a special room list, the group menu -> SpecialCreateActivity -> SpecialChatActivity. */
    private static SpecialChatActivity create(Activity list, String emoji, String title) throws Exception {
        // Presses the options menu item on the list screen, which opens the create form.
        shadowOf(list).clickMenuItem(R.id.ic_group);
        return fill(follow(list), emoji, title);
    }

    /** Fills SpecialCreateActivity's form and presses Create. */
    private static SpecialChatActivity fill(Activity form, String emoji, String title) throws Exception {
        ((EditText) form.findViewById(R.id.special_emojiID)).setText(emoji);
        ((EditText) form.findViewById(R.id.special_titleID)).setText(" " + title + " ");
        // The title was typed with padding, and the first test expects the stored roomtitle
        // without it.
        form.findViewById(R.id.special_create_btnID).performClick();
        return (SpecialChatActivity) follow(form);
    }

    /** The owner invites a player through the arc menu's Invite screen. */
    private static Activity invite(SpecialChatActivity owner, String player) throws Exception {
        // Index 3 of the owner's arc menu opens the invite screen, as the second test asserts.
        Activity invite = arc(owner, R.id.arcMenuIDSpecial, 3);
        tap(invite, R.id.specialinvite_recyclerviewID, player);
        // Tapping a non-member opens a confirm dialog; OK accepts it.
        press("OK");
        return invite;
    }

    private static List<String> names(Activity screen, int list) {
        return texts(screen.findViewById(list), R.id.userlist_nameID);
    }

    /**
     * Clicks every row with this name; if none matches, nothing is clicked and no error is raised.
     */
    private static void tap(Activity screen, int list, String name) {
        for (View row : rows(screen.findViewById(list))) {
            if (((TextView) row.findViewById(R.id.userlist_nameID)).getText().toString().equals(name)) {
                row.performClick();
            }
        }
        idle();
    }

    /** Presses a button of the dialog shown last. */
    private static void press(String label) {
        // The label is the assertion message, so a missing button shows which one was expected.
        assertTrue(label, click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label));
        idle();
    }

    /**
     * Depth-first search that stops at the first matching button whose click ran a listener.
     */
    private static boolean click(View view, String label) {
        if (view instanceof Button b && b.getText().toString().equals(label)) {
            // performClick returns false when no click listener is set, so the search goes on to
            // later views.
            return b.performClick();
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String room(SpecialChatActivity chat) {
        // Database path of a special room inside its main room.
        return "chat/" + chat.chatID + "/special/" + chat.specialchatID;
    }

    private static List<String> messages(Activity screen, int list) {
        return texts(screen.findViewById(list), R.id.room_messageID);
    }

    @Test
    public void createdRoomsAreListedForTheirCreatorOnly() throws Exception {
        DmChatActivity main = dmRoom("sp18dm");
        String dmUid = main.uid;
        UserChatActivity player = member("sp18pl", main.chatID);

        // member left the player signed in; the DM must act next.
        signIn("sp18dm");
        // Index 3 of the DM's arc menu opens the special room list.
        Activity list = arc(main, R.id.dm_arcMenuID, 3);
        assertEquals("SpecialListActivity", list.getClass().getSimpleName());
        assertEquals(List.of(), names(list, R.id.special_recyclerviewID));
        shadowOf(list).clickMenuItem(R.id.ic_group);
        Activity form = follow(list);
        // form is kept so the same create screen can be used again after going back.
        SpecialChatActivity crypt = fill(form, "\uD83D\uDDE1", "Crypt18");
        ((EditText) crypt.findViewById(R.id.u_messageIDSpecial)).setText("first");
        crypt.findViewById(R.id.u_imagebuttonIDSpecial).performClick();
        idle();
        // Back on the same create screen, Create again opens a room of its own.
        crypt.onBackPressed();
        idle();
        SpecialChatActivity vault = fill(form, "\uD83D\uDD11", "Vault18");
        assertFalse(crypt.specialchatID.equals(vault.specialchatID));
        // Only the "first" message is in crypt, so creating vault wrote nothing into it.
        assertEquals(1, node(room(crypt) + "/userMessage").size());

        assertEquals("Crypt18", stored(room(crypt) + "/roomtitle"));
        assertEquals(dmUid, stored(room(crypt) + "/uid"));
        // The creator is entered in onay as an unbanned member.
        assertEquals(false, stored(room(crypt) + "/onay/" + dmUid + "/banned"));
        // Newest first, with their emoji.
        assertEquals(List.of("Vault18", "Crypt18"), names(list, R.id.special_recyclerviewID));
        assertEquals(List.of("\uD83D\uDD11", "\uD83D\uDDE1"),
                texts(list.findViewById(R.id.special_recyclerviewID), R.id.userlist_emojiID));

        // A player of the main room who is no member sees neither.
        signIn("sp18pl");
        // Index 1 of a player's arc menu opens the list; this player was never invited.
        assertEquals(List.of(), names(arc(player, R.id.arcMenuID, 1), R.id.special_recyclerviewID));
    }

    /** A DM ("<tag>dm") with its special room "<tag>room" and the given players joined and invited; returns the owner's chat. */
    private static SpecialChatActivity specialRoom(String tag, String... players) throws Exception {
        // Players join before the room exists, since the invite screen lists main-room players.
        DmChatActivity main = dmRoom(tag + "dm");
        for (String p : players) {
            member(p, main.chatID);
        }
        // The players' joins left the last of them signed in.
        signIn(tag + "dm");
        SpecialChatActivity owner = create(arc(main, R.id.dm_arcMenuID, 3), "\uD83D\uDD6F", tag + "room");
        for (String p : players) {
            invite(owner, p);
        }
        return owner;
    }

    /** The player signs in and opens the special room from their main room's arc menu and the list. */
    private static SpecialChatActivity enter(SpecialChatActivity owner, String player) throws Exception {
        // enter expects the player to see exactly one special room, which row 0 picks.
        signIn(player);
        Activity list = arc(CHATS.get(player), R.id.arcMenuID, 1);
        // The list was just built, so its first row is the room this player was invited to.
        rows(list.findViewById(R.id.special_recyclerviewID)).get(0).performClick();
        return (SpecialChatActivity) follow(list);
    }

    @Test
    public void membersSeeMessagesAndTypingAndOwnerMenuOpensScreens() throws Exception {
        SpecialChatActivity owner = specialRoom("sp19", "sp19pl");
        SpecialChatActivity member = enter(owner, "sp19pl");
        // The owner's menu is hidden from a plain member.
        assertEquals(View.GONE, member.menu.getVisibility());

        EditText box = member.findViewById(R.id.u_messageIDSpecial);
        box.setText("h");
        // Two edits in a row count as typing, so the other member's screen shows "<name>..." and
        // the typist's own stays empty.
        box.setText("hi");
        idle();
        assertEquals("sp19pl...", ((TextView) owner.findViewById(R.id.yaziyor_tv_userIDSpecial)).getText().toString());
        assertEquals("", ((TextView) member.findViewById(R.id.yaziyor_tv_userIDSpecial)).getText().toString());
        box.setText("hi there");
        member.findViewById(R.id.u_imagebuttonIDSpecial).performClick();
        idle();
        // Blank input sends nothing.
        box.setText("   ");
        member.findViewById(R.id.u_imagebuttonIDSpecial).performClick();
        idle();
        // After the send, the typing indicator is cleared; the blank input left it empty.
        assertEquals("", ((TextView) owner.findViewById(R.id.yaziyor_tv_userIDSpecial)).getText().toString());

        signIn("sp19dm");
        ((EditText) owner.findViewById(R.id.u_messageIDSpecial)).setText("welcome");
        owner.findViewById(R.id.u_imagebuttonIDSpecial).performClick();
        idle();
        // Newest first: the owner's message, the member's, then the notice the invite posted; the
        // blank send is absent.
        List<String> expected = List.of("sp19dm:   welcome", "sp19pl:   hi there", "sp19pl added to the room");
        assertEquals(expected, messages(owner, R.id.u_recycleruserIDSpecial));
        assertEquals(expected, messages(member, R.id.u_recycleruserIDSpecial));
        // A closed room screen no longer rebuilds its lists.
        closedStaysStill(member, () -> {
            ((EditText) owner.findViewById(R.id.u_messageIDSpecial)).setText("bye");
            owner.findViewById(R.id.u_imagebuttonIDSpecial).performClick();
        }, member.findViewById(R.id.u_recycleruserIDSpecial));

        // Arc items 2, 3 and 4 open the unmute, invite and ban screens.
        assertEquals("SpecialUnmuteActivity", arc(owner, R.id.arcMenuIDSpecial, 2).getClass().getSimpleName());
        assertEquals("SpecialInviteActivity", arc(owner, R.id.arcMenuIDSpecial, 3).getClass().getSimpleName());
        assertEquals("SpecialBannedActivity", arc(owner, R.id.arcMenuIDSpecial, 4).getClass().getSimpleName());
    }

    @Test
    public void inviteAddsAMainRoomPlayerWhoThenSeesTheRoom() throws Exception {
        DmChatActivity main = dmRoom("sp20dm");
        UserChatActivity annChat = member("sp20ann", main.chatID);
        String ann = annChat.uid;
        UserChatActivity bob = member("sp20bob", main.chatID);
        signIn("sp20dm");
        SpecialChatActivity owner = create(arc(main, R.id.dm_arcMenuID, 3), "\uD83C\uDFF0", "Keep20");

        Activity invite = arc(owner, R.id.arcMenuIDSpecial, 3);
        // Sorted, because only membership of the list is checked here.
        assertEquals(List.of("sp20ann", "sp20bob"),
                names(invite, R.id.specialinvite_recyclerviewID).stream().sorted().toList());
        tap(invite, R.id.specialinvite_recyclerviewID, "sp20ann");
        press("OK");
        assertEquals("sp20ann added to the room", ShadowToast.getTextOfLatestToast());
        assertEquals("sp20ann", stored(room(owner) + "/onay/" + ann + "/username"));
        // An invite writes the member's username and sets yazmaizni true.
        assertEquals(true, stored(room(owner) + "/onay/" + ann + "/yazmaizni"));
        // A member again: no dialog, nothing rewritten.
        int shown = ShadowDialog.getShownDialogs().size();
        tap(invite, R.id.specialinvite_recyclerviewID, "sp20ann");
        // No new dialog for someone already in the room.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // The only message is the invite's notice, so the second tap posted nothing.
        assertEquals(1, node(room(owner) + "/userMessage").size());

        signIn("sp20ann");
        assertEquals(List.of("Keep20"), names(arc(annChat, R.id.arcMenuID, 1), R.id.special_recyclerviewID));
        signIn("sp20bob");
        // bob was never invited, so his list is empty.
        assertEquals(List.of(), names(arc(bob, R.id.arcMenuID, 1), R.id.special_recyclerviewID));
    }

    @Test
    public void ownerMutesOneMemberThenAllowsAll() throws Exception {
        SpecialChatActivity owner = specialRoom("sp21", "sp21ann", "sp21bob");
        SpecialChatActivity ann = enter(owner, "sp21ann");
        String annUid = ann.uid;
        signIn("sp21dm");
        Activity mute = arc(owner, R.id.arcMenuIDSpecial, 2);
        assertEquals(List.of("sp21ann", "sp21bob"),
                names(mute, R.id.specialmute_recyclerviewID).stream().sorted().toList());

        tap(mute, R.id.specialmute_recyclerviewID, "sp21ann");
        press("MUTE");
        // MUTE sets yazmaizni false, and the member's open screen disables its input live.
        assertEquals("sp21ann can't now write", ShadowToast.getTextOfLatestToast());
        assertEquals(false, stored(room(owner) + "/onay/" + annUid + "/yazmaizni"));
        assertFalse(ann.findViewById(R.id.u_messageIDSpecial).isEnabled());
        // OK on one who may already write changes nothing.
        tap(mute, R.id.specialmute_recyclerviewID, "sp21bob");
        press("OK");
        // The toast text is unchanged, so OK on a member who can already write showed no new
        // toast.
        assertEquals("sp21ann can't now write", ShadowToast.getTextOfLatestToast());

        // All Mute from the chat's arc menu, then the confirm menu allows everyone.
        ((ViewGroup) owner.findViewById(R.id.arcMenuIDSpecial)).getChildAt(1).performClick();
        idle();
        assertEquals("All player can't write now", ShadowToast.getTextOfLatestToast());
        // The confirm item on the mute screen sets yazmaizni true for every member.
        shadowOf(mute).clickMenuItem(R.id.ic_confirm);
        idle();
        assertEquals("All player can write now", ShadowToast.getTextOfLatestToast());
        for (Object member : node(room(owner) + "/onay").values()) {
            assertEquals(true, ((Map<?, ?>) member).get("yazmaizni"));
        }
        // ann's input is enabled again without reopening the screen.
        assertTrue(ann.findViewById(R.id.u_messageIDSpecial).isEnabled());
        // Once closed, the mute screen does not rebuild its list on All Mute.
        closedStaysStill(mute, ((ViewGroup) owner.findViewById(R.id.arcMenuIDSpecial)).getChildAt(1)::performClick,
                mute.findViewById(R.id.specialmute_recyclerviewID));
    }

    @Test
    public void bannedMemberLosesTheRoomUntilUnbanned() throws Exception {
        SpecialChatActivity owner = specialRoom("sp22", "sp22pl");
        SpecialChatActivity member = enter(owner, "sp22pl");
        String uid = member.uid;
        // Opened before the ban, this list must update live as the ban changes.
        Activity list = arc(CHATS.get("sp22pl"), R.id.arcMenuID, 1);
        assertEquals(List.of("sp22room"), names(list, R.id.special_recyclerviewID));

        signIn("sp22dm");
        Activity ban = arc(owner, R.id.arcMenuIDSpecial, 4);
        assertEquals(List.of("sp22pl"), names(ban, R.id.specialbanned_recyclerviewID));
        tap(ban, R.id.specialbanned_recyclerviewID, "sp22pl");
        press("OK");
        assertEquals("sp22pl banned", ShadowToast.getTextOfLatestToast());
        assertEquals(true, stored(room(owner) + "/onay/" + uid + "/banned"));
        // A banned member's room screen finishes.
        assertTrue(member.isFinishing());
        assertEquals(List.of(), names(list, R.id.special_recyclerviewID));
        // Banning the banned again posts no second notice.
        int notices = node(room(owner) + "/userMessage").size();
        tap(ban, R.id.specialbanned_recyclerviewID, "sp22pl");
        press("OK");
        assertEquals(notices, node(room(owner) + "/userMessage").size());

        tap(ban, R.id.specialbanned_recyclerviewID, "sp22pl");
        // The same dialog offers Remove Ban for a banned member.
        press("Remove Ban");
        assertEquals("sp22pl ban removed", ShadowToast.getTextOfLatestToast());
        // Unbanning puts the room back on the player's open list.
        assertEquals(List.of("sp22room"), names(list, R.id.special_recyclerviewID));
        // Once closed, the ban screen does not rebuild its list on All Mute.
        closedStaysStill(ban, ((ViewGroup) owner.findViewById(R.id.arcMenuIDSpecial)).getChildAt(1)::performClick,
                ban.findViewById(R.id.specialbanned_recyclerviewID));
    }
}
