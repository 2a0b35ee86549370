/*
 * Carries the state of a manual assessment list screen: the academy member being viewed, the dates
 * id, a view mode string, a tracked request and the parsed S_ManualAssessment. It holds whatever
 * values callers set, and only isSelf computes anything.
 */
package core.schoox.skillsManualAssessment;

import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.Application_Schoox;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ViewModel_ManualAssessmentList implements Serializable {

    /**
     * viewMode values: EMPTY is the starting mode, and the menu ids and REQUEST_DETAILS are the
     * other strings defined here. setViewMode accepts any string.
     */
    static final String EMPTY = "";
    static final String MENU_SKILLS_ID = "menuSkills";
    static final String MENU_ALL_SKILLS_ID = "menuAllSkills";
    static final String MENU_REQUIRED_SKILLS_ID = "menuRequiredSkills";
    static final String MENU_JOBS_ID = "menuJob";
    static final String REQUEST_DETAILS = "requestDetails";
    /**
     * Starting datesId, kept until setDatesId stores another value.
     */
    static final int NON_ASSIGNED_DATES_ID = -1;


    private S_AcadMember academyMember;
    private int datesId;
    private String viewMode;
    private S_AssessmentRequest trackRequest;
    private S_ManualAssessment manualAssessment;
    private boolean self;

    public ViewModel_ManualAssessmentList() {
        datesId = NON_ASSIGNED_DATES_ID;
        viewMode = EMPTY;
    }

    public S_AcadMember getAcademyMember() {
        return academyMember;
    }

    public int getDatesId() {
        return datesId;
    }

    public S_ManualAssessment getManualAssessment() {
        return manualAssessment;
    }

    public S_AssessmentRequest getTrackRequest() {
        return trackRequest;
    }

    public String getViewMode() {
        return viewMode;
    }

    /**
     * Worked out from academyMember on each call. academyMember must be set first, or this throws
     * NullPointerException.
     */
    public boolean isSelf() {
        return academyMember.getUserId() == Application_Schoox.getInstance().getStoredUserId();
    }

    public void setAcademyMember(S_AcadMember academyMember) {
        this.academyMember = academyMember;
    }

    public void setDatesId(int datesId) {
        this.datesId = datesId;
    }

    public void setManualAssessment(S_ManualAssessment manualAssessment) {
        this.manualAssessment = manualAssessment;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setTrackRequest(S_AssessmentRequest trackRequest) {
        this.trackRequest = trackRequest;
    }

    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Retained in source only, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }
}
