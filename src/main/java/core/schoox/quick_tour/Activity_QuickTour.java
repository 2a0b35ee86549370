/*
 * Shows a five-page swipeable tour and then sends the user on to login or to the home screen,
 * whether they press back or tap a page's button. The fromLogin flag picks that destination in
 * enter(). It is read from the intent extras on first creation and from saved state after
 * recreation. The adapter builds each pager page as a Fragment_QuickTour with its index. Reaching
 * the last page sends one analytics event per activity instance.
 */
package core.schoox.quick_tour;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import core.schoox.Activity_Home;
import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

@Deprecated
public class Activity_QuickTour extends FragmentActivity {

	ViewPager       pager;
	private boolean fromLogin   = false;
	private boolean isCompleted = false;

	/**
	 * Chooses the exit by fromLogin: the login flow when the tour was opened from login, otherwise
	 * Activity_Home, finishing this activity in that branch.
	 */
	public void enter() {
		if (fromLogin) {
			Utils_Home.goToLoginAndFinish(this);
		} else {
			Intent intent = new Intent(getApplicationContext(), Activity_Home.class);
			startActivity(intent);

			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Requested before the content view is set, since window features must be set before any
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// On first launch the flag comes from the intent; after recreation it comes from the
		// bundle written by onSaveInstanceState.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			fromLogin = extras.getBoolean("fromLogin");
		} else {
			fromLogin = savedInstanceState.getBoolean("fromLogin");
		}

		// Phones are locked to portrait, while tablets keep any orientation.
		if (!Utils.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_quick_tour);
		// Registered with this activity as lifecycle owner, so the callback only takes back
		// presses while the activity is started.
		getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

		pager = (ViewPager) findViewById(R.id.pager);

		pager.setAdapter(new myFragmentAdapter(getSupportFragmentManager()));

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The last tour page reports completion once
				if (position == 4) {
					// isCompleted is not put into the saved state, so swiping away and back to
					// page 4 does not resend the event within one instance.
					if (!isCompleted) {
						isCompleted = true;
						Utils.sendGAAction(Application_Schoox.getInstance(), "app", "quick tour", "finish");
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("fromLogin", fromLogin);
	}

	/**
	 * Enabled from creation, so back never just closes the tour; it stores HasSeenTour in the
	 * "schooxAuth" preferences and leaves through enter().
	 */
	private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
		@Override
		public void handleOnBackPressed() {
			SharedPreferences preferences = getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("HasSeenTour", true);
			editor.apply();

			enter();

			finish();
		}
	};

	/**
	 * The five tour pages; each page is a Fragment_QuickTour with its "index" (0 to 4).
	 */
	private static class myFragmentAdapter extends FragmentPagerAdapter {

		myFragmentAdapter(FragmentManager fm) {
			// With this behavior only the visible page is resumed; neighbouring pages stay merely
			// started.
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment for that position already
			// exists, so each page is built with its index once.
			Fragment_QuickTour fragment = new Fragment_QuickTour();
			Bundle bundle = new Bundle();
			bundle.putInt("index", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			// Must match the index range 0 to 4 handled by Fragment_QuickTour's switch and the
			// position 4 check in onCreate.
			return 5;
		}
	}
}
