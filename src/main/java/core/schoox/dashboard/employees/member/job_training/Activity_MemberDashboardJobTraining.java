/*
 * Hosts the on-the-job training screen for one member. onCreate takes the member id and the
 * my-dashboard flag from the launching intent on first creation, or from the saved state
 * afterwards, and passes both to a fragment placed in the content frame. onSaveInstanceState
 * writes the same two keys back, so a recreated activity rebuilds the fragment with the same
 * arguments.
 */
package core.schoox.dashboard.employees.member.job_training;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_MemberDashboardJobTraining extends SchooxActivity {

    /**
     * Stays -1 when neither the intent extras nor the saved state carry a member id.
     */
    private long memberId = -1;

    private boolean isMyDashboard;

    private static final String MY_DASHBOARD = "isMyDashboard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_dashboard_job_training);
        if (savedInstanceState == null) {// first activity creation
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                memberId = extras.getLong("memberId", -1);
                isMyDashboard = extras.getBoolean(MY_DASHBOARD);
            }
        } else {
            memberId = savedInstanceState.getLong("memberId", -1);
            isMyDashboard = savedInstanceState.getBoolean(MY_DASHBOARD);
        }

        // Create the job training fragment and put it in the content frame
        // using a fragment transaction.
        FragmentManager fm = getSupportFragmentManager();
        Fragment_MemberDashboardJobTraining fr = Fragment_MemberDashboardJobTraining.newInstance(memberId, isMyDashboard);
        FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add, so on recreation any restored fragment in this frame is swapped
        // out instead of a second one being stacked on top; commitNow attaches it before the
        // action bar is set up.
        ft.replace(R.id.content_frame, fr, "job_training");
        ft.commitNow();
        initializeActionBar(Utils.getMobileText("On-the-Job Training"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("memberId", memberId);
        outState.putBoolean(MY_DASHBOARD, isMyDashboard);
    }
}
