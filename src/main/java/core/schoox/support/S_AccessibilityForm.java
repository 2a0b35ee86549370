/*
 * Holds the texts and settings for the accessibility feedback form. fromJSON parses them from a
 * server JSON object, and getters read them back. It implements Serializable, so instances can be
 * written with Java serialization.
 */
package core.schoox.support;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_AccessibilityForm implements Serializable {

    private String accessibilityFormHeader;
    private String accessibilityFormFormDescription;
    /**
     * A Boolean object, but fromJSON always sets it to true or false. It is null only in an
     * instance built without fromJSON.
     */
    private Boolean accessibilityFormShowUploadAttachment;
    private String accessibilityFormEmail;
    private String accessibilityFormName;

    /**
     * Returns null for null input or if parsing throws. Otherwise each missing key falls back to
     * an empty string, or to false for showUploadAttachment. For example, {"header":"Help"} gives
     * header "Help", an empty name, email and description, and no attachment option.
     */
    public static S_AccessibilityForm fromJSON(JSONObject json) {

        if (json == null) {
            return null;
        }

        S_AccessibilityForm model = new S_AccessibilityForm();

        try {

            model.setAccessibilityFormHeader(json.optString("header", ""));

            model.setAccessibilityFormName(json.optString("name", ""));
            model.setAccessibilityFormEmail(json.optString("email", ""));

            model.setAccessibilityFormFormDescription(json.optString("formDescription", ""));

            model.setAccessibilityFormShowUploadAttachment(json.optBoolean("showUploadAttachment", false));

        } catch (Exception e) {

            Utils.log(e);
            return null;
        }

        return model;
    }

    public String getAccessibilityFormEmail() {
        return accessibilityFormEmail;
    }

    public String getAccessibilityFormFormDescription() {
        return accessibilityFormFormDescription;
    }

    public String getAccessibilityFormHeader() {
        return accessibilityFormHeader;
    }

    public String getAccessibilityFormName() {
        return accessibilityFormName;
    }

    public Boolean getAccessibilityFormShowUploadAttachment() {
        return accessibilityFormShowUploadAttachment;
    }

    public void setAccessibilityFormEmail(String accessibilityFormEmail) {
        this.accessibilityFormEmail = accessibilityFormEmail;
    }

    public void setAccessibilityFormFormDescription(String accessibilityFormFormDescription) {
        this.accessibilityFormFormDescription = accessibilityFormFormDescription;
    }

    public void setAccessibilityFormHeader(String accessibilityFormHeader) {
        this.accessibilityFormHeader = accessibilityFormHeader;
    }

    public void setAccessibilityFormName(String accessibilityFormName) {
        this.accessibilityFormName = accessibilityFormName;
    }

    public void setAccessibilityFormShowUploadAttachment(Boolean accessibilityFormShowUploadAttachment) {
        this.accessibilityFormShowUploadAttachment = accessibilityFormShowUploadAttachment;
    }
}
