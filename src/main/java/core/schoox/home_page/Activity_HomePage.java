/*
 * Shows the home page screen. It first takes a Fragment_HomePage.State from the saved bundle, or
 * on a first launch from the launching intent's extras. It then shows a fragment built from that
 * state and asks the activity-scoped ViewModel_Homepage to load blocks for the state's academy and
 * user. The state is written back under the same key on save, so a recreated activity follows the
 * same path.
 */
package core.schoox.home_page;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_HomePage extends SchooxActivity {

    public static final String HOME_PAGE = "homePage";
    private Fragment_HomePage.State state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);

        // On a first launch the intent must carry the state under HOME_PAGE, because state is read
        // through its extras without a check.
        if (savedInstanceState != null)
            state = (Fragment_HomePage.State) savedInstanceState.getSerializable(HOME_PAGE);
        else
            state = (Fragment_HomePage.State) getIntent().getExtras().getSerializable(HOME_PAGE);

        initializeActionBar(Utils.getMobileText("Homepage"));

        // The page is built again from the kept state, and its blocks are loaded through the
        // activity's view model, which the fragment observes.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, Fragment_HomePage.newInstance(state, null)).commit();
        new ViewModelProvider(this).get(ViewModel_Homepage.class).getBlocks(state.academyId, state.userId, true);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(HOME_PAGE, state);
    }
}
