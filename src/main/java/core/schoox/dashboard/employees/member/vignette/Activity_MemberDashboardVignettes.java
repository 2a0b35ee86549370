/*
 * Hosts the vignettes fragment for one member. memberId and isMyDashboard come from the intent
 * extras on first creation and from saved state after recreation, and onSaveInstanceState writes
 * them back. memberId stays -1 when neither source has it.
 */
package core.schoox.dashboard.employees.member.vignette;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_MemberDashboardVignettes extends SchooxActivity {

	private long memberId = -1;
	private boolean isMyDashboard;

	private static final String MY_DASHBOARD = "isMyDashboard";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_members_dashboard_vingettes);

		if (savedInstanceState == null) {
			Bundle b = getIntent().getExtras();
			if (b != null) {
				memberId = b.getLong("memberId", -1);
				isMyDashboard = b.getBoolean(MY_DASHBOARD);
			}
		} else {
			memberId = savedInstanceState.getLong("memberId", -1);
			isMyDashboard = savedInstanceState.getBoolean(MY_DASHBOARD);
		}

		FragmentManager fm = getSupportFragmentManager();

		Fragment_MemberDashboardVignettes vignettes = Fragment_MemberDashboardVignettes.newInstance(memberId, isMyDashboard);

		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.content_frame, vignettes, "vignettes");
		// commitNow applies the replace synchronously, so the fragment is attached before onCreate
		// goes on to set the action bar. Because this runs on every onCreate, recreation also
		// swaps in a fresh fragment.
		transaction.commitNow();

		initializeActionBar(Utils.getMobileText("Vignettes"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putLong("memberId", memberId);
		outState.putBoolean(MY_DASHBOARD, isMyDashboard);
	}
}
