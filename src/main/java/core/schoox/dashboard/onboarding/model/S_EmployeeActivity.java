/*
 * Parses an employee row with activity figures. fromJSON reads the shared S_Employee fields and
 * the optional onBoardingStatus object, then progress, delay, enrollment reason, completion time
 * and average score. listFromJSON applies it to each element of a JSON array and keeps only
 * successful results.
 */
package core.schoox.dashboard.onboarding.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_EmployeeActivity extends S_Employee {

    private String enrollmentReason;
    private String timeCompleted;
    /**
     * Integer.MIN_VALUE when the JSON has no usable averageScore, so a missing score can be told
     * apart from a real 0.
     */
    private int averageScore;
    private int progress;
    private int delayedPercentage;


    /**
     * Declared to return S_Employee, so callers must cast to reach the activity fields.
     */
    public static S_Employee fromJSON(String json) {
        if (json == null)
            return null;

        S_EmployeeActivity values = new S_EmployeeActivity();
        try {
            JSONObject jObj = new JSONObject(json);

            values.setId(jObj.optLong("id"));
            values.setName(jObj.optString("name"));
            values.setPhoto(jObj.optString("photo"));
            values.setProfileUrl(jObj.optString("profile_url"));
            values.setUserDay(jObj.optString("userDay"));

            // has only checks that the key exists; if its value is not an object, statusObj is
            // null, the next line throws, and the catch returns null for the whole employee.
            if (jObj.has("onBoardingStatus")) {
                JSONObject statusObj = jObj.optJSONObject("onBoardingStatus");
                values.setOnBoardingStatusClassName(statusObj.optString("className"));
                values.setOnBoardingStatusText(statusObj.optString("text"));
            }

            values.setProgress(jObj.optInt("progress"));
            values.setDelayedPercentage(jObj.optInt("delayedPercentage"));
            // String keys missing from the JSON read as empty strings through optString, not null.
            values.setEnrollmentReason(jObj.optString("enrollment_reason"));
            values.setTimeCompleted(jObj.optString("timeCompleted"));
            values.setAverageScore(jObj.optInt("averageScore", Integer.MIN_VALUE));

            return values;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Elements that fail to parse are dropped; a malformed array gives an empty list.
     */
    public static ArrayList<S_Employee> listFromJSON(String jobs) {
        ArrayList<S_Employee> list = new ArrayList<>();
        try {
            JSONArray jarr = new JSONArray(jobs);
            for (int i = 0; i < jarr.length(); i++) {
                S_Employee currentModel = fromJSON(jarr.get(i).toString());
                if (currentModel != null)
                    list.add(currentModel);
            }
            return list;
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public int getAverageScore() {
        return averageScore;
    }

    public int getDelayedPercentage() {
        return delayedPercentage;
    }

    public String getEnrollmentReason() {
        return enrollmentReason;
    }

    public int getProgress() {
        return progress;
    }

    public String getTimeCompleted() {
        return timeCompleted;
    }

    public void setAverageScore(int averageScore) {
        this.averageScore = averageScore;
    }

    public void setDelayedPercentage(int delayedPercentage) {
        this.delayedPercentage = delayedPercentage;
    }

    public void setEnrollmentReason(String enrollmentReason) {
        this.enrollmentReason = enrollmentReason;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTimeCompleted(String timeCompleted) {
        this.timeCompleted = timeCompleted;
    }
}
