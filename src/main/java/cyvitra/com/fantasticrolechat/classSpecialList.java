/*
 * Holds seven text values, date, username, emolji, uid, roomtitle, chatID and kayitUid; only
 * emolji, roomtitle and kayitUid have getters.
 */
package cyvitra.com.fantasticrolechat;

public class classSpecialList {
    public String date;
    public String username;
    public String emolji;
    public String uid;
    public String roomtitle;
    public String chatID;
    public String kayitUid;

    /**
     * This argument order differs from the classSpecialList2 constructor, which takes uid,
     * kayitUid and chatID before username.
     */
    public classSpecialList(String date, String username, String emolji, String uid, String roomtitle, String chatID, String kayitUid) {
        this.date = date;
        this.username = username;
        this.emolji = emolji;
        this.uid = uid;
        this.roomtitle = roomtitle;
        this.chatID = chatID;
        this.kayitUid = kayitUid;
    }

    public String getEmolji() {
        return emolji;
    }

    public String getRoomtitle() {
        return roomtitle;
    }

    public String getKayitUid() {
        return kayitUid;
    }
}
