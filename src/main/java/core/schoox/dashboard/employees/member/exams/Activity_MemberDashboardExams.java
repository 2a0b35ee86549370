/*
 * Hosts the member exams fragment under an action bar titled Exams. It takes the member id and
 * my-dashboard flag from the launching intent on first creation and from saved state after
 * recreation, and saves both again in onSaveInstanceState.
 */
package core.schoox.dashboard.employees.member.exams;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_MemberDashboardExams extends SchooxActivity {

    private static final String MY_DASHBOARD = "isMyDashboard";

    /**
     * -1 when no id is supplied by either source.
     */
    private long memberId = -1;
    private boolean isMyDashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_dashboard_exam);

        /**
         * GET ARGUMENTS AND SAVE THEM
         **/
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

        /**
         * GET FRAGMENT MANAGER
         **/
        FragmentManager fragmentManager = getSupportFragmentManager();

        /**
         * CREATE MEMBER DASHBOARD EXAMS FRAGMENT
         **/
        Fragment_MemberDashboardExams fragment_memberDashboardEvents = Fragment_MemberDashboardExams.newInstance(memberId, isMyDashboard);

        /**
         * START FRAGMENT
         **/
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Runs on every creation, including recreation, so any restored fragment in content_frame
        // is replaced by a new instance built from the restored values.
        transaction.replace(R.id.content_frame, fragment_memberDashboardEvents, "exam");
        // commitNow applies the replacement synchronously, before the action bar is set up.
        transaction.commitNow();

        /**
         * SETUP ACTIONBAR
         **/
        initializeActionBar(Utils.getMobileText("Exams"));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Same keys that onCreate reads back after recreation.
        outState.putLong("memberId", memberId);
        outState.putBoolean(MY_DASHBOARD, isMyDashboard);

    }
}
