/*
 * In-class or virtual training step of a course, holding registration, completion, mandatory and
 * bundle flags plus an int type, with no logic beyond getters and setters.
 */
package core.schoox.course_card;

public class S_CInClassTraining extends S_LectureAbstract {

    /**
     * Int constants 0 and 1 with matching string names; this class stores type without checking it
     * against them, so any int is accepted.
     */
    public static final int ILT_EVENT = 0;
    public static final String VC_TYPE = "vc_type";
    public static final String ILT_EVENT_STR = "ilt_event";
    public static final int VC_EVENT = 1;
    public static final String VC_EVENT_STR = "vc_event";
    public static final String ILT_TYPE = "ilt_type";
    /**
     * getId and setId here use this private field; setId(int) has the same signature as the base
     * method that S_CPoll calls, so it overrides that method for this type.
     */
    private int id;
    private int afterLecture;
    private boolean registered;
    /**
     * Completion is a stored flag here, unlike S_CLecture and S_CExam, which derive it from
     * progress or status.
     */
    private boolean completed;
    private boolean mandatoryStep;
    private int type;
    private String image;
    private int attendees;
    /**
     * masterOfBundle and bundle are independent flags, and nothing here keeps them consistent with
     * each other.
     */
    private boolean masterOfBundle;
    private boolean bundle;

    public int getAfterLecture() {
        return afterLecture;
    }

    public void setAfterLecture(int afterLecture) {
        this.afterLecture = afterLecture;
    }

    public int getAttendees() {
        return attendees;
    }

    public void setAttendees(int attendees) {
        this.attendees = attendees;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isMandatoryStep() {
        return mandatoryStep;
    }

    public void setMandatoryStep(boolean mandatoryStep) {
        this.mandatoryStep = mandatoryStep;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isMasterOfBundle() {
        return masterOfBundle;
    }

    public void setMasterOfBundle(boolean masterOfBundle) {
        this.masterOfBundle = masterOfBundle;
    }

    public boolean isBundle() {
        return bundle;
    }

    public void setBundle(boolean bundle) {
        this.bundle = bundle;
    }
}
