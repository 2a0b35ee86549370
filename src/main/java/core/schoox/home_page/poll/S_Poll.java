/*
 * Holds one poll shown on the home page: its title, description, id, image and stats urls, flags
 * and question count. fromJSON builds one poll from a JSON object string, and listFromJSON builds
 * a list by passing each array element through fromJSON. The type is Serializable so it can travel
 * inside Fragment_Poll's saved State.
 */
package core.schoox.home_page.poll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Poll implements Serializable {
    private String title;
    private String description;
    private int id;
    private boolean canTakePoll;
    private String url;
    private String statsUrl;
    private boolean canViewStats;
    private boolean completed;
    private int numOfQuestions;

    public S_Poll() {
    }

    /**
     * Returns null for null input or text that is not a JSON object. Missing keys fall back to
     * JSONObject's defaults: empty string for the strings, 0 for the ints and false for the flags.
     */
    public static S_Poll fromJSON(String json) {
        if(json == null) return null;
        S_Poll poll = new S_Poll();
        try {
            JSONObject jobj = new JSONObject(json);
            poll.setTitle(jobj.optString("title"));
            poll.setDescription(jobj.optString("description"));
            poll.setId(jobj.optInt("id"));
            poll.setCanTakePoll(jobj.optBoolean("canTakePoll"));
            poll.setUrl(jobj.optString("url"));
            poll.setStatsUrl(jobj.optString("statsUrl"));
            poll.setCanViewStats(jobj.optBoolean("canViewStats"));
            poll.setNumOfQuestions(jobj.optInt("numOfQuestions"));
            return poll;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Never returns null. Null input or text that is not an array gives an empty list. Each
     * element is turned back into text and parsed again, and elements that fail are skipped: for
     * ["x", {"id":5}], "x" is not an object and gives null, so the list holds one poll with id 5.
     */
    public static List<S_Poll> listFromJSON(String json) {
        if(json == null) return new ArrayList<S_Poll>();
        List<S_Poll> polls = new ArrayList<S_Poll>();
        try {
            JSONArray jArray = new JSONArray(json);
            for(int i = 0; i < jArray.length(); i++){
                S_Poll m = S_Poll.fromJSON(jArray.get(i).toString());
                if(m != null){
                    polls.add(m);
                }
            }
            return polls;
        } catch (JSONException e) {
            return new ArrayList<S_Poll>();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public boolean isCanTakePoll() {
        return canTakePoll;
    }

    public String getUrl() {
        return url;
    }

    public String getStatsUrl() {
        return statsUrl;
    }

    public boolean isCanViewStats() {
        return canViewStats;
    }

    public int getNumOfQuestions() {
        return numOfQuestions;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCanTakePoll(boolean canTakePoll) {
        this.canTakePoll = canTakePoll;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatsUrl(String statsUrl) {
        this.statsUrl = statsUrl;
    }

    public void setCanViewStats(boolean canViewStats) {
        this.canViewStats = canViewStats;
    }

    /**
     * Set only through setCompleted; Adapter_Poll reads it to pick the status text, colour and
     * icon.
     */
    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setNumOfQuestions(int numOfQuestions) {
        this.numOfQuestions = numOfQuestions;
    }
}
