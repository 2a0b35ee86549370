/*
 * Shows one academy member's performance scores in a two-tab pager and lets the user switch the
 * assessment source through a bottom sheet. Each onResume labels the current mode and draws the
 * member header. It then either starts GetScores for that mode or re-sends the cached result.
 * GetScores parses the response and passes it to refresh, which hands it to every list fragment.
 * The member, the mode and the last result survive recreation, so a restored result skips the
 * network call, and picking a list entry opens the stats screen for that entry.
 */
package core.schoox.skillsUserPerformance;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_UserPerformance extends SchooxActivity implements Fragment_UserPerformanceList.ActionListener, Fragment_BottomSheetActions.BottomSheetListener {

    /**
     * Used both as the intent extra key and as the saved-state key for the member.
     */
    public static final String ACADEMY_MEMBER = "academyMember";

    /**
     * Each mode id is the tag of one bottom-sheet entry and is sent unchanged as the auto query
     * parameter by GetScores.
     */
    public static final String MENU_FROM_ONLINE_TRAINING_ID = "1";
    public static final String MENU_FROM_MANAGERS_ID = "2";
    public static final String MENU_COMBINED_ID = "";

    /**
     * Source retention means this only guides lint checks on currentMode; nothing is enforced at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({MENU_FROM_ONLINE_TRAINING_ID, MENU_FROM_MANAGERS_ID, MENU_COMBINED_ID})
    public @interface Mode {}

    private static final String MODE = "mode";
    private static final String USER_PERFORMANCE = "userPerformance";

    private ProgressBar loadingBar;

    private ImageView userProfilePhoto;
    private TextView name;

    private TextView assessType;
    private ArrayList<BottomSheetAction> menuItems = new ArrayList<>();

    private ViewPager pager;

    private S_AcadMember academyMember;
    private @Mode String currentMode;
    /**
     * Stays null until the first successful parse; once non-null, onResume reuses it instead of
     * fetching.
     */
    private S_UserPerformance userPerformance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_skills_user_performance);

        initBindings();

        // Requires the launching intent to carry extras with this key; on recreation,
        // onRestoreInstanceState replaces the value before onResume runs.
        academyMember = (S_AcadMember) getIntent().getExtras().getSerializable(ACADEMY_MEMBER);

        // Starts in combined mode; a saved mode is restored later in onRestoreInstanceState, which
        // runs after onCreate and before onResume.
        currentMode = MENU_COMBINED_ID;
    }

    private void fetchData() {
        Application_Schoox application = (Application_Schoox) getApplicationContext();
        new GetScores(
                application.getCurrentAcademy().getAcademyID(),
                academyMember.getUserId(),
                currentMode
        ).execute();
    }

    private void initBindings() {
        loadingBar = findViewById(R.id.loading_bar);

        name = findViewById(R.id.name);
        userProfilePhoto = findViewById(R.id.user_image);

        assessType = findViewById(R.id.textview_assessment_type);
        // Insertion order is the order shown in the sheet, and initMenu looks labels up in this
        // list.
        menuItems.add(new BottomSheetAction(Utils.getMobileText("Combined"), MENU_COMBINED_ID, Utils.getMobileText("Combined")));
        menuItems.add(new BottomSheetAction(Utils.getMobileText("From Online Training"), MENU_FROM_ONLINE_TRAINING_ID, Utils.getMobileText("From Online Training")));
        menuItems.add(new BottomSheetAction(Utils.getMobileText("From Managers"), MENU_FROM_MANAGERS_ID, Utils.getMobileText("From Managers")));

        this.pager = findViewById(R.id.pager);
        this.pager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        // With only two pages, a limit of 2 keeps both fragments alive, so refresh reaches the
        // hidden tab too.
        this.pager.setOffscreenPageLimit(2);

        TabLayout tabLayout = findViewById(R.id.tab_strip);
        tabLayout.setupWithViewPager(this.pager);
    }

    /**
     * Sets the label whose tag matches the key; if nothing matches, the previous text is left as
     * it is.
     */
    private void initMenu(String key) {
        for (BottomSheetAction item : menuItems) {
            if (item.tag.equalsIgnoreCase(key)) {
                assessType.setText(item.label);
            }
        }

        // The listener is set again on every onResume; each tap opens a new sheet built from the
        // same menuItems list.
        assessType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(Fragment_BottomSheetActions.newInstance(menuItems));
            }
        });

    }

    private void initUserView(S_AcadMember member) {
        name.setText(member.getName());

        Picasso.get().load(member.getProfilePhoto()).placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(userProfilePhoto);
    }

    private void refresh(S_UserPerformance userPerformance) {
        this.userPerformance = userPerformance;
        // Every page gets the same result object, so both tabs always show the same mode. The
        // pages are taken from the fragment manager, which holds them again after a recreation
        // before the pager has registered them.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Fragment_UserPerformanceList) {
                ((Fragment_UserPerformanceList) fragment).refresh(userPerformance);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onPerformanceInfoSelected(S_PerformanceInfo performanceInfo) {

        Intent intent = new Intent(this, Activity_UserPerformanceStats.class);
        // The stats screen takes its own small serializable member made of id, name and photo, not
        // S_AcadMember.
        intent.putExtra(Activity_UserPerformanceStats.ACADEMY_MEMBER, new Activity_UserPerformanceStats.AcademyMember(
                academyMember.getUserId(), academyMember.getName(), academyMember.getProfilePhoto()
        ));
        intent.putExtra(Activity_UserPerformanceStats.PERFORMANCE_INFO, performanceInfo);
        // Passes the mode on so the stats screen receives the same assessment source as this list.
        intent.putExtra(Activity_UserPerformanceStats.MODE, currentMode);
        startActivity(intent);
    }

    @Override
    public void onBottomSheetActionSelected(String mode, String tag, Serializable extra) {
        // The extra is cast to String, which holds for the items built in initBindings, since
        // their third argument is a label string.
        assessType.setText((String) extra);
        currentMode = mode;
        // The cached userPerformance stays on screen until the new result arrives and refresh
        // replaces it.
        fetchData();
    }

    private class PagerAdapter extends SmartFragmentStatePagerAdapter<Fragment_UserPerformanceList> {

        private final int NUM_ITEMS = 2;

        /**
         * The number of titles must match NUM_ITEMS, because getPageTitle indexes this array
         * directly.
         */
        private final String[] TITLES = new String[]{
            Utils.getMobileText("Job score"), Utils.getMobileText("Skills average score")
        };

        PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // The index picks which score the list shows: 0 for job score and 1 for skills
                    // average score, matching TITLES.
                    return Fragment_UserPerformanceList.newInstance(0);
                case 1:
                    return Fragment_UserPerformanceList.newInstance(1);
            }
            // Reached only for positions outside 0..1, which getCount never produces.
            return null;
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

    }

    private class GetScores extends AsyncTask<String, String, String> {

        private final int academyId;
        private final long userId;
        private final String auto;

        protected void onPreExecute(){
            super.onPreExecute();
            loadingBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {

            // For example, academy 7, user 42 and mode "2" give
            // ...getScores&userId=42&acadId=7&auto=2 after the proxy domain.
            String url = Utils.proxyDomain + "/talentManagement/ajax/reports.php?action=getScores&userId=" + userId + "&acadId=" + academyId + "&auto=" + auto;

            String result = Utils_Network.INSTANCE.doGetRequest(url, true);

            Utils.log(result);

            return result;
        }

        protected void onPostExecute(String result){
            super.onPostExecute(result);

            try {
                // A JSONException skips refresh and shows an error crouton, so the previous result
                // stays displayed.
                S_UserPerformance userPerformance = S_UserPerformance.from(new JSONObject(result));

                refresh(userPerformance);

            } catch (JSONException e) {
                Utils.showErrorCrouton(Activity_UserPerformance.this);
            }

            // Runs after both the success and the JSON-error paths, so the bar is always hidden
            // after a reply.
            loadingBar.setVisibility(View.GONE);
        }

        GetScores(int academyId, long userId, String auto) {
            this.academyId = academyId;
            this.userId = userId;
            this.auto = auto;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        this.initializeActionBar(Utils.getMobileText("Assessments by Team Members"));

        initMenu(currentMode);
        initUserView(academyMember);

        // A null cache means no result has been parsed or restored yet, so the data is fetched for
        // currentMode.
        if (userPerformance == null) {
            fetchData();
        } else {
            refresh(userPerformance);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        academyMember = (S_AcadMember) savedInstanceState.getSerializable(ACADEMY_MEMBER);
        currentMode = savedInstanceState.getString(MODE);
        // The restored result makes the next onResume call refresh instead of fetchData.
        userPerformance = (S_UserPerformance) savedInstanceState.getSerializable(USER_PERFORMANCE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putSerializable(ACADEMY_MEMBER, academyMember);
        outState.putString(MODE, currentMode);
        // The whole result is stored as a Serializable, so S_UserPerformance must serialize for
        // the cache to survive recreation.
        outState.putSerializable(USER_PERFORMANCE, userPerformance);

        super.onSaveInstanceState(outState);
    }

}
