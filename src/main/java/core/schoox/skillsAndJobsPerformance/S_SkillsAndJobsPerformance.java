/*
 * Holds the skills and jobs lists for one academy and builds them from the server response. It is
 * Serializable so the activity can keep it in its saved-instance bundle.
 */
package core.schoox.skillsAndJobsPerformance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_SkillsAndJobsPerformance implements Serializable {
    public List<S_PerformanceInfo> skills, jobs;

    public S_SkillsAndJobsPerformance(List<S_PerformanceInfo> skills, List<S_PerformanceInfo> jobs) {
        this.skills = skills;
        this.jobs = jobs;
    }

    /**
     * getJSONArray throws JSONException when "skills" or "jobs" is missing or isn't an array, and
     * GetItems catches it. Row fields use opt calls, so a missing field gives 0, an empty string
     * or false. Example: {"skills":[{"skillId":5,"name":"Safety"}],"jobs":[]} gives one skill with
     * id 5, both flags false and isJob false, and no jobs. Server order is kept.
     */
    public static S_SkillsAndJobsPerformance from(JSONObject response) throws JSONException {
        final JSONArray skillsJSON = response.getJSONArray("skills");
        List<S_PerformanceInfo> skills = new ArrayList<>();
        for (int i = 0; i < skillsJSON.length(); i++) {
            final JSONObject row = skillsJSON.getJSONObject(i);
            final S_PerformanceInfo info = new S_PerformanceInfo(
                    row.optInt("skillId"),
                    row.optString("name"),
                    row.optBoolean("system"),
                    row.optBoolean("inactive"),
                    false
            );
            skills.add(info);
        }

        final JSONArray jobsJSON = response.getJSONArray("jobs");
        List<S_PerformanceInfo> jobs = new ArrayList<>();
        for (int i = 0; i < jobsJSON.length(); i++) {
            final JSONObject row = jobsJSON.getJSONObject(i);
            // Jobs take their id from jobId instead of skillId and are marked isJob true, which
            // decides their tab and the mode sent on selection.
            final S_PerformanceInfo info = new S_PerformanceInfo(
                    row.optInt("jobId"),
                    row.optString("name"),
                    row.optBoolean("system"),
                    row.optBoolean("inactive"),
                    true
            );
            jobs.add(info);
        }
        return new S_SkillsAndJobsPerformance(skills, jobs);
    }

}
