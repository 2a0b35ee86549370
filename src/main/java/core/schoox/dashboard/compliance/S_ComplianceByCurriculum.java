/*
 * Holds the per-curriculum compliance summary. fromJSON reads the curriculum count, employee
 * totals, compliant and non-compliant counts, and progress from one flat JSON object. The employee
 * keys are "employees", "compliantUsersNr" and "notCompliantUsersNr", which differ from the keys
 * the course summary reads.
 */
package core.schoox.dashboard.compliance;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_ComplianceByCurriculum implements Serializable {

    private int complianceCurricula;
    private int totalEmployees;
    private int compliantEmployees;
    private int nonCompliantEmployees;
    private double progress;

    /**
     * Returns null for a null object. Any missing key defaults to 0, so
     * {"employees":10,"compliantUsersNr":4} yields 10 total, 4 compliant and 0 non-compliant. The
     * non-compliant count is read as sent, not derived from the other two.
     */
    public static S_ComplianceByCurriculum fromJSON(JSONObject json) {
        S_ComplianceByCurriculum complianceByCurriculum = new S_ComplianceByCurriculum();

        if (json == null) return null;

        try {
            complianceByCurriculum.setComplianceCurricula(json.optInt("curricula", 0));
            complianceByCurriculum.setTotalEmployees(json.optInt("employees", 0));
            complianceByCurriculum.setCompliantEmployees(json.optInt("compliantUsersNr", 0));
            complianceByCurriculum.setNonCompliantEmployees(json.optInt("notCompliantUsersNr", 0));
            complianceByCurriculum.setProgress(json.optDouble("progress", 0.0d));
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }

        return complianceByCurriculum;
    }

    public int getComplianceCurricula() {
        return complianceCurricula;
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

    public void setComplianceCurricula(int complianceCurricula) {
        this.complianceCurricula = complianceCurricula;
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
}
