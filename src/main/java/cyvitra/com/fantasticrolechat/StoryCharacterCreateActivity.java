/*
 * Form for creating or editing a story character, stored at character/<uid>/<cID>. onCreate reads
 * "gelen": for "create" it takes a new key from push() on the character root; for any other value
 * it loads a classCharacter parcel named "data", reuses its cID, and fills the nine seek bars and
 * nine text fields. The confirm menu item calls confirms, which validates the form and writes a
 * classCharacter2 with setValue.
 */
package cyvitra.com.fantasticrolechat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.warkiz.widget.IndicatorSeekBar;

public class StoryCharacterCreateActivity extends AppCompatActivity {

    IndicatorSeekBar hp,stamina,str,intelligence,charisma,memory,reflexes,will,consentration;
    EditText emoji,names,classes,characterss,dream,nightmare,story,feats,knowledge;
    /**
     * gelen selects create or edit mode; cID is the character key used when saving.
     */
    String cID="",uid="",gelen="";
    private FirebaseAuth auth;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef,ref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_character_create);

        //// eğer create ise yeni bir yere push yapıp id adresi üretiriz. yoksa gelen id aynı kalacak ve olanlar güncellenecek.
        gelen=getIntent().getExtras().getString("gelen");

        auth=FirebaseAuth.getInstance();
        uid=auth.getCurrentUser().getUid();

        mFirebaseDatabase = FirebaseDatabase.getInstance();

        //character veritabanı
        myRef = mFirebaseDatabase.getReference("character");

        hp=(IndicatorSeekBar)findViewById(R.id.seekbar_hp);
        stamina=(IndicatorSeekBar)findViewById(R.id.seekbar_stamina);
        str=(IndicatorSeekBar)findViewById(R.id.seekbar_str);
        intelligence=(IndicatorSeekBar)findViewById(R.id.seekbar_int);
        charisma=(IndicatorSeekBar)findViewById(R.id.seekbar_charisma);
        memory=(IndicatorSeekBar)findViewById(R.id.seekbar_memory);
        reflexes=(IndicatorSeekBar)findViewById(R.id.seekbar_reflexes);
        will=(IndicatorSeekBar)findViewById(R.id.seekbar_will);
        consentration=(IndicatorSeekBar)findViewById(R.id.seekbar_consentration);

        emoji=(EditText)findViewById(R.id.character_emojisID);
        names=(EditText)findViewById(R.id.character_nameID);
        classes=(EditText)findViewById(R.id.character_classID);
        characterss=(EditText)findViewById(R.id.character_characterID);
        dream=(EditText)findViewById(R.id.character_dreamID);
        nightmare=(EditText)findViewById(R.id.character_nightmareID);
        feats=(EditText)findViewById(R.id.character_featsID);
        knowledge=(EditText)findViewById(R.id.character_knowledgeID);
        story=(EditText)findViewById(R.id.character_storyID);

        //yeni kayıt yapılacaksa
        if(gelen.equals("create")){
            // push() only generates a key locally and writes nothing. The key is later used under
            // character/<uid>, not under the root it came from.
            ref=myRef.push();
            cID = ref.getKey();
        }
        //varolanların güncellenmesi yapılacaksa
        else{
            // The stats are stored as strings; Integer.valueOf throws NumberFormatException if one
            // is not numeric, and null if it is missing.
            classCharacter chracter=getIntent().getParcelableExtra("data");
            cID=chracter.getcID();

            hp.setProgress(Integer.valueOf(chracter.getHpC()));
            stamina.setProgress(Integer.valueOf(chracter.getStaminaC()));
            str.setProgress(Integer.valueOf(chracter.getStrC()));
            intelligence.setProgress(Integer.valueOf(chracter.getIntC()));
            charisma.setProgress(Integer.valueOf(chracter.getCharismaC()));
            memory.setProgress(Integer.valueOf(chracter.getMemoryC()));
            reflexes.setProgress(Integer.valueOf(chracter.getReflexesC()));
            will.setProgress(Integer.valueOf(chracter.getWillC()));
            consentration.setProgress(Integer.valueOf(chracter.getConsentrationC()));

            emoji.setText(chracter.getEmolji());
            names.setText(chracter.getNameC());
            classes.setText(chracter.getClassC());
            characterss.setText(chracter.getCharacterC());
            dream.setText(chracter.getDreamC());
            nightmare.setText(chracter.getNightmareC());
            feats.setText(chracter.getFeatsC());
            knowledge.setText(chracter.getKnowledgeC());
            story.setText(chracter.getStoryC());
        }
    }


    ///// menu kodları

    ////// otomatik default menu kodlarını ekle
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.confirm_menu2, menu);
        return true;
    }

    ///// menu seçenekleri
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.ic_confirm2) {
            confirms();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirms() { ////karakteri cID altına kaydet (yeni ya da güncelleme)
        // All nine text fields are trimmed, so input made only of spaces counts as empty and
        // blocks saving.
        String emojis=emoji.getText().toString().trim();
        String names2=names.getText().toString().trim();
        String classes2=classes.getText().toString().trim();
        String characters2=characterss.getText().toString().trim();
        String dreams2=dream.getText().toString().trim();
        String nightmares2=nightmare.getText().toString().trim();
        String featss=feats.getText().toString().trim();
        String knowledgess=knowledge.getText().toString().trim();
        String storys=story.getText().toString().trim();
        // hps caps the combined pool of hp and stamina at 50; for example, 30 + 25 = 55 is
        // rejected.
        int hps=hp.getProgress()+stamina.getProgress();
        // abss caps the seven traits together at 25; for example, 5+5+5+5+3+1+1 = 25 passes, and
        // raising any one of them by 1 is rejected.
        int abss=str.getProgress()+intelligence.getProgress()+charisma.getProgress()+memory.getProgress()+reflexes.getProgress()+will.getProgress()+consentration.getProgress();

        //hesap bilgileri varsa kayıt işlemini yap
        if(!emojis.isEmpty() && !names2.isEmpty() && !classes2.isEmpty() && !characters2.isEmpty() && !dreams2.isEmpty() && !nightmares2.isEmpty() && !featss.isEmpty() && !knowledgess.isEmpty() && !storys.isEmpty()) {
            if(hps>50) {
                Toast.makeText(this,"Hp and Stamia should not exceed 25.",Toast.LENGTH_LONG).show();
            }else if(abss>25){
                Toast.makeText(this,"Traits should not exceed 25.",Toast.LENGTH_LONG).show();
            }else {
                // The seek bar values are saved as strings together with the fixed literal "ozel",
                // the owner uid, a server-side timestamp and cID.
                classCharacter2 chracter = new classCharacter2(emojis, names2, classes2, characters2, dreams2, nightmares2, featss, knowledgess, storys, String.valueOf(hp.getProgress()), String.valueOf(stamina.getProgress()), String.valueOf(str.getProgress()), String.valueOf(intelligence.getProgress()), String.valueOf(charisma.getProgress()), String.valueOf(memory.getProgress()), String.valueOf(reflexes.getProgress()), String.valueOf(will.getProgress()), "ozel", String.valueOf(consentration.getProgress()), uid,ServerValue.TIMESTAMP,cID);
                // setValue replaces the whole node, so an edit overwrites every field instead of
                // merging with the stored ones.
                myRef.child(uid).child(cID).setValue(chracter).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A toast appears only on success; on failure nothing is shown, and the
                        // screen stays open in both cases.
                        if (task.isSuccessful()) {
                            Toast.makeText(StoryCharacterCreateActivity.this, "Story Recorded", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
        //hesap bilgileri boşsa
        else{Toast.makeText(this, "Fill All Fields",Toast.LENGTH_LONG).show();}
    }


    @Override
    public void finish() {
        super.finish();
        // Plays the slide-out animation on every exit.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
