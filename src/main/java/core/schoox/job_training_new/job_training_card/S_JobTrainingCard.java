/*
 * Turns one network JSON response into the header card for a job training: the status and message,
 * the training's photo and name, the menu tabs and the trainee's image and name. fromJSON fills
 * the fields through the setters and walks data, then jt, then menu and trainee, skipping any
 * level that is missing. Screens read the result only through the getters.
 */
package core.schoox.job_training_new.job_training_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_JobTrainingCard extends S_NetworkResponse implements Serializable {

    /**
     * Holds tabs in the fixed order details, tasks, manageActions, with only those keys the menu
     * has. It is empty when jt exists but has no menu, and stays null when jt is absent.
     */
    private ArrayList<S_AvailableTab> availableTab;
    private String jobTrainingImage;
    private String jobTrainingTitle;
    private String traineeImage;
    private String traineeName;

    /**
     * Returns null for null input or when parsing throws. Otherwise it returns a card even when
     * data or jt is missing, and then only status and message are filled.
     */
    public static S_JobTrainingCard fromJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        S_JobTrainingCard jobTrainingCard = new S_JobTrainingCard();
        // Set before the try block, so every card this method returns, including one without data,
        // carries loading false.
        jobTrainingCard.setLoading(false);
        try{

            jobTrainingCard.setStatus(jsonObject.optInt("status", 0));
            jobTrainingCard.setStatusMessage(jsonObject.optString("message", ""));

            if (jsonObject.has("data")) {
                JSONObject jsonData = jsonObject.optJSONObject("data");
                if (jsonData != null) {

                    JSONObject jsonObjectJT = jsonData.optJSONObject("jt");
                    if (jsonObjectJT != null) {
                        jobTrainingCard.setJobTrainingImage(jsonObjectJT.optString("photo", ""));
                        jobTrainingCard.setJobTrainingTitle(jsonObjectJT.optString("name", ""));
                        ArrayList<S_AvailableTab> availableTabArrayList = new ArrayList<>();
                        JSONObject jsonObjectMenu =  jsonObjectJT.optJSONObject("menu");
                        if(jsonObjectMenu != null){
                            // getJSONObject throws when the key exists but is not an object, for
                            // example "details": "x". The catch then discards the whole card, not
                            // just that tab.
                            if (jsonObjectMenu.has("details"))
                                availableTabArrayList.add(S_AvailableTab.fromJSON(jsonObjectMenu.getJSONObject("details")));
                            if (jsonObjectMenu.has("tasks"))
                                availableTabArrayList.add(S_AvailableTab.fromJSON(jsonObjectMenu.getJSONObject("tasks")));
                            if (jsonObjectMenu.has("manageActions"))
                                availableTabArrayList.add(S_AvailableTab.fromJSON(jsonObjectMenu.getJSONObject("manageActions")));
                        }
                        // Set even when menu was missing, so callers get an empty list rather than
                        // null whenever jt was present.
                        jobTrainingCard.setAvailableTab(availableTabArrayList);
                        JSONObject jsonObjectTrainee = jsonObjectJT.optJSONObject("trainee");
                        if(jsonObjectTrainee != null){
                            jobTrainingCard.setTraineeImage(jsonObjectTrainee.optString("image", ""));
                            jobTrainingCard.setTraineeName(jsonObjectTrainee.optString("name", ""));
                        }
                    }

                }
            }

        } catch (Exception e) {
            // Any parse failure returns null, so callers never see a half-filled card.
            Utils.log(e);
            return null;
        }

        return jobTrainingCard;

    }

    public ArrayList<S_AvailableTab> getAvailableTab() {
        return availableTab;
    }

    public String getJobTrainingImage() {
        return jobTrainingImage;
    }

    public String getJobTrainingTitle() {
        return jobTrainingTitle;
    }

    public String getTraineeImage() {
        return traineeImage;
    }

    public String getTraineeName() {
        return traineeName;
    }

    public void setAvailableTab(ArrayList<S_AvailableTab> availableTab) {
        this.availableTab = availableTab;
    }

    public void setJobTrainingImage(String jobTrainingImage) {
        this.jobTrainingImage = jobTrainingImage;
    }

    public void setJobTrainingTitle(String jobTrainingTitle) {
        this.jobTrainingTitle = jobTrainingTitle;
    }

    public void setTraineeImage(String traineeImage) {
        this.traineeImage = traineeImage;
    }

    public void setTraineeName(String traineeName) {
        this.traineeName = traineeName;
    }
}
