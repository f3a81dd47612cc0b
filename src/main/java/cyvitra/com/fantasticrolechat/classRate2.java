/*
 * Has the same fields as classRate, but date and rate are Strings; only username, rate and comment
 * have getters.
 */
package cyvitra.com.fantasticrolechat;

public class classRate2 {
    public String date;
    /**
     * rate is text here, so a value such as "4.5" needs Float.parseFloat before numeric use, and
     * an empty string would throw NumberFormatException.
     */
    public String userUid,dmUid,username,chatID,rate;
    public String comment;

    public classRate2(String date, String userUid, String dmUid, String username, String chatID, String rate, String comment) {
        this.date = date;
        this.userUid = userUid;
        this.dmUid = dmUid;
        this.username = username;
        this.chatID = chatID;
        this.rate = rate;
        this.comment = comment;
    }

    public String getUsername() {
        return username;
    }

    public String getRate() {
        return rate;
    }

    public String getComment() {
        return comment;
    }
}
