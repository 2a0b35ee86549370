/*
 * Shows a searchable, sortable and filterable list of academy members in a one-page ViewPager
 * whose page is a Fragment_MembersDashboard that gets this fragment as its listener. Search text,
 * the sorting dialog and the organization-filter activity all write into the shared sPreSetValues
 * and searchString and then call onFirstCall, which requests offset 0 through getData and the view
 * model. Responses come back through LiveData observers that parse the members, drive the page's
 * spinner and data, and rebuild the row of selected-filter labels. sPreSetValues is set in
 * onCreateView, and its selected filters are set in onActivityCreated, before any of these paths
 * read it.
 */
package core.schoox.dashboard.employees.member;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import core.schoox.R;
import core.schoox.dashboard.employees.S_Member;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Fragment_MembersDashboardListing extends SchooxFragment implements ViewPager.OnPageChangeListener, Fragment_MembersDashboard.OnMemberListInteractionListener, Dialog_SortingFilteringGeneral.ActionListener {
    //We always have the same number of pages
    private static final int NUM_ITEMS = 1;
    /**
     * Sort value sent to the server when getData picks the alternate direction; without that case
     * getData sends -1.
     */
    private static final int OFFSET = 0;
    private static final int ORDER = 1;
    private static final String SELECTED_TAB = "selectedTab";
    private static final String COMPLIANCE_TYPE = "complianceType";
    private ViewPager pager;
    private ViewModel_MemberDashboardListing viewModel;
    private OnEmployeeListener listener;
    private List<S_Member> selectedEmployees;
    private List<S_Member> members = new ArrayList<>();
    /**
     * Time in milliseconds of the latest search edit. The delayed search callback compares against
     * it, so only the last edit in a burst starts a fetch.
     */
    public double lastTimeChanged;
    /**
     * The pager's only page. It is the target of every onFirstCall made from search, filters and
     * sorting, and it stays null until the pager adapter creates or finds it.
     */
    private Fragment_MembersDashboard mainFragment;
    private int acadId, acadMembersStatus;
    /**
     * True when the latest response's member count is a multiple of ten, which is passed to the
     * page as whether more rows may exist.
     */
    private boolean doLoadMore;
    private String searchString;
    private int complianceType;
    private ImageView sorting, filterToggle;
    /**
     * Opens the sorting and filtering dialog with the value returned by sPreSetValues.copy() and a
     * fresh option list. The result comes back through onResult, which copies only three keys into
     * this fragment's own values.
     */
    private View.OnClickListener sortingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Dialog_SortingFilteringGeneral dialog = Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(getFilteringSortingList()), "", "", "");
            show(dialog);
        }
    };
    /**
     * Shared filter state: the organization ids and titles from the filter activity, plus the
     * selected sort and status map from the dialog. Every fetch and every label refresh reads it.
     */
    private S_PreSetValues sPreSetValues;
    private LinearLayout filterSortContainer;
    private RecyclerView filtersRecycler;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private boolean hideStats;

    /**
     * Member-status choices passed in through newInstance. Each one becomes an option of the
     * status filter group when acadMembersStatus is not 4.
     */
    private ArrayList<S_SortingMemberCourseStatus> membersCourseStatusFiltering = new ArrayList<>();
    private Fragment_MembersDashboardListing thisFragment;
    private static final String SELECTED = "selected";
    private static final String ARG_HIDE_STATS = "hideStats";

    /**
     * The listener is set on the instance directly, not stored in the bundle, so it exists only on
     * this instance; after recreation onAttach takes it from the host activity instead.
     */
    public static Fragment_MembersDashboardListing newInstance(String selectedTab, int acadId, int acadMembersStatus, OnEmployeeListener listener, ArrayList<S_SortingMemberCourseStatus> membersStatus, int complianceType, boolean hideStats) {
        Bundle bundle = new Bundle();
        Fragment_MembersDashboardListing fragment = new Fragment_MembersDashboardListing();
        bundle.putString(SELECTED_TAB, selectedTab);
        bundle.putInt("acadId", acadId);
        bundle.putInt("acadMembersStatus", acadMembersStatus);
        bundle.putInt(COMPLIANCE_TYPE, complianceType);
        bundle.putSerializable("courseStatusList", membersStatus);
        bundle.putBoolean(ARG_HIDE_STATS, hideStats);
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter must be attached before setCurrentItem so the pager has pages to select. A
        // saved state takes precedence over the arguments for both the page index and acadId.
        super.onActivityCreated(savedInstanceState);

        // Get the ViewPager and set its PagerAdapter so that it can display our pages
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);
        if (savedInstanceState != null) {
            int selected = savedInstanceState.getInt(SELECTED);
            // Page 0 is already the default, so only a non-zero saved index needs restoring.
            if (selected != 0)
                pager.setCurrentItem(selected);

            acadId = savedInstanceState.getInt("acadId", 0);
            hideStats = savedInstanceState.getBoolean(ARG_HIDE_STATS, false);
        } else if (getArguments() != null) {
            acadId = getArguments().getInt("acadId", 0);
            hideStats = getArguments().getBoolean(ARG_HIDE_STATS, hideStats);
            // Selecting "members" maps to page 0, the only page NUM_ITEMS allows.
            if (getArguments().getString(SELECTED_TAB) != null && getArguments().getString(SELECTED_TAB).equals("members"))
                pager.setCurrentItem(0);
        }
        // Replaces the academy's default selected filters with name ascending and the incoming
        // status, so the first fetch always starts from that sort.
        initializeSortingFilter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_members_dashboard_listing, container, false);
        // Scoped to this fragment, so the LiveData observed in onViewCreated belongs to this
        // fragment's view model and not the activity's.
        viewModel = new ViewModelProvider(this).get(ViewModel_MemberDashboardListing.class);
        pager = view.findViewById(R.id.pager);

        pager.addOnPageChangeListener(this);
        thisFragment = this;
        // These reads use getArguments() without a null check, so newInstance must have been used
        // to create the fragment.
        acadMembersStatus = getArguments().getInt("acadMembersStatus");
        membersCourseStatusFiltering = (ArrayList<S_SortingMemberCourseStatus>) getArguments().getSerializable("courseStatusList");
        complianceType = getArguments().getInt(COMPLIANCE_TYPE);
        selectedEmployees = new ArrayList<>();
        EditText search = view.findViewById(R.id.search);
        sorting = view.findViewById(R.id.sorting_toggle);
        sorting.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        sorting.setOnClickListener(sortingListener);

        filterToggle = view.findViewById(R.id.filter_toggle);
        filterToggle.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));

        filterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current organization filter ids so the filter activity can open with
                // them preselected. Its result is handled by requestOpenOrgFilters.
                Intent i = new Intent(getActivity(), Activity_OrganizeFilters.class);
                Bundle dataBundle = new Bundle();
                dataBundle.putString("page_type", "dashboard");
                dataBundle.putString("org_filter_type_id", sPreSetValues.getsType());
                dataBundle.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
                dataBundle.putString("org_filter_unit_id", sPreSetValues.getsUnit());
                dataBundle.putString("org_filter_job_id", sPreSetValues.getsJob());
                i.putExtras(dataBundle);

                requestOpenOrgFilters.launch(i);
            }
        });

        filterSortContainer = view.findViewById(R.id.filter_sort_container);
        filtersRecycler = view.findViewById(R.id.filters_recycler);

        // Must be set here, before onActivityCreated calls initializeSortingFilter, because that
        // method writes into this object.
        sPreSetValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each edit stamps the time and posts a check two seconds later. A check
                // returns early if a newer edit came within the last 2000 ms. Example: edits at
                // t=0 and t=500 ms; at t=2000 the first check sees 500 > 0 and returns; at t=2500
                // the second sees 500 > 500 as false and searches.
                lastTimeChanged = System.currentTimeMillis();
                new Handler().postDelayed(() -> {
                    if (lastTimeChanged > System.currentTimeMillis() - 2000) {
                        return;
                    }
                    searchString = s.toString();
                    // Restarts from offset 0 with the new text. onFirstCall returns at once while
                    // mainFragment is still null.
                    onFirstCall(mainFragment);
                }, 2000);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Starts as empty rather than null, so a fetch made before any typing sends an empty
        // search.
        searchString = "";
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current page index, acadId and hideStats are saved and read back from this
        // bundle in onActivityCreated.
        outState.putInt(SELECTED, pager.getCurrentItem());
        outState.putInt("acadId", acadId);
        outState.putBoolean(ARG_HIDE_STATS, hideStats);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observe loadingObjs for showing loader
        viewModel.loadingObjs.observe(getViewLifecycleOwner(), loadingObj -> {
            // The spinner shows only for a first-page request (offset 0 or below), so load-more
            // requests keep the list visible.
            if (loadingObj.getOffset() <= 0 && loadingObj.getFragmentMembersDashboard() != null)
                loadingObj.getFragmentMembersDashboard().showSpinner(true);

        });

        // Observe responseLiveData for updating the UI
        viewModel.responseLiveData.observe(getViewLifecycleOwner(), updateObj -> {
            // Each response replaces members with only the parsed page, and the page fragment
            // receives it together with the offset so it can place it.
            members = JsonParser.parseMembersForMembersDashboard(updateObj.getResponse());
            boolean showMsg = false;
            try {
                JSONObject obj = new JSONObject(updateObj.getResponse());
                // showMessage stays false when the response lacks the key or is not a JSON object,
                // because the exception is ignored.
                showMsg = obj.getBoolean("showMessage");
            } catch (Exception ignored) {

            }
            // Example: a page of 10 members gives true and 7 gives false. An empty page gives 0 %
            // 10 == 0, which is also true.
            doLoadMore = members.size() % 10 == 0;
            updateObj.getFragmentMembersDashboard().updateData(
                    members,
                    doLoadMore,
                    showMsg,
                    updateObj.getOffset());
            updateObj.getFragmentMembersDashboard().showSpinner(false);
            // Runs after every response, so the filter labels always follow the values the latest
            // fetch used.
            setupFilterSorting();
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // After recreation newInstance has not run, so the host activity is taken as the listener.
        if (getActivity() instanceof OnEmployeeListener)
            listener = (OnEmployeeListener) getActivity();
    }

    @Override
    public void onEmployeeSelected(S_Member employee) {
        // listener is set in newInstance and again in onAttach; it is not stored in the arguments.
        listener.onEmployeeSelected(employee);
    }

    @Override
    public void onNewSize(int size) {

    }


    /*fetch new data if 'loadMore' is required*/
    @Override
    public void onLoadMore(Fragment_MembersDashboard fragment, S_ManageUnit unit, int type, int offset) {
        // A null fragment is only logged; getData still runs and passes it on to the view model.
        if (fragment == null)
            Utils.log("fragment is null");
        getData(fragment, offset);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Utils.log("onPageSelected");
        switch (position) {
            case 0: // Members
            {
                if (mainFragment != null) {

                    mainFragment.notifyChanges();
                }
            }
            break;
        }
    }

    @Override
    public void removeUnitOrJobEmployees(Fragment_MembersDashboard fragment, int type) {
        if (type == 2) {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                Utils.log("has");
            } else
                Utils.log("has not");
            fragment.remove();
        } else {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                Utils.log("has");
            } else
                Utils.log("has not");
            fragment.remove();
        }
    }

    @Override
    public void onFirstCall(Fragment_MembersDashboard fragment) {
        if (fragment == null)
            return;

        getData(fragment, 0);

    }

    @Override
    public void onFirstCall(Fragment_MembersDashboard fragment, S_ManageUnit unit, int type) {
        if (fragment == null)
            return;

        getData(fragment, 0);

    }

    /**
     * Registered as a field initializer, so it happens while the fragment is constructed, which
     * the Activity Result API requires before the fragment is started. A result with no extras
     * leaves the filters unchanged and does not refetch.
     */
    ActivityResultLauncher requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            if (result.getData().getExtras() != null) {
                Bundle extras = result.getData().getExtras();
                // Missing ids default to "" and not "0", so the all-"0" check below treats a
                // missing id as an active filter.
                sPreSetValues.setsType(extras.getString("org_filter_type_id", ""));
                sPreSetValues.setsAboveUnit(extras.getString("org_filter_above_unit_id", ""));
                sPreSetValues.setsUnit(extras.getString("org_filter_unit_id", ""));
                sPreSetValues.setsJob(extras.getString("org_filter_job_id", ""));

                sPreSetValues.setTypeTitle(extras.getString("org_filter_type_title", ""));
                sPreSetValues.setAboveTitle(extras.getString("org_filter_above_unit_title", ""));
                sPreSetValues.setUnitTitle(extras.getString("org_filter_unit_title", ""));
                sPreSetValues.setJobTitle(extras.getString("org_filter_job_title", ""));

                // All four ids equal to "0" means no organization filter, so the toggle is
                // unselected and grey; any other id selects it and tints it with the academy's
                // skin color.
                if (sPreSetValues.getsType().equalsIgnoreCase("0") && sPreSetValues.getsUnit().equalsIgnoreCase("0")
                        && sPreSetValues.getsAboveUnit().equalsIgnoreCase("0") && sPreSetValues.getsJob().equalsIgnoreCase("0")) {
                    filterToggle.setSelected(false);
                    filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
                } else {
                    filterToggle.setSelected(true);
                    Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                }

                onFirstCall(mainFragment);
            }
        }
    });

    private void getData(Fragment_MembersDashboard fragment, int offset) {

        // Picks the sort flag from direction and column. Example: sort DESC with sortBy hours
        // gives ORDER (1); ASC with name gives ORDER; ASC with hours or DESC with name gives -1.
        // If either key is missing, sort stays -1.
        String sByString = sPreSetValues.getSelectedFilters().get("sort");
        String valueString = sPreSetValues.getSelectedFilters().get("sortBy");
        int sort = -1;
        if (sByString != null && valueString != null) {
            if ((sByString.equalsIgnoreCase("DESC") && !valueString.equalsIgnoreCase("name")) ||
                    (!sByString.equalsIgnoreCase("DESC") && valueString.equalsIgnoreCase("name")))
                sort = ORDER;
        }

        // courseStatusFiltering is parsed as an int, so that map entry must hold a numeric string.
        // initializeSortingFilter seeds it from acadMembersStatus, and onResult replaces it with
        // the dialog's value.
        viewModel.fetchDashboardData(fragment, acadId, sPreSetValues.getsUnit(), sPreSetValues.getsJob(), offset, searchString
                , false, 1, sort, sPreSetValues.getSelectedFilters().get("sortBy"), Integer.parseInt(sPreSetValues.getSelectedFilters().get("courseStatusFiltering")), sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(),complianceType);

    }

    @Override
    public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> selectedItem) {
        // Only sort, sortBy and courseStatusFiltering are taken from the dialog's values. The
        // organization filters stay as the filter activity last set them, and selectedItem is not
        // used.
        this.sPreSetValues.getSelectedFilters().remove("sort");
        this.sPreSetValues.getSelectedFilters().put("sort", sPreSetValues.getSelectedFilters().get("sort"));

        this.sPreSetValues.getSelectedFilters().remove("sortBy");
        this.sPreSetValues.getSelectedFilters().put("sortBy", sPreSetValues.getSelectedFilters().get("sortBy"));

        this.sPreSetValues.getSelectedFilters().remove("courseStatusFiltering");
        this.sPreSetValues.getSelectedFilters().put("courseStatusFiltering", sPreSetValues.getSelectedFilters().get("courseStatusFiltering"));

        // Every dialog result refetches from offset 0, even when the values did not change.
        onFirstCall(mainFragment);
    }

    public interface OnEmployeeListener {
        void onEmployeeSelected(S_Member employee);
    }

    private ArrayList<S_Filters> getFilteringSortingList() {
        // Builds a "sort" group with five columns, each listed first ascending and then
        // descending, and adds a "courseStatusFiltering" group after it only when
        // acadMembersStatus is not 4. The list holds one or two groups.
        ArrayList<S_Filters> list = new ArrayList<>();
        S_Filters filters = new S_Filters();
        filters.setId("sort");
        filters.setType("sorting");

        S_FiltersOptions optionName1 = new S_FiltersOptions();
        optionName1.setId("name");
        optionName1.setName(Utils.getMobileText("Name"));
        optionName1.setOrder("ASC");

        S_FiltersOptions optionName2 = new S_FiltersOptions();
        optionName2.setId("name");
        optionName2.setName(Utils.getMobileText("Name"));
        optionName2.setOrder("DESC");

        S_FiltersOptions time1 = new S_FiltersOptions();
        time1.setId("hours");
        time1.setName(Utils.getMobileText("Total Time"));
        time1.setOrder("ASC");

        S_FiltersOptions time2 = new S_FiltersOptions();
        time2.setId("hours");
        time2.setName(Utils.getMobileText("Total Time"));
        time2.setOrder("DESC");

        //Total Courses
        S_FiltersOptions courses1 = new S_FiltersOptions();
        S_FiltersOptions courses2 = new S_FiltersOptions();
        // complianceType 1 sorts by course totals; any other value sorts by learning-path totals.
        if (complianceType == 1) {
            courses1.setId("courses");
            courses1.setName(Utils.getMobileText("Total Courses"));
            courses1.setOrder("ASC");

            courses2.setId("courses");
            courses2.setName(Utils.getMobileText("Total Courses"));
            courses2.setOrder("DESC");
        } else {
            courses1.setId("curricula");
            courses1.setName(Utils.getMobileText("Total Learning paths"));
            courses1.setOrder("ASC");

            courses2.setId("curricula");
            courses2.setName(Utils.getMobileText("Total Learning paths"));
            courses2.setOrder("DESC");
        }


        //Completion
        S_FiltersOptions completion1 = new S_FiltersOptions();
        completion1.setId("completions");
        completion1.setName(Utils.getMobileText("Completions"));
        completion1.setOrder("ASC");

        S_FiltersOptions completion2 = new S_FiltersOptions();
        completion2.setId("completions");
        completion2.setName(Utils.getMobileText("Completions"));
        completion2.setOrder("DESC");

        //Rate
        S_FiltersOptions rate1 = new S_FiltersOptions();
        S_FiltersOptions rate2 = new S_FiltersOptions();
        // Status 4 switches the rate column to compliance rate, matches the compliance flag passed
        // to the page in getItem, and also drops the status filter group below.
        if (acadMembersStatus == 4) {
            rate1.setId("compliant_rate");
            rate1.setName(Utils.getMobileText("Compliance Rate"));

            rate2.setId("compliant_rate");
            rate2.setName(Utils.getMobileText("Compliance Rate"));
        } else {
            rate1.setId("completion_rate");
            rate1.setName(Utils.getMobileText("Completion Rate"));

            rate2.setId("completion_rate");
            rate2.setName(Utils.getMobileText("Completion Rate"));
        }

        // The order is set after the branch because it is the same in both cases.
        rate1.setOrder("ASC");
        rate2.setOrder("DESC");

        ArrayList<S_FiltersOptions> options = new ArrayList<>();
        options.add(optionName1);
        options.add(optionName2);
        options.add(time1);
        options.add(time2);
        options.add(courses1);
        options.add(courses2);
        options.add(completion1);
        options.add(completion2);
        options.add(rate1);
        options.add(rate2);

        filters.setOptions(options);

        list.add(filters);

        S_Filters filtersMemberStatus = new S_Filters();
        filtersMemberStatus.setId("courseStatusFiltering");

        ArrayList<S_FiltersOptions> options_MemStatus = new ArrayList<>();

        // Each option id is the status id as a string, which matches how courseStatusFiltering is
        // stored in the selected-filter map.
        if (acadMembersStatus != 4) {
            for (S_SortingMemberCourseStatus memberCourseStatus : membersCourseStatusFiltering) {
                S_FiltersOptions optionTemp = new S_FiltersOptions();
                optionTemp.setId(String.valueOf(memberCourseStatus.getId()));
                optionTemp.setName(memberCourseStatus.getName());

                options_MemStatus.add(optionTemp);
            }

            filtersMemberStatus.setOptions(options_MemStatus);

            list.add(filtersMemberStatus);
        }

        return list;
    }

    private void initializeSortingFilter() {

        // A new map, so any selected filters already held in the academy's default values are
        // discarded.
        HashMap<String, String> selectedItems = new HashMap<>();
        selectedItems.put("sortBy", "name");
        selectedItems.put("sort", "ASC");
        // The status filter starts at the academy's member status and is later parsed back to an
        // int in getData.
        selectedItems.put("courseStatusFiltering", String.valueOf(acadMembersStatus));


        sPreSetValues.setSelectedFilters(selectedItems);
    }


    private void setupFilterSorting() {
        // Converts the selected map into the option objects to display, using the same option list
        // the dialog gets, so the labels match the dialog's names.
        ArrayList<S_FiltersOptions> showItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());
        // sPreSetValues is dereferenced on the previous line, so this check cannot prevent a null
        // access there.
        if (sPreSetValues != null)
            sPreSetValues.setDefaultDropdownsTitles(showItems, filterToggle);


        if (!showItems.isEmpty()) {
            // The adapter and horizontal layout manager are created once and reused; later
            // responses only replace the data.
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();

                LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);

                filtersRecycler.setLayoutManager(llm);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }

            selectedFiltersAdapter.setData(showItems);
            filterSortContainer.setVisibility(View.VISIBLE);
        } else {
            // With nothing to show, the whole label row is hidden, not just emptied.
            filterSortContainer.setVisibility(View.GONE);
        }

    }

    /*set {@link Fragment_MembersDashboard} as first page */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Uses the child fragment manager passed from onActivityCreated, so the page fragment is
         * owned by this fragment and restored with it.
         */
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // mainFragment is assigned here and in instantiateItem, because
                    // FragmentPagerAdapter skips this call when it finds an existing page fragment
                    // in the child FragmentManager.
                    mainFragment = Fragment_MembersDashboard.newInstance(1, false, null, -1, selectedEmployees, false, acadMembersStatus == 4, hideStats, thisFragment);


                    return mainFragment;
                default:
                    // No other position can be requested while getCount returns NUM_ITEMS, which
                    // is 1.
                    return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Runs for both newly created and restored pages, so mainFragment is set even when
            // getItem is skipped after recreation.
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof Fragment_MembersDashboard)
                mainFragment = (Fragment_MembersDashboard) item;
            return item;
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    // Only page 0 has a title; other positions get an empty string.
                    return Utils.getMobileText("Employees");
                default:
                    return "";
            }
        }
    }
}
