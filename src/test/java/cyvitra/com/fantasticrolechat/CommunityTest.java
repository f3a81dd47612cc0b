/*
 * Robolectric tests that walk a community through its whole life under meet: creating it, listing
 * it, members joining, chat and the typing line, the owner's notice and access switch, write
 * permission, and ejection. The helpers each act the way a user would on a real screen, then let
 * pending work finish. create and join return the CommunityChatActivity opened by the click. pick
 * selects a member's card and then a button by its label in the latest dialog. Several of the
 * tests use more than one account, so each screen keeps the user it was opened as.
 */
package cyvitra.com.fantasticrolechat;

import static cyvitra.com.fantasticrolechat.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.bvapp.arcmenulibrary.ArcMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Communities under meet, from CommunityActivity to the owner's Notice, Allow and Eject. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /** The signed-in owner makes a community from CommunityActivity and lands in its chat. */
    private static CommunityChatActivity create(String title, int flag) throws Exception {
        CommunityActivity list = start(CommunityActivity.class);
        ((EditText) list.findViewById(R.id.community_titleID)).setText(title);
        ((Spinner) list.findViewById(R.id.spinnerFlagCommunityID)).setSelection(flag);
        list.findViewById(R.id.btn_createcommunityID).performClick();
        // follow returns the screen that the click started, here the new community's chat.
        return (CommunityChatActivity) follow(list);
    }

    /** The titles CommunityActivity lists, newest first. */
    private static List<String> listed() {
        CommunityActivity list = start(CommunityActivity.class);
        // Each call opens a new CommunityActivity, so the titles reflect the meet data at that
        // moment.
        return texts(list.findViewById(R.id.community_recyclerviewID), R.id.s_titleID2);
    }

    /** The signed-in user opens the listed community with this title. */
    private static CommunityChatActivity join(String title) throws Exception {
        CommunityActivity list = start(CommunityActivity.class);
        for (View row : rows(list.findViewById(R.id.community_recyclerviewID))) {
            // Every row with a matching title is clicked, so titles used in these tests are kept
            // unique.
            if (((TextView) row.findViewById(R.id.s_titleID2)).getText().toString().equals(title)) {
                row.performClick();
            }
        }
        return (CommunityChatActivity) follow(list);
    }

    private static List<String> messages(Activity chat, int list) {
        return texts(chat.findViewById(list), R.id.room_messageID);
    }

    /** Picks the owner's arc menu item (Notice, Allow, Eject). */
    private static void arc(CommunityChatActivity chat, int item) {
        ((ArcMenu) chat.findViewById(R.id.arcMenuID4)).getChildAt(item).performClick();
        idle();
    }

    /** Clicks the member's card in CommunityAddActivity/CommunityBannedActivity, then a PrettyDialog button. */
    private static void pick(Activity screen, int list, String member, String button) {
        for (View row : rows(screen.findViewById(list))) {
            if (((TextView) row.findViewById(R.id.userlist_nameID)).getText().toString().equals(member)) {
                row.performClick();
            }
        }
        ArrayList<View> found = new ArrayList<>();
        // Buttons are found by their visible text in the latest dialog, and only a Button whose
        // text equals the label exactly is clicked.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(button)) {
                v.performClick();
            }
        }
        idle();
    }

    /** The members listed in CommunityAddActivity/CommunityBannedActivity each listed once. */
    private static Set<String> names(RecyclerView list) {
        List<String> names = texts(list, R.id.userlist_nameID);
        // The list and set sizes only match when no member is shown twice.
        assertEquals(names.size(), Set.copyOf(names).size());
        return Set.copyOf(names);
    }

    private static void say(CommunityChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.u_messageID4)).setText(text);
        chat.findViewById(R.id.u_imagebuttonID4).performClick();
        idle();
    }

    @Test
    public void createCommunityStoresItWithItsOwner() throws Exception {
        String uid = account("c23owner");
        CommunityActivity list = start(CommunityActivity.class);
        ((EditText) list.findViewById(R.id.community_titleID)).setText("Dragons23");
        ((Spinner) list.findViewById(R.id.spinnerFlagCommunityID)).setSelection(1);
        list.findViewById(R.id.btn_createcommunityID).performClick();
        Intent intent = shadowOf(list).peekNextStartedActivity();
        // The create button always sends admin true.
        assertTrue(intent.getBooleanExtra("admin", false));
        CommunityChatActivity chat = (CommunityChatActivity) follow(list);

        Map<String, Object> meet = node("meet/" + chat.chatID);
        assertEquals("Dragons23", meet.get("title"));
        assertEquals("turkey", meet.get("country"));
        assertEquals("c23owner", meet.get("username"));
        assertEquals(uid, meet.get("dmUid"));
        assertEquals(chat.chatID, meet.get("kayitUid"));
        assertEquals(true, meet.get("durum"));
        // The owner is recorded in the community's onay list under their own uid.
        assertEquals("c23owner", stored("meet/" + chat.chatID + "/onay/" + uid + "/username"));
        // The arc menu is shown to the owner; a member sees it GONE, as the next test checks.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.arcMenuID4).getVisibility());

        CommunityChatActivity second = create("Elves23", 2);
        assertNotEquals(chat.chatID, second.chatID);
        assertEquals("brazil", stored("meet/" + second.chatID + "/country"));
        List<String> titles = listed();
        // Elves23 was created later, so it sits directly above Dragons23.
        assertEquals(titles.indexOf("Dragons23") - 1, titles.indexOf("Elves23")); // newest first
    }

    @Test
    public void secondAccountJoinsAndSeesItOnMeetTab() throws Exception {
        account("c24owner");
        CommunityChatActivity owned = create("Meet24", 0);
        String member = account("c24member");

        CommunityActivity list = start(CommunityActivity.class);
        View row = null;
        for (View r : rows(list.findViewById(R.id.community_recyclerviewID))) {
            if (((TextView) r.findViewById(R.id.s_titleID2)).getText().toString().equals("Meet24")) {
                row = r;
                // Each card shows the community owner's name, not the viewer's.
                assertEquals("c24owner", ((TextView) r.findViewById(R.id.s_usernameID2)).getText().toString());
            }
        }
        row.performClick();
        Intent intent = shadowOf(list).peekNextStartedActivity();
        assertFalse(intent.getBooleanExtra("admin", true));
        // The card sends the meet key as chatID, with admin false.
        assertEquals(owned.chatID, intent.getStringExtra("chatID"));
        CommunityChatActivity chat = (CommunityChatActivity) follow(list);

        assertEquals("c24member", stored("meet/" + owned.chatID + "/onay/" + member + "/username"));
        // Joining posts one "<name> here!" line, which the owner's open chat receives.
        assertEquals(List.of("c24member here!"), messages(owned, R.id.u_recycleruserID4));
        assertEquals(View.GONE, chat.findViewById(R.id.arcMenuID4).getVisibility());
        // Coming back says nothing new.
        join("Meet24");
        assertEquals(List.of("c24member here!"), messages(owned, R.id.u_recycleruserID4));

        ProfileActivity profile = start(ProfileActivity.class);
        ((ViewPager) profile.findViewById(R.id.container)).setCurrentItem(2);
        idle();
        RecyclerView meetTab = profile.findViewById(R.id.profile_meet_recyclerviewID);
        assertEquals(List.of("Meet24"), texts(meetTab, R.id.s_titleID2));
        rows(meetTab).get(0).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals("CommunityChatActivity", open.getComponent().getShortClassName().replaceFirst("^\\.", ""));
        assertEquals(owned.chatID, open.getStringExtra("chatID"));
    }

    @Test
    public void chatMessagesTypingAndNoticeOpenAndCloseAccess() throws Exception {
        account("c25owner");
        CommunityChatActivity owner = create("Hall25", 0);
        account("c25member");
        CommunityChatActivity member = join("Hall25");

        EditText field = member.findViewById(R.id.u_messageID4);
        field.setText("h");
        field.append("i");
        idle();
        // The owner sees the member's name followed by "..." while the member is typing. The line
        // is blank again once the message has been sent.
        assertEquals("c25member...", ((TextView) owner.findViewById(R.id.yaziyor_tv_userID4)).getText().toString());
        member.findViewById(R.id.u_imagebuttonID4).performClick();
        idle();
        say(owner, "welcome");
        // Messages are listed newest first, each shown as the name, a colon, three spaces and the
        // text.
        assertEquals(List.of("c25owner:   welcome", "c25member:   hi", "c25member here!"),
                messages(member, R.id.u_recycleruserID4));
        assertEquals(messages(member, R.id.u_recycleruserID4), messages(owner, R.id.u_recycleruserID4));
        assertEquals("", ((TextView) owner.findViewById(R.id.yaziyor_tv_userID4)).getText().toString());

        arc(owner, 0);
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.m_imagebuttonID).performClick();
        idle();
        // Sending an empty notice does nothing and keeps the dialog open.
        assertTrue(notice.isShowing()); // empty notice: nothing sent
        ((EditText) notice.findViewById(R.id.m_messageID)).setText("Rules: be kind");
        notice.findViewById(R.id.m_imagebuttonID).performClick();
        idle();
        assertFalse(notice.isShowing());
        assertEquals(List.of("Rules: be kind"), messages(member, R.id.u_recyclergmID4));

        arc(owner, 0);
        Switch access = ShadowDialog.getLatestDialog().findViewById(R.id.m_switchID);
        assertFalse(access.isChecked());
        access.setChecked(true);
        idle();
        // Switching the access switch on stores durum false, so the community drops out of the
        // durum-true list.
        assertEquals(false, stored("meet/" + owner.chatID + "/durum"));
        assertFalse(listed().contains("Hall25"));
        access.setChecked(false);
        idle();
        assertTrue(listed().contains("Hall25"));
        // Newest first, so "Opened" is at index 0 and "Closed" at index 1.
        assertEquals(List.of("✅  Room Access Opened", "❌  Room Access Closed"),
                messages(member, R.id.u_recycleruserID4).subList(0, 2));
        // A closed chat no longer rebuilds its lists.
        closedStaysStill(member, () -> say(owner, "bye"), member.findViewById(R.id.u_recycleruserID4));
    }

    @Test
    public void ownerTogglesMemberWritePermission() throws Exception {
        account("c26owner");
        CommunityChatActivity owner = create("Quiet26", 0);
        String uid = account("c26ann");
        CommunityChatActivity ann = join("Quiet26");
        account("c26bob");
        join("Quiet26");

        arc(owner, 1);
        Activity allow = follow(owner);
        // The owner is left out of the Allow list; only the members appear.
        assertEquals(Set.of("c26bob", "c26ann"),
                names(allow.findViewById(R.id.community_add_recyclerviewID)));
        EditText field = ann.findViewById(R.id.u_messageID4);
        assertTrue(field.isEnabled());

        pick(allow, R.id.community_add_recyclerviewID, "c26ann", "MUTE");
        // MUTE stores yazmaizni false, and both the field and the send button in the member's open
        // chat become disabled.
        assertEquals(false, stored("meet/" + owner.chatID + "/onay/" + uid + "/yazmaizni"));
        assertFalse(field.isEnabled());
        assertFalse(ann.findViewById(R.id.u_imagebuttonID4).isEnabled());
        assertEquals("c26ann can't write now", ShadowToast.getTextOfLatestToast());

        pick(allow, R.id.community_add_recyclerviewID, "c26ann", "OK");
        assertTrue(field.isEnabled());
        assertEquals("c26ann can write now", messages(ann, R.id.u_recycleruserID4).get(0));
        // OK again for someone who can write adds no message.
        int count = messages(ann, R.id.u_recycleruserID4).size();
        pick(allow, R.id.community_add_recyclerviewID, "c26ann", "OK");
        // The message count stays the same, so a repeated OK posts nothing.
        assertEquals(count, messages(ann, R.id.u_recycleruserID4).size());
        // Once closed, a newcomer does not rebuild its list.
        closedStaysStill(allow, () -> {
            account("c26cem");
            join("Quiet26");
        }, allow.findViewById(R.id.community_add_recyclerviewID));
    }

    @Test
    public void ejectedMemberIsSentOutAndNoLongerListed() throws Exception {
        account("c27owner");
        CommunityChatActivity owner = create("Strict27", 0);
        String uid = account("c27ann");
        CommunityChatActivity ann = join("Strict27");
        account("c27bob");
        CommunityChatActivity bob = join("Strict27");

        arc(owner, 2);
        Activity eject = follow(owner);
        assertEquals(Set.of("c27bob", "c27ann"),
                names(eject.findViewById(R.id.community_banned_recyclerviewID)));
        pick(eject, R.id.community_banned_recyclerviewID, "c27ann", "OK");

        // Ejecting stores banned true under the member's onay entry and closes their open chat.
        assertEquals(true, stored("meet/" + owner.chatID + "/onay/" + uid + "/banned"));
        assertTrue(ann.isFinishing());
        assertEquals(Set.of("c27bob"),
                names(eject.findViewById(R.id.community_banned_recyclerviewID)));
        assertEquals("c27ann banned!", messages(owner, R.id.u_recycleruserID4).get(0));
        // Coming back is refused too.
        signIn("c27ann");
        // A banned member who joins again gets the chat, which finishes at once with a "Banned!"
        // toast.
        assertTrue(join("Strict27").isFinishing());
        assertEquals("Banned!", ShadowToast.getTextOfLatestToast());
        // A closed chat takes no ban: no "Banned!", no finish.
        close(bob);
        pick(eject, R.id.community_banned_recyclerviewID, "c27bob", "OK");
        // The ban is still stored and confirmed to the owner, but bob's closed screen does not
        // react.
        assertEquals("c27bob banned", ShadowToast.getTextOfLatestToast());
        assertFalse(bob.isFinishing());
        // A closed eject screen does not rebuild its list.
        closedStaysStill(eject, () -> {
            account("c27cem");
            join("Strict27");
        }, eject.findViewById(R.id.community_banned_recyclerviewID));
    }
}
