/*
 * Parses one listing response. It reads a "hasMore" flag, a "count" and an "items" array of
 * trainings into an immutable holder. Missing keys give false, 0 and an empty list.
 */
package core.schoox.job_training_listing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_JobTrainingListing {
    private int count;
    private final boolean hasMoreJobTrainings;
    private final List<S_JobTraining> jobTrainingList;

    public Response_JobTrainingListing(boolean hasMoreJobTrainings, int count) {
        this.hasMoreJobTrainings = hasMoreJobTrainings;
        this.count = count;
        jobTrainingList = new ArrayList<>();
    }

    public static Response_JobTrainingListing fromJSON(JSONObject json) {
        Response_JobTrainingListing response = new Response_JobTrainingListing(
                json.optBoolean("hasMore", false),
                json.optInt("count", 0)
        );
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                // Adds one training per array element, in server order.
                response.jobTrainingList.add(S_JobTraining.fromJSON(items.optJSONObject(i)));
            }
        }
        return response;
    }

    public int getCount() {
        return count;
    }

    public List<S_JobTraining> getJobTrainingList() {
        return jobTrainingList;
    }

    public boolean hasMoreJobTrainings() {
        return hasMoreJobTrainings;
    }
}
