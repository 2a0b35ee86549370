/*
 * Holds the flags that say which sections a profile shows, such as about, badges, certifications
 * of several kinds, credits, ranking, score, friends and units/jobs, plus three canShow flags for
 * bio, experiences and educations. Each flag has a plain getter and setter with no checks or side
 * effects. The object is mutable and Serializable, so it can be filled field by field and then
 * passed along as a whole.
 */
package core.schoox.profile;

import java.io.Serializable;

public class S_Tab implements Serializable {
    /**
     * Every flag defaults to false, so a new S_Tab shows no section until its setter is called
     * with true.
     */
    private boolean about, academyMembers, canShowBio, badges, courseCertifications, credits, curriculumCertifications, externalCertifications, eventCertifications, externalCourseCertifications, unitsJobs,
            knowledge, ranking, score, friends, canShowExperiences, canShowEducations;

    /**
     * The three canShow flags use a get/setCanShow naming pattern, while the section flags use
     * has/setHas.
     */
    public boolean getCanShowBio() {
        return this.canShowBio;
    }

    public boolean getCanShowEducations() {
        return this.canShowEducations;
    }

    public boolean getCanShowExperiences() {
        return this.canShowExperiences;
    }

    public boolean hasAbout() {
        return this.about;
    }

    public boolean hasAcademyMembers() {
        return this.academyMembers;
    }

    public boolean hasBadges() {
        return this.badges;
    }

    public boolean hasCourseCertifications() {
        return this.courseCertifications;
    }

    public boolean hasCredits() {
        return this.credits;
    }

    public boolean hasCurriculumCertifications() {
        return this.curriculumCertifications;
    }

    public boolean hasEventCertifications() {
        return this.eventCertifications;
    }

    public boolean hasExternalCertifications() {
        return this.externalCertifications;
    }

    public boolean hasExternalCourseCertifications() {
        return this.externalCourseCertifications;
    }

    public boolean hasFriends() {
        return this.friends;
    }

    public boolean hasKnowledge() {
        return this.knowledge;
    }

    public boolean hasRanking() {
        return this.ranking;
    }

    public boolean hasScore() {
        return this.score;
    }

    public boolean hasUnitsJobs() {
        return this.unitsJobs;
    }

    public void setCanShowBio(boolean bio) {
        this.canShowBio = bio;
    }

    public void setCanShowEducations(boolean educations) {
        this.canShowEducations = educations;
    }

    public void setCanShowExperiences(boolean experiences) {
        this.canShowExperiences = experiences;
    }

    public void setHasAbout(boolean about) {
        this.about = about;
    }

    public void setHasAcademyMembers(boolean academyMembers) {
        this.academyMembers = academyMembers;
    }

    public void setHasBadges(boolean badges) {
        this.badges = badges;
    }

    public void setHasCourseCertifications(boolean courseCertifications) {
        this.courseCertifications = courseCertifications;
    }

    public void setHasCredits(boolean credits) {
        this.credits = credits;
    }

    public void setHasCurriculumCertifications(boolean curriculumCertifications) {
        this.curriculumCertifications = curriculumCertifications;
    }

    public void setHasEventCertifications(boolean eventCertifications) {
        this.eventCertifications = eventCertifications;
    }

    public void setHasExternalCertifications(boolean externalCertifications) {
        this.externalCertifications = externalCertifications;
    }

    public void setHasExternalCourseCertifications(boolean externalCourseCertifications) {
        this.externalCourseCertifications = externalCourseCertifications;
    }

    public void setHasFriends(boolean friends) {
        this.friends = friends;
    }

    public void setHasKnowledge(boolean knowledge) {
        this.knowledge = knowledge;
    }

    public void setHasRanking(boolean ranking) {
        this.ranking = ranking;
    }

    public void setHasScore(boolean score) {
        this.score = score;
    }

    /**
     * Unlike the other section setters, this one has no "Has" prefix; it pairs with hasUnitsJobs.
     */
    public void setUnitsJobs(boolean unitsJobs) {
        this.unitsJobs = unitsJobs;
    }
}
