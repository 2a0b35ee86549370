/*
 * Holds the data for one settings row: its view type, an action id string, title, subtitle and an
 * optional listener. The type constants choose the row layout in the settings adapter. The action
 * ids let a listener tell rows apart. executeAction passes the row to its listener.
 */
package core.schoox.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseSettingsItem {

	/**
	 * The five values the settings adapter maps to holder classes; any other value gets no holder.
	 */
	public static final int TYPE_SECTION = 1;
	public static final int TYPE_ROW_NEW_PAGE = 2;
	public static final int TYPE_ROW_INFO = 3;
	public static final int TYPE_ROW_SWITCH = 4;
	public static final int TYPE_ROW_CHOICE = 5;

	/**
	 * Source-only marker on the type parameter; it has no members and nothing of it is kept at
	 * runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Type {
	}

	/**
	 * Action ids are strings. Most are numbers written as text; the last two instead start with
	 * "sub_block:".
	 */
	public static final String ACTION_VERSION = "-1";
	public static final String ACTION_HELP_SUPPORT = "0";
	public static final String ACTION_TERMS = "2";
	public static final String ACTION_LICENSES = "3";
	public static final String ACTION_PRIVACY = "4";
	public static final String ACTION_QUICK_TOUR = "5";
	public static final String ACTION_LANDING_PAGE = "6";
	public static final String ACTION_CHANGE_LANGUAGE = "7";
	public static final String ACTION_REMOVE_OFFLINE = "8";
	public static final String ACTION_PENDING_REQUESTS = "9";
	public static final String ACTION_ULTI_HELP_SUPPORT = "10";
	public static final String ACTION_RATE_US = "11";
	public static final String ACTION_AUTO_LOGOUT = "12";
	public static final String ACTION_HIDE_USER_NAME_LEADER_BOARD = "13";
	public static final String ACTION_CHANGE_SERVER = "15";
	public static final String ACTION_START_LOGS = "16";
	public static final String ACTION_DOWNLOAD_LOGS = "17";
	public static final String ACTION_STOP_LOGS = "18";
	public static final String ACTION_SEARCH_COURSE = "19";
	public static final String ACTION_CALL_TEST_PHP = "20";
	public static final String ACTION_BIOMETRICS = "21";
	public static final String ACTION_PASSWORD_RECOVERY_QUESTIONS = "sub_block:98";
	public static final String ACTION_DELETE_MY_ACCOUNT = "sub_block:100";

	public static final String ACTION_NONE = "-2";

	@Retention(RetentionPolicy.SOURCE)
	public @interface ActionId {
	}
	public interface ActionListener {
		void onItemSelected(BaseSettingsItem item);
	}

	public final int type;
	public final String actionId;

	public final String title;
	public final String subtitle;
	public final ActionListener actionListener;

	public BaseSettingsItem(String actionId, String title, String subtitle,
							@Type int type, ActionListener actionListener) {
		this.actionId = actionId;
		this.title = title;
		this.subtitle = subtitle;
		this.type = type;
		this.actionListener = actionListener;
	}

	/**
	 * Does nothing when no listener was given, so rows that only display data can pass null.
	 */
	public void executeAction() {
		if(this.actionListener != null) {
			this.actionListener.onItemSelected(this);
		}
	}
}
