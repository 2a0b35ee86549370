/*
 * Hosts a three-tab picker (team members, units, jobs) for choosing an academy member whose skill
 * or job performance is then opened in Activity_UserPerformanceStats. The tab fragments call back
 * into this activity through the listener methods, and each member request goes through the
 * GetMembers task, which posts a form request and hands the parsed members, units and jobs back to
 * whichever fragments are registered. The search field feeds a debounced searchString that every
 * first-page load of the main list reuses. Fragment references, the cached units and jobs lists
 * and the shared selectedEmployees list are fields here, so results reach fragments only after
 * they have registered or been created by the pager adapter.
 */
package core.schoox.skillsAndJobsPerformance.selectMember;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.schoox.AcademyRatingType;
import core.schoox.R;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.skillsAndJobsPerformance.S_PerformanceInfo;
import core.schoox.skillsUserPerformance.Activity_UserPerformanceStats;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as the callback target for both the unit/job list fragments and the member list
 * fragments.
 */
public class Activity_SelectMember extends SchooxActivity implements Fragment_SkillsJobsPerformanceUnitsOrJobs.OnListFragmentInteractionListener, Fragment_SkillsJobsPerformanceEmployees.OnMemberListInteractionListener {

    /**
     * These three keys name the intent extras read on first launch and are reused as keys in the
     * saved-state bundle.
     */
    @SuppressWarnings("unused")
    public static final String ACADEMY_ID = "acadId";
    @SuppressWarnings("unused")
    public static final String PERFORMANCE_INFO = "performanceInfo";
    @SuppressWarnings("unused")
    public static final String MODE = "mode";
    /**
     * Keys used only in the saved-state bundle.
     */
    private static final String SELECTED_EMPLOYEES = "selectedEmployees";
    private static final String SELECTED_SIZE = "selectedSize";
    private static final String SEARCH_STRING = "searchString";

    /**
     * Values for mode; doInBackground sends skillId when mode is SKILLS and jobId for any other
     * value.
     */
    public static final int SKILLS = 0;
    public static final int JOBS = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    private EditText search;
    private TabLayout tabStrip;
    private ViewPager pager;
    /**
     * mainFragment is the Team Members tab; newUnitFragment and newJobsFragment are member lists
     * opened from a chosen unit or job, recorded by onUnitOrJobSelected.
     */
    private Fragment_SkillsJobsPerformanceEmployees mainFragment, newUnitFragment, newJobsFragment;
    /**
     * Replaced on every first-page fetch that refreshes units and jobs, and handed to the unit/job
     * fragments when they register.
     */
    private ArrayList<S_ManageUnit> jobs = new ArrayList<>(), units = new ArrayList<>();
    /**
     * Holds only the latest page parsed from a response, overwritten on each fetch.
     */
    private ArrayList<S_AcadMember> members = new ArrayList<>();
    /**
     * Shared with every list fragment and carried through saved state, so selections survive
     * recreation.
     */
    private ArrayList<S_AcadMember> selectedEmployees;
    private long acadId;
    private S_PerformanceInfo performanceInfo;
    private ImageView cancelSearch;
    private String searchString;
    /**
     * True when the last page size is a multiple of 10, which includes an empty page.
     */
    private boolean doLoadMore;
    private Fragment_SkillsJobsPerformanceUnitsOrJobs jobsFragment, unitFragment;

    private int mode, selectedSize;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_skills_and_jobs_performance_select_member);
        // Defaulted to empty so later length checks and requests never see null.
        searchString = "";
        if (savedInstanceState == null) {
            // First launch: the extras bundle must be present, and performanceInfo must be
            // non-null because its name and id are read later.
            acadId = getIntent().getExtras().getLong(ACADEMY_ID);
            mode = getIntent().getExtras().getInt(MODE);
            selectedEmployees = new ArrayList<>();
            performanceInfo = (S_PerformanceInfo) getIntent().getExtras().getSerializable(PERFORMANCE_INFO);

        } else {
            // A missing search string restores as empty rather than null.
            selectedSize = savedInstanceState.getInt(SELECTED_SIZE);
            searchString = savedInstanceState.getString(SEARCH_STRING, "");
            acadId = savedInstanceState.getLong(ACADEMY_ID);
            mode = savedInstanceState.getInt(MODE);
            selectedEmployees = (ArrayList<S_AcadMember>) savedInstanceState.getSerializable(SELECTED_EMPLOYEES);
            performanceInfo = (S_PerformanceInfo) savedInstanceState.getSerializable(PERFORMANCE_INFO);

        }
        // Clearing also fires the text watcher with empty text, which schedules a second main-list
        // reload two seconds later.
        cancelSearch = (ImageView) findViewById(R.id.cancel);
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
                searchString = "";
                onFirstCall(mainFragment);
            }
        });

        search = (EditText) findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();
        // Tapping the field closes any open unit or job member list and restores the animation of
        // the matching tab fragment.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove units and jobs
                if (newJobsFragment != null)
                    removeUnitOrJobEmployees(newJobsFragment, Fragment_SkillsJobsPerformanceUnitsOrJobs.ARG_TYPE_JOBS);
                if (newUnitFragment != null)
                    removeUnitOrJobEmployees(newUnitFragment, Fragment_SkillsJobsPerformanceUnitsOrJobs.ARG_TYPE_UNITS);
            }
        });
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Text of one to three characters is ignored outright, leaving searchString and
                // any scheduled search unchanged; empty text passes, so clearing the field resets
                // the search.
                if (s.length() <= 3 && s.length() != 0) return;
                searchString = s.toString().trim();
                try {
                    // Spaces become plus signs before the text is sent, for example "john smith"
                    // becomes "john+smith".
                    searchString = searchString.replace(" ", "+");
                } catch (Exception e) {
                    Utils.log(e);
                    return;
                }
                // Every change stamps this time and schedules its own check; only the check whose
                // change is the latest fires. Example: changes at 0 ms and 1500 ms; the first
                // check at 2000 ms sees 1500 > 0 and returns, the second at 3500 ms sees 1500 >
                // 1500 false and searches.
                lastTimeChanged = System.currentTimeMillis();
                // Created on the UI thread where the watcher runs, so the delayed search starts
                // its AsyncTask from the main thread.
                final Handler handler = new Handler();
                // search only once the text has not changed for two seconds
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lastTimeChanged > System.currentTimeMillis() - 2000)
                            return;
                        // Recomputed from s at run time instead of reusing searchString, which
                        // later edits may have changed.
                        searchString = s.toString().trim().replace(" ", "+");
                        onFirstCall(mainFragment);
                    }
                }, 2000);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new SharePagerAdapter(getSupportFragmentManager()));

        tabStrip = (TabLayout) findViewById(R.id.tab_strip);
        // With three pages, a limit of three keeps every tab fragment alive, so the fields holding
        // them stay valid while switching tabs.
        pager.setOffscreenPageLimit(3);

        tabStrip.setupWithViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Utils.log("onpage selected " + position);
                if (position == 1) {
                    if (newUnitFragment != null) newUnitFragment.notifyChanges();
                } else if (position == 2) {
                    if (newJobsFragment != null) newJobsFragment.notifyChanges();
                } else {
                    if (mainFragment != null) mainFragment.notifyChanges();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Requires performanceInfo from extras or saved state; its name becomes the title.
        initializeActionBar(performanceInfo.name);

    }

    /**
     * Time in milliseconds of the last accepted search edit, read by the delayed runnables.
     */
    public double lastTimeChanged;

    @Override
    public void onFirstCall(Fragment_SkillsJobsPerformanceUnitsOrJobs fragment, int kind) {
        if (kind == Fragment_SkillsJobsPerformanceUnitsOrJobs.ARG_TYPE_JOBS) {
            this.jobsFragment = fragment;
            fragment.setResults(jobs, selectedEmployees, false);
        } else {
            this.unitFragment = fragment;
            fragment.setResults(units, selectedEmployees, false);
        }
    }

    @Override
    public void onLoadMore(Fragment_SkillsJobsPerformanceEmployees thisFragment, S_ManageUnit unitOrJob, int kind, int offset) {
        // A null fragment is only logged; the request still runs.
        if (thisFragment == null) {
            Utils.log("fragment is null");
        }
        int unitId = 0, jobId = 0;

        // Only unit and job lists filter by id; for any other kind both ids stay 0. Example: kind
        // jobs with job 7 gives jobId 7, unitId 0.
        if (kind == Fragment_SkillsJobsPerformanceUnitsOrJobs.ARG_TYPE_JOBS) {
            jobId = unitOrJob.getId();
        } else if (kind == Fragment_SkillsJobsPerformanceUnitsOrJobs.ARG_TYPE_UNITS) {
            unitId = unitOrJob.getId();
        }
        // Unit and job member lists ignore the search text; only the main list sends searchString.
        addTask(new GetMembers(thisFragment, acadId, performanceInfo.id, unitId, jobId, offset, (kind == Fragment_SkillsJobsPerformanceUnitsOrJobs.ARG_TYPE_UNITS || kind == Fragment_SkillsJobsPerformanceUnitsOrJobs.ARG_TYPE_JOBS) ? "" : searchString, true).execute());
    }

    @Override
    public void onFirstCall(Fragment_SkillsJobsPerformanceEmployees fragment) {
        if (fragment == null) return;
        addTask(new GetMembers(fragment, acadId, performanceInfo.id, 0, 0, 0, searchString, true).execute());
    }

    @Override
    public void onFirstCall(Fragment_SkillsJobsPerformanceEmployees thisFragment, S_ManageUnit unitOrJob, int kind) {
        if (thisFragment == null) return;
        int unitId = 0, jobId = 0;

        if (kind == Fragment_SkillsJobsPerformanceUnitsOrJobs.ARG_TYPE_JOBS) {
            jobId = unitOrJob.getId();
        } else if (kind == Fragment_SkillsJobsPerformanceUnitsOrJobs.ARG_TYPE_UNITS) {
            unitId = unitOrJob.getId();
        }
        addTask(new GetMembers(thisFragment, acadId, performanceInfo.id, unitId, jobId, 0, "", true).execute());
    }

    @Override
    public void removeUnitOrJobEmployees(Fragment_SkillsJobsPerformanceEmployees fragment, int kind) {
        if (kind == Fragment_SkillsJobsPerformanceUnitsOrJobs.ARG_TYPE_JOBS) {
            fragment.remove();
            jobsFragment.restoreAnimation();
        } else {
            fragment.remove();
            unitFragment.restoreAnimation();
        }
    }


    @Override
    public void onEmployeeSelected(S_AcadMember member) {
        Intent intent = new Intent(this, Activity_UserPerformanceStats.class);
        // Line breaks in the member name become spaces for the stats screen.
        intent.putExtra("academyMember", new Activity_UserPerformanceStats.AcademyMember(member.userId, member.name.replace("\n", " "), member.profilePhoto));
        // Converts to the stats package's S_PerformanceInfo, adding the member's ranking score.
        intent.putExtra("performanceInfo", new core.schoox.skillsUserPerformance.S_PerformanceInfo(performanceInfo.id, performanceInfo.name, member.getRankingScore(), performanceInfo.isJob, performanceInfo.isPercentage));
        intent.putExtra("mode", "emptyMode");
        intent.putExtra("userPerformanceTimeline", member.chartSeries);
        startActivity(intent);
    }

    @Override
    public void onNewSize(int size) {
        this.selectedSize = size;
    }

    @Override
    public void onUnitOrJobSelected(S_ManageUnit unit, int kind, Fragment_SkillsJobsPerformanceEmployees fragment) {
        if (kind == Fragment_SkillsJobsPerformanceUnitsOrJobs.ARG_TYPE_JOBS) {
            newJobsFragment = fragment;
        } else {
            newUnitFragment = fragment;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable(SELECTED_EMPLOYEES, selectedEmployees);
        savedInstanceState.putSerializable(PERFORMANCE_INFO, performanceInfo);
        savedInstanceState.putLong(ACADEMY_ID, acadId);
        savedInstanceState.putString(SEARCH_STRING, searchString);
        savedInstanceState.putInt(SELECTED_SIZE, selectedSize);
        savedInstanceState.putInt(MODE, mode);
    }

    /**
     * getItem runs only when a page fragment is newly built; fragments restored after recreation
     * skip it, which is why instantiateItem reassigns mainFragment.
     */
    private class SharePagerAdapter extends FragmentStatePagerAdapter {

        SharePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // The main list receives the shared selectedEmployees list.
                    mainFragment = Fragment_SkillsJobsPerformanceEmployees.newInstance(1, false, null, -1, selectedEmployees, true);
                    return mainFragment;
                case 1:
                    unitFragment = Fragment_SkillsJobsPerformanceUnitsOrJobs.newInstance(1, Fragment_SkillsJobsPerformanceUnitsOrJobs.ARG_TYPE_UNITS, true);
                    return unitFragment;
                case 2:
                    jobsFragment = Fragment_SkillsJobsPerformanceUnitsOrJobs.newInstance(1, Fragment_SkillsJobsPerformanceUnitsOrJobs.ARG_TYPE_JOBS, true);
                    return jobsFragment;

            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // Keeps mainFragment pointing at the live instance, including one restored by the
            // fragment manager.
            if (position == 0 && item instanceof Fragment_SkillsJobsPerformanceEmployees)
                mainFragment = (Fragment_SkillsJobsPerformanceEmployees) item;
            return item;
        }


        @Override
        public int getCount() {
            return 3;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return Utils.getMobileText("Team Members");
                case 1:
                    return Utils.getMobileText("Units");
                case 2:
                    return Utils.getMobileText("Jobs");
            }

            return "";
        }
    }

    /**
     * Loads one page of academy members; offset 0 means a first page that shows spinners and
     * replaces results, while a positive offset adds a page.
     */
    private class GetMembers extends AsyncTask<String, String, String> {

        private final int unitId, jobId, offset;
        private final long academyId, id;
        private final Fragment_SkillsJobsPerformanceEmployees fragment;
        private final boolean updateUnitsAndJobs;
        private final String query;

        GetMembers(Fragment_SkillsJobsPerformanceEmployees fragment, long academyId, long id, int unitId, int jobId, int offset, String query, boolean updateUnitsAndJobs) {
            this.fragment = fragment;
            this.academyId = academyId;
            this.id = id;
            this.unitId = unitId;
            this.jobId = jobId;
            this.offset = offset;
            this.updateUnitsAndJobs = updateUnitsAndJobs;
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Spinners appear only for a first page; the unit and job spinners only when that
            // response will refresh those tabs.
            if (offset <= 0) {
                if (jobsFragment != null && updateUnitsAndJobs) jobsFragment.showSpinner();
                if (unitFragment != null && updateUnitsAndJobs) unitFragment.showSpinner();
                if (fragment != null) {
                    fragment.showSpinner();
                }
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Form fields for the request; unitId and jobId are sent as 0 when no unit or job is
            // chosen, and offset goes in the "all" field.
            String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getMain&page=members&skillsRating=true";
            HashMap<String, Object> example = new HashMap<>();
            example.put("academyId", String.valueOf(academyId));
            example.put("membersType", "3");
            example.put("order", "1");
            example.put("returnDropDowns", "true");
            example.put("sDropDowns[sType]", "0");
            example.put("sDropDowns[sAboveUnit]", "0");
            example.put("sDropDowns[sUnit]", String.valueOf(unitId));
            example.put("sDropDowns[sJob]", String.valueOf(jobId));
            example.put("search", query);
            example.put("all", String.valueOf(offset));
            // The id sent is the performance item's id, labelled as a skill or a job by mode.
            if (mode == SKILLS) {
                example.put("skillId", String.valueOf(id));
            } else {
                example.put("jobId", String.valueOf(id));
            }
            // Runs on the background thread; a null response is reported as an error in
            // onPostExecute.
            String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, example, null, true);
            Utils.log(response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result == null)
                    Utils.showErrorCrouton(Activity_SelectMember.this);
                else {
                    members = S_AcadMember.from(new JSONObject(result));

                    boolean showMessage = false;
                    try {
                        // Optional field: if it is absent or not a boolean, showMessage stays
                        // false.
                        showMessage = new JSONObject(result).getBoolean("showMessage");
                    } catch (Exception ignored) {
                    }
                    // Example: 10 members gives true, 7 gives false, 0 gives true.
                    doLoadMore = members.size() % 10 == 0;
                    // A response without score.ratingType throws into the outer catch, so no
                    // results are set and an error is shown.
                    fragment.setAcademyRatingType(AcademyRatingType.findBy((new JSONObject(result)).getJSONObject("score").getInt("ratingType")));
                    if (offset == 0) {
                        fragment.setResults(members, doLoadMore, showMessage);
                        if (updateUnitsAndJobs) {
                            jobs = JsonParser.parseJobsForShare(result);
                            units = JsonParser.parseUnitsForShare(result);
                            // Uses the activity's current searchString rather than this task's
                            // query, so a unit or job list fetch still forwards the search text to
                            // the tabs.
                            if (searchString.length() > 0) {
                                if (unitFragment != null)
                                    unitFragment.setSearchResults(units, selectedEmployees, searchString, showMessage);
                                if (jobsFragment != null)
                                    jobsFragment.setSearchResults(jobs, selectedEmployees, searchString, showMessage);
                            } else {
                                if (unitFragment != null)
                                    unitFragment.setResults(units, selectedEmployees, showMessage);
                                if (jobsFragment != null)
                                    jobsFragment.setResults(jobs, selectedEmployees, showMessage);
                            }
                        }
                    } else {
                        // Reparses the same response and hands the page to setMoreResults with the
                        // load-more flag.
                        members = S_AcadMember.from(new JSONObject(result));
                        fragment.setMoreResults(members, doLoadMore);
                    }
                }
            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(Activity_SelectMember.this);
            }
        }
    }
}
