/*
 * Reads a review profile's title, cycle date and id from the launching intent, or from the saved
 * state when the intent has no extras, and shows the title in the action bar. On first creation
 * only, it places the employees fragment for that profile in the content frame.
 * onSaveInstanceState writes the same three values back so that a recreated activity can rebuild
 * its action bar.
 */
package core.schoox.dashboard.performance_reviews.reviewByEmployees;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

/**
 * Activity to show the list of employees of a review profile within performance reviews
 */
public class Activity_PerformanceReviewsByEmployees extends SchooxActivity
{
	public static final String ARG_TITLE = "title";
	public static final String ARG_REVIEW_PROFILE_CYCLE_DATE = "reviewProfileCycleDate";
	public static final String ARG_REVIEW_PROFILE_ID = "reviewProfileId";

	private String title;
	private String reviewProfileCycleDate;
	private int reviewProfileId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Phones are locked to portrait, while tablets keep rotating freely.
		if (!Utils.isTablet())
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_performance_reviews_by_employees);
		//Get arguments from savedInstanceState or getIntent().getExtras()
		if (getIntent().getExtras() != null) {
			title = getIntent().getStringExtra(ARG_TITLE);
			reviewProfileCycleDate = getIntent().getStringExtra(ARG_REVIEW_PROFILE_CYCLE_DATE);
			// A missing id reads as 0.
			reviewProfileId = getIntent().getIntExtra(ARG_REVIEW_PROFILE_ID, 0);
		}else {
			title = savedInstanceState.getString(ARG_TITLE);
			reviewProfileCycleDate = savedInstanceState.getString(ARG_REVIEW_PROFILE_CYCLE_DATE);
			reviewProfileId = savedInstanceState.getInt(ARG_REVIEW_PROFILE_ID);
		}

		initializeActionBar(title);
		// After recreation the fragment manager restores the existing fragment, so adding it again
		// here would stack a second copy.
		if (savedInstanceState == null)
		{
			showEmployeesList(title, reviewProfileId, reviewProfileCycleDate);
		}
	}

	/**
	 * This runs on the first onCreate and adds the fragment under the tag "employees", built from the
	 * three values just read.
	 */
	private void showEmployeesList(String title, int reviewProfileId, String reviewProfileCycleDate) {
		Fragment_PerformanceReviewsByEmployees employees = Fragment_PerformanceReviewsByEmployees.newInstance(title, reviewProfileId, reviewProfileCycleDate);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, employees, "employees");
		transaction.commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		//Instance states
		outState.putString(ARG_TITLE, title);
		outState.putString(ARG_REVIEW_PROFILE_CYCLE_DATE, reviewProfileCycleDate);
		outState.putInt(ARG_REVIEW_PROFILE_ID, reviewProfileId);
	}
}
