/*
 * Parses the JSON body of one employee's performance review into a single object holding employee,
 * job and review-profile details, per-section reviewer scores, action flags and comments. fromJSON
 * first reads the required data, employee, job and profile objects. If a sections object is
 * present, it builds one reviewer list from the roles in the order managers, co-planners,
 * employee. That list is handed to S_PerformanceReviewsReviewCardSection.fromJSON for each scored
 * section, which relies on that order to match reviewers with score arrays. Any parse failure is
 * logged and the method returns null instead of a partly filled object; the rest of the class is
 * getters and setters.
 */
package core.schoox.dashboard.performance_reviews.reviewCard;

import core.schoox.dashboard.performance_reviews.reviewCard.comments.S_PerformanceReviewCommentListItem;
import core.schoox.dashboard.performance_reviews.reviewCard.review.PerformanceReviewParticipantType;
import core.schoox.dashboard.performance_reviews.reviewCard.review.S_PerfromanceReviewsReviewer;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Meant to be filled by fromJSON; a default-constructed instance has an empty comment list, null
 * sections and strings, and false or zero in every other field.
 */
public class Response_PerformanceReviewsEmployeeReview implements Serializable {
    /**
     * Starts as an empty list, so callers get an empty list rather than null when the response has
     * no comments; fromJSON swaps in a new list only when comments are present.
     */
    private ArrayList<S_PerformanceReviewCommentListItem> commentsList = new ArrayList<>();
    /**
     * Built only when generalReview is present in the response; it holds the non-employee
     * reviewers, and its disabled flag stays false.
     */
    private S_PerformanceReviewsReviewCardSection generalCommentSection;
    /**
     * The skills, goals and performance-areas sections stay null when their key is missing or
     * null, or when S_PerformanceReviewsReviewCardSection.fromJSON fails and returns null.
     */
    private S_PerformanceReviewsReviewCardSection skillsSection;
    private S_PerformanceReviewsReviewCardSection goalsSection;
    private S_PerformanceReviewsReviewCardSection performanceAreasSection;
    /**
     * This flag and the three other visibility flags come from sections.data and default to false,
     * so all four stay false when sections is absent.
     */
    private boolean generalCommentSectionVisible;
    private boolean releaseButtonIsVisible;
    private boolean releaseButtonIsEnabled;
    private boolean approveRejectButtonsAreVisible;
    private boolean released;
    private boolean canRelease;
    private boolean readOnly;
    private boolean canViewComments;
    private boolean canApprove;
    private boolean approved;
    private boolean canComment;
    private long employeeId;
    private String employeeName;
    private String employeePhoto;
    private String employeeJobId;
    private String employeeJobName;
    private int reviewProfileId;
    private String reviewProfileName;
    private String reviewProfileCycle;
    private String reviewProfileDueDate;
    private boolean skillsSectionVisible;
    private boolean goalsSectionVisible;
    private boolean performanceAreasSectionVisible;
    private int reviewId;
    private int commentType;
    private String statusText;
    private String statusRole;

    /**
     * Parses a response string. data, employee, job and profile must be JSON objects, or
     * getJSONObject throws, the error is logged and null is returned. Missing scalar fields fall
     * back to empty strings, false or 0 instead of failing.
     */
    public static Response_PerformanceReviewsEmployeeReview fromJSON(String json){
        Response_PerformanceReviewsEmployeeReview response_performanceReviewsReviewList = new Response_PerformanceReviewsEmployeeReview();
        try {
            JSONObject miniJsonObject;
            JSONObject jsonObject  = new JSONObject(json);
            JSONObject data  = jsonObject.getJSONObject("data");

            JSONObject employee  = data.getJSONObject("employee");
            // optLong and optInt give 0 when an id is absent or not numeric.
            response_performanceReviewsReviewList.setEmployeeId(employee.optLong("id"));
            response_performanceReviewsReviewList.setEmployeeName(employee.optString("name",""));
            response_performanceReviewsReviewList.setEmployeePhoto(employee.optString("photo",""));

            JSONObject job  = data.getJSONObject("job");
            response_performanceReviewsReviewList.setEmployeeJobId(job.optString("id",""));
            response_performanceReviewsReviewList.setEmployeeJobName(job.optString("name",""));

            JSONObject profile  = data.getJSONObject("profile");
            response_performanceReviewsReviewList.setReviewProfileId(profile.optInt("id"));
            response_performanceReviewsReviewList.setReviewProfileName(profile.optString("name",""));
            response_performanceReviewsReviewList.setReviewProfileCycle(profile.optString("cycle",""));
            response_performanceReviewsReviewList.setReviewProfileDueDate(profile.optString("dueDate",""));


            // The whole sections block is optional: when it is absent, no reviewers are built,
            // every section field stays null and the visibility flags stay false. When it is
            // present, roles and data inside it are required objects.
            if(data.has("sections") && !data.isNull("sections")){

                JSONObject sections = data.getJSONObject("sections");

                JSONObject usersAndTheirTyperJSON = sections.getJSONObject("roles");

                // Order of insertion matters: managers first, then co-planners, then the employee.
                // Section parsing reads a manager's score at the reviewer's own position and a
                // co-planner's at that position minus the managers before it, which is only right
                // when managers lead the list.
                ArrayList<S_PerfromanceReviewsReviewer> reviewers = new ArrayList<>();

                if(usersAndTheirTyperJSON.has("manager")){
                    // optJSONArray returns null when the value is not an array, so a non-array
                    // manager value adds no reviewers instead of throwing.
                    JSONArray arrayManager = usersAndTheirTyperJSON.optJSONArray("manager");
                    if(arrayManager != null){
                        int length = arrayManager.length();
                        for(int i = 0;i<length;i++){
                            // getJSONObject throws if an element is not an object, which fails the
                            // whole parse.
                            S_PerfromanceReviewsReviewer reviewer = S_PerfromanceReviewsReviewer.fromJSON(arrayManager.getJSONObject(i),PerformanceReviewParticipantType.MANAGER.getUserType());
                            reviewers.add(reviewer);
                        }
                    }
                }
                if(usersAndTheirTyperJSON.has("co_planner")){
                    JSONArray arrayMCoPlanner = usersAndTheirTyperJSON.optJSONArray("co_planner");
                    if(arrayMCoPlanner != null){
                        int length = arrayMCoPlanner.length();
                        for(int i = 0;i<length;i++){
                            S_PerfromanceReviewsReviewer reviewer = S_PerfromanceReviewsReviewer.fromJSON(arrayMCoPlanner.getJSONObject(i),PerformanceReviewParticipantType.COPLANNER.getUserType());
                            reviewers.add(reviewer);
                        }
                    }
                }
                // The employee role is a boolean flag, not an array. When it is true, the reviewer
                // is built from the top-level employee object read above, so the employee appears
                // at most once, at the end of the list.
                if(usersAndTheirTyperJSON.has("employee") && usersAndTheirTyperJSON.optBoolean("employee",false)){
                    S_PerfromanceReviewsReviewer reviewer = S_PerfromanceReviewsReviewer.fromJSON(employee,PerformanceReviewParticipantType.EMPLOYEE.getUserType());
                    reviewers.add(reviewer);
                }

                // Section visibility flags and section bodies live under sections.data, apart from
                // the top-level action flags read later.
                miniJsonObject  = sections.getJSONObject("data");
                response_performanceReviewsReviewList.setSkillsSectionVisible(miniJsonObject.optBoolean("skillsVisible",false));
                response_performanceReviewsReviewList.setGoalsSectionVisible(miniJsonObject.optBoolean("goalsVisible",false));
                response_performanceReviewsReviewList.setPerformanceAreasSectionVisible(miniJsonObject.optBoolean("areasVisible",false));
                response_performanceReviewsReviewList.setGeneralCommentSectionVisible(miniJsonObject.optBoolean("generalCommentVisible",false));

                // Each scored section gets its own reviewer copies built from the shared list. A
                // section missing from the response stays null whatever its visibility flag says.
                if(miniJsonObject.has("skills") && !miniJsonObject.isNull("skills")){
                    S_PerformanceReviewsReviewCardSection section = S_PerformanceReviewsReviewCardSection.fromJSON(miniJsonObject.getJSONObject("skills"),reviewers);
                    response_performanceReviewsReviewList.setSkillsSection(section);
                }
                if(miniJsonObject.has("goals") && !miniJsonObject.isNull("goals")){
                    S_PerformanceReviewsReviewCardSection section = S_PerformanceReviewsReviewCardSection.fromJSON(miniJsonObject.getJSONObject("goals"),reviewers);
                    response_performanceReviewsReviewList.setGoalsSection(section);
                }
                if(miniJsonObject.has("performance_areas") && !miniJsonObject.isNull("performance_areas")){
                    S_PerformanceReviewsReviewCardSection section = S_PerformanceReviewsReviewCardSection.fromJSON(miniJsonObject.getJSONObject("performance_areas"),reviewers);
                    response_performanceReviewsReviewList.setPerformanceAreasSection(section);
                }

                // JSONObject.get throws when the key is missing, so this branch runs whenever
                // generalReview is present, whatever its value; the value itself is never read.
                if(miniJsonObject.has("generalReview") && miniJsonObject.get("generalReview") != null){
                    // Unlike the scored sections, this one is built here directly: no scores are
                    // assigned and disabled keeps its default false.
                    S_PerformanceReviewsReviewCardSection section = new S_PerformanceReviewsReviewCardSection();
                    ArrayList<S_PerfromanceReviewsReviewer> reviewersForGeneralReview = new ArrayList<>();
                    for (S_PerfromanceReviewsReviewer reviewer :
                            reviewers) {
                        // The kept entries are the same reviewer objects as in the shared list,
                        // not copies. Example: two managers plus employee true give a general
                        // section holding just the two managers.
                        if(!reviewer.getUserType().equals(PerformanceReviewParticipantType.EMPLOYEE.getUserType())){//exclude employee
                            reviewersForGeneralReview.add(reviewer);
                        }
                    }
                    section.setReviewers(reviewersForGeneralReview);
                    response_performanceReviewsReviewList.setGeneralCommentSection(section);
                }
            }

            // Action and permission flags sit directly under data and default to false when
            // missing, whether or not sections was present.
            response_performanceReviewsReviewList.setReleaseButtonIsVisible(data.optBoolean("releaseButtonIsVisible",false));
            response_performanceReviewsReviewList.setReleaseButtonIsEnabled(data.optBoolean("releaseButtonIsEnabled",false));
            response_performanceReviewsReviewList.setApproveRejectButtonsAreVisible(data.optBoolean("approveRejectButtonsAreVisible",false));
            response_performanceReviewsReviewList.setReleased(data.optBoolean("released",false));
            response_performanceReviewsReviewList.setCanRelease(data.optBoolean("canRelease",false));
            response_performanceReviewsReviewList.setReadOnly(data.optBoolean("readOnly",false));
            response_performanceReviewsReviewList.setCanViewComments(data.optBoolean("canViewComments",false));


            // When comments is absent or null, the field keeps its initial empty list. When
            // present, every element must be an object, or getJSONArray or getJSONObject throws
            // and the whole method returns null.
            if(data.has("comments") && !data.isNull("comments")){
                JSONArray comments = data.getJSONArray("comments");

                ArrayList<S_PerformanceReviewCommentListItem> commentsList = new ArrayList<>();
                for (int i = 0; i < comments.length(); i++) {
                    S_PerformanceReviewCommentListItem comment = S_PerformanceReviewCommentListItem.fromJSON(comments.getJSONObject(i));
                    commentsList.add(comment);
                }
                response_performanceReviewsReviewList.setCommentsList(commentsList);
            }
            response_performanceReviewsReviewList.setCanApprove(data.optBoolean("canApprove",false));
            response_performanceReviewsReviewList.setApproved(data.optBoolean("approved",false));
            // Like commentType below, this defaults to 0 when the key is missing or not numeric.
            response_performanceReviewsReviewList.setReviewId(data.optInt("reviewId"));

            response_performanceReviewsReviewList.setCanComment(data.optBoolean("canComment",false));
            response_performanceReviewsReviewList.setCommentType(data.optInt("commentType"));

            response_performanceReviewsReviewList.setStatusText(data.optString("statusText",""));
            response_performanceReviewsReviewList.setStatusRole(data.optString("statusRole",""));

            return response_performanceReviewsReviewList;
        }catch (Exception e){
            Utils.log(e);
        }
        return null;
    }

    /**
     * Returns the same field as isCanComment.
     */
    public boolean canComment() {
        return canComment;
    }

    public int getCommentType() {
        return commentType;
    }

    public ArrayList<S_PerformanceReviewCommentListItem> getCommentsList() { return commentsList; }

    public long getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeJobId() {
        return employeeJobId;
    }

    public String getEmployeeJobName() {
        return employeeJobName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmployeePhoto() {
        return employeePhoto;
    }

    public S_PerformanceReviewsReviewCardSection getGeneralCommentSection() { return generalCommentSection; }

    public S_PerformanceReviewsReviewCardSection getGoalsSection() {
        return goalsSection;
    }

    public S_PerformanceReviewsReviewCardSection getPerformanceAreasSection() {
        return performanceAreasSection;
    }

    public int getReviewId() {
        return reviewId;
    }

    public String getReviewProfileCycle() {
        return reviewProfileCycle;
    }

    public String getReviewProfileDueDate() {
        return reviewProfileDueDate;
    }

    public int getReviewProfileId() {
        return reviewProfileId;
    }

    public String getReviewProfileName() {
        return reviewProfileName;
    }

    public S_PerformanceReviewsReviewCardSection getSkillsSection() {
        return skillsSection;
    }

    public String getStatusRole() {
        return statusRole;
    }

    public String getStatusText() {
        return statusText;
    }

    public boolean isApproveRejectButtonsAreVisible() {
        return approveRejectButtonsAreVisible;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isCanApprove() {
        return canApprove;
    }

    public boolean isCanComment() {
        return canComment;
    }

    public boolean isCanRelease() {
        return canRelease;
    }

    public boolean isCanViewComments() {
        return canViewComments;
    }

    public boolean isGeneralCommentSectionVisible() {
        return generalCommentSectionVisible;
    }

    public boolean isGoalsSectionVisible() {
        return goalsSectionVisible;
    }

    public boolean isPerformanceAreasSectionVisible() {
        return performanceAreasSectionVisible;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isReleaseButtonIsEnabled() {
        return releaseButtonIsEnabled;
    }

    public boolean isReleaseButtonIsVisible() {
        return releaseButtonIsVisible;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isSkillsSectionVisible() {
        return skillsSectionVisible;
    }

    public void setApproveRejectButtonsAreVisible(boolean approveRejectButtonsAreVisible) {
        this.approveRejectButtonsAreVisible = approveRejectButtonsAreVisible;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public void setCanApprove(boolean canApprove) {
        this.canApprove = canApprove;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    public void setCanRelease(boolean canRelease) {
        this.canRelease = canRelease;
    }

    public void setCanViewComments(boolean canViewComments) {
        this.canViewComments = canViewComments;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setCommentsList(ArrayList<S_PerformanceReviewCommentListItem> commentsList) {
        this.commentsList = commentsList;
    }

    public void setEmployeeId(long employeeId) {
        this.employeeId = employeeId;
    }

    public void setEmployeeJobId(String employeeJobId) {
        this.employeeJobId = employeeJobId;
    }

    public void setEmployeeJobName(String employeeJobName) {
        this.employeeJobName = employeeJobName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEmployeePhoto(String employeePhoto) {
        this.employeePhoto = employeePhoto;
    }

    public void setGeneralCommentSection(S_PerformanceReviewsReviewCardSection generalCommentSection) { this.generalCommentSection = generalCommentSection; }

    public void setGeneralCommentSectionVisible(boolean generalCommentSectionVisible) {
        this.generalCommentSectionVisible = generalCommentSectionVisible;
    }

    public void setGoalsSection(S_PerformanceReviewsReviewCardSection goalsSection) {
        this.goalsSection = goalsSection;
    }

    public void setGoalsSectionVisible(boolean goalsSectionVisible) {
        this.goalsSectionVisible = goalsSectionVisible;
    }

    public void setPerformanceAreasSection(S_PerformanceReviewsReviewCardSection performanceAreasSection) {
        this.performanceAreasSection = performanceAreasSection;
    }

    public void setPerformanceAreasSectionVisible(boolean performanceAreasSectionVisible) {
        this.performanceAreasSectionVisible = performanceAreasSectionVisible;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setReleaseButtonIsEnabled(boolean releaseButtonIsEnabled) {
        this.releaseButtonIsEnabled = releaseButtonIsEnabled;
    }

    public void setReleaseButtonIsVisible(boolean releaseButtonIsVisible) {
        this.releaseButtonIsVisible = releaseButtonIsVisible;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
    }

    public void setReviewProfileCycle(String reviewProfileCycle) {
        this.reviewProfileCycle = reviewProfileCycle;
    }

    public void setReviewProfileDueDate(String reviewProfileDueDate) {
        this.reviewProfileDueDate = reviewProfileDueDate;
    }

    public void setReviewProfileId(int reviewProfileId) {
        this.reviewProfileId = reviewProfileId;
    }

    public void setReviewProfileName(String reviewProfileName) {
        this.reviewProfileName = reviewProfileName;
    }

    public void setSkillsSection(S_PerformanceReviewsReviewCardSection skillsSection) {
        this.skillsSection = skillsSection;
    }

    public void setSkillsSectionVisible(boolean skillsSectionVisible) {
        this.skillsSectionVisible = skillsSectionVisible;
    }

    public void setStatusRole(String statusRole) {
        this.statusRole = statusRole;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
