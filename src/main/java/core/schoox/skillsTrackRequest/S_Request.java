/*
 * Holds one tracked assessment request and builds it from a JSON object with safe defaults.
 * fromJSON fills every field from the object, collects job and unit names from nested arrays, and
 * reads user details from an optional nested user object. The object is Serializable because lists
 * of it are stored in the fragment's saved state.
 */
package core.schoox.skillsTrackRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Request implements Serializable {
    private long id;
    private long userId;
    private long reqId;
    private String date;
    private int frequency;
    private int due;
    private String userFirstName;
    private String userLastName;
    private String userPhoto;
    /**
     * Both lists start empty, so they are never null after fromJSON, even when the arrays are
     * missing.
     */
    private List<String> jobs = new ArrayList<>();
    private List<String> units = new ArrayList<>();

    private boolean isEditable;

    private boolean isActive;

    private int status;

    /**
     * Missing keys fall back to defaults: the date to an empty string, due to -1, numbers to 0,
     * booleans to false and strings to "".
     */
    public static S_Request fromJSON(JSONObject jsonObject) {
        S_Request s_trackRequest = new S_Request();
        s_trackRequest.setDate(jsonObject.optString("dateUTC", ""));
        s_trackRequest.setDue(jsonObject.optInt("due", -1));
        s_trackRequest.setIsEditable(jsonObject.optBoolean("editable"));
        s_trackRequest.setIsActive(jsonObject.optBoolean("isActive"));
        s_trackRequest.setStatus(jsonObject.optInt("status"));
        s_trackRequest.setId(jsonObject.optLong("id"));
        s_trackRequest.setReqId(jsonObject.optLong("reqId"));
        s_trackRequest.setFrequency(jsonObject.optInt("frequency"));

        // Only the name of each job and unit object is kept; all other fields of those objects are
        // discarded.
        JSONArray jobsArray = jsonObject.optJSONArray("jobs");
        if (jobsArray != null) {
            for (int i = 0; i < jobsArray.length(); i++) {
                JSONObject job = jobsArray.optJSONObject(i);
                s_trackRequest.jobs.add(job.optString("name"));
            }
        }

        JSONArray unitsArray = jsonObject.optJSONArray("units");
        if (unitsArray != null) {
            for (int i = 0; i < unitsArray.length(); i++) {
                JSONObject unit = unitsArray.optJSONObject(i);
                s_trackRequest.units.add(unit.optString("name"));
            }
        }

        // User fields come from a nested user object when one is present. Otherwise they are read
        // from the request object itself, so both response shapes fill the same fields.
        JSONObject userJson = jsonObject.optJSONObject("user");
        if (userJson == null) {
            userJson = jsonObject;
        }

        s_trackRequest.setUserFirstName(userJson.optString("firstname"));
        s_trackRequest.setUserLastName(userJson.optString("lastname"));
        s_trackRequest.setUserPhoto(userJson.optString("photo"));
        s_trackRequest.setUserId(userJson.optLong("userId"));

        return s_trackRequest;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDue() {
        return due;
    }

    public void setDue(int due) {
        this.due = due;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getReqId() {
        return reqId;
    }

    public void setReqId(long reqId) {
        this.reqId = reqId;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setIsEditable(boolean editable) {
        isEditable = editable;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean active) {
        isActive = active;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public List<String> getJobs() {
        return jobs;
    }

    public void setJobs(List<String> jobs) {
        this.jobs = jobs;
    }

    public List<String> getUnits() {
        return units;
    }

    public void setUnits(List<String> units) {
        this.units = units;
    }
}
