/*
 * Lets the user pick an academy member from three tabs (all team members, units and jobs) and
 * opens that member's manual assessment list. The tab fragments call back into the activity
 * through their listener methods, and the activity loads members through `GetMembers`, a
 * background task that posts a form to the server. With `updateUnitsAndJobs` set, the first page
 * of that response also refills the cached `jobs` and `units` lists and pushes them to the unit
 * and job fragments. Search text (debounced by two seconds), the chosen sort field, the selection
 * and the academy id live in activity fields and survive recreation through the saved-instance
 * bundle.
 */
package core.schoox.skillsManualAssessment;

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
import core.schoox.content_library.Fragment_ShareToEmployees;
import core.schoox.content_library.Fragment_ShareToUnitsOrJobs;
import core.schoox.job_training.S_AcadMember;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.skillsUserPerformance.selectMember.Dialog_Sorting;
import core.schoox.skillsUserPerformance.selectMember.SortingField;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class Activity_SelectMember extends SchooxActivity implements
        Fragment_ShareToUnitsOrJobs.OnListFragmentInteractionListener,
        Fragment_ShareToEmployees.OnMemberListInteractionListener,
        Dialog_Sorting.ActionListener {
    /**
     * Keys for the saved-instance bundle; `SORTING_FIELD_NAME` is also the id of the default name
     * sort field and of the fallback in `getSortingParams`.
     */
    private static final String SORTING_FIELDS = "sortingFields";
    private static final String SORTING_FIELD_NAME = "name";
    private static final String SELECTED_EMPLOYEES = "selectedEmployees";
    private static final String SELECTED_SIZE = "selectedSize";
    private static final String SEARCH_STRING = "searchString";
    public static final String ACADEMY_ID = "acadId";

    /**
     * Fields listed in the sorting dialog; after `onSortingSelected` only the chosen one has a
     * direction other than `NONE`.
     */
    private ArrayList<SortingField> sortingFields;
    /**
     * Shared with every tab fragment and saved with the instance state, so selections persist
     * across tabs and recreation.
     */
    private ArrayList<S_AcadMember> selectedEmployees;
    private ViewPager pager;
    private TabLayout tabStrip;
    private Activity_SelectMember thisActivity;
    private boolean doLoadMore;
    /**
     * `newJobsFragment` and `newUnitFragment` show the members of a unit or job picked inside the
     * Units or Jobs tab; they stay null until `onUnitOrJobSelected` sets them.
     */
    private Fragment_ShareToEmployees mainFragment, newJobsFragment, newUnitFragment;
    private Fragment_ShareToUnitsOrJobs jobsFragment, unitFragment;
    private ImageView cancelSearch;
    private EditText search;
    /**
     * Milliseconds of the most recent search keystroke, read by the delayed runnable to decide
     * whether typing has stopped.
     */
    public double lastTimeChanged;
    private int selectedSize, acadId;
    private String searchString;
    /**
     * Unit and job lists from the most recent first-page response with `updateUnitsAndJobs` set; a
     * unit or job fragment gets them when it first calls in.
     */
    private ArrayList<S_ManageUnit> jobs = new ArrayList<>(), units = new ArrayList<>();
    private ArrayList<S_AcadMember> members = new ArrayList<>();
    private ImageButton sortToggle;

    /**
     * Stores the unit or job list fragment and fills it at once from the cached lists, without the
     * server message flag.
     */
    @Override
    public void onFirstCall(Fragment_ShareToUnitsOrJobs fragment, int unitType) {
        if (unitType == Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS) {
            jobsFragment = fragment;
            jobsFragment.setResults(jobs, selectedEmployees, false);
        } else {
            unitFragment = fragment;
            unitFragment.setResults(units, selectedEmployees, false);
        }
    }

    /**
     * Reloads the main member list from offset 0 with the current search and sort, which also
     * refreshes the unit and job tabs; the cancel button, the search debounce and sort changes all
     * go through here.
     */
    @Override
    public void onFirstCall(Fragment_ShareToEmployees fragment) {
        if (fragment == null) return;
        mainFragment = fragment;
        new GetMembers(fragment, acadId, 0, 0, 0, searchString, true, getSortingParams()).execute();
    }

    /**
     * Loads members of one unit or job: the matching id goes into its filter and the other stays
     * 0, with an empty search. If `unitType` is neither constant, both filters stay 0.
     */
    @Override
    public void onFirstCall(Fragment_ShareToEmployees fragment, S_ManageUnit item, int unitType) {
        if (fragment == null) return;
        int unitId = 0;
        int jobId = 0;
        if (unitType == Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS) {
            jobId = item.getId();
        } else if (unitType == Fragment_ShareToUnitsOrJobs.ARG_TYPE_UNITS) {
            unitId = item.getId();
        }

        new GetMembers(fragment, acadId, unitId, jobId, 0, "", true, getSortingParams()).execute();
    }

    /**
     * Returns the first field whose direction is set, else name ascending. For example, with name
     * set to `NONE` and another field set to descending, that other field is used.
     */
    private SortingField getSortingParams() {
        for (SortingField sp : sortingFields) {
            if (sp.direction != SortingField.NONE) {
                return sp;
            }
        }
        return new SortingField(SORTING_FIELD_NAME, SortingField.ASCENDING, "");
    }

    /**
     * Loads the next page from `offset`. A null fragment is only logged, and the request is still
     * made.
     */
    @Override
    public void onLoadMore(Fragment_ShareToEmployees fragment, S_ManageUnit item, int unitType, int offset) {
        if (fragment == null) {
            Utils.log("fragment is null");
        }
        int unitId = 0;
        int jobId = 0;
        if (unitType == Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS) {
            jobId = item.getId();
        } else if (unitType == Fragment_ShareToUnitsOrJobs.ARG_TYPE_UNITS) {
            unitId = item.getId();
        }
        // Like their first call, unit and job member lists load more with an empty search.
        new GetMembers(fragment, acadId, unitId, jobId, offset, (unitType == Fragment_ShareToUnitsOrJobs.ARG_TYPE_UNITS || unitType == Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS) ? "" : searchString, true, getSortingParams()).execute();
    }

    @Override
    public void onNewSize(int size) {
        selectedSize = size;
    }

    /**
     * Phones are locked to portrait; tablets keep the default orientation.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.skills_select_member);
        initializeActionBar(Utils.getMobileText("Select team member"));
        thisActivity = this;
        searchString = "";

        // A fresh start takes the academy from the application's current academy, and recreation
        // restores it from the bundle, so a member list keeps its academy after rotation.
        if (savedInstanceState == null) {
            acadId = ((Application_Schoox) getApplication()).getCurrentAcademy().getAcademyID();
        } else {
            selectedSize = savedInstanceState.getInt(SELECTED_SIZE);
            searchString = savedInstanceState.getString(SEARCH_STRING, "");
            acadId = savedInstanceState.getInt(ACADEMY_ID);
        }


        cancelSearch = findViewById(R.id.cancel);
        // Clears the search and reloads at once. `setText("")` also fires the text watcher, which
        // schedules its own delayed reload with the empty string.
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search.setText("");
                searchString = "";
                onFirstCall(mainFragment);
            }
        });

        search = findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();
        // Tapping the search field closes any open unit or job member list, so the user is back on
        // the unit and job lists before the search results arrive.
        search.setOnClickListener(view -> {
            Fragment_ShareToEmployees frgJobs = newJobsFragment;
            if (frgJobs != null) {
                removeUnitOrJobEmployees(frgJobs, Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS);
            }
            Fragment_ShareToEmployees frgUnits = newUnitFragment;
            if (frgUnits != null) {
                removeUnitOrJobEmployees(frgUnits, Fragment_ShareToUnitsOrJobs.ARG_TYPE_UNITS);
            }
        });

        sortToggle = findViewById(R.id.sorting_toggle);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // no-op
            }

            @Override
            public void onTextChanged(final CharSequence sequence, int i, int i1, int i2) {
                // Each keystroke stamps the time and posts a check 2000 ms later. Only a check
                // that finds no newer keystroke runs the search. Typing at t=0 and t=1500: the
                // check at t=2000 sees 1500 > 0 and returns, while the check at about t=3500 sees
                // 1500 is not greater than 1500 and searches.
                lastTimeChanged = System.currentTimeMillis();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lastTimeChanged > System.currentTimeMillis() - 2000)
                            return;

                        // The text is read from the sequence captured by this keystroke, which is
                        // the latest one because all older checks return early.
                        searchString = sequence.toString();
                        onFirstCall(mainFragment);
                    }
                }, 2000);
            }

            @Override
            public void afterTextChanged(Editable sequence) {
                // no-op
            }
        });

        // A fresh start begins with one sort field, name ascending, labelled with the localized
        // "Name".
        if (savedInstanceState != null) {
            selectedEmployees = (ArrayList<S_AcadMember>) savedInstanceState.getSerializable(SELECTED_EMPLOYEES);
            sortingFields = (ArrayList<SortingField>) savedInstanceState.getSerializable(SORTING_FIELDS);
        } else {
            selectedEmployees = new ArrayList<>();
            sortingFields = new ArrayList<>();
            SortingField field = new SortingField(SORTING_FIELD_NAME, SortingField.ASCENDING, Utils.getMobileText("Name"));
            sortingFields.add(field);
        }


        pager = findViewById(R.id.pager);
        SharePagerAdapter mAdapter = new SharePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(mAdapter);

        tabStrip = findViewById(R.id.tab_strip);
        // With three pages and a limit of 3, no tab leaves memory while swiping, so the fragment
        // references held in fields stay valid.
        pager.setOffscreenPageLimit(3);

        tabStrip.setupWithViewPager(pager);

        // Refreshes the visible list on each tab change: page 1 uses the open unit member list,
        // page 2 the open job member list, and any other page the main list.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Utils.log("onpage selected " + position);
                if (position == 1) {
                    Fragment_ShareToEmployees fragment = newUnitFragment;
                    if (fragment != null) {
                        fragment.notifyChanges();
                    }
                } else if (position == 2) {
                    Fragment_ShareToEmployees fragment = newJobsFragment;
                    if (fragment != null) {
                        fragment.notifyChanges();
                    }
                } else {
                    Fragment_ShareToEmployees fragment = mainFragment;
                    if (fragment != null) {
                        fragment.notifyChanges();
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // no-op
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // no-op
            }
        });

        // The toggle is shown as active while the sort in effect is by name.
        sortToggle.setActivated(Objects.equals(getSortingParams().id, SORTING_FIELD_NAME));
        sortToggle.setOnClickListener(view -> showShortingDialog());
    }

    /**
     * Opens the sorting dialog on the current fields; the user's choice comes back through
     * `onSortingSelected`.
     */
    private void showShortingDialog() {
        show(Dialog_Sorting.newInstance(sortingFields));
    }

    /**
     * Each entry is replaced with a new `SortingField` rather than edited in place, then the
     * toggle state is refreshed and the main list reloads from the first page.
     */
    @Override
    public void onSortingSelected(String fieldId, int direction) {
        // Only the selected field keeps a direction; all others are reset to -1
        for (int i = 0; i < sortingFields.size(); i++) {
            SortingField field = sortingFields.get(i);
            if (Objects.equals(field.id, fieldId)) {
                sortingFields.set(i, new SortingField(field.id, direction, field.name));
            } else {
                sortingFields.set(i, new SortingField(field.id, SortingField.NONE, field.name));
            }
        }
        sortToggle.setActivated(Objects.equals(getSortingParams().id, SORTING_FIELD_NAME));
        onFirstCall(mainFragment);
    }

    /**
     * Remembers the fragment that lists a chosen unit's or job's members, so page changes and
     * search taps can reach it.
     */
    @Override
    public void onUnitOrJobSelected(S_ManageUnit item, int unitType, final Fragment_ShareToEmployees fragment) {
        if (unitType == Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS) {
            newJobsFragment = fragment;
        } else {
            newUnitFragment = fragment;
        }
    }


    /**
     * Closes a unit or job member list and restores the animation on the matching parent list
     * fragment; `jobsFragment` or `unitFragment` must already be set. The back-stack check only
     * writes to the log.
     */
    @Override
    public void removeUnitOrJobEmployees(Fragment_ShareToEmployees fragment, int unitType) {
        if (unitType == Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS) {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                Utils.log("has");
            } else {
                Utils.log("has not");
            }
            fragment.remove();
            jobsFragment.restoreAnimation();
        } else {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                Utils.log("has");
            } else {
                Utils.log("has not");
            }
            fragment.remove();
            unitFragment.restoreAnimation();
        }
    }


    /**
     * Three fixed tabs. Each `getItem` call builds a new fragment and stores it in the matching
     * field, so those fields always point to the instance made most recently.
     */
    private class SharePagerAdapter extends FragmentStatePagerAdapter {

        SharePagerAdapter(FragmentManager fm) {
            super(fm);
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
                default:
                    return "";
            }
        }

        @Override
        public Fragment getItem(int pos) {
            switch (pos) {
                case 0:
                    mainFragment = Fragment_ShareToEmployees.newInstance(1, false, null, -1, selectedEmployees, true);
                    return mainFragment;
                case 1:
                    unitFragment = Fragment_ShareToUnitsOrJobs.newInstance(1, Fragment_ShareToUnitsOrJobs.ARG_TYPE_UNITS, true);
                    return unitFragment;
                case 2:
                    jobsFragment = Fragment_ShareToUnitsOrJobs.newInstance(1, Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS, true);
                    return jobsFragment;
                default:
                    return null;
            }
        }

    }

    /**
     * Saves exactly the values that `onCreate` reads back when `savedInstanceState` is non-null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SELECTED_EMPLOYEES, selectedEmployees);
        outState.putSerializable(SORTING_FIELDS, sortingFields);
        outState.putInt(ACADEMY_ID, acadId);
        outState.putString(SEARCH_STRING, searchString);
        outState.putInt(SELECTED_SIZE, selectedSize);
    }

    /**
     * Opens the assessment list for the tapped member. The view model is marked as self when the
     * member's user id equals the stored id of the signed-in user.
     */
    @Override
    public void onEmployeeSelected(S_AcadMember item) {
        ViewModel_ManualAssessmentList viewModel = new ViewModel_ManualAssessmentList();
        viewModel.setAcademyMember(item);
        viewModel.setSelf(item.getUserId() == Application_Schoox.getInstance().getStoredUserId());
        Intent intent = new Intent(this, Activity_ManualAssessmentList.class);
        intent.putExtra("viewModel", viewModel);
        startActivity(intent);
    }


    /**
     * One task makes one request, for one page of members; all inputs are fixed at construction.
     */
    private class GetMembers extends AsyncTask<String, String, String> {
        private final Fragment_ShareToEmployees fragment;
        private final int academyId;
        private final int unitId;
        private final int jobId;
        private final int offset;
        private final boolean updateUnitsAndJobs;
        private final SortingField sortingField;
        private final String query;

        GetMembers(Fragment_ShareToEmployees fragment,
                   int acadId, int unit, int job, int offset,
                   String query,
                   boolean updateUnitsAndJobs,
                   SortingField sortingField) {
            this.fragment = fragment;
            this.academyId = acadId;
            this.unitId = unit;
            this.jobId = job;
            this.offset = offset;
            this.updateUnitsAndJobs = updateUnitsAndJobs;
            this.sortingField = sortingField;
            this.query = query;
        }

        /**
         * Spinners are shown only for a first page. With `updateUnitsAndJobs` set, the unit and
         * job tabs also spin, since their lists are refilled from the same response.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (offset <= 0) {
                Fragment_ShareToUnitsOrJobs frgJobs = jobsFragment;
                if (frgJobs != null && updateUnitsAndJobs) {
                    frgJobs.showSpinner();
                }
                Fragment_ShareToUnitsOrJobs frgUnits = unitFragment;
                if (frgUnits != null && updateUnitsAndJobs) {
                    frgUnits.showSpinner();
                }
                if (fragment != null) fragment.showSpinner();
            }
        }

        /**
         * Builds the form post: sort direction and field id, unit and job filters where 0 means no
         * filter, the search text, and the paging offset sent as `all`.
         */
        @Override
        protected String doInBackground(String... arg0) {
            String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getMain&page=members";
            HashMap<String, Object> map = new HashMap<>();

            map.put("academyId", String.valueOf(academyId));

            map.put("membersType", "3");
            map.put("order", String.valueOf(sortingField.direction));
            map.put("sorting_type", String.valueOf(sortingField.id));
            map.put("returnDropDowns", "true");

            map.put("type", "skills");
            map.put("sDropDowns[sType]", "0");
            map.put("sDropDowns[sAboveUnit]", "0");
            map.put("sDropDowns[sUnit]", String.valueOf(unitId));
            map.put("sDropDowns[sJob]", String.valueOf(jobId));
            map.put("search", query);

            map.put("all", String.valueOf(offset));

            map.put("fetchSkills", "2");

            // The response body is logged and returned; a null result is handled in
            // `onPostExecute`.
            String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, map, null, true);
            Utils.log(result);
            return result;
        }

        /**
         * Runs on the main thread. Any parsing or fragment error is caught, logged and shown as an
         * error crouton.
         */
        @Override
        protected void onPostExecute(String result) {
            // this is expecting a result in JSON format

            super.onPostExecute(result);
            try {
                // A null response only shows the error crouton, and the lists keep their previous
                // contents.
                if (result == null) {
                    Utils.showErrorCrouton(thisActivity);
                    return;
                } else {


                    members = JsonParser.parseMembersForShare(result);
                    boolean showMessage = false;
                    // `showMessage` stays false when the key is missing or the body is not a JSON
                    // object.
                    try {
                        showMessage = new JSONObject(result).getBoolean("showMessage");
                    } catch (Exception ignore) {
                    }
                    // More pages are assumed while the page size is a multiple of 10. For example,
                    // 20 members gives true, 7 gives false, and 0 also gives true.
                    doLoadMore = members.size() % 10 == 0;
                    // Offset 0 replaces the fragment's list; any later offset appends to it.
                    if (offset == 0) {

                        fragment.setResults(members, doLoadMore, showMessage);
                        if (updateUnitsAndJobs) {
                            jobs = JsonParser.parseJobsForShare(result);
                            units = JsonParser.parseUnitsForShare(result);
                            // Picks the search variant from the activity's current `searchString`,
                            // not from this task's `query`, so unit and job tabs show search
                            // results whenever a search is active.
                            if (searchString.length() > 0) {
                                Fragment_ShareToUnitsOrJobs frgUnits = unitFragment;
                                if (frgUnits != null)
                                    frgUnits.setSearchResults(units, selectedEmployees, searchString, showMessage);
                                Fragment_ShareToUnitsOrJobs frgJobs = jobsFragment;
                                if (frgJobs != null)
                                    frgJobs.setSearchResults(jobs, selectedEmployees, searchString, showMessage);
                            } else {
                                Fragment_ShareToUnitsOrJobs frgUnits = unitFragment;
                                if (frgUnits != null)
                                    frgUnits.setResults(units, selectedEmployees, showMessage);
                                Fragment_ShareToUnitsOrJobs frgJobs = jobsFragment;
                                if (frgJobs != null)
                                    frgJobs.setResults(jobs, selectedEmployees, showMessage);
                            }

                        }
                    } else {
                        // The response is parsed again here and the appended page uses this second
                        // result.
                        members = JsonParser.parseMembersForShare(result);
                        fragment.setMoreResults(members, doLoadMore);
                    }
                }
            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(thisActivity);
            }
        }
    }
}
