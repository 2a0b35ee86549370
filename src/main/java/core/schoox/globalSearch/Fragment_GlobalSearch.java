package core.schoox.globalSearch;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_RecentSearches;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Hosts the search box, recent-search suggestions and a pager with one result page per feature in
 * State.features. A search needs at least 3 characters and waits one second after the last change.
 */
public class Fragment_GlobalSearch extends SchooxFragment implements ViewPager.OnPageChangeListener {
    public static final String COURSES = "courses";
    public static final String LIBRARY = "library";
    public static final String CURRICULA = "curricula";
    public static final String EVENTS = "events";

    /**
     * Source-only annotation limiting feature strings to these four constants. MyAdapter handles
     * only these four.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {COURSES, LIBRARY, CURRICULA, EVENTS})
    public @interface Features {

    }

    public static final String STATE = "state";

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private RecyclerView suggestionsRecyclerView;
    private Adapter_SearchSuggestions suggestionsAdapter;

    private RelativeLayout suggestionsRecyclerViewContainer;
    private RelativeLayout root;
    private TextView clearHistoryTextView;
    private TextView recentSearchTextView;
    private TextView emptySuggestionsTextView;
    private EditText searchEditText;
    /**
     * Belongs to this instance. MyAdapter is given the same object when it is created.
     */
    private State state;
    private MyAdapter myAdapter;
    private ImageView xIcon;
    /**
     * Wall-clock deadline in milliseconds. A delayed search runs only once this time is reached.
     */
    private long readyToSearch;
    private Handler threadHandler;

    public static Fragment_GlobalSearch newInstance(State state) {

        Bundle args = new Bundle();
        Fragment_GlobalSearch fragment = new Fragment_GlobalSearch();
        args.putSerializable(Fragment_GlobalSearch.STATE, state);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows stored recent searches in reverse of the order getAll returns. The empty-state text is
     * visible only when there are none.
     */
    private void showSuggestions() {
        suggestionsRecyclerViewContainer.setVisibility(View.VISIBLE);
        List<String> data = Utils_RecentSearches.getAll();
        Collections.reverse(data);
        suggestionsAdapter.refresh(data);
        emptySuggestionsTextView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.global_search, null);

        // Depending on the state of the app
        // We'll either fetch the state from the bundle given on creation
        // Or we'll grab it from the saved instance state bundle given on recreation
        if (savedInstanceState != null) {
            state = (State) savedInstanceState.getSerializable(STATE);
        } else {
            state = (State) getArguments().getSerializable(STATE);
        }

        // A no-argument Handler binds to the current thread's looper, so the delayed searches run
        // back on this thread.
        threadHandler = new Handler();

        this.root = (RelativeLayout) root.findViewById(R.id.root);

        // Get a reference to the x View and add an OnClickAction
        // that's going to clear our search text
        xIcon = (ImageView) root.findViewById(R.id.x_icon);
        xIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear the search text
                searchEditText.setText("");
            }
        });

        // Get a reference to the search edit text component and
        // add a text changed listener on it
        searchEditText = (EditText) root.findViewById(R.id.search);
        // The text is set before the watcher is attached, so restoring the term neither schedules
        // a search nor moves the deadline.
        searchEditText.setText(state.searchTerm);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mark the earliest time a search may run:
                // 1 second from now
                readyToSearch = System.currentTimeMillis() + 1000;

                // The related animation will only trigger animating the suggestions
                TransitionManager.beginDelayedTransition(Fragment_GlobalSearch.this.root);

                // If there are 3 or more character in the search text
                // Hide the suggestions, change the search term in the state object
                // we received either on creation or recreation and that our fragments are going to use
                // in order to query for their tab's content
                int length = s.length();
                // The term is stored here, but the search itself still waits for the deadline.
                if (length >= 3) {
                    state.searchTerm = s.toString();
                    suggestionsRecyclerViewContainer.setVisibility(View.GONE);
                } else if (length < 3) {
                    // If less then 3 characters are present in the search text edit text
                    // we show the suggestinos
                    suggestionsRecyclerViewContainer.setVisibility(View.VISIBLE);
                    List<String> data = Utils_RecentSearches.getAll();
                    Collections.reverse(data);
                    suggestionsAdapter.refresh(data);
                    emptySuggestionsTextView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);

                    // If there aren't any letters in the edit text
                    // remove the search term from the state object
                    // else short it
                    if (length == 0) {
                        state.searchTerm = "";
                    } else {
                        return;
                    }
                }

                // Along with the search term clear
                threadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // If 1 second has passed since the user had stopped typing
                        // and there are 3 or more characters in the edit text
                        // we force the pages to reset, set the new search term to the new pages
                        // and ask them to fetch for more content
                        if (System.currentTimeMillis() >= readyToSearch && state.searchTerm.length() >= 3) {
                            // Every page created so far is reset and given the new term. Only the
                            // page whose user-visible hint is set fetches now; the others fetch
                            // when selected via onPageSelected.
                            for (Fragment_GlobalSearchPage page : myAdapter.fragments.values()) {
                                page.reset();
                                page.state.searchTerm = state.searchTerm;
                                if (page.getUserVisibleHint()) {
                                    page.initialFetch();
                                }
                                TransitionManager.beginDelayedTransition(Fragment_GlobalSearch.this.root);
                                suggestionsRecyclerViewContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                }, 1000);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Depending on the focus the search edit text has
        // make the suggestions visible or gone
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TransitionManager.beginDelayedTransition(Fragment_GlobalSearch.this.root);
                // On focus, suggestions show for up to 3 characters, while the text watcher shows
                // them only below 3.
                if (hasFocus && searchEditText.getText().length() <= 3) {
                    showSuggestions();
                } else {
                    suggestionsRecyclerViewContainer.setVisibility(View.GONE);
                }
            }
        });

        // Get a reference to the ViewPager and the TabLayout elements
        // on the root
        viewPager = (ViewPager) root.findViewById(R.id.event_pager);
        tabLayout = (TabLayout) root.findViewById(R.id.tab_strip);

        // Set the limit of the pages to load
        // Create the adapter from the features in the state object
        // Configure the ViewPager
        // Configure the TabLayout
        viewPager.setOffscreenPageLimit(4);
        // The child fragment manager makes the pages owned by this fragment.
        myAdapter = new MyAdapter(getChildFragmentManager(), state);
        viewPager.setAdapter(myAdapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);

        suggestionsRecyclerViewContainer = (RelativeLayout) root.findViewById(R.id.suggestions_recycler_view_container);
        suggestionsRecyclerView = (RecyclerView) root.findViewById(R.id.suggestions_recycler_view);

        suggestionsAdapter = new Adapter_SearchSuggestions();
        suggestionsAdapter.setListener(new Adapter_SearchSuggestions.ActionListener() {
            @Override
            public void onSuggestionSelected(String searchTerm) {
                searchEditText.setText(searchTerm);
                // setText fires the watcher, so choosing a term of 3+ characters hides the
                // suggestions and starts the delayed search. The cursor is then moved to the end.
                searchEditText.setSelection(searchTerm.length());
            }
        });
        suggestionsRecyclerViewContainer.setVisibility(View.GONE);
        suggestionsRecyclerView.setAdapter(suggestionsAdapter);
        suggestionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        recentSearchTextView = (TextView) root.findViewById(R.id.recent_search_text_view);
        recentSearchTextView.setText(Utils.getMobileText("Recent Searches"));
        clearHistoryTextView = (TextView) root.findViewById(R.id.clear_history_text_view);
        clearHistoryTextView.setText(Utils.getMobileText("Clear history"));
        clearHistoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is reread after clearing, so the rows show whatever the store now
                // holds.
                Utils_RecentSearches.clear();
                List<String> data = Utils_RecentSearches.getAll();
                Collections.reverse(data);
                TransitionManager.beginDelayedTransition(Fragment_GlobalSearch.this.root);
                suggestionsAdapter.refresh(data);
                emptySuggestionsTextView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        emptySuggestionsTextView = (TextView) root.findViewById(R.id.empty_suggestions_text_view);
        emptySuggestionsTextView.setText(Utils.getMobileText("No recent searches"));

        // Group search only hides the tab strip. Pages still exist for every feature in
        // State.features.
        if(state.groupId>0) {
            searchEditText.setHint(Utils.getMobileText("Search Group Library"));
            tabLayout.setVisibility(View.GONE);

        } else {
            searchEditText.setHint(Utils.getMobileText("Type to search (min 3 characters)"));
            tabLayout.setVisibility(View.VISIBLE);

        }


        searchEditText.requestFocus();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // indexOf gives -1 when visibleFeature is not in features.
                viewPager.setCurrentItem(myAdapter.features.indexOf(state.visibleFeature));
                showSuggestions();
            }
        }, 300);

        return root;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages are picked by the feature key at this position. This assumes the page at this
        // position has been instantiated.
        Fragment_GlobalSearchPage current = myAdapter.fragments.get(myAdapter.features.get(position));
        current.initialFetch();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE, state);
    }

    /**
     * Stored in Bundles, so the list passed as features must itself be serializable. searchTerm is
     * the only field that changes after construction.
     */
    public static class State implements Serializable {
        String searchTerm = "";
        final int academyId;
        final long userId;
        final long groupId;
        final List<String> features;
        final String visibleFeature;

        public State(int academyId, long userId, long groupId, List<String> features, String visibleFeature) {
            this.academyId = academyId;
            this.userId = userId;
            this.groupId = groupId;
            this.features = features;
            this.visibleFeature = visibleFeature;
        }
    }

    /**
     * One page per feature string, in list order. Pages read their ids from the outer fragment's
     * state, given at construction.
     */
    public static class MyAdapter extends FragmentStatePagerAdapter {
        final List<String> features;
        final State state;
        private LinkedHashMap<String, Fragment_GlobalSearchPage> fragments = new LinkedHashMap<>();

        public MyAdapter(FragmentManager fm, State state) {
            super(fm);
            this.state = state;
            this.features = state.features;
        }

        @Override
        public int getCount() {
            return features.size();
        }

        @Override
        public Fragment getItem(int position) {
            Application_Schoox.getInstance().getCurrentAcademy();
            String feature = features.get(position);
            switch (feature) {
                case Fragment_GlobalSearch.COURSES:
                    return Fragment_GlobalSearchPageCourses.newInstance(new Fragment_GlobalSearchPage.State(Fragment_GlobalSearchPage.TYPE_COURSES, state.academyId, state.userId, state.groupId));
                case Fragment_GlobalSearch.CURRICULA:
                    return Fragment_GlobalSearchPageCurricula.newInstance(new Fragment_GlobalSearchPage.State(Fragment_GlobalSearchPage.TYPE_CURRICULA, state.academyId, state.userId, state.groupId));
                case Fragment_GlobalSearch.EVENTS:
                    return Fragment_GlobalSearchPageEvents.newInstance(new Fragment_GlobalSearchPage.State(Fragment_GlobalSearchPage.TYPE_EVENTS, state.academyId, state.userId, state.groupId));
                case Fragment_GlobalSearch.LIBRARY:
                    return Fragment_GlobalSearchPageLibrary.newInstance(new Fragment_GlobalSearchPage.State(Fragment_GlobalSearchPage.TYPE_LIBRARY, state.academyId, state.userId, state.groupId));
            }
            // A feature string outside the four constants yields no page.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Application_Schoox.getInstance();
            String feature = features.get(position);
            switch (feature) {
                case Fragment_GlobalSearch.COURSES:
                    return Utils.getMobileText("Courses");
                case Fragment_GlobalSearch.CURRICULA:
                    return Utils.getMobileText("Learning paths");
                case Fragment_GlobalSearch.EVENTS:
                    return Utils.getMobileText("Events");
                case Fragment_GlobalSearch.LIBRARY:
                    return Utils.getMobileText("Library");
            }
            // Unknown features get an empty tab title.
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment_GlobalSearchPage fragment = (Fragment_GlobalSearchPage) super.instantiateItem(container, position);
            // Records each page under its feature key. Putting the same key again keeps its
            // original position in the LinkedHashMap.
            fragments.put(features.get(position), fragment);
            return fragment;
        }
    }
}
