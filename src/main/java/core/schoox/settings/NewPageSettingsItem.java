/*
 * Describes a row that opens another page, using TYPE_ROW_NEW_PAGE.
 */
package core.schoox.settings;

public class NewPageSettingsItem extends BaseSettingsItem {

	public NewPageSettingsItem(String actionId, String title, String subtitle, ActionListener listener) {
		super(actionId, title, subtitle, TYPE_ROW_NEW_PAGE, listener);
	}
}
