/*
 * Lets the user pick one coaching topic and send it back to the caller. Topics come from academy
 * topics and, when the current academy has personal coaching topics, also from personal topics. A
 * ViewPager2 holds one listing fragment per tab, and a TabLayout labels the tabs. onTabSelected
 * records the active tab, which decides which view model listing receives searches and paging
 * requests. Each tab's first page is fetched only the first time that tab is shown. The search box
 * reloads the active tab's first page after a typing pause, and Select returns the last picked
 * item as the activity result.
 */
package core.schoox.coaching.coaching_new_session;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_CoachingSelectTopic extends SchooxActivity implements Fragment_GeneralSelectionListing.ActionListener {

    //region ViewIds

    private EditText search;
    private Button selectButton;

    //endregion

    //region Keys

    public static final String ARG_SELECTED_TOPIC = "selectedTopic";

    //endregion

    //region Members

    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    /**
     * Pager positions; the same values decide which listing request searches and paging send.
     */
    private static final int TAB_ACADEMY_TOPICS = 0;
    private static final int TAB_PERSONAL_TOPICS = 1;

    private ViewModel_CoachingCreateSession viewModel;

    private S_SelectionItem selectedTopic;

    private Handler threadHandler;
    /**
     * Earliest time, in epoch milliseconds, at which a queued search may run; each qualifying
     * keystroke pushes it forward.
     */
    private long readyToSearch;
    /**
     * Filter of the last search actually sent, reused for paging and for the personal tab's first
     * load.
     */
    private String searchedText = "";

    /**
     * Active pager position. It starts at 0, the academy tab, and only onTabSelected changes it.
     */
    private int selectedTab;
    /**
     * Each flag makes its tab's first page be requested only once per activity instance, however
     * often the tab is reselected.
     */
    private boolean initializedAcademyTopicsTab = false;
    private boolean isInitializedPersonalTopicsTab = false;

    //endregion

    //region Initialization Methods

    private void initializeUI() {

        //region Title Bar

        initializeActionBar(Utils.getMobileText("Topic"));
        addXButton();

        //endregion

        //region View Controls

        ViewPager2 vp = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_strip);

        //endregion

        //region Search

        search = findViewById(R.id.et_search);
        search.setHint(Utils.getMobileText("Search"));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches only once more than three characters are typed, or when the box is
                // cleared; lengths one to three queue nothing.
                if (s.length() > 3 || s.length() == 0) {
                    readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                    threadHandler.postDelayed(() -> {
                        long time = System.currentTimeMillis();
                        // Only the runnable posted by the latest qualifying keystroke passes this
                        // check. Typing at 0 and 400 ms makes the deadline 1400, so the run at
                        // 1000 is skipped.
                        if (time >= readyToSearch) {
                            // Select stays disabled until an item is picked from the new results,
                            // although selectedTopic still holds the earlier pick.
                            selectButton.setEnabled(false);

                            searchedText = s.toString();
                            // Only the active tab is refreshed, and the other tab keeps its
                            // earlier results. Any position other than the academy tab is sent to
                            // personal topics.
                            switch (selectedTab) {
                                case TAB_ACADEMY_TOPICS:
                                    viewModel.getAcademyTopicsListing("", searchedText, 0);
                                    break;
                                default:
                                    viewModel.getPersonalTopicsListing("", searchedText, 0);
                                    break;
                            }
                        }
                    }, KEYBOARD_SEARCH_DELAY);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //endregion

        //region Select Button

        selectButton = findViewById(R.id.select_button);
        selectButton.setText(Utils.getMobileText("Select"));
        selectButton.setOnClickListener(view -> {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // selectedTopic is put as it is, so the result carries null if nothing was picked.
            bundle.putSerializable(ARG_SELECTED_TOPIC, selectedTopic);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            hideKeyboard();
            finish();
        });

        //endregion

        //region Tab Container

        FrameLayout tabContainer = findViewById(R.id.fm_tab_container);
        // Shows the tab strip only for academies with personal coaching topics. getItemCount
        // applies the same test, so without them the pager holds just the academy page.
        if (Application_Schoox.getInstance().getCurrentAcademy().hasMyCoachingTopics()) {
            tabContainer.setVisibility(View.VISIBLE);
        } else {
            tabContainer.setVisibility(View.GONE);
        }

        //endregion

        //region ViewPager2

        vp.setOffscreenPageLimit(2);
        vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Every swipe or tab tap goes through onTabSelected, so selectedTab follows the
                // visible page.
                onTabSelected(position);
            }
        });
        AdapterPager_Topics itemAdapterPager = new AdapterPager_Topics(Activity_CoachingSelectTopic.this);
        vp.setAdapter(itemAdapterPager);
        new com.google.android.material.tabs.TabLayoutMediator(tabLayout,
                vp, (tab, position) -> {
            // Labels each tab by position; positions match the pager pages from the adapter.
            switch (position) {
                case TAB_ACADEMY_TOPICS:
                    tab.setText(Utils.getMobileText("Academy Topics"));
                    break;
                case TAB_PERSONAL_TOPICS:
                    tab.setText(Utils.getMobileText("Personal Topics"));
                    break;
            }
        }
        ).attach();
        //endregion

        onTabSelected(0);
    }

    //endregion

    //region Activity Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coaching_select_topic);

        viewModel = new ViewModelProvider(this).get(ViewModel_CoachingCreateSession.class);
        threadHandler = new Handler();

        if (savedInstanceState != null) {
            selectedTopic = (S_SelectionItem) savedInstanceState.getSerializable(ARG_SELECTED_TOPIC);
        }

        initializeUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any queued debounced search so none runs after this activity is destroyed.
        threadHandler.removeCallbacksAndMessages(null);

        if (getViewModelStore() != null) {
            getViewModelStore().clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the picked topic is kept. After recreation, the active tab, the load flags and the
        // filter start again from their field defaults.
        outState.putSerializable(ARG_SELECTED_TOPIC, selectedTopic);
    }

    //endregion

    //region ActionListener Implementation

    @Override
    public void onLoadMore(String loadMoreURL, int offset) {
        // Requests the next page for whichever tab is active, using the current filter.
        switch (selectedTab) {
            case TAB_ACADEMY_TOPICS:
                viewModel.getAcademyTopicsListing(loadMoreURL, searchedText, offset);
                break;
            case TAB_PERSONAL_TOPICS:
                viewModel.getPersonalTopicsListing(loadMoreURL, searchedText, offset);
                break;
        }
    }

    @Override
    public void onItemSelection(S_SelectionItem item) {
        selectedTopic = item;
        // This is the only place in this class that enables the Select button.
        selectButton.setEnabled(true);
    }

    //endregion

    //region Pager Methods

    public void onTabSelected(int position) {
        switch (position) {
            case TAB_ACADEMY_TOPICS:
                if (!initializedAcademyTopicsTab) {
                    initializedAcademyTopicsTab = true;
                    // The academy tab's first load always uses an empty filter.
                    viewModel.getAcademyTopicsListing("", "", 0);
                }
                selectedTab = TAB_ACADEMY_TOPICS;
                break;
            case TAB_PERSONAL_TOPICS:
                if (!isInitializedPersonalTopicsTab) {
                    isInitializedPersonalTopicsTab = true;
                    // The personal tab's first load uses the last searched filter. A search typed
                    // on the academy tab therefore also applies when this tab is first opened.
                    viewModel.getPersonalTopicsListing("", searchedText, 0);
                }
                selectedTab = TAB_PERSONAL_TOPICS;
                break;
        }
    }

    /**
     * Creates each tab's fragment on first request and returns the same cached instance
     * afterwards. The activity itself is passed as the listener for picks and paging.
     */
    private class AdapterPager_Topics extends FragmentStateAdapter {

        private Fragment_GeneralSelectionListing academyTopicsFragment;
        private Fragment_GeneralSelectionListing personalTopicsFragment;

        AdapterPager_Topics(FragmentActivity fm) {
            super(fm);
        }

        public void clearPager() {
            this.academyTopicsFragment = null;
            this.personalTopicsFragment = null;
        }

        @Override
        public Fragment createFragment(int i) {
            switch (i) {
                case TAB_ACADEMY_TOPICS:
                    if(academyTopicsFragment == null){
                        academyTopicsFragment = Fragment_GeneralSelectionListing.newInstance(Fragment_GeneralSelectionListing.ACADEMY_TOPICS_LISTING, Activity_CoachingSelectTopic.this);
                    }
                    return academyTopicsFragment;
                case TAB_PERSONAL_TOPICS:
                    if(personalTopicsFragment == null){
                        personalTopicsFragment = Fragment_GeneralSelectionListing.newInstance(Fragment_GeneralSelectionListing.PERSONAL_TOPICS_LISTING, Activity_CoachingSelectTopic.this);
                    }
                    return personalTopicsFragment;
            }
            // Reached only for positions outside the two tabs, which getItemCount never allows.
            return null;
        }

        @Override
        public int getItemCount() {
            if (Application_Schoox.getInstance().getCurrentAcademy().hasMyCoachingTopics()) {
                // Two pages when personal coaching topics exist; otherwise only the academy page.
                return 2;
            } else {
                return 1;
            }
        }
    }

    //endregion
}
