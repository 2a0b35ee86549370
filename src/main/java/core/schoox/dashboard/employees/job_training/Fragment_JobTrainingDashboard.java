/*
 * Shows a paged, searchable list of on-the-job trainings for the current academy, with sorting, a
 * course-type filter, a category filter and report downloads. Every reload goes through getData,
 * which sends the academy, category, sorting code, filtering id, offset and search text to the
 * view model. Results come back through static LiveData fields observed in onViewCreated and are
 * merged by updateData: offset 0 replaces the list, and a later page is appended. Scrolling near
 * the end asks for the next page, using the current item count as the offset. The report download
 * runs at most once per instance, either directly or after a confirmation dialog when a members
 * fragment has been set in tablet mode.
 */
package core.schoox.dashboard.employees.job_training;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.member.Dialog_DashboardCategoriesFilter;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives the results of the dialogs and bottom sheet it opens itself: the sort and filter
 * dialog, the category dialog, the action bottom sheet and the OK/Cancel confirmation.
 */
public class Fragment_JobTrainingDashboard extends SchooxFragment implements Dialog_SortingFilteringGeneral.ActionListener, Dialog_DashboardCategoriesFilter.OnCategorySelectedListener, Fragment_BottomSheetActions.BottomSheetListener, SchooxAlertDialogFragment.DialogActionListener {

   /**
    * Tag for the category dialog, which is shown on the activity's fragment manager rather than
    * the child manager.
    */
   public static final String DIALOG_JOB_TRAINING_DASHBOARD_CATEGORIES_TAG = "dialogJobTrainingDashboardCategories";

   /**
    * These ids, with DOWNLOAD_REPORT, serve as bottom sheet action ids, alert dialog ids and tags,
    * and the keys matched in getMessage and onDialogActionClicked.
    */
   private static final String DOWNLOAD_HOME_ASSIGNMENTS = "downloadHomeAssignments";
   private static final String DOWNLOAD_SIGNATURES = "downloadSignatures";

   /**
    * Set in onCreateView; the category click listener passes it to the dialog as the selection
    * callback.
    */
   private Fragment_JobTrainingDashboard thisFragment;
   private RecyclerView recyclerView;
   private RecyclerView filtersRecycler;
   private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
   private ProgressBar progressBar;
   private RelativeLayout emptyState;
   private EditText search;
   /**
    * Query sent with every page request; getData refreshes it from the text box only when the
    * offset is 0, so later pages keep the query of the first page.
    */
   private String searchQuery = "";
   private Adapter_JobTrainingDashboard adapter;
   private Application_Schoox application;
   private OnJobTrainingListener listener;
   private boolean tabletMode;
   private ViewModel_JobTrainingDashboard viewModel;
   /**
    * Offset of a full reload; getData treats 0 as the first page.
    */
   private static final int OFFSET = 0;
   private boolean adapterInitialized = false;
   /**
    * Rows shown so far; replaced by the first page and extended by each later one.
    */
   private List<S_JobTraining> data = new ArrayList<>();
   /**
    * Copied from the server's load-more flag; loadMore requests nothing while it is false.
    */
   private boolean hasMore;
   /**
    * A page is requested once the item count is at most the last visible position plus 5. For
    * example, with 20 items and position 15 visible, 20 <= 20 triggers loadMore(20).
    */
   private static final int VISIBILITY_THRESHOLD = 5;
   private ImageView sortingIcon;
   private ImageView categoriesFilter;
   private Handler threadHandler;
   /**
    * Time in milliseconds after which a pending search runnable may fetch; each qualifying
    * keystroke pushes it two seconds ahead.
    */
   private long readyToSearch;
   private S_PreSetValues sPreSetValues;
   /**
    * 0 means no category; a non-zero id marks the filter icon as selected, tints it and adds a
    * name label.
    */
   private int categoryId = 0;
   private String categoryName;
   /**
    * Request code for the sort order, written only by updateSorting.
    */
   private String sorting = "";
   private LinearLayout filterSortContainer;
   private S_JobTrainingDashboard sJobTrainingDashboard;
   /**
    * Set true only in newInstance and cleared after the first report request, so later report
    * requests do nothing.
    */
   private boolean downloadExcel;
   /**
    * Initial value of the filtering preset; it is also handed to the adapter with each data set.
    */
   private int selectedFilter = 0;

   public Fragment_JobTrainingDashboard() {
      // The listeners are built here because the fields are final. They read sPreSetValues and
      // categoryId at click time, so the values chosen since creation are used; the dialog's
      // choice comes back through onResult.
      sortingListener = view -> show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(getFilteringSortingList()), "", "", ""));
      categoriesListener = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Dialog_DashboardCategoriesFilter.newInstance("courses", categoryId, thisFragment).show(getActivity().getSupportFragmentManager(), DIALOG_JOB_TRAINING_DASHBOARD_CATEGORIES_TAG);
         }
      };
   }

   /**
    * Only type and acadId go into the arguments bundle; tabletMode, listener, selectedFilter and
    * the download flag are set directly on the new instance's fields.
    */
   public static Fragment_JobTrainingDashboard newInstance(String type, int acadId, boolean tabletMode, int selectedFilter, OnJobTrainingListener listener) {
      Fragment_JobTrainingDashboard fragment = new Fragment_JobTrainingDashboard();
      Bundle args = new Bundle();
      args.putString("type", type);
      args.putInt("acadId", acadId);

      fragment.setArguments(args);
      fragment.tabletMode = tabletMode;
      fragment.listener = listener;
      fragment.downloadExcel = true;
      fragment.selectedFilter = selectedFilter;

      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without this, onCreateOptionsMenu is not called for this fragment and the excel item never
      // appears.
      setHasOptionsMenu(true);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      // Clears items added by others before the excel item is inflated, so the toolbar shows only
      // this menu.
      menu.clear();
      inflater.inflate(R.menu.menu_excel, menu);
      menu.findItem(R.id.excel).setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.excel, Utils.getToolbarTitleColor()));
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public boolean onOptionsItemSelected(@NonNull MenuItem item) {
      int itemId = item.getItemId();

      // Returns true only when a report request was started; the bottom sheet branch and a cleared
      // flag fall through to super.
      if (itemId == R.id.excel) {
         if (tabletMode) {
            // With a members fragment set, a tap opens a bottom sheet of three actions, each
            // confirmed by showAlertDialog before it runs.
            if (membersFragment != null) {
               ArrayList<BottomSheetAction> list = new ArrayList<>();
               list.add(new BottomSheetAction(R.drawable.download_assignments, Utils.getMobileText("Download all Home Assignments"), DOWNLOAD_HOME_ASSIGNMENTS));
               list.add(new BottomSheetAction(R.drawable.download_signatures, Utils.getMobileText("Download all Signatures"), DOWNLOAD_SIGNATURES));
               list.add(new BottomSheetAction(R.drawable.download_report, Utils.getMobileText("Download On-the-Job Training report"), DOWNLOAD_REPORT));
               show(Fragment_BottomSheetActions.newInstance(list));
            } else if (downloadExcel && sJobTrainingDashboard != null) {
               // The loaded dashboard decides the route: a background report goes through
               // handleExcelBackground, otherwise the file is downloaded.
               if (sJobTrainingDashboard.isBackgroundReport()) {
                  handleExcelBackground();
               } else {
                  downloadExcel();
               }
               downloadExcel = false;
               return true;
            }
         } else if (downloadExcel && sJobTrainingDashboard != null) {
            if (sJobTrainingDashboard.isBackgroundReport()) {
               handleExcelBackground();
            } else {
               downloadExcel();
            }
            downloadExcel = false;
            return true;
         }
      }

      return super.onOptionsItemSelected(item);
   }

   /**
    * Builds the report request from the current academy, sorting code and the text box's current
    * content, not searchQuery.
    */
   private void downloadFile() {
      viewModel.downloadExcelData(3, application.getCurrentAcademy().getAcademyID(), application.getCurrentAcademy().getAcademyName(), sorting, search.getText().toString().trim());

      Utils.showCrouton(getActivity(), Utils.getMobileText("The report is on the way! Please check your downloads"));
   }

   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedState) {
      Utils.log("onCreateView");
      // Stored here because the category listener's anonymous class needs this fragment as the
      // callback.
      thisFragment = this;
      View v = inflater.inflate(R.layout.fragment_job_training_dashboard, container, false);

      // Created on the main thread, so the delayed search runnables run on the UI thread and can
      // read the EditText.
      threadHandler = new Handler();

      sortingIcon = v.findViewById(R.id.search_toggle);
      sortingIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
      Utils.setCustomBackgroundTint(sortingIcon, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
      sortingIcon.setOnClickListener(sortingListener);

      categoriesFilter = v.findViewById(R.id.categories_filter);
      categoriesFilter.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
      // The category icon gets the normal background but no skin tint until a category is chosen
      // in onCategorySelected.
      categoriesFilter.setOnClickListener(categoriesListener);

      recyclerView = v.findViewById(R.id.list);
      progressBar = v.findViewById(R.id.loading_bar);
      emptyState = v.findViewById(R.id.empty_state);
      ((Button) v.findViewById(R.id.no_jt_image)).setText(Utils.getMobileText("No On-the-Job Training to show"));
      search = v.findViewById(R.id.search);

      search.setHint(Utils.getMobileText("Search"));

      application = (Application_Schoox) getActivity().getApplication();

      // Scoped to this fragment, though the LiveData observed below are static fields of the view
      // model class.
      viewModel = new ViewModelProvider(this).get(ViewModel_JobTrainingDashboard.class);

      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
      recyclerView.setLayoutManager(linearLayoutManager);

      // Requests the next page once the end of the list comes within the threshold
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int totalItemCount = linearLayoutManager.getItemCount();

            if (totalItemCount <= linearLayoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD && !adapter.isLoading()) {
               // The item count is passed on as the offset of the next page.
               loadMore(totalItemCount);
            }
         }
      });

      // Must run before getData in onViewCreated, which reads the filtering value from
      // sPreSetValues.
      initializeSortingFilter();

      filterSortContainer = v.findViewById(R.id.filter_sort_container);
      filtersRecycler = v.findViewById(R.id.filters_recycler);

      search.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Texts of one to three characters never search; clearing the box reloads the
            // unfiltered list. Nothing happens before the first result has created the adapter.
            if (adapter != null && (s.length() > 3 || s.length() == 0)) {
               // Searches only after the text has stopped changing for two seconds
               readyToSearch = System.currentTimeMillis() + 2000;

               // Each keystroke posts its own runnable, and only a runnable that runs at or after the
               // latest deadline fetches. For example, keys at t=0 and t=500 move the deadline to
               // 2500. The first runnable, at about 2000, is then too early and does nothing.
               threadHandler.postDelayed(() -> {
                  if (System.currentTimeMillis() >= readyToSearch) {
                     getData(OFFSET, true);
                  }
               }, 2000);
            }
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
      });

      return v;
   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      // Static LiveData is observed with the view's lifecycle owner, so the observers go away when
      // this view is destroyed.
      ViewModel_JobTrainingDashboard.jobTrainingDashboardLiveData.observe(getViewLifecycleOwner(), sJobTrainingDashboard -> {
         this.sJobTrainingDashboard = sJobTrainingDashboard;

         // The adapter is created with the first result and reused for every later one.
         if (!adapterInitialized) {
            adapter = new Adapter_JobTrainingDashboard();
            recyclerView.setAdapter(adapter);
            adapterInitialized = true;
         }
         progressBar.setVisibility(View.GONE);
         // The view model's offset tells updateData whether this result is a first page to replace
         // with or a later page to append.
         updateData(this.sJobTrainingDashboard, viewModel.getOffset());

         // Labels are rebuilt on every result, so they follow the presets used by the last
         // request.
         setupFilterSorting();

         if(tabletMode) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            mlp.setMargins(0, 0, 0, 0);
            recyclerView.setLayoutParams(mlp);
         }
      });

      // Every error code shows the same generic error message. A failed page ends here, not in
      // updateData, so its loading footer is removed here.
      ViewModel_JobTrainingDashboard.errorCode.observe(getViewLifecycleOwner(), code -> {
         Utils.showErrorCrouton(getActivity());
         if (adapter != null) {
            adapter.setLoading(false);
            adapter.notifyDataSetChanged();
         }
      });

      ViewModel_JobTrainingDashboard.jobTrainingDownloadExcelLiveData.observe(getViewLifecycleOwner(), downloadExcel -> {
         if (downloadExcel != null) {
            Utils.showCrouton(getActivity(), Utils.getMobileText("The report is on the way! Please check your email"));
            // Resets the value so the message is not shown again. The null check skips the null
            // that this reset itself delivers.
            ViewModel_JobTrainingDashboard.jobTrainingDownloadExcelLiveData.postValue(null);
         }
      });

      ViewModel_JobTrainingDashboard.loading.observe(getViewLifecycleOwner(), loading -> {
         // While loading, the list and empty state are hidden. Afterwards only the progress bar is
         // hidden, and updateData decides which of the two to show.
         if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyState.setVisibility(View.GONE);
         } else {
            progressBar.setVisibility(View.GONE);
         }
      });

      // First request, with default sorting, the initial filter and an empty search.
      getData(OFFSET, true);
   }

   /**
    * init is passed through to the view model: true for reloads and false for pages loaded by
    * scrolling.
    */
   private void getData(int offset, boolean init) {
      if (offset == 0) {
         searchQuery = search.getText().toString().trim();
      }
      viewModel.fetchData(application.getCurrentAcademy().getAcademyID(), categoryId, sorting, sPreSetValues.getSelectedFilters().get("filtering"), offset, searchQuery, init);
   }

   /**
    * A null result shows an error and stops paging. The empty state appears only if the failed
    * request was a first page, so a failed later page keeps the rows already shown.
    */
   private void updateData(S_JobTrainingDashboard dashboard, int offset) {
      if (dashboard == null) {
         Utils.showErrorCrouton(getActivity());
         hasMore = false;
         if (offset == 0) {
            emptyState.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
         }
      } else {
         hasMore = dashboard.isLoadMore();

         if (dashboard.getJobTrainings() != null && !dashboard.getJobTrainings().isEmpty()) {
            emptyState.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setLoading(false);

            if (offset == 0) {
               // The first page's list becomes data itself, so later pages are appended to that
               // list.
               data = dashboard.getJobTrainings();
            } else {
               data.addAll(dashboard.getJobTrainings());
            }
            // The whole list is passed again on each page, along with the listener, mode and
            // initial filter.
            adapter.setData(this.getActivity(), data, listener, tabletMode, selectedFilter);
         } else {
            // An empty page ends paging. On a later page only the loading footer is removed and
            // the rows stay.
            hasMore = false;
            if (offset == 0) {
               emptyState.setVisibility(View.VISIBLE);
               recyclerView.setVisibility(View.GONE);
            } else {
               adapter.setLoading(false);
               adapter.notifyDataSetChanged();
            }
         }
      }
   }

   /**
    * Guarded against a second request while one is loading and against requests after the last
    * page; the footer is shown before the fetch.
    */
   private void loadMore(int offset) {
      if (!adapter.isLoading() && hasMore) {
         adapter.setLoading(true);
         adapter.notifyDataSetChanged();
         getData(offset, false);
      }
   }

   private final View.OnClickListener sortingListener;
   private final View.OnClickListener categoriesListener;

   /**
    * Builds the starting presets: name, ascending, and the filtering id passed to newInstance.
    */
   private void initializeSortingFilter() {
      HashMap<String, String> map = new HashMap<>();

      map.put("sortBy", "name");
      map.put("sort", "ASC");
      map.put("filtering", String.valueOf(selectedFilter));

      sPreSetValues = new S_PreSetValues();
      sPreSetValues.setSelectedFilters(map);

      // With the defaults above, the result is "1".
      updateSorting();
   }

   /**
    * Maps sortBy and sort to the request code: name plus DESC gives "2", and any other name order
    * gives "1". Any other sortBy leaves sorting as it is.
    */
   private void updateSorting() {
      String sortBy = sPreSetValues.getSelectedFilters().get("sortBy");
      if (sortBy != null && sortBy.equalsIgnoreCase("name")) {
         String sort = sPreSetValues.getSelectedFilters().get("sort");
         if (sort != null && sort.equalsIgnoreCase("DESC")) {
            sorting = "2";
         } else {
            sorting = "1";
         }
      }
   }

   /**
    * Builds a fresh description of the sort and filter dialog on each call: a name sort in both
    * orders and a filtering group whose option ids are the values the filtering preset holds and
    * fetchData sends.
    */
   private ArrayList<S_Filters> getFilteringSortingList() {
      ArrayList<S_Filters> s_filters = new ArrayList<>();
      S_Filters s_filters1 = new S_Filters();
      s_filters1.setId("sort");
      s_filters1.setType("sorting");

      S_FiltersOptions s_filtersOptions = new S_FiltersOptions();
      s_filtersOptions.setId("name");
      s_filtersOptions.setName(Utils.getMobileText("Name"));
      s_filtersOptions.setOrder("ASC");

      S_FiltersOptions s_filtersOptions2 = new S_FiltersOptions();
      s_filtersOptions2.setId("name");
      s_filtersOptions2.setName(Utils.getMobileText("Name"));
      s_filtersOptions2.setOrder("DESC");

      ArrayList<S_FiltersOptions> options = new ArrayList<>();
      options.add(s_filtersOptions);
      options.add(s_filtersOptions2);

      s_filters1.setOptions(options);
      s_filters.add(s_filters1);

      S_Filters s_filters2 = new S_Filters();
      s_filters2.setId("filtering");
      ArrayList<S_FiltersOptions> s_filtersOptions1 = new ArrayList<>();
      S_FiltersOptions s_filtersOptions3 = new S_FiltersOptions();
      s_filtersOptions3.setId("0");
      s_filtersOptions3.setName(Utils.getMobileText("All Active Courses"));
      s_filtersOptions1.add(s_filtersOptions3);

      boolean complianceModule = Application_Schoox.getInstance().getCurrentAcademy().getHasComplianceModule();
      // The compliance option is offered only when the current academy has the compliance module.
      if (complianceModule) {
         S_FiltersOptions s_filtersOptions4 = new S_FiltersOptions();
         s_filtersOptions4.setId("1");
         s_filtersOptions4.setName(Utils.getMobileText("Compliance Courses"));
         s_filtersOptions1.add(s_filtersOptions4);
      }

      S_FiltersOptions s_filtersOptions6 = new S_FiltersOptions();
      s_filtersOptions6.setId("2");
      s_filtersOptions6.setName(Utils.getMobileText("Archived Courses"));
      s_filtersOptions1.add(s_filtersOptions6);

      S_FiltersOptions s_filtersOptions7 = new S_FiltersOptions();
      s_filtersOptions7.setId("3");
      s_filtersOptions7.setName(Utils.getMobileText("All On-the-Job Training"));
      s_filtersOptions1.add(s_filtersOptions7);

      S_FiltersOptions s_filtersOptions8 = new S_FiltersOptions();
      s_filtersOptions8.setId("4");
      s_filtersOptions8.setName(Utils.getMobileText("Standalone On-the-Job Training"));
      s_filtersOptions1.add(s_filtersOptions8);

      s_filters2.setOptions(s_filtersOptions1);
      s_filters.add(s_filters2);

      return s_filters;
   }

   /**
    * Matches the current presets against the option list to show labels for the active choices,
    * and hides the container when there are none.
    */
   private void setupFilterSorting() {
      ArrayList<S_FiltersOptions> selectedFilters = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());

      if (!selectedFilters.isEmpty()) {
         // The horizontal label list is set up once and then only given new data.
         if (selectedFiltersAdapter == null) {
            selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            filtersRecycler.setNestedScrollingEnabled(false);
            filtersRecycler.setLayoutManager(linearLayoutManager);
            filtersRecycler.setAdapter(selectedFiltersAdapter);
         }

         selectedFiltersAdapter.setData(selectedFilters);
         filterSortContainer.setVisibility(View.VISIBLE);
      } else {
         filterSortContainer.setVisibility(View.GONE);
      }

      // With a category chosen, an unnamed-id option carrying the category name is put at the
      // front of the label list.
      if (categoryId != 0) {
         S_FiltersOptions s_filtersOptions = new S_FiltersOptions();
         s_filtersOptions.setName(categoryName);
         selectedFilters.add(0, s_filtersOptions);
      }
   }

   @Override
   public void onResult(S_PreSetValues listOfSelected, ArrayList<S_Filters> s_filters) {
      sPreSetValues.getSelectedFilters().remove("sort");
      sPreSetValues.getSelectedFilters().put("sort", listOfSelected.getSelectedFilters().get("sort"));

      sPreSetValues.getSelectedFilters().remove("sortBy");
      sPreSetValues.getSelectedFilters().put("sortBy", listOfSelected.getSelectedFilters().get("sortBy"));

      sPreSetValues.getSelectedFilters().remove("filtering");
      sPreSetValues.getSelectedFilters().put("filtering", listOfSelected.getSelectedFilters().get("filtering"));

      // The sorting code is updated before the reload, so the request uses the newly chosen order.
      updateSorting();

      getData(OFFSET, true);
   }

   @Override
   public void onCategorySelected(int categoryId, String categoryName) {
      this.categoryId = categoryId;
      this.categoryName = categoryName;

      categoriesFilter.setSelected((this.categoryId != 0));

      getData(OFFSET, true);

      if (this.categoryId == 0) {
         categoriesFilter.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
      } else {
         Utils.setCustomBackgroundTint(categoriesFilter, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
      }
   }

   /**
    * Notified through the adapter when a training row is chosen; the instance comes from
    * newInstance.
    */
   public interface OnJobTrainingListener {

      void onJobTrainingSelected(S_JobTraining jobTraining);
   }

   /**
    * Download actions that the members fragment offers; onDialogActionClicked calls the methods of
    * the same names on it.
    */
   public interface OnBottomSheetActionSelection {
      void onDownloadAssignments();

      void onDownloadSignatures();
   }

   /**
    * Public entry point for the direct file download; the report flag is handled by the callers.
    */
   public void downloadExcel() {
      downloadFile();
   }

   /**
    * Starts a background report for the current academy, using the text box content and the
    * sorting code.
    */
   public void handleExcelBackground() {
      viewModel.handleExcelBackground(application.getCurrentAcademy().getAcademyID(), search.getText().toString().trim(), sorting, false);
   }

   /**
    * Set from outside through setSecondFragment. When present in tablet mode, the excel item opens
    * the action bottom sheet instead of downloading directly.
    */
   private Fragment_JobTrainingDashboardMembersListing membersFragment;

   public void setSecondFragment(Fragment_JobTrainingDashboardMembersListing membersFragment) {
      this.membersFragment = membersFragment;
   }

   @Override
   public void onBottomSheetActionSelected(String actionId, String surveyId, Serializable object) {
      showAlertDialog(actionId);
   }

   /**
    * Shown on the child fragment manager, so the OK or Cancel result comes back to
    * onDialogActionClicked.
    */
   private void showAlertDialog(String dialogId) {
      SchooxAlertDialogFragment dialog = new SchooxAlertDialogFragment.Builder()
              .setId(dialogId)
              .setMessage(Utils.getMobileText(getMessage(dialogId)))
              .setOk(Utils.getMobileText("OK"))
              .setCancel(Utils.getMobileText("Cancel"))
              .build();

      dialog.show(getChildFragmentManager(), dialogId);
   }

   /**
    * Chooses the confirmation text for each of the three action ids.
    */
   private String getMessage(String dialogId) {
      switch (dialogId) {
         case DOWNLOAD_HOME_ASSIGNMENTS:
            return Utils.getMobileText("All Home Assignments will be downloaded. Continue?");
         case DOWNLOAD_SIGNATURES:
            return Utils.getMobileText("All Signatures will be downloaded. Continue?");
         case DOWNLOAD_REPORT:
            return Utils.getMobileText("A report for all On-the-Job Trainings will be prepared. Continue?");
         default:
            return "";
      }
   }

   private static final String DOWNLOAD_REPORT = "downloadReport";

   @Override
   public void onDialogActionClicked(String id, boolean isOk, Serializable serializable) {
      if(isOk) {
         switch (id) {
            case DOWNLOAD_REPORT:
               if(downloadExcel) {
                  if (sJobTrainingDashboard.isBackgroundReport()) {
                     handleExcelBackground();
                  } else {
                     downloadExcel();
                  }
                  downloadExcel = false;
               }
               break;
            case DOWNLOAD_HOME_ASSIGNMENTS:
               membersFragment.onDownloadAssignments();
               break;
            case DOWNLOAD_SIGNATURES:
               membersFragment.onDownloadSignatures();
               break;
         }
      }
   }
}
