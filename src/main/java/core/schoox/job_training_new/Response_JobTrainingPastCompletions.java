/*
 * Parses a response whose "data" array holds past completions into a list, with one
 * S_JobTrainingPastCompletion per element, in array order. Any failure, whether bad JSON, a
 * missing array or an element that throws, is logged and yields null rather than a partial list.
 */
package core.schoox.job_training_new;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_JobTrainingPastCompletions {

    private ArrayList<S_JobTrainingPastCompletion> pastCompletionsList;

    /**
     * A fresh instance holds an empty, non-null list.
     */
    public Response_JobTrainingPastCompletions() {
        pastCompletionsList = new ArrayList<>();
    }

    public static Response_JobTrainingPastCompletions fromJSON(String jsonString) {
        Response_JobTrainingPastCompletions result = null;
        try {
            JSONObject jObj = new JSONObject(jsonString);
            JSONArray array = jObj.getJSONArray("data");
            ArrayList<S_JobTrainingPastCompletion> temp = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                S_JobTrainingPastCompletion completion = S_JobTrainingPastCompletion.fromJSON(array.getJSONObject(i));
                temp.add(completion);
            }
            result = new Response_JobTrainingPastCompletions();
            result.setPastCompletionsList(temp);
        } catch (Exception e) {
            Utils.log(e);
            result = null;
        }
        return result;
    }

    public ArrayList<S_JobTrainingPastCompletion> getPastCompletionsList() {
        return pastCompletionsList;
    }

    public void setPastCompletionsList(ArrayList<S_JobTrainingPastCompletion> pastCompletionsList) {
        this.pastCompletionsList = pastCompletionsList;
    }
}
