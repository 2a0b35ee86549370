/*
 * Holds one exam step parsed from server JSON: id, name, status, attempt count and status, pass
 * and full scores, best attempt, points, a numeric score, permission flags and a status text. Most
 * values are kept as the strings the server sent. The getters for best attempt and status text
 * turn placeholder values into "-" for display.
 */
package core.schoox.dashboard.employees.tools.course.steps;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_StepExam {

    private int id;
    private String name;
    private String status;
    private int attempts;
    private String attemptsStatus;
    /**
     * Scores and points are stored as text; only score is an int.
     */
    private String passScore;
    private String fullScore;
    private String byAdmin;
    private String bestAttempt;
    private String pointsGet;
    private String pointsAll;
    private boolean canDelete;
    private boolean canEditScore;
    private int score;
    private boolean showScore;
    private String statusText;

    public S_StepExam() {
    }

    /**
     * Works like S_StepEvent.fromJSON: null or malformed text gives null, and each field is set
     * only if its key exists. Keys mix styles, such as pass_score and full_score next to canDelete
     * and statusText, and a key that does not match leaves its field at the default.
     */
    public static S_StepExam fromJSON(String responseJson) {
        S_StepExam stepExam = new S_StepExam();
        if (null == responseJson)
            return null;

        try {
            JSONObject examJson = new JSONObject(responseJson);
            if (examJson.has("id"))
                stepExam.setId(examJson.optInt("id"));
            if (examJson.has("attempts"))
                stepExam.setAttempts(examJson.optInt("attempts"));
            // The JSON key noAttemptsStatus fills the attemptsStatus field.
            if (examJson.has("noAttemptsStatus"))
                stepExam.setAttemptsStatus(examJson.optString("noAttemptsStatus"));
            if (examJson.has("name") && examJson.optString("name") != null)
                stepExam.setName(examJson.optString("name"));
            if (examJson.has("status") && examJson.optString("status") != null)
                stepExam.setStatus(examJson.optString("status"));
            if (examJson.has("pass_score") && examJson.optString("pass_score") != null)
                stepExam.setPassScore(examJson.optString("pass_score"));
            if (examJson.has("full_score") && examJson.optString("full_score") != null)
                stepExam.setFullScore(examJson.optString("full_score"));
            if (examJson.has("by_admin") && examJson.optString("by_admin") != null)
                stepExam.setByAdmin(examJson.optString("by_admin"));
            if (examJson.has("canDelete"))
                stepExam.setCanDelete(examJson.optBoolean("canDelete"));
            if (examJson.has("canEditScore"))
                stepExam.setCanEditScore(examJson.optBoolean("canEditScore"));
            // With Android's org.json, optString turns a JSON null into the text "null", which
            // getBestAttempt then shows as "-".
            if (examJson.has("bestAttempt") && examJson.optString("bestAttempt") != null)
                stepExam.setBestAttempt(examJson.optString("bestAttempt"));
            if (examJson.has("points_get") && examJson.optString("points_get") != null)
                stepExam.setPointsGet(examJson.optString("points_get"));
            if (examJson.has("points_all") && examJson.optString("points_all") != null)
                stepExam.setPointsAll(examJson.optString("points_all"));
            if (examJson.has("score"))
                stepExam.setScore(examJson.optInt("score"));
            if (examJson.has("showScore"))
                stepExam.setShowScore(examJson.optBoolean("showScore"));
            if (examJson.has("statusText") && examJson.optString("statusText") != null)
                stepExam.setStatusText(examJson.optString("statusText"));


        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return stepExam;
    }

    /**
     * Keeps the array order, skips elements that fromJSON rejects, and returns an empty list for
     * text that is not an array.
     */
    public static List<S_StepExam> listFromJson(final String responseJson) {
        List<S_StepExam> stepExamList = new ArrayList<>();
        try {
            JSONArray examJson = new JSONArray(responseJson);
            for (int i = 0; i < examJson.length(); i++) {
                S_StepExam stepExam = S_StepExam.fromJSON(examJson.get(i).toString());
                if (null != stepExam) {
                    stepExamList.add(stepExam);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

        return stepExamList;
    }

    public int getAttempts() {
        return attempts;
    }

    public String getAttemptsStatus() {
        return attemptsStatus;
    }

    /**
     * Maps "null" in any case to "-": "NULL" gives "-" and "3" stays "3". The field must be
     * non-null, which holds only when the JSON had the bestAttempt key.
     */
    public String getBestAttempt() {
        if (bestAttempt.equalsIgnoreCase("null")) return "-";
        return bestAttempt;
    }

    public String getByAdmin() {
        return byAdmin;
    }

    public String getFullScore() {
        return fullScore;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassScore() {
        return passScore;
    }

    public String getPointsAll() {
        return pointsAll;
    }

    public String getPointsGet() {
        return pointsGet;
    }

    public int getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Both "null" (any case) and the empty string show as "-". The field must be non-null, so the
     * statusText key must have been present.
     */
    public String getStatusText() {
        if (statusText.equalsIgnoreCase("null") || statusText.equalsIgnoreCase("")) return "-";
        return statusText;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public boolean isCanEditScore() {
        return canEditScore;
    }

    public boolean isShowScore() {
        return showScore;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setAttemptsStatus(String attemptsStatus) {
        this.attemptsStatus = attemptsStatus;
    }

    public void setBestAttempt(String bestAttempt) {
        this.bestAttempt = bestAttempt;
    }

    public void setByAdmin(String byAdmin) {
        this.byAdmin = byAdmin;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCanEditScore(boolean canEditScore) {
        this.canEditScore = canEditScore;
    }

    public void setFullScore(String fullScore) {
        this.fullScore = fullScore;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassScore(String passScore) {
        this.passScore = passScore;
    }

    public void setPointsAll(String pointsAll) {
        this.pointsAll = pointsAll;
    }

    public void setPointsGet(String pointsGet) {
        this.pointsGet = pointsGet;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setShowScore(boolean showScore) {
        this.showScore = showScore;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
