/*
 * Hosts the member search for one training. onCreate reads the training id, title, evaluation flag
 * and action bar title, either from the launch extras or, after recreation, from the bundle that
 * onSaveInstanceState filled. It then passes all of them except the bar title to a
 * Fragment_SearchAcadMembers placed in content_frame. onSaveInstanceState writes the same four
 * keys that onCreate reads back, so the two key sets must stay in step.
 */
package core.schoox.job_training;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_SelectMember extends SchooxActivity {
    private String trainingTitle, actionBarTitle;
    private int trainingId;
    private boolean trainingEvaluation;

    @Override
    /** * Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, while tablets keep whatever orientation the device has.
        if (!Utils.isTablet())
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_empty);

        // A null bundle means a fresh launch, so values come from the intent extras; on recreation
        // the saved bundle, which uses identical key names, is read instead.
        if (savedInstanceState == null) {
            trainingTitle = getIntent().getExtras().getString("training_title");
            trainingId = getIntent().getExtras().getInt("training_id");
            actionBarTitle = getIntent().getExtras().getString("action_bar_title");
            trainingEvaluation = getIntent().getExtras().getBoolean("training_evaluation");
        } else {
            trainingTitle = savedInstanceState.getString("training_title");
            trainingId = savedInstanceState.getInt("training_id");
            actionBarTitle = savedInstanceState.getString("action_bar_title");
            trainingEvaluation = savedInstanceState.getBoolean("training_evaluation");
        }
        initializeActionBar(actionBarTitle);
        // A new fragment is built on every onCreate, including recreation, and the action bar
        // title is not passed to it.
        Fragment fragment = new Fragment_SearchAcadMembers();
        Bundle args = new Bundle();
        args.putInt("training_id", trainingId);
        args.putString("training_title", trainingTitle);
        args.putBoolean("training_evaluation", trainingEvaluation);
        fragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace rather than add keeps a single fragment in content_frame even though this code
        // runs again on every recreation.
        ft.replace(R.id.content_frame, fragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow goes through the back dispatcher so it acts exactly like
                // the system back button.
                getOnBackPressedDispatcher().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones onCreate reads when savedInstanceState is not null.
        savedInstanceState.putString("action_bar_title", actionBarTitle);
        savedInstanceState.putString("training_title", trainingTitle);
        savedInstanceState.putInt("training_id", trainingId);
        savedInstanceState.putBoolean("training_evaluation", trainingEvaluation);
    }
}
