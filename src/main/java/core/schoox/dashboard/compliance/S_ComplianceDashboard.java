/*
 * Combines the four compliance sections into one response object. fromJSON hands each named child
 * object to the matching section parser. Because it extends S_NetworkResponse, the same type also
 * carries the loading and status fields that the view model sets for waiting and failure states.
 */
package core.schoox.dashboard.compliance;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_ComplianceDashboard extends S_NetworkResponse implements Serializable {

    /**
     * Any of these four section fields can be null: a section's key may be missing, or its parser
     * may have failed.
     */
    private S_ComplianceByCourse complianceByCourse;
    private S_ComplianceByCurriculum complianceByCurriculum;
    private S_ComplianceByEmployeesCourses complianceByEmployeesCourses;
    private S_ComplianceByEmployeesCurricula complianceByEmployeesCurricula;

    /**
     * Returns null only for a null object or an escaped exception. A single missing section leaves
     * that field null and keeps the rest. For example, a JSON object with only "complianceCourses"
     * yields a dashboard whose course section is filled and whose other three sections are null.
     */
    public static S_ComplianceDashboard fromJSON(JSONObject json) {
        if (json == null) return null;

        S_ComplianceDashboard complianceDashboard = new S_ComplianceDashboard();

        try {
            // optJSONObject yields null for a missing or non-object key, and each section parser
            // then returns null, so callers must null-check every getter.
            complianceDashboard.setComplianceByCourse(S_ComplianceByCourse.fromJSON(json.optJSONObject("complianceCourses")));
            complianceDashboard.setComplianceByCurriculum(S_ComplianceByCurriculum.fromJSON(json.optJSONObject("complianceCurricula")));
            complianceDashboard.setComplianceByEmployeesCourses(S_ComplianceByEmployeesCourses.fromJSON(json.optJSONObject("complianceCoursesByEmployees")));
            complianceDashboard.setComplianceByEmployeesCurricula(S_ComplianceByEmployeesCurricula.fromJSON(json.optJSONObject("complianceCurriculaByEmployees")));
        } catch (Exception e) {
            // The error is logged and null is returned for the whole dashboard rather than a
            // partly filled one.
            Utils.log(e);
            return null;
        }

        return complianceDashboard;
    }

    public S_ComplianceByCourse getComplianceByCourse() {
        return complianceByCourse;
    }

    public S_ComplianceByCurriculum getComplianceByCurriculum() {
        return complianceByCurriculum;
    }

    public S_ComplianceByEmployeesCourses getComplianceByEmployeesCourses() {
        return complianceByEmployeesCourses;
    }

    public S_ComplianceByEmployeesCurricula getComplianceByEmployeesCurricula() {
        return complianceByEmployeesCurricula;
    }

    public void setComplianceByCourse(S_ComplianceByCourse complianceByCourse) {
        this.complianceByCourse = complianceByCourse;
    }

    public void setComplianceByCurriculum(S_ComplianceByCurriculum complianceByCurriculum) {
        this.complianceByCurriculum = complianceByCurriculum;
    }

    public void setComplianceByEmployeesCourses(S_ComplianceByEmployeesCourses complianceByEmployeesCourses) {
        this.complianceByEmployeesCourses = complianceByEmployeesCourses;
    }

    public void setComplianceByEmployeesCurricula(S_ComplianceByEmployeesCurricula complianceByEmployeesCurricula) {
        this.complianceByEmployeesCurricula = complianceByEmployeesCurricula;
    }
}
