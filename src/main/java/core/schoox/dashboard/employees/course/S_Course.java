/*
 * Turns the server's course JSON into S_Course objects. fromJSON reads one course object, copying
 * the top-level id, name, photo and compliance and then the statistics nested under "general".
 * listFromJSON runs fromJSON over each element of a JSON array. Neither parser throws on bad
 * input: fromJSON returns null and listFromJSON returns an empty list. An absent key leaves its
 * field at the Java default, null for text and 0 for numbers, so a missing number reads the same
 * as a real zero.
 */
package core.schoox.dashboard.employees.course;

import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Course {
    /**
     * averageSuccessRate and averageTime are kept as the received text, not parsed into numbers.
     * For several keys, a value whose text is "null" leaves the field null.
     */
    private String averageSuccessRate, averageTime, action, visibleToEveryone, name, compliance, photo, key, lastUpdate, courseTitle;
    /**
     * Counters and rates from the "general" block. optInt gives 0 for a value it cannot read as a
     * number, so 0 can mean absent, unreadable or a real zero.
     */
    private int completionRates, averageProgress, publishingTimestamp, courseId, enrolled, overdue, compliantRate;
    /**
     * UI selection flag that is not read from JSON.
     */
    private boolean selected;


    public static S_Course fromJSON(String response) {
        S_Course c = new S_Course();
        // A null response returns null before any parsing, and the object built on the line above
        // is dropped.
        if (response == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            // Each copy is guarded by has(). For strings this keeps the field null instead of the
            // empty string that optString returns for a missing key.
            if (json.has("id")) {
                c.setCourseId(json.optInt("id"));
            }
            if (json.has("name") && json.optString("name") != null) {
                c.setName(json.optString("name"));
            }
            if (json.has("photo") && json.optString("photo") != null) {
                c.setPhoto(json.optString("photo"));
            }
            if (json.has("compliance") && json.optString("compliance") != null) {
                c.setCompliance(json.optString("compliance"));
            }
            if (json.has("general")) {
                // The nested block is re-parsed from its text. If "general" is not a JSON object,
                // for example a number or JSON null, this throws and the whole course becomes null
                // rather than a course without statistics.
                JSONObject general = new JSONObject(json.get("general").toString());
                if (general.has("publishing_timestamp")) {
                    c.setPublishingTimestamp(general.optInt("publishing_timestamp"));
                }
                if (general.has("enrolled")) {
                    c.setEnrolled(general.optInt("enrolled"));
                }
                if (general.has("completion_rates")) {
                    c.setCompletionRates(general.optInt("completion_rates"));
                }
                if (general.has("average_progress")) {
                    c.setAverageProgress(general.optInt("average_progress"));
                }
                // A value whose text is exactly "null" is skipped, so averageSuccessRate stays
                // null rather than holding that word. key, action and lastUpdate below use the
                // same rule; averageTime, visibleToEveryone and courseTitle do not.
                if (general.has("average_success_rate") && general.optString("average_success_rate") != null && !general.optString("average_success_rate").equals("null")) {
                    c.setAverageSuccessRate(general.optString("average_success_rate"));
                }
                if (general.has("average_time") && general.optString("average_time") != null) {
                    c.setAverageTime(general.optString("average_time"));
                }
                if (general.has("visible_to_everyone") && general.optString("visible_to_everyone") != null) {
                    c.setVisibleToEveryone(general.optString("visible_to_everyone"));
                }
                if (general.has("course_title") && general.optString("course_title") != null) {
                    c.setCourseTitle(general.optString("course_title"));
                }
                if (general.has("key") && general.optString("key") != null && !general.optString("key").equals("null")) {
                    c.setKey(general.optString("key"));
                }
                if (general.has("action") && general.optString("action") != null && !general.optString("action").equals("null")) {
                    c.setAction(general.optString("action"));
                }
                if (general.has("lastUpdate") && general.optString("lastUpdate") != null && !general.optString("lastUpdate").equals("null")) {
                    c.setLastUpdate(general.optString("lastUpdate"));
                }
                if (general.has("overdue")) {
                    c.setOverdue(general.optInt("overdue"));
                }
                if (general.has("compliant_rate")) {
                    c.setCompliantRate(general.optInt("compliant_rate"));
                }
            }
            // A freshly parsed course always starts unselected.
            c.setSelected(false);
            return c;

        } catch (Exception e) {
            // Any exception, not only JSONException, ends parsing and yields null, so one
            // malformed field discards the whole course.
            return null;
        }
    }

    /**
     * Each array element is turned back into text and handed to fromJSON, and elements that come
     * back null are skipped. An array of 5 with one bad element yields 4 courses.
     */
    public static List<S_Course> listFromJSON(String response) {
        List<S_Course> list = new ArrayList<>();
        try {
            JSONArray ja = new JSONArray(response);
            for (int i = 0; i < ja.length(); i++) {
                S_Course resource = fromJSON(ja.get(i).toString());
                if (resource != null) {
                    list.add(resource);
                }
            }
        } catch (JSONException e) {
            // If the response is not a JSON array, the error is logged and a fresh empty list is
            // returned.
            Utils.log(e);
            return new ArrayList<>();
        }
        return list;
    }

    public String getAction() {
        return action;
    }

    public int getAverageProgress() {
        return averageProgress;
    }

    public String getAverageSuccessRate() {
        return averageSuccessRate;
    }

    public String getAverageTime() {
        return averageTime;
    }

    public int getCompletionRates() {
        return completionRates;
    }

    public String getCompliance() {
        return compliance;
    }

    public int getCompliantRate() {
        return compliantRate;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public int getEnrolled() {
        return enrolled;
    }

    public String getKey() {
        return key;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getName() {
        return name;
    }

    public int getOverdue() {
        return overdue;
    }

    public String getPhoto() {
        return photo;
    }

    public int getPublishingTimestamp() {
        return publishingTimestamp;
    }

    public String getVisibleToEveryone() {
        return visibleToEveryone;
    }

    /**
     * After fromJSON, this flag changes only through setSelected.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAverageProgress(int averageProgress) {
        this.averageProgress = averageProgress;
    }

    public void setAverageSuccessRate(String averageSuccessRate) {
        this.averageSuccessRate = averageSuccessRate;
    }

    public void setAverageTime(String averageTime) {
        this.averageTime = averageTime;
    }

    public void setCompletionRates(int completionRates) {
        this.completionRates = completionRates;
    }

    public void setCompliance(String compliance) {
        this.compliance = compliance;
    }

    public void setCompliantRate(int compliantRate) {
        this.compliantRate = compliantRate;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setEnrolled(int enrolled) {
        this.enrolled = enrolled;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverdue(int overdue) {
        this.overdue = overdue;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPublishingTimestamp(int publishingTimestamp) {
        this.publishingTimestamp = publishingTimestamp;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVisibleToEveryone(String visibleToEveryone) {
        this.visibleToEveryone = visibleToEveryone;
    }
}
