/*
 * Holds one credit rule as read from the server's JSON, with its period, job, completion, category
 * and above parts flattened into plain fields. fromJSON fills an instance from one object and
 * fromJSONArray maps a whole array. Both report a parse failure by returning null instead of
 * throwing. The class is Serializable, so instances can go through Java serialization with all
 * their fields.
 */
package core.schoox.dashboard.credits;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Rule implements Serializable {

    /**
     * Ids start at 0 and strings at null until fromJSON sets them.
     */
    private long id;
    /**
     * Kept as text. optString turns a JSON number such as 2.5 into the string 2.5.
     */
    private String credits;
    private long periodId;
    private String periodCycle;
    private String periodName;
    private long jobId;
    private String jobName;
    private String completionValue;
    private long categoryId;
    private String categoryName;
    private long aboveId;
    private String aboveName;

    public static S_Rule fromJSON(JSONObject json) {
        S_Rule sRule = new S_Rule();

        try {
            // Top-level keys use opt getters, so a missing id becomes 0 and missing credits become
            // an empty string rather than an error.
            sRule.setId(json.optLong("id", 0));
            sRule.setCredits(json.optString("credits", ""));
            // Each nested part is read only when its key exists. A missing part leaves its fields
            // at null and 0, while a present part with no name gives an empty string. If the key's
            // value is not an object, getJSONObject throws and the whole rule becomes null.
            if (json.has("period")) {
                sRule.setPeriodCycle(json.getJSONObject("period").optString("cycle", ""));
                sRule.setPeriodId(json.getJSONObject("period").optLong("id", 0));
                sRule.setPeriodName(json.getJSONObject("period").optString("name", ""));
            }
            if (json.has("job")) {
                sRule.setJobId(json.getJSONObject("job").optLong("id", 0));
                sRule.setJobName(json.getJSONObject("job").optString("name", ""));
            }
            if (json.has("completion"))
                sRule.setCompletionValue(json.getJSONObject("completion").optString("value", ""));
            if (json.has("category")) {
                sRule.setCategoryId(json.getJSONObject("category").optLong("id", 0));
                sRule.setCategoryName(json.getJSONObject("category").optString("name", ""));
            }
            if (json.has("above")) {
                sRule.setAboveId(json.getJSONObject("above").optLong("id", 0));
                sRule.setAboveName(json.getJSONObject("above").optString("name", ""));
            }
            return sRule;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public static ArrayList<S_Rule> fromJSONArray(JSONArray jsonArray) {
        ArrayList<S_Rule> ss = new ArrayList<>();

        // A null array gives an empty list, not null.
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++)
                    ss.add(fromJSON(jsonArray.getJSONObject(i)));
            } catch (Exception e) {
                Utils.log(e);
                return null;
            }
        }

        return ss;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(long periodId) {
        this.periodId = periodId;
    }

    public String getPeriodCycle() {
        return periodCycle;
    }

    public void setPeriodCycle(String periodCycle) {
        this.periodCycle = periodCycle;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getCompletionValue() {
        return completionValue;
    }

    public void setCompletionValue(String completionValue) {
        this.completionValue = completionValue;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getAboveId() {
        return aboveId;
    }

    public void setAboveId(long aboveId) {
        this.aboveId = aboveId;
    }

    public String getAboveName() {
        return aboveName;
    }

    public void setAboveName(String aboveName) {
        this.aboveName = aboveName;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }
}
