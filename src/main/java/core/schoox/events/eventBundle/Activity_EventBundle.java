/*
 * Shows one event bundle: a header with title and picture, and a tab pager of details, offers and,
 * when present, equivalencies. onCreate reads the master id, sequential index and type, passes
 * them to the activity-scoped ViewModel_EventBundle, sets up the views and asks for the bundle.
 * When the observed bundle arrives and is no longer loading, the header is filled and the tab list
 * and pager are built once. A tablet layout is detected by the presence of the right-side view;
 * there the details fragment sits in its own container and the Details tab is left out.
 */
package core.schoox.events.eventBundle;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.curricula.S_AvailableTab;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.RoundedImageView12;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Activity_EventBundle extends SchooxActivity {

	public static final String ARG_MASTER_ID = "master_id";
	public static final String ARG_SEQUENTIAL_INDEX = "sequential_index";
	public static final String ARG_TYPE = "type";
	private ViewModel_EventBundle viewModel;
	private boolean hasEquivalents;
	private long masterId;
	private int sequentialIndex;
	private ArrayList<S_AvailableTab> tabs;
	private AdapterPager_BundleEventTabs adapterPager;
	private TabLayout tabLayout;
	private TabLayoutMediator tabLayoutMediator;
	private ViewPager2 pager;
	private boolean initializedDetails;
	private boolean initializedOffers;
	private boolean initializedEquivalencies;
	private int type;
	private TextView eventTitle;
	private ProgressBar progressBar;
	private RoundedImageView12 picture;
	private String image;
	private boolean isTablet;
	private FrameLayout detailsContainer;
	private LinearLayout rightSide;

	/**
	 * Runs once, guarded by pager being null, and needs tabs and isTablet to be set first. The
	 * offscreen limit equals the number of tabs, so every page stays created. A tablet with
	 * equivalents has offers and equivalencies, giving limit 2; a phone adds details, giving limit
	 * 3. Without equivalents the limits drop to 1 and 2.
	 */
	private void initializePager() {
		if (pager == null) {
			pager = findViewById(R.id.pager);
			if (hasEquivalents) {
				if (isTablet)
					pager.setOffscreenPageLimit(2);
				else
					pager.setOffscreenPageLimit(3);
			} else {
				if (isTablet)
					pager.setOffscreenPageLimit(1);
				else pager.setOffscreenPageLimit(2);
			}
			adapterPager = new AdapterPager_BundleEventTabs(this, tabs);
			pager.setAdapter(adapterPager);
			pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {


				@Override
				public void onPageSelected(final int position) {
					super.onPageSelected(position);
					switch (tabs.get(position).getId()) {
						case "equivalencies": {
							// equivalents are loaded only the first time their tab is shown
							if (!initializedEquivalencies) {
								initializedEquivalencies = true;
								viewModel.getEquivalents();
							}

						}
					}

				}
			});
			tabLayout = findViewById(R.id.tab_strip);
			tabLayoutMediator = new TabLayoutMediator(tabLayout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
				@Override
				public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
					tab.setText(tabs.get(position).getTitle());
				}
			});
			tabLayoutMediator.attach();
			// On tablets the details fragment goes into the separate container instead of a tab.
			// commitAllowingStateLoss lets the commit proceed even after state has been saved.
			if (isTablet) {
				Fragment_BundleEventDetails fragment = Fragment_BundleEventDetails.newInstance();
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.details_container, fragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Builds the tab list once from hasEquivalents and isTablet, so it must run after both are
	 * set. The tab ids are what the adapter and the page callback switch on.
	 */
	private void initializeTabs() {
		if (tabs == null) {
			tabs = new ArrayList<>();
			if (!isTablet) {
				S_AvailableTab availableTab = new S_AvailableTab();
				availableTab.setId("details");
				availableTab.setTitle(Utils.getMobileText("Details"));
				tabs.add(availableTab);
			}
			S_AvailableTab availableTab = new S_AvailableTab();
			availableTab.setId("offers");
			availableTab.setTitle(Utils.getMobileText("Offers"));
			tabs.add(availableTab);
			if (hasEquivalents) {
				availableTab = new S_AvailableTab();
				availableTab.setId("equivalencies");
				availableTab.setTitle(Utils.getMobileText("Equivalencies"));
				tabs.add(availableTab);
			}
		}
	}

	/**
	 * Must run before the first bundle result, because it sets isTablet, which tab and pager setup
	 * rely on. The progress bar stays visible until a loaded bundle arrives.
	 */
	private void initializeUI() {
		// Index 0 gives the plain "Events" title. Any other index is formatted into the "Event %d"
		// text; for example, index 2 fills in 2.
		if (sequentialIndex == 0)
			initializeActionBar(Utils.getMobileText("Events"));
		else
			initializeActionBar(String.format(Utils.getMobileText("Event %d"), sequentialIndex));
		rightSide = findViewById(R.id.right_side);
		detailsContainer = findViewById(R.id.details_container);
		isTablet = !(rightSide == null);
		eventTitle = findViewById(R.id.event_title);
		progressBar = findViewById(R.id.progress);
		progressBar.setVisibility(View.VISIBLE);
		picture = findViewById(R.id.event_pic);
		loadEventBundleImage(null);
	}

	/**
	 * A non-null url replaces the stored image. A null url keeps the previous one unless
	 * sanitizeString rejects it, in which case it becomes null and Picasso shows only the
	 * placeholder. Type 0 uses the in-class placeholder and any other type the live-session one;
	 * the same image is used on load errors.
	 */
	private void loadEventBundleImage(@Nullable String url) {
		int placeHolderId;
		if (type == 0)
			placeHolderId = R.drawable.in_class_training;
		else
			placeHolderId = R.drawable.live_session_thumbnail_phone;
		if (url != null) {
			image = url;
		} else {
			if (Utils.sanitizeString(image) == null) {
				image = null;
			}
		}
		Picasso.get().load(image).placeholder(placeHolderId).error(placeHolderId).into(picture);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments;
		if (savedInstanceState == null) {
			arguments = getIntent().getExtras();
			masterId = arguments.getLong(ARG_MASTER_ID);
			sequentialIndex = arguments.getInt(ARG_SEQUENTIAL_INDEX);
			type = arguments.getInt(ARG_TYPE, 0);
		} else {
			arguments = savedInstanceState;
			masterId = arguments.getLong(ARG_MASTER_ID);
			// The fallback is the field's current value, which is 0 in a freshly created activity.
			sequentialIndex = arguments.getInt(ARG_SEQUENTIAL_INDEX, sequentialIndex);
			type = arguments.getInt(ARG_TYPE, 0);
		}

		setContentView(R.layout.event_bundle);
		// Reset so the first loaded result after creation rebuilds the tabs and pager for the new
		// views.
		tabs = null;
		pager = null;
		// Scoped to this activity, so the view model and its data survive recreation.
		viewModel = new ViewModelProvider(Activity_EventBundle.this).get(ViewModel_EventBundle.class);
		viewModel.initEventBundleLiveData.observe(this, new Observer<S_EventBundle>() {
			@Override
			public void onChanged(S_EventBundle s_eventBundle) {
				// A null bundle is treated as a failed load and shows an error. A bundle that is
				// still loading is ignored.
				if (s_eventBundle != null) {
					if (!s_eventBundle.isLoading()) {
						progressBar.setVisibility(View.GONE);
						// hasEquivalents must be set before initializeTabs and initializePager,
						// which both read it.
						hasEquivalents = s_eventBundle.isHasEquivalents();
						eventTitle.setText(s_eventBundle.getTitle());
						loadEventBundleImage(s_eventBundle.getImage());
						initializeTabs();
						initializePager();
					}
				} else {
					Utils.showErrorCrouton(Activity_EventBundle.this);
				}
			}
		});

		viewModel.setMasterId(masterId);
		viewModel.setType(type);
		viewModel.setSequentialIndex(sequentialIndex);
		viewModel.setOffersOffset(0);
		viewModel.setSortBy("");
		viewModel.setSortDirection("");
		viewModel.setSearchString("");
		viewModel.setAcademyId(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
		viewModel.setEventId(masterId);
		// Type 1 maps to "vcEvents"; every other type, including the default 0, maps to
		// "iltEvents". The event id passed here is the master id.
		viewModel.setEventType(type == 1 ? "vcEvents" : "iltEvents");
		// initializeUI runs before the request, so isTablet and the views exist when the result is
		// delivered.
		initializeUI();
		viewModel.getEventBundle();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		// Uses the same keys as the intent extras, so onCreate reads both sources the same way.
		outState.putLong(ARG_MASTER_ID, masterId);
		outState.putInt(ARG_SEQUENTIAL_INDEX, sequentialIndex);
		outState.putInt(ARG_TYPE, type);
	}
}
