/*
 * Holds nineteen text values and makes them Parcelable: uid, emolji, eight c-prefixed fields and
 * nine o-prefixed fields. The constructor copies each argument into its same-named field.
 * writeToParcel writes all nineteen as strings in declaration order, and CREATOR rebuilds an
 * object through the Parcel constructor, which reads them back in that order. Getters only return
 * fields, which are public as well.
 */
package cyvitra.com.fantasticrolechat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shares its uid, emolji, c and o fields with classSaveUser, which adds six Boolean fields, is not
 * Parcelable and has no getters.
 */
public class classListUser implements Parcelable {

    public String uid;
    public String emolji;

    public String cName;
    public String cClass;
    public String cCharacter;
    public String cDream;
    public String cNightmare;
    public String cFeats;
    public String cKnowledge;
    public String cStory;

    /**
     * The o fields hold text, so any numeric use needs parsing by the caller. For example,
     * compared as strings, "10" sorts before "9".
     */
    public String oHp;
    public String oStamina;
    public String oStrenght;
    public String oInt;
    public String oCharisma;
    public String oMemory;
    public String oReflexes;
    public String oWill;
    public String oConsentration;

    /**
     * No validation: null, empty or duplicate values are stored as given. The argument order
     * equals the field order and the parcel order.
     */
    public classListUser(String uid, String emolji, String cName, String cClass, String cCharacter, String cDream, String cNightmare, String cFeats, String cKnowledge, String cStory, String oHp, String oStamina, String oStrenght, String oInt, String oCharisma, String oMemory, String oReflexes, String oWill, String oConsentration) {
        this.uid = uid;
        this.emolji = emolji;
        this.cName = cName;
        this.cClass = cClass;
        this.cCharacter = cCharacter;
        this.cDream = cDream;
        this.cNightmare = cNightmare;
        this.cFeats = cFeats;
        this.cKnowledge = cKnowledge;
        this.cStory = cStory;
        this.oHp = oHp;
        this.oStamina = oStamina;
        this.oStrenght = oStrenght;
        this.oInt = oInt;
        this.oCharisma = oCharisma;
        this.oMemory = oMemory;
        this.oReflexes = oReflexes;
        this.oWill = oWill;
        this.oConsentration = oConsentration;
    }

    /**
     * Must mirror writeToParcel one for one. The parcel carries no field names, so reading oInt
     * before oStrenght would silently swap those two values rather than fail.
     */
    protected classListUser(Parcel in) {
        uid = in.readString();
        emolji = in.readString();
        cName = in.readString();
        cClass = in.readString();
        cCharacter = in.readString();
        cDream = in.readString();
        cNightmare = in.readString();
        cFeats = in.readString();
        cKnowledge = in.readString();
        cStory = in.readString();
        oHp = in.readString();
        oStamina = in.readString();
        oStrenght = in.readString();
        oInt = in.readString();
        oCharisma = in.readString();
        oMemory = in.readString();
        oReflexes = in.readString();
        oWill = in.readString();
        oConsentration = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild a classListUser, so
     * its name and modifiers must stay as they are.
     */
    public static final Creator<classListUser> CREATOR = new Creator<classListUser>() {
        @Override
        public classListUser createFromParcel(Parcel in) {
            return new classListUser(in);
        }

        @Override
        public classListUser[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new classListUser[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public String getEmolji() {
        return emolji;
    }

    public String getcName() {
        return cName;
    }

    public String getcClass() {
        return cClass;
    }

    public String getcCharacter() {
        return cCharacter;
    }

    public String getcDream() {
        return cDream;
    }

    public String getcNightmare() {
        return cNightmare;
    }

    public String getcFeats() {
        return cFeats;
    }

    public String getcKnowledge() {
        return cKnowledge;
    }

    public String getcStory() {
        return cStory;
    }

    public String getoHp() {
        return oHp;
    }

    public String getoStamina() {
        return oStamina;
    }

    public String getoStrenght() {
        return oStrenght;
    }

    public String getoInt() {
        return oInt;
    }

    public String getoCharisma() {
        return oCharisma;
    }

    public String getoMemory() {
        return oMemory;
    }

    public String getoReflexes() {
        return oReflexes;
    }

    public String getoWill() {
        return oWill;
    }

    public String getoConsentration() {
        return oConsentration;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written, only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(uid);
        parcel.writeString(emolji);
        parcel.writeString(cName);
        parcel.writeString(cClass);
        parcel.writeString(cCharacter);
        parcel.writeString(cDream);
        parcel.writeString(cNightmare);
        parcel.writeString(cFeats);
        parcel.writeString(cKnowledge);
        parcel.writeString(cStory);
        parcel.writeString(oHp);
        parcel.writeString(oStamina);
        parcel.writeString(oStrenght);
        parcel.writeString(oInt);
        parcel.writeString(oCharisma);
        parcel.writeString(oMemory);
        parcel.writeString(oReflexes);
        parcel.writeString(oWill);
        parcel.writeString(oConsentration);
    }
}
