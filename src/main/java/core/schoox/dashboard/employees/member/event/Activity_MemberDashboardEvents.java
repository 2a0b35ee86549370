/*
 * Shows one member's events by hosting a single events fragment in this screen. It reads the
 * member id and the dashboard flag from the launch intent's extras on first creation, and from the
 * saved state bundle after recreation. The fragment is built from those two values and placed in
 * the content frame, replacing any fragment already there. The action bar then gets a localized
 * "Events" title.
 */
package core.schoox.dashboard.employees.member.event;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_MemberDashboardEvents extends SchooxActivity {
    private static final String MY_DASHBOARD = "isMyDashboard";
    /**
     * Stays -1 when there are no extras or they lack "memberId", and that -1 is passed on to the
     * fragment.
     */
    private long memberId = -1;
    private boolean isMyDashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_members_dashboard_event);

        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras();
            if (args != null) {
                memberId = args.getLong("memberId", -1);
                isMyDashboard = args.getBoolean(MY_DASHBOARD);
            }
        } else {
            memberId = savedInstanceState.getLong("memberId", -1);
            isMyDashboard = savedInstanceState.getBoolean(MY_DASHBOARD);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment_MemberDashboardEvents fragmentAllMembers = Fragment_MemberDashboardEvents.newInstance(memberId, isMyDashboard);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragmentAllMembers, "event");
        // commitNow runs the replace synchronously, so the fragment is attached before onCreate
        // returns.
        fragmentTransaction.commitNow();
        initializeActionBar(Utils.getMobileText("Events"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These values are what the else branch in onCreate reads back after the activity is
        // recreated.
        outState.putLong("memberId", memberId);
        outState.putBoolean(MY_DASHBOARD, isMyDashboard);
    }

}
