/*
 * Hosts the careers dashboard as a master-detail screen. The career list always fills
 * content_frame. When the layout also contains content_frame_second, the activity runs in tablet
 * mode, and once a career is picked through the OnCareerListener callback, that career's members
 * listing appears beside the list in a second pane. The selected career id and name are saved in
 * the instance state so the second pane can be rebuilt after recreation, with id 0 meaning no
 * career is selected.
 */
package core.schoox.dashboard.employees.career_path;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.dashboard.employees.S_Career;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_CareerPathsDashboard extends SchooxActivity  implements Fragment_CareerPathsDashboard.OnCareerListener {

    public static  final String CAREER_ID = "careerId";
    public static  final String CAREER_NAME = "careerName";
    private int careerId;
    private String careerName;

    private Application_Schoox application;
    private FrameLayout masterFrame, detailsFrame;
    private boolean tabletMode;
    private Activity_CareerPathsDashboard thisActivity;

    /**
     * Passes this activity as the listener so the listing can report selections to
     * onCareerSelected; commitNow attaches the fragment before onCreate goes on.
     */
    private void setFirstFrame() {
        final FragmentManager fm = getSupportFragmentManager();

        final Fragment_CareerPathsDashboard listingFragment = Fragment_CareerPathsDashboard.newInstance("members", application.getCurrentAcademy().getAcademyID(), tabletMode, thisActivity);
        final FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, listingFragment, "listing");
        transaction.commitNow();
    }

    private void setSecondFrame(final int careerId, final String careerName) {
        // Recorded so onSaveInstanceState can keep the open pane across recreation.
        this.careerId = careerId;
        this.careerName = careerName;
        // Zero width with weight 0.5 splits the row evenly between the two frames. Both frames are
        // given this same params instance, so the margins set through p1 and p2 land on one shared
        // object.
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);

        final Fragment_CareerPathsDashboardMembersListing detailsFragment = Fragment_CareerPathsDashboardMembersListing.newInstance("members", application.getCurrentAcademy().getAcademyID(), careerId, careerName);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        masterFrame.setLayoutParams(param);
        final ViewGroup.MarginLayoutParams p1 = (ViewGroup.MarginLayoutParams) masterFrame.getLayoutParams();
        p1.setMargins(Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10));

        detailsFrame.setLayoutParams(param);
        final ViewGroup.MarginLayoutParams p2 = (ViewGroup.MarginLayoutParams) detailsFrame.getLayoutParams();
        p2.setMargins(Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10));

        masterFrame.setLayoutParams(p1);
        detailsFrame.setLayoutParams(p2);
        transaction.replace(R.id.content_frame_second, detailsFragment, "details");
        detailsFrame.setVisibility(View.VISIBLE);
        transaction.commitNow();
    }

    @Override
    public void onCareerSelected(S_Career career) {
        setSecondFrame(career.getId(), career.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses_dashboard);

        if (savedInstanceState != null) {
            careerId = savedInstanceState.getInt(CAREER_ID);
            careerName = savedInstanceState.getString(CAREER_NAME);
        }


        application = (Application_Schoox) getApplication();
        thisActivity = this;
        masterFrame = findViewById(R.id.content_frame);
        // Tablet mode is decided only by whether the second frame exists in the inflated layout.
        if (findViewById(R.id.content_frame_second) != null) {
            detailsFrame = findViewById(R.id.content_frame_second);
            tabletMode = true;
        }

        if (tabletMode) {
            setFirstFrame();
            // Rebuilds the details pane after recreation when a career was open; careerId stays 0
            // when nothing was saved.
            if (careerId != 0) {
                setSecondFrame(careerId, careerName);
            }
        } else {
            setFirstFrame();
        }

        initializeActionBar(Utils.getMobileText("Careers dashboard"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CAREER_ID, careerId);
        outState.putString(CAREER_NAME, careerName);
    }
}
