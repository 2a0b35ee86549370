/*
 * Holds one pending progress update for a lecture and user: playback time, page and total pages,
 * progress, added view count and real time, last attempt time, extra data, and SCORM registration
 * and sync flag, plus a kind and a state. modifyWithLatestData folds another update of the same
 * type into this one, so several updates can collapse into one record. The constants list the type
 * strings, state values and SCORM sync flags used with the source-only annotations. hashCode uses
 * only lectureId, courseId, userId and state.
 */
package core.schoox.db.offline;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

public class R_LectureSync implements Serializable {

    /**
     * A fixed serialVersionUID lets Java deserialize stored instances after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 835550952715407435L;
    public static final String AUDIO = "audio";
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String SCORM = "scorm";
    public static final String DOC = "document";

    /**
     * Values for isScormSynced.
     */
    public static final int SCORM_SYNC = 1;
    public static final int SCORM_NO_SYNC = 0;

    /**
     * Values for state.
     */
    public static final int TMP = 0;
    public static final int TO_BE_SYNC = 1;

    private int isScormSynced;
    private String registrationId;

    private long lectureId;

    private long courseId;

    private long userId;

    /**
     * Additive: summed with the other record's count on merge.
     */
    private long additionalViewCount;

    /**
     * Merged by keeping the larger value, as are currentTime, progress and page.
     */
    private long lastAttempt;

    private double currentTime;

    private double progress;

    /**
     * Additive: summed on merge, like additionalViewCount.
     */
    private double additionalRealTime;

    private long page;

    private long totalPages;

    /**
     * Overwritten by the other record on merge, even with null.
     */
    private String extraData;

    private String type;

    private int state;

    public double getAdditionalRealTime() {
        return additionalRealTime;
    }

    public long getAdditionalViewCount() {
        return additionalViewCount;
    }

    public long getCourseId() {
        return courseId;
    }

    public double getCurrentTime() {
        return currentTime;
    }

    public String getExtraData() {
        return extraData;
    }

    public long getLastAttempt() {
        return lastAttempt;
    }

    public long getLectureId() {
        return lectureId;
    }

    public long getPage() {
        return page;
    }

    public double getProgress() {
        return progress;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public int getState() {
        return state;
    }

    public long getTotalPages() {
        return totalPages;
    }

    public String getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public int isScormSynced() {
        return isScormSynced;
    }

    @Override
    public int hashCode() {
        // Records that differ only in progress, time or counts hash alike.
        return Arrays.hashCode(new Object[]{lectureId, courseId, userId, state});
    }

    /**
     * Monotonic fields keep the larger value, counters are summed, and the remaining fields take
     * _other's values. For example, progress 40 with view count 1, merged with progress 30 and
     * view count 2, gives progress 40 and view count 3. Merging the same _other twice adds its
     * counts twice. Ids, type and state are never changed.
     */
    public void modifyWithLatestData(R_LectureSync _other) {
        // Rejects records of a different type. A null type on this record throws
        // NullPointerException instead.
        if (!type.equals(_other.type)) { throw new RuntimeException("R_LectureSync.appendData different types of sync objects"); }

        if (getLastAttempt() < _other.getLastAttempt()) {
            setLastAttempt(_other.getLastAttempt());
        }

        if (getCurrentTime() < _other.getCurrentTime()) {
            setCurrentTime(_other.getCurrentTime());
        }

        if (getProgress() < _other.getProgress()) {
            setProgress(_other.getProgress());
        }

        if (getPage() < _other.getPage()) {
            setPage(_other.getPage());
        }

        // Replaced, not maximised, so the total can shrink.
        setTotalPages(_other.getTotalPages());
        setAdditionalViewCount(getAdditionalViewCount() + _other.getAdditionalViewCount());
        setAdditionalRealTime(getAdditionalRealTime() + _other.getAdditionalRealTime());
        setExtraData(_other.getExtraData());
        setRegistrationId(_other.getRegistrationId());
        // Sync flag and registration id follow _other, even if it is older.
        setIsScormSynced(_other.isScormSynced);
    }

    public void setAdditionalRealTime(double _realTime) {
        additionalRealTime = _realTime;
    }

    public void setAdditionalViewCount(long _additionalViewCount) {
        additionalViewCount = _additionalViewCount;
    }

    public void setCourseId(long _courseId) {
        courseId = _courseId;
    }

    public void setCurrentTime(double _currentTime) {
        currentTime = _currentTime;
    }

    public void setExtraData(String _extraData) {
        extraData = _extraData;
    }

    public void setIsScormSynced(int _isScormSynced) {
        isScormSynced = _isScormSynced;
    }

    public void setLastAttempt(long _lastAttempt) {
        lastAttempt = _lastAttempt;
    }

    public void setLectureId(long _lectureId) {
        lectureId = _lectureId;
    }

    public void setPage(long _page) {
        page = _page;
    }

    public void setProgress(double _progress) {
        progress = _progress;
    }

    public void setRegistrationId(String _registrationId) {
        registrationId = _registrationId;
    }

    public void setState(int _status) {
        state = _status;
    }

    public void setTotalPages(long _totalPages) {
        totalPages = _totalPages;
    }

    public void setType(String _type) {
        type = _type;
    }

    public void setUserId(long _userId) {
        userId = _userId;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScormSync {}

    @Override
    public String toString() {
        // The string omits state and extra formatting, but includes every other field.
        return "R_LectureSync{" +
                "lectureId=" + lectureId +
                ", courseId=" + courseId +
                ", userId=" + userId +
                ", additionalViewCount=" + additionalViewCount +
                ", lastAttempt=" + lastAttempt +
                ", currentTime=" + currentTime +
                ", progress=" + progress +
                ", additionalRealTime=" + additionalRealTime +
                ", page=" + page +
                ", totalPages=" + totalPages +
                ", extraData=" + extraData +
                ", isScormSynced=" + isScormSynced +
                ", registrationId=" + registrationId +
                ", type='" + type + '\'' +
                '}';
    }
}
