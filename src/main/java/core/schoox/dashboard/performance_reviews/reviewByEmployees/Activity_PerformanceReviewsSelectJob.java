/*
 * Shows one employee's photo and name and lets the user pick one of that employee's jobs from a
 * bottom sheet. It then loads that job's review cycles page by page into a recycler list. Nothing
 * is loaded until a job is chosen. Each reload (a job choice, a filter dialog result, or a review
 * card returning RESULT_OK) requests from OFFSET, which updateData treats as a first page that
 * replaces the list. Scrolling near the end appends further pages while hasMore is true. Every
 * response goes through one callback to updateData, which chooses between the empty state and the
 * list. Tapping a cycle opens the review card with the employee, job and cycle details.
 */
package core.schoox.dashboard.performance_reviews.reviewByEmployees;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.performance_reviews.Network_PerformanceReviews;
import core.schoox.dashboard.performance_reviews.S_PerformanceReviewsEmployeeJob;
import core.schoox.dashboard.performance_reviews.reviewByCycles.Adapter_PerformanceReviewsCycleListItem;
import core.schoox.dashboard.performance_reviews.reviewByCycles.Response_PerformanceReviewsCycles;
import core.schoox.dashboard.performance_reviews.reviewByCycles.S_PerformanceReviewsCycleListItem;
import core.schoox.dashboard.performance_reviews.reviewCard.Activity_PerformanceReviewsReviewCard;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity to show select a job for a given user
 */
public class Activity_PerformanceReviewsSelectJob extends SchooxActivity implements Fragment_BottomSheetActions.BottomSheetListener, Adapter_PerformanceReviewsCycleListItem.OnReviewProfileSelectedListener, Dialog_SortingFilteringGeneral.ActionListener
{
	public static final String ARG_TITLE = "title";
	public static final String ARG_EMPLOYEE_PHOTO = "employeePhoto";
	public static final String ARG_EMPLOYEE_JOBS = "employeeJobs";
	public static final String ARG_EMPLOYEE_NAME = "employeeName";
	public static final String ARG_EMPLOYEE_ID = "employeeId";
	public static final String ARG_REVIEW_BY_EMPLOYEES = "reviewByEmployees";
	public static final String ARG_REVIEW_PROFILE_CYCLE_DATE = "reviewProfileCycleDate";
	public static final String ARG_REVIEW_PROFILE_ID = "reviewProfileId";
	/**
	 * Registered as a field initializer because the activity result API requires registration
	 * before the activity starts; results go to onReviewResult.
	 */
	ActivityResultLauncher<Intent> requestReview = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			this::onReviewResult
	);

	private String employeePhoto;
	private String employeeName;
	private String employeeJob;
	private String employeeJobId;
	private ArrayList<S_PerformanceReviewsEmployeeJob> employeeJobs;
	private String title;
	private long employeeId;
	private int acadId;
	/**
	 * Holds all loaded cycles: a first page replaces this list, and later pages are appended to it
	 * before it is handed to the adapter.
	 */
	private ArrayList<S_PerformanceReviewsCycleListItem> data = new ArrayList<>();
	/**
	 * One bottom-sheet entry per employee job, built in initViews; each entry carries its job
	 * object as serialized data so onBottomSheetActionSelected can read the job's name and id
	 * back.
	 */
	private ArrayList<BottomSheetAction> actions = new ArrayList<>();
	/**
	 * Profile options for the filter dialog; filled from a server response only while empty.
	 */
	private ArrayList<S_FiltersOptions> filteringItems = new ArrayList<>();

	private ProgressBar loadingBar;
	private TextView jobTitleTextView;
	private LinearLayout reviewCyclesEmptyState;
	private ImageView sortingFilteringButton;
	private S_PreSetValues sortingFilterValues;
	private Adapter_PerformanceReviewsCycleListItem adapter;
	private RecyclerView recyclerView;
	/**
	 * Starts false, so no scroll-triggered paging happens until a response sets it.
	 */
	private boolean hasMore;
	/**
	 * Offset of the first page; updateData also compares the request id against it to tell a
	 * first-page load from an appended page.
	 */
	private static final int OFFSET = 0;
	public static final int REQUEST_REVIEW = 100;
	/**
	 * How many rows from the end the list must be before the next page is requested.
	 */
	private static final int VISIBILITY_THRESHOLD = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (!Utils.isTablet())
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_performance_reviews_select_job);
		// Read once and sent with every reviews request.
		acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
		// The title always comes from the intent, even after recreation.
		title = getIntent().getStringExtra(ARG_TITLE);
		initializeActionBar(title);
		// On first creation these values come from the intent; afterwards they come from the saved
		// state, which onSaveInstanceState fills under the same four keys.
		if (savedInstanceState == null) {
			employeePhoto = getIntent().getStringExtra(ARG_EMPLOYEE_PHOTO);
			employeeName = getIntent().getStringExtra(ARG_EMPLOYEE_NAME);
			employeeId = getIntent().getLongExtra(ARG_EMPLOYEE_ID,0);
			employeeJobs = (ArrayList<S_PerformanceReviewsEmployeeJob>) getIntent().getSerializableExtra(ARG_EMPLOYEE_JOBS);
		} else {
			employeePhoto = savedInstanceState.getString(ARG_EMPLOYEE_PHOTO);
			employeeName = savedInstanceState.getString(ARG_EMPLOYEE_NAME);
			employeeId = savedInstanceState.getLong(ARG_EMPLOYEE_ID,0);
			employeeJobs = (ArrayList<S_PerformanceReviewsEmployeeJob>) savedInstanceState.getSerializable(ARG_EMPLOYEE_JOBS);
		}
		// Each filter starts with the same id as the matching All option built in
		// getFilteringSortingList; the map keys are the ones onResult reads back.
		sortingFilterValues = new S_PreSetValues();
		sortingFilterValues.setCategory("");
		sortingFilterValues.setProfileId("");
		sortingFilterValues.setStatus("");
		HashMap<String, String> selectedFilters = new HashMap<>();
		selectedFilters.put("status","");
		selectedFilters.put("profile","");
		selectedFilters.put("current","");
		selectedFilters.put("category","");
		sortingFilterValues.setSelectedFilters(selectedFilters);
		// The adapter type tells the cycles adapter that it is showing the by-employees list, and
		// this activity receives its cycle taps.
		adapter = new Adapter_PerformanceReviewsCycleListItem();
		adapter.setAdapterType(ARG_REVIEW_BY_EMPLOYEES);
		adapter.setListener(this);
		initViews();
	}

	private void onReviewResult(ActivityResult result) {
		// Any other result code leaves the list as it is; RESULT_OK fetches the first page again
		// for the current job and filters.
		if (result.getResultCode() == RESULT_OK) {
			getEmployeeReviews(OFFSET, employeeJobId, sortingFilterValues);
		}
	}


	/**
	 * Shared by every reviews request; on success it hides the loading bar and hands the response
	 * and its request id to updateData.
	 */
	private Network_PerformanceReviews.CallbackGetEmployeeReviewsList callbackGetEmployeeReviewsList = new Network_PerformanceReviews.CallbackGetEmployeeReviewsList<Response_PerformanceReviewsCycles, Object>()
	{
		@Override
		public void onSuccess(AsyncTask sender, Response_PerformanceReviewsCycles result, int requestID)
		{
			showLoadingBar(false);
			updateData(result, requestID);
		}

		@Override
		public void onFail(AsyncTask sender, Object result)
		{
			// On failure the list is shown again and its loader row is removed, keeping the pages
			// already loaded, before the error message appears.
			loadingBar.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			adapter.setLoading(false);
			adapter.notifyDataSetChanged();
			Utils.showErrorCrouton(Activity_PerformanceReviewsSelectJob.this);
		}

		@Override
		public void onCancel(AsyncTask sender)
		{

		}
	};

	/**
	 * Sends the dialog's category, profile and status together with the given category argument,
	 * the employee id and the offset in one background request; showLoadingBar(true) hides the
	 * list until the callback answers.
	 */
	private void getEmployeeReviews(int offset, String category, S_PreSetValues filteringValues)
	{
		showLoadingBar(true);
		new Network_PerformanceReviews.GetEmployeeReviewsList(callbackGetEmployeeReviewsList, acadId, filteringValues.getCategory(), filteringValues.getProfileId(), category, filteringValues.getStatus(), employeeId, offset).execute();
	}

	@Override
	public void onBottomSheetActionSelected(String title, String id, Serializable serializedData)
	{
		// The bottom sheet hands back the job object that initViews stored in the chosen action.
		S_PerformanceReviewsEmployeeJob performanceReviewsEmployeeJob = (S_PerformanceReviewsEmployeeJob) serializedData;
		findViewById(R.id.select_job__container).setVisibility(View.GONE);
		updateJob(performanceReviewsEmployeeJob.getJobName(), performanceReviewsEmployeeJob.getJobId());
		showLoadingBar(true);
		getEmployeeReviews(OFFSET, title, sortingFilterValues);
	}

	/**
	 * Builds the three filters shown in the dialog: profile (an All option followed by the
	 * server-supplied profiles), category (all, formal, informal) and status (all, active). Their
	 * ids match the selected-filter keys that onResult reads.
	 */
	private ArrayList<S_Filters> getFilteringSortingList(ArrayList<S_FiltersOptions> filterOptions) {
		ArrayList<S_Filters> filterItems = new ArrayList<>();
		S_Filters profileFilter = new S_Filters();
		profileFilter.setId("profile");
		ArrayList<S_FiltersOptions> profiles = new ArrayList<>();
		S_FiltersOptions all = new S_FiltersOptions();
		all.setId("");
		all.setName(Utils.getMobileText("All Profiles"));
		// Putting All at index 0 makes it head the profile list, ahead of the server options.
		profiles.add(0, all);
		profiles.addAll(filterOptions);
		profileFilter.setOptions(profiles);
		filterItems.add(profileFilter);
		S_Filters categoryFilter = new S_Filters();
		categoryFilter.setId("category");
		ArrayList<S_FiltersOptions> categories = new ArrayList<>();
		S_FiltersOptions allCategories = new S_FiltersOptions();
		allCategories.setId("");
		allCategories.setName(Utils.getMobileText("Category: All"));
		categories.add(allCategories);
		S_FiltersOptions formal = new S_FiltersOptions();
		formal.setId("formal");
		formal.setName(Utils.getMobileText("Category: Formal Review"));
		categories.add(formal);
		S_FiltersOptions informal = new S_FiltersOptions();
		informal.setId("informal");
		informal.setName(Utils.getMobileText("Category: Informal Review"));
		categories.add(informal);
		categoryFilter.setOptions(categories);
		filterItems.add(categoryFilter);
		S_Filters statusFilter = new S_Filters();
		statusFilter.setId("status");
		ArrayList<S_FiltersOptions> status = new ArrayList<>();
		S_FiltersOptions allStatus = new S_FiltersOptions();
		allStatus.setId("");
		allStatus.setName(Utils.getMobileText("Status: All"));
		status.add(allStatus);
		S_FiltersOptions activeStatus = new S_FiltersOptions();
		activeStatus.setId("active");
		activeStatus.setName(Utils.getMobileText("Status: Active"));
		status.add(activeStatus);
		statusFilter.setOptions(status);
		filterItems.add(statusFilter);
		return filterItems;
	}


	private void initViews()
	{
		RoundedImageView userImage = (RoundedImageView) findViewById(R.id.user_image);
		// Picasso loads the photo asynchronously and shows the placeholder if loading fails.
		Picasso.get().load(employeePhoto).error(R.drawable.no_user_image).into(userImage);
		TextView name = (TextView) findViewById(R.id.user_name);
		name.setText(employeeName);
		jobTitleTextView = (TextView) findViewById(R.id.job_title);
		// The job list from the intent or the saved state must be present here; each job becomes
		// one bottom-sheet choice.
		for (S_PerformanceReviewsEmployeeJob job : employeeJobs) {
			actions.add(new BottomSheetAction(job.getJobName(), job.getJobId(), job));
		}
		RelativeLayout selectJobRoot = (RelativeLayout) findViewById(R.id.select_job_view);
		selectJobRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new sheet is built from the same action list on each tap.
				show(Fragment_BottomSheetActions.newInstance(actions));
			}
		});
		loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
		sortingFilteringButton = (ImageView) findViewById(R.id.sorting_filtering_button);
		TextView emptyStateTextView = (TextView) findViewById(R.id.empty_state_text_view);
		emptyStateTextView.setText(Utils.getMobileText("Select job to show review cycles"));
		reviewCyclesEmptyState = (LinearLayout) findViewById(R.id.empty_state_container);
		TextView cycleEmpty = (TextView) findViewById(R.id.empty_state_cycle_text_view);
		cycleEmpty.setText(Utils.getMobileText("No review cycles available"));
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView = (RecyclerView) findViewById(R.id.list);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);
		// Example: with 20 rows loaded and row 15 the last visible one, 20 <= 15 + 5 holds, so
		// loadMore(20) asks for the page starting at offset 20.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int currentTotalItemCount = layoutManager.getItemCount();
				if ((currentTotalItemCount <= (layoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD))
						&& !adapter.isLoading()) {
					loadMore(currentTotalItemCount);
				}
			}
		});
	}

	/**
	 * Guarded again with hasMore, so scroll events after the last page, or while a page is
	 * loading, send no request; setting the loading flag first makes the adapter draw its loader
	 * row.
	 */
	private void loadMore(int itemCount) {
		if (!adapter.isLoading() && hasMore) {
			adapter.setLoading(true);
			adapter.notifyDataSetChanged();
			getEmployeeReviews(itemCount, employeeJobId, sortingFilterValues);
		}
	}

	/**
	 * While loading, both the list and the empty state are hidden; when loading ends, both are
	 * made visible and updateData decides which one to hide.
	 */
	private void showLoadingBar(boolean show) {
		loadingBar.setVisibility((show) ? View.VISIBLE : View.GONE);
		recyclerView.setVisibility((show) ? View.GONE : View.VISIBLE);
		reviewCyclesEmptyState.setVisibility((show) ? View.GONE : View.VISIBLE);
	}

	private void updateData(Response_PerformanceReviewsCycles result, int requestID) {
		// A null response ends paging; for a first-page request the empty state replaces the list.
		if (result == null) {
			Utils.showErrorCrouton(Activity_PerformanceReviewsSelectJob.this);
			hasMore = false;
			if (requestID == OFFSET) {
				reviewCyclesEmptyState.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
			return;
		}
		hasMore = result.isHasMore();
		// Profile options are taken from a response only while none are held, then kept across
		// later pages and filter changes.
		if (filteringItems.isEmpty()) {
			filteringItems = result.getPerformanceReviewsProfileListFilterItems();
		}
		// Set on each response, so the filter button does nothing until a first response has
		// arrived.
		sortingFilteringButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog edits a copy, so the current filters change only when onResult
				// assigns the returned values.
				show(Dialog_SortingFilteringGeneral.newInstance(sortingFilterValues.copy(), new ArrayList<S_Filters>(getFilteringSortingList(filteringItems)), "", "", ""));
			}
		});
		// An empty page stops paging. On the first page it shows the empty state; on a later page
		// it only removes the loader row and keeps the rows already shown.
		if (result.getPerformanceReviewsProfleListItems() == null || result.getPerformanceReviewsProfleListItems().isEmpty()) {
			hasMore = false;
			if (requestID == OFFSET) {
				reviewCyclesEmptyState.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}else {
				reviewCyclesEmptyState.setVisibility(View.GONE);
				adapter.setLoading(false);
				adapter.notifyDataSetChanged();
			}
		}else {
			reviewCyclesEmptyState.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			adapter.setLoading(false);
			if (requestID == OFFSET) {
				// A first page replaces the list with the response's own list object, which later
				// pages then grow.
				data = result.getPerformanceReviewsProfleListItems();
			}else {
				data.addAll(result.getPerformanceReviewsProfleListItems());
			}
			adapter.setData(data);
		}
	}

	/**
	 * The job name is shown in the header and passed to the review card; the id is sent with
	 * reloads and also passed to the card.
	 */
	private void updateJob(String jobName, String jobId) {
		employeeJob = jobName;
		employeeJobId = jobId;
		jobTitleTextView.setText(employeeJob);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		//Instance states
		outState.putString(ARG_EMPLOYEE_PHOTO, employeePhoto);
		outState.putString(ARG_EMPLOYEE_NAME, employeeName);
		outState.putLong(ARG_EMPLOYEE_ID, employeeId);
		outState.putSerializable(ARG_EMPLOYEE_JOBS, employeeJobs);
	}

	@Override
	public void onResult(S_PreSetValues result, ArrayList<S_Filters> filteringSortingList) {
		// The dialog's selected-filter map is copied into the separate fields that
		// getEmployeeReviews sends; without a map, the returned values are used as they are.
		if (result.getSelectedFilters() != null && !result.getSelectedFilters().isEmpty()) {
			result.setCurrent(result.getSelectedFilters().get("current"));
			result.setCategory(result.getSelectedFilters().get("category"));
			result.setProfileId(result.getSelectedFilters().get("profile"));
			result.setStatus(result.getSelectedFilters().get("status"));
		}
		sortingFilterValues = result;
		// Any dialog result marks the filter button as selected and reloads the list from the
		// first page.
		sortingFilteringButton.setSelected(true);
		showLoadingBar(true);
		getEmployeeReviews(OFFSET, employeeJobId, sortingFilterValues);
	}

	@Override
	public void onReviewProfileSelected(S_PerformanceReviewsCycleListItem performanceReviewsCycleListItem) {
		Intent intent = new Intent(Activity_PerformanceReviewsSelectJob.this, Activity_PerformanceReviewsReviewCard.class);
		intent.putExtra(ARG_TITLE, performanceReviewsCycleListItem.getName());
		intent.putExtra(ARG_REVIEW_PROFILE_ID, performanceReviewsCycleListItem.getId());
		intent.putExtra(ARG_EMPLOYEE_ID, employeeId);
		intent.putExtra(ARG_EMPLOYEE_PHOTO, employeePhoto);
		intent.putExtra(ARG_EMPLOYEE_NAME, employeeName);
		intent.putExtra("employeeJobId", employeeJobId);
		intent.putExtra("employeeJobTitle", employeeJob);
		// The cycle date is the period start and end joined with " - ".
		intent.putExtra(ARG_REVIEW_PROFILE_CYCLE_DATE, performanceReviewsCycleListItem.getReviewPeriodStart() + " - " + performanceReviewsCycleListItem.getReviewPeriodEnd());
		// Launched through requestReview so that a RESULT_OK return reloads the list.
		requestReview.launch(intent);
	}
}
