/*
 * Phone screen that lists the members of one vignette. The vignette id and name come from the
 * intent extras on first creation and from saved state after that, and the name becomes the action
 * bar title. The members listing fragment is added only when no fragment tagged "listing" is
 * already attached.
 */
package core.schoox.dashboard.employees.vignette;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;

public class Activity_VignettesDashboardMembersListing extends SchooxActivity {

	public static final String VIGNETTE_ID = "vignetteId";
	public static final String VIGNETTE_NAME = "vignetteName";


	private Application_Schoox application;

	private String vignetteName;
	private int vignetteId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_dashboard_members);

		application = (Application_Schoox) getApplication();

		// With no extras the name stays null and the id stays 0.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();

			if (extras != null) {
				vignetteName = extras.getString(VIGNETTE_NAME);
				vignetteId = extras.getInt(VIGNETTE_ID);
			}
		} else {
			vignetteName = savedInstanceState.getString(VIGNETTE_NAME);
			vignetteId = savedInstanceState.getInt(VIGNETTE_ID);
		}

		initializeActionBar(vignetteName);

		// After recreation the fragment manager has already restored the tagged fragment, so this
		// check stops a second copy being added on top.
		if (getSupportFragmentManager().findFragmentByTag("listing") == null) {
			Fragment_VignettesDashboardMembersListing ff = Fragment_VignettesDashboardMembersListing.newInstance("members", application.getCurrentAcademy().getAcademyID(), vignetteId);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.content_frame, ff, "listing");
			transaction.commitNow();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Both values are saved so the title and the listing are rebuilt unchanged after
		// recreation.
		outState.putInt(VIGNETTE_ID, vignetteId);
		outState.putString(VIGNETTE_NAME, vignetteName);
	}
}
