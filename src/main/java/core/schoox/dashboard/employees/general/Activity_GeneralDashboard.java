/*
 * Hosts the general employees dashboard. It logs a screen event, adds a dashboard fragment for the
 * current academy into content_frame on first creation only, and then sets the action bar title.
 */
package core.schoox.dashboard.employees.general;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_FirebaseAnalytics;

public class Activity_GeneralDashboard extends SchooxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_academy_control_panel);

        Bundle bundle = new Bundle();
        bundle.putString("selected_screen", "reporting_home");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment already added under tag
        // academy-reporting, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment_GeneralDashboard fldFragment = Fragment_GeneralDashboard.newInstance(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content_frame, fldFragment, "academy-reporting");
            // commitNow applies the transaction synchronously, so the fragment is attached before
            // onCreate returns.
            transaction.commitNow();
        }
        initializeActionBar(Utils.getMobileText("Employees Dashboard"));
    }
}
