/*
 * Parses an attempt response: status and message at the top level, plus optional attempt, story
 * and extra objects under "data", each handed to its own fromJSON. A null JSON gives null.
 * Otherwise a response with loading false is always returned. An exception during parsing is
 * logged and leaves whatever fields were already set.
 */
package core.schoox.vignettes;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import org.json.JSONObject;

public class Response_Attempt extends S_NetworkResponse {

    private S_Attempt attempt;
    private S_Story story;
    private S_VignetteExtra extra;

    public static Response_Attempt fromJSON(JSONObject json) {
        if (json == null)
            return null;

        Response_Attempt attemptResponse = new Response_Attempt();
        attemptResponse.setLoading(false);

        try {
            attemptResponse.setStatus(json.optInt("status", 0));
            attemptResponse.setStatusMessage(json.optString("message", ""));
            // A missing or non-object "data" leaves attempt, story and extra all null.
            if (json.has("data")) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // If the key exists but does not hold an object, optJSONObject gives null.
                    // S_Attempt.fromJSON then returns null, so the attempt stays null.
                    if (data.has("attempt"))
                        attemptResponse.setAttempt(S_Attempt.fromJSON(data.optJSONObject("attempt")));

                    if (data.has("story"))
                        attemptResponse.setStory(S_Story.fromJSON(data.optJSONObject("story")));

                    if (data.has("extra"))
                        attemptResponse.setExtra(S_VignetteExtra.fromJSON(data.optJSONObject("extra")));
                }
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return attemptResponse;
    }

    public S_Attempt getAttempt() {
        return attempt;
    }

    public S_VignetteExtra getExtra() {
        return extra;
    }

    public S_Story getStory() {
        return story;
    }

    public void setAttempt(S_Attempt attempt) {
        this.attempt = attempt;
    }

    public void setExtra(S_VignetteExtra extra) {
        this.extra = extra;
    }

    public void setStory(S_Story story) {
        this.story = story;
    }
}
