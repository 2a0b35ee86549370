/*
 * Hosts the search screen. It logs a screen-view analytics event and restores the search State
 * from the saved bundle or the launch intent. It titles the action bar by whether a group is set,
 * then places a Fragment_GlobalSearch built from that State in the content frame. On save it
 * writes the State back so that recreation resumes the same search.
 */
package core.schoox.globalSearch;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_FirebaseAnalytics;

public class Activity_GlobalSearch extends SchooxActivity {
    public static final String STATE = "state";

    private Fragment_GlobalSearch.State state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = new Bundle();
        bundle.putString("selected_screen", "search_page");
        Utils_FirebaseAnalytics.sendFirebaseEvent(
                "pathway_screen",
                bundle
        );

        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_exam);

        // The saved bundle takes priority over the intent, so on a first launch the intent extras
        // must carry a State under STATE.
        if (savedInstanceState != null) {
            state = (Fragment_GlobalSearch.State) savedInstanceState.getSerializable(STATE);
        } else {
            state = (Fragment_GlobalSearch.State) getIntent().getExtras().getSerializable(STATE);
        }


        // A positive groupId means the search covers one group's library, and zero or below means
        // the general search.
        if(state.groupId>0)
            initializeActionBar("Group Library");
        else
            initializeActionBar("Search");

        addXButton();



        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment_GlobalSearch fragment = Fragment_GlobalSearch.newInstance(state);
        FragmentTransaction t = fragmentManager.beginTransaction();
        t.replace(R.id.content_frame, fragment, "globalSearch");
        // commitNow runs synchronously, so the fragment is attached before onCreate returns.
        t.commitNow();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE, state);
    }
}
