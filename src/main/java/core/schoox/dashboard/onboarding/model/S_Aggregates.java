/*
 * Holds summary counts for onboarding, parsed from a flat JSON object by fromJSON; missing keys
 * read as 0, and null or malformed input yields null.
 */
package core.schoox.dashboard.onboarding.model;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Aggregates implements Serializable {

    private int onboardings;
    private int courses;
    private int curricula;
    private int messages;
    private int assessments;
    /**
     * Not read by fromJSON, so it stays 0 unless setWeeks is called.
     */
    private int weeks;
    /**
     * Filled from the avg_days key, not a key named days.
     */
    private int days;

    /**
     * It converts a JSON string into a S_Aggregates object.
     *
     * @param aggregates JSON string
     * @return A S_Aggregates with all the parsed data.
     */
    public static S_Aggregates fromJSON(String aggregates) {
        // A null string yields null rather than an all-zero object.
        if (aggregates == null)
            return null;

        S_Aggregates s_aggregates = new S_Aggregates();
        try {
            JSONObject job = new JSONObject(aggregates);

            // optInt gives 0 for a missing key or one it cannot convert to a number, so absent
            // counts cannot be told apart from real zeros.
            s_aggregates.setOnboardings(job.optInt("onboardings"));
            s_aggregates.setCourses(job.optInt("courses"));
            s_aggregates.setCurricula(job.optInt("curricula"));
            s_aggregates.setMessages(job.optInt("messages"));
            s_aggregates.setAssessments(job.optInt("assessments"));
            s_aggregates.setDays(job.optInt("avg_days"));
            return s_aggregates;

        } catch (Exception e) {
            // Any parse failure, such as text that is not a JSON object, returns null.
            return null;
        }
    }

    public int getAssessments() {
        return assessments;
    }

    public int getCourses() {
        return courses;
    }

    public int getCurricula() {
        return curricula;
    }

    public int getDays() {
        return days;
    }

    public int getMessages() {
        return messages;
    }

    public int getOnboardings() {
        return onboardings;
    }

    public int getWeeks() {
        return weeks;
    }

    public void setAssessments(int assessments) {
        this.assessments = assessments;
    }

    public void setCourses(int courses) {
        this.courses = courses;
    }

    public void setCurricula(int curricula) {
        this.curricula = curricula;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setMessages(int messages) {
        this.messages = messages;
    }

    public void setOnboardings(int onboardings) {
        this.onboardings = onboardings;
    }

    public void setWeeks(int weeks) {
        this.weeks = weeks;
    }

    @Override
    public String toString() {
        // Lists all seven fields, including weeks, in declaration order.
        return "S_Aggregates{" +
                "onboardings=" + onboardings +
                ", courses=" + courses +
                ", curricula=" + curricula +
                ", messages=" + messages +
                ", assessments=" + assessments +
                ", weeks=" + weeks +
                ", days=" + days +
                '}';
    }
}
