/*
 * Hosts the poll list screen by placing one list fragment into the content frame and passing it a
 * group id and an academy id. The ids come from the launching intent's extras on first creation
 * and from the saved state after recreation, and they are written back under the same keys when
 * state is saved. A fresh list fragment is built and committed on every creation, with both ids
 * always set in its arguments.
 */
package core.schoox.standalone_polls;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_StandalonePolls extends SchooxActivity {


    private int groupId;
    private int acadId;
    private static final String ARG_GROUP_ID = "groupId";
    private static final String ARG_ACAD_ID = "acadId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep whatever orientation the system chooses.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_exam);
        initializeActionBar(Utils.getMobileText("Group Polls"));

        // On first creation the intent must carry an extras bundle, because getExtras() returns
        // null otherwise and this call would throw. A missing key reads as 0.
        groupId = savedInstanceState == null ? getIntent().getExtras().getInt(ARG_GROUP_ID, 0) : savedInstanceState.getInt(ARG_GROUP_ID);
        acadId = savedInstanceState == null ? getIntent().getExtras().getInt(ARG_ACAD_ID, 0) : savedInstanceState.getInt(ARG_ACAD_ID);


        // Because the keys are always written here, the fragment's -1 fallbacks for a missing key
        // do not apply when it is started from this activity.
        Fragment fr = new Fragment_StandalonePolls();
        Bundle bundle = new Bundle();
        bundle.putInt("acadId", acadId);
        bundle.putInt("groupId", groupId);
        fr.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fr, "polls");
        fragmentTransaction.commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow is routed through the back dispatcher, so it acts exactly
                // like the system back action.
                getOnBackPressedDispatcher().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * These keys must match the ones read in onCreate so the ids survive recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_GROUP_ID, groupId);
        outState.putInt(ARG_ACAD_ID, acadId);
    }

}
