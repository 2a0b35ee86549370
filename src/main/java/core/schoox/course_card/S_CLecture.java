/*
 * Lecture step of a course, carrying media location, exam result, SCORM engine and subtitle data
 * for one item. Most members are plain fields with getters and setters. The logic lies in
 * completion, derived from progress, and in getStringTime, which formats the stored time through
 * Utils_String. It overrides the base class's mobile-compatibility accessors with its own stored
 * flag.
 */
package core.schoox.course_card;

import core.schoox.utils.Utils_String;

import java.util.ArrayList;

public class S_CLecture extends S_LectureAbstract {
    private String path;
    private String url;
    private String displayName;
    /**
     * examScore, examFullScore and examPercent are stored independently; nothing here derives the
     * percent from the two scores, so whoever fills this object must set all three consistently.
     */
    private int examScore;
    private int examFullScore;
    private String originalFilename;
    private int lectureId;
    private boolean masteryScore;
    private int progress;
    private double time;
    private String lectureType;
    private boolean hasExam;
    /**
     * examStatus is a free string checked by nothing in this class, and lecture completion ignores
     * all exam fields.
     */
    private String examStatus;
    private int examPercent;
    private boolean examIsFinished;
    private String fileSize;
    private String category;
    private int pageNumber;
    private boolean isFile;
    private String downloadUrl;
    private String imageUrl;
    /**
     * These two fields start with capitals, so the setters below assign them without "this.";
     * their lowercase parameters are different names and do not shadow them.
     */
    private String WordingPassed;
    private String WordingFailed;
    private boolean scormEngine;
    private String scormEngineUrl;
    private String scormRegistrationId;
    private String scormPackageId;
    /**
     * duration is a float kept apart from time, which is a double; the two are never related here.
     */
    private float duration;
    /**
     * May be null until set; the getter returns this same list, so changes made through it change
     * this lecture.
     */
    private ArrayList<S_VideoSubtitle> subtitlesArray;
    private boolean mobileCompatible;
    private boolean attendCellular;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getExamFullScore() {
        return examFullScore;
    }

    public void setExamFullScore(int examFullScore) {
        this.examFullScore = examFullScore;
    }

    public int getExamPercent() {
        return examPercent;
    }

    public void setExamPercent(int examPercent) {
        this.examPercent = examPercent;
    }

    public int getExamScore() {
        return examScore;
    }

    public void setExamScore(int examScore) {
        this.examScore = examScore;
    }

    public String getExamStatus() {
        return examStatus;
    }

    public void setExamStatus(String examStatus) {
        this.examStatus = examStatus;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getLectureId() {
        return lectureId;
    }

    public void setLectureId(int lectureId) {
        this.lectureId = lectureId;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getScormEngineUrl() {
        return scormEngineUrl;
    }

    public void setScormEngineUrl(String scormEngineUrl) {
        this.scormEngineUrl = scormEngineUrl;
    }

    public String getScormPackageId() {
        return scormPackageId;
    }

    public void setScormPackageId(String scormPackageId) {
        this.scormPackageId = scormPackageId;
    }

    public String getScormRegistrationId() {
        return scormRegistrationId;
    }

    public void setScormRegistrationId(String scormRegistrationId) {
        this.scormRegistrationId = scormRegistrationId;
    }

    public ArrayList<S_VideoSubtitle> getSubtitlesArray() {
        return subtitlesArray;
    }

    public void setSubtitlesArray(ArrayList<S_VideoSubtitle> subtitlesArray) {
        this.subtitlesArray = subtitlesArray;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    /**
     * Display helper that formats time through Utils_String without changing the stored value.
     */
    public String getStringTime() {
        return Utils_String.getStringTime(this.time);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWordingFailed() {
        return WordingFailed;
    }

    public void setWordingFailed(String wordingFailed) {
        WordingFailed = wordingFailed;
    }

    public String getWordingPassed() {
        return WordingPassed;
    }

    public void setWordingPassed(String wordingPassed) {
        WordingPassed = wordingPassed;
    }

    public boolean hasExam() {
        return hasExam;
    }

    public void setHasExam(boolean hasExam) {
        this.hasExam = hasExam;
    }

    /**
     * Completion is derived, not stored: progress of 100 or more counts, so 99 is not complete,
     * and with no upper bound 150 also counts.
     */
    public boolean isCompleted() {
        return progress > 99;
    }

    public boolean isExamFinished() {
        return examIsFinished;
    }

    /**
     * Writes examIsFinished, the field read by isExamFinished.
     */
    public void setExamFinished(boolean examIsFinished) {
        this.examIsFinished = examIsFinished;
    }

    public boolean isFile() {
        return isFile;
    }

    /**
     * The setter is named setIsFile while the getter is isFile; both use the isFile field.
     */
    public void setIsFile(boolean isFile) {
        this.isFile = isFile;
    }

    public boolean isMasteryScore() {
        return masteryScore;
    }

    public void setMasteryScore(boolean masteryScore) {
        this.masteryScore = masteryScore;
    }

    public boolean isScormEngine() {
        return scormEngine;
    }

    public void setScormEngine(boolean scormEngine) {
        this.scormEngine = scormEngine;
    }

    /**
     * Overrides the base accessor and answers from this class's own mobileCompatible field.
     */
    @Override
    public boolean isMobileCompatible() {
        return mobileCompatible;
    }

    @Override
    public void setMobileCompatible(boolean mobileCompatible) {
        this.mobileCompatible = mobileCompatible;
    }

    public void setLectureType(String lectureType) {
        this.lectureType = lectureType;
    }

}
