/*
 * Shows an academy's badges in a searchable, paged list that is filtered by category chips, and
 * opens the assignments screen when a badge is tapped. onCreate creates the view model, reads the
 * academy id and then calls initialize, which wires the views and observes the view model's
 * LiveData. Each fetch goes through getBudges to the view model, and the JSON string that comes
 * back is parsed by the observer. The hasMore flag is shared by the scroll listener and the
 * observer: false makes the next response replace the list, true makes it append and allows
 * further page requests.
 */
package core.schoox.award_badges;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.assignments.Activity_Assignments;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.recyclerView.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class Activity_AwardBadges extends SchooxActivity implements Adapter_BadgesCategory.ActionListener, Adapter_AwardBadges.ActionListener {

	//-------------------------------------------------------------------------------
	// Constants
	//-------------------------------------------------------------------------------
	public static final String ACADEMY_ID 					= "academyId";
	/**
	 * Time in milliseconds that typing must pause before a search request is sent.
	 */
	private static final int KEYBOARD_SEARCH_DELAY 			= 1000;
	private static String CLOSED 							= "closed";
	/**
	 * How many rows from the end of the list the last visible row may be before the next page is
	 * requested.
	 */
	private static final int VISIBILITY_THRESHOLD 			= 5;

	//-------------------------------------------------------------------------------
	// Private properties
	//-------------------------------------------------------------------------------
	private ViewModel_AwardBadges viewModel;
	private RecyclerView categoryRecycler;
	private RecyclerView list;
	private RelativeLayout emptyStateContainer;
	private TextView emptyStateText;
	private EditText search;
	private Adapter_BadgesCategory categoryAdapter;
	private Adapter_AwardBadges awardBadgesAdapter;
	private BadgeCategory selectedCategory;
	private Handler threadHandler;
	private ProgressBar loadingBar;
	private List<S_Badge> badgeList;
	/**
	 * Wall-clock time in milliseconds after which a pending debounced search may run; each
	 * keystroke pushes it forward.
	 */
	private long readyToSearch;
	/**
	 * Last submitted search text, reused when paging and when the category changes.
	 */
	private String searchText = "";
	private long academyID;
	/**
	 * It also makes the observer append the next response rather than replace the list.
	 */
	private boolean hasMore = false; // To know whether there are more badges to request

	//-------------------------------------------------------------------------------
	// Private Methods
	//-------------------------------------------------------------------------------
	private ArrayList<BadgeCategory> getBadgeCategories() {
		// The chips are shown in this order, with Academy first to match the default selection in
		// initialize; the numbers are the typeDropdown codes sent with the request.
		ArrayList<BadgeCategory> badgeCategories = new ArrayList<>();
		BadgeCategory category = new BadgeCategory(Utils.getMobileText("Academy badges"), 2);
		badgeCategories.add(category);
		category = new BadgeCategory(Utils.getMobileText("Schoox badges"), 1);
		badgeCategories.add(category);
		category = new BadgeCategory(Utils.getMobileText("Group badges"), 3);
		badgeCategories.add(category);
		return badgeCategories;
	}

	private void getBudges(String searchString,int start, int typeDropdown){
		// Offset 0 starts a fresh query: clearing hasMore makes the response replace the list, the
		// footer loader is turned off, and the full-screen bar is shown instead.
		if(start == 0){
			hasMore = false;
			getAwardBadgesAdapter().setLoading(false);
			showLoading(true);
		}
		viewModel.loadBadges(searchString, start, typeDropdown, academyID);
	}

	private void initialize(){
		initializeActionBar(Utils.getMobileText("Award Badges"));
		threadHandler = new Handler();
		badgeList = new ArrayList<>();
		// This is a new instance and not the one in the chip list; the category adapter highlights
		// by typeDropdown, so the Academy chip still shows as selected.
		selectedCategory = new BadgeCategory(Utils.getMobileText("Academy badges"), 2);
		categoryRecycler = findViewById(R.id.badges_category_recycler);
		list = findViewById(R.id.list);
		awardBadgesAdapter = new Adapter_AwardBadges(this);
		list.setAdapter(awardBadgesAdapter);

		GridLayoutManager manager = new GridLayoutManager(this, 1);

		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Single column: the loader row takes the same span as a badge
				return 1;
			}
		});
		list.setLayoutManager(manager);
		RecyclerView.ItemDecoration item = new GridSpacingItemDecoration(1, Utils.dp(this, 6), true);
		list.addItemDecoration(item);

		list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int totalItemCount = manager.getItemCount();
				int currentScroll = manager.findLastVisibleItemPosition();
				// totalItemCount is taken while no loader row is present, so it equals the number
				// of badges loaded and serves as the next offset. For example, with 20 badges and
				// last visible position 15, 20 <= 15 + 5 requests start=20; the isLoading check
				// stops repeat requests while one is in flight.
				if (hasMore && totalItemCount <= (currentScroll + VISIBILITY_THRESHOLD) && !getAwardBadgesAdapter().isLoading()) {
					// This adds the footer loader row through getItemCount; no notify is made
					// here, and the row is removed when the response is handled.
					getAwardBadgesAdapter().setLoading(true);
					getBudges(searchText, totalItemCount, selectedCategory.getTypeDropdown());
				}
			}
		});

		categoryAdapter = new Adapter_BadgesCategory();
		categoryAdapter.setListener(this);
		categoryRecycler.setAdapter(categoryAdapter);
		LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		categoryRecycler.setLayoutManager(llm);
		// The selection must be set before setData, because binding a chip reads the selected
		// item.
		categoryAdapter.setSelectedItem(selectedCategory);
		categoryAdapter.setData(getBadgeCategories());
		search = findViewById(R.id.search);
		search.setHint(Utils.getMobileText("Search"));
		search.setTag(CLOSED);
		search.clearFocus();
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, int start, int before, final int count) {
				// Debounce: each change moves the deadline forward and posts a check. With
				// keystrokes at t=0 and t=400 the deadline becomes 1400, so the check at 1000 does
				// nothing and only the one at 1400 searches.
				setReadyToSearch(System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY);
				threadHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (System.currentTimeMillis() >= getReadyToSearch()) {
								searchRequest(s.toString());
						}
					}
				}, KEYBOARD_SEARCH_DELAY);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		emptyStateContainer = findViewById(R.id.empty_state_container);
		emptyStateText = findViewById(R.id.empty_state_text_view);
		emptyStateText.setText(Utils.getMobileText("No badges to show"));
		loadingBar = findViewById(R.id.loading_bar);
		viewModel.getBadgesLiveData().observe(this, new Observer<String>() {
			@Override
			public void onChanged(String value) {
				// A page response hides the footer loader, while a first-page response hides the
				// full-screen bar.
				showLoading(false);
				if (hasMore){
					getAwardBadgesAdapter().setLoading(false);
				}
				if(value != null && !"".equalsIgnoreCase(value)){
					S_Badges badges = S_Badges.fromJSON(value);
					if(badges != null && badges.getBadges() != null && !badges.getBadges().isEmpty()){
						list.setVisibility(View.VISIBLE);
						emptyStateContainer.setVisibility(View.GONE);
						// hasMore is true only for later pages, so their badges are appended to
						// the list the adapter already holds, while a first page replaces it.
						if (hasMore){
							getBadgeList().addAll(badges.getBadges());
						}else{
							setBadgeList(new ArrayList<>(badges.getBadges()));
						}
						hasMore = true;
						getAwardBadgesAdapter().setData(getBadgeList());
					}else {
						if (hasMore){
							// An empty later page only needs a refresh to drop the footer row; the
							// badges already shown stay, and clearing hasMore stops further
							// paging.
							getAwardBadgesAdapter().notifyDataSetChanged();
						}else{
							list.setVisibility(View.GONE);
							emptyStateContainer.setVisibility(View.VISIBLE);
						}
						hasMore = false;
					}
				}
				else {
					if (hasMore){
						getAwardBadgesAdapter().notifyDataSetChanged();
					}else{
						list.setVisibility(View.GONE);
						emptyStateContainer.setVisibility(View.VISIBLE);
					}
					hasMore = false;
				}

			}
		});
		// Initial load: empty search, offset 0, with the Academy category.
		getBudges("", 0, selectedCategory.getTypeDropdown());
	}
	private void searchRequest(String searchBy) {
		searchText = searchBy;
		// A new search always restarts from offset 0 in the current category.
		getBudges(searchText, 0, selectedCategory.getTypeDropdown()); // reset start when searching
	}

	private void showLoading(boolean show) {
		loadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	//-------------------------------------------------------------------------------
	// Overwritten Methods
	//-------------------------------------------------------------------------------

	@Override
	public void onBadgeSelected(S_Badge badge) {
		// Passes the badge id with fixed type and action strings to the assignments screen.
		Intent intent = new Intent(this, Activity_Assignments.class);
		Bundle bundle = new Bundle();
		bundle.putLong("badgeId", badge.getId());
		bundle.putString("type", "badge");
		bundle.putString("action", "assing");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onCategorySelected(BadgeCategory category) {
		// Keeps the current search text and reloads the new category from offset 0.
		selectedCategory = category;
		getBudges(searchText, 0, selectedCategory.getTypeDropdown());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_badges);
		// The view model must exist before initialize, which observes its LiveData and makes the
		// first request.
		viewModel = new ViewModelProvider(this).get(ViewModel_AwardBadges.class);
		Bundle extras;
		if (savedInstanceState != null) {
			extras = savedInstanceState;
		} else {
			extras = getIntent().getExtras();
		}
		// Bundle.getLong returns 0 if the key is absent.
		academyID = extras.getLong(ACADEMY_ID);
		initialize();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onCreate read the academy id back from the saved state after the activity is
		// recreated.
		outState.putLong(ACADEMY_ID, academyID);
	}

	//-------------------------------------------------------------------------------
	// Getters & Setters
	//-------------------------------------------------------------------------------

	private List<S_Badge> getBadgeList() {
		return badgeList;
	}

	private void setBadgeList(List<S_Badge> badgeList) {
		this.badgeList = badgeList;
	}

	private void setReadyToSearch(long timeToSearch) {
		readyToSearch = timeToSearch;
	}

	private long getReadyToSearch() {
		return readyToSearch;
	}

	private  Adapter_AwardBadges getAwardBadgesAdapter(){
		return awardBadgesAdapter;
	}
}
