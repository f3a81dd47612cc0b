/*
 * Holds the twelve string fields of one community room entry and lets the entry travel between
 * Android components as a Parcelable. The field constructor sets every field, and the Parcel
 * constructor rebuilds the object from a Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, because a Parcel stores values by position, not by name.
 * CREATOR is what Android calls to rebuild instances and arrays from a Parcel.
 */
package cyvitra.com.fantasticrolechat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields are public, so callers can read and change them directly; only four of them also have
 * getters.
 */
public class ClassCommunity implements Parcelable {
    public String durum;
    public String date;
    public String username;
    public String country;
    public String emolji;
    public String dmUid;
    public String kayitUid;
    public String title;
    public String roomTitle;
    public String roomPass;
    public String basdate;
    public String bashour;


    public ClassCommunity(String durum, String date, String username, String country, String emolji, String dmUid, String kayitUid, String title, String roomTitle, String roomPass, String basdate, String bashour) {
        this.durum = durum;
        this.date = date;
        this.username = username;
        this.country = country;
        this.emolji = emolji;
        this.dmUid = dmUid;
        this.kayitUid = kayitUid;
        this.title = title;
        this.roomTitle = roomTitle;
        this.roomPass = roomPass;
        this.basdate=basdate;
        this.bashour=bashour;
    }

    public String getUsername() {
        return username;
    }

    public String getEmolji() {
        return emolji;
    }

    public String getKayitUid() {
        return kayitUid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field in one place without the other would put values into the wrong fields.
     */
    protected ClassCommunity(Parcel in) {
        durum = in.readString();
        date = in.readString();
        username = in.readString();
        country = in.readString();
        emolji = in.readString();
        dmUid = in.readString();
        kayitUid = in.readString();
        title = in.readString();
        roomTitle = in.readString();
        roomPass = in.readString();
        basdate=in.readString();
        bashour=in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is durum, date, username, country, emolji, dmUid, kayitUid, title,
        // roomTitle, roomPass, basdate, bashour, and it must stay matched to the Parcel
        // constructor.
        dest.writeString(durum);
        dest.writeString(date);
        dest.writeString(username);
        dest.writeString(country);
        dest.writeString(emolji);
        dest.writeString(dmUid);
        dest.writeString(kayitUid);
        dest.writeString(title);
        dest.writeString(roomTitle);
        dest.writeString(roomPass);
        dest.writeString(basdate);
        dest.writeString(bashour);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object writes only strings and holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name when it unparcels a
     * ClassCommunity, so it must keep this name and type.
     */
    public static final Creator<ClassCommunity> CREATOR = new Creator<ClassCommunity>() {
        @Override
        public ClassCommunity createFromParcel(Parcel in) {
            return new ClassCommunity(in);
        }

        @Override
        public ClassCommunity[] newArray(int size) {
            return new ClassCommunity[size];
        }
    };
}
