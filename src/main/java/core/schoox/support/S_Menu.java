/*
 * Parses one help-widget menu: its button text, its open and closed icons, its visibility and a
 * list of options built by S_MenuOption.fromJSON. fromJSON fills the fields in one pass. The
 * visible flag is computed last, from the JSON flag and the options already stored.
 */
package core.schoox.support;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Menu implements Serializable {

    private String menuButtonTitle;
    private String menuOpenIcon;
    private String menuClosedIcon;
    private boolean isVisible;
    /**
     * Starts as an empty list, so getMenuOptions is non-null even when the JSON has no "menuItems"
     * array.
     */
    private List<S_MenuOption> menuOptions = new ArrayList<S_MenuOption>();

    public static S_Menu fromJSON(JSONObject json) {
        S_Menu menu;
        if (json == null) {
            return null;
        }

        menu = new S_Menu();
        try {
            if (json.has("menuItems") && json.optJSONArray("menuItems") != null) {
                JSONArray optionsArray = json.optJSONArray("menuItems");
                List<S_MenuOption> menuOptions = new ArrayList<S_MenuOption>();
                for (int i = 0; i < optionsArray.length(); i++) {
                    // Entries whose "id" is "show_me_how" are dropped, so they neither appear as
                    // options nor count toward visibility.
                    if (!optionsArray.getJSONObject(i).optString("id").equals("show_me_how"))
                        menuOptions.add(S_MenuOption.fromJSON(optionsArray.getJSONObject(i)));
                }
                menu.setMenuOptions(menuOptions);
            }
            menu.setMenuButtonTitle(json.optString("buttonText"));
            menu.setMenuClosedIcon(json.optString("closeWidgetIcon", ""));
            menu.setMenuOpenIcon(json.optString("openWidgetIcon", ""));
            // getBoolean throws when "visible" is missing or not a boolean, and the catch turns
            // that into a null menu. A menu whose only item is filtered out, such as a single
            // "show_me_how" entry, ends up with an empty list and is hidden even if "visible" is
            // true.
            menu.setVisible(json.getBoolean("visible") && !menu.getMenuOptions().isEmpty());
        } catch (Exception ex) {
            Utils.log(ex);
            return null;
        }
        return menu;
    }

    public String getMenuButtonTitle() {
        return menuButtonTitle;
    }

    public String getMenuOpenIcon() {
        return menuOpenIcon;
    }

    public String getMenuClosedIcon() {
        return menuClosedIcon;
    }

    public boolean getVisible() {
        return isVisible;
    }

    public List<S_MenuOption> getMenuOptions() {
        return menuOptions;
    }

    public void setMenuButtonTitle(String menuButtonTitle) {
        this.menuButtonTitle = menuButtonTitle;
    }

    public void setMenuOpenIcon(String menuOpenIcon) {
        this.menuOpenIcon = menuOpenIcon;
    }

    public void setMenuClosedIcon(String menuClosedIcon) {
        this.menuClosedIcon = menuClosedIcon;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setMenuOptions(List<S_MenuOption> menuOptions) {
        this.menuOptions = menuOptions;
    }
}
