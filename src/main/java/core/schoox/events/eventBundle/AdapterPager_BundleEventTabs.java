package core.schoox.events.eventBundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import core.schoox.curricula.S_AvailableTab;

import java.util.ArrayList;

/**
 * Custom pager adapter, that contains all the available tabs for an event bundle
 */

public class AdapterPager_BundleEventTabs extends FragmentStateAdapter {

	/**
	 * The latest fragment made for each tab. The pager asks again only for a page whose fragment it
	 * has removed, so each request gets a new instance.
	 */
	private Fragment_BundleEventDetails fragmentBundleEventDetails;
	private Fragment_BundleEventOfferings fragmentBundleEventOfferings;
	private Fragment_BundleEventEquivalents fragmentBundleEventEquivalents;
	private final ArrayList<S_AvailableTab> tabs;

	public AdapterPager_BundleEventTabs(final FragmentActivity fragmentActivity, ArrayList<S_AvailableTab> tabs) {
		super(fragmentActivity);
		this.tabs = tabs;
	}

	@NonNull
	@Override
	public Fragment createFragment(final int position) {
		// Fragments are chosen by tab id, not by index, so the order of the shared list decides
		// which page appears at each position.
		switch (tabs.get(position).getId()) {
			case "details": {
				fragmentBundleEventDetails = Fragment_BundleEventDetails.newInstance();
				return fragmentBundleEventDetails;
			}
			case "offers": {
				fragmentBundleEventOfferings = Fragment_BundleEventOfferings.newInstance();
				return fragmentBundleEventOfferings;
			}
			case "equivalencies": {
				fragmentBundleEventEquivalents = Fragment_BundleEventEquivalents.newInstance();
				return fragmentBundleEventEquivalents;
			}
			default:
				return null;
		}
	}

	@Override
	public int getItemCount() {
		// The count follows the list passed in by the activity, which the adapter keeps by
		// reference rather than copying.
		return tabs.size();
	}
}
