/*
 * Parses a job training home page block from JSON into the view-more title and URL plus the list
 * of trainings shown by Fragment_JobTraining. fromJSON builds each S_Training from the data array
 * in order, and the getters and setters only hold the results. The class extends S_Block, from
 * which Fragment_JobTraining reads the title and type.
 */
package core.schoox.home_page.job_training;

import core.schoox.home_page.S_Block;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_TrainingBlock extends S_Block implements Serializable {

    private String showMoreTitle;
    private String showMoreUrl;
    private ArrayList<S_Training> trainingList;

    public String getShowMoreTitle() {
        return showMoreTitle;
    }

    public void setShowMoreTitle(String showMoreTitle) {
        this.showMoreTitle = showMoreTitle;
    }

    public String getShowMoreUrl() {
        return showMoreUrl;
    }

    public void setShowMoreUrl(String showMoreUrl) {
        this.showMoreUrl = showMoreUrl;
    }

    public ArrayList<S_Training> getTrainingList() {
        return trainingList;
    }

    public void setTrainingList(ArrayList<S_Training> trainingList) {
        this.trainingList = trainingList;
    }

    /**
     * Returns null for null, empty or unparsable input. The title, URL and list are set only when
     * a showMore object is present; without it, the returned block keeps a null list. With
     * showMore but no data array the list is empty, and a data array of three objects gives three
     * items in the same order. optString without a default gives an empty string for a missing
     * title or url.
     */
    public static S_TrainingBlock fromJSON(String json) {
        if (json == null || "".equalsIgnoreCase(json))
            return null;

        S_TrainingBlock trainingBlock = new S_TrainingBlock();
        try {
            JSONObject object = new JSONObject(json);
            if (object.optJSONObject("showMore") != null) {
                trainingBlock.setShowMoreTitle(object.optJSONObject("showMore").optString("title"));
                trainingBlock.setShowMoreUrl(object.optJSONObject("showMore").optString("url"));
                ArrayList<S_Training> list = new ArrayList<>();
                JSONArray array = object.optJSONArray("data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        list.add(S_Training.fromJSON(array.getJSONObject(i)));
                    }
                }
                trainingBlock.setTrainingList(list);
            }

            return trainingBlock;
        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }
}
