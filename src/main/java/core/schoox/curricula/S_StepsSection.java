/*
 * Holds one section built from curriculum step items: course, event and poll step lists that the
 * constructor creates empty, plus four flags, on top of what S_Step holds. Lists are filled
 * through the add methods or swapped by the setters, and the getters return the live lists, so
 * outside edits change this section.
 */
package core.schoox.curricula;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is responsible for storing information about a single section of a curriculum/course content
 * Sections support events, polls as well as other courses which are included as part of a content's or curricula's section
 */
public class S_StepsSection extends S_Step implements Serializable {

    private ArrayList<S_CurriculumStepCourse>courses;
    private ArrayList<S_CurriculumStepEvent>events;
    private ArrayList<S_CurriculumStepPoll>polls;

    private boolean pollSection, courseSection, selected, defaultSection;

    public S_StepsSection(){
        this.courses=new ArrayList<>();
        this.events=new ArrayList<>();
        this.polls=new ArrayList<>();
    }

    /**
     * Adds even if an equal course is already present; addCourses is the variant that avoids
     * repeats.
     */
    public void addCourse(S_CurriculumStepCourse course){
        this.courses.add(course);
    }

    /**
     * Keeps only the first of any equal courses, judged by contains and so by
     * S_CurriculumStepCourse equals. This holds for courses already stored and for repeats within
     * the argument. A null argument throws NullPointerException.
     */
    public void addCourses(ArrayList<S_CurriculumStepCourse> courses){
        for(S_CurriculumStepCourse course : courses)
            if(!this.courses.contains(course))
                this.courses.add(course);

    }

    public void addEvent(S_CurriculumStepEvent event){
        this.events.add(event);
    }

    public void addPoll(S_CurriculumStepPoll poll){
        this.polls.add(poll);
    }

    public ArrayList<S_CurriculumStepCourse> getCourses() {
        return courses;
    }

    public ArrayList<S_CurriculumStepEvent> getEvents() {
        return events;
    }


    public ArrayList<S_CurriculumStepPoll> getPolls() {
        return polls;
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
     * Keeps a reference to the given list rather than copying it; passing null makes later
     * addCourse or addCourses calls throw.
     */
    public void setCourses(ArrayList<S_CurriculumStepCourse> courses) {
        this.courses = courses;
    }

    public void setDefaultSection(boolean defaultSection) {
        this.defaultSection = defaultSection;
    }

    /**
     * Same reference sharing as setCourses; null makes addEvent throw.
     */
    public void setEvents(ArrayList<S_CurriculumStepEvent> events) {
        this.events = events;
    }


    public void setPollSection(boolean pollSection) {
        this.pollSection = pollSection;
    }

    /**
     * Same reference sharing as setCourses; null makes addPoll throw.
     */
    public void setPolls(ArrayList<S_CurriculumStepPoll> polls) {
        this.polls = polls;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
