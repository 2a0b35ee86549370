/*
 * Describes a choice row with its current value and a map of choices; it always uses
 * TYPE_ROW_CHOICE, so the adapter renders it with the choice holder.
 */
package core.schoox.settings;

import java.util.Map;

public class ChoiceSettingsItem extends BaseSettingsItem {
    public final String value;
    public final Map<String, String> choices;


    public ChoiceSettingsItem(String actionId, String title, String subtitle, String value,
                              Map<String, String> choices, ActionListener listener) {
        super(actionId, title, subtitle, TYPE_ROW_CHOICE, listener);
        this.value = value;
        this.choices = choices;
    }

}
