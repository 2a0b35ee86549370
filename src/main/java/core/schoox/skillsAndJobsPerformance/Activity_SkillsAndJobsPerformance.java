/*
 * Shows skills and jobs in two pager tabs, fed by one downloaded data set and filtered by a search
 * box. onCreate reads the academy id and builds the pager. onResume rebinds the search watcher and
 * then either starts GetItems, when no data is held, or pushes the held data to the pages.
 * GetItems fetches and parses the data, and refresh stores it and forwards it with the current
 * search text to every list fragment. Academy id, search text and data survive recreation through
 * the instance-state bundle, so a restored screen is not fetched again. Tapping a row opens
 * Activity_SelectMember.
 */
package core.schoox.skillsAndJobsPerformance;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.schoox.R;
import core.schoox.skillsAndJobsPerformance.selectMember.Activity_SelectMember;
import core.schoox.skillsUserPerformance.SmartFragmentStatePagerAdapter;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_SkillsAndJobsPerformance extends SchooxActivity implements Fragment_SkillsAndJobsList.ActionListener {
    public static final String ACADEMY_ID = "academyId";
    private static final String SEARCH = "search";
    private static final String SKILL_JOBS_PERFORMANCE = "skillsJobsPerformance";
    private long academyId;
    private String searchText;
    private ProgressBar loadingBar;
    private ViewPager pager;
    private EditText search;
    private ImageView cancel;
    /**
     * Null until the first fetch finishes or a saved copy is restored; onResume uses the null
     * check to decide whether to fetch.
     */
    private S_SkillsAndJobsPerformance skillsAndJobsPerformance;
    private TextWatcher textWatcher;

    private void fetchData() {
        addTask(new GetItems(academyId).execute());
    }

    private void initBindings() {
        loadingBar = findViewById(R.id.loading_bar);
        search = findViewById(R.id.search);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
            }
        });
        pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        // With only two pages, a limit of 2 keeps both fragments alive, so refresh reaches the
        // hidden tab too.
        pager.setOffscreenPageLimit(2);
        final TabLayout tabStrip = findViewById(R.id.tab_strip);
        tabStrip.setupWithViewPager(pager);
    }

    /**
     * Runs on every onResume. The old watcher is removed before setText, so restoring the saved
     * text doesn't fire a refresh, and watchers don't pile up across resumes.
     */
    private void initSearchBar() {
        if (textWatcher != null) {
            search.removeTextChangedListener(textWatcher);
        }
        search.setText(searchText);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters both pages from the held data. Before the first fetch
                // the data is null and the fragments ignore the call.
                searchText = s.toString();
                refresh(skillsAndJobsPerformance, searchText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        search.addTextChangedListener(textWatcher);
    }

    /**
     * Keeps the data in a field so onSaveInstanceState and a later onResume can reuse it without a
     * network call.
     */
    private void refresh(S_SkillsAndJobsPerformance skillsAndJobsPerformance, String searchText) {
        this.skillsAndJobsPerformance = skillsAndJobsPerformance;
        // The pages are taken from the fragment manager, which holds them again after a
        // recreation before the pager has registered them.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Fragment_SkillsAndJobsList) {
                ((Fragment_SkillsAndJobsList) fragment).refresh(skillsAndJobsPerformance, searchText);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_skills_and_jobs_performance);
        // The launching intent must carry extras; getExtras() returns null otherwise and this line
        // fails.
        academyId = getIntent().getExtras().getLong(ACADEMY_ID);
        initBindings();
    }

    @Override
    public void onPerformanceInfoSelected(S_PerformanceInfo performanceInfo) {
        Intent intent = new Intent(this, Activity_SelectMember.class);
        intent.putExtra("acadId", academyId);
        // The mode extra reuses the fragment constants: 1 for a job, 0 for a skill.
        intent.putExtra("mode", performanceInfo.isJob ? Fragment_SkillsAndJobsList.JOBS : Fragment_SkillsAndJobsList.SKILLS);
        intent.putExtra("performanceInfo", performanceInfo);
        startActivity(intent);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs between onStart and onResume, so the restored data is already set when onResume
        // checks it, and no fetch starts.
        academyId = savedInstanceState.getLong(ACADEMY_ID);
        searchText = savedInstanceState.getString(SEARCH);
        skillsAndJobsPerformance = (S_SkillsAndJobsPerformance) savedInstanceState.getSerializable(SKILL_JOBS_PERFORMANCE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initializeActionBar(Utils.getMobileText("Assessments by Skills and Jobs"));
        // Must come before refresh, since it restores searchText into the box that refresh then
        // filters by.
        initSearchBar();
        if (skillsAndJobsPerformance == null) {
            fetchData();
        } else {
            refresh(skillsAndJobsPerformance, searchText);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        bundle.putLong(ACADEMY_ID, academyId);
        bundle.putString(SEARCH, searchText);
        bundle.putSerializable(SKILL_JOBS_PERFORMANCE, skillsAndJobsPerformance);
        super.onSaveInstanceState(bundle);
    }

    private class PagerAdapter extends SmartFragmentStatePagerAdapter<Fragment_SkillsAndJobsList> {
        private final int NUM_ITEMS = 2;
        /**
         * Titles follow the same order as getItem: index 0 is skills, 1 is jobs.
         */
        private final String[] TITLES = {Utils.getMobileText("Skills"), Utils.getMobileText("Jobs")};

        PagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return Fragment_SkillsAndJobsList.newInstance(Fragment_SkillsAndJobsList.SKILLS);
                case 1:
                    return Fragment_SkillsAndJobsList.newInstance(Fragment_SkillsAndJobsList.JOBS);
                default:
                    // Not reached in practice, because getCount limits positions to 0 and 1.
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }

    private class GetItems extends AsyncTask<String, String, String> {
        /**
         * Copied when the task is created, so a later change to the activity's field doesn't
         * affect a request already running.
         */
        private final long academyId;

        @Override
        protected String doInBackground(String... strings) {
            // The academy id is appended as the acadId query parameter of a GET request made off
            // the main thread.
            String URL = Utils.proxyDomain + "/talentManagement/ajax/reports.php?action=getItems&acadId=" + academyId;
            String resultResponse = Utils_Network.INSTANCE.doGetRequest(URL, true);
            Utils.log(resultResponse);
            return resultResponse;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A body that isn't a JSON object, or lacks a skills or jobs array, raises
                // JSONException and shows an error instead.
                refresh(S_SkillsAndJobsPerformance.from(new JSONObject(s)), searchText);
            } catch (JSONException e) {
                Utils.showErrorCrouton(Activity_SkillsAndJobsPerformance.this);
            }
            // Hidden on both success and parse failure, pairing with onPreExecute.
            loadingBar.setVisibility(View.GONE);
        }

        GetItems(long academyId) {
            this.academyId = academyId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.setVisibility(View.VISIBLE);
        }
    }
}
