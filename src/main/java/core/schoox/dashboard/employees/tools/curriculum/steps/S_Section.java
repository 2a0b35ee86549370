/*
 * Models one curriculum section holding courses, events or polls, and parses sections from JSON
 * text. listFromJSON keeps each array element that the private fromJSON can read. fromJSON sets
 * the id, name, progress and course list, and marks the section as a course section when a courses
 * key exists. It also marks a section named "Default Section" as default and selected.
 * TypeComparator orders sections by id, which places the two reserved event and poll ids after any
 * regular section.
 */
package core.schoox.dashboard.employees.tools.curriculum.steps;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Section implements Serializable {
    /**
     * Reserved ids at the top of the int range, so TypeComparator sorts these sections after
     * sections with lower ids.
     */
    public static int EVENT_SECTION_ID = Integer.MAX_VALUE;
    public static int POLL_SECTION_ID = Integer.MAX_VALUE -1;

    public static final Comparator<S_Section> TypeComparator = (section1, section2) -> {
        // Negating compare(id2, id1) gives ascending id order. Example: ids 5, POLL_SECTION_ID and
        // EVENT_SECTION_ID sort as 5, then poll, then event.
        return (-1 * Integer.compare(section2.getId(), section1.getId()));
    };

    private int id;
    private String name;
    private int progress;
    private boolean defaultSection;
    private boolean courseSection;
    private boolean pollSection;
    private boolean isSelected;
    private ArrayList<S_Course> courses;
    private ArrayList<S_Event> events;
    private ArrayList<S_Poll> polls;

    public S_Section() {
        // Only courses and events start as empty lists. Polls stays null until setPolls is called.
        courses = new ArrayList<>();
        events = new ArrayList<>();
    }

    private static S_Section fromJSON(String str) {
        S_Section result = new S_Section();
        if(str == null)
            return null;

        try {
            JSONObject object = new JSONObject(str);
            if(object.has("id"))
                result.setId(object.optInt("id"));
            if(object.has("name")) {
                result.setName(object.optString("name"));
                // The name must match exactly, including case, for the section to count as
                // default.
                result.setDefaultSection(result.getName().equals("Default Section"));
            }
            if(object.has("progress"))
                result.setProgress(object.optInt("progress"));
            if(object.has("courses")) {
                // The key's presence alone marks a course section, even when its array is empty.
                result.setCourseSection(true);
                result.setCourses(S_Course.listFromJSON(object.optJSONArray("courses").toString()));
            }

            // Default sections start selected, and every other parsed section starts unselected.
            if(result.isDefaultSection())
                result.setSelected(true);

        }catch (Exception e) {
            // Any failure, including a courses value that is not an array, gives null, and
            // listFromJSON skips the section.
            return null;
        }

        return result;
    }

    public static ArrayList<S_Section> listFromJSON(String str) {
        ArrayList<S_Section> result = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(str);
            for(int i = 0; i < array.length(); ++i) {
                S_Section section = S_Section.fromJSON(array.get(i).toString());
                if(section != null)
                    result.add(section);
            }

        }catch (JSONException e) {
            // Text that is not a JSON array is logged and yields an empty list.
            Utils.log(e);
            return new ArrayList<>();
        }

        return result;
    }

    public ArrayList<S_Course> getCourses() {
        return courses;
    }

    public ArrayList<S_Event> getEvents() {
        return events;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<S_Poll> getPolls() {
        return polls;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isCourseSection() {
        return courseSection;
    }

    public boolean isDefaultSection() {
        return defaultSection;
    }

    public boolean isPollSection() {
        return pollSection;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCourseSection(boolean courseSection) {
        this.courseSection = courseSection;
    }

    public void setCourses(ArrayList<S_Course> courses) {
        this.courses = courses;
    }

    public void setDefaultSection(boolean defaultSection) {
        this.defaultSection = defaultSection;
    }

    public void setEvents(ArrayList<S_Event> events) {
        this.events = events;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPollSection(boolean pollSection) {
        this.pollSection = pollSection;
    }

    public void setPolls(ArrayList<S_Poll> polls) {
        this.polls = polls;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "S_Section{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", progress=" + progress +
                ", defaultSection=" + defaultSection +
                ", courseSection=" + courseSection +
                ", courses=" + courses +
                ", events=" + events +
                '}';
    }
}
