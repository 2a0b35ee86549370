/*
 * Result data for one poll question: id, type code, title, flags, participant count and answers.
 * The open-ended flag is kept as type 2, with 1 for any other question, through setOpenEnded.
 * getAnswersFromJSON builds a question from an answers response that only carries answers and a
 * hasMore flag.
 */
package core.schoox.polls;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_PollResultQuestion extends S_NetworkResponse implements Serializable {
    private int id;
    /**
     * isOpenEnded checks for 2. The default 0, or any other value passed to setType, counts as not
     * open-ended.
     */
    private int type;
    private String title;
    private boolean showAnswers;
    private int participants;
    private boolean hasMore;
    private ArrayList<S_PollResultAnswer> answers;

    /**
     * Only answers and hasMore are filled; id, title, type and the other fields keep their
     * defaults. Each answer's name comes from "text" here, not "name" as in S_PollResult.fromJSON.
     * hasMore defaults to false when missing, while S_PollResult.fromJSON defaults it to true.
     */
    public static S_PollResultQuestion getAnswersFromJSON(JSONObject json) {
        if (json == null) return null;
        S_PollResultQuestion question = new S_PollResultQuestion();
        ArrayList<S_PollResultAnswer> answers = new ArrayList<>();
        JSONArray jsonAnswers = json.optJSONArray("answers");
        if (jsonAnswers != null) {
            for (int j = 0; j < jsonAnswers.length(); j++) {
                JSONObject jsonAnswer = jsonAnswers.optJSONObject(j);
                S_PollResultAnswer pollResultAnswer = new S_PollResultAnswer();
                pollResultAnswer.setId(jsonAnswer.optInt("id", -1));
                pollResultAnswer.setName(jsonAnswer.optString("text", ""));
                answers.add(pollResultAnswer);
            }
        }
        question.setHasMore(json.optBoolean("hasMore"));
        question.setAnswers(answers);
        return question;
    }

    public ArrayList<S_PollResultAnswer> getAnswers() {
        return answers;
    }

    public int getId() {
        return id;
    }

    public int getParticipants() {
        return participants;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isOpenEnded() {
        // Derived from the type code: true only for 2.
        return type == 2;
    }

    public boolean isShowAnswers() {
        return showAnswers;
    }

    public void setAnswers(ArrayList<S_PollResultAnswer> answers) {
        this.answers = answers;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOpenEnded(boolean openEnded) {
        // Replaces any type set earlier through setType with 2 or 1.
        type = openEnded ? 2 : 1;
    }

    public void setParticipants(int participants) {
        this.participants = participants;
    }

    public void setShowAnswers(boolean showAnswers) {
        this.showAnswers = showAnswers;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
