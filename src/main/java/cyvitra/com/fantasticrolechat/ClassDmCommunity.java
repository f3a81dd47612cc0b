/*
 * Holds the same room fields as ClassCommunity, but date is a map of strings and durum is a
 * Boolean, and the class is not Parcelable. Its single constructor sets every field, and the
 * fields are public, so they can also be changed afterwards.
 */
package cyvitra.com.fantasticrolechat;

import java.util.Map;

public class ClassDmCommunity {
    public Map<String,String> date;

    public Boolean durum;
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

    /**
     * Every parameter is stored in its matching field; the order of the assignments has no effect,
     * since no field depends on another.
     */
    public ClassDmCommunity(Map<String, String> date, Boolean durum, String username, String country, String emolji, String dmUid, String kayitUid, String title, String roomTitle, String roomPass, String basdate, String bashour) {
        this.date = date;
        this.durum = durum;
        this.username = username;
        this.country = country;
        this.dmUid = dmUid;
        this.kayitUid = kayitUid;
        this.title = title;
        this.roomTitle = roomTitle;
        this.roomPass = roomPass;
        this.basdate = basdate;
        this.bashour = bashour;
        this.emolji = emolji;
    }

}
