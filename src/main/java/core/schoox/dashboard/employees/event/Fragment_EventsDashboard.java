/*
 * Shows a paged, searchable and filterable list of events for the current academy. onViewCreated
 * subscribes to the view model's static LiveData streams and then requests the settings. The
 * settings reply fills the group list, sets the default sort and filter values, and starts the
 * first page load. Each events reply goes through updateData, which either replaces or extends the
 * list. Later loads come from scrolling near the end, a debounced search, the sorting dialog's
 * result or a category choice. getData reads sPreSetValues, so initializeSortingFilter must run
 * before any fetch.
 */
package core.schoox.dashboard.employees.event;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.curricula.S_Group;
import core.schoox.dashboard.employees.member.Dialog_DashboardCategoriesFilter;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the sorting dialog's result through onResult and the category dialog's choice through
 * onCategorySelected, and reloads from the first page after either.
 */
public class Fragment_EventsDashboard extends SchooxFragment implements Dialog_SortingFilteringGeneral.ActionListener, Dialog_DashboardCategoriesFilter.OnCategorySelectedListener
{

	private ViewModel_EventsDashboard viewModel;
	private List<S_Event> data;
	private Adapter_EventsDashboard adapter;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	private Application_Schoox application;
	private RelativeLayout emptyState;
	private Fragment_EventsDashboard thisFragment;
	private EditText search;
	private ImageView sorting;
	
	/**
	 * Wall-clock deadline in milliseconds that a pending search must reach before it may fire;
	 * each qualifying keystroke moves it later.
	 */
	private long readyToSearch;
	private Handler threadHandler;
	
	private static final int VISIBILITY_THRESHOLD = 5;
	/**
	 * Set from the last page's load-more flag and cleared on errors or an empty page; loadMore
	 * requests nothing while it is false.
	 */
	private boolean hasMore;
	/**
	 * Keeps the adapter from being rebuilt when later events replies arrive.
	 */
	private boolean adapterInitialized = false;
	
	/**
	 * Offset of the first page; updateData compares the reply's offset with it to choose between
	 * replacing and appending.
	 */
	private static final int OFFSET = 0;

	private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
	private RecyclerView filtersRecycler;
	private LinearLayout filterSortContainer;
	private S_PreSetValues sPreSetValues;
	/**
	 * Filled from the settings reply; the first entry becomes the default group filter.
	 */
	private List<S_Group> groups;
	private ImageView categoriesFilter;

	
	public static final int FROM = 0;
	public static final int TO = 0;
	
	public static final String DIALOG_EVENT_DASHBOARD_CATEGORIES_TAG = "dialogEventDashboardCategories";
	
	/**
	 * 0 means no category is selected; any other value is sent with each fetch and shown as the
	 * first filter label.
	 */
	private int categoryId = 0;
	private String categoryName;

	private boolean tabletMode;
	
	private OnEventListener listener;

	/**
	 * Opens the general sorting/filtering dialog with the current selections and a fresh option
	 * list; the dialog reports back through onResult.
	 */
	private View.OnClickListener sortingListener = v -> show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(getFilteringSortingList()), "", "", ""));

	private View.OnClickListener categoriesListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Passes thisFragment as the callback, so the choice arrives in onCategorySelected;
			// thisFragment is set in onCreateView before this listener can run.
			Dialog_DashboardCategoriesFilter.newInstance("courses", categoryId, thisFragment)
					.show(getActivity().getSupportFragmentManager(), DIALOG_EVENT_DASHBOARD_CATEGORIES_TAG);
		}
	};

	public Fragment_EventsDashboard()
	{
		data = new ArrayList<>();
	}

	/**
	 * type and acadId go into the arguments bundle, while tabletMode and listener are set directly
	 * on the new instance.
	 */
	public static Fragment_EventsDashboard newInstance(String type, int acadId, boolean tabletMode, OnEventListener listener)
	{
		Fragment_EventsDashboard dialogFragment = new Fragment_EventsDashboard();
		Bundle arg = new Bundle();
		arg.putString("type", type);
		arg.putInt("acadId", acadId);
		dialogFragment.setArguments(arg);
		dialogFragment.tabletMode = tabletMode;
		dialogFragment.listener = listener;

		return dialogFragment;
	}
	
	/**
	 * Turns the selected sort key and direction into the option code the view model expects, then
	 * fetches one page with the current category, status, group and trimmed search text. An
	 * unknown or missing sortBy sends an empty code.
	 */
	private void getData(int offset, final boolean refresh)
	{
		String sortBy = sPreSetValues.getSelectedFilters().get("sortBy");
		String sortByOption = "";
		if( sortBy != null )
		{
			// For name, only an explicit DESC gives "2"; a null sort or any other value gives "1".
			if( sortBy.equals("name") )
			{
				String sort = sPreSetValues.getSelectedFilters().get("sort");
				
				if( sort != null && sort.equalsIgnoreCase("DESC") )
				{
					sortByOption = "2";
				}
				else
				{
					sortByOption = "1";
				}
			}
			else if( sortBy.equals("event_date") )
			{
				// For event_date the default runs the other way: only an explicit ASC gives "3",
				// and null or anything else gives "4". For example, sortBy=event_date with
				// sort=null sends "4".
				String sort = sPreSetValues.getSelectedFilters().get("sort");
				
				if( sort != null && sort.equalsIgnoreCase("ASC") )
				{
					sortByOption = "3";
				}
				else
				{
					sortByOption = "4";
				}
			}
		}

		// The refresh flag and offset travel with the request; the reply's offset is later read
		// back through viewModel.getOffset() in the events observer.
		viewModel.fetchData(application.getCurrentAcademy().getAcademyID(),
							categoryId, 3, sortByOption, sPreSetValues.getSelectedFilters().get("statusFiltering"), offset, search.getText().toString().trim(), sPreSetValues.getSelectedFilters().get("multipleOfferFiltering"), sPreSetValues.getSelectedFilters().get("multipleOfferFilteringName"), 0, 0, refresh);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Utils.log("onCreateView");
		thisFragment = this;
		
		View view = inflater.inflate(R.layout.fragment_event_dashboard, container, false);
		
		threadHandler = new Handler();
		
		sorting = (ImageView) view.findViewById(R.id.search_toggle);
		// The sorting button starts disabled and gets its listener in initializeSortingFilter,
		// because sortingListener reads sPreSetValues, which is still null here.
		sorting.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
		sorting.setClickable(false);

		categoriesFilter = (ImageView) view.findViewById(R.id.categories_filter);
		categoriesFilter.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
		categoriesFilter.setOnClickListener(categoriesListener);
		
		recyclerView = (RecyclerView) view.findViewById(R.id.list);
		progressBar = (ProgressBar) view.findViewById(R.id.loading_bar);
		emptyState = (RelativeLayout) view.findViewById(R.id.empty_state);
		search = (EditText) view.findViewById(R.id.search);
		String searchOfferings = Utils.getMobileText("Search");
		search.setHint(searchOfferings);
		Button noCourseImage = (Button) view.findViewById(R.id.no_course_image);
		noCourseImage.setText(Utils.getMobileText("No events to show"));
		
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				
				// Worked case: with 20 items and item 15 the last visible, 20 <= 15 + 5 holds, so
				// loadMore(20) asks for the page starting at offset 20.
				int totalItemCount = linearLayoutManager.getItemCount();
				
				// Load the next page once the last visible item is near the end of the list
				if( (totalItemCount <= (linearLayoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD)) && !adapter.isLoading() )
				{
					loadMore(totalItemCount);
				}
			}
		});
		
		application = (Application_Schoox) getActivity().getApplication();
		
		viewModel = new ViewModelProvider(this).get(ViewModel_EventsDashboard.class);
		
		groups = new ArrayList<>();

		filterSortContainer = (LinearLayout) view.findViewById(R.id.filter_sort_container);
		filtersRecycler = (RecyclerView) view.findViewById(R.id.filters_recycler);
		
		search.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Searches only after a load has built the adapter, and only for an empty field or
				// more than three characters. Lengths 1 to 3 neither post a search nor move the
				// deadline.
				if( adapter != null && ( s.length() > 3 || s.length() == 0 ) )
				{
					// Debounce: each qualifying keystroke moves the deadline to now + 2000 ms and
					// posts its own check. Only the check that runs at or after the latest
					// deadline fetches. With keys at t=0 and t=1500, the deadline is 3500. The
					// check at 2000 is skipped and the one at 3500 reloads from offset 0.
					readyToSearch = System.currentTimeMillis() + 2000;
					threadHandler.postDelayed(() ->
					{
						long currentTime = System.currentTimeMillis();
						
						if( currentTime >= readyToSearch )
							getData(0, true);
						
					}, 2000);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// Parses the "masters" array of the settings reply into groups. A malformed reply is
		// logged and returns early, so no defaults are set, no events are fetched and the sorting
		// button stays disabled.
		ViewModel_EventsDashboard.settingsLiveData.observe(getViewLifecycleOwner(), res ->
		{
			try
			{
				JSONObject object = new JSONObject(res);
				JSONArray registrations = object.getJSONArray("masters");
				groups = S_Group.listFromJSON(registrations.toString());
			}
			catch( JSONException e )
			{
				Utils.log(e);
				return;
			}
			
			initializeSortingFilter();
			// The first events fetch happens only here, after the defaults exist.
			getData(OFFSET, true);
		});
		
		ViewModel_EventsDashboard.eventDashboardLiveData.observe(getViewLifecycleOwner(), res ->
		{
			// Creates the adapter lazily on the first events reply; the search watcher and the
			// errorCode handler both check for it first.
			if( !adapterInitialized )
			{
				adapter = new Adapter_EventsDashboard();
				recyclerView.setAdapter(adapter);
				adapterInitialized = true;
			}

			updateData(res, viewModel.getOffset());
			// Rebuilds the filter labels after every reply, so they match the selections sent with
			// that request.
			setupFilterSorting();
		});

		ViewModel_EventsDashboard.loading.observe(getViewLifecycleOwner(), res ->
		{
			// While loading, both the list and the empty state are hidden. When loading ends, only
			// the progress bar is hidden, and updateData decides which of the two to show.
			if( res )
			{
				progressBar.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
				emptyState.setVisibility(View.GONE);
			}
			else
			{
				progressBar.setVisibility(View.GONE);
			}
		});
		
		// Any emitted error code shows the generic error message. A failed page ends here, not in
		// updateData, so its loading row is removed and paging stops here.
		ViewModel_EventsDashboard.errorCode.observe(getViewLifecycleOwner(), res ->
		{
			Utils.showErrorCrouton(getActivity());
			hasMore = false;
			if( adapter != null )
			{
				adapter.setLoading(false);
				adapter.notifyDataSetChanged();
			}
		});
		
		// Starts the chain: the settings reply triggers the defaults and the first events fetch.
		viewModel.fetchSorting(application.getCurrentAcademy().getAcademyID());
	}
	
	private void loadMore(int offset)
	{
		// Guards against stacked requests: nothing is fetched while a page is in flight or when
		// the last reply said there is no more. Setting loading first makes the adapter show its
		// loading state before the request goes out.
		if( !adapter.isLoading() && hasMore )
		{
			adapter.setLoading(true);
			adapter.notifyDataSetChanged();
			getData(offset, false);
		}
	}
	
	/**
	 * offset is the reply's own offset, not the number of items in the list. An offset of OFFSET
	 * means the first page, and any other value means a following page.
	 */
	private void updateData(final S_EventDashboard res, int offset)
	{
		// A null reply shows the error and stops paging. The empty state replaces the list only
		// for the first page, so an error on a later page leaves the rows already shown.
		if( res == null )
		{
			Utils.showErrorCrouton(getActivity());
			
			hasMore = false;
			
			if( offset == OFFSET )
			{
				emptyState.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
		}
		else
		{
			// Taken from the reply first, then forced to false when the page has no events,
			// whatever the reply claimed.
			hasMore = res.isLoadMore();
			
			if( res.getEvents() == null || res.getEvents().isEmpty() )
			{
				hasMore = false;
				
				if( offset == OFFSET )
				{
					emptyState.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				}
				else
				{
					// On a later page that comes back empty, only the loading row is dropped; the
					// rows already shown stay.
					adapter.setLoading(false);
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				emptyState.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				
				adapter.setLoading(false);

				if( offset == OFFSET )
				{
					// A first page replaces the list with the reply's own list, and later pages
					// are appended to that same list.
					data = res.getEvents();
				}
				else
				{
					data.addAll(res.getEvents());
				}

				// Hands over the whole accumulated list on each page, along with the click
				// listener and tablet flag from newInstance.
				adapter.setData(getActivity(), data, listener, tabletMode);
			}
		}
	}

	@Override
	public void onResult(S_PreSetValues res, ArrayList<S_Filters> filteringList)
	{
		// Copies only sort, sortBy, group and status from the dialog's result into the fragment's
		// selections, then reloads from the first page. A key missing from the result is stored as
		// null, and getData treats that as no choice for that key.
		sPreSetValues.getSelectedFilters().remove("sort");
		sPreSetValues.getSelectedFilters().put("sort", res.getSelectedFilters().get("sort"));

		sPreSetValues.getSelectedFilters().remove("sortBy");
		sPreSetValues.getSelectedFilters().put("sortBy", res.getSelectedFilters().get("sortBy"));

		sPreSetValues.getSelectedFilters().remove("multipleOfferFiltering");
		sPreSetValues.getSelectedFilters().put("multipleOfferFiltering", res.getSelectedFilters().get("multipleOfferFiltering"));

		sPreSetValues.getSelectedFilters().remove("statusFiltering");
		sPreSetValues.getSelectedFilters().put("statusFiltering", res.getSelectedFilters().get("statusFiltering"));

		getData(OFFSET, true);
	}
	
	private void setupFilterSorting()
	{
		// Matches the selected values against the option list to produce the labels to show.
		ArrayList<S_FiltersOptions> usedFiltersList = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());
		
		if( categoryId != 0 )
		{
			// The category is not part of the option list, so it is added by hand as a name-only
			// label at the front.
			S_FiltersOptions filtersOptions = new S_FiltersOptions();
			filtersOptions.setName(categoryName);
			usedFiltersList.add(0, filtersOptions);
		}
		
		// The filter bar shows only when at least one selected value or a category is to be
		// shown.
		if( !usedFiltersList.isEmpty() )
		{
			// The horizontal label list is set up once; later calls only swap its data.
			if( selectedFiltersAdapter == null )
			{
				selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
				
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
				filtersRecycler.setNestedScrollingEnabled(false);
				filtersRecycler.setLayoutManager(linearLayoutManager);
				filtersRecycler.setAdapter(selectedFiltersAdapter);
			}
			
			selectedFiltersAdapter.setData(usedFiltersList);
			filterSortContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			filterSortContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the starting selections to name ascending, the first group and the active status. The
	 * group name is stored alongside its id because getData sends both.
	 */
	private void initializeSortingFilter()
	{
		HashMap<String, String> selectedFiltersMap = new HashMap<>();
		selectedFiltersMap.put("sortBy", "name");
		selectedFiltersMap.put("sort", "ASC");
		selectedFiltersMap.put("multipleOfferFiltering", String.valueOf(groups.get(0).getGroupId()));
		selectedFiltersMap.put("multipleOfferFilteringName", groups.get(0).getTitle());
		selectedFiltersMap.put("statusFiltering", "active");
		
		sPreSetValues = new S_PreSetValues();
		sPreSetValues.setSelectedFilters(selectedFiltersMap);
		
		sorting.setOnClickListener(sortingListener);
		
		// Enabled only now that sPreSetValues exists for the dialog to read.
		sorting.setClickable(true);
	}
	
	/**
	 * Builds a new option list on every call. Its ids and orders are the keys and values that
	 * getData and setupFilterSorting read back.
	 */
	private ArrayList<S_Filters> getFilteringSortingList()
	{
		ArrayList<S_Filters> sortingFilteringList = new ArrayList<>();
		
		S_Filters sorting = new S_Filters();
		sorting.setId("sort");
		sorting.setType("sorting");
		
		// sort
		S_FiltersOptions sortBy1 = new S_FiltersOptions();
		sortBy1.setId("name");
		sortBy1.setName(Utils.getMobileText("Name"));
		sortBy1.setOrder("ASC");
		
		S_FiltersOptions sortBy2 = new S_FiltersOptions();
		sortBy2.setId("name");
		sortBy2.setName(Utils.getMobileText("Name"));
		sortBy2.setOrder("DESC");
		
		S_FiltersOptions sortBy3 = new S_FiltersOptions();
		sortBy3.setId("event_date");
		sortBy3.setName(Utils.getMobileText("Event Date"));
		sortBy3.setOrder("ASC");
		
		S_FiltersOptions sortBy4 = new S_FiltersOptions();
		sortBy4.setId("event_date");
		sortBy4.setName(Utils.getMobileText("Event Date"));
		sortBy4.setOrder("DESC");
		
		ArrayList<S_FiltersOptions> options = new ArrayList<>();
		options.add(sortBy1);
		options.add(sortBy2);
		options.add(sortBy3);
		options.add(sortBy4);
		
		sorting.setOptions(options);
		sortingFilteringList.add(sorting);
		
		S_Filters subGroup = new S_Filters();
		subGroup.setId("multipleOfferFiltering");
		
		ArrayList<S_FiltersOptions> groupOptions = new ArrayList<>();
		
		// One group option per group from the settings reply, keyed by group id as text, matching
		// the value that initializeSortingFilter selects.
		for( S_Group group : groups )
		{
			S_FiltersOptions subGroupOption = new S_FiltersOptions();
			subGroupOption.setId(String.valueOf(group.getGroupId()));
			subGroupOption.setName(group.getTitle());
			groupOptions.add(subGroupOption);
		}
		
		subGroup.setOptions(groupOptions);
		sortingFilteringList.add(subGroup);
		
		S_Filters statusFiltering = new S_Filters();
		statusFiltering.setId("statusFiltering");
		
		ArrayList<S_FiltersOptions> statusOptions = new ArrayList<>();
		
		S_FiltersOptions status1 = new S_FiltersOptions();
		status1.setId("active");
		status1.setName(Utils.getMobileText("Active"));
		statusOptions.add(status1);
		
		S_FiltersOptions status2 = new S_FiltersOptions();
		status2.setId("upcoming");
		status2.setName(Utils.getMobileText("Upcoming"));
		statusOptions.add(status2);
		
		S_FiltersOptions status3 = new S_FiltersOptions();
		status3.setId("inProgress");
		status3.setName(Utils.getMobileText("In Progress"));
		statusOptions.add(status3);
		
		S_FiltersOptions status4 = new S_FiltersOptions();
		status4.setId("completed");
		status4.setName(Utils.getMobileText("Completed"));
		statusOptions.add(status4);
		
		S_FiltersOptions status5 = new S_FiltersOptions();
		status5.setId("notCompleted");
		status5.setName(Utils.getMobileText("Not Completed"));
		statusOptions.add(status5);
		
		S_FiltersOptions status6 = new S_FiltersOptions();
		status6.setId("archived");
		status6.setName(Utils.getMobileText("Archived"));
		statusOptions.add(status6);
		
		S_FiltersOptions status7 = new S_FiltersOptions();
		status7.setId("canceled");
		status7.setName(Utils.getMobileText("Canceled"));
		statusOptions.add(status7);
		
		// Offered as one more status value, sent through statusFiltering just like the others.
		S_FiltersOptions statusAll = new S_FiltersOptions();
		statusAll.setId("all");
		statusAll.setName(Utils.getMobileText("All"));
		statusOptions.add(statusAll);
		
		statusFiltering.setOptions(statusOptions);
		sortingFilteringList.add(statusFiltering);
		
		return sortingFilteringList;
	}

	/**
	 * Implemented by the host and passed to the adapter in updateData, so event selection is
	 * handled outside this fragment.
	 */
	public interface OnEventListener
	{
		void onEventSelected(S_Event event);
	}
	
	@Override
	public void onCategorySelected(int categoryId, String categoryName)
	{
		// A category of 0 clears the category filter and restores the grey tint. Any other value
		// uses the academy's skin colour. Either way the list reloads from the first page once the
		// sort settings are in place.
		this.categoryId = categoryId;
		this.categoryName = categoryName;
		
		// The selected state marks the button while a category is active.
		categoriesFilter.setSelected(categoryId != 0);
		// Before the settings reply has set the defaults, the choice is only stored; the first
		// fetch after the settings reply will include it.
		if( sPreSetValues != null )
			getData(OFFSET, true);
		
		if( categoryId == 0 )
		{
			categoriesFilter.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
		}
		else
		{
			Utils.setCustomBackgroundTint(categoriesFilter, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
		}
	}
}
