/*
 * Shows one member's vignette dashboard: a header with photo, name and totals, and a paged,
 * searchable, filterable list of vignettes. onViewCreated registers observers on the view model's
 * LiveData and then calls getData, which loads the header details. Both of getData's outcomes then
 * request the first list page through getListingData, and the observer passes each page to
 * updateData and setupFilterSorting. sPreSetValues holds the selected "sort", "sortBy" and
 * "filtering" values and must exist before any list request, which is why search and sorting wait
 * for getData's callbacks. Scrolling near the end requests further pages by offset, and search
 * text is debounced into a fresh first-page query.
 */
package core.schoox.dashboard.employees.member.vignette;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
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

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Fragment_MemberDashboardVignettes extends SchooxFragment implements Dialog_SortingFilteringGeneral.ActionListener, Adapter_MemberDashboardVignettes.MembersExamDashboardListener {
    private static final String TAB = "vignettes";
    /**
     * Passed as the category argument of the person-details request.
     */
    public static final int NO_CATEGORY = -999;
    /**
     * Offset of the first page; updateData treats offset 0 as replacing the list rather than
     * appending to it.
     */
    private static final int OFFSET = 0;
    /**
     * Delay in milliseconds; each qualifying keystroke pushes readyToSearch forward, so only the
     * runnable posted by the last keystroke finds the deadline reached.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    /**
     * Status used for the first load; it becomes the filtering value only if the details request
     * fails, otherwise the server's default is used.
     */
    private static final int DEFAULT_STATUS = 0;
    private static final int VISIBILITY_THRESHOLD = 5; //Number of items before the end of the list in which we execute loadMore()

    private ViewModel_MemberDashboardVignettes viewModel;
    private Adapter_MemberDashboardVignettes adapter;
    private RecyclerView recyclerView;
    private RelativeLayout progressBar;
    private RelativeLayout emptyState;
    private Application_Schoox application;
    private Handler threadHandler = new Handler();
    /**
     * Earliest time in milliseconds at which a pending search runnable may run its query; later
     * keystrokes overwrite it.
     */
    private long readyToSearch;
    private TextView tvTotalVignettesNo;
    private TextView tvTotalVignettesTitle;
    private TextView tvTimeSpentNo;
    private TextView tvTimeSpentTitle;
    private TextView tvSuccessRateNo;
    private TextView tvSuccessRateTitle;
    private ImageView sorting;
    /**
     * Null until initializeSortingFilter runs inside getData's callbacks; getListingData and
     * onResult read and write its "sort", "sortBy" and "filtering" entries.
     */
    private S_PreSetValues sPreSetValues;
    private LinearLayout filterSortContainer;
    private RecyclerView filtersRecycler;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    /**
     * Replaced by the response list for offset 0 and appended to for later pages.
     */
    private List<S_Vignette> data = new ArrayList<>();
    private String searchKey = "";
    /**
     * Taken from the last response and cleared on empty or failed pages; both the scroll listener
     * and loadMore require it before paging.
     */
    private boolean hasMore;
    private RoundedImageView memberIcon;
    private TextView tvMemberName;
    private long memberId;
    private boolean myDashboard;
    /**
     * Ensures the filter defaults are set only once, so reloads triggered from onResult keep the
     * user's selection.
     */
    private boolean filtersInitialized = false;

    /**
     * Removing the listener while details load keeps the dialog from opening before sPreSetValues
     * has been created.
     */
    private void disableFilters(boolean disable) {
        sorting.setOnClickListener(!disable ? sortingListener : null);
    }

    /**
     * The dialog gets a copy of the current values, so its changes take effect only through
     * onResult; the option list is rebuilt on each click.
     */
    private View.OnClickListener sortingListener = v -> show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(getFilteringSortingList()), "",  "", ""));

    /**
     * Requests the header details with the given status as filter. Both the success and failure
     * callbacks finish by loading page one with the current filters, so the list is reloaded even
     * when the header request fails.
     */
    private void getData(int status) {
        Network_MembersDashboard.GetPersonDetails task = new Network_MembersDashboard.GetPersonDetails(
                Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(),
                NO_CATEGORY,
                status,
                myDashboard,
                memberId,
                TAB,
                false,
                new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                disableFilters(true);
                showHeaderRefresh();
            }

            @Override
            public void onWaitingFinished() {
                disableFilters(false);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_PersonVignettesDetails details = S_PersonVignettesDetails.fromJSON(response);

                updateHeader(details);

                if (!filtersInitialized)
                    initializeSortingFilter(details.getDefaultStatusFilter());

                // Reloads from offset 0 with loading shown, so any previously shown list is
                // replaced.
                getListingData(OFFSET, true);
            }

            @Override
            public void onFail(String error) {
                // On failure the header keeps the "-" placeholders set in onWaiting, and the
                // passed status becomes the filter if none was set yet.
                if (!filtersInitialized)
                    initializeSortingFilter(status);
                getListingData(OFFSET, true);
            }
        });
        task.execute();

    }

    /**
     * Builds the sorting and filtering definitions used by the dialog and by setupFilterSorting to
     * label the current selection. Filtering ids are numeric strings (0, 1, 2, 4 and optionally 5)
     * because getListingData parses the selected one with Integer.parseInt, so any new option
     * needs a numeric id.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        ArrayList<S_Filters> filters = new ArrayList<>();
        S_Filters f = new S_Filters();
        ArrayList<S_FiltersOptions> options;
        S_FiltersOptions fo;

        //Sorting options
        f.setId("sort");
        f.setType("sorting");
        fo = new S_FiltersOptions();
        fo.setId("name");
        fo.setName(Utils.getMobileText("Name"));
        fo.setOrder("ASC");
        S_FiltersOptions fo2 = new S_FiltersOptions();
        fo2.setId("name");
        fo2.setName(Utils.getMobileText("Name"));
        fo2.setOrder("DESC");
        options = new ArrayList<>();
        options.add(fo);
        options.add(fo2);
        f.setOptions(options);
        filters.add(f);


        S_Filters f2 = new S_Filters();
        f2.setId("filtering");
        options = new ArrayList<>();
        fo = new S_FiltersOptions();
        fo.setId("0");
        fo.setName(Utils.getMobileText("All Courses"));
        options.add(fo);
        fo = new S_FiltersOptions();
        fo.setId("1");
        fo.setName(Utils.getMobileText("Active Courses"));
        options.add(fo);
        fo = new S_FiltersOptions();
        fo.setId("2");
        fo.setName(Utils.getMobileText("Archived Courses"));
        options.add(fo);
        fo = new S_FiltersOptions();
        fo.setId("4");
        fo.setName(Utils.getMobileText("Dropout Courses"));
        options.add(fo);

        // The compliance option is offered only when the current academy has that module.
        boolean hasCompliance = Application_Schoox.getInstance().getCurrentAcademy().getHasComplianceModule();
        if (hasCompliance) {
            fo = new S_FiltersOptions();
            fo.setId("5");
            fo.setName(Utils.getMobileText("Compliance Courses"));
            options.add(fo);
        }

        f2.setOptions(options);
        filters.add(f2);

        return filters;
    }

    /**
     * Requires sPreSetValues to be set and its "filtering" entry to be a numeric string, otherwise
     * parsing throws. The request uses the current searchKey, so a search typed before
     * initialization is still applied on the first load.
     */
    private void getListingData(int offset, boolean showLoading) {
        viewModel.fetchData(
                application.getCurrentAcademy().getAcademyID(),
                memberId,
                Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")),
                sPreSetValues.getSelectedFilters().get("sort"),
                sPreSetValues.getSelectedFilters().get("sortBy"),
                searchKey,
                offset,
                3,
                false,
                myDashboard,
                showLoading);
    }

    /**
     * Defaults to sorting by name ascending, with the given status as the filtering value; it
     * replaces any existing values object.
     */
    private void initializeSortingFilter(int status) {
        HashMap<String, String> selectedFilters = new HashMap<>();
        selectedFilters.put("sortBy", "name");
        selectedFilters.put("sort", "ASC");
        selectedFilters.put("filtering", String.valueOf(status));
        sPreSetValues = new S_PreSetValues();
        sPreSetValues.setSelectedFilters(selectedFilters);
        filtersInitialized = true;
    }

    /**
     * The adapter's loading flag is set before the request so further scroll events are ignored
     * until updateData clears it; showLoading is false so the visible list is not hidden while the
     * next page loads.
     */
    private void loadMore(int offset) {
        if (!adapter.isLoading() && hasMore) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
            getListingData(offset, false);
        }
    }

    /**
     * Arguments are read back in onCreateView, so the fragment must be created through this method
     * for getArguments to be non-null.
     */
    public static Fragment_MemberDashboardVignettes newInstance(long memberId, boolean myDashboard) {
        Fragment_MemberDashboardVignettes fragment = new Fragment_MemberDashboardVignettes();
        Bundle args = new Bundle();
        args.putLong("member", memberId);
        args.putBoolean("myDashboard", myDashboard);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.log("onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_members_dashboard_vingettes, container, false);
        memberId = getArguments().getLong("member");
        myDashboard = getArguments().getBoolean("myDashboard");
        recyclerView = view.findViewById(R.id.recycler_view);
        progressBar = view.findViewById(R.id.loading_bar);
        emptyState = view.findViewById(R.id.empty_state);

        Button btnEmptyState = view.findViewById(R.id.no_lectures);
        btnEmptyState.setText(Utils.getMobileText("No vignettes to show"));
        memberIcon = view.findViewById(R.id.user_image);
        tvMemberName = view.findViewById(R.id.tv_user_name);
        EditText search = view.findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));
        sorting = view.findViewById(R.id.search_toggle);
        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal);
        sorting.setBackground(d);
        filterSortContainer = view.findViewById(R.id.filter_sort_container);
        filtersRecycler = view.findViewById(R.id.filters_recycler);
        // Sorting stays disabled until the first details request finishes and onWaitingFinished
        // re-enables it.
        disableFilters(true);
        tvTotalVignettesNo = view.findViewById(R.id.tv_total_vignettes_no);
        tvTotalVignettesTitle = view.findViewById(R.id.tv_total_vignettes_title);
        tvTimeSpentNo = view.findViewById(R.id.tv_time_spent_no);
        tvTimeSpentTitle = view.findViewById(R.id.tv_time_spent_title);
        tvSuccessRateNo = view.findViewById(R.id.tv_success_rate_no);
        tvSuccessRateTitle = view.findViewById(R.id.tv_success_rate_title);

        adapter = new Adapter_MemberDashboardVignettes(getContext(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items and item 15 last visible, 15 + 5 = 20 and 20 <= 20, so
                // loadMore(20) requests from offset 20; with item 14 last visible, 19 < 20 and
                // nothing loads.
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                lastVisiblePosition = lastVisiblePosition + VISIBILITY_THRESHOLD;
                if (hasMore)
                    if (totalItemCount <= lastVisiblePosition && !adapter.isLoading())
                        loadMore(totalItemCount);
            }
        });

        // Used by getListingData for the current academy id.
        application = (Application_Schoox) getActivity().getApplication();
        // Scoped to this fragment, so the LiveData observed in onViewCreated belongs to this
        // screen.
        viewModel = new ViewModelProvider(this).get(ViewModel_MemberDashboardVignettes.class);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                if (adapter != null)
                    if (s.length() > 3 || s.length() == 0) {
                        readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;

                        //Show progressBar
                        recyclerView.setVisibility(View.GONE);
                        emptyState.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);

                        threadHandler.postDelayed(() -> {
                            long now = System.currentTimeMillis();
                            if (now >= readyToSearch) {
                                searchKey = s.toString();
                                // Before the first details response the key is only stored;
                                // getData's own list request will then use it.
                                if (sPreSetValues != null)
                                    getListingData(OFFSET, true);
                            }
                        }, KEYBOARD_SEARCH_DELAY);
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Any error code shows the same generic error message; the code value itself is not used.
        viewModel.errorCode.observe(getViewLifecycleOwner(), responseCode -> {
            Utils.showErrorCrouton(getActivity());
        });

        // While loading, the list and empty state are both hidden so only the progress bar shows.
        viewModel.loading.observe(getViewLifecycleOwner(), aBoolean -> {
            progressBar.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            if (aBoolean) {
                emptyState.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        });

        // The view model's offset tells updateData whether this page replaces or extends the list;
        // the filter labels are refreshed on every page.
        viewModel.dashboardVignetteLiveData.observe(getViewLifecycleOwner(), response -> {
            progressBar.setVisibility(View.GONE);
            updateData(response, viewModel.getOffset());
            setupFilterSorting();
        });

        // Runs after the observers are registered, starting the details-then-list sequence with
        // the default status.
        getData(DEFAULT_STATUS);
    }

    @Override
    public void onResult(S_PreSetValues sRes, ArrayList<S_Filters> filters) {
        sPreSetValues.getSelectedFilters().remove("sort");
        sPreSetValues.getSelectedFilters().put("sort", sRes.getSelectedFilters().get("sort"));
        sPreSetValues.getSelectedFilters().remove("sortBy");
        sPreSetValues.getSelectedFilters().put("sortBy", sRes.getSelectedFilters().get("sortBy"));
        sPreSetValues.getSelectedFilters().remove("filtering");
        sPreSetValues.getSelectedFilters().put("filtering", sRes.getSelectedFilters().get("filtering"));

        getData(Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")));
    }

    /**
     * Shows a horizontal row of labels for the currently selected sort and filter options, matched
     * against the definitions from getFilteringSortingList. The label adapter is created once and
     * reused; with no matching selection the container is hidden.
     */
    private void setupFilterSorting() {
        ArrayList<S_FiltersOptions> selectedOptions = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());
        if (!selectedOptions.isEmpty()) {
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager linearLayoutManagerSelectedFilters = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(linearLayoutManagerSelectedFilters);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }
            selectedFiltersAdapter.setData(selectedOptions);
            filterSortContainer.setVisibility(View.VISIBLE);
        } else filterSortContainer.setVisibility(View.GONE);
    }

    /**
     * Placeholders shown while the header details reload.
     */
    private void showHeaderRefresh() {
        tvTotalVignettesNo.setText("-");
        tvTimeSpentNo.setText("-");
        tvSuccessRateNo.setText("-");
    }

    /**
     * A null response or an empty page stops paging: for offset 0 it shows the empty state, for
     * later pages it only clears the adapter's loading flag. A non-empty page becomes the whole
     * list at offset 0 or is appended otherwise.
     */
    private void updateData(Response_MemberDashboardVignettes response, int offset) {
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
            if (response.getVignettes() != null && !response.getVignettes().isEmpty()) {
                emptyState.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setLoading(false);
                // At offset 0 the response's list becomes the backing list itself, and later pages
                // are added into that same list.
                if (offset == 0) data = response.getVignettes();
                else data.addAll(response.getVignettes());

                adapter.setData(data);
            } else {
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
     * The photo falls back to a placeholder image on load error, tapping it opens the member's
     * profile, and the success rate is shown with a "%" suffix.
     */
    private void updateHeader(S_PersonVignettesDetails userData) {
        Picasso.get().load(userData.getPhoto()).error(R.drawable.no_user_image).into(memberIcon);
        memberIcon.setOnClickListener(view -> Utils_Profile.goToProfile(getContext(), memberId));
        String memberName = userData.getName() + " " + userData.getSurname();
        tvMemberName.setText(memberName);
        int totalVignettes = userData.getTotalVignettes();
        String totalVignettesNo = String.valueOf(totalVignettes);
        tvTotalVignettesNo.setText(totalVignettesNo);
        tvTotalVignettesTitle.setText(Utils.getMobileText("Total Vignettes"));
        String timeSpentNo = userData.getTotalHours();
        tvTimeSpentNo.setText(timeSpentNo);
        tvTimeSpentTitle.setText(Utils.getMobileText("Time Spent"));
        String successRateNo = userData.getSuccessRate() + "%";
        tvSuccessRateNo.setText(successRateNo);
        tvSuccessRateTitle.setText(Utils.getMobileText("Success Rate"));
    }

    /**
     * Called by the adapter through its listener interface to hide or show the empty state.
     */
    @Override
    public void removeEmptyState() {
        emptyState.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyState() {
        emptyState.setVisibility(View.VISIBLE);
    }
}
