/*
 * Drives the story and character editors through Robolectric and checks both the toast each
 * refused save shows and what lands under story/<uid> and character/<uid> in the database. Each
 * test signs up an account, starts a list screen, clicks a menu item and follows the activity that
 * click started, then fills and confirms it. A card on MainActivity reopens the saved item for
 * editing, and the test checks that the edit rewrites the same node. The private helpers set
 * EditTexts and SeekBars in the order of the id arrays, and read or seed database nodes directly,
 * idling after each write.
 */
package cyvitra.com.fantasticrolechat;

import static cyvitra.com.fantasticrolechat.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Writing and editing stories and characters, and the user's own lists of them. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {
    /**
     * Field order for fill: emojis, title, universe, date, classes, characters, then story text,
     * which the first test leaves empty so the save is refused.
     */
    private static final int[] STORY = {R.id.story_emojisID, R.id.story_titleID, R.id.story_universeID,
            R.id.story_dateID, R.id.story_classesID, R.id.story_charactersID, R.id.story_storyID};
    /**
     * Nine field ids, taken by fill in this order; the last one, the character's story, is left
     * empty at first.
     */
    private static final int[] CHARACTER = {R.id.character_emojisID, R.id.character_nameID, R.id.character_classID,
            R.id.character_characterID, R.id.character_dreamID, R.id.character_nightmareID, R.id.character_featsID,
            R.id.character_knowledgeID, R.id.character_storyID};
    /**
     * Trait keys as stored in a character node; write sets each to "3", so a seeded character
     * opens with every seekbar at 3.
     */
    private static final String[] STATS = {"hpC", "staminaC", "strC", "intC", "charismaC", "memoryC", "reflexesC",
            "willC", "consentrationC"};

    @Test
    public void storyIsRefusedWhenEmptyThenSavedAndEditedFromItsCard() throws Exception {
        String uid = account("storywriter7a");
        // The author's country is set before saving, so the saved story must carry it (checked
        // after both save and edit).
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/country").setValue("turkey");
        DmListStoryActivity list = start(DmListStoryActivity.class,
                new Intent().putExtra("username", "storywriter7a").putExtra("password", ""));
        shadowOf(list).clickMenuItem(R.id.ic_add_story);
        Activity create = follow(list);
        // "dragon TALE" is saved as "Dragon tale": first letter upper case, the rest lower.
        fill(create, STORY, "D", "dragon TALE", "Middle", "1200", "Mage", "Ayla", "");
        confirm(create, R.id.ic_confirm);
        assertEquals("Fill All Fields", ShadowToast.getTextOfLatestToast());
        // A refused save must write nothing at all under the user's story node.
        assertNull(stored("story/" + uid));

        text(create, R.id.story_storyID).setText("Once upon a time");
        confirm(create, R.id.ic_confirm);
        assertEquals("Story Recorded", ShadowToast.getTextOfLatestToast());
        Map<String, Object> saved = only("story/" + uid);
        assertEquals("Dragon tale", saved.get("titleS"));
        assertEquals("turkey", saved.get("country"));
        // The user's own list shows the new title without being restarted.
        assertEquals(List.of("Dragon tale"), texts(list.findViewById(R.id.recyclerview_storyID2), R.id.s_usernameID));

        MainActivity main = start(MainActivity.class);
        rows(main.findViewById(R.id.recyclerview_storyID)).get(0).performClick();
        Activity edit = follow(main);
        assertEquals("Middle", text(edit, R.id.story_universeID).getText().toString());
        text(edit, R.id.story_universeID).setText("Narnia");
        confirm(edit, R.id.ic_confirm);
        Map<String, Object> edited = only("story/" + uid);
        assertEquals("Narnia", edited.get("universeS"));
        // Same cID and still a single child, so the edit overwrote the stored story instead of
        // adding a second one.
        assertEquals(saved.get("cID"), edited.get("cID"));
        assertEquals("Once upon a time", edited.get("storyS"));
        // The country is kept through the edit although the editor never touched it.
        assertEquals("turkey", edited.get("country"));
    }

    @Test
    public void characterLimitsAndEmptyFieldsAreRefusedThenSavedAndEditedFromItsCard() throws Exception {
        String uid = account("charmaker7a");
        UserCharacterListActivity list = start(UserCharacterListActivity.class, new Intent().putExtra("chatID", "-c7a"));
        shadowOf(list).clickMenuItem(R.id.ic_add_story);
        Activity create = follow(list);
        fill(create, CHARACTER, "E", "Ayla", "Mage", "Calm", "Peace", "Fire", "Heal", "Herbs", "");
        stats(create, 30, 21, 20, 6, 0, 0, 0, 0, 0);
        // The character screen confirms through ic_confirm2, not ic_confirm.
        confirm(create, R.id.ic_confirm2);
        assertEquals("Fill All Fields", ShadowToast.getTextOfLatestToast());
        text(create, R.id.character_storyID).setText("Born in a storm");
        confirm(create, R.id.ic_confirm2);
        assertEquals("Hp and Stamia should not exceed 25.", ShadowToast.getTextOfLatestToast());
        stats(create, 30, 20, 20, 6, 0, 0, 0, 0, 0);
        confirm(create, R.id.ic_confirm2);
        assertEquals("Traits should not exceed 25.", ShadowToast.getTextOfLatestToast());
        assertNull(stored("character/" + uid));

        stats(create, 30, 20, 20, 5, 0, 0, 0, 0, 0);
        confirm(create, R.id.ic_confirm2);
        Map<String, Object> saved = only("character/" + uid);
        assertEquals("Ayla", saved.get("nameC"));
        // Traits are stored as strings ("30", "5"), not numbers.
        assertEquals("30", saved.get("hpC"));
        assertEquals("5", saved.get("intC"));
        assertEquals(List.of("Ayla"), texts(list.findViewById(R.id.recyclerview_characterID3), R.id.s_usernameID));

        MainActivity main = start(MainActivity.class);
        rows(main.findViewById(R.id.recyclerview_characterID)).get(0).performClick();
        Activity edit = follow(main);
        // The editor reloads each seekbar from the stored string, so str comes back as 20.
        assertEquals(20, ((SeekBar) edit.findViewById(R.id.seekbar_str)).getProgress());
        text(edit, R.id.character_nameID).setText("Ayla Storm");
        confirm(edit, R.id.ic_confirm2);
        Map<String, Object> edited = only("character/" + uid);
        assertEquals("Ayla Storm", edited.get("nameC"));
        assertEquals(saved.get("cID"), edited.get("cID"));
        assertEquals("30", edited.get("hpC"));
    }

    @Test
    public void bothTabsListOnlyTheUsersOwnNewestFirstAndCardsOpenTheirEditors() throws Exception {
        String other = account("otherwriter7a");
        // Another user's story, with a newer date than both of this user's, must not appear in the
        // list.
        write("story/" + other + "/s9", "titleS", "Not mine", 500);
        String uid = account("lister7a");
        // Keys in the opposite order to the dates: the list must follow cDate.
        write("story/" + uid + "/a1", "titleS", "Old tale", 100);
        write("story/" + uid + "/b1", "titleS", "New tale", 300);
        // For characters the key order already matches newest first, so only the stories show that
        // ordering is done by cDate.
        write("character/" + uid + "/a2", "nameC", "Newer hero", 400);
        write("character/" + uid + "/b2", "nameC", "Older hero", 200);

        MainActivity main = start(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("Story", tabs.getTabAt(0).getText());
        assertEquals("Character", tabs.getTabAt(1).getText());
        RecyclerView stories = main.findViewById(R.id.recyclerview_storyID);
        RecyclerView characters = main.findViewById(R.id.recyclerview_characterID);
        // Dates 300 then 100, so the newer tale comes first even though its key b1 sorts after a1.
        assertEquals(List.of("New tale", "Old tale"), texts(stories, R.id.s_usernameID));
        assertEquals(List.of("Newer hero", "Older hero"), texts(characters, R.id.s_usernameID));

        // Index 1 is "Old tale", dated 100, the older of the two.
        rows(stories).get(1).performClick();
        Intent next = shadowOf(main).peekNextStartedActivity();
        // The card passes "gelen" set to "update", which marks the editor as opened on an existing
        // item.
        assertEquals("update", next.getStringExtra("gelen"));
        assertEquals("Old tale", text(follow(main), R.id.story_titleID).getText().toString());
        rows(characters).get(1).performClick();
        Activity edit = follow(main);
        assertEquals("Older hero", text(edit, R.id.character_nameID).getText().toString());
        // Seeded characters have every trait "3", so the will seekbar opens at 3.
        assertEquals(3, ((SeekBar) edit.findViewById(R.id.seekbar_will)).getProgress());

        write("story/" + uid + "/c1", "titleS", "Newest tale", 900);
        // A write made while the screen is open reaches the list at once, and date 900 puts it at
        // the top.
        assertEquals(List.of("Newest tale", "New tale", "Old tale"), texts(stories, R.id.s_usernameID));
        closedStaysStill(main, () -> {
            // Both writes are dated 950, newer than anything already listed, so they would top
            // both lists if either list picked them up.
            write("story/" + uid + "/d1", "titleS", "Later tale", 950);
            write("character/" + uid + "/c2", "nameC", "Later hero", 950);
        }, stories, characters);
    }

    private static EditText text(Activity screen, int id) {
        // A cast, so an id that is not an EditText fails here with ClassCastException.
        return (EditText) screen.findViewById(id);
    }

    private static void fill(Activity screen, int[] ids, String... values) {
        // Runs over ids, so extra values are ignored and too few throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            text(screen, ids[i]).setText(values[i]);
        }
    }

    private static void stats(Activity screen, int... values) {
        // Same order as STATS: hp, stamina, then the seven traits.
        int[] ids = {R.id.seekbar_hp, R.id.seekbar_stamina, R.id.seekbar_str, R.id.seekbar_int, R.id.seekbar_charisma,
                R.id.seekbar_memory, R.id.seekbar_reflexes, R.id.seekbar_will, R.id.seekbar_consentration};
        for (int i = 0; i < ids.length; i++) {
            ((SeekBar) screen.findViewById(ids[i])).setProgress(values[i]);
        }
    }

    private static void confirm(Activity screen, int menuItem) {
        // Clicks the item as the options menu would, calling the activity's own handler.
        shadowOf(screen).clickMenuItem(menuItem);
        // Lets posted work and database callbacks finish, so the toast and the stored data can be
        // asserted right away.
        idle();
    }

    /** The single child stored under path. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> only(String path) {
        Map<String, Object> children = node(path);
        // Fails unless exactly one child is stored, so both a duplicate save and a missing save
        // are caught.
        assertEquals(1, children.size());
        Map<String, Object> child = (Map<String, Object>) children.values().iterator().next();
        // The stored cID must equal the node's own key.
        assertEquals(children.keySet().iterator().next(), child.get("cID"));
        return child;
    }

    /** A story or character written straight into the database, its traits all 3. */
    private static void write(String path, String nameKey, String name, long date) {
        Map<String, Object> item = new HashMap<>();
        for (String stat : STATS) {
            item.put(stat, "3");
        }
        item.put(nameKey, name);
        // cID is the last path segment, as only expects of saved items; "story/u/a1" gives "a1".
        item.put("cID", path.substring(path.lastIndexOf('/') + 1));
        // cDate is stored as a number; the lists order by it, newest first.
        item.put("cDate", date);
        FirebaseDatabase.getInstance().getReference(path).setValue(item);
        // Idles so list listeners see the write before the caller asserts.
        idle();
    }
}
