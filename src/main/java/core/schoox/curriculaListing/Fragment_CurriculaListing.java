/*
 * Shows a paged, searchable, filterable list of learning paths and keeps it in sync with changes
 * made elsewhere in the app. onCreate restores the State from the saved bundle or the arguments,
 * then starts the filter-setup request. Its answer arrives in onInitViewResult, which stores the
 * filters and triggers fetchCurricula(0). fetchCurricula resets or extends state.curricula and
 * asks the view model for a page; the LiveData observers set up in onViewCreated append each page
 * and drive the loading, paging, empty and error views. Local broadcasts received while attached
 * patch progress and enrollment of items already in state.curricula.
 */
package core.schoox.curriculaListing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.content_library.Fragment_Categories;
import core.schoox.content_library.S_CategoryBlock;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.curricula.Activity_CurriculumCardNew;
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

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.util.Pair;

import androidx.core.view.ViewCompat;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Acts as listener for the side categories panel, the filter-setup request and the
 * sorting/filtering dialog, so selections from all three end in fetchCurricula(0).
 */
public class Fragment_CurriculaListing extends SchooxFragment implements Fragment_Categories.SideCategoriesListener,
    Network_InitView.OnResultListener, Dialog_SortingFilteringGeneral.ActionListener {

  /**
   * Key used for the State both in the fragment arguments and in the saved instance state.
   */
  public static final String STATE = "state";

  /**
   * Action of the progress broadcast, registered in onAttach and unregistered in onDetach.
   */
  private static final String UPDATE_CURRICULA_PROGRESS = "updateCurriculaProgress";
  /**
   * Milliseconds to wait after the last qualifying edit before the typed search runs.
   */
  private static final int KEYBOARD_SEARCH_DELAY = 1000;
  /**
   * A new page is requested once the last visible position plus this value reaches the item count.
   */
  private static final int VISIBILITY_THRESHOLD = 5;
  /**
   * Decoration 0 is the divider, so the header spacing sits at 1 and the paging footer can be
   * inserted at 2.
   */
  private static final int HEADER_DECORATION_INDEX = 1;
  private static final int FOOTER_DECORATION_INDEX = 2;
  /**
   * Action of the enrollment-change broadcast handled by updateCurriculaReceiver.
   */
  public static final String UPDATE_CURRICULA = "updateCurricula";
  private ViewModel_CurriculaListing viewModel;
  private State state;

  private RecyclerView recyclerView;
  private Adapter_CurriculaListing adapter;

  private ProgressBar loadingBar;
  private ProgressBar loadMoreProgressBar;
  private Button emptyStateButton;

  private ImageView sortToggle;
  private EditText search;
  private Handler handler;

  private LinearLayout searchContainer;
  private TextView tvSearchTitle;
  private TextView tvSearchKeyword;
  private ImageView clearSearch;

  private RelativeLayout upperContainer;
  private RecyclerView filtersRecycler;
  private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
  /**
   * Labels shown in filtersRecycler, built by setupFilterSorting, possibly with the category label
   * first.
   */
  private ArrayList<S_FiltersOptions> selectedFiltersItems;
  /**
   * Current filter selections; set by onInitViewResult (an empty instance on failure) or by the
   * dialog's onResult, and passed to the view model on every fetch.
   */
  private S_PreSetValues sPreSetValues;
  /**
   * fetchCurricula does nothing while this is null, so a filter answer that arrives before
   * onCreateView loads nothing.
   */
  private View fragmentsView;
  /**
   * Filter definitions from the setup request, handed to the sorting dialog as a new list.
   */
  private ArrayList<S_Filters> filteringSortingList;

  private BroadcastReceiver updateCurriculaProgressReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Missing extras fall back to id 0 and progress 0; a null or empty total time leaves the
      // item's time unchanged.
      int curriculaId = intent.getIntExtra("curriculumId", 0);
      float progress = intent.getFloatExtra("curriculumProgress", 0f);
      String totalTime = intent.getStringExtra("curriculumTotalTime");
      updateCurriculaProgress(curriculaId, progress, totalTime);
    }
  };

  private BroadcastReceiver updateCurriculaReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      long curriculumId = intent.getLongExtra("curriculumId", 0);
      boolean curriculumEnrolled = intent.getBooleanExtra("curriculumEnrolled", false);
      boolean pendingEnrollment = intent.getBooleanExtra("pendingApproval", false);
      // An item awaiting approval is never marked enrolled, whatever the enrolled extra says.
      if (pendingEnrollment){
        curriculumEnrolled = false;
      }
      updateCurricula(curriculumId, curriculumEnrolled, pendingEnrollment);
    }
  };

  @Override
  public boolean getIsMyTraining() {
    // True only for TYPE_TRAINING; callers turn it into the flag "1" or an empty string for the
    // setup request, the dialog and each fetch.
    return state.type == State.TYPE_TRAINING;
  }

  /**
   * Serializable screen state passed through the arguments and the saved bundle; academy, userId
   * and type are fixed, while search, category and curricula change as the user works.
   */
  public static class State implements Serializable {

    @IntDef({TYPE_ALL, TYPE_TRAINING, TYPE_NON_CORPORATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static final int TYPE_ALL = 1;
    public static final int TYPE_TRAINING = 2;
    public static final int TYPE_NON_CORPORATE = 3;

    public final S_Academy academy;
    public final long userId;
    public final int type;
    public boolean globalSearch;

    public int groupId;
    public String search;
    public int categoryId;
    public String categoryLabel;
    public int packageId;

    public String filter;
    public int direction;
    /**
     * Pages loaded so far, in order; fetchCurricula(0) replaces it with a new empty list before
     * the first request.
     */
    public List<S_Curriculum> curricula;

    /**
     * Defaults to a non-global listing with an empty search term.
     */
    public State(S_Academy academy, long userId, int type) {
      this(academy, userId, type, false, "");
    }

    public State(S_Academy academy, long userId, @Type int type, boolean globalSearch, String searchTerm) {
      this.academy = academy;
      this.userId = userId;
      this.type = type;
      this.search = searchTerm;
      this.globalSearch = globalSearch;
    }
  }

  @Override
  public void onResult(S_PreSetValues selectedFilters, ArrayList<S_Filters> filteringSortingList) {
    // The dialog's result replaces both filter values, rebuilds the label list and reloads from
    // the first page.
    this.filteringSortingList = filteringSortingList;
    this.sPreSetValues = selectedFilters;
    setupFilterSorting();
    fetchCurricula(0);
  }

  public Fragment_CurriculaListing() {
    // Required empty public constructor
  }

  /**
   * The State travels in the arguments so onCreate can read it back after the platform recreates
   * the fragment.
   */
  public static Fragment_CurriculaListing newInstance(State state) {
    Fragment_CurriculaListing fragment = new Fragment_CurriculaListing();
    Bundle args = new Bundle();
    args.putSerializable(STATE, state);
    fragment.setArguments(args);

    return fragment;
  }

  private void parseBundle(Bundle bundle) {
    state = (State) bundle.getSerializable(STATE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // On first creation there is no saved bundle, so the State comes from the arguments; after
    // recreation the saved bundle holds the latest State.
    if (savedInstanceState == null) {
      savedInstanceState = getArguments();
    }

    parseBundle(savedInstanceState);

    viewModel = new ViewModelProvider(this).get(ViewModel_CurriculaListing.class);
    // A pending recent-search keyword is applied once: copied into the search when non-empty, then
    // removed so a later creation does not reuse it.
    String keyword = Utils_RecentSearches.getKeyword();
    if (Utils.sanitizeString(keyword) != null) {
      state.search = keyword;
    }
    Utils_RecentSearches.removeKeyword();

    // Runs before the view exists; its answer reaches onInitViewResult, which starts the first
    // fetch.
    getFilters();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Kept in fragmentsView so fetchCurricula can tell that the view has been built.
    View view = inflater.inflate(R.layout.fragment_curriculum_listing, null);

    fragmentsView = view;
    initialize(view);

    return view;
  }

  private void getFilters() {
    // The setup request carries the type "curricula", the my-training flag and the current search
    // term; loading is shown until the view model or a failed setup clears it.
    new Network_InitView.InitView("curricula", this, getIsMyTraining() ? "1" : "", state.search).execute();
    viewModel.getLoadingLiveData().postValue(true);
  }

  private void initialize(final View view) {
    final Context context = getContext();
    // Used only to debounce the search box; every edit clears its queue first.
    handler = new Handler();

    search = (EditText) view.findViewById(R.id.search);
    if (search != null) {
      search.setHint(Utils.getMobileText("Search"));
      search.addTextChangedListener(new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // Clearing first means even a one- or two-character edit cancels a search already
          // queued, so only the last qualifying edit within 1000 ms runs.
          handler.removeCallbacksAndMessages(null);
          // Example: typing "ab" returns without scheduling and leaves state.search unchanged;
          // "abc " becomes "abc"; clearing the box sets "" and reloads the unfiltered list after
          // the delay.
          if (s.length() >= 3) {
            state.search = s.toString();
            state.search = state.search.trim();
          } else if (s.length() == 0) {
            state.search = "";
          } else {
            return;
          }

          handler.postDelayed(
              new Runnable() {
                @Override
                public void run() {
                  searchFor(state.search);
                }
              },
              KEYBOARD_SEARCH_DELAY);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
      });
    }

    sortToggle = (ImageView) view.findViewById(R.id.sorting_toggle);
    Utils.setCustomBackgroundTint(sortToggle,
        Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());

    loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);

    loadMoreProgressBar = (ProgressBar) view.findViewById(R.id.load_more_progressBar);

    emptyStateButton = (Button) view.findViewById(R.id.empty_state_button);
    // The empty-state text is chosen again by the empty-state observer each time it changes.
    if (state.globalSearch) {
      emptyStateButton.setText(Utils.getMobileText("Results will be shown here"));
    } else {
      emptyStateButton.setText(Utils.getMobileText("No learning paths to show"));
    }
    emptyStateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the empty state retries from the first page.
        fetchCurricula(0);
      }
    });

    filtersRecycler = (RecyclerView) view.findViewById(R.id.filters_recycler);

    upperContainer = (RelativeLayout) view.findViewById(R.id.upper_container);
    ViewCompat.setElevation(upperContainer, getResources().getDimension(R.dimen.toolbar_elevation));

    searchContainer = (LinearLayout) view.findViewById(R.id.search_container);
    tvSearchTitle = (TextView) view.findViewById(R.id.tv_search_title);
    tvSearchTitle.setText(Utils.getMobileText("Search Keyword:"));
    tvSearchKeyword = (TextView) view.findViewById(R.id.tv_search_keyword);
    tvSearchKeyword.setText(state.search);
    clearSearch = (ImageView) view.findViewById(R.id.clear_search);
    // Clearing the banner re-runs the filter setup with an empty search, and that answer triggers
    // a fresh first-page fetch.
    clearSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        state.search = "";
        getFilters();
        searchContainer.setVisibility(View.GONE);
      }
    });
    // The search banner shows only when the restored search term is non-empty.
    searchContainer.setVisibility(Utils.sanitizeString(state.search) == null ? View.GONE : View.VISIBLE);

    recyclerView = (RecyclerView) view.findViewById(R.id.list);
    adapter = new Adapter_CurriculaListing();
    adapter.setCurrentAcademyId(state.academy.getAcademyID());
    recyclerView.setAdapter(adapter);

    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(linearLayoutManager);

    final DividerItemDecoration itemDecoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
    itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.course_listing_divider));
    recyclerView.addItemDecoration(itemDecoration);

    // Inserted at index 1, after the divider added just above at index 0.
    recyclerView.addItemDecoration(
        new SimpleHeaderDecoration(Utils.px(16), 0), HEADER_DECORATION_INDEX);

    // Loads the next page once the end of the list comes near
    recyclerView.addOnScrollListener(
        new RecyclerView.OnScrollListener() {
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The item count doubles as the next offset: with 20 items and the last visible at 15,
            // the threshold is 20, so offset 20 is fetched; no request is made while the paging
            // bar is visible.
            int offset = linearLayoutManager.getItemCount();
            int visibilityThreshold = linearLayoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD;

            if (offset <= visibilityThreshold && loadMoreProgressBar.getVisibility() == View.GONE) {
              fetchCurricula(offset);
            }
          }
        });

    if (sortToggle != null) {
      sortToggle.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Does nothing until the setup has produced both values; the dialog gets a copy of
              // the presets and a new list of the filters, and its choices return through
              // onResult.
              S_PreSetValues mPreSet = sPreSetValues;
              if (mPreSet != null && filteringSortingList != null) {
                Dialog_SortingFilteringGeneral dialog = Dialog_SortingFilteringGeneral.newInstance(
                    mPreSet.copy(),
                    new ArrayList<>(filteringSortingList),
                    "curricula",
                    getLibraryCategory() != null ? String.valueOf(getLibraryCategory().getId()) : "",
                    getIsMyTraining() ? "1" : "");
                show(dialog);
              }
            }
          });
    }

    // Global search hides the search, sort and filter header.
    upperContainer.setVisibility(state.globalSearch ? View.GONE : View.VISIBLE);

    adapter.setListener(
        new Adapter_CurriculaListing.ActionListener() {
          @Override
          public void onCurriculaTagClicked(String tag) {
            // A tag click becomes a prefixed search, e.g. tag "safety" searches "tag:safety".
            String search = "tag:" + tag;
            searchForTag(search);
          }

          @Override
          public void onCurriculumClicked(S_Curriculum curriculum) {
            openCurriculum(curriculum);
          }

          @Override
          public void onEnrollClicked(S_Curriculum curriculum) {
            // The item is marked disabled and redrawn before the request; the result arrives
            // through the enrol LiveData.
            curriculum.setEnrolledDisabled(true);
            adapter.setData(state.curricula, state.search);
            viewModel.enrolCurriculum(curriculum);
          }
        });
  }

  @Override
  public void onInitViewResult(String jsonResult) {
    S_InitView initViewData = S_InitView.fromJSONGeneral(jsonResult);
    // A null parse means the setup failed: sorting is disabled, loading stops and the empty state
    // is shown without any fetch.
    if (initViewData == null) {
      Utils.showErrorCrouton(getActivity());
      sPreSetValues = new S_PreSetValues();
      if (sortToggle != null) {
        sortToggle.setClickable(false);
      }
      viewModel.getLoadingLiveData().postValue(false);
      viewModel.getEmptyStateLiveData().postValue(true);
    } else {
      if (sortToggle != null) {
        sortToggle.setClickable(true);
      }
      filteringSortingList = initViewData.getFilters();
      // A missing preset block becomes an empty one so later fetches have selections to read.
      sPreSetValues = initViewData.getValues() == null ? new S_PreSetValues() : initViewData.getValues();

      setupFilterSorting();
      fetchCurricula(0);
    }
  }

  private void setupFilterSorting() {
    // The category chip is put first only when both a non-empty label and a non-zero id are set;
    // it carries just a name.
    selectedFiltersItems = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), filteringSortingList);

    if (Utils.sanitizeString(state.categoryLabel) != null && state.categoryId != 0) {
      S_FiltersOptions filter = new S_FiltersOptions();
      filter.setName(state.categoryLabel);
      selectedFiltersItems.add(0, filter);
    }
  }

  private void renderFilterSortingView() {
    // A new adapter and layout manager are attached on every call, which happens at the start of
    // each fetch.
    if (selectedFiltersItems != null && !selectedFiltersItems.isEmpty()) {
      filtersRecycler.setVisibility(View.VISIBLE);

      selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
      LinearLayoutManager linearLayoutManager =
          new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
      filtersRecycler.setNestedScrollingEnabled(false);
      filtersRecycler.setLayoutManager(linearLayoutManager);
      filtersRecycler.setAdapter(selectedFiltersAdapter);

      selectedFiltersAdapter.setData(selectedFiltersItems);
    } else {
      filtersRecycler.setVisibility(View.GONE);
    }
  }

  @Override
  public String getCategoriesType() {
    return "curricula";
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Receivers live from attach to detach, so broadcasts can arrive without a view; the handlers
    // check the adapter for null.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateCurriculaProgressReceiver,
        new IntentFilter(UPDATE_CURRICULA_PROGRESS));

    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateCurriculaReceiver,
        new IntentFilter(UPDATE_CURRICULA));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean shouldShowLoading) {
        // Null values are ignored; INVISIBLE keeps the bar's space in the layout.
        if (shouldShowLoading == null) {
          return;
        }
        loadingBar.setVisibility(shouldShowLoading ? View.VISIBLE : View.INVISIBLE);
      }
    });

    viewModel.getPagingLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean shouldShowLoading) {
        if (shouldShowLoading == null) {
          return;
        }
        if (shouldShowLoading) {
          // While a page loads, a footer decoration is inserted at index 2 to make room for the
          // paging bar; it is removed only if more than two decorations exist.
          recyclerView.addItemDecoration(
              new SimpleHeaderDecoration(Utils.px(10), Utils.px(50)), FOOTER_DECORATION_INDEX);
          loadMoreProgressBar.setVisibility(View.VISIBLE);
        } else {
          if (recyclerView.getItemDecorationCount() > FOOTER_DECORATION_INDEX) {
            recyclerView.removeItemDecorationAt(FOOTER_DECORATION_INDEX);
          }
          loadMoreProgressBar.setVisibility(View.GONE);
        }
      }
    });

    viewModel.getEmptyStateLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean shouldShowEmptyState) {
        if (shouldShowEmptyState == null) {
          return;
        }
        // A global search with an empty term shows a prompt instead of the no-results text.
        if (state.globalSearch && TextUtils.isEmpty(state.search)) {
          emptyStateButton.setText(Utils.getMobileText("Results will be shown here"));
        } else {
          emptyStateButton.setText(Utils.getMobileText("No learning paths to show"));
        }
        emptyStateButton.setVisibility(shouldShowEmptyState ? View.VISIBLE : View.INVISIBLE);
      }
    });

    viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean shouldShowError) {
        // Only a true value shows the error message; false and null are ignored.
        if (shouldShowError != null && shouldShowError) {
          Utils.showErrorCrouton(getSchooxActivity());
        }
      }
    });

    viewModel.getCurriculumItemListLiveData().observe(getViewLifecycleOwner(), new Observer<List<S_Curriculum>>() {
      @Override
      public void onChanged(List<S_Curriculum> items) {
        // Each emitted page is appended to state.curricula, which fetchCurricula(0) created before
        // the first request.
        state.curricula.addAll(items);
        adapter.setData(state.curricula, state.search);
      }
    });

    viewModel.getEnrolLiveData().observe(getViewLifecycleOwner(), new Observer<Pair<Long, Boolean>>() {
      @Override
      public void onChanged(Pair<Long, Boolean> mEnrollmentResend) {
        List<S_Curriculum> mListCurr = state.curricula;
        // The pair holds the learning path id and whether enrollment succeeded.
        if (mEnrollmentResend == null) {
          return;
        }
        // The sublist spans the whole list and is a view of it, so set() writes straight into
        // state.curricula.
        List<S_Curriculum> mList = mListCurr.subList(0, mListCurr.size());
        for (int i = 0; i < mList.size(); i++) {
          S_Curriculum curriculum = mList.get(i);
          if (curriculum.getId() == mEnrollmentResend.first) {
            // The matched item is replaced by a deep copy carrying the new enrolled flag.
            curriculum = SerializationUtils.clone(curriculum);
            curriculum.setEnrolled(mEnrollmentResend.second);
            mList.set(i, curriculum);

            // On failure the copy's enroll action is re-enabled and a message shown; on success an
            // analytics event records the title, id and instructor id.
            if (!mEnrollmentResend.second) {
              curriculum.setEnrolledDisabled(false);
              Utils.showCrouton(
                  getSchooxActivity(), Utils.getMobileText("Failed to enroll in learning path"));
            } else {
              Bundle bundle = new Bundle();
              bundle.putString("asset_name", curriculum.getTitle());
              bundle.putLong("asset_id", curriculum.getId());
              bundle.putLong("asset_author", curriculum.getInstructorId());
              Utils_FirebaseAnalytics.sendFirebaseEvent("trainingPlan_enroll", bundle);
            }
          }
        }
        adapter.setData(mList, state.search);
      }
    });

    // Called after every observer is registered.
    viewModel.initialize();
  }

  @Override
  public void onCategorySelected(S_CategoryBlock packageSelected,
                                 S_LibraryCategory categorySelected, int direction) {
    // The category, its label and the package are stored, then the label list is rebuilt and the
    // list reloads from the first page.
    super.onCategorySelected(packageSelected, categorySelected, direction);

    state.categoryId = categorySelected.getId();
    state.categoryLabel = categorySelected.getName();
    state.packageId = packageSelected.getId();
    setupFilterSorting();
    fetchCurricula(0);
  }

  @Override
  public void onDetach() {
    super.onDetach();

    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateCurriculaProgressReceiver);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateCurriculaReceiver);
  }

  /**
   * The card screen receives only the learning path id.
   */
  private void openCurriculum(S_Curriculum curriculum) {
    Bundle b = new Bundle();
    b.putLong("id", curriculum.getId());
    Intent i = new Intent(getActivity(), Activity_CurriculumCardNew.class);
    i.putExtras(b);
    startActivity(i);
  }

  private void updateCurriculaProgress(int curriculumId, float progress, String totalTime) {
    // No effect when the id is not in the loaded list; the total time is only replaced when the
    // broadcast carried a non-empty value.
    S_Curriculum curriculum = findCurriculumById(curriculumId);
    if (curriculum != null) {
      curriculum.setProgress(progress);
      if (Utils.sanitizeString(totalTime) != null) {
        curriculum.setTotalTime(totalTime);
      }
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }

  private void updateCurricula(long curriculumId, boolean enrolled, boolean pendingApproval) {
    // Updates the loaded item in place and redraws the whole list; unknown ids are ignored.
    S_Curriculum curriculum = findCurriculumById(curriculumId);
    if (curriculum != null) {
      curriculum.setEnrolled(enrolled);
      curriculum.setPendingApproval(pendingApproval);
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Linear scan returning the first match, or null when nothing has been loaded yet.
   */
  private S_Curriculum findCurriculumById(long id) {
    if (state.curricula != null) {
      for (S_Curriculum curriculum : state.curricula) {
        if (curriculum.getId() == id) {
          return curriculum;
        }
      }
    }
    return null;
  }

  /**
   * Offset 0 starts over with a new empty list and clears the adapter; any other offset extends
   * the current list.
   */
  private void fetchCurricula(int offset) {
    if (fragmentsView != null) {
      renderFilterSortingView();

      if (offset == 0) {
        state.curricula = new ArrayList<>();
        adapter.setData(state.curricula, state.search);
      }

      S_Academy academy = state.academy;
      // The academy id is sent as 0 when isMeInSchoox() is true, otherwise the academy's own id.
      viewModel.getCurricula(
          state.userId,
          state.globalSearch,
          offset,
          state.search,
          state.categoryId,
          academy.isMeInSchoox() ? 0 : academy.getAcademyID(),
          state.packageId,
          getIsMyTraining() ? "1" : "",
          sPreSetValues.getSelectedFilters());
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Saving the whole State keeps the search, category and loaded items across recreation.
    outState.putSerializable(STATE, state);
  }

  /**
   * Unlike searchForTag, this does not update or show the search banner.
   */
  public void searchFor(String keyword) {
    state.search = keyword;
    fetchCurricula(0);
  }

  /**
   * Shows the tag search in the banner before reloading from the first page.
   */
  public void searchForTag(String tag) {
    state.search = tag;
    tvSearchKeyword.setText(tag);
    searchContainer.setVisibility(View.VISIBLE);
    fetchCurricula(0);
  }
}
