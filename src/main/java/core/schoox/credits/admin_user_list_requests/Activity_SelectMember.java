/*
 * Lets a user pick a member of an academy and open that member's pending credit requests, through
 * a three-tab pager of all members, units and jobs. The activity owns the shared state (academy
 * id, search text, the selected list and the latest jobs and units) and pushes it into the tab
 * fragments. Fragments report back through the listener callbacks, and the activity answers by
 * starting GetMembers for member lists and GetDropDowns for the unit and job lists. Whichever
 * finishes later, a fragment's first callback or a task, is what fills a tab. Picking a member
 * starts the accept/decline screen, and an OK result reloads the member list.
 */
package core.schoox.credits.admin_user_list_requests;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.schoox.R;
import core.schoox.credits.accept_decline_pending_requests.Activity_AcceptDeclinePendingRequests;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.job_training_new.S_DropDownResult;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as the listener for both fragment types, so every load, selection and drill-down event
 * from the tabs is routed through the overloads below.
 */
public class Activity_SelectMember extends SchooxActivity implements Fragment_UnitsOrJobs.OnListFragmentInteractionListener, Fragment_Employees.OnMemberListInteractionListener {

    /**
     * Tab 0, the full member list, assigned only when the pager adapter creates it.
     */
    private Fragment_Employees mainFragment;
    private Fragment_UnitsOrJobs jobsFragment;
    private Fragment_UnitsOrJobs unitFragment;
    /**
     * Member lists opened by drilling into a job or unit, recorded by onUnitOrJobSelected and
     * closed again when the search field is tapped.
     */
    private Fragment_Employees newJobsFragment;
    private Fragment_Employees newUnitFragment;


    /**
     * Used as the key both for the intent extra and for the saved instance state.
     */
    public static final String ACADEMY_ID = "acadId";
    private static final String SELECTED_EMPLOYEES = "selectedEmployees";
    private static final String SELECTED_SIZE = "selectedSize";
    private static final String SEARCH_STRING = "searchString";
    private static final int REQUEST_CODE_PENDING_REQUESTS = 1;

    /**
     * Set by onNewSize and only carried through saved state.
     */
    private int selectedSize;
    private long acadId;
    private ArrayList<S_ManageUnit> jobs = new ArrayList<>();
    private ArrayList<S_ManageUnit> units = new ArrayList<>();
    private ArrayList<S_AcadMember> members = new ArrayList<>();
    private ArrayList<S_AcadMember> selectedEmployees;

    private EditText search;
    private boolean doLoadMore;
    /**
     * Time in milliseconds of the last search text change that got past the length filter, read by
     * each delayed runnable to decide whether typing has paused.
     */
    public double lastTimeChanged;
    private String searchString;
    private ImageView cancelSearch;
    private ViewPager pager;
    private TabLayout tabStrip;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts. An OK
     * result reloads tab 0 with the current searchString.
     */
    ActivityResultLauncher<Intent> requestPendingRequests = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    onFirstCall(mainFragment);
                }
            });

    @Override
    public void onFirstCall(Fragment_UnitsOrJobs fragment, int type) {
        // Anything other than the Jobs tag is Units. The lists passed in are whatever jobs/units
        // hold at this point, and they may still be empty before GetDropDowns returns.
        if (type == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
            jobsFragment = fragment;
            jobsFragment.setResults(jobs, selectedEmployees, false);
        } else {
            unitFragment = fragment;
            unitFragment.setResults(units, selectedEmployees, false);
        }
    }

    @Override
    public void onFirstCall(Fragment_Employees fragment) {
        if (fragment == null) return;
        // A reload always runs both requests: page 0 of members for tab 0, with the current
        // search, and a fresh dropdown fetch that replaces jobs and units and refreshes both list
        // tabs.
        addTask(new GetMembers(fragment, acadId, 0, 0, 0, searchString, false).execute());
        addTask(new GetDropDowns(acadId, "creditsRequests", 0, 0, 0, 0, 3, true).execute());

    }

    @Override
    public void onFirstCall(Fragment_Employees fragment, S_ManageUnit unit, int jobsOrUnitsTag) {
        if (fragment == null) return;
        // Only one of the two filter ids is set from the tapped item, and the other stays 0. The
        // query is empty, so drill-down lists ignore the search text.
        int unitId = 0;
        int jobId = 0;
        if (jobsOrUnitsTag == Fragment_UnitsOrJobs.ARG_TYPE_JOBS)
            jobId = unit.getId();
        else
            unitId = unit.getId();

        addTask(new GetMembers(fragment, acadId, unitId, jobId, 0, "", false).execute());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_skills_and_jobs_performance_select_member);

        // Starts from an empty string so the length checks in the tasks never see null, even when
        // nothing is restored.
        searchString = "";

        if (savedInstanceState == null) {
            // A first launch needs intent extras holding the academy id; the search text is
            // optional and defaults to empty.
            acadId = getIntent().getExtras().getLong(ACADEMY_ID);
            selectedEmployees = new ArrayList<>();
            searchString = getIntent().getExtras().getString(SEARCH_STRING, "");
        } else {
            selectedSize = savedInstanceState.getInt(SELECTED_SIZE);
            acadId = savedInstanceState.getLong(ACADEMY_ID);
            selectedEmployees = (ArrayList<S_AcadMember>) savedInstanceState.getSerializable(SELECTED_EMPLOYEES);
            searchString = savedInstanceState.getString(SEARCH_STRING, "");
        }

        cancelSearch = findViewById(R.id.cancel);
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires onTextChanged with length 0, which passes the
                // length filter, so a second delayed reload follows the immediate one below.
                search.setText("");
                searchString = "";
                onFirstCall(mainFragment);
            }
        });

        search = findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the field closes any open unit or job drill-down list, so search results
                // show in the top-level lists.
                if (newJobsFragment != null)
                    removeUnitOrJobEmployees(newJobsFragment, Fragment_UnitsOrJobs.ARG_TYPE_JOBS);
                if (newUnitFragment != null)
                    removeUnitOrJobEmployees(newUnitFragment, Fragment_UnitsOrJobs.ARG_TYPE_UNITS);
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int i, int i1, int i2) {
                // Texts of one to three characters are ignored. Empty text is accepted, so
                // clearing the field brings back the full list. For example, "abc" returns here,
                // while "abcd" goes on to schedule a search.
                if (s.length() <= 3 && s.length() != 0) {
                    return;
                }
                searchString = s.toString().trim();
                try {
                    // Spaces become "+", so "john smith" is sent as "john+smith".
                    searchString = searchString.replace(" ", "+");
                } catch (Exception e) {
                    Utils.log(e);
                    return;
                }
                lastTimeChanged = System.currentTimeMillis();
                // Search only once typing has paused for two seconds
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Each accepted change posts its own runnable, and only the one with no
                        // later change inside two seconds reloads. With changes at t=0 and t=1500
                        // ms, the first runnable runs at 2000, finds 1500 > 0 and returns; the
                        // second runs at 3500, finds 1500 > 1500 false and reloads.
                        if (lastTimeChanged > (System.currentTimeMillis() - 2000))
                            return;
                        // Reloads with the field text, trimmed and "+"-joined as above.
                        searchString = s.toString().trim().replace(" ", "+");
                        onFirstCall(mainFragment);
                    }
                }, 2000);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        pager = findViewById(R.id.pager);

        pager.setAdapter(new SharePagerAdapter(getSupportFragmentManager()));
        tabStrip = findViewById(R.id.tab_strip);
        // With three pages and a limit of 3, every tab is kept alive, so the fragment fields stay
        // attached while the user swipes.
        pager.setOffscreenPageLimit(3);
        tabStrip.setupWithViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Utils.log("onpage selected " + position);
                // Position 1 is Units and position 2 is Jobs, matching getPageTitle. Selecting
                // either refreshes its open drill-down list, and any other position refreshes tab
                // 0.
                if (position == 1) {
                    if (newUnitFragment != null) {
                        newUnitFragment.notifyChanges();
                    }
                } else if (position == 2) {
                    if (newJobsFragment != null) {
                        newJobsFragment.notifyChanges();
                    }
                } else {
                    if (mainFragment != null) {
                        mainFragment.notifyChanges();
                    }
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initializeActionBar(Utils.getMobileText("Credits Pending Requests"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selected list is saved as a Serializable, so it survives recreation and is cast back
        // in onCreate.
        outState.putSerializable(SELECTED_EMPLOYEES, selectedEmployees);
        outState.putLong(ACADEMY_ID, acadId);
        outState.putInt(SELECTED_SIZE, selectedSize);
        outState.putString(SEARCH_STRING, searchString);
    }

    @Override
    public void onUnitOrJobSelected(S_ManageUnit unit, int unitOrJobTag, Fragment_Employees newFragment) {
        // The tag chooses which slot keeps the new drill-down fragment, so a later search tap or
        // page change can reach it.
        if (unitOrJobTag == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
            newJobsFragment = newFragment;
        } else {
            newUnitFragment = newFragment;
        }
    }

    @Override
    public void removeUnitOrJobEmployees(Fragment_Employees fragment, int unitOrJobTag) {
        // The parent list fragment must already exist, because restoreAnimation is called on it
        // without a null check.
        if (unitOrJobTag == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
            // Closing the drill-down list and then restoring the parent list's animation shows the
            // units or jobs list again.
            fragment.remove();
            jobsFragment.restoreAnimation();
        } else {
            fragment.remove();
            unitFragment.restoreAnimation();
        }
    }

    @Override
    public void onLoadMore(Fragment_Employees fragment, S_ManageUnit unit, int unitOrJobTag, int offset) {


        if (fragment == null) {
            Utils.log("fragment is null");
        }
        // Same id selection as the drill-down first load, but offset is passed through, so
        // GetMembers appends a page instead of replacing the list.
        int unitId = 0;
        int jobId = 0;
        if (unitOrJobTag == Fragment_UnitsOrJobs.ARG_TYPE_JOBS)
            jobId = unit.getId();
        else
            unitId = unit.getId();

        addTask(new GetMembers(fragment, acadId, unitId, jobId, offset, "", false).execute());
    }

    @Override
    public void onNewSize(int views) {
        selectedSize = views;
    }

    @Override
    public void onEmployeeSelected(S_AcadMember selectedEmployee) {

        Intent intent = new Intent(this, Activity_AcceptDeclinePendingRequests.class);
        // The state carries the stored user id, the academy id and the selected member's id, photo
        // and name to the pending-requests screen.
        intent.putExtra("state", new Activity_AcceptDeclinePendingRequests.State(Application_Schoox.getInstance().getStoredUserId(), acadId, selectedEmployee.userId, selectedEmployee.photo, selectedEmployee.name));
        requestPendingRequests.launch(intent);

    }

    /**
     * Loads one page of members for a fragment, filtered by academy, unit or job and search key,
     * and either replaces or appends to that fragment's list depending on offset.
     */
    private class GetMembers extends AsyncTask<String, String, String> {

        private final long academyId;
        private final Fragment_Employees fragment;
        private final int unitId;
        private final int jobId;
        private final int offset;
        private final String query;
        private final boolean updateUnitsAndJobs;

        GetMembers(Fragment_Employees fragment, long academyId, int unitId, int jobId, int offset, String query, boolean updateUnitsAndJobs) {

            this.fragment = fragment;
            this.academyId = academyId;
            this.unitId = unitId;
            this.jobId = jobId;
            this.offset = offset;
            this.updateUnitsAndJobs = updateUnitsAndJobs;
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Spinners show only for a first page (offset 0 or less); load-more pages show none.
            if (offset <= 0) {
                if (jobsFragment != null && updateUnitsAndJobs)
                    jobsFragment.showSpinner();

                if (unitFragment != null && updateUnitsAndJobs)
                    unitFragment.showSpinner();
                if (fragment != null) {
                    fragment.showSpinner();
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            // Posts the academy, the unit and job filters (0 for the one not chosen), the search
            // key, the offset and a fixed status of "3" as a form request.
            String url = Utils.proxyDomain + "academies/panel/ajax/actions.php?action=getPendingUsersByAcademy";

            HashMap<String, Object> postParams = new HashMap<>();
            postParams.put("academyId", String.valueOf(academyId));
            postParams.put("dropdowns[sType]", "0");
            postParams.put("dropdowns[sAboveUnit]", "0");
            postParams.put("dropdowns[sUnit]", String.valueOf(unitId));
            postParams.put("dropdowns[sJob]", String.valueOf(jobId));
            postParams.put("key", query);
            postParams.put("offset", String.valueOf(offset));
            postParams.put("status", "3");

            // Runs on the background thread; a null result is treated as a failed request in
            // onPostExecute.
            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true);
            Utils.log(result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result == null) {
                    Utils.showErrorCrouton(Activity_SelectMember.this);
                    return;
                }
                // Reads the array at data.users.data and replaces the activity's members field
                // with it.
                members = new ArrayList<>(S_AcadMember.from(new JSONObject(result).getJSONObject("data").getJSONObject("users").getJSONArray("data")));


                boolean showMessage = false;
                try {
                    // showMessage is optional in the response; if it is missing or not a boolean
                    // it stays false.
                    showMessage = new JSONObject(result).getBoolean("showMessage");
                } catch (Exception ignored) {
                }
                // optBoolean gives false when "more" is absent, which tells the fragment there are
                // no further pages.
                doLoadMore = new JSONObject(result).getJSONObject("data").getJSONObject("users").optBoolean("more");

                // Offset 0 replaces the fragment's list; any other offset appends to it through
                // setMoreResults.
                if (offset == 0) {
                    fragment.setResults(members, doLoadMore, showMessage);
                    // When requested, jobs and units are parsed from the same response, and the
                    // list tabs get the filtered variant if a search is active.
                    if (updateUnitsAndJobs) {
                        jobs = JsonParser.parseJobsForShare(result);
                        units = JsonParser.parseUnitsForShare(result);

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
                    members = new ArrayList<>(S_AcadMember.from(new JSONObject(result).getJSONObject("data").getJSONObject("users").getJSONArray("data")));
                    fragment.setMoreResults(members, doLoadMore);
                }
            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(Activity_SelectMember.this);
            }
        }
    }

    /**
     * Fetches the job and unit lists for the academy's credits-requests page, stores them in the
     * shared fields and pushes them to whichever list tabs exist.
     */
    public class GetDropDowns extends AsyncTask<String, String, S_DropDownResult> {

        private long academyId;
        private String page;
        private int sType;
        private int sAboveUnit;
        private int sUnit;
        private int sJob;
        private boolean init;

        private HashMap<String, Object> postParams = new HashMap<>();
        private int memberType;

        public GetDropDowns(long academyId, String page, int sType, int sAboveUnit, int sUnit, int sJob, int memberType, boolean init) {
            this.academyId = academyId;
            this.page = page;
            this.sType = sType;
            this.sAboveUnit = sAboveUnit;
            this.sUnit = sUnit;
            this.sJob = sJob;
            this.memberType = memberType;
            this.init = init;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The parameters are built on the UI thread before doInBackground reads them from the
            // same map.
            postParams.put("academyId", String.valueOf(academyId));
            postParams.put("page", page);
            postParams.put("membersType", String.valueOf(memberType));
            postParams.put("sDropDowns[sType]", String.valueOf(sType));
            postParams.put("sDropDowns[sAboveUnit]", String.valueOf(sAboveUnit));
            postParams.put("sDropDowns[sUnit]", String.valueOf(sUnit));
            postParams.put("sDropDowns[sJob]", String.valueOf(sJob));
            postParams.put("init", String.valueOf(init));
        }

        @Override
        protected S_DropDownResult doInBackground(String... params) {

            String url = Utils.proxyDomain + "academies/panel/organize/dropdowns.php";
            // The raw response is parsed into jobs and units on the background thread.
            return S_DropDownResult.parseFromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, postParams, null, true));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(S_DropDownResult dropdown) {
            // The shared lists are overwritten, so a list tab created later still gets them
            // through onFirstCall.
            jobs = dropdown.getJobs();
            units = dropdown.getUnits();

            // With an active search, both tabs get setSearchResults with the current text;
            // otherwise they get the plain lists.
            if (searchString.length() > 0) {
                if (unitFragment != null)
                    unitFragment.setSearchResults(units, selectedEmployees, searchString, false);
                if (jobsFragment != null)
                    jobsFragment.setSearchResults(jobs, selectedEmployees, searchString, false);
            } else {
                if (unitFragment != null)
                    unitFragment.setResults(units, selectedEmployees, false);
                if (jobsFragment != null)
                    jobsFragment.setResults(jobs, selectedEmployees, false);
            }
        }
    }

    /**
     * Creates the three tabs and records each new fragment in its activity field, so the tasks and
     * callbacks can reach them.
     */
    private class SharePagerAdapter extends FragmentStatePagerAdapter {

        public SharePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    // Tab 0 gets the activity's own selectedEmployees list.
                    mainFragment = Fragment_Employees.newInstance(1, false, null, -1, selectedEmployees, true);
                    return mainFragment;
                case 1:
                    unitFragment = Fragment_UnitsOrJobs.newInstance(1, Fragment_UnitsOrJobs.ARG_TYPE_UNITS, true);

                    return unitFragment;
                case 2:
                    jobsFragment = Fragment_UnitsOrJobs.newInstance(1, Fragment_UnitsOrJobs.ARG_TYPE_JOBS, true);
                    return jobsFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must stay in step with the cases in getItem and getPageTitle.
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
            // Positions outside 0 to 2 get an empty title.
            return "";
        }
    }
}
