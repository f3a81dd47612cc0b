/*
 * Holds a uid, username and emolji along with four Booleans: yazmaizni, yaziyor, banned and
 * online. Getters cover every field except yaziyor and online.
 */
package cyvitra.com.fantasticrolechat;

public class classSpecialUser {
    public String uid;
    public Boolean yazmaizni,banned;
    public Boolean yaziyor;
    public String username;
    public String emolji;
    public Boolean online;

    /**
     * The Booleans yazmaizni and yaziyor lead the argument list, and banned and online come last,
     * so this order differs from the field order.
     */
    public classSpecialUser(Boolean yazmaizni, Boolean yaziyor, String uid, String username, String emolji, Boolean banned, Boolean online) {
        this.yazmaizni = yazmaizni;
        this.yaziyor = yaziyor;
        this.uid = uid;
        this.username = username;
        this.emolji = emolji;
        this.banned = banned;
        this.online = online;
    }

    public String getUsername() {
        return username;
    }

    public String getEmolji() {
        return emolji;
    }

    /**
     * Returns the boxed Boolean, which may be null.
     */
    public Boolean getYazmaizni() {
        return yazmaizni;
    }

    public Boolean getBanned() {
        return banned;
    }

    public String getUid() {
        return uid;
    }
}
