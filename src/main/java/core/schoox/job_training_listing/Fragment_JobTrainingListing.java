/*
 * Shows a searchable, filterable, paged list of on-the-job trainings, and opens a training or its
 * members screen when a row is tapped. The serializable State holds the query, category, package
 * and loaded items, and it is the only thing saved across recreation. Once the view is ready, the
 * fragment subscribes to the view model's LiveData and requests the filter definitions. Only when
 * they arrive (onInitViewResult) does the first listing fetch run. Search text, category picks,
 * dialog results, scrolling near the end, the retry button and a local broadcast all go through
 * fetchJobTrainings, where start 0 clears the list and later pages are appended.
 */
package core.schoox.job_training_listing;

import androidx.core.content.ContextCompat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.content_library.Fragment_Categories;
import core.schoox.content_library.S_CategoryBlock;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.Network_InitView;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.job_training_new.Activity_JobTrainingMembers;
import core.schoox.job_training_new.job_training_card.Activity_JobTraining;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;


import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.view.ViewCompat;

public class Fragment_JobTrainingListing extends SchooxFragment implements Fragment_Categories.SideCategoriesListener,
        Network_InitView.OnResultListener, Dialog_SortingFilteringGeneral.ActionListener {

    /**
     * Rows from the end at which scrolling asks for more: with 20 items and last visible position
     * 15, 20 <= 15 + 5, so a fetch starting at 20 is made.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * Milliseconds the user must pause typing before a search runs.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    /**
     * Bundle key for the State, used in both the arguments and the saved instance state.
     */
    public static final String STATE = "state";

    private RecyclerView recyclerView;
    private Adapter_JobTrainingListing adapter;
    private ViewModel_JobTraining viewModel;
    private ProgressBar loadingBar;
    private Button emptyStateButton;
    private Handler handler;
    private EditText search;
    private ImageView sortToggle;
    /**
     * Every listing request reads its parameters from here, and the observer appends each page's
     * results to its list.
     */
    private State state;

    /**
     * Stays null until the init-view response or a dialog result arrives; fetches made before then
     * send an empty filter map.
     */
    private S_PreSetValues sPreSetValues;
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    private ArrayList<S_Filters> filteringSortingList;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private RecyclerView filtersRecycler;
    private RelativeLayout upperContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateMyOJTListing, new IntentFilter("update-ojt-members-list"));
    }

    @Override
    public boolean getIsMyTraining() {
        return state.type == State.TYPE_TRAINING;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateMyOJTListing);
    }

    /**
     * Any "update-ojt-members-list" local broadcast reloads from the first page; the intent's
     * contents are ignored.
     */
    private BroadcastReceiver updateMyOJTListing = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchJobTrainings(0);
        }
    };

    /**
     * The State travels as a Serializable argument that onCreate reads back, so creating the
     * fragment any other way leaves no State to parse.
     */
    public static Fragment_JobTrainingListing newInstance(State state) {
        Fragment_JobTrainingListing fragmentJobTraining = new Fragment_JobTrainingListing();
        Bundle args = new Bundle();
        args.putSerializable(STATE, state);
        fragmentJobTraining.setArguments(args);
        return fragmentJobTraining;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the saved bundle takes precedence over the original arguments, so the
        // query, category and loaded items survive rotation.
        Bundle bundleToUse = savedInstanceState == null ? getArguments() : savedInstanceState;
        parseBundle(bundleToUse);
        viewModel = new ViewModelProvider(this).get(ViewModel_JobTraining.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE, state);
    }

    private void parseBundle(Bundle bundle) {
        state = (State) bundle.getSerializable(STATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_job_training_listing, null);

        initialize(v);
        return v;
    }

    private void initialize(View v) {
        Context context = getContext();
        // Used only to debounce search; each keystroke removes its pending callbacks before
        // anything else happens.
        handler = new Handler();

        search = (EditText) v.findViewById(R.id.search);

        if (search != null) {
            search.setHint(Utils.getMobileText("Search"));
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence cs, int start, int before, int count) {
                    // search with at least 3 characters, or clear the search when the text is empty
                    handler.removeCallbacksAndMessages(null);
                    // One or two characters return here after the pending search was already
                    // cancelled, so state.search keeps its previous value.
                    if (cs.length() >= 3) {
                        state.search = cs.toString();
                        // The length check uses the untrimmed text, so three spaces pass it and
                        // result in an empty search, and "  abc " searches "abc".
                        state.search = state.search.trim();
                    } else if (cs.length() == 0) {
                        state.search = "";
                    } else {
                        return;
                    }

                    // Runs 1000 ms after the last qualifying keystroke; later keystrokes remove it
                    // first, so only the final text is fetched.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchFor(state.search);
                        }
                    }, KEYBOARD_SEARCH_DELAY);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        sortToggle = v.findViewById(R.id.sorting_toggle);
        Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());

        loadingBar = (ProgressBar) v.findViewById(R.id.loading_bar);

        emptyStateButton = (Button) v.findViewById(R.id.empty_state_button);

        emptyStateButton.setText(Utils.getMobileText("No On-the-Job Training to show"));

        // Acts as a retry: a tap reloads from the first page.
        emptyStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchJobTrainings(0);
            }
        });

        filtersRecycler = v.findViewById(R.id.filters_recycler);

        upperContainer = v.findViewById(R.id.upper_container);

        Resources resources = getResources();
        ViewCompat.setElevation(upperContainer, resources.getDimension(R.dimen.toolbar_elevation));

        recyclerView = (RecyclerView) v.findViewById(R.id.list);
        adapter = new Adapter_JobTrainingListing();
        recyclerView.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        // Every position, including any loading row, takes the grid's single column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.isLoading()) {
                    adapter.getItemCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context,
                R.drawable.course_listing_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The start offset is the item count the layout manager reports, so each request
                // continues from where the list ends.
                int last = layoutManager.getItemCount();
                if (last <= layoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD) {
                    fetchJobTrainings(last);
                }
            }
        });

        if (sortToggle != null) {
            sortToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    S_PreSetValues preSetValues = sPreSetValues;
                    // The dialog opens only after the filter definitions have arrived. It gets
                    // copy() of the presets and a new list, and its choices come back through
                    // onResult.
                    if (preSetValues != null && filteringSortingList != null) {
                        show(Dialog_SortingFilteringGeneral.newInstance(preSetValues.copy(), new ArrayList<>(filteringSortingList),
                                "ojt", getLibraryCategory() != null ? String.valueOf(getLibraryCategory().getId()) : "",
                                getIsMyTraining() ? "1" : ""));
                    }
                }
            });
        }

        // In global-search mode the upper header container is hidden.
        upperContainer.setVisibility(state.globalSearch ? View.GONE : View.VISIBLE);

        adapter.setListener(new Adapter_JobTrainingListing.ActionListener() {
            @Override
            public void onOpenJobTraining(long id, String title, int type, boolean inProgress) {
                Bundle bundle = new Bundle();

                Intent intent;
                // Trainings in progress open the members screen with an int id. Others open the
                // training card with the stored user as trainee.
                if (inProgress) {
                    bundle.putString("actionBarTitle", title);
                    bundle.putString("jtTitle", title);
                    bundle.putInt("jtId", (int) id);
                    bundle.putInt("jtType", type);
                    intent = new Intent(getActivity(), Activity_JobTrainingMembers.class);
                } else {
                    bundle.putLong("id", (int) id);
                    bundle.putLong("trainee_id", Application_Schoox.getInstance().getStoredUserId());
                    bundle.putLong("jt_type", type);
                    intent = new Intent(getActivity(), Activity_JobTraining.class);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and are added again with each new view.
        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) return;
                loadingBar.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
            }
        });
        viewModel.getPagingLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) return;
                // Toggles the adapter's loading row and rebinds the whole list.
                adapter.setLoading(value);
                adapter.notifyDataSetChanged();
            }
        });
        viewModel.getEmptyStateLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) return;
                emptyStateButton.setText(Utils.getMobileText("No On-the-Job Training to show"));
                emptyStateButton.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
            }
        });
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Only true shows the error crouton; false and null are ignored.
                if (value != null) {
                    if (value) {
                        Utils.showErrorCrouton(getSchooxActivity());
                    }
                }
            }
        });
        viewModel.getCurriculumItemListLiveData().observe(getViewLifecycleOwner(), new Observer<List<S_JobTraining>>() {
            @Override
            public void onChanged(List<S_JobTraining> value) {
                // Results are appended, not replaced; fetchJobTrainings(0) swaps in a fresh list
                // first, so pages accumulate only within one query.
                state.jobTrainings.addAll(value);
                adapter.setData(state.jobTrainings);
            }
        });
        // The listing fetch is not started here. It waits for the filter definitions to come back
        // in onInitViewResult.
        viewModel.initialize();
        new Network_InitView.InitView("ojt", this, getIsMyTraining() ? "1" : "", "").execute();

        // Shows the main spinner while the filter definitions load; the empty-result branch of
        // onInitViewResult turns it off.
        viewModel.getLoadingLiveData().postValue(true);
    }

    public void searchFor(String query) {
        state.search = query;
        fetchJobTrainings(0);
    }

    private void fetchJobTrainings(int start) {
        // The filter chips are redrawn before every fetch, so they match the parameters of the
        // request being sent.
        renderFilterSortingView();
        if (start == 0) {
            state.jobTrainings = new ArrayList<>();
            adapter.setData(state.jobTrainings);
        }
        S_Academy acad = state.academy;
        // The filter map comes from the presets when present, otherwise it is empty; the mine flag
        // follows getIsMyTraining.
        viewModel.getJobTrainings(state.userId, state.globalSearch, start, state.search, state.categoryId, acad.getAcademyID(),
                state.packageId, getIsMyTraining() ? "1" : "", sPreSetValues != null ? sPreSetValues.getSelectedFilters() : new HashMap<String, String>(),
                state.categoriesType);
    }

    @Override
    public String getCategoriesType() {
        return "ojt";
    }

    @Override
    public void onCategorySelected(S_CategoryBlock block, S_LibraryCategory category, int groupId) {
        super.onCategorySelected(block, category, groupId);
        // For "skills" and "grouped_skills" blocks, the category is the block's multi-category id
        // string. For any other type it is the single category id.
        if (block.getType().equalsIgnoreCase("skills")) {
            state.categoryId = block.getMultiCategoriesIds();
        } else if (block.getType().equalsIgnoreCase("grouped_skills")) {
            state.categoryId = block.getMultiCategoriesIds();
        } else {
            state.categoryId = String.valueOf(category.getId());
        }
        state.categoryLabel = category.getName();
        state.packageId = block.getId();
        // The block type travels with later requests, and the package id comes from the block in
        // every case.
        state.categoriesType = block.getType();
        // setupFilterSorting reads sPreSetValues, so the chips are rebuilt only after the presets
        // exist.
        if (sPreSetValues != null) {
            setupFilterSorting();
        }
        fetchJobTrainings(0);
    }

    @Override
    public void onInitViewResult(String result) {
        // A null or empty result falls back to empty presets, disables the sort button, stops the
        // spinner and shows the empty state, without fetching any listing.
        if (result != null && !"".equalsIgnoreCase(result)) {
            S_InitView s_initView = S_InitView.fromJSONGeneral(result);
            sortToggle.setClickable(true);
            filteringSortingList = s_initView.getFilters();
            // A missing values section becomes empty presets, so later getSelectedFilters calls
            // always have an object.
            sPreSetValues = s_initView.getValues() != null ? s_initView.getValues() : new S_PreSetValues();
            setupFilterSorting();
            fetchJobTrainings(0);
        } else {
            sPreSetValues = new S_PreSetValues();
            sortToggle.setClickable(false);
            viewModel.getLoadingLiveData().postValue(false);
            viewModel.getEmptyStateLiveData().postValue(true);
        }
    }

    @Override
    public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> filteringSortingList) {
        // The dialog's result replaces both the filter definitions and the presets, then the list
        // reloads from the first page.
        this.filteringSortingList = filteringSortingList;
        this.sPreSetValues = sPreSetValues;
        setupFilterSorting();
        fetchJobTrainings(0);
    }

    private void setupFilterSorting() {

        // Builds the chip list from the selected filter values matched against the filter
        // definitions.
        selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), filteringSortingList);

        // A categoryId of "0" means no category, so a label chip is added at index 0 only for a
        // real category that has a usable label.
        if (Utils.sanitizeString(state.categoryLabel) != null && !state.categoryId.equalsIgnoreCase("0")) {
            S_FiltersOptions s_filtersOptions = new S_FiltersOptions();
            s_filtersOptions.setName(state.categoryLabel);
            selectedFiltersItems.add(0, s_filtersOptions);
        }
    }

    private void renderFilterSortingView() {
        // A new adapter and layout manager are set on each call. The row is hidden when there are
        // no chips, including before setup has run.
        if (selectedFiltersItems != null && !selectedFiltersItems.isEmpty()) {
            filtersRecycler.setVisibility(View.VISIBLE);
            selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
            LinearLayoutManager categoriesLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            filtersRecycler.setNestedScrollingEnabled(false);
            filtersRecycler.setLayoutManager(categoriesLayoutManager);
            filtersRecycler.setAdapter(selectedFiltersAdapter);
            selectedFiltersAdapter.setData(selectedFiltersItems);
        } else {
            filtersRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Public mutable fields shared between the fragment and its saved state. Every field must stay
     * serializable for putSerializable to succeed.
     */
    public static class State implements Serializable {

        public static final int TYPE_ALL = 1;
        /**
         * Only TYPE_TRAINING is checked in this file, through getIsMyTraining.
         */
        public static final int TYPE_TRAINING = 2;


        /**
         * Source-only marker for int parameters that take the TYPE_ constants.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }

        public final int type;
        /**
         * "0" means no category selected; setupFilterSorting relies on this default.
         */
        public String categoryId = "0";
        public String categoriesType = "";
        /**
         * Null until the first fetchJobTrainings(0) replaces it with a new list.
         */
        public List<S_JobTraining> jobTrainings;
        public int packageId;
        public int groupId;
        public S_Academy academy;
        public long userId;
        public int direction;
        public String search;
        public String filter;
        public boolean globalSearch;
        public String categoryLabel;

        public State(S_Academy academy, long userId, @Type int type) {
            // Defaults to a non-global listing with an empty query.
            this(academy, userId, type, false, "");
        }

        public State(S_Academy academy, long userId, @Type int type, boolean globalSearch, String query) {
            this.academy = academy;
            this.userId = userId;
            this.type = type;
            search = query;
            this.globalSearch = globalSearch;
        }
    }
}
