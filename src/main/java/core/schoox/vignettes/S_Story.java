/*
 * Parses a story's id, name, text and section count, using defaults of 0 or "". The time-limit
 * flag is read from settings.time_limit.bool. An exception is logged and the fields set before it
 * are kept.
 */
package core.schoox.vignettes;

import core.schoox.utils.Utils;

import org.json.JSONObject;

public class S_Story extends Data {

    private long id;
    private String name;
    /**
     * A count read from "sections", not a list of S_Section objects.
     */
    private int sections;
    private String story;
    private boolean hasTimeLimit;

    public static S_Story fromJSON(JSONObject json) {
        if (json == null) return null;

        S_Story story = new S_Story();
        try {
            story.setId(json.optLong("id", 0));
            story.setName(json.optString("name", ""));
            story.setStory(json.optString("story", ""));
            story.setSections(json.optInt("sections", 0));
            // {"settings":{"time_limit":{"bool":true}}} sets hasTimeLimit to true. With no
            // "settings" key or no "time_limit" key, it stays false.
            if (json.has("settings")) {
                JSONObject settings = json.optJSONObject("settings");
                if (settings.has("time_limit")) {
                    JSONObject timeLimit = settings.optJSONObject("time_limit");
                    story.setHasTimeLimit(timeLimit.optBoolean("bool", false));
                }
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return story;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSections() {
        return sections;
    }

    public String getStory() {
        return story;
    }

    public boolean hasTimeLimit() {
        return hasTimeLimit;
    }

    public void setHasTimeLimit(boolean hasTimeLimit) {
        this.hasTimeLimit = hasTimeLimit;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSections(int sections) {
        this.sections = sections;
    }

    public void setStory(String story) {
        this.story = story;
    }
}
