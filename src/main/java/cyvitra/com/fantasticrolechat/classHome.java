/*
 * Holds fourteen text values and makes them Parcelable, so Android can pass an instance between
 * components. The public constructor copies each argument into its same-named field. writeToParcel
 * flattens the fields as strings in a fixed order. CREATOR rebuilds an object through the
 * protected Parcel constructor, which reads the strings back in that same order. Getters return
 * the fields unchanged, and the fields are also public, so callers can read or change them
 * directly.
 */
package cyvitra.com.fantasticrolechat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a String, so values such as gmOnline and gmWriting are held as text; any flag or
 * number in them is left to the caller to interpret.
 */
public class classHome implements Parcelable {

    public String date;
    public String username;
    public String emolji;
    public String gmOnline;
    public String gmWriting;
    public String gmUid;
    public String kayitUid;
    public String roomTitle;
    public String roomPass;

    public String universe;
    public String storyDate;
    public String classes;
    public String characters;
    public String story;

    /**
     * Stores the arguments as given, with no checks, so null or empty values pass straight
     * through; the argument order equals the field order and the parcel order.
     */
    public classHome(String date, String username, String emolji, String gmOnline, String gmWriting, String gmUid, String kayitUid, String roomTitle, String roomPass, String universe, String storyDate, String classes, String characters, String story) {
        this.date = date;
        this.username = username;
        this.emolji = emolji;
        this.gmOnline = gmOnline;
        this.gmWriting = gmWriting;
        this.gmUid = gmUid;
        this.kayitUid = kayitUid;
        this.roomTitle = roomTitle;
        this.roomPass = roomPass;
        this.universe = universe;
        this.storyDate = storyDate;
        this.classes = classes;
        this.characters = characters;
        this.story = story;
    }

    /**
     * Reads the fourteen strings in exactly the order writeToParcel writes them. Adding, removing
     * or reordering a field on one side only shifts every later value; for example, roomPass would
     * receive the universe text. A null written for a field reads back as null.
     */
    protected classHome(Parcel in) {
        date = in.readString();
        username = in.readString();
        emolji = in.readString();
        gmOnline = in.readString();
        gmWriting = in.readString();
        gmUid = in.readString();
        kayitUid = in.readString();
        roomTitle = in.readString();
        roomPass=in.readString();
        universe=in.readString();
        storyDate=in.readString();
        classes=in.readString();
        characters=in.readString();
        story=in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds a classHome from a parcel, so
     * it must stay public, static and named this way.
     */
    public static final Creator<classHome> CREATOR = new Creator<classHome>() {
        @Override
        public classHome createFromParcel(Parcel in) {
            return new classHome(in);
        }

        @Override
        public classHome[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new classHome[size];
        }
    };

    public String getDate() {
        return date;
    }

    public String getUsername() {
        return username;
    }

    public String getEmolji() {
        return emolji;
    }

    public String getGmOnline() {
        return gmOnline;
    }

    public String getGmWriting() {
        return gmWriting;
    }

    public String getGmUid() {
        return gmUid;
    }

    public String getKayitUid() {
        return kayitUid;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public String getRoomPass() {
        return roomPass;
    }

    public String getUniverse() {
        return universe;
    }

    public String getStoryDate() {
        return storyDate;
    }

    public String getClasses() {
        return classes;
    }

    public String getCharacters() {
        return characters;
    }

    public String getStory() {
        return story;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because only strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(date);
        parcel.writeString(username);
        parcel.writeString(emolji);
        parcel.writeString(gmOnline);
        parcel.writeString(gmWriting);
        parcel.writeString(gmUid);
        parcel.writeString(kayitUid);
        parcel.writeString(roomTitle);
        parcel.writeString(roomPass);
        parcel.writeString(universe);
        parcel.writeString(storyDate);
        parcel.writeString(classes);
        parcel.writeString(characters);
        parcel.writeString(story);
    }
}
