/*
 * Immutable snapshot of one course's progress: the course id, a progress value, certification and
 * retake flags, and the total time as text. fromJSON builds it from a server JSON object.
 */
package core.schoox.db.offline;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class S_CourseProgress implements Serializable {

    public final long courseId;
    public final double courseProgress;
    public final boolean hasCertifications;
    public final boolean retake;
    public final String totalTime;

    public S_CourseProgress(long _courseId, double _courseProgress, boolean _hasCertifications, boolean _retake, String _totalTime) {
        courseId = _courseId;
        courseProgress = _courseProgress;
        hasCertifications = _hasCertifications;
        retake = _retake;
        totalTime = _totalTime;
    }

    /**
     * All five keys are required; a missing or unconvertible value throws JSONException. totalTime
     * is read from the "courseTotalTime" key.
     */
    public static S_CourseProgress fromJSON(JSONObject jCourse) throws JSONException {
        return new S_CourseProgress(
            jCourse.getLong("courseId"),
            jCourse.getDouble("courseProgress"),
            jCourse.getBoolean("hasCertifications"),
            jCourse.getBoolean("retake"),
            jCourse.getString("courseTotalTime")
        );
    }

}
