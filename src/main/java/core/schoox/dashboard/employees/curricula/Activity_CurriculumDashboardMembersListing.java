/*
 * Shows the members of one curriculum by hosting a members-listing fragment in the content frame.
 * The curriculum id, name and photo come from the launching intent's extras on first creation and
 * from the saved state afterwards. onSaveInstanceState writes the same three keys back, so a
 * recreated activity rebuilds the same listing.
 */
package core.schoox.dashboard.employees.curricula;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;

public class Activity_CurriculumDashboardMembersListing extends SchooxActivity {

    private int curriculumId;
    private String curriculumName;
    private String curriculumPhoto;
    public static final String CURRICULUM_ID = "curriculumId";
    public static final String CURRICULUM_NAME = "curriculumName";
    public static final String CURRICULUM_PHOTO = "curriculumPhoto";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_dashboard_members);

        Application_Schoox application = (Application_Schoox) this.getApplication();

        // A null saved state means a fresh launch, so values come from the intent; if the intent
        // has no extras the id stays 0 and the name and photo stay null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The photo falls back to an empty string when the extra is absent, while the name
                // has no default and can be null.
                curriculumPhoto = extras.getString(CURRICULUM_PHOTO, "");
                curriculumName = extras.getString(CURRICULUM_NAME);
                curriculumId = extras.getInt(CURRICULUM_ID);
            }
        } else {
            curriculumPhoto = savedInstanceState.getString(CURRICULUM_PHOTO, "");
            curriculumName = savedInstanceState.getString(CURRICULUM_NAME);
            curriculumId = savedInstanceState.getInt(CURRICULUM_ID);

        }

        initializeActionBar(curriculumName);

        Fragment_CurriculumDashboardMembersListing listing = Fragment_CurriculumDashboardMembersListing.newInstance("members",
                application.getCurrentAcademy().getAcademyID(), curriculumId, curriculumName, curriculumPhoto, false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment manager re-attaches the tagged fragment after recreation, so the new
        // instance is only added when no "listing" fragment exists; otherwise it is simply not
        // used.
        if (fragmentManager.findFragmentByTag("listing") == null) {
            FragmentTransaction ft2 = fragmentManager.beginTransaction();
            ft2.add(R.id.content_frame, listing, "listing");
            ft2.commitNow();
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRICULUM_ID, curriculumId);
        outState.putString(CURRICULUM_PHOTO, curriculumPhoto);
        outState.putString(CURRICULUM_NAME, curriculumName);
    }
}
