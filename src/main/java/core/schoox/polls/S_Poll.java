/*
 * Serializable poll model. fromJSON fills only the summary fields; questions, last attempt,
 * results, course progress and the remaining values are set through setters. Unset references are
 * null and unset numbers are 0.
 */
package core.schoox.polls;

import core.schoox.course_card.S_CPollProgress;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_Poll implements Serializable {
    private String title;
    private String category;
    private String description;
    private String type;
    private int questionsNum;
    /**
     * Set from the JSON key "completed" and read by isCompleted.
     */
    private boolean isCompleted;
    private long pollId;
    /**
     * Filled from the JSON key "canViewStats".
     */
    private boolean showStats;
    /**
     * Null until setQuestions; PollsFragmentPagerAdapter needs it set to count and build pages.
     */
    private ArrayList<S_PollQuestion> questions;
    /**
     * May stay null; PollsFragmentPagerAdapter then preselects no answer for any question.
     */
    private S_PollAttempt lastAttempt;
    /**
     * Backs isOpenEnded and setOpenEnded; fromJSON fills it from the key "isOpenEnded".
     */
    private boolean openEnded;
    private S_CPollProgress courseProgress;
    private int index;
    private int totalParticipants;
    private boolean isOpenEnded;
    private ArrayList<S_PollResultQuestion> results;
    private boolean canTakePoll;
    private boolean hasErrors;

    /**
     * Null input gives null. Missing keys fall back to id -1, numOfQuestions -1, empty strings for
     * title and description, and false for the four flags.
     */
    public static S_Poll fromJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        S_Poll s_poll = new S_Poll();

        s_poll.setPollId(jsonObject.optLong("id", -1));
        s_poll.setTitle(jsonObject.optString("title", ""));
        s_poll.setDescription(jsonObject.optString("description", ""));
        s_poll.setCompleted(jsonObject.optBoolean("completed", false));
        // numOfQuestions is stored as given and may differ from the size of the questions list,
        // which stays null here.
        s_poll.setQuestionsNum(jsonObject.optInt("numOfQuestions", -1));
        s_poll.setShowStats(jsonObject.optBoolean("canViewStats", false));
        s_poll.setOpenEnded(jsonObject.optBoolean("isOpenEnded", false));
        // canTakePoll defaults to false when the key is absent.
        s_poll.setCanTakePoll(jsonObject.optBoolean("canTakePoll", false));

        return s_poll;
    }

    public String getCategory() {
        return category;
    }

    public S_CPollProgress getCourseProgress() {
        return courseProgress;
    }

    public String getDescription() {
        return description;
    }

    public int getIndex() {
        return index;
    }

    public S_PollAttempt getLastAttempt() {
        return lastAttempt;
    }

    public long getPollId() {
        return pollId;
    }

    /**
     * The list itself is returned, so changes by callers show up in this poll.
     */
    public ArrayList<S_PollQuestion> getQuestions() {
        return questions;
    }

    public int getQuestionsNum() {
        return questionsNum;
    }

    public ArrayList<S_PollResultQuestion> getResults() {
        return results;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalParticipants() {
        return totalParticipants;
    }

    public String getType() {
        return type;
    }

    public boolean isCanTakePoll() {
        return canTakePoll;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public boolean isHasErrors() {
        return hasErrors;
    }

    /**
     * Returns the openEnded field set from the JSON key "isOpenEnded".
     */
    public boolean isOpenEnded() {
        return openEnded;
    }

    public boolean isShowStats() {
        return showStats;
    }

    public void setCanTakePoll(boolean canTakePoll) {
        this.canTakePoll = canTakePoll;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Writes the isCompleted field, which is what isCompleted() returns.
     */
    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setCourseProgress(S_CPollProgress courseProgress) {
        this.courseProgress = courseProgress;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasErrors(boolean hasErrors) {
        this.hasErrors = hasErrors;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLastAttempt(S_PollAttempt lastAttempt) {
        this.lastAttempt = lastAttempt;
    }

    /**
     * This setter writes openEnded, the field isOpenEnded() returns.
     */
    public void setOpenEnded(boolean openEnded) {
        this.openEnded = openEnded;
    }

    public void setPollId(long pollId) {
        this.pollId = pollId;
    }

    public void setQuestions(ArrayList<S_PollQuestion> questions) {
        this.questions = questions;
    }

    public void setQuestionsNum(int questionsNum) {
        this.questionsNum = questionsNum;
    }

    public void setResults(ArrayList<S_PollResultQuestion> results) {
        this.results = results;
    }

    public void setShowStats(boolean showStats) {
        this.showStats = showStats;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalParticipants(int totalParticipants) {
        this.totalParticipants = totalParticipants;
    }

    public void setType(String type) {
        this.type = type;
    }
}
