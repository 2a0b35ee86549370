/*
 * Section header entry for the settings list; it always passes 1 as the base constructor's fourth
 * argument.
 */
package core.schoox.settings;

public class SectionSettingsItem extends BaseSettingsItem {
    public SectionSettingsItem(String actionId, String title, String subTitle, ActionListener actionListener) {
        super(actionId, title, subTitle, 1, actionListener);
    }
}
