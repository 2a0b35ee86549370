/*
 * Parses poll statistics: total participants, whether stats can be viewed and answers deleted, and
 * a list of questions with their answers. fromJSON builds every S_PollResultQuestion and
 * S_PollResultAnswer inline and reads answer counts only for questions that are not open-ended.
 */
package core.schoox.polls;

import core.schoox.utils.S_NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_PollResult extends S_NetworkResponse implements Serializable {
    /**
     * Starts as an empty list so the getter gives a list before fromJSON runs; fromJSON replaces
     * it.
     */
    private List<S_PollResultQuestion> pollQuestions = new ArrayList<>();
    private int totalParticipants;
    private boolean canViewStats;
    private boolean canDeleteAnswers;

    /**
     * Null input gives null. Missing keys give totalParticipants -1 and false for both permission
     * flags. A missing "questions" array gives an empty list.
     */
    public static S_PollResult fromJSON(JSONObject json) {
        if (json == null) return null;
        S_PollResult pollResult = new S_PollResult();
        pollResult.setTotalParticipants(json.optInt("totalParticipants", -1));
        pollResult.setCanViewStats(json.optBoolean("canViewStats", false));
        pollResult.setCanDeleteAnswers(json.optBoolean("canDeleteAnswers", false));

        ArrayList<S_PollResultQuestion> questions = new ArrayList<>();
        JSONArray jsonQuestions = json.optJSONArray("questions");
        if (jsonQuestions != null) {
            for (int i = 0; i < jsonQuestions.length(); i++) {
                JSONObject jsonQuestion = jsonQuestions.optJSONObject(i);
                S_PollResultQuestion question = new S_PollResultQuestion();
                question.setId(jsonQuestion.optInt("id", -1));
                question.setTitle(jsonQuestion.optString("title"));
                // setOpenEnded keeps the flag as a type code, 2 for open-ended and 1 otherwise.
                question.setOpenEnded(jsonQuestion.optBoolean("isOpenEnded", false));
                // showAnswers and hasMore default to true when absent, unlike the other flags,
                // which default to false.
                question.setShowAnswers(jsonQuestion.optBoolean("showAnswers", true));
                // Question-level participants is not read here.
                question.setHasMore(jsonQuestion.optBoolean("hasMore", true));

                // A missing "answers" array gives the question an empty list, not null.
                ArrayList<S_PollResultAnswer> answers = new ArrayList<>();
                JSONArray jsonAnswers = jsonQuestion.optJSONArray("answers");
                if (jsonAnswers != null) {
                    for (int j = 0; j < jsonAnswers.length(); j++) {
                        JSONObject jsonAnswer = jsonAnswers.optJSONObject(j);
                        S_PollResultAnswer pollResultAnswer = new S_PollResultAnswer();
                        pollResultAnswer.setId(jsonAnswer.optInt("id", -1));
                        pollResultAnswer.setName(jsonAnswer.optString("name", ""));
                        // Open-ended answers get only id and name; percentage, participants and
                        // responsesPerAnswer are not read for them.
                        if (!question.isOpenEnded()) {
                            // percentage is kept as a string, "" when missing, while the two
                            // counts fall back to -1.
                            pollResultAnswer.setPercentage(jsonAnswer.optString("percentage", ""));
                            pollResultAnswer.setParticipants(jsonAnswer.optInt("participants", -1));
                            pollResultAnswer.setResponsesPerAnswer(jsonAnswer.optInt("responsesPerAnswer", -1));
                        }
                        answers.add(pollResultAnswer);
                    }
                }
                question.setAnswers(answers);
                questions.add(question);
            }
        }
        pollResult.setPollQuestions(questions);
        return pollResult;
    }

    public List<S_PollResultQuestion> getPollQuestions() {
        return pollQuestions;
    }

    public int getTotalParticipants() {
        return totalParticipants;
    }

    public boolean isCanDeleteAnswers() {
        return canDeleteAnswers;
    }

    public boolean isCanViewStats() {
        return canViewStats;
    }

    public void setCanDeleteAnswers(boolean canDeleteAnswers) {
        this.canDeleteAnswers = canDeleteAnswers;
    }

    public void setCanViewStats(boolean canViewStats) {
        this.canViewStats = canViewStats;
    }

    public void setPollQuestions(List<S_PollResultQuestion> pollQuestions) {
        this.pollQuestions = pollQuestions;
    }

    public void setTotalParticipants(int totalParticipants) {
        this.totalParticipants = totalParticipants;
    }
}
