/*
 * Screen that places a content element into an academy in two steps: first a list of academies,
 * then the categories of the academy the user picks. The element id comes from the launching
 * intent or from saved state, and it is passed on to the category fragment. Both steps replace the
 * same container. The category step goes on the back stack, and the Up button pops it and rebuilds
 * the academy list. A local "successful-academy-share" broadcast ends the flow: it asks element
 * cards to refresh and then closes this screen.
 */
package core.schoox.content_library.content_card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_AddToAcademy extends SchooxActivity implements Fragment_AddToAcademyAcademiesListing.ActionListener {
	public static final String ACADEMIES_DESTINATION = "academies";
	public static final String CATEGORIES_DESTINATION = "academy";
	public static final String SHARE_TO_CATEGORIES = "categoryIdsToAddTo";
	public static final String TYPE_ACADEMIES_LISTING = "acad_listing";
	public static final String TYPE_CATEGORIES_LISTING = "cat_listing";

	private int elementId;

	/**
	 * Obtained when the activity object is built and reused for every transaction here.
	 */
	private FragmentManager fragmentManager = getSupportFragmentManager();
	private FragmentTransaction fragmentTransaction;

	private View divider;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only reacts while this screen
	 * exists.
	 */
	private BroadcastReceiver successfulAcademyShareReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh-element-card"));
			finish();
		}
	};

	private void initializeAcademiesListing() {
		initializeActionBar(Utils.getMobileText("Add to Academy"));
		Fragment_AddToAcademyAcademiesListing fragment = Fragment_AddToAcademyAcademiesListing.newInstance(this);
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragments_frameLayout, fragment, "academies_listing");
		fragmentTransaction.commit();
	}

	private void initializeCategoriesListing(S_Destination destination) {
		initializeActionBar(destination.getName());
		Fragment_AddToAcademyCategoriesListing fragment = Fragment_AddToAcademyCategoriesListing.newInstance(destination.getId(), elementId);
		fragmentTransaction = fragmentManager.beginTransaction();
		// Put on the back stack so that popBackStack in onOptionsItemSelected can undo this step.
		fragmentTransaction.addToBackStack("categories_listing");
		fragmentTransaction.replace(R.id.fragments_frameLayout, fragment, "categories_listing");
		fragmentTransaction.commit();
	}

	@Override
	public void onAcademyClicked(S_Destination destination) {
		initializeCategoriesListing(destination);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_element_share_to_academy);
		if (savedInstanceState == null) {
			// A fresh launch must carry an element_id extra; on recreation the value written by
			// onSaveInstanceState is used instead.
			elementId = getIntent().getExtras().getInt("element_id");
		} else {
			elementId = savedInstanceState.getInt("element_id");
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(successfulAcademyShareReceiver, new IntentFilter("successful-academy-share"));
		initializeAcademiesListing();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getViewModelStore() != null)
			getViewModelStore().clear();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(successfulAcademyShareReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The categories tag exists only after an academy was picked. Up then goes back to
				// the academy list; otherwise it closes the screen.
				if (fragmentManager.findFragmentByTag("categories_listing") != null) {
					fragmentManager.popBackStack();
					initializeAcademiesListing();
				} else {
					finish();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("element_id", elementId);
	}
}
