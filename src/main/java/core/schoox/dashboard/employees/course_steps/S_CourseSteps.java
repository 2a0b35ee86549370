/*
 * Holds a course's steps split into six typed lists (lectures, exams, job trainings, events, polls
 * and vignettes) built from one JSON response. parseFromJSON looks up each array under its key,
 * turns it back into text and hands it to that step type's listFromJson. A key that is missing or
 * not an array leaves its list as the initial empty ArrayList. The class is Serializable, so its
 * element types must be too for the whole object to serialize.
 */
package core.schoox.dashboard.employees.course_steps;

import core.schoox.dashboard.employees.tools.course.steps.S_StepEvent;
import core.schoox.dashboard.employees.tools.course.steps.S_StepExam;
import core.schoox.dashboard.employees.tools.course.steps.S_StepJobTraining;
import core.schoox.dashboard.employees.tools.course.steps.S_StepLecture;
import core.schoox.dashboard.employees.tools.course.steps.S_StepPoll;
import core.schoox.dashboard.employees.tools.course.steps.S_StepVignette;
import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_CourseSteps extends S_NetworkResponse implements Serializable {

    /**
     * Lectures are filled from the JSON key "courses", not from a key named after lectures.
     */
    private List<S_StepLecture> lectureList = new ArrayList<>();
    private List<S_StepExam> examList = new ArrayList<>();
    private List<S_StepJobTraining> jtList = new ArrayList<>();
    private List<S_StepEvent> eventList = new ArrayList<>();
    private List<S_StepPoll> pollList = new ArrayList<>();
    private List<S_StepVignette> vignetteList = new ArrayList<>();

    /**
     * Returns null only for null input; otherwise always returns an object, with lists for absent
     * keys left empty.
     */
    public static S_CourseSteps parseFromJSON(JSONObject json) {
        S_CourseSteps steps = new S_CourseSteps();
        if (json == null) {
            return null;
        }

        if (json.has("courses")) {
            // has() alone is not enough: optJSONArray returns null when the value is present but
            // not an array, such as a JSON null or a string.
            if (json.optJSONArray("courses") != null) {
                // The array is turned back into a string because each listFromJson takes text, not
                // a JSONArray.
                steps.setLectureList(S_StepLecture.listFromJson(json.optJSONArray("courses").toString()));
            }
        }

        if (json.has("exams")) {
            if (json.optJSONArray("exams") != null) {
                steps.setExamList(S_StepExam.listFromJson(json.optJSONArray("exams").toString()));
            }
        }

        if (json.has("jobTrainings")) {
            if (json.optJSONArray("jobTrainings") != null) {
                steps.setJtList(S_StepJobTraining.listFromJson(json.optJSONArray("jobTrainings").toString()));
            }
        }

        if (json.has("events")) {
            if (json.optJSONArray("events") != null) {
                steps.setEventList(S_StepEvent.listFromJson(json.optJSONArray("events").toString()));
            }
        }

        if (json.has("polls")) {
            if (json.optJSONArray("polls") != null) {
                steps.setPollList(S_StepPoll.listFromJson(json.optJSONArray("polls").toString()));
            }
        }

        if (json.has("vignettes")) {
            if (json.optJSONArray("vignettes") != null) {
                steps.setVignetteList(S_StepVignette.listFromJson(json.optJSONArray("vignettes").toString()));
            }
        }

        return steps;
    }

    /**
     * Getters return the stored list itself, so changes made by callers act on this object's data.
     */
    public List<S_StepLecture> getLectureList() {
        return lectureList;
    }

    public List<S_StepExam> getExamList() {
        return examList;
    }

    public List<S_StepJobTraining> getJtList() {
        return jtList;
    }

    public List<S_StepEvent> getEventList() {
        return eventList;
    }

    public List<S_StepPoll> getPollList() {
        return pollList;
    }

    public List<S_StepVignette> getVignetteList() {
        return vignetteList;
    }

    /**
     * Setters store the given reference as is, replacing the list; a null here replaces the empty
     * default and getters then return null.
     */
    public void setLectureList(List<S_StepLecture> lectureList) {
        this.lectureList = lectureList;
    }

    public void setExamList(List<S_StepExam> examList) {
        this.examList = examList;
    }

    public void setJtList(List<S_StepJobTraining> jtList) {
        this.jtList = jtList;
    }

    public void setEventList(List<S_StepEvent> eventList) {
        this.eventList = eventList;
    }

    public void setPollList(List<S_StepPoll> pollList) {
        this.pollList = pollList;
    }

    public void setVignetteList(List<S_StepVignette> vignetteList) {
        this.vignetteList = vignetteList;
    }
}
