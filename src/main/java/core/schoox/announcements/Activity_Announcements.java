/*
 * Hosts the announcements screen: a three-page pager whose pages the receivers treat as received,
 * sent and others, plus a button for creating a new announcement when allowed. On creation it
 * clears the academy's announcement flags, registers two local broadcast receivers, builds the
 * pager, and requests filter types for page 1. Filter types for pages 2 and 3 are requested only
 * when those pages are first selected, tracked by two flags that the view-model observers set. A
 * "refreshAnnouncements" broadcast, such as the one Activity_Announcement sends after a delete,
 * reloads the visible page. A "deleteAnnouncement" broadcast removes one id from the visible
 * page's list. Both receivers are unregistered in onDestroy.
 */
package core.schoox.announcements;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.Utils_Home;
import core.schoox.assignments.Activity_Assignments;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_FirebaseAnalytics;

import java.util.List;

/**
 * Activity hosting the announcements tabs.
 */
public class Activity_Announcements extends SchooxActivity implements ViewPager.OnPageChangeListener {

    /**
     * Extras key for the category string, read with an empty default.
     */
    public static final String CATEGORY = "category";
    private String category;
    private boolean canAnnounce;
    private ViewPager pager;
    private TabLayout tabLayout;
    private AdapterPager_Announcements pagerAdapter;
    private FloatingActionButton addAnnouncement;
    private Bundle extras;
    private ProgressBar loadingBar;
    private ViewModel_Announcements viewModel;
    /**
     * Become true once the view model has delivered filter types for the sent or others page,
     * which stops onPageSelected from requesting them again.
     */
    private boolean sentTabInitialized, othersTabInitialized;

    /**
     * The add button opens Activity_Assignments with type "announcements" and action
     * "announcement".
     */
    private View.OnClickListener announcementListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Activity_Announcements.this, Activity_Assignments.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "announcements");
            bundle.putString("action", "announcement");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep free rotation.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_announcements);
        viewModel = new ViewModelProvider(this).get(ViewModel_Announcements.class);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // The receivers read pager, which initializePager sets later in onCreate. A broadcast
        // arriving before that point would find it null.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateAnnouncementsReceiver,new IntentFilter("refreshAnnouncements"));
        LocalBroadcastManager.getInstance(this).registerReceiver(deleteAnnouncementReceiver,new IntentFilter("deleteAnnouncement"));

        Bundle params = new Bundle();
        params.putString("selected_screen", "messages");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", params);

        // Opening this screen clears the current academy's announcement and important-announcement
        // indicators.
        Application_Schoox.getInstance().getCurrentAcademy().setHasImportantAnnouncements(false);
        Application_Schoox.getInstance().getCurrentAcademy().setHasAnnouncements(false);

        // Only canAnnounce is written in onSaveInstanceState, so after recreation category falls
        // back to the empty default.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState;
        }

        canAnnounce = extras.getBoolean("canAnnounce", false);
        category = extras.getString(CATEGORY, "");

        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        addAnnouncement = (FloatingActionButton) findViewById(R.id.btn_new_annoucement);
        addAnnouncement.setOnClickListener(announcementListener);
        addAnnouncement.setVisibility(canAnnounce ? View.VISIBLE : View.GONE);

        // The response itself is ignored; only its arrival marks the tab as loaded.
        viewModel.getSentFilterTypesLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String response) {
                sentTabInitialized = true;
            }
        });
        viewModel.getOthersFilterTypesLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String response) {
                othersTabInitialized = true;
            }
        });

        ImageButton homeButton = (ImageButton) findViewById(R.id.home_button);
        homeButton.setImageDrawable(Utils.getHomeButtonImage());
        TextView headerTitle = (TextView) findViewById(R.id.centre_title_up_text_view);
        headerTitle.setTextColor(Utils.getToolbarTitleColor());
        headerTitle.setText(Utils.getMobileText("Announcements"));
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils_Home.goToHome(Activity_Announcements.this);
            }
        });
        // The home button is hidden when the current academy reports isMeInSchoox.
        homeButton.setVisibility(Application_Schoox.getInstance().getCurrentAcademy().isMeInSchoox() ? View.GONE : View.VISIBLE);

        initializeActionBar("");
        initializePager();
        // Page 0 has no branch in onPageSelected, so its filter types (type 1) are requested here.
        viewModel.getFilterTypes(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateAnnouncementsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteAnnouncementReceiver);
    }

    /**
     * Resets both flags. An offscreen limit of 3 covers all three pages, so their fragments stay
     * alive together. The adapter is built once from the academy's others and sending permissions
     * and reused on later calls.
     */
    private void initializePager() {
        sentTabInitialized = false;
        othersTabInitialized = false;
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(this);

        if (pagerAdapter == null) {
            pagerAdapter = new AdapterPager_Announcements(this, getSupportFragmentManager(),
                    Application_Schoox.getInstance().getCurrentAcademy().hasAnnouncementsByOther(),
                    Application_Schoox.getInstance().getCurrentAcademy().canSendAnnouncements());
        }

        pager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tab_strip);
        tabLayout.setupWithViewPager(pager);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Acts only when the "refresh" extra is true, and reloads the visible page from offset 0. The
     * casts assume positions 0, 1 and 2 hold Fragment_Received, Fragment_Sent and Fragment_Others
     * in that order.
     */
    private BroadcastReceiver updateAnnouncementsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("refresh", false)) {
                switch (pager.getCurrentItem()) {
                    case 0:
                        Fragment_Received received = (Fragment_Received) ((AdapterPager_Announcements) pager.getAdapter()).getItem(0);
                        received.getAnnouncements(0);
                        break;
                    case 1:
                        Fragment_Sent sent = (Fragment_Sent) ((AdapterPager_Announcements) pager.getAdapter()).getItem(1);
                        sent.getAnnouncements(0);
                        break;
                    case 2:
                        Fragment_Others others = (Fragment_Others) ((AdapterPager_Announcements) pager.getAdapter()).getItem(2);
                        others.getAnnouncements(0);
                        break;
                }
            }
        }
    };

    private BroadcastReceiver deleteAnnouncementReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an id yields 0, and that value is still passed to the visible
            // page's fragment.
            long announcementId = intent.getLongExtra("announcementId", 0);
            switch (pager.getCurrentItem()) {
                case 0:
                    Fragment_Received received = (Fragment_Received) ((AdapterPager_Announcements) pager.getAdapter()).getItem(0);
                    received.deleteAnnouncementFromList(announcementId);
                    break;
                case 1:
                    Fragment_Sent sent = (Fragment_Sent) ((AdapterPager_Announcements) pager.getAdapter()).getItem(1);
                    sent.deleteAnnouncementFromList(announcementId);
                    break;
                case 2:
                    Fragment_Others others = (Fragment_Others) ((AdapterPager_Announcements) pager.getAdapter()).getItem(2);
                    others.deleteAnnouncementFromList(announcementId);
                    break;
            }
        }
    };


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("canAnnounce", canAnnounce);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Lazily loads filter types: selecting position 1 requests type 2 and position 2 requests type
     * 3. A flag is set only when the response arrives, so returning to a page before then issues
     * the request again.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:

                break;
            case 1:
                if (!sentTabInitialized) {
                    viewModel.getFilterTypes(2);
                }
                break;
            case 2:
                if (!othersTabInitialized) {
                    viewModel.getFilterTypes(3);
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Disables itself and re-dispatches the press, so it falls through to the dispatcher's next
     * handler; after one press this callback stays disabled.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            setEnabled(false);
            getOnBackPressedDispatcher().onBackPressed();
        }
    };

    /**
     * Empty input sets both flags false. Otherwise hasAnnouncements becomes true, and important
     * becomes true if any announcement isPriority: for three items with one priority, both flags
     * end true.
     */
    private void updateAcademy(List<S_Announcement> announcements) {
        S_Academy academy = Application_Schoox.getInstance().getCurrentAcademy();
        academy.setHasAnnouncements(announcements.size() > 0);
        academy.setHasImportantAnnouncements(false);
        for (S_Announcement announcement : announcements) {
            if (announcement.isPriority()) {
                academy.setHasImportantAnnouncements(true);
            }
        }
    }

}
