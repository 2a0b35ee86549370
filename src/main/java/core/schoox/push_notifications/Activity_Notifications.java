/*
 * Screen that hosts Fragment_Notifications. Opening it clears the unread-notifications flag and
 * titles the action bar "Notifications".
 */
package core.schoox.push_notifications;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_Notifications extends SchooxActivity {

	/**
	 * Phones are locked to portrait while tablets keep free rotation; the screen reuses the
	 * activity_exam layout because that layout has the content_frame container the fragment is
	 * placed in.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (!Utils.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_exam);

		// Opening the list counts as reading it, so the unread marker is cleared before the
		// fragment loads.
		Utils_Home.setUnreadNotifications(this, false);

		initializeActionBar(Utils.getMobileText("Notifications"));

		Fragment_Notifications fragment = new Fragment_Notifications();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, fragment);
		transaction.commit();
	}
}
