/*
 * Carries profile edit rights, one boolean for each editable part: name, country, language, bio,
 * education, experience, photo upload and photo delete. fromJSON fills these from a JSON object.
 * The class also extends S_NetworkResponse, but fromJSON sets only the eight permission flags.
 */
package core.schoox.profile;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;

import org.json.JSONObject;

public class S_EditPermissions extends S_NetworkResponse implements Serializable {

    /**
     * All eight flags default to false, which is also what fromJSON yields for each key that is
     * absent.
     */
    private boolean canDeletePhoto;
    private boolean canEditBio;
    private boolean canEditCountry;
    private boolean canEditEducation;
    private boolean canEditExperience;
    private boolean canEditLanguage;
    private boolean canEditName;
    private boolean canUploadPhoto;

    /**
     * A null input is accepted and returns an instance with every flag false; an empty object {}
     * gives the same result.
     */
    public static S_EditPermissions fromJSON(JSONObject jsonObject) {

        S_EditPermissions editPermissions = new S_EditPermissions();

        if (jsonObject != null) {

            // Each flag is read independently, so {"canEditBio":true} gives canEditBio true and
            // the other seven flags false.
            editPermissions.setCanEditName(jsonObject.optBoolean("canEditName", false));

            editPermissions.setCanEditCountry(jsonObject.optBoolean("canEditCountry", false));

            editPermissions.setCanEditLanguage(jsonObject.optBoolean("canEditLanguage", false));

            editPermissions.setCanEditBio(jsonObject.optBoolean("canEditBio", false));

            editPermissions.setCanEditEducation(jsonObject.optBoolean("canEditEducation", false));

            editPermissions.setCanEditExperience(jsonObject.optBoolean("canEditExperience", false));

            editPermissions.setCanUploadPhoto(jsonObject.optBoolean("canUploadPhoto", false));

            editPermissions.setCanDeletePhoto(jsonObject.optBoolean("canDeletePhoto", false));
        }

        return editPermissions;
    }

    public boolean isCanDeletePhoto() {
        return canDeletePhoto;
    }

    public boolean isCanEditBio() {
        return canEditBio;
    }

    public boolean isCanEditCountry() {
        return canEditCountry;
    }

    public boolean isCanEditEducation() {
        return canEditEducation;
    }

    public boolean isCanEditExperience() {
        return canEditExperience;
    }

    public boolean isCanEditLanguage() {
        return canEditLanguage;
    }

    public boolean isCanEditName() {
        return canEditName;
    }

    public boolean isCanUploadPhoto() {
        return canUploadPhoto;
    }

    public void setCanDeletePhoto(boolean canDeletePhoto) {
        this.canDeletePhoto = canDeletePhoto;
    }

    public void setCanEditBio(boolean canEditBio) {
        this.canEditBio = canEditBio;
    }

    public void setCanEditCountry(boolean canEditCountry) {
        this.canEditCountry = canEditCountry;
    }

    public void setCanEditEducation(boolean canEditEducation) {
        this.canEditEducation = canEditEducation;
    }

    public void setCanEditExperience(boolean canEditExperience) {
        this.canEditExperience = canEditExperience;
    }

    public void setCanEditLanguage(boolean canEditLanguage) {
        this.canEditLanguage = canEditLanguage;
    }

    public void setCanEditName(boolean canEditName) {
        this.canEditName = canEditName;
    }

    public void setCanUploadPhoto(boolean canUploadPhoto) {
        this.canUploadPhoto = canUploadPhoto;
    }
}
