/*
 * One attempt at a poll: a start time stored as a double and the chosen answers per question.
 * addQuestionAttempt keeps at most one entry per question id.
 */
package core.schoox.polls;

import java.io.Serializable;
import java.util.ArrayList;

public class S_PollAttempt implements Serializable {
    private double dateStart;
    private ArrayList<S_PollQuestionAttempt> questionAttempts;

    /**
     * Creates the list on first use, removes the first entry with the same question id, then
     * appends. Example: [q1, q2, q3] plus a new q2 gives [q1, q3, q2], so order follows the latest
     * answer.
     */
    void addQuestionAttempt(S_PollQuestionAttempt questionAttempt) {
        if (questionAttempts == null) {
            setQuestionAttempts(new ArrayList<>());
        }
        for (int i = 0; i < questionAttempts.size(); i++) {
            if (questionAttempts.get(i).getQuestionId() == questionAttempt.getQuestionId()) {
                questionAttempts.remove(i);
                break;
            }
        }
        questionAttempts.add(questionAttempt);
    }

    public double getDateStart() {
        return dateStart;
    }

    public ArrayList<S_PollQuestionAttempt> getQuestionAttempts() {
        return questionAttempts;
    }

    public void setDateStart(double dateStart) {
        this.dateStart = dateStart;
    }

    public void setQuestionAttempts(ArrayList<S_PollQuestionAttempt> questionAttempts) {
        this.questionAttempts = questionAttempts;
    }
}
