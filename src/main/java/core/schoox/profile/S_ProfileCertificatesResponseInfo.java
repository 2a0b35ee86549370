/*
 * Holds the name, surname, photo and credit-adding permission of the profile owner, parsed from
 * the "info" object. Missing strings become empty strings and a missing flag becomes false.
 */
package core.schoox.profile;

import java.io.Serializable;

import org.json.JSONObject;

public class S_ProfileCertificatesResponseInfo implements Serializable {
    private String name;
    private String surname;
    private String photo;
    private boolean canAddCredits;

    /**
     * Expects a non-null json. Each key is read on its own, so one missing key does not affect the
     * others.
     */
    public static S_ProfileCertificatesResponseInfo fromJSON(JSONObject json) {
        S_ProfileCertificatesResponseInfo info = new S_ProfileCertificatesResponseInfo();
        info.setName(json.optString("name",""));
        info.setSurname(json.optString("surname",""));
        info.setPhoto(json.optString("photo",""));
        info.setCanAddCredits(json.optBoolean("canAddCredits",false));

        return info;
    }

    /**
     * Reports the "canAddCredits" value, which is false when that key is absent.
     */
    public boolean canAddCredits() {
        return canAddCredits;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSurname() {
        return surname;
    }

    public void setCanAddCredits(boolean canAddCredits) {
        this.canAddCredits = canAddCredits;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }
}
