/*
 * Shows a searchable, sortable and org-filterable list of academy members in pages, and opens a
 * member's performance screen when one is tapped. onCreate seeds the preset values with an
 * ascending name sort, restores any saved state and observes the view model's LiveData before
 * initializeUI wires the views and makes the first request. Every request goes through getData,
 * which reads the shared search text, sort and org ids. Replies arrive in the observer, which uses
 * the shared offset to choose its path: 0 replaces the list through setResults, anything else
 * appends through setMoreResults. Search, sort, org filters and scrolling each change that shared
 * state and then call getData again.
 */
package core.schoox.skillsUserPerformance.selectMember;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.AcademyRatingType;
import core.schoox.R;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.job_training.S_AcadMember;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.skillsUserPerformance.Activity_UserPerformance;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity_SelectMember extends SchooxActivity implements Dialog_SortingFilteringGeneral.ActionListener, Adapter_UserPerformanceEmployees.OnEmployeeSelectedListener {
    /**
     * Bundle keys for the values onSaveInstanceState writes; onCreate reads back the first three
     * of them.
     */
    private static final String FILTERING_SORTING_LIST = "filteringList";
    private static final String PRE_SET_VALUES_MEMBERS = "preSetValuesMembers";
    private static final String SEARCH_STRING = "searchString";
    private static final String OFFSETVALUE = "offsetvalue";
    private RecyclerView listView;
    private Adapter_UserPerformanceEmployees adapter;
    private ProgressBar loadingBar;
    private Button noMember;
    private EditText search;
    private AcademyRatingType academyRatingType;

    /**
     * Wall-clock milliseconds of the last search edit that counted, compared by the delayed search
     * runnables.
     */
    private double lastTimeChanged;
    /**
     * Offset for the next request; 0 means the reply replaces the list rather than extending it.
     */
    private int offset = 0;
    /**
     * How many rows before the end of the list the scroll listener starts fetching the next page.
     */
    private static final int VISIBILITY_THRESHOLD = 5;

    /**
     * Copied from the last reply's hasMore flag; while false, scrolling fetches no further pages.
     */
    private boolean doLoadMore;

    private LinearLayout filterSortContainer;
    private RecyclerView filtersRecycler;
    private ImageView sortToggle, filterToggle, cancelSearch;
    private ArrayList<S_Filters> filteringSortingList;
    private Activity_SelectMember thisActivity;
    /**
     * Trimmed search text with spaces turned into "+", sent with each request; "" means no search.
     */
    private String searchString;
    /**
     * Current org ids, their titles and the selected sort map, shared by getData, both filter UIs
     * and saved state.
     */
    private S_PreSetValues sPreSetValuesMembers;

    /**
     * Rows last handed to the adapter; setMoreResults appends to it and setResults swaps it out.
     */
    private ArrayList<S_AcadMember> list = new ArrayList<>();
    private ViewModel_SelectMember viewModel;

    /**
     * Works out the sort order code and sends one members request, so the result comes back
     * through the observer in onCreate and not through a return value.
     */
    private void getData(int offset) {
        String sort = sPreSetValuesMembers.getSelectedFilters().get("sort");
        String sortBy = sPreSetValuesMembers.getSelectedFilters().get("sortBy");
        // 0: no sorting selected, 1 or 2: order code sent to the view model
        int order = 0;
        // The code depends on both direction and field: DESC/name gives 2 and DESC/other gives 1,
        // while ASC/name gives 1 and ASC/other gives 2. With the default ASC and name, order is 1.
        // Any value other than DESC is treated as ascending.
        if (sort != null && sortBy != null) {
            boolean sortDESC = sort.equalsIgnoreCase("DESC");
            if (sortDESC) {
                order = sortBy.equalsIgnoreCase("name") ? 2 : 1;
            } else {
                order = sortBy.equalsIgnoreCase("name") ? 1 : 2;
            }
        }

        // sortBy is read from the map a second time and passed unchanged, and it may be null when
        // no sort is selected.
        viewModel.getMembers(sPreSetValuesMembers.getsUnit(), sPreSetValuesMembers.getsJob(), sPreSetValuesMembers.getsAboveUnit(), sPreSetValuesMembers.getsType(),
                sPreSetValuesMembers.getSelectedFilters().get("sortBy"), order, offset, searchString);
    }

    /**
     * Builds the sort choices that the sort dialog shows. There is one group with id "sort" of
     * type "sorting", holding two options that share the id "name" and differ only in order, ASC
     * or DESC.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        ArrayList<S_Filters> l = new ArrayList();
        S_Filters s_filters = new S_Filters();

        s_filters.setId("sort");
        s_filters.setType("sorting");

        S_FiltersOptions s_filtersOptions = new S_FiltersOptions();
        s_filtersOptions.setId("name");
        s_filtersOptions.setName(Utils.getMobileText("Name"));
        s_filtersOptions.setOrder("ASC");
        S_FiltersOptions s_filtersOptions2 = new S_FiltersOptions();
        s_filtersOptions2.setId("name");
        s_filtersOptions2.setName(Utils.getMobileText("Name"));
        s_filtersOptions2.setOrder("DESC");
        ArrayList<S_FiltersOptions> list = new ArrayList<>();
        list.add(s_filtersOptions);
        list.add(s_filtersOptions2);

        s_filters.setOptions(list);

        l.add(s_filters);

        return l;
    }

    /**
     * Looks up the views and attaches listeners for search, cancel, sort, org filter and paging.
     * It then makes the first request, so it must run after the preset values exist and after the
     * observer is registered.
     */
    private void initializeUI() {
        filterSortContainer = findViewById(R.id.filter_sort_container);
        filtersRecycler = findViewById(R.id.filters_recycler);
        sortToggle = findViewById(R.id.sorting_toggle);
        filterToggle = findViewById(R.id.filter_toggle);
        search = findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int start, int before, int count) {
                // Text of 1 to 3 characters is ignored, so a search starts only on empty text or
                // at least 4 characters.
                if (charSequence.length() > 3 || charSequence.length() == 0) {
                    searchString = charSequence.toString().trim();
                    try {
                        searchString = searchString.replace(" ", "+");
                    } catch (Exception e) {
                        Utils.log(e);
                        return;
                    }
                    // Each accepted edit records its time and posts its own delayed runnable.
                    lastTimeChanged = System.currentTimeMillis();
                    // search only once the text has stopped changing for two seconds
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // A runnable leaves early if a newer edit was recorded within the last
                            // 2000 ms. Suppose edits come at t=0 and t=500. At t=2000 the first
                            // runnable sees 500 > 0 and stops. At t=2500 the second sees 500 > 500
                            // is false, so it searches.
                            if (lastTimeChanged > (System.currentTimeMillis() - 2000)) {
                                return;
                            }

                            searchString = charSequence.toString().trim().replace(" ", "+");
                            // Setting the offset to 0 makes the observer replace the list instead
                            // of appending the search results.
                            offset = 0;
                            getData(offset);
                        }
                    }, 2000);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cancelSearch = findViewById(R.id.cancel);

        // No request is made here directly. Clearing the field fires onTextChanged with length 0,
        // and that schedules the delayed reload.
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search.setText("");
                searchString = "";
                offset = 0;
            }
        });

        sortToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets a copy of the presets and a new list of options. Its choices
                // reach this activity only through onResult.
                Dialog_SortingFilteringGeneral dialog = Dialog_SortingFilteringGeneral.newInstance(sPreSetValuesMembers.copy(), new ArrayList<S_Filters>(filteringSortingList), "", "", "");
                show(dialog);
            }
        });

        filterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current org ids to the filter screen. The chosen ids and titles come
                // back in onOrgFiltersResult.
                Intent intent = new Intent(Activity_SelectMember.this, Activity_OrganizeFilters.class);
                Bundle bundle = new Bundle();
                bundle.putString("page_type", "members");
                bundle.putString("org_filter_type_id", sPreSetValuesMembers.getsType());
                bundle.putString("org_filter_above_unit_id", sPreSetValuesMembers.getsAboveUnit());
                bundle.putString("org_filter_unit_id", sPreSetValuesMembers.getsUnit());
                bundle.putString("org_filter_job_id", sPreSetValuesMembers.getsJob());
                intent.putExtras(bundle);
                requestOpenOrgFilters.launch(intent);
            }
        });

        loadingBar = findViewById(R.id.loading_bar);
        noMember = findViewById(R.id.no_members);
        noMember.setText(Utils.getMobileText("No members found"));
        noMember.setVisibility(View.GONE);
        // The spinner shows first, and the adapter setup below then replaces it with the list or
        // the empty message.
        loadingBar.setVisibility(View.VISIBLE);

        listView = findViewById(R.id.list);
        listView.setVisibility(View.GONE);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isLoading() && position == adapter.getItemCount() ? 1 : 1;
            }
        });
        listView.setLayoutManager(layoutManager);
        // Each scroll sets offset to the number of rows now loaded. A fetch starts when more pages
        // exist, no fetch is in flight, and the last visible row is within 5 of the end. With 20
        // rows and row 15 visible, 20 <= 15 + 5 holds, so page 2 is requested with offset 20.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                offset = layoutManager.getItemCount();


                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (doLoadMore && offset <= (lastVisibleItemPosition + VISIBILITY_THRESHOLD) && !adapter.isLoading()) {
                    // Marking the adapter as loading stops further scroll events from starting
                    // duplicate requests. The observer clears the flag when the reply arrives.
                    adapter.setLoading(true);
                    getData(offset);
                }
            }
        });

        // onCreate has just assigned a new empty list, so at this point the empty branch runs and
        // shows the no-members text until the first reply.
        if (list != null) {
            adapter = new Adapter_UserPerformanceEmployees(list, this, academyRatingType);
            listView.setAdapter(adapter);
            if (list.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                noMember.setVisibility(View.GONE);
            } else {
                loadingBar.setVisibility(View.GONE);
                noMember.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        setSortingFieldsVisibility(sPreSetValuesMembers, filteringSortingList);
        Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        // The first load goes through getData, so it uses the preset org values, the current sort
        // and the current search text.
        getData(offset);
    }

    /**
     * A field initializer registers the launcher as the activity is created, before it starts, as
     * the Activity Result API requires.
     */
    ActivityResultLauncher requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onOrgFiltersResult(result));

    /**
     * Applies the org filter screen's result only when it comes back with RESULT_OK and has
     * extras. A cancelled or empty result leaves the filters and the list as they were.
     */
    private void onOrgFiltersResult(ActivityResult result) {
        // Keys missing from the returned bundle become "", which fails the all-"0" test below and
        // marks the filter toggle as selected.
        if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().getExtras() != null) {
            Bundle returningBundle = result.getData().getExtras();

            sPreSetValuesMembers.setsType(returningBundle.getString("org_filter_type_id", ""));
            sPreSetValuesMembers.setsAboveUnit(returningBundle.getString("org_filter_above_unit_id", ""));
            sPreSetValuesMembers.setsUnit(returningBundle.getString("org_filter_unit_id", ""));
            sPreSetValuesMembers.setsJob(returningBundle.getString("org_filter_job_id", ""));
            sPreSetValuesMembers.setTypeTitle(returningBundle.getString("org_filter_type_title", ""));
            sPreSetValuesMembers.setAboveTitle(returningBundle.getString("org_filter_above_unit_title", ""));
            sPreSetValuesMembers.setUnitTitle(returningBundle.getString("org_filter_unit_title", ""));
            sPreSetValuesMembers.setJobTitle(returningBundle.getString("org_filter_job_title", ""));

            // The toggle counts as unselected only when all four ids are "0". Any other id, ""
            // included, selects it and tints it with the academy skin colour.
            if (sPreSetValuesMembers.getsType().equalsIgnoreCase("0") &&
                    sPreSetValuesMembers.getsUnit().equalsIgnoreCase("0") &&
                    sPreSetValuesMembers.getsAboveUnit().equalsIgnoreCase("0") &&
                    sPreSetValuesMembers.getsJob().equalsIgnoreCase("0")) {
                filterToggle.setSelected(false);
                filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.frame_grey)));
            } else {
                filterToggle.setSelected(true);
                Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
            }

            // Refreshes the filter labels and reloads from the first page so the list matches the
            // new org filters.
            setSortingFieldsVisibility(sPreSetValuesMembers, filteringSortingList);
            offset = 0;
            getData(0);

        }
    }

    /**
     * Hides the sort toggle when there are no sort options. It then shows a horizontal row of
     * labels for the options picked in the selected-filters map, and hides that row and its
     * container when none are picked.
     */
    private void setSortingFieldsVisibility(S_PreSetValues sPreSetValues, ArrayList<S_Filters> list) {

        if (list == null || list.isEmpty()) sortToggle.setVisibility(View.GONE);
        else sortToggle.setVisibility(View.VISIBLE);
        ArrayList<S_FiltersOptions> selectedFilters = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), list);
        // The preset values update the filter toggle's dropdown titles only while the toggle is
        // visible.
        if (filterToggle.getVisibility() == View.VISIBLE)
            sPreSetValues.setDefaultDropdownsTitles(selectedFilters, filterToggle);
        if (!selectedFilters.isEmpty()) {
            filtersRecycler.setVisibility(View.VISIBLE);
            // A new label adapter and layout manager are created on every call, and setData gives
            // them the current selection.
            Adapter_SelectedFiltersLabel adapterSelectedFiltersLabel = new Adapter_SelectedFiltersLabel();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            filtersRecycler.setNestedScrollingEnabled(false);
            filtersRecycler.setLayoutManager(linearLayoutManager);
            filtersRecycler.setAdapter(adapterSelectedFiltersLabel);
            adapterSelectedFiltersLabel.setData(selectedFilters);
            filterSortContainer.setVisibility(View.VISIBLE);
        } else {
            filterSortContainer.setVisibility(View.GONE);
            filtersRecycler.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ViewModel_SelectMember.class);
        // Orientation is locked to portrait on phones only; tablets may rotate.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_skills_user_performance_select_member);
        initializeActionBar(Utils.getMobileText("Assessments by Team Members"));
        thisActivity = this;

        filteringSortingList = getFilteringSortingList();

        // Starts from the academy's default dropdowns and then forces an ascending name sort, both
        // in the fields and in the selected-filters map that getData reads.
        sPreSetValuesMembers = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
        sPreSetValuesMembers.setSort("ASC");
        sPreSetValuesMembers.setSortBy("name");
        HashMap<String, String> selectedFilters = new HashMap<>();
        selectedFilters.put("sort", "ASC");
        selectedFilters.put("sortBy", "name");
        sPreSetValuesMembers.setSelectedFilters(selectedFilters);

        list = new ArrayList<>();

        // On recreation the saved search, presets and sort options replace the defaults set just
        // above.
        if (savedInstanceState == null) {
            searchString = "";
        } else {
            searchString = savedInstanceState.getString(SEARCH_STRING, "");
            if (savedInstanceState.getSerializable(PRE_SET_VALUES_MEMBERS) != null)
                sPreSetValuesMembers = (S_PreSetValues) savedInstanceState.getSerializable(PRE_SET_VALUES_MEMBERS);
            if (savedInstanceState.getSerializable(FILTERING_SORTING_LIST) != null)
                filteringSortingList = (ArrayList<S_Filters>) savedInstanceState.getSerializable(FILTERING_SORTING_LIST);
        }
        // Registered before initializeUI so that the first request's reply has a listener. The
        // callback uses adapter, which initializeUI creates.
        viewModel.getMembersLiveData.observe(this, new Observer<S_MembersListResponse>() {
            @Override
            public void onChanged(S_MembersListResponse response) {
                // While a request is running, the full spinner is shown only for the first page. A
                // paging request keeps the list on screen.
                if (response.isLoading()) {
                    if (offset == 0)
                        showSpinner();
                    return;
                }
                loadingBar.setVisibility(View.GONE);
                adapter.setLoading(false);
                // For status -1000 an error crouton is shown. The empty message appears only when
                // the first page failed, and later pages leave the loaded rows alone.
                if (response.getStatus() == -1000) {
                    if (offset == 0)
                        noMember.setVisibility(View.VISIBLE);
                    Utils.showErrorCrouton(Activity_SelectMember.this);
                    return;
                }
                ArrayList<S_AcadMember> arrayList = response.getMembers();
                academyRatingType = response.getRatingType();
                // Rating type and hasMore are taken from every successful reply, so the latest
                // page decides whether paging continues.
                doLoadMore = response.isHasMore();
                if (offset == 0)
                    setResults(arrayList, response.isHugeAcademy());
                else
                    setMoreResults(arrayList);
            }
        });
        initializeUI();
    }

    /**
     * Opens the performance screen for the tapped member, passing the member as the
     * "academyMember" extra.
     */
    @Override
    public void onEmployeeSelected(S_AcadMember member) {
        Intent intent = new Intent(this, Activity_UserPerformance.class);
        intent.putExtra("academyMember", member);
        startActivity(intent);
    }

    @Override
    public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> resultList) {
        if (sPreSetValues.getSelectedFilters().containsKey("sort")) {
            sPreSetValues.setSort(sPreSetValues.getSelectedFilters().get("sort"));
        }
        sPreSetValuesMembers = sPreSetValues;
        setSortingFieldsVisibility(sPreSetValues, resultList);
        // Resets to the first page so the observer replaces the list with the newly sorted
        // results.
        offset = 0;
        getData(0);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable(FILTERING_SORTING_LIST, filteringSortingList);
        savedInstanceState.putSerializable(PRE_SET_VALUES_MEMBERS, sPreSetValuesMembers);
        savedInstanceState.putString(SEARCH_STRING, searchString);
        savedInstanceState.putInt(OFFSETVALUE, offset);
    }

    /**
     * Adds a later page to this.list, the list last given to the adapter, and refreshes the whole
     * adapter.
     */
    public void setMoreResults(ArrayList<S_AcadMember> members) {
        listView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);

        this.list.addAll(members);
        listView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Handles a first-page reply. Members replace the list and the adapter is reattached to it. An
     * empty reply shows a message instead, and that message depends on the huge-academy flag.
     */
    public void setResults(ArrayList<S_AcadMember> members, boolean hugeAcademy) {
        loadingBar.setVisibility(View.GONE);
        if (members.size() > 0) {
            // On an empty reply this.list keeps its earlier rows, because it is reassigned only
            // here.
            list = members;

            if (listView != null) {
                adapter.setData(list);
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
            }

            noMember.setVisibility(View.GONE);
        } else {

            listView.setVisibility(View.GONE);
            noMember.setVisibility(View.VISIBLE);

            // For a huge academy the message asks for a unit or a search, which suggests an
            // unfiltered query can come back empty.
            if (hugeAcademy) {
                noMember.setText(Utils.getMobileText("Select unit or use search to find Team Members"));
            } else {
                noMember.setText(Utils.getMobileText("No Team Members found"));
            }


        }
    }

    /**
     * Called only for the first page's loading state, so it hides both the list and the empty
     * message.
     */
    public void showSpinner() {
        listView.setVisibility(View.GONE);
        noMember.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }


}
