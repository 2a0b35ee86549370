/*
 * Shows one member's exam dashboard: a header with photo, name and exam totals above a paged list
 * of exams that can be searched, sorted, status-filtered and narrowed to a category. A full reload
 * goes through getData, whose details request fills the header, builds the sort and filter presets
 * once from the server's default status, and then asks the view model for the first page; paging
 * and search later call getListingData directly. Results come back through the view model's
 * LiveData into updateData, which replaces the list at offset 0 and appends otherwise, and into
 * setupFilterSorting, which redraws the active-filter labels. The sort and category buttons only
 * get click listeners through disableFilters, which each details request toggles, since both paths
 * end up reading the presets. A local broadcast named update_exam_attempt also triggers a full
 * reload.
 */
package core.schoox.dashboard.employees.member.exams;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.employees.member.Dialog_DashboardCategoriesFilter;
import core.schoox.dashboard.employees.member.Network_MembersDashboard;
import core.schoox.dashboard.employees.tools.exam.Activity_DashboardExamTools;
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

/**
 * Serves as the sort dialog's result listener (onResult), the exam adapter's callback
 * (showEmptyState, removeEmptyState, onExamSelect) and the category dialog's listener
 * (onCategorySelected).
 */
public class Fragment_MemberDashboardExams extends SchooxFragment implements Dialog_SortingFilteringGeneral.ActionListener,
		Adapter_MemberDashboardExams.MembersExamDashboardListener,
		Dialog_DashboardCategoriesFilter.OnCategorySelectedListener {

	/**
	 * Holds the exams on screen: updateData replaces it with the first page, appends each later
	 * page to it, and then hands it to the adapter.
	 */
	private List<S_Exam> data = new ArrayList<S_Exam>();

	private Adapter_MemberDashboardExams adapter;

	/**
	 * Taken from each response and forced to false on a null or empty result; both the scroll
	 * listener and loadMore check it before asking for another page.
	 */
	private boolean hasMore;

	private ViewModel_MemberDashboardExams viewModel;

	private RoundedImageView memberIcon;
	private TextView tvMemberName;

	private TextView tvTotalExamsNo;
	private TextView tvTotalExamsTitle;
	private TextView tvTimeSpentNo;
	private TextView tvTimeSpentTitle;
	private TextView tvSuccessRateNo;
	private TextView tvSuccessRateTitle;

	private Application_Schoox application;

	private static final int VISIBILITY_THRESHOLD = 5;

	/**
	 * Dashboard section name sent with the details request.
	 */
	private static final String TAB = "exams";

	private S_PreSetValues sPreSetValues;
	private ImageView sorting;
	private ImageView categoriesFilter;
	private LinearLayout filterSortContainer;
	private RecyclerView filtersRecycler;
	private Adapter_SelectedFiltersLabel selectedFiltersAdapter;

	private long memberId;
	private boolean myDashboard;

	/**
	 * Empty means no search text; getListingData sends it with every page, so paging keeps the
	 * current search.
	 */
	private String searchKey = "";
	/**
	 * Zero means no category; it is sent with both requests and decides the category button's
	 * selected state and tint.
	 */
	private int categoryId = 0;

	private String categoryName;
	/**
	 * Time in milliseconds before which a delayed search must not run; every qualifying keystroke
	 * pushes it forward.
	 */
	private long readyToSearch;

	/**
	 * Lets initializeSortingFilter run only after the first successful details request, so later
	 * reloads keep the user's sort and filter choices.
	 */
	private boolean filtersInitialized = false;

	/**
	 * Offset of the first page; updateData uses it to choose between replacing and appending.
	 */
	private static final int OFFSET = 0;
	private static final int KEYBOARD_SEARCH_DELAY = 1000;
	private static final int DEFAULT_STATUS = 0;

	/**
	 * Runs the delayed search callbacks posted by the search field's watcher.
	 */
	private Handler threadHandler = new Handler();

	private RecyclerView recyclerView;
	private RelativeLayout progressBar;
	private RelativeLayout emptyState;
	/**
	 * Lets the anonymous category click listener pass this fragment as the dialog's listener,
	 * where this would mean the click listener; it is set at the end of onCreateView.
	 */
	private Fragment_MemberDashboardExams thisFragment;

	/**
	 * Reloads the header and the first page whenever an update_exam_attempt broadcast arrives.
	 */
	private BroadcastReceiver updateMemberStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			getData(OFFSET);
		}
	};

	private static final String DIALOG_MEMBER_DASHBOARD_CATEGORIES_TAG = "Dialog_MemberDashboardCategories";

	/**
	 * Opens the sort and filter dialog with the current presets and a freshly built option list;
	 * the choice comes back through onResult.
	 */
	private View.OnClickListener sortingListener = v -> {
		Dialog_SortingFilteringGeneral dialog = Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<S_Filters>(getFilteringSortingList()), "", "", "");
		show(dialog);
	};

	/**
	 * Opens the category dialog with the current category preselected; the pick returns through
	 * onCategorySelected.
	 */
	private View.OnClickListener categoriesListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Dialog_DashboardCategoriesFilter
					.newInstance("courses", categoryId, thisFragment)
					.show(getActivity().getSupportFragmentManager(), DIALOG_MEMBER_DASHBOARD_CATEGORIES_TAG);
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Utils.log("onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Unregistered in onDetach through the application instance;
		// LocalBroadcastManager.getInstance works from the application context, so both calls
		// reach the same manager.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateMemberStatusReceiver, new IntentFilter("update_exam_attempt"));
	}

	/**
	 * The "member" and "myDashboard" arguments set here are read back in onCreateView.
	 */
	public static Fragment_MemberDashboardExams newInstance(long memberId, boolean myDashboard) {
		Fragment_MemberDashboardExams f = new Fragment_MemberDashboardExams();
		Bundle bdl = new Bundle();
		bdl.putLong("member", memberId);
		bdl.putBoolean("myDashboard", myDashboard);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_members_dashboard_exam, container, false);

		memberId = getArguments().getLong("member");
		myDashboard = getArguments().getBoolean("myDashboard");

		recyclerView = v.findViewById(R.id.recycler_view);
		progressBar = v.findViewById(R.id.loading_bar);
		emptyState = v.findViewById(R.id.empty_state);
		((Button) v.findViewById(R.id.no_lectures)).setText(Utils.getMobileText("No exams to show"));

		memberIcon = v.findViewById(R.id.user_image);
		tvMemberName = v.findViewById(R.id.tv_user_name);

		EditText search = v.findViewById(R.id.search);
		search.setHint(Utils.getMobileText("Search"));

		sorting = v.findViewById(R.id.search_toggle);
		sorting.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));

		categoriesFilter = v.findViewById(R.id.categories_filter);
		categoriesFilter.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));

		filterSortContainer = v.findViewById(R.id.filter_sort_container);
		filtersRecycler = v.findViewById(R.id.filters_recycler);

		// The buttons start without listeners because the presets their handlers read do not exist
		// until a details request succeeds.
		disableFilters(true);

		tvTotalExamsNo = v.findViewById(R.id.tv_total_exams_no);
		tvTotalExamsTitle = v.findViewById(R.id.tv_total_exams_title);
		tvTimeSpentNo = v.findViewById(R.id.tv_time_spent_no);
		tvTimeSpentTitle = v.findViewById(R.id.tv_time_spent_title);
		tvSuccessRateNo = v.findViewById(R.id.tv_success_rate_no);
		tvSuccessRateTitle = v.findViewById(R.id.tv_success_rate_title);

		adapter = new Adapter_MemberDashboardExams(getContext(), memberId, myDashboard, this);
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				int totalItemCount = linearLayoutManager.getItemCount();

				int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

				if (hasMore) {
					// Paging starts when totalItemCount is within lastVisiblePosition plus five,
					// and only while the server reports more results. The adapter's loading flag
					// stops repeated scroll events from sending a second request for the same
					// page.
					if (totalItemCount <= (lastVisiblePosition + VISIBILITY_THRESHOLD) && !adapter.isLoading()) {
						// The current item count is the next offset; with 20 items and the last
						// visible at position 15, 20 <= 20 holds and loadMore(20) asks for results
						// from offset 20.
						loadMore(totalItemCount);
					}
				}
			}
		});

		application = (Application_Schoox) getActivity().getApplication();

		viewModel = new ViewModelProvider(this).get(ViewModel_MemberDashboardExams.class);

		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (adapter == null)
					return;

				// Lengths 1 to 3 start nothing, so a search needs at least four characters, while
				// clearing the field reloads without a search key.
				if (s.length() > 3 || s.length() == 0) {
					// With "exam" typed at 0 ms and "exams" at 400 ms, the deadline moves to 1400
					// ms; the callback at 1000 ms finds it not reached and does nothing, and the
					// one at 1400 ms searches for "exams".
					readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;

					recyclerView.setVisibility(View.GONE);
					emptyState.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);

					// Search only once no further typing happened within the delay
					threadHandler.postDelayed(() -> {
						if (System.currentTimeMillis() >= readyToSearch) {
							searchKey = s.toString();
							// Before the presets exist, getListingData cannot run, so the search
							// falls back to a full reload, which builds them and then lists with
							// the stored key.
							if (sPreSetValues == null) {
								getData(OFFSET);
							} else {
								getListingData(0, categoryId, false);
							}
						}
					}, KEYBOARD_SEARCH_DELAY);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		thisFragment = this;

		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).unregisterReceiver(updateMemberStatusReceiver);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Any error code only shows the error crouton; the list state is left as it is.
		viewModel.errorCode.observe(getViewLifecycleOwner(), result -> Utils.showErrorCrouton(getActivity()));

		// While loading, the progress bar hides both the list and the empty state; when loading
		// ends only the progress bar is hidden and updateData decides what shows.
		viewModel.loading.observe(getViewLifecycleOwner(), result -> {
			progressBar.setVisibility(result ? View.VISIBLE : View.GONE);

			if (result) {
				emptyState.setVisibility(View.GONE);
				recyclerView.setVisibility(View.GONE);
			}
		});

		// The view model's offset tells updateData whether this page replaces the list or extends
		// it.
		viewModel.dashboardExamLiveData.observe(getViewLifecycleOwner(), result -> {
			progressBar.setVisibility(View.GONE);
			updateData(result, viewModel.getOffset());
			setupFilterSorting();
		});

		// First load: header details, then the first page of the list.
		getData(OFFSET);
	}

	/**
	 * Stores the three keys getListingData reads, sorted by name ascending, with the status filter
	 * set to the server's default.
	 */
	private void initializeSortingFilter(int defaultStatus) {
		HashMap<String, String> params = new HashMap<>();
		params.put("sortBy", "name");
		params.put("sort", "ASC");
		params.put("filtering", String.valueOf(defaultStatus));

		sPreSetValues = new S_PreSetValues();
		sPreSetValues.setSelectedFilters(params);

		filtersInitialized = true;
	}

	/**
	 * Removing the listeners makes taps on the sort and category buttons do nothing.
	 */
	private void disableFilters(boolean disable) {
		sorting.setOnClickListener(disable ? null : sortingListener);
		categoriesFilter.setOnClickListener(disable ? null : categoriesListener);
	}

	/**
	 * Checks the loading flag again so a second scroll event cannot start a duplicate request, and
	 * marks the adapter loading before the request starts.
	 */
	private void loadMore(int firstVisibleItem) {
		if (!adapter.isLoading() && hasMore) {
			adapter.setLoading(true);
			adapter.notifyDataSetChanged();

			getListingData(firstVisibleItem, categoryId, false);
		}
	}

	/**
	 * A null response and an empty page are handled alike: no more paging, then the empty state if
	 * this was the first page, or otherwise only the adapter's loading flag is cleared so the
	 * shown items stay.
	 */
	private void updateData(Response_MemberDashboardExams response, int firstVisibleItem) {
		if (response == null) {
			Utils.showErrorCrouton(getActivity());

			hasMore = false;

			if (firstVisibleItem == OFFSET) {
				emptyState.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			} else {
				adapter.setLoading(false);
				adapter.notifyDataSetChanged();
			}
		} else {
			hasMore = response.isHasMore();

			if (response.getExams() == null || response.getExams().isEmpty()) {
				hasMore = false;

				if (firstVisibleItem == OFFSET) {
					emptyState.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				} else {
					adapter.setLoading(false);
					adapter.notifyDataSetChanged();
				}
			} else {
				emptyState.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);

				adapter.setLoading(false);

				if (firstVisibleItem == OFFSET) {
					// At offset 0 the returned list becomes the data; at offset 20, for example,
					// its exams are appended after the 20 already held.
					data = response.getExams();
				} else {
					data.addAll(response.getExams());
				}

				adapter.setData(data);
			}
		}
	}

	/**
	 * Fetches the header details with the current category and member, then always requests the
	 * list from offset 0, so every call ends in a full first-page reload.
	 */
	private void getData(int firstVisibleItem) {
		Network_MembersDashboard.GetPersonDetails getPersonDetails = new Network_MembersDashboard.GetPersonDetails(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), categoryId, firstVisibleItem, myDashboard, memberId, TAB, false, new Utils_Network.NetworkResponse() {
			@Override
			public void onWaiting() {
				disableFilters(true);
				// Shows dashes in the three totals until updateHeader fills them.
				showHeaderRefresh();
			}

			@Override
			public void onWaitingFinished() {
				disableFilters(false);
			}

			@Override
			public void onSuccess(JSONObject object) {
				S_PersonExamsDetails personExamsDetails = S_PersonExamsDetails.fromJSON(object);
				updateHeader(personExamsDetails);

				if (!filtersInitialized) {
					initializeSortingFilter(personExamsDetails.getDefaultStatusFilter());
				}

				// The only listing request that passes true for updateSortFilters; paging, search
				// and the fallback paths pass false.
				getListingData(OFFSET, categoryId, true);
			}

			@Override
			public void onFail(String failMessage) {
				progressBar.setVisibility(View.GONE);
				Utils.showErrorCrouton(getActivity());
				// Keeps the buttons without listeners if the presets were never built, since their
				// handlers would read them.
				disableFilters(sPreSetValues == null);
			}
		});

		getPersonDetails.execute();
	}

	/**
	 * Loads the photo, with a placeholder on error, makes it open the member's profile, and fills
	 * the totals with the success rate suffixed by "%".
	 */
	private void updateHeader(S_PersonExamsDetails personDetails) {
		Picasso.get().load(personDetails.getPhoto()).error(R.drawable.no_user_image).into(memberIcon);
		memberIcon.setOnClickListener(view -> Utils_Profile.goToProfile(getContext(), memberId));

		String name = personDetails.getName() + " " + personDetails.getSurname();
		tvMemberName.setText(name);

		tvTotalExamsNo.setText(String.valueOf(personDetails.getTotalExams()));
		tvTotalExamsTitle.setText(Utils.getMobileText("Total Examinations"));

		tvTimeSpentNo.setText(personDetails.getTotalHours());
		tvTimeSpentTitle.setText(Utils.getMobileText("Time Spent"));

		String successRate = personDetails.getSuccessRate() + "%";
		tvSuccessRateNo.setText(successRate);
		tvSuccessRateTitle.setText(Utils.getMobileText("Success Rate"));
	}

	/**
	 * Needs sPreSetValues to be built, with a "filtering" value that parses as an int, since all
	 * three preset values are read for every request.
	 */
	private void getListingData(int offset, int categoryId, boolean updateSortFilters) {
		viewModel.fetchData(application.getCurrentAcademy().getAcademyID(), categoryId, memberId, Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")), sPreSetValues.getSelectedFilters().get("sort"), sPreSetValues.getSelectedFilters().get("sortBy"), searchKey, offset, 3, false, myDashboard, updateSortFilters);
	}

	/**
	 * Filter option ids are strings that are later stored as the "filtering" preset and parsed
	 * back to int in getListingData; both sort options share the id "name" and differ only by
	 * order.
	 */
	private ArrayList<S_Filters> getFilteringSortingList() {
		ArrayList<S_Filters> filtersList = new ArrayList<S_Filters>();

		S_Filters sorting = new S_Filters();
		sorting.setId("sort");
		sorting.setType("sorting");

		S_FiltersOptions sortASC = new S_FiltersOptions();
		sortASC.setId("name");
		sortASC.setName(Utils.getMobileText("Name"));
		sortASC.setOrder("ASC");

		S_FiltersOptions sortDESC = new S_FiltersOptions();
		sortDESC.setId("name");
		sortDESC.setName(Utils.getMobileText("Name"));
		sortDESC.setOrder("DESC");

		ArrayList<S_FiltersOptions> sortingOptions = new ArrayList<S_FiltersOptions>();
		sortingOptions.add(sortASC);
		sortingOptions.add(sortDESC);

		sorting.setOptions(sortingOptions);

		filtersList.add(sorting);

		S_Filters filtering = new S_Filters();
		filtering.setId("filtering");

		ArrayList<S_FiltersOptions> filteringOptions = new ArrayList<S_FiltersOptions>();
		S_FiltersOptions f1 = new S_FiltersOptions();
		f1.setId("0");
		f1.setName(Utils.getMobileText("All Courses"));
		filteringOptions.add(f1);

		S_FiltersOptions f2 = new S_FiltersOptions();
		f2.setId("1");
		f2.setName(Utils.getMobileText("Active Courses"));
		filteringOptions.add(f2);

		S_FiltersOptions f3 = new S_FiltersOptions();
		f3.setId("2");
		f3.setName(Utils.getMobileText("Archived Courses"));
		filteringOptions.add(f3);

		S_FiltersOptions f4 = new S_FiltersOptions();
		f4.setId("4");
		f4.setName(Utils.getMobileText("Dropout Courses"));
		filteringOptions.add(f4);

		// The compliance option is offered only when the current academy has the compliance
		// module.
		if (Application_Schoox.getInstance().getCurrentAcademy().getHasComplianceModule()) {
			S_FiltersOptions f5 = new S_FiltersOptions();
			f5.setId("5");
			f5.setName(Utils.getMobileText("Compliance Courses"));
			filteringOptions.add(f5);
		}

		filtering.setOptions(filteringOptions);

		filtersList.add(filtering);

		return filtersList;
	}

	/**
	 * Shows the labels for the currently selected sort and filter options, creating the horizontal
	 * label list on first use, and hides the container when nothing is selected.
	 */
	private void setupFilterSorting() {
		ArrayList<S_FiltersOptions> selectedFilters = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());

		if (!selectedFilters.isEmpty()) {
			if (selectedFiltersAdapter == null) {
				selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
				LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
				filtersRecycler.setNestedScrollingEnabled(false);
				filtersRecycler.setLayoutManager(layoutManager);
				filtersRecycler.setAdapter(selectedFiltersAdapter);
			}

			selectedFiltersAdapter.setData(selectedFilters);
			filterSortContainer.setVisibility(View.VISIBLE);
		} else {
			filterSortContainer.setVisibility(View.GONE);
		}

		if (categoryId != 0) {
			S_FiltersOptions category = new S_FiltersOptions();
			category.setName(categoryName);
			selectedFilters.add(0, category);
		}
	}

	/**
	 * Dashes mark the totals as stale while new details load.
	 */
	private void showHeaderRefresh() {
		tvTotalExamsNo.setText("-");
		tvTimeSpentNo.setText("-");
		tvSuccessRateNo.setText("-");
	}

	/**
	 * Called by the exam adapter.
	 */
	@Override
	public void showEmptyState() {
		emptyState.setVisibility(View.VISIBLE);
	}

	@Override
	public void removeEmptyState() {
		emptyState.setVisibility(View.GONE);
	}

	/**
	 * Copies only the sort, sortBy and filtering values from the dialog's result into the
	 * fragment's own presets, then starts a full reload.
	 */
	@Override
	public void onResult(S_PreSetValues data, ArrayList<S_Filters> sFilters) {
		sPreSetValues.getSelectedFilters().remove("sort");
		sPreSetValues.getSelectedFilters().put("sort", data.getSelectedFilters().get("sort"));

		sPreSetValues.getSelectedFilters().remove("sortBy");
		sPreSetValues.getSelectedFilters().put("sortBy", data.getSelectedFilters().get("sortBy"));

		sPreSetValues.getSelectedFilters().remove("filtering");
		sPreSetValues.getSelectedFilters().put("filtering", data.getSelectedFilters().get("filtering"));

		getData(Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")));
	}

	/**
	 * Stores the category, reloads everything, and tints the button grey for "all categories" (0)
	 * or with the academy's skin colour otherwise.
	 */
	@Override
	public void onCategorySelected(int categoryId, String categoryName) {
		this.categoryId = categoryId;
		this.categoryName = categoryName;

		categoriesFilter.setSelected(categoryId != 0);
		getData(Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")));

		if (categoryId == 0) {
			categoriesFilter.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), core.schoox.R.color.frame_grey)));
		} else {
			Utils.setCustomBackgroundTint(categoriesFilter, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
		}
	}

	/**
	 * Opens the exam tools screen for this exam and member with no preselected tab.
	 */
	@Override
	public void onExamSelect(S_Exam exam) {
		Intent i = new Intent(getActivity(), Activity_DashboardExamTools.class);
		Bundle bundle = new Bundle();

		bundle.putLong("examId", exam.getId());
		bundle.putLong("userId", memberId);
		bundle.putBoolean("myDashboard", myDashboard);
		bundle.putString("preselectedTab", null);

		i.putExtras(bundle);

		startActivityForResult(i, 100);
	}
}
