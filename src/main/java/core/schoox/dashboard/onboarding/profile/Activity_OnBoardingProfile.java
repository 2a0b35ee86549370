/*
 * Hosts the onboarding profile screen. It reads the profile id, name and last-update time from the
 * launching intent or from saved state, adds a Fragment_OnBoardingProfile only on first creation,
 * and uses the profile name as the action bar title. onSaveInstanceState writes the same three
 * keys that parseBundle reads, so a recreated activity gets them back, while the fragment manager
 * restores the fragment itself.
 */
package core.schoox.dashboard.onboarding.profile;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;

public class Activity_OnBoardingProfile extends SchooxActivity
{
    /**
     * Keys shared by the launching intent extras and the saved-instance bundle.
     */
    public static final String PROFILE_ID   = "profileId", PROFILE_NAME = "profileName", LAST_UPDATED = "lastUpdate";
    private String profileId;
    private String profileName;
    private Long lastUpdate;

    private void parseBundle(Bundle b)
    {
        profileId = b.getString(PROFILE_ID);
        profileName = b.getString(PROFILE_NAME);
        lastUpdate = b.getLong(LAST_UPDATED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Uses the intent extras on first launch and the saved bundle after recreation. getLong
        // returns 0 when the key is absent.
        parseBundle(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);

        setContentView(R.layout.activity_academy_control_panel);

        FragmentManager manager = getSupportFragmentManager();
        // Skipped on recreation because the fragment manager puts back the fragment committed
        // earlier; adding another here would stack a duplicate.
        if (savedInstanceState == null)
        {
            // Builds state from the current academy, this profile id and the last-update time. The
            // other arguments are fixed literals.
            Fragment_OnBoardingProfile profile = Fragment_OnBoardingProfile.newInstance(
                    new Fragment_OnBoardingProfile.State(
                            Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(),
                            true, "0", "0", "0", "0",
                            profileId, 1, "", 0, lastUpdate)
            );
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.content_frame, profile, "onboarding-profile");
            // commitNow attaches the fragment synchronously, before the action bar is set up.
            ft.commitNow();
        }

        initializeActionBar(profileName);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString(PROFILE_NAME, profileName);
        outState.putString(PROFILE_ID, profileId);
        outState.putLong(LAST_UPDATED, lastUpdate);
        super.onSaveInstanceState(outState);
    }
}
