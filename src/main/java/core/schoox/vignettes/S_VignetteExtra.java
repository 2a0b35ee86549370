/*
 * Holds the extra interface data sent with a vignette: a message, a password-required flag, and
 * two lists of Button read from buttons.top and buttons.bottom. Each Button keeps its label,
 * action, class and href as strings. fromJSON fills in what it can and logs any exception.
 */
package core.schoox.vignettes;

import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_VignetteExtra extends Data {

    private String message;
    /**
     * Read from the "providePassword" key, and false when that key is absent.
     */
    private boolean passwordRequired;
    /**
     * Both lists start empty, so the getters return an empty list rather than null when the JSON
     * has no "buttons" or lacks one side.
     */
    private List<Button> topButtons = new ArrayList<>();
    private List<Button> bottomButtons = new ArrayList<>();

    public static S_VignetteExtra fromJSON(JSONObject json) {
        if (json == null) return null;

        S_VignetteExtra object = new S_VignetteExtra();
        try {
            object.setMessage(json.optString("message", ""));
            object.setPasswordRequired(json.optBoolean("providePassword", false));

            JSONObject buttonsJSON = json.optJSONObject("buttons");
            // Without "buttons", only the message and the password flag are set.
            if (buttonsJSON == null) return object;

            JSONArray subArray;
            int i;

            subArray = buttonsJSON.optJSONArray("top");
            if (subArray != null) {
                List<Button> buttons = new ArrayList<>();
                for (i = 0; i < subArray.length(); i++) {
                    // getJSONObject throws on an element that is not an object. That ends parsing
                    // before setTopButtons runs, so the top list stays empty and the bottom list
                    // is never read.
                    buttons.add(Button.fromJSON(subArray.getJSONObject(i)));
                }
                object.setTopButtons(buttons);
            }

            subArray = buttonsJSON.optJSONArray("bottom");
            if (subArray != null) {
                List<Button> buttons = new ArrayList<>();
                for (i = 0; i < subArray.length(); i++) {
                    // Unlike the top loop, optJSONObject returns null for a non-object element,
                    // and Button.fromJSON passes null through. The bottom list can therefore hold
                    // null entries: [{"label":"OK"}, 5] produces a Button followed by null.
                    buttons.add(Button.fromJSON(subArray.optJSONObject(i)));
                }
                object.setBottomButtons(buttons);
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return object;
    }

    public List<Button> getBottomButtons() {
        return bottomButtons;
    }

    public String getMessage() {
        return message;
    }

    public List<Button> getTopButtons() {
        return topButtons;
    }

    public boolean getPasswordRequired() {
        return passwordRequired;
    }

    public void setBottomButtons(List<Button> bottomButtons) {
        this.bottomButtons = bottomButtons;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPasswordRequired(boolean passwordRequired) {
        this.passwordRequired = passwordRequired;
    }

    public void setTopButtons(List<Button> topButtons) {
        this.topButtons = topButtons;
    }

    public static class Button extends Data {

        private String label;
        private String action;
        private String className;
        private String href;

        public static Button fromJSON(JSONObject json) {
            if (json == null) return null;

            Button button = new Button();
            try {
                button.setAction(json.optString("action", ""));
                // The JSON key "class" is stored as className. Every field defaults to "" when
                // missing.
                button.setClassName(json.optString("class", ""));
                button.setLabel(json.optString("label", ""));
                button.setHref(json.optString("href", ""));
            } catch (Exception e) {
                Utils.log(e);
            }
            return button;
        }

        public String getAction() {
            return action;
        }

        public String getClassName() {
            return className;
        }

        public String getHref() {
            return href;
        }

        public String getLabel() {
            return label;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
