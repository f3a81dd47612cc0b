/*
 * Read-only view of one chat member's character. It takes the classListUser passed as the "data"
 * parcelable extra by UserSettingsActivity. Its nine stat strings are parsed into the positions of
 * nine disabled IndicatorSeekBars, and nine text fields go into text views. Nothing is written
 * back, and no database access happens here.
 */
package cyvitra.com.fantasticrolechat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;

public class UserTraitsDetailActivity extends AppCompatActivity {
    classListUser item;
    IndicatorSeekBar hp,stamina,str,intelligence,charisma,memory,reflexes,will,consen;
    TextView emoji,names,classes,characterss,dream,nightmare,feats,knowledge,story;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.user_traits_detail_activity);
        // The extra must be present, because every later line dereferences item.
        item = getIntent().getParcelableExtra("data");

        // The layout must contain all these ids. A missing one leaves a null field that fails at
        // setEnabled below.
        hp = findViewById(R.id.seekbar_hp4);
        stamina = findViewById(R.id.seekbar_stamina4);
        str = findViewById(R.id.seekbar_str4);
        intelligence = findViewById(R.id.seekbar_int4);
        charisma = findViewById(R.id.seekbar_charisma4);
        memory = findViewById(R.id.seekbar_memory4);
        reflexes = findViewById(R.id.seekbar_reflexes4);
        will = findViewById(R.id.seekbar_will4);
        consen = findViewById(R.id.seekbar_consentration4);
        // Read-only view of the traits
        hp.setEnabled(false);
        stamina.setEnabled(false);
        str.setEnabled(false);
        intelligence.setEnabled(false);
        charisma.setEnabled(false);
        memory.setEnabled(false);
        reflexes.setEnabled(false);
        will.setEnabled(false);
        consen.setEnabled(false);
        emoji = findViewById(R.id.character_emojisID4);
        names = findViewById(R.id.character_nameID4);
        classes = findViewById(R.id.character_classID4);
        characterss = findViewById(R.id.character_characterID4);
        dream = findViewById(R.id.character_dreamID4);
        nightmare = findViewById(R.id.character_nightmareID4);
        feats = findViewById(R.id.character_featsID4);
        knowledge = findViewById(R.id.character_knowledgeID4);
        story = findViewById(R.id.character_storyID4);

        // Stats arrive as strings and are parsed with Integer.valueOf, so "7" gives progress 7. A
        // null or non-numeric value throws NumberFormatException and stops onCreate.
        hp.setProgress(Integer.valueOf(item.getoHp()));
        stamina.setProgress(Integer.valueOf(item.getoStamina()));
        str.setProgress(Integer.valueOf(item.getoStrenght()));
        intelligence.setProgress(Integer.valueOf(item.getoInt()));
        charisma.setProgress(Integer.valueOf(item.getoCharisma()));
        memory.setProgress(Integer.valueOf(item.getoMemory()));
        reflexes.setProgress(Integer.valueOf(item.getoReflexes()));
        will.setProgress(Integer.valueOf(item.getoWill()));
        consen.setProgress(Integer.valueOf(item.getoConsentration()));

        // The emoji is shown as text, the same way the member list shows it.
        emoji.setText(item.getEmolji());
        names.setText(item.getcName());
        classes.setText(item.getcClass());
        characterss.setText(item.getcCharacter());
        dream.setText(item.getcDream());
        nightmare.setText(item.getcNightmare());
        feats.setText(item.getcFeats());
        knowledge.setText(item.getcKnowledge());
        story.setText(item.getcStory());
    }

    @Override
    public void finish() {
        super.finish();
        // Slides back the opposite way to the entry animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
