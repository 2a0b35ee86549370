/*
 * Holds one academy's admin menu flags as parsed from the administration menu response. fromJSON
 * reads each flag from data.adminMenuData, and any key that is absent falls back to false.
 * Fragment_Admin and Adapter_AdminMenu read the flags through the getters. Because it is
 * Serializable, an instance can be stored in a Bundle or Intent extra.
 */
package core.schoox.admin;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_AdminAcademy implements Serializable {

    /**
     * Every flag starts false, and fromJSON keeps that value when the JSON omits the key.
     */
    private boolean trackRequestsAsAdmin;
    private boolean hasReportingDashBoard;
    private boolean hasOnBoardingDashBoard;
    private boolean canRequestAssessment;
    private boolean canViewSkillsPerformance;
    private boolean hasGamification;
    private boolean canManageSkills;
    private boolean canAwardBadge;
    private boolean hasCreditsDashboard;
    private boolean hasPerformanceReviewsByCycles;
    private boolean hasPerformanceReviewsByEmployees;
    private boolean hasCredits;
    /**
     * Filled from the JSON key "hasPendingRequestsCredits".
     */
    private boolean hasPedingRequestsCredits;
    private boolean canUnassignSkills;
    private boolean canAssignSkills;
    private boolean hasPerformanceReviews;

    /**
     * Walks output.data.adminMenuData. If "data" or "adminMenuData" is missing or not an object,
     * the instance is still returned with all flags false. optBoolean accepts a JSON boolean or
     * the string "true" or "false" in any case, so {"canAwardBadge":"TRUE"} gives true, while a
     * number such as 1 falls back to false.
     */
    public static S_AdminAcademy fromJSON(JSONObject output) {
        try {
            S_AdminAcademy instance = new S_AdminAcademy();
            JSONObject data = output.optJSONObject("data");
            if (data != null) {
                JSONObject adminMenuData = data.optJSONObject("adminMenuData");
                if (adminMenuData != null) {

                    // Each flag is read on its own, so the order of these setter calls does not
                    // matter.
                    instance.setHasReportingDashBoard(adminMenuData.optBoolean("hasReportingDashboard", false));
                    instance.setHasOnBoardingDashBoard(adminMenuData.optBoolean("hasOnboardingDashboard", false));
                    instance.setCanRequestAssessment(adminMenuData.optBoolean("canRequestAssessment", false));
                    instance.setTrackRequestsAsAdmin(adminMenuData.optBoolean("trackRequestsAsAdmin", false));
                    instance.setCanViewSkillsPerformance(adminMenuData.optBoolean("canViewSkillsPerformance", false));

                    instance.setCanAssignSkills(adminMenuData.optBoolean("canAssignSkills", false));
                    instance.setCanUnassignSkills(adminMenuData.optBoolean("canUnassignSkills", false));
                    instance.setCanManageSkills(adminMenuData.optBoolean("canManageSkills", false));
                    instance.setHasPedingRequestsCredits(adminMenuData.optBoolean("hasPendingRequestsCredits", false));
                    instance.setHasCredits(adminMenuData.optBoolean("hasCredits", false));

                    instance.setHasGamification(adminMenuData.optBoolean("hasGamification", false));
                    instance.setCanAwardBadge(adminMenuData.optBoolean("canAwardBadge", false));
                    instance.setHasCreditsDashboard(adminMenuData.optBoolean("hasCreditsDashboard", false));

                    // The by-cycles and by-employees flags are read independently of
                    // hasPerformanceReviews; nothing here makes one depend on another.
                    instance.setHasPerformanceReviews(adminMenuData.optBoolean("hasPerformanceReviews", false));
                    instance.setHasPerformanceReviewsByCycles(adminMenuData.optBoolean("hasPerformanceReviewsByCycles", false));
                    instance.setHasPerformanceReviewsByEmployees(adminMenuData.optBoolean("hasPerformanceReviewsByEmployees", false));

                }
            }
            return instance;
        } catch (Exception e){
            Utils.log(e);
        }
        return null;
    }

    public boolean isHasPerformanceReviewsByCycles() {
        return hasPerformanceReviewsByCycles;
    }

    public boolean isHasPerformanceReviewsByEmployees() {
        return hasPerformanceReviewsByEmployees;
    }

    public void setHasPerformanceReviewsByCycles(boolean hasPerformanceReviewsByCycles) {
        this.hasPerformanceReviewsByCycles = hasPerformanceReviewsByCycles;
    }

    public void setHasPerformanceReviewsByEmployees(boolean hasPerformanceReviewsByEmployees) {
        this.hasPerformanceReviewsByEmployees = hasPerformanceReviewsByEmployees;
    }

    public boolean isCanAssignSkills() {
        return canAssignSkills;
    }

    public boolean isCanUnassignSkills() {
        return canUnassignSkills;
    }

    public boolean hasPerformanceReviews() {
        return hasPerformanceReviews;
    }

    public void setHasPerformanceReviews(boolean hasPerformanceReviews) {
        this.hasPerformanceReviews = hasPerformanceReviews;
    }

    public void setCanAssignSkills(boolean canAssignSkills) {
        this.canAssignSkills = canAssignSkills;
    }

    public void setCanUnassignSkills(boolean canUnassignSkills) {
        this.canUnassignSkills = canUnassignSkills;
    }

    public void setHasCreditsDashboard(boolean hasCreditsDashboard) {
        this.hasCreditsDashboard = hasCreditsDashboard;
    }

    public boolean hasPedingRequestsCredits() {
        return hasPedingRequestsCredits;
    }

    public void setHasPedingRequestsCredits(boolean hasPedingRequestsCredits) {
        this.hasPedingRequestsCredits = hasPedingRequestsCredits;
    }

    public boolean hasCredits() {
        return hasCredits;
    }

    public boolean hasCreditsDashboard() {
        return hasCreditsDashboard;
    }

    public void setHasCredits(boolean hasCredits) {
        this.hasCredits = hasCredits;
    }

    public boolean canAwardBadge() {
        return canAwardBadge;
    }

    public void setCanAwardBadge(boolean canAwardBadge) {
        this.canAwardBadge = canAwardBadge;
    }

    public boolean hasGamification() {
        return hasGamification;
    }

    public void setHasGamification(boolean hasGamification) {
        this.hasGamification = hasGamification;
    }

    public boolean canViewSkillsPerformance() {
        return canViewSkillsPerformance;
    }

    public void setCanViewSkillsPerformance(boolean canViewSkillsPerformance) {
        this.canViewSkillsPerformance = canViewSkillsPerformance;
    }

    public boolean canManageSkills() {
        return canManageSkills;
    }

    public void setCanManageSkills(boolean canManageSkills) {
        this.canManageSkills = canManageSkills;
    }

    public void setCanRequestAssessment(boolean canRequestAssessment) {
        this.canRequestAssessment = canRequestAssessment;
    }

    public boolean canRequestAssessment() {
        return canRequestAssessment;
    }

    public boolean hasOnBoardingDashBoard() {
        return hasOnBoardingDashBoard;
    }

    public void setHasOnBoardingDashBoard(boolean hasOnBoardingDashBoard) {
        this.hasOnBoardingDashBoard = hasOnBoardingDashBoard;
    }

    public boolean hasReportingDashBoard() {
        return hasReportingDashBoard;
    }

    public void setHasReportingDashBoard(boolean hasReportingDashBoard) {
        this.hasReportingDashBoard = hasReportingDashBoard;
    }

    /**
     * Fragment_Admin sends this value as the isADMIN extra when it opens track requests.
     */
    public boolean trackRequestsAsAdmin() {
        return trackRequestsAsAdmin;
    }

    public void setTrackRequestsAsAdmin(boolean trackRequestsAsAdmin) {
        this.trackRequestsAsAdmin = trackRequestsAsAdmin;
    }

}
