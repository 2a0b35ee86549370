/*
 * Hosts the compliance dashboard screen. On first creation it adds a Fragment_ComplianceDashboard
 * to the content frame, then titles the action bar with the mobile text for "Compliance
 * Dashboard".
 */
package core.schoox.dashboard.compliance;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_ComplianceDashboard extends SchooxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_academy_control_panel);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // The fragment is added only when there is no saved state, because after recreation the
        // fragment manager restores the existing one and a second add would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment_ComplianceDashboard fragment = new Fragment_ComplianceDashboard();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.content_frame, fragment, "compliance-reporting");
            // commitNow runs the transaction synchronously, so the fragment is attached before
            // onCreate returns.
            fragmentTransaction.commitNow();
        }

        initializeActionBar((Utils.getMobileText("Compliance Dashboard")));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
