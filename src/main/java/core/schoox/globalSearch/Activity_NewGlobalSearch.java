/*
 * Runs a typed search over courses, learning paths, library content and events for the current
 * academy, and shows the hits in four sections. Text changes go through a one-second debounce on a
 * main-thread Handler. Once a term of at least three characters has stayed unchanged that long,
 * the lists are reset and a background Search posts the term to the server. Its JSON reply is
 * split into four lists that setResults displays. Only one Search runs at a time, and a reply for
 * an outdated term starts a search for the current one instead. Shorter input shows recent
 * searches, and tapping a hit or a See All link opens the matching screen.
 */
package core.schoox.globalSearch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.Activity_Home;
import core.schoox.InitialScreen;
import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.content_library.S_LibraryElement;
import core.schoox.content_library.content_card.Activity_ElementCard;
import core.schoox.courseListing.S_CourseListItem;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.curricula.Activity_CurriculumCardNew;
import core.schoox.curriculaListing.S_Curriculum;
import core.schoox.eventListing.S_AcademyEvent;
import core.schoox.events.eventBundle.Activity_EventBundle;
import core.schoox.events.eventCard.Activity_EventCard;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_FirebaseAnalytics;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_RecentSearches;
import core.schoox.utils.recyclerView.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_NewGlobalSearch extends SchooxActivity {

    /**
     * Length a term needs before it is kept in searchTerm and searched; input of one or two
     * characters only shows recent searches. The focus listener compares against it too.
     */
    private static int MINIMUM_SEARCH_CHARS = 3;

    /**
     * Read once in onCreate, before the section setup methods run; its access flags decide which
     * sections and See All links are visible.
     */
    private S_Academy academy;
    private RecyclerView coursesRecycler;
    private RecyclerView curriculaRecycler;
    private RecyclerView contentsRecycler;
    private RecyclerView eventsRecycler;
    private NestedScrollView scrollView;
    private ImageView clearSearch;
    private EditText searchEditText;
    private LinearLayout coursesContainer;
    private LinearLayout curriculaContainer;
    private LinearLayout contentsContainer;
    private LinearLayout eventsContainer;
    /**
     * Column count for the result grids and their spacing decorations; at 1 every result fills a
     * row, so the loading-row span rule in each lookup gives the same width as a normal row.
     */
    private int spanCount = 1;
    /**
     * Created in onCreate on the main thread, so the debounced checks it posts run there and may
     * change views directly.
     */
    private Handler threadHandler;
    private CoordinatorLayout root;
    private static final String SEARCH_KEY = "search_key";
    /**
     * Last typed text of at least MINIMUM_SEARCH_CHARS characters, or empty once the field is
     * cleared; one or two characters leave it unchanged. The debounce check, the outdated-reply
     * test in Search, recent-search saving and saved state all read it.
     */
    private String searchTerm = "";
    /**
     * True from the moment a Search is started until its onPostExecute runs, which keeps at most
     * one request in flight.
     */
    private boolean searchInProgress = false;
    private Adapter_GlobalSearchPage coursesAdapter;
    private Adapter_GlobalSearchPage curriculaAdapter;
    private Adapter_GlobalSearchPage contentAdapter;
    private Adapter_GlobalSearchPage eventsAdapter;
    /**
     * Result lists for the four sections. Each debounced search replaces them with new empty lists
     * and hands those to the adapters; the finishing Search appends parsed hits to whichever lists
     * these fields hold at that moment.
     */
    public List<S_GlobalSearchResultItem> coursesItems = new ArrayList<>();
    public List<S_GlobalSearchResultItem> curriculaItems = new ArrayList<>();
    public List<S_GlobalSearchResultItem> contentItems = new ArrayList<>();
    public List<S_GlobalSearchResultItem> eventsItems = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView coursesEmptyState;
    private TextView curriculaEmptyState;
    private TextView contentsEmptyState;
    private TextView eventsEmptyState;
    private TextView tvCourseHeader;
    private TextView tvCurriculaHeader;
    private TextView tvContentsHeader;
    private TextView tvEventsHeader;
    private TextView tvViewAllCourses;
    private TextView tvViewAllCurricula;
    private TextView tvViewAllContents;
    private TextView tvViewAllEvents;
    private LinearLayout viewAllCourses;
    private LinearLayout viewAllCurricula;
    private LinearLayout viewAllContents;
    private LinearLayout viewAllEvents;
    private Adapter_SearchSuggestions suggestionsAdapter;
    private RecyclerView suggestionsRecyclerView;
    /**
     * Recent-search panel, shown for empty or short input and on focus, and hidden once a term
     * long enough to search is typed.
     */
    private RelativeLayout suggestionsRecyclerViewContainer;
    /**
     * Wall-clock time in milliseconds after which a posted debounce check may search; every text
     * change moves it to now plus one second.
     */
    private long readyToSearch;
    private TextView emptySuggestionsTextView;
    private TextView recentSearchTextView;
    private TextView clearHistoryTextView;

    /**
     * Routes a tapped result by its type. It first logs a click whose position is the item's index
     * in its own section list, and indexOf gives -1 if that list no longer holds the item. It then
     * starts the screen for that kind, casting the wrapped model to the class that type carries.
     */
    private void onItemSelected(S_GlobalSearchResultItem item) {
        switch (item.type) {
            case S_GlobalSearchResultItem.TYPE_COURSES: { // course
                sendSearchResultClickEvent(searchTerm, coursesItems.indexOf(item));
                Intent courseIntent = new Intent(Activity_NewGlobalSearch.this, Activity_CourseCard.class);
                Bundle bundle = new Bundle();
                bundle.putInt("courseId", (int) item.id);
                bundle.putString("courseTitle",item.title);
                bundle.putString("imageUrl", item.imageUrl);
                // Progress and coupon come from the wrapped model, so a TYPE_COURSES item must
                // wrap an S_CourseListItem or this cast throws ClassCastException.
                bundle.putInt("progress", ((S_CourseListItem) (item.wrapped)).getProgress());
                bundle.putString("coupon", ((S_CourseListItem) (item.wrapped)).getCouponCode());
                courseIntent.putExtras(bundle);
                startActivity(courseIntent);
                break;
            }
            case S_GlobalSearchResultItem.TYPE_LIBRARY: // library element
                sendSearchResultClickEvent(searchTerm, contentItems.indexOf(item));
                S_LibraryElement element = (S_LibraryElement) (item.wrapped);
                Intent intent = new Intent(Activity_NewGlobalSearch.this, Activity_ElementCard.class);
                intent.putExtra("element_id", element.getId());
                startActivity(intent);
                break;
            case S_GlobalSearchResultItem.TYPE_CURRICULA: { // learning path
                sendSearchResultClickEvent(searchTerm, curriculaItems.indexOf(item));
                Intent lpIntent = new Intent(Activity_NewGlobalSearch.this, Activity_CurriculumCardNew.class);
                Bundle bundle = new Bundle();
                bundle.putLong("id", (int) ((S_Curriculum) (item.wrapped)).getId());
                lpIntent.putExtras(bundle);
                startActivity(lpIntent);
                break;
            }
            // Both event types share one path; which screen opens depends only on the event's
            // bundle id.
            case S_GlobalSearchResultItem.TYPE_IN_CLASS_TRAINING: // events
            case S_GlobalSearchResultItem.TYPE_LIVE_SESSION: {
                sendSearchResultClickEvent(searchTerm, eventsItems.indexOf(item));
                S_AcademyEvent e = (S_AcademyEvent) item.wrapped;

                Intent intentEvent;
                Bundle extras = new Bundle();
                // A positive bundle id opens the bundle screen with this event as master_id,
                // starting at sequential_index 0. Zero or a negative id opens the single event
                // card. For example, bundle id 7 goes to Activity_EventBundle and bundle id 0 goes
                // to Activity_EventCard.
                if (e.getBundleId() > 0) {
                    intentEvent = new Intent(Activity_NewGlobalSearch.this, Activity_EventBundle.class);
                    extras.putLong("master_id", e.getId());
                    extras.putInt("sequential_index", 0);
                    extras.putInt("type", e.getType());
                } else {
                    intentEvent = new Intent(Activity_NewGlobalSearch.this, Activity_EventCard.class);
                    extras.putLong("eventId", e.getId());
                    extras.putInt("eventType", e.getType());
                }
                intentEvent.putExtras(extras);
                startActivity(intentEvent);
                break;
            }
        }
    }

    /**
     * Shared by every See All link. It stores the current term as a recent keyword, opens the home
     * screen with the caller's initialScreen extras, and finishes this activity so it leaves the
     * back stack.
     */
    private void openActualActivity(Bundle inputBundle) {
        Utils_RecentSearches.addKeyword(searchTerm);
        Intent intent = new Intent(this, Activity_Home.class);
        intent.putExtras(inputBundle);
        startActivity(intent);
        finish();
    }

    /**
     * The position is the zero-based index within the tapped item's own section, not across all
     * four sections.
     */
    private void sendSearchResultClickEvent(String searchTerm, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("search_term", searchTerm);
        bundle.putInt("search_result_position", index);
        Utils_FirebaseAnalytics.sendFirebaseEvent("search_result_click", bundle);
    }

    /**
     * Shows a finished search. Each section shows either its list or its empty-state text, never
     * both, and the adapters receive the current lists at the end.
     */
    private void setResults() {
        coursesRecycler.setVisibility(coursesItems.isEmpty() ? View.GONE : View.VISIBLE);
        curriculaRecycler.setVisibility(curriculaItems.isEmpty() ? View.GONE : View.VISIBLE);
        contentsRecycler.setVisibility(contentItems.isEmpty() ? View.GONE : View.VISIBLE);
        eventsRecycler.setVisibility(eventsItems.isEmpty() ? View.GONE : View.VISIBLE);

        coursesEmptyState.setVisibility(coursesItems.isEmpty() ? View.VISIBLE : View.GONE);
        curriculaEmptyState.setVisibility(curriculaItems.isEmpty() ? View.VISIBLE : View.GONE);
        contentsEmptyState.setVisibility(contentItems.isEmpty() ? View.VISIBLE : View.GONE);
        eventsEmptyState.setVisibility(eventsItems.isEmpty() ? View.VISIBLE : View.GONE);

        // A See All link appears only for three or more hits plus the access flags shown. For
        // example, 2 courses hide it, while 3 courses show it if any of the four course flags is
        // set. Contents has no flag check here because its whole container is hidden without
        // library access.
        viewAllCourses.setVisibility(coursesItems.size() >= 3 && (academy.hasAllCourses() || academy.hasMyTrainingCourses() || academy.hasNonCorpCourses() || academy.hasMyTrainingExternalCourses()) ? View.VISIBLE : View.GONE);
        viewAllCurricula.setVisibility(curriculaItems.size() >= 3 && academy.hasCurriculaAccess() ? View.VISIBLE : View.GONE);
        viewAllContents.setVisibility(contentItems.size() >= 3 ? View.VISIBLE : View.GONE);
        viewAllEvents.setVisibility(eventsItems.size() >= 3 && academy.hasILTEvents()? View.VISIBLE : View.GONE);

        // Beginning the transition before the scroll view is made visible lets the layout change
        // animate instead of jumping.
        TransitionManager.beginDelayedTransition(root);
        scrollView.setVisibility(View.VISIBLE);

        coursesAdapter.setData(coursesItems);
        curriculaAdapter.setData(curriculaItems);
        contentAdapter.setData(contentItems);
        eventsAdapter.setData(eventsItems);
    }

    /**
     * Looks up the library section's views, labels them and wires its adapter. It must run after
     * academy is set, because the container's visibility comes from hasLibraryAccess.
     */
    private void setupContentsContainer() {
        contentsContainer = findViewById(R.id.contents_container);
        if (academy.hasLibraryAccess()) {
            contentsContainer.setVisibility(View.VISIBLE);
        } else {
            contentsContainer.setVisibility(View.GONE);
        }

        contentsEmptyState = findViewById(R.id.tv_contents_empty_state);
        contentsEmptyState.setText(Utils.getMobileText("No items found"));

        tvContentsHeader = findViewById(R.id.tv_contents_header);
        tvContentsHeader.setText(Utils.getMobileText("Library"));
        contentsRecycler = findViewById(R.id.contents_recycler);

        viewAllContents = findViewById(R.id.view_all_contents);
        // The content See All hands the home screen a category with id 0, parent id -1 and the All
        // Content label, along with the CONTENT initial screen.
        viewAllContents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("initialScreen", InitialScreen.CONTENT.value);
                S_LibraryCategory library = new S_LibraryCategory();
                library.setId(0);
                library.setParentId(-1);
                library.setName(Utils.getMobileText("All Content"));
                bundle.putSerializable("category", library);
                openActualActivity(bundle);
            }
        });

        tvViewAllContents = findViewById(R.id.tv_view_all_contents);
        tvViewAllContents.setText(Utils.getMobileText("See All Content Results"));

        contentAdapter = new Adapter_GlobalSearchPage();
        contentsRecycler.setAdapter(contentAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        // Gives the last position the full width while the adapter reports it is loading, and one
        // span otherwise; with spanCount at 1, both branches return 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return contentAdapter.isLoading() && position == contentAdapter.getItemCount() - 1 ? spanCount : 1;
            }
        });

        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, Utils.dp(this, 1), true);
        contentsRecycler.setLayoutManager(layoutManager);
        contentsRecycler.addItemDecoration(itemDecoration);

        // Taps from every section go to onItemSelected, which distinguishes the result types
        // itself.
        contentAdapter.setListener(new Adapter_GlobalSearchPage.ActionListener() {
            @Override
            public void onItemClicked(S_GlobalSearchResultItem item) {
                onItemSelected(item);
            }
        });
    }

    /**
     * Courses section setup. The container is visible when any of four course access flags holds,
     * the same flags setResults checks for this section's See All link.
     */
    private void setupCoursesContainer() {
        coursesContainer = findViewById(R.id.courses_container);
        if (academy.hasAllCourses() || academy.hasMyTrainingCourses() || academy.hasNonCorpCourses() || academy.hasMyTrainingExternalCourses()) {
            coursesContainer.setVisibility(View.VISIBLE);
        } else {
            coursesContainer.setVisibility(View.GONE);
        }

        coursesEmptyState = findViewById(R.id.tv_courses_empty_state);
        coursesEmptyState.setText(Utils.getMobileText("No courses found"));

        tvCourseHeader = findViewById(R.id.tv_courses_header);
        tvCourseHeader.setText(Utils.getMobileText("Courses"));

        coursesRecycler = findViewById(R.id.courses_recycler);

        viewAllCourses = findViewById(R.id.view_all_courses);
        viewAllCourses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Picks NON_CORP or COURSES as the home screen's initial screen from an academy
                // flag.
                if (academy.isMeInSchoox())
                    bundle.putString("initialScreen", InitialScreen.NON_CORP.value);
                else
                    bundle.putString("initialScreen", InitialScreen.COURSES.value);

                openActualActivity(bundle);
            }
        });

        tvViewAllCourses = findViewById(R.id.tv_view_all_courses);
        tvViewAllCourses.setText(Utils.getMobileText("See All Course Results"));

        coursesAdapter = new Adapter_GlobalSearchPage();
        coursesRecycler.setAdapter(coursesAdapter);
        // This grid is built with one column directly; its span lookup follows the same
        // loading-row rule as the library grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return coursesAdapter.isLoading() && position == coursesAdapter.getItemCount() - 1 ? spanCount : 1;
            }
        });

        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, Utils.dp(this, 1), true);
        coursesRecycler.setLayoutManager(layoutManager);
        coursesRecycler.addItemDecoration(itemDecoration);

        coursesAdapter.setListener(new Adapter_GlobalSearchPage.ActionListener() {
            @Override
            public void onItemClicked(S_GlobalSearchResultItem item) {
                onItemSelected(item);
            }
        });
    }

    /**
     * Learning-path section setup. The container is visible with either curricula flag, while
     * setResults shows its See All link only when hasCurriculaAccess holds.
     */
    private void setupCurriculaContainer() {
        curriculaContainer = findViewById(R.id.curricula_container);
        if (academy.hasCurriculaAccess() || academy.hasMyTrainingCurricula()) {
            curriculaContainer.setVisibility(View.VISIBLE);
        } else {
            curriculaContainer.setVisibility(View.GONE);
        }

        curriculaEmptyState = findViewById(R.id.tv_curricula_empty_state);
        curriculaEmptyState.setText(Utils.getMobileText("No learning paths found"));

        tvCurriculaHeader = findViewById(R.id.tv_curricula_header);
        tvCurriculaHeader.setText(Utils.getMobileText("Learning paths"));

        curriculaRecycler = findViewById(R.id.curricula_recycler);

        viewAllCurricula = findViewById(R.id.view_all_curricula);
        viewAllCurricula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("initialScreen", InitialScreen.CURRICULA.value);
                openActualActivity(bundle);
            }
        });

        tvViewAllCurricula = findViewById(R.id.tv_view_all_curricula);
        tvViewAllCurricula.setText(Utils.getMobileText("See All Learning path Results"));

        curriculaAdapter = new Adapter_GlobalSearchPage();
        curriculaRecycler.setAdapter(curriculaAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return curriculaAdapter.isLoading() && position == curriculaAdapter.getItemCount() - 1 ? spanCount : 1;
            }
        });

        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, Utils.dp(this, 1), true);
        curriculaRecycler.setLayoutManager(layoutManager);
        curriculaRecycler.addItemDecoration(itemDecoration);

        curriculaAdapter.setListener(new Adapter_GlobalSearchPage.ActionListener() {
            @Override
            public void onItemClicked(S_GlobalSearchResultItem item) {
                onItemSelected(item);
            }
        });
    }

    /**
     * Events section setup. The container is visible when hasEvents holds; its See All link in
     * setResults also needs hasILTEvents.
     */
    private void setupEventsContainer() {
        eventsContainer = findViewById(R.id.events_container);
        if (academy.hasEvents()) {
            eventsContainer.setVisibility(View.VISIBLE);
        } else {
            eventsContainer.setVisibility(View.GONE);
        }

        eventsEmptyState = findViewById(R.id.tv_events_empty_state);
        eventsEmptyState.setText(Utils.getMobileText("No events found"));

        tvEventsHeader = findViewById(R.id.tv_events_header);
        tvEventsHeader.setText(Utils.getMobileText("Events"));

        eventsRecycler = findViewById(R.id.events_recycler);

        viewAllEvents = findViewById(R.id.view_all_events);
        viewAllEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("initialScreen", InitialScreen.EVENTS.value);
                openActualActivity(bundle);
            }
        });

        tvViewAllEvents = findViewById(R.id.tv_view_all_events);
        tvViewAllEvents.setText(Utils.getMobileText("See All Event Results"));

        eventsAdapter = new Adapter_GlobalSearchPage();
        eventsRecycler.setAdapter(eventsAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return eventsAdapter.isLoading() && position == eventsAdapter.getItemCount() - 1 ? spanCount : 1;
            }
        });

        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, Utils.dp(this, 1), true);
        eventsRecycler.setLayoutManager(layoutManager);
        eventsRecycler.addItemDecoration(itemDecoration);

        eventsAdapter.setListener(new Adapter_GlobalSearchPage.ActionListener() {
            @Override
            public void onItemClicked(S_GlobalSearchResultItem item) {
                onItemSelected(item);
            }
        });
    }

    /**
     * Error state for a reply that cannot be used or a cancelled task. Every section shows its
     * empty text and no See All link, and the results scroll view is shown so those texts are
     * visible.
     */
    private void showAllEmpty() {
        coursesRecycler.setVisibility(View.GONE);
        curriculaRecycler.setVisibility(View.GONE);
        contentsRecycler.setVisibility(View.GONE);
        eventsRecycler.setVisibility(View.GONE);

        coursesEmptyState.setVisibility(View.VISIBLE);
        curriculaEmptyState.setVisibility(View.VISIBLE);
        contentsEmptyState.setVisibility(View.VISIBLE);
        eventsEmptyState.setVisibility(View.VISIBLE);

        viewAllCourses.setVisibility(View.GONE);
        viewAllCurricula.setVisibility(View.GONE);
        viewAllContents.setVisibility(View.GONE);
        viewAllEvents.setVisibility(View.GONE);

        TransitionManager.beginDelayedTransition(root);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the recent-search panel with the stored keywords in the reverse of the order getAll
     * returns them. Collections.reverse works in place on the returned list. The empty text
     * appears when there are none.
     */
    private void showSuggestions() {
        suggestionsRecyclerViewContainer.setVisibility(View.VISIBLE);
        List<String> recentSearches = Utils_RecentSearches.getAll();
        Collections.reverse(recentSearches);
        suggestionsAdapter.refresh(recentSearches);
        emptySuggestionsTextView.setVisibility(recentSearches.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Order matters here. academy is read before the section setup methods that check its flags.
     * The restored term is put into the field before the text watcher is attached, so restoring it
     * starts no search. Focus is requested last, after every view the focus listener touches has
     * been looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        academy = Application_Schoox.getInstance().getCurrentAcademy();

        // The value from Utils.getApplication picks one of two layouts, and both must provide
        // every view id looked up below.
        if (Utils.getApplication(Application_Schoox.getInstance()) == 6) {
            setContentView(R.layout.activity_new_global_search_first_content);
        } else {
            setContentView(R.layout.activity_new_global_search);
        }

        // Only the term survives recreation; no results are restored and no search is rerun here.
        if (savedInstanceState != null) {
            searchTerm = savedInstanceState.getString(SEARCH_KEY, "");
        }
        threadHandler = new Handler();
        root = (CoordinatorLayout) findViewById(R.id.coordinator);
        initializeActionBar(Utils.getMobileText("Search"));
        addXButton();
        scrollView = findViewById(R.id.scroll_view);
        progressBar = findViewById(R.id.loading_bar);

        setupCoursesContainer();
        setupCurriculaContainer();
        setupContentsContainer();
        setupEventsContainer();

        clearSearch = findViewById(R.id.x_icon);
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field runs onTextChanged with length 0, which empties searchTerm
                // and brings the suggestions back.
                searchEditText.setText("");
            }
        });

        searchEditText = findViewById(R.id.search);
        searchEditText.setHint(Utils.getMobileText("Type to search (min 3 characters)"));
        searchEditText.setText(searchTerm);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke pushes this deadline one second ahead, and the posted check below
                // only searches if it runs at or after the deadline. For example, keys at t=0
                // and t=400 ms set deadlines 1000 and 1400. The first check runs near 1000, fails
                // 1000 >= 1400 and does nothing, so only the later check can search.
                readyToSearch = System.currentTimeMillis() + 1000;
                TransitionManager.beginDelayedTransition(root);
                // Three or more characters update searchTerm at once and hide the suggestions; the
                // debounced check below decides whether a search actually starts.
                if (charSequence.length() >= MINIMUM_SEARCH_CHARS) {
                    searchTerm = charSequence.toString();
                    suggestionsRecyclerViewContainer.setVisibility(View.GONE);
                } else {
                    suggestionsRecyclerViewContainer.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    List<String> recentSearches = Utils_RecentSearches.getAll();
                    Collections.reverse(recentSearches);
                    suggestionsAdapter.refresh(recentSearches);
                    emptySuggestionsTextView.setVisibility(recentSearches.isEmpty() ? View.VISIBLE : View.GONE);

                    if (charSequence.length() == 0) {
                        searchTerm = "";
                    } else {
                        return;
                    }
                }

                // Debounce: search only once typing has paused for a second
                threadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = System.currentTimeMillis();
                        // The time test drops checks superseded by later keystrokes. The length
                        // test drops checks posted after the field was emptied.
                        if (currentTime >= readyToSearch && searchTerm.length() >= MINIMUM_SEARCH_CHARS) {
                            TransitionManager.beginDelayedTransition(root);
                            suggestionsRecyclerViewContainer.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                            // New empty lists replace the old ones and go to the adapters, so the
                            // page is blank while the new term is searched.
                            coursesItems = new ArrayList<>();
                            curriculaItems = new ArrayList<>();
                            contentItems = new ArrayList<>();
                            eventsItems = new ArrayList<>();

                            coursesAdapter.setData(coursesItems);
                            curriculaAdapter.setData(curriculaItems);
                            contentAdapter.setData(contentItems);
                            eventsAdapter.setData(eventsItems);

                            // At most one Search runs at a time. While one is in flight, later
                            // debounced checks still reset the lists above but start no new
                            // request; the running Search starts it for the newer term when done.
                            if (!searchInProgress) {
                                searchInProgress = true;
                                new Search(searchTerm).execute();
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 1000);
            }
        });

        // Gaining focus with at most MINIMUM_SEARCH_CHARS characters typed shows recent searches;
        // for example, 3 characters show them and 4 hide them. Losing focus always hides them.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                TransitionManager.beginDelayedTransition(root);
                if (focused && searchEditText.getText().length() <= MINIMUM_SEARCH_CHARS) {
                    showSuggestions();
                } else {
                    suggestionsRecyclerViewContainer.setVisibility(View.GONE);
                }
            }
        });

        suggestionsRecyclerViewContainer = findViewById(R.id.suggestions_recycler_view_container);
        suggestionsRecyclerView = findViewById(R.id.suggestions_recycler_view);

        suggestionsAdapter = new Adapter_SearchSuggestions();
        suggestionsAdapter.setListener(new Adapter_SearchSuggestions.ActionListener() {
            @Override
            public void onSuggestionSelected(String keyword) {
                // Setting the text runs the text watcher, so a keyword of three or more characters
                // starts the usual debounced search. The cursor is then moved to the end of the
                // keyword.
                searchEditText.setText(keyword);
                searchEditText.setSelection(keyword.length());
            }
        });
        // The panel starts hidden; the focus request at the end of onCreate or a short edit can
        // make it visible.
        suggestionsRecyclerViewContainer.setVisibility(View.GONE);
        suggestionsRecyclerView.setAdapter(suggestionsAdapter);
        suggestionsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        recentSearchTextView = findViewById(R.id.recent_search_text_view);
        recentSearchTextView.setText(Utils.getMobileText("Recent Searches"));

        clearHistoryTextView = findViewById(R.id.clear_history_text_view);
        clearHistoryTextView.setText(Utils.getMobileText("Clear"));
        clearHistoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After clearing, the list is reloaded from the store rather than emptied locally,
                // so the panel and its empty text match whatever Utils_RecentSearches now returns.
                Utils_RecentSearches.clear();
                List<String> recentSearches = Utils_RecentSearches.getAll();
                Collections.reverse(recentSearches);
                TransitionManager.beginDelayedTransition(root);
                suggestionsAdapter.refresh(recentSearches);
                emptySuggestionsTextView.setVisibility(recentSearches.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });

        emptySuggestionsTextView = findViewById(R.id.empty_suggestions_text_view);
        emptySuggestionsTextView.setText(Utils.getMobileText("No recent searches"));

        searchEditText.requestFocus();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the last searchable term, not the raw field text, so one or two typed characters
        // are not kept across recreation.
        savedInstanceState.putString(SEARCH_KEY, searchTerm);
    }

    /**
     * One network search for a single term fixed at construction. execute() is called with no
     * arguments, and doInBackground reads the field instead.
     */
    private class Search extends AsyncTask<String, Void, String> {
        private String search;

        /**
         * Runs off the main thread. It posts the academy id and term as a form to the search
         * endpoint and returns the body. It returns null when the body is null or empty, or when a
         * NullPointerException is caught and logged.
         */
        @Override
        protected String doInBackground(String... arg0) {
            try {
                String getLink = Utils.proxyDomain + "mobile/search.php?";

                int academyID = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                HashMap<String, Object> paramMap = new HashMap<>();
                paramMap.put("acadId", String.valueOf(academyID));
                paramMap.put("q", search);

                String result = Utils_Network.INSTANCE.doPostRequest(getLink, Utils_Network.TYPE_FORM, paramMap, null, true);
                if (result == null || result.equalsIgnoreCase(""))
                    return null;
                else
                    return result;

            } catch (NullPointerException npe) {
                Utils.log(npe);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. The flag is cleared first so that the restart below, or a
            // later debounced check, can start a new request.
            super.onPostExecute(result);
            searchInProgress = false;
            progressBar.setVisibility(View.GONE);
            // A response for a term that is no longer current is dropped, and the current term
            // is searched instead if it is long enough.
            if (!search.equals(searchTerm)) {
                if (searchTerm.length() >= MINIMUM_SEARCH_CHARS) {
                    searchInProgress = true;
                    new Search(searchTerm).execute();
                    progressBar.setVisibility(View.VISIBLE);
                }
                return;
            }
            // A null from sanitizeString is treated as a failed request, showing the error message
            // and the all-empty state.
            String sanitized_result = Utils.sanitizeString(result);
            if (sanitized_result == null) {
                Utils.showErrorCrouton(Activity_NewGlobalSearch.this);
                showAllEmpty();
            } else {
                try {
                    // The reply must contain a data object, or getJSONObject throws and the catch
                    // shows the error state. Each of the four arrays is optional, and a missing
                    // one leaves its section empty. Hits are appended to the current list fields.
                    JSONObject  body          = new JSONObject(result);
                    JSONObject  data          = body.getJSONObject("data");
                    JSONArray   rawCourses    = data.optJSONArray("courses");
                    List<S_CourseListItem> courses = rawCourses != null ? S_CourseListItem.fromJSON(rawCourses) : new ArrayList<>();
                    coursesItems.addAll(S_GlobalSearchResultItem.fromCourses(courses));

                    JSONArray   rawCurricula  = data.optJSONArray("curricula");
                    List<S_Curriculum> curricula = new ArrayList<>();
                    if (rawCurricula != null) {
                        for (int i = 0; i < rawCurricula.length(); i++) {
                            S_Curriculum c = S_Curriculum.fromJSON(rawCurricula.optJSONObject(i));
                            curricula.add(c);
                        }
                    }
                    curriculaItems.addAll(S_GlobalSearchResultItem.fromCurricula(curricula));

                    JSONArray   rawContents   = data.optJSONArray("contentItems");
                    List<S_LibraryElement> contents   = new ArrayList<>();
                    if (rawContents != null) {
                        for (int i = 0; i < rawContents.length(); i++) {
                            S_LibraryElement e =  JsonParser.parseSingleElement(rawContents.optJSONObject(i));
                            contents.add(e);
                        }
                    }
                    contentItems.addAll(S_GlobalSearchResultItem.fromLibraryItems(contents));

                    JSONArray   rawEvents     = data.optJSONArray("events");
                    List<S_AcademyEvent> events = new ArrayList<>();
                    if (rawEvents != null) {
                        for (int i = 0; i < rawEvents.length(); i++) {
                            S_AcademyEvent e = S_AcademyEvent.fromJSON(rawEvents.optJSONObject(i));
                            events.add(e);
                        }
                    }
                    eventsItems.addAll(S_GlobalSearchResultItem.fromEvents(events));

                    setResults();
                } catch (Exception e) {
                    Utils.showErrorCrouton(Activity_NewGlobalSearch.this);
                    Utils.log(e);
                    showAllEmpty();
                }

                // The term is saved as a recent search only when at least one section holds a hit,
                // with each plus sign turned into a space; for example, a+b is stored as a b.
                if (!coursesItems.isEmpty()
                        || !curriculaItems.isEmpty()
                        || !contentItems.isEmpty()
                        || !eventsItems.isEmpty()) {
                    Utils_RecentSearches.add(searchTerm.replace("+", " "));
                }
            }
        }

        /**
         * onPostExecute compares this captured term with searchTerm to detect a reply that arrives
         * after the user typed something else.
         */
        Search(String s) {
            search = s;
        }

        /**
         * AsyncTask calls this instead of onPostExecute when the task is cancelled; it shows the
         * error message and the all-empty state.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            Utils.showErrorCrouton(Activity_NewGlobalSearch.this);
            showAllEmpty();
        }

    }

}
