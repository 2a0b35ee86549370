/*
 * Shows a course's pending enrollment requests in three tabs: all employees, units and jobs. The
 * user can approve or decline a member from a bottom sheet. The activity implements the fragments'
 * listener callbacks. Those callbacks start GetMembers tasks, which post two form requests, one
 * for a page of members and one for the unit and job dropdowns, and then push the parsed results
 * back into the fragments. Shared state lives on the activity: the selected-employees list, the
 * current search string, cached unit and job lists, and references to every tab and drill-down
 * fragment. ApproveDeclineMember removes a member from the main list once the server answers with
 * status 0.
 */
package core.schoox.course_card.enrollRequests;

import androidx.core.util.Pair;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.content.ContextCompat;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.schoox.R;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_SelectMember extends SchooxActivity implements Fragment_UnitsOrJobs.OnListFragmentInteractionListener, Fragment_Employees.OnMemberListInteractionListener, Fragment_BottomSheetActions.BottomSheetListener{

    /**
     * Tags for the two bottom sheet actions; onBottomSheetActionSelected switches on them to
     * choose approve or decline.
     */
    private static final String APPROVE_TAG = "approveTag";
    private static final String DECLINE_TAG = "declineTag";
    /**
     * Intent extra keys, also reused as keys when saving instance state.
     */
    public static final String  ACADEMY_ID = "acadId";
    public static final String  COURSE_ID = "courseId";
    public static final String MODE = "mode";

    private TabLayout tabStrip;
    private ViewPager pager;

    /**
     * Keys used only for saving and restoring instance state.
     */
    private static final String SELECTED_EMPLOYEES = "selectedEmployees";
    private static final String SELECTED_SIZE = "selectedSize";
    private static final String SEARCH_STRING = "searchString";

    /**
     * Time in milliseconds of the last text change that passed the length filter; each delayed
     * search runnable compares against it.
     */
    public double lastTimeChanged;

    private int courseId;


    /**
     * Current query, trimmed and with spaces replaced by '+'. It is used by the main list load and
     * also decides whether unit and job tabs get setSearchResults or setResults.
     */
    private String searchString;

    private long acadId;
    /**
     * One list shared with every fragment that receives it; restored from saved state on
     * recreation.
     */
    private ArrayList<S_AcadMember> selectedEmployees;
    /**
     * Only the most recently parsed page of members, not the accumulated list.
     */
    private ArrayList<S_AcadMember> members = new ArrayList<>();

    /**
     * Updated by onNewSize and kept only so it survives saving and restoring instance state.
     */
    private int selectedSize;

    private ImageView cancelSearch;
    private EditText search;

    private Fragment_Employees mainFragment;
    /**
     * Drill-down member lists for a chosen job or unit, set by onUnitOrJobSelected; null until the
     * user opens one.
     */
    private Fragment_Employees newJobsFragment;
    private Fragment_Employees newUnitFragment;

    /**
     * The "hasMore" flag from the latest members response.
     */
    private boolean doLoadMore;

    /**
     * Last parsed jobs and units, handed to the tab fragments in onFirstCall; empty until the
     * first GetMembers with offset 0 completes.
     */
    private ArrayList<S_ManageUnit> jobs = new ArrayList<>();
    private ArrayList<S_ManageUnit> units = new ArrayList<>();

    /**
     * Set both in getItem and in onFirstCall, so the references are also filled when a tab
     * fragment is not created through getItem.
     */
    private Fragment_UnitsOrJobs jobsFragment;
    private Fragment_UnitsOrJobs unitFragment;

    @Override
    public void onFirstCall(Fragment_UnitsOrJobs data, int key) {
        // ARG_TYPE_JOBS is the jobs tab. Any other key is the units tab, matching the keys passed
        // to Fragment_UnitsOrJobs.newInstance in getItem.
        if (key == Fragment_UnitsOrJobs.ARG_TYPE_JOBS){
            // The cached lists may still be empty at this point; a later GetMembers fills the tab
            // through setResults. The error flag is false because nothing was fetched here.
            jobsFragment = data;
            data.setResults(jobs, selectedEmployees, false);
        } else {
            unitFragment = data;
            data.setResults(units, selectedEmployees, false);
        }
    }

    @Override
    public void onBottomSheetActionSelected(String tag, String mTag, Serializable data) {
        // mTag carries the user id as a decimal string, as set by String.valueOf(user.userId) in
        // onEmployeeSelected.
        long acadUserId = Long.parseLong(mTag);
        // Any other tag is ignored.
        switch (tag) {
            case APPROVE_TAG:
                new ApproveDeclineMember(acadUserId, courseId, true).execute();
                break;
            case DECLINE_TAG:
                new ApproveDeclineMember(acadUserId, courseId, false).execute();
                break;
        }
    }

    /**
     * Posts an accept or reject request for one user and course. On success it removes that user
     * from the main list only; open unit or job drill-down lists are not touched.
     */
    private class ApproveDeclineMember extends AsyncTask<String, Void, String>{

        private static final String APPROVE_ACTION = "acceptUserEnrollRequest";
        private static final String DECLINE_ACTION = "rejectUserEnrollRequest";

        private final long userId;
        private final int courseId;
        private final String action;

        public ApproveDeclineMember(long userId, int courseId, boolean isApprove) {
            this.userId = userId;
            this.courseId = courseId;
            action = isApprove? APPROVE_ACTION: DECLINE_ACTION;
        }

        @Override
        protected String doInBackground(String... strings) {
            String URL = Utils.proxyDomain+"academies/panel/organize/actions.php";

            // The academy id comes from the application's current academy, not from the acadId
            // field of the activity.
            int academyID = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            HashMap<String, Object> params = new HashMap<>();
            params.put("action", action);
            params.put("academyId", String.valueOf(academyID));
            params.put("userId", String.valueOf(userId));
            params.put("courseId", String.valueOf(courseId));
            params.put("page", "courseWaitEnrollList");

            String response = Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, params, null, true);
            Utils.log(response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject resultsJsonObject = new JSONObject(result);
                // A missing "status" defaults to -1, so only an explicit 0 counts as success.
                int status = resultsJsonObject.optInt("status", -1);
                if (status == 0){
                    mainFragment.removeMember(userId);
                } else {
                    Utils.showErrorCrouton(Activity_SelectMember.this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utils.showErrorCrouton(Activity_SelectMember.this);
            }
        }
    }

    @Override
    public void onEmployeeSelected(S_AcadMember user) {
        // mutate() gives this drawable its own state, so the gray tint does not change other users
        // of the same resource. Unwrap then returns the mutated drawable to which the tint is
        // applied.
        Drawable mDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.content_approve_check).mutate());
        mDrawable = DrawableCompat.unwrap(mDrawable);
        DrawableCompat.setTint(mDrawable, Color.parseColor("#a3acb1"));
        // The user id is passed as the sheet's tag string and comes back as mTag in
        // onBottomSheetActionSelected.
        Fragment_BottomSheetActions fragment = Fragment_BottomSheetActions.newInstance(new ArrayList<>(Arrays.asList(
                new BottomSheetAction(mDrawable, Utils.getMobileText("Approve"), APPROVE_TAG),
                new BottomSheetAction(R.drawable.delete_ic_phone, Utils.getMobileText("Decline"), DECLINE_TAG)
        )), String.valueOf(user.userId));
        show(fragment);
    }

    @Override
    public void onFirstCall(Fragment_Employees newFragmentCreated, S_ManageUnit manageUnit, int keyWords) {
        if (newFragmentCreated == null){
            return;
        }
        // For jobs the id goes to jobId and unitId is 0. Otherwise the id goes to unitId and
        // jobId is 0. This first page uses offset 0 and an empty query, whatever is typed in the
        // search field.
        int unitId = keyWords == Fragment_UnitsOrJobs.ARG_TYPE_JOBS?0:manageUnit.getId();
        int jobId = keyWords == Fragment_UnitsOrJobs.ARG_TYPE_JOBS?manageUnit.getId():0;
        // Example: a jobs key with id 42 sends unitId 0 and jobId 42. Passing true for
        // updateUnitsAndJobs shows spinners on both tab fragments and re-parses their lists when
        // the first page arrives.
        addTask(new GetMembers(newFragmentCreated, acadId, courseId, unitId, jobId, 0, "", true).execute());
    }

    @Override
    public void onFirstCall(Fragment_Employees data) {
        // Loads the first page of the unfiltered list with the current searchString. The cancel
        // button and the delayed search runnable also call this to reload.
        if (data == null) return;
        mainFragment = data;
        addTask(new GetMembers(data, acadId, courseId, 0, 0, 0, searchString, true).execute());
    }

    @Override
    public void onLoadMore(Fragment_Employees fragment, S_ManageUnit unitId, int unitsOrJobs, int offset) {
        if (fragment == null) Utils.log("fragment is null");
            // The same mapping as in onFirstCall: jobs filter by job, anything else by unit.
            int unitID = unitsOrJobs == Fragment_UnitsOrJobs.ARG_TYPE_JOBS?0:unitId.getId();
            int jobID = unitsOrJobs == Fragment_UnitsOrJobs.ARG_TYPE_JOBS?unitId.getId():0;
            // Because offset is above 0, GetMembers shows no spinners and appends with
            // setMoreResults. The dropdown request still runs, but its result is not parsed.
            addTask(new GetMembers(fragment, acadId,courseId, unitID, jobID, offset, "", true).execute());
    }

    @Override
    public void onNewSize(int size) {
        selectedSize = size;
    }

    @Override
    public void onUnitOrJobSelected(S_ManageUnit unit, int unitsOrJobs, Fragment_Employees fragment) {
        // Remembers the open drill-down list per tab, so page changes can refresh it and a tap on
        // search can close it.
        if (unitsOrJobs == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
            newJobsFragment = fragment;
        } else {
            newUnitFragment = fragment;
        }
    }

    @Override
    public void removeUnitOrJobEmployees(Fragment_Employees fragment, int unitsOrJobs) {
        // Removes the drill-down list, then restores the animation of the parent jobs or units
        // tab.
        fragment.remove();
        if (unitsOrJobs == Fragment_UnitsOrJobs.ARG_TYPE_JOBS) {
            jobsFragment.restoreAnimation();
        } else {
            unitFragment.restoreAnimation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SELECTED_EMPLOYEES, selectedEmployees);
        // courseId is boxed to an Integer here, and getInt in onCreate reads it back.
        outState.putSerializable(COURSE_ID, courseId);
        outState.putLong(ACADEMY_ID, acadId);
        outState.putString(SEARCH_STRING, searchString);
        outState.putInt(SELECTED_SIZE, selectedSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep free rotation.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_skills_and_jobs_performance_select_member);
        // Defaults to empty, then is overwritten from saved state on recreation.
        searchString = "";
        if (savedInstanceState == null){
            // On first launch the intent must carry extras, because getExtras returns null when
            // there are none.
            acadId = getIntent().getExtras().getLong(ACADEMY_ID);
            selectedEmployees = new ArrayList<>();
            courseId = getIntent().getExtras().getInt(COURSE_ID);
        } else {
            selectedSize = savedInstanceState.getInt(SELECTED_SIZE);
            searchString = savedInstanceState.getString(SEARCH_STRING, "");
            acadId = savedInstanceState.getLong(ACADEMY_ID);
            // Unchecked cast of the list saved in onSaveInstanceState.
            selectedEmployees = (ArrayList<S_AcadMember>) savedInstanceState.getSerializable(SELECTED_EMPLOYEES);
            courseId = savedInstanceState.getInt(COURSE_ID);
        }

        cancelSearch = findViewById(R.id.cancel);
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to empty also fires the watcher. Length 0 passes its filter, so
                // a delayed reload is scheduled as well as the immediate one below.
                search.setText("");
                searchString = "";
                onFirstCall(mainFragment);
            }
        });

        search = (EditText) findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search field closes any open unit or job drill-down list, so that
                // results appear in the main list.
                if (newJobsFragment != null) removeUnitOrJobEmployees(newJobsFragment, Fragment_UnitsOrJobs.ARG_TYPE_JOBS);
                if (newUnitFragment != null) removeUnitOrJobEmployees(newUnitFragment, Fragment_UnitsOrJobs.ARG_TYPE_UNITS);
            }
        });

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int start,
                                      int before, int count) {
                // Lengths 1 to 3 are ignored. Length 0 (cleared) and 4 or more go on. For example,
                // "ab" does nothing, while "abcd" schedules a search.
                if (s.length() <= 3 && s.length() != 0) {
                    return;
                }

                // Example: " john smith " becomes "john+smith" after the replace below.
                searchString = s.toString().trim();

                try {
                    searchString = searchString.replace(" ", "+");
                } catch (Exception e) {
                    Utils.log(e);
                    return;
                }

                // Stamped on every accepted change, so only the runnable from the last change in a
                // burst gets past the check below.
                lastTimeChanged = System.currentTimeMillis();

                // Run the search only once typing has paused for two seconds
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Example: changes at t=0 and t=1500. The first runnable runs at 2000,
                        // sees 1500 > 0 and returns. The second runs near 3500, sees 1500 is not
                        // greater than 1500, and reloads.
                        if (lastTimeChanged > (System.currentTimeMillis() - 2000)) {
                            return;
                        }

                        // Recomputed the same way as above, from the text the runnable captured.
                        searchString = s.toString().trim().replace(" ", "+");
                        onFirstCall(mainFragment);

                    }
                }, 2000);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new SharePagerAdapter(getSupportFragmentManager()));

        tabStrip = (TabLayout) findViewById(R.id.tab_strip);

        // With exactly three pages, a limit of 3 keeps every page alive, so the stored fragment
        // references stay attached while the user switches tabs.
        pager.setOffscreenPageLimit(3);
        tabStrip.setupWithViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Utils.log("onpage selected "+position);
                // Page 1 is Units and page 2 is Jobs. On those pages only an open drill-down list
                // is refreshed. Page 0 refreshes the main list.
                if(position == 1) {
                    if(newUnitFragment != null){
                        newUnitFragment.notifyChanges();
                    }
                } else if(position == 2){
                    if(newJobsFragment != null){
                        newJobsFragment.notifyChanges();
                    }
                } else {
                    if(mainFragment != null){
                        mainFragment.notifyChanges();
                    }
                }
            }

        });

        initializeActionBar(Utils.getMobileText("Pending Enrollment Requests"));
    }

    /**
     * A fixed three-page adapter whose positions match the titles and fragments below.
     */
    private class SharePagerAdapter extends FragmentStatePagerAdapter {
        public SharePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch(position){
                case 0: return Utils.getMobileText("Employees");
                case 1: return Utils.getMobileText("Units");
                case 2: return Utils.getMobileText("Jobs");
            }
            return "";
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int i) {
            switch(i){
                case 0:
                    // The main list gets the shared selectedEmployees list.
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
    }

    /**
     * Fetches one page of pending requests and, in the same run, the unit and job dropdown data.
     * first holds the members response and second holds the dropdowns response.
     */
    private class GetMembers extends AsyncTask<String, String, Pair> {

        private final Fragment_Employees fragment;
        private final long academyId;
        private final long courseId;
        private final int unitId;
        private final int jobId;
        private final int offset;
        private final boolean updateUnitsAndJobs;
        private final String query;

        GetMembers(Fragment_Employees fragment, long academyId, long courseId, int unitId, int jobId, int offset, String query, boolean updateUnitsAndJobs) {
            this.fragment = fragment;
            this.academyId = academyId;
            this.courseId = courseId;
            this.unitId = unitId;
            this.jobId = jobId;
            this.offset = offset;
            this.updateUnitsAndJobs = updateUnitsAndJobs;
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Spinners appear only for a first page. Load-more pages append without clearing the
            // view.
            if (offset > 0) return;
            if (jobsFragment != null && updateUnitsAndJobs) jobsFragment.showSpinner();
            if (unitFragment != null && updateUnitsAndJobs) unitFragment.showSpinner();
            if (fragment != null) fragment.showSpinner();
        }

        @Override
        protected Pair doInBackground(String... strings) {

            String URL = Utils.proxyDomain+"mobile/course_card.php";

            HashMap<String, Object> params = new HashMap<>();
            params.put("action", "get_wait_enroll_list");
            // The query is sent exactly as passed. Callers pass "" for unit and job lists, and
            // searchString for the main list.
            params.put("search", query);
            params.put("unitId", String.valueOf(unitId));
            params.put("jobId", String.valueOf(jobId));
            params.put("offset", String.valueOf(offset));
            params.put("courseId", String.valueOf(courseId));

            String result1 = Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, params, null, true);
                Utils.log(result1);

            // The dropdown request runs on every execution, but its response is parsed only when
            // offset is 0 and updateUnitsAndJobs is true.
            URL = Utils.proxyDomain+"academies/panel/organize/dropdowns.php";
            params = new HashMap<>();
            params.put("academyId", String.valueOf(academyId));
            params.put("page", "course_approve_enrollment");
            params.put("membersType", String.valueOf(3));
            params.put("sDropDowns[sType]", String.valueOf(0));
            params.put("sDropDowns[sAboveUnit]", String.valueOf(0));
            params.put("sDropDowns[sUnit]", String.valueOf(0));
            params.put("sDropDowns[sJob]", String.valueOf(0));
            params.put("init", "true");

            String result2 = Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, params, null, true);
                Utils.log(result2);

            return new Pair(result1, result2);
        }

        @Override
        protected void onPostExecute(Pair result) {
            super.onPostExecute(result);
            try {

                if (result == null){
                    Utils.showErrorCrouton(Activity_SelectMember.this);
                    return;
                }

                // Member data is read from first and parsed with S_AcadMember.from. Units and jobs are
                // parsed from second below.
                JSONObject args = new JSONObject((String) result.first);
                JSONObject data = args.getJSONObject("data");
                members = S_AcadMember.from(data);

                boolean hasError;

                try {
                    // A missing or non-boolean "error" field is treated as no error.
                    hasError = data.getBoolean("error");
                } catch (Exception e) {
                    hasError = false;
                }

                // "hasMore" is required. If it is missing, a JSONException is thrown, which the
                // outer catch turns into an error crouton.
                doLoadMore = data.getBoolean("hasMore");

                // Offset 0 replaces the fragment's list. Any other offset appends to it.
                if (offset == 0) {
                    fragment.setResults(members, doLoadMore, hasError);
                    if (updateUnitsAndJobs) {
                        jobs = JsonParser.parseJobsForShare((String) result.second);
                        units = JsonParser.parseUnitsForShare((String) result.second);
                        // This checks the activity's current searchString, not the query the task
                        // was started with. A non-empty value sends the filter text to the unit
                        // and job tabs through setSearchResults.
                        if (searchString.length() > 0) {
                            Fragment_UnitsOrJobs unitsAdapter = unitFragment;
                            if (unitsAdapter != null)
                                unitsAdapter.setSearchResults(units, selectedEmployees, searchString, hasError);

                            unitsAdapter = jobsFragment;
                            if (unitsAdapter != null)
                                unitsAdapter.setSearchResults(jobs, selectedEmployees, searchString, hasError);

                        } else {
                            Fragment_UnitsOrJobs unitsAdapter = unitFragment;
                            if (unitsAdapter != null)
                                unitsAdapter.setResults(units, selectedEmployees, hasError);
                            unitsAdapter = jobsFragment;
                            if (unitsAdapter != null)
                                unitsAdapter.setResults(jobs, selectedEmployees, hasError);
                        }

                    }
                } else {
                    // Parses the same data object again. members ends up holding only this page.
                    members = S_AcadMember.from(data);
                    fragment.setMoreResults(members, doLoadMore);
                }
            } catch (Exception e) {
                    Utils.log(e);
                    Utils.showErrorCrouton(Activity_SelectMember.this);
            }
        }
    }

}
