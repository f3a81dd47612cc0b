/*
 * Shows one character's stats and descriptive fields, taken from the Parcelable passed in the
 * launching intent. The game master can move the stat seek bars, and can toggle trait switches
 * whose values feed a weighted dice roll on the button. On confirm, the current seek bar values
 * are written under chat/<chatID>/onay/<uid>, and a notice message is pushed to that chat's
 * userMessage list. The toggles keep a running sum and count in toplam and sayac. The click
 * handler reads them to pick a roll tier and stores the roll in dice. The confirm handler reads
 * dice together with the button text to decide whether the notice reports a roll.
 */
package cyvitra.com.fantasticrolechat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.Random;

/**
 * Registers itself as the listener for all seven trait switches, so a single onCheckedChanged
 * method keeps the selection totals up to date.
 */
public class DmTraitsDetailActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {


    /**
     * HP and stamina have seek bars but no switch, so they can be edited and saved but never count
     * toward a dice roll.
     */
    IndicatorSeekBar hp, stamina, str, intelligence, charisma, memory, reflexes, will, consen;
    SwitchCompat str_s, intswitch_s, charisma_s, memory_s, reflexes_s, will_s, consentration_s;
    /**
     * Read-only descriptive fields, filled once from items and never written back to the database.
     */
    TextView classes, characterss, dream, nightmare, feats, knowledge, story;
    /**
     * Key of the chat node under "chat"; every database write in this activity goes below it.
     */
    String chatID = "";

    private FirebaseDatabase mFirebaseDatabase;
    /**
     * Points at the root "chat" node, and each write builds its path from here with child() calls.
     */
    private DatabaseReference ref;

    //dice değişkenleri
    Integer sayac=0;
    /**
     * Sum of the stored values of the currently checked traits; it goes up and down as switches
     * change, and is reset only when the activity is recreated.
     */
    Integer toplam=0;
    /**
     * Last rolled value. It keeps its old value after a switch is turned off, so the confirm
     * handler also checks the button text to tell whether it is current.
     */
    Integer dice=1;
    Button btn_dice;

    /**
     * The character being shown; its stored trait values drive the roll totals, and its uid picks
     * where the confirmed stats are saved.
     */
    classListUser items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two lines have to stay
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.dm_traits_detail_activity);

        // The caller must supply both a "chatID" string and a "data" Parcelable. getExtras()
        // returns null when the intent has no extras, and this line would then throw.
        chatID = getIntent().getExtras().getString("chatID");
        items = getIntent().getParcelableExtra("data");

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        ref = mFirebaseDatabase.getReference("chat");

        //item erişim
        hp = (IndicatorSeekBar) findViewById(R.id.seekbar_hp5);
        stamina = (IndicatorSeekBar) findViewById(R.id.seekbar_stamina5);
        str = (IndicatorSeekBar) findViewById(R.id.seekbar_str5);
        intelligence = (IndicatorSeekBar) findViewById(R.id.seekbar_int5);
        charisma = (IndicatorSeekBar) findViewById(R.id.seekbar_charisma5);
        memory = (IndicatorSeekBar) findViewById(R.id.seekbar_memory5);
        reflexes = (IndicatorSeekBar) findViewById(R.id.seekbar_reflexes5);
        will = (IndicatorSeekBar) findViewById(R.id.seekbar_will5);
        consen = (IndicatorSeekBar) findViewById(R.id.seekbar_consentration5);

        str_s = (SwitchCompat) findViewById(R.id.str_switchID);
        intswitch_s = (SwitchCompat) findViewById(R.id.int_switchID);
        charisma_s = (SwitchCompat) findViewById(R.id.charisma_switchID);
        memory_s = (SwitchCompat) findViewById(R.id.memory_switchID);
        reflexes_s = (SwitchCompat) findViewById(R.id.reflexes_switchID);
        will_s = (SwitchCompat) findViewById(R.id.will_switchID);
        consentration_s = (SwitchCompat) findViewById(R.id.consentration_switchID);
        str_s.setOnCheckedChangeListener(this);
        intswitch_s.setOnCheckedChangeListener(this);
        charisma_s.setOnCheckedChangeListener(this);
        memory_s.setOnCheckedChangeListener(this);
        reflexes_s.setOnCheckedChangeListener(this);
        will_s.setOnCheckedChangeListener(this);
        consentration_s.setOnCheckedChangeListener(this);

        classes = (TextView) findViewById(R.id.character_classID5);
        characterss = (TextView) findViewById(R.id.character_characterID5);
        dream = (TextView) findViewById(R.id.character_dreamID5);
        nightmare = (TextView) findViewById(R.id.character_nightmareID5);
        feats = (TextView) findViewById(R.id.character_featsID5);
        knowledge = (TextView) findViewById(R.id.character_knowledgeID5);
        story = (TextView) findViewById(R.id.character_storyID5);


        //item tanımlama
        hp.setProgress(Integer.valueOf(items.getoHp()));
        stamina.setProgress(Integer.valueOf(items.getoStamina()));
        str.setProgress(Integer.valueOf(items.getoStrenght()));
        intelligence.setProgress(Integer.valueOf(items.getoInt()));
        charisma.setProgress(Integer.valueOf(items.getoCharisma()));
        memory.setProgress(Integer.valueOf(items.getoMemory()));
        reflexes.setProgress(Integer.valueOf(items.getoReflexes()));
        will.setProgress(Integer.valueOf(items.getoWill()));
        consen.setProgress(Integer.valueOf(items.getoConsentration()));

        // Leading spaces pad the emoji and name apart in the action bar title.
        getSupportActionBar().setTitle("  " + items.getEmolji() + "  " + items.getcName());

        classes.setText(items.getcClass());
        characterss.setText(items.getcCharacter());
        dream.setText(items.getcDream());
        nightmare.setText(items.getcNightmare());
        feats.setText(items.getcFeats());
        knowledge.setText(items.getcKnowledge());
        story.setText(items.getcStory());

        btn_dice = (Button) findViewById(R.id.btn_traits_diceID);

        // Rolls a dice weighted by the average of the selected traits
        btn_dice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Random is made on each click, and bandRoll is drawn first to choose which
                // range the final value comes from.
                Random rand= new Random();
                Integer bandRoll=1;
                // sayac is zero when no trait switch is on, and the else branch then asks the user
                // to select traits instead of dividing by zero.
                if(sayac!=0){
                    // Integer division truncates the average. For example, with strength 7 and
                    // will 8 checked, toplam is 15 and sayac is 2, so result is 7 and the 7-8 tier
                    // is used. The single | in the tier tests is a non-short-circuit OR, which
                    // gives the same answer here because both sides are plain comparisons.
                    Integer result= toplam/sayac;
                    // In every tier a first roll bandRoll picks a band for the second roll.
                    // Higher averages raise bandRoll's lower bound and widen its top band, so high
                    // results grow likelier. Here bandRoll = 20 (1 in 20) gives 11-20, and anything
                    // else gives 1-5.
                    if(result==1 | result==2){
                        bandRoll= rand.nextInt(20)+1;
                        if(bandRoll==20){
                            dice= rand.nextInt(10)+11;
                        }
                        else{
                            dice= rand.nextInt(5)+1;
                        }
                        // Every tier writes the roll onto the button, and replacing the "DICE"
                        // text is what tells the confirm handler that a current roll exists.
                        btn_dice.setText(String.valueOf(dice));

                    }
                    else if(result==3 | result==4){
                        // bandRoll = 20 (1 in 20) gives 11-20, and anything else gives 1-6.
                        bandRoll= rand.nextInt(20)+1;
                        if(bandRoll==20){
                            dice= rand.nextInt(10)+11;
                        }
                        else{
                            dice= rand.nextInt(6)+1;
                        }
                        btn_dice.setText(String.valueOf(dice));

                    }
                    else if(result==5 | result==6){
                        // bandRoll runs 1-20. 19 or 20 (2 in 20) gives 12-20 from nextInt(9)+12,
                        // and anything else gives 1-7.
                        bandRoll= rand.nextInt(20)+1;
                        if(bandRoll==19|bandRoll==20){
                            dice= rand.nextInt(9)+12;
                        }
                        else{
                            dice= rand.nextInt(7)+1;
                        }
                        btn_dice.setText(String.valueOf(dice));

                    }
                    else if(result==7 | result==8){
                        // bandRoll runs 3-20, which is 18 values. 18-20 (3 in 18) gives 12-20, 4-7
                        // gives 1-8, and 3 or 8-17 gives 2-9.
                        bandRoll= rand.nextInt(18)+3;
                        if(bandRoll==18|bandRoll==19|bandRoll==20){
                            dice= rand.nextInt(9)+12;
                        }
                        else if(bandRoll==4|bandRoll==5|bandRoll==6|bandRoll==7){
                            dice= rand.nextInt(8)+1;
                        }
                        else{
                            dice= rand.nextInt(8)+2;
                        }
                        btn_dice.setText(String.valueOf(dice));

                    }
                    else if(result==9 | result==10){
                        // bandRoll runs 3-20. 17-20 (4 in 18) gives 13-20, 4-7 gives 1-8, and the rest
                        // gives 3-10.
                        bandRoll= rand.nextInt(18)+3;
                        if(bandRoll==17|bandRoll==18|bandRoll==19|bandRoll==20){
                            dice= rand.nextInt(8)+13;
                        }
                        else if(bandRoll==7|bandRoll==4|bandRoll==5|bandRoll==6){
                            dice= rand.nextInt(8)+1;
                        }
                        else{
                            dice= rand.nextInt(8)+3;
                        }
                        btn_dice.setText(String.valueOf(dice));

                    }
                    else if(result==11 | result==12){
                        // bandRoll runs 4-20, which is 17 values. 16-20 (5 in 17) gives 13-20, 5-8
                        // gives 1-9, and the rest gives 4-12.
                        bandRoll= rand.nextInt(17)+4;
                        if(bandRoll==16|bandRoll==17|bandRoll==18|bandRoll==19|bandRoll==20){
                            dice= rand.nextInt(8)+13;
                        }
                        else if(bandRoll==8|bandRoll==5|bandRoll==6|bandRoll==7){
                            dice= rand.nextInt(9)+1;
                        }
                        else{
                            dice= rand.nextInt(9)+4;
                        }
                        btn_dice.setText(String.valueOf(dice));

                    }
                    else if(result==13 | result==14){
                        // bandRoll runs 5-20, which is 16 values. 15-20 (6 in 16) gives 13-20, 6-8
                        // gives 1-9, and 5 or 9-14 gives 5-13 from nextInt(9)+5.
                        bandRoll= rand.nextInt(16)+5;
                        // The mixed | and || give the same result as all single bars, since each
                        // operand is a side-effect-free comparison.
                        if(bandRoll==15|bandRoll==16|bandRoll==17|bandRoll==18|bandRoll==19||bandRoll==20){
                            dice= rand.nextInt(8)+13;
                        }
                        else if(bandRoll==8|bandRoll==6|bandRoll==7){
                            dice= rand.nextInt(9)+1;
                        }
                        else{
                            dice= rand.nextInt(9)+5;
                        }
                        btn_dice.setText(String.valueOf(dice));

                    }
                    else if(result==15 | result==16){
                        // bandRoll runs 5-20, which is 16 values. 15-20 (6 in 16) gives 14-20, 6-7
                        // gives 1-10, and the rest gives 6-15.
                        bandRoll= rand.nextInt(16)+5;
                        if(bandRoll==15|bandRoll==16|bandRoll==17|bandRoll==18|bandRoll==19||bandRoll==20){
                            dice= rand.nextInt(7)+14;
                        }
                        else if(bandRoll==6|bandRoll==7){
                            dice= rand.nextInt(10)+1;
                        }
                        else{
                            dice= rand.nextInt(10)+6;
                        }
                        btn_dice.setText(String.valueOf(dice));

                    }
                    else if(result==17 | result==18){
                        // bandRoll runs 6-20, which is 15 values. 14-20 (7 in 15) gives 14-20, 7-8
                        // gives 1-11, and the rest gives 7-17.
                        bandRoll= rand.nextInt(15)+6;
                        if(bandRoll==14|bandRoll==15|bandRoll==16|bandRoll==17|bandRoll==18|bandRoll==19||bandRoll==20){
                            dice= rand.nextInt(7)+14;
                        }
                        else if(bandRoll==7|bandRoll==8){
                            dice= rand.nextInt(11)+1;
                        }
                        else{
                            dice= rand.nextInt(11)+7;
                        }
                        btn_dice.setText(String.valueOf(dice));

                    }
                    else{
                        // All other averages land here. bandRoll runs 7-20, which is 14 values. 13-20
                        // (8 in 14) gives 15-20, 8 gives 1-12, and the rest gives 8-19.
                        bandRoll= rand.nextInt(14)+7;
                        if(bandRoll==13|bandRoll==14|bandRoll==15|bandRoll==16|bandRoll==17|bandRoll==18|bandRoll==19|bandRoll==20){
                            dice= rand.nextInt(6)+15;
                        }
                        else if(bandRoll==8){
                            dice= rand.nextInt(12)+1;
                        }
                        else{
                            dice= rand.nextInt(12)+8;
                        }
                        btn_dice.setText(String.valueOf(dice));

                    }


                }
                else {
                    // With nothing selected, the button is reset so a previous roll's number is
                    // not left showing.
                    btn_dice.setText("DICE");
                    Toast.makeText(DmTraitsDetailActivity.this, "Select Traits", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // toplam sums the values of the selected traits, sayac counts them
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case adds or removes the same stored value from items, so toplam stays the sum of
        // the checked traits. The roll therefore ignores any seek bar moves made on this screen.
        // For example, checking charisma 9 and then memory 5 gives toplam 14 and sayac 2, and
        // unchecking charisma returns them to 5 and 1.
        switch (buttonView.getId()){
            case R.id.str_switchID:
                if(isChecked){
                    toplam=toplam+Integer.valueOf(items.getoStrenght());
                    sayac=sayac+1;
                }
                else {
                    toplam=toplam-Integer.valueOf(items.getoStrenght());
                    sayac=sayac-1;
                    // Turning a trait off marks the shown roll as stale by restoring "DICE".
                    // Turning one on does not do this, so a roll made before that still counts as
                    // current at confirm time.
                    btn_dice.setText("DICE");
                }
                break;
            case R.id.int_switchID:
                if(isChecked){
                    toplam=toplam+Integer.valueOf(items.getoInt());
                    sayac=sayac+1;
                }
                else {
                    toplam=toplam-Integer.valueOf(items.getoInt());
                    sayac=sayac-1;
                    btn_dice.setText("DICE");
                }
                break;
            case R.id.charisma_switchID:
                if(isChecked){
                    toplam=toplam+Integer.valueOf(items.getoCharisma());
                    sayac=sayac+1;
                }
                else {
                    toplam=toplam-Integer.valueOf(items.getoCharisma());
                    sayac=sayac-1;
                    btn_dice.setText("DICE");
                }
                break;
            case R.id.memory_switchID:
                if(isChecked){
                    toplam=toplam+Integer.valueOf(items.getoMemory());
                    sayac=sayac+1;
                }
                else {
                    toplam=toplam-Integer.valueOf(items.getoMemory());
                    sayac=sayac-1;
                    btn_dice.setText("DICE");
                }
                break;
            case R.id.reflexes_switchID:
                if(isChecked){
                    toplam=toplam+Integer.valueOf(items.getoReflexes());
                    sayac=sayac+1;
                }
                else {
                    toplam=toplam-Integer.valueOf(items.getoReflexes());
                    sayac=sayac-1;
                    btn_dice.setText("DICE");
                }
                break;
            case R.id.will_switchID:
                if(isChecked){
                    toplam=toplam+Integer.valueOf(items.getoWill());
                    sayac=sayac+1;
                }
                else {
                    toplam=toplam-Integer.valueOf(items.getoWill());
                    sayac=sayac-1;
                    btn_dice.setText("DICE");
                }
                break;
            case R.id.consentration_switchID:
                if(isChecked){
                    toplam=toplam+Integer.valueOf(items.getoConsentration());
                    sayac=sayac+1;
                }
                else {
                    toplam=toplam-Integer.valueOf(items.getoConsentration());
                    sayac=sayac-1;
                    btn_dice.setText("DICE");
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.confirm_menu, menu);
        // Returning true lets the confirm menu appear in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the confirm icon is handled here; any other item goes to the superclass below.
        int id = item.getItemId();

        //ic check
        if (id == R.id.ic_confirm) {
            // Each stat is a separate setValue write of the seek bar's current progress, stored as
            // a string, under onay/<uid> for this chat. The nine writes are not one atomic update.
            ref.child(chatID).child("onay").child(items.getUid()).child("oHp").setValue(String.valueOf(hp.getProgress()));
            ref.child(chatID).child("onay").child(items.getUid()).child("oInt").setValue(String.valueOf(intelligence.getProgress()));
            ref.child(chatID).child("onay").child(items.getUid()).child("oMemory").setValue(String.valueOf(memory.getProgress()));
            ref.child(chatID).child("onay").child(items.getUid()).child("oReflexes").setValue(String.valueOf(reflexes.getProgress()));
            ref.child(chatID).child("onay").child(items.getUid()).child("oStamina").setValue(String.valueOf(stamina.getProgress()));
            ref.child(chatID).child("onay").child(items.getUid()).child("oStrenght").setValue(String.valueOf(str.getProgress()));
            ref.child(chatID).child("onay").child(items.getUid()).child("oWill").setValue(String.valueOf(will.getProgress()));
            ref.child(chatID).child("onay").child(items.getUid()).child("oCharisma").setValue(String.valueOf(charisma.getProgress()));
            ref.child(chatID).child("onay").child(items.getUid()).child("oConsentration").setValue(String.valueOf(consen.getProgress()));
            // && binds tighter than ||, so the plain notice is sent when nothing is selected or
            // when the button shows "DICE" because no roll happened since the last switch was
            // turned off. Otherwise the notice includes the value held in dice.
            if (sayac==0&&toplam==0||btn_dice.getText().equals("DICE")){
                // ServerValue.TIMESTAMP is a placeholder that the database server replaces with
                // its own time when it stores the message.
                classMesaj2 mesaj = new classMesaj2(ServerValue.TIMESTAMP, "abilities updated", "uyari", items.getcName());
                // push() creates a new child with a generated, time-ordered key, so each confirm
                // adds a new message rather than overwriting the last one.
                ref.child(chatID).child("userMessage").push().setValue(mesaj);
                Toast.makeText(this, items.getcName() + " abilities updated", Toast.LENGTH_SHORT).show();
            }
            else{
                // Reports the last roll even if a trait was checked after it, because checking
                // does not reset the button text.
                classMesaj2 mesaj = new classMesaj2(ServerValue.TIMESTAMP, "abilities updated and dice rolled : " + dice, "uyari", items.getcName());
                ref.child(chatID).child("userMessage").push().setValue(mesaj);
                Toast.makeText(this, items.getcName() + " abilities updated and dice rolled : " + dice, Toast.LENGTH_SHORT).show();
            }
            // Returning true marks the confirm item as handled, so the superclass never sees it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Overriding finish applies the slide-out animation to every way this screen is closed through
     * finish.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
