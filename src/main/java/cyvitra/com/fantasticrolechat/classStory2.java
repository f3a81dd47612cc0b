/*
 * Holds the same twelve fields as classStory, except that cDate is a map of string keys to string
 * values instead of a String. It has no getters and is not Parcelable.
 */
package cyvitra.com.fantasticrolechat;

import java.util.Map;

public class classStory2 {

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
    public Map<String,String> cDate;

    /**
     * Keeps the map reference passed in, so later changes to that map are visible through cDate.
     */
    public classStory2(String country, String cID, String charactersS, String classesS, String dateS, String emolji, String storyS, String titleS, String tur, String universeS, String userID, Map<String, String> cDate) {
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


}
