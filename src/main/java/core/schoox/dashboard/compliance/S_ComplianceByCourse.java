/*
 * Holds the per-course compliance summary. fromJSON reads the course count, total employees,
 * compliant and non-compliant counts, and a progress value from one flat JSON object, and the
 * getters expose them unchanged.
 */
package core.schoox.dashboard.compliance;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_ComplianceByCourse implements Serializable {

    private int complianceCourses;
    private int totalEmployees;
    private int compliantEmployees;
    private int nonCompliantEmployees;
    /**
     * The progress is stored exactly as read from "progress", with no scaling or range check.
     */
    private double progress;

    /**
     * Returns null for a null object. Otherwise each missing or non-numeric key falls back to its
     * default, so {"courses":3} gives 3 courses and zeros everywhere else. The compliant and
     * non-compliant counts are not checked against the total.
     */
    public static S_ComplianceByCourse fromJSON(JSONObject json) {
        S_ComplianceByCourse complianceByCourse = new S_ComplianceByCourse();

        if (json == null) return null;

        try {
            complianceByCourse.setComplianceCourses(json.optInt("courses", 0));
            complianceByCourse.setTotalEmployees(json.optInt("total_employees", 0));
            complianceByCourse.setCompliantEmployees(json.optInt("compliant", 0));
            complianceByCourse.setNonCompliantEmployees(json.optInt("non_compliant", 0));
            complianceByCourse.setProgress(json.optDouble("progress", 0.0d));
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }

        return complianceByCourse;
    }

    public int getComplianceCourses() {
        return complianceCourses;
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

    public void setComplianceCourses(int complianceCourses) {
        this.complianceCourses = complianceCourses;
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
