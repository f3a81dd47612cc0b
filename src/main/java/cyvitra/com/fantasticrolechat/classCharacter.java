/*
 * Holds one character as 22 public String fields, with all stats kept as text. It implements
 * Parcelable so it can travel in an Intent. writeToParcel and the Parcel constructor handle the
 * fields in the same fixed order: emolji, nameC, the seven text fields, the nine stat fields (with
 * tur between willC and consentrationC), then userID, cDate and cID. The public constructor takes
 * the same order.
 */
package cyvitra.com.fantasticrolechat;

import android.os.Parcel;
import android.os.Parcelable;

public class classCharacter implements Parcelable {
    /**
     * Declaration order here does not matter for parceling. Only the write and read sequence below
     * does.
     */
    public String nameC,emolji,hpC,staminaC,strC,intC,charismaC,memoryC,reflexesC,willC,tur,consentrationC,userID,cID;
    public String classC,characterC,dreamC,nightmareC,featsC,knowledgeC,storyC,cDate;

    /**
     * Every parameter is a String, so swapping two stats still compiles. Callers must keep this
     * exact order.
     */
    public classCharacter(String emolji,String nameC,String classC,String characterC,String dreamC,String nightmareC,String featsC,String knowledgeC,String storyC,String hpC, String staminaC, String strC, String intC, String charismaC, String memoryC, String reflexesC, String willC, String tur, String consentrationC, String userID, String cDate, String cID) {
        this.emolji = emolji;
        this.nameC = nameC;
        this.classC = classC;
        this.characterC = characterC;
        this.dreamC = dreamC;
        this.nightmareC = nightmareC;
        this.featsC = featsC;
        this.knowledgeC = knowledgeC;
        this.storyC = storyC;
        this.hpC = hpC;
        this.staminaC = staminaC;
        this.strC = strC;
        this.intC = intC;
        this.charismaC = charismaC;
        this.memoryC = memoryC;
        this.reflexesC = reflexesC;
        this.willC = willC;
        this.tur = tur;
        this.consentrationC = consentrationC;
        this.userID = userID;
        this.cDate = cDate;
        this.cID = cID;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or moving a field means changing
     * both places the same way.
     */
    protected classCharacter(Parcel in) {
        emolji = in.readString();
        nameC = in.readString();
        classC = in.readString();
        characterC = in.readString();
        dreamC = in.readString();
        nightmareC = in.readString();
        featsC = in.readString();
        knowledgeC = in.readString();
        storyC = in.readString();
        hpC = in.readString();
        staminaC = in.readString();
        strC = in.readString();
        intC = in.readString();
        charismaC = in.readString();
        memoryC = in.readString();
        reflexesC = in.readString();
        willC = in.readString();
        tur = in.readString();
        consentrationC = in.readString();
        userID = in.readString();
        cDate = in.readString();
        cID = in.readString();
    }

    /**
     * Android finds this static CREATOR field to rebuild the object, both from a Parcel and as a
     * typed array.
     */
    public static final Creator<classCharacter> CREATOR = new Creator<classCharacter>() {
        @Override
        public classCharacter createFromParcel(Parcel in) {
            return new classCharacter(in);
        }

        @Override
        public classCharacter[] newArray(int size) {
            return new classCharacter[size];
        }
    };

    public String getEmolji() {
        return emolji;
    }

    public String getNameC() {
        return nameC;
    }

    public String getClassC() {
        return classC;
    }

    public String getCharacterC() {
        return characterC;
    }

    public String getDreamC() {
        return dreamC;
    }

    public String getNightmareC() {
        return nightmareC;
    }

    public String getFeatsC() {
        return featsC;
    }

    public String getKnowledgeC() {
        return knowledgeC;
    }

    public String getStoryC() {
        return storyC;
    }

    public String getHpC() {
        return hpC;
    }

    public String getStaminaC() {
        return staminaC;
    }

    public String getStrC() {
        return strC;
    }

    public String getIntC() {
        return intC;
    }

    public String getCharismaC() {
        return charismaC;
    }

    public String getMemoryC() {
        return memoryC;
    }

    public String getReflexesC() {
        return reflexesC;
    }

    public String getWillC() {
        return willC;
    }

    public String getTur() {
        return tur;
    }

    public String getConsentrationC() {
        return consentrationC;
    }

    public String getUserID() {
        return userID;
    }

    /**
     * The date here is a String, unlike the map held by classCharacter2.
     */
    public String getcDate() {
        return cDate;
    }

    public String getcID() {
        return cID;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Each writeString call below must stay paired with the readString at the same step in the
        // Parcel constructor.
        dest.writeString(emolji);
        dest.writeString(nameC);
        dest.writeString(classC);
        dest.writeString(characterC);
        dest.writeString(dreamC);
        dest.writeString(nightmareC);
        dest.writeString(featsC);
        dest.writeString(knowledgeC);
        dest.writeString(storyC);
        dest.writeString(hpC);
        dest.writeString(staminaC);
        dest.writeString(strC);
        dest.writeString(intC);
        dest.writeString(charismaC);
        dest.writeString(memoryC);
        dest.writeString(reflexesC);
        dest.writeString(willC);
        dest.writeString(tur);
        dest.writeString(consentrationC);
        dest.writeString(userID);
        dest.writeString(cDate);
        dest.writeString(cID);
    }
}
