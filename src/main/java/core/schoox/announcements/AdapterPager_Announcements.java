/*
 * Supplies the fragments and tab titles for the announcement pager. The number of pages depends on
 * the role flags: admins get three pages (Received, Sent, By Others), senders get two, and
 * everyone else gets Received only. Each fragment is created on first request and then cached in a
 * field, so later calls for the same position return the same instance.
 */
package core.schoox.announcements;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import core.schoox.utils.Utils;

public class AdapterPager_Announcements extends FragmentPagerAdapter {

    private Context context;
    private Fragment_Received receivedFragment;
    private Fragment_Sent sentFragment;
    private Fragment_Others othersFragment;
    private boolean canSendAnnouncements;
    private boolean isAdmin;

    AdapterPager_Announcements(Context context, FragmentManager fragmentManager, boolean isAdmin, boolean canSendAnnouncements) {
        super(fragmentManager);
        this.context = context;
        this.isAdmin = isAdmin;
        this.canSendAnnouncements = canSendAnnouncements;
    }

    @Override
    public int getCount() {
        // isAdmin takes precedence. For example, isAdmin false with canSendAnnouncements true
        // gives 2 pages, so positions 0 and 1 (Received and Sent) are requested.
        if (isAdmin) {
            return 3;
        } else if (canSendAnnouncements) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // The fragment is created only once, and repeated getItem calls for position 0
                // return the cached instance.
                if (receivedFragment == null) {
                    receivedFragment = Fragment_Received.newInstance();
                }

                return receivedFragment;
            case 1:
                if (sentFragment == null) {
                    sentFragment = Fragment_Sent.newInstance();
                }

                return sentFragment;

            case 2:
                if (othersFragment == null) {
                    othersFragment = Fragment_Others.newInstance();
                }

                return othersFragment;
            // getCount never goes above 3, so the pager only requests positions 0 to 2.
            default:
                return null;
        }
    }

    @Override
    public String getPageTitle(int position) {
        switch (position) {
            case 0:
                return Utils.getMobileText("Received");
            case 1:
                return Utils.getMobileText("Sent");
            case 2:
                return Utils.getMobileText("By Others");
            // Positions outside 0 to 2 get an empty title instead of null.
            default:
                return "";
        }
    }
}
