/*
 * Builds a serializable label from a JSON object, holding a text and a klass string, as
 * S_EventButtonsInfo does with its "label" key.
 */
package core.schoox.events.eventCard;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_EventButtonLabel implements Serializable {
    private String text;
    private String klass;

    /**
     * Returns null for null input, or when a read throws, after logging through Utils.log. Missing
     * keys become empty strings because optString defaults to "".
     */
    public static S_EventButtonLabel fromJSON(JSONObject o) {
        if (o == null) return null;
        S_EventButtonLabel result = new S_EventButtonLabel();
        try {
            result.setText(o.optString("text"));
            result.setKlass(o.optString("class"));
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return result;
    }

    public String getKlass() {
        return klass;
    }

    public String getText() {
        return text;
    }

    public void setKlass(String klass) {
        this.klass = klass;
    }

    public void setText(String text) {
        this.text = text;
    }
}
