/*
 * Holds one course certificate built from a JSON object by fromJSON, with a fixed default for each
 * missing key.
 */
package core.schoox;

import org.json.JSONObject;

public class S_CourseCertificate {

    private int id;
    private String url;

    /**
     * Kept as the raw text read from the JSON, not parsed into a time type.
     */
    private String certificationTime;
    private boolean expired;

    /**
     * A missing key gives an empty string for url and time, 0 for id and false for expired; the
     * time comes from the key certificationTimeUTC.
     */
    public static S_CourseCertificate fromJSON(JSONObject jo) {
        S_CourseCertificate courseCertificate = new S_CourseCertificate();
        courseCertificate.url = jo.optString("url", "");
        courseCertificate.certificationTime = jo.optString("certificationTimeUTC", "");
        courseCertificate.id = jo.optInt("id", 0);
        courseCertificate.expired = jo.optBoolean("expired", false);
        return courseCertificate;
    }

    public String getCertificationTime() {
        return certificationTime;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setCertificationTime(String certificationTime) {
        this.certificationTime = certificationTime;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
