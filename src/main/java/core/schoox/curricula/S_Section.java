/*
 * Groups one section's courses, events and polls in three lists that the constructor creates
 * empty, alongside its name, id, progress and four flags. Items are added one at a time, added in
 * bulk with duplicate courses skipped, or replaced wholesale by the setters. The getters hand back
 * the live lists, so changes made through them show up in the section.
 */
package core.schoox.curricula;

import core.schoox.S_Course;
import core.schoox.course_card.S_CInClassTraining;
import core.schoox.course_card.S_CPoll;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is responsible for storing information about a single section of a curriculum/course content
 * Sections support events, polls as well as other courses which are included as part of a content's or curricula's section
 */
public class S_Section implements Serializable {

    private ArrayList<S_Course> courses;
    private ArrayList<S_CInClassTraining> events;
    private ArrayList<S_CPoll> polls;
    private String name;
    private boolean pollSection, courseSection, selected, defaultSection;
    private int id, progress;

    public static int POLL_SECTION_ID=2;
    public static int EVENT_SECTION_ID=1;

    public S_Section(){
        this.courses=new ArrayList<>();
        this.events=new ArrayList<>();
        this.polls=new ArrayList<>();
    }

    /**
     * Unlike addCourses, this adds without checking for an existing entry, so the same course can
     * appear twice.
     */
    public void addCourse(S_Course course){
        this.courses.add(course);
    }

    /**
     * Skips any course already in the list, judged by contains and so by S_Course's equals.
     * Duplicates inside the argument also collapse, because the first copy is already present when
     * the second is checked. A null argument throws NullPointerException from the loop.
     */
    public void addCourses(ArrayList<S_Course> courses){
        for(S_Course course : courses)
            if(!this.courses.contains(course))
                this.courses.add(course);

    }

    public void addEvent(S_CInClassTraining event){
        this.events.add(event);
    }

    public void addPoll(S_CPoll poll){
        this.polls.add(poll);
    }

    public ArrayList<S_Course> getCourses() {
        return courses;
    }

    public ArrayList<S_CInClassTraining> getEvents() {
        return events;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<S_CPoll> getPolls() {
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
        return selected;
    }

    public void setCourseSection(boolean courseSection) {
        this.courseSection = courseSection;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes affect
     * this section. Passing null here makes addCourse and addCourses throw.
     */
    public void setCourses(ArrayList<S_Course> courses) {
        this.courses = courses;
    }

    public void setDefaultSection(boolean defaultSection) {
        this.defaultSection = defaultSection;
    }

    /**
     * Same sharing as setCourses: the given list is kept as is, and null breaks addEvent.
     */
    public void setEvents(ArrayList<S_CInClassTraining> events) {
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

    /**
     * Same sharing as setCourses: the given list is kept as is, and null breaks addPoll.
     */
    public void setPolls(ArrayList<S_CPoll> polls) {
        this.polls = polls;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
