/*
 * Shows the step-management screen for one course by hosting a single steps fragment built from
 * the course id. The id comes from the intent extras on first start and from the saved bundle
 * after recreation, and setFragment adds the fragment only when none with its tag exists, so a
 * recreated screen keeps the restored one. Phones are locked to portrait.
 */
package core.schoox.course_card;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_StepsConfigurator extends SchooxActivity {
	private Activity_StepsConfigurator thisActivity;
	private Application_Schoox application;
	
	/************* Save State Variables **************/
	public static final String COURSE_ID = "courseId";
	public static final String STEP_CONFIGURATOR = "stepConfigurator";
	private int courseId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Utils.isTablet()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_steps_configurator);
		
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// Stays 0 when the intent carries no extras.
				courseId = extras.getInt("courseId");
			}
		} else {
			courseId = savedInstanceState.getInt("courseId");
		}
		
		initializeActionBar(Utils.getMobileText("Step Management"));
		addXButton();
		
		setFragment();
	}
	
	private void setFragment() {
		FragmentManager fm = getSupportFragmentManager();
		// A fragment restored with the screen already carries this tag, and adding another would
		// stack two copies.
		if (fm.findFragmentByTag("stepConfigurator") != null) {
			return;
		}
		Fragment_StepsConfigurator fragment = Fragment_StepsConfigurator.newInstance(courseId);
		
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.content_frame, fragment, "stepConfigurator");
		ft.commitNow();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("courseId", courseId);
	}
}
