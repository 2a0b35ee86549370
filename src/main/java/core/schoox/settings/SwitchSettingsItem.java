/*
 * Settings list entry with an on/off state; it passes 4 to the base constructor. The engaged flag
 * is final, so showing a new state means building a new item.
 */
package core.schoox.settings;

public class SwitchSettingsItem extends BaseSettingsItem {
    public final boolean engaged;

    public SwitchSettingsItem(String actionId,
                              String title,
                              String subtitle,
                              boolean engaged,
                              ActionListener actionListener) {
        super(actionId, title, subtitle, 4, actionListener);
        this.engaged = engaged;
    }
}
