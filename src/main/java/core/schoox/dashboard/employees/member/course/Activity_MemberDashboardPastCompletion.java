/*
 * Shows one course's past completions for a member by hosting
 * Fragment_MemberDashboardPastCompletion. It passes the member id, course id and member type read
 * from the intent extras on first launch, or from the saved state afterward. A tablet flag
 * switches the activity to a dialog-style theme, and that theme must be applied before
 * super.onCreate. This is why the values are read before the superclass call rather than after it.
 */
package core.schoox.dashboard.employees.member.course;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_MemberDashboardPastCompletion extends SchooxActivity {

    private static final String MEMBER_ID = "memberId";
    private static final String COURSE_ID = "courseId";
    private static final String MEMBER_TYPE = "memberType";
    private static final String TABLET_MODE = "tabletMode";
    private long memberId = -1;
    private long courseId;
    private int memberType;
    private boolean tabletMode;
    private Activity_MemberDashboardPastCompletion thisActivity;


    public Activity_MemberDashboardPastCompletion() {
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so tabletMode is known before the theme is chosen.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing id stays -1; the fragment treats -1 as "no member", shows its empty
                // state and skips the fetch.
                memberId = extras.getLong(MEMBER_ID, -1);
                courseId = extras.getLong(COURSE_ID);
                memberType = extras.getInt(MEMBER_TYPE);
                tabletMode = extras.getBoolean(TABLET_MODE);
            }

        } else {
            memberId = savedInstanceState.getLong(MEMBER_ID, -1);
            courseId = savedInstanceState.getLong(COURSE_ID);
            memberType = savedInstanceState.getInt(MEMBER_TYPE);
            tabletMode = savedInstanceState.getBoolean(TABLET_MODE);
        }

        if (tabletMode) {
            // setTheme has to run before super.onCreate and setContentView so the style applies to
            // the window and to the inflated views.
            setTheme(R.style.AppCompatAlertDialogStyle);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_dashboard_past_completion);
        thisActivity = this;

        FragmentManager fm = getSupportFragmentManager();
        Fragment f = Fragment_MemberDashboardPastCompletion.newInstance(memberId, courseId, memberType);

        // Create new fragment and transaction
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, f, "pastCompletions");

        // Committed synchronously so the fragment exists before the action bar and close button
        // are set up.
        transaction.commitNow();
        initializeActionBar(Utils.getMobileText("Past completions"));

        addXButton();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same four keys read in onCreate are written so that recreation rebuilds an identical
        // fragment.
        outState.putLong(MEMBER_ID, memberId);
        outState.putLong(COURSE_ID, courseId);
        outState.putInt(MEMBER_TYPE, memberType);
        outState.putBoolean(TABLET_MODE, tabletMode);
    }
}
