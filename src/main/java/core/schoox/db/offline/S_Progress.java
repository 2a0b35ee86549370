/*
 * Immutable pairing of one course's progress with its lectures' progress list; the list reference
 * is stored as passed.
 */
package core.schoox.db.offline;

import core.schoox.course_card.S_LectureProgress;

import java.io.Serializable;
import java.util.List;

public class S_Progress implements Serializable {

    public final S_CourseProgress courseProgress;
    public final List<S_LectureProgress> lecturesProgress;

    public S_Progress(S_CourseProgress _course, List<S_LectureProgress> _lectures) {
        courseProgress = _course;
        lecturesProgress = _lectures;
    }

}
