/*
 * Holds one curriculum row of the dashboard and builds it from JSON. fromJSON reads identity
 * fields from the top level of the object. It reads description, enrolment, rates and languages
 * from a nested "general" object, and absent keys leave the field at its default. listFromJSON
 * turns a JSON array into a list by reparsing each element with fromJSON and dropping the ones
 * that fail. The selected flag is UI state: it is never read from JSON and is set to false on
 * every parse.
 */
package core.schoox.dashboard.employees.curricula;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Curriculum implements Serializable {

    private int curriculumId;
    private String name;
    private String date;
    private String photo;
    private String hasRule;
    private String tpStatus;
    private int courseCount;
    private String description;
    private long publishingTimestamp;
    private int completionRate;
    private int enrolled;
    private String key;
    private String action;
    private String lastUpdate;
    private String publishing;
    /**
     * Starts as an empty list, so after fromJSON a curriculum without a "languages" key still
     * returns a non-null list from getLanguages.
     */
    private List<String> languages = new ArrayList<>();
    private int compliantRate;

    /**
     * Changed only through setSelected. fromJSON always sets it to false.
     */
    private boolean selected;

    public S_Curriculum() {
    }

    /**
     * Returns null for a null string or when anything in the parse throws, such as input that is
     * not a JSON object or a "languages" value that is not an array. No partly filled object is
     * returned in that case.
     */
    public static S_Curriculum fromJSON(String json) {
        S_Curriculum jsonObject = new S_Curriculum();

        if (json == null) {
            return null;
        }
        try {
            JSONObject jObj = new JSONObject(json);

            if (jObj.has("id")) {
                // optInt gives 0 when the value cannot be read as a number, e.g. "id": "abc"
                // yields curriculumId 0.
                jsonObject.setCurriculumId(jObj.optInt("id"));
            }
            if (jObj.has("name") && jObj.optString("name") != null) {
                jsonObject.setName(jObj.optString("name"));
            }
            if (jObj.has("date") && jObj.optString("date") != null) {
                jsonObject.setDate(jObj.optString("date"));
            }
            if (jObj.has("photo") && jObj.optString("photo") != null) {
                jsonObject.setPhoto(jObj.optString("photo"));
            }
            if (jObj.has("hasRule") && jObj.optString("hasRule") != null) {
                jsonObject.setHasRule(jObj.optString("hasRule"));
            }
            if (jObj.has("tp_status") && jObj.optString("tp_status") != null) {
                jsonObject.setTpStatus(jObj.optString("tp_status"));
            }
            if (jObj.has("courseCount")) {
                jsonObject.setCourseCount(jObj.optInt("courseCount"));
            }

            // From here jObj points at the nested object, so every later key is looked up inside
            // "general", not at the top level. When "general" is missing or not an object,
            // description, timestamp, rates, enrolled, key, action, lastUpdate and languages keep
            // their defaults.
            if (jObj.has("general") && jObj.optJSONObject("general") != null) {
                jObj = jObj.optJSONObject("general");
                if (jObj.has("description") && jObj.optString("description") != null) {
                    jsonObject.setDescription(jObj.optString("description"));
                }
                if (jObj.has("publishing_timestamp")) {
                    // Falls back to 0 when the value is not numeric.
                    jsonObject.setPublishingTimestamp(jObj.optLong("publishing_timestamp", 0l));
                }
                if (jObj.has("completion_rates")) {
                    jsonObject.setCompletionRate(jObj.optInt("completion_rates"));
                }
                if (jObj.has("enrolled")) {
                    jsonObject.setEnrolled(jObj.optInt("enrolled"));
                }
                if (jObj.has("key") && jObj.optString("key") != null) {
                    jsonObject.setKey(jObj.optString("key"));
                }
                if (jObj.has("action") && jObj.optString("action") != null) {
                    jsonObject.setAction(jObj.optString("action"));
                }
                if (jObj.has("lastUpdate") && jObj.optString("lastUpdate") != null) {
                    jsonObject.setLastUpdate(jObj.optString("lastUpdate"));
                }
                if (jObj.has("languages")) {
                    // getJSONArray throws when the value is not an array. The outer catch then
                    // discards the whole curriculum, and listFromJSON leaves it out of its list.
                    JSONArray jar = jObj.getJSONArray("languages");
                    if (jar != null) {
                        List<String> languages = new ArrayList<>();
                        for (int i = 0; i < jar.length(); i++) {
                            String language = jar.getString(i);
                            if (language != null) {
                                languages.add(language);
                            }
                        }
                        jsonObject.setLanguages(languages);
                    }
                }
                if (jObj.has("compliant_rate")) {
                    jsonObject.setCompliantRate(jObj.optInt("compliant_rate"));
                }
            }

            jsonObject.setSelected(false);
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each array element is turned back into a string and parsed on its own, so one bad element is
     * skipped while the others are kept. For example, three elements where the second has a
     * non-array "languages" give a list of two. Input that is not a JSON array yields an empty
     * list.
     */
    public static List<S_Curriculum> listFromJSON(String json) {
        List<S_Curriculum> fda = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                S_Curriculum d = fromJSON(jArray.get(i).toString());
                if (d != null) {
                    fda.add(d);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return fda;
    }

    public String getAction() {
        return action;
    }

    public int getCompletionRate() {
        return completionRate;
    }

    public int getCompliantRate() {
        return compliantRate;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public int getCurriculumId() {
        return curriculumId;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getEnrolled() {
        return enrolled;
    }

    public String getHasRule() {
        return hasRule;
    }

    public String getKey() {
        return key;
    }


    public List<String> getLanguages() {
        return languages;
    }
    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public long getPublishingTimestamp() {
        return publishingTimestamp;
    }

    public String getTpStatus() {
        return tpStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCompletionRate(int completionRate) {
        this.completionRate = completionRate;
    }

    public void setCompliantRate(int compliantRate) {
        this.compliantRate = compliantRate;
    }


    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public void setCurriculumId(int curriculumId) {
        this.curriculumId = curriculumId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnrolled(int enrolled) {
        this.enrolled = enrolled;
    }

    public void setHasRule(String hasRule) {
        this.hasRule = hasRule;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getLanguages.
     */
    public void setLanguages(List<String> languages) { this.languages = languages;  }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPublishingTimestamp(long publishingTimestamp) {
        this.publishingTimestamp = publishingTimestamp;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTpStatus(String tpStatus) {
        this.tpStatus = tpStatus;
    }
}
