/*
 * Middle and bottom levels of the privacy-settings tree. S_SubBlock.fromJSON reads an id, a label
 * and a numeric value, then parses each entry of its "settings" array with the nested
 * Setting.fromJSON. Setting.fromJSON reads an id, a string value and a label. S_Block.fromJSON
 * creates one S_SubBlock per sub-block entry.
 */
package core.schoox.settings.my_settings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_SubBlock implements Serializable {

    private long id;
    private String label;
    /**
     * Numeric value of the sub-block itself, kept separately from the string values of its
     * Settings.
     */
    private long value;
    private List<Setting> settings = new ArrayList<>();

    public static S_SubBlock fromJSON(JSONObject obj) {
        S_SubBlock m = new S_SubBlock();
        m.setId(obj.optLong("id"));
        m.setLabel(obj.optString("label"));
        // With this explicit default, a missing or non-numeric "value" reads as 0, the same result
        // as optLong without a default.
        m.setValue(obj.optLong("value",0));

        JSONArray json_array_settings = obj.optJSONArray("settings");
        // A missing "settings" array keeps the list empty, and the entries keep their array order.
        if(json_array_settings != null) {
            for(int i = 0; i < json_array_settings.length(); i++) {
                m.getSettings().add(Setting.fromJSON(json_array_settings.optJSONObject(i)));
            }
        }

        return m;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public long getValue() {
        return value;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSettings(List<Setting> settings) {
        this.settings = settings;
    }

    public void setValue(long value) {
        this.value = value;
    }

    /**
     * One option inside a sub-block. Its fields are read independently, so a missing key only
     * blanks that one field.
     */
    public static class Setting implements Serializable {

        private long id;
        private String value;
        private String label;

        public static Setting fromJSON(JSONObject obj) {
            Setting m = new Setting();
            m.setId(obj.optLong("id"));
            // optString turns a non-string JSON value into text, so a number such as 3 is stored
            // as "3".
            m.setValue(obj.optString("value"));
            m.setLabel(obj.optString("label"));
            return m;
        }

        public long getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
