/*
 * Shows one learning path as a card: a header with image, title and archived badge, plus one tab
 * per available section. Opening the activity asks the view model for the card's init data. When
 * that arrives, setData either shows an empty or archived state or builds the tabs. On tablets the
 * first tab goes into a side container and the rest go into the ViewPager2. Each tab's data is
 * requested from the view model the first time the tab is selected, tracked by the initialized
 * flags. Enrolling, dropping out or a prerequisite's refresh tears the pager down and reloads the
 * whole card the same way.
 */
package core.schoox.curricula;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.home_page.Fragment_HomePage;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Implements the prerequisites fragment's listener so that fragment can ask for a full reload
 * through refreshCurricula.
 */
public class Activity_CurriculumCardNew extends SchooxActivity implements Fragment_CurriculumPrerequisites.ActionListener {
  private long curriculumId;
  private RelativeLayout root;
  private ProgressBar loadingBar;
  private RoundedImageView imageView;
  private TextView curriculumTitle, emptyMessage, tvArchived;
  private ViewPager2 pager;
  private TabLayout tabLayout;
  private LinearLayout emptyStateContainer, leftContainer, rightContainer, archivedLayout;
  private FrameLayout frameLayout;
  private ArrayList<S_AvailableTab> tabs;
  private TabLayoutMediator tabLayoutMediator;
  private AdapterPager_Curriculum pagerAdapter;
  private ViewModel_Curriculum viewModel;
  private S_InitCurriculum initCurriculum;
  /**
   * Each flag makes the matching tab request its data only once per card load.
   * refreshCurriculumCard sets them all back to false so the rebuilt tabs load again.
   */
  private boolean initializedDetails = false, initializedSteps = false, initializedSupplemental = false, initializedPrerequisites = false, initializedMetrics = false, initializedManage = false;
  /**
   * Set in initializeUi from whether the inflated layout contains a details container, not from
   * screen metrics.
   */
  private boolean isTablet = false;
  /**
   * Read from the launch extras with a default of 0 and handed to the view model.
   * refreshCurriculumCard sets this field to 0, and onSaveInstanceState saves this field.
   */
  private long inviteId;
  private Bundle extras;
  public static final String UPDATE_CURRICULA_PROGRESS = "updateCurriculaProgress";
  public static final String CURRICULUM_ID = "id";
  public static final String CURRICULUM_PROGRESS = "progress";
  /**
   * progressPreload is the progress passed in at launch and kept across restores. currentProgress
   * follows successful details loads. The back handler compares the two to decide whether the home
   * page needs a refresh.
   */
  private double progressPreload, currentProgress;
  private boolean hasDroppedOut = false;
  public static final String DROPOUT = "dropout";
  public static final String INVITATION_ID = "invId";

  private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
    @Override
    public void handleOnBackPressed() {
      // Disabling this callback before re-dispatching makes the dispatcher fall through to the
      // next handler or the default finish. Without it the call below would come straight back
      // here.
      this.setEnabled(false);
      // Let the home page refresh if the progress or the enrollment changed
      if (currentProgress != progressPreload || hasDroppedOut) sendHomePageBroadcast();
      // The dialog at the failed-load path also ends the activity through this dispatcher, so the
      // same progress check runs there.
      getOnBackPressedDispatcher().onBackPressed();
    }
  };

  @Override
  protected void onCreate(
    @Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_curriculum_card_new);
    viewModel = new ViewModelProvider(this).get(ViewModel_Curriculum.class);
    // Tied to this activity's lifecycle, so the callback is removed automatically when the
    // activity is destroyed.
    getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    // On restore the saved bundle holds the id, the progress first shown and the invitation, under
    // the intent's keys, and whether the member dropped out.
    if (savedInstanceState == null) {
      extras = getIntent().getExtras();
    } else {
      extras = savedInstanceState;
    }
    curriculumId = extras.getLong(CURRICULUM_ID);
    progressPreload = extras.getDouble(CURRICULUM_PROGRESS);
    // Both progress fields start from the same value, so going back before any details load only
    // broadcasts if the member dropped out. After a restore both start from the saved preload
    // value.
    currentProgress = extras.getDouble(CURRICULUM_PROGRESS);
    inviteId = extras.getLong(INVITATION_ID, 0);
    hasDroppedOut = extras.getBoolean(DROPOUT);
    viewModel.setCurriculumId(curriculumId);
    viewModel.setInviteId(inviteId);
    tabs = new ArrayList<>();
    initializeUi();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears every view model held by this activity's store, including ViewModel_Curriculum.
    if (getViewModelStore() != null) getViewModelStore().clear();
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong(CURRICULUM_ID, curriculumId);
    // Only the launch-time progress is saved. currentProgress is rebuilt from it on restore.
    outState.putDouble(CURRICULUM_PROGRESS, progressPreload);
    outState.putLong(INVITATION_ID, inviteId);
    outState.putBoolean(DROPOUT, hasDroppedOut);
  }

  private void fillHeader(
    String url, String title, boolean isArchived) {
    // On a failed image load the default curriculum drawable is shown. The same drawable is shown
    // while the load is pending.
    Picasso.get()
      .load(url)
      .fit()
      .placeholder(R.drawable.curriculum_default_image)
      .error(R.drawable.curriculum_default_image)
      .into(imageView);
    curriculumTitle.setText(title);
    archivedLayout.setVisibility(isArchived ? View.VISIBLE : View.GONE);
  }

  private void initializeUi() {
    initializeActionBar(Utils.getMobileText("Learning path"));
    root = findViewById(R.id.root);
    loadingBar = findViewById(R.id.loading_bar);
    loadingBar.setVisibility(View.VISIBLE);
    imageView = findViewById(R.id.curriculum_image);
    curriculumTitle = findViewById(R.id.curriculum_title);
    pager = findViewById(R.id.pager);
    tabLayout = findViewById(R.id.tab_strip);
    emptyStateContainer = findViewById(R.id.empty_state_container);
    emptyMessage = findViewById(R.id.empty_state_text_view);
    emptyMessage.setText(Utils.getMobileText("No data to show"));
    archivedLayout = findViewById(R.id.archived_layout);
    tvArchived = findViewById(R.id.tv_archived);
    tvArchived.setText(Utils.getMobileText("Archived"));
    // The details container only exists in the tablet layout, so its presence selects the
    // split-screen path used in initializePager and setTabletParams.
    isTablet = findViewById(R.id.details_container) != null;
    if (isTablet) {
      leftContainer = findViewById(R.id.left_container);
      rightContainer = findViewById(R.id.right_container);
      frameLayout = findViewById(R.id.details_container);
    }
    viewModel.initCurriculumCardLiveData.observe(this, new Observer<S_InitCurriculum>() {
      @Override
      public void onChanged(
        @Nullable S_InitCurriculum personalInfo) {
        // A null value is treated like a failure and shows the empty state.
        if (personalInfo != null) {
          loadingBar.setVisibility(personalInfo.isLoading() ? View.VISIBLE : View.GONE);
          if (!personalInfo.isLoading()) {
            // Only status 200 builds the card. Any other status goes to a modal dialog if the
            // server sent a usable message, or to a crouton if it did not. In both cases the empty
            // state is shown.
            if (personalInfo.getStatus() == 200) {
              setData(personalInfo);
            } else {
              if (Utils.sanitizeString(personalInfo.getStatusMessage()) != null) {
                Dialog dial = new AlertDialog.Builder(Activity_CurriculumCardNew.this)
                  .setMessage(personalInfo.getStatusMessage())
                  .setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
                    public void onClick(
                      DialogInterface dialog, int which) {
                      dialog.dismiss();
                      getOnBackPressedDispatcher().onBackPressed();
                    }
                  }).create();
                // The dialog cannot be dismissed by back or by tapping outside, so its OK button,
                // which leaves the activity, is the only way out.
                dial.setCancelable(false);
                dial.show();
                setData(null);
              } else {
                Utils.showErrorCrouton(Activity_CurriculumCardNew.this);
                setData(null);
              }
            }
          }
        } else {
          setData(null);
        }
      }
    });
    viewModel.enrollLiveData.observe(this, new Observer<S_EnrollResponse>() {
      @Override
      public void onChanged(
        @Nullable S_EnrollResponse data) {
        // Only a successful enrollment is acted on. A response with isEnroll false changes nothing
        // here.
        if (data.isEnroll()) {
          hasDroppedOut = false;
          // Tells other screens, through a local broadcast, that this curriculum's enrollment
          // changed, including whether it still awaits approval.
          LocalBroadcastManager.getInstance(Activity_CurriculumCardNew.this)
            .sendBroadcast(new Intent("updateCurricula")
              .putExtra("curriculumId", curriculumId)
              .putExtra("curriculumEnrolled", data.isEnroll())
              .putExtra("pendingApproval", data.isPendingApproval()));
          viewModel.setEnrolled(true);
          // Clears the cached step list before the reload so the rebuilt steps tab does not show
          // steps loaded under the old enrollment.
          resetSteps();
          refreshCurriculumCard();
        }
      }
    });
    viewModel.curriculumDropoutLiveData.observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(
        @Nullable Boolean data) {
        // A null or false value is ignored. Only a confirmed dropout sets the flag that forces a
        // home page refresh on back.
        if (data != null && data) {
          hasDroppedOut = true;
          LocalBroadcastManager.getInstance(Activity_CurriculumCardNew.this)
            .sendBroadcast(new Intent("updateCurricula")
              .putExtra("curriculumId", curriculumId)
              .putExtra("curriculumEnrolled", false));
          viewModel.setEnrolled(false);
          resetSteps();
          refreshCurriculumCard();
        }
      }
    });
    viewModel.curriculumDetailsLiveData.observe(this, new Observer<S_CurriculumDetails>() {
      @Override
      public void onChanged(
        @Nullable S_CurriculumDetails details) {
        // Only a finished, successful details load updates the progress used by the back check and
        // the view model's enrolled state.
        if (details != null && !details.isLoading() && details.getStatus() == 200) {
          currentProgress = details.getProgress();
          viewModel.setEnrolled(details.isEnrolled());
        }
      }
    });
    // Shows the placeholder image and an empty title until the init data arrives.
    fillHeader(null, "", false);
    // Starts the card load. Its result comes back through initCurriculumCardLiveData, observed
    // above.
    viewModel.initCurriculumCard();
  }

  /**
   * Order matters here. The views are hidden and the flags reset first, then the adapter is
   * detached from the pager. The mediator is unlinked from the tabs, and the cached fragments are
   * dropped. Only then is the card reloaded, so initializePager builds everything fresh.
   */
  private void refreshCurriculumCard() {
    inviteId = 0;
    emptyStateContainer.setVisibility(View.GONE);
    pager.setVisibility(View.GONE);
    tabLayout.setVisibility(View.GONE);
    if (isTablet) {
      frameLayout.setVisibility(View.GONE);
    }
    initializedDetails = false;
    initializedSteps = false;
    initializedSupplemental = false;
    initializedPrerequisites = false;
    initializedMetrics = false;
    initializedManage = false;
    pager.setAdapter(null);
    pager.clearDisappearingChildren();
    if (tabLayoutMediator != null) tabLayoutMediator.detach();
    if (pagerAdapter != null) {
      pagerAdapter.clearPager();
      pagerAdapter.notifyDataSetChanged();
      pagerAdapter = null;
    }
    viewModel.initCurriculumCard();
  }

  /**
   * Empties the step list in place inside the current LiveData value. No new value is posted, so
   * observers are not notified.
   */
  private void resetSteps() {
    if (viewModel.curriculumStepsLiveData != null && viewModel.curriculumStepsLiveData.getValue() != null) {
      if (viewModel.curriculumStepsLiveData.getValue().getSteps() != null) {
        viewModel.curriculumStepsLiveData.getValue().getSteps().clear();
      }
    }
  }

  private void initializePager(
    S_InitCurriculum initCurriculum) {
    // The tab order comes from the server data. On tablets this list is shortened below, so pager
    // positions no longer match the server list.
    tabs = initCurriculum.getAvailableTab();
    if (!tabs.isEmpty()) {
      emptyStateContainer.setVisibility(View.GONE);
      pager.setVisibility(View.VISIBLE);
      tabLayout.setVisibility(View.VISIBLE);
      if (isTablet) {
        frameLayout.setVisibility(View.VISIBLE);
      }
      // On tablets the first tab is shown in the details container, outside the pager
      if (isTablet) {
        S_AvailableTab availableTab = tabs.get(0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getFragment(availableTab.getId(), initCurriculum.getTitle());
        transaction.replace(R.id.details_container, fragment);
        transaction.commit();
        onTabSelected(availableTab.getId());
        tabs.remove(0);
        setTabletParams(tabs.size() == 0);
        if (tabs.size() == 0) return;
      }
      // The limit equals the page count, so every page stays created once built and keeps its
      // loaded state while the user swipes.
      pager.setOffscreenPageLimit(tabs.size());
      pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(
          int position) {
          super.onPageSelected(position);
          // The position indexes the current tabs list, which on tablets already excludes the side
          // tab.
          onTabSelected(position);
        }
      });
      pagerAdapter = new AdapterPager_Curriculum(this, tabs, curriculumId, initCurriculum.getTitle());
      pager.setAdapter(pagerAdapter);
      tabLayoutMediator = new TabLayoutMediator(tabLayout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
        @Override
        public void onConfigureTab(
          @NonNull TabLayout.Tab tab, int position) {
          // Titles are read from the same list the adapter uses, so tab labels and pages stay
          // aligned.
          tab.setText(tabs.get(position).getTitle());
        }
      });
      tabLayoutMediator.attach();
      // Called after the mediator attaches so the pager and tab strip both exist when the
      // preselected tab is chosen.
      selectedTab(tabs);
    } else {
      emptyStateContainer.setVisibility(View.VISIBLE);
      pager.setVisibility(View.GONE);
      tabLayout.setVisibility(View.GONE);
      if (isTablet) {
        frameLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Pages are built from the tabs list passed in. Metrics and performance ids share one cached
   * fragment.
   */
  class AdapterPager_Curriculum extends FragmentStateAdapter {
    private long curriculumId;
    private String curriculumTitle;
    private Fragment_CurriculumSteps curriculumSteps;
    private Fragment_CurriculumDetails curriculumDetails;
    private Fragment_CurriculumSupplemental curriculumSupplemental;
    private Fragment_CurriculumPrerequisites curriculumPrerequisites;
    private Fragment_CurriculumMetrics curriculumMetrics;
    private Fragment_CurriculumManage curriculumManage;
    private ArrayList<S_AvailableTab> tabs;

    AdapterPager_Curriculum(
      FragmentActivity fm, ArrayList<S_AvailableTab> tabs, long curriculumId, String curriculumTitle) {
      super(fm);
      this.curriculumId = curriculumId;
      this.curriculumTitle = curriculumTitle;
      this.tabs = tabs;
    }

    /**
     * Dropping the cached instances makes the next createFragment calls build new fragments
     * instead of returning old ones.
     */
    public void clearPager() {
      curriculumDetails = null;
      curriculumPrerequisites = null;
      curriculumSteps = null;
      curriculumSupplemental = null;
      curriculumMetrics = null;
      curriculumManage = null;
    }

    @Override
    public int getItemCount() {
      return tabs.size();
    }

    /**
     * Fragments are cached per type, so repeated calls for the same id return the same instance
     * until clearPager runs. Unknown tab ids get a new details fragment, as getFragment does.
     */
    @NonNull
    @Override
    public Fragment createFragment(
      int position) {
      switch (tabs.get(position).getId()) {
        case "steps":
          if (curriculumSteps == null) {
            curriculumSteps = Fragment_CurriculumSteps.newInstance(curriculumId);
          }
          return curriculumSteps;
        case "details":
          if (curriculumDetails == null) {
            curriculumDetails = Fragment_CurriculumDetails.newInstance();
          }
          return curriculumDetails;
        case "supplemental":
          if (curriculumSupplemental == null) {
            curriculumSupplemental = Fragment_CurriculumSupplemental.newInstance();
          }
          return curriculumSupplemental;
        case "prerequisites":
          if (curriculumPrerequisites == null) {
            curriculumPrerequisites = Fragment_CurriculumPrerequisites.newInstance(Activity_CurriculumCardNew.this);
          }
          return curriculumPrerequisites;
        case "metrics":
        case "performance":
          if (curriculumMetrics == null) {
            curriculumMetrics = Fragment_CurriculumMetrics.newInstance();
          }
          return curriculumMetrics;
        case "manage":
          if (curriculumManage == null) {
            curriculumManage = Fragment_CurriculumManage.newInstance();
          }
          return curriculumManage;
      }
      return Fragment_CurriculumDetails.newInstance();
    }
  }

  /**
   * Matches the server's preselected tab id case-insensitively. Example: ids [steps, details] with
   * "DETAILS" selected gives index 1. Its data is requested, then the pager scrolls to it. A null
   * or unknown id falls back to index 0 without moving the pager.
   */
  private void selectedTab(
    ArrayList<S_AvailableTab> tabs) {
    for (int i = 0; i < tabs.size(); i++) {
      if (tabs.get(i).getId().equalsIgnoreCase(initCurriculum.getSelectedTabId())) {
        onTabSelected(i);
        // Moving the pager also fires onPageSelected, which calls onTabSelected again. The
        // initialized flag stops a second request.
        pager.setCurrentItem(i, true);
        return;
      }
    }
    onTabSelected(0);
  }

  public void onTabSelected(
    int position) {
    // Position-based selection used by the pager. Each tab's request is sent only on its first
    // selection per load.
    switch (tabs.get(position).getId()) {
      case "prerequisites":
        if (!initializedPrerequisites) {
          initializedPrerequisites = true;
          // The prerequisites tab also requests details when the details tab has not loaded.
          // initializedDetails stays false here, so a later visit to the details tab requests them
          // again.
          viewModel.getPrerequisite(0);
          if (!initializedDetails) {
            viewModel.getCurriculumDetails();
          }
        }
        break;
      case "steps":
        if (!initializedSteps) {
          initializedSteps = true;
          viewModel.getCurriculumSteps(0, false, 0);
        }
        break;
      case "details":
        if (!initializedDetails) {
          initializedDetails = true;
          viewModel.getCurriculumDetails();
        }
        break;
      case "supplemental":
        if (!initializedSupplemental) {
          initializedSupplemental = true;
          viewModel.getMaterialsFilters();
        }
        break;
      case "metrics":
      case "performance":
        if (!initializedMetrics) {
          initializedMetrics = true;
          viewModel.getCurriculumMetrics(20, 1);
        }
        break;
      case "manage":
        if (!initializedManage) {
          initializedManage = true;
          viewModel.getCurriculumManage();
        }
        break;
    }
  }

  /**
   * Used for the tablet side fragment. There are no flags here, so every call sends a request.
   * Unknown ids do nothing, and prerequisites here does not also request details.
   */
  public void onTabSelected(
    String tabId) {
    switch (tabId) {
      case "prerequisites":
        viewModel.getPrerequisite(0);
        break;
      case "steps":
        viewModel.getCurriculumSteps(0, false, 0);
        break;
      case "details":
        viewModel.getCurriculumDetails();
        break;
      case "supplemental":
        viewModel.getMaterialsFilters();
        break;
      case "metrics":
      case "performance":
        viewModel.getCurriculumMetrics(20, 1);
        break;
      case "manage":
        viewModel.getCurriculumManage();
        break;
    }
  }

  private void setData(
    S_InitCurriculum data) {
    // The field is kept because selectedTab reads the preselected tab id from it. It is
    // overwritten with null on failed loads.
    initCurriculum = data;
    if (data != null) {
      viewModel.setCurriculumTitle(data.getTitle());
      // An archived card shows only the archived message and never builds tabs. The header is
      // still filled below.
      if (initCurriculum.isArchived()) {
        emptyStateContainer.setVisibility(View.VISIBLE);
        emptyMessage.setText(Utils.getMobileText("This learning path is archived"));
        pager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
      } else {
        initializePager(data);
      }
      fillHeader(data.getImage(), data.getTitle(), data.isArchived());
    } else {
      emptyStateContainer.setVisibility(View.VISIBLE);
      pager.setVisibility(View.GONE);
      tabLayout.setVisibility(View.GONE);
    }
  }

  /**
   * With a single tablet tab the right pane is hidden and the left pane fills the width. Otherwise
   * the left pane is fixed at Utils.px(384) and the right pane shows the pager.
   */
  private void setTabletParams(
    boolean oneTab) {
    LinearLayout.LayoutParams params;
    if (oneTab) {
      rightContainer.setVisibility(View.GONE);
      params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    } else {
      rightContainer.setVisibility(View.VISIBLE);
      params = new LinearLayout.LayoutParams(Utils.px(384), ViewGroup.LayoutParams.MATCH_PARENT);
    }
    leftContainer.setLayoutParams(params);
  }

  /**
   * Called by the prerequisites fragment. It reloads the whole card just like enrollment and
   * dropout do.
   */
  @Override
  public void refreshCurricula() {
    refreshCurriculumCard();
  }

  /**
   * Builds a new, uncached fragment on each call, for the tablet side container. As in the
   * adapter, unknown ids fall back to details.
   */
  private Fragment getFragment(
    String tabId, String curriculumTitle) {
    switch (tabId) {
      case "steps":
        return Fragment_CurriculumSteps.newInstance(curriculumId);
      case "details":
        return Fragment_CurriculumDetails.newInstance();
      case "supplemental":
        return Fragment_CurriculumSupplemental.newInstance();
      case "prerequisites":
        return Fragment_CurriculumPrerequisites.newInstance(this);
      case "metrics":
      case "performance":
        return Fragment_CurriculumMetrics.newInstance();
      case "manage":
        return Fragment_CurriculumManage.newInstance();
    }
    return Fragment_CurriculumDetails.newInstance();
  }

  private void sendHomePageBroadcast() {
    // Sets the application-wide refresh flag and also broadcasts locally. The home page can
    // therefore refresh whether it checks the flag or is listening for the broadcast.
    Application_Schoox.getInstance().setRefreshHomepage(true);
    Intent intent = new Intent(Fragment_HomePage.UPDATE_HOME_PAGE);
    intent.putExtra("refresh", true);
    LocalBroadcastManager.getInstance(Activity_CurriculumCardNew.this)
      .sendBroadcast(intent);
  }
}
