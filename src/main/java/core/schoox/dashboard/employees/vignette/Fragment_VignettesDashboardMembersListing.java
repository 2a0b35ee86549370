/*
 * Shows the team members of one vignette in a single-page ViewPager and feeds that page its data
 * through ViewModel_VignettesDashboardMembers. The search text, the organisation filters chosen in
 * Activity_OrganizeFilters and the sort order chosen in Dialog_SortingFilteringGeneral are held in
 * searchString and sPreSetValues. A change to any of them calls onFirstCall on mainFragment, which
 * fetches again from offset 0. The page asks for its first load and further pages through the
 * listener methods. Results come back through two LiveData streams observed in onViewCreated,
 * which parse the members, push them into the page, switch its spinner and redraw the filter
 * labels. onCreateView must run before onActivityCreated, since it sets pager and sPreSetValues.
 */
package core.schoox.dashboard.employees.vignette;

import android.app.Activity;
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
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the pager's scroll listener, as the member page's callback target for loading and
 * removal, and as the result receiver of the sorting dialog.
 */
public class Fragment_VignettesDashboardMembersListing extends SchooxFragment implements ViewPager.OnPageChangeListener, Fragment_VignettesDashboardMembers.OnMemberListInteractionListener, Dialog_SortingFilteringGeneral.ActionListener {
    /**
     * Taken from the arguments on first creation and from saved state after recreation; every
     * fetch sends it along with vignetteId.
     */
    private int acadId;
    private ViewPager pager;
    /**
     * Handed to the page factory in getItem so the page calls back into this fragment.
     */
    private Fragment_VignettesDashboardMembersListing thisFragment;
    /**
     * Starts as "" in onCreateView and changes only when a delayed search check finds that typing
     * has paused.
     */
    private String searchString;

    private List<S_MemberVignette> members = new ArrayList<>();
    private Fragment_VignettesDashboardMembers mainFragment;
    /**
     * Wall-clock milliseconds of the latest keystroke; each delayed search check compares against
     * it.
     */
    public double lastTimeChanged;
    /**
     * Created empty in onCreateView and passed to the member page when it is made.
     */
    private List<S_MemberVignette> selectedEmployees;
    /**
     * Read from the response's "showMessage" flag and set to false when the flag is missing or the
     * response is not a JSON object.
     */
    boolean isHugeAcademy;

    private ViewModel_VignettesDashboardMembers viewModel;
    private int vignetteId;
    /**
     * Set from each response's page size and passed to the page to say whether more rows may
     * follow.
     */
    private boolean doLoadMore;
    /**
     * SELECTED and SELECTED_TAB are bundle keys, asc and desc are sort values, and ACTION is the
     * action name sent with every fetch.
     */
    private static final String SELECTED = "selected",DESC ="desc",ASC="asc", SELECTED_TAB = "selectedTab",ACTION= "getVignetteDetails";

    private LinearLayout filterSortContainer;
    private RecyclerView filtersRecycler;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private ImageView filterToggle,sorting;
    /**
     * The academy's default dropdown values, changed in place here: organisation filter ids and
     * titles, plus a selected-filters map whose "sortBy" and "sort" keys every fetch reads.
     */
    private S_PreSetValues sPreSetValues;

    /**
     * The dialog gets the value returned by copy() and a freshly built option list; the user's
     * choice returns through onResult.
     */
    private View.OnClickListener sortingListener = view -> {
        show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(getFilteringSortingList()),"","",""));
    };
    /**
     * Registered while the fragment object is built, since result launchers must be registered
     * before the fragment starts. Only RESULT_OK with extras is handled, and each missing key
     * becomes "".
     */
    ActivityResultLauncher<Intent>  requestOpenOrgFilters = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getExtras() != null) {
            final Bundle extras = result.getData().getExtras();
            sPreSetValues.setsType(extras.getString("org_filter_type_id", ""));
            sPreSetValues.setsAboveUnit(extras.getString("org_filter_above_unit_id", ""));
            sPreSetValues.setsUnit(extras.getString("org_filter_unit_id", ""));
            sPreSetValues.setsJob(extras.getString("org_filter_job_id", ""));
            sPreSetValues.setTypeTitle(extras.getString("org_filter_type_title", ""));
            sPreSetValues.setAboveTitle(extras.getString("org_filter_above_unit_title", ""));
            sPreSetValues.setUnitTitle(extras.getString("org_filter_unit_title", ""));
            sPreSetValues.setJobTitle(extras.getString("org_filter_job_title", ""));


            // All four ids equal to "0" means no organisation filter, so the toggle turns grey.
            // Any other value selects it and tints it with the academy colour. For example, type
            // "0" with unit "12" counts as filtered. A key missing from the result reads as "",
            // which is not "0", so it also counts as filtered.
            if (sPreSetValues.getsType().equalsIgnoreCase("0") && sPreSetValues.getsUnit().equalsIgnoreCase("0") && sPreSetValues.getsAboveUnit().equalsIgnoreCase("0") && sPreSetValues.getsJob().equalsIgnoreCase("0")) {
                filterToggle.setSelected(false);
                filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
            } else {
                filterToggle.setSelected(true);
                Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
            }


            // Reloads from offset 0 with the new filters; onFirstCall does nothing while the page
            // has not been created yet.
            onFirstCall(mainFragment);
        }
    });

    public Fragment_VignettesDashboardMembersListing() {
    }

    /**
     * Builds a single sorting group of ten options, an ASC and a DESC entry for each of name,
     * attempts, lastAttempt, score and status. The ids are the sortBy values sent to the server.
     * The list is rebuilt on every call, both for the dialog and for matching labels.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        ArrayList<S_FiltersOptions> optionsList = new ArrayList<>();
        ArrayList<S_Filters> filters = new ArrayList<>();
        S_Filters filter = new S_Filters();
        filter.setId("sort");
        filter.setType("sorting");
        S_FiltersOptions o = new S_FiltersOptions();
        o.setId("name");
        o.setName(Utils.getMobileText("Name"));
        o.setOrder("ASC");
        optionsList.add(o);
        o = new S_FiltersOptions();
        o.setId("name");
        o.setName(Utils.getMobileText("Name"));
        o.setOrder("DESC");
        optionsList.add(o);
        o = new S_FiltersOptions();
        o.setId("attempts");
        o.setName(Utils.getMobileText("Attempts"));
        o.setOrder("ASC");
        optionsList.add(o);
        o = new S_FiltersOptions();
        o.setId("attempts");
        o.setName(Utils.getMobileText("Attempts"));
        o.setOrder("DESC");
        optionsList.add(o);
        o = new S_FiltersOptions();
        o.setId("lastAttempt");
        o.setName(Utils.getMobileText("Best Attempt"));
        o.setOrder("ASC");
        optionsList.add(o);
        o = new S_FiltersOptions();
        o.setId("lastAttempt");
        o.setName(Utils.getMobileText("Best Attempt"));
        o.setOrder("DESC");
        optionsList.add(o);
        o = new S_FiltersOptions();
        o.setId("score");
        o.setName(Utils.getMobileText("Score"));
        o.setOrder("ASC");
        optionsList.add(o);
        o = new S_FiltersOptions();
        o.setId("score");
        o.setName(Utils.getMobileText("Score"));
        o.setOrder("DESC");
        optionsList.add(o);
        o = new S_FiltersOptions();
        o.setId("status");
        o.setName(Utils.getMobileText("Status"));
        o.setOrder("ASC");
        optionsList.add(o);
        o = new S_FiltersOptions();
        o.setId("status");
        o.setName(Utils.getMobileText("Status"));
        o.setOrder("DESC");
        optionsList.add(o);

        filter.setOptions(optionsList);

        filters.add(filter);
        return filters;
    }

    /**
     * Replaces the whole selected-filters map, so every fetch starts sorted by name ascending and
     * any other entries the preset held are dropped.
     */
    private void initializeSortingFilter() {
        final HashMap<String, String> sortFilters = new HashMap<>();
        sortFilters.put("sortBy", "name");
        sortFilters.put("sort", ASC);
        sPreSetValues.setSelectedFilters(sortFilters);
    }

    /**
     * selectedTab is one of "members", "units" or "jobs" and is read in onActivityCreated. The ids
     * go into the arguments so they survive recreation.
     */
    public static Fragment_VignettesDashboardMembersListing newInstance(final String selectedTab, final int acadId, final int vignetteId) {
        final Bundle args = new Bundle();

        final Fragment_VignettesDashboardMembersListing fragment = new Fragment_VignettesDashboardMembersListing();
        args.putString(SELECTED_TAB,selectedTab);
        args.putInt("academyId", acadId);
        args.putInt("vignetteId", vignetteId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Turns the chosen sort keys into option labels by matching them against the option list. The
     * horizontal adapter is created once and then only given new data, and the label row is hidden
     * when nothing matches.
     */
    private void setupFilterSorting() {
        final ArrayList<S_FiltersOptions> allFilter = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());
        if (!allFilter.isEmpty()) {
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(horizontalLayoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }
            selectedFiltersAdapter.setData(allFilter);
            filterSortContainer.setVisibility(View.VISIBLE);

        } else {
            filterSortContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached here rather than in onCreateView, and it uses the child manager
        // so the page belongs to this fragment.
        final MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(pagerAdapter);

        if (savedInstanceState != null) {
            // The pager index and both ids are written in onSaveInstanceState. Index 0 is the
            // default and needs no call.
            int selected = savedInstanceState.getInt(SELECTED);
            if (selected != 0)
                pager.setCurrentItem(selected);

            acadId = savedInstanceState.getInt("academyId", 0);
            vignetteId = savedInstanceState.getInt("vignetteId", 0);
        } else if (getArguments()!=null){
            acadId = getArguments().getInt("academyId", 0);
            vignetteId = getArguments().getInt("vignetteId", 0);
            if(getArguments().getString(SELECTED_TAB)!=null&&getArguments().getString(SELECTED_TAB).equals("members")) {
                pager.setCurrentItem(0);
            }else if(getArguments().getString(SELECTED_TAB)!=null&&getArguments().getString(SELECTED_TAB).equals("units")){
                pager.setCurrentItem(1);

            }else if(getArguments().getString(SELECTED_TAB)!=null&&getArguments().getString(SELECTED_TAB).equals("jobs")){
                pager.setCurrentItem(2);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vignettes_dashboard_members, container, false);
        EditText search;
        // Scoped to this fragment, so the ViewModel and its LiveData outlive view recreation but
        // not the fragment itself.
        viewModel = new ViewModelProvider(this).get(ViewModel_VignettesDashboardMembers.class);
                pager = (ViewPager) view.findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);

        sorting = view
                .findViewById(R.id.sorting_toggle);
        sorting.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        sorting.setOnClickListener(sortingListener);
        // Stays disabled until the first response arrives, where the observer enables it.
        sorting.setClickable(false);
        search=(EditText)view.findViewById(R.id.search);

        thisFragment=this;
        selectedEmployees = new ArrayList<>();
        filterToggle = view.findViewById(R.id.filter_toggle);
        filterToggle.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        // Sends the current organisation filter ids so the picker opens with them; the result is
        // handled by requestOpenOrgFilters.
        filterToggle.setOnClickListener(view12 -> {
            Intent intent = new Intent( getActivity(), Activity_OrganizeFilters.class);
            Bundle bundle = new Bundle();
            bundle.putString("page_type", "dashboard");
            bundle.putString("org_filter_type_id", sPreSetValues.getsType());
            bundle.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
            bundle.putString("org_filter_unit_id", sPreSetValues.getsUnit());
            bundle.putString("org_filter_job_id", sPreSetValues.getsJob());
            intent.putExtras(bundle);
            requestOpenOrgFilters.launch(intent);
        });
        filterSortContainer = view.findViewById(R.id.filter_sort_container);
        filtersRecycler = view.findViewById(R.id.filters_recycler);


        // Must come before initializeSortingFilter, which writes its sort keys into this object.
        sPreSetValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
        initializeSortingFilter();
        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stamps the time and posts its own check two seconds later on this
                // thread's looper. With keys at t=0 and t=1500, the first check at 2000 sees 1500
                // > 0 and stops. The second check at 3500 sees 1500 is not greater than 1500, so
                // it runs the search.
                lastTimeChanged = System.currentTimeMillis();
                // Search only once typing has paused for two seconds
                new Handler().postDelayed(() -> {
                    if (lastTimeChanged > System.currentTimeMillis() - 2000) return;
                    searchString = s.toString();
                    onFirstCall(mainFragment);
                }, 2000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set after the watcher is attached but before any fetch can run, so queries never send a
        // null search.
        searchString="";
        return view;
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Utils.log("onPageSelected");

        // Only page 0 exists, and it is told to refresh when it becomes the current page again.
        if (position == 0 && mainFragment != null) {
            mainFragment.notifyChanges();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Fetches the first page (offset 0) with the current filters, search and sort. The sort value
     * is lowercased, so the "sort" key must be present or the call throws. It differs from the
     * three-argument overload only in the final true flag.
     */
    @Override
    public void onFirstCall(Fragment_VignettesDashboardMembers f) {
        if (f == null) return;
        viewModel.fetchDashboardData(f, acadId, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(),sPreSetValues.getsJob(),
                0, searchString, sPreSetValues.getSelectedFilters().get("sortBy"), sPreSetValues.getSelectedFilters().get("sort").toLowerCase(), vignetteId, 3, ACTION, true);
    }

    /**
     * Reads neither selectedUnit nor selectedTab; it issues the same offset-0 query as the
     * one-argument overload but with the final flag false.
     */
    @Override
    public void onFirstCall(Fragment_VignettesDashboardMembers f, S_ManageUnit selectedUnit, int selectedTab) {
        if (f == null) return;
        viewModel.fetchDashboardData(f, acadId, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(),sPreSetValues.getsJob(),
                0, searchString, sPreSetValues.getSelectedFilters().get("sortBy"), sPreSetValues.getSelectedFilters().get("sort").toLowerCase(), vignetteId, 3, ACTION, false);
    }



    /**
     * Repeats the current query at the page's offset, so paging keeps the same search, filters and
     * sort; selectedUnit and type are not read.
     */
    @Override
    public void onLoadMore(Fragment_VignettesDashboardMembers fragment_vignettesDashboardMembers, S_ManageUnit selectedUnit, final int type, final int offset) {
        if (fragment_vignettesDashboardMembers == null) return;
        viewModel.fetchDashboardData(fragment_vignettesDashboardMembers,acadId, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(),sPreSetValues.getsJob(), offset, searchString, sPreSetValues.getSelectedFilters().get("sortBy"), sPreSetValues.getSelectedFilters().get("sort").toLowerCase(), vignetteId, 3, ACTION, false);
    }

    @Override
    public void onNewSize(int size) {
    }

    @Override
    public void onEmployeeSelected(final S_MemberVignette employee) {
    }

    /**
     * Only "sort" and "sortBy" are taken from the dialog's values; the rest of its map and
     * allFilters are not read. The reload then starts again at offset 0.
     */
    @Override
    public void onResult(S_PreSetValues sPreSetValues1, ArrayList<S_Filters> allFilters) {
        sPreSetValues.getSelectedFilters().remove("sort");
        sPreSetValues.getSelectedFilters().put("sort", sPreSetValues1.getSelectedFilters().get("sort"));
        sPreSetValues.getSelectedFilters().remove("sortBy");
        sPreSetValues.getSelectedFilters().put("sortBy", sPreSetValues1.getSelectedFilters().get("sortBy"));
        onFirstCall(mainFragment);
    }

    /**
     * A single page, the member list; the page titles are not shown by anything in this fragment.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {

                case 0:
                    // Passes thisFragment as the listener, which is how loading and paging
                    // requests reach this class.
                    return Fragment_VignettesDashboardMembers.newInstance(
                            1,
                            false, null, -1,
                            selectedEmployees, false, thisFragment);
                default:
                    return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Object item = super.instantiateItem(container, position);
            // Page 0, whether made by getItem or restored, is the target for every fetch started
            // from this fragment.
            if (position == 0) mainFragment = (Fragment_VignettesDashboardMembers) item;
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return Utils.getMobileText("Team Members");
                default:
                    return "";
            }
        }
    }

    /**
     * Both observers use the view's lifecycle, so events stop when the view is destroyed and
     * resume for a new view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.loadingObjs.observe(getViewLifecycleOwner(), obj -> {
            S_VignetteDashBoardMembersUpdateObj loadingObj = obj;
            // The spinner shows only for a first-page load, so paging does not cover the rows
            // already listed.
            if (loadingObj.getOffset()>0||loadingObj.getFragmentMembersDashboard() == null) return;
            loadingObj.getFragmentMembersDashboard().showSpinner(true);
        });

        viewModel.responseLiveData.observe(getViewLifecycleOwner(), obj -> {
            S_VignetteDashBoardMembersUpdateObj responseObj = obj;
            // The same response string is parsed once for the member list and once more for the
            // "showMessage" flag.
            members = S_MemberVignette.listFromJSON(responseObj.getResponse());
            try {
                JSONObject jsonObject = new JSONObject(responseObj.getResponse());
                isHugeAcademy = jsonObject.getBoolean("showMessage");
            } catch (Exception e) {
                isHugeAcademy = false;
            }
            sorting.setClickable(true);

            // Treats a page whose size is a multiple of ten as possibly followed by more rows. For
            // example, 10 rows gives true and 7 gives false, and an empty list also gives true,
            // since 0 % 10 is 0.
            doLoadMore = (members).size() % 10 == 0;
            responseObj.getFragmentMembersDashboard().updateData(
                    members, doLoadMore, isHugeAcademy, responseObj.getOffset());
            responseObj.getFragmentMembersDashboard().showSpinner(false);
            // Runs after every response, so the sort labels follow the sort used for the data just
            // shown.
            setupFilterSorting();

        });
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These three values are read back in onActivityCreated when the fragment is recreated.
        savedInstanceState.putInt(SELECTED, pager.getCurrentItem());
        savedInstanceState.putInt("academyId", acadId);
        savedInstanceState.putInt("vignetteId", vignetteId);
    }

    @Override
    public void removeUnitOrJobEmployees(Fragment_VignettesDashboardMembers fragment, int selectedTab) {

        // Every branch logs whether the page has child back-stack entries and then calls
        // fragment.remove(), so selectedTab changes nothing here.
        switch (selectedTab) {
            case 2:
                if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    Utils.log("has");
                } else {
                    Utils.log("has not");
                }
                fragment.remove();
                break;
            default:
                if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    Utils.log("has");
                } else {
                    Utils.log("has not");
                }
                fragment.remove();
                break;
        }

    }

    /**
     * Callback for a chosen member; this fragment has its own onEmployeeSelected, which does
     * nothing.
     */
    public interface OnEmployeeListener {
        void onEmployeeSelected(S_MemberVignette employee);
    }

}
