/*
 * Hosts the onboarding dashboard screen. On its first creation it puts the dashboard fragment,
 * built with the current academy's ID, into the content frame. On every creation it sets the
 * action bar title, which depends on whether Utils.getApplication returns 5.
 */
package core.schoox.dashboard.onboarding;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_OnBoardingDashboard extends SchooxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_academy_control_panel);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is added only on a fresh start, because after recreation the
        // FragmentManager restores it on its own, and adding it again would stack a second copy
        // under the same tag.
        if (savedInstanceState == null) {
            Fragment_OnBoardingDashboard fragment = Fragment_OnBoardingDashboard.newInstance(new Fragment_OnBoardingDashboard.State(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()));
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.content_frame, fragment, "onboarding-reporting");
            // commitNow attaches the fragment synchronously, so it exists before onCreate returns.
            fragmentTransaction.commitNow();
        }

        // The same check against 5 picks the employee label in the adapter.
        if (Utils.getApplication(Application_Schoox.getInstance()) == 5) {
            initializeActionBar(Utils.getMobileText("Transitions Dashboard"));
        } else {
            initializeActionBar(Utils.getMobileText("Onboarding Dashboard"));
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
