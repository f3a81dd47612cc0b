/*
 * Holds a Float rate, a comment, the ids userUid, dmUid and chatID, a username, and a date kept as
 * a string map.
 */
package cyvitra.com.fantasticrolechat;

import java.util.Map;

public class classRate {
    public Map<String,String> date;
    public String userUid,dmUid,username,chatID;
    /**
     * Boxed Float, so rate may be null.
     */
    public Float rate;
    public String comment;

    public classRate(Map<String, String> date, String userUid, String dmUid, String username, String chatID, Float rate, String comment) {
        this.date = date;
        this.userUid = userUid;
        this.dmUid = dmUid;
        this.username = username;
        this.chatID = chatID;
        this.rate = rate;
        this.comment = comment;
    }
}
