/*
 * Builds an assignment-screen settings object from a JSON response body whose "extraData" object
 * holds texts, flags and a nested "blocks" object. fromJSON parses in two stages: first the
 * top-level texts and flags, then the per-block switches and the list of future rules. A failure
 * in the first stage returns null. A failure in the second stage returns the object with whatever
 * had been set up to that point. The remaining members are plain getters and setters over the
 * parsed values.
 */
package core.schoox.assignments;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_ExtraData implements Serializable {

    /**
     * Text values are "" when their key is absent. They stay null on an object that was not built
     * by fromJSON.
     */
    private String assignedText, buttonText, assignButton, assignParam, academyType, individualText, advancedText;
    private String messageForPaidCourses;
    /**
     * Switches default to false when their key or block is absent, and also when parsing stops
     * early in the blocks stage.
     */
    private boolean dueDateShow, messageShow, excludeCompletedShow, excludeFromAssignmentRulesShow, unassignUsersDueDateShow, showGroupsAssignment, showStudentsFilter,
            showAttachment, includePrerequisitesShow, highPriorityShow, asMessageShow, futureAssignmentShow;
    /**
     * Stays null unless blocks.init.futureRules is an array. When it is, the list holds only the
     * names of rules whose "expired" is false.
     */
    private ArrayList<String> futureAssignments;

    /**
     * Expects the full response body, not the inner object. Returns null when the body is not JSON
     * or has no "extraData" object.
     */
    public static S_ExtraData fromJSON(String jsonBody) {
        S_ExtraData extraData = new S_ExtraData();
        JSONObject extraDataJson;
        JSONObject blocksJson;
        try {
            // extraDataJson is assigned only here. The second try can use it only because the
            // catch below returns before reaching it.
            extraDataJson = new JSONObject(jsonBody).getJSONObject("extraData");
            extraData.setAssignedText(extraDataJson.optString("assignedText", ""));
            extraData.setButtonText(extraDataJson.optString("buttonText", ""));
            extraData.setAssignButton(extraDataJson.optString("assignButton", ""));
            extraData.setAssignParam(extraDataJson.optString("assignParam", ""));
            extraData.setAcademyType(extraDataJson.optString("academyType", ""));
            extraData.setShowAttachment(extraDataJson.optBoolean("showAttachment", false));
            extraData.setIndividualText(extraDataJson.optString("individualText", ""));
            extraData.setAdvancedText(extraDataJson.optString("advancedText", ""));
            extraData.setShowGroupsAssignment(extraDataJson.optBoolean("showGroupsAssignment", false));
            extraData.setShowStudentsFilter(extraDataJson.optBoolean("showStudentsFilter", false));
            // The paid-courses text is read from the key "paidCoursesMessage" and passed through
            // Utils.sanitizeString before it is stored.
            extraData.setMessageForPaidCourses(Utils.sanitizeString(extraDataJson.optString("paidCoursesMessage", "")));
        } catch (Exception e) {
        	Utils.log(e);
            return null;
        }
        try {
            // A missing "blocks" object throws here and lands in the second catch. Every block
            // flag then stays false, but the texts set above are kept.
            blocksJson = extraDataJson.getJSONObject("blocks");
            // These checks run in this order and share one try. A block that is present but not an
            // object throws and leaves every later flag false. For example, a string "message"
            // value leaves excludeCompleted, highPriority and the rest unset.
            if (blocksJson.has("dueDate"))
                extraData.setDueDateShow(blocksJson.getJSONObject("dueDate").optBoolean("show", false));
            if (blocksJson.has("future_date")) {
                // future_date, highPriority and asMessage read the key "active", while the other
                // blocks read "show".
                extraData.setFutureAssignmentShow(blocksJson.getJSONObject("future_date").optBoolean("active", false));
            }
            if (blocksJson.has("message"))
                extraData.setMessageShow(blocksJson.getJSONObject("message").optBoolean("show", false));
            if (blocksJson.has("excludeCompleted"))
                extraData.setExcludeCompletedShow(blocksJson.getJSONObject("excludeCompleted").optBoolean("show", false));
            if (blocksJson.has("excludeFromAssignmentRules"))
                extraData.setExcludeFromAssignmentRulesShow(blocksJson.getJSONObject("excludeFromAssignmentRules").optBoolean("show", false));
            // The unassign switch is nested inside the dueDate block. It is read only when dueDate
            // exists and itself holds an "unassign" object.
            if (blocksJson.has("dueDate") && blocksJson.getJSONObject("dueDate").has("unassign"))
                extraData.setUnassignUsersDueDateShow(blocksJson.getJSONObject("dueDate").getJSONObject("unassign").optBoolean("show", false));
            if (blocksJson.has("includePrerequisites"))
                extraData.setIncludePrerequisitesShow(blocksJson.getJSONObject("includePrerequisites").optBoolean("show", false));
            if (blocksJson.has("highPriority"))
                extraData.setHighPriorityShow(blocksJson.getJSONObject("highPriority").optBoolean("active", false));
            if (blocksJson.has("asMessage"))
                extraData.setAsMessageShow(blocksJson.getJSONObject("asMessage").optBoolean("active", false));
            if (blocksJson.has("init")) {
                // optJSONArray yields null when futureRules is missing or is not an array. In that
                // case futureAssignments is left null rather than empty.
                JSONArray jsonArray = blocksJson.getJSONObject("init").optJSONArray("futureRules");
                ArrayList<String> validRules = new ArrayList<>();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getBoolean throws when a rule lacks "expired". Because the list is
                        // stored only after the loop, futureAssignments then stays null. Example:
                        // rules [{name:A, expired:false}, {name:B, expired:true}] give [A].
                        if (!jsonArray.getJSONObject(i).getBoolean("expired"))
                            validRules.add(jsonArray.getJSONObject(i).getString("name"));
                    }
                    extraData.setFutureAssignments(validRules);
                }
            }

            return extraData;
        } catch (Exception e) {
        	Utils.log(e);
            // Returns the partly filled object, not null. Callers therefore cannot tell a
            // malformed blocks section from blocks that are simply switched off.
            return extraData;
        }
    }

    public String getAcademyType() {
        return academyType;
    }

    public String getAdvancedText() {
        return advancedText;
    }

    public String getAssignButton() {
        return assignButton;
    }

    public String getAssignParam() {
        return assignParam;
    }

    public String getAssignedText() {
        return assignedText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public ArrayList<String> getFutureAssignments() {
        return futureAssignments;
    }

    public String getIndividualText() {
        return individualText;
    }

    public String getMessageForPaidCourses() {
        return messageForPaidCourses;
    }



    public boolean isAsMessageShow() {
        return asMessageShow;
    }

    public boolean isDueDateShow() {
        return dueDateShow;
    }

    public boolean isExcludeCompletedShow() {
        return excludeCompletedShow;
    }

    public boolean isExcludeFromAssignmentRulesShow() {
        return excludeFromAssignmentRulesShow;
    }

    public boolean isFutureAssignmentShow() {
        return futureAssignmentShow;
    }

    public boolean isHighPriorityShow() {
        return highPriorityShow;
    }

    public boolean isIncludePrerequisitesShow() {
        return includePrerequisitesShow;
    }

    public boolean isMessageShow() {
        return messageShow;
    }

    public boolean isShowAttachment() {
        return showAttachment;
    }

    public boolean isShowGroupsAssignment() {
        return showGroupsAssignment;
    }

    public boolean isShowStudentsFilter() {
        return showStudentsFilter;
    }

    public boolean isUnassignUsersDueDateShow() {
        return unassignUsersDueDateShow;
    }

    public void setAcademyType(String academyType) {
        this.academyType = academyType;
    }

    public void setAdvancedText(String advancedText) {
        this.advancedText = advancedText;
    }

    public void setAsMessageShow(boolean asMessageShow) {
        this.asMessageShow = asMessageShow;
    }

    public void setAssignButton(String assignButton) {
        this.assignButton = assignButton;
    }

    public void setAssignParam(String assignParam) {
        this.assignParam = assignParam;
    }

    public void setAssignedText(String assignedText) {
        this.assignedText = assignedText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDueDateShow(boolean dueDateShow) {
        this.dueDateShow = dueDateShow;
    }

    public void setExcludeCompletedShow(boolean excludeCompletedShow) {
        this.excludeCompletedShow = excludeCompletedShow;
    }

    public void setExcludeFromAssignmentRulesShow(boolean excludeFromAssignmentRulesShow) {
        this.excludeFromAssignmentRulesShow = excludeFromAssignmentRulesShow;
    }

    public void setFutureAssignmentShow(boolean futureAssignmentShow) {
        this.futureAssignmentShow = futureAssignmentShow;
    }

    public void setFutureAssignments(ArrayList<String> futureAssignments) {
        this.futureAssignments = futureAssignments;
    }

    public void setHighPriorityShow(boolean highPriorityShow) {
        this.highPriorityShow = highPriorityShow;
    }

    public void setIncludePrerequisitesShow(boolean includePrerequisitesShow) {
        this.includePrerequisitesShow = includePrerequisitesShow;
    }

    public void setIndividualText(String individualText) {
        this.individualText = individualText;
    }

    public void setMessageForPaidCourses(String messageForPaidCourses) {
        this.messageForPaidCourses = messageForPaidCourses;
    }

    public void setMessageShow(boolean messageShow) {
        this.messageShow = messageShow;
    }

    public void setShowAttachment(boolean showAttachment) {
        this.showAttachment = showAttachment;
    }

    public void setShowGroupsAssignment(boolean showGroupsAssignment) {
        this.showGroupsAssignment = showGroupsAssignment;
    }

    public void setShowStudentsFilter(boolean showStudentsFilter) {
        this.showStudentsFilter = showStudentsFilter;
    }

    public void setUnassignUsersDueDateShow(boolean unassignUsersDueDateShow) {
        this.unassignUsersDueDateShow = unassignUsersDueDateShow;
    }
}
