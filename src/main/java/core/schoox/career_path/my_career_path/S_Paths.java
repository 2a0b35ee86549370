/*
 * Groups the path data of a getCareerPaths reply: one academy-level rank, a list of store ranks
 * and a list of jobs, each parsed by the matching fromJSON.
 */
package core.schoox.career_path.my_career_path;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Paths implements Serializable {
    /**
     * Unlike the two lists this field has no default, so it stays null when the JSON has no
     * academy object.
     */
    private S_Rank academy;
    private List<S_Rank> stores;
    private List<S_Job> jobs;

    public S_Paths() {
        stores = new ArrayList<>();
        jobs = new ArrayList<>();
    }

    /**
     * Stores and jobs are appended in array order, and an absent array leaves the empty list
     * created by the constructor. Jobs go through S_Job.fromJSON, so each carries its own skills
     * and scores.
     */
    public static S_Paths fromJSON(JSONObject jsonObject) {
        S_Paths s_paths = new S_Paths();
        JSONObject object = jsonObject.optJSONObject("academy");
        if (object != null) {
            s_paths.academy = S_Rank.fromJSON(object);
        }
        JSONArray jsonArray = jsonObject.optJSONArray("stores");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject store = jsonArray.optJSONObject(i);
                s_paths.stores.add(S_Rank.fromJSON(store));
            }
        }
        JSONArray array = jsonObject.optJSONArray("jobs");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jobs = array.optJSONObject(i);
                s_paths.jobs.add(S_Job.fromJSON(jobs));
            }
        }
        return s_paths;
    }

    public S_Rank getAcademy() {
        return academy;
    }

    public List<S_Job> getJobs() {
        return jobs;
    }

    public List<S_Rank> getStores() {
        return stores;
    }

    public void setAcademy(S_Rank academy) {
        this.academy = academy;
    }

    public void setJobs(List<S_Job> jobs) {
        this.jobs = jobs;
    }

    public void setStores(List<S_Rank> stores) {
        this.stores = stores;
    }
}
