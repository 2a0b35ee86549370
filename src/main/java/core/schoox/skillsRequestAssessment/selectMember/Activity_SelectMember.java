/*
 * Lets the user pick academy members for an assessment request, using three tabs (members, units,
 * jobs) in a ViewPager. The fragments call back through the listener methods (onFirstCall,
 * onLoadMore, onUnitOrJobSelected, onNewSize) to register themselves and to ask for data. Each
 * fetch runs as a GetMembers task, which posts a form to the server and pushes the parsed members,
 * plus units and jobs when asked, into the fragments. The search box only triggers a reload after
 * two quiet seconds. Next opens Activity_RequestAssessment with the selectedEmployees list, which
 * is also handed to every fragment, and a RESULT_OK result reloads the main list.
 */
package core.schoox.skillsRequestAssessment.selectMember;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.schoox.R;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.skillsRequestAssessment.Activity_RequestAssessment;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Activity_SelectMember extends SchooxActivity implements Fragment_UnitsOrJobs.OnListFragmentInteractionListener, Fragment_Employees.OnMemberListInteractionListener {

    private static final String SELECTED_SIZE = "selectedSize";
    private static final String SEARCH_STRING = "searchString";
    private static final String SELECTED_EMPLOYEES = "selectedEmployees";
    public final static String ACADEMY_ID = "acadId";
    /**
     * Last count reported by onNewSize; it is written to saved state and read back on recreation.
     */
    private int selectedSize;
    private Button nextButton;
    private FrameLayout bottomContainer;
    /**
     * newJobsFragment and newUnitFragment are the member lists opened under a chosen job or unit,
     * recorded by onUnitOrJobSelected.
     */
    private Fragment_Employees mainFragment, newJobsFragment, newUnitFragment;
    private Fragment_UnitsOrJobs unitFragment, jobsFragment;
    /**
     * Units and jobs from the last fetch that parsed them, kept so a tab that registers later can
     * be filled at once.
     */
    private ArrayList<S_ManageUnit> jobs = new ArrayList<>();
    private ArrayList<S_ManageUnit> units = new ArrayList<>();
    private ArrayList<S_AcadMember> members = new ArrayList<>();
    private ArrayList<S_AcadMember> selectedEmployees;
    private TabLayout tabStrip;
    private ViewPager pager;
    private EditText search;
    private ImageView cancelSearch;
    private String searchString;
    private long acadId;
    private boolean doLoadMore;
    /**
     * Time in milliseconds of the latest counted search edit, used to debounce the delayed reload.
     */
    public double lastTimeChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LOCK THE ORIENTATION ONLY IF WE ARE ON A SMARTPHONE
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_request_assessment_select_member);
        searchString = "";
        // A fresh start takes the academy id from the intent extras, while a recreated activity
        // takes everything from saved state.
        if (savedInstanceState == null) {
            acadId = getIntent().getExtras().getLong("acadId");
            selectedEmployees = new ArrayList<>();
        } else {
            selectedSize = savedInstanceState.getInt(SELECTED_SIZE);
            searchString = savedInstanceState.getString("searchString", "");
            acadId = savedInstanceState.getLong(ACADEMY_ID);
            selectedEmployees = (ArrayList) savedInstanceState.getSerializable(SELECTED_EMPLOYEES);
        }
        cancelSearch = findViewById(R.id.cancel);
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText also fires the text watcher, which schedules its own delayed reload in
                // addition to the immediate one below.
                search.setText("");
                searchString = "";
                onFirstCall(mainFragment);
            }
        });
        search = findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();
        // Tapping the search box closes any member list opened under a unit or job, so search
        // results show in the main list.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Close the opened cards on search
                if (newJobsFragment != null) {
                    removeUnitOrJobEmployees(newJobsFragment, Fragment_UnitsOrJobs.ARG_TYPE_JOBS);
                }
                if (newUnitFragment != null) {
                    removeUnitOrJobEmployees(newUnitFragment, Fragment_UnitsOrJobs.ARG_TYPE_UNITS);
                }
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Only an empty box or more than three characters counts as an edit, measured
                // before trimming; "abc" is ignored, while "abcd" or clearing the box proceeds.
                if (s.length() > 3 || s.length() == 0) {
                    searchString = s.toString().trim();
                    try {
                        // Inner spaces become "+", so "john smith" is sent as "john+smith".
                        searchString = searchString.replace(" ", "+");
                    } catch (Exception e) {
                        Utils.log(e);
                        return;
                    }

                    // Each counted edit stamps the time, and the runnable posted 2000 ms later
                    // gives up if a newer edit came within the last 2000 ms. With edits at t=0 and
                    // t=500, the first runnable (t=2000) sees 500 > 0 and returns, while the
                    // second (t=2500) sees 500 > 500 as false and reloads.
                    lastTimeChanged = System.currentTimeMillis();
                    final String query = searchString;

                    // Created on the UI thread, this Handler runs the runnable on the main looper,
                    // so touching fragments there is allowed.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (lastTimeChanged > System.currentTimeMillis() - 2000)
                                return;
                            // What gets sent is the trimmed, "+"-joined value built above for
                            // this counted edit.
                            searchString = query;
                            onFirstCall(mainFragment);
                        }
                    }, 2000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pager = findViewById(R.id.pager);
        SharePagerAdapter adapter = new SharePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabStrip = findViewById(R.id.tab_strip);
        // With only three pages, a limit of 3 keeps every tab alive while the user swipes.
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
                    if (newUnitFragment != null)
                        newUnitFragment.notifyChanges();
                } else if (position == 2) {
                    if (newJobsFragment != null)
                        newJobsFragment.notifyChanges();
                } else {
                    if (mainFragment != null) {
                        mainFragment.notifyChanges();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bottomContainer = findViewById(R.id.bottom_container);
        // Stays hidden until onNewSize reports at least one selection.
        bottomContainer.setVisibility(View.GONE);
        nextButton = findViewById(R.id.next_button);
        nextButton.setText(Utils.getMobileText("Next"));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });

        initializeActionBar(Utils.getMobileText("Request Assessment"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SELECTED_EMPLOYEES, selectedEmployees);
        outState.putLong(ACADEMY_ID, acadId);
        outState.putString(SEARCH_STRING, searchString);
        outState.putInt(SELECTED_SIZE, selectedSize);
    }

    /**
     * Performs one member fetch for one Fragment_Employees. offset is not posted; it only decides
     * whether spinners show and whether results replace or extend the list.
     */
    private class GetMembers extends AsyncTask<String, String, String> {

        private final String query;
        private final Fragment_Employees fragment;
        private final long academyId;
        private final int unitId, jobId, offset;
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
            // Spinners appear only for a first page, and the unit and job tabs get one only when
            // this fetch will refill them.
            if (offset <= 0) {
                if (jobsFragment != null && updateUnitsAndJobs)
                    jobsFragment.showSpinner();
                if (unitFragment != null && updateUnitsAndJobs)
                    unitFragment.showSpinner();
                if (fragment != null)
                    fragment.showSpinner();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String response;
            // Form POST to the proxy domain; unitId and jobId go into the sDropDowns filters
            // exactly as given.
            String serviceUrl = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getMain&page=individual";
            HashMap<String, Object> postParams = new HashMap<>();
            postParams.put("search", query);
            postParams.put("type", "request_assessment");
            postParams.put("academyId", String.valueOf(academyId));
            postParams.put("sDropDowns[sType]", "0");
            postParams.put("sDropDowns[sAboveUnit]", "0");
            postParams.put("sDropDowns[sUnit]", String.valueOf(unitId));
            postParams.put("sDropDowns[sJob]", String.valueOf(jobId));
            postParams.put("sorting", "name");
            postParams.put("sorting_type", "1");
            postParams.put("returnDropDowns", "true");
            postParams.put("hasCompleted", "0");
            postParams.put("onlyReg", "0");
            postParams.put("id", "undefined");
            postParams.put("billingId", "undefined");
            postParams.put("roleId", "undefined");

            // Runs on the background thread, and a null response is handled in onPostExecute.
            response = Utils_Network.INSTANCE.doPostRequest(serviceUrl, Utils_Network.TYPE_FORM, postParams, null, true);
            Utils.log(response);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try {
                // With no response, only an error crouton shows and no list is touched.
                if (response == null) {
                    Utils.showErrorCrouton(Activity_SelectMember.this);
                    return;
                }
                // Replaces the activity-wide members list with this response's rows.
                members = S_AcadMember.from(new JSONObject(response));
                boolean showMessage = false;
                // showMessage is optional, so a missing or non-boolean value leaves it false.
                try {
                    showMessage = new JSONObject(response).getBoolean("showMessage");
                } catch (Exception ignore) {

                }
                // Pages are taken as 10 rows. A non-zero size that is a multiple of 10 (10, 20)
                // allows another load; 7 or 0 stops paging.
                doLoadMore = members.size() > 0 && members.size() % 10 == 0;

                // Offset 0 replaces the fragment's list, and only then are units and jobs reparsed
                // and pushed to their tabs when updateUnitsAndJobs is set.
                if (offset == 0) {
                    fragment.setResults(members, doLoadMore, showMessage);

                    if (updateUnitsAndJobs) {
                        jobs = JsonParser.parseJobsForShare(response);
                        units = JsonParser.parseUnitsForShare(response);

                        // A non-empty search term goes along with the results through
                        // setSearchResults, while an empty term uses plain setResults.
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
                    members = S_AcadMember.from(new JSONObject(response));
                    fragment.setMoreResults(members, doLoadMore);
                }
            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(Activity_SelectMember.this);
            }
        }
    }

    @Override
    public void onNewSize(int size) {
        // The bottom bar holding Next fades in when the size goes above 0 and hides at 0.
        selectedSize = size;
        TransitionManager.beginDelayedTransition(bottomContainer);
        bottomContainer.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEmployeeSelected(S_AcadMember member) {
    }

    @Override
    public void onUnitOrJobSelected(S_ManageUnit unit, int type, Fragment_Employees fragment) {
        if (type == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
            newJobsFragment = fragment;
        } else {
            newUnitFragment = fragment;
        }
    }

    @Override
    public void removeUnitOrJobEmployees(Fragment_Employees fragmentEmployees, int type) {
        if (type == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
            fragmentEmployees.remove();
            jobsFragment.restoreAnimation();
        } else {
            fragmentEmployees.remove();
            unitFragment.restoreAnimation();
        }
    }

    private void onNext() {
        // Sends the selection and academy id; the result comes back through
        // requestAssessmentRequest.
        Intent i = new Intent(this, Activity_RequestAssessment.class);
        i.putExtra("employees", selectedEmployees);
        i.putExtra("academyId", acadId);
        requestAssessmentRequest.launch(i);
    }

    private void handleRequestResult(ActivityResult result) {
        // After a completed request, the main list is fetched again with the current search.
        if (result.getResultCode() == RESULT_OK) {
            onFirstCall(mainFragment);
        }
    }

    @Override
    public void onFirstCall(Fragment_UnitsOrJobs fragment, int type) {
        if (type == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
            this.jobsFragment = fragment;
            fragment.setResults(jobs, selectedEmployees, false);
        } else {
            this.unitFragment = fragment;
            fragment.setResults(units, selectedEmployees, false);
        }
    }

    @Override
    public void onFirstCall(Fragment_Employees fragment) {
        if (fragment == null)
            return;
        mainFragment = fragment;
        addTask(new GetMembers(fragment, acadId, 0, 0, 0, searchString, true).execute());
    }

    @Override
    public void onLoadMore(Fragment_Employees fragment, S_ManageUnit unit, int type, int offset) {
        if (fragment == null)
            Utils.log("fragment is null");
        int unitId = 0, jobId = 0;
        if (type == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
            jobId = unit.getId();
        } else if (type == Fragment_UnitsOrJobs.ARG_TYPE_UNITS) {
            unitId = unit.getId();
        }
        addTask(new GetMembers(fragment, acadId, unitId, jobId, offset, unit == null ? searchString : "", true).execute());
    }

    @Override
    public void onFirstCall(Fragment_Employees fragment, S_ManageUnit unit, int type) {
        if (fragment == null)
            return;
        int unitId = 0, jobId = 0;
        if (type == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
            jobId = unit.getId();
        } else if (type == Fragment_UnitsOrJobs.ARG_TYPE_UNITS) {
            unitId = unit.getId();
        }
        addTask(new GetMembers(fragment, acadId, unitId, jobId, 0, "", true).execute());
    }

    /**
     * Registered while the field is initialised, before the activity starts, as
     * registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> requestAssessmentRequest = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::handleRequestResult
    );

    /**
     * Provides three fixed pages. getItem stores each new fragment in the matching field so that
     * later callbacks can reach it.
     */
    private class SharePagerAdapter extends FragmentStatePagerAdapter {

        public SharePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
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
            // Positions past 2 get an empty title.
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // The main list receives the shared selectedEmployees list so its rows can
                    // show what is already picked.
                    mainFragment = Fragment_Employees.newInstance(1, false, null, -1, selectedEmployees, true);
                    return mainFragment;
                case 1:
                    unitFragment = Fragment_UnitsOrJobs.newInstance(1, Fragment_UnitsOrJobs.ARG_TYPE_UNITS, true);
                    return unitFragment;
                case 2:
                    jobsFragment = Fragment_UnitsOrJobs.newInstance(1, Fragment_UnitsOrJobs.ARG_TYPE_JOBS, true);
                    return jobsFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
