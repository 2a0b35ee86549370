/*
 * Hosts the career path chooser screen. It reads a serialized State from the saved bundle or, on
 * first creation, from the launching intent, and hands it to a new Fragment_ChooseCareerPath. It
 * writes that State back when saving, so a recreated activity rebuilds the same job list.
 */
package core.schoox.career_path.choose;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_ChooseCareerPath extends SchooxActivity {
    public static final String ALL_JOBS = "allJobs";
    private Application_Schoox application;
    private Fragment_ChooseCareerPath.State state;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait, while tablets keep free rotation.
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_exam);

        // On first creation the intent must carry a State under ALL_JOBS, because getExtras() is
        // read without a null check.
        if (savedInstanceState != null) {
            state = (Fragment_ChooseCareerPath.State) savedInstanceState.getSerializable(ALL_JOBS);
        } else {
            state = (Fragment_ChooseCareerPath.State) getIntent().getExtras().getSerializable(ALL_JOBS);
        }

        application = (Application_Schoox) getApplication();

        initializeActionBar(Utils.getMobileText("My Career Path"));

        addXButton();

        FragmentManager fm = getSupportFragmentManager();

        // The replace also swaps out any fragment the system restored into content_frame after
        // recreation. commitNow runs it synchronously, so the fragment is in place before onCreate
        // returns.
        Fragment_ChooseCareerPath f2 = Fragment_ChooseCareerPath.newInstance(state);
        FragmentTransaction ft2 = fm.beginTransaction();
        ft2.replace(R.id.content_frame, f2, "allJob");
        ft2.commitNow();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the State under the same key onCreate reads, which is what lets the
        // savedInstanceState branch find it.
        outState.putSerializable(ALL_JOBS, state);
    }
}
