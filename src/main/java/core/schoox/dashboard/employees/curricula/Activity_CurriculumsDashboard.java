/*
 * Drives the curricula dashboard: a list of curricula and, when the layout provides a second
 * frame, a side-by-side members listing for the chosen curriculum. onCreate reads the compliance
 * flag and any saved selection, detects tablet mode from the layout, and fills the first frame.
 * The list fragment reports taps back through onCurriculumSelected, which fills the second frame
 * via setSecondFrame. The chosen curriculum's id, name and photo are kept in fields that
 * onSaveInstanceState stores, so a recreated tablet layout reopens the same details.
 */
package core.schoox.dashboard.employees.curricula;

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

public class Activity_CurriculumsDashboard extends SchooxActivity implements Fragment_CurriculumsDashboard.OnCurriculumListener {

    private int curriculumId;
    private String curriculumPhoto;
    private String curriculumName;
    private boolean tabletMode;
    private FrameLayout masterFrame;
    private FrameLayout detailsFrame;
    private Application_Schoox application;
    private Activity_CurriculumsDashboard thisActivity;
    public static final String CURRICULUM_ID = "curriculumId";
    public static final String CURRICULUM_NAME = "curriculumName";
    public static final String CURRICULUM_PHOTO = "curriculumPhoto";
    public static final String COMPLIANCE_DASHBOARD = "complianceDashboard";
    public static final String LISTING = "listing";
    private int complianceDashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_dashboard);

        Bundle bundle = new Bundle();
        bundle.putString("selected_screen", "reporting_training_plans");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", bundle);

        // Only the compliance flag is read from the intent; the selected curriculum is restored
        // from saved state alone, so a fresh launch starts with curriculumId 0 and no details
        // pane.
        if (savedInstanceState != null) {
            curriculumId = savedInstanceState.getInt(CURRICULUM_ID);
            curriculumPhoto = savedInstanceState.getString(CURRICULUM_PHOTO);
            curriculumName = savedInstanceState.getString(CURRICULUM_NAME);
            complianceDashboard = savedInstanceState.getInt(COMPLIANCE_DASHBOARD, 0);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                complianceDashboard = extras.getInt(COMPLIANCE_DASHBOARD, 0);
            }
        }

        application = (Application_Schoox) this.getApplication();
        thisActivity = this;

        masterFrame = (FrameLayout) findViewById(R.id.content_frame);
        // Tablet mode is inferred purely from whether the inflated layout contains the second
        // frame.
        if (findViewById(R.id.content_frame_second) != null) {
            detailsFrame = (FrameLayout) findViewById(R.id.content_frame_second);
            tabletMode = true;
        }

        if (tabletMode) {
            setFirstFrame();

            // An id of 0 means nothing was selected; a null name or photo is turned into an empty
            // string before the details pane is rebuilt.
            if (curriculumId != 0) {
                String photo = curriculumPhoto == null ? "" : curriculumPhoto;
                String name = curriculumName == null ? "" : curriculumName;

                setSecondFrame(photo, curriculumId, name);
            }

        } else {
            setFirstFrame();
        }
        // The action bar title depends on the value returned by Utils.getApplication.
        if (Utils.getApplication(thisActivity) == 3) {
            initializeActionBar(Utils.getMobileText("Learning paths"));
        } else {
            initializeActionBar(Utils.getMobileText("Learning paths dashboard"));
        }

    }


    /**
     * Uses replace rather than add, so after recreation the restored list fragment is swapped for
     * a new one built with the current tablet mode and compliance flag; this activity is passed as
     * the OnCurriculumListener.
     */
    private void setFirstFrame() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment_CurriculumsDashboard listing =
                Fragment_CurriculumsDashboard.newInstance("members", application.getCurrentAcademy().getAcademyID(), tabletMode, complianceDashboard, thisActivity);
        FragmentTransaction ft2 = fragmentManager.beginTransaction();
        ft2.replace(R.id.content_frame, listing, LISTING);
        ft2.commitNow();
    }

    private void setSecondFrame(String photo, int currId, String currName) {


        // Storing the selection here is what lets onSaveInstanceState persist a curriculum chosen
        // after creation.
        curriculumId = currId;
        curriculumPhoto = photo;
        curriculumName = currName;

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment_CurriculumDashboardMembersListing details = Fragment_CurriculumDashboardMembersListing.newInstance("members",
                application.getCurrentAcademy().getAcademyID(), curriculumId, currName, photo, tabletMode);
        FragmentTransaction ft = fragmentManager.beginTransaction();


        // Both frames get width 0 and weight 0.5, so inside their LinearLayout parent they split
        // the width equally, each with 10dp margins on every side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
        masterFrame.setLayoutParams(layoutParams);
        ViewGroup.MarginLayoutParams mMasterFrame = (ViewGroup.MarginLayoutParams) masterFrame.getLayoutParams();
        mMasterFrame.setMargins(Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10));
        detailsFrame.setLayoutParams(layoutParams);
        ViewGroup.MarginLayoutParams mDetailsFrame = (ViewGroup.MarginLayoutParams) detailsFrame.getLayoutParams();
        mDetailsFrame.setMargins(Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10));
        masterFrame.setLayoutParams(mMasterFrame);
        detailsFrame.setLayoutParams(mDetailsFrame);


        ft.replace(R.id.content_frame_second, details, "details");
        // The details frame is made visible here, so it only appears once a curriculum has been
        // shown.
        detailsFrame.setVisibility(View.VISIBLE);


        ft.commitNow();
    }


    @Override
    public void onCurriculumSelected(S_Curriculum curriculum) {
        setSecondFrame(curriculum.getPhoto(), curriculum.getCurriculumId(), curriculum.getName());
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRICULUM_ID, curriculumId);
        outState.putString(CURRICULUM_PHOTO, curriculumPhoto);
        outState.putString(CURRICULUM_NAME, curriculumName);
        outState.putInt(COMPLIANCE_DASHBOARD, complianceDashboard);
    }
}
