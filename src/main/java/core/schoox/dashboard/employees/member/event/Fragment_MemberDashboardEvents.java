/*
 * Shows one member's event dashboard: a header with photo, name and event totals, plus a paged,
 * searchable, sortable event list with an optional category filter. getData requests the header
 * first. Whether that succeeds or fails, it sets the default sort once and then asks the ViewModel
 * for the first list page. The ViewModel's LiveData drives updateData and the filter labels, and
 * scrolling near the end requests the next page at the current item count. Changing sort or
 * category calls getData again, so header and list both reload from offset 0; search text reloads
 * only the list, after a one-second pause.
 */
package core.schoox.dashboard.employees.member.event;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.employees.member.Dialog_DashboardCategoriesFilter;
import core.schoox.dashboard.employees.member.Network_MembersDashboard;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Fragment_MemberDashboardEvents extends SchooxFragment implements Dialog_SortingFilteringGeneral.ActionListener,
        Adapter_MemberDashboardEvents.MembersExamDashboardListener, Dialog_DashboardCategoriesFilter.OnCategorySelectedListener {

    private static final String TAB = "events";
    private static final String DIALOG_MEMBER_DASHBOARD_CATEGORIES_TAG = "Dialog_MemberDashboardCategories";

    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    /**
     * Offset of the first page. Every fresh, non-appending list request uses it, and updateData
     * treats offset 0 as replace rather than append.
     */
    private static final int OFFSET = 0;
    private static final int DEFAULT_STATUS = 0;
    /**
     * How many rows before the end of the list the next page is requested.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private TextView tvTotalEventsNo;
    private TextView tvTotalEventsTitle;
    private TextView tvTimeSpentNo;
    private TextView tvTimeSpentTitle;
    private TextView tvAvgCompletionRateNo;
    private TextView tvAvgCompletionRateTitle;
    /**
     * Set from each list response and forced false on a failed or empty page; scroll paging does
     * nothing while it is false.
     */
    private boolean hasMore;
    private long memberId;
    private TextView tvMemberName;
    private RoundedImageView memberIcon;
    private RelativeLayout progressBar;
    private RelativeLayout emptyState;
    private RecyclerView recyclerView;
    private Application_Schoox application;
    private Adapter_MemberDashboardEvents adapter;
    private ViewModel_MemberDashboardEvents viewModel;
    /**
     * Rows gathered across pages: replaced by an offset-0 response, appended to by later pages.
     */
    private List<S_Event> data = new ArrayList<>();
    /**
     * Millisecond deadline pushed forward by each qualifying keystroke; only a delayed task that
     * runs at or after it performs the search.
     */
    private long readyToSearch;
    private LinearLayout filterSortContainer;
    private RecyclerView filtersRecycler;
    private ImageView sorting;
    private ImageView categoriesFilter;
    /**
     * 0 means no category filter; any other id adds a category label and tints the filter button.
     */
    private int categoryId = 0;
    private String categoryName;
    /**
     * Holds the selected "sort" and "sortBy" values. It stays null until initializeSortingFilter
     * runs, and getListingData reads it.
     */
    private S_PreSetValues sPreSetValues;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    /**
     * Guards the one-time default sort setup and holds back search requests until the sort values
     * exist.
     */
    private boolean filtersInitialized = false;
    private boolean isMyDashboard;
    /**
     * Kept so the anonymous categories listener can hand the fragment itself to the dialog as its
     * selection callback.
     */
    private Fragment_MemberDashboardEvents thisFragment;
    private String searchKey = "";
    private Handler threadHandler = new Handler();

    /**
     * Attaches observers to the ViewModel created in onCreateView, so it must run after that. It
     * then starts the header request, which in turn loads the first page.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.errorCode.observe(getViewLifecycleOwner(), integer -> Utils.showErrorCrouton(getActivity()));
        // While loading, the list and the empty state are both hidden, so only the progress bar
        // shows.
        viewModel.loading.observe(getViewLifecycleOwner(), aBoolean -> {
            progressBar.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            if (aBoolean) {
                emptyState.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        // Each list response is merged using the offset stored in the ViewModel, then the filter
        // labels are rebuilt to match the current sort and category.
        viewModel.dashboardEventLiveData.observe(getViewLifecycleOwner(), response -> {
            progressBar.setVisibility(View.GONE);
            updateData(response, viewModel.getOffset());
            setupFilterSorting();
        });
        getData();
    }

    /**
     * Opens the sort dialog with a copy of the current selection and a freshly built option list;
     * the fragment's own selection changes only in onResult.
     */
    private View.OnClickListener sortingListener = v -> {
        Dialog_SortingFilteringGeneral dialog = Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(),
                new ArrayList<>(getFilteringSortingList()), "", "", "");
        show(dialog);
    };
    /**
     * This is an anonymous class, so it reaches the fragment through thisFragment to register it
     * as the category callback; the current categoryId goes in as the preselected value.
     */
    private View.OnClickListener categoriesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Dialog_DashboardCategoriesFilter dialog = Dialog_DashboardCategoriesFilter.newInstance("courses",
                    categoryId, thisFragment);
            dialog.show(getActivity().getSupportFragmentManager(), DIALOG_MEMBER_DASHBOARD_CATEGORIES_TAG);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View V = inflater.inflate(R.layout.fragment_members_dashboard_event, container, false);
        // Arguments are expected as newInstance writes them, under the keys "member" and
        // "isMyDashboard".
        memberId = getArguments().getLong("member");
        isMyDashboard = getArguments().getBoolean("isMyDashboard");
        recyclerView = V.findViewById(R.id.recycler_view);
        progressBar = V.findViewById(R.id.loading_bar);
        emptyState = V.findViewById(R.id.empty_state);
        Button buttonNoEvent = V.findViewById(R.id.no_lectures);
        buttonNoEvent.setText(Utils.getMobileText("No events to show"));

        memberIcon = V.findViewById(R.id.user_image);
        tvMemberName = V.findViewById(R.id.tv_user_name);

        EditText search = V.findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));

        sorting = V.findViewById(R.id.search_toggle);
        sorting.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        categoriesFilter = V.findViewById(R.id.categories_filter);
        categoriesFilter.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        filterSortContainer = V.findViewById(R.id.filter_sort_container);
        filtersRecycler = V.findViewById(R.id.filters_recycler);

        // The sort and category buttons start with no click listeners; they are attached when the
        // header request reports onWaitingFinished.
        disableFilters(true);

        tvTotalEventsNo = V.findViewById(R.id.tv_total_events_no);
        tvTotalEventsTitle = V.findViewById(R.id.tv_total_events_title);
        tvTimeSpentNo = V.findViewById(R.id.tv_time_spent_no);
        tvTimeSpentTitle = V.findViewById(R.id.tv_time_spent_title);
        tvAvgCompletionRateNo = V.findViewById(R.id.tv_avg_completion_rate_no);
        tvAvgCompletionRateTitle = V.findViewById(R.id.tv_avg_completion_rate_title);

        adapter = new Adapter_MemberDashboardEvents(getContext(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // load the next page once the end of the list comes within the threshold
                if (hasMore) {
                    // Example: with 20 items loaded and position 15 last visible, 20 <= 15 + 5, so
                    // loadMore(20) asks for the page at offset 20. The adapter's loading flag
                    // stops repeat requests while one is pending.
                    if (totalItemCount <= lastVisibleItem + VISIBILITY_THRESHOLD && !adapter.isLoading())
                        loadMore(totalItemCount);
                }
            }
        });

        application = (Application_Schoox) getActivity().getApplication();
        // Created here, before onViewCreated observes it.
        viewModel = new ViewModelProvider(this).get(ViewModel_MemberDashboardEvents.class);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
                if (adapter != null) {
                    // Only an empty field or more than three characters starts a search; lengths
                    // one to three leave the current list untouched.
                    if (charSequence.length() > 3 || charSequence.length() == 0) {
                        // Each qualifying keystroke moves the deadline one second ahead. Example:
                        // keys at 0 ms and 400 ms set the deadline to 1400. The task posted at 0
                        // runs at 1000 and skips; the one posted at 400 runs at 1400 and searches.
                        readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                        recyclerView.setVisibility(View.GONE);
                        emptyState.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        threadHandler.postDelayed(() -> {
                            if (System.currentTimeMillis() >= readyToSearch) {
                                searchKey = charSequence.toString();
                                // Before the sort defaults exist, the key is only stored; the
                                // first getData callback later fetches with it.
                                if (filtersInitialized) {
                                    getListingData(OFFSET, categoryId, false);
                                }
                            }
                        }, KEYBOARD_SEARCH_DELAY);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        thisFragment = this;
        return V;
    }

    /**
     * Passing true detaches both click listeners so taps do nothing; false reattaches the stored
     * listeners.
     */
    private void disableFilters(boolean disable) {
        sorting.setOnClickListener(disable ? null : sortingListener);
        categoriesFilter.setOnClickListener(disable ? null : categoriesListener);
    }

    /**
     * Fetches the header figures for the member and the current category. Success and failure both
     * go on to set the default sort once and request the first list page with the loading
     * animation, so the list still appears when the header fails.
     */
    private void getData() {
        Network_MembersDashboard.GetPersonDetails network = new Network_MembersDashboard.GetPersonDetails(
                Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(),
                categoryId, 0, isMyDashboard, memberId, TAB, false,
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        S_PersonEventsDetails data = S_PersonEventsDetails.fromJSON(response);
                        updateHeader(data);
                        if (!filtersInitialized) {
                            initializeSortingFilter();
                        }
                        getListingData(OFFSET, categoryId, true);
                    }

                    @Override
                    public void onFail(String error) {
                        Utils.showErrorCrouton(getActivity());
                        if (!filtersInitialized) {
                            initializeSortingFilter();
                        }
                        getListingData(OFFSET, categoryId, true);
                    }

                    // While the header request runs, the filter buttons are disabled and the
                    // figures show "-".
                    @Override
                    public void onWaiting() {
                        disableFilters(true);
                        showHeaderRefresh();
                    }

                    @Override
                    public void onWaitingFinished() {
                        disableFilters(false);
                    }
                });
        network.execute();
    }

    /**
     * Builds the single sort group "sort" with two options on "name", ascending then descending.
     * It is rebuilt on each call, both for the dialog and for matching labels.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        ArrayList<S_Filters> filterSorting = new ArrayList<>();
        S_Filters sorting = new S_Filters();
        sorting.setId("sort");
        sorting.setType("sorting");

        S_FiltersOptions sortOption1 = new S_FiltersOptions();
        sortOption1.setId("name");
        sortOption1.setName(Utils.getMobileText("Name"));
        sortOption1.setOrder("ASC");

        S_FiltersOptions sortOption2 = new S_FiltersOptions();
        sortOption2.setId("name");
        sortOption2.setName(Utils.getMobileText("Name"));
        sortOption2.setOrder("DESC");

        ArrayList<S_FiltersOptions> sortingOptions = new ArrayList<S_FiltersOptions>();
        sortingOptions.add(sortOption1);
        sortingOptions.add(sortOption2);
        sorting.setOptions(sortingOptions);
        filterSorting.add(sorting);
        return filterSorting;
    }

    /**
     * Requires sPreSetValues to be set, since it reads the "sort" and "sortBy" keys. The current
     * searchKey and memberId go with every request; offset 0 loads a fresh first page and a higher
     * offset loads a further page.
     */
    private void getListingData(int offset, int categoryId, boolean showAnim) {
        viewModel.fetchData(
                application.getCurrentAcademy().getAcademyID(),
                categoryId,
                memberId,
                sPreSetValues.getSelectedFilters().get("sort"),
                sPreSetValues.getSelectedFilters().get("sortBy"),
                searchKey,
                offset,
                3,
                false,
                isMyDashboard,
                showAnim
        );
    }

    /**
     * Defaults to name ascending and marks setup done, so later getData calls keep the user's
     * choice instead of resetting it.
     */
    private void initializeSortingFilter() {
        HashMap<String, String> selectedFilters = new HashMap<>();
        selectedFilters.put("sortBy", "name");
        selectedFilters.put("sort", "ASC");
        sPreSetValues = new S_PreSetValues();
        sPreSetValues.setSelectedFilters(selectedFilters);
        filtersInitialized = true;
    }

    /**
     * Marks the adapter as loading before the request so scroll events cannot start a second one;
     * updateData clears the flag when the page or a failure arrives.
     */
    private void loadMore(int offset) {
        if (!adapter.isLoading() && hasMore) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            getListingData(offset, categoryId, false);
        }
    }

    /**
     * Only "sort" and "sortBy" are copied from the dialog's values into the existing map. getData
     * then reloads the header and the list from offset 0 in the new order.
     */
    @Override
    public void onResult(S_PreSetValues preSetValues, ArrayList<S_Filters> filtersList) {
        sPreSetValues.getSelectedFilters().remove("sort");
        sPreSetValues.getSelectedFilters().put("sort", preSetValues.getSelectedFilters().get("sort"));
        sPreSetValues.getSelectedFilters().remove("sortBy");
        sPreSetValues.getSelectedFilters().put("sortBy", preSetValues.getSelectedFilters().get("sortBy"));
        getData();
    }

    /**
     * Factory that stores the member id and the dashboard flag as arguments, which onCreateView
     * reads back.
     */
    public static Fragment_MemberDashboardEvents newInstance(long memberId, boolean isMyDashboard) {
        Fragment_MemberDashboardEvents instance = new Fragment_MemberDashboardEvents();
        Bundle args = new Bundle();
        args.putLong("member", memberId);
        args.putBoolean("isMyDashboard", isMyDashboard);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Adapter listener callback; it hides only the empty-state view and leaves the list's
     * visibility alone.
     */
    @Override
    public void removeEmptyState() {
        emptyState.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyState() {
        emptyState.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the selected sort values into labels by matching them against the option list, and
     * puts a name-only category label first when a category is chosen. The label adapter is
     * created on first need and reused; with no labels the whole row is hidden.
     */
    private void setupFilterSorting() {
        ArrayList<S_FiltersOptions> filters = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());
        if (categoryId != 0) {
            S_FiltersOptions category = new S_FiltersOptions();
            category.setName(categoryName);
            filters.add(0, category);
        }
        if (!filters.isEmpty()) {
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(linearLayoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }
            selectedFiltersAdapter.setData(filters);
            filterSortContainer.setVisibility(View.VISIBLE);
        } else {
            filterSortContainer.setVisibility(View.GONE);
        }
    }

    private void showHeaderRefresh() {
        tvTotalEventsNo.setText("-");
        tvTimeSpentNo.setText("-");
        tvAvgCompletionRateNo.setText("-");
    }

    /**
     * Merges one list response at the given offset. A null response ends paging: at offset 0 it
     * shows the empty state, otherwise it only clears the adapter's loading row. A non-empty page
     * replaces data at offset 0 and is appended after earlier pages otherwise.
     */
    private void updateData(Response_MemberDashboardEvents response, int offset) {
        if (response == null) {
            Utils.showErrorCrouton(getActivity());
            hasMore = false;
            if (offset == 0) {
                emptyState.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                adapter.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        } else {
            hasMore = response.isHasMore();
            if (response.getEventList() != null && !response.getEventList().isEmpty()) {
                emptyState.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setLoading(false);
                if (offset == 0) {
                    data = response.getEventList();
                } else {
                    data.addAll(response.getEventList());
                }
                adapter.setData(data);
            } else {
                // An empty page stops paging even when the server reported more.
                hasMore = false;
                if (offset == 0) {
                    emptyState.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    adapter.setLoading(false);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Fills the header. The photo falls back to a default image if loading fails, and tapping it
     * opens the member's profile.
     */
    private void updateHeader(S_PersonEventsDetails data) {
        Picasso
                .get()
                .load(data.getPhoto())
                .error(R.drawable.no_user_image)
                .into(memberIcon);

        memberIcon.setOnClickListener(v -> Utils_Profile.goToProfile(getContext(), memberId));

        String memberName = data.getName() + " " + data.getSurname();
        tvMemberName.setText(memberName);

        String totalEvents = String.valueOf(data.getTotalEvents());
        tvTotalEventsNo.setText(totalEvents);
        tvTotalEventsTitle.setText(Utils.getMobileText("Total Events"));

        String timeSpent = data.getTotalHours();
        tvTimeSpentNo.setText(timeSpent);
        tvTimeSpentTitle.setText(Utils.getMobileText("Time Spent"));

        // The rate is shown as given with a percent sign, so 75 becomes "75%".
        String completionRate = data.getCompletionRate() + "%";
        tvAvgCompletionRateTitle.setText(Utils.getMobileText("Average Completion Rate"));
        tvAvgCompletionRateNo.setText(completionRate);
    }

    /**
     * Category 0 clears the filter: the button is deselected and tinted grey, while any other id
     * selects it in the academy's colour. getData then reloads the header and the list for that
     * category.
     */
    @Override
    public void onCategorySelected(int categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        categoriesFilter.setSelected(categoryId != 0);
        getData();

        if (categoryId == 0) {
            categoriesFilter.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                    R.color.frame_grey)));
        } else {
            Utils.setCustomBackgroundTint(categoriesFilter, Application_Schoox.getInstance().getCurrentAcademy().
                    getOtherSkinColor());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.log("onAttach");
    }
}
