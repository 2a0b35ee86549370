/*
 * Shows one course's members as a single page in a ViewPager, with a course header, a search box,
 * a sort and filter dialog and an organization filter screen. The search text, the dialog result
 * and the organization filter result all write into the shared sPreSetValues and searchString
 * fields, then call onFirstCall, which asks ViewModel_CourseDashboardMembers for results from
 * offset 0. Responses come back through static LiveData fields observed in onViewCreated and are
 * pushed into the child Fragment_CourseDashboardMembers, which asks for more pages through
 * onLoadMore. onCreateView must run first to build the views and sPreSetValues, then
 * onActivityCreated reads the course arguments and attaches the pager adapter, which creates the
 * child fragment that every request needs.
 */
package core.schoox.dashboard.employees.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.emails.Activity_EmailCourseCard;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment class for the Course Members tab.
 * The viewpager has a single tab with the Course Members.
 * <p>
 * A simple {@link Fragment} subclass.
 */
public class Fragment_CourseDashboardMembersListing extends SchooxFragment implements ViewPager.OnPageChangeListener, Fragment_CourseDashboardMembers.OnMemberListInteractionListener, Dialog_SortingFilteringGeneral.ActionListener
{

    private LinearLayout filterSortContainer;
    private RecyclerView filtersRecycler;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    /**
     * Holds the selected "sort", "sortBy" and "filtering" keys plus the organization type, unit,
     * above-unit and job ids; it is taken from the current academy in onCreateView and read by
     * every data request.
     */
    private S_PreSetValues sPreSetValues;
    private ImageView filterToggle;

    /**
     * Opens the dialog with sPreSetValues.copy() and a freshly built option list; the dialog's
     * choice comes back through onResult.
     */
    private View.OnClickListener sortingListener = view -> show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(),
                                                                                                           new ArrayList<S_Filters>(getFilteringSortingList()),
                                                                                                           "", "", ""));

    /**
     * Turns the selected sort into the integer sent with each request: name ASC gives 1 and name
     * DESC gives -1, while any other field is reversed, so sortBy "progress" with sort "DESC"
     * gives 1 and with "ASC" gives -1; a missing key gives -1.
     */
    private int getSortingDirection() {

        String sort = sPreSetValues.getSelectedFilters().get("sort");
        String sortBy = sPreSetValues.getSelectedFilters().get("sortBy");
        if (sort != null && sortBy != null) {
            if (sort.equalsIgnoreCase("DESC")) {
                if (sortBy.equalsIgnoreCase("name")) {
                    return -1;
                } else {
                    return 1;
                }
            } else {
                if (sortBy.equalsIgnoreCase("name")) {
                    return 1;
                } else {
                    return -1;
                }
            }
        } else
            return -1;
    }

    /**
     * Builds new objects on every call: a "sort" group of type "sorting" with seven fields, each
     * offered as ASC and DESC (fourteen options), and a "filtering" group with ids "1" to "5".
     * Both the dialog and setupFilterSorting use this list.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        ArrayList<S_Filters> sFiltersArrayList = new ArrayList<>();
        S_Filters sFilters = new S_Filters();
        sFilters.setId("sort");
        sFilters.setType("sorting");
        S_FiltersOptions sFiltersOptions1 = new S_FiltersOptions();
        sFiltersOptions1.setId("name");
        sFiltersOptions1.setName(Utils.getMobileText("Name"));
        sFiltersOptions1.setOrder("ASC");
        S_FiltersOptions sFiltersOptions2 = new S_FiltersOptions();
        sFiltersOptions2.setId("name");
        sFiltersOptions2.setName(Utils.getMobileText("Name"));
        sFiltersOptions2.setOrder("DESC");
        S_FiltersOptions sFiltersOptions5 = new S_FiltersOptions();
        sFiltersOptions5.setId("enrolment_date");
        sFiltersOptions5.setName(Utils.getMobileText("Enrollment Date"));
        sFiltersOptions5.setOrder("ASC");
        S_FiltersOptions sFiltersOptions6 = new S_FiltersOptions();
        sFiltersOptions6.setId("enrolment_date");
        sFiltersOptions6.setName(Utils.getMobileText("Enrollment Date"));
        sFiltersOptions6.setOrder("DESC");
        S_FiltersOptions sFiltersOptions7 = new S_FiltersOptions();
        sFiltersOptions7.setId("completion_date");
        sFiltersOptions7.setName(Utils.getMobileText("Completion Date"));
        sFiltersOptions7.setOrder("ASC");
        S_FiltersOptions sFiltersOptions8 = new S_FiltersOptions();
        sFiltersOptions8.setId("completion_date");
        sFiltersOptions8.setName(Utils.getMobileText("Completion Date"));
        sFiltersOptions8.setOrder("DESC");
        S_FiltersOptions sFiltersOptions3 = new S_FiltersOptions();
        sFiltersOptions3.setId("due_date");
        sFiltersOptions3.setName(Utils.getMobileText("Due Date"));
        sFiltersOptions3.setOrder("ASC");
        S_FiltersOptions sFiltersOptions4 = new S_FiltersOptions();
        sFiltersOptions4.setId("due_date");
        sFiltersOptions4.setName(Utils.getMobileText("Due Date"));
        sFiltersOptions4.setOrder("DESC");
        S_FiltersOptions sFiltersOptions10 = new S_FiltersOptions();
        sFiltersOptions10.setId("expiration_date");
        sFiltersOptions10.setName(Utils.getMobileText("Expiration Date"));
        sFiltersOptions10.setOrder("ASC");
        S_FiltersOptions sFiltersOptions11 = new S_FiltersOptions();
        sFiltersOptions11.setId("expiration_date");
        sFiltersOptions11.setName(Utils.getMobileText("Expiration Date"));
        sFiltersOptions11.setOrder("DESC");
        S_FiltersOptions sFiltersOptions12 = new S_FiltersOptions();
        sFiltersOptions12.setId("time");
        sFiltersOptions12.setName(Utils.getMobileText("Time"));
        sFiltersOptions12.setOrder("ASC");
        S_FiltersOptions sFiltersOptions13 = new S_FiltersOptions();
        sFiltersOptions13.setId("time");
        sFiltersOptions13.setName(Utils.getMobileText("Time"));
        sFiltersOptions13.setOrder("DESC");

        S_FiltersOptions sFiltersOptions14 = new S_FiltersOptions();
        sFiltersOptions14.setId("progress");
        sFiltersOptions14.setName(Utils.getMobileText("Progress"));
        sFiltersOptions14.setOrder("ASC");
        S_FiltersOptions sFiltersOptions15 = new S_FiltersOptions();
        sFiltersOptions15.setId("progress");
        sFiltersOptions15.setName(Utils.getMobileText("Progress"));
        sFiltersOptions15.setOrder("DESC");

        // Display order comes from the order of these add calls, not from the numbers in the
        // variable names: name, enrollment date, completion date, due date, expiration date, time,
        // progress.
        ArrayList<S_FiltersOptions> sFiltersOptionsArrayList = new ArrayList<>();
        sFiltersOptionsArrayList.add(sFiltersOptions1);
        sFiltersOptionsArrayList.add(sFiltersOptions2);
        sFiltersOptionsArrayList.add(sFiltersOptions5);
        sFiltersOptionsArrayList.add(sFiltersOptions6);
        sFiltersOptionsArrayList.add(sFiltersOptions7);
        sFiltersOptionsArrayList.add(sFiltersOptions8);
        sFiltersOptionsArrayList.add(sFiltersOptions3);
        sFiltersOptionsArrayList.add(sFiltersOptions4);
        sFiltersOptionsArrayList.add(sFiltersOptions10);
        sFiltersOptionsArrayList.add(sFiltersOptions11);
        sFiltersOptionsArrayList.add(sFiltersOptions12);
        sFiltersOptionsArrayList.add(sFiltersOptions13);
        sFiltersOptionsArrayList.add(sFiltersOptions14);
        sFiltersOptionsArrayList.add(sFiltersOptions15);
        sFilters.setOptions(sFiltersOptionsArrayList);
        sFiltersArrayList.add(sFilters);

        sFilters = new S_Filters();
        sFilters.setId("filtering");
        sFiltersOptionsArrayList = new ArrayList<>();

        // The same variable is given a new object before each add, so the five filtering options
        // are separate entries.
        sFiltersOptions1 = new S_FiltersOptions();
        sFiltersOptions1.setId("1");
        sFiltersOptions1.setName(Utils.getMobileText("All"));
        sFiltersOptionsArrayList.add(sFiltersOptions1);

        sFiltersOptions1 = new S_FiltersOptions();
        sFiltersOptions1.setId("2");
        sFiltersOptions1.setName(Utils.getMobileText("Overdue"));
        sFiltersOptionsArrayList.add(sFiltersOptions1);

        sFiltersOptions1 = new S_FiltersOptions();
        sFiltersOptions1.setId("3");
        sFiltersOptions1.setName(Utils.getMobileText("Completed Overdue"));
        sFiltersOptionsArrayList.add(sFiltersOptions1);

        sFiltersOptions1 = new S_FiltersOptions();
        sFiltersOptions1.setId("4");
        sFiltersOptions1.setName(Utils.getMobileText("On Time"));
        sFiltersOptionsArrayList.add(sFiltersOptions1);

        sFiltersOptions1 = new S_FiltersOptions();
        sFiltersOptions1.setId("5");
        sFiltersOptions1.setName(Utils.getMobileText("Required Only"));
        sFiltersOptionsArrayList.add(sFiltersOptions1);

        sFilters.setOptions(sFiltersOptionsArrayList);
        sFiltersArrayList.add(sFilters);

        return sFiltersArrayList;
    }

    /**
     * Replaces the whole selected map with name ASC and filtering "1"; the filtering value must
     * stay a numeric string because each request runs it through Integer.parseInt.
     */
    private void initializeSortingFilter() {
        HashMap<String, String> selectedItems = new HashMap<>();
        selectedItems.put("sortBy", "name");
        selectedItems.put("sort", "ASC");
        selectedItems.put("filtering", "1");
        sPreSetValues.setSelectedFilters(selectedItems);
    }

    /**
     * Copies only the three sort and filter keys from the dialog's values into this fragment's
     * map, keeping the organization ids as they were, then reloads from the first page.
     */
    @Override
    public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> sFiltersArrayList) {

        this.sPreSetValues.getSelectedFilters().remove("sort");
        this.sPreSetValues.getSelectedFilters().put("sort", sPreSetValues.getSelectedFilters().get("sort"));
        this.sPreSetValues.getSelectedFilters().remove("sortBy");
        this.sPreSetValues.getSelectedFilters().put("sortBy", sPreSetValues.getSelectedFilters().get("sortBy"));
        this.sPreSetValues.getSelectedFilters().remove("filtering");
        this.sPreSetValues.getSelectedFilters().put("filtering", sPreSetValues.getSelectedFilters().get("filtering"));
        onFirstCall(mainFragment);
    }

    /**
     * The instance of the viewbager inside this fragment
     */
    private ViewPager pager;
    /**
     * Instances of fragments tht will be used inside the viewpager
     */
    private Fragment_CourseDashboardMembers mainFragment;
    /**
     * Passed to the child fragment in getItem so that it can call back into this fragment.
     */
    private Fragment_CourseDashboardMembersListing thisFragment;
    /**
     * selected employees list
     */
    private List<S_Member> selectedEmployees;
    /**
     * Filled in onActivityCreated from the arguments, or from saved state after recreation.
     */
    private int courseId;
    private String coursePhoto;
    private String courseName;
    private boolean tabletMode;
    private ViewModel_CourseDashboardMembers viewModel;
    private ImageView sorting;
    /**
     * Set from the size of each response; see the observer in onViewCreated.
     */
    private boolean doLoadMore;
    private View rootView;
    /**
     * Reset to "" in onCreateView and replaced only once typing has stopped for two seconds.
     */
    private String searchString;

    /**
     * Key to save paramater
     */
    private static final String SELECTED = "selected";
    /**
     * Replaced with the parsed page on each response.
     */
    private List<S_Member> members = new ArrayList<>();
    private int acadId;
    private static final String SELECTED_TAB = "selectedTab";

    public Fragment_CourseDashboardMembersListing() {
        // Required empty public constructor.
    }


    /**
     * Creates a new instance of this fragment with the given course data as arguments.
     *
     * @param selectedTab the tab to be selected by default.
     * @return A new instance of fragment Fragment_CourseDashboardMembersListing.
     */
    public static Fragment_CourseDashboardMembersListing newInstance(String selectedTab, int academyId, int courseId, String courseName, String coursePhoto, boolean tabletMode, int complianceDashboard) {
        // These keys must match the ones read in onActivityCreated and written in
        // onSaveInstanceState.
        Bundle args = new Bundle();
        Fragment_CourseDashboardMembersListing fragment = new Fragment_CourseDashboardMembersListing();
        args.putString(SELECTED_TAB, selectedTab);
        args.putInt("academyId", academyId);
        args.putString("courseName", courseName);
        args.putString("coursePhoto", coursePhoto);
        args.putInt("courseId", courseId);
        args.putBoolean("tabletMode", tabletMode);
        args.putInt("complianceDashboard", complianceDashboard);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after onCreateView, so pager and rootView are already set. Setting the adapter is what
     * makes the pager call getItem and create mainFragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MyFragmentPagerAdapter adapterViewPager = new MyFragmentPagerAdapter(getChildFragmentManager());
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapterViewPager);
        if (savedInstanceState != null) {

            //checking which tab is needed to be selected
            int which = savedInstanceState.getInt(SELECTED);
            // getInt returns 0 when the key is absent, so the pager stays on its first and only
            // page.
            if (which != 0) {
                pager.setCurrentItem(which);
            }
            // Values here come back from onSaveInstanceState, using the same defaults as the
            // arguments branch.
            this.acadId = savedInstanceState.getInt("academyId", 0);
            this.courseId = savedInstanceState.getInt("courseId", 0);
            this.coursePhoto = savedInstanceState.getString("coursePhoto", "");
            this.courseName = savedInstanceState.getString("courseName", "");
            this.tabletMode = savedInstanceState.getBoolean("tabletMode", false);
            int complianceDashBoard = savedInstanceState.getInt("complianceDashboard", 0);
        } else {
            if (getArguments() != null) {
                this.acadId = getArguments().getInt("academyId", 0);
                this.courseId = getArguments().getInt("courseId", 0);
                this.coursePhoto = getArguments().getString("coursePhoto", "");
                this.courseName = getArguments().getString("courseName", "");
                this.tabletMode = getArguments().getBoolean("tabletMode", false);
                int complianceDashboard = getArguments().getInt("complianceDashboard", 0);
                // "members" keeps page 0; any other or missing value leaves the pager where it is.
                if (getArguments().getString(SELECTED_TAB) != null && getArguments().getString(SELECTED_TAB).equals("members")) {
                    //in that case leave it to selectedTab(0)
                    pager.setCurrentItem(0);
                }
            }
        }
        // Must follow the reads above, because the header uses courseName, coursePhoto, courseId
        // and acadId.
        setupCourseInfo();
    }

    /**
     * Fills the header from the course fields. The photo is loaded only when Utils.sanitizeString
     * returns non-null, with the default course image as placeholder and on error.
     */
    private void setupCourseInfo() {
        CircleImageView courseImage = ((CircleImageView) rootView.findViewById(R.id.course_image));
        if (Utils.sanitizeString(coursePhoto) != null)
            Picasso.get()
                    .load(coursePhoto)
                    .placeholder(R.drawable.curriculum_default_image)
                    .error(R.drawable.curriculum_default_image)
                    .into(courseImage);
        ((TextView) rootView.findViewById(R.id.tv_course_title)).setText(courseName);

        Button goToCourse = ((Button) rootView.findViewById(R.id.btn_go_to_course));
        goToCourse.setText(Utils.getMobileText("Go to Course"));
        goToCourse.setOnClickListener(v -> {

            // Opens the course card screen for this course and academy, marked as not opened from
            // a push.
            Intent openCourseDetails = new Intent(getActivity(), Activity_EmailCourseCard.class);
            Bundle b = new Bundle();
            b.putInt("courseid", courseId);
            b.putInt("acadId", acadId);
            b.putBoolean("fromPush", false);

            openCourseDetails.putExtras(b);
            startActivity(openCourseDetails);
        });

    }

    /**
     * Order matters here: sPreSetValues has to be assigned before initializeSortingFilter writes
     * into it, and the sort button stays disabled until the first response arrives. The view model
     * is scoped to this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_dashboard_members, container, false);
        viewModel = new ViewModelProvider(this).get(ViewModel_CourseDashboardMembers.class);
        thisFragment = this;
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);
        sorting = (ImageView) rootView.findViewById(R.id.sorting_toggle);
        sorting.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));

        sorting.setOnClickListener(sortingListener);
        // Switched back on by the responseLiveData observer once data has loaded.
        sorting.setClickable(false);

        filterToggle = (ImageView) rootView.findViewById(R.id.filter_toggle);
        filterToggle.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        // Sends the current organization filter ids to Activity_OrganizeFilters; its answer is
        // handled by requestOpenOrgFilters.
        filterToggle.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), Activity_OrganizeFilters.class);
            Bundle bundle = new Bundle();
            bundle.putString("page_type","dashboard");
            bundle.putString("org_filter_type_id", sPreSetValues.getsType());
            bundle.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
            bundle.putString("org_filter_unit_id", sPreSetValues.getsUnit());
            bundle.putString("org_filter_job_id", sPreSetValues.getsJob());
            intent.putExtras(bundle);

            requestOpenOrgFilters.launch(intent);
        });

        filterSortContainer = rootView.findViewById(R.id.filter_sort_container);
        filtersRecycler = rootView.findViewById(R.id.filters_recycler);

        // Shared filter state for this screen; every request reads its organization ids and
        // selected sort and filter keys.
        sPreSetValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
        initializeSortingFilter();

        selectedEmployees = new ArrayList<>();

        EditText searchET = (EditText) rootView.findViewById(R.id.search);
        searchET.setHint(Utils.getMobileText("Search"));
        searchET.clearFocus();
        searchET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(final CharSequence sequence, int i, int i1, int i2) {

                // Records the time of each change; every pending search runnable compares against
                // this shared value.
                lastTimeChanged = System.currentTimeMillis();

                // search only once no further change happened within the delay
                new Handler().postDelayed(() -> {

                    // Only the runnable for the latest change goes ahead. For example, with
                    // changes at t=0 and t=1500 ms, the first runnable fires at 2000 and sees 1500
                    // > 0, so it returns; the second fires at 3500, finds 1500 > 1500 false, and
                    // searches.
                    if (lastTimeChanged > System.currentTimeMillis() - 2000)
                        return;
                    // Uses the text as it was at the change that scheduled this runnable, which by
                    // the check above is the latest one.
                    searchString = sequence.toString();
                    onFirstCall(mainFragment);
                }, 2000);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Each new view starts with no search text, whatever was typed before.
        searchString = "";
        return rootView;
    }

    /**
     * Registered as a field initializer, since registerForActivityResult has to be called before
     * the fragment reaches the started state.
     */
    ActivityResultLauncher<Intent> requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // Any result code other than RESULT_OK leaves the org filters unchanged.
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null) {

                if (result.getData().getExtras() != null) {
                    Bundle bundle = result.getData().getExtras();

                    // Any id or title missing from the result becomes "".
                    sPreSetValues.setsType(bundle.getString("org_filter_type_id", ""));
                    sPreSetValues.setsAboveUnit(bundle.getString("org_filter_above_unit_id", ""));
                    sPreSetValues.setsUnit(bundle.getString("org_filter_unit_id", ""));
                    sPreSetValues.setsJob(bundle.getString("org_filter_job_id", ""));

                    sPreSetValues.setTypeTitle(bundle.getString("org_filter_type_title", ""));
                    sPreSetValues.setAboveTitle(bundle.getString("org_filter_above_unit_title", ""));
                    sPreSetValues.setUnitTitle(bundle.getString("org_filter_unit_title", ""));
                    sPreSetValues.setJobTitle(bundle.getString("org_filter_job_title", ""));

                    // All four ids equal to "0" means no organization filter, so the toggle is
                    // shown unselected in grey; any other value, "" included, shows it selected
                    // with the academy's skin color.
                    if (sPreSetValues.getsType().equalsIgnoreCase("0") && sPreSetValues.getsUnit().equalsIgnoreCase("0") && sPreSetValues.getsAboveUnit().equalsIgnoreCase("0") && sPreSetValues.getsJob().equalsIgnoreCase("0")) {
                        filterToggle.setSelected(false);
                        filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
                    } else {
                        filterToggle.setSelected(true);
                        Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                    }

                    // Reloads from the first page with the new organization filter.
                    onFirstCall(mainFragment);
                }
            }
        }
    });

    /**
     * Hides the soft keyboard, using the root view's window token, whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    /**
     * Saves only the course fields read back in onActivityCreated; sort, filter and search values
     * are not saved, and onCreateView resets them to their defaults.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("academyId", acadId);
        outState.putInt("courseId", courseId);
        outState.putString("coursePhoto", coursePhoto);
        outState.putString("courseName", courseName);
        outState.putBoolean("tabletMode", tabletMode);
    }

    /**
     * Both observers listen to LiveData reached through the ViewModel_CourseDashboardMembers
     * class, and each update names the child fragment it is for. They are tied to the view
     * lifecycle, so they stop when the view is destroyed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewModel_CourseDashboardMembers.loadingObjs.observe(getViewLifecycleOwner(), s_courseDashBoardMembersUpdateObj -> {
            // The spinner is shown only for a first-page load (offset 0 or less), not while more
            // rows are being loaded.
            if (s_courseDashBoardMembersUpdateObj.getOffset() <= 0)
                if (s_courseDashBoardMembersUpdateObj.getFragmentMembersDashboard() != null) {
                    s_courseDashBoardMembersUpdateObj.getFragmentMembersDashboard().showSpinner(true);
                }
        });

        ViewModel_CourseDashboardMembers.responseLiveData.observe(getViewLifecycleOwner(), s_courseDashBoardMembersUpdateObj -> {

            members = S_Member.listFromJSON(s_courseDashBoardMembersUpdateObj.getResponse());
            boolean showMessage = false;
            // showMessage stays false if the response is not a JSON object or has no "showMessage"
            // boolean.
            try {
                JSONObject resp = new JSONObject(s_courseDashBoardMembersUpdateObj.getResponse());
                showMessage = resp.getBoolean("showMessage");
            } catch (Exception ex) {

            }
            // Enables the sort button that onCreateView disabled, now that data exists.
            sorting.setClickable(true);

            // A full page is taken to mean more rows may follow: 10 or 20 members give true and 7
            // give false; an empty response also gives true, since 0 % 10 is 0.
            doLoadMore = members.size() % 10 == 0;
            s_courseDashBoardMembersUpdateObj.getFragmentMembersDashboard().updateData(members, doLoadMore, showMessage, s_courseDashBoardMembersUpdateObj.getOffset());
            s_courseDashBoardMembersUpdateObj.getFragmentMembersDashboard().showSpinner(false);
            // Rebuilds the filter chips after each response so they match the values that were
            // sent.
            setupFilterSorting();
        });
    }

    /**
     * Matches the selected keys against the option list to get the chips to show, lets
     * sPreSetValues set its dropdown titles and the filter toggle, and hides the chip row when
     * nothing matches. The chip adapter and its horizontal layout are created once and then only
     * given new data.
     */
    private void setupFilterSorting() {
        ArrayList<S_FiltersOptions> sFiltersOptions = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());
        if (sPreSetValues != null) {
            sPreSetValues.setDefaultDropdownsTitles(sFiltersOptions,filterToggle);
        }
        if (!sFiltersOptions.isEmpty()) {
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(layoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }
            selectedFiltersAdapter.setData(sFiltersOptions);
            filterSortContainer.setVisibility(View.VISIBLE);
        } else {
            filterSortContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early while the pager has not yet created mainFragment. Otherwise it requests offset
     * 0 with the current search, sort, filter and organization ids; the filtering value must parse
     * as an int.
     */
    @Override
    public void onFirstCall(Fragment_CourseDashboardMembers members) {
        if (members == null) return;
        viewModel.fetchDashboardData(members, acadId, sPreSetValues.getsUnit(), sPreSetValues.getsJob(), 0, searchString, 1, sPreSetValues.getSelectedFilters().get("sortBy"), getSortingDirection(), courseId, 3, Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")), true, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit());
    }

    @Override
    public void onFirstCall(Fragment_CourseDashboardMembers fragment, S_ManageUnit unit, int type) {

        // Same request as the one-argument onFirstCall, except for passing false instead of true;
        // the unit and type arguments are not used.
        viewModel.fetchDashboardData(fragment, acadId, sPreSetValues.getsUnit(), sPreSetValues.getsJob(), 0, searchString, 1, sPreSetValues.getSelectedFilters().get("sortBy"), getSortingDirection(), courseId, 3, Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")), false, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit());

    }

    /**
     * Milliseconds since the epoch, written by the search watcher and read by its delayed
     * runnables, all on the main thread.
     */
    public double lastTimeChanged;

    /**
     * Both paths log whether the child has back-stack entries and then call fragment.remove();
     * selectedType 2 only returns earlier.
     */
    @Override
    public void removeUnitOrJobEmployees(Fragment_CourseDashboardMembers fragment, int selectedType) {
        if (selectedType == 2) {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {

                Utils.log("has");
            } else {

                Utils.log("has not");
            }

            fragment.remove();
            return;
        }
        if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {

            Utils.log("has");
        } else {

            Utils.log("has not");
        }
        fragment.remove();
    }

    @Override
    public void onEmployeeSelected(S_Member employeeinfo) {

    }

    /**
     * class of the viewpager
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {


        /**
         * Pages are built with the child fragment manager passed in from onActivityCreated.
         */
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            // Only one page, so getItem and getPageTitle only ever see position 0.
            return 1;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Each call stores the new instance in mainFragment, which onFirstCall and
                    // onPageSelected depend on, and passes thisFragment as the callback target.
                    mainFragment = Fragment_CourseDashboardMembers.newInstance(1, false, null, -1, selectedEmployees, false, thisFragment, courseId, tabletMode, acadId);

                    return mainFragment;
            }
            return null;
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {

            // The single page is titled with the localized "Employees" text; any other position
            // gets an empty title.
            switch (position) {
                case 0:
                    return Utils.getMobileText("Employees");



                default:
                    return "";
            }
        }

    }


    /**
     * Same request as onFirstCall, but it starts at the offset the child gives and passes false. A
     * null fragment is only logged and the request still goes out.
     */
    @Override
    public void onLoadMore(Fragment_CourseDashboardMembers fragment, S_ManageUnit s_manageUnit, int selected, int offset) {
        if (fragment == null) {
            Utils.log("fragment is null");
        }
        viewModel.fetchDashboardData(fragment, acadId, sPreSetValues.getsUnit(), sPreSetValues.getsJob(), offset, searchString, 1, sPreSetValues.getSelectedFilters().get("sortBy"), getSortingDirection(), courseId, 3, Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")), false, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit());
    }

    @Override
    public void onNewSize(int size) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page 0 is the members list; re-selecting it asks mainFragment, once created, to refresh its
     * display.
     */
    @Override
    public void onPageSelected(int position) {

        Utils.log("onPageSelected");
        if (position == 0) {
            //users screen
            if (mainFragment != null) {
                mainFragment.notifyChanges();
            }

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
