/*
 * Parses the dashboard statistics block: an employee count, a flag for showing assessments, and
 * nested assessment, training and document data. The scalar fields default to 0 and false when
 * missing. Each nested part is parsed only when its key is present. Any exception, including a key
 * whose value is not the expected object or array, makes fromJSON return null for the whole block
 * rather than partial stats.
 */
package core.schoox.dashboard.onboarding.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_OnBoardingProfileDashboardStats implements Serializable {

    private S_Assessment      assessment;
    /**
     * Stays an empty list when "documents" is absent, so getDocumentList is non-null in that case.
     */
    private List<S_Document>  documentList = new ArrayList<>();
    private int               employees;
    private boolean           showAssessments;
    private S_Training        training;

    public static S_OnBoardingProfileDashboardStats fromJSON(String body) {
        if (body == null) return null;
        S_OnBoardingProfileDashboardStats object = new S_OnBoardingProfileDashboardStats();
        try {
            JSONObject data = new JSONObject(body);
            object.setEmployees(data.optInt("employees"));
            object.setShowAssessments(data.optBoolean("showAssessments"));

            // A present key with a non-object value makes optJSONObject return null and toString
            // throw; the catch below then turns the whole result into null.
            if (data.has("assessment")) object.setAssessment(S_Assessment.fromJSON(data.optJSONObject
                    ("assessment").toString()));
            if (data.has("training")) object.setTraining(S_Training.fromJSON(data.optJSONObject("training").toString()));
            if (data.has("documents")) object.setDocumentList(S_Document.listFromJSON(data.optJSONArray("documents").toString()));
        } catch (Exception e) {
            return null;
        }
        return object;
    }

    public S_Assessment getAssessment() {
        return assessment;
    }

    public List<S_Document> getDocumentList() {
        return documentList;
    }

    public int getEmployees() {
        return employees;
    }

    public S_Training getTraining() {
        return training;
    }

    public boolean isShowAssessments() {
        return showAssessments;
    }

    public void setAssessment(S_Assessment assessment) {
        this.assessment = assessment;
    }

    public void setDocumentList(List<S_Document> documentList) {
        this.documentList = documentList;
    }

    public void setEmployees(int employees) {
        this.employees = employees;
    }

    public void setShowAssessments(boolean showAssessments) {
        this.showAssessments = showAssessments;
    }

    public void setTraining(S_Training training) {
        this.training = training;
    }
}
