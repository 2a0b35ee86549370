/*
 * Runs the employees dashboard: a listing fragment of members, and for a picked member either a
 * summary fragment or a separate courses or curriculum activity. The layout chooses the mode: when
 * it holds content_frame_second the activity is in tabletMode, the summary sits in that second
 * frame and showSecondFragment splits the screen; otherwise the summary is added over the listing
 * in content_frame. The filter settings come from the intent extras on a fresh start and from
 * saved state after recreation, and are passed unchanged to the listing fragment. The back
 * callback closes a visible phone summary before it finishes the activity.
 */
package core.schoox.dashboard.employees.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.dashboard.employees.S_Member;
import core.schoox.dashboard.employees.member.course.Activity_MemberDashboardCourses;
import core.schoox.dashboard.employees.member.curriculum.Activity_MemberDashboardCurriculum;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_FirebaseAnalytics;

import java.util.ArrayList;

/**
 * Passed to the listing fragment through newInstance as the OnEmployeeListener, so member taps
 * come back to onEmployeeSelected.
 */
public class Activity_MembersDashboard extends SchooxActivity implements Fragment_MembersDashboardListing.OnEmployeeListener {

    /**
     * Key under which the picked member's id goes to the courses or curriculum activity.
     */
    private static final String MEMBER_ID = "memberId";

    public static final String MY_DASHBOARD = "isMyDashboard";

    public static final String COMPLIANCE_BY_EMPLOYEE_TYPE = "complianceByEmployeeType";
    public static final String COURSE_STATUS_LIST = "courseStatusList";
    public static final String ACAD_MEMBER_STATUS = "acadMembersStatus";

    /**
     * Values of complianceByEmployeeType: 1 opens Activity_MemberDashboardCourses and 2 opens
     * Activity_MemberDashboardCurriculum in onEmployeeSelected.
     */
    public static final int COMPLIANCE_BY_EMPLOYEE_COURSES  = 1;
    public static final int COMPLIANCE_BY_EMPLOYEE_CURRICULA  = 2;

    public static final String ARG_HIDE_STATS = "hideStats";

    /**
     * True only when the inflated layout contains content_frame_second; it is never reset
     * afterwards.
     */
    private boolean tabletMode;
    private int acadMembersStatus;
    private boolean isSecondFragmentVisible;
    /**
     * False on a fresh start. onSaveInstanceState always writes true, so after recreation the
     * phone branch skips adding a second listing on top of the one the fragment manager restores.
     */
    private boolean loadsFirstTime;
    private FrameLayout detailsFrame, masterFrame;

    private ArrayList<S_SortingMemberCourseStatus> membersCourseStatusFiltering = new ArrayList<S_SortingMemberCourseStatus>();
    private int complianceByEmployeeType;
    private boolean hideStats;
    private Activity_MembersDashboard thisActivity;
    /**
     * Created enabled, so it handles every back press once onCreate registers it.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // In tablet mode the summary shares the screen with the listing, so back leaves the
            // activity and does not remove the pane.
            if (tabletMode) {
                finish();
                return;
            }

            Fragment_MembersDashboardSummary detailFragment = (Fragment_MembersDashboardSummary) getSupportFragmentManager().findFragmentByTag("details");
            // On a phone the summary is added over the listing with tag "details". If it is
            // present and visible, back removes it synchronously and the listing shows again. A
            // second back press then finishes.
            if (detailFragment != null && detailFragment.getUserVisibleHint()) {
                FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                fr.remove(detailFragment).commitNow();
                return;
            }

            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_dashboard);

        // Bound to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        //region firebase
        Bundle bundle = new Bundle();
        bundle.putString("selected_screen", "reporting_team_members");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", bundle);
        //endregion

        if (savedInstanceState != null) {
            isSecondFragmentVisible = savedInstanceState.getBoolean("isSecondFragmentVisible");
            loadsFirstTime = savedInstanceState.getBoolean("loadsFirstTime");
            acadMembersStatus = savedInstanceState.getInt("acadMembersStatus", 1);
            membersCourseStatusFiltering = (ArrayList<S_SortingMemberCourseStatus>) savedInstanceState.getSerializable(COURSE_STATUS_LIST);
            complianceByEmployeeType = savedInstanceState.getInt(COMPLIANCE_BY_EMPLOYEE_TYPE, COMPLIANCE_BY_EMPLOYEE_COURSES);
            hideStats = savedInstanceState.getBoolean(ARG_HIDE_STATS, false);
        } else {
            // getExtras() is dereferenced directly, so callers must start this activity with
            // extras even when every value is left at its default.
            acadMembersStatus = getIntent().getExtras().getInt("acadMembersStatus", 1);
            membersCourseStatusFiltering = (ArrayList<S_SortingMemberCourseStatus>) getIntent().getExtras().getSerializable(COURSE_STATUS_LIST);
            complianceByEmployeeType = getIntent().getExtras().getInt(COMPLIANCE_BY_EMPLOYEE_TYPE, COMPLIANCE_BY_EMPLOYEE_COURSES);
            hideStats = getIntent().getExtras().getBoolean(ARG_HIDE_STATS, false);
        }

        Application_Schoox app = ((Application_Schoox) this.getApplication());
        thisActivity = this;

        masterFrame = (FrameLayout) findViewById(R.id.content_frame);

        if (findViewById(R.id.content_frame_second) != null) {
            detailsFrame = (FrameLayout) findViewById(R.id.content_frame_second);
            tabletMode = true;
        }

        initializeActionBar(Utils.getMobileText("Employees Dashboard"));

        if (tabletMode) {
            FragmentManager fragmentMgr = getSupportFragmentManager();
            Fragment_MembersDashboardSummary detailFragment;
            long id = -1;
            String name = "";
            String surname = "";
            String photo = "";

            // On recreation the restored summary's member arguments are read back, so the new
            // summary built below shows the same member. On a fresh start it gets id -1 and empty
            // strings.
            if (fragmentMgr.findFragmentByTag("details") != null) {
                detailFragment = (Fragment_MembersDashboardSummary) fragmentMgr.findFragmentByTag("details");
                id = detailFragment.getArguments().getLong("member");
                name = detailFragment.getArguments().getString("memberName");
                surname = detailFragment.getArguments().getString("memberSurname");
                photo = detailFragment.getArguments().getString("memberPhoto");
            }

            detailFragment = Fragment_MembersDashboardSummary.newInstance(id, name, surname, photo, tabletMode, acadMembersStatus, false);

            // Restores the split layout that was saved before recreation; the flag is still false
            // on a fresh start.
            if (isSecondFragmentVisible) {
                showSecondFragment();
            }

            FragmentTransaction ft = fragmentMgr.beginTransaction();

            // replace, rather than add, swaps out any restored summary, so only one fragment
            // carries the "details" tag.
            ft.replace(R.id.content_frame_second, detailFragment, "details");
            ft.commitNow();

            // The listing is added only when none was restored, which avoids two listings stacked
            // in content_frame.
            if (fragmentMgr.findFragmentByTag("listing") == null) {
                Fragment_MembersDashboardListing listingFragment = Fragment_MembersDashboardListing.newInstance("members", app.getCurrentAcademy().getAcademyID(), acadMembersStatus, thisActivity, membersCourseStatusFiltering, complianceByEmployeeType, hideStats);

                FragmentTransaction ftl = getSupportFragmentManager().beginTransaction();
                ftl.add(R.id.content_frame, listingFragment, "listing");
                ftl.commitNow();
            }

        } else {

            if (!loadsFirstTime) {
                Fragment_MembersDashboardListing listingFragment = Fragment_MembersDashboardListing.newInstance("members", app.getCurrentAcademy().getAcademyID(), acadMembersStatus, thisActivity, membersCourseStatusFiltering, complianceByEmployeeType, hideStats);
                FragmentTransaction ftl = getSupportFragmentManager().beginTransaction();
                ftl.add(R.id.content_frame, listingFragment, "listing");
                ftl.commitNow();
            }
        }
    }

    @Override
    public void onEmployeeSelected(S_Member member) {
        // When acadMembersStatus is 4 a tap opens a separate per-member activity instead of
        // showing the summary fragment.
        if (acadMembersStatus == 4) {
            Intent intent = new Intent();

            Bundle b = new Bundle();

            switch (complianceByEmployeeType) {
                case (COMPLIANCE_BY_EMPLOYEE_COURSES):
                    intent = new Intent(this, Activity_MemberDashboardCourses.class);
                    break;
                case (COMPLIANCE_BY_EMPLOYEE_CURRICULA):
                    intent = new Intent(this, Activity_MemberDashboardCurriculum.class);
                    break;
            }

            // MY_DASHBOARD is false because the target activity shows another member's data. The
            // status is forwarded under ACAD_MEMBER_STATUS.
            b.putLong(MEMBER_ID, member.getId());
            b.putBoolean(MY_DASHBOARD, false);
            b.putInt(Activity_MembersDashboard.ACAD_MEMBER_STATUS, acadMembersStatus);
            intent.putExtras(b);
            startActivity(intent);
        }else {
            Fragment_MembersDashboardSummary detailFragment = Fragment_MembersDashboardSummary.newInstance(member.getId(), member.getName(), member.getSurname(), member.getPhoto(), tabletMode, acadMembersStatus, false);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // A tablet replaces the right pane and makes it visible first. A phone adds the
            // summary over the listing, which the back callback later removes by its "details"
            // tag.
            if (tabletMode) {
                showSecondFragment();
                ft.replace(R.id.content_frame_second, detailFragment, "details");
            } else {
                ft.add(R.id.content_frame, detailFragment, "details");
            }
            ft.commitNow();
        }
    }



    /**
     * Runs after onCreate and reads the same two flags from the same bundle, so their values are
     * unchanged.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            isSecondFragmentVisible = savedInstanceState.getBoolean("isSecondFragmentVisible");
            loadsFirstTime = savedInstanceState.getBoolean("loadsFirstTime");
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isSecondFragmentVisible", isSecondFragmentVisible);
        // Always true, whatever the current value, so any recreation counts as not being the first
        // load.
        outState.putBoolean("loadsFirstTime", true);
        outState.putInt("acadMembersStatus", acadMembersStatus);
        // The key "hideStats" matches ARG_HIDE_STATS, which onCreate reads back.
        outState.putBoolean("hideStats", hideStats);
        outState.putSerializable(COURSE_STATUS_LIST, membersCourseStatusFiltering);
        outState.putInt(COMPLIANCE_BY_EMPLOYEE_TYPE, complianceByEmployeeType);
    }

    /**
     * Gives both frames zero width, full height, weight 0.5 and 10dp margins, so they split the
     * row evenly. It dereferences detailsFrame, which is set only in tabletMode, so only tablet
     * code paths may call it.
     */
    public void showSecondFragment(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
        masterFrame.setLayoutParams(params);

        ViewGroup.MarginLayoutParams leftParamsPr = (ViewGroup.MarginLayoutParams) masterFrame.getLayoutParams();
        leftParamsPr.setMargins(Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10));

        detailsFrame.setLayoutParams(params);

        ViewGroup.MarginLayoutParams rightParamsPr = (ViewGroup.MarginLayoutParams) detailsFrame.getLayoutParams();
        rightParamsPr.setMargins(Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10));

        masterFrame.setLayoutParams(leftParamsPr);
        detailsFrame.setLayoutParams(rightParamsPr);
        detailsFrame.setVisibility(View.VISIBLE);
        // Saved in onSaveInstanceState so that a recreated tablet view shows the split again.
        isSecondFragmentVisible = true;
    }
}
