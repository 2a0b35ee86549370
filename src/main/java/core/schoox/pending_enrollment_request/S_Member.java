/*
 * Holds one pending enrollment entry and builds it from JSON. listFromJSON parses a JSON array
 * string and passes each element to fromJSON. fromJSON uses 0, an empty string or false for any
 * missing key. A parse error gives null for a single object or an empty list for the array, never
 * a partly filled result.
 */
package core.schoox.pending_enrollment_request;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Member implements Serializable {
    private long id;
    /**
     * Account id that the adapter uses to open the profile; id is a separate value from the same
     * record.
     */
    private long userId;
    private String eventTitle;
    private String firstname;
    private String lastname;
    /**
     * Image URL; an empty string means there is none, and the adapter then shows a placeholder.
     */
    private String thumb;
    private String sourceId;
    private String approveError;
    private boolean isCourse;
    private boolean isCurriculum;
    /**
     * Decides whether the Approve button is visible for this row.
     */
    private boolean showApprove;

    public static S_Member fromJSON(JSONObject json) {
        // A null object gives null rather than an empty member.
        if (json == null)
            return null;
        S_Member member = new S_Member();
        try {
            member.setId(json.optLong("id", 0));
            member.setUserId(json.optLong("userId", 0));
            member.setEventTitle(json.optString("eventTitle", ""));
            member.setFirstname(json.optString("firstname", ""));
            member.setLastname(json.optString("lastname", ""));
            member.setThumb(json.optString("thumb", ""));
            member.setSourceId(json.optString("sourceId", ""));
            member.setApproveError(json.optString("approveError", ""));
            member.setCourse(json.optBoolean("isCourse", false));
            member.setCurriculum(json.optBoolean("isCurriculum", false));
            member.setShowApprove(json.optBoolean("showApprove", false));
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return member;
    }

    public static ArrayList<S_Member> listFromJSON(String jsonString) {
        // Input that sanitizeString reduces to null gives an empty list, so callers never receive
        // null here.
        if (Utils.sanitizeString(jsonString) == null) {
            return new ArrayList<>();
        }
        ArrayList<S_Member> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws for an element that is not an object, and the whole list is
                // then discarded.
                list.add(fromJSON(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            Utils.log(e);
            // On any failure the partly filled list is dropped and an empty one is returned
            // instead.
            return new ArrayList<>();
        }
        return list;
    }

    public String getApproveError() {
        return approveError;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getFirstname() {
        return firstname;
    }

    public long getId() {
        return id;
    }

    public String getLastname() {
        return lastname;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getThumb() {
        return thumb;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isCourse() {
        return isCourse;
    }

    public boolean isCurriculum() {
        return isCurriculum;
    }

    public boolean isShowApprove() {
        return showApprove;
    }

    public void setApproveError(String approveError) {
        this.approveError = approveError;
    }

    public void setCourse(boolean course) {
        isCourse = course;
    }

    public void setCurriculum(boolean curriculum) {
        isCurriculum = curriculum;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setShowApprove(boolean showApprove) {
        this.showApprove = showApprove;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
