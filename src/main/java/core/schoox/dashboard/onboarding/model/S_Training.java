/*
 * Holds four numeric training figures (completed, not completed, in time and delayed), filled from
 * a JSON object string by the static fromJSON factory.
 */
package core.schoox.dashboard.onboarding.model;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Training implements Serializable
{
    private double completed;
    private double notCompleted;
    private double inTime;
    private double delayed;

    /**
     * Returns null for null input or for text that is not a JSON object. A missing key, or a value
     * that can't be read as a number, becomes 0. For example, {"completed": 3} gives completed 3
     * and 0 for the other three fields.
     */
    public static S_Training fromJSON(String json)
    {
        if (json == null)
            return null;

        S_Training training = new S_Training();

        try
        {
            JSONObject jobject = new JSONObject(json);
            training.setCompleted(jobject.optDouble("completed", 0));
            training.setNotCompleted(jobject.optDouble("notCompleted", 0));
            training.setInTime(jobject.optDouble("inTime", 0));
            training.setDelayed(jobject.optDouble("delayed", 0));
            return training;

        }
        catch (Exception e)
        {
            // Every parse failure ends here, so a caller gets the same null for malformed JSON as
            // for null input.
            return null;
        }
    }

    public double getCompleted()
    {
        return completed;
    }

    public void setCompleted(double completed)
    {
        this.completed = completed;
    }

    public double getNotCompleted()
    {
        return notCompleted;
    }

    public void setNotCompleted(double notCompleted)
    {
        this.notCompleted = notCompleted;
    }

    public double getInTime()
    {
        return inTime;
    }

    public void setInTime(double inTime)
    {
        this.inTime = inTime;
    }

    public double getDelayed()
    {
        return delayed;
    }

    public void setDelayed(double delayed)
    {
        this.delayed = delayed;
    }
}
