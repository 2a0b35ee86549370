/*
 * Hosts Fragment_PreviewPath in the content frame and hands it a serializable State. The State
 * comes from the launching intent, or from the saved bundle when the activity is recreated.
 * onSaveInstanceState writes the same State back, and its isPreviewMode flag picks the action bar
 * title.
 */
package core.schoox.career_path.preview_path;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_PreviewPath extends SchooxActivity {

    /**
     * Bundle key under which the State is read from intent extras and stored in saved instance
     * state.
     */
    public static final String STATE = "state";

    private Fragment_PreviewPath.State state;

    private void parseBundle(Bundle bundle) {
        state = (Fragment_PreviewPath.State) bundle.getSerializable(STATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_preview_path);

        // On first launch savedInstanceState is null, so the intent extras supply the state; after
        // recreation the saved bundle does.
        parseBundle(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);

        Fragment_PreviewPath fragment = Fragment_PreviewPath.newInstance(state);

        FragmentTransaction trn = getSupportFragmentManager().beginTransaction();
        trn.replace(R.id.content_frame, fragment);
        trn.commit();

        // state must be non-null here, because parseBundle has just set it from whichever bundle
        // was chosen.
        if (state.isPreviewMode) {
            initializeActionBar(Utils.getMobileText("Preview Path"));
        } else {
            initializeActionBar(Utils.getMobileText("View Path"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE, state);
    }
}
