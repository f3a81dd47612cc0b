/*
 * Plain holder for fifteen values: a date map, the two Booleans dmOnline and dmWriting, and twelve
 * strings. It resembles classHome, with dmUid in place of gmUid and an added country field. Where
 * classHome keeps its online and writing values as strings, this class uses Booleans.
 */
package cyvitra.com.fantasticrolechat;

import java.util.Map;

public class classSaveDm {
    public Map<String, String> date;
    /**
     * Boxed Booleans, so each one can be null as well as true or false.
     */
    public Boolean dmOnline,dmWriting;
    public String dmUid;
    public String country;
    public String kayitUid;
    public String roomTitle;
    public String roomPass;
    public String username;
    public String universe;
    public String emolji;
    public String storyDate;
    public String classes;
    public String characters;
    public String story;

    /**
     * Argument order differs from field order: country comes before dmUid here, so callers must
     * follow the constructor's order, not the field list.
     */
    public classSaveDm(Map<String, String> date, Boolean dmOnline, Boolean dmWriting, String country, String dmUid, String kayitUid, String roomTitle, String roomPass, String username, String universe, String emolji, String storyDate, String classes, String characters, String story) {
        this.date = date;
        this.dmOnline = dmOnline;
        this.dmWriting = dmWriting;
        this.dmUid = dmUid;
        this.country=country;
        this.kayitUid = kayitUid;
        this.roomTitle = roomTitle;
        this.roomPass = roomPass;
        this.username = username;
        this.universe = universe;
        this.emolji = emolji;
        this.storyDate = storyDate;
        this.classes = classes;
        this.characters = characters;
        this.story = story;
    }
}
