/*
 * Holds twelve text values and makes them Parcelable. The constructor copies each argument into
 * its same-named field. writeToParcel writes all twelve as strings in declaration order. CREATOR
 * rebuilds an object through the Parcel constructor, which reads them back in the same order.
 * Getters return the fields unchanged.
 */
package cyvitra.com.fantasticrolechat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * classStory2 has the same fields but keeps cDate as a string map and is not Parcelable.
 */
public class classStory implements Parcelable {

    public String country;
    public String cID;
    public String charactersS;
    public String classesS;
    public String dateS;
    public String emolji;
    public String storyS;
    public String titleS;
    public String tur;
    public String universeS;
    public String userID;
    public String cDate;

    /**
     * No checks on the arguments. country comes first and cDate last, matching the parcel order.
     */
    public classStory(String country, String cID, String charactersS, String classesS, String dateS, String emolji, String storyS, String titleS, String tur, String universeS, String userID, String cDate) {
        this.country = country;
        this.cID = cID;
        this.charactersS = charactersS;
        this.classesS = classesS;
        this.dateS = dateS;
        this.emolji = emolji;
        this.storyS = storyS;
        this.titleS = titleS;
        this.tur = tur;
        this.universeS = universeS;
        this.userID = userID;
        this.cDate = cDate;
    }

    /**
     * Reads in the exact order of writeToParcel. All twelve values are strings, so a mismatch does
     * not fail but shifts values. For example, skipping the read of classesS would put the dateS
     * text into classesS.
     */
    protected classStory(Parcel in) {
        country = in.readString();
        cID = in.readString();
        charactersS = in.readString();
        classesS = in.readString();
        dateS = in.readString();
        emolji = in.readString();
        storyS = in.readString();
        titleS = in.readString();
        tur = in.readString();
        universeS = in.readString();
        userID = in.readString();
        cDate = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild a classStory, so its
     * name and modifiers must stay as they are.
     */
    public static final Creator<classStory> CREATOR = new Creator<classStory>() {
        @Override
        public classStory createFromParcel(Parcel in) {
            return new classStory(in);
        }

        @Override
        public classStory[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new classStory[size];
        }
    };

    public String getCountry() {
        return country;
    }

    public String getcID() {
        return cID;
    }

    public String getCharactersS() {
        return charactersS;
    }

    public String getClassesS() {
        return classesS;
    }

    public String getDateS() {
        return dateS;
    }

    public String getEmolji() {
        return emolji;
    }

    public String getStoryS() {
        return storyS;
    }

    public String getTitleS() {
        return titleS;
    }

    public String getTur() {
        return tur;
    }

    public String getUniverseS() {
        return universeS;
    }

    public String getUserID() {
        return userID;
    }

    public String getcDate() {
        return cDate;
    }

    @Override
    public int describeContents() {
        // Zero, because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(country);
        parcel.writeString(cID);
        parcel.writeString(charactersS);
        parcel.writeString(classesS);
        parcel.writeString(dateS);
        parcel.writeString(emolji);
        parcel.writeString(storyS);
        parcel.writeString(titleS);
        parcel.writeString(tur);
        parcel.writeString(universeS);
        parcel.writeString(userID);
        parcel.writeString(cDate);
    }
}
