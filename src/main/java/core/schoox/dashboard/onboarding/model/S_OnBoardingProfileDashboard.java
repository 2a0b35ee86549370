/*
 * Builds an onboarding profile dashboard from a JSON object: stats, settings, employees,
 * activities, display flags and two lists of numbered time-unit slots. Settings are read first
 * because their duration and time unit size both slot lists and are passed to the activity parser.
 * When settings are absent, a default S_Settings stands in for those calculations and getSettings
 * returns null. Unlike the sibling parsers, fromJSON has no catch of its own, so exceptions from
 * nested reads reach the caller. listFromJSON catches only JSONException.
 */
package core.schoox.dashboard.onboarding.model;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_OnBoardingProfileDashboard extends S_NetworkResponse implements Serializable {

    /**
     * The list fields start empty, so their getters return non-null lists even when the payload
     * lacks them.
     */
    private List<S_Activity>                   activities               = new ArrayList<>();
    private S_EmployeesParentObj               employeesParentObj;
    private String                             id;
    private boolean                            isTimeUnitTypeDay;
    private long                               lastUpdate;
    private String                             name;
    private S_Settings                         settings;
    private boolean                            showLastUpdate;
    private boolean                            showPerformance;
    private S_OnBoardingProfileDashboardStats  stats;
    private List<S_TimeUnit>                   timeUnitList         = new ArrayList<>();
    private List<S_TimeUnit>                   timeUnitListActivities = new ArrayList<>();
    private String                             timeUnitTitle;
    private boolean                            hasSkillPermission;

    /**
     * Builds one slot per unit, numbered from 1, each with false as its second argument and the
     * given type; duration 3 with type 3 gives slots 1, 2, 3. A duration of 0 or less gives an
     * empty list.
     */
    private static List<S_TimeUnit> createTimeUnits(int duration, int type) {
        List<S_TimeUnit> timeUnits = new ArrayList<>();
        for (int i = 0; i < duration; i++) {
            timeUnits.add(new S_TimeUnit(i + 1, false, type));
        }
        return timeUnits;
    }
    public static S_OnBoardingProfileDashboard fromJSON(JSONObject body) {
        if (body == null) return null;
        S_OnBoardingProfileDashboard object = new S_OnBoardingProfileDashboard();

        if (body.has("stats")) {
            // S_OnBoardingProfileDashboardStats.fromJSON returns null on bad stats, so getStats
            // can be null even when the key exists.
            object.setStats(S_OnBoardingProfileDashboardStats.fromJSON(body.optJSONObject("stats").toString()));
        }

        if (body.optJSONObject("settings") != null) {
            object.setSettings(S_Settings.fromJSON(body.optJSONObject("settings").toString()));
        }
        // Without settings the lists below are sized as for empty settings; getSettings stays null.
        S_Settings settings = object.getSettings() != null ? object.getSettings() : new S_Settings();

        if (body.has("employees")) {
            // A top-level "showMessage" overrides the value read inside "employees", but only when
            // the key exists at the top level; otherwise the nested value stays.
            S_EmployeesParentObj emp = S_EmployeesParentObj.fromJSON(body.optJSONObject("employees"));
            if (emp != null && body.has("showMessage"))
                emp.setHugeAcademy(body.optBoolean("showMessage", false));
            object.setEmployeesParentObj(emp);
        }

        if (body.has("activities") && body.optJSONArray("activities") != null) {
            // Activities receive the settings duration, which is 0 when settings are missing.
            object.setActivities(S_Activity.listFromJSON(body.optJSONArray("activities").toString(),
                    settings.getDuration()));
        }

        object.setId(body.optString("id"));
        object.setLastUpdate(body.optLong("lastUpdate"));
        object.setShowLastUpdate(body.optBoolean("showLastUpdate", false));
        object.setName(body.optString("name"));
        object.setTimeUnitTitle(body.optString("timeUnitTitle"));
        // Sized from settings alone; settings with duration 5 give five slots even if the
        // activities use another length.
        object.setTimeUnitList(createTimeUnits(settings.getDuration(), settings.getTimeUnit()));
        // time unit 3 means days
        object.setTimeUnitTypeDay(settings.getTimeUnit() == 3);

        object.setShowPerformance(body.optBoolean("showPerformance", false));
        object.setHasSkillPermission(body.optBoolean("hasSkillPermission", false));

        // Takes the first activity's duration when activities exist, else the settings duration;
        // settings 4 and a first activity of 6 give six activity slots while timeUnitList keeps
        // four.
        int duration;
        duration = object.getActivities().isEmpty() ? settings.getDuration() :
                object.getActivities().get(0).getDuration();

        object.setTimeUnitListActivities(createTimeUnits(duration, settings.getTimeUnit()));

        return object;
    }

    /**
     * Each element must be an object: one non-object element makes new JSONObject throw
     * JSONException, which empties the whole result instead of skipping that element.
     */
    public static List<S_OnBoardingProfileDashboard> listFromJSON(String body) {
        List<S_OnBoardingProfileDashboard> data = new ArrayList<>();
        try {
            JSONArray dataArray = new JSONArray(body);
            S_OnBoardingProfileDashboard object;
            for (int i = 0; i < dataArray.length(); i++) {
                object = fromJSON(new JSONObject(dataArray.get(i).toString()));
                if (object != null) data.add(object);
            }
            return data;
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public List<S_Activity> getActivities() {
        return activities;
    }

    public S_EmployeesParentObj getEmployeesParentObj() {
        return employeesParentObj;
    }

    public String getId() {
        return id;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getName() {
        return name;
    }

    public S_Settings getSettings() {
        return settings;
    }

    public boolean getShowPerformance() {
        return showPerformance;
    }

    public S_OnBoardingProfileDashboardStats getStats() {
        return stats;
    }

    public List<S_TimeUnit> getTimeUnitList() {
        return timeUnitList;
    }

    public List<S_TimeUnit> getTimeUnitListActivities() {
        return timeUnitListActivities;
    }

    public String getTimeUnitTitle() {
        return timeUnitTitle;
    }

    public boolean getTimeUnitTypeDay() {
        return isTimeUnitTypeDay;
    }

    /**
     * True as soon as any activity has type 4; an empty list gives false.
     */
    public boolean hasSkillActivity() {
        for (S_Activity s_activity : activities)
            if (s_activity.getType() == 4)
                return true;
        return false;
    }

    /**
     * True when any activity has type 1 or 2; an empty list gives false.
     */
    public boolean hasTrainingActivity() {
        for (S_Activity s_activity : activities)
            if (s_activity.getType() == 1 || s_activity.getType() == 2)
                return true;
        return false;
    }

    public boolean isHasSkillPermission() {
        return hasSkillPermission;
    }

    public boolean isShowLastUpdate() {
        return showLastUpdate;
    }

    public void setActivities(List<S_Activity> activities) {
        this.activities = activities;
    }

    public void setEmployeesParentObj(S_EmployeesParentObj employeesParentObj) {
        this.employeesParentObj = employeesParentObj;
    }

    public void setHasSkillPermission(boolean hasSkillPermission) {
        this.hasSkillPermission = hasSkillPermission;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSettings(S_Settings settings) {
        this.settings = settings;
    }

    public void setShowLastUpdate(boolean showLastUpdate) {
        this.showLastUpdate = showLastUpdate;
    }

    public void setShowPerformance(boolean showPerformance) {
        this.showPerformance = showPerformance;
    }

    public void setStats(S_OnBoardingProfileDashboardStats stats) {
        this.stats = stats;
    }

    public void setTimeUnitList(List<S_TimeUnit> timeUnitList) {
        this.timeUnitList = timeUnitList;
    }

    public void setTimeUnitListActivities(List<S_TimeUnit> timeUnitListActivities) {
        this.timeUnitListActivities = timeUnitListActivities;
    }

    public void setTimeUnitTitle(String timeUnitTitle) {
        this.timeUnitTitle = timeUnitTitle;
    }

    public void setTimeUnitTypeDay(boolean timeUnitTypeDay) {
        isTimeUnitTypeDay = timeUnitTypeDay;
    }
}
