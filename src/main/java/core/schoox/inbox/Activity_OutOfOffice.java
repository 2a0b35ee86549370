/*
 * Reads the academy id from the intent extras or saved state and hands it to a new
 * Fragment_OutOfOffice placed in content_frame, under an "Automated Response" action bar title.
 */
package core.schoox.inbox;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

/**
 * Hosts Fragment_OutOfOffice for one academy. The activity reads the id, keeps it across
 * recreation and sets up the screen.
 */
public class Activity_OutOfOffice extends SchooxActivity {

    public static final String        ACADEMY_ID = "academyId";

    /**
     * The id of the academy.
     */
    private long        academyId;

    private void parseBundle(Bundle args){
        // getLong yields 0 when the key is absent.
        academyId = args.getLong(ACADEMY_ID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_exam);
        initializeActionBar(Utils.getMobileText("Automated Response"));

        // Saved state takes priority over the extras, so the id written in onSaveInstanceState is
        // the one used after recreation.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        parseBundle(bundle);

        Fragment_OutOfOffice fragment = Fragment_OutOfOffice.newInstance(academyId);
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        // replace, not add, so the frame holds a single fragment even when onCreate runs again
        // after recreation.
        fm.replace(R.id.content_frame, fragment);
        fm.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ACADEMY_ID, academyId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity but, with no return, still falls through to the superclass
        // result.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
