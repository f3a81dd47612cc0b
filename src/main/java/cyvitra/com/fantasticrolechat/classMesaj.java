/*
 * Plain holder for four text values, date, mesaj, tur and name, set by the constructor and read
 * through getters; unlike classHome, it is not Parcelable.
 */
package cyvitra.com.fantasticrolechat;

public class classMesaj {

    public String date;
    public String mesaj;
    public String tur;
    public String name;

    public classMesaj(String date, String mesaj, String tur, String name) {
        this.date = date;
        this.mesaj = mesaj;
        this.tur = tur;
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public String getMesaj() {
        return mesaj;
    }

    public String getTur() {
        return tur;
    }

    public String getName() {
        return name;
    }
}
