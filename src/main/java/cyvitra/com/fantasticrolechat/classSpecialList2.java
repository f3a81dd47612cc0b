/*
 * Holds the same seven values as classSpecialList, but date is a string map and the constructor
 * takes its arguments in a different order.
 */
package cyvitra.com.fantasticrolechat;

import java.util.Map;

public class classSpecialList2 {
    /**
     * Unlike the other fields, date has package access rather than public, and it has no getter.
     */
    Map<String, String> date;
    public String username;
    public String emolji;
    public String uid;
    public String roomtitle;
    public String chatID;
    public String kayitUid;

    public classSpecialList2(Map<String, String> date, String uid, String kayitUid, String chatID, String username, String emolji, String roomtitle) {
        this.date = date;
        this.username = username;
        this.emolji = emolji;
        this.uid = uid;
        this.roomtitle = roomtitle;
        this.chatID = chatID;
        this.kayitUid = kayitUid;
    }


}
