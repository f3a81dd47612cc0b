/*
 * Plain holder for twenty-five values: six Booleans (banned, odada, yazmaizni, online, yaziyor,
 * yorum) followed by the same nineteen strings as classListUser. Unlike classListUser, it is not
 * Parcelable and has no getters, so its values are reached through the public fields.
 */
package cyvitra.com.fantasticrolechat;

public class classSaveUser {

    /**
     * Boxed Booleans, so each can be null as well as true or false; unboxing a null one in an if
     * test throws NullPointerException.
     */
    public Boolean banned,odada,yazmaizni,online,yaziyor,yorum;
    public String uid;
    public String emolji;

    public String cName;
    public String cClass;
    public String cCharacter;
    public String cDream;
    public String cNightmare;
    public String cFeats;
    public String cKnowledge;
    public String cStory;

    public String oHp;
    public String oStamina;
    public String oStrenght;
    public String oInt;
    public String oCharisma;
    public String oMemory;
    public String oReflexes;
    public String oWill;
    public String oConsentration;

    /**
     * Takes twenty-five positional arguments, many of the same type. Swapping two neighbours, such
     * as oInt and oCharisma, still compiles but stores the wrong values without any error.
     */
    public classSaveUser(Boolean banned, Boolean odada, Boolean yazmaizni, Boolean online, Boolean yaziyor, Boolean yorum, String uid, String emolji, String cName, String cClass, String cCharacter, String cDream, String cNightmare,
                         String cFeats, String cKnowledge, String cStory, String oHp, String oStamina, String oStrenght, String oInt,
                         String oCharisma, String oMemory, String oReflexes, String oWill, String oConsentration) {

        this.banned = banned;
        this.odada = odada;
        this.yazmaizni = yazmaizni;
        this.online = online;
        this.yaziyor = yaziyor;
        this.yorum = yorum;
        this.uid = uid;
        this.emolji = emolji;
        this.cName = cName;
        this.cClass = cClass;
        this.cCharacter = cCharacter;
        this.cDream = cDream;
        this.cNightmare = cNightmare;
        this.cFeats = cFeats;
        this.cKnowledge = cKnowledge;
        this.cStory = cStory;
        this.oHp = oHp;
        this.oStamina = oStamina;
        this.oStrenght = oStrenght;
        this.oInt = oInt;
        this.oCharisma = oCharisma;
        this.oMemory = oMemory;
        this.oReflexes = oReflexes;
        this.oWill = oWill;
        this.oConsentration = oConsentration;
    }
}
