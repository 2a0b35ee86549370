/*
 * Holds a serializable copy of a course for offline use, built from an S_Course through from().
 * Only the steps that R_Lecture.isLectureSupported accepts are kept, in their step order. The copy
 * also records the academy and user it was saved for.
 */
package core.schoox.db.offline;

import core.schoox.S_Course;
import core.schoox.course_card.S_LectureAbstract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class R_Course implements Serializable {

    private long id, academyId, userId;
    private String title, imageURL;
    private boolean fastForwardAllowed, managed;
    /**
     * Starts empty so that from() can append to it directly; setLectures replaces the whole list.
     */
    private List<R_Lecture> lectures = new ArrayList<>();

    /**
     * Copies the scalar fields first and then converts each supported step. Each step is built
     * from the course id and user id, so every lecture is tied to the same owner as the course.
     * Unsupported steps are silently skipped, so the lecture count can be lower than the step
     * count.
     */
    public static R_Course from(S_Course s_course, long academyId, long userId) {
        R_Course course = new R_Course();

        course.setId(s_course.getID());
        course.setAcademyId(academyId);
        course.setUserId(userId);

        course.setTitle(s_course.getTitle());
        course.setImageURL(s_course.getImageURL());
        course.setFastForwardAllowed(s_course.isFastForwardAllowed());
        course.setManaged(s_course.isManaged());

        for (S_LectureAbstract step : s_course.getSteps()) {
            if (R_Lecture.isLectureSupported(step)) {
                course.getLectures().add(R_Lecture.from(s_course.getID(), userId, step));
            }
        }
        return course;
    }

    /**
     * Get academy ID of academy this course belongs to.
     *
     * @return Academy ID.
     */
    public long getAcademyId() {
        return academyId;
    }

    /**
     * Get ID.
     *
     * @return ID.
     */
    public long getId() {
        return id;
    }

    /**
     * Get course image URL.
     *
     * @return Course image URL.
     */
    public String getImageURL() {
        return imageURL;
    }

    /**
     * Returns lectures.
     *
     * @return Lectures.
     */
    public List<R_Lecture> getLectures() {
        return lectures;
    }

    /**
     * Returns lectures hash map by id.
     *
     * @return Lectures hash map by id.
     */
    public Map<Long, R_Lecture> getLecturesById() {
        // Builds a new map on every call from the current list. If two lectures share an id, the
        // later one in the list wins.
        Map<Long, R_Lecture> id2lecture = new HashMap<>();
        for (R_Lecture lecture : lectures) {
            id2lecture.put(lecture.getId(), lecture);
        }
        return id2lecture;
    }

    /**
     * Get course title.
     *
     * @return Course title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns user ID.
     *
     * @return User ID.
     */
    public long getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // The hash uses only id, academyId, userId, title and imageURL; lectures and the two flags
        // do not change it. Null strings hash as 0.
        return Arrays.hashCode(new Object[]{id, academyId, userId, title, imageURL});
    }

    /**
     * Returns whether fast forward allowed.
     *
     * @return Fast forward allowed.
     */
    public boolean isFastForwardAllowed() {
        return fastForwardAllowed;
    }

    public boolean isManaged() {
        return managed;
    }

    // --- SETTERS ---

    public void setAcademyId(long academyId) {
        this.academyId = academyId;
    }

    public void setFastForwardAllowed(boolean fastForwardAllowed) {
        this.fastForwardAllowed = fastForwardAllowed;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setLectures(List<R_Lecture> lectures) {
        this.lectures = lectures;
    }

    public void setManaged(boolean managed) {
        this.managed = managed;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
