/*
 * Represents one equivalent item, a course or an event, read from one of three JSON shapes. Each
 * shape has a private element parser reached only through its public list parser. listFromJSON
 * turns each array element back into text, parses it again, and drops elements that fail. The
 * course and event list parsers take the JSONArray directly and fix the type to "Course" or
 * "Event". Fields a shape does not mention keep their Java defaults: null, 0 or false.
 */
package core.schoox.events;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Equivalent implements Serializable {
    private static final long serialVersionUID = 1;
    private boolean bundle;
    private boolean completed;
    private String context;
    private long endTime;
    private boolean enrolled;
    private boolean excluded;
    private String icon;
    private long id;
    private String image;
    private String name;
    /**
     * In the course shape, completion is derived from this value: only exactly 100 counts as
     * completed.
     */
    private int progress;
    private boolean sameDate;
    private boolean showHour;
    private long startTime;
    /**
     * The generic shape copies this from JSON; the course and event shapes always set the
     * constants "Course" and "Event".
     */
    private String type;
    private String url;

    /**
     * Generic shape: the id is read as an int and widened to long. On null or unparseable text it
     * logs and returns null, which listFromJSON then skips.
     */
    private static S_Equivalent fromJSON(String JSON) {
        if (JSON == null) {
            return null;
        }
        S_Equivalent equivalent = new S_Equivalent();
        try {
            JSONObject object = new JSONObject(JSON);
            equivalent.setId(object.optInt("id", 0));
            equivalent.setName(object.optString("name"));
            equivalent.setType(object.optString("type"));
            equivalent.setIcon(object.optString("icon"));
            equivalent.setUrl(object.optString("url"));
            equivalent.setImage(object.optString("image"));
            equivalent.setCompleted(object.optBoolean("completed", false));
            equivalent.setProgress(object.optInt("progress", 0));
            equivalent.setEnrolled(object.optBoolean("enrolled", false));
            equivalent.setExcluded(object.optBoolean("excluded", false));
            return equivalent;
        } catch (Exception failedException) {
            Utils.log(failedException);
            return null;
        }
    }

    /**
     * Course shape: "title" maps to name, "photo" to image and "intProgress" to progress. Icon,
     * url and excluded are never set.
     */
    private static S_Equivalent fromJSONForEquivalent(JSONObject object) {
        if (object == null) {
            return null;
        }
        S_Equivalent equivalent = new S_Equivalent();
        try {
            equivalent.setId(object.optInt("id", 0));
            equivalent.setName(object.optString("title", ""));
            equivalent.setImage(object.optString("photo"));
            equivalent.setEnrolled(object.optBoolean("enrolled", false));
            equivalent.setProgress(object.optInt("intProgress", 0));
            // Completion is derived, not read. For example intProgress 100 gives true, while 99 or
            // 101 give false.
            boolean completed = equivalent.getProgress() == 100;
            equivalent.setCompleted(completed);
            equivalent.setType("Course");
            return equivalent;
        } catch (Exception failedException) {
            Utils.log(failedException);
            return null;
        }
    }

    /**
     * Event shape: "picture" maps to image and "link" to url. Progress, enrolled and completed
     * keep their defaults.
     */
    private static S_Equivalent fromJSONForEquivalentEvent(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            S_Equivalent equivalent = new S_Equivalent();
            equivalent.setId(object.optInt("id", 0));
            equivalent.setName(object.optString("title", ""));
            equivalent.setImage(object.optString("picture", ""));
            equivalent.setType("Event");
            equivalent.setUrl(object.optString("link", ""));
            equivalent.setContext(object.optString("context", ""));
            equivalent.setBundle(object.optBoolean("isBundle", false));
            // timeData is optional. Without it, start and end stay 0 and sameDate and showHour
            // stay false. getJSONObject below cannot throw here, because optJSONObject has already
            // confirmed an object.
            if (object.has("timeData") && object.optJSONObject("timeData") != null) {
                JSONObject timeData = object.getJSONObject("timeData");
                equivalent.setStartTime(timeData.optLong("startTime", 0));
                equivalent.setEndTime(timeData.optLong("endTime", 0));
                equivalent.setSameDate(timeData.optBoolean("sameDate", false));
                equivalent.setShowHour(timeData.optBoolean("showHour", false));
            }
            return equivalent;
        } catch (Exception failedException) {
            Utils.log(failedException);
            return null;
        }
    }

    /**
     * Malformed array text is logged and gives an empty list rather than null. Elements whose
     * fromJSON result is null are left out, so the result can be shorter than the array.
     */
    public static List<S_Equivalent> listFromJSON(String JSON) {
        List<S_Equivalent> list = new ArrayList();
        try {
            JSONArray array = new JSONArray(JSON);
            for (int i = 0; i < array.length(); i++) {
                S_Equivalent sEquivalent = fromJSON(array.get(i).toString());
                if (sEquivalent != null) {
                    list.add(sEquivalent);
                }
            }
            return list;
        } catch (JSONException e) {
            Utils.log(e);
            return new ArrayList();
        }
    }

    /**
     * The array must not be null, since there is no guard; S_Equivalencies checks this before
     * calling. optJSONObject yields null for non-object elements, and that null is added as is, so
     * the list length always equals the array length.
     */
    public static List<S_Equivalent> listFromJSONForEquivalent(JSONArray array) {
        List<S_Equivalent> list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJSONForEquivalent(array.optJSONObject(i)));
        }
        return list;
    }

    /**
     * Same contract as the course variant: a non-null array is required, one entry per element,
     * and null entries for elements that are not objects.
     */
    public static List<S_Equivalent> listFromJSONForEquivalentEvents(JSONArray array) {
        List<S_Equivalent> list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJSONForEquivalentEvent(array.optJSONObject(i)));
        }
        return list;
    }

    public String getContext() {
        return this.context;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getIcon() {
        return this.icon;
    }

    public long getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public String getName() {
        return this.name;
    }

    public int getProgress() {
        return this.progress;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isBundle() {
        return this.bundle;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public boolean isEnrolled() {
        return this.enrolled;
    }

    public boolean isExcluded() {
        return this.excluded;
    }

    public boolean isSameDate() {
        return this.sameDate;
    }

    public boolean isShowHour() {
        return this.showHour;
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

    public void setId(long id) {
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
}
