/*
 * Hosts the contact-instructor fragment for one event, taking the event id and type from the
 * launching intent and keeping them across recreation through saved state.
 */
package core.schoox.events.eventBundle;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

/**
 * Activity encloses the {@link Fragment_ContactInstructor}
 */

public class Activity_ContactInstructor extends SchooxActivity {

	public static final String EVENT_ID = "eventId";
	public static final String EVENT_TYPE = "eventType";
	private int eventId;
	private int eventType;

	/**
	 * Missing keys read as 0 through getInt.
	 */
	private void parseBundle(Bundle bundle) {
		eventId = bundle.getInt(EVENT_ID);
		eventType = bundle.getInt(EVENT_TYPE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle intent;
		// After recreation, the saved state replaces the intent extras; onSaveInstanceState wrote
		// it with the same keys.
		if (savedInstanceState == null) {
			intent = getIntent().getExtras();
		} else {
			intent = savedInstanceState;
		}
		parseBundle(intent);
		if (!Utils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.activity_academy_control_panel);
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager restores the tagged fragment, so this check avoids
		// adding a second copy. commitNow adds the fragment synchronously, before the action bar
		// is set up.
		if (fragmentManager.findFragmentByTag("contact-instructor") == null) {
			// The academy id is taken from the current academy at creation time, not from the
			// intent.
			Fragment_ContactInstructor fragment_contactInstructor = Fragment_ContactInstructor.newInstance(new Fragment_ContactInstructor.State(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), eventId, eventType));
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.content_frame, fragment_contactInstructor, "contact-instructor");
			fragmentTransaction.commitNow();
		}
		initializeActionBar(Utils.getMobileText("Contact Instructor"));
		addXButton();
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		outState.putInt(EVENT_ID, eventId);
		outState.putInt(EVENT_TYPE, eventType);
		super.onSaveInstanceState(outState);
	}
}
