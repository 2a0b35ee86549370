/*
 * Lets the user pick an academy member and then opens the manual assessment list for that member
 * on the current track request. Three pager tabs show all members, units and jobs, and each
 * fragment reports back through the listener callbacks here. Those callbacks start a GetMembers
 * task that posts a form request and fills the calling fragment with the parsed people. A
 * first-page load also refreshes the unit and job tabs from the same response. Search text is
 * debounced before reloading. The academy id, date, request id, search text and selection survive
 * recreation through the saved-instance bundle.
 */
package core.schoox.skillsTrackRequest.selectMember;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.schoox.R;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.skillsManualAssessment.Activity_ManualAssessmentList;
import core.schoox.skillsManualAssessment.S_AssessmentRequest;
import core.schoox.skillsManualAssessment.ViewModel_ManualAssessmentList;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the single listener for both fragment kinds, so the pager fragments never load data
 * themselves; they ask the activity and get results pushed back through setResults, setMoreResults
 * or setSearchResults.
 */
public class Activity_SelectMember extends SchooxActivity implements Fragment_UserPerformanceUnitsOrJobs.OnListFragmentInteractionListener,
        Fragment_UserPerformanceEmployees.OnMemberListInteractionListener {
    public static final String ACADEMY_ID = "acadId";
    public static final String DATE = "date";
    public static final String ID = "id";
    private static final String SELECTED_EMPLOYEES = "selectedEmployees";
    private static final String SELECTED_SIZE = "selectedSize";
    private static final String SEARCH_STRING = "searchString";
    /**
     * Wall-clock millis of the last accepted search edit; each delayed search runnable compares
     * against it to know whether a newer edit happened.
     */
    public double lastTimeChanged;
    /**
     * selectedEmployees is the one list handed to every fragment; members only holds the page most
     * recently parsed by GetMembers.
     */
    private ArrayList<S_AcadMember> selectedEmployees, members = new ArrayList<>();
    private long acadId;
    private long date;
    private int id;
    private EditText search;
    private ImageView cancelSearch;

    private ArrayList<S_ManageUnit> jobs = new ArrayList<>();
    private ArrayList<S_ManageUnit> units = new ArrayList<>();
    private TabLayout tabStrip;
    private ViewPager pager;

    private Fragment_UserPerformanceEmployees mainFragment;
    private String searchString;
    /**
     * Only written by onNewSize and carried through the saved-instance bundle.
     */
    private int selectedSize;

    /**
     * Member lists opened from a chosen job or unit, recorded in onUnitOrJobSelected; they stay
     * null until a job or unit is picked.
     */
    private Fragment_UserPerformanceEmployees newJobsFragment;
    private Fragment_UserPerformanceEmployees newUnitFragment;

    /**
     * Assigned in getItem and again in onFirstCall, so they point at whichever instance last
     * reported in.
     */
    private Fragment_UserPerformanceUnitsOrJobs jobsFragment;
    private Fragment_UserPerformanceUnitsOrJobs unitFragment;

    private boolean doLoadMore;

    @Override
    public void onFirstCall(Fragment_UserPerformanceUnitsOrJobs fragment, int type) {
        if (type == Fragment_UserPerformanceUnitsOrJobs.ARG_TYPE_JOBS) {
            jobsFragment = fragment;
            fragment.setResults(jobs, selectedEmployees, false);
        } else {
            unitFragment = fragment;
            fragment.setResults(units, selectedEmployees, false);
        }
    }

    @Override
    public void onFirstCall(Fragment_UserPerformanceEmployees fragment) {
        if (fragment == null) return;
        mainFragment = fragment;
        // Offset 0 with unit and job ids 0 reloads the first page with the current search text,
        // and true also refreshes the unit and job tabs.
        new GetMembers(fragment, acadId, id, 0, 0, 0, searchString, true).execute();
    }

    @Override
    public void onFirstCall(Fragment_UserPerformanceEmployees fragment, S_ManageUnit unit, int fragmentType) {
        if (fragment == null) return;

        // Only the id matching fragmentType is taken from the unit; the other stays 0, and both go
        // out as the request's unit and job values.
        int jobId = 0, unitId = 0;
        if (fragmentType == Fragment_UserPerformanceUnitsOrJobs.ARG_TYPE_JOBS) {
            jobId = unit.getId();
        } else if (fragmentType == Fragment_UserPerformanceUnitsOrJobs.ARG_TYPE_UNITS) {
            unitId = unit.getId();
        }

        // The search is sent empty here, so a unit or job member list is not narrowed by the text
        // in the search box.
        new GetMembers(fragment, acadId, id, unitId, jobId, 0, "", true).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_skills_user_performance_select_member_old);
        initializeActionBar(Utils.getMobileText("Track Requests"));
        searchString = "";
        if (savedInstanceState == null) {
            // Missing extras fall back to -1 for the academy id, date and request id.
            acadId = getIntent().getExtras().getLong(ACADEMY_ID, -1);
            date = getIntent().getExtras().getLong(DATE, -1);
            id = getIntent().getExtras().getInt(ID, -1);
            selectedEmployees = new ArrayList<>();
        } else {
            selectedSize = savedInstanceState.getInt(SELECTED_SIZE);
            searchString = savedInstanceState.getString(SEARCH_STRING, "");
            acadId = savedInstanceState.getLong(ACADEMY_ID);
            date = savedInstanceState.getLong(DATE);
            id = savedInstanceState.getInt(ID);
            // Restores the selection list that onSaveInstanceState stored as a serializable.
            selectedEmployees = (ArrayList<S_AcadMember>) savedInstanceState.getSerializable(SELECTED_EMPLOYEES);
        }

        cancelSearch = findViewById(R.id.cancel);
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box also fires the text watcher with length 0, which schedules
                // another reload two seconds later besides the immediate one below.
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
                // Tapping the search box closes any open job or unit member list and returns those
                // tabs to their parent lists.
                if (newJobsFragment != null)
                    removeUnitOrJobEmployees(newJobsFragment, Fragment_UserPerformanceUnitsOrJobs.ARG_TYPE_JOBS);
                if (newUnitFragment != null)
                    removeUnitOrJobEmployees(newUnitFragment, Fragment_UserPerformanceUnitsOrJobs.ARG_TYPE_UNITS);
            }
        });
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Lengths 1 to 3 are ignored and leave searchString unchanged, e.g. "abc" does
                // nothing while "abcd" or an empty box is accepted.
                if (s.length() > 3 || s.length() == 0) {
                    searchString = s.toString().trim();
                    try {
                        // Spaces become '+', e.g. " john doe " is trimmed and sent as "john+doe".
                        searchString = searchString.replace(" ", "+");
                    } catch (Exception e) {
                        Utils.log(e);
                        return;
                    }
                    lastTimeChanged = System.currentTimeMillis();
                    // Each runnable keeps its own copy of the text, so a stale runnable cannot run
                    // with a newer query.
                    final String query = searchString;
                    // search only after the text has stayed unchanged for two seconds
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Edits at t=0 and t=1500 give runnables at 2000 and 3500; the first
                            // sees lastTimeChanged 1500 > 0 and returns, so only the second
                            // reloads.
                            if (lastTimeChanged > System.currentTimeMillis() - 2000) {
                                return;
                            }
                            searchString = query;
                            onFirstCall(mainFragment);
                        }
                    }, 2000);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new SharePagerAdapter(getSupportFragmentManager()));

        tabStrip = (TabLayout) findViewById(R.id.tab_strip);

        // With three pages, this limit keeps all of them alive, so the fragment fields are not
        // torn down on swipes.
        pager.setOffscreenPageLimit(3);
        tabStrip.setupWithViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Utils.log("onpage selected " + position);
                // Position 0 is members, 1 units and 2 jobs, matching getItem; the shown list is
                // refreshed so it reflects changes made on other tabs to the shared selection.
                if (position == 1) {
                    if (newUnitFragment != null)
                        newUnitFragment.notifyChanges();
                } else if (position == 2) {
                    if (newJobsFragment != null)
                        newJobsFragment.notifyChanges();
                } else if (mainFragment != null)
                    mainFragment.notifyChanges();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ImageButton sortingToggle = findViewById(R.id.sorting_toggle);
        // Sorting is hidden; GetMembers always requests sorting by name.
        sortingToggle.setVisibility(View.GONE);
    }

    @Override
    public void onEmployeeSelected(S_AcadMember selected) {
        // Every list is emptied before leaving for the assessment screen.
        jobsFragment.clear();
        mainFragment.clear();
        if (newJobsFragment != null)
            newJobsFragment.clear();
        if (newUnitFragment != null)
            newUnitFragment.clear();

        Intent intent = new Intent(Activity_SelectMember.this, Activity_ManualAssessmentList.class);
        core.schoox.job_training.S_AcadMember member = new core.schoox.job_training.S_AcadMember();
        member.setUserId(selected.getId());
        // Display name is first name and surname joined by one space.
        member.setName(selected.getName() + " " + selected.getSurname());
        member.setProfilePhoto(selected.getPhoto());
        S_AssessmentRequest request = new S_AssessmentRequest();
        request.setActive(true);
        // The date is divided by 1000 before use, e.g. 5000 becomes 5, as millis to seconds.
        request.setStartDate(date / 1000);
        // The request id given to this activity is used as the request's datesId.
        request.setDatesId(id);
        ViewModel_ManualAssessmentList vm = new ViewModel_ManualAssessmentList();
        vm.setAcademyMember(member);
        vm.setTrackRequest(request);
        intent.putExtra("viewModel", vm);
        startActivity(intent);
    }

    @Override
    public void onLoadMore(Fragment_UserPerformanceEmployees fragment, S_ManageUnit unit, int fragmentType, int startFrom) {
        // A null fragment is only logged; the task is still started with it.
        if (fragment == null)
            Utils.log("fragment is null");

        int jobId = 0, unitId = 0;
        // With no unit, both ids stay 0 and the current search text is sent; with a unit, the id
        // goes to the job or unit slot and the search is emptied.
        if (unit != null && fragmentType == Fragment_UserPerformanceUnitsOrJobs.ARG_TYPE_JOBS) {
            jobId = unit.getId();
        } else if (unit != null) {
            unitId = unit.getId();
        }

        // updateUnitsAndJobs is true, but onPostExecute only reads it when offset is 0, so
        // load-more never touches the unit and job tabs.
        new GetMembers(fragment, acadId, id, unitId, jobId, startFrom, unit == null ? searchString : "", true).execute();
    }

    @Override
    public void onNewSize(int size) {
        selectedSize = size;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves exactly the values that onCreate reads back when savedInstanceState is not null.
        outState.putSerializable(SELECTED_EMPLOYEES, selectedEmployees);
        outState.putLong(ACADEMY_ID, acadId);
        outState.putLong(DATE, date);
        outState.putInt(ID, id);
        outState.putString(SEARCH_STRING, searchString);
        outState.putInt(SELECTED_SIZE, selectedSize);
    }

    @Override
    public void onUnitOrJobSelected(S_ManageUnit mUnit, int fragmentType, Fragment_UserPerformanceEmployees fragment) {
        // Remembers the member list opened for a job or unit so the search box, page changes and
        // member selection can reach it.
        if (fragmentType == Fragment_UserPerformanceUnitsOrJobs.ARG_TYPE_JOBS) {
            newJobsFragment = fragment;
        } else {
            newUnitFragment = fragment;
        }
    }

    @Override
    public void removeUnitOrJobEmployees(Fragment_UserPerformanceEmployees fragment, int fragmentType) {
        // Type 2 is the jobs list and anything else the units list; the parent list's animation
        // is restored after the member list is removed.
        if (fragmentType == Fragment_UserPerformanceUnitsOrJobs.ARG_TYPE_JOBS) {
            fragment.remove();
            jobsFragment.restoreAnimation();
        } else {
            fragment.remove();
            unitFragment.restoreAnimation();
        }
    }

    /**
     * Runs the member request off the main thread in doInBackground, then applies the results on
     * the UI thread in onPostExecute; each instance is bound to one fragment and one filter.
     */
    private class GetMembers extends AsyncTask<String, String, String> {
        private final Fragment_UserPerformanceEmployees fragment;
        private final long academyId;
        private final int id;
        private final String query;

        private final int unitId;
        private final int jobId;
        private final int offset;
        private final boolean updateUnitsAndJobs;

        protected String doInBackground(String... args) {
            // Form endpoint on the proxy domain; the action and page are fixed in the query
            // string.
            String link = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getMain&page=assess_request";
            HashMap<String, Object> params = new HashMap<>();
            params.put("academyId", String.valueOf(academyId));
            params.put("returnDropDowns", "true");
            params.put("sDropDowns[sType]", "0");
            params.put("sDropDowns[sAboveUnit]", "0");
            params.put("sDropDowns[sUnit]", String.valueOf(unitId));
            params.put("sDropDowns[sJob]", String.valueOf(jobId));
            params.put("search", query);
            // The offset is sent as "all" and selects which slice of people comes back for
            // load-more.
            params.put("all", String.valueOf(offset));
            // The same request id is sent as both datesId and id.
            params.put("datesId", String.valueOf(id));
            params.put("id", String.valueOf(id));
            params.put("sorting", "name");
            params.put("sorting_type", "1");

            // POSTs the parameters form-encoded and returns the raw body for onPostExecute.
            String result = Utils_Network.INSTANCE.doPostRequest(link, Utils_Network.TYPE_FORM, params, null, true);
            Utils.log(result);
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject o = new JSONObject(result);
                if (result == null) {
                    Utils.showErrorCrouton(Activity_SelectMember.this);
                    return;
                }
                // Members come from the "people" array of the response.
                members = S_AcadMember.fromJSON(o.optJSONArray("people"));

                boolean showMessage = false;
                // showMessage stays false when the key is missing or not a boolean.
                try {
                    JSONObject o1 = new JSONObject(result);
                    showMessage = o1.getBoolean("showMessage");
                } catch (Exception e){

                }

                // More pages are assumed only for a nonzero multiple of 10, e.g. 10 or 20 gives
                // true, while 7 or 0 gives false.
                doLoadMore = members.size() > 0 && members.size() % 10 == 0;
                // Offset 0 replaces the fragment's list; any other offset appends to it through
                // setMoreResults.
                if (offset == 0) {
                    fragment.setResults(members, doLoadMore, showMessage);
                    if (updateUnitsAndJobs) {
                        jobs = JsonParser.parseJobsForShare(result);
                        units = JsonParser.parseUnitsForShare(result);

                        // This reads the activity's current searchString rather than the task's
                        // query, so the unit and job tabs use whatever text is in effect when the
                        // response arrives.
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
                    members = S_AcadMember.fromJSON(o.optJSONArray("people"));
                    fragment.setMoreResults(members, doLoadMore);
                }
            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(Activity_SelectMember.this);
            }
        }

        public GetMembers(Fragment_UserPerformanceEmployees fragment, long academyId, int id, int unitId, int jobId, int offset, String query, boolean updateUnitsAndJobs) {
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
            // Spinners show only for first-page loads; load-more requests leave the lists as they
            // are.
            if (offset <= 0) {
                if (jobsFragment != null && updateUnitsAndJobs)
                    jobsFragment.showSpinner();
                if (unitFragment != null && updateUnitsAndJobs)
                    unitFragment.showSpinner();
                if (fragment != null)
                    fragment.showSpinner();
            }
        }
    }

    /**
     * Supplies the three tabs, and also records each created fragment in the activity fields.
     */
    private class SharePagerAdapter extends FragmentStatePagerAdapter {

        public SharePagerAdapter(FragmentManager fm) {
            super(fm);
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
            // Any position other than 0, 1 or 2 gets an empty title.
            return "";
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    // The main fragment gets the shared selectedEmployees list, the same one the
                    // unit and job tabs receive.
                    mainFragment = Fragment_UserPerformanceEmployees.newInstance(1, false, null, -1, selectedEmployees, true);
                    return mainFragment;
                case 1:
                    unitFragment = Fragment_UserPerformanceUnitsOrJobs.newInstance(1, Fragment_UserPerformanceUnitsOrJobs.ARG_TYPE_UNITS, true);
                    return unitFragment;
                case 2:
                    jobsFragment = Fragment_UserPerformanceUnitsOrJobs.newInstance(1, Fragment_UserPerformanceUnitsOrJobs.ARG_TYPE_JOBS, true);
                    return jobsFragment;

            }
            return null;
        }

        @Override
        public int getCount() {
            // Must match the positions handled in getItem and getPageTitle.
            return 3;
        }
    }

}
