/*
 * Has the same four fields as classMesaj, except that date is a map of string keys to string
 * values instead of a String.
 */
package cyvitra.com.fantasticrolechat;

import java.util.Map;

public class classMesaj2 {
    public Map<String,String> date;

    public String mesaj;
    public String tur;
    public String name;

    /**
     * Keeps the map reference it is given, so later changes to that map show through getDate.
     */
    public classMesaj2(Map<String,String> date, String mesaj, String tur, String name) {
        this.date = date;
        this.mesaj = mesaj;
        this.tur = tur;
        this.name = name;
    }

    public Map<String, String> getDate() {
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
