/*
 * Shows a paged list of academy events in a RecyclerView, driven by a serializable State that is
 * read from the arguments or the saved instance state and written back on save. After the view is
 * created it asks Network_InitView for the filter and sort configuration; that result
 * (onInitViewResult) or a later sorting-dialog result (onResult) rebuilds the filter labels and
 * calls fetchEvents(0), which asks ViewModel_EventListing for a page. The view model's LiveData
 * observers append each page to state.events and switch the loading, paging, empty and error
 * views. Typing in search is debounced through a Handler, and scrolling near the end requests the
 * next page using the item count as the offset. A local broadcast receiver patches seat and
 * attendee counts on a listed event; fetchEvents reads sPreSetValues, which only those two results
 * set.
 */
package core.schoox.eventListing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.content_library.Fragment_Categories;
import core.schoox.content_library.S_CategoryBlock;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.events.eventBundle.Activity_EventBundle;
import core.schoox.events.eventCard.Activity_EventCard;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.Network_InitView;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.SimpleHeaderDecoration;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_RecentSearches;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.view.ViewCompat;

/**
 * Acts as the side-categories listener, the init-view result listener and the sorting dialog's
 * action listener, so category picks, filter configuration and dialog choices all end in
 * fetchEvents(0).
 */
public class Fragment_EventListing extends SchooxFragment
        implements Fragment_Categories.SideCategoriesListener, Network_InitView.OnResultListener,
        Dialog_SortingFilteringGeneral.ActionListener {
    /**
     * Milliseconds of keyboard inactivity before a pending search runs.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    /**
     * Decoration slots: the divider is added first at index 0, so the header sits at 1 and the
     * paging spacer at 2; the paging observer depends on this order.
     */
    private static final int HEADER_DECORATION_INDEX = 1;
    private static final int FOOTER_DECORATION_INDEX = 2;
    /**
     * A next page is requested once the last visible position is within this many items of the
     * end.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * Bundle key under which State is stored in the arguments and in the saved instance state.
     */
    public static final String STATE = "state";

    private State state;
    private RecyclerView recyclerView;
    private Adapter_EventListing adapter;
    private ProgressBar loadingBar;
    private ProgressBar loadMoreProgressBar;
    private Button emptyStateButton;
    private ViewModel_EventListing viewModel;
    private Handler handler;
    private RecyclerView filtersRecycler;
    private RelativeLayout upperContainer;
    private LinearLayout searchContainer;
    private TextView tvSearchTitle, tvSearchKeyword;
    private ImageView clearSearch, sortToggle;
    private EditText search;
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;

    private S_PreSetValues sPreSetValues;
    private ArrayList<S_Filters> filteringSortingList;

    /**
     * Receives the "event-register" and "event-cancel-registration" broadcasts, copies the new
     * seat and attendee counts onto the first listed event whose id matches, and redraws the whole
     * list.
     */
    private final BroadcastReceiver updateEventSeats = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final State state = getState();
            // Nothing to patch before state exists or while no events are loaded.
            if (state == null || state.events.isEmpty()) return;

            // A missing eventId extra falls back to -1 and missing counts to 0.
            final int eventId = intent.getExtras().getInt("eventId", -1);
            final int seatsAvailable = intent.getExtras().getInt("event_seats", 0);
            final int attendees = intent.getExtras().getInt("event_attendees", 0);

            for (S_AcademyEvent event : getState().events) {
                if (event.getId() == eventId) {
                    event.setSeatsAvailable(seatsAvailable);
                    event.setAttendees(attendees);

                    getAdapter().notifyDataSetChanged();

                    break;
                }
            }
        }
    };

    /**
     * Puts the State into the arguments under STATE, which onCreate reads back when there is no
     * saved state.
     */
    public static Fragment_EventListing newInstance(State state) {
        Fragment_EventListing fragment = new Fragment_EventListing();
        Bundle args = new Bundle();
        args.putSerializable(STATE, state);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence, so the search, category and loaded events survive
        // recreation; the first creation uses the arguments.
        parseBundle(savedInstanceState != null ? savedInstanceState : getArguments());
        viewModel = new ViewModelProvider(this).get(ViewModel_EventListing.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_listing, null);
        // A recent-search keyword, when one is stored, replaces the search and is then removed, so
        // it seeds only this one view creation; otherwise the given or restored search stays.
        String keyword = Utils_RecentSearches.getKeyword();
        if (Utils.sanitizeString(keyword) != null) {
            state.search = keyword;
        }
        Utils_RecentSearches.removeKeyword();
        initialize(view);
        return view;
    }

    @Override
    public String getCategoriesType() {
        return "events";
    }

    /**
     * Training mode sends "1" as the mine flag to the init-view request, the event request and the
     * sorting dialog.
     */
    @Override
    public boolean getIsMyTraining() {
        return state.type == State.TYPE_TRAINING;
    }

    /**
     * Stores the category and its block as the package id; the reload runs only once preset values
     * exist, because before that the init-view result triggers its own first fetch, which already
     * uses these state values.
     */
    @Override
    public void onCategorySelected(S_CategoryBlock block, S_LibraryCategory category, int position) {
        super.onCategorySelected(block, category, position);
        getState().categoryId = category.getId();
        getState().categoryLabel = category.getName();
        getState().packageId = block.getId();
        if(sPreSetValues != null) {
            setupFilterSorting();
            fetchEvents(0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Pairs with the registration in initialize; one unregister removes the receiver for both
        // actions.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateEventSeats);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE, state);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed even
        // if the fragment remains.
        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVisible) {
                if (isVisible == null) return;

                loadingBar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            }
        });

        viewModel.getPagingLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVisible) {
                if (isVisible == null) return;

                // While a next page loads, a spacer decoration is inserted at the footer index to
                // make room for the bottom progress bar.
                if (isVisible) {
                    SimpleHeaderDecoration loadMoreProgressBarDecoration =
                            new SimpleHeaderDecoration(Utils.px(10), Utils.px(50));
                    recyclerView.addItemDecoration(loadMoreProgressBarDecoration, FOOTER_DECORATION_INDEX);
                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                } else if (recyclerView.getItemDecorationCount() > FOOTER_DECORATION_INDEX) {
                    recyclerView.removeItemDecorationAt(FOOTER_DECORATION_INDEX);
                    loadMoreProgressBar.setVisibility(View.GONE);
                } else {
                    loadMoreProgressBar.setVisibility(View.GONE);
                }
            }
        });

        viewModel.getEmptyStateLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVisible) {
                if (isVisible == null) return;

                // The empty view appears only when the adapter holds no items; a global search
                // with no keyword shows a prompt instead of "No events to show".
                isVisible = isVisible && getAdapter().getItems().size() == 0;
                if (getState().globalSearch && TextUtils.isEmpty(getState().search)) {
                    getEmptyStateButton().setText(Utils.getMobileText("Results will be shown here"));
                } else {
                    getEmptyStateButton().setText(Utils.getMobileText("No events to show"));
                }
                getEmptyStateButton().setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            }
        });

        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVisible) {
                if (isVisible != null && isVisible)
                    Utils.showErrorCrouton(getSchooxActivity());
            }
        });

        // Each emitted page is appended to state.events, which fetchEvents(0) has just replaced,
        // so pages accumulate in order and the adapter is handed the same list again.
        viewModel.getEventItemListLiveData().observe(getViewLifecycleOwner(), new Observer<List<S_AcademyEvent>>() {
            @Override
            public void onChanged(List<S_AcademyEvent> list) {
                getState().events.addAll(list);
                getAdapter().setData(getState().events);
            }
        });

        // Order: the view model is initialized, the init-view request is started, and the loading
        // bar is shown until its result triggers the first fetch.
        viewModel.initialize();
        new Network_InitView.InitView("events", this, getIsMyTraining() ? "1" : "", "").execute();
        viewModel.getLoadingLiveData().postValue(true);
    }

    /**
     * On success, enables the sort toggle, stores the filter definitions and presets (an empty
     * S_PreSetValues when none come back), rebuilds the labels and loads the first page. On
     * failure, it still sets empty presets so that later fetches have values, disables the toggle,
     * hides loading and shows the empty state, whose button retries the fetch.
     */
    @Override
    public void onInitViewResult(String json) {
        S_InitView initView = S_InitView.fromJSONGeneral(json);
        if (initView != null) {
            sortToggle.setClickable(true);
            filteringSortingList = initView.getFilters();
            sPreSetValues = initView.getValues() != null ? initView.getValues() : new S_PreSetValues();
            setupFilterSorting();
            fetchEvents(0);
        } else {
            Utils.showErrorCrouton(getActivity());
            sPreSetValues = new S_PreSetValues();
            sortToggle.setClickable(false);
            viewModel.getLoadingLiveData().postValue(false);
            viewModel.getEmptyStateLiveData().postValue(true);
        }
    }

    /**
     * Dialog result: replaces the definitions and presets with the user's choices and reloads from
     * offset 0.
     */
    @Override
    public void onResult(S_PreSetValues preSetValues, ArrayList<S_Filters> filteringList) {
        filteringSortingList = filteringList;
        sPreSetValues = preSetValues;
        setupFilterSorting();
        fetchEvents(0);
    }

    /**
     * Only builds the label list; fetchEvents draws it through renderFilterSortingView. The
     * selected options come from the presets matched against the definitions, and a chosen
     * category with a non-blank label and a nonzero id is put first. Example: category "Safety"
     * with id 12 and one selected filter gives ["Safety", that filter].
     */
    private void setupFilterSorting() {
        selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), filteringSortingList);
        if (Utils.sanitizeString(getState().categoryLabel) != null && getState().categoryId != 0) {
            S_FiltersOptions categoryFilter = new S_FiltersOptions();
            categoryFilter.setName(getState().categoryLabel);
            selectedFiltersItems.add(0, categoryFilter);
        }
    }

    /**
     * Builds a new horizontal label adapter on each call; when nothing is selected, the strip is
     * hidden.
     */
    private void renderFilterSortingView() {
        if (selectedFiltersItems != null && !selectedFiltersItems.isEmpty()) {
            filtersRecycler.setVisibility(View.VISIBLE);
            selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
            LinearLayoutManager filtersLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            filtersRecycler.setNestedScrollingEnabled(false);
            filtersRecycler.setLayoutManager(filtersLayoutManager);
            filtersRecycler.setAdapter(selectedFiltersAdapter);
            selectedFiltersAdapter.setData(selectedFiltersItems);
        } else {
            filtersRecycler.setVisibility(View.GONE);
        }
    }

    private Adapter_EventListing getAdapter() {
        return adapter;
    }

    private Handler getHandler() {
        return handler;
    }

    /**
     * Public entry point for a new keyword; it always restarts from offset 0.
     */
    public void searchFor(String keyword) {
        getState().search = keyword;
        fetchEvents(0);
    }

    /**
     * Events in a bundle (bundleId > 0) open the bundle screen with the event id as master_id at
     * sequential index 0; all other events open the event card with eventId and eventType.
     */
    private void openEvent(S_AcademyEvent event) {
        Intent intent;
        Bundle bundle = new Bundle();
        if (event.getBundleId() > 0) {
            bundle.putLong("master_id", event.getId());
            bundle.putInt("sequential_index", 0);
            bundle.putInt("type", event.getType());
            intent = new Intent(getActivity(), Activity_EventBundle.class);
        } else {
            bundle.putLong("eventId", event.getId());
            bundle.putInt("eventType", event.getType());
            intent = new Intent(getActivity(), Activity_EventCard.class);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Offset 0 starts a fresh list: state.events is replaced and given to the adapter before the
     * request, so the observer appends to the new list. Any other offset appends to the current
     * list.
     */
    private void fetchEvents(int offset) {
        renderFilterSortingView();
        if (offset == 0) {
            getState().events = new ArrayList<>();
            adapter.setData(getState().events);
        }

        S_Academy academy = getState().academy;
        // The academy id is sent as 0 when isMeInSchoox is true; otherwise the academy's own id is
        // sent.
        viewModel.getEvents(
                getState().userId, getState().globalSearch, offset,
                getState().search, getState().categoryId, academy.isMeInSchoox() ? 0 : academy.getAcademyID(),
                getState().packageId, getIsMyTraining() ? "1" : "", sPreSetValues.getSelectedFilters());
    }

    /**
     * Linear search by id; returns null when no list is loaded or no event matches.
     */
    @Nullable
    private S_AcademyEvent findEventById(long eventId) {
        if (getState().events != null) {
            for (S_AcademyEvent event : getState().events) {
                if (event.getId() == eventId) {
                    return event;
                }
            }
        }

        return null;
    }

    /**
     * Expects the bundle to hold a State under STATE.
     */
    private void parseBundle(Bundle bundle) {
        state = (State) bundle.getSerializable(STATE);
    }

    /**
     * Runs from onCreateView: it creates the debounce Handler, registers the seat receiver for
     * both actions and wires every view.
     */
    private void initialize(View fragment) {
        final Context context = getContext();
        handler = new Handler();

        LocalBroadcastManager.getInstance(context).registerReceiver(updateEventSeats, new IntentFilter("event-register"));
        LocalBroadcastManager.getInstance(context).registerReceiver(updateEventSeats, new IntentFilter("event-cancel-registration"));

        search = fragment.findViewById(R.id.search);
        if (search != null) {
            search.setHint(Utils.getMobileText("Search"));
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke cancels any pending search. One or two characters return
                    // without scheduling, so the previous search stays in effect. Three or more
                    // store the trimmed text, and an empty field clears the search. Example:
                    // typing "saf" and pausing for 1000 ms calls searchFor("saf").
                    getHandler().removeCallbacksAndMessages(null);

                    if (s.length() >= 3) {
                        getState().search = s.toString();
                        // remove white space from start/end
                        getState().search = getState().search.trim();
                    } else if (s.length() == 0) {
                        getState().search = "";
                    } else {
                        return;
                    }

                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchFor(getState().search);
                        }
                    }, KEYBOARD_SEARCH_DELAY);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        sortToggle = fragment.findViewById(R.id.sorting_toggle);
        Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());

        loadingBar = fragment.findViewById(R.id.loading_bar);
        loadMoreProgressBar = fragment.findViewById(R.id.load_more_progressBar);
        emptyStateButton = fragment.findViewById(R.id.empty_state_button);
        // Initial text only; the empty-state observer sets it again, taking the keyword into
        // account.
        if (state.globalSearch) {
            emptyStateButton.setText(Utils.getMobileText("Results will be shown here"));
        } else {
            emptyStateButton.setText(Utils.getMobileText("No events to show"));
        }
        // The empty-state button doubles as a retry that reloads from the first page.
        emptyStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchEvents(0);
            }
        });

        filtersRecycler = fragment.findViewById(R.id.filters_recycler);
        upperContainer = fragment.findViewById(R.id.upper_container);
        ViewCompat.setElevation(upperContainer, getResources().getDimension(R.dimen.toolbar_elevation));

        //search container
        searchContainer = fragment.findViewById(R.id.search_container);
        {
            // The search container shows the current keyword with a clear button and is visible
            // only when the keyword is not blank.
            tvSearchTitle = fragment.findViewById(R.id.tv_search_title);
            tvSearchTitle.setText(Utils.getMobileText("Search Keyword:"));
            tvSearchKeyword = fragment.findViewById(R.id.tv_search_keyword);
            tvSearchKeyword.setText(getState().search);

            clearSearch = fragment.findViewById(R.id.clear_search);
            clearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing drops the keyword, reloads from offset 0 and hides the container.
                    getState().search = "";
                    fetchEvents(0);
                    searchContainer.setVisibility(View.GONE);
                }
            });
            searchContainer.setVisibility(Utils.sanitizeString(getState().search) != null ? View.VISIBLE : View.GONE);
        }

        recyclerView = fragment.findViewById(R.id.list);
        adapter = new Adapter_EventListing();
        adapter.setCurrentAcademyId(getState().academy.getAcademyID());
        recyclerView.setAdapter(adapter);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The divider must be added before the header so that the header index 1 and the paging
        // spacer index 2 stay valid.
        DividerItemDecoration decoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.course_listing_divider));
        recyclerView.addItemDecoration(decoration);

        SimpleHeaderDecoration headerDecoration = new SimpleHeaderDecoration(Utils.px(16), 0);
        recyclerView.addItemDecoration(headerDecoration, HEADER_DECORATION_INDEX);
        // Example: with 20 items and position 15 last visible, 20 <= 15 + 5 holds, so
        // fetchEvents(20) asks for the page starting at offset 20.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int max = linearLayoutManager.getItemCount();
                if (max <= linearLayoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD) {
                    fetchEvents(max);
                }
            }
        });

        if (sortToggle != null) {
            sortToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the dialog only when both presets and filter definitions exist; the
                    // failed init path sets presets but not definitions. The dialog gets copies of
                    // both, so the current values change only through onResult.
                    S_PreSetValues values = getPreSetValues();
                    if (values != null && getFilteringSortingList() != null) {
                        Fragment_EventListing.this.show(Dialog_SortingFilteringGeneral.newInstance(values.copy(), new ArrayList<>(getFilteringSortingList()), "events",
                                getLibraryCategory() != null ? String.valueOf(getLibraryCategory().getId()) : "", getIsMyTraining() ? "1" : ""));
                    }
                }
            });
        }

        // The category and sort bar is hidden in global search.
        upperContainer.setVisibility(getState().globalSearch ? View.GONE : View.VISIBLE);

        adapter.setListener(new Adapter_EventListing.ActionListener() {
            @Override
            public void onEventClicked(S_AcademyEvent event) {
                openEvent(event);
            }
        });
    }

    private S_PreSetValues getPreSetValues() {
        return sPreSetValues;
    }

    private State getState() {
        return state;
    }

    private Button getEmptyStateButton() {
        return emptyStateButton;
    }

    private ArrayList<S_Filters> getFilteringSortingList() {
        return filteringSortingList;
    }

    /**
     * Per-screen state carried in the arguments and saved state. Academy, user and type are fixed
     * at construction; search, category, package and the loaded events change as the user works.
     */
    public static class State implements Serializable {
        public static final int TYPE_ALL = 1;
        public static final int TYPE_TRAINING = 2;

        public String search;
        public final S_Academy academy;
        public final long userId;
        public @Type
        final int type;

        public boolean globalSearch;
        public String filter;
        public int groupId;
        public int direction;
        public List<S_AcademyEvent> events;
        public int categoryId;
        public int packageId;
        public String categoryLabel;

        /**
         * Defaults to a non-global search with an empty keyword.
         */
        public State(S_Academy academy, long userId, int type) {
            this(academy, userId, type, false, "");
        }

        public State(S_Academy academy, long userId, int type, boolean globalSearch, String search) {
            this.academy = academy;
            this.userId = userId;
            this.type = type;
            this.search = search;
            this.globalSearch = globalSearch;
        }

        /**
         * Marker annotation for the type field, kept only in source.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }
    }
}
