/*
 * Shows the prerequisite or equivalent list for a course, training path or event by hosting
 * Fragment_Prerequisites. onCreate restores its settings from the saved bundle or, on first
 * launch, from intent extras. It then titles the action bar and installs the fragment with those
 * settings. onSaveInstanceState writes the same keys back, so a recreated activity rebuilds the
 * same view.
 */
package core.schoox.prerequisites;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_Prerequisites extends SchooxActivity {

    /**
     * Allowed values for modeFlag, which is handed to the fragment as is.
     */
    public static final int MODE_COURSE = 1;
    public static final int MODE_TP = 2;
    public static final int MODE_EVENT = 3;

    public static final String MODE = "mode";
    public static final String COURSE_ID = "courseId";
    public static final String ACADEMY_ID = "academyId";
    public static final String TP_ID = "tpId";
    public static final String PREREQ = "prerequisites";
    public static final String IS_EQUIVALENT = "isEquivalent";
    public static final String EVENT_ID = "eventId";
    public static final String EVENT_TYPE = "eventType";
    public final static String IS_MANAGED = "isManaged";

    private int modeFlag;
    private int courseId;
    private int academyId;
    private int tpId;
    private int eventId;
    private String eventType;
    private boolean isEquivalent;
    private boolean isManaged;

    /**
     * The title depends on isEquivalent and eventType: isEquivalent with eventType "" gives
     * "Equivalent", isEquivalent with eventType "webinar" gives "Equivalent Events", and no
     * isEquivalent gives "Prerequisites" whatever the type.
     */
    protected void initializeActionBar() {
        String actionBarText;
        if (isEquivalent && eventType.equals("")) actionBarText = Utils.getMobileText("Equivalent");
        else if (isEquivalent) actionBarText = Utils.getMobileText("Equivalent Events");
        else actionBarText = Utils.getMobileText("Prerequisites");
        initializeActionBar(actionBarText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_prerequisites);


        // A recreated activity reads the bundle that onSaveInstanceState filled. On first launch
        // the intent must carry extras, because getExtras() is null without them and the getInt
        // call would then throw.
        if (savedInstanceState != null) {
            modeFlag = savedInstanceState.getInt(MODE);
            courseId = savedInstanceState.getInt(COURSE_ID);
            academyId = savedInstanceState.getInt(ACADEMY_ID);
            tpId = savedInstanceState.getInt(TP_ID);
            isEquivalent = savedInstanceState.getBoolean(IS_EQUIVALENT, false);
            isManaged = savedInstanceState.getBoolean(IS_MANAGED, false);
            eventId = savedInstanceState.getInt(EVENT_ID);
            eventType = savedInstanceState.getString(EVENT_TYPE, "");
        } else {
            modeFlag = getIntent().getExtras().getInt(MODE);
            courseId = getIntent().getExtras().getInt(COURSE_ID);
            academyId = getIntent().getExtras().getInt(ACADEMY_ID);
            tpId = getIntent().getExtras().getInt(TP_ID);
            isEquivalent = getIntent().getExtras().getBoolean(IS_EQUIVALENT, false);
            isManaged = getIntent().getExtras().getBoolean(IS_MANAGED, false);
            eventId = getIntent().getExtras().getInt(EVENT_ID);
            // The "" default keeps eventType non-null for the equals check in initializeActionBar.
            eventType = getIntent().getExtras().getString(EVENT_TYPE, "");
        }

        initializeActionBar();

        FragmentManager fm = getSupportFragmentManager();
        // The replace runs on every create, so after recreation the restored fragment under tag
        // PREREQ is swapped for a new one built from the saved values. commitNow attaches it
        // before onCreate returns.
        Fragment_Prerequisites detailsFragment = Fragment_Prerequisites.newInstance(academyId, courseId, tpId, eventId, eventType, modeFlag, isEquivalent, isManaged);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, detailsFragment, PREREQ);
        ft.commitNow();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MODE, modeFlag);
        outState.putInt(COURSE_ID, courseId);
        outState.putInt(ACADEMY_ID, academyId);
        outState.putInt(TP_ID, tpId);
        outState.putBoolean(IS_EQUIVALENT, isEquivalent);
        outState.putBoolean(IS_MANAGED, isManaged);
        outState.putInt(EVENT_ID, eventId);
        outState.putString(EVENT_TYPE, eventType);
    }
}
