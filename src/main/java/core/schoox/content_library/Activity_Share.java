/*
 * Lets the user pick people, and for personal shares also academies, then posts a share of a
 * library element to the server. The share type from the launching intent decides which tabs
 * SharePagerAdapter builds, which endpoints and form fields load the member lists, and which
 * request shareListener sends. Tab fragments call back through the listener methods: onFirstCall
 * and onLoadMore build form parameters and run GetMembers. GetMembers pushes the reply into the
 * fragment that asked and, when flagged, into the units, jobs or academies tabs. Selected
 * employees, selected academies, the search text and the message live in activity fields saved
 * with the instance state, and a non-null reply to the share request closes the screen.
 */
package core.schoox.content_library;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.job_training.S_AcadMember;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the callbacks of the units-or-jobs lists, the employee lists, the message dialog and
 * the academies list, so every child screen reports its loads and selection changes to this
 * activity.
 */
public class Activity_Share extends SchooxActivity implements Fragment_ShareToUnitsOrJobs.OnListFragmentInteractionListener, Fragment_ShareToEmployees.OnMemberListInteractionListener, Dialog_Share_AddMessage.OnMessageAddedListener, Fragment_ShareToAcademies.OnAcademyListInteractionListener {
    /**
     * Share-type values compared against the share_type extra; they choose the tab count, tab
     * titles, load endpoints and share request. A value matching none of them gets two tabs, no
     * list loads and no share request.
     */
    public static final int TYPE_ADVANCED_SHARE = 256;
    public static final int TYPE_ACADEMY_STANDARD_SHARE = 512;
    public static final int TYPE_PERSONAL_SHARE = 1024;


    /**
     * Number of selected employees as last reported through onNewSize; it drives the counter label
     * and whether the share button is enabled.
     */
    private int selectedSize;
    private ImageButton shareButton;
    private ImageButton messageButton;
    private S_LibraryCategory category;
    private S_LibraryElement element;
    private ImageView cancelSearch;
    private EditText search;
    private TextView message1, message2, number, academiesNumber, academiesTitle;
    private RelativeLayout shareRelative;
    private ViewPager pager;
    private int shareType;
    private TabLayout tabStrip;
    /**
     * Kept so the anonymous listener and the AsyncTask inner classes can pass the activity to
     * Utils.showErrorCrouton through getThisActivity.
     */
    private Activity_Share thisActivity = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep free rotation.
        if (!Utils.isTablet())
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.content_share);
        selectedAcademies = new ArrayList<>();
        searchString = "";


        // A fresh launch reads everything from the intent extras, which must be present because
        // getExtras() is dereferenced directly; the academy id comes from the application's
        // current academy.
        if (savedInstanceState == null) {
            category = (S_LibraryCategory) getIntent().getExtras().getSerializable("category");
            element = (S_LibraryElement) getIntent().getExtras().getSerializable("element");
            elementId = getIntent().getExtras().getInt("elementId");
            shareType = getIntent().getExtras().getInt("share_type");
            acadId = ((Application_Schoox) getApplication()).getCurrentAcademy().getAcademyID();
        } else {
            selectedSize = savedInstanceState.getInt("selectedSize");
            shareType = savedInstanceState.getInt("share_type");
            category = (S_LibraryCategory) savedInstanceState.getSerializable("category");
            element = (S_LibraryElement) savedInstanceState.getSerializable("element");
            elementId = savedInstanceState.getInt("elementId");
            searchString = savedInstanceState.getString("searchString", "");
            message = savedInstanceState.getString("message", "");
            acadId = savedInstanceState.getInt("acadId");
            selectedAcademies = (ArrayList<S_Academy>) savedInstanceState.getSerializable("selectedAcademies");
            academiesSize = savedInstanceState.getInt("academies_size");
        }

        initializeActionBar(Utils.getMobileText("Share"));
        addXButton();
        // Starts empty on every creation; only a personal-share first load in GetMembers fills it.
        academiesList = new ArrayList<>();

        messageButton = (ImageButton) findViewById(R.id.message);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is seeded with the current message, so reopening it shows the earlier
                // text; the edited text comes back through onMessageAdded.
                DialogFragment newFragment = Dialog_Share_AddMessage.newInstance(message);
                newFragment.show(getSupportFragmentManager(), Dialog_Share_AddMessage.TAG);
            }
        });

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
        // Touching the search field closes any employee list opened from a job or a unit. It
        // passes 2 for the jobs list and 1 for the units list; removeUnitOrJobEmployees takes its
        // jobs branch only for a value equal to ARG_TYPE_JOBS.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Remove any open units or job fragments
                Fragment_ShareToEmployees jobsFragment = newJobsFragment;
                if (jobsFragment != null)
                    removeUnitOrJobEmployees(jobsFragment, 2);
                Fragment_ShareToEmployees unitsFragment = newUnitFragment;
                if (unitsFragment != null)
                    removeUnitOrJobEmployees(unitsFragment, 1);
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Debounce: each keystroke stamps the time and posts a check 2000 ms later, and
                // only a check that finds no newer keystroke reloads. Example: keys at t=0 and
                // t=500 ms; the check at t=2000 sees 500 > 0 and returns, while the check at
                // t=2500 sees 500 > 500 as false and loads with the full text.
                lastTimeChanged = System.currentTimeMillis();
                // Created on the UI thread inside the watcher, so the Handler posts to the main
                // looper and the reload runs on the main thread.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (lastTimeChanged > (System.currentTimeMillis() - 2000)) {
                            return;
                        } else {
                            // The text is copied into searchString, which onFirstCall, onLoadMore
                            // and GetMembers all read.
                            searchString = s.toString();


                            Fragment_ShareToEmployees fragment = mainFragment;
                            onFirstCall(fragment);
                            return;
                        }
                    }
                }, 2000);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        message1 = (TextView) findViewById(R.id.share_it);
        message1.setText(Utils.getMobileText("Share to"));
        message2 = (TextView) findViewById(R.id.employees);
        message2.setText(Utils.getMobileText("Employees"));
        number = (TextView) findViewById(R.id.number);
        // The counter and the share button reflect a restored selectedSize; the button stays
        // disabled until at least one employee is selected.
        number.setText(Integer.toString(selectedSize));
        shareButton = (ImageButton) findViewById(R.id.share);
        shareButton.requestFocus();
        shareButton.setOnClickListener(shareListener);
        shareButton.setEnabled(selectedSize > 0);
        shareRelative = (RelativeLayout) findViewById(R.id.right_relative);

        academiesNumber = (TextView) findViewById(R.id.number_academies);
        academiesNumber.setText(Integer.toString(academiesSize));
        academiesTitle = (TextView) findViewById(R.id.academies);
        academiesTitle.setText(Utils.getMobileText("Academies"));

        // The academies counter appears only for personal shares. That is the only type whose
        // pager has an academies tab and whose share request sends academies.
        if (shareType == TYPE_PERSONAL_SHARE) {
            academiesNumber.setVisibility(View.VISIBLE);
            academiesTitle.setVisibility(View.VISIBLE);
        } else {
            academiesNumber.setVisibility(View.GONE);
            academiesTitle.setVisibility(View.GONE);
        }

        // Standard and personal shares pick friends while the advanced share picks employees, and
        // the label follows.
        if (shareType == TYPE_ACADEMY_STANDARD_SHARE || shareType == TYPE_PERSONAL_SHARE)
            message2.setText(Utils.getMobileText("Friends"));
        else message2.setText(Utils.getMobileText("Employees"));

        // Assigned before the pager adapter is created, because getItem hands this list to the
        // main list fragment.
        if (savedInstanceState != null)
            selectedEmployees = (ArrayList<S_AcadMember>) savedInstanceState.getSerializable("selectedEmployees");
        else selectedEmployees = new ArrayList<>();


        // The pager
        pager = (ViewPager) findViewById(R.id.pager);
        // SharePagerAdapter reads shareType for its count, pages and titles, so shareType has to
        // be set before this line.
        pager.setAdapter(new SharePagerAdapter(getSupportFragmentManager()));
        tabStrip = (TabLayout) findViewById(R.id.tab_strip);
        // With at most three pages, a limit of 3 keeps every page within range, so the adapter
        // destroys no tab fragment while the user switches tabs.
        pager.setOffscreenPageLimit(3);
        tabStrip.setupWithViewPager(pager);


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Utils.log("onpage selected "+position );
                if (position == 1) {
                    Fragment_ShareToEmployees fragment = newUnitFragment;
                    if(fragment != null) fragment.notifyChanges();
                } else if (position == 2) {
                    Fragment_ShareToEmployees fragment = newJobsFragment;
                    if(fragment != null) fragment.notifyChanges();
                } else {
                    Fragment_ShareToEmployees fragment = mainFragment;
                    if(fragment != null) fragment.notifyChanges();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Time of the latest search keystroke in milliseconds, compared by the delayed check in the
     * TextWatcher.
     */
    public double lastTimeChanged;

    /**
     * Employees chosen for the share. The same list object is passed to the main list and to the
     * units and jobs fragments, and shareListener reads it when building the request.
     */
    private ArrayList<S_AcadMember> selectedEmployees;
    /**
     * Academies chosen for a personal share; handed to the academies fragment and sent as
     * academiesShareAccess entries.
     */
    private ArrayList<S_Academy> selectedAcademies;
    private int elementId, acadId, academiesSize;
    private String searchString;
    /**
     * Fragment references recorded by SharePagerAdapter.getItem and the onFirstCall callbacks;
     * GetMembers and removeUnitOrJobEmployees reach the tabs through them.
     */
    private Fragment_ShareToUnitsOrJobs jobsFragment, unitFragment;
    /**
     * Latest units, jobs and member page parsed from GetMembers replies. Units and jobs are
     * replayed to their tab fragments when those call onFirstCall.
     */
    private ArrayList<S_ManageUnit> jobs = new ArrayList<>(), units = new ArrayList<>();
    private ArrayList<S_AcadMember> members = new ArrayList<>();
    private Fragment_ShareToAcademies academiesFragment;
    private ArrayList<S_Academy> academiesList;
    /**
     * mainFragment is the tab-0 list; newJobsFragment and newUnitFragment are the employee lists
     * most recently opened from a job or a unit through onUnitOrJobSelected.
     */
    private Fragment_ShareToEmployees mainFragment, newJobsFragment, newUnitFragment;

    // Calls from main list
    @Override
    public void onFirstCall(Fragment_ShareToEmployees fragment) {
        // Builds the first-page request for the main list from the share type and current search
        // text. Only the advanced share asks GetMembers to refresh units and jobs, and only the
        // personal share asks it to refresh academies; a null fragment sends nothing.
        String[] urls;
        String url;
        HashMap<String, Object> postParams;


        String search = searchString;
        if (fragment == null) {

        } else if (shareType == TYPE_ADVANCED_SHARE) {
            // The advanced share queries the organize endpoint with every drop-down filter at 0
            // and all=0; onLoadMore puts the page offset in that same field.
            url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getMain&page=individual";
            urls = new String[]{url};
            postParams = new HashMap<String, Object>();
            postParams.put("academyId", String.valueOf(acadId));
            postParams.put("id", String.valueOf(elementId));
            postParams.put("sorting", "name");
            postParams.put("sorting_type", "1");
            postParams.put("returnDropDowns", "true");
            postParams.put("type", "share");
            postParams.put("sDropDowns[sType]", "0");
            postParams.put("sDropDowns[sAboveUnit]", "0");
            postParams.put("sDropDowns[sUnit]", "0");
            postParams.put("sDropDowns[sJob]", "0");
            postParams.put("search", search);
            postParams.put("all", "0");
            new GetMembers("first", fragment, true, false, postParams).execute(urls);
        } else if (shareType == TYPE_ACADEMY_STANDARD_SHARE) {
            // The academy standard share lists people of the current academy, whose id goes in
            // data1.
            url = Utils.proxyDomain + "tools/selection/actions.php?action=getList";
            urls = new String[]{url};
            postParams = new HashMap<String, Object>();
            postParams.put("data1", String.valueOf(acadId));
            postParams.put("data2", "0");
            postParams.put("data3", "0");
            postParams.put("id", String.valueOf(elementId));
            postParams.put("offset", "0");
            postParams.put("key", search);
            postParams.put("type", "share");
            new GetMembers("first", fragment, false, false, postParams).execute(urls);
        } else if (shareType == TYPE_PERSONAL_SHARE) {
            // A personal share with no search text uses getList with type share; with text it uses
            // getMore with type friends at offset 0. Both still ask GetMembers to refill the
            // academies tab.
            if (search.length() == 0) {
                url = Utils.proxyDomain + "tools/selection/actions.php?action=getList";
                urls = new String[]{url};
                postParams = new HashMap<String, Object>();
                postParams.put("data1", "0");
                postParams.put("data2", "0");
                postParams.put("data3", "0");
                postParams.put("id", String.valueOf(elementId));
                postParams.put("offset", "0");
                postParams.put("key", search);
                postParams.put("type", "share");
                new GetMembers("first", fragment, false, true, postParams).execute(urls);
            } else {
                url = Utils.proxyDomain + "tools/selection/actions.php?action=getMore";
                urls = new String[]{url};
                postParams = new HashMap<String, Object>();
                postParams.put("data1", "0");
                postParams.put("data2", "0");
                postParams.put("data3", "0");
                postParams.put("id", String.valueOf(elementId));
                postParams.put("offset", "0");
                postParams.put("key", search);
                postParams.put("type", "friends");
                new GetMembers("first", fragment, false, true, postParams).execute(urls);
            }

        }
    }

    // Calls from any other list on each tab
    @Override
    public void onFirstCall(Fragment_ShareToEmployees fragment, S_ManageUnit unit, int type) {
        // Loads the employees inside one unit or job for the advanced share. unit must be non-null
        // because its id fills the filter; the search field is always sent empty, and no sibling
        // tab is refreshed.
        if (fragment == null) return;

        String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getMain&page=individual";
        String[] urls = new String[]{url};
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        // Jobs filter on sJob with sUnit at 0; units filter on sUnit with sJob left empty.
        if (type == Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS) { // Jobs list
            postParams.put("academyId", String.valueOf(acadId));
            postParams.put("id", String.valueOf(elementId));
            postParams.put("sorting", "name");
            postParams.put("sorting_type", "1");
            postParams.put("returnDropDowns", "true");
            postParams.put("type", "share");
            postParams.put("sDropDowns[sType]", "0");
            postParams.put("sDropDowns[sAboveUnit]", "0");
            postParams.put("sDropDowns[sUnit]", "0");
            postParams.put("sDropDowns[sJob]", String.valueOf(unit.getId()));
            postParams.put("search", "");
            postParams.put("all", "0");
        } else { // Units list
            postParams.put("academyId", String.valueOf(acadId));
            postParams.put("id", String.valueOf(elementId));
            postParams.put("sorting", "name");
            postParams.put("sorting_type", "1");
            postParams.put("returnDropDowns", "true");
            postParams.put("type", "share");
            postParams.put("sDropDowns[sType]", "0");
            postParams.put("sDropDowns[sAboveUnit]", "0");
            postParams.put("sDropDowns[sUnit]", String.valueOf(unit.getId()));
            postParams.put("sDropDowns[sJob]", "");
            postParams.put("search", "");
            postParams.put("all", "0");
        }
        new GetMembers("first", fragment, false, false, postParams).execute(urls);
    }

    @Override
    public void onLoadMore(Fragment_ShareToEmployees fragment, S_ManageUnit unit, int type, int offset) {
        String[] urls;
        HashMap<String, Object> postParams;
        String url;
        String search = searchString;

        if (fragment == null) {
            Utils.log("fragment is null");
        }
        if (shareType == TYPE_ADVANCED_SHARE) {
            url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getMain&page=individual";
            urls = new String[]{url};

            postParams = new HashMap<String, Object>();
            // For the advanced share the unit argument picks the filter: a job id, a unit id, or
            // none for the main list when unit is null. Unlike the first call for a unit or job,
            // the current search text is sent in every case.
            if (unit != null && type == Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS) {

                postParams.put("academyId", String.valueOf(acadId));
                postParams.put("id", String.valueOf(elementId));
                postParams.put("sorting", "name");
                postParams.put("sorting_type", "1");
                postParams.put("returnDropDowns", "true");
                postParams.put("type", "share");
                postParams.put("sDropDowns[sType]", "0");
                postParams.put("sDropDowns[sAboveUnit]", "0");
                postParams.put("sDropDowns[sUnit]", "0");
                postParams.put("sDropDowns[sJob]", String.valueOf(unit.getId()));
                postParams.put("search", search);
                postParams.put("all", String.valueOf(offset));
            } else if (unit != null) {
                postParams.put("academyId", String.valueOf(acadId));
                postParams.put("id", String.valueOf(elementId));
                postParams.put("sorting", "name");
                postParams.put("sorting_type", "1");
                postParams.put("returnDropDowns", "true");
                postParams.put("type", "share");
                postParams.put("sDropDowns[sType]", "0");
                postParams.put("sDropDowns[sAboveUnit]", "0");
                postParams.put("sDropDowns[sUnit]", String.valueOf(unit.getId()));
                postParams.put("sDropDowns[sJob]", "0");
                postParams.put("search", search);
                postParams.put("all", String.valueOf(offset));
            } else {
                postParams.put("academyId", String.valueOf(acadId));
                postParams.put("id", String.valueOf(elementId));
                postParams.put("sorting", "name");
                postParams.put("sorting_type", "1");
                postParams.put("returnDropDowns", "true");
                postParams.put("type", "share");
                postParams.put("sDropDowns[sType]", "0");
                postParams.put("sDropDowns[sAboveUnit]", "0");
                postParams.put("sDropDowns[sUnit]", "0");
                postParams.put("sDropDowns[sJob]", "0");
                postParams.put("search", search);
                postParams.put("all", String.valueOf(offset));
            }
            new GetMembers("loadmore", fragment, false, false, postParams).execute(urls);
        } else if (shareType == TYPE_PERSONAL_SHARE) {
            url = Utils.proxyDomain + "tools/selection/actions.php?action=getMore";
            urls = new String[]{url};
            postParams = new HashMap<String, Object>();
            postParams.put("data1", "0");
            postParams.put("data2", "0");
            postParams.put("data3", "0");
            postParams.put("id", String.valueOf(elementId));
            postParams.put("offset", String.valueOf(offset));
            postParams.put("key", search);
            postParams.put("type", "friends");
            new GetMembers("loadmore", fragment, false, false, postParams).execute(urls);
        } else if (shareType == TYPE_ACADEMY_STANDARD_SHARE) {
            url = Utils.proxyDomain + "tools/selection/actions.php?action=getMore";
            urls = new String[]{url};
            postParams = new HashMap<String, Object>();
            postParams.put("data1", String.valueOf(acadId));
            postParams.put("data2", "0");
            postParams.put("data3", "0");
            postParams.put("id", String.valueOf(elementId));
            postParams.put("offset", String.valueOf(offset));
            postParams.put("key", search);
            postParams.put("type", "academyFriends");
            new GetMembers("loadmore", fragment, false, false, postParams).execute(urls);
        }
    }

    @Override
    public void onFirstCall(Fragment_ShareToUnitsOrJobs fragment, int type) {

        // Called when a units or jobs tab is ready; the tab is registered and filled from the
        // cached lists. Those lists stay empty until an advanced first load has parsed them.
        if (type == Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS) {
            jobsFragment = fragment;
            jobsFragment.setResults(jobs, selectedEmployees, false);
        } else {
            unitFragment = fragment;
            unitFragment.setResults(units, selectedEmployees, false);

        }
    }

    @Override
    public void onFirstCall(Fragment_ShareToAcademies fragment) {
        // Registers the academies tab and fills it from academiesList, which is empty until a
        // personal-share first load parses it.
        academiesFragment = fragment;
        academiesFragment.setResults(academiesList, selectedAcademies);
    }

    @Override
    public void onEmployeeSelected(S_AcadMember member) {

    }


    /**
     * Posts one form request off the UI thread and routes the reply. In mode first the target
     * fragment gets a fresh page and, when flagged, the units, jobs or academies tabs are
     * refilled; in any other mode the page is appended.
     */
    private class GetMembers extends AsyncTask<String, String, String> {

        private final String mode;
        private final HashMap<String, Object> postParams;
        private final Fragment_ShareToEmployees fragment;
        private final boolean updateUnitsAndJobs;
        private final boolean updateAcademies;

        /**
         * updateUnitsAndJobs and updateAcademies choose which sibling tabs this reply also
         * refreshes.
         */
        GetMembers(String mode, Fragment_ShareToEmployees fragment, boolean updateUnitsAndJobs, boolean updateAcademies, HashMap<String, Object> postParams) {
            this.mode = mode;
            this.fragment = fragment;
            this.updateUnitsAndJobs = updateUnitsAndJobs;
            this.updateAcademies = updateAcademies;
            this.postParams = postParams;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Spinners show only for first loads, and on a sibling tab only when this reply will
            // refill it; load-more keeps the current list visible.
            if (mode.equals("first")) {
                Fragment_ShareToUnitsOrJobs f1 = jobsFragment;
                if (f1 != null && updateUnitsAndJobs)
                    f1.showSpinner();
                Fragment_ShareToUnitsOrJobs f2 = unitFragment;
                if (f2 != null && updateUnitsAndJobs)
                    f2.showSpinner();

                Fragment_ShareToAcademies f3 = academiesFragment;
                if (f3 != null && updateAcademies)
                    f3.showSpinner();

                Fragment_ShareToEmployees f4 = fragment;
                if (f4 != null)
                    f4.showSpinner();

            }
        }


        @Override
        protected String doInBackground(String... urls) {


            // Only the first url is used; onPostExecute treats a null result as a failed request.
            return Utils_Network.INSTANCE.doPostRequest(urls[0], Utils_Network.TYPE_FORM, postParams, null, true);


        }


        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            try {
                // A null response shows the error crouton and leaves every list and cached field
                // unchanged.
                if (response == null) {
                    Utils.showErrorCrouton(getThisActivity());
                    return;
                }

                members = JsonParser.parseMembersForShare(response);
                boolean showMessage = false;
                try {
                    // showMessage is optional in the reply; when it is absent or unreadable it
                    // stays false.
                    showMessage = new JSONObject(response).getBoolean("showMessage");
                } catch (Exception e) {
                }
                // More pages are assumed whenever the page size is a multiple of 10. Example: 10
                // members gives true and 7 gives false; an empty page, 0, also gives true.
                doLoadMore = (members.size() % 10 == 0) ? true : false;


                if (mode.equals("first")) {
                    fragment.setResults(members, doLoadMore, showMessage);

                    if (updateUnitsAndJobs) {
                        jobs = JsonParser.parseJobsForShare(response);
                        units = JsonParser.parseUnitsForShare(response);

                        // While a search is active the units and jobs tabs get search results
                        // keyed by searchString; otherwise they get the full lists together with
                        // the current selection.
                        if (searchString.length() > 0) {


                            Fragment_ShareToUnitsOrJobs f1 = unitFragment;
                            if (f1 != null)
                                f1.setSearchResults(units, selectedEmployees, searchString, showMessage);

                            Fragment_ShareToUnitsOrJobs f2 = jobsFragment;
                            if (f2 != null)
                                f2.setSearchResults(jobs, selectedEmployees, searchString, showMessage);
                        } else {

                            Fragment_ShareToUnitsOrJobs f1 = unitFragment;
                            if (f1 != null)
                                f1.setResults(units, selectedEmployees, showMessage);

                            Fragment_ShareToUnitsOrJobs f2 = jobsFragment;
                            if (f2 != null)
                                f2.setResults(jobs, selectedEmployees, showMessage);
                        }
                    }

                    if (updateAcademies) {
                        Fragment_ShareToAcademies f = academiesFragment;
                        if (f != null) {
                            // Academies come from the third entry of the reply's lists array, in
                            // its list field; a missing array or entry throws and is caught below.
                            // If the academies tab is not registered yet, this parse is skipped
                            // and academiesList keeps its previous contents.
                            JSONObject json = new JSONObject(response);
                            JSONArray array = json.getJSONArray("lists");
                            JSONObject lists = array.optJSONObject(2);
                            JSONArray listArray = lists.optJSONArray("list");
                            academiesList = JsonParser.parseShareAcademies(listArray);

                            if (searchString.length() > 0)
                                academiesFragment.setSearchResults(academiesList, searchString);
                            else
                                academiesFragment.setResults(academiesList, selectedAcademies);
                        }
                    }
                } else { // Loading more
                    // The reply is parsed again for load-more, and setMoreResults receives this
                    // page with the doLoadMore flag computed above.
                    members = JsonParser.parseMembersForShare(response);
                    fragment.setMoreResults(members, doLoadMore);
                }


            } catch (Exception e) {
                // Any parse or callback failure is logged and shown with the same error crouton as
                // a null response.
                Utils.log(e);
                Utils.showErrorCrouton(getThisActivity());
            }
        }


    }

    /**
     * Optional text sent with the share; saved and restored with the instance state.
     */
    private String message = "";

    @Override
    public void onMessageAdded(String s) {
        message = s;
    }

    private class SharePagerAdapter extends FragmentStatePagerAdapter {


        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();


        public SharePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        @Override
        public int getCount() {
            if (shareType == TYPE_ACADEMY_STANDARD_SHARE)
                return 1;
            else if (shareType == TYPE_ADVANCED_SHARE)
                return 3;
            else
                return 2;
        }

        @Override
        public Fragment getItem(int pos) {
            // Each page created here is also stored in the matching activity field, so callbacks
            // and GetMembers can reach it.
            Fragment out = null;
            switch (pos) {

                case 0:
                    // The main list is created with the current selectedEmployees list.
                    out = Fragment_ShareToEmployees.newInstance(1, false, null, -1, selectedEmployees, false);
                    mainFragment = (Fragment_ShareToEmployees) out;
                    break;
                case 1:
                    if (shareType == TYPE_ADVANCED_SHARE) { // Units list
                        out = Fragment_ShareToUnitsOrJobs.newInstance(1, Fragment_ShareToUnitsOrJobs.ARG_TYPE_UNITS, false);
                        unitFragment = (Fragment_ShareToUnitsOrJobs) out;
                    } else {   // Academies
                        out = Fragment_ShareToAcademies.newInstance(true);
                        academiesFragment = (Fragment_ShareToAcademies) out;
                    }
                    break;
                case 2:
                    out = Fragment_ShareToUnitsOrJobs.newInstance(1, Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS, false);
                    jobsFragment = (Fragment_ShareToUnitsOrJobs) out;
                    break;
            }
            return out;
        }

        @Override
        public CharSequence getPageTitle(int pos) {

            // Titles follow the page layout of getCount; for the academy standard share the first
            // title is returned directly from the switch.
            CharSequence out = "";
            switch (pos) {

                case 0:
                    if (shareType == TYPE_ACADEMY_STANDARD_SHARE)
                        return Utils.getMobileText("Your academy friends");
                    else if (shareType == TYPE_ADVANCED_SHARE)
                        out = Utils.getMobileText("Employees");
                    else out = Utils.getMobileText("Friends");
                    break;
                case 1:
                    if (shareType == TYPE_ADVANCED_SHARE) // Units list
                        out = Utils.getMobileText("Units");
                    else out = Utils.getMobileText("Academies");
                    break;
                case 2:
                    out = Utils.getMobileText("Jobs");
                    break;
            }
            return out;
        }


    }

    @Override
    public void onNewSize(int size) {

        // Called when the employee selection count changes; it keeps the counter and share button
        // in step. Example: size 3 shows 3 and enables sharing, size 0 shows 0 and disables it.
        selectedSize = size;
        number.setText(Integer.toString(selectedSize));
        if (selectedSize > 0) {
            shareButton.setEnabled(true);
        } else {
            shareButton.setEnabled(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the selection, ids, search text, message, counters and share type under the keys
        // onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectedEmployees", selectedEmployees);
        outState.putInt("elementId", elementId);
        outState.putInt("acadId", acadId);
        outState.putString("searchString", searchString);
        outState.putInt("selectedSize", selectedSize);
        outState.putString("message", message);
        outState.putSerializable("academies", academiesList);
        outState.putInt("share_type", shareType);
        outState.putInt("academies_size", academiesSize);
        outState.putSerializable("selectedAcademies", selectedAcademies);

    }

    @Override
    public void onUnitOrJobSelected(S_ManageUnit unit, int type, Fragment_ShareToEmployees fragmentToEmployeesJobs) {
        // Records the employee list opened from a unit or job, so a tab switch can refresh it and
        // touching search can close it.
        if (type == Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS) newJobsFragment = fragmentToEmployeesJobs;
        else newUnitFragment = fragmentToEmployeesJobs;
    }

    @Override
    public void removeUnitOrJobEmployees(Fragment_ShareToEmployees fragment, int type) {
        // Closes an employee list opened from a job or unit, then calls restoreAnimation on the
        // matching list tab, which must already be registered. The child back stack count is only
        // logged.
        Fragment_ShareToEmployees fr = fragment;

        if (type == Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS) {
            if (fr.getChildFragmentManager().getBackStackEntryCount() > 0) {
                Utils.log("has");
            } else Utils.log("has not");
            fr.remove();
            jobsFragment.restoreAnimation();
        } else {
            if (fr.getChildFragmentManager().getBackStackEntryCount() > 0) {
                Utils.log("has");
            } else Utils.log("has not");
            fr.remove();
            unitFragment.restoreAnimation();
        }
    }


    /**
     * Builds the share request from the current selection and message according to the share type.
     * The button is enabled only while at least one employee is selected, and SendShareRequest
     * handles the reply.
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String url;
            String thisMessage = getMessage();
            if (getShareType() == Activity_Share.TYPE_ADVANCED_SHARE) {
                url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=postAssign&page=individual";

                HashMap<String, Object> postParams = new HashMap<String, Object>();
                for (int i = 0; i < getSelectedEmployees().size(); i++) {

                    // The advanced share sends user ids as indexed form keys. Example: two
                    // selected employees with ids 5 and 9 give members[0]=5 and members[1]=9.
                    postParams.put("members[" + i + "]", String.valueOf(getSelectedEmployees().get(i).getUserId()));
                }

                postParams.put("academyId", String.valueOf(getAcadId()));
                postParams.put("type", "share");
                postParams.put("message", thisMessage);
                postParams.put("id", String.valueOf(getElementId()));


                new SendShareRequest(postParams).execute(url);

            } else if (getShareType() == Activity_Share.TYPE_PERSONAL_SHARE) { // Personal share
                HashMap<String, Object> postParams = new HashMap<String, Object>();
                // The personal share posts to share2.php with data1=0 and the element id in the
                // query string.
                url = Utils.proxyDomain + "sharing/share2.php?data1=0&data2=0&data3=0";

                url += "&id=" + getElementId();


                // Each friend is sent as id, photo and name under one index, and each selected
                // academy likewise under academiesShareAccess.
                for (int i = 0; i < getSelectedEmployees().size(); i++) {
                    postParams.put("lists[friends][" + i + "][id]", String.valueOf(getSelectedEmployees().get(i).getUserId()));
                    postParams.put("lists[friends][" + i + "][photo]", getSelectedEmployees().get(i).getProfilePhoto());
                    postParams.put("lists[friends][" + i + "][name]", getSelectedEmployees().get(i).getName());
                }

                for (int i = 0; i < getSelectedAcademies().size(); i++) {
                    postParams.put("lists[academiesShareAccess][" + i + "][id]", String.valueOf(getSelectedAcademies().get(i).getAcademyID()));
                    postParams.put("lists[academiesShareAccess][" + i + "][photo]", getSelectedAcademies().get(i).getLogo());
                    postParams.put("lists[academiesShareAccess][" + i + "][name]", getSelectedAcademies().get(i).getAcademyName());
                }

                // A null message is sent as an empty string.
                if (thisMessage == null) {
                    postParams.put("lists[message]", "");
                } else {
                    postParams.put("lists[message]", thisMessage);
                }


                new SendShareRequest(postParams).execute(url);
            } else if (getShareType() == Activity_Share.TYPE_ACADEMY_STANDARD_SHARE) {
                HashMap<String, Object> postParams = new HashMap<String, Object>();
                for (int i = 0; i < getSelectedEmployees().size(); i++) {
                    postParams.put("lists[friends][" + i + "][id]", String.valueOf(getSelectedEmployees().get(i).getUserId()));
                    postParams.put("lists[friends][" + i + "][photo]", getSelectedEmployees().get(i).getProfilePhoto());
                    postParams.put("lists[friends][" + i + "][name]", getSelectedEmployees().get(i).getName());
                }

                // The academy standard share puts the academy id in data1 and sends friends only,
                // with the message as it is held.
                url = Utils.proxyDomain + "sharing/share2.php?data1=" + getAcadId() + "&data2=0&data3=0";
                url += "&id=" + getElementId();

                postParams.put("lists[message]", thisMessage);
                new SendShareRequest(postParams).execute(url);
            }
        }
    };


    /**
     * Sends the share request off the UI thread. Any non-null reply closes the activity without
     * reading it; a null one shows the error crouton and keeps the screen open.
     */
    private class SendShareRequest extends AsyncTask<String, Void, String> {
        private final HashMap<String, Object> postParams;


        SendShareRequest(HashMap<String, Object> postParams) {
            this.postParams = postParams;
        }


        @Override
        protected String doInBackground(String... uri) {

            return Utils_Network.INSTANCE.doPostRequest(uri[0], Utils_Network.TYPE_FORM, postParams, null, true);
        }


        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Utils.log("RETURN:" + response);
            if (response != null) {
                finish();
            } else {
                Utils.showErrorCrouton(getThisActivity());
            }
        }


    }

    /**
     * These accessors read the fields at call time, so shareListener uses the values current when
     * the button is pressed.
     */
    private int getAcadId() {
        return acadId;
    }

    private String getMessage() {
        return message;
    }

    private ArrayList<S_AcadMember> getSelectedEmployees() {
        return selectedEmployees;
    }

    private Activity_Share getThisActivity() {
        return thisActivity;
    }

    private int getShareType() {
        return shareType;
    }

    private int getElementId() {
        return elementId;
    }

    /**
     * Set by each GetMembers reply from the page size and passed to the list fragment with the
     * results.
     */
    private boolean doLoadMore;

    @Override
    public void onNewAcademySize(int size, ArrayList<S_Academy> current) {
        // Called when the academies selection count changes; updates the academies counter, which
        // is saved as academies_size.
        academiesSize = size;
        academiesNumber.setText(Integer.toString(academiesSize));
    }

    private ArrayList<S_Academy> getSelectedAcademies() {
        return selectedAcademies;
    }


}
