/*
 * Holds one community member's six Boolean flags, username, uid and emolji in public fields set by
 * a single constructor. The flags use the Boolean wrapper type, so each one can also be null as
 * well as true or false.
 */
package cyvitra.com.fantasticrolechat;

public class ClassUserCommnity {
    public Boolean banned;
    public Boolean online;
    public Boolean yaziyor;
    public Boolean yazmaizni;
    public Boolean yorum;
    public Boolean silme;
    public String username;
    public String uid;
    public String emolji;

    public ClassUserCommnity(Boolean banned, Boolean online, Boolean yaziyor, Boolean yazmaizni, Boolean yorum, Boolean silme, String username, String uid, String emolji) {
        this.banned = banned;
        this.online = online;
        this.yaziyor = yaziyor;
        this.yazmaizni = yazmaizni;
        this.yorum = yorum;
        this.silme = silme;
        this.username = username;
        this.uid = uid;
        this.emolji = emolji;
    }
}
