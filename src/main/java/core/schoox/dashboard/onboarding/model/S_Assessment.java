/*
 * Holds four double values parsed by fromJSON from camelCase keys; any missing key reads 0, and
 * null or malformed input yields null.
 */
package core.schoox.dashboard.onboarding.model;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Assessment implements Serializable {

    private double completed;
    private double notCompleted;
    private double inTime;
    private double delayed;

    /**
     * It converts a JSON string into a S_Assessment object.
     *
     * @param status JSON string
     * @return A S_Assessment with all the parsed data.
     */
    public static S_Assessment fromJSON(String status) {
        if (status == null)
            return null;

        S_Assessment s_status = new S_Assessment();
        try {
            JSONObject job = new JSONObject(status);

            // Each key defaults to 0 explicitly, so a missing key reads 0 rather than NaN; keys
            // are camelCase, for example notCompleted.
            s_status.setCompleted(job.optDouble("completed", 0));
            s_status.setNotCompleted(job.optDouble("notCompleted", 0));
            s_status.setInTime(job.optDouble("inTime", 0));
            s_status.setDelayed(job.optDouble("delayed", 0));
            return s_status;

        } catch (Exception e) {
            // Any parse failure returns null, so callers must check for it.
            return null;
        }
    }

    public double getCompleted() {
        return completed;
    }

    public double getDelayed() {
        return delayed;
    }

    public double getInTime() {
        return inTime;
    }

    public double getNotCompleted() {
        return notCompleted;
    }

    public void setCompleted(double completed) {
        this.completed = completed;
    }

    public void setDelayed(double delayed) {
        this.delayed = delayed;
    }

    public void setInTime(double inTime) {
        this.inTime = inTime;
    }

    public void setNotCompleted(double notCompleted) {
        this.notCompleted = notCompleted;
    }
}
