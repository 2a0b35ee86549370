/*
 * Shows one job training's members with a search box, an organization filter, a sort and filter
 * dialog, a matrix view link and a bulk download menu, and keeps the list in step with those
 * choices. Each of these ends in onFirstCall, which asks the view model for offset 0 using the
 * current sPreSetValues: a search pause, an organization filter result, a dialog result or an
 * "update-ojt-members-list" local broadcast. onLoadMore asks for later offsets. Results arrive
 * through the view model's LiveData observed in onViewCreated, which parses the JSON, passes the
 * members to the single pager child and refreshes the filter labels. sPreSetValues is the shared
 * state: its organization ids and selected-filters map feed every fetch, the matrix screen and
 * both downloads.
 */
package core.schoox.dashboard.employees.job_training;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.employees.job_training.matrix_view.Activity_MatrixView;
import core.schoox.emails.Activity_EmailJobTraining;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.job_training_new.job_training_card.Activity_JobTraining;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for its own pager, the member list child, the sorting dialog, the bottom
 * sheet and the confirmation dialog, so every user action on this screen comes back to a method of
 * this class.
 */
public class Fragment_JobTrainingDashboardMembersListing extends SchooxFragment implements ViewPager.OnPageChangeListener, Fragment_JobTrainingDashboardMembers.OnMemberListInteractionListener,
        Dialog_SortingFilteringGeneral.ActionListener, Fragment_BottomSheetActions.BottomSheetListener, Fragment_JobTrainingDashboard.OnBottomSheetActionSelection, SchooxAlertDialogFragment.DialogActionListener {

    /**
     * Used as the bottom sheet action id, the confirmation dialog id and that dialog's fragment
     * tag, so one string routes a tap from the sheet, through the dialog, to
     * onDownloadAssignments.
     */
    private static final String DOWNLOAD_HOME_ASSIGNMENTS = "downloadHomeAssignments";
    /**
     * Plays the same three roles as DOWNLOAD_HOME_ASSIGNMENTS, but ends in onDownloadSignatures.
     */
    private static final String DOWNLOAD_SIGNATURES = "downloadSignatures";
    /**
     * When jtType equals this value, getFilteringSortingList leaves out the "filtering" group
     * (All, Overdue, Completed Overdue, On Time).
     */
    private static final int JT_TYPE_STANDALONE = 1;
    /**
     * Saved state key for the pager's current page.
     */
    private static final String SELECTED = "selected";
    /**
     * Argument key whose value "members" sets selectMembers.
     */
    private static final String SELECTED_TAB = "selectedTab";
    private TextView matrix;
    private RecyclerView filtersRecycler;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private ImageView filterToggle;
    /**
     * Holds the organization ids and titles plus the selected-filters map, whose keys are "sort",
     * "sortBy", "tasksFiltering" and "filtering". Every request built in this class reads its
     * values from here.
     */
    private S_PreSetValues sPreSetValues;
    /**
     * Holds the row of selected filter labels, which setupFilterSorting hides when there is
     * nothing to show.
     */
    private LinearLayout filterSortContainer;
    /**
     * The sorting button only becomes clickable after the first response arrives. The dialog gets
     * sPreSetValues.copy() and a fresh option list, and only onResult writes the chosen keys back
     * into sPreSetValues.
     */
    private View.OnClickListener sortingListener = view -> show(Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(getFilteringSortingList()), "", "", ""));

    public interface OnEmployeeListener {
        void onEmployeeSelected(S_MemberJT employee);
    }

    /**
     * Search text sent with every fetch and both downloads. It is set to "" at the end of
     * onCreateView and changed only by the debounced text watcher.
     */
    private String searchString;

    /**
     * A numeric code from the arguments. initializeSortingFilter turns it into the starting
     * "tasksFiltering" value.
     */
    private int selectedFilter;

    /**
     * Time of the last keystroke in the search box, in milliseconds. The delayed check in the text
     * watcher compares against it.
     */
    public double lastTimeChanged;

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int p1, float p2, int p3) {
    }

    /**
     * The adapter reports one page, so this only ever sees position 0. Selecting it asks the child
     * to refresh what it shows.
     */
    @Override
    public void onPageSelected(int position) {
        Utils.log("onPageSelected");

        if (position == 0) {
            if (mainFragment != null) {
                mainFragment.notifyChanges();
            }
        }
    }

    /**
     * Serves a single page. getItem builds the member list child, and instantiateItem keeps
     * mainFragment pointing at whatever fragment the pager actually uses.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Passes selectedEmployees and this fragment as the child's listener.
                    // thisFragment is set in onCreateView, which runs before the adapter is
                    // created in onViewCreated.
                    mainFragment = Fragment_JobTrainingDashboardMembers.newInstance(1, false, null, -1, selectedEmployees, false, thisFragment);
                    return mainFragment;
            }
            return null;
        }

        /**
         * FragmentPagerAdapter reuses a fragment already held by the FragmentManager (for example
         * after recreation) without calling getItem, so mainFragment is captured here too;
         * otherwise it could stay null and every onFirstCall would return early.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof Fragment_JobTrainingDashboardMembers) {
                mainFragment = (Fragment_JobTrainingDashboardMembers) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return Utils.getMobileText("Employees");
                default:
                    return "";
            }
        }
    }

    private ViewPager pager;
    private ViewModel_JobTrainingDashboardMembers viewModel;
    private Fragment_JobTrainingDashboardMembers mainFragment;

    private List<S_MemberJT2> members = new ArrayList<>();
    private List<S_MemberJT2> selectedEmployees;

    private int acadId;
    private int jobTraining;
    private String jobTrainingPhoto;
    private String jobTrainingName;
    private int tasks;
    private int jtType;
    private long courseId;
    private boolean selectMembers;
    private boolean openFromHomePage;
    private boolean tabletMode;
    private boolean doLoadMore;
    private boolean isHugeAcademy;
    private Fragment_JobTrainingDashboardMembersListing thisFragment;
    private ImageView sorting;
    private View rootView;
    private boolean hasBulkPermission;
    private boolean showReport;
    private boolean disableMatrixView;

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment is started. It receives the ids and titles chosen in
     * Activity_OrganizeFilters.
     */
    ActivityResultLauncher requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getExtras() != null) {
                    Bundle extras = result.getData().getExtras();
                    // Missing extras fall back to "", which does not equal "0". For example, a
                    // result with no type id keeps the toggle in its selected, tinted state.
                    sPreSetValues.setsType(extras.getString("org_filter_type_id", ""));
                    sPreSetValues.setsAboveUnit(extras.getString("org_filter_above_unit_id", ""));
                    sPreSetValues.setsUnit(extras.getString("org_filter_unit_id", ""));
                    sPreSetValues.setsJob(extras.getString("org_filter_job_id", ""));
                    sPreSetValues.setTypeTitle(extras.getString("org_filter_type_title", ""));
                    sPreSetValues.setAboveTitle(extras.getString("org_filter_above_unit_title", ""));
                    sPreSetValues.setUnitTitle(extras.getString("org_filter_unit_title", ""));
                    sPreSetValues.setJobTitle(extras.getString("org_filter_job_title", ""));
                    // The filter counts as cleared only when all four ids are exactly "0". In that
                    // case the toggle turns grey; otherwise it takes the academy's skin color.
                    if (sPreSetValues.getsType().equalsIgnoreCase("0") && sPreSetValues.getsUnit().equalsIgnoreCase("0") && sPreSetValues.getsAboveUnit().equalsIgnoreCase("0") && sPreSetValues.getsJob().equalsIgnoreCase("0")) {
                        filterToggle.setSelected(false);
                        filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
                    } else {
                        filterToggle.setSelected(true);
                        Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                    }
                    // Reloads from offset 0 with the new organization ids.
                    onFirstCall(mainFragment);
                }
            });

    /**
     * Registered in onAttach and unregistered in onDetach. Any "update-ojt-members-list" local
     * broadcast reloads the first page.
     */
    private BroadcastReceiver updateOJTDashboardMembersListing = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onFirstCall(mainFragment);
        }
    };

    /**
     * Builds the dialog's groups in order: sort, tasks filter, and, unless jtType is
     * JT_TYPE_STANDALONE, due-date filtering. setupFilterSorting also uses it to turn the
     * selected-filters map into labels.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        ArrayList<S_Filters> filtersArray = new ArrayList<>();


        S_Filters sort = new S_Filters();
        sort.setId("sort");
        sort.setType("sorting");

        // Each sort field appears twice with the same id, once with order "ASC" and once with
        // "DESC", giving six options over three fields.
        S_FiltersOptions alphaAsc = new S_FiltersOptions();
        alphaAsc.setId("name");
        alphaAsc.setName(Utils.getMobileText("Name"));
        alphaAsc.setOrder("ASC");

        S_FiltersOptions alphaDesc = new S_FiltersOptions();
        alphaDesc.setId("name");
        alphaDesc.setName(Utils.getMobileText("Name"));
        alphaDesc.setOrder("DESC");

        S_FiltersOptions empOpenAsc = new S_FiltersOptions();
        empOpenAsc.setId("completedByTrainee");
        empOpenAsc.setName(Utils.getMobileText("Learners' Open Tasks"));
        empOpenAsc.setOrder("ASC");

        S_FiltersOptions empOpenDesc = new S_FiltersOptions();
        empOpenDesc.setId("completedByTrainee");
        empOpenDesc.setName(Utils.getMobileText("Learners' Open Tasks"));
        empOpenDesc.setOrder("DESC");

        S_FiltersOptions trainerOpenAsc = new S_FiltersOptions();
        trainerOpenAsc.setId("completedByTrainer");
        trainerOpenAsc.setName(Utils.getMobileText("Trainers' Open Tasks"));
        trainerOpenAsc.setOrder("ASC");

        S_FiltersOptions trainerOpenDesc = new S_FiltersOptions();
        trainerOpenDesc.setId("completedByTrainer");
        trainerOpenDesc.setName(Utils.getMobileText("Trainers' Open Tasks"));
        trainerOpenDesc.setOrder("DESC");

        ArrayList<S_FiltersOptions> sortBy = new ArrayList<>();
        sortBy.add(alphaAsc);
        sortBy.add(alphaDesc);
        sortBy.add(empOpenAsc);
        sortBy.add(empOpenDesc);
        sortBy.add(trainerOpenAsc);
        sortBy.add(trainerOpenDesc);
        sort.setOptions(sortBy);

        filtersArray.add(sort);

        S_Filters tasksFiltering = new S_Filters();
        tasksFiltering.setId("tasksFiltering");

        ArrayList<S_FiltersOptions> tasks = new ArrayList<>();

        // These option ids ("all", "completedByTrainer", and so on) are the strings
        // initializeSortingFilter stores under "tasksFiltering" and that are sent as the tasks
        // filter.
        S_FiltersOptions allTasks = new S_FiltersOptions();
        allTasks.setId("all");
        allTasks.setName(Utils.getMobileText("All"));
        tasks.add(allTasks);

        S_FiltersOptions trTasks = new S_FiltersOptions();
        trTasks.setId("completedByTrainer");
        trTasks.setName(Utils.getMobileText("Signed off by Trainer"));
        tasks.add(trTasks);

        S_FiltersOptions trainerTasks = new S_FiltersOptions();
        trainerTasks.setId("completedByTrainee");
        trainerTasks.setName(Utils.getMobileText("Signed off by Learner"));
        tasks.add(trainerTasks);

        S_FiltersOptions overTasks = new S_FiltersOptions();
        overTasks.setId("pendingByTrainer");
        overTasks.setName(Utils.getMobileText("Trainer's Pending Tasks"));
        tasks.add(overTasks);

        S_FiltersOptions overdueTasks = new S_FiltersOptions();
        overdueTasks.setId("pendingByTrainee");
        overdueTasks.setName(Utils.getMobileText("Learner's Pending Tasks"));
        tasks.add(overdueTasks);

        tasksFiltering.setOptions(tasks);

        filtersArray.add(tasksFiltering);

        if (jtType != JT_TYPE_STANDALONE) {
            S_Filters filtering = new S_Filters();
            filtering.setId("filtering");

            ArrayList<S_FiltersOptions> fs = new ArrayList<>();

            // These ids are numeric strings, because the matrix view and both downloads pass the
            // selected "filtering" value through Integer.parseInt.
            S_FiltersOptions f1 = new S_FiltersOptions();
            f1.setId("1");
            f1.setName(Utils.getMobileText("All"));
            fs.add(f1);

            S_FiltersOptions f2 = new S_FiltersOptions();
            f2.setId("2");
            f2.setName(Utils.getMobileText("Overdue"));
            fs.add(f2);

            S_FiltersOptions f3 = new S_FiltersOptions();
            f3.setId("3");
            f3.setName(Utils.getMobileText("Completed Overdue"));
            fs.add(f3);

            S_FiltersOptions f4 = new S_FiltersOptions();
            f4.setId("4");
            f4.setName(Utils.getMobileText("On Time"));
            fs.add(f4);

            filtering.setOptions(fs);

            filtersArray.add(filtering);
        }

        return filtersArray;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items from earlier inflations before adding the excel item, whose icon is tinted
        // with the toolbar title color. The menu is only enabled when tabletMode is false.
        menu.clear();
        inflater.inflate(R.menu.menu_excel, menu);
        menu.findItem(R.id.excel).setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.excel, Utils.getToolbarTitleColor()));
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The arguments are read back in onCreateView under the same keys.
     */
    public static Fragment_JobTrainingDashboardMembersListing newInstance(String selectedTab, int academyId, int jobTrainingId, int tasks, String jobTrainingName, String jobTrainingPhoto, long courseId, boolean openFromHomePage, int jtType, int selectedFilter, boolean tabletMode) {
        // Uses the same keys as onSaveInstanceState and the reads in onCreateView. SELECTED_TAB is
        // the only value not kept across recreation.
        Bundle args = new Bundle();
        Fragment_JobTrainingDashboardMembersListing fragment = new Fragment_JobTrainingDashboardMembersListing();
        args.putString(SELECTED_TAB, selectedTab);
        args.putInt("academyId", academyId);
        args.putInt("jobTrainingId", jobTrainingId);
        args.putInt("tasks", tasks);
        args.putString("jobTrainingName", jobTrainingName);
        args.putString("jobTrainingPhoto", jobTrainingPhoto);
        args.putLong("courseId", courseId);
        args.putBoolean("openFromHomePage", openFromHomePage);
        args.putInt("jtType", jtType);
        args.putInt("selectedFilter", selectedFilter);
        args.putBoolean("tabletMode", tabletMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_jt_dashboard_members, container, false);
        viewModel = new ViewModelProvider(this).get(ViewModel_JobTrainingDashboardMembers.class);
        // Saved state wins over arguments. selectMembers is only set from arguments, so after
        // recreation it keeps its default of false.
        if (savedInstanceState != null) {
            int selectedPage = savedInstanceState.getInt(SELECTED);
            if (selectedPage != 0) {
                pager.setCurrentItem(selectedPage);
            }
            acadId = savedInstanceState.getInt("academyId", 0);
            jobTraining = savedInstanceState.getInt("jobTrainingId", 0);
            jobTrainingPhoto = savedInstanceState.getString("jobTrainingPhoto", "");
            jobTrainingName = savedInstanceState.getString("jobTrainingName");
            courseId = savedInstanceState.getLong("courseId");
            tasks = savedInstanceState.getInt("tasks", 0);
            openFromHomePage = savedInstanceState.getBoolean("openFromHomePage", false);
            jtType = savedInstanceState.getInt("jtType", 0);
            tabletMode = savedInstanceState.getBoolean("tabletMode", false);
            selectedFilter = savedInstanceState.getInt("selectedFilter", 0);
        } else if (getArguments() != null) {
            acadId = getArguments().getInt("academyId", 0);
            jobTraining = getArguments().getInt("jobTrainingId", 0);
            jobTrainingPhoto = getArguments().getString("jobTrainingPhoto", "");
            jobTrainingName = getArguments().getString("jobTrainingName");
            courseId = getArguments().getLong("courseId");
            tasks = getArguments().getInt("tasks", 0);
            jtType = getArguments().getInt("jtType", 0);
            openFromHomePage = getArguments().getBoolean("openFromHomePage", false);
            // Only the exact string "members" selects the members page. A null or any other tab
            // name leaves selectMembers false.
            selectMembers = getArguments().getString(SELECTED_TAB) != null && getArguments().getString(SELECTED_TAB).equals("members");
            tabletMode = getArguments().getBoolean("tabletMode", false);
            selectedFilter = getArguments().getInt("selectedFilter", 0);
        }

        pager = rootView.findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);



        sorting = rootView.findViewById(R.id.sorting_toggle);
        sorting.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        sorting.setOnClickListener(sortingListener);
        // Stays disabled until the response observer in onViewCreated sets it clickable, so the
        // dialog opens only after data has loaded.
        sorting.setClickable(false);

        thisFragment = this;

        // A new empty list on each view creation, handed to the member list child through getItem.
        selectedEmployees = new ArrayList<>();

        filterToggle = rootView.findViewById(R.id.filter_toggle);
        filterToggle.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        // Sends the current four organization ids so the organize filters screen opens with them
        // preselected. The result is handled by requestOpenOrgFilters.
        filterToggle.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Activity_OrganizeFilters.class);
            Bundle b = new Bundle();
            b.putString("page_type", "dashboard");
            b.putString("org_filter_type_id", sPreSetValues.getsType());
            b.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
            b.putString("org_filter_unit_id", sPreSetValues.getsUnit());
            b.putString("org_filter_job_id", sPreSetValues.getsJob());
            intent.putExtras(b);

            requestOpenOrgFilters.launch(intent);
        });

        filterSortContainer = rootView.findViewById(R.id.filter_sort_container);
        filtersRecycler = rootView.findViewById(R.id.filters_recycler);

        // Starts from the academy's default dropdowns. initializeSortingFilter must run right
        // after, because it replaces the selected-filters map on this object.
        sPreSetValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
        initializeSortingFilter();

        matrix = rootView.findViewById(R.id.tv_matrix);

        // Opens the matrix with the same organization ids, search text and filters as the list, so
        // both show the same set of learners.
        matrix.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), Activity_MatrixView.class);
            Bundle b = new Bundle();
            b.putString("org_filter_type_id", sPreSetValues.getsType());
            b.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
            b.putString("org_filter_unit_id", sPreSetValues.getsUnit());
            b.putString("org_filter_job_id", sPreSetValues.getsJob());
            b.putString("title", jobTrainingName);
            b.putLong("jt_id", jobTraining);
            // "filtering" holds a numeric id from getFilteringSortingList, initially "1".
            b.putInt("due_date", Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")));
            b.putString("filter_by", sPreSetValues.getSelectedFilters().get("tasksFiltering"));
            b.putString("key_search", searchString);
            b.putInt("jtType", jtType);
            intent.putExtras(b);

            startActivity(intent);
        });

        EditText search = rootView.findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stamps the time and schedules its own check 2000 ms later. A
                // check stops if another keystroke came within the last 2000 ms. For example, with
                // keys at t=0 and t=1500, the check at 2000 sees 1500 > 0 and stops, while the
                // check at 3500 sees 1500 is not greater than 1500 and searches.
                lastTimeChanged = System.currentTimeMillis();
                Handler handler = new Handler();
                // only search once typing has paused for two seconds
                handler.postDelayed(() -> {
                    if (lastTimeChanged > System.currentTimeMillis() - 2000) {
                        return;
                    }

                    // Reads the text at the time the check runs, then reloads from offset 0.
                    searchString = s.toString();
                    onFirstCall(mainFragment);
                }, 2000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Set after the listeners so the first fetch from the child sends an empty search instead
        // of null.
        searchString = "";

        return rootView;
    }

    /**
     * Chooses the confirmation text from the action id; any other id leaves it empty. The id
     * becomes both the dialog id and its tag, so onDialogActionClicked gets the same id back.
     */
    private void showAlertDialog(String id) {
        String message = "";
        switch (id) {
            case DOWNLOAD_HOME_ASSIGNMENTS:
                message = Utils.getMobileText("All Home Assignments will be downloaded. Continue?");
                break;
            case DOWNLOAD_SIGNATURES:
                message = Utils.getMobileText("All Signatures will be downloaded. Continue?");
                break;
        }


        new SchooxAlertDialogFragment.Builder().setId(id)
                .setMessage(Utils.getMobileText(message))
                .setOk(Utils.getMobileText("OK"))
                .setCancel(Utils.getMobileText("Cancel"))
                .build().show(getChildFragmentManager(), id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Pairs with the unregister in onDetach, so broadcasts reach this fragment only while it
        // is attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateOJTDashboardMembersListing, new IntentFilter("update-ojt-members-list"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateOJTDashboardMembersListing);
    }

    /**
     * Copies only the four keys the dialog controls. The organization ids already in sPreSetValues
     * stay as they are, and the remove before each put has the same effect as a plain put.
     */
    @Override
    public void onResult(S_PreSetValues values, ArrayList<S_Filters> selectedFilters) {
        sPreSetValues.getSelectedFilters().remove("sort");
        sPreSetValues.getSelectedFilters().put("sort", values.getSelectedFilters().get("sort"));

        sPreSetValues.getSelectedFilters().remove("sortBy");
        sPreSetValues.getSelectedFilters().put("sortBy", values.getSelectedFilters().get("sortBy"));

        sPreSetValues.getSelectedFilters().remove("tasksFiltering");
        sPreSetValues.getSelectedFilters().put("tasksFiltering", values.getSelectedFilters().get("tasksFiltering"));

        sPreSetValues.getSelectedFilters().remove("filtering");
        sPreSetValues.getSelectedFilters().put("filtering", values.getSelectedFilters().get("filtering"));

        // Any dialog result restarts the list from offset 0.
        onFirstCall(mainFragment);
    }

    /**
     * actionId is one of the two ids built in onOptionsItemSelected. Nothing downloads until the
     * user confirms.
     */
    @Override
    public void onBottomSheetActionSelected(String actionId, String whiteActionId, Serializable data) {
        showAlertDialog(actionId);
    }

    @Override
    public void onDialogActionClicked(String id, boolean ok, Serializable data) {
        // Cancel does nothing. An id other than the two download ids is ignored too.
        if (ok) {
            switch (id) {
                case DOWNLOAD_HOME_ASSIGNMENTS:
                    onDownloadAssignments();
                    break;
                case DOWNLOAD_SIGNATURES:
                    onDownloadSignatures();
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page index is stored but onCreateView only moves the pager when it is not 0. With a
        // single page it is always 0.
        outState.putInt(SELECTED, pager.getCurrentItem());
        outState.putInt("academyId", acadId);
        outState.putInt("jobTrainingId", jobTraining);
        outState.putString("jobTrainingPhoto", jobTrainingPhoto);
        outState.putString("jobTrainingName", jobTrainingName);
        outState.putLong("courseId", courseId);
        outState.putInt("tasks", tasks);
        outState.putBoolean("openFromHomePage", openFromHomePage);
        outState.putInt("jtType", jtType);
        outState.putBoolean("tabletMode", tabletMode);
        outState.putInt("selectedFilter", selectedFilter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // loadingObjs and responseLiveData are read through the class, not the viewModel instance.
        // They are observed with the view's lifecycle, so updates stop when the view is destroyed.
        ViewModel_JobTrainingDashboardMembers.loadingObjs.observe(getViewLifecycleOwner(), jobTrainingDashboardMembersUpdateObj -> {//loading
            // Shows the spinner only for a first-page load (offset 0 or below), not when more rows
            // are appended.
            if (jobTrainingDashboardMembersUpdateObj.getOffset() <= 0) {
                if (jobTrainingDashboardMembersUpdateObj.getFragmentMembersDashboard() != null) {
                    jobTrainingDashboardMembersUpdateObj.getFragmentMembersDashboard().showSpinner(true);
                }
            }
        });

        ViewModel_JobTrainingDashboardMembers.responseLiveData.observe(getViewLifecycleOwner(), responses -> {
            S_JobTrainingDashBoardMembersUpdateObj d = responses;
            String profilesJson = "";
            try {

                // Expects data.users.data to be the member array, and "showMessage" and "more" as
                // required booleans. The other flags are optional with defaults.
                JSONObject data = new JSONObject(d.getResponse()).getJSONObject("data");
                JSONArray users = data.getJSONObject("users").getJSONArray("data");
                profilesJson = users.toString();

                isHugeAcademy = data.getJSONObject("users").getBoolean("showMessage");

                doLoadMore = data.getJSONObject("users").getBoolean("more");

                hasBulkPermission = data.optBoolean("hasBulkPermission");

                disableMatrixView = data.optBoolean("disableMatrixView", false);

                showReport = data.optBoolean("showReport");

            } catch (Exception e) {
                isHugeAcademy = false;
                doLoadMore = false;
                disableMatrixView = false;
            }

            // INVISIBLE keeps the link's space in the layout, and the text is cleared as well.
            matrix.setVisibility(disableMatrixView ? View.INVISIBLE : View.VISIBLE);
            matrix.setText(!disableMatrixView ? Utils.getMobileText("Matrix\nView") : "");

            sorting.setClickable(true);

            // Builds the members from the raw array, using the task count carried by the response
            // object.
            members = S_MemberJT2.listFromJSON(profilesJson, d.getTasks());

            // The offset is passed along so the child can tell a first page from a later one.
            d.getFragmentMembersDashboard().updateData(
                    members,
                    doLoadMore,
                    isHugeAcademy,
                    d.getOffset()
            );

            d.getFragmentMembersDashboard().showSpinner(false);

            // Rebuilds the filter labels after every response.
            setupFilterSorting();
        });

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        // setAdapter creates the single child through MyFragmentPagerAdapter. This happens after
        // both observers are registered, so no response can arrive before they are in place.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);

        if (selectMembers) {
            pager.setCurrentItem(0);
        }

        // In tablet mode the excel menu and its download actions are not offered from this
        // fragment.
        if (!tabletMode) {
            setHasOptionsMenu(true);
        }
        // Header views are filled here because rootView, jobTrainingName and jobTrainingPhoto were
        // all set in onCreateView.
        setupJobTrainingInfo();
    }


    @Override
    public void removeUnitOrJobEmployees(Fragment_JobTrainingDashboardMembers fragment, int type) {
        // Both branches only log whether the child back stack has entries and then remove the
        // fragment, so `type` changes only which branch does the logging.
        if (type == 2) {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                Utils.log("has");
            } else {
                Utils.log("has not");
            }
            fragment.remove();
        } else {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                Utils.log("has");
            } else {
                Utils.log("has not");
            }
            fragment.remove();
        }
    }

    @Override
    public void onFirstCall(Fragment_JobTrainingDashboardMembers fragment) {
        if (fragment == null) {
            return;
        }

        viewModel.fetchDashboardData(fragment, acadId, jobTraining, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), 0, searchString, sPreSetValues.getSelectedFilters().get("sortBy"),
                getSortingDirection(), sPreSetValues.getSelectedFilters().get("tasksFiltering"), sPreSetValues.getSelectedFilters().get("filtering"),
                true, tasks, jtType);
    }

    /**
     * The sort direction sent is "sort" as is for "name" but reversed for other fields. For
     * example, "DESC" on "completedByTrainer" returns "ASC", and "ASC" on it returns "DESC". If
     * either key is missing the result is "".
     */
    private String getSortingDirection() {
        String direction = sPreSetValues.getSelectedFilters().get("sort");
        String type = sPreSetValues.getSelectedFilters().get("sortBy");
        if (direction == null || type == null) {
            return "";
        }
        if (direction.equalsIgnoreCase("DESC")) {
            if (type.equalsIgnoreCase("name")) {
                return "DESC";
            } else {
                return "ASC";
            }
        } else {
            if (type.equalsIgnoreCase("name")) {
                return "ASC";
            } else {
                return "DESC";
            }
        }
    }

    /**
     * unit and type are ignored, and this fetches exactly like the one-argument onFirstCall.
     */
    @Override
    public void onFirstCall(Fragment_JobTrainingDashboardMembers fragment, S_ManageUnit unit, int type) {
        if (fragment == null) {
            return;
        }

        viewModel.fetchDashboardData(fragment, acadId, jobTraining, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), 0, searchString, sPreSetValues.getSelectedFilters().get("sortBy"),
                getSortingDirection(), sPreSetValues.getSelectedFilters().get("tasksFiltering"), sPreSetValues.getSelectedFilters().get("filtering"),
                true, tasks, jtType);
    }

    @Override
    public void onLoadMore(Fragment_JobTrainingDashboardMembers fragment, S_ManageUnit unit, int type, int offSet) {
        if (fragment == null) {
            return;
        }

        viewModel.fetchDashboardData(fragment, acadId, jobTraining, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), offSet, searchString, sPreSetValues.getSelectedFilters().get("sortBy"),
                getSortingDirection(), sPreSetValues.getSelectedFilters().get("tasksFiltering"), sPreSetValues.getSelectedFilters().get("filtering"),
                true, tasks, jtType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ArrayList<BottomSheetAction> actions = new ArrayList<>();
        BottomSheetAction a1 = new BottomSheetAction(R.drawable.download_assignments, Utils.getMobileText("Download all Home Assignments"), DOWNLOAD_HOME_ASSIGNMENTS);
        actions.add(a1);

        BottomSheetAction a2 = new BottomSheetAction(R.drawable.download_signatures, Utils.getMobileText("Download all Signatures"), DOWNLOAD_SIGNATURES);
        actions.add(a2);

        show(Fragment_BottomSheetActions.newInstance(actions));
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewSize(int newSize) {
    }

    @Override
    public void onEmployeeSelected(S_MemberJT2 s) {
        Intent intent = new Intent(getActivity(), Activity_JobTraining.class);
        Bundle b = new Bundle();
        b.putLong("id", jobTraining);
        b.putLong("trainee_id", s.getId());
        b.putLong("jt_type", jtType);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void onDownloadAssignments() {
        Network_JobTrainingDashboard.DownloadHomeAssignments dha = new Network_JobTrainingDashboard.DownloadHomeAssignments(
                acadId,
                Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")),
                sPreSetValues.getSelectedFilters().get("tasksFiltering"),
                jobTraining,
                jtType,
                searchString,
                sPreSetValues.getsAboveUnit(),
                sPreSetValues.getsJob(),
                sPreSetValues.getsType(),
                sPreSetValues.getsUnit(),
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onWaitingFinished() {

                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        // A null response leaves result empty. The server's message is shown only
                        // when sanitizeString returns non-null.
                        String result = "";
                        if (response != null) {
                            result = response.optString("message");
                        }

                        if (Utils.sanitizeString(result) != null) {
                            Utils.showCrouton(getActivity(), result);
                        }
                    }

                    // Failures are only logged, with no message shown to the user.
                    @Override
                    public void onFail(String error) {
                        Utils.log(error);
                    }
                }
        );

        dha.execute();
    }

    @Override
    public void onDownloadSignatures() {
        Network_JobTrainingDashboard.DownloadSignatures ds = new Network_JobTrainingDashboard.DownloadSignatures(
                acadId,
                Integer.parseInt(sPreSetValues.getSelectedFilters().get("filtering")),
                sPreSetValues.getSelectedFilters().get("tasksFiltering"),
                jobTraining,
                jtType,
                searchString,
                sPreSetValues.getsAboveUnit(),
                sPreSetValues.getsJob(),
                sPreSetValues.getsType(),
                sPreSetValues.getsUnit(),
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onWaitingFinished() {

                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        String result = "";
                        if (response != null) {
                            result = response.optString("message");
                        }
                        if (Utils.sanitizeString(result) != null) {
                            Utils.showCrouton(getActivity(), result);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Utils.log(error);
                    }
                }
        );
        ds.execute();
    }

    private void setupJobTrainingInfo() {
        CircleImageView tdIcon = rootView.findViewById(R.id.job_training_image);

        // The job training icon is used both while loading and when the photo cannot be loaded,
        // for example when the photo string is empty.
        Picasso.get().load(Utils.sanitizeString(jobTrainingPhoto)).placeholder(R.drawable.job_training).error(R.drawable.job_training).into(tdIcon);

        TextView tvJobTrainingTitle = rootView.findViewById(R.id.tv_job_training_title);
        tvJobTrainingTitle.setText(jobTrainingName);

        Button goToBtn = rootView.findViewById(R.id.btn_go_to_job_training);
        goToBtn.setText(Utils.getMobileText("Go to On-the-Job Training"));

        // The target gets the current academy's id from Application_Schoox, not the acadId read
        // from arguments, together with the job training id and jtType.
        goToBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Activity_EmailJobTraining.class);
            Bundle b = new Bundle();
            b.putInt("acadId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
            b.putInt("jid", jobTraining);
            b.putInt("jtType", jtType);
            intent.putExtras(b);
            startActivity(intent);
        });
    }

    /**
     * Presets: sort by name ascending, due-date filter "1" (All), and a tasks filter mapped from
     * selectedFilter. Codes 2 to 5 map to completedByTrainer, completedByTrainee, pendingByTrainer
     * and pendingByTrainee; any other code, including 0 and 1, gives "all". The default label
     * placed first does not change how the switch matches.
     */
    private void initializeSortingFilter() {
        HashMap<String, String> preSetrecords = new HashMap<>();

        preSetrecords.put("sortBy", "name");
        preSetrecords.put("sort", "ASC");
        preSetrecords.put("filtering", "1");

        String tasksFilter;

        switch (selectedFilter) {
            default:
                tasksFilter = "all";
                break;
            case 3:
                tasksFilter = "completedByTrainee";
                break;
            case 2:
                tasksFilter = "completedByTrainer";
                break;
            case 5:
                tasksFilter = "pendingByTrainee";
                break;
            case 4:
                tasksFilter = "pendingByTrainer";
                break;
        }

        preSetrecords.put("tasksFiltering", tasksFilter);

        // Replaces the whole selected-filters map, dropping any keys the academy defaults held
        // before.
        sPreSetValues.setSelectedFilters(preSetrecords);
    }

    private void setupFilterSorting() {
        // Maps the selected ids back to their option objects in getFilteringSortingList. Labels
        // shown there therefore depend on jtType, since the "filtering" group may be absent.
        ArrayList<S_FiltersOptions> selectedFilters = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());
        if (sPreSetValues != null) {
            sPreSetValues.setDefaultDropdownsTitles(selectedFilters, filterToggle);
        }
        if (!selectedFilters.isEmpty()) {
            // The adapter and horizontal layout manager are created once. Later responses only
            // replace the adapter's data.
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();

                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(layoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }

            selectedFiltersAdapter.setData(selectedFilters);

            filterSortContainer.setVisibility(View.VISIBLE);
        } else {
            filterSortContainer.setVisibility(View.GONE);
        }
    }
}
