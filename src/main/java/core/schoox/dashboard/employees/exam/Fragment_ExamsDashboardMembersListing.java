/*
 * Shows an exam dashboard's member list inside a one-page ViewPager, with a search box, a sort
 * button and an organisation-filter button above it. The shared S_PreSetValues holds the org ids
 * and the chosen sort, and it feeds every call to the view model's fetchDashboardData along with
 * the search text. The child members fragment asks for data through onFirstCall and onLoadMore.
 * Replies come back through the view model's LiveData, which pushes the list into the child and
 * refreshes the sort chips. onCreateView must run before any fetch because it sets viewModel and
 * sPreSetValues, and onActivityCreated then attaches the pager adapter that creates the child.
 */
package core.schoox.dashboard.employees.exam;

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

import androidx.activity.result.ActivityResult;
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

public class Fragment_ExamsDashboardMembersListing extends SchooxFragment implements ViewPager.OnPageChangeListener, Fragment_ExamsDashboardMembers.OnMemberListInteractionListener, Dialog_SortingFilteringGeneral.ActionListener {
    /**
     * Fixed values passed unchanged to every fetchDashboardData call, in the positions after the
     * search string and after the exam id.
     */
    private static final int DUE_DATE = 0x1;
    private static final String SELECTED = "selected";
    private static final String SELECTED_TAB = "selectedTab";
    private static final int ORDER = 0x1;

    /**
     * Keeps a reference to this fragment so the pager adapter can pass it to the child as its
     * listener.
     */
    private Fragment_ExamsDashboardMembersListing thisFragment;
    private ViewPager pager;
    private int acadId, examId;
    private String searchString;
    private Fragment_ExamsDashboardMembers mainFragment;
    /**
     * Starts empty in onCreateView and goes to each new child page; this class never adds to it.
     */
    private List<S_MemberExam> selectedEmployees;
    private ViewModel_ExamsDashboardMembers viewModel;
    /**
     * Replaced on each response with that response's page only, not the total of all loaded pages.
     */
    private List<S_MemberExam> members = new ArrayList<>();

    private boolean doLoadMore;
    /**
     * Holds System.currentTimeMillis() of the most recent search keystroke, which the delayed
     * search check reads.
     */
    public double lastTimeChanged;

    private LinearLayout filterSortContainer;
    private ImageView sorting;
    private ImageView filterToggle;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private RecyclerView filtersRecycler;
    /**
     * Comes from the current academy's default dropdowns. It holds the four org-filter ids and
     * titles plus the selected "sort" and "sortBy" entries read on every fetch.
     */
    private S_PreSetValues sPreSetValues;

    @Override
    public void onFirstCall(Fragment_ExamsDashboardMembers fragment) {
        if (fragment == null) return;
        // Loads the first page (offset 0) with the current org ids, search text and sort. It
        // returns early when the child is null, so a search or filter change made before the pager
        // creates its page starts no request.
        viewModel.fetchDashboardData(fragment, acadId, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), 0, searchString, DUE_DATE, sPreSetValues.getSelectedFilters().get("sortBy"), getSortingDirection(), examId, 3, ORDER, true);
    }

    @Override
    public void onFirstCall(Fragment_ExamsDashboardMembers fragment, S_ManageUnit unit, int type) {
        if (fragment == null) return;
        // The unit and type arguments are not used. This overload differs from the one above only
        // in the final flag.
        viewModel.fetchDashboardData(fragment, acadId, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), 0, searchString, DUE_DATE, sPreSetValues.getSelectedFilters().get("sortBy"), getSortingDirection(), examId, 3, ORDER, false);
    }

    @Override
    public void onNewSize(int size) {

    }

    @Override
    public void onEmployeeSelected(S_MemberExam item) {
    }

    public Fragment_ExamsDashboardMembersListing() {
        // Registered in the constructor because AndroidX requires activity-result launchers to be
        // registered before the fragment is created. The result is ignored unless it is RESULT_OK
        // and carries extras.
        requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    sPreSetValues.setsType(bundle.getString("org_filter_type_id", ""));
                    sPreSetValues.setsAboveUnit(bundle.getString("org_filter_above_unit_id", ""));
                    sPreSetValues.setsUnit(bundle.getString("org_filter_unit_id", ""));
                    sPreSetValues.setsJob(bundle.getString("org_filter_job_id", ""));
                    sPreSetValues.setTypeTitle(bundle.getString("org_filter_type_title", ""));
                    sPreSetValues.setAboveTitle(bundle.getString("org_filter_above_unit_title", ""));
                    sPreSetValues.setUnitTitle(bundle.getString("org_filter_unit_title", ""));
                    sPreSetValues.setJobTitle(bundle.getString("org_filter_job_title", ""));
                    // A missing key gives "" rather than "0", so the toggle stays grey only when
                    // all four ids come back as "0". Any other combination, including a missing
                    // id, marks it selected and tints it with the academy colour.
                    if (sPreSetValues.getsType().equalsIgnoreCase("0") && sPreSetValues.getsUnit().equalsIgnoreCase("0") && sPreSetValues.getsAboveUnit().equalsIgnoreCase("0") && sPreSetValues.getsJob().equalsIgnoreCase("0")){
                        filterToggle.setSelected(false);
                        filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.frame_grey)));
                    }else {
                        filterToggle.setSelected(true);
                        Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                    }
                    // Reloads from offset 0 so the list reflects the new org filter.
                    onFirstCall(mainFragment);
                }

            }
        });
    }

    ActivityResultLauncher requestOpenOrgFilters;

    @Override
    public void removeUnitOrJobEmployees(Fragment_ExamsDashboardMembers remainingFragment, int type) {
        // Both branches log whether the child back stack has entries and then remove the fragment,
        // so type does not change the outcome.
        Fragment_ExamsDashboardMembers remainingFrag = remainingFragment;
        if(type == 2){
            if (remainingFrag.getChildFragmentManager().getBackStackEntryCount() > 0){
                Utils.log("has");
            }
            else {
                Utils.log("has not");
            }
            remainingFrag.remove();
        }else {
            if (remainingFrag.getChildFragmentManager().getBackStackEntryCount() > 0){
                Utils.log("has");
            }
            else {
                Utils.log("has not");
            }
            remainingFrag.remove();
        }
    }

    private View.OnClickListener sortingListener = view -> {
        ArrayList<S_Filters> filters = getFilteringSortingList();
        // Passes the dialog a copy() of the preset values and a fresh list, so changes take effect
        // only when the dialog calls onResult.
        show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(filters), "", "", ""));
    };

    /**
     * Builds one "sorting" group with an ASC and a DESC option for each of six criteria, twelve
     * options in all. setupFilterSorting also uses it to match the selected keys to labels.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        ArrayList<S_Filters> filterAndSorting = new ArrayList<>();
        S_Filters filters = new S_Filters();
        filters.setId("sort");
        filters.setType("sorting");

        S_FiltersOptions option1 = new S_FiltersOptions();
        option1.setId("name");
        option1.setName(Utils.getMobileText("Name"));
        option1.setOrder("ASC");

        S_FiltersOptions option1_1 = new S_FiltersOptions();
        option1_1.setId("name");
        option1_1.setName(Utils.getMobileText("Name"));
        option1_1.setOrder("DESC");

        S_FiltersOptions option4 = new S_FiltersOptions();
        option4.setId("attempts");
        option4.setName(Utils.getMobileText("Attempts"));
        option4.setOrder("ASC");

        S_FiltersOptions option4_1 = new S_FiltersOptions();
        option4_1.setId("attempts");
        option4_1.setName(Utils.getMobileText("Attempts"));
        option4_1.setOrder("DESC");

        S_FiltersOptions option5 = new S_FiltersOptions();
        option5.setId("bestAttempt");
        option5.setName(Utils.getMobileText("Best Attempt"));
        option5.setOrder("ASC");

        S_FiltersOptions option5_1 = new S_FiltersOptions();
        option5_1.setId("bestAttempt");
        option5_1.setName(Utils.getMobileText("Best Attempt"));
        option5_1.setOrder("DESC");

        S_FiltersOptions option6 = new S_FiltersOptions();
        option6.setId("score");
        option6.setName(Utils.getMobileText("Score"));
        option6.setOrder("ASC");

        S_FiltersOptions option6_1 = new S_FiltersOptions();
        option6_1.setId("score");
        option6_1.setName(Utils.getMobileText("Score"));
        option6_1.setOrder("DESC");

        S_FiltersOptions option7 = new S_FiltersOptions();
        option7.setId("points");
        option7.setName(Utils.getMobileText("Points"));
        option7.setOrder("ASC");

        S_FiltersOptions option7_1 = new S_FiltersOptions();
        option7_1.setId("points");
        option7_1.setName(Utils.getMobileText("Points"));
        option7_1.setOrder("DESC");

        S_FiltersOptions option8 = new S_FiltersOptions();
        option8.setId("status");
        option8.setName(Utils.getMobileText("Status"));
        option8.setOrder("ASC");

        S_FiltersOptions option8_1 = new S_FiltersOptions();
        option8_1.setId("status");
        option8_1.setName(Utils.getMobileText("Status"));
        option8_1.setOrder("DESC");

        ArrayList<S_FiltersOptions> options = new ArrayList<>();
        options.add(option1);
        options.add(option1_1);
        options.add(option4);
        options.add(option4_1);
        options.add(option5);
        options.add(option5_1);
        options.add(option6);
        options.add(option6_1);
        options.add(option7);
        options.add(option7_1);
        options.add(option8);
        options.add(option8_1);
        filters.setOptions(options);

        filterAndSorting.add(filters);

        return filterAndSorting;
    }

    /**
     * Maps the stored order to the number sent to the server, and "name" maps the opposite way to
     * the other criteria. For example, name/asc gives 1, name/DESC gives -1, score/DESC gives 1
     * and score/asc gives -1. The comparison ignores case, so the initial "asc" is handled too.
     */
    private int getSortingDirection() {
        // check if selected sorting is DESC or ASC
        String direction = sPreSetValues.getSelectedFilters().get("sort");
        String sortCriteria = sPreSetValues.getSelectedFilters().get("sortBy");
        if (direction == null || sortCriteria == null)
            return -1; // default
        if (direction.equalsIgnoreCase("DESC")) {
            if (sortCriteria.equalsIgnoreCase("name"))
                return -1;
            else
                return 1;
        } else {
            if (sortCriteria.equalsIgnoreCase("name"))
                return 1;
            else
                return -1;
        }
    }

    /**
     * Sets the starting sort to name ascending, which replaces any selected filters in the
     * academy's default dropdowns object.
     */
    private void initializeSortingFilter() {
        HashMap<String, String> filteredOptions = new HashMap<>();
        filteredOptions.put("sortBy", "name");
        filteredOptions.put("sort", "asc");
        sPreSetValues.setSelectedFilters(filteredOptions);
    }

    /**
     * Stores the tab name and ids in the arguments. onActivityCreated reads them back, and the tab
     * only selects page 0 when it equals "members".
     */
    public static Fragment_ExamsDashboardMembersListing newInstance(String tabTapped,int  academyId,int examId) {
        Bundle args = new Bundle();
        Fragment_ExamsDashboardMembersListing fragment = new Fragment_ExamsDashboardMembersListing();
        args.putString(SELECTED_TAB, tabTapped);
        args.putInt("academyId", academyId);
        args.putInt("examId", examId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Utils.log("onPageSelected");
        // Asks the members page to refresh whenever it becomes the selected page.
        if ((mainFragment != null) && (position == 0))
            mainFragment.notifyChanges();    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter works on the child fragment manager, so the member page belongs to this
        // fragment.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);

        // Saved state wins over the arguments. Page 0 is already current after setAdapter, so only
        // a nonzero saved index needs setting.
        if (savedInstanceState != null) {
            int item = savedInstanceState.getInt(SELECTED);
            if( item != 0)
                pager.setCurrentItem(item);
            acadId = savedInstanceState.getInt("academyId", 0);
            examId = savedInstanceState.getInt("examId", 0);
        } else if(getArguments() != null) {
            acadId = getArguments().getInt("academyId", 0);
            examId = getArguments().getInt("examId", 0);

            if(getArguments().getString(SELECTED_TAB) != null && getArguments().getString(SELECTED_TAB).equals("members"))
                pager.setCurrentItem(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exams_dashboard_members, container, false);
        // The view model is scoped to this fragment, so it survives configuration changes together
        // with its LiveData.
        viewModel = new ViewModelProvider(this).get(ViewModel_ExamsDashboardMembers.class);
        pager = v.findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);
        sorting = v.findViewById(R.id.sorting_toggle);
        sorting.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.sorting_background_normal));
        sorting.setOnClickListener(sortingListener);
        // Stays disabled until the first response arrives and the responseLiveData observer
        // enables it.
        sorting.setClickable(false);

        thisFragment = this;
        selectedEmployees = new ArrayList<>();
        EditText search = v.findViewById(R.id.search);
        filterToggle = v.findViewById(R.id.filter_toggle);
        filterToggle.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.sorting_background_normal));
        // Opens the organise-filters screen with the current four ids, and its answer comes back
        // to requestOpenOrgFilters.
        filterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent CountryList = new Intent(getActivity(), Activity_OrganizeFilters.class);
                Bundle b = new Bundle();
                b.putString("page_type", "dashboard");
                b.putString("org_filter_type_id", sPreSetValues.getsType());
                b.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
                b.putString("org_filter_unit_id", sPreSetValues.getsUnit());
                b.putString("org_filter_job_id", sPreSetValues.getsJob());
                CountryList.putExtras(b);
                requestOpenOrgFilters.launch(CountryList);
            }
        });
        filterSortContainer = v.findViewById(R.id.filter_sort_container);
        filtersRecycler = v.findViewById(R.id.filters_recycler);
        sPreSetValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
        // Must run after sPreSetValues is assigned because it writes into that object.
        initializeSortingFilter();

        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();
        search.addTextChangedListener(new TextWatcher() {
            private String sequence;
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,int arg3) {
                // Debounces typing. Each change records its time and posts a check 2000 ms later,
                // and that check runs the search only when no newer change came within the last
                // 2000 ms. Typing at t=0 and t=1500 gives a check at 2000 that sees 1500 > 0 and
                // skips, and a check at 3500 that sees 1500 is not greater than 1500 and searches.
                lastTimeChanged = System.currentTimeMillis();
                new Handler().postDelayed(() -> {
                    if (lastTimeChanged > System.currentTimeMillis() - 2000)
                        return;
                    sequence = cs.toString();
                    setSearchString(sequence);
                    // The search restarts from offset 0 using the text captured by this callback.
                    onFirstCall(mainFragment);
                }, 2000); // 2 seconds delay to handle keyboard inputs before loading data
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // Runs after the watcher is attached but before any text changes, so the first fetch sends
        // an empty search.
        searchString = "";
        return v;
    }

    private void setSearchString(String value) {
        searchString = value;
    }

    /**
     * Pages are created by getItem only when the adapter has no saved state for them.
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        MyFragmentPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Each new page gets this fragment as its listener and the shared
                    // selectedEmployees list.
                    mainFragment = Fragment_ExamsDashboardMembers
                            .newInstance(examId, 1, false, null, -1, selectedEmployees,
                                    false, thisFragment);
                    return mainFragment;
            }
            return null;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (position == 0 && object instanceof Fragment_ExamsDashboardMembers)
                mainFragment = (Fragment_ExamsDashboardMembers) object;
        }

        @Override
        public int getCount() {
            // Only page 0 exists, so getItem never reaches its null return.
            return 1;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0)
                return Utils.getMobileText("Employees");
            return "";
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the page index and ids under the same keys onActivityCreated reads back.
        outState.putInt(SELECTED, pager.getCurrentItem());
        outState.putInt("academyId", acadId);
        outState.putInt("examId", examId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the child's spinner only for loads at offset 0 or below, so loading more pages
        // does not blank the list.
        viewModel.loadingObjs.observe(getViewLifecycleOwner(), updateObj -> {
            S_ExamsDashBoardMembersUpdateObj update = (S_ExamsDashBoardMembersUpdateObj) updateObj;
            if (update.getOffset() <= 0 && update.getFragmentMembersDashboard() != null) {
                update.getFragmentMembersDashboard().showSpinner(true);
            }
        });
        viewModel.responseLiveData.observe(getViewLifecycleOwner(), updateObj -> {
            S_ExamsDashBoardMembersUpdateObj update = (S_ExamsDashBoardMembersUpdateObj) updateObj;
            // The response is parsed twice, once into members and once as a JSONObject for the
            // "showMessage" flag. The flag stays false when the response is not a JSON object or
            // lacks the key.
            members = S_MemberExam.listFromJSON(update.getResponse());
            boolean showMessage = false;
            try {
                showMessage = new JSONObject(update.getResponse()).getBoolean("showMessage");
            } catch(Exception e) {}
            sorting.setClickable(true);
            // A full page of 10 (or 20) items allows another load, while 7 items stops it. An
            // empty reply of 0 items also gives true, since 0 % 10 is 0.
            doLoadMore = members.size() % 10 == 0;
            // The offset goes with the data so the child can tell a fresh list from an appended
            // page.
            update.getFragmentMembersDashboard().updateData(members, doLoadMore, showMessage, update.getOffset());
            update.getFragmentMembersDashboard().showSpinner(false);
            setupFilterSorting();
        });
    }

    @Override
    public void onLoadMore(Fragment_ExamsDashboardMembers fragment, S_ManageUnit unit, int type, int offset) {
        if (fragment == null) return;
        // Same request as onFirstCall except for the caller's offset. The final flag is false
        // here.
        viewModel.fetchDashboardData(fragment, acadId, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), offset, searchString, DUE_DATE, sPreSetValues.getSelectedFilters().get("sortBy"), getSortingDirection(), examId, 3, ORDER, false);
    }

    @Override
    public void onResult(S_PreSetValues newsPreSetValues, ArrayList<S_Filters> filtersSorts) {
        sPreSetValues.getSelectedFilters().remove("sort");
        sPreSetValues.getSelectedFilters().put("sort", newsPreSetValues.getSelectedFilters().get("sort"));
        sPreSetValues.getSelectedFilters().remove("sortBy");
        sPreSetValues.getSelectedFilters().put("sortBy", newsPreSetValues.getSelectedFilters().get("sortBy"));
        onFirstCall(mainFragment);
    }

    private void setupFilterSorting() {
        // Matches the selected filter keys against the option list to get the labels shown as
        // chips.
        ArrayList<S_FiltersOptions> selected = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());
        if (sPreSetValues != null)
            sPreSetValues.setDefaultDropdownsTitles(selected, filterToggle);
        // Hides the chip row when nothing matches. Otherwise it creates the horizontal adapter
        // once and only updates its data on later responses.
        if (selected.isEmpty())
            filterSortContainer.setVisibility(View.GONE);
        else {
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(layoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }
            selectedFiltersAdapter.setData(selected);
            filterSortContainer.setVisibility(View.VISIBLE);
        }
    }
}
