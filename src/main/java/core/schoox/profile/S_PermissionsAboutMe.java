/*
 * Serializable set of eight boolean flags. Six cover showing the bio, educations, languages,
 * experiences, units and jobs, and about sections. Two cover choosing a display name and editing
 * the preferred name. Every flag starts false and stays off until its setter turns it on. Each
 * flag has one is-getter and one setter, with no checks or links between flags. For example,
 * canShowAbout can be false while canShowBio is true.
 */
package core.schoox.profile;

import java.io.Serializable;

public class S_PermissionsAboutMe implements Serializable {

    private boolean canShowBio;
    private boolean canShowEducations;
    private boolean canShowLanguages;
    private boolean canShowExperiences;
    private boolean canShowUnitsJobs;
    private boolean canEditPreferredName;
    private boolean canShowAbout;
    private boolean canChooseDisplayName;

    public boolean isCanChooseDisplayName() {
        return canChooseDisplayName;
    }

    public boolean isCanEditPreferredName() {
        return canEditPreferredName;
    }

    public boolean isCanShowAbout() {
        return canShowAbout;
    }

    public boolean isCanShowBio() {
        return canShowBio;
    }

    public boolean isCanShowEducations() {
        return canShowEducations;
    }

    public boolean isCanShowExperiences() {
        return canShowExperiences;
    }

    public boolean isCanShowLanguages() {
        return canShowLanguages;
    }

    public boolean isCanShowUnitsJobs() {
        return canShowUnitsJobs;
    }

    public void setCanChooseDisplayName(boolean canChooseDisplayName) {
        this.canChooseDisplayName = canChooseDisplayName;
    }

    public void setCanEditPreferredName(boolean canEditPreferredName) {
        this.canEditPreferredName = canEditPreferredName;
    }

    public void setCanShowAbout(boolean canShowAbout) {
        this.canShowAbout = canShowAbout;
    }

    public void setCanShowBio(boolean canShowBio) {
        this.canShowBio = canShowBio;
    }

    public void setCanShowEducations(boolean canShowEducations) {
        this.canShowEducations = canShowEducations;
    }

    public void setCanShowExperiences(boolean canShowExperiences) {
        this.canShowExperiences = canShowExperiences;
    }

    public void setCanShowLanguages(boolean canShowLanguages) {
        this.canShowLanguages = canShowLanguages;
    }

    public void setCanShowUnitsJobs(boolean canShowUnitsJobs) {
        this.canShowUnitsJobs = canShowUnitsJobs;
    }
}
