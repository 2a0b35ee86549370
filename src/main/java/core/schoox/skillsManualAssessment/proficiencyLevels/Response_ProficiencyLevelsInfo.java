/*
 * Turns the raw response into a list of jobs. It expects a top-level object whose "data" object
 * holds a "jobs" array, and parses each element with S_Job.fromJSON. Any exception returns null,
 * which the task reports through onFail.
 */
package core.schoox.skillsManualAssessment.proficiencyLevels;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_ProficiencyLevelsInfo {

    private ArrayList<S_Job> jobs;

    public Response_ProficiencyLevelsInfo() {
        this.jobs = new ArrayList<>();
    }

    public static Response_ProficiencyLevelsInfo fromJSON(String response) {
        Response_ProficiencyLevelsInfo result = new Response_ProficiencyLevelsInfo();
        try {
            JSONObject jsonResult = new JSONObject(response).getJSONObject("data");
            JSONArray array = jsonResult.getJSONArray("jobs");
            // Elements are collected in a local list and set only once all of them parse. Because
            // an exception returns null, a half-filled result is never returned.
            ArrayList<S_Job> newArray = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                newArray.add(S_Job.fromJSON(array.getJSONObject(i)));
            }
            result.setJobs(newArray);
        } catch (Exception ex) {
            Utils.log(ex);
            return null;
        }
        return result;
    }

    public ArrayList<S_Job> getJobs() {
        return jobs;
    }

    public void setJobs(ArrayList<S_Job> jobs) {
        this.jobs = jobs;
    }
}
