/*
 * Holds one prerequisite as a serializable set of fields with getters and setters, and builds
 * lists of prerequisites from a JSON array. listFromJSON parses the array and passes each
 * element's text to the private fromJSON. fromJSON copies the id, name, type, icon, url, image,
 * completed, progress, enrolled and excluded keys, and returns null on any parse error.
 * listFromJSON drops those nulls. The date fields, context and bundle are set only through their
 * setters.
 */
package core.schoox.curricula;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @apiNote
 * This class is responsible for holding information about one pre-requisite
 */
public class S_Prerequisite implements Serializable {
    private static final long serialVersionUID=1L;

    private String name;
    private int id;
    private String type;
    private boolean completed;
    private int progress;
    private String icon, url, image;
    private boolean enrolled, excluded;
    /**
     * fromJSON never reads a key for context, so it stays null unless setContext is called.
     */
    private String context;

    //date properties
    private boolean showHour, sameDate;
    /**
     * fromJSON leaves both times at 0 and the flags around them at false, so a prerequisite built
     * from JSON carries no date information until the setters fill it.
     */
    private long startTime, endTime;
    private boolean bundle;

    public String getContext() {
        return context;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBundle() {
        return bundle;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public boolean isSameDate() {
        return sameDate;
    }

    public boolean isShowHour() {
        return showHour;
    }

    public void setBundle(boolean bundle) {
        this.bundle = bundle;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSameDate(boolean sameDate) {
        this.sameDate = sameDate;
    }

    public void setShowHour(boolean showHour) {
        this.showHour = showHour;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /*--------------------------------------------------JSON LOGIC-------------------------------------------------------*/

    /**
     * Generates an object from the corresponding JSON string
     * @param jsonString - the corresponding JSON string
     * @return a S_Prerequisite object, filled with properties from the given string
     */
    private static S_Prerequisite fromJSON(String jsonString){
        // A null string gives null rather than an empty object, so a caller can tell no input from
        // input that has none of the known keys.
        if(jsonString == null)
            return null;

        S_Prerequisite temp = new S_Prerequisite();

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            // Each key is copied only when present, so a missing key leaves the field at its Java
            // default (0, false or null). optInt falls back to 0 when the value cannot be read as
            // a number; for example "id":"x" gives id 0, while "id":"7" gives 7.
            if(jsonObject.has("id"))
                temp.setId(jsonObject.optInt("id", 0));
            // optString turns a non-string value into its text, so "name":12 is stored as the name
            // "12".
            if(jsonObject.has("name") & jsonObject.optString("name") != null)
                temp.setName(jsonObject.optString("name"));
            if(jsonObject.has("type") & jsonObject.optString("type") != null)
                temp.setType(jsonObject.optString("type"));
            if(jsonObject.has("icon") & jsonObject.optString("icon") != null)
                temp.setIcon(jsonObject.optString("icon"));
            if(jsonObject.has("url") & jsonObject.optString("url") != null)
                temp.setUrl(jsonObject.optString("url"));
            if(jsonObject.has("image") & jsonObject.optString("image") != null)
                temp.setImage(jsonObject.optString("image"));
            // optBoolean also accepts the strings "true" and "false" in any case; any other value
            // gives false.
            if(jsonObject.has("completed"))
                temp.setCompleted(jsonObject.optBoolean("completed", false));
            if(jsonObject.has("progress"))
                temp.setProgress(jsonObject.optInt("progress", 0));
            if(jsonObject.has("enrolled"))
                temp.setEnrolled(jsonObject.optBoolean("enrolled", false));
            if(jsonObject.has("excluded"))
                temp.setExcluded(jsonObject.optBoolean("excluded", false));

        } catch (Exception e) {
            Utils.log(e);
            // Any failure, including element text that is not a JSON object, is logged and yields
            // null instead of a half-filled object; listFromJSON relies on this to skip bad
            // elements.
            temp=null;
        }
        return temp;
    }

    /**
     * Generates a list of S_Prerequisite objects from the corresponding JSON string
     * @param jsonString - the corresponding JSON string
     * @return a list of S_Prerequisite, filled with properties from the given string
     */
    public static List<S_Prerequisite> listFromJSON(String jsonString) {
        List<S_Prerequisite> tempList = new ArrayList<>();
        try {
            JSONArray mainJSONArray = new JSONArray(jsonString);
            for(int i=0; i<mainJSONArray.length(); i++){
                // Each element is turned back into text and reparsed by fromJSON. For
                // [{"id":5,"name":"A"},3], the first element yields id 5 and name A. The second
                // becomes "3", which is not an object, so fromJSON returns null and the result
                // holds one entry.
                S_Prerequisite temp = S_Prerequisite.fromJSON(mainJSONArray.get(i).toString());
                if(temp!=null)
                    tempList.add(temp);
            }
        } catch (JSONException e) {
            Utils.log(e);
            // A JSONException on the outer array discards anything already parsed and returns a
            // fresh empty list, so this path gives an empty, non-null result rather than a partial
            // one.
            tempList=new ArrayList<>();
        }
        return tempList;
    }

    /*--------------------------------------------------JSON LOGIC-------------------------------------------------------*/
}
