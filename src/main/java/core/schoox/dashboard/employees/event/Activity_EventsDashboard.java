/*
 * Hosts the events dashboard list and, on layouts that include a second content frame, a
 * side-by-side members listing for the selected event. onCreate restores the last selected event
 * from saved state and detects tablet mode by whether that second frame exists. It always places
 * Fragment_EventsDashboard in the first frame. On tablets it reopens the details pane when a saved
 * event id is non-zero. Selections arrive through onEventSelected, which calls setSecondFrame;
 * that method stores the event fields so onSaveInstanceState can persist them.
 */
package core.schoox.dashboard.employees.event;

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

public class Activity_EventsDashboard extends SchooxActivity implements Fragment_EventsDashboard.OnEventListener {

	private Application_Schoox application;
	private FrameLayout masterFrame, detailsFrame;
	private Activity_EventsDashboard thisActivity;
	private long eventId;
	private int eventType;
	private String eventPhoto;
	private String eventName;
	private boolean isBundle;
	public final static String EVENT_ID = "eventId";
	public final static String EVENT_TYPE = "eventType";
	public final static String EVENT_PHOTO = "eventPhoto";
	public final static String EVENT_NAME = "eventName";
	public final static String EVENT_IS_BUNDLE = "eventBundle";
		/**
		 * True only when the inflated layout has content_frame_second; it is passed to the list
		 * fragment to decide how selections are shown.
		 */
		private boolean tabletMode;


	/**
	 * Persists the selected event so a recreated tablet screen can rebuild the details pane; an
	 * eventId of 0 means nothing was selected.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(EVENT_ID, eventId);
		outState.putInt(EVENT_TYPE, eventType);
		outState.putString(EVENT_PHOTO, eventPhoto);
		outState.putString(EVENT_NAME, eventName);
		outState.putBoolean(EVENT_IS_BUNDLE, isBundle);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courses_dashboard);

		// Restored before the frames are set up, so the tablet branch below can see the previous
		// selection.
		if (savedInstanceState != null) {
			eventId = savedInstanceState.getLong(EVENT_ID);
			eventType = savedInstanceState.getInt(EVENT_TYPE);
			eventPhoto = savedInstanceState.getString(EVENT_PHOTO);
			eventName = savedInstanceState.getString(EVENT_NAME);
			isBundle = savedInstanceState.getBoolean(EVENT_IS_BUNDLE);
		}
		application = (Application_Schoox) getApplication();
		thisActivity = this;
		masterFrame = findViewById(R.id.content_frame);

		// The layout variant decides the mode: only a layout with the second frame gets a details
		// pane.
		if (findViewById(R.id.content_frame_second) != null) {
			detailsFrame = findViewById(R.id.content_frame_second);
			tabletMode = true;
		} else {
			tabletMode = false;
		}


		if (tabletMode) {
			setFirstFrame();
			// getLong yields 0 when nothing was saved, so a first launch shows only the list.
			if (eventId != 0)
				setSecondFrame(eventId, eventType, eventPhoto, eventName, isBundle);
		} else {
			setFirstFrame();
		}

		initializeActionBar(Utils.getMobileText("Events dashboard"));
	}

	private void setFirstFrame() {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		// Passes this activity as the listener so row taps in tablet mode reach onEventSelected.
		Fragment_EventsDashboard firstFragment = Fragment_EventsDashboard.newInstance("members", application.getCurrentAcademy().getAcademyID(), tabletMode, thisActivity);

		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();

		mFragmentTransaction.replace(R.id.content_frame, firstFragment, "listing");

		// commitNow applies the replace synchronously, so the list exists before any details
		// fragment is added.
		mFragmentTransaction.commitNow();
	}

	/**
	 * Fields are updated first so a later save captures the event now on screen, not the restored
	 * one.
	 */
	private void setSecondFrame(long eventId, int eventType, String eventPhoto, String eventName, boolean isBundle) {
		this.eventId = eventId;
		this.eventType = eventType;
		this.eventPhoto = eventPhoto;
		this.eventName = eventName;
		this.isBundle = isBundle;

		// Width 0 with weight 0.5 lets the parent's weights give each frame half the width.
		LinearLayout.LayoutParams masterParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
		Fragment_EventsDashboardMembersListing detailsFragment = Fragment_EventsDashboardMembersListing.newInstance("members", application.getCurrentAcademy().getAcademyID(), eventPhoto, eventName, eventId, eventType, isBundle);

		FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();

		masterFrame.setLayoutParams(masterParams);
		// The cast holds because LinearLayout.LayoutParams extends MarginLayoutParams;
		// Utils.dp(thisActivity, 10) gives the same margin on all four sides.
		ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) masterFrame.getLayoutParams();
		params1.setMargins(Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10));
		detailsFrame.setLayoutParams(masterParams);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) detailsFrame.getLayoutParams();
		params.setMargins(Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10));

		masterFrame.setLayoutParams(params1);
		detailsFrame.setLayoutParams(params);


		mFragmentTransaction.replace(R.id.content_frame_second, detailsFragment, "details");
		// The details frame is made visible here, once a fragment is placed in it.
		detailsFrame.setVisibility(View.VISIBLE);
		mFragmentTransaction.commitNow();
	}

	/**
	 * Invoked by the list fragment in tablet mode; each selection replaces the details fragment
	 * tagged "details".
	 */
	public void onEventSelected(S_Event event) {
		setSecondFrame(event.getEventId(), event.getType(), event.getPhoto(), event.getTitle(), event.isBundle());
	}

}
