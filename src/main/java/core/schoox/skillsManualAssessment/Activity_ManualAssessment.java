/*
 * Hosts the screen for one manual assessment. onCreate reads a serialized
 * ViewModel_ManualAssessment from the intent extras and puts a Fragment_ManualAssessment built
 * from it into the content frame. Phones are locked to portrait, while tablets may rotate. The
 * action bar title is "Self Assessment" when the assessed member's user id equals the stored user
 * id, and "Perform Assessment" otherwise.
 */
package core.schoox.skillsManualAssessment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_ManualAssessment extends SchooxActivity {

    /**
     * Key under which callers must place the serialized view model; onCreate reads it without a
     * null check.
     */
    public static final String VIEW_MODEL = "viewModel";
    final public static int CREATE_UPDATE_ASSESSMENT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isTablet()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_exam);

        ViewModel_ManualAssessment viewModel = (ViewModel_ManualAssessment)
                getIntent().getExtras().getSerializable(VIEW_MODEL);

        Fragment_ManualAssessment fragment = Fragment_ManualAssessment.newInstance(viewModel);

        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_frame, fragment);
        fragmentManager.commit();

        if (viewModel.getAcademyMember().getUserId() == Application_Schoox.getInstance().getStoredUserId()) {
            initializeActionBar(Utils.getMobileText("Self Assessment"));
        } else {
            initializeActionBar(Utils.getMobileText("Perform Assessment"));
        }

    }

}
