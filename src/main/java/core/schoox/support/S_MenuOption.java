/*
 * Holds one entry of a help-widget menu (its id, label text, icon and link), read from a JSON
 * object by fromJSON, which S_Menu calls for each item of its "menuItems" array.
 */
package core.schoox.support;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_MenuOption implements Serializable {
    private String menuOptionId;
    private String menuOptionText;
    private String menuOptionIcon;
    private String menuOptionHref;

    /**
     * Returns null only for null input or on a caught exception. Each missing key becomes an empty
     * string, so the getters of a parsed option do not return null for an absent key.
     */
    public static S_MenuOption fromJSON(JSONObject json) {
        S_MenuOption menuOption;
        if (json == null) {
            return null;
        }

        menuOption = new S_MenuOption();
        try {
            // The id is what S_Menu compares against "show_me_how" when it decides whether to drop
            // an option.
            menuOption.setMenuOptionId(json.optString("id", ""));
            menuOption.setMenuOptionText(json.optString("text", ""));
            menuOption.setMenuOptionIcon(json.optString("icon", ""));
            menuOption.setMenuOptionHref(json.optString("href", ""));

        } catch (Exception ex) {
            Utils.log(ex);
            return null;
        }
        return menuOption;
    }

    public String getMenuOptionId() {
        return menuOptionId;
    }

    public void setMenuOptionId(String menuOptionId){
        this.menuOptionId = menuOptionId;
    }

    public String getMenuOptionText() {
        return menuOptionText;
    }

    public String getMenuOptionIcon() {
        return menuOptionIcon;
    }

    public String getMenuOptionHref() {
        return menuOptionHref;
    }

    public void setMenuOptionText(String menuOptionText) {
        this.menuOptionText = menuOptionText;
    }

    public void setMenuOptionIcon(String menuOptionIcon) {
        this.menuOptionIcon = menuOptionIcon;
    }

    public void setMenuOptionHref(String menuOptionHref) {
        this.menuOptionHref = menuOptionHref;
    }
}
