/*
 * Builds a list of equivalent or prerequisite items from four differently shaped JSON replies.
 * Each parser hands the item array to a matching S_Equivalent list parser, and stores status and
 * message through the S_NetworkResponse setters. Two parsers read a nested prerequisites block
 * with completion flags. The other two read a flat "courses" or "events" array with a "hasMore"
 * flag. When no item array is found, the empty list made by the constructor is kept.
 */
package core.schoox.events;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class S_Equivalencies extends S_NetworkResponse implements Serializable {
    private static final long serialVersionUID = 1;
    private boolean allCompleted;
    private boolean allPrerequisitesCompleted;
    /**
     * Starts empty; the two prerequisite parsers replace it through setList, while the course and
     * event parsers append to it with addAll.
     */
    private List<S_Equivalent> list;
    private boolean more;

    public S_Equivalencies() {
        this.list = new ArrayList();
    }

    /**
     * Expects status at the top level, the two completion flags under "data", and the items and
     * "more" under data.list. For example
     * {"status":1,"data":{"list":{"prerequisites":[],"more":true}}} gives status 1, an empty list,
     * more true, and both flags false by default. Null input gives null, and malformed text is
     * logged and gives null.
     */
    public static S_Equivalencies parseFromJSON(String JSON) {
        if (JSON == null) {
            return null;
        }
        try {
            S_Equivalencies Equivalencies = new S_Equivalencies();
            JSONObject object = new JSONObject(JSON);
            if (object.has("status")) {
                Equivalencies.setStatus(object.optInt("status", 0));
            }
            if (object.has("data") && object.optJSONObject("data") != null) {
                JSONObject data = object.optJSONObject("data");
                Equivalencies.setAllCompleted(data.optBoolean("allCompleted", false));
                Equivalencies.setAllPrerequisitesCompleted(data.optBoolean("allPrerequisitesCompleted", false));
                if (data.has("list") && data.optJSONObject("list") != null) {
                    JSONObject list = data.optJSONObject("list");
                    if (list.has("prerequisites") && list.optJSONArray("prerequisites") != null) {
                        Equivalencies.setList(S_Equivalent.listFromJSON(list.optJSONArray("prerequisites").toString()));
                    }
                    Equivalencies.setMore(list.optBoolean("more", false));
                }
            }
            // Read whether or not "data" was present; a missing message becomes "".
            Equivalencies.setStatusMessage(object.optString("message", ""));
            return Equivalencies;
        } catch (JSONException e) {
            Utils.log(e);
            return null;
        }
    }

    /**
     * Reads a different layout from the string overload: the flags sit under "prerequisites", and
     * the item array and "more" sit one level deeper, under prerequisites.data. Status is always
     * set, to 0 when absent. Any exception is logged and gives null.
     */
    public static S_Equivalencies parseFromJSON(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            S_Equivalencies Equivalencies = new S_Equivalencies();
            Equivalencies.setStatus(object.optInt("status", 0));
            JSONObject data2;
            if (object.has("prerequisites") && object.optJSONObject("prerequisites") != null) {
                JSONObject data = object.optJSONObject("prerequisites");
                Equivalencies.setAllCompleted(data.optBoolean("allCompleted", false));
                Equivalencies.setAllPrerequisitesCompleted(data.optBoolean("allPrerequisitesCompleted", false));
                if (data.has("data") && data.optJSONObject("data") != null) {
                    data2 = data.optJSONObject("data");
                    if (data2.has("prerequisites") && data2.optJSONArray("prerequisites") != null) {
                        Equivalencies.setList(S_Equivalent.listFromJSON(data2.optJSONArray("prerequisites").toString()));
                    }
                    Equivalencies.setMore(data2.optBoolean("more", false));
                }
            }
            Equivalencies.setStatusMessage(object.optString("message", ""));
            return Equivalencies;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    /**
     * Reads a flat course reply. It has no try block, and the item parser is only called when
     * "courses" is an array, which keeps its null-array precondition. Elements that are not
     * objects come back as null entries in the list.
     */
    public static S_Equivalencies parseFromJSONForEquivalent(JSONObject object) {
        if (object == null) {
            return null;
        }
        S_Equivalencies result = new S_Equivalencies();
        result.setStatus(object.optInt("status", 0));
        result.setStatusMessage(object.optString("message", ""));
        result.setMore(object.optBoolean("hasMore", false));
        if (object.optJSONArray("courses") != null) {
            result.list.addAll(S_Equivalent.listFromJSONForEquivalent(object.optJSONArray("courses")));
        }
        return result;
    }

    /**
     * The message comes from "errorMsg" here, not from "message" as in the other three parsers.
     */
    public static S_Equivalencies parseFromJSONForEquivalentEvent(JSONObject object) {
        if (object == null) {
            return null;
        }
        S_Equivalencies result = new S_Equivalencies();
        result.setStatus(object.optInt("status", 0));
        result.setStatusMessage(object.optString("errorMsg", ""));
        result.setMore(object.optBoolean("hasMore", false));
        if (object.optJSONArray("events") != null) {
            result.list.addAll(S_Equivalent.listFromJSONForEquivalentEvents(object.optJSONArray("events")));
        }
        return result;
    }

    public List<S_Equivalent> getList() {
        return this.list;
    }

    public boolean isAllCompleted() {
        return this.allCompleted;
    }

    public boolean isAllPrerequisitesCompleted() {
        return this.allPrerequisitesCompleted;
    }

    public boolean isMore() {
        return this.more;
    }

    public void setAllCompleted(boolean allCompleted) {
        this.allCompleted = allCompleted;
    }

    public void setAllPrerequisitesCompleted(boolean allPrerequisitesCompleted) {
        this.allPrerequisitesCompleted = allPrerequisitesCompleted;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up here.
     */
    public void setList(List<S_Equivalent> list) {
        this.list = list;
    }

    public void setMore(boolean more) {
        this.more = more;
    }
}
