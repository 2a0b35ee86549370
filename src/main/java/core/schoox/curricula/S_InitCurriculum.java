/*
 * Parses the response that opens a curriculum: its title, image, archived flag, the tabs to show
 * and the selected tab id. fromJSON reads the status and message kept by S_NetworkResponse, then
 * the optional "data" object, and hands the tab list to S_AvailableTab.listFromJSON.
 */
package core.schoox.curricula;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_InitCurriculum extends S_NetworkResponse implements Serializable {

    private String title, image, selectedTabId;
    private boolean isArchived;
    private ArrayList<S_AvailableTab> availableTab;


    /* Public Methods ---------------------------------------------------------------------------------------------------------- */


    public static S_InitCurriculum fromJSON(JSONObject json) {
        if (json == null)
            return null;

        S_InitCurriculum temp = new S_InitCurriculum();
        temp.setLoading(false);

        try {
            temp.setStatus(json.optInt("status", 0));
            temp.setStatusMessage(json.optString("message", ""));

            if (json.has("data")) {
                JSONObject jsonData = json.optJSONObject("data");

                if (jsonData != null) {
                    temp.setTitle(jsonData.optString("title", ""));
                    temp.setImage(jsonData.optString("image", ""));

                    // Tabs fall into three cases. If the key is absent, availableTab and
                    // selectedTabId stay null. If the key is present but not an object, they
                    // become an empty list and "". If it is an object, its "list" value is passed
                    // as text, so a missing "list" reaches the tab parser as "".
                    if (jsonData.has("availableTabs")) {

                        JSONObject jsonTabsData = jsonData.optJSONObject("availableTabs");

                        if (jsonTabsData != null) {

                            temp.setAvailableTab(S_AvailableTab.listFromJSON(jsonTabsData.optString("list", "")));
                            temp.setSelectedTabId(jsonTabsData.optString("selected", ""));

                        } else {
                            temp.setAvailableTab(new ArrayList<>());
                            temp.setSelectedTabId("");
                        }
                    }
                    // Read after the tabs, and only when "data" is an object; otherwise the flag
                    // stays false.
                    temp.setArchived(jsonData.optBoolean("isArchived", false));
                }
            }
        } catch (Exception ignored) {
            Utils.log(ignored);
            return null;
        }

        return temp;
    }

    public ArrayList<S_AvailableTab> getAvailableTab() {
        return availableTab;
    }

    public String getImage() {
        return image;
    }

    public String getSelectedTabId() {
        return selectedTabId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public void setAvailableTab(ArrayList<S_AvailableTab> availableTab) {
        this.availableTab = availableTab;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSelectedTabId(String selectedTabId) {
        this.selectedTabId = selectedTabId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
