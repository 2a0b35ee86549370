/*
 * Holds one training task built from a JSON object, along with its nested parts: completion state,
 * comments, guidelines, revision, assignment, evaluation, open question, signature, actual time
 * and supporting documents. fromJSON fills the instance key by key and turns each nested JSON
 * object back into a string for the matching class's own fromJSON. listFromJSON runs each element
 * of a JSON array through fromJSON. Absent keys leave fields at their Java defaults, except score,
 * which falls back to -1. Position and the two alert flags are never read from JSON and are set
 * only through their setters.
 */
package core.schoox.job_training_new;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Task implements Serializable{

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * Kept as the raw parsed string; getTrainingHours passes it through Utils.sanitizeString on
     * every read.
     */
    private String trainingHours;
    private String description;
    private int position;
    /**
     * fromJSON sets this to false explicitly, so a freshly parsed task is unselected until
     * setSelected is called.
     */
    private boolean selected;
    private boolean showEvaluation;
    /**
     * Filled from the JSON key "timeTrackSignOffBlock", not from a key matching the field name.
     */
    private boolean taskTimeRequired;

    private S_TaskCompleted completed;
    private S_TaskComment comment;
    private S_TaskGuidelines guidelines;
    private S_TaskRevised revised;
    private S_TaskAssignment assignment;
    /**
     * Filled from the "evaluationDocument" object.
     */
    private S_TaskEvaluation evaluation;
    /**
     * Filled from the "free" object.
     */
    private S_TaskOpenQuestion openQuestion;
    private boolean simpleTask;
    private boolean noAssessment;
    private S_TaskSignature signature;

    /**
     * Id, name and color come from the "performance" object, while the enabled flag below comes
     * from the separate "performances" object.
     */
    private int performanceId;
    private String performanceName;
    private boolean performanceEnabled;
    private String performanceColor;

    /**
     * Holds -1 when "score" is absent or JSON null, so callers can tell "no score" apart from a
     * real score of 0.
     */
    private int scoreValue;
    /**
     * This flag and passFail both come from the "scores" object and stay false when that object is
     * missing.
     */
    private boolean scoreEnabled;
    private boolean passFail;

    private S_TaskTime taskTime;

    /**
     * Neither alert flag is touched by fromJSON, so both start false.
     */
    private boolean showAlertInfoTime;
    private boolean showAlertInfoEvaluation;

    /**
     * Null when "supportingDocuments" is absent; once the key exists the list is always set,
     * possibly empty.
     */
    private ArrayList<S_SupportingDocument> supportingDocuments;

    /**
     * Returns null for null input or when any step throws, for example on malformed JSON. A nested
     * part whose own fromJSON returns null just leaves that field null, and the rest of the task
     * still parses.
     */
    public static S_Task fromJSON(final String json) {
        if (json == null) {
            return null;
        }
        final S_Task task = new S_Task();
        // Set explicitly, so a parsed task always starts unselected.
        task.setSelected(false);
        try {
            final JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("id")) {
                task.setId(jsonObj.optInt("id"));
            }
            if (jsonObj.has("showEvaluation")) {
                task.setShowEvaluation(jsonObj.optBoolean("showEvaluation", false));
            }
            if (jsonObj.has("timeTrackSignOffBlock")) {
                task.setTaskTimeRequired(jsonObj.optBoolean("timeTrackSignOffBlock", false));
            }
            if (jsonObj.has("trainingHours") && jsonObj.optString("trainingHours") != null) {
                task.setTrainingHours(jsonObj.optString("trainingHours"));
            }
            if (jsonObj.has("name") && jsonObj.optString("name") != null) {
                task.setName(jsonObj.optString("name"));
            }
            // Only the exact lowercase string "null" is rejected here, which leaves description
            // null. Any other value, including "Null", is stored as given.
            if (jsonObj.has("description") && jsonObj.optString("description") != null && !jsonObj.optString("description").equals("null")) {
                task.setDescription(jsonObj.optString("description"));
            }
            if (jsonObj.has("completed") && jsonObj.optJSONObject("completed") != null) {
                // The nested object is serialized back to a string because each part's fromJSON
                // takes a string and parses it independently.
                task.setCompleted(S_TaskCompleted.fromJSON((jsonObj.getJSONObject("completed")).toString()));
            }
            if (jsonObj.has("guidelines") && jsonObj.optJSONObject("guidelines") != null) {
                task.setGuidelines(S_TaskGuidelines.fromJSON((jsonObj.optJSONObject("guidelines").toString())));
            }
            if (jsonObj.has("assignment") && jsonObj.optJSONObject("assignment") != null) {
                task.setAssignment(S_TaskAssignment.fromJSON((jsonObj.optJSONObject("assignment").toString())));
            }
            if (jsonObj.has("revised") && jsonObj.optJSONObject("revised") != null) {
                task.setRevised(S_TaskRevised.fromJSON((jsonObj.optJSONObject("revised").toString())));
            }
            if (jsonObj.has("evaluationDocument") && jsonObj.optJSONObject("evaluationDocument") != null) {
                task.setEvaluation(S_TaskEvaluation.fromJSON((jsonObj.optJSONObject("evaluationDocument").toString())));
            }
            if (jsonObj.has("supportingDocuments")) {
                // The documents sit under a "data" array inside the "supportingDocuments" object,
                // not directly under the key.
                final JSONObject supportingDocumentsJson = jsonObj.optJSONObject("supportingDocuments");
                final JSONArray array = supportingDocumentsJson != null ? supportingDocumentsJson.optJSONArray("data") : null;
                final ArrayList<S_SupportingDocument> supportingDocuments = new ArrayList<>();
                // The array null check sits in the loop condition, so a missing "data" array gives
                // an empty list instead of skipping the setter. Each element goes to
                // S_SupportingDocument.fromJSON as a JSONObject, not as a string.
                for (int i = 0; array != null && i < array.length(); i++) {
                    supportingDocuments.add(S_SupportingDocument.fromJSON(array.optJSONObject(i)));
                }
                task.setSupportingDocuments(supportingDocuments);
            }
            if (jsonObj.has("free") && jsonObj.optJSONObject("free") != null) {
                task.setOpenQuestion(S_TaskOpenQuestion.fromJSON((jsonObj.optJSONObject("free").toString())));
            }
            if (jsonObj.has("simpleTask")) {
                task.setSimpleTask(jsonObj.optBoolean("simpleTask", false));
            }
            if (jsonObj.has("noAssessment")) {
                task.setNoAssessment(jsonObj.optBoolean("noAssessment", false));
            }
            // Only id and name are read here. Color is read from the same object further down,
            // after the "performances" block.
            if (jsonObj.has("performance") && jsonObj.optJSONObject("performance") != null) {
                final JSONObject performanceJson = jsonObj.getJSONObject("performance");
                if (performanceJson.has("id")) {
                    task.setPerformanceId(performanceJson.optInt("id"));
                }
                if (performanceJson.has("name") && performanceJson.optString("name") != null) {
                    task.setPerformanceName(performanceJson.optString("name"));
                }
            }
            // The plural "performances" object carries only the enabled flag.
            if (jsonObj.has("performances") && jsonObj.optJSONObject("performances") != null) {
                final JSONObject performanceJson = jsonObj.getJSONObject("performances");
                if (performanceJson.has("enabled")) {
                    task.setPerformanceEnabled(performanceJson.optBoolean("enabled", false));
                }
            }
            if (jsonObj.has("performance") && jsonObj.optJSONObject("performance") != null) {
                final JSONObject performanceJson = jsonObj.getJSONObject("performance");
                if (performanceJson.has("color")) {
                    task.setPerformanceColor(performanceJson.optString("color"));
                }
            }
            // Example: {"score":7} gives 7, while {"score":null} or no "score" key gives -1.
            if (jsonObj.has("score") && !jsonObj.isNull("score")) {
                task.setScoreValue(jsonObj.optInt("score"));
            } else {
                task.setScoreValue(-1);
            }
            // passFail and enabled are read independently, so either can be true while the other
            // stays false.
            if (jsonObj.has("scores") && jsonObj.optJSONObject("scores") != null) {
                final JSONObject scoreJson = jsonObj.getJSONObject("scores");
                if (scoreJson.has("enabled")) {
                    task.setScoreEnabled(scoreJson.optBoolean("enabled", false));
                }

                if (scoreJson.has("passFail")) {
                    task.setPassFail(scoreJson.optBoolean("passFail", false));
                }
            }
            if (jsonObj.has("comments") && jsonObj.optJSONObject("comments") != null) {
                task.setComment(S_TaskComment.fromJSON((jsonObj.optJSONObject("comments").toString())));
            }

            if (jsonObj.has("signature") && jsonObj.optJSONObject("signature") != null) {
                task.setSignature(S_TaskSignature.fromJSON((jsonObj.optJSONObject("signature").toString())));
            }
            // The time part is read from the "actualTime" key.
            if (jsonObj.has("actualTime") && jsonObj.optJSONObject("actualTime") != null) {
                task.setTaskTime(S_TaskTime.fromJSON((jsonObj.optJSONObject("actualTime").toString())));
            }

            return task;
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Parses a JSON array of task objects in order. A parse error is logged and ends the loop, and
     * whatever was parsed before it is still returned. Example: for [ {..}, 5, {..} ],
     * getJSONObject throws at index 1, so the result holds only the first task.
     */
    public static List<S_Task> listFromJSON(final String jsonString) {
        final List<S_Task> result = new ArrayList<>();
        try {
            final JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0, l = jsonArray.length(); i < l; i++) {
                // Each element is turned back into a string for fromJSON. An element that fails
                // there adds a null entry instead of stopping the loop.
                result.add(S_Task.fromJSON(jsonArray.getJSONObject(i).toString()));
            }
        } catch (final JSONException e) {
            Utils.log(e);
        }
        return result;
    }

    public S_TaskAssignment getAssignment() {
        return assignment;
    }


    public S_TaskComment getComment() {
        return comment;
    }

    public S_TaskCompleted getCompleted() {
        return completed;
    }

    public String getDescription() {
        return description;
    }

    public S_TaskEvaluation getEvaluation() {
        return evaluation;
    }

    public S_TaskGuidelines getGuidelines() {
        return guidelines;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public S_TaskOpenQuestion getOpenQuestion() {
        return openQuestion;
    }


    /**
     * The stored color stays as parsed, and Utils.sanitizeColor is applied on every read.
     */
    public String getPerformanceColor() {
        return Utils.sanitizeColor(performanceColor);
    }

    public int getPerformanceId() {
        return performanceId;
    }

    public String getPerformanceName() {
        return performanceName;
    }

    public int getPosition() {
        return position;
    }

    public S_TaskRevised getRevised() {
        return revised;
    }

    public int getScoreValue() {
        return scoreValue;
    }

    public S_TaskSignature getSignature() {
        return signature;
    }

    /**
     * Returns the stored list itself, so changes made by a caller affect this task.
     */
    public ArrayList<S_SupportingDocument> getSupportingDocuments() {
        return supportingDocuments;
    }

    public S_TaskTime getTaskTime() {
        return taskTime;
    }

    public String getTrainingHours() {
        return Utils.sanitizeString(trainingHours);
    }


    public boolean isNoAssessment() {
        return noAssessment;
    }

    public boolean isPassFail() {
        return passFail;
    }

    public boolean isPerformanceEnabled() {
        return performanceEnabled;
    }

    public boolean isScoreEnabled() {
        return scoreEnabled;
    }

    public boolean isSelected() {
        return selected;
    }


    public boolean isShowAlertInfoEvaluation() {
        return showAlertInfoEvaluation;
    }

    public boolean isShowAlertInfoTime() {
        return showAlertInfoTime;
    }

    public boolean isShowEvaluation() {
        return showEvaluation;
    }

    public boolean isSimpleTask() {
        return simpleTask;
    }

    public boolean isTaskTimeRequired() {
        return taskTimeRequired;
    }

    public void setAssignment(final S_TaskAssignment assignment) {
        this.assignment = assignment;
    }

    public void setComment(final S_TaskComment comment) {
        this.comment = comment;
    }

    public void setCompleted(final S_TaskCompleted completed) {
        this.completed = completed;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setEvaluation(final S_TaskEvaluation evaluation) {
        this.evaluation = evaluation;
    }

    public void setGuidelines(final S_TaskGuidelines guidelines) {
        this.guidelines = guidelines;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setNoAssessment(final boolean noAssessment) {
        this.noAssessment = noAssessment;
    }

    public void setOpenQuestion(final S_TaskOpenQuestion openQuestion) {
        this.openQuestion = openQuestion;
    }


    public void setPassFail(final boolean passFail) {
        this.passFail = passFail;
    }

    public void setPerformanceColor(final String performanceColor) {
        this.performanceColor = performanceColor;
    }

    public void setPerformanceEnabled(final boolean performanceEnabled) {
        this.performanceEnabled = performanceEnabled;
    }

    public void setPerformanceId(final int performanceId) {
        this.performanceId = performanceId;
    }

    public void setPerformanceName(final String performanceName) {
        this.performanceName = performanceName;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public void setRevised(final S_TaskRevised revised) {
        this.revised = revised;
    }

    public void setScoreEnabled(final boolean scoreEnabled) {
        this.scoreEnabled = scoreEnabled;
    }

    public void setScoreValue(final int scoreValue) {
        this.scoreValue = scoreValue;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }


    public void setShowAlertInfoEvaluation(final boolean showAlertInfoEvaluation) {
        this.showAlertInfoEvaluation = showAlertInfoEvaluation;
    }

    public void setShowAlertInfoTime(final boolean showAlertInfoTime) {
        this.showAlertInfoTime = showAlertInfoTime;
    }

    public void setShowEvaluation(final boolean showEvaluation) {
        this.showEvaluation = showEvaluation;
    }

    public void setSignature(final S_TaskSignature signature) {
        this.signature = signature;
    }

    public void setSimpleTask(final boolean simpleTask) {
        this.simpleTask = simpleTask;
    }

    public void setSupportingDocuments(final ArrayList<S_SupportingDocument> supportingDocuments) {
        this.supportingDocuments = supportingDocuments;
    }

    public void setTaskTime(final S_TaskTime taskTime) {
        this.taskTime = taskTime;
    }

    public void setTaskTimeRequired(final boolean taskTimeRequired) {
        this.taskTimeRequired = taskTimeRequired;
    }

    public void setTrainingHours(final String trainingHours) {
        this.trainingHours = trainingHours;
    }

    @Override
    public String toString() {
        // Covers only part of the state: description, training hours, signature, task time,
        // performance color and supporting documents are left out.
        return "S_Task{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", completed=" + completed +
                ", comment=" + comment +
                ", guidelines=" + guidelines +
                ", revised=" + revised +
                ", evaluation=" + evaluation +
                ", assignment=" + assignment +
                ", openQuestion=" + openQuestion +
                ", simpleTask=" + simpleTask +
                ", noAssessment=" + noAssessment +
                ", performanceEnabled=" + performanceEnabled +
                ", performanceId=" + performanceId +
                ", performanceName='" + performanceName + '\'' +
                ", scoreEnabled=" + scoreEnabled +
                ", scoreValue=" + scoreValue +
                ", passFail=" + passFail +
                '}';
    }
}
