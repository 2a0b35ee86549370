/*
 * Supplies the two pages of the skills pager, with single skills at position 0 and grouped skills
 * at position 1. It keeps references to both fragments so the activity can push selection changes
 * into them. Fragments are created lazily in getItem. instantiateItem refreshes the cached
 * references whenever the FragmentManager returns a fragment, including one restored after
 * recreation.
 */
package core.schoox.assignments.metrics;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import core.schoox.utils.Utils;

public class AdapterPager_Metrics extends FragmentPagerAdapter {

    public static final int GROUPED_METRICS_INDEX = 1;
    public static final int SINGLE_METRICS_INDEX = 0;
    private static final int TABS_SIZE = 2;
    private Fragment_SingleMetrics fragmentSingleMetrics;
    private Fragment_Groups fragmentGroupedMetrics;

    /**
     * Only the single-skills fragment receives this listener.
     */
    private Metrics_ActionListener listener;

    AdapterPager_Metrics(Metrics_ActionListener listener, FragmentManager fm) {
        super(fm);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return TABS_SIZE;
    }

    @Override
    public String getPageTitle(int position) {
        switch (position) {
            case SINGLE_METRICS_INDEX:
                return Utils.getMobileText("Single Skills");
            case GROUPED_METRICS_INDEX:
                return Utils.getMobileText("Grouped Skills");
            default:
                // Positions outside the two tabs get an empty title, and getItem returns null for
                // them.
                return "";
        }
    }

    public Fragment_Groups getFragmentGroups() {
        return fragmentGroupedMetrics;
    }

    public Fragment_SingleMetrics getFragmentSingleMetrics() {
        return fragmentSingleMetrics;
    }

    @Override
    public Fragment getItem(int pos) {
        switch (pos) {
            case SINGLE_METRICS_INDEX:
                // FragmentPagerAdapter calls getItem only when the FragmentManager holds no
                // fragment for that position.
                if (fragmentSingleMetrics == null) {
                    fragmentSingleMetrics = Fragment_SingleMetrics.newInstance();
                    fragmentSingleMetrics.setListener(listener);
                }
                return fragmentSingleMetrics;
            case GROUPED_METRICS_INDEX:
                if (fragmentGroupedMetrics == null) {
                    fragmentGroupedMetrics = Fragment_Groups.newInstance();
                }
                return fragmentGroupedMetrics;
            default:
                return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a restored fragment without calling getItem. Capturing it here means
        // the getters return the fragment actually shown, and a restored single-skills fragment
        // gets the listener again.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment_SingleMetrics) {
            fragmentSingleMetrics = (Fragment_SingleMetrics) item;
            fragmentSingleMetrics.setListener(listener);
        } else if (item instanceof Fragment_Groups) {
            fragmentGroupedMetrics = (Fragment_Groups) item;
        }
        return item;
    }
}
