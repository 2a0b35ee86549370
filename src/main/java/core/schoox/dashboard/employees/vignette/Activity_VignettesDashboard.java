/*
 * Hosts the vignettes dashboard, which always puts the vignette listing fragment in content_frame.
 * When the layout also has content_frame_second, the activity runs in tablet mode: a vignette
 * chosen in the listing comes back through onVignetteSelected, and its members listing opens in a
 * second pane at half width. The selected id is saved so that recreation reopens that pane.
 */
package core.schoox.dashboard.employees.vignette;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_VignettesDashboard extends SchooxActivity implements Fragment_VignettesDashboard.OnVignetteListener {

	/**
	 * Fragment tag for the vignette listing in the first pane.
	 */
	public static final String LISTING = "listing";

	private FrameLayout masterFrame;
	private FrameLayout detailsFrame;

	/**
	 * True only when the inflated layout contains content_frame_second.
	 */
	private boolean tabletMode;

	private Application_Schoox application;

	private int vignetteId;

	private Activity_VignettesDashboard thisActivity;

	public static final String VIGNETTE_ID = "vignetteId";


	/**
	 * Passes this activity as the selection listener and commits with commitNow, so the listing is
	 * attached by the time onCreate continues.
	 */
	private void setFirstFrame() {

		FragmentManager fm = getSupportFragmentManager();
		Fragment_VignettesDashboard ff = Fragment_VignettesDashboard.newInstance("members", application.getCurrentAcademy().getAcademyID(), tabletMode, thisActivity);

		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.content_frame, ff, LISTING);
		transaction.commitNow();
	}

	// Tablet layout: list and details side by side, half width each
	private void setSecondFrame(int aId) {

		// Remembered so onSaveInstanceState can store it and onCreate can reopen the same details
		// pane.
		vignetteId = aId;

		FragmentManager fm = getSupportFragmentManager();
		// A zero width with weight 0.5 lets the two frames split the row evenly.
		LinearLayout.LayoutParams originalParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, (float) 0.5);

		Fragment_VignettesDashboardMembersListing ff = Fragment_VignettesDashboardMembersListing.newInstance("members", application.getCurrentAcademy().getAcademyID(), aId);
		FragmentTransaction transaction = fm.beginTransaction();

		// Both frames are given this one params object, so the margin calls below change the same
		// instance, leaving the two frames with identical settings.
		masterFrame.setLayoutParams(originalParams);
		// The cast holds because LinearLayout.LayoutParams extends MarginLayoutParams; the 10 dp
		// margins are converted to pixels by Utils.dp.
		ViewGroup.MarginLayoutParams masterParams = (ViewGroup.MarginLayoutParams) masterFrame.getLayoutParams();
		masterParams.setMargins(Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10));

		detailsFrame.setLayoutParams(originalParams);
		ViewGroup.MarginLayoutParams detailsParams = (ViewGroup.MarginLayoutParams) detailsFrame.getLayoutParams();
		detailsParams.setMargins(Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10));

		masterFrame.setLayoutParams(masterParams);
		detailsFrame.setLayoutParams(detailsParams);

		transaction.replace(R.id.content_frame_second, ff, "details");
		detailsFrame.setVisibility(View.VISIBLE);
		transaction.commitNow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courses_dashboard);

		// A restored id of 0 means no vignette was selected, and no details pane is opened.
		if (savedInstanceState != null)
			vignetteId = savedInstanceState.getInt(VIGNETTE_ID);

		application = (Application_Schoox) getApplication();
		thisActivity = this;
		masterFrame = findViewById(R.id.content_frame);

		if (findViewById(R.id.content_frame_second) != null) {
			detailsFrame = findViewById(R.id.content_frame_second);
			tabletMode = true;
		}

		// Both modes show the listing, but only tablet mode restores the details pane.
		if (tabletMode) {
			setFirstFrame();

			if (vignetteId != 0)
				setSecondFrame(vignetteId);
		} else
			setFirstFrame();

		String n = Utils.getMobileText("Vignettes dashboard");
		initializeActionBar(n);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.putInt(VIGNETTE_ID, vignetteId);
	}

	@Override
	public void onVignetteSelected(S_Vignette aVignette) {
		setSecondFrame(aVignette.getVignetteId());
	}
}
