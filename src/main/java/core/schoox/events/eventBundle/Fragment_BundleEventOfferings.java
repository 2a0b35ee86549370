/*
 * Shows a bundle's event offerings in a paged list that can be sorted and searched. onCreateView
 * finds the views, wires the scroll, sort and search listeners, and builds a single sorting filter
 * preset to event date ascending. onViewCreated binds the activity-scoped ViewModel_EventBundle,
 * and its initEventBundleLiveData feeds setData. Scrolling near the end requests the next page at
 * the current item count, while a sort change or search text calls reloadEvents to start again at
 * offset zero. The listeners use viewModel, which is assigned only in onViewCreated. A local
 * broadcast receiver, registered in onAttach and removed in onDetach, updates seat counts of
 * listed offerings.
 */
package core.schoox.events.eventBundle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.events.eventCard.Activity_EventCard;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fragment_BundleEventOfferings extends SchooxFragment implements Dialog_SortingFilteringGeneral.ActionListener, Adapter_Bundle.ActionListener {



    /**
     * SORT and SORT_BY are the keys under which the chosen direction and field are stored in the
     * preset's selected-filters map. SORT_BY_DATE and SORT_BY_TITLE are the field values that are
     * later passed to the view model as sortBy.
     */
    private static final String SORT = "sort";
    private static final String SORT_BY = "sortBy";
    private static final String SORT_BY_DATE = "start_timestamp";
    private static final String SORT_BY_TITLE = "title";
    private static final String SORT_DIRECTION_ASC = "ASC";
    private static final String SORT_DIRECTION_DESC = "DESC";
    private static final String FILTER_TYPE_SORTING = "sorting";
    private static final String FILTER_TYPE_DATE = "date";
    private static final String FILTER_TYPE_TITLE = "title";
    /**
     * The next page is requested once the item count is at most the last visible position plus
     * this value. For example, with 20 items and position 15 visible, 20 <= 15 + 5 holds and
     * paging starts.
     */
    private static final int VISIBILITY_THRESHOLD = 5;

    /**
     * These hold the sort and search that were last applied. onResult compares against them to
     * skip needless reloads, and the search runnables read the sort fields when they run. Starting
     * from empty strings means the first dialog result always differs and always reloads.
     */
    private String lastSortDirection = "";
    private String lastSortBy = "";
    private String lastSearchString = "";

    /**
     * Set by setData from the last delivered response; scroll paging stops while it is false.
     */
    private boolean hasMore;

    private View rootView;
    private RecyclerView list;
    private ProgressBar progressBar;
    private Button nothingToShow;
    private EditText search;
    private TextView sortingLabel;
    private ImageView sortingToggle, sortingIcon;


    private Adapter_Bundle adapter;
    private LinearLayoutManager layoutManager;
    private ViewModel_EventBundle viewModel;
    /**
     * The adapter is built over this list. setData replaces the reference with each delivered
     * list, and the seat receiver searches whichever list is current.
     */
    private List<S_EventOffering> offerings = new ArrayList<>();
    private ArrayList<S_Filters> filteringSortingList = new ArrayList<>();
    private ArrayList<S_FiltersOptions> selectedFiltersItems = new ArrayList<>();
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private S_PreSetValues sPreSetValues;
    /**
     * For the "event-register" and "event-cancel-registration" actions, finds the first offering
     * whose id equals eventId and sets its seats. A -1 default marks a missing extra, and in that
     * case nothing is changed.
     */
    private BroadcastReceiver updateSeatsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if(extras != null){
                int eventId = extras.getInt("eventId", -1);
                int seats = extras.getInt("event_seats", -1);

                if (eventId != -1 && seats != -1) {
                    for (int i = 0; i < offerings.size(); i++) {
                        if (offerings.get(i).getId() == eventId) {
                            offerings.get(i).setSeats(seats);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    };

    public Fragment_BundleEventOfferings(){

    }

    public static Fragment_BundleEventOfferings newInstance(){
        return new Fragment_BundleEventOfferings();
    }

    /**
     * Builds one "Sorting" filter with four options: event date and alphabetical, each in ASC and
     * DESC order. The preset is start_timestamp ascending. The filter list and preset are stored
     * in the fields, and then the selected labels are derived from them.
     */
    private void initializeFilters() {
        ArrayList<S_Filters> filters = new ArrayList<>();
        ArrayList<S_FiltersOptions> selectedListFilters = new ArrayList<>();
        S_InitView initObject = new S_InitView();

        S_Filters sortingFilters = new S_Filters();
        // This local variable shadows the field; the field is assigned only at the end, from
        // initObject.
        S_PreSetValues sPreSetValues = new S_PreSetValues();

        S_FiltersOptions selectedSortingFilterDESC =  new S_FiltersOptions();
        S_FiltersOptions selectedSortingFilterASC =  new S_FiltersOptions();
        S_FiltersOptions selectedDateFilterDESC =  new S_FiltersOptions();
        S_FiltersOptions selectedDateFilterASC =  new S_FiltersOptions();


        // Date

        sortingFilters.setName(Utils.getMobileText("Sorting"));
        sortingFilters.setId(SORT);
        sortingFilters.setType(FILTER_TYPE_SORTING);

        String dateText = Utils.getMobileText("Event Date");
        selectedSortingFilterDESC.setId(SORT_BY_DATE);
        selectedSortingFilterDESC.setType(FILTER_TYPE_DATE);
        selectedSortingFilterDESC.setName(dateText);
        selectedSortingFilterDESC.setOrder(SORT_DIRECTION_ASC);
        selectedListFilters.add(selectedSortingFilterDESC);

        selectedSortingFilterASC.setId(SORT_BY_DATE);
        selectedSortingFilterASC.setType(FILTER_TYPE_DATE);
        selectedSortingFilterASC.setName(dateText);
        selectedSortingFilterASC.setOrder(SORT_DIRECTION_DESC);
        selectedListFilters.add(selectedSortingFilterASC);

        // Title

        String titleText = Utils.getMobileText("Alphabetical");
        selectedDateFilterDESC.setId(SORT_BY_TITLE);
        selectedDateFilterDESC.setType(FILTER_TYPE_TITLE);
        selectedDateFilterDESC.setName(titleText);
        selectedDateFilterDESC.setOrder(SORT_DIRECTION_ASC);
        selectedListFilters.add(selectedDateFilterDESC);

        selectedDateFilterASC.setId(SORT_BY_TITLE);
        selectedDateFilterASC.setType(FILTER_TYPE_TITLE);
        selectedDateFilterASC.setName(titleText);
        selectedDateFilterASC.setOrder(SORT_DIRECTION_DESC);
        selectedListFilters.add(selectedDateFilterASC);

        sortingFilters.setOptions(selectedListFilters);
        filters.add(sortingFilters);

        initObject.setFilters(filters);

        // The map repeats the values given to setSort and setSortBy. onResult and updateSortingUI
        // read the map, so its keys must stay SORT and SORT_BY.
        HashMap<String, String> preSetMap = new HashMap<>();
        preSetMap.put(SORT_BY, SORT_BY_DATE);
        preSetMap.put(SORT, SORT_DIRECTION_ASC);
        sPreSetValues.setSort(SORT_DIRECTION_ASC);
        sPreSetValues.setSortBy(SORT_BY_DATE);
        sPreSetValues.setSelectedFilters(preSetMap);
        initObject.setValues(sPreSetValues);

        this.filteringSortingList = initObject.getFilters();
        this.sPreSetValues = initObject.getValues();


        setupFilterSorting();
    }

    @Override
    public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> filters) {
        this.sPreSetValues = sPreSetValues;

        if(lastSortDirection.equalsIgnoreCase(sPreSetValues.getSelectedFilters().get("sort")) && lastSortBy.equalsIgnoreCase(this.sPreSetValues.getSelectedFilters().get("sortBy"))){

        } else {
            lastSortDirection = sPreSetValues.getSelectedFilters().get("sort");
            lastSortBy = this.sPreSetValues.getSelectedFilters().get("sortBy");

            setupFilterSorting();
            updateSortingUI();
            adapter.notifyDataSetChanged();

            // The list stays hidden until setData shows it again with the new order.
            list.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            reloadEvents(this.sPreSetValues.getSelectedFilters().get("sortBy"), this.sPreSetValues.getSelectedFilters().get("sort"), lastSearchString);

        }
    }

    /**
     * Must run before the other setup steps, because the listeners and setData use these views.
     * The list starts hidden and the progress bar visible until the first data arrives. The
     * adapter is built over the same offerings list the fragment holds.
     */
    private void initializeUI() {

        this.list = rootView.findViewById(R.id.list);
        this.progressBar = rootView.findViewById(R.id.progress);
        this.nothingToShow = rootView.findViewById(R.id.nothing_to_show);
        this.search = rootView.findViewById(R.id.search);
        this.search.setHint(Utils.getMobileText("Search"));
        this.sortingIcon = rootView.findViewById(R.id.sorting_arrow_image_view);
        this.sortingToggle = rootView.findViewById(R.id.sorting_toggle);
        this.sortingLabel = rootView.findViewById(R.id.sorting_field_text_view);

        // Tints the sort toggle with the current academy's skin color.
        Utils.setCustomBackgroundTint(sortingToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        this.list.setVisibility(View.GONE);

        this.layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        this.list.setLayoutManager(layoutManager);
      this.adapter = new Adapter_Bundle(offerings, this);
      this.list.setAdapter(adapter);

      this.progressBar.setVisibility(View.VISIBLE);
      this.nothingToShow.setVisibility(View.GONE);
       this.nothingToShow.setText(Utils.getMobileText("No offers to show"));
    }

    private void initializeListeners() {



        // Paging sets the offset to totalItemCount, so the next page begins after the items
        // already loaded. adapter.isLoading blocks repeat requests while one is pending; setData
        // clears the flag.
        this.list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if ((totalItemCount <= (lastVisibleItem + VISIBILITY_THRESHOLD)) && !adapter.isLoading() && hasMore) {

                    adapter.setLoading(true);
                    viewModel.setOffersOffset(totalItemCount);
                    viewModel.getEventBundle();
                }
            }
        });

        this.sortingToggle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The dialog gets the preset through copy() and the filters in a new ArrayList, so
                // its changes come back only through onResult.
                Dialog_SortingFilteringGeneral dialog = Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(filteringSortingList),"","","");
                show(dialog);
            }
        });

        this.search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only empty text or text longer than two characters triggers a reload; lengths
                // one and two are ignored. Each qualifying keystroke posts its own reload after
                // 500 ms, and earlier posts stay queued, so typing "abcd" runs reloads for "abc"
                // and then "abcd".
                final String searchString = charSequence.toString();
                int length = searchString.length();
                if(length == 0){
                    // handle delete action
                    if(lastSearchString.length() > 0){
                        lastSearchString = "";
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                reloadEvents(lastSortBy, lastSortDirection, null);
                            }
                        }, 500);
                    }
                }
                else if(length > 2){
                    lastSearchString = searchString;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // searchString is fixed when the runnable is posted, but lastSortBy
                            // and lastSortDirection are read when it runs.
                            reloadEvents(lastSortBy, lastSortDirection, searchString);
                        }
                    }, 500);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Matches the preset's selected-filters map against filteringSortingList to get the chosen
     * options, then loads them into a newly created label adapter on each call.
     */
    private void setupFilterSorting() {
        this.selectedFiltersItems = S_Filters.getSelectedFilters(this.sPreSetValues.getSelectedFilters(), filteringSortingList);

        this.selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
        selectedFiltersAdapter.setData(this.selectedFiltersItems);
    }

    /**
     * Any sortBy other than start_timestamp shows "Alphabetical", and any sort other than "ASC"
     * (ignoring case) shows the descending arrow. Both keys must be present in the preset map.
     */
    private void updateSortingUI() {

        String sortBy = sPreSetValues.getSelectedFilters().get("sortBy");

        if(sortBy.equalsIgnoreCase(SORT_BY_DATE)){

            this.sortingLabel.setText(Utils.getMobileText("Event Date"));
        } else {

            this.sortingLabel.setText(Utils.getMobileText("Alphabetical"));
        }


        String sort = sPreSetValues.getSelectedFilters().get(SORT);

        if(sort.equalsIgnoreCase("ASC")){
            this.sortingIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ascending_arrow_phone));


        } else {
            this.sortingIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.descending_arrow_phone));
        }

    }


    /**
     * The order matters: initializeFilters sets sPreSetValues, which updateSortingUI then reads to
     * set the initial label and arrow.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.event_bundle_offerings, container,
                false);

        this.initializeUI();
        this.initializeListeners();
        initializeFilters();
        updateSortingUI();
        return rootView;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Scoped to the activity, so every owner using the same activity gets the same view model
        // and bundle data.
        viewModel = new ViewModelProvider(requireActivity())
                .get(ViewModel_EventBundle.class);


        viewModel.initEventBundleLiveData.observe(getViewLifecycleOwner(), new Observer<S_EventBundle>() {
            @Override
            public void onChanged(S_EventBundle s_eventBundle) {
                // Updates that are still loading are skipped, so only finished results reach
                // setData.
                if(s_eventBundle != null && !s_eventBundle.isLoading()){
                    setData(s_eventBundle.getOfferings(), s_eventBundle.isHasMore());
                }
            }
        });

    }

    /**
     * Registered through the application's LocalBroadcastManager and paired with the unregister
     * call in onDetach.
     */
    @Override public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("event-register");
        intentFilter.addAction("event-cancel-registration");
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).registerReceiver(updateSeatsReceiver, intentFilter);

    }

    /**
     * Resets the offset to 0 and sets every query parameter before fetching, so the result starts
     * from the first page. The loading flag stays set until setData runs.
     */
    public void reloadEvents(String sortBy, String sortDirection, String searchString){

        adapter.setLoading(true);
        viewModel.setOffersOffset(0);
        viewModel.setSortBy(sortBy);
        viewModel.setSortDirection(sortDirection);
        viewModel.setSearchString(searchString);
        viewModel.getEventBundle();
    }

    /**
     * With a list, it stores hasMore and the new list and rebinds the adapter. With null, it shows
     * an error and keeps the previous list. In both cases it hides the progress bar, shows the
     * list, and clears the loading flag.
     */
    protected void setData(ArrayList<S_EventOffering> offerings, boolean hasMore){

        if (offerings != null) {
            this.hasMore = hasMore;
            this.offerings = offerings;
            adapter.setData(offerings);
            adapter.notifyDataSetChanged();
        }
        else {
            Utils.showErrorCrouton(getActivity());


        }

        progressBar.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        // When the response was null, this checks the size of the previously held list.
        nothingToShow.setVisibility(this.offerings.size() > 0 ? View.GONE : View.VISIBLE);
        adapter.setLoading(false);

    }

    @Override public void onDetach() {
        super.onDetach();

        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).unregisterReceiver(updateSeatsReceiver);
    }

    @Override
    public void onEventSelected(S_EventOffering offer) {

        Bundle data = new Bundle();
        // The id goes in as a long here and as an int for the contact screen.
        data.putLong("eventId", offer.getId());
        data.putInt("eventType", offer.getType());

        Intent intent = new Intent(getActivity(), Activity_EventCard.class);
        intent.putExtras(data);
        startActivity(intent);

    }

    @Override
    public void onContactInstructorPressed(S_EventOffering offer) {
        Utils.log("onContactInstructor");
        // Opens the contact screen with the offering's id and type as int extras.
        Intent intent = new Intent(getActivity(), Activity_ContactInstructor.class);
        Bundle data = new Bundle();
        data.putInt("eventId", offer.getId());
        data.putInt("eventType", offer.getType());
        intent.putExtras(data);
        startActivity(intent);
    }
}
