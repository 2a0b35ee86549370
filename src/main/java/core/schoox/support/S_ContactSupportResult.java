package core.schoox.support;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Result of a contact-support request, built from JSON. Every field has a fallback, so an
 * incomplete response still yields an object.
 */
public class S_ContactSupportResult implements Serializable {

    private int id;

    private long userId;

    private long academyId;

    private String name;

    private String subject;

    private String email;

    private String comment;

    private String filename;

    private int ticketId;

    private String origin;

    /**
     * Leaves the string fields null and the numbers 0 until setters run. Only fromJSON fills them
     * with non-null defaults.
     */
    public S_ContactSupportResult() {
    }

    /**
     * Returns null for null input, and also when reading throws; the error is logged and no
     * half-filled object is returned. Missing keys become 0 or "". So after this method the string
     * getters never return null.
     */
    public static S_ContactSupportResult fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        S_ContactSupportResult contactSupportResult = new S_ContactSupportResult();
        try {
            // id and ticketId are separate values. 0 in either means the key was absent.
            contactSupportResult.setId(json.optInt("id", 0));
            contactSupportResult.setUserId(json.optLong("userId", 0L));
            contactSupportResult.setAcademyId(json.optLong("academyId", 0L));
            contactSupportResult.setName(json.optString("name", ""));
            contactSupportResult.setSubject(json.optString("subject", ""));
            contactSupportResult.setEmail(json.optString("email", ""));
            contactSupportResult.setComment(json.optString("comment", ""));
            contactSupportResult.setFilename(json.optString("filename", ""));
            contactSupportResult.setTicketId(json.optInt("ticketId", 0));
            contactSupportResult.setOrigin(json.optString("origin", ""));
        } catch (Exception e) {
            Utils.log(e);
            contactSupportResult = null;
        }

        return contactSupportResult;
    }

    public int getId() {
        return id;
    }

    /**
     * <p> The user id</p>
     *
     * @return the user id
     */
    public long getUserId() {
        return userId;
    }

    /**
     * <p> The academy id</p>
     *
     * @return the academy id
     */
    public long getAcademyId() {
        return academyId;
    }

    /**
     * <p> Name of the feature user</p>
     *
     * @return the name of the feature user
     */
    public String getName() {
        return name;
    }

    /**
     * <p>The subject of the ticket</p>
     *
     * @return the subject of ticket
     */
    public String getSubject() {
        return subject;
    }

    /**
     * <p> Email of the feature user</p>
     *
     * @return the email of the feature user
     */
    public String getEmail() {
        return email;
    }

    /**
     * <p> Description of the problem on the ticket</p>
     *
     * @return the description of the ticket
     */
    public String getComment() {
        return comment;
    }


    /**
     * <p>filename (if file was attached on the ticket)</p>
     *
     * @return the filename
     */
    public String getFilename() {
        return filename;
    }

    /**
     * <p> Ticket id</p>
     *
     * @return the ticket id
     */
    public int getTicketId() {
        return ticketId;
    }

    /**
     * <p> Origin of the support request</p>
     *
     * @return the origin
     */
    public String getOrigin() {
        return origin;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAcademyId(long academyId) {
        this.academyId = academyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
