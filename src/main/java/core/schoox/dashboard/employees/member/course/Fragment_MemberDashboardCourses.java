/*
 * Shows one member's course dashboard: a header with the member's photo, name and totals, a paged
 * and searchable course list, and dialogs for sorting, filtering and categories. Each refresh
 * starts in getData, which fetches the person details, fills the header, builds the default filter
 * map on the first success and then asks the view model for the first page. The view model's
 * results reach the observers set up in onViewCreated, which feed updateData and the
 * selected-filter chips. The selections live in the sPreSetValues map, so every later reload
 * depends on getData having succeeded once. For admin viewers, mark permissions decide whether a
 * mark-as-completed button appears; it opens an options sheet whose confirmed actions are saved
 * through the view model, and a local broadcast patches single course progress values.
 */
package core.schoox.dashboard.employees.member.course;


import androidx.core.content.ContextCompat;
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

import androidx.activity.result.ActivityResult;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.employees.member.Dialog_DashboardCategoriesFilter;
import core.schoox.dashboard.employees.member.Dialog_MemberDashboardOptions;
import core.schoox.dashboard.employees.member.Network_MembersDashboard;
import core.schoox.dashboard.employees.member.S_UserSettingsResult;
import core.schoox.dashboard.employees.tools.course.Activity_DashboardCourseTools;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

/**
 * Acts as the listener for the course adapter, the options sheet, the confirmation dialog, the
 * sort/filter dialog and the category dialog, so each of those calls back into this one fragment.
 */
public class Fragment_MemberDashboardCourses extends SchooxFragment implements Adapter_MemberDashboardCourses.MembersCourseDashboardListener, Dialog_MemberDashboardOptions.OnOptionSelectedListener, SchooxAlertDialogFragment.DialogActionListener, Dialog_SortingFilteringGeneral.ActionListener, Dialog_DashboardCategoriesFilter.OnCategorySelectedListener {

	/**
	 * Status passed to getData on the first load, and on searches made before the filter map
	 * exists; compliance dashboards use DEFAULT_COMPLIANCE_STATUS instead.
	 */
	private static final int DEFAULT_STATUS = 0;
	private static final int DEFAULT_COMPLIANCE_STATUS = 5;
	/**
	 * Offset of the first page; updateData compares against it to decide between replacing the
	 * list and appending to it.
	 */
	private static final int OFFSET = 0;
	/**
	 * Section name sent with the details, settings and save requests, and passed to the options
	 * and category dialogs.
	 */
	private static final String TAB = "courses";
	private static final String DIALOG_MEMBER_DASHBOARD_ACTIONS_TAG = "Dialog_MemberDashboardOptions";
	private static final String DIALOG_MEMBER_DASHBOARD_COURSE_ACTIONS_TAG = "Dialog_MemberDashboardCourseOptions";
	/**
	 * Local broadcast action that courseLecturesReceiver listens for; senders put a string
	 * "progress" and an int "courseId".
	 */
	public static final String UPDATE_COURSE_PROGRESS = "UpdateCourseProgress";
	private static final String DIALOG_MEMBER_DASHBOARD_CATEGORIES_TAG = "Dialog_MemberDashboardCategories";
	/**
	 * The next page is requested once the last visible row is within this many rows of the end of
	 * the loaded list.
	 */
	private static final int VISIBILITY_THRESHOLD = 5;
	/**
	 * Milliseconds a search waits after the last qualifying keystroke before it runs.
	 */
	private static final int KEYBOARD_SEARCH_DELAY = 1000;
	private RecyclerView recyclerView;
	private RelativeLayout progressBar, emptyState, markAsCompleted, go1info;
	private RelativeLayout viewRoot;
	private Adapter_MemberDashboardCourses adapter;
	private long memberId;
	private boolean hasMore, retiredExternalEnabled;
	/**
	 * Rows shown in the adapter; replaced by a first page and extended by later pages.
	 */
	private List<S_Course> data = new ArrayList<>();
	private RoundedImageView memberIcon;
	private ImageView sorting, categoriesFilter;
	private LinearLayout filterSortContainer;
	private TextView tvMemberName, tvTotalCoursesNo, tvTotalCoursesTitle, tvTimeSpentNo, tvTimeSpentTitle, tvAvgCompletionRateNo, tvAvgCompletionRateTitle, tvGo1Label;
	private boolean canMarkRequired;
	private boolean canMark;
	private boolean isMyDashboard;
	private boolean isCompliance;
	private RecyclerView filtersRecycler;
	/**
	 * Selected sort and filter values as strings keyed by "sort", "sortBy", "filtering",
	 * "dueDateFiltering", "requiredFiltering" and "eventsFiltering". It is null until the first
	 * successful getData, and most reload paths parse its values with Integer.parseInt.
	 */
	private S_PreSetValues sPreSetValues;
	/**
	 * Category chosen in the category dialog; 0 means no category, which also leaves the filter
	 * icon unselected and grey.
	 */
	private int categoryId = 0;
	/**
	 * Set once initializeSortingFilter has built the default map, so later details responses keep
	 * the user's selections.
	 */
	private boolean filtersInitialized = false;
	private ViewModel_MemberDashboardCourses viewModel;
	private Application_Schoox application;
	/**
	 * Earliest time, in epoch milliseconds, at which a pending search may run; each qualifying
	 * keystroke pushes it forward.
	 */
	private long readyToSearch;
	private Handler threadHandler = new Handler();
	/**
	 * Search text sent with every listing request; empty until a search has run.
	 */
	private String searchKey = "";
	private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
	private String categoryName;
	/**
	 * Set at the end of onCreateView and handed to the dialogs as their listener, because inside
	 * the anonymous listeners this refers to the listener object.
	 */
	private Fragment_MemberDashboardCourses thisFragment;

	/**
	 * Opens the options sheet with the current mark permissions; the sheet reports back through
	 * onOptionSelected.
	 */
	private final View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Dialog_MemberDashboardOptions dialogOptions = Dialog_MemberDashboardOptions.newInstance(thisFragment, TAB, canMark, canMarkRequired);
			dialogOptions.show(getActivity().getSupportFragmentManager(), DIALOG_MEMBER_DASHBOARD_ACTIONS_TAG);
		}
	};

	/**
	 * Shows the sort/filter dialog with a copy of the current selections, so edits made in the
	 * dialog reach this fragment only through onResult. The option list is rebuilt on each tap so
	 * it reflects the current compliance and retired-external flags.
	 */
	private final View.OnClickListener sortingListener = view -> show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<S_Filters>(getFilteringSortingList()), "", "", ""));

	/**
	 * Opens the category picker with the current category preselected; the choice comes back
	 * through onCategorySelected.
	 */
	private final View.OnClickListener categoriesListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Dialog_DashboardCategoriesFilter categoriesFilter = Dialog_DashboardCategoriesFilter.newInstance(TAB, categoryId, thisFragment);
			categoriesFilter.show(getActivity().getSupportFragmentManager(), DIALOG_MEMBER_DASHBOARD_CATEGORIES_TAG);
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDetach; an intent without a courseId falls back
	 * to 0.
	 */
	private BroadcastReceiver courseLecturesReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Utils.log("courseLecturesReceiver");
			String progress = intent.getStringExtra("progress");
			int courseId = intent.getIntExtra("courseId", 0);
			Utils.log(progress + " " + courseId);
			// The adapter is created in onCreateView, so a broadcast that arrives before the view
			// exists is dropped.
			if (adapter != null)
				adapter.updateItemProgress(courseId, progress);
		}
	};
	/**
	 * Registered as a field initializer because activity result launchers must be registered
	 * before the fragment is created. The dashboard reloads with the current status filter only
	 * when the course tools screen returns its edit-success code; any other result leaves the list
	 * as it is.
	 */
	ActivityResultLauncher requestEdit = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
		if (result.getResultCode() == Activity_DashboardCourseTools.RESULT_CODE_EDIT_SUCCESS) {
			getData(Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")));
		}
	});

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Utils.log("onAttach");
	}

	/**
	 * Stores the member id and the two mode flags as arguments, which onCreateView reads back
	 * under the same keys. The Long is unboxed by putLong, so a null member throws.
	 */
	public static Fragment_MemberDashboardCourses newInstance(Long member, boolean isCompliance, boolean isMyDashboard) {
		Fragment_MemberDashboardCourses fragment = new Fragment_MemberDashboardCourses();
		Bundle bundle = new Bundle();
		bundle.putLong("member", member);
		bundle.putBoolean("isCompliance", isCompliance);
		bundle.putBoolean("isMyDashboard", isMyDashboard);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the application context for the fragment's whole attached life; it pairs
		// with the unregister in onDetach.
		LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).registerReceiver(courseLecturesReceiver, new IntentFilter(UPDATE_COURSE_PROGRESS));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_members_dashboard_courses, container, false);
		// Arguments are read again on every view creation, so the fields match the arguments after
		// the view is rebuilt.
		memberId = getArguments().getLong("member");
		isCompliance = getArguments().getBoolean("isCompliance");
		isMyDashboard = getArguments().getBoolean("isMyDashboard");
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		progressBar = (RelativeLayout) view.findViewById(R.id.loading_bar);
		viewRoot = (RelativeLayout) view.findViewById(R.id.root);
		emptyState = (RelativeLayout) view.findViewById(R.id.empty_state);
		((Button) view.findViewById(R.id.no_course_image)).setText(Utils.getMobileText("No courses to show"));
		memberIcon = (RoundedImageView) view.findViewById(R.id.user_image);
		tvMemberName = (TextView) view.findViewById(R.id.tv_user_name);
		EditText search = (EditText) view.findViewById(R.id.search);
		search.setHint(Utils.getMobileText("Search"));
		sorting = (ImageView) view.findViewById(R.id.search_toggle);
		sorting.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
		categoriesFilter = (ImageView) view.findViewById(R.id.categories_filter);
		categoriesFilter.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
		filterSortContainer = view.findViewById(R.id.filter_sort_container);
		filtersRecycler = view.findViewById(R.id.filters_recycler);
		// Sort and category taps stay off until the first details request finishes, since their
		// handlers read sPreSetValues.
		disableFilters(true);
		markAsCompleted = view.findViewById(R.id.mark_as_completed_relative_layout);
		go1info = view.findViewById(R.id.rltv_go_one_course);
		tvGo1Label = view.findViewById(R.id.text_view_go1_info);
		((TextView) view.findViewById(R.id.mark_as_completed_text_view)).setText(Utils.getMobileText("Mark as completed"));
		tvTotalCoursesNo = (TextView) view.findViewById(R.id.tv_total_courses_no);
		tvTotalCoursesTitle = (TextView) view.findViewById(R.id.tv_total_courses_title);
		tvTimeSpentNo = (TextView) view.findViewById(R.id.tv_time_spent_no);
		tvTimeSpentTitle = (TextView) view.findViewById(R.id.tv_time_spent_title);
		tvAvgCompletionRateNo = (TextView) view.findViewById(R.id.tv_avg_completion_rate_no);
		tvAvgCompletionRateTitle = (TextView) view.findViewById(R.id.tv_avg_completion_rate_title);
		// The adapter calls back into this fragment through its listener interface, which is how
		// course taps and the empty-state callbacks arrive here.
		adapter = new Adapter_MemberDashboardCourses(getContext(), this, isMyDashboard);
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int totalItemCount = linearLayoutManager.getItemCount();
				int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

				// Example: with 20 rows loaded and the last visible position at 15, 20 <= 15 + 5
				// holds, so loading starts at offset 20; the current item count doubles as the
				// next offset.
				if (hasMore && totalItemCount <= lastVisiblePosition + VISIBILITY_THRESHOLD) {
					// The adapter's loading flag keeps a burst of scroll events from requesting
					// the same page twice.
					if (!adapter.isLoading()) {
						loadMore(totalItemCount);
					}
				}
			}
		});
		application = (Application_Schoox) getActivity().getApplication();
		viewModel = new ViewModelProvider(this).get(ViewModel_MemberDashboardCourses.class);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
				// Only text longer than 3 characters, or a cleared field, starts a search; lengths
				// 1 to 3 are ignored here.
				if (adapter != null && (charSequence.length() > 3 || charSequence.length() == 0)) {
					// Each qualifying keystroke moves the deadline forward and posts a delayed
					// check. Only a check that runs after the latest deadline performs the search,
					// so typing "abcde" quickly sends one request instead of two.
					readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
					recyclerView.setVisibility(View.GONE);
					emptyState.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					threadHandler.postDelayed(() -> {
						if (System.currentTimeMillis() >= readyToSearch) {
							searchKey = charSequence.toString();
							// Before the first details response there is no filter map, so the
							// full getData path runs with the default status; afterwards only the
							// list is fetched again from offset 0 with the current category.
							if (sPreSetValues == null) {
								getData(isCompliance ? DEFAULT_COMPLIANCE_STATUS : DEFAULT_STATUS);
							} else {
								getListingData(0, categoryId, false);
							}
						}
					}, KEYBOARD_SEARCH_DELAY);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// First load; its success builds the filter map that the rest of the screen relies on.
		getData(isCompliance ? DEFAULT_COMPLIANCE_STATUS : DEFAULT_STATUS);

		thisFragment = this;
		return view;
	}

	/**
	 * True removes both click listeners and false attaches them; the icons stay visible either
	 * way.
	 */
	private void disableFilters(boolean status) {
		sorting.setOnClickListener(status ? null : sortingListener);
		categoriesFilter.setOnClickListener(!status ? categoriesListener : null);
	}

	/**
	 * Fetches the member's details for the given status and the current category, then chains the
	 * list request. While the request waits, the header figures show dashes and the filters are
	 * off.
	 */
	private void getData(int status) {
		new Network_MembersDashboard.GetPersonDetails(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), categoryId, status, isMyDashboard, memberId, TAB, isCompliance, new Utils_Network.NetworkResponse() {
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
			public void onFail(String message) {
				Utils.showErrorCrouton(getActivity());
				// On failure the filters come back only if a filter map already exists, since
				// their handlers need it.
				disableFilters(!filtersInitialized);
			}

			@Override
			public void onSuccess(JSONObject result) {
				S_PersonCoursesDetails personCoursesDetails = S_PersonCoursesDetails.fromJSON(result);
				// A response that yields no details ends the chain here, so neither the header nor
				// the list is refreshed.
				if (personCoursesDetails == null) {
					return;
				}
				retiredExternalEnabled = personCoursesDetails.isEnableRetired();
				updateHeader(personCoursesDetails);
				// Defaults are built only once, from the status the server reports as its default;
				// later responses keep the user's selections.
				if (!filtersInitialized)
					initializeSortingFilter(personCoursesDetails.getDefaultStatusFilter());
				// Only admin viewers fetch mark permissions; for others canMark and
				// canMarkRequired keep their current values.
				if (personCoursesDetails.isAdmin())
					getUserSettings();

				// The list is always fetched again from the first page with the loading indicator,
				// so the previous rows are replaced.
				getListingData(OFFSET, categoryId, true);
			}
		}).execute();
	}

	/**
	 * Fills the header from the details; tapping the photo opens the member's profile. The third
	 * figure shows the compliant rate on compliance dashboards and the completion rate otherwise,
	 * with a percent sign appended, so a rate of 80 shows as "80%".
	 */
	private void updateHeader(S_PersonCoursesDetails details) {
		Picasso.get().load(details.getPhoto()).error(R.drawable.no_user_image).into(memberIcon);
		memberIcon.setOnClickListener(view -> Utils_Profile.goToProfile(getContext(), memberId));
		String formattedName = details.getName() + " " + details.getSurname();
		tvMemberName.setText(formattedName);
		tvTotalCoursesNo.setText(String.valueOf(details.getTotalCourses()));
		tvTotalCoursesTitle.setText(Utils.getMobileText("Total Courses"));
		tvTimeSpentNo.setText(details.getTotalHours());
		tvTimeSpentTitle.setText(Utils.getMobileText("Time Spent"));
		String formatted;
		if (isCompliance) {
			formatted = details.getCompliantRate() + "%";
			tvAvgCompletionRateTitle.setText(Utils.getMobileText("Average Compliance Rate"));
		} else {
			formatted = details.getCompletionRate() + "%";
			tvAvgCompletionRateTitle.setText(Utils.getMobileText("Average Completion Rate"));
		}
		tvAvgCompletionRateNo.setText(formatted);
	}

	/**
	 * Sends every selected filter, the search text and the offset to the view model, whose results
	 * arrive at the observers in onViewCreated. The numeric filters are parsed from the map's
	 * strings, so a missing or non-numeric value throws here.
	 */
	private void getListingData(int offset, int sectionId, boolean progress) {
		viewModel.fetchDashboardData(application.getCurrentAcademy().getAcademyID(), sectionId, memberId, Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")), Integer.parseInt(sPreSetValues.getSelectedFilters().get("dueDateFiltering")), Integer.parseInt(sPreSetValues.getSelectedFilters().get("requiredFiltering")), Integer.parseInt(sPreSetValues.getSelectedFilters().get("eventsFiltering")), sPreSetValues.getSelectedFilters().get("sort"), sPreSetValues.getSelectedFilters().get("sortBy"), searchKey, offset, 3, false, isMyDashboard, progress);

	}

	/**
	 * Reads the viewer's mark permissions for this member with the current category and status
	 * filter; a failure is ignored and leaves the button as it was.
	 */
	private void getUserSettings() {
		new Network_MembersDashboard.GetUserSettings(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), categoryId, Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")), isMyDashboard, memberId, TAB, new Utils_Network.NetworkResponse() {
			@Override
			public void onWaiting() {
			}

			@Override
			public void onWaitingFinished() {
			}

			@Override
			public void onFail(String message) {

			}

			@Override
			public void onSuccess(JSONObject result) {
				canMark = result.optBoolean("canMark", false);
				canMarkRequired = result.optBoolean("canMarkRequired", false);
				showMarkButton();
			}
		}).execute();
	}

	/**
	 * Builds the default selection map: name ascending, plus the "All", "Show All" and "Events
	 * that users are registered in" options defined in getFilteringSortingList, and a status
	 * chosen per application.
	 */
	private void initializeSortingFilter(int status) {
		HashMap<String, String> map = new HashMap<>();
		map.put("sortBy", "name");
		map.put("sort", "ASC");
		map.put("requiredFiltering", "1");
		map.put("dueDateFiltering", "0");
		map.put("eventsFiltering", "1");
		// For the application codes checked here the status is fixed to 1; otherwise compliance
		// dashboards use 5 and other dashboards the server's default.
		if (Utils.getApplication(application) == 6 || Utils.getApplication(application) == 11 || Utils.getApplication(application) == 3)
			map.put("filtering", "1");
		else {
			if (isCompliance)
				map.put("filtering", String.valueOf(5));
			else
				map.put("filtering", String.valueOf(status));
		}

		sPreSetValues = new S_PreSetValues();
		sPreSetValues.setSelectedFilters(map);
		filtersInitialized = true;
	}

	/**
	 * Requests the page that starts at lastId, the number of rows already loaded. It marks the
	 * adapter as loading so the scroll listener does not repeat the request; updateData clears the
	 * flag.
	 */
	private void loadMore(final int lastId) {
		if (!adapter.isLoading() && hasMore) {
			adapter.setLoading(true);
			adapter.notifyDataSetChanged();
			getListingData(lastId, categoryId, false);
		}
	}

	@Override
	public void showEmptyState() {
		emptyState.setVisibility(View.VISIBLE);
	}

	@Override
	public void removeEmptyState() {
		emptyState.setVisibility(View.GONE);
	}

	/**
	 * Stores the chosen category, marks the icon selected when a category is set and reloads with
	 * the current status. Choosing 0 clears the selection and greys the icon; any other id tints
	 * it with the academy's skin color.
	 */
	@Override
	public void onCategorySelected(int id, String name) {
		categoryId = id;
		categoryName = name;
		categoriesFilter.setSelected(id != 0);
		getData(Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")));
		if (id == 0)
			categoriesFilter.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
		else
			Utils.setCustomBackgroundTint(categoriesFilter, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
	}

	@Override
	public void onCourseSelect(S_Course course) {
		Intent intent = new Intent(getActivity(), Activity_DashboardCourseTools.class);
		Bundle bundle = new Bundle();
		bundle.putLong("courseId", Long.parseLong(course.getId()));
		bundle.putLong("userId", memberId);
		bundle.putString("preselectedTab", null);
		bundle.putBoolean("isArchived", course.isArchived());
		intent.putExtras(bundle);
		requestEdit.launch(intent);
	}

	@Override
	public void onOptionSelected(String action, String value) {
		BottomSheetDialogFragment dialog_memberDashboardOptions = ((BottomSheetDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_MEMBER_DASHBOARD_ACTIONS_TAG));
		dialog_memberDashboardOptions.dismiss();
		showAlertDialog(action, null);
	}

	@Override
	public void onDialogActionClicked(String id, boolean ok, Serializable data) {
		if (ok) {
			switch (id) {
				case "markAll":
					viewModel.saveUserSettings(application.getCurrentAcademy().getAcademyID(), 3, memberId, TAB, isCompliance ? DEFAULT_COMPLIANCE_STATUS : 0, true, true, true);
					break;
				case "markRequired":
					viewModel.saveUserSettings(application.getCurrentAcademy().getAcademyID(), 3, memberId, TAB, isCompliance ? DEFAULT_COMPLIANCE_STATUS : 0, false, true, true);
					break;
			}
		}
	}

	/**
	 * Builds the confirmation dialog in the child fragment manager, using the action as both id
	 * and tag; the id and the course, which is null when called from the options sheet, are handed
	 * back to onDialogActionClicked.
	 */
	private void showAlertDialog(String id, S_Course course) {
		new SchooxAlertDialogFragment.Builder()
			.setId(id)
			.setMessage(Utils.getMobileText("This cannot be undone. Continue?"))
			.setOk(Utils.getMobileText("OK"))
			.setCancel(Utils.getMobileText("Cancel"))
			.setData(course)
			.build().show(getChildFragmentManager(), id);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_MEMBER_DASHBOARD_COURSE_ACTIONS_TAG) != null) {
			BottomSheetDialogFragment dialog_certificatesPopupMenu = ((BottomSheetDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_MEMBER_DASHBOARD_COURSE_ACTIONS_TAG));
			dialog_certificatesPopupMenu.dismiss();
		}
	}

	/**
	 * Builds the dialog's filter definitions: the sort options in ascending and descending pairs,
	 * then the required, due-date and events filters, and the status filter on non-compliance
	 * dashboards only. Option ids are the values stored in the selection map, so they must agree
	 * with initializeSortingFilter and with the parsing in getListingData.
	 */
	private ArrayList<S_Filters> getFilteringSortingList() {
		ArrayList<S_Filters> filters = new ArrayList<>();
		S_Filters sort = new S_Filters();
		sort.setId("sort");
		sort.setType("sorting");

		S_FiltersOptions name = new S_FiltersOptions();
		name.setId("name");
		name.setName(Utils.getMobileText("Name"));
		name.setOrder("ASC");

		S_FiltersOptions name2 = new S_FiltersOptions();
		name2.setId("name");
		name2.setName(Utils.getMobileText("Name"));
		name2.setOrder("DESC");

		S_FiltersOptions enrollment = new S_FiltersOptions();
		enrollment.setId("date_enrollment_timestamp");
		enrollment.setName(Utils.getMobileText("Enrollment Date"));
		enrollment.setOrder("ASC");

		S_FiltersOptions enrollment2 = new S_FiltersOptions();
		enrollment2.setId("date_enrollment_timestamp");
		enrollment2.setName(Utils.getMobileText("Enrollment Date"));
		enrollment2.setOrder("DESC");

		S_FiltersOptions completion = new S_FiltersOptions();
		completion.setId("completed_timestamp");
		completion.setName(Utils.getMobileText("Completion Date"));
		completion.setOrder("ASC");

		S_FiltersOptions completion2 = new S_FiltersOptions();
		completion2.setId("completed_timestamp");
		completion2.setName(Utils.getMobileText("Completion Date"));
		completion2.setOrder("DESC");

		S_FiltersOptions due_date = new S_FiltersOptions();
		due_date.setId("date_due_timestamp");
		due_date.setName(Utils.getMobileText("Due Date"));
		due_date.setOrder("ASC");

		S_FiltersOptions due_date2 = new S_FiltersOptions();
		due_date2.setId("date_due_timestamp");
		due_date2.setName(Utils.getMobileText("Due Date"));
		due_date2.setOrder("DESC");

		S_FiltersOptions progress = new S_FiltersOptions();
		progress.setId("progress");
		progress.setName(Utils.getMobileText("Progress"));
		progress.setOrder("ASC");

		S_FiltersOptions progress2 = new S_FiltersOptions();
		progress2.setId("progress");
		progress2.setName(Utils.getMobileText("Progress"));
		progress2.setOrder("DESC");

		S_FiltersOptions time = new S_FiltersOptions();
		time.setId("total_course_time_sec");
		time.setName(Utils.getMobileText("Time"));
		time.setOrder("ASC");

		S_FiltersOptions time2 = new S_FiltersOptions();
		time2.setId("total_course_time_sec");
		time2.setName(Utils.getMobileText("Time"));
		time2.setOrder("DESC");

		// Each sort field appears twice, ascending then descending, under one id; the order tells
		// the two entries apart.
		ArrayList<S_FiltersOptions> options1 = new ArrayList<>();
		options1.add(name);
		options1.add(name2);

		options1.add(enrollment);
		options1.add(enrollment2);

		options1.add(completion);
		options1.add(completion2);

		options1.add(due_date);
		options1.add(due_date2);

		options1.add(progress);
		options1.add(progress2);

		options1.add(time);
		options1.add(time2);


		sort.setOptions(options1);
		filters.add(sort);

		S_Filters reqCheck = new S_Filters();
		reqCheck.setId("requiredFiltering");

		ArrayList<S_FiltersOptions> reqList = new ArrayList<>();
		S_FiltersOptions allOptions = new S_FiltersOptions();
		allOptions.setId("1");
		allOptions.setName(Utils.getMobileText("All"));
		reqList.add(allOptions);
		S_FiltersOptions requiredOnly = new S_FiltersOptions();
		requiredOnly.setId("2");
		requiredOnly.setName(Utils.getMobileText("Required Only"));
		reqList.add(requiredOnly);
		reqCheck.setOptions(reqList);
		filters.add(reqCheck);

		S_Filters dueDateCheck = new S_Filters();
		dueDateCheck.setId("dueDateFiltering");

		ArrayList<S_FiltersOptions> dueList = new ArrayList<>();
		S_FiltersOptions dueOption1 = new S_FiltersOptions();
		dueOption1.setId("0");
		dueOption1.setName(Utils.getMobileText("Show All"));
		dueList.add(dueOption1);
		S_FiltersOptions dueOption2 = new S_FiltersOptions();
		dueOption2.setId("1");
		dueOption2.setName(Utils.getMobileText("Show Overdue"));
		dueList.add(dueOption2);
		S_FiltersOptions dueOption3 = new S_FiltersOptions();
		dueOption3.setId("2");
		dueOption3.setName(Utils.getMobileText("Show In time"));
		dueList.add(dueOption3);
		dueDateCheck.setOptions(dueList);
		filters.add(dueDateCheck);

		S_Filters eventsCheckFilter = new S_Filters();
		eventsCheckFilter.setId("eventsFiltering");

		ArrayList<S_FiltersOptions> eventsCheckList = new ArrayList<>();
		S_FiltersOptions eventsOption1 = new S_FiltersOptions();
		eventsOption1.setId("1");
		eventsOption1.setName(Utils.getMobileText("Events that users are registered in"));
		eventsCheckList.add(eventsOption1);
		S_FiltersOptions eventsOption2 = new S_FiltersOptions();
		eventsOption2.setId("2");
		eventsOption2.setName(Utils.getMobileText("All available events"));
		eventsCheckList.add(eventsOption2);
		eventsCheckFilter.setOptions(eventsCheckList);
		filters.add(eventsCheckFilter);

		// Compliance dashboards get no status filter, so their "filtering" value stays as
		// initialized.
		if (!isCompliance) {
			S_Filters filtering = new S_Filters();
			filtering.setId("filtering");

			ArrayList<S_FiltersOptions> filteringList = new ArrayList<>();
			S_FiltersOptions artificialOption = new S_FiltersOptions();
			artificialOption.setId("0");
			artificialOption.setName(Utils.getMobileText("All Courses"));
			filteringList.add(artificialOption);

			S_FiltersOptions artificialOption2 = new S_FiltersOptions();
			artificialOption2.setId("1");
			artificialOption2.setName(Utils.getMobileText("Active Courses"));
			filteringList.add(artificialOption2);

			S_FiltersOptions artificialOption3 = new S_FiltersOptions();
			artificialOption3.setId("2");
			artificialOption3.setName(Utils.getMobileText("Archived Courses"));
			filteringList.add(artificialOption3);

			S_FiltersOptions artificialOption4 = new S_FiltersOptions();
			artificialOption4.setId("3");
			artificialOption4.setName(Utils.getMobileText("External Courses"));
			filteringList.add(artificialOption4);

			S_FiltersOptions artificialOption5 = new S_FiltersOptions();
			artificialOption5.setId("4");
			artificialOption5.setName(Utils.getMobileText("Dropout Courses"));
			filteringList.add(artificialOption5);

			// The compliance status option appears only when the current academy has the
			// compliance module.
			if (Application_Schoox.getInstance().getCurrentAcademy().getHasComplianceModule()) {
				S_FiltersOptions artificialOption6 = new S_FiltersOptions();
				artificialOption6.setId("5");
				artificialOption6.setName(Utils.getMobileText("Compliance Courses"));
				filteringList.add(artificialOption6);
			}

			S_FiltersOptions artificialOption7 = new S_FiltersOptions();
			artificialOption7.setId("6");
			artificialOption7.setName(Utils.getMobileText("Completed Courses"));
			filteringList.add(artificialOption7);

			S_FiltersOptions artificialOption8 = new S_FiltersOptions();
			artificialOption8.setId("7");
			artificialOption8.setName(Utils.getMobileText("Not Completed Courses"));
			filteringList.add(artificialOption8);

			// The retired external option depends on the flag from the latest details or list
			// response.
			if (retiredExternalEnabled) {
				S_FiltersOptions artificialRetiredExternalCourses = new S_FiltersOptions();
				artificialRetiredExternalCourses.setId("8");
				artificialRetiredExternalCourses.setName(Utils.getMobileText("Retired External Courses"));
				filteringList.add(artificialRetiredExternalCourses);
			}

			filtering.setOptions(filteringList);
			filters.add(filtering);
		}
		return filters;
	}

	@Override
	public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> filters) {
		this.sPreSetValues.getSelectedFilters().remove("sort");
		this.sPreSetValues.getSelectedFilters().put("sort", sPreSetValues.getSelectedFilters().get("sort"));

		this.sPreSetValues.getSelectedFilters().remove("sortBy");
		this.sPreSetValues.getSelectedFilters().put("sortBy", sPreSetValues.getSelectedFilters().get("sortBy"));

		this.sPreSetValues.getSelectedFilters().remove("requiredFiltering");
		this.sPreSetValues.getSelectedFilters().put("requiredFiltering", sPreSetValues.getSelectedFilters().get("requiredFiltering"));

		this.sPreSetValues.getSelectedFilters().remove("dueDateFiltering");
		this.sPreSetValues.getSelectedFilters().put("dueDateFiltering", sPreSetValues.getSelectedFilters().get("dueDateFiltering"));

		this.sPreSetValues.getSelectedFilters().remove("eventsFiltering");
		this.sPreSetValues.getSelectedFilters().put("eventsFiltering", sPreSetValues.getSelectedFilters().get("eventsFiltering"));

		this.sPreSetValues.getSelectedFilters().remove("filtering");
		this.sPreSetValues.getSelectedFilters().put("filtering", sPreSetValues.getSelectedFilters().get("filtering"));

		getData(Integer.parseInt(this.sPreSetValues.getSelectedFilters().get("filtering")));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Any error code shows a generic error and hides the empty state; the code itself is not
		// inspected.
		viewModel.errorCode.observe(getViewLifecycleOwner(), integer -> {
			Utils.showErrorCrouton(getActivity());
			emptyState.setVisibility(View.GONE);
		});
		// While loading, the list and the empty state are hidden; when loading ends only the
		// progress bar is hidden, and updateData decides what shows next.
		viewModel.loading.observe(getViewLifecycleOwner(), aBoolean -> {
			progressBar.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
			if (aBoolean) {
				emptyState.setVisibility(View.GONE);
				recyclerView.setVisibility(View.GONE);
			}
		});

		// Each page goes through updateData with the offset the view model reports for it, then
		// the filter chips are rebuilt.
		viewModel.dashboardCourseLiveData.observe(getViewLifecycleOwner(), response -> {
			progressBar.setVisibility(View.GONE);
			updateData(response, viewModel.getOffset());
			setupFilterSorting();
		});

		// Status 0 means success and triggers a full reload; any other status shows an error.
		viewModel.courseSettingsResultLiveData.observe(getViewLifecycleOwner(), result -> {
			emptyState.setVisibility(View.GONE);
			if (adapter != null && result.getStatus() == 0) {
				getData(Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")));
				return;
			}
			Utils.showErrorCrouton(getActivity());
			emptyState.setVisibility(View.GONE);
		});

		// On status 0, the "updateSettingsCourse" broadcast passes the new settings on, the mark
		// permissions and the button are updated and the dashboard reloads. Any other status hides
		// the whole content behind the progress bar.
		viewModel.userSettingsLiveData.observe(getViewLifecycleOwner(), result -> {
			if (result.getStatus() == 0) {
				emptyState.setVisibility(View.GONE);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("updateSettingsCourse").putExtra("userSettingsResult", result));
				canMark = result.isCanMark();
				canMarkRequired = result.isCanMarkRequired();
				boolean shouldShowMark = !isMyDashboard && (canMark || canMarkRequired);
				markAsCompleted.setVisibility(shouldShowMark ? View.VISIBLE : View.GONE);
				getData(Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")));
				return;
			}
			progressBar.setVisibility(View.VISIBLE);
			viewRoot.setVisibility(View.GONE);
			Utils.showErrorCrouton(getActivity());
		});
	}

	/**
	 * Applies one page to the list. A null response or an empty page ends paging: on the first
	 * page it shows the empty state, on later pages it only clears the loading flag. Otherwise the
	 * first page replaces data and later pages are appended, so 20 loaded rows plus a page of 10
	 * give 30.
	 */
	private void updateData(Response_MemberDashboardCourses response, final int offset) {
		if (response == null) {
			Utils.showErrorCrouton(getActivity());
			hasMore = false;
			if (offset == OFFSET) {
				emptyState.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			} else {
				adapter.setLoading(false);
				adapter.notifyDataSetChanged();
			}
			return;
		}

		hasMore = response.isHasMore();
		retiredExternalEnabled = response.isRetiredExternalEnabled();
		if (response.getCourseList() == null || response.getCourseList().isEmpty()) {
			hasMore = false;
			if (offset == OFFSET) {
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
			if (offset == OFFSET) {
				// data then refers to the list returned by the response, and later pages are
				// appended to that list.
				data = response.getCourseList();
			} else {
				data.addAll(response.getCourseList());
			}
			adapter.setData(data);
		}

		// The info banner shows when any course on this page has an external id containing the
		// checked marker, and hides otherwise, so it reflects only the latest page; a page with a
		// null list leaves it as it was.
		if (response.getCourseList() != null) {
			for (S_Course course : response.getCourseList()) {
				if (course.getExternalId() != null && course.getExternalId().contains("go1")) {
					go1info.setVisibility(View.VISIBLE);
					tvGo1Label.setText(Utils.getMobileText("Marking Go1 courses as complete will update your progress in your academy, but it won’t update in Go1."));
					return;
				}
			}
			go1info.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns the current selections into chips in the horizontal filters row, creating that row's
	 * adapter on first use; the container hides when nothing is selected.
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
			S_FiltersOptions option = new S_FiltersOptions();
			option.setName(categoryName);
			selectedFilters.add(0, option);
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).unregisterReceiver(courseLecturesReceiver);
	}

	/**
	 * Replaces the three header figures with dashes while the details load; updateHeader fills
	 * them again on success, and a failed request leaves the dashes.
	 */
	private void showHeaderRefresh() {
		tvTotalCoursesNo.setText("-");
		tvTimeSpentNo.setText("-");
		tvAvgCompletionRateNo.setText("-");
	}

	/**
	 * The button shows only on another member's dashboard with at least one mark permission;
	 * tapping it opens the options sheet.
	 */
	private void showMarkButton() {
		boolean shouldShowMark = !isMyDashboard && (canMark || canMarkRequired);
		markAsCompleted.setVisibility(shouldShowMark ? View.VISIBLE : View.GONE);
		markAsCompleted.setOnClickListener(menuClickListener);
	}

}
