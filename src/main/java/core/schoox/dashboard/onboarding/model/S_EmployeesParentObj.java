/*
 * Parses an employees payload into a list of employees, a "more" paging flag, a message flag and
 * an optional skill title. fromJSON reads the top-level "data" array first. If an
 * "activity_employees" object is present, its own list and "more" flag then overwrite those
 * values. Any exception inside is logged rather than rethrown, so the caller still gets the object
 * with whatever fields were set before the failure.
 */
package core.schoox.dashboard.onboarding.model;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_EmployeesParentObj extends S_NetworkResponse implements Serializable {

    /**
     * Starts as an empty list, so getEmployeeList is non-null unless a caller passes null to
     * setEmployeeList.
     */
    private ArrayList<S_Employee> employeeList       = new ArrayList<>();
    private boolean               isHugeAcademy;
    private boolean               more;
    /**
     * Stays null unless the activity block carries a "skills" array.
     */
    private String                skillTitle;

    /**
     * Joins each entry's "title" with ", " between entries but not after the last one; titles A,
     * B, C give "A, B, C". A null array or an empty array gives "", and an entry without a title
     * adds "".
     */
    private static String createSkillTitle(JSONArray skills) {
        if (skills == null) return "";

        String title = "";
        JSONObject item;
        for (int i = 0; i < skills.length(); i++) {
            item = skills.optJSONObject(i);
            if (i == skills.length() - 1)
                title = title + item.optString("title", "");
            else
                title = title + item.optString("title", "") + ", ";
        }
        return title;
    }
    public static S_EmployeesParentObj fromJSON(JSONObject body) {
        if (body == null) return null;
        S_EmployeesParentObj object = new S_EmployeesParentObj();
        try {
            if (body.has("data")) {
                JSONArray data = body.optJSONArray("data");
                if (data != null) object.setEmployeeList(S_EmployeeProfile.listFromJSON(data.toString()));
            }
            // optBoolean defaults to false, so a missing "more" key reads as no further pages.
            object.setMore(body.optBoolean("more"));
            object.setHugeAcademy(body.optBoolean("showMessage", false));

            // Runs after the top-level fields, so when both blocks exist the activity list and its
            // "more" flag replace the ones read from "data".
            if (body.has("activity_employees")) {
                JSONObject vData = body.optJSONObject("activity_employees");
                if (vData != null) {
                    object.setEmployeeList(S_EmployeeActivity.listFromJSON(vData.optJSONArray("data").toString()));
                    object.setMore(vData.optBoolean("more"));
                    if (vData.has("skills") && vData.optJSONArray("skills") != null) object.setSkillTitle
                            (createSkillTitle(vData.optJSONArray("skills")));
                }
            }
        } catch (Exception e) {
            // Logging keeps parse errors from reaching the caller; the top-level "more" and
            // hugeness flags may already be set.
            Utils.log(e);
        }
        return object;
    }

    public ArrayList<S_Employee> getEmployeeList() {
        return employeeList;
    }

    public String getSkillTitle() {
        return skillTitle;
    }

    public boolean isHugeAcademy() {
        return isHugeAcademy;
    }

    public boolean isMore() {
        return more;
    }

    public void setEmployeeList(ArrayList<S_Employee> employeeList) {
        this.employeeList = employeeList;
    }

    public void setHugeAcademy(boolean hugeAcademy) {
        isHugeAcademy = hugeAcademy;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setSkillTitle(String skillTitle) {
        this.skillTitle = skillTitle;
    }
}
