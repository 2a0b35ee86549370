/*
 * Builds one user's manual assessment snapshot from a JSON object and answers lookups into it.
 * fromJSON reads the "user" object and parses its rating first. It then fills requests, jobs,
 * skills and assigned skills, and sorts the last three by name. The user's rating type and the
 * rating's custom level list are handed to every job and skill it builds, so all of them hold that
 * same list. Lookups walk the lists in order and return the stored objects, and the getters return
 * the internal lists themselves, so any change a caller makes to them shows here.
 */
package core.schoox.skillsManualAssessment;

import androidx.core.util.Pair;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class S_ManualAssessment implements Serializable {

    /**
     * Values for ratingType; SLIDE_BAR is also the default when the JSON gives none. Nothing here
     * checks that a stored value is one of these three.
     */
    public static final int SLIDE_BAR = 1;
    public static final int STARS = 2;
    public static final int CUSTOM = 3;
    private String name, photo;
    private List<S_AssessmentRequest> requests;
    private List<S_JobAssessment> jobs;
    private List<S_SkillAssessment> skills, assignedSkills;
    private String userId;
    private S_Rating rating;
    private int ratingType;


    /**
     * Starts every list empty, so the getters and lookups work on empty lists rather than null
     * until a setter replaces them.
     */
    public S_ManualAssessment() {
        requests = new ArrayList<>();
        jobs = new ArrayList<>();
        skills = new ArrayList<>();
        assignedSkills = new ArrayList<>();
    }


    /**
     * Searches skills, not assignedSkills; the private overload explains how the pair is filled.
     */
    public Pair getSkillAssessment(int skillId, int assessmentId) {
        return getSkillAssessment(skills, skillId, assessmentId);
    }

    /**
     * Returns (skill, assessment) for the first skill with skillId that holds an assessment with
     * assessmentId. If a matching skill lacks that assessment, the search goes on, and the result
     * is the last skill seen with that id plus a null second item. With no matching skill, both
     * items are null. Example: for skills with ids 5 and 7, asking for skill 7 and assessment 3,
     * where skill 7 holds assessments 1 and 2, gives (skill 7, null). The Pair is raw, so callers
     * cast both items.
     */
    private Pair getSkillAssessment(List<S_SkillAssessment> skillsList, int skillId, int assessmentId) {
        S_SkillAssessment skillAssessment = null;
        for (S_SkillAssessment s : skillsList) {
            if (s.getSkillId() == skillId) {
                for (S_Assessment a : s.getAssessments()) {
                    if (a.getAssessmentId() == assessmentId) {
                        return new Pair(s, a);
                    }
                }
                skillAssessment = s;
            }
        }
        return new Pair(skillAssessment, null);
    }

    /**
     * o must contain a "user" object, because m is read without a null check. A user without a
     * readable "rating" object throws JSONException.
     */
    public static S_ManualAssessment fromJSON(JSONObject o) throws JSONException {
        S_ManualAssessment manualAssessment = new S_ManualAssessment();
        JSONObject m = o.optJSONObject("user");
        // Missing fields fall back to defaults: userId "0", empty name and photo, and SLIDE_BAR as
        // the rating type.
        manualAssessment.userId = m.optString("userId", "0");
        manualAssessment.name = m.optString("name", "");
        manualAssessment.photo = m.optString("photo", "");
        manualAssessment.ratingType = m.optInt("ratingType", SLIDE_BAR);

        // The rating is parsed before jobs and skills because each of them reads
        // getRating().getCustomLevelValues(). Those loops depend on this producing a non-null
        // rating, so a missing one is passed on to the caller.
        try {
            manualAssessment.setRating(S_Rating.fromJSON(m.getJSONObject("rating")));
        } catch (JSONException e) {
            Utils.log(e);
            throw e;
        }

        // A missing array skips its loop and leaves the list empty; the same holds for jobs,
        // skills and assigned skills below.
        JSONArray array = m.optJSONArray("requests");
        int i;

        if (array != null) {
            for (i = 0; i < array.length(); i++) {
                manualAssessment.requests.add(S_AssessmentRequest.fromJSON(array.optJSONObject(i)));
            }
        }

        JSONArray jobs = m.optJSONArray("jobs");

        if (jobs != null) {
            for (int index = 0; index < jobs.length(); index++) {
                // ratingType is copied into each job as it is built, so a later setRatingType call
                // does not change jobs or skills already built.
                manualAssessment.jobs.add(S_JobAssessment.fromJSON(jobs.optJSONObject(index), manualAssessment.ratingType,
                        manualAssessment.getRating().getCustomLevelValues()));
            }
        }
        // String.compareTo orders by character code and is case-sensitive, so "Zeta" sorts before
        // "alpha". Collections.sort is stable, so jobs with equal names keep their JSON order. A
        // null name would throw here.
        Collections.sort(manualAssessment.jobs, new Comparator<S_JobAssessment>() {
            @Override
            public int compare(S_JobAssessment o1, S_JobAssessment o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        JSONArray skills = m.optJSONArray("skills");

        if (skills != null) {
            for (int index = 0; index < skills.length(); index++) {
                manualAssessment.skills.add(S_SkillAssessment.fromJSON(skills.optJSONObject(index), manualAssessment.ratingType,
                        manualAssessment.getRating().getCustomLevelValues()));
            }
        }
        // Same case-sensitive, stable name sort as for jobs; S_SkillAssessment.fromJSON turns a
        // missing name into an empty string, which sorts first.
        Collections.sort(manualAssessment.skills, new Comparator<S_SkillAssessment>() {
            @Override
            public int compare(S_SkillAssessment o1, S_SkillAssessment o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });


        JSONArray assignedSkills = m.optJSONArray("assignedSkills");

        if (assignedSkills != null) {
            // Reuses the index i from the requests loop; each loop resets it to 0 before starting.
            for (i = 0; i < assignedSkills.length(); i++) {
                manualAssessment.assignedSkills.add(S_SkillAssessment.fromJSON(assignedSkills.optJSONObject(i), manualAssessment.ratingType,
                        manualAssessment.getRating().getCustomLevelValues()));
            }
        }
        Collections.sort(manualAssessment.assignedSkills, new Comparator<S_SkillAssessment>() {
            @Override
            public int compare(S_SkillAssessment o1, S_SkillAssessment o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        return manualAssessment;
    }

    /**
     * Same lookup rule as getSkillAssessment, run over assignedSkills instead.
     */
    public Pair getAssignedSkillAssessment(int skillId, int assessmentId) {
        return getSkillAssessment(assignedSkills, skillId, assessmentId);
    }

    public List<S_SkillAssessment> getAssignedSkills() {
        return assignedSkills;
    }

    /**
     * Same search rule as the skill lookup: the first job with jobId that holds assessmentId gives
     * (job, assessment). Otherwise the result is the last job with jobId plus null, or two nulls
     * when no job matches.
     */
    public Pair getJobAssessment(int jobId, int assessmentId) {
        S_JobAssessment jobAssessment = null;
        for (S_JobAssessment s : jobs) {
            if (s.getJobId() == jobId) {
                for (S_Assessment a : s.getAssessments()) {
                    if (a.getAssessmentId() == assessmentId) {
                        return new Pair(s, a);
                    }
                }
                jobAssessment = s;
            }
        }
        return new Pair(jobAssessment, null);
    }

    public List<S_JobAssessment> getJobs() {
        return jobs;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public S_Rating getRating() {
        return rating;
    }

    public int getRatingType() {
        return ratingType;
    }

    /**
     * Returns the first request whose datesId matches, or null when none does or the list is
     * empty.
     */
    public S_AssessmentRequest getRequest(int datesId) {
        for (S_AssessmentRequest r : requests) {
            if (r.getDatesId() == datesId) {
                return r;
            }
        }
        return null;
    }

    public List<S_AssessmentRequest> getRequests() {
        return requests;
    }

    public List<S_SkillAssessment> getSkills() {
        return skills;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setters store the given list reference without copying it; passing null makes the lookups
     * that iterate this list throw.
     */
    public void setAssignedSkills(List<S_SkillAssessment> assignedSkills) {
        this.assignedSkills = assignedSkills;
    }

    public void setJobs(List<S_JobAssessment> jobs) {
        this.jobs = jobs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRating(S_Rating rating) {
        this.rating = rating;
    }

    public void setRatingType(int ratingType) {
        this.ratingType = ratingType;
    }

    public void setRequests(List<S_AssessmentRequest> requests) {
        this.requests = requests;
    }

    public void setSkills(List<S_SkillAssessment> skills) {
        this.skills = skills;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Retained in source only, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RatingType {
    }
}
