package core.schoox.curricula;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @apiNote
 * This is the parent object containing the data returned by the server after querying prerequisites for a given course/curriculum
 */
public class S_PrerequisitesParent extends S_NetworkResponse implements Serializable {
    /**
     * Starts empty and stays empty when the response has no prerequisites -> data -> prerequisites
     * array.
     */
    private List<S_Prerequisite> list;
    private boolean more;
    private boolean allCompleted;
    private boolean allPrerequisitesCompleted;

    public S_PrerequisitesParent(){
        this.list = new ArrayList<>();
    }


    public List<S_Prerequisite> getList() {
        return list;
    }

    public boolean isAllCompleted() {
        return allCompleted;
    }

    public boolean isAllPrerequisitesCompleted() {
        return allPrerequisitesCompleted;
    }

    public boolean isMore() {
        return more;
    }

    public void setAllCompleted(boolean allCompleted) {
        this.allCompleted = allCompleted;
    }

    public void setAllPrerequisitesCompleted(boolean allPrerequisitesCompleted) {
        this.allPrerequisitesCompleted = allPrerequisitesCompleted;
    }

    public void setList(List<S_Prerequisite> list) {
        this.list = list;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    /*----------------------------------------PARSING LOGIC--------------------------------------------------*/

    /**
     * Generates a S_PrerequisitesParent from the corresponding JSONObject
     * @param jsonObject - the corresponding JSONObject the server sends back, once data is queried
     * @return a S_PrerequisitesParent object, containing the data returned by the server
     */
    public static S_PrerequisitesParent parseFromJSON(JSONObject jsonObject){
        if(jsonObject == null) //there's no data to generate the object with
            return null;

        S_PrerequisitesParent parent = new S_PrerequisitesParent();
        // Set before any field is read. A parse failure still returns null, not a parent carrying
        // this flag.
        parent.setLoading(false);
        try {

            /*----------------------REQUEST STATUS------------------------------*/
            if(jsonObject.has("status"))
                parent.setStatus(jsonObject.optInt("status", 0));
            /*----------------------REQUEST STATUS------------------------------*/

            /*----------------------PREREQUISITES INFO------------------------------*/
            if(jsonObject.has("prerequisites") & jsonObject.optJSONObject("prerequisites") != null){
                // Unlike the opt* reads, getBoolean below throws when a flag is present but is not
                // a boolean. That fails the whole parse, and the method returns null.
                JSONObject prerequisitesJSONObject = jsonObject.optJSONObject("prerequisites");

                //..completion flags
                if(prerequisitesJSONObject.has("allCompleted"))
                    parent.setAllCompleted(prerequisitesJSONObject.getBoolean("allCompleted"));
                if(prerequisitesJSONObject.has("allPrerequisitesCompleted"))
                    parent.setAllPrerequisitesCompleted(prerequisitesJSONObject.getBoolean("allPrerequisitesCompleted"));

                //..the actual prerequisites
                if(prerequisitesJSONObject.has("data") & prerequisitesJSONObject.optJSONObject("data") != null){
                    // The list and the "more" flag are read only from this nested object; a "more"
                    // key at any other level is ignored.
                    JSONObject prerequisitesSectionJSONObject = prerequisitesJSONObject.optJSONObject("data");

                    //..prerequisites array
                    if(prerequisitesSectionJSONObject.has("prerequisites") & prerequisitesSectionJSONObject.optJSONArray("prerequisites") != null)
                        parent.setList(S_Prerequisite.listFromJSON(prerequisitesSectionJSONObject.optJSONArray("prerequisites").toString()));
                    //..pagination handling
                    if(prerequisitesSectionJSONObject.has("more"))
                        parent.setMore(prerequisitesSectionJSONObject.optBoolean("more", false));
                }

            }


            /*----------------------PREREQUISITES INFO------------------------------*/

            /*----------------------STATUS MESSAGE------------------------------*/
            if(jsonObject.has("message") && jsonObject.optString("message")!=null)
                parent.setStatusMessage(jsonObject.optString("message"));

            /*----------------------STATUS MESSAGE------------------------------*/

        } catch (JSONException e) {
            // Any JSON error discards everything parsed so far, status included, and the method
            // returns null.
            Utils.log(e);
            parent=null;
        }
        return parent;
    }

    /*----------------------------------------PARSING LOGIC--------------------------------------------------*/
}
