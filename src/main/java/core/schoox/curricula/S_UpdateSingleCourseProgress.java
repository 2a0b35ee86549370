package core.schoox.curricula;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * This class is responsible for storing information returned by our server during the request of updating a single training progress
 */
public class S_UpdateSingleCourseProgress extends S_NetworkResponse implements Serializable {

    private double tpProgress, sectionProgress, courseProgress, tpTotalTime;
    private String courseTotalTime, tpTotalTimeString;
    private long tpTotalCompletions;
    private boolean tpCompleteByAdmin;

    public S_UpdateSingleCourseProgress() {

    }

    /*---------------------------------------PARSING LOGIC------------------------------------------*/

    /**
     * Fills an S_UpdateSingleCourseProgress object with data from the corresponding JSONObject and returns
     * it
     * @param jsonObject - contains all relevant data
     * @return a S_UpdateSingleCourseProgress object
     */
    public static S_UpdateSingleCourseProgress fromJSON(JSONObject jsonObject){
        // Null input gives null. Without a "data" key, all numbers stay 0, the flag stays false
        // and both strings stay null.
        if ( jsonObject == null ) { return null; }

        S_UpdateSingleCourseProgress object = new S_UpdateSingleCourseProgress();
        try {
            /*--------------------REQUEST STATUS OBJECT-------------------------*/
            object.setStatus(jsonObject.optInt("status", 0));
            object.setStatusMessage(jsonObject.optString("message", ""));

            /*--------------------REQUEST STATUS OBJECT-------------------------*/

            if ( jsonObject.has("data") ) {
                // getJSONObject throws when "data" is present but is not an object. That aborts
                // the parse, and the method returns null, status included.
                JSONObject dataJSONObject = jsonObject.getJSONObject("data");


                /*---------------------------TP & COURSE PROGRESS & TIME-------------------------------------*/
                if(dataJSONObject.has("progressInfo")) {
                    // Same rule as above: a non-object "progressInfo" makes the whole result null.
                    JSONObject tpProgressTimeJSONObject=dataJSONObject.getJSONObject("progressInfo");

                    // Read as a double, so a fraction is kept. For example, 42.7 is stored as
                    // 42.7. courseProgress and sectionProgress below are also read as doubles
                    // and keep their fractions.
                    object.setTpProgress(tpProgressTimeJSONObject.optDouble("progress", 0));
                    object.setTpTotalTime(tpProgressTimeJSONObject.optDouble("totalTime", 0));
                    // Defaults to "" only when progressInfo exists; without it this string stays
                    // null.
                    object.setTpTotalTimeString(tpProgressTimeJSONObject.optString("totalTimeString", ""));
                    object.setTpCompleteByAdmin(tpProgressTimeJSONObject.optBoolean("completedByAdmin", false));
                    object.setTpTotalCompletions(tpProgressTimeJSONObject.optLong("totalCompletions", 0));
                }

                // These three are read from "data" whether or not progressInfo was present.
                object.setCourseProgress(dataJSONObject.optDouble("courseProgress", 0));
                object.setSectionProgress(dataJSONObject.optDouble("sectionProgress", 0));
                object.setCourseTotalTime(dataJSONObject.optString("courseTotalTime", ""));
                /*---------------------------TP & COURSE PROGRESS & TIME-------------------------------------*/

            }
        } catch (Exception e) {
            Utils.log(e);
            object=null;
        }
        return object;
    }

    /*---------------------------------------PARSING LOGIC------------------------------------------*/

    public double getCourseProgress() {
        return courseProgress;
    }

    public String getCourseTotalTime() {
        return courseTotalTime;
    }

    public double getSectionProgress() {
        return sectionProgress;
    }

    public double getTpProgress() {
        return tpProgress;
    }

    public long getTpTotalCompletions() {
        return tpTotalCompletions;
    }

    public double getTpTotalTime() {
        return tpTotalTime;
    }

    public String getTpTotalTimeString() {
        return tpTotalTimeString;
    }

    public boolean isTpCompleteByAdmin() {
        return tpCompleteByAdmin;
    }

    public void setCourseProgress(double courseProgress) {
        this.courseProgress = courseProgress;
    }

    public void setCourseTotalTime(String courseTotalTime) {
        this.courseTotalTime = courseTotalTime;
    }

    public void setSectionProgress(double sectionProgress) {
        this.sectionProgress = sectionProgress;
    }

    public void setTpCompleteByAdmin(boolean tpCompleteByAdmin) {
        this.tpCompleteByAdmin = tpCompleteByAdmin;
    }

    public void setTpProgress(double tpProgress) {
        this.tpProgress = tpProgress;
    }

    public void setTpTotalCompletions(long tpTotalCompletions) {
        this.tpTotalCompletions = tpTotalCompletions;
    }

    public void setTpTotalTime(double tpTotalTime) {
        this.tpTotalTime = tpTotalTime;
    }

    public void setTpTotalTimeString(String tpTotalTimeString) {
        this.tpTotalTimeString = tpTotalTimeString;
    }
}
