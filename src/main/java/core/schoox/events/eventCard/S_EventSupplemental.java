/*
 * Parses a supplemental-materials response into a network response carrying a status, a message, a
 * has-more flag and the material list built by S_Supplemental.arrayFromJSON.
 */
package core.schoox.events.eventCard;

import core.schoox.supplemental_materials.S_Supplemental;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class S_EventSupplemental extends S_NetworkResponse implements Serializable {

    private ArrayList<S_Supplemental> materials;
    private boolean hasMore;

    public static S_EventSupplemental fromJSON(JSONObject o) {
        if (o == null) return null;
        S_EventSupplemental result = new S_EventSupplemental();

        result.setLoading(false);

        try {
            // Defaults are explicit: status 0, message "" and more false when those keys are
            // absent. The whole object o, not a sub-array, is passed to
            // S_Supplemental.arrayFromJSON. If that call or any read throws, the exception is
            // logged and null is returned.
            result.setStatus(o.optInt("status", 0));
            result.setStatusMessage(o.optString("message", ""));
            result.setHasMore(o.optBoolean("more", false));
            result.setMaterials(S_Supplemental.arrayFromJSON(o));
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return result;
    }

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
