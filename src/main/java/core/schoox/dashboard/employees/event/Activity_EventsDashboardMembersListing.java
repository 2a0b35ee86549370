/*
 * Shows the members listing for a single event as a full screen, launched with event extras from
 * the dashboard adapter in phone mode. On first launch it reads the event fields from the intent
 * extras; after recreation it reads them from saved state. It titles the action bar with the event
 * name and adds Fragment_EventsDashboardMembersListing only on first creation. After recreation
 * the fragment manager restores the existing fragment instead. The extra keys use the same strings
 * as Activity_EventsDashboard's constants, which the adapter uses when building the intent.
 */
package core.schoox.dashboard.employees.event;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;

public class Activity_EventsDashboardMembersListing extends SchooxActivity {

	private Application_Schoox application;
	private String eventName, eventPhoto;
	private int eventId;
	private int eventType;
	private boolean isBundle;
	public final static String EVENT_ID = "eventId";
	public final static String EVENT_TYPE = "eventType";
	public final static String EVENT_PHOTO = "eventPhoto";
	public final static String EVENT_NAME = "eventName";
	public final static String EVENT_IS_BUNDLE = "eventBundle";

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(EVENT_ID, eventId);
		outState.putString(EVENT_NAME, eventName);
		outState.putInt(EVENT_TYPE, eventType);
		outState.putString(EVENT_PHOTO, eventPhoto);
		outState.putBoolean(EVENT_IS_BUNDLE, isBundle);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_dashboard_members);

		application = (Application_Schoox) getApplication();

		// Saved state wins over the intent, so values restored after recreation are not
		// overwritten by the original extras.
		if (savedInstanceState == null) {

			Intent intent = getIntent();
			Bundle calledBundle = intent.getExtras();
			if (calledBundle != null) {
				eventName = calledBundle.getString(EVENT_NAME);
				eventId = calledBundle.getInt(EVENT_ID);
				eventType = calledBundle.getInt(EVENT_TYPE);
				eventPhoto = calledBundle.getString(EVENT_PHOTO);
				// Missing extras leave the ids at 0 and the strings null; the bundle flag defaults
				// to false.
				isBundle = calledBundle.getBoolean(EVENT_IS_BUNDLE, false);
			}
		} else {
			eventName = savedInstanceState.getString(EVENT_NAME);
			eventId = savedInstanceState.getInt(EVENT_ID);
			eventType = savedInstanceState.getInt(EVENT_TYPE);
			eventPhoto = savedInstanceState.getString(EVENT_PHOTO);
			isBundle = savedInstanceState.getBoolean(EVENT_IS_BUNDLE, false);
		}

		initializeActionBar(eventName);

		// Built on every pass, but only attached below when no state was saved.
		Fragment_EventsDashboardMembersListing listingFragment = Fragment_EventsDashboardMembersListing.newInstance("members", application.getCurrentAcademy().getAcademyID(), eventPhoto, eventName, eventId, eventType, isBundle);

		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();

		// Adding again after recreation would stack a second fragment over the one the fragment
		// manager restored.
		if (savedInstanceState == null) {
			mFragmentTransaction.add(R.id.content_frame, listingFragment, "listing");
		}

		mFragmentTransaction.commitNow();
	}

}
