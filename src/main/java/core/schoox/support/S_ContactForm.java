/*
 * Holds the contact support form settings sent by the server: header and description texts, a
 * prefilled name, username, email and subject, a list of selectable subjects, and flags for
 * optional parts. fromJSON builds the whole model from one JSON object and hands each subject
 * entry to S_ContactFormSubject.fromJSON. The rest of the class is plain getters and setters.
 */
package core.schoox.support;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_ContactForm implements Serializable {

    private String contactFormFormDescription;
    private String contactFormEmail;
    private String contactFormHeader;
    private String contactFormInformationDescription;
    private String contactFormName;
    private String contactFormSubject;
    /**
     * Starts as an empty list, so a form parsed from JSON without a subjects array returns an
     * empty list rather than null.
     */
    private List<S_ContactFormSubject> contactFormSubjects = new ArrayList<>();
    /**
     * Primitive flags default to false, which matches the fallback fromJSON uses when their keys
     * are absent.
     */
    private boolean contactFormShowMore;
    private boolean contactFormShowUploadAttachment;
    private String contactFormType;
    private String contactFormUsername;

    /**
     * Returns null for null input or when any step throws. Otherwise missing string keys become
     * empty strings and missing flags become false.
     */
    public static S_ContactForm fromJSON(JSONObject json) {

        if (json == null) {
            return null;
        }

        S_ContactForm model = new S_ContactForm();

        try {

            model.setContactFormHeader(json.optString("header", ""));
            model.setContactFormName(json.optString("name", ""));
            model.setContactFormUsername(json.optString("username", ""));
            model.setContactFormEmail(json.optString("email", ""));

            model.setContactFormSubject(json.optString("subject", ""));

            model.setContactFormFormDescription(json.optString("formDescription", ""));
            model.setContactFormInformationDescription(json.optString("informationDescription", ""));
            // The subjects are replaced only when the key holds an array. A missing key or a
            // non-array value leaves the empty default list.
            if (json.has("subjects") && json.optJSONArray("subjects") != null) {
                JSONArray arr = json.optJSONArray("subjects");
                List<S_ContactFormSubject> subjects = new ArrayList<>();
                for (int i = 0; i < arr.length(); ++i) {
                    // getJSONObject throws if an entry is not an object. The catch below then
                    // makes the whole form null, not just that subject. For example,
                    // {"subjects":[{"id":"1","title":"Billing"},5]} fails at index 1.
                    subjects.add(S_ContactFormSubject.fromJSON(arr.getJSONObject(i)));
                }
                model.setContactFormSubjects(subjects);
            }

            model.setContactFormShowMore(json.optBoolean("showMore", false));
            model.setContactFormShowUploadAttachment(json.optBoolean("showUploadAttachment", false));

            model.setContactFormType(json.optString("type", ""));

        } catch (Exception e) {

            Utils.log(e);
            return null;
        }

        return model;
    }

    public String getContactFormEmail() {
        return contactFormEmail;
    }

    public String getContactFormFormDescription() {
        return contactFormFormDescription;
    }

    public String getContactFormHeader() {
        return contactFormHeader;
    }

    public String getContactFormInformationDescription() {
        return contactFormInformationDescription;
    }

    public String getContactFormName() {
        return contactFormName;
    }

    public boolean getContactFormShowMore() {
        return contactFormShowMore;
    }

    public boolean getContactFormShowUploadAttachment() {
        return contactFormShowUploadAttachment;
    }

    public String getContactFormSubject() {
        return contactFormSubject;
    }

    /**
     * Returns the stored list itself, so changes made through it change this form.
     */
    public List<S_ContactFormSubject> getContactFormSubjects() {
        return contactFormSubjects;
    }

    public String getContactFormType() {
        return contactFormType;
    }

    public String getContactFormUsername() {
        return contactFormUsername;
    }

    public void setContactFormEmail(String contactFormEmail) {
        this.contactFormEmail = contactFormEmail;
    }

    public void setContactFormFormDescription(String contactFormFormDescription) {
        this.contactFormFormDescription = contactFormFormDescription;
    }

    public void setContactFormHeader(String contactFormHeader) {
        this.contactFormHeader = contactFormHeader;
    }

    public void setContactFormInformationDescription(String contactFormInformationDescription) {
        this.contactFormInformationDescription = contactFormInformationDescription;
    }

    public void setContactFormName(String contactFormName) {
        this.contactFormName = contactFormName;
    }

    public void setContactFormShowMore(boolean contactFormShowMore) {
        this.contactFormShowMore = contactFormShowMore;
    }

    public void setContactFormShowUploadAttachment(boolean contactFormShowUploadAttachment) {
        this.contactFormShowUploadAttachment = contactFormShowUploadAttachment;
    }

    public void setContactFormSubject(String contactFormSubject) {
        this.contactFormSubject = contactFormSubject;
    }

    /**
     * Stores the given reference as is, so passing null makes getContactFormSubjects return null.
     */
    public void setContactFormSubjects(List<S_ContactFormSubject> contactFormSubjects) {
        this.contactFormSubjects = contactFormSubjects;
    }

    public void setContactFormType(String contactFormType) {
        this.contactFormType = contactFormType;
    }

    public void setContactFormUsername(String contactFormUsername) {
        this.contactFormUsername = contactFormUsername;
    }
}
