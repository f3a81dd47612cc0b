/*
 * Holds four text values, username, country, email and uid, set by the constructor and reached
 * through public fields.
 */
package cyvitra.com.fantasticrolechat;

public class classUser {
    public String username;
    public String country;
    public String email;
    public String uid;

    public classUser(String username, String country, String email, String uid) {
        this.username = username;
        this.country=country;
        this.email = email;
        this.uid=uid;
    }

}
