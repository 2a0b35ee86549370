/*
 * Parses the recorded answer to one coaching form item from a network response wrapped in
 * textFormItemOutcome. The answer holds its own id, its form outcome and question ids, the
 * open-ended text, two close-ended values and a state. STATE_ANSWERED is the one named state
 * value.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_CoachingFormItemOutcome extends S_NetworkResponse implements Serializable {

    /**
     * The value state is compared with; parsing sets state to 0 when the key is absent.
     */
    public static final int STATE_ANSWERED = 1;
    private long id;
    private long formOutcomeId;
    private long textFormItemId;
    private String openEnded;
    private int closeEndedId;
    private int closeEnded;
    private int state;

    public static S_CoachingFormItemOutcome fromJSON(JSONObject object) {
        if (object == null) return null;

        S_CoachingFormItemOutcome answer = new S_CoachingFormItemOutcome();
        // setLoading(false) runs before parsing, so it applies even when the wrapper is missing.
        answer.setLoading(false);
        try {
            JSONObject textFormItemOutcome = object.optJSONObject("textFormItemOutcome");
            // Without the wrapper the object is still returned, with ids 0, openEnded null and
            // closeEnded 0. These differ from the defaults used inside the wrapper below.
            if (textFormItemOutcome != null) {
                answer.setId(textFormItemOutcome.optLong("id", 0));
                answer.setFormOutcomeId(textFormItemOutcome.optLong("formOutcomeId", 0));
                answer.setTextFormItemId(textFormItemOutcome.optLong("textFormItemId", 0));

                answer.setOpenEnded(textFormItemOutcome.optString("openEnded", ""));
                // A missing closeEnded becomes 3, while a missing closeEndedId becomes 0.
                answer.setCloseEnded(textFormItemOutcome.optInt("closeEnded", 3));

                answer.setCloseEndedId(textFormItemOutcome.optInt("closeEndedId", 0));
                answer.setState(textFormItemOutcome.optInt("state", 0));
            }
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }

        return answer;
    }

    public int getCloseEnded() {
        return closeEnded;
    }

    public int getCloseEndedId() {
        return closeEndedId;
    }

    public long getFormOutcomeId() {
        return formOutcomeId;
    }

    public long getId() {
        return id;
    }

    public String getOpenEnded() {
        return openEnded;
    }

    public int getState() {
        return state;
    }

    public long getTextFormItemId() {
        return textFormItemId;
    }

    public void setCloseEnded(int closeEnded) {
        this.closeEnded = closeEnded;
    }

    public void setCloseEndedId(int closeEndedId) {
        this.closeEndedId = closeEndedId;
    }

    public void setFormOutcomeId(long formOutcomeId) {
        this.formOutcomeId = formOutcomeId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOpenEnded(String openEnded) {
        this.openEnded = openEnded;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTextFormItemId(long textFormItemId) {
        this.textFormItemId = textFormItemId;
    }
}
