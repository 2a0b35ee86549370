/*
 * Shows a paged, searchable list of users waiting for enrollment approval in a curriculum or
 * course, and lets the user approve or decline each one. Every reload goes through
 * getWaitEnrollList, which sends the current search text, sort order, organization filter ids and
 * offset, then hands the parsed reply to setDate. Offset 0 replaces the list and any other offset
 * appends to it. The sorting dialog, the organization-filter screen, the debounced search field
 * and the scroll listener all update the shared sPreSetValues or searchText before calling
 * getWaitEnrollList. Approve and decline requests remove the matching row locally once the server
 * confirms.
 */
package core.schoox.pending_enrollment_request;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Activity_PendingEnrollmentRequest extends SchooxActivity implements Dialog_SortingFilteringGeneral.ActionListener, Adapter_Members.ActionListener {
    /**
     * Bundle key under which sPreSetValues is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String PRE_SET_VALUES = "preSetValuesGoals";
    private static final String FILTERING_SORTING_LIST = "filteringSortingList";
    /**
     * Number of rows before the end of the list at which the scroll listener asks for the next
     * page.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private static final String CLOSED = "closed";
    /**
     * Quiet period in milliseconds that must pass after the last qualifying keystroke before a
     * search is sent.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    public static final String CURRICULUM_ID = "curriculum_id";
    public static final String COURSE_ID = "course_id";
    private long curriculumId;
    private long courseId;
    private ProgressBar loadingBar;
    private ImageView sortToggle;
    private ImageView filterToggle;
    private LinearLayout filterSortContainer;
    /**
     * Taken from the latest successful page reply; while false, scrolling to the bottom requests
     * nothing more.
     */
    private boolean hasMore;
    /**
     * Comes from the launching intent on a fresh start or from the saved state on re-creation, so
     * both must carry the curriculum and course ids.
     */
    private Bundle extras;
    /**
     * Item offset of the request in flight; setDate reads it to decide between replacing and
     * appending, and the failure paths read it to decide whether to show the empty state.
     */
    private int offset;
    private RelativeLayout upperContainer;
    private EditText searchField;
    private LinearLayout emptyStateButton;
    private ImageView emptyStateImage;
    private TextView emptyStateText;
    /**
     * Deadline in epoch milliseconds; each qualifying keystroke pushes it forward, so only the
     * delayed runnable posted after the last keystroke passes its check.
     */
    private long readyToSearch;
    private String searchText = "";
    private Handler threadHandler;
    private RecyclerView recyclerView;
    private Adapter_Members adapter;
    /**
     * Rows currently shown; replaced on a first-page load, appended on later pages, and shrunk by
     * approve and decline.
     */
    private ArrayList<S_Member> members;
    private LinearLayoutManager layoutManager;
    /**
     * Sort order, selected filter chips and organization filter ids sent with every list request;
     * replaced by the sorting dialog and edited in place by the organization-filter result.
     */
    private S_PreSetValues sPreSetValues;
    private RecyclerView filtersRecycler;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    /**
     * Receives the organization-filter screen's result, copies the four filter ids and their
     * titles into sPreSetValues, and reloads from offset 0. Each missing key becomes an empty
     * string.
     */
    ActivityResultLauncher<Intent> requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() != null && result.getData().getExtras() != null) {
                        Bundle bundle = result.getData().getExtras();
                        sPreSetValues.setsType(bundle.getString("org_filter_type_id", ""));
                        sPreSetValues.setsAboveUnit(bundle.getString("org_filter_above_unit_id", ""));
                        sPreSetValues.setsUnit(bundle.getString("org_filter_unit_id", ""));
                        sPreSetValues.setsJob(bundle.getString("org_filter_job_id", ""));
                        sPreSetValues.setTypeTitle(bundle.getString("org_filter_type_title", ""));
                        sPreSetValues.setAboveTitle(bundle.getString("org_filter_above_unit_title", ""));
                        sPreSetValues.setUnitTitle(bundle.getString("org_filter_unit_title", ""));
                        sPreSetValues.setJobTitle(bundle.getString("org_filter_job_title", ""));
                        // An id of "0" in all four fields means no organization filter, so the
                        // toggle goes back to grey and unselected; any other value tints it with
                        // the academy colour.
                        if (sPreSetValues.getsType().equalsIgnoreCase("0") && sPreSetValues.getsUnit().equalsIgnoreCase("0") && sPreSetValues.getsAboveUnit().equalsIgnoreCase("0") && sPreSetValues.getsJob().equalsIgnoreCase("0")) {
                            filterToggle.setSelected(false);
                            filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.frame_grey)));
                        } else {
                            filterToggle.setSelected(true);
                            Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                        }
                        setSortingFieldsVisibility(sPreSetValues, getFilteringSortingList());
                        getWaitEnrollList(0);
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_pending_enrollment_request);
        // On re-creation the ids are read from the saved bundle, because onSaveInstanceState
        // writes them under the same keys as the intent extras.
        if (savedState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedState;
        }
        curriculumId = extras.getLong(CURRICULUM_ID);
        courseId = extras.getLong(COURSE_ID);
        sPreSetValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
        // Default sort is ascending by name. The "sort" and "sortBy" entries in the
        // selected-filters map let the chip row and the dialog show that default as chosen.
        sPreSetValues.setSort("ASC");
        sPreSetValues.setSortBy("name");
        HashMap<String, String> filterHashmap = new HashMap<>();
        filterHashmap.put("sort", "ASC");
        filterHashmap.put("sortBy", "name");
        sPreSetValues.setSelectedFilters(filterHashmap);
        // Saved state replaces the defaults built above, so a rotation keeps the user's sort and
        // filters.
        if (savedState != null) {
            sPreSetValues = (S_PreSetValues) savedState.getSerializable(PRE_SET_VALUES);
        }
        initializeUi();
        setSortingFieldsVisibility(sPreSetValues, getFilteringSortingList());
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        savedState.putLong(CURRICULUM_ID, curriculumId);
        savedState.putLong(COURSE_ID, courseId);
        savedState.putSerializable(PRE_SET_VALUES, sPreSetValues);
    }

    @Override
    public void onResult(S_PreSetValues preSetValues1, ArrayList<S_Filters> filteringSorting) {
        // getWaitEnrollList reads getSort rather than the map, so the dialog's chosen "sort" entry
        // is copied into the sort field before the list is reloaded from offset 0.
        if (preSetValues1.getSelectedFilters().containsKey("sort"))
            preSetValues1.setSort(preSetValues1.getSelectedFilters().get("sort"));
        sPreSetValues = preSetValues1;
        setSortingFieldsVisibility(sPreSetValues, getFilteringSortingList());
        getWaitEnrollList(0);
    }

    /**
     * Applies a parsed page reply. A null reply shows an error and, only on a first-page load,
     * hides the list in favour of the empty state. On a first page, an empty result picks one of
     * two messages depending on the reply's show-message flag.
     */
    private void setDate(S_PendingEnrollmentResponse response) {
        adapter.setLoading(false);
        if (response == null) {
            Utils.showErrorCrouton(Activity_PendingEnrollmentRequest.this);
            if (offset == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyStateButton.setVisibility(View.VISIBLE);
            }
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyStateButton.setVisibility(View.GONE);
        hasMore = response.hasMore();
        if (offset == 0) {
            members = response.getMembers();
            if (members.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                if (response.isShowMessage()) {
                    emptyStateText.setText(Utils.getMobileText("Please use search or filters to find team members"));
                    emptyStateImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_employees_image));
                } else {
                    emptyStateText.setText(Utils.getMobileText("No Pending Enrollment Requests"));
                    emptyStateImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pending_empty_state));
                }
                emptyStateButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Pages after the first are appended to the existing list, so the adapter receives the
            // growing list rather than the page alone.
            members.addAll(response.getMembers());
        }
        adapter.setData(members);
    }

    private void initializeUi() {
        initializeActionBar(Utils.getMobileText("Pending Enrollment Requests"));
        addXButton();
        // The handler belongs to the main thread because the activity creates it, so the delayed
        // search runnables run on the UI thread.
        threadHandler = new Handler();
        sortToggle = (ImageView) findViewById(R.id.sorting_toggle);
        Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        filterToggle = (ImageView) findViewById(R.id.filter_toggle);
        filterToggle.setBackground(ContextCompat.getDrawable(this, R.drawable.sorting_background_normal));
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        emptyStateImage = (ImageView) findViewById(R.id.empty_state_image_view);
        emptyStateImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pending_empty_state));
        emptyStateButton = (LinearLayout) findViewById(R.id.empty_state_container);
        emptyStateText = (TextView) findViewById(R.id.empty_state_text_view);
        emptyStateText.setText(Utils.getMobileText("No Pending Enrollment Requests"));
        filterSortContainer = (LinearLayout) findViewById(R.id.filter_sort_container);
        filtersRecycler = findViewById(R.id.filters_recycler);
        upperContainer = (RelativeLayout) findViewById(R.id.upper_container);
        searchField = (EditText) findViewById(R.id.search);
        searchField.setHint(Utils.getMobileText("Search"));
        // The search field is tagged with "closed" here; the tag is not read anywhere in this
        // class.
        searchField.setTag(CLOSED);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Searches run only for an empty field, which clears the search, or for more
                    // than three characters. For example, typing at t=0 and t=400 ms moves
                    // readyToSearch to 1400; the runnable from the first keystroke fires at 1000,
                    // fails the check and does nothing, and the second fires at 1400 and searches.
                    if (s.length() > 3 || s.length() == 0) {
                        readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                        threadHandler.postDelayed(new Runnable() {
                            public void run() {
                                long currentTime = System.currentTimeMillis();
                                if (currentTime >= readyToSearch) {
                                    searchRequest(s.toString());
                                }
                            }
                        }, KEYBOARD_SEARCH_DELAY);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sortToggle.setVisibility(View.VISIBLE);
        filterSortContainer.setVisibility(View.VISIBLE);
        Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        sortToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets a copy of sPreSetValues and a fresh options list, so edits made
                // in the dialog reach this activity only through onResult.
                show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<S_Filters>(getFilteringSortingList()), "", "", ""));
            }
        });
        filterToggle.setVisibility(View.VISIBLE);
        filterToggle.setOnClickListener(v -> {
            Intent intentOrgFilterList = new Intent(Activity_PendingEnrollmentRequest.this, Activity_OrganizeFilters.class);
            Bundle bundle = new Bundle();
            // The current organization filter ids are sent so the filter screen can start from the
            // present selection; the result comes back through requestOpenOrgFilters.
            bundle.putString("page_type", "course_approve_enrollment");
            bundle.putString("org_filter_type_id", sPreSetValues.getsType());
            bundle.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
            bundle.putString("org_filter_unit_id", sPreSetValues.getsUnit());
            bundle.putString("org_filter_job_id", sPreSetValues.getsJob());
            intentOrgFilterList.putExtras(bundle);
            requestOpenOrgFilters.launch(intentOrgFilterList);
        });
        members = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new Adapter_Members(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getItemCount returns the total number of rows in the adapter, not only the
                // visible ones. With 20 rows and the last visible row at position 15, 20 <= 15 + 5
                // holds, so page offset 20 is requested.
                int visibleItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findLastVisibleItemPosition();
                if ((visibleItemCount <= (firstVisibleItem + VISIBILITY_THRESHOLD)) && !adapter.isLoading()) {
                    if (hasMore) {
                        // The loading flag is set before the request so further scroll events do
                        // not fire duplicate page requests; setDate and onFail clear it.
                        adapter.setLoading(true);
                        offset = visibleItemCount;
                        getWaitEnrollList(offset);
                    }
                }
            }
        });
        // First page load; the adapter exists by now, and the search watcher needs it before it
        // will trigger searches.
        getWaitEnrollList(0);
    }

    /**
     * Stores the text for later requests, including scroll pages, and restarts from offset 0 so
     * the results replace the current list.
     */
    private void searchRequest(String s) {
        searchText = s;
        getWaitEnrollList(0);
    }

    /**
     * Builds the single sorting group shown in the dialog and used to find selected chips:
     * alphabetical ascending and descending, both with option id "name" and differing only in
     * order.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        ArrayList<S_Filters> filterings = new ArrayList<>();
        //SORTING
        S_Filters sorting = new S_Filters();
        sorting.setId("sort");
        sorting.setType("sorting");
        ArrayList<S_FiltersOptions> options = new ArrayList<>();
        S_FiltersOptions sasc = new S_FiltersOptions();
        sasc.setId("name");
        sasc.setName(Utils.getMobileText("Alphabetical"));
        sasc.setOrder("ASC");
        S_FiltersOptions sdesc = new S_FiltersOptions();
        sdesc.setId("name");
        sdesc.setName(Utils.getMobileText("Alphabetical"));
        sdesc.setOrder("DESC");
        options.add(sasc);
        options.add(sdesc);
        sorting.setOptions(options);
        filterings.add(sorting);
        return filterings;
    }

    /**
     * Resolves the selected-filters map against the options into chip items, lets the preset
     * update the filter toggle's titles, and shows the chip row only when at least one chip
     * exists. A new adapter and layout manager are set on each call.
     */
    private void setSortingFieldsVisibility(S_PreSetValues sPreSetValues1, ArrayList<S_Filters> filtersList) {
        selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValues1.getSelectedFilters(), filtersList);
        if (filterToggle.getVisibility() == View.VISIBLE) {
            sPreSetValues1.setDefaultDropdownsTitles(selectedFiltersItems, filterToggle);
        }
        if (!selectedFiltersItems.isEmpty()) {
            filtersRecycler.setVisibility(View.VISIBLE);
            selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            filtersRecycler.setNestedScrollingEnabled(false);
            filtersRecycler.setLayoutManager(layoutManager);
            filtersRecycler.setAdapter(selectedFiltersAdapter);
            selectedFiltersAdapter.setData(selectedFiltersItems);
        } else {
            filtersRecycler.setVisibility(View.GONE);
        }
    }

    private void getWaitEnrollList(int offset) {
        // The field is set before the request is sent, so a search or filter change resets paging
        // to 0 and setDate later treats the reply as a first page.
        this.offset = offset;
        // Sort direction is sent as a boolean that is true only for "ASC", case-insensitive; any
        // other value, including null, means descending.
        new Network_PendingEnrollmentRequest.GetWaitEnrollList(curriculumId, courseId, searchText, "ASC".equalsIgnoreCase(sPreSetValues.getSort()), offset,
                sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(),
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        loadingBar.setVisibility(View.GONE);
                        S_PendingEnrollmentResponse dateResponse = S_PendingEnrollmentResponse.fromJSON(response);
                        setDate(dateResponse);
                    }

                    @Override
                    public void onWaiting() {
                        loadingBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(String ex) {
                        loadingBar.setVisibility(View.GONE);
                        adapter.setLoading(false);
                        Utils.showErrorCrouton(Activity_PendingEnrollmentRequest.this);
                        // This offset is the method parameter, so it refers to the page this
                        // request asked for even if the field has since changed.
                        if (offset == 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyStateButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onWaitingFinished() {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                }).execute();
    }

    /**
     * Sends the approve or decline decision for one user. A reply with status "0" is taken as
     * success and removes that user's row by matching user id; any other status leaves the list
     * unchanged without a message.
     */
    private void approveDeclineUserEnrollRequest(S_Member type, boolean isApprove) {
        new Network_PendingEnrollmentRequest.ApproveDeclineUserEnrollRequest(curriculumId, courseId, type.getUserId(), isApprove,
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        loadingBar.setVisibility(View.GONE);
                        if (response == null) {
                            Utils.showErrorCrouton(Activity_PendingEnrollmentRequest.this);
                            return;
                        }
                        if ("0".equalsIgnoreCase(response.optString("status", ""))) {
                            for (S_Member tempType : members) {
                                if (tempType.getUserId() == type.getUserId()) {
                                    // Removing from the list being iterated is allowed here only
                                    // because the method returns straight after, before the
                                    // iterator advances.
                                    members.remove(tempType);
                                    // When the last row goes, the empty state is shown with
                                    // whatever text and image it already holds.
                                    if (members.isEmpty()) {
                                        recyclerView.setVisibility(View.GONE);
                                        emptyStateButton.setVisibility(View.VISIBLE);
                                    } else {
                                        adapter.setData(members);
                                    }
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void onWaiting() {
                        loadingBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(String ex) {
                        loadingBar.setVisibility(View.GONE);
                        Utils.showErrorCrouton(Activity_PendingEnrollmentRequest.this);
                    }

                    @Override
                    public void onWaitingFinished() {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                }).execute();
    }

    @Override
    public void onSelectApprove(S_Member this_User) {
        approveDeclineUserEnrollRequest(this_User, true);
    }

    @Override
    public void onSelectDecline(S_Member this_User) {
        approveDeclineUserEnrollRequest(this_User, false);
    }
}
