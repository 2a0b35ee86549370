/*
 * Parses a session's recurrence rule from JSON into flat fields, using defaults for missing keys.
 * The display text comes from looking up the parsed measurement code with S_Recurrence.findBy.
 * fromJSON returns null for null input or for any exception during parsing. Week days default to
 * an empty list, which is replaced only when the JSON supplies a non-empty array.
 */
package core.schoox.coaching.coachingListing;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CoachingRecurrence implements Serializable {
    private long recurrentId;
    private int recurrentInterval;
    private int recurrentMeasurement;
    private String recurrentText;
    private int recurrentCancellationType;
    private String recurrentCancellationDateTime;
    private String recurrentStartDateTime;
    private int recurrentIntervals;
    /**
     * Starts empty so getRecurrentWeekDays is non-null even when the JSON has no week days.
     */
    private ArrayList<String> recurrentWeekDays = new ArrayList<>();
    private int recurrentMonthMeasurementType;
    private String recurrentCreationTime;

    public static S_CoachingRecurrence fromJSON(JSONObject object){
        if(object == null) return null;

        S_CoachingRecurrence recurrence = new S_CoachingRecurrence();
        try{
            recurrence.setRecurrentId(object.optLong("id", 0));
            recurrence.setRecurrentInterval(object.optInt("interval", 0));
            // A missing measurement defaults to 2, and that value also drives the text lookup
            // below.
            recurrence.setRecurrentMeasurement(object.optInt("measurement", 2));
            recurrence.setRecurrentStartDateTime(object.optString("startDateTime", ""));
            recurrence.setRecurrentCancellationType(object.optInt("cancellationType", 0));
            recurrence.setRecurrentCancellationDateTime(object.optString("cancellationDateTime",""));
            // Read from the "nIntervals" key, separate from the "interval" value stored above.
            recurrence.setRecurrentIntervals(object.optInt("nIntervals", 0));
            JSONArray weekDays = object.optJSONArray("weekDays");
            if(weekDays!=null){
                ArrayList<String> days = new ArrayList<>();
                for(int i = 0; i<weekDays.length(); i++){
                    // The cast throws for any non-string element, such as a number, and the catch
                    // then returns null for the whole recurrence.
                    days.add((String) weekDays.get(i));
                }
                // An empty array keeps the default empty list instead of storing a new one.
                if(!days.isEmpty()){
                    recurrence.setRecurrentWeekDays(days);
                }
            }
            recurrence.setRecurrentMonthMeasurementType(object.optInt("monthMeasurementType",0));
            recurrence.setRecurrentCreationTime(object.optString("creationTime",""));
            // Must follow setRecurrentMeasurement so the lookup uses the parsed code or its
            // default of 2.
            S_Recurrence recurrent = S_Recurrence.findBy(recurrence.getRecurrentMeasurement());
            recurrence.setRecurrentText(recurrent.getText());
        } catch (Exception e){
            Utils.log(e);
            return null;
        }

        return recurrence;
    }

    public String getRecurrentCancellationDateTime() {
        return recurrentCancellationDateTime;
    }

    public int getRecurrentCancellationType() {
        return recurrentCancellationType;
    }

    public String getRecurrentCreationTime() {
        return recurrentCreationTime;
    }

    public long getRecurrentId() {
        return recurrentId;
    }

    public int getRecurrentInterval() {
        return recurrentInterval;
    }

    public int getRecurrentIntervals() {
        return recurrentIntervals;
    }

    public int getRecurrentMeasurement() {
        return recurrentMeasurement;
    }

    public int getRecurrentMonthMeasurementType() {
        return recurrentMonthMeasurementType;
    }

    public String getRecurrentStartDateTime() {
        return recurrentStartDateTime;
    }

    public String getRecurrentText() {
        return recurrentText;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this recurrence.
     */
    public ArrayList<String> getRecurrentWeekDays() {
        return recurrentWeekDays;
    }

    public void setRecurrentCancellationDateTime(String recurrentCancellationDateTime) {
        this.recurrentCancellationDateTime = recurrentCancellationDateTime;
    }

    public void setRecurrentCancellationType(int recurrentCancellationType) {
        this.recurrentCancellationType = recurrentCancellationType;
    }

    public void setRecurrentCreationTime(String recurrentCreationTime) {
        this.recurrentCreationTime = recurrentCreationTime;
    }

    public void setRecurrentId(long recurrentId) {
        this.recurrentId = recurrentId;
    }

    public void setRecurrentInterval(int recurrentInterval) {
        this.recurrentInterval = recurrentInterval;
    }

    public void setRecurrentIntervals(int recurrentIntervals) {
        this.recurrentIntervals = recurrentIntervals;
    }

    public void setRecurrentMeasurement(int recurrentMeasurement) {
        this.recurrentMeasurement = recurrentMeasurement;
    }

    public void setRecurrentMonthMeasurementType(int recurrentMonthMeasurementType) {
        this.recurrentMonthMeasurementType = recurrentMonthMeasurementType;
    }

    public void setRecurrentStartDateTime(String recurrentStartDateTime) {
        this.recurrentStartDateTime = recurrentStartDateTime;
    }

    public void setRecurrentText(String recurrentText) {
        this.recurrentText = recurrentText;
    }

    public void setRecurrentWeekDays(ArrayList<String> recurrentWeekDays) {
        this.recurrentWeekDays = recurrentWeekDays;
    }
}
