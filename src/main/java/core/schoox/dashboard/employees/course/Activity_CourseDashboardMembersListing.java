/*
 * Hosts the member listing fragment for a single course in single-pane mode. The course id, name,
 * photo and compliance flag come from the launching intent on first creation and from saved state
 * after recreation. onSaveInstanceState writes the same keys back so both paths see the same
 * values.
 */
package core.schoox.dashboard.employees.course;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;

public class Activity_CourseDashboardMembersListing extends SchooxActivity {
	public static final String COURSE_PHOTO = "coursePhoto";
	public static final String COURSE_NAME = "courseName";
	public static final String COURSE_ID = "courseId";
	private String coursePhoto;
	private String courseName;
	private int courseId;
	private int complianceDashboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_dashboard_members);

		Application_Schoox applicationSchoox = (Application_Schoox) getApplication();

		// On a fresh start the values come from the intent; with no extras, courseId and
		// complianceDashboard stay 0 and courseName stays null.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// The photo falls back to "" but the name may remain null.
				coursePhoto = extras.getString(COURSE_PHOTO, "");
				courseName = extras.getString(COURSE_NAME);
				courseId = extras.getInt(COURSE_ID);
				complianceDashboard = extras.getInt("complianceDashboard");
			}
		} else {
			coursePhoto = savedInstanceState.getString(COURSE_PHOTO, "");
			courseName = savedInstanceState.getString(COURSE_NAME);
			courseId = savedInstanceState.getInt(COURSE_ID);
			complianceDashboard = savedInstanceState.getInt("complianceDashboard");
		}

		initializeActionBar(courseName);

		// A fragment is built on every create, but it is only attached when no fragment tagged
		// "listing" exists. After recreation the restored one is kept and this instance is
		// discarded.
		Fragment_CourseDashboardMembersListing listingFragment = Fragment_CourseDashboardMembersListing.newInstance("members", applicationSchoox.getCurrentAcademy().getAcademyID(), courseId, courseName, coursePhoto, false, complianceDashboard);

		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.findFragmentByTag("listing") == null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.content_frame, listingFragment, "listing");
			// commitNow attaches the fragment synchronously, before onCreate returns.
			fragmentTransaction.commitNow();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(COURSE_ID, courseId);
		outState.putString(COURSE_PHOTO, coursePhoto);
		outState.putString(COURSE_NAME, courseName);
		// The "complianceDashboard" literal must match the key the adapter puts in the launching
		// intent.
		outState.putInt("complianceDashboard", complianceDashboard);
	}

}
