/*
 * Holds the attempts list response: the attempts parsed from the "history" array and the exam's
 * settings object. The fragment reads both to fill the list and to decide whether the add button
 * appears.
 */
package core.schoox.dashboard.employees.tools.exam.attempts;

import core.schoox.exams.S_Settings;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response_ExamAttempts extends S_NetworkResponse implements Serializable {

    private ArrayList<S_Attempt> attempts;
    private S_Settings settings;

    /**
     * Parsing stops at the first JSONException, which is only logged. A missing "history" leaves
     * both fields null, while a missing "settings" leaves the attempts set but the settings null.
     */
    public static Response_ExamAttempts fromJSON(JSONObject response) {
        Response_ExamAttempts examAttemptsResponse = new Response_ExamAttempts();
        ArrayList<S_Attempt> attemptList = new ArrayList<>();
        try {
            JSONArray history = response.getJSONArray("history");
            for (int i = 0; i < history.length(); i++) {
                JSONObject attempt = history.getJSONObject(i);
                attemptList.add(S_Attempt.fromJSON(attempt));
            }
            examAttemptsResponse.setAttempts(attemptList);
            examAttemptsResponse.setSettings(S_Settings.fromJSON(response.getJSONObject("settings")));
        } catch (JSONException e) {
            Utils.log(e);
        }
        return examAttemptsResponse;
    }

    public ArrayList<S_Attempt> getAttempts() {
        return attempts;
    }

    public S_Settings getSettings() {
        return settings;
    }

    public void setAttempts(ArrayList<S_Attempt> attempts) {
        this.attempts = attempts;
    }

    public void setSettings(S_Settings settings) {
        this.settings = settings;
    }
}
