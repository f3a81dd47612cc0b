/*
 * Carries the same character fields as classCharacter but is not Parcelable and has no getters.
 * Its cDate is a Map<String,String> instead of a String.
 */
package cyvitra.com.fantasticrolechat;

import java.util.Map;

public class classCharacter2 {
    public String nameC,emolji,hpC,staminaC,strC,intC,charismaC,memoryC,reflexesC,willC,tur,consentrationC,userID,cID;
    public String classC,characterC,dreamC,nightmareC,featsC,knowledgeC,storyC;
    /**
     * Map<String,String> is also the type of ServerValue.TIMESTAMP, the server-time placeholder
     * passed to classRate in UserSettingsActivity.
     */
    public Map<String, String> cDate;

    /**
     * Same parameter order as classCharacter's constructor. cDate is the only parameter with a
     * different type.
     */
    public classCharacter2(String emolji, String nameC, String classC, String characterC, String dreamC, String nightmareC, String featsC, String knowledgeC, String storyC, String hpC, String staminaC, String strC, String intC, String charismaC, String memoryC, String reflexesC, String willC, String tur, String consentrationC, String userID, Map<String,String> cDate, String cID) {
        this.emolji = emolji;
        this.nameC = nameC;
        this.classC = classC;
        this.characterC = characterC;
        this.dreamC = dreamC;
        this.nightmareC = nightmareC;
        this.featsC = featsC;
        this.knowledgeC = knowledgeC;
        this.storyC = storyC;
        this.hpC = hpC;
        this.staminaC = staminaC;
        this.strC = strC;
        this.intC = intC;
        this.charismaC = charismaC;
        this.memoryC = memoryC;
        this.reflexesC = reflexesC;
        this.willC = willC;
        this.tur = tur;
        this.consentrationC = consentrationC;
        this.userID = userID;
        this.cDate = cDate;
        this.cID = cID;
    }
}
