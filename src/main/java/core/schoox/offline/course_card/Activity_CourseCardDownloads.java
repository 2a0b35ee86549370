/*
 * Shows the offline downloads of one course by hosting a single downloads fragment. A serializable
 * State holding the academy, course and user id arrives in the intent extras on first launch, or
 * in the saved bundle after recreation. It is copied into the fragment's own State with the flag
 * set to true, and written back out whenever the activity saves its instance state.
 */
package core.schoox.offline.course_card;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.S_Course;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.io.Serializable;

public class Activity_CourseCardDownloads extends SchooxActivity {

    public static class State implements Serializable {
        public final S_Academy academy;
        public final S_Course course;
        public final long userId;

        public State(S_Academy academy, S_Course course, long userId) {
            this.academy = academy;
            this.course = course;
            this.userId = userId;
        }
    }

    public static final String STATE = "state";

    private State state;

    private void parseBundle(Bundle b) {
        state = (State) b.getSerializable(STATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, while tablets may rotate freely.
        if (!Utils.isTablet()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_course_card_downloads);

        // The launching intent must carry a State under STATE, since the fields are read right
        // after this.
        parseBundle(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);

        Fragment_CourseCardDownloads fragment = Fragment_CourseCardDownloads.newInstance(
                new Fragment_CourseCardDownloads.State(
                        state.academy,
                        state.course,
                        state.userId,
                        true
                )
        );

        addFragment(R.id.content_frame, fragment);

        initializeActionBar(Utils.getMobileText("Available Offline"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getViewModelStore() != null) {
            getViewModelStore().clear();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the State here lets onCreate rebuild the fragment after recreation without
        // relying on the intent.
        outState.putSerializable(STATE, state);
    }
}
