/*
 * Parses a step configuration response into one object. The response holds data.general, with
 * sequence and scheduler, plus data.steps, and the step array is handed to S_Step.listFromJSON.
 */
package core.schoox.course_card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_StepConfigurator {
    private int sequence;
    private int scheduler;
    /**
     * Starts empty, so a response without data.steps still yields a non-null list.
     */
    private List<S_Step> steps = new ArrayList();

    public static S_StepConfigurator fromJSON(String data) {
        S_StepConfigurator s = new S_StepConfigurator();

        // Null text gives null, and so does any parse failure, including data or general not being
        // JSON objects.
        if(data==null) return null;

        try {
            JSONObject json = new JSONObject(data);

            if(json.has("data")) {
                JSONObject dataJson = json.getJSONObject("data");

                if (dataJson.has("general")) {
                    JSONObject general = dataJson.getJSONObject("general");
                    if(general.has("sequence"))
                        s.setSequence(general.optInt("sequence"));

                    if(general.has("scheduler"))
                        s.setScheduler(general.optInt("scheduler"));
                }

                if(dataJson.has("steps")){
                    // steps is turned back into text and parsed again, and bad steps are dropped
                    // there instead of failing the whole configurator.
                    List<S_Step> list = S_Step.listFromJSON(dataJson.get("steps").toString());
                    s.setSteps(list);
                }
            }
        } catch (Exception e){
            return null;
        }
        return s;
    }

    public int getScheduler() {
        return scheduler;
    }

    public int getSequence() {
        return sequence;
    }

    public List<S_Step> getSteps() {
        return steps;
    }

    public void setScheduler(int scheduler) {
        this.scheduler = scheduler;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSteps(List<S_Step> steps) {
        this.steps = steps;
    }
}
