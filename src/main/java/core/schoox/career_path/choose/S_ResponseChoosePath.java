/*
 * Holds the details one job row shows: ranking text, store list, target, skill percentage, and the
 * follow and preview URL strings. fromJSON builds it from the details reply, and the adapter reads
 * the ranking, stores and skills. It is Serializable, like the wrapper it is delivered in.
 */
package core.schoox.career_path.choose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_ResponseChoosePath implements Serializable {

    private String ranking;
    /**
     * Starts as an empty list, so a reply without "stores" still passes the adapter's isEmpty
     * check. Ranking has no default and stays null when "academy" is absent.
     */
    private List<S_Store> stores = new ArrayList<>();
    private int target;
    private int yourSkills;
    private String preview;
    private String follow;

    public S_ResponseChoosePath() {
    }

    public String getRanking() {
        return ranking;
    }

    public List<S_Store> getStores() {
        return stores;
    }

    public int getTarget() {
        return target;
    }

    public int getYourSkills() {
        return yourSkills;
    }

    public String getPreview() {
        return preview;
    }

    public String getFollow() {
        return follow;
    }

    public void setRanking(final String ranking) {
        this.ranking = ranking;
    }

    public void setStores(final List<S_Store> stores) {
        this.stores = stores;
    }

    public void setTarget(final int target) {
        this.target = target;
    }

    public void setYourSkills(final int yourSkills) {
        this.yourSkills = yourSkills;
    }

    public void setPreview(final String preview) {
        this.preview = preview;
    }

    public void setFollow(final String follow) {
        this.follow = follow;
    }

    /**
     * Returns null for null input or on any exception while parsing. Absent keys keep the
     * defaults: target and yourSkills 0 through optInt, URLs null. For example,
     * {"academy":{"rank":"3"},"yourSkill":40} gives ranking "3", yourSkills 40 and empty stores.
     */
    public static S_ResponseChoosePath fromJSON(String json) {
        if (json == null) {
            return null;
        }

        S_ResponseChoosePath res = new S_ResponseChoosePath();
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.has("academy")) {
                // If "academy" is present but not an object, optJSONObject gives null and the call
                // throws. The catch below then makes the whole parse return null.
                res.setRanking(jsonObj.optJSONObject("academy").optString("rank", ""));
            }
            if (jsonObj.has("stores")) {
                res.setStores(S_Store.listFromJSON(jsonObj.getJSONArray("stores").toString()));
            }
            res.setTarget(jsonObj.optInt("target"));
            // The key read here is "yourSkill", in the singular.
            res.setYourSkills(jsonObj.optInt("yourSkill"));
            if (jsonObj.has("url")) {
                // A "url" value that is not an object also ends in the catch, and the result is
                // null.
                final JSONObject urlObject = jsonObj.optJSONObject("url");
                res.setFollow(urlObject.optString("follow", ""));
                res.setPreview(urlObject.optString("preview", ""));
            }

            return res;
        } catch (Exception e) {
            return null;
        }

    }

}
