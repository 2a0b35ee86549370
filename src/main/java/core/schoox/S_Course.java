/*
 * Holds one course as a serializable bundle of display text, counters, permission flags and the
 * lists that make it up: lectures (elements), steps, extra fields, categories, license info,
 * curriculum links and related info. It is filled field by field through setters. The two
 * constructors create different subsets of the lists, so which lists start out null depends on
 * which constructor built the instance. Identity rests only on the numeric ID, used by both equals
 * and hashCode. Besides plain getters, it derives a lecture lookup by id, an enabled-step check
 * over steps, a per-mille completion figure over elements, and a sanitized requirements text.
 */
package core.schoox;

import core.schoox.course_card.S_AcademyCategory;
import core.schoox.course_card.S_ExtraField;
import core.schoox.course_card.S_Lecture;
import core.schoox.course_card.S_LectureAbstract;
import core.schoox.course_card.S_LicenseAdvanceInfo;
import core.schoox.course_card.S_RatingData;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class S_Course implements Serializable {

    /**
     * A fixed value lets earlier serialized instances still deserialize after compatible field
     * changes; changing it makes previously serialized forms unreadable.
     */
    private static final long serialVersionUID = 835550952715407435L;
    /**
     * These six strings are the values the six-argument constructor can set; all other strings
     * stay null until their setter runs.
     */
    private String imageURL = null, title = null, instructorName = null, instructorAbout = null, categoryTitle = null, description = null;
    /**
     * Initialised here so both constructors have a lecture list; the no-argument constructor then
     * replaces it with another empty list.
     */
    private ArrayList<S_Lecture> elements = new ArrayList<S_Lecture>();
    /**
     * Starts as an empty list, unlike academyCategories, which stays null until
     * setAcademyCategories is called.
     */
    private ArrayList<S_AcademyCategory> userCategories = new ArrayList<S_AcademyCategory>();
    private String requirements, language, notes, totalTime, coupon, alert, citation, licenseImage, licenseLink, tpMaterials, academyName, enrollUrl, dropOutUrl;
    /**
     * progress is only stored by setProgress; recalculateProgressFromLectures computes its own 0
     * to 1000 figure and never writes here.
     */
    private double dueDate, progress;
    /**
     * These four lists have no initialiser, so they are null unless a constructor or setter
     * creates them; the six-argument constructor creates only steps.
     */
    private ArrayList<S_ExtraField> extraFields;
    private ArrayList<S_LectureAbstract> steps;
    private ArrayList<S_AcademyCategory> academyCategories;
    private ArrayList<S_LicenseAdvanceInfo> licenseAdvanceInfos;
    /**
     * All counters and ids default to 0; ID alone decides equality and hash code.
     */
    private int ID, rating, price, totalCompletions, categoryID, prerequisiteForTpId, lecturesNum, vignettesNum, reviewsNum, examsNum, materialsNum,
            estDuration, stepsNum, pendingTopics, academyCategoryId, academyID;
    private long instructorID, requiredDueDate;
    private boolean registered, enrolled, mustEnroll, completed, mobileCompatible, completeAsEquivalent, canAssign, canSeeRate, canEdit, canEdit2,
            canDownloadDocumentLectures, mandatory, assigned, attendViaCellular, creator, showInstructorInfo, discussions, managed, tpLocked, showPendingEnrollRequests,
            canAssignToEmployees, isUdemy, isGo1, restrictAccess, showRequired, completeByAdmin, isPrerequisite, allPrerequisitesCompleted, isWaitingEnrollApproval, mandatoryForTp, hasAlreadyPaid, hasEquivalents,
            hasCertifications, isLinkedIn, isArchived, student, isRetired,canRate,canInviteToEnroll,canDropOut,canSendAnnouncements,disabled, isAcademyCourse;
    private String academyCategoryTitle, invitePageParamForDropdown;
    /**
     * The only flag that defaults to true; its setter is named setFastForward rather than
     * following the field name.
     */
    private boolean fastForwardAllowed = true;
    /**
     * Both lists start empty, but their setters store whatever reference is passed, including
     * null.
     */
    private List<S_CourseCurriculumInfo> goToCurriculum = new ArrayList<>();
    private List<S_CourseMandatoryForTpInfo> mandatoryForTpList = new ArrayList<>();

    /**
     * Stays null until setRatingData is called.
     */
    private S_RatingData ratingData;
    private boolean retakeMode = false;

    /**
     * Creates extraFields, steps, elements and licenseAdvanceInfos, but academyCategories and
     * ratingData remain null.
     */
    public S_Course() {
        super();
        extraFields = new ArrayList<S_ExtraField>();
        steps = new ArrayList<S_LectureAbstract>();
        elements = new ArrayList<S_Lecture>();
        licenseAdvanceInfos = new ArrayList<S_LicenseAdvanceInfo>();
    }

    /**
     * Sets the fields a course summary needs and creates only steps; extraFields,
     * licenseAdvanceInfos and academyCategories stay null here, so their getters return null for
     * such instances.
     */
    public S_Course(int ID, String imageURL, int rating, String title, String categoryTitle, String instructorName) {
        super();
        this.ID = ID;
        this.imageURL = imageURL;
        this.rating = rating;
        this.title = title;
        this.categoryTitle = categoryTitle;
        this.instructorName = instructorName;
        steps = new ArrayList<S_LectureAbstract>();
    }

    /**
     * Appends without checking for an existing lecture with the same id; if one exists,
     * findLecture returns the earlier entry.
     */
    public void addLecture(S_Lecture l) {
        elements.add(l);
    }

    /**
     * Creates the list on demand, so adding still works after addSteps has stored null.
     */
    public void addStep(S_LectureAbstract stepAbstract) {
        if (steps == null) {
            steps = new ArrayList<>();
        }
        steps.add(stepAbstract);
    }

    /**
     * Replaces the whole list rather than appending, and keeps the caller's list object, so later
     * changes the caller makes to it show up in this course.
     */
    public void addSteps(ArrayList<S_LectureAbstract> steps) {
        this.steps = steps;
    }

    public boolean canAssign() {
        return canAssign;
    }

    public boolean canAssignToEmployees() {
        return canAssignToEmployees;
    }

    public boolean canAttendViaCellular() {
        return attendViaCellular;
    }

    public boolean canDownloadDocumentLectures() {
        return canDownloadDocumentLectures;
    }

    /**
     * Backed by canDropOut, whose setter is setDropOut.
     */
    public boolean canDropOut() {
        return canDropOut;
    }

    public boolean canInviteToEnroll() {
        return canInviteToEnroll;
    }

    public boolean canSeeRate() {
        return canSeeRate;
    }

    /**
     * getClass comparison means a subclass instance is never equal to a plain S_Course, even with
     * the same ID; all other fields are ignored, so two copies of course 42 with different titles
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        S_Course other = (S_Course) obj;
        return ID == other.ID;
    }

    @Override
    public int hashCode() {
        return ID;
    }

    /**
     * Linear scan of elements returning the first lecture whose id matches, or null when none
     * does, so callers must handle null.
     */
    public S_Lecture findLecture(int id) {
        for (S_Lecture l : elements) {
            if (l.getId() == id) {
                return l;
            }
        }
        return null;
    }

    /**
     * May be null, since no constructor creates this list.
     */
    public ArrayList<S_AcademyCategory> getAcademyCategories() {
        return academyCategories;
    }

    public int getAcademyCategoryId() {
        return academyCategoryId;
    }

    public String getAcademyCategoryTitle() {
        return academyCategoryTitle;
    }

    public int getAcademyID() {
        return academyID;
    }

    public String getAcademyName() {
        return academyName;
    }

    public String getAlert() {
        return alert;
    }

    public boolean getCanEdit() {
        return canEdit;
    }

    public boolean getCanEdit2() {
        return canEdit2;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getCitation() {
        return citation;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getDescription() {
        return description;
    }

    public String getDropOutUrl() {
        return dropOutUrl;
    }

    public double getDueDate() {
        return dueDate;
    }

    /**
     * Returns the live list, so edits made through it change this course and what findLecture and
     * recalculateProgressFromLectures see.
     */
    public ArrayList<S_Lecture> getElements() {
        return elements;
    }

    public String getEnrollUrl() {
        return enrollUrl;
    }

    public int getEstDuration() {
        return estDuration;
    }

    public int getExamsNum() {
        return examsNum;
    }

    public ArrayList<S_ExtraField> getExtraFields() {
        return extraFields;
    }

    public List<S_CourseCurriculumInfo> getGoToCurriculum() {
        return goToCurriculum;
    }

    public int getID() {
        return ID;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getInstructorAbout() {
        return instructorAbout;
    }

    public long getInstructorID() {
        return instructorID;
    }

    public String getInstructorName() {
        return instructorName;
    }

    public String getInvitePageParamForDropdown() {
        return invitePageParamForDropdown;
    }

    public String getLanguage() {
        return language;
    }

    public int getLecturesNum() {
        return lecturesNum;
    }

    public ArrayList<S_LicenseAdvanceInfo> getLicenseAdvanceInfos() {
        return licenseAdvanceInfos;
    }

    public String getLicenseImage() {
        return licenseImage;
    }

    public String getLicenseLink() {
        return licenseLink;
    }

    public List<S_CourseMandatoryForTpInfo> getMandatoryForTpList() {
        return mandatoryForTpList;
    }

    public int getMaterialsNum() {
        return materialsNum;
    }

    public String getNotes() {
        return notes;
    }

    public int getPendingTopics() {
        return pendingTopics;
    }

    public int getPrerequisiteForTpId() {
        return prerequisiteForTpId;
    }

    public int getPrice() {
        return price;
    }

    public double getProgress() {
        return progress;
    }

    public int getRating() {
        return rating;
    }

    public S_RatingData getRatingData() {
        return ratingData;
    }

    public long getRequiredDueDate() {
        return requiredDueDate;
    }

    /**
     * Sanitizes on every read through Utils.sanitizeString; the stored value stays exactly as
     * passed to setRequirements.
     */
    public String getRequirements() {
        return Utils.sanitizeString(requirements);
    }

    public int getReviewsNum() {
        return reviewsNum;
    }

    /**
     * Returns the live list that isAtLeastOneLectureEnabled walks.
     */
    public ArrayList<S_LectureAbstract> getSteps() {
        return steps;
    }

    public int getStepsNum() {
        return stepsNum;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCompletions() {
        return totalCompletions;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getTpMaterials() {
        return tpMaterials;
    }

    public ArrayList<S_AcademyCategory> getUserCategories() {
        return userCategories;
    }

    public int getVignettesNum() {
        return vignettesNum;
    }

    public boolean hasAlreadyPaid() {
        return hasAlreadyPaid;
    }

    public boolean hasCertifications() {
        return hasCertifications;
    }

    public boolean hasDiscussions() {
        return discussions;
    }

    public boolean hasEquivalents() {
        return hasEquivalents;
    }

    public boolean isAllPrerequisitesCompleted() {
        return allPrerequisitesCompleted;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public boolean isAssigned() {
        return assigned;
    }

    /**
     * Walks steps, not elements, and returns true at the first step not marked disabled; an empty
     * list gives false. The loop dereferences steps, so it expects the list to exist.
     */
    public boolean isAtLeastOneLectureEnabled() {
        for (S_LectureAbstract step : steps) {
            if (!step.isDisabled()) {
                return true;
            }
        }
        return false;
    }

    public boolean isCanRate() {
        return canRate;
    }

    public boolean isCanSendAnnouncements() {
        return canSendAnnouncements;
    }

    public boolean isCompleteAsEquivalent() {
        return completeAsEquivalent;
    }

    public boolean isCompleteByAdmin() {
        return completeByAdmin;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isCreator() {
        return creator;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    public boolean isFastForwardAllowed() {
        return fastForwardAllowed;
    }

    public boolean isGo1() {
        return isGo1;
    }

    public boolean isLinkedIn() {
        return isLinkedIn;
    }

    public boolean isManaged() {
        return managed;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isMandatoryForTp() {
        return mandatoryForTp;
    }

    public boolean isMobileCompatible() {
        return mobileCompatible;
    }

    public boolean isMustEnroll() {
        return mustEnroll;
    }

    public boolean isPrerequisite() {
        return isPrerequisite;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isRestrictAccess() {
        return restrictAccess;
    }

    public boolean isRetakeMode() {
        return retakeMode;
    }

    public boolean isRetired() {
        return isRetired;
    }

    public boolean isShowInstructorInfo() {
        return showInstructorInfo;
    }

    public boolean isShowPendingEnrollRequests() {
        return showPendingEnrollRequests;
    }

    public boolean isShowRequired() {
        return showRequired;
    }

    public boolean isStudent() {
        return student;
    }

    public boolean isTpLocked() {
        return tpLocked;
    }

    public boolean isUdemy() {
        return isUdemy;
    }

    public boolean isWaitingEnrollApproval() {
        return isWaitingEnrollApproval;
    }

    /**
     * Returns the share of completed non-exam lectures in per mille, truncated. Example: four
     * elements, one with an exam and three without, two of those at progress 100, gives temp 2 and
     * total 3, 2/3 is 0.666..., times 1000 is 666.67, cast to 666. Lectures with an exam count in
     * neither total nor completed.
     */
    public int recalculateProgressFromLectures() {
        double temp = 0;
        double total = 0;
        int progres;
        // 1.calculate total
        for (int i = 0; i < elements.size(); i++) {
            // Only lectures with no exam attached enter the denominator.
            if (elements.get(i).getExam() == null) {
                total++;
            }
        }
        for (S_Lecture lecture : elements) {
            // Strictly above 99.9, so a lecture reporting exactly 99.9 does not count as completed
            // while 99.95 or 100 does.
            if (lecture.getProgress() > 99.9 && lecture.getExam() == null) {
                temp++;
            }
        }
        // Guards the division when every element has an exam or the list is empty; no completed
        // lectures also yields 0.
        if (temp != 0 && total != 0) {
            double incr = temp / total;
            // The int cast truncates toward zero, so 999.9 per mille becomes 999, and only all
            // completed gives 1000.
            progres = (int) (1000 * incr);
        } else {
            progres = 0;
        }
        return progres;
    }

    /**
     * Calls the index-based remove, so the argument is a list position, not a lecture id; an index
     * outside the list raises IndexOutOfBoundsException.
     */
    public void removeLecture(int i) {
        elements.remove(i);
    }

    public void setAcademyCategories(ArrayList<S_AcademyCategory> academyCategories) {
        this.academyCategories = academyCategories;
    }

    public void setAcademyCategoryId(int academyCategoryId) {
        this.academyCategoryId = academyCategoryId;
    }

    public void setAcademyCategoryTitle(String academyCategoryTitle) {
        this.academyCategoryTitle = academyCategoryTitle;
    }

    public void setAcademyID(int academyID) {
        this.academyID = academyID;
    }

    public void setAcademyName(String academyName) {
        this.academyName = academyName;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setAllPrerequisitesCompleted(boolean allPrerequisitesCompleted) {
        this.allPrerequisitesCompleted = allPrerequisitesCompleted;
    }

    public void setArchived(boolean isArchived) {
        this.isArchived = isArchived;
    }

    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }

    public void setAttendViaCellular(boolean attendViaCellular) {
        this.attendViaCellular = attendViaCellular;
    }

    public void setCanAssign(boolean canAssign) {
        this.canAssign = canAssign;
    }

    public void setCanAssignToEmployees(boolean canAssignToEmployees) {
        this.canAssignToEmployees = canAssignToEmployees;
    }

    public void setCanDownloadDocumentLectures(boolean canDownloadDocumentLectures) {
        this.canDownloadDocumentLectures = canDownloadDocumentLectures;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCanEdit2(boolean canEdit2) {
        this.canEdit2 = canEdit2;
    }

    public void setCanInviteToEnroll(boolean canInviteToEnroll) {
        this.canInviteToEnroll = canInviteToEnroll;
    }

    public void setCanRate(boolean canRate) {
        this.canRate = canRate;
    }

    public void setCanSeeRate(boolean canSeeRate) {
        this.canSeeRate = canSeeRate;
    }

    public void setCanSendAnnouncements(boolean canSendAnnouncements) {
        this.canSendAnnouncements = canSendAnnouncements;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }

    public void setCompleteAsEquivalent(boolean completeAsEquivalent) {
        this.completeAsEquivalent = completeAsEquivalent;
    }

    public void setCompleteByAdmin(boolean completeByAdmin) {
        this.completeByAdmin = completeByAdmin;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setCreator(boolean creator) {
        this.creator = creator;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setDiscussions(boolean discussions) {
        this.discussions = discussions;
    }

    /**
     * Sets canDropOut, which canDropOut() reads.
     */
    public void setDropOut(boolean canDropOut) {
        this.canDropOut = canDropOut;
    }

    public void setDropOutUrl(String dropOutUrl) {
        this.dropOutUrl = dropOutUrl;
    }

    public void setDueDate(double dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * Stores the given list object itself; findLecture, addLecture and the progress calculation
     * all work on it afterwards.
     */
    public void setElements(ArrayList<S_Lecture> elements) {
        this.elements = elements;
    }

    public void setEnrollUrl(String enrollUrl) {
        this.enrollUrl = enrollUrl;
    }

    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }

    public void setEstDuration(int estDuration) {
        this.estDuration = estDuration;
    }

    public void setExamsNum(int examsNum) {
        this.examsNum = examsNum;
    }

    public void setExtraFields(ArrayList<S_ExtraField> extraFields) {
        this.extraFields = extraFields;
    }

    /**
     * Sets fastForwardAllowed, which otherwise stays true.
     */
    public void setFastForward(boolean fastForwardAllowed) {
        this.fastForwardAllowed = fastForwardAllowed;
    }

    public void setGoToCurriculum(List<S_CourseCurriculumInfo> goToCurriculum) {
        this.goToCurriculum = goToCurriculum;
    }

    public void setHasAlreadyPaid(boolean hasAlreadyPaid) {
        this.hasAlreadyPaid = hasAlreadyPaid;
    }

    public void setHasCertifications(boolean hasCertifications) {
        this.hasCertifications = hasCertifications;
    }

    public void setHasEquivalents(boolean hasEquivalents) {
        this.hasEquivalents = hasEquivalents;
    }

    /**
     * Changes the value equals and hashCode use, so changing it while the course is a key in a
     * hash-based set or map leaves it in the wrong bucket.
     */
    public void setID(int iD) {
        ID = iD;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setInstructorAbout(String instructorAbout) {
        this.instructorAbout = instructorAbout;
    }

    public void setInstructorID(long instructorID) {
        this.instructorID = instructorID;
    }

    public void setInstructorName(String instructorName) {
        this.instructorName = instructorName;
    }

    public void setInvitePageParamForDropdown(String invitePageParamForDropdown) {
        this.invitePageParamForDropdown = invitePageParamForDropdown;
    }

    public void setIsGo1(boolean isGo1) {
        this.isGo1 = isGo1;
    }

    public void setIsLinkedIn(boolean isLinkedIn) {
        this.isLinkedIn = isLinkedIn;
    }

    public void setIsUdemy(boolean isUdemy) {
        this.isUdemy = isUdemy;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLecturesNum(int lecturesNum) {
        this.lecturesNum = lecturesNum;
    }

    public void setLicenseAdvanceInfos(ArrayList<S_LicenseAdvanceInfo> licenseAdvanceInfos) {
        this.licenseAdvanceInfos = licenseAdvanceInfos;
    }

    public void setLicenseImage(String licenseImage) {
        this.licenseImage = licenseImage;
    }

    public void setLicenseLink(String licenseLink) {
        this.licenseLink = licenseLink;
    }

    public void setManaged(boolean managed) {
        this.managed = managed;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public void setMandatoryForTp(boolean mandatoryForTp) {
        this.mandatoryForTp = mandatoryForTp;
    }

    public void setMandatoryForTpList(List<S_CourseMandatoryForTpInfo> mandatoryForTpList) {
        this.mandatoryForTpList = mandatoryForTpList;
    }

    public void setMaterialsNum(int materialsNum) {
        this.materialsNum = materialsNum;
    }

    public void setMobileCompatible(boolean mobileCompatible) {
        this.mobileCompatible = mobileCompatible;
    }

    public void setMustEnroll(boolean mustEnroll) {
        this.mustEnroll = mustEnroll;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPendingTopics(int pendingTopics) {
        this.pendingTopics = pendingTopics;
    }

    public void setPrerequisite(boolean isPrerequisite) {
        this.isPrerequisite = isPrerequisite;
    }

    public void setPrerequisiteForTpId(int prerequisiteForTpId) {
        this.prerequisiteForTpId = prerequisiteForTpId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Stores the value as given; it is not kept in step with recalculateProgressFromLectures.
     */
    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setRatingData(S_RatingData ratingData) {
        this.ratingData = ratingData;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setRequiredDueDate(long requiredDueDate) {
        this.requiredDueDate = requiredDueDate;
    }

    /**
     * Stored raw; sanitizing happens only when getRequirements reads it.
     */
    public void setRequirements(String requirements) {
        this.requirements = requirements;
    }

    public void setRestrictAccess(boolean restrictAccess) {
        this.restrictAccess = restrictAccess;
    }

    public void setRetakeMode(boolean retakeMode) {
        this.retakeMode = retakeMode;
    }

    public void setRetired(boolean isRetired) {
        this.isRetired = isRetired;
    }

    public void setReviewsNum(int reviewsNum) {
        this.reviewsNum = reviewsNum;
    }

    public void setShowInstructorInfo(boolean showInstructorInfo) {
        this.showInstructorInfo = showInstructorInfo;
    }

    public void setShowPendingEnrollRequests(boolean showPendingEnrollRequests) {
        this.showPendingEnrollRequests = showPendingEnrollRequests;
    }

    public void setShowRequired(boolean showRequired) {
        this.showRequired = showRequired;
    }

    public void setStepsNum(int stepsNum) {
        this.stepsNum = stepsNum;
    }

    public void setStudent(boolean student) {
        this.student = student;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalCompletions(int totalCompletions) {
        this.totalCompletions = totalCompletions;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setTpLocked(boolean tpLocked) {
        this.tpLocked = tpLocked;
    }

    public void setTpMaterials(String tpMaterials) {
        this.tpMaterials = tpMaterials;
    }

    public void setUserCategories(ArrayList<S_AcademyCategory> userCategories) {
        this.userCategories = userCategories;
    }

    public void setVignettesNum(int vignettesNum) {
        this.vignettesNum = vignettesNum;
    }

    public void setWaitingEnrollApproval(boolean isWaitingEnrollApproval) {
        this.isWaitingEnrollApproval = isWaitingEnrollApproval;
    }

    /**
     * Prints only a subset of fields, with ID shown under the label PARENT_KEY; elements is
     * printed through the list's own toString, so it expands each lecture.
     */
    @Override
    public String toString() {
        return "SCourse [imageURL=" + imageURL + ", title=" + title + ", rating=" + rating + ", PARENT_KEY=" + ID
                + ", enrolled=" + enrolled + ", instructorName=" + instructorName + ", instructorID=" + instructorID
                + ", categoryTitle=" + categoryTitle + ", categoryID=" + categoryID + ", elements=" + elements
                + ", description=" + description + ", price=" + price + ", mustEnroll=" + mustEnroll + ", lecturesNum="
                + lecturesNum + ", examsNum=" + examsNum + ", materialsNum=" + materialsNum + ", "
                + "reviewsNum=" + reviewsNum + ", mandatory=" + mandatory + "]";
    }


}
