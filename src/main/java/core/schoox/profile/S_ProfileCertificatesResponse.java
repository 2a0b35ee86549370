/*
 * Builds the certificates-page model from a JSON object. It copies the tab flags, then hands each
 * known sub-object to its own parser. Only fromJSON reads JSON; the other members are plain
 * accessors. Every section is optional, so a key that is missing or not a JSON object leaves its
 * field null, and callers of the getters must allow for null. The status and message fields
 * inherited from S_NetworkResponse are not read here.
 */
package core.schoox.profile;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;

import org.json.JSONObject;

public class S_ProfileCertificatesResponse extends S_NetworkResponse implements Serializable {
    /**
     * Null unless the JSON has a "tabs" object; when it does, each flag is false if its key is
     * missing.
     */
    private S_Tab tabs;
    private S_ProfileCertificatesResponseInfo info;
    private S_Certifications courseCertificates;
    private S_Certifications curriculumCertificates;
    private S_Certifications eventCertificates;
    private S_Certifications externalCertificates;
    private S_Certifications externalCourseCertificates;
    private S_Credits credits;

    /**
     * Expects a non-null json. The sections below can be parsed in any order because each one
     * writes only its own field.
     */
    public static S_ProfileCertificatesResponse fromJSON(JSONObject json) {
        S_ProfileCertificatesResponse response = new S_ProfileCertificatesResponse();
        JSONObject t = json.optJSONObject("tabs");
        if (t != null) {
            response.setTabs(new S_Tab());
            // The course flag comes from the "certifications" key, not "courseCerts", so the tab
            // key and the section key differ.
            response.getTabs().setHasCourseCertifications(t.optBoolean("certifications", false));
            response.getTabs().setHasEventCertifications(t.optBoolean("eventCerts", false));
            response.getTabs().setHasCurriculumCertifications(t.optBoolean("curriculumCerts", false));
            response.getTabs().setHasExternalCertifications(t.optBoolean("externalCerts", false));
            response.getTabs().setHasExternalCourseCertifications(t.optBoolean("externalCourseCerts", false));
        }

        JSONObject courseCerts = json.optJSONObject("courseCerts");
        if (courseCerts != null) {
            // Each certificate section passes its own integer to S_Certifications.fromJSON: course
            // 1, curriculum 2, event 3, external 4, external course 5. A new section needs a code
            // distinct from these.
            response.setCourseCertificates(S_Certifications.fromJSON(courseCerts, 1));
        }

        JSONObject curriculumCerts = json.optJSONObject("curriculumCerts");
        if (curriculumCerts != null) {
            response.setCurriculumCertificates(S_Certifications.fromJSON(curriculumCerts, 2));
        }

        JSONObject eventCerts = json.optJSONObject("eventCerts");
        if (eventCerts != null) {
            response.setEventCertificates(S_Certifications.fromJSON(eventCerts, 3));
        }

        JSONObject externalCerts = json.optJSONObject("externalCerts");
        if (externalCerts != null) {
            response.setExternalCertificates(S_Certifications.fromJSON(externalCerts, 4));
        }

        JSONObject externalCourseCerts = json.optJSONObject("externalCourseCerts");
        if (externalCourseCerts != null) {
            response.setExternalCourseCertificates(S_Certifications.fromJSON(externalCourseCerts, 5));
        }

        JSONObject info = json.optJSONObject("info");
        if (info != null) {
            // The "info" object gets its own parser, which fills blanks and false for missing
            // keys.
            response.setInfo(S_ProfileCertificatesResponseInfo.fromJSON(info));
        }

        JSONObject credits = json.optJSONObject("credits");
        if (credits != null) {
            // Without a "credits" object, getCredits returns null.
            response.setCredits(S_Credits.fromJSON(credits));
        }

        return response;
    }

    public S_Certifications getCourseCertificates() {
        return courseCertificates;
    }

    public S_Credits getCredits() {
        return credits;
    }

    public S_Certifications getCurriculumCertificates() {
        return curriculumCertificates;
    }

    public S_Certifications getEventCertificates() {
        return eventCertificates;
    }

    public S_Certifications getExternalCertificates() {
        return externalCertificates;
    }

    public S_Certifications getExternalCourseCertificates() {
        return externalCourseCertificates;
    }

    public S_ProfileCertificatesResponseInfo getInfo() {
        return info;
    }

    public S_Tab getTabs() {
        return tabs;
    }

    public void setCourseCertificates(S_Certifications courseCertificates) {
        this.courseCertificates = courseCertificates;
    }

    public void setCredits(S_Credits credits) {
        this.credits = credits;
    }

    public void setCurriculumCertificates(S_Certifications curriculumCertificates) {
        this.curriculumCertificates = curriculumCertificates;
    }

    public void setEventCertificates(S_Certifications eventCertificates) {
        this.eventCertificates = eventCertificates;
    }

    public void setExternalCertificates(S_Certifications externalCertificates) {
        this.externalCertificates = externalCertificates;
    }

    public void setExternalCourseCertificates(S_Certifications externalCourseCertificates) {
        this.externalCourseCertificates = externalCourseCertificates;
    }

    public void setInfo(S_ProfileCertificatesResponseInfo info) {
        this.info = info;
    }

    public void setTabs(S_Tab tabs) {
        this.tabs = tabs;
    }
}
