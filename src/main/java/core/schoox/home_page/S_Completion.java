/*
 * Holds a completion figure: a percent kept as text, plus done and all counts. fromJSON returns
 * null for null input or text that is not a JSON object, and otherwise fills missing keys with ""
 * or 0.
 */
package core.schoox.home_page;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Completion implements Serializable {

    private String percent;
    private int done;
    private int all;

    public S_Completion () {
    }

    /**
     * Keys are read with optString and optInt, so only a failure to parse the object itself
     * reaches the catch, which logs and returns null.
     */
    public static S_Completion fromJSON(String jsonString) {
        if (jsonString == null) {
            return null;
        } else {
            S_Completion s_completion = new S_Completion();
            try {
                JSONObject jobject = new JSONObject(jsonString);
               s_completion.setPercent(jobject.optString("percent"));
               s_completion.setDone(jobject.optInt("done"));
               s_completion.setAll(jobject.optInt("all"));
            } catch (Exception e) {
                Utils.log(e);
                return null;
            }
            return s_completion;
        }
    }

    public int getAll() {
        return all;
    }

    public int getDone() {
        return done;
    }

    public String getPercent() {
        return percent;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
