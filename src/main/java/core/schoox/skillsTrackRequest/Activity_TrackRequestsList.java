/*
 * Shows a single list of track requests for one group, opened from the group page with a filter
 * naming that group. The academy id, admin flag and filter come from the intent on first start and
 * from the saved state afterwards. They are written back in onSaveInstanceState so that a
 * recreated activity builds the same fragment.
 */
package core.schoox.skillsTrackRequest;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_TrackRequestsList extends SchooxActivity {
    public static final String ACADEMY_ID = "academyId";
    public static final String IS_ADMIN = "isAdmin";
    public static final String TRACK_REQUESTS_FILTERS = "TrackRequestsFilter";
    private long academyId;
    private boolean isAdmin;
    private TrackRequestFilters trackRequestFilters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_exam);
        initializeActionBar("Track Requests");

        // A null bundle means a fresh start, so the values are read from the intent extras.
        if (savedInstanceState == null) {
            academyId = getIntent().getExtras().getLong(ACADEMY_ID);
            isAdmin = getIntent().getExtras().getBoolean(IS_ADMIN);
            trackRequestFilters = (TrackRequestFilters) getIntent().getExtras().getSerializable(TRACK_REQUESTS_FILTERS);
        } else {
            academyId = savedInstanceState.getLong(ACADEMY_ID);
            isAdmin = savedInstanceState.getBoolean(IS_ADMIN);
            trackRequestFilters = (TrackRequestFilters) savedInstanceState.getSerializable(TRACK_REQUESTS_FILTERS);
        }

        // The list mode here is "group", against "individual" on the main tab page.
        Fragment_TrackRequestsList f = Fragment_TrackRequestsList.newInstance(academyId, isAdmin, trackRequestFilters, "group");
        addFragment(R.id.content_frame, f);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ACADEMY_ID, academyId);
        outState.putBoolean(IS_ADMIN, isAdmin);
        outState.putSerializable(TRACK_REQUESTS_FILTERS, trackRequestFilters);
    }
}
