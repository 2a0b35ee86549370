package core.schoox.curricula;

import core.schoox.supplemental_materials.S_Supplemental;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class is responsible for storing information about a list of supplemental materials within an event/course.
 */
public class S_SupplementalMaterials extends S_NetworkResponse implements Serializable {
    /**
     * Null until fromJSON or setMaterials runs, because the constructor creates no list.
     */
    private ArrayList<S_Supplemental> materials;
    private boolean hasMore;

    public S_SupplementalMaterials() {
    }

    /*-------------------------------------PARSING LOGIC-------------------------------------*/

    /**
     * Fills an S_SupplementalMaterials object with data from the corresponding JSONObject and returns
     * it
     * @param jsonObject - contains all relevant data
     * @return a S_SupplementalMaterials object
     */
    public static S_SupplementalMaterials fromJSON(JSONObject jsonObject){
        if ( jsonObject == null ) { return null; }

        S_SupplementalMaterials object = new S_SupplementalMaterials();
        object.setLoading( false );
        // Missing keys fall back to defaults instead of being skipped: status 0, message "" and
        // more false.
        try {

            /*-----------------REQUEST STATUS OBJECT------------------------------*/
            object.setStatus(jsonObject.optInt("status", 0));
            object.setStatusMessage(jsonObject.optString("message", ""));
            /*-----------------REQUEST STATUS OBJECT------------------------------*/

            /*-----------------MISC------------------------------*/
            object.setHasMore(jsonObject.optBoolean("more", false));
            // The whole response object is passed, not a nested array. Any exception raised here
            // makes fromJSON return null.
            object.setMaterials(S_Supplemental.arrayFromJSON(jsonObject));
            /*-----------------MISC------------------------------*/
        } catch (Exception e) {
            Utils.log(e);
            object=null;
        }
        return object;
    }

    /*-------------------------------------PARSING LOGIC-------------------------------------*/

    public ArrayList<S_Supplemental> getMaterials() {
        return materials;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setMaterials(ArrayList<S_Supplemental> materials) {
        this.materials = materials;
    }
}
