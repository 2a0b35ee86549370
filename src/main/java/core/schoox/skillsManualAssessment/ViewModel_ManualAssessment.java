/*
 * Carries the state of one manual assessment for display and editing. That state covers which
 * assessment and job it concerns, its texts, date, lock and assignment flags, its rating setup and
 * a list of per-skill values. It is a plain holder filled through setters; only getComment,
 * getSkill and isSelf compute anything. The nested Skill class is the editable per-skill entry
 * kept in that list.
 */
package core.schoox.skillsManualAssessment;

import core.schoox.skillsManualAssessment.metricsAssessments.S_CustomLevelRating;
import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.Application_Schoox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewModel_ManualAssessment implements Serializable {

    /**
     * Values for type; setType stores any int without checking it.
     */
    public static final int SKILL_ASSESSMENT = 1;
    public static final int JOB_ASSESSMENT = 2;
    /**
     * Marks that no dates id has been set; the constructor starts datesId at this value.
     */
    public static final int NO_DATE_ID = -1;

    private int type, datesId, assessmentId, jobId, maxStars, ratingType;
    private String name, description, creator, from, comment;
    private long date;
    private boolean locked, isAssigned;
    private List<Skill> skills;
    private S_AcadMember academyMember;
    private ArrayList<S_CustomLevelRating> customLevelValues;
    private double masterValue;


    /**
     * Starts skills empty, so getSkill and getSkills work before setSkills is called.
     */
    public ViewModel_ManualAssessment() {
        datesId = NO_DATE_ID;
        skills = new ArrayList<>();
    }

    public S_AcadMember getAcademyMember() {
        return academyMember;
    }

    public int getAssessmentId() {
        return assessmentId;
    }

    /**
     * Never returns null: an unset or null comment reads as an empty string.
     */
    public String getComment() {
        return comment == null ? "" : comment;
    }

    public String getCreator() {
        return creator;
    }

    public ArrayList<S_CustomLevelRating> getCustomLevelValues() {
        return customLevelValues;
    }

    public long getDate() {
        return date;
    }

    public int getDatesId() {
        return datesId;
    }

    public String getDescription() {
        return description;
    }

    public String getFrom() {
        return from;
    }

    public int getJobId() {
        return jobId;
    }

    public double getMasterValue() {
        return masterValue;
    }

    public int getMaxStars() {
        return maxStars;
    }

    public String getName() {
        return name;
    }

    public int getRatingType() {
        return ratingType;
    }

    /**
     * Searches in order and returns the first skill with that id, or null when none matches.
     */
    public Skill getSkill(int skillId) {
        for (Skill s : skills) {
            if (s.getSkillId() == skillId) {
                return s;
            }
        }
        return null;
    }

    public List<Skill> getSkills() {
        return skills;
    }

    public int getType() {
        return type;
    }

    public boolean isAssigned() {
        return isAssigned;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Compares the member's user id with the stored user id of the running application.
     * academyMember must be set first, or this throws NullPointerException.
     */
    public boolean isSelf() {
        return academyMember.getUserId() == Application_Schoox.getInstance().getStoredUserId();
    }

    public void setAcademyMember(S_AcadMember academyMember) {
        this.academyMember = academyMember;
    }

    public void setAssessmentId(int assessmentId) {
        this.assessmentId = assessmentId;
    }

    public void setAssigned(boolean assigned) {
        isAssigned = assigned;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCustomLevelValues(ArrayList<S_CustomLevelRating> customLevelValues) {
        this.customLevelValues = customLevelValues;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDatesId(int datesId) {
        this.datesId = datesId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * masterValue, maxStars, ratingType and customLevelValues are stored as given; nothing here
     * checks them against each other.
     */
    public void setMasterValue(double masterValue) {
        this.masterValue = masterValue;
    }

    public void setMaxStars(int maxStars) {
        this.maxStars = maxStars;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRatingType(int ratingType) {
        this.ratingType = ratingType;
    }

    /**
     * Stores the given list itself, so later changes to it show through getSkills and getSkill.
     */
    public void setSkills(List<Skill> skills) {
        this.skills = skills;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * One skill row, holding an id, weight, value, name and two flags. A new instance has every
     * number at 0, a null name and both flags false.
     */
    public static class Skill implements Serializable {

        /**
         * Equal to the 0 value that a new Skill starts with.
         */
        public static final int INITIAL_SCORE = 0;

        private int skillId, weight;
        private double value;
        private String name;
        private boolean hasLevelInfo;
        private boolean isVisible;

        public String getName() {
            return name;
        }

        public int getSkillId() {
            return skillId;
        }

        public double getValue() {
            return value;
        }

        public int getWeight() {
            return weight;
        }

        public boolean hasLevelInfo() {
            return hasLevelInfo;
        }

        public boolean isVisible() {
            return isVisible;
        }

        public void setHasLevelInfo(boolean hasLevelInfo) {
            this.hasLevelInfo = hasLevelInfo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSkillId(int skillId) {
            this.skillId = skillId;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public void setVisible(boolean visible) {
            isVisible = visible;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }
}
