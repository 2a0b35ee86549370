/*
 * Serializable model of a tab with an id, a title and an optional list of nested tabs, built from
 * JSON; nested lists are parsed recursively through listFromJSON.
 */
package core.schoox.job_training_new.job_training_card;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_AvailableTab implements Serializable {


    private String id;
    private String title;
    private ArrayList<S_AvailableTab> subMenus;

    public static S_AvailableTab fromJSON(JSONObject response){

        if(response == null){
            return null;
        }

        S_AvailableTab availableTab = new S_AvailableTab();

        try{


            // A missing id or title becomes an empty string; subMenus stays null, not an empty
            // list, when the key is absent.
            availableTab.setId(response.optString("id", ""));
            availableTab.setTitle(response.optString("title", ""));

            if(response.has("subMenus")){
                availableTab.setSubMenus(S_AvailableTab.listFromJSON(response.getJSONArray("subMenus").toString()));
            }

        }catch (Exception e){
            // Any parsing failure discards the whole tab and returns null.
            Utils.log(e);
            return null;
        }

        return availableTab;
    }

    public static ArrayList<S_AvailableTab> listFromJSON(String response){

        // Input for which sanitizeString returns null yields an empty list.
        if(Utils.sanitizeString(response) == null){
            return new ArrayList<>();
        }

        ArrayList<S_AvailableTab> availableTabs = new ArrayList<>();

        try{
            JSONArray list = new JSONArray(response);
            for (int i = 0; i < list.length(); i++){
                // A null from fromJSON is added as it is, and an error partway through keeps the
                // tabs parsed so far.
                availableTabs.add(S_AvailableTab.fromJSON(list.getJSONObject(i)));
            }

        }catch (Exception e){
            Utils.log(e);
        }

        return availableTabs;
    }


    public String getId() {
        return id;
    }

    public ArrayList<S_AvailableTab> getSubMenus() {
        return subMenus;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubMenus(ArrayList<S_AvailableTab> subMenus) {
        this.subMenus = subMenus;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
