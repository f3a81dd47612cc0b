/*
 * Holds one community user's username, uid and emolji and lets it travel between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the three strings in
 * the same order, and CREATOR rebuilds instances and arrays from a Parcel.
 */
package cyvitra.com.fantasticrolechat;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassListUserCommunity implements Parcelable{
    public String username;
    public String uid;
    public String emolji;

    public String getUsername() {
        return username;
    }

    public String getUid() {
        return uid;
    }

    public String getEmolji() {
        return emolji;
    }
    public ClassListUserCommunity(String username, String uid, String emolji) {
        this.username = username;
        this.uid = uid;
        this.emolji = emolji;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (username, uid, emolji);
     * changing one side alone would mix up the values.
     */
    protected ClassListUserCommunity(Parcel in) {
        username = in.readString();
        uid = in.readString();
        emolji=in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(uid);
        dest.writeString(emolji);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR field by name when it unparcels the class, so it
     * has to keep this name.
     */
    public static final Creator<ClassListUserCommunity> CREATOR = new Creator<ClassListUserCommunity>() {
        @Override
        public ClassListUserCommunity createFromParcel(Parcel in) {
            return new ClassListUserCommunity(in);
        }

        @Override
        public ClassListUserCommunity[] newArray(int size) {
            return new ClassListUserCommunity[size];
        }
    };
}
