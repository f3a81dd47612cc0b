/*
 * Robolectric tests of the player's path: browsing open rooms on Home, joining through
 * UserActivity and the character list, chatting with the DM, reading the room's story, listing
 * players and rating the DM. Each test first opens a room as a new DM account, then creates a
 * player account, which leaves that player signed in. Activities are chained with follow, and the
 * database is read back through node and stored. The helpers wait on the main looper where screens
 * lock a button or delay a hand-off. allowAll signs the DM in, so a test that goes on as a player
 * must call signIn again.
 */
package cyvitra.com.fantasticrolechat;

import static cyvitra.com.fantasticrolechat.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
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
import java.util.List;
import java.util.Map;

/** A player browses the open rooms, joins one, plays in it, reads its story, lists its players, rates its DM. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** A new DM account writes a story and opens a room from it: DMActivity -> DmListStoryActivity -> card -> DmChatActivity. */
    private static DmChatActivity openRoom(String dm, String title, String password) throws Exception {
        // Unlike DmRoomTest, the password switch here is turned on with setChecked(true) before
        // the password is typed.
        account(dm);
        DMActivity dmScreen = start(DMActivity.class);
        if (password != null) {
            ((SwitchCompat) dmScreen.findViewById(R.id.et_switchID)).setChecked(true);
            type(dmScreen, R.id.et_passwordID, password);
        }
        dmScreen.findViewById(R.id.btn_createroomID).performClick();
        DmListStoryActivity stories = (DmListStoryActivity) follow(dmScreen);
        // The add item opens StoryCreateActivity, and the story's fields are filled before confirm
        // saves it.
        shadowOf(stories).clickMenuItem(R.id.ic_add_story);
        StoryCreateActivity create = (StoryCreateActivity) follow(stories);
        type(create, R.id.story_emojisID, "\uD83D\uDC09");
        type(create, R.id.story_titleID, title);
        type(create, R.id.story_universeID, "Middle-earth");
        type(create, R.id.story_dateID, "1420");
        type(create, R.id.story_classesID, "Ranger");
        type(create, R.id.story_charactersID, "Elves");
        type(create, R.id.story_storyID, "A tale of " + title);
        shadowOf(create).clickMenuItem(R.id.ic_confirm);
        idle();
        // Row 0 is the story just written, because the list is newest first and this DM account
        // has only this one story.
        rows(stories.findViewById(R.id.recyclerview_storyID2)).get(0).performClick();
        return (DmChatActivity) follow(stories);
    }

    /** The signed-in player opens the rooms tab and taps the room's card. */
    private static UserActivity roomCard(String title) throws Exception {
        HomeActivity home = start(HomeActivity.class);
        RecyclerView list = home.findViewById(R.id.home_recyclerviewID);
        // The row index is the title's position among the s_titleID2 texts; a missing title gives
        // -1, and rows(...).get then throws.
        rows(list).get(texts(list, R.id.s_titleID2).indexOf(title)).performClick();
        return (UserActivity) follow(home);
    }

    /** Join, then wait out the button's 1.25 s lock as a user would. */
    private static void join(UserActivity room) {
        room.findViewById(R.id.userJoinID).performClick();
        idle();
        // Idling 1.3 s gets past the 1.25 s lock, so the next join in the same test is not
        // ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
    }

    /** Joins an open room with the swipe button, without a character. */
    private static UserChatActivity swipeIn(String title) throws Exception {
        return swipeIn(characters(title));
    }

    /** Joins an open room: its card, then Join, to the character list. */
    private static UserCharacterListActivity characters(String title) throws Exception {
        UserActivity room = roomCard(title);
        join(room);
        return (UserCharacterListActivity) follow(room);
    }

    private static UserChatActivity swipeIn(UserCharacterListActivity characters) throws Exception {
        // The swipe button joins without picking a character; 1.5 s of main-looper time passes
        // before follow reads the opened chat.
        characters.findViewById(R.id.awesome_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return (UserChatActivity) follow(characters);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void send(UserChatActivity chat, String message) {
        type(chat, R.id.u_messageID, message);
        // checkedPerformClick, unlike performClick, first checks that the button can really be
        // clicked, so a hidden or disabled send button makes the test fail.
        shadowOf((View) chat.findViewById(R.id.u_imagebuttonID)).checkedPerformClick();
        idle();
    }

    /** Players join muted; the DM (signed in on their own device) allows them all with DmUnmuteActivity's confirm. */
    private static void allowAll(DmChatActivity dm, String dmName) throws Exception {
        signIn(dmName);
        // Arc child 2 is Allow; follow(dm) is DmUnmuteActivity, and its confirm unmutes every
        // player.
        arc(dm, R.id.dm_arcMenuID).getChildAt(2).performClick();
        shadowOf(follow(dm)).clickMenuItem(R.id.ic_confirm);
        idle();
    }

    private static ArcMenu arc(Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void homeListsOpenRoomsNewestFirstAndACardOpensTheRoom() throws Exception {
        // Two rooms are opened, Amber first and Birch second, so Birch must be listed above Amber.
        openRoom("homedm1", "Amber keep", null);
        openRoom("homedm2", "Birch hollow", null);
        account("homeplayer");
        HomeActivity home = start(HomeActivity.class);
        RecyclerView list = home.findViewById(R.id.home_recyclerviewID);
        List<String> titles = texts(list, R.id.s_titleID2);
        int amber = titles.indexOf("Amber keep");
        // Other tests' rooms may also be listed, so the order is checked by index, not by position
        // 0 and 1.
        assertTrue(titles.indexOf("Birch hollow") >= 0 && titles.indexOf("Birch hollow") < amber);
        // The card shows the DM's username and the story's universe next to its title.
        assertEquals("homedm1", texts(list, R.id.s_usernameID2).get(amber));
        assertEquals("Middle-earth", texts(list, R.id.s_universeID2).get(amber));

        // Tapping the card opens UserActivity with the room's title, date and story text.
        rows(list).get(amber).performClick();
        UserActivity room = (UserActivity) follow(home);
        assertEquals("Amber keep", text(room, R.id.userTitleID));
        assertEquals("1420", text(room, R.id.userDateID));
        assertEquals("A tale of Amber keep", text(room, R.id.userStoryID));
    }

    @Test
    public void openRoomGoesToCharactersLockedOneAsksItsPasswordMemberGoesStraightIn() throws Exception {
        openRoom("joindm1", "Open gate", null);
        openRoom("joindm2", "Locked gate", "mellon");
        account("joinplayer");
        UserActivity open = roomCard("Open gate");
        // An open room goes straight to the character list after Join.
        join(open);
        assertEquals("UserCharacterListActivity", nextScreen(open));

        UserActivity locked = roomCard("Locked gate");
        // A locked room opens nothing on Join and shows a password dialog instead.
        join(locked);
        assertNull(nextScreen(locked));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_custom_passID)).setText("friend");
        dialog.findViewById(R.id.btn_et_okID).performClick();
        // A wrong password shows "Wrong Password" and closes the dialog without opening a screen.
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertNull(nextScreen(locked));

        join(locked);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_custom_passID)).setText(" mellon ");
        dialog.findViewById(R.id.btn_et_okID).performClick();
        assertEquals("UserCharacterListActivity", nextScreen(locked));

        // After swiping in, the player is a member of "Open gate", so a later Join goes straight
        // to UserChatActivity.
        swipeIn("Open gate");
        UserActivity again = roomCard("Open gate");
        join(again);
        assertEquals("UserChatActivity", nextScreen(again));
    }

    @Test
    public void aCharacterCardJoinsWithThatCharacterAndTheSwipeJoinsWithout() throws Exception {
        DmChatActivity dm = openRoom("pickdm", "Pick hall", null);
        String uid = account("pickplayer");
        UserCharacterListActivity characters = characters("Pick hall");
        for (String name : new String[]{"Aragorn", "Legolas"}) {
            // The character list reuses the ic_add_story item id to open
            // StoryCharacterCreateActivity.
            shadowOf(characters).clickMenuItem(R.id.ic_add_story);
            StoryCharacterCreateActivity create = (StoryCharacterCreateActivity) follow(characters);
            int[] ids = {R.id.character_emojisID, R.id.character_nameID, R.id.character_classID, R.id.character_characterID,
                    R.id.character_dreamID, R.id.character_nightmareID, R.id.character_featsID, R.id.character_knowledgeID,
                    R.id.character_storyID};
            for (int id : ids) {
                // The name field gets the bare name; every other text field gets "Of " plus the
                // name, so the class field reads "Of Aragorn".
                type(create, id, id == R.id.character_nameID ? name : "Of " + name);
            }
            ((SeekBar) create.findViewById(R.id.seekbar_hp)).setProgress(20);
            ((SeekBar) create.findViewById(R.id.seekbar_str)).setProgress(7);
            shadowOf(create).clickMenuItem(R.id.ic_confirm2);
            idle();
        }
        RecyclerView list = characters.findViewById(R.id.recyclerview_characterID3);
        // Characters are listed newest first: Legolas was made second, so Aragorn is row 1.
        assertEquals(List.of("Legolas", "Aragorn"), texts(list, R.id.s_usernameID));

        rows(list).get(1).performClick();
        UserChatActivity chat = (UserChatActivity) follow(characters);
        Map<String, Object> me = node("chat/" + dm.chatID + "/onay/" + uid);
        assertEquals("Aragorn", me.get("cName"));
        assertEquals("Of Aragorn", me.get("cClass"));
        // Seek bar values are stored as strings: HP 20 becomes "20" and strength 7 becomes "7".
        assertEquals("20", me.get("oHp"));
        assertEquals("7", me.get("oStrenght"));
        assertEquals("Aragorn registration completed.", texts(chat.findViewById(R.id.u_recycleruserID), R.id.room_messageID).get(0));
        // Going back from the chat shows the swipe button on the character list again.
        back(characters);
        assertEquals(View.VISIBLE, characters.findViewById(R.id.awesome_btn).getVisibility());
        // The character list, a later write to the player's own characters and its RecyclerView go
        // to closedStaysStill.
        closedStaysStill(characters, setting("character/" + uid + "/late/cDate", 1), list);

        String swiperUid = account("pickswiper");
        UserCharacterListActivity swipe = characters("Pick hall");
        // Joining with the swipe button, without a card, stores the account's username as cName,
        // "P" as emolji and "none" as cClass.
        swipeIn(swipe);
        Map<String, Object> swiper = node("chat/" + dm.chatID + "/onay/" + swiperUid);
        assertEquals("pickswiper", swiper.get("cName"));
        assertEquals("P", swiper.get("emolji"));
        assertEquals("none", swiper.get("cClass"));
        back(swipe);
        // Going back after the swipe leaves the character list visible.
        assertEquals(View.VISIBLE, swipe.findViewById(R.id.recyclerview_characterID3).getVisibility());
    }

    @Test
    public void joinedPlayerAndDmSeeEachOthersMessagesAndAMutedPlayerCannotSend() throws Exception {
        DmChatActivity dm = openRoom("playdm", "Play den", null);
        String uid = account("playplayer");
        UserChatActivity chat = swipeIn("Play den");
        Map<String, Object> me = node("chat/" + dm.chatID + "/onay/" + uid);
        assertEquals(uid, me.get("uid"));
        // A new member's onay entry holds their uid and banned=false, and the send button starts
        // disabled.
        assertEquals(false, me.get("banned"));
        assertFalse(chat.findViewById(R.id.u_imagebuttonID).isEnabled());

        allowAll(dm, "playdm");
        // Allowing all sets yazmaizni to true for this player.
        assertEquals(true, stored("chat/" + dm.chatID + "/onay/" + uid + "/yazmaizni"));
        send(chat, "Hello master");
        // The blank message is not sent, so the DM's stream holds the real message, then the allow
        // notice, then the registration notice, newest first.
        send(chat, "   ");
        RecyclerView dmPlayers = dm.findViewById(R.id.dm_u_recycleruserID);
        assertEquals(List.of("playplayer:   Hello master", "\u2705  All player can write now", "playplayer registration completed."),
                texts(dmPlayers, R.id.room_messageID));

        type(dm, R.id.dm_u_messageID, "Welcome");
        dm.findViewById(R.id.dm_u_imagebuttonID).performClick();
        type(dm, R.id.dm_u_messageID, "A storm comes");
        dm.findViewById(R.id.dm_u_imagebuttonID).performClick();
        idle();
        // The DM's two messages reach the player newest first.
        assertEquals(List.of("A storm comes", "Welcome"), texts(chat.findViewById(R.id.u_recyclergmID), R.id.room_messageID));

        // Arc child 1, All Mute, disables the player's field and send button and puts the all-mute
        // notice at the top of the player's stream.
        arc(dm, R.id.dm_arcMenuID).getChildAt(1).performClick();
        idle();
        assertFalse(chat.findViewById(R.id.u_imagebuttonID).isEnabled());
        assertFalse(chat.findViewById(R.id.u_messageID).isEnabled());
        assertEquals("\u274C  All player can't write now",
                texts(chat.findViewById(R.id.u_recycleruserID), R.id.room_messageID).get(0));
        // The chat, a later gmMessage write and the player's DM stream go to closedStaysStill.
        closedStaysStill(chat, setting("chat/" + dm.chatID + "/gmMessage/late",
                new classMesaj2(ServerValue.TIMESTAMP, "Too late", "mesaj", "playdm")), chat.findViewById(R.id.u_recyclergmID));
    }

    @Test
    public void storyItemShowsTheStoryTheRoomWasOpenedFrom() throws Exception {
        openRoom("storydm", "Tale tower", null);
        account("storyplayer");
        UserChatActivity chat = swipeIn("Tale tower");
        // In the player's arc menu, child 0 opens UserStoryActivity, which shows every field of
        // the story the room was opened from.
        arc(chat, R.id.arcMenuID).getChildAt(0).performClick();
        UserStoryActivity story = (UserStoryActivity) follow(chat);
        assertEquals("Tale tower", text(story, R.id.userTitleID2));
        assertEquals("Middle-earth", text(story, R.id.userUniverseID2));
        assertEquals("1420", text(story, R.id.userDateID2));
        assertEquals("Ranger", text(story, R.id.userClassesID2));
        assertEquals("Elves", text(story, R.id.userCharactersID2));
        assertEquals("A tale of Tale tower", text(story, R.id.userStoryID2));
        // A room gone since it was listed leaves the story empty.
        assertEquals("", text(start(UserStoryActivity.class, new Intent().putExtra("chatID", "gone")), R.id.userTitleID2));
    }

    @Test
    public void playersListOpensTraitsAndTheStarRatesTheDmOnce() throws Exception {
        DmChatActivity dm = openRoom("ratedm", "Rate room", null);
        String first = account("rateplayer1");
        swipeIn("Rate room");
        account("rateplayer2");
        UserChatActivity chat = swipeIn("Rate room");
        // In the player's arc menu, child 2 opens UserSettingsActivity, which lists both joined
        // players.
        arc(chat, R.id.arcMenuID).getChildAt(2).performClick();
        UserSettingsActivity settings = (UserSettingsActivity) follow(chat);
        RecyclerView list = settings.findViewById(R.id.traits_recyclerviewID);
        List<String> players = texts(list, R.id.userlist_nameID);
        assertEquals(2, players.size());
        assertTrue(players.containsAll(List.of("rateplayer1", "rateplayer2")));

        rows(list).get(players.indexOf("rateplayer1")).performClick();
        UserTraitsDetailActivity traits = (UserTraitsDetailActivity) follow(settings);
        assertEquals("rateplayer1", text(traits, R.id.character_nameID4));
        // rateplayer1 swiped in without a character, and the traits screen shows an HP of 25 for
        // them.
        assertEquals(25, ((SeekBar) traits.findViewById(R.id.seekbar_hp4)).getProgress());

        // The star item on the players screen opens the rating dialog.
        shadowOf(settings).clickMenuItem(R.id.ic_star);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rate_ratingbarID)).setRating(4);
        ((EditText) dialog.findViewById(R.id.rate_commentID)).setText(" Fair game ");
        dialog.findViewById(R.id.rate_btnrateID).performClick();
        idle();
        assertEquals("Your comment has been sent.", ShadowToast.getTextOfLatestToast());
        Map<String, Object> comments = node("users/" + dm.uid + "/comment");
        assertEquals(1, comments.size());
        @SuppressWarnings("unchecked")
        Map<String, Object> comment = (Map<String, Object>) comments.values().iterator().next();
        assertEquals("Fair game", comment.get("comment"));
        // The rating is read back as 4L because the database returns whole numbers as Long.
        assertEquals(4L, comment.get("rate"));
        assertEquals("rateplayer2", comment.get("username"));

        // A second star tap only shows "You have comment.", and the DM still has one comment.
        shadowOf(settings).clickMenuItem(R.id.ic_star);
        idle();
        assertEquals("You have comment.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, node("users/" + dm.uid + "/comment").size());
        // The players screen, a later name change for the first player and its list go to
        // closedStaysStill.
        closedStaysStill(settings, setting("chat/" + dm.chatID + "/onay/" + first + "/cName", "rateplayer3"), list);
    }

    @Test
    public void lockedRoomIgnoresAnEmptyPasswordAndCancelClosesTheDialog() throws Exception {
        openRoom("emptydm", "Shut door", "sesame");
        account("emptyplayer");
        UserActivity room = roomCard("Shut door");
        join(room);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_custom_passID)).setText("  ");
        // The toast record is reset first, so the null read below shows that the spaces-only
        // password raised no toast at all.
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_et_okID).performClick();
        // A password of only spaces is ignored: the dialog stays open.
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Cancel closes the dialog and opens nothing.
        dialog.findViewById(R.id.btn_et_cancelID).performClick();
        assertFalse(dialog.isShowing());
        assertNull(nextScreen(room));
    }

    @Test
    public void aReturningMemberWritesUnderTheNameStoredInTheRoom() throws Exception {
        DmChatActivity dm = openRoom("memberdm", "Member inn", null);
        account("memberplayer");
        swipeIn("Member inn");
        // allowAll signs the DM in, so the player signs back in before rejoining.
        allowAll(dm, "memberdm");
        signIn("memberplayer");
        UserActivity room = roomCard("Member inn");
        // As a member, Join opens the chat directly, without the character list.
        join(room);
        UserChatActivity chat = (UserChatActivity) follow(room);
        send(chat, "Back again");
        // The message reaches the DM under the name stored for this member in the room, followed
        // by a colon and three spaces.
        assertEquals("memberplayer:   Back again", texts(dm.findViewById(R.id.dm_u_recycleruserID), R.id.room_messageID).get(0));
    }

    @Test
    public void aBlockedPlayerLosesTheInputAndLeavesThePlayersList() throws Exception {
        DmChatActivity dm = openRoom("blockdm", "Block yard", null);
        String blocked = account("blockedplayer");
        UserChatActivity chat = swipeIn("Block yard");
        account("stayingplayer");
        // Two players join; the first one's uid is kept for the ban.
        UserChatActivity other = swipeIn("Block yard");
        // DmBannedActivity sets the ban; here it is written straight in.
        FirebaseDatabase.getInstance().getReference("chat/" + dm.chatID + "/onay/" + blocked + "/banned").setValue(true);
        idle();
        // Once the ban is set, the blocked player's message field and send button are both hidden.
        assertEquals(View.GONE, chat.findViewById(R.id.u_messageID).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.u_imagebuttonID).getVisibility());
        arc(other, R.id.arcMenuID).getChildAt(2).performClick();
        UserSettingsActivity players = (UserSettingsActivity) follow(other);
        // The staying player's list shows only themselves, because banned players are left out.
        assertEquals(List.of("stayingplayer"), texts(players.findViewById(R.id.traits_recyclerviewID), R.id.userlist_nameID));
    }
}
