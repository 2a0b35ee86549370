/*
 * Shows the course dashboard list. Layouts with a second content frame also get a side-by-side
 * member listing for the selected course. tabletMode is true only when content_frame_second exists
 * in the inflated layout. In that mode the list reports taps through onCourseSelected, which fills
 * the second frame. The selected course is saved with instance state, so a recreated activity
 * rebuilds the details pane.
 */
package core.schoox.dashboard.employees.course;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_FirebaseAnalytics;

public class Activity_CoursesDashboard extends SchooxActivity implements Fragment_CoursesDashboard.OnCourseListener {

    public static final String COURSE_ID = "courseId";
    public static final String COURSE_PHOTO = "coursePhoto";
    public static final String COURSE_NAME = "courseName";
    public static final String LISTING = "listing";
    public static final String COMPLIANCE_DASHBOARD = "complianceDashboard";
    public static final String ARG_RETIRED_EXTERNAL = "retiredExternal";
/**
 * Passed to the list fragment; read from saved state or the intent, and false by default.
 */
private boolean retiredExternalEnabled;

    /**
     * Stays null on single-pane layouts; it is only touched when tabletMode is true.
     */
    private FrameLayout detailsFrame;
    private FrameLayout masterFrame;

    private Application_Schoox application;
    private boolean tabletMode;
    private int courseId;
    private String coursePhoto;
    private String courseName;
    private int complianceDashboard;
    /**
     * Serves as the OnCourseListener handed to the list fragment and as the Context for dp
     * conversions.
     */
    private Activity_CoursesDashboard thisActivity;

    /**
     * Uses replace, so after recreation any restored list fragment is swapped for a new one
     * carrying the current flags.
     */
    private void setFirstFrame() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment_CoursesDashboard listingFragment = Fragment_CoursesDashboard.newInstance("members",
                application.getCurrentAcademy().getAcademyID(), tabletMode, complianceDashboard, retiredExternalEnabled, thisActivity);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, listingFragment, LISTING);
        fragmentTransaction.commitNow();
    }

    /**
     * Records the course so onSaveInstanceState can restore the details pane, then places the
     * member listing in the second frame.
     */
    private void setSecondFrame(String coursePhoto, int course_id, String courseName) {
        this.courseId = course_id;
        this.coursePhoto = coursePhoto;
        this.courseName = courseName;

        // Width 0 with weight 0.5 gives the two frames equal shares of the parent LinearLayout's
        // width; each also gets a 10dp margin on all sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
        Fragment_CourseDashboardMembersListing detailsFragment =
                Fragment_CourseDashboardMembersListing.newInstance("members", application.getCurrentAcademy().getAcademyID(), course_id,
                        courseName, coursePhoto, tabletMode, complianceDashboard);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        masterFrame.setLayoutParams(params);
        ViewGroup.MarginLayoutParams masterParams = (ViewGroup.MarginLayoutParams) masterFrame.getLayoutParams();
        masterParams.setMargins(Utils.dp(thisActivity, 10),
                Utils.dp(thisActivity, 10),
                Utils.dp(thisActivity, 10),
                Utils.dp(thisActivity, 10));
        detailsFrame.setLayoutParams(params);
        ViewGroup.MarginLayoutParams detailsParams = (ViewGroup.MarginLayoutParams) detailsFrame.getLayoutParams();
        detailsParams.setMargins(Utils.dp(thisActivity, 10),
                Utils.dp(thisActivity, 10),
                Utils.dp(thisActivity, 10),
                Utils.dp(thisActivity, 10));
        masterFrame.setLayoutParams(masterParams);
        detailsFrame.setLayoutParams(detailsParams);
        fragmentTransaction.replace(R.id.content_frame_second, detailsFragment, "details");
        // The details frame is made visible here, once a course is chosen.
        detailsFrame.setVisibility(View.VISIBLE);

        fragmentTransaction.commitNow();
    }

    /**
     * The adapter calls this only in tablet mode; on phones a tap opens a separate activity
     * instead.
     */
    @Override
    public void onCourseSelected(S_Course course) {
        setSecondFrame(course.getPhoto(), course.getCourseId(), course.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses_dashboard);

        // The analytics event is sent on every onCreate, including recreations.
        Bundle bundle = new Bundle();
        bundle.putString("selected_screen", "reporting_courses");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", bundle);

        // The saved course is restored only on recreation. On a fresh start only the flags come
        // from the intent, so courseId stays 0 and no details pane is shown.
        if (savedInstanceState != null) {
            courseId = savedInstanceState.getInt(COURSE_ID);
            coursePhoto = savedInstanceState.getString(COURSE_PHOTO);
            courseName = savedInstanceState.getString(COURSE_NAME);
            complianceDashboard = savedInstanceState.getInt(COMPLIANCE_DASHBOARD, 0);
            retiredExternalEnabled = savedInstanceState.getBoolean(ARG_RETIRED_EXTERNAL, false);
        } else {
            Bundle args = getIntent().getExtras();
            if (args != null) {
                complianceDashboard = args.getInt(COMPLIANCE_DASHBOARD, 0);
                retiredExternalEnabled = args.getBoolean(ARG_RETIRED_EXTERNAL, false);
            }
        }

        application = (Application_Schoox) getApplication();
        thisActivity = Activity_CoursesDashboard.this;
        masterFrame = (FrameLayout) findViewById(R.id.content_frame);
        // Tablet mode is detected from the layout resource, not from screen measurements.
        if (findViewById(R.id.content_frame_second) != null) {
            detailsFrame = (FrameLayout) findViewById(R.id.content_frame_second);
            tabletMode = true;
        }

        if (tabletMode) {
            setFirstFrame();
            // A courseId of 0 means nothing was selected. A null photo or name is replaced with ""
            // before the fragment is built.
            if (courseId != 0) {
                String photo = (coursePhoto == null) ? "" : coursePhoto;
                String name = (courseName == null) ? "" : courseName;
                setSecondFrame(photo, courseId, name);
            }
        } else {
            setFirstFrame();
        }

        // The title text depends on Utils.getApplication returning 3.
        if (Utils.getApplication(thisActivity) == 3) {
            initializeActionBar(Utils.getMobileText("Courses"));
        } else {
            initializeActionBar(Utils.getMobileText("Courses dashboard"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // courseId is saved on phones too, where it stays 0.
        outState.putInt(COURSE_ID, courseId);
        outState.putString(COURSE_PHOTO, coursePhoto);
        outState.putString(COURSE_NAME, courseName);
        outState.putInt(COMPLIANCE_DASHBOARD, complianceDashboard);
        outState.putBoolean(ARG_RETIRED_EXTERNAL,retiredExternalEnabled);
    }
}
