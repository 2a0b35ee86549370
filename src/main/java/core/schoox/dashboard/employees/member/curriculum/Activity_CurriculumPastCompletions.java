/*
 * Hosts the past-completions screen for one curriculum and one member. On a first start it reads
 * the member id, curriculum id, member type and tablet flag from the launching intent; after
 * recreation it reads them from saved state. It picks a dialog theme in tablet mode and places a
 * Fragment_CurriculumPastCompletions built from those values in the content frame.
 * onSaveInstanceState writes the same four keys, so a recreated activity rebuilds the same
 * fragment.
 */
package core.schoox.dashboard.employees.member.curriculum;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_CurriculumPastCompletions extends SchooxActivity {
    /**
     * These keys serve both the intent extras and the saved-state bundle, so both paths must use
     * the same names.
     */
    private static final String MEMBER_ID = "memberId";
    private static final String MEMBER_TYPE = "memberType";
    private static final String CURRICULUM_ID = "curriculumId";
    private static final String TABLET_MODE = "tabletMode";

    /**
     * Stays -1 when no extras are given. The other fields then keep their defaults of 0 and false.
     */
    private long memberId = -1;
    private long curriculumId;
    private int memberType;
    private boolean tabletMode;


    private Activity_CurriculumPastCompletions thisActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Values are read before super.onCreate because the theme chosen from tabletMode must be
        // set before the activity's views are created.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                memberId = extras.getLong(MEMBER_ID, -1);
                curriculumId = extras.getLong(CURRICULUM_ID);
                memberType = extras.getInt(MEMBER_TYPE);
                tabletMode = extras.getBoolean(TABLET_MODE);
            }
        } else {
            memberId = savedInstanceState.getLong(MEMBER_ID, -1);
            curriculumId = savedInstanceState.getLong(CURRICULUM_ID);
            memberType = savedInstanceState.getInt(MEMBER_TYPE);
            tabletMode = savedInstanceState.getBoolean(TABLET_MODE);
        }
        // setTheme only takes effect before super.onCreate and setContentView, which is why this
        // check comes first.
        if (tabletMode)
            setTheme(R.style.AppCompatAlertDialogStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_dashboard_past_completion);
        thisActivity = this;

        FragmentManager fm = getSupportFragmentManager();
        Fragment_CurriculumPastCompletions fragment = Fragment_CurriculumPastCompletions.newInstance(memberId, curriculumId, memberType);
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps in a new fragment on every onCreate, including after rotation, rather than
        // stacking a second one in the frame.
        ft.replace(R.id.content_frame, fragment, "pastCompletions");
        ft.commit();

        initializeActionBar(Utils.getMobileText("Past completions"));
        addXButton();

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Super is called first, then the four values are added under the keys onCreate reads
        // back.
        outState.putLong(MEMBER_ID, memberId);
        outState.putLong(CURRICULUM_ID, curriculumId);
        outState.putInt(MEMBER_TYPE, memberType);
        outState.putBoolean(TABLET_MODE, tabletMode);

    }


}
