/*
 * Describes an info row, adding a fixed infoText to the common settings fields under
 * TYPE_ROW_INFO.
 */
package core.schoox.settings;

public class InfoSettingsItem extends BaseSettingsItem {
	public final String infoText;

	public InfoSettingsItem(String actionId, String title, String subtitle, String infoText, ActionListener listener) {
		super(actionId, title, subtitle, TYPE_ROW_INFO, listener);
		this.infoText = infoText;
	}
}
