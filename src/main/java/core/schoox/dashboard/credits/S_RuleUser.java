/*
 * Holds one user row under a credit rule, parsed from JSON: the name parts, credits, pending
 * credits, photo, and the completion value and period flattened into fields. fromJSON and
 * fromJSONArray follow the same rules as in S_Rule: a parse error gives null, and a null array
 * gives an empty list. Instances are Serializable.
 */
package core.schoox.dashboard.credits;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_RuleUser implements Serializable {

    private long id;
    private String credits;
    private long periodId;
    private String periodCycle;
    private String periodName;
    private String completionValue;
    private String firstname;
    private String lastname;
    private String middlename;
    /**
     * pendingCredits and credits are both kept as the text optString returns, so a JSON number
     * arrives as its string form.
     */
    private String pendingCredits;
    private String photo;

    public static S_RuleUser fromJSON(JSONObject json) {
        S_RuleUser sRule = new S_RuleUser();

        try {
            // All seven top-level fields use opt getters, so each missing key becomes 0 or an
            // empty string and never fails the parse.
            sRule.setId(json.optLong("id", 0));
            sRule.setCredits(json.optString("credits", ""));
            sRule.setFirstname(json.optString("firstname", ""));
            sRule.setLastname(json.optString("lastname", ""));
            sRule.setMiddlename(json.optString("middlename", ""));
            sRule.setPendingCredits(json.optString("pendingCredits", ""));
            sRule.setPhoto(json.optString("photo", ""));

            // completion and period are read only when present. If they are absent,
            // completionValue, periodCycle and periodName stay null and periodId stays 0, unlike
            // the empty strings the top-level fields get.
            if (json.has("completion"))
                sRule.setCompletionValue(json.getJSONObject("completion").optString("value", ""));
            if (json.has("period")) {
                sRule.setPeriodCycle(json.getJSONObject("period").optString("cycle", ""));
                sRule.setPeriodId(json.getJSONObject("period").optLong("id", 0));
                sRule.setPeriodName(json.getJSONObject("period").optString("name", ""));
            }
            return sRule;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public static ArrayList<S_RuleUser> fromJSONArray(JSONArray jsonArray) {
        ArrayList<S_RuleUser> ss = new ArrayList<>();

        // An element that is not an object makes the whole result null. A user that fromJSON
        // rejects is added as a null element instead.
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

    public String getCompletionValue() {
        return completionValue;
    }

    public void setCompletionValue(String completionValue) {
        this.completionValue = completionValue;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getMiddlename() {
        return middlename;
    }

    public void setMiddlename(String middlename) {
        this.middlename = middlename;
    }

    public String getPendingCredits() {
        return pendingCredits;
    }

    public void setPendingCredits(String pendingCredits) {
        this.pendingCredits = pendingCredits;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
