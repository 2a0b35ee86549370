/*
 * Shows a paged list of courses for one academy, driven by a serialized State passed in the
 * fragment arguments. onCreate takes any pending recent-search keyword and requests the filter and
 * sorting setup through Network_InitView. onInitViewResult stores that setup and loads page 0.
 * Pages arrive through ViewModel_CourseListing LiveData and are appended to state.courses, and the
 * scroll listener asks for the next page near the end of the list. Category picks, sorting-dialog
 * results, tag searches and clearing the search each restart from page 0, while local broadcasts
 * from other screens patch progress and enrollment of loaded items in place.
 */
package core.schoox.courseListing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.S_Course;
import core.schoox.content_library.Fragment_Categories;
import core.schoox.content_library.S_CategoryBlock;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.course_card.Activity_EditCourse;
import core.schoox.course_card.S_CPollProgress;
import core.schoox.course_card.S_LectureProgress;
import core.schoox.exams.S_ExamProgress;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.Network_InitView;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.SimpleHeaderDecoration;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_FirebaseAnalytics;
import core.schoox.utils.Utils_RecentSearches;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Acts as the category side panel listener, the receiver of the init-view network result and the
 * receiver of the sorting/filtering dialog result, so all three can change the query and reload.
 */
public class Fragment_CourseListing extends SchooxFragment implements Fragment_Categories.SideCategoriesListener, Network_InitView.OnResultListener, Dialog_SortingFilteringGeneral.ActionListener {

    /**
     * Bundle key under which newInstance stores the State and parseBundle reads it back.
     */
    public static final String STATE = "state";

    /**
     * Number of rows left past the last visible one at which the next page is requested.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    /**
     * Position in the decoration list for the header spacing, so it is inserted after the divider,
     * which was added first at position 0.
     */
    private static final int HEADER_DECORATION_INDEX = 1;

    /**
     * Holds the query and the loaded courses; state.courses stays null until the first
     * fetchCourses call creates it.
     */
    private State state;
    private ViewModel_CourseListing viewModel;

    private RecyclerView recyclerView;
    private RecyclerView filtersRecycler;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private RelativeLayout upperContainer;
    private Adapter_CourseListing adapter;
    private Button emptyStateButton;
    private FloatingActionButton btnNewCourse;
    private ProgressBar loadingBar;
    private LinearLayout searchContainer;
    private View fragmentsView;
    private ImageView sortToggle;

    /**
     * Filter definitions and preset values from the init-view response or the dialog result;
     * sPreSetValues stays null until one of those arrives, which gates the sort toggle and
     * category reloads.
     */
    private ArrayList<S_Filters> filteringSortingList = new ArrayList<>();
    /**
     * Labels shown in the horizontal filters strip, rebuilt by setupFilterSorting.
     */
    private ArrayList<S_FiltersOptions> selectedFiltersItems = new ArrayList<>();
    private S_PreSetValues sPreSetValues;

    private TextView tvSearchTitle, tvSearchKeyword;
    private ImageView clearSearch;

    /**
     * Builds the fragment with its State stored under STATE; parseBundle relies on this argument
     * being present.
     */
    public static Fragment_CourseListing newInstance(State state) {
        Fragment_CourseListing fragment = new Fragment_CourseListing();
        Bundle bundle = new Bundle();
        bundle.putSerializable(STATE, state);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registers for the eight local broadcast actions handled by courseStatusReceiver; onDetach
     * unregisters the same receiver, so the two calls stay paired.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter eventFilter = new IntentFilter();
        eventFilter.addAction("enroll-course");
        eventFilter.addAction("enroll-course-pending");
        eventFilter.addAction("dropout-course");
        eventFilter.addAction("update-lecture");
        eventFilter.addAction("update-course-from-server");
        eventFilter.addAction("update-exam");
        eventFilter.addAction("update-poll");
        eventFilter.addAction("edit-course");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(courseStatusReceiver, eventFilter);
    }

    /**
     * The State must be parsed before the keyword step, which overwrites state.search with the
     * stored recent-search keyword and then removes it, so that keyword is used once. getFilters
     * then starts the request whose result triggers the first page load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseBundle(getArguments());
        viewModel = new ViewModelProvider(this).get(ViewModel_CourseListing.class);
        state.search = Utils_RecentSearches.getKeyword();
        Utils_RecentSearches.removeKeyword();
        getFilters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in fragmentsView because fetchCourses does nothing until a view exists.
        View v = fragmentsView = inflater.inflate(R.layout.fragment_course_listing, null);
        initialize(v);
        return v;
    }

    private void initialize(View v) {
        Context context = getContext();

        sortToggle = (ImageView) v.findViewById(R.id.sorting_toggle);
        Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
        btnNewCourse = (FloatingActionButton) v.findViewById(R.id.btn_new_course);
        loadingBar = v.findViewById(R.id.loading_bar);
        emptyStateButton = v.findViewById(R.id.empty_state_button);
        // Initial empty-state text; the empty-state observer sets it again whenever the empty
        // state changes.
        if (state.globalSearch) {
            emptyStateButton.setText(Utils.getMobileText("Results will be shown here"));
        } else {
            emptyStateButton.setText(Utils.getMobileText("No courses to show"));
        }
        // Tapping the empty-state button retries from page 0; the init-view failure path stores an
        // empty S_PreSetValues, so the retry still has preset values to pass.
        emptyStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchCourses(0);
            }
        });
        filtersRecycler = v.findViewById(R.id.filters_recycler);
        upperContainer = v.findViewById(R.id.upper_container);
        ViewCompat.setElevation(upperContainer, getResources().getDimension(R.dimen.toolbar_elevation));
        recyclerView = v.findViewById(R.id.list);
        adapter = new Adapter_CourseListing();
        adapter.setCurrentAcademyId(state.academy.getAcademyID());
        recyclerView.setAdapter(adapter);
        searchContainer = v.findViewById(R.id.search_container);
        tvSearchTitle = v.findViewById(R.id.tv_search_title);
        tvSearchTitle.setText(Utils.getMobileText("Search Keyword:"));
        tvSearchKeyword = v.findViewById(R.id.tv_search_keyword);
        tvSearchKeyword.setText(state.search);
        clearSearch = v.findViewById(R.id.clear_search);
        // Clearing a tag search only reloads courses. Clearing any other keyword also redoes
        // getFilters, because the init-view request was made with that keyword, and its result
        // then reloads page 0.
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = state.search;
                state.search = "";
                searchContainer.setVisibility(View.GONE);
                state.courses = new ArrayList<>();
                adapter.setData(state.courses, state.search);
                if (!keyword.startsWith("tag:"))
                    getFilters();
                else
                    fetchCourses(0);
            }
        });
        // The search bar is visible only when Utils.sanitizeString returns a non-null value for
        // the keyword.
        searchContainer.setVisibility(Utils.sanitizeString(state.search) == null ? View.GONE : View.VISIBLE);

        // A single-column grid, so every row spans the whole width.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 1);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Always returns 1, so each item occupies the single span whether or not the adapter
            // is in loading mode.
            @Override
            public int getSpanSize(int position) {
                if (adapter.isLoading()) {
                    adapter.getItemCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(context, layoutManager.getOrientation());
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.course_listing_divider));
        recyclerView.addItemDecoration(divider);

        recyclerView.addItemDecoration(new SimpleHeaderDecoration(Utils.px(16), 0), HEADER_DECORATION_INDEX);

        // Runs on every scroll event. For example, with 20 items and last visible position 15, 20
        // > 20 is false, so page loading starts at 20; at position 14, 20 > 19 holds and nothing
        // is requested.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = layoutManager.getItemCount();
                int lastItem = layoutManager.findLastVisibleItemPosition();

                // Load the next page once the end of the list comes close
                if (!(totalItemCount > lastItem + VISIBILITY_THRESHOLD)) {
                    fetchCourses(totalItemCount);
                }
            }
        });

        // The create button appears only for non-external course types, when the academy allows
        // course creation and outside global search.
        if (btnNewCourse != null) {
            btnNewCourse.setVisibility(state.type != State.TYPE_TRAINING_EXTERNAL_COURSES && state.academy.getCanCreateCourse() && !state.globalSearch ? View.VISIBLE : View.GONE);
            btnNewCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), Activity_EditCourse.class);
                    Bundle b = new Bundle();
                    b.putBoolean("isCreate", true);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
        }

        if (sortToggle != null)
            sortToggle.setOnClickListener(view -> {
                S_PreSetValues tempPreSetValues = sPreSetValues;
                if (tempPreSetValues != null && filteringSortingList != null) {
                    tempPreSetValues = tempPreSetValues.copy();
                    ArrayList<S_Filters> tempFiltersSorting = new ArrayList<S_Filters>(filteringSortingList);
                    Dialog_SortingFilteringGeneral dialog_sorting = Dialog_SortingFilteringGeneral.newInstance(tempPreSetValues, tempFiltersSorting, state.type == State.TYPE_TRAINING_EXTERNAL_COURSES ? "external_courses" : "courses", getLibraryCategory() != null ? String.valueOf(getLibraryCategory().getId()) : "", getIsMyTraining() ? "1" : "");
                    show(dialog_sorting);
                }
            });

        // The sort and filter header is hidden for external courses and for global search,
        // matching the create button rule.
        upperContainer.setVisibility(state.type != State.TYPE_TRAINING_EXTERNAL_COURSES && !state.globalSearch ? View.VISIBLE : View.GONE);

        adapter.setListener(new Adapter_CourseListing.ActionListener() {
            @Override
            public void onCourseClicked(S_CourseListItem item) {
                openCourse(item);
            }

            @Override
            public void onCourseTagClicked(String tagKeyword) {
                // A course tag becomes a search of the form "tag:<keyword>", which the
                // clear-search handler later recognizes by that prefix.
                String search = "tag:" + tagKeyword;
                searchForTag(search);
            }
        });
    }

    @Override
    public String getCategoriesType() {
        if (state.type == State.TYPE_TRAINING_EXTERNAL_COURSES)
            return "external_courses";
        else return "courses";
    }

    @Override
    public boolean getIsMyTraining() {
        return state.type == State.TYPE_TRAINING || state.type == State.TYPE_TRAINING_EXTERNAL_COURSES;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(courseStatusReceiver);
    }

    /**
     * Opens the course card with the list item's data; the id is narrowed to int for the
     * "courseId" extra, the same int form the broadcast receiver reads.
     */
    private void openCourse(S_CourseListItem item) {
        Intent intent = new Intent(getActivity(), Activity_CourseCard.class);
        Bundle b = new Bundle();
        b.putLong("courseAcademyId", item.getAcademy().getId());
        b.putInt("courseId", (int) item.getId());
        b.putString("courseTitle", item.getTitle());
        b.putString("imageUrl", item.getImage());
        b.putInt("progress", item.getProgress());
        b.putString("coupon", item.getCouponCode());
        intent.putExtras(b);
        startActivity(intent);
    }

    private void parseBundle(Bundle bundle) {
        state = (State) bundle.getSerializable(STATE);
    }

    /**
     * Starts the init-view request with the current keyword and shows the loading bar; the
     * response comes back through onInitViewResult.
     */
    private void getFilters() {
        Network_InitView.InitView network_initView;
        String filter = getIsMyTraining() ? "1" : "";
        network_initView = new Network_InitView.InitView(state.type == State.TYPE_TRAINING_EXTERNAL_COURSES ? "external_courses" : "courses", this, filter, state.search);
        network_initView.execute();
        viewModel.getLoadingLiveData()
                .postValue(true);
    }

    @Override
    public void onInitViewResult(String jsonString) {

        S_InitView sInitView = S_InitView.fromJSONGeneral(jsonString);
        if (sInitView != null) {
            if (sortToggle != null)
                sortToggle.setClickable(true);
            filteringSortingList = sInitView.getFilters();
            sPreSetValues = sInitView.getValues() != null ? sInitView.getValues() : new S_PreSetValues();
            setupFilterSorting();
            fetchCourses(0);
        } else {
            Utils.showErrorCrouton(getActivity());
            sPreSetValues = new S_PreSetValues();
            if (sortToggle != null)
                sortToggle.setClickable(false);
            viewModel.getLoadingLiveData()
                    .postValue(false);
            viewModel.getEmptyStateLiveData()
                    .postValue(true);
        }

    }

    /**
     * Turns the preset selections into labels, then puts the category name first when a label is
     * set and categoryId is not the default "0".
     */
    private void setupFilterSorting() {
        selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), filteringSortingList);
        if (Utils.sanitizeString(state.categoryLabel) != null && !state.categoryId.equalsIgnoreCase("0")) {
            S_FiltersOptions item = new S_FiltersOptions();
            item.setName(state.categoryLabel);
            selectedFiltersItems.add(0, item);
        }
    }

    /**
     * A new label adapter is created on each call with the current selections; an empty list hides
     * the strip.
     */
    private void renderFilterSortingView() {
        if (selectedFiltersItems != null && !selectedFiltersItems.isEmpty()) {
            filtersRecycler.setVisibility(View.VISIBLE);
            selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            filtersRecycler.setNestedScrollingEnabled(false);
            filtersRecycler.setLayoutManager(layoutManager);
            filtersRecycler.setAdapter(selectedFiltersAdapter);
            selectedFiltersAdapter.setData(selectedFiltersItems);
        } else {
            filtersRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCategorySelected(S_CategoryBlock categoryBlock, S_LibraryCategory libraryCategory, int position) {
        super.onCategorySelected(categoryBlock, libraryCategory, position);
        if (categoryBlock.getType().equalsIgnoreCase("skills"))
            state.categoryId = categoryBlock.getMultiCategoriesIds();
        else if (categoryBlock.getType().equalsIgnoreCase("grouped_skills"))
            state.categoryId = categoryBlock.getMultiCategoriesIds();
        else state.categoryId = String.valueOf(libraryCategory.getId());
        state.categoryLabel = libraryCategory.getName();
        state.packageId = categoryBlock.getId();
        state.categoriesType = categoryBlock.getType();
        if (sPreSetValues != null) {
            setupFilterSorting();
            fetchCourses(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) return;
                loadingBar.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
            }
        });
        viewModel.getPagingLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The paging flag switches the adapter's loading mode and redraws the whole list.
                if (aBoolean == null) return;
                adapter.setLoading(aBoolean);
                adapter.notifyDataSetChanged();
            }
        });
        viewModel.getEmptyStateLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) return;
                // A global search with no keyword shows the waiting text instead of the no-courses
                // text.
                if (state.globalSearch && TextUtils.isEmpty(state.search)) {
                    emptyStateButton.setText(Utils.getMobileText("Results will be shown here"));
                } else {
                    emptyStateButton.setText(Utils.getMobileText("No courses to show"));
                }
                emptyStateButton.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
            }
        });
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null && aBoolean)
                    Utils.showErrorCrouton(getSchooxActivity());
            }
        });
        viewModel.getCourseItemListLiveData().observe(getViewLifecycleOwner(), new Observer<List<S_CourseListItem>>() {
            @Override
            public void onChanged(List<S_CourseListItem> items) {
                state.courses.addAll(items);
                adapter.setData(state.courses, state.search);
            }
        });
        viewModel.getEnrolLiveData().observe(getViewLifecycleOwner(), new Observer<Pair<Long, Integer>>() {
            @Override
            public void onChanged(Pair<Long, Integer> data) {
                if (data == null) return;
                List<S_CourseListItem> courseListItems = state.courses.subList(0, state.courses.size());
                for (int i = 0; i < courseListItems.size(); i++) {
                    S_CourseListItem item = courseListItems.get(i);
                    if (item.getId() == data.first) {
                        // Replace the item with a copy so the adapter sees a changed entry
                        item = SerializationUtils.clone(item);
                        item.setEnrolled(data.second == Network_CourseListing.ENROLL_RESULT_SUCCESS);
                        item.setWaitingEnrollApproval(data.second == Network_CourseListing.ENROLL_RESULT_PENDING);
                        courseListItems.set(i, item);

                        // A failed enrollment leaves both enrolled and pending false on the copy,
                        // marks enrolling as disabled and shows a message.
                        if (data.second == Network_CourseListing.ENROLL_RESULT_FAILURE) {
                            item.setEnrolledDisabled(true);
                            Utils.showCrouton(getSchooxActivity(), Utils.getMobileText("Failed to enroll in course"));
                        }

                        // Only successful enrollments send the "course_enroll" analytics event
                        // with the course title, id and instructor id.
                        if (data.second == Network_CourseListing.ENROLL_RESULT_SUCCESS) {
                            Bundle bundle = new Bundle();
                            bundle.putString("asset_name", item.getTitle());
                            bundle.putLong("asset_id", item.getId());
                            bundle.putLong("asset_author", item.getInstructor().getId());
                            Utils_FirebaseAnalytics.sendFirebaseEvent("course_enroll", bundle);
                        }
                    }
                }
                adapter.setData(courseListItems, state.search);
            }
        });

        viewModel.initialize();
    }

    @Override
    public void onResult(S_PreSetValues sPreSetValues, ArrayList<S_Filters> filteringSortingList) {
        this.filteringSortingList = filteringSortingList;
        this.sPreSetValues = sPreSetValues;
        setupFilterSorting();
        fetchCourses(0);
    }

    /**
     * Replaces the current keyword, shows it in the search bar and reloads from page 0.
     */
    public void searchForTag(String search) {
        state.search = search;
        tvSearchKeyword.setText(state.search);
        searchContainer.setVisibility(View.VISIBLE);
        fetchCourses(0);
    }

    /**
     * startAt is the offset of the first course requested: 0 starts a new list and clears the
     * adapter, while a value such as 20 appends after the 20 loaded rows. Calls made before the
     * view exists are ignored. It reads sPreSetValues, so it runs only after the init-view result,
     * the dialog result or the failure path has set that field.
     */
    private void fetchCourses(int startAt) {
        if (fragmentsView != null) {
            renderFilterSortingView();
            if (startAt == 0) {
                state.courses = new ArrayList<>();
                adapter.setData(state.courses, state.search);
            }
            S_Academy academy = state.academy;
            // An academy flagged by isMeInSchoox is queried with academy id 0; any other uses its
            // own id.
            int academyToShow = academy.isMeInSchoox() ? 0 : academy.getAcademyID();
            viewModel.getCourses(state.userId, state.globalSearch, startAt, state.search, state.categoryId, academyToShow, state.packageId, getIsMyTraining() ? "1" : "", state.type == State.TYPE_TRAINING_EXTERNAL_COURSES ? "external_courses" : "courses", sPreSetValues.getSelectedFilters(), state.categoriesType);
        }
    }

    /**
     * Progress actions carry a serialized object holding course id, progress and total time, and
     * all go through updateCourseProgress. Enrollment actions set flags directly on the loaded
     * item, and edit-course passes a null total time.
     */
    private BroadcastReceiver courseStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("update-course-from-server")) {
                S_Course course = (S_Course) intent.getSerializableExtra("course");
                if (course != null) {
                    updateCourseProgress(course.getID(), (int) course.getProgress(), course.getTotalTime());
                }
            } else if (intent.getAction().equalsIgnoreCase("update-lecture")) {
                S_LectureProgress s_lectureProgress = (S_LectureProgress) intent.getSerializableExtra("progressObject");
                if (s_lectureProgress != null) {
                    int courseProgress = s_lectureProgress.getCourseProgress();
                    String totalTime = s_lectureProgress.getCourseTotalTime();
                    int courseId = s_lectureProgress.getCourseId();
                    updateCourseProgress(courseId, courseProgress, totalTime);
                }
            } else if (intent.getAction().equalsIgnoreCase("update-exam")) {
                S_ExamProgress s_examProgress = (S_ExamProgress) intent.getSerializableExtra("examProgress");
                if (s_examProgress != null) {
                    int courseProgress = s_examProgress.getCourseProgress();
                    String totalTime = s_examProgress.getCourseTotalTime();
                    int courseId = s_examProgress.getCourseId();
                    updateCourseProgress(courseId, courseProgress, totalTime);
                }
            } else if (intent.getAction().equalsIgnoreCase("update-poll")) {
                S_CPollProgress s_pollProgress = (S_CPollProgress) intent.getSerializableExtra("pollProgressObject");
                if (s_pollProgress != null) {
                    int courseProgress = s_pollProgress.getCourseProgress();
                    String totalTime = s_pollProgress.getCourseTotalTime();
                    int courseId = s_pollProgress.getCourseId();
                    updateCourseProgress(courseId, courseProgress, totalTime);
                }
            } else if (intent.getAction().equalsIgnoreCase("dropout-course") || intent.getAction().equalsIgnoreCase("enroll-course") || intent.getAction().equalsIgnoreCase("enroll-course-pending")) {
                // Dropout sets both flags false, enroll sets only enrolled, and enroll-pending
                // sets only waiting approval; a missing courseId extra reads as 0.
                boolean isEnrolled = intent.getAction().equalsIgnoreCase("enroll-course");
                boolean isWaitingApproval = intent.getAction().equalsIgnoreCase("enroll-course-pending");
                int courseId = intent.getIntExtra("courseId", 0);
                if (state.courses != null) {
                    S_CourseListItem courseListItem = findCourseById(courseId);
                    if (courseListItem != null) {
                        courseListItem.setEnrolled(isEnrolled);
                        courseListItem.setWaitingEnrollApproval(isWaitingApproval);
                    }
                    if (adapter != null)
                        adapter.setData(state.courses, state.search);
                }
            } else if (intent.getAction().equalsIgnoreCase("edit-course")) {
                int courseId = intent.getIntExtra("courseId", 0);
                int progress = intent.getIntExtra("progress", 0);
                updateCourseProgress(courseId, progress, null);
            }
        }
    };

    /**
     * Updates the matching loaded item in place and redraws the list; ids not in the loaded pages
     * are ignored.
     */
    private void updateCourseProgress(int courseId, int progress, String totalTime) {
        Utils.log("Updating Progress!!!");
        S_CourseListItem courseListItem = findCourseById(courseId);
        if (courseListItem != null) {
            Utils.log("course:" + courseListItem.getId() + " " + courseListItem.getTitle() + " previous progress:" + courseListItem.getProgress() + " new:" + progress);
            courseListItem.setProgress(progress);
            courseListItem.setTotalTime(totalTime);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan of the loaded courses returning the first id match, or null when none matches or
     * no list exists yet; int ids from broadcasts widen to long here.
     */
    private S_CourseListItem findCourseById(long id) {
        if (state.courses != null) {
            for (S_CourseListItem course : state.courses) {
                if (course.getId() == id) {
                    return course;
                }
            }
        }
        return null;
    }

    /**
     * Serializable so it can travel in the fragment arguments; the fragment changes its mutable
     * fields as the user searches, filters and scrolls.
     */
    public static class State implements Serializable {

        public static final int TYPE_ALL = 1;
        public static final int TYPE_TRAINING = 2;
        public static final int TYPE_NON_CORPORATE = 3;
        public static final int TYPE_TRAINING_EXTERNAL_COURSES = 4;

        /**
         * categoryId "0" means no category is selected, so setupFilterSorting adds no category
         * label.
         */
        public String categoryId = "0", categoryLabel;
        public int packageId;
        public String categoriesType = "";
        public String filter;
        public final S_Academy academy;
        public final long userId;
        public boolean globalSearch;
        public String search;
        public final @Type
        int type;
        public int groupId;
        public int direction;
        /**
         * Null until fetchCourses first creates a list; the receiver checks for null before using
         * it.
         */
        public List<S_CourseListItem> courses;

        /**
         * Shortcut for a non-global listing with an empty keyword.
         */
        public State(S_Academy academy, long userId, @Type int type) {
            this(academy, userId, type, false, "");
        }

        public State(S_Academy academy, long userId, @Type int type, boolean globalSearch, String search) {
            this.academy = academy;
            this.userId = userId;
            this.type = type;
            this.search = search;
            this.globalSearch = globalSearch;
        }

        /**
         * Source-retention IntDef, so the allowed type values are checked only at compile time.
         */
        @IntDef({TYPE_ALL, TYPE_TRAINING, TYPE_NON_CORPORATE, TYPE_TRAINING_EXTERNAL_COURSES})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }
    }
}
