/*
 * Holds curriculum compliance summarised over employees. fromJSON reads the nested "generalStats"
 * object for the employee counts, a per-employee curriculum figure, a progress value and the hours
 * as text. The getters return these values unchanged.
 */
package core.schoox.dashboard.compliance;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_ComplianceByEmployeesCurricula implements Serializable {

    private int totalEmployees;
    private int compliantEmployees;
    private int nonCompliantEmployees;
    private int avgCurricula;
    private double progress;
    /**
     * Kept as the server's text from "hours", with no parsing into a number or duration.
     */
    private String totalTime;

    public static S_ComplianceByEmployeesCurricula fromJSON(JSONObject json) {
        S_ComplianceByEmployeesCurricula complianceByEmployeesCurricula = new S_ComplianceByEmployeesCurricula();

        if (json == null) return null;

        try {
            // A missing or non-object "generalStats" skips every setter. The object is then
            // returned with zero counts, zero progress and a null totalTime, not with null as the
            // result.
            JSONObject generalStats = json.optJSONObject("generalStats");
            if (generalStats != null) {
                complianceByEmployeesCurricula.setTotalEmployees(generalStats.optInt("employees", 0));
                complianceByEmployeesCurricula.setCompliantEmployees(generalStats.optInt("compliantUsersNr", 0));
                complianceByEmployeesCurricula.setNonCompliantEmployees(generalStats.optInt("notCompliantUsersNr", 0));
                // optInt drops any fraction, so a "curricula" value of 1.5 is stored as 1.
                complianceByEmployeesCurricula.setAvgCurricula(generalStats.optInt("curricula", 0));
                // Progress comes from "compliantProgress" here, not from "progress" as in the flat
                // summaries.
                complianceByEmployeesCurricula.setProgress(generalStats.optDouble("compliantProgress", 0.0d));
                complianceByEmployeesCurricula.setTotalTime(generalStats.optString("hours", ""));
            }
        } catch (Exception e) {
            // If an exception escapes, it is logged and null is returned.
            Utils.log(e);
            return null;
        }

        return complianceByEmployeesCurricula;
    }

    public int getAvgCurricula() {
        return avgCurricula;
    }

    public int getCompliantEmployees() {
        return compliantEmployees;
    }

    public int getNonCompliantEmployees() {
        return nonCompliantEmployees;
    }

    public double getProgress() {
        return progress;
    }

    public int getTotalEmployees() {
        return totalEmployees;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setAvgCurricula(int avgCurricula) {
        this.avgCurricula = avgCurricula;
    }

    public void setCompliantEmployees(int compliantEmployees) {
        this.compliantEmployees = compliantEmployees;
    }

    public void setNonCompliantEmployees(int nonCompliantEmployees) {
        this.nonCompliantEmployees = nonCompliantEmployees;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setTotalEmployees(int totalEmployees) {
        this.totalEmployees = totalEmployees;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }
}
