/*
 * Holds one member's result on a vignette and builds lists of these results from a dashboard
 * response. listFromJSON walks data.list.data in the response and turns each element back into
 * text. It hands that text to fromJSON, which copies the fields it finds onto a new object.
 */
package core.schoox.dashboard.employees.vignette;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_MemberVignette implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name, image, id, bestAttempt, attempts, score;
    private int status;
    private long bestAttemptTimestamp;

    /**
     * Each string field is set only when its key exists, so an absent key leaves that field null.
     * status stays 0 when missing, and bestAttemptTimestamp falls back to 0. Null input or any
     * parse exception returns null instead of a partial object.
     */
    private static S_MemberVignette fromJSON(String jsonString) {
        S_MemberVignette vignette = new S_MemberVignette();
        try {
            if (jsonString == null) return null;
            JSONObject jObject = new JSONObject(jsonString);

            if (jObject.has("id")) {
                if (jObject.optString("id") != null) vignette.setId(jObject.optString("id"));
            }

            if (jObject.has("attempts")) {
                if (jObject.optString("attempts") != null)
                    vignette.setAttempts(jObject.optString("attempts"));
            }

            if (jObject.has("best_attempt")) {
                if (jObject.optString("best_attempt") != null)
                    vignette.setBestAttempt(jObject.optString("best_attempt"));
            }

            // Read without a has() check; optLong returns the default of 0 for a missing or
            // non-numeric value.
            vignette.setBestAttemptTimestamp(jObject.optLong("best_attempt_timestamp", 0));

            if (jObject.has("image")) {
                if (jObject.optString("image") != null)
                    vignette.setImage(jObject.optString("image"));
            }

            if (jObject.has("name")) {
                if (jObject.optString("name") != null)
                    vignette.setName(jObject.optString("name"));
            }

            if (jObject.has("score")) {
                if (jObject.optString("score") != null)
                    vignette.setScore(jObject.optString("score"));
            }

            if (jObject.has("status")) {
                vignette.setStatus(jObject.optInt("status"));
            }

            return vignette;

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Expects an object shaped {data:{list:{data:[...]}}}. A missing data or list object throws
     * JSONException, which is logged, and the method returns the list built so far, which is empty
     * in that case. A missing inner data array is not an error and also gives an empty list.
     */
    public static List<S_MemberVignette> listFromJSON(String jsonString) {
        List<S_MemberVignette> allMembers = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONObject dataObj = obj.getJSONObject("data");
            dataObj = dataObj.getJSONObject("list");
            if (dataObj.has("data")) {
                JSONArray arrayObject = dataObj.getJSONArray("data");
                int count = arrayObject.length();
                for (int i = 0; i < count; i++) {
                    // Each element is turned back into a string so the private string parser can
                    // be reused. An element that is not an object throws and stops the loop, and
                    // the members added before it are kept.
                    S_MemberVignette member = fromJSON(arrayObject.getJSONObject(i).toString());
                    allMembers.add(member);
                }
            }
        } catch (JSONException e) {
            Utils.log(e);
        }
        return allMembers;
    }

    public String getAttempts() {
        return attempts;
    }

    public String getBestAttempt() {
        return bestAttempt;
    }

    public long getBestAttemptTimestamp() {
        return bestAttemptTimestamp;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public void setAttempts(String attempts) {
        this.attempts = attempts;
    }

    public void setBestAttempt(String bestAttempt) {
        this.bestAttempt = bestAttempt;
    }

    public void setBestAttemptTimestamp(long bestAttemptTimestamp) {
        this.bestAttemptTimestamp = bestAttemptTimestamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
