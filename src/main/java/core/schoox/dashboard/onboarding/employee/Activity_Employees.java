/*
 * Shows the onboarding employees listing for one profile in a single fragment container. onCreate
 * reads its inputs through initView, from saved state when present and otherwise from the launch
 * intent extras. On first creation only, it adds a Fragment_EmployeesListing built from those
 * inputs, then titles the action bar with the profile name. The PROFILE…SELECTED_PERIOD_TYPE keys
 * are both the extras contract for callers and the names onSaveInstanceState writes back under.
 * When an activity was passed in, pressing back first sends a local "resetView" broadcast and then
 * lets normal back handling run.
 */
package core.schoox.dashboard.onboarding.employee;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core.schoox.R;
import core.schoox.dashboard.onboarding.model.S_Activity;
import core.schoox.dashboard.onboarding.model.S_OnBoardingProfileDashboard;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;

public class Activity_Employees extends SchooxActivity {

    /**
     * Extras keys read in initView and written again in onSaveInstanceState, so a recreated screen
     * gets the same values that the launching intent carried.
     */
    public static final String PROFILE = "profile";
    public static final String PROFILE_NAME = "profileName";
    public static final String MEMBER_STATUS = "memberStatus";
    public static final String SELECTED_PERIOD = "selectedPeriod";
    public static final String IS_ACTIVITY_SELECTED = "isActivitySelected";
    public static final String ACTIVITY = "activity";
    public static final String SELECTED_PERIOD_TYPE = "selectedPeriodType";

    /**
     * Registered enabled in onCreate, so it takes the first back press.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // The reset broadcast goes out only when the screen was opened for a specific
            // activity; otherwise back proceeds directly.
            if (activity != null) {
                Intent intent = new Intent("resetView");
                intent.putExtra("resetActivity", true);
                LocalBroadcastManager.getInstance(Activity_Employees.this).sendBroadcast(intent);
            }
            // Disabling before re-dispatching keeps this callback from catching its own
            // re-dispatched press, so the dispatcher falls through to the default back behaviour
            // instead of looping.
            setEnabled(false);
            Activity_Employees.this.getOnBackPressedDispatcher().onBackPressed();
        }
    };

    private S_OnBoardingProfileDashboard profile;
    private S_Activity activity;
    private String profileName;
    private int memberStatus;
    private int selectedPeriod;
    private boolean isActivitySelected;
    private int selectedPeriodType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over intent extras after recreation. The chosen bundle must be non-null
        // and hold PROFILE, because initView, the fragment state and initializeActionBar all
        // dereference profile.
        initView(savedInstanceState != null ? savedInstanceState : getIntent().getExtras());

        setContentView(R.layout.activity_academy_control_panel);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate under the same tag.
        if (savedInstanceState == null) {
            // The academy id comes from the current academy in Application_Schoox, and the profile
            // id, member status, period, activity selection flag, activity and period type come
            // from initView; the remaining literal arguments are passed as they stand.
            Fragment_EmployeesListing fragment = Fragment_EmployeesListing.newInstance(new Fragment_EmployeesListing.State(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(),
                    true, 0, 0, 0, 0, profile.getId(), memberStatus, "",
                    0, selectedPeriod, "members", profile, isActivitySelected, activity, selectedPeriodType));
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.content_frame, fragment, "onboarding-employees");
            // commitNow adds the fragment synchronously, so it is attached before onCreate
            // returns.
            fragmentTransaction.commitNow();
        }

        initializeActionBar(profile.getName());
    }

    private void initView(Bundle bundle) {
        // Missing object keys come back as null, and missing int or boolean keys as 0 or false.
        profile = (S_OnBoardingProfileDashboard) bundle.getSerializable(PROFILE);
        profileName = bundle.getString(PROFILE_NAME);
        memberStatus = bundle.getInt(MEMBER_STATUS);
        selectedPeriod = bundle.getInt(SELECTED_PERIOD);
        isActivitySelected = bundle.getBoolean(IS_ACTIVITY_SELECTED);
        activity = (S_Activity) bundle.getSerializable(ACTIVITY);
        selectedPeriodType = bundle.getInt(SELECTED_PERIOD_TYPE);
        // type 4 activities take the skill title of the profile as their name
        if (activity != null && activity.getType() == 4) {
            // Requires profile and its employees parent object to be non-null whenever a type 4
            // activity is passed.
            activity.setDataName(profile.getEmployeesParentObj().getSkillTitle());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(PROFILE_NAME, profileName);
        outState.putSerializable(PROFILE, profile);
        // The int fields go in through putSerializable as boxed Integers; initView's getInt still
        // reads them back as ints.
        outState.putSerializable(MEMBER_STATUS, memberStatus);
        outState.putSerializable(SELECTED_PERIOD, selectedPeriod);
        outState.putBoolean(IS_ACTIVITY_SELECTED, isActivitySelected);
        outState.putSerializable(ACTIVITY, activity);
        outState.putInt(SELECTED_PERIOD_TYPE, selectedPeriodType);

        super.onSaveInstanceState(outState);
    }
}
