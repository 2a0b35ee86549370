/*
 * Builds and holds the offline record of one course item for one user, converted from a
 * course-card item by from. The converter picks type from the input's runtime subclass. Only the
 * lecture subclass also gets a file type, a SCORM registration, subtitles, a download record and
 * timing fields. Exam, on-the-job, event and poll items keep only title, index, course, user,
 * disabled flag and type. isLectureSupported separately decides whether an input lecture may be
 * downloaded, while isSupported asks whether a built record is a lecture. hashCode covers a subset
 * of the fields, including the download record's own hash.
 */
package core.schoox.db.offline;

import core.schoox.course_card.S_CExam;
import core.schoox.course_card.S_CInClassTraining;
import core.schoox.course_card.S_CJobTraining;
import core.schoox.course_card.S_CLecture;
import core.schoox.course_card.S_CPoll;
import core.schoox.course_card.S_LectureAbstract;
import core.schoox.course_card.S_VideoSubtitle;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class R_Lecture implements Serializable {

    /**
     * Values for fileType. The first eight, all lowercase, make up SUPPORTED_FILE_TYPES.
     */
    public static final String AUDIO = "audio";
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String PDF = "pdf";
    public static final String EXCEL = "excel";
    public static final String PPT = "ppt";
    public static final String WORD = "word";
    public static final String SCORM = "scorm";
    /**
     * Default fileType, kept by every record that from builds from a non-lecture item; it is not
     * in the supported list.
     */
    public static final String NOT_AVAILABLE = "notAvailable";

    /**
     * isLectureSupported compares a lowercased category against this list, so entries must stay
     * lowercase to match.
     */
    public static final List<String> SUPPORTED_FILE_TYPES = Arrays
            .asList(AUDIO, IMAGE, VIDEO, PDF, EXCEL, PPT, WORD, SCORM);

    /**
     * Values for type, chosen in from by the input's subclass; isSupported accepts LECTURE only.
     */
    public static final String LECTURE = "lecture";
    public static final String EXAM = "exam";
    public static final String JOB_TRAINGING = "otj";
    public static final String EVENT = "event";
    public static final String POLL = "poll";

    private long id, courseId, userId, page, pageNumber;
    private int progress, index;
    private String scormRegistrationId, scormPackageId, title, fileSize, imageURL, type;
    private double duration, time;
    private String fileType = NOT_AVAILABLE;
    private boolean disabled, expired;
    private R_LectureDownload download;
    private R_LectureSync lectureSync;
    /**
     * Starts as an empty list, so from can append subtitles without creating one;
     * setSubtitlesArray replaces the list outright.
     */
    private ArrayList<R_VideoSubtitle> subtitlesArray = new ArrayList<>();
    /**
     * Holds the number of subtitles that from copied, and stays 0 when there are none.
     */
    private int hasDownloadedSubtitles;
    /**
     * Epoch milliseconds taken when from built a lecture record.
     */
    private long downloadedDate;

    /**
     * Source-retention markers; they are dropped at compile time and do nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LectureType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {}

    /**
     * Sets the fields shared by every kind first, then the per-subclass fields. _crsId is widened
     * to long. An input of none of the five listed subclasses gives a record whose type stays
     * null.
     */
    public static R_Lecture from(int _crsId, long _userId, S_LectureAbstract _lecture) {
        R_Lecture lecture = new R_Lecture();

        lecture.setTitle(_lecture.getTitle());
        lecture.setIndex(_lecture.getIncrementedIndex());
        lecture.setCourseId(_crsId);
        lecture.setUserId(_userId);
        // Disabled when the flag is set or the reason is anything but "". For example, flag false
        // with reason "expired" gives true. A null reason also gives true, because
        // "".equalsIgnoreCase(null) is false.
        lecture.setDisabled(_lecture.isDisabled() || !"".equalsIgnoreCase(_lecture.getDisabledReason()));

        if (_lecture instanceof S_CLecture) {
            S_CLecture _cLecture = (S_CLecture) _lecture;
            lecture.setType(LECTURE);

            // SCORM lectures take the fixed SCORM file type whatever their category, and skip the
            // subtitle copy.
            if (_cLecture.isScormEngine()) {
                lecture.setFileType(SCORM);
                lecture.setScormRegistrationId(_cLecture.getScormRegistrationId());

            } else {
                // Stored lowercased so it compares with the constants. from does not call
                // isLectureSupported, so this value may lie outside SUPPORTED_FILE_TYPES.
                lecture.setFileType(_cLecture.getCategory().toLowerCase());

                // it is video with subtitles
                if (_cLecture.getCategory().equalsIgnoreCase(VIDEO)
                        && _cLecture.getSubtitlesArray() != null
                        && !_cLecture.getSubtitlesArray().isEmpty()) {
                    // Records the subtitle count. For example, three source subtitles give 3.
                    lecture.setHasDownloadedSubtitles(_cLecture.getSubtitlesArray().size());

                    for (S_VideoSubtitle sub : _cLecture.getSubtitlesArray()) {
                        // Each copy gets its local filename from this lecture id and its language
                        // code.
                        lecture.getSubtitlesArray().add(R_VideoSubtitle.from(sub, _cLecture.getLectureId()));
                    }
                }
            }

            lecture.setId(_cLecture.getLectureId());
            lecture.setImageURL(_cLecture.getImageUrl());
            lecture.setDuration(_cLecture.getDuration());
            lecture.setTime(_cLecture.getTime());
            lecture.setFileSize(_cLecture.getFileSize());
            // A fresh download record: progress 0, size 0 and a newly timestamped local path.
            lecture.setDownload(R_LectureDownload.from(_cLecture, _userId));
            lecture.setProgress(_cLecture.getProgress());
            lecture.setPageNumber(_cLecture.getPageNumber());
            // New lecture records always start unexpired.
            lecture.setExpired(false);
            lecture.setDownloadedDate(Calendar.getInstance().getTimeInMillis());

        } else if (_lecture instanceof S_CExam) {
            lecture.setType(EXAM);

        } else if (_lecture instanceof S_CJobTraining) {
            lecture.setType(JOB_TRAINGING);

        } else if (_lecture instanceof S_CInClassTraining) {
            lecture.setType(EVENT);

        } else if (_lecture instanceof S_CPoll) {
            lecture.setType(POLL);
        }

        return lecture;
    }

    /**
     * A lecture is supported offline when it is a downloadable, enabled file of a supported type.
     */
    public static boolean isLectureSupported(S_LectureAbstract _lecture) {
        // Only the lecture subclass can qualify; every other item kind returns false.
        if (_lecture instanceof S_CLecture) {
            S_CLecture _cLecture = (S_CLecture) _lecture;
            // All four must hold: a file, a category in the supported list after lowercasing,
            // downloads allowed, and a disabled reason that Utils.sanitizeString turns into null.
            // Unlike from, this check does not consult isDisabled().
            return    _cLecture.isFile()
                    && SUPPORTED_FILE_TYPES.contains(_cLecture.getCategory().toLowerCase())
                    && _cLecture.isAllowFileDownload()
                    && Utils.sanitizeString(_cLecture.getDisabledReason()) == null;
        }

        return false;
    }

    public long getCourseId() {
        return courseId;
    }

    public R_LectureDownload getDownload() {
        return download;
    }

    public long getDownloadedDate() {
        return downloadedDate;
    }

    public double getDuration() {
        return duration;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public long getId() {
        return id;
    }

    public String getImageURL() {
        return imageURL;
    }

    public int getIndex() {
        return index;
    }

    public R_LectureSync getLectureSync() {
        return lectureSync;
    }

    public long getPage() {
        return page;
    }

    public long getPageNumber() {
        return pageNumber;
    }

    public int getProgress() {
        return progress;
    }

    public String getScormPackageId() {
        return scormPackageId;
    }

    public String getScormRegistrationId() {
        return scormRegistrationId;
    }

    public ArrayList<R_VideoSubtitle> getSubtitlesArray() {
        return subtitlesArray;
    }

    public double getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Returns the subtitle count set by from, not a boolean; 0 means none were copied.
     */
    public int hasDownloadedSubtitles() {
        return hasDownloadedSubtitles;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * Calls equals on the constant, so a null type gives false instead of throwing.
     */
    public boolean isSupported() {
        return LECTURE.equals(type);
    }

    public void setCourseId(long _courseId) {
        courseId = _courseId;
    }

    public void setDisabled(boolean _isDisabled) {
        disabled = _isDisabled;
    }

    public void setDownload(R_LectureDownload _download) {
        download = _download;
    }

    public void setDownloadedDate(long _milli) { downloadedDate = _milli; }

    public void setDuration(double _duration) {
        duration = _duration;
    }

    public void setExpired(boolean _isExpired) {
        expired = _isExpired;
    }

    public void setFileSize(String _fileSize) {
        fileSize = _fileSize;
    }

    public void setFileType(String _fileType) {
        fileType = _fileType;
    }

    public void setHasDownloadedSubtitles(int _hasDownloadedSubtitles) {
        hasDownloadedSubtitles = _hasDownloadedSubtitles;
    }

    public void setId(long _id) {
        id = _id;
    }

    public void setImageURL(String _imageUrl) {
        imageURL = _imageUrl;
    }

    public void setIndex(int _index) {
        index = _index;
    }

    public void setLectureSync(R_LectureSync _lectureSync) {
        lectureSync = _lectureSync;
    }

    public void setPage(long _page) {
        page = _page;
    }

    public void setPageNumber(long _pn) {
        pageNumber = _pn;
    }

    public void setProgress(int _progress) {
        progress = _progress;
    }

    public void setScormPackageId(String _scormPackageId) {
        scormPackageId = _scormPackageId;
    }

    public void setScormRegistrationId(String _scormRegistrationId) {
        scormRegistrationId = _scormRegistrationId;
    }

    public void setSubtitlesArray(ArrayList<R_VideoSubtitle> _array) {
        subtitlesArray = _array;
    }

    public void setTime(double _time) {
        time = _time;
    }

    public void setTitle(String _title) {
        title = _title;
    }

    public void setType(String _type) {
        type = _type;
    }

    public void setUserId(long _userId) {
        userId = _userId;
    }

    @Override
    public int hashCode() {
        // Hashes only id, courseId, userId, title, type, progress, disabled and the download's
        // hash (0 when there is none). Changes to fileType, time, subtitles or lectureSync leave
        // the hash unchanged.
        return Arrays.hashCode(new Object[]{
                id,
                courseId,
                userId,
                title,
                type,
                progress,
                disabled,
                download == null ? 0 : download.hashCode()});
    }

}
