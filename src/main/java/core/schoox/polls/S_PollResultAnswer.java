package core.schoox.polls;

import java.io.Serializable;

/**
 * One answer in a poll's results: id and text, and for a closed question its percentage (as sent), participants and responses (-1 when not sent).
 */
public class S_PollResultAnswer implements Serializable {

    private int id;
    private String name;
    private String percentage;
    private int participants;
    private int responsesPerAnswer;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPercentage() {
        return percentage;
    }

    public int getParticipants() {
        return participants;
    }

    public int getResponsesPerAnswer() {
        return responsesPerAnswer;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public void setParticipants(int participants) {
        this.participants = participants;
    }

    public void setResponsesPerAnswer(int responsesPerAnswer) {
        this.responsesPerAnswer = responsesPerAnswer;
    }

}
