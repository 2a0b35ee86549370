/*
 * Parses the dropdown response into four option lists (unit, type, above unit and job), plus two
 * flags and a new unit id. fromJSON reads visible from the top level and everything else from the
 * nested dropdowns object. getFilterList turns each array into a list of S_OrganizeFilter items.
 */
package core.schoox.organize_filters;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_OrganizeFilters implements Serializable {

    private ArrayList<S_OrganizeFilter> aboveUnit;
    private ArrayList<S_OrganizeFilter> job;
    private ArrayList<S_OrganizeFilter> type;
    private ArrayList<S_OrganizeFilter> unit;
    private boolean isManager;
    private boolean sUnit;
    private boolean visible;

    /**
     * Defaults to 0 when the response omits it or has no dropdowns object.
     */
    private long newUnitId;

    /**
     * Returns null when the text is not valid JSON, or when dropdowns lacks any of the four
     * arrays, because getJSONArray throws and the catch discards the partly filled object. If
     * dropdowns itself is absent, the object is still returned with only visible set, all four
     * lists null and both flags false.
     */
    public static S_OrganizeFilters fromJSON(String json){
        S_OrganizeFilters data = new S_OrganizeFilters();
        try {
            JSONObject obj = new JSONObject(json);
            data.setVisible(obj.optBoolean("visible", false));
            obj = obj.optJSONObject("dropdowns");
            if (obj != null) {
                data.setUnit(getFilterList(obj.getJSONArray("unit")));
                data.setType(getFilterList(obj.getJSONArray("type")));
                data.setAboveUnit(getFilterList(obj.getJSONArray("aboveUnit")));
                data.setJob(getFilterList(obj.getJSONArray("job")));
                data.setsUnit(obj.optBoolean("sUnit", false));
                data.setManager(obj.optBoolean("isManager", false));
                data.setNewUnitId(obj.optLong("newUnitId", 0));
            }
        }catch (Exception e){
            Utils.log(e);
            data = null;
        }
        return  data;
    }

    /**
     * Stops at the first element that is not a JSON object, logs the error and returns the items
     * parsed before it. For example, the elements [obj, obj, 5, obj] give two filters.
     */
    private static ArrayList<S_OrganizeFilter> getFilterList(JSONArray jsonArray){
        ArrayList<S_OrganizeFilter> data = new ArrayList<>();
        try {
            for (int i = 0;i<jsonArray.length();i++){
                data.add(S_OrganizeFilter.fromJSON(jsonArray.getJSONObject(i)));
            }
        }catch (Exception e){
            Utils.log(e);
        }
        return data;
    }

    public ArrayList<S_OrganizeFilter> getAboveUnit() {
        return aboveUnit;
    }

    public ArrayList<S_OrganizeFilter> getJob() {
        return job;
    }

    public long getNewUnitId() {
        return newUnitId;
    }

    public ArrayList<S_OrganizeFilter> getType() {
        return type;
    }

    public ArrayList<S_OrganizeFilter> getUnit() {
        return unit;
    }

    public boolean isManager() {
        return isManager;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean issUnit() {
        return sUnit;
    }

    public void setAboveUnit(ArrayList<S_OrganizeFilter> aboveUnit) {
        this.aboveUnit = aboveUnit;
    }

    public void setJob(ArrayList<S_OrganizeFilter> job) {
        this.job = job;
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    public void setNewUnitId(long newUnitId) {
        this.newUnitId = newUnitId;
    }

    public void setType(ArrayList<S_OrganizeFilter> type) {
        this.type = type;
    }

    public void setUnit(ArrayList<S_OrganizeFilter> unit) {
        this.unit = unit;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setsUnit(boolean sUnit) {
        this.sUnit = sUnit;
    }
}
