/*
 * Hosts the leaderboard dashboard fragment under a toolbar with a centred title and a home button.
 * onCreate logs a screen event, takes State and the leaderboard id from saved instance state or
 * else from intent extras, then builds Fragment_LeaderboardDashboard from the academy id, user id
 * and type and puts it into the content frame. onSaveInstanceState writes the same two values back
 * under the same keys.
 */
package core.schoox.leaderboard;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_FirebaseAnalytics;

import java.io.Serializable;

public class Activity_LeaderboardDashboard extends SchooxActivity {
    /**
     * Bundle keys shared by onCreate and onSaveInstanceState for both the intent extras and the
     * saved state.
     */
    public static final String STATE = "state";
    public static final String LEADERBOARD_ID = "leaderboardId";

    private State state;

    private long leaderboardId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_leaderboard_dashboard);

        Bundle bundle = new Bundle();
        bundle.putString("selected_screen", "leaderboard");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", bundle);

        Bundle mBundle = getIntent().getExtras();

        // Without usable extras this default State stays in use: academyId 0, userId 0 and a null
        // type, per Java field defaults.
        state = new State();

        // Saved state is preferred. Extras are used only when they carry a non-null State,
        // otherwise leaderboardId stays 0.
        if (savedInstanceState != null) {
            state = (State) savedInstanceState.getSerializable(STATE);
            leaderboardId = savedInstanceState.getLong(LEADERBOARD_ID, 0);

        } else if (mBundle != null && mBundle.getSerializable(STATE) != null) {
            state = (State) mBundle.getSerializable(STATE);
            leaderboardId = mBundle.getLong(LEADERBOARD_ID, 0);
        }

        Fragment_LeaderboardDashboard f = Fragment_LeaderboardDashboard.newInstance(
                new Fragment_LeaderboardDashboard.State(
                        state.academyId,
                        state.userId,
                        state.type
                ),
                leaderboardId);

        FragmentTransaction fT = getSupportFragmentManager().beginTransaction();

        // replace runs on every onCreate, recreation included, so any restored fragment in
        // content_frame is swapped for a freshly built one.
        fT.replace(R.id.content_frame, f);

        fT.commit();

        ImageButton homeButton = findViewById(R.id.home_button);
        homeButton.setImageDrawable(Utils.getHomeButtonImage());

        TextView centreTitleUpTextView = findViewById(R.id.centre_title_up_text_view);
        centreTitleUpTextView.setTextColor(Utils.getToolbarTitleColor());
        centreTitleUpTextView.setText(Utils.getMobileText("Leaderboard"));

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils_Home.goToHome(Activity_LeaderboardDashboard.this);
            }
        });

        // The home button is hidden when the current academy reports isMeInSchoox.
        homeButton.setVisibility(Application_Schoox.getInstance().getCurrentAcademy().isMeInSchoox() ? View.GONE : View.VISIBLE);

        initializeActionBar("");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(LEADERBOARD_ID, leaderboardId);
        outState.putSerializable(STATE, state);
    }

    public static class State implements Serializable {
        public long academyId;
        public long userId;
        public String type;

        /**
         * This is the same academyId == 0 test that Activity_Leaderboard.State.getMode uses to
         * choose MODE_ME_IN_SCHOOX.
         */
        public boolean isCommunity() {
            return academyId == 0;
        }
    }
}
