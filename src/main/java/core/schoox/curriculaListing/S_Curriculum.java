/*
 * Holds one curriculum for a listing, built from a JSON object by fromJSON or changed later
 * through plain setters. fromJSON reads the flat fields with fallback defaults, then the nested
 * progressInfo, category, academy and instructor objects, and an optional tags array. When a
 * nested object is absent, its fields keep their Java defaults. Courses, events and tags start as
 * empty lists, and fromJSON never fills courses or events. Equality and hashing use the id alone,
 * so two instances with the same id count as one in sets and maps.
 */
package core.schoox.curriculaListing;

import core.schoox.S_Course;
import core.schoox.course_card.S_CInClassTraining;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Curriculum implements Serializable {
    private long id;
    private String title;
    private String description;
    private String image;
    private String ribbon;
    private boolean mandatory;
    private long dueDate;
    private int totalCourses;
    /**
     * Display string copied from progressInfo.totalTimeString, or "0:00:00" when that key is
     * missing; it stays null when progressInfo itself is absent.
     */
    private String totalTime;
    /**
     * Taken from progressInfo and forced to 100 when complete_by_admin is above 1; it is 0 when
     * progressInfo is absent.
     */
    private double progress;
    private boolean isPublic;
    private long enrollDate;
    private boolean enrolled;
    /**
     * fromJSON does not read this flag, so it stays false unless setEnrolledDisabled is called.
     */
    private boolean enrolledDisabled;
    private long creationDate;
    private String multiSettings;
    private boolean dueDatePassed;
    private boolean required;
    private int categoryId;
    private boolean isPendingApproval;
    private long academyId;
    private boolean isArchived;
    private long instructorId;
    /**
     * Not filled from JSON; callers append through addCourse or replace the list through
     * setCourses, and the getter returns this same live list.
     */
    private ArrayList<S_Course> courses;
    private ArrayList<S_CInClassTraining> events;
    private String categoryName;
    private String academyName;
    private String instructorName;
    /**
     * Starts as an empty list; fromJSON replaces it only when the JSON holds a tags array.
     */
    private List<String> curriculaTags;

    /**
     * Creates the three lists up front so a new instance returns empty lists rather than null,
     * even when it is not built from JSON.
     */
    public S_Curriculum() {
        this.courses = new ArrayList<>();
        this.events = new ArrayList<>();
        this.curriculaTags = new ArrayList<>();
    }

    public static S_Curriculum fromJSON(JSONObject json) {
        S_Curriculum curriculum = new S_Curriculum();

        // The id is read with optInt and widened into the long field, so a missing or non-numeric
        // id becomes 0.
        curriculum.id = json.optInt("id", 0);
        curriculum.title = json.optString("title", "");
        curriculum.description = json.optString("description", "");
        curriculum.image = json.optString("image", "");
        // Missing dates and counts fall back to 0, and missing strings fall back to the empty
        // string.
        curriculum.dueDate = json.optLong("dueDate", 0);
        curriculum.totalCourses = json.optInt("totalCourses", 0);
        curriculum.enrollDate = json.optLong("enrollDate", 0);
        curriculum.multiSettings = json.optString("multiSettings", "");
        curriculum.creationDate = json.optLong("creationDate", 0);
        curriculum.mandatory = json.optBoolean("mandatory", false);
        curriculum.enrolled = json.optBoolean("enrolled", false);
        curriculum.isArchived = json.optBoolean("isArchived", false);
        curriculum.isPendingApproval = json.optBoolean("isPendingApproval", false);
        String ribbon = json.optString("ribbon", "");
        curriculum.setRibbon(ribbon);

        JSONObject progressInfo = json.optJSONObject("progressInfo");
        if (progressInfo != null) {
            curriculum.totalTime = progressInfo.optString("totalTimeString", "0:00:00");
            curriculum.progress = progressInfo.optDouble("progress", 0);
            // An admin completion marker overrides the reported value: progress 40 with
            // complete_by_admin 2 gives 100, while complete_by_admin 1 or a missing key keeps 40.
            // A non-numeric marker reads as NaN and fails the comparison.
            if (progressInfo.has("complete_by_admin") && progressInfo.optDouble("complete_by_admin") > 1) {
                curriculum.progress = 100;
            }
        }

        curriculum.isPublic = json.optBoolean("public", false);
        curriculum.dueDatePassed = json.optBoolean("dueDatePassed", false);
        curriculum.required = json.optBoolean("required", false);
        JSONObject categoryJson = json.optJSONObject("category");
        if (categoryJson != null) {
            // Without a category object, categoryId stays 0 and categoryName stays null.
            curriculum.setCategoryId(categoryJson.optInt("id", 0));
            curriculum.setCategoryName(categoryJson.optString("name", ""));
        }

        JSONObject academyJson = json.optJSONObject("academy");
        if (academyJson != null) {
            // The academy id is read with optInt and widened into the long academyId, while the
            // instructor id below is read with optLong.
            curriculum.setAcademyId(academyJson.optInt("id", 0));
            curriculum.setAcademyName(academyJson.optString("name", ""));
        }

        JSONObject instructorJson = json.optJSONObject("instructor");
        if (instructorJson != null) {
            curriculum.setInstructorId(instructorJson.optLong("id", 0));
            curriculum.setInstructorName(instructorJson.optString("name", ""));
        }

        // If tags is present but is not an array, the default empty list stays. Each element is
        // stored through optString, so a non-string entry is kept as its string form.
        if (json.has("tags")) {
            JSONArray tagsArray = json.optJSONArray("tags");
            if (tagsArray != null) {
                List<String> tagsList = new ArrayList<>();
                for (int i = 0; i < tagsArray.length(); i++) {
                    tagsList.add(tagsArray.optString(i));
                }
                curriculum.setCurriculaTags(tagsList);
            }
        }

        return curriculum;
    }

    /**
     * Appends to whichever list is current, including one that was passed to setCourses.
     */
    public void addCourse(S_Course course) {
        courses.add(course);
    }

    public void addEvent(S_CInClassTraining event) {
        events.add(event);
    }

    /**
     * Compares only id, which matches hashCode. Using getClass instead of instanceof means a
     * subclass instance is never equal to a plain S_Curriculum.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        S_Curriculum that = (S_Curriculum) o;
        return (id == that.id);
    }

    public long getAcademyId() {
        return academyId;
    }

    public String getAcademyName() {
        return academyName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public ArrayList<S_Course> getCourses() {
        return courses;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public List<String> getCurriculaTags() {
        return curriculaTags;
    }

    public String getDescription() {
        return description;
    }

    public long getDueDate() {
        return dueDate;
    }

    public long getEnrollDate() {
        return enrollDate;
    }

    public ArrayList<S_CInClassTraining> getEvents() {
        return events;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public long getInstructorId() {
        return instructorId;
    }

    public String getInstructorName() {
        return instructorName;
    }

    public String getMultiSettings() {
        return multiSettings;
    }

    public double getProgress() {
        return progress;
    }

    public String getRibbon() {
        return ribbon;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCourses() {
        return totalCourses;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public boolean isDueDatePassed() {
        return dueDatePassed;
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    public boolean isEnrolledDisabled() {
        return enrolledDisabled;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isPendingApproval() {
        return isPendingApproval;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isRequired() {
        return required;
    }

    public void setAcademyId(long academyId) {
        this.academyId = academyId;
    }

    public void setAcademyName(String academyName) {
        this.academyName = academyName;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Replaces the list reference, so later addCourse calls change the list the caller passed in.
     */
    public void setCourses(ArrayList<S_Course> courses) {
        this.courses = courses;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * fromJSON passes a freshly built list here; any other caller's list is kept by reference.
     */
    public void setCurriculaTags(List<String> curriculaTags) {
        this.curriculaTags = curriculaTags;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public void setDueDatePassed(boolean dueDatePassed) {
        this.dueDatePassed = dueDatePassed;
    }

    public void setEnrollDate(long enrollDate) {
        this.enrollDate = enrollDate;
    }

    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }

    public void setEnrolledDisabled(boolean enrolledDisabled) {
        this.enrolledDisabled = enrolledDisabled;
    }

    public void setEvents(ArrayList<S_CInClassTraining> events) {
        this.events = events;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInstructorId(long instructorId) {
        this.instructorId = instructorId;
    }

    public void setInstructorName(String instructorName) {
        this.instructorName = instructorName;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public void setMultiSettings(String multiSettings) {
        this.multiSettings = multiSettings;
    }

    public void setPendingApproval(boolean pendingApproval) {
        isPendingApproval = pendingApproval;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setRibbon(String ribbon) { this.ribbon = ribbon; }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalCourses(int totalCourses) {
        this.totalCourses = totalCourses;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Hashes only the id, so curricula that are equal share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
