package core.schoox.exams;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Student specific Question object.
 */
public abstract class S_Question implements Serializable, Cloneable {
    /**
     * Changing this value makes instances serialized with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5288508882397848569L;
    /** Whether the question is deleted */
    private boolean isDeleted;
    /** The question text */
    private String questionText;
    /** The question type */
    private int type;
    /** The section id this question belongs to */
    private int sectionId;
    /** The different answers */
    private ArrayList<S_AbstractAnswer> answers;
    /** Whether a correct response is required */
    private boolean requireCorrectResponse;
    /**
     * Image and video default to null, so a question without media returns null from getImage and
     * getVideo until they are set.
     */
    private String image = null;
    private String imageThumb;
    private String video = null;
    private String videoThumb;
    /** Number of seconds after which the video question shows the question */
    private int videoExamDisplaySecond;
    /** The max score for this question */
    private int points;
    /** Whether to show the question numbering */
    private boolean showNumbering;
    /** The rating type of the answers */
    private int answersRatingType;
    /** The question's number. E.g: 1, 2, 3... */
    private int questionNumber;
    /**
     * Only stored here. This class never sets it itself, so it stays false until setVisited is
     * called.
     */
    private boolean visited;

    /** To randomize the answers */
    private boolean randomAnswers = false;
    /** The student's attempt for this question */
    private S_AbstractAttempt attempt;
    /** Question id */
    private int id;

    /**
     * Property for random answers
     *
     * @return whether the answers are shown in random order
     */
    public boolean hasRandomAnswers() {
        // False unless setRandomAnswers(true) was called.
        return randomAnswers;
    }

    /**
     * Returns the stored list itself, so changes made by callers alter this question's answers. It
     * is null until setAnswers is called.
     */
    public ArrayList<S_AbstractAnswer> getAnswers() {
        return answers;
    }

    public int getAnswersRatingType() {
        return answersRatingType;
    }

    public S_AbstractAttempt getAttempt() {
        return attempt;
    }

    /**
     * S_MultipleQuestion overrides this and setId with its own field, so this base id is not used
     * for those questions.
     */
    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public int getPoints() {
        return points;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public int getSectionId() {
        return sectionId;
    }

    public boolean getShowNumbering() {
        return showNumbering;
    }

    public String getText() {
        return questionText;
    }

    /**
     * Also overridden in S_MultipleQuestion, which keeps the type in its own field.
     */
    public int getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }

    public int getVideoExamDisplaySecond() {
        return videoExamDisplaySecond;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isRequireCorrectResponse() {
        return requireCorrectResponse;
    }

    public boolean isVisited() {
        return visited;
    }

    /**
     * Stores the given list by reference, so later changes to it show through getAnswers.
     */
    public void setAnswers(ArrayList<S_AbstractAnswer> answers) {
        this.answers = answers;
    }

    public void setAnswersRatingType(int answersRatingType) {
        this.answersRatingType = answersRatingType;
    }

    public void setAttempt(S_AbstractAttempt attempt) {
        this.attempt = attempt;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    public void setRandomAnswers(boolean randomAnswers) {
        this.randomAnswers = randomAnswers;
    }

    public void setRequireCorrectResponse(boolean requireCorrectResponse) {
        this.requireCorrectResponse = requireCorrectResponse;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setShowNumbering(boolean showNumbering) {
        this.showNumbering = showNumbering;
    }

    public void setText(String questionText) {
        this.questionText = questionText;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoExamDisplaySecond(int videoExamDisplaySecond) {
        this.videoExamDisplaySecond = videoExamDisplaySecond;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }
}
