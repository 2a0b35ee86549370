/*
 * Shows the members listing of a single career on its own screen. The career id and name come from
 * the launching intent on first creation and from the saved state after that, and the name becomes
 * the action bar title.
 */
package core.schoox.dashboard.employees.career_path;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;

public class Activity_CareerPathsDashboardMembersListing extends SchooxActivity {

    public static  final String CAREER_ID = "careerId";
    public static  final String CAREER_NAME = "careerName";
    private int careerId;
    private String careerName;
    private Application_Schoox application;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_dashboard_members);
        application = (Application_Schoox) getApplication();

        if (savedInstanceState == null) {
            final Bundle extras = getIntent().getExtras();

            // Without extras the id stays 0 and the name stays null.
            if (extras != null) {
                careerName = extras.getString(CAREER_NAME);
                careerId = extras.getInt(CAREER_ID);
            }
        } else {
            careerName = savedInstanceState.getString(CAREER_NAME);
            careerId = savedInstanceState.getInt(CAREER_ID);
        }

        initializeActionBar(careerName);

        final Fragment_CareerPathsDashboardMembersListing fragmentDetails = Fragment_CareerPathsDashboardMembersListing.newInstance("members", application.getCurrentAcademy().getAcademyID(), careerId, careerName);
        final FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment under the listing
        // tag, so a new one is added only when none exists, which keeps duplicates from stacking.
        if (fm.findFragmentByTag("listing") == null) {
            final FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.content_frame, fragmentDetails, "listing");
            transaction.commitNow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CAREER_ID, careerId);
        outState.putString(CAREER_NAME, careerName);
    }
}
