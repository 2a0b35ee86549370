/*
 * Hosts the list of manual assessments in the same way as the single-assessment screen. It reads a
 * ViewModel_ManualAssessmentList from the intent extras, places a Fragment_ManualAssessmentList in
 * the content frame and locks phones to portrait. The action bar title comes from the view model's
 * isSelf flag, not from comparing user ids.
 */
package core.schoox.skillsManualAssessment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_ManualAssessmentList extends SchooxActivity {

    public static final String VIEW_MODEL = "viewModel";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isTablet()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_exam);

        // Precondition: the intent must carry extras holding this view model under VIEW_MODEL.
        ViewModel_ManualAssessmentList viewModel = (ViewModel_ManualAssessmentList)
                getIntent().getExtras().getSerializable(VIEW_MODEL);

        Fragment_ManualAssessmentList fragment = Fragment_ManualAssessmentList.newInstance(viewModel);

        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_frame, fragment);
        fragmentManager.commit();

        if (viewModel.isSelf()) {
            initializeActionBar(Utils.getMobileText("Self Assessment"));
        } else {
            initializeActionBar(Utils.getMobileText("Perform Assessment"));
        }

    }

}
