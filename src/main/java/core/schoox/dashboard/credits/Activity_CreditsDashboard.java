/*
 * Shows a searchable, paginated list of credit rules and lets the user export the same view as a
 * spreadsheet. Every list request goes through getCreditsDashboard, which records the requested
 * offset and asks the ViewModel for data. The LiveData observer registered in onCreate then hands
 * the JSON to setData, which replaces the list for offset 0 and appends for later pages. The org
 * filters, the period cycle and the search text are shared fields read by list requests. The
 * export and the rule users screen also read the filters and the cycle. onCreate must create the
 * ViewModel before initialize fires the first request.
 */
package core.schoox.dashboard.credits;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class Activity_CreditsDashboard extends SchooxActivity implements Adapter_RulesDashboard.ActionListener {

	private ViewModel_CreditsDashboard viewModel;
	/**
	 * Registered while the activity is being constructed, as the Activity Result API requires
	 * before the activity is started; handleOrgFiltersResult receives the outcome.
	 */
	ActivityResultLauncher<Intent> requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			this::handleOrgFiltersResult);
	private EditText searchField;
	private ImageView filterToggle;
	private LinearLayout filterSortContainer;
	private LinearLayout emptyStateContainer;
	private ProgressBar loadingBar;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private Adapter_RulesDashboard adapter;
	private ArrayList<S_Rule> rules;
	private RelativeLayout upperContainer;
	/**
	 * Taken from the isMore flag of the response to an offset 0 request, and checked by the scroll
	 * listener before it asks for another page.
	 */
	private boolean loadMore = false;
	private S_PreSetValues sPreSetValues;
	private Button currentPeriodButton;
	private Button allTimeButton;
	/**
	 * Offset of the most recent request; the observer and setData read it to choose between
	 * replacing the list and appending to it.
	 */
	private int offset;
	private Handler threadHandler;
	/**
	 * Deadline for the search debounce; each qualifying keystroke moves it forward, so only the
	 * runnable posted last finds the current time past it.
	 */
	private long readyToSearch;
	private static final int KEYBOARD_SEARCH_DELAY = 1000; // in milliseconds
	/**
	 * A page loads when the last visible row is within this many rows of the end, e.g. 20 items
	 * with row 15 visible gives 20 <= 15 + 5 and requests offset 20.
	 */
	private static final int VISIBILITY_THRESHOLD = 5;
	private static String CLOSED = "closed";

	private TextView emptyStateText;

	/**
	 * 0 asks for the current period and 1 for all time; the value also goes to the export and to
	 * the rule users screen.
	 */
	private int cycle = 0;
	private String search = "";

	/**
	 * Later pages show the adapter's own loading row and keep the list visible. Offset 0, or a
	 * page request made while the adapter is already loading, hides the list and empty state
	 * behind the full-screen progress bar.
	 */
	private void getCreditsDashboard(int paginationOffset) {
		if (paginationOffset > 0 && !adapter.isLoading()){
			adapter.setLoading(true);
			adapter.notifyDataSetChanged();
		}else {
			loadingBar.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			emptyStateContainer.setVisibility(View.GONE);
		}
		// Stored before the request so the response is handled as a first page or as an appended
		// page.
		offset = paginationOffset;
		viewModel.getRulesDashboard(sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(),sPreSetValues.getsJob(), search, paginationOffset, cycle);

	}

	/**
	 * Sets up every view and listener, then loads the first page. The filter ids start as "0",
	 * which handleOrgFiltersResult also treats as no org filter.
	 */
	private void initialize() {
		threadHandler = new Handler();
		initializeActionBar(Utils.getMobileText("Credits Dashboard"));
		sPreSetValues = new S_PreSetValues();
		sPreSetValues.setsType("0");
		sPreSetValues.setsAboveUnit("0");
		sPreSetValues.setsUnit("0");
		sPreSetValues.setsJob("0");

		upperContainer = findViewById(R.id.upper_container);

		filterToggle = (ImageView) findViewById(R.id.filter_toggle);
		filterToggle.setVisibility(View.VISIBLE);

		searchField = (EditText) findViewById(R.id.search);
		searchField.setHint(Utils.getMobileText("Search"));
		searchField.setTag(CLOSED);

		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				// The watcher is attached before the adapter exists, so text changes during setup
				// are ignored.
				if (adapter == null) {
					return;
				}
				// One to three characters schedule nothing; clearing the field or typing a fourth
				// character schedules a search, e.g. "abc" waits and "abcd" searches.
				if (s.length() > 3 || s.length() == 0) {
					readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
					threadHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Keystrokes at 0 ms and 400 ms set the deadline to 1400 ms; the first
							// runnable fires at 1000 ms and does nothing, and the second fires at
							// 1400 ms and searches.
							if (System.currentTimeMillis() >= readyToSearch) {
								search = s.toString();
								getCreditsDashboard(0);
							}
						}
					}, KEYBOARD_SEARCH_DELAY);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		filterSortContainer = (LinearLayout) findViewById(R.id.filter_sort_container);
		filterToggle.setOnClickListener(this::openOrgFilters);
		currentPeriodButton = (Button) findViewById(R.id.current_period_button);
		currentPeriodButton.setText(Utils.getMobileText("Current Period"));
		// The active period's button is disabled so it cannot be chosen again; the two period
		// handlers swap these states.
		currentPeriodButton.setEnabled(false);
		currentPeriodButton.setSelected(true);
		currentPeriodButton.setOnClickListener(this::selectCurrentPeriod);

		allTimeButton = (Button) findViewById(R.id.all_time_button);
		allTimeButton.setText(Utils.getMobileText("All time"));
		allTimeButton.setEnabled(true);
		allTimeButton.setSelected(false);
		allTimeButton.setOnClickListener(this::selectAllTime);

		recyclerView = (RecyclerView) findViewById(R.id.list);
		adapter = new Adapter_RulesDashboard(this);
		layoutManager = new LinearLayoutManager(Activity_CreditsDashboard.this, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int totalItemCount = layoutManager.getItemCount();
				// Pagination needs both a server report of more rows and no request already
				// showing the adapter's loading row.
				if (totalItemCount <= layoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD && loadMore && !adapter.isLoading()) {
					getCreditsDashboard(totalItemCount);
				}
			}
		});
		recyclerView.setAdapter(adapter);
		loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
		emptyStateContainer = findViewById(R.id.empty_state_container);
		emptyStateText = findViewById(R.id.empty_state_text_view);
		emptyStateText.setText(Utils.getMobileText("No data"));

		// The first load uses the default filters, the current period and an empty search.
		getCreditsDashboard(0);
	}

	private void openOrgFilters(View v) {
		Intent intent = new Intent(this, Activity_OrganizeFilters.class);
		Bundle filterBundle = new Bundle();
		// The ids use keys that handleOrgFiltersResult reads back from the result, so the filter
		// screen opens with the current selection.
		filterBundle.putString("page_type", "dashboard");
		filterBundle.putString("org_filter_type_id", sPreSetValues.getsType());
		filterBundle.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
		filterBundle.putString("org_filter_unit_id", sPreSetValues.getsUnit());
		filterBundle.putString("org_filter_job_id", sPreSetValues.getsJob());
		intent.putExtras(filterBundle);
		requestOpenOrgFilters.launch(intent);
	}

	private void selectCurrentPeriod(View v) {
		currentPeriodButton.setEnabled(false);
		allTimeButton.setEnabled(true);
		currentPeriodButton.setSelected(true);
		allTimeButton.setSelected(false);
		// Changing the period restarts from offset 0 because the whole list changes.
		cycle = 0;
		getCreditsDashboard(0);
	}

	private void selectAllTime(View v) {
		currentPeriodButton.setEnabled(true);
		allTimeButton.setEnabled(false);
		currentPeriodButton.setSelected(false);
		allTimeButton.setSelected(true);
		cycle = 1;
		getCreditsDashboard(0);
	}

	private void handleOrgFiltersResult(ActivityResult result) {
		// A cancelled or empty result leaves the filters unchanged and does not reload.
		if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().getExtras() != null) {
			Bundle bundle = result.getData().getExtras();
			sPreSetValues.setsType(bundle.getString("org_filter_type_id", ""));
			sPreSetValues.setsAboveUnit(bundle.getString("org_filter_above_unit_id", ""));
			sPreSetValues.setsUnit(bundle.getString("org_filter_unit_id", ""));
			sPreSetValues.setsJob(bundle.getString("org_filter_job_id", ""));
			sPreSetValues.setTypeTitle(bundle.getString("org_filter_type_title", ""));
			sPreSetValues.setAboveTitle(bundle.getString("org_filter_above_unit_title", ""));
			sPreSetValues.setUnitTitle(bundle.getString("org_filter_unit_title", ""));
			sPreSetValues.setJobTitle(bundle.getString("org_filter_job_title", ""));
			// All four ids at "0" mean no org filter, shown with a grey toggle; any other id tints
			// the toggle with the academy's skin color.
			if (sPreSetValues.getsType().equalsIgnoreCase("0") && sPreSetValues.getsUnit().equalsIgnoreCase("0") && sPreSetValues.getsAboveUnit().equalsIgnoreCase("0") && sPreSetValues.getsJob().equalsIgnoreCase("0")) {
				filterToggle.setSelected(false);
				filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(Activity_CreditsDashboard.this, R.color.frame_grey)));
			} else {
				filterToggle.setSelected(true);
				Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
			}
			getCreditsDashboard(0);
		}
	}

	/**
	 * For offset 0 the list is replaced, loadMore is refreshed and the empty state appears when
	 * the response or its rules are missing. For later pages the new rules are appended to the
	 * existing list.
	 */
	private void setData(String creditsDashboardJSON) {
		S_RulesDashboard response = S_RulesDashboard.fromJSON(creditsDashboardJSON);
		if(offset == 0) {
			adapter.setLoading(false);
			if (response != null) {
				loadMore = response.isMore();
				if (response.getRules() != null && !response.getRules().isEmpty()) {
					emptyStateContainer.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
					rules = new ArrayList<>();
					rules = response.getRules();
					adapter.setData(rules);
				} else {
					emptyStateContainer.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				}
			} else {
				emptyStateContainer.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
		}
		else
		{
			adapter.setLoading(false);
			if(response != null && response.getRules() != null && !response.getRules().isEmpty()){
				rules.addAll(response.getRules());
				adapter.setData(rules);
			} else {
				// The loading flag is already cleared, so this refresh removes the loading row
				// while keeping the rows already shown.
				adapter.notifyDataSetChanged();
			}

		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credits_dashboard);
		viewModel = new ViewModelProvider(this).get(ViewModel_CreditsDashboard.class);
		// Each list response hides the full-screen progress bar first. A null result from
		// sanitizeString counts as a failure: a page request also removes the adapter's loading
		// row, and an error crouton is shown instead of changing the list.
		viewModel.getRulesDashboardLiveData().observe(this, new Observer<String>() {
			@Override
			public void onChanged(String creditsDashboardJSON) {
				loadingBar.setVisibility(View.GONE);
				String creditsDashboardJSONChecked = Utils.sanitizeString(creditsDashboardJSON);
				if (creditsDashboardJSONChecked == null) {
					if (offset > 0) {
						adapter.setLoading(false);
						adapter.notifyDataSetChanged();
					}
					Utils.showErrorCrouton(Activity_CreditsDashboard.this);
					return;
				}
				setData(creditsDashboardJSON);
			}
		});

		// Export responses only confirm that the report was queued. Status 1 shows a dialog saying
		// the report will be emailed, and any other status or a parse failure shows nothing.
		viewModel.getExportsRulesDashboardLiveData().observe(this, new Observer<String>() {
			@Override
			public void onChanged(String exportExcelRuleDashboardJSONstr) {
				int status;
				loadingBar.setVisibility(View.GONE);
				String exportExcelRuleDashboardJSONstrChecked = Utils.sanitizeString(exportExcelRuleDashboardJSONstr);
				if (exportExcelRuleDashboardJSONstrChecked == null) {
					return;
				}
				try {
					JSONObject json = new JSONObject(exportExcelRuleDashboardJSONstr);
					status = json.optInt("status", 0);
				} catch (Exception e) {
					status = 0;
					Utils.log(e);
				}
				if(status == 1) {
					new AlertDialog.Builder(Activity_CreditsDashboard.this)
							.setMessage(Utils.getMobileText("The report is created in the background. You'll receive an email with it. Please be sure you have given the correct email address"))
							.setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							return;
						}
					}).setCancelable(false).show();
				}
			}
		});
		initialize();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_excel, menu);
		MenuItem item = menu.findItem(R.id.excel);
		// The spreadsheet icon is tinted with the toolbar title color so it matches the action
		// bar.
		item.setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.excel, Utils.getToolbarTitleColor()));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.excel){
			loadingBar.setVisibility(View.VISIBLE);
			// The export uses the current org filters and period but not the search text.
			viewModel.exportExcelRulesDashboard(sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), cycle);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRuleSelected(S_Rule rule) {
		// The rule users screen gets the rule's job name as title, its id, and the current filters
		// and cycle, so it uses the same scope as this list.
		Intent intent= new Intent(this, Activity_RuleUsers.class);
		Bundle bundle=new Bundle();
		bundle.putString("ruleTitle", rule.getJobName());
		bundle.putLong("ruleId", rule.getId());
		// putSerializable accepts only a Serializable value, so S_PreSetValues must implement it;
		// the cycle int is boxed.
		bundle.putSerializable("filters", sPreSetValues);
		bundle.putSerializable("cycle", cycle);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
