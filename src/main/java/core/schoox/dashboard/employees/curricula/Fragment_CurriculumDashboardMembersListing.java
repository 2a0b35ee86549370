/*
 * Shows the members of one curriculum in a one-page pager and drives how they load. Every reload,
 * whether from first display, the search box, the sorting dialog, the organizational filter screen
 * or a local broadcast, goes through viewModel.fetchDashboardData with the current sPreSetValues
 * and searchString, and targets mainFragment. Results come back through two static LiveData
 * streams of the view model, observed in onViewCreated, which pass the parsed members to the child
 * page and refresh the row of selected-filter labels. The sorting dialog is built from languages
 * and groups that only a response fills in, so the sorting toggle stays unclickable until the
 * first response arrives.
 */
package core.schoox.dashboard.employees.curricula;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import core.schoox.curricula.Activity_CurriculumCardNew;
import core.schoox.dashboard.employees.course.S_Member;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Fragment_CurriculumDashboardMembersListing extends SchooxFragment implements ViewPager.OnPageChangeListener, Fragment_CurriculumDashboardMembers.OnMemberListInteractionListener, Dialog_SortingFilteringGeneral.ActionListener {
    /**
     * Argument key for the requested tab; onActivityCreated acts only on the value "members".
     */
    private static final String SELECTED_TAB = "selectedTab";

    /**
     * Sent with every fetch; reset to "" in onCreateView and replaced only by the delayed search
     * check.
     */
    private String searchString;
    /**
     * Bundle key for the pager page saved in onSaveInstanceState.
     */
    private static final String SELECTED = "selected";
    private int acadId;
    private ViewModel_CurriculumsDashboardMembers viewModel;
    private int curriculumId;
    private String curriculumName;
    private String curriculumPhoto;
    private ViewPager pager;
    /**
     * Millisecond time of the latest keystroke, held as a double and compared by each delayed
     * search check.
     */
    private double lastTimeChanged;
    private View rootView;
    private boolean tabletMode;
    private List<S_Member> selectedEmployees;
    /**
     * Handed to the child page in getItem, where a bare this would refer to the adapter rather
     * than this fragment.
     */
    private Fragment_CurriculumDashboardMembersListing thisFragment;
    private ImageView sorting, filterToggle;
    /**
     * Null until the pager builds or restores page 0; every reload entry point returns early when
     * given null.
     */
    private Fragment_CurriculumDashboardMembers mainFragment;
    private LinearLayout filterSortContainer;
    private RecyclerView filtersRecycler;
    /**
     * Holds the organizational filter ids and titles plus the selected-filters map, and every
     * fetch reads from it.
     */
    private S_PreSetValues sPreSetValues;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    /**
     * Null until a response carries "languages"; getFilteringSortingList iterates it, so that
     * method must not run before then.
     */
    private List<S_Language> languages;
    /**
     * Null until a response carries "groups"; read by size() in getFilteringSortingList.
     */
    private List<S_Group> groups;


    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created. It returns from the organizational filter screen opened by
     * filterToggle.
     */
    ActivityResultLauncher<Intent> requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // A cancelled result, or one without extras, leaves the previous filter values in
            // place and triggers no reload.
            if (result.getData() != null && result.getData().getExtras() != null) {
                Bundle bundle = result.getData().getExtras();
                // Each missing key becomes "", so ids and titles are always non-null afterwards.
                sPreSetValues.setsType(bundle.getString("org_filter_type_id", ""));
                sPreSetValues.setsAboveUnit(bundle.getString("org_filter_above_unit_id", ""));
                sPreSetValues.setsUnit(bundle.getString("org_filter_unit_id", ""));
                sPreSetValues.setsJob(bundle.getString("org_filter_job_id", ""));
                sPreSetValues.setTypeTitle(bundle.getString("org_filter_type_title", ""));
                sPreSetValues.setAboveTitle(bundle.getString("org_filter_above_unit_title", ""));
                sPreSetValues.setUnitTitle(bundle.getString("org_filter_unit_title", ""));
                sPreSetValues.setJobTitle(bundle.getString("org_filter_job_title", ""));

                // Only all four ids equal to "0" count as no organizational filter. Example: type
                // "0", above unit "0", unit "0", job "12" marks the toggle selected and tints it
                // with the academy skin colour. A missing key gives "", which is not "0", so it
                // also marks the toggle selected.
                if (sPreSetValues.getsType().equalsIgnoreCase("0") && sPreSetValues.getsUnit().equalsIgnoreCase("0") && sPreSetValues.getsAboveUnit().equalsIgnoreCase("0") && sPreSetValues.getsJob().equalsIgnoreCase("0")) {
                    filterToggle.setSelected(false);
                    filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
                } else {
                    filterToggle.setSelected(true);
                    Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());

                }

                // Reloads from offset 0 so the list reflects the new organizational values.
                onFirstCall(mainFragment);
            }
        }
    });


    /**
     * Starts a fresh load at offset 0. The defaults from initializeSortingFilter are written only
     * on the first call, before the map lookups below read them, so later calls keep whatever the
     * dialogs have set.
     */
    @Override
    public void onFirstCall(Fragment_CurriculumDashboardMembers fragment) {
        if (fragment == null) {
            return;
        }
        if (!filtersInitialized) {
            initializeSortingFilter();
        }
        // With the defaults, sortBy "name" and sort "ASC" give direction 1, filtering is "1", and
        // languageFiltering and groupsFiltering are "0".
        viewModel.fetchDashboardData(fragment, acadId, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), 0, searchString, 1, sPreSetValues.getSelectedFilters().get("sortBy"), getSortingDirection(), curriculumId, 3, sPreSetValues.getSelectedFilters().get("filtering"), true, sPreSetValues.getSelectedFilters().get("languageFiltering"), sPreSetValues.getSelectedFilters().get("groupsFiltering"), curriculumId);
    }

    /**
     * This overload also always starts at offset 0. It takes unit and type without
     * reading them, and passes false where the other overload passes true.
     */
    @Override
    public void onFirstCall(Fragment_CurriculumDashboardMembers fragment, S_ManageUnit unit, int type) {
        if (fragment == null) {
            return;
        }
        // Unlike the one-argument overload, this one does not call initializeSortingFilter, so its
        // lookups read whatever map sPreSetValues already holds.
        viewModel.fetchDashboardData(fragment, acadId, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), 0, searchString, 1, sPreSetValues.getSelectedFilters().get("sortBy"), getSortingDirection(), curriculumId, 3, sPreSetValues.getSelectedFilters().get("filtering"), false, sPreSetValues.getSelectedFilters().get("languageFiltering"), sPreSetValues.getSelectedFilters().get("groupsFiltering"), curriculumId);
    }

    /**
     * The dialog gets a copy of sPreSetValues, so choices made there stay out of this fragment's
     * values until onResult copies them in. The option list is rebuilt on each click from the
     * current languages and groups.
     */
    private View.OnClickListener sortingListener = view -> {
        Dialog_SortingFilteringGeneral dialogSorting = Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<S_Filters>(getFilteringSortingList()), "", "", "");
        show(dialogSorting);
    };

    /**
     * Builds the dialog sections in this order: sorting, language, groups (only with more than one
     * group) and status. The sorting section pairs each of six fields with ASC and DESC, giving
     * twelve options.
     */
    private ArrayList<S_Filters> getFilteringSortingList() {
        ArrayList<S_Filters> filteringSortingList = new ArrayList<>();
        S_Filters sortingFilter = new S_Filters();
        sortingFilter.setId("sort");
        sortingFilter.setType("sorting");
        S_FiltersOptions sortOpt1 = new S_FiltersOptions();
        sortOpt1.setId("name");
        sortOpt1.setName(Utils.getMobileText("Name"));
        sortOpt1.setOrder("ASC");

        S_FiltersOptions sortOpt2 = new S_FiltersOptions();
        sortOpt2.setId("name");
        sortOpt2.setName(Utils.getMobileText("Name"));
        sortOpt2.setOrder("DESC");

        S_FiltersOptions sortOpt3 = new S_FiltersOptions();
        sortOpt3.setId("enrolment_date");
        sortOpt3.setName(Utils.getMobileText("Enrollment Date"));
        sortOpt3.setOrder("ASC");

        S_FiltersOptions sortOpt4 = new S_FiltersOptions();
        sortOpt4.setId("enrolment_date");
        sortOpt4.setName(Utils.getMobileText("Enrollment Date"));
        sortOpt4.setOrder("DESC");

        S_FiltersOptions sortOpt5 = new S_FiltersOptions();
        sortOpt5.setId("completion_date");
        sortOpt5.setName(Utils.getMobileText("Completion Date"));
        sortOpt5.setOrder("ASC");

        S_FiltersOptions sortOpt6 = new S_FiltersOptions();
        sortOpt6.setId("completion_date");
        sortOpt6.setName(Utils.getMobileText("Completion Date"));
        sortOpt6.setOrder("DESC");

        S_FiltersOptions sortOpt7 = new S_FiltersOptions();
        sortOpt7.setId("due_date");
        sortOpt7.setName(Utils.getMobileText("Due Date"));
        sortOpt7.setOrder("ASC");

        S_FiltersOptions sortOpt8 = new S_FiltersOptions();
        sortOpt8.setId("due_date");
        sortOpt8.setName(Utils.getMobileText("Due Date"));
        sortOpt8.setOrder("DESC");

        S_FiltersOptions sortOpt9 = new S_FiltersOptions();
        sortOpt9.setId("time");
        sortOpt9.setName(Utils.getMobileText("Time"));
        sortOpt9.setOrder("ASC");

        S_FiltersOptions sortOpt10 = new S_FiltersOptions();
        sortOpt10.setId("time");
        sortOpt10.setName(Utils.getMobileText("Time"));
        sortOpt10.setOrder("DESC");

        S_FiltersOptions sortOpt11 = new S_FiltersOptions();
        sortOpt11.setId("progress");
        sortOpt11.setName(Utils.getMobileText("Progress"));
        sortOpt11.setOrder("ASC");

        S_FiltersOptions sortOpt12 = new S_FiltersOptions();
        sortOpt12.setId("progress");
        sortOpt12.setName(Utils.getMobileText("Progress"));
        sortOpt12.setOrder("DESC");

        ArrayList<S_FiltersOptions> sortingOptions = new ArrayList<>();
        sortingOptions.add(sortOpt1);
        sortingOptions.add(sortOpt2);
        sortingOptions.add(sortOpt3);
        sortingOptions.add(sortOpt4);
        sortingOptions.add(sortOpt5);
        sortingOptions.add(sortOpt6);
        sortingOptions.add(sortOpt7);
        sortingOptions.add(sortOpt8);
        sortingOptions.add(sortOpt9);
        sortingOptions.add(sortOpt10);
        sortingOptions.add(sortOpt11);
        sortingOptions.add(sortOpt12);
        sortingFilter.setOptions(sortingOptions);

        filteringSortingList.add(sortingFilter);

        // The section id "languageFiltering" is the key under which the dialog's choice lands in
        // the selected-filters map.
        S_Filters filteringOptionId = new S_Filters();
        filteringOptionId.setId("languageFiltering");

        ArrayList<S_FiltersOptions> filteringOptions = new ArrayList<>();
        for (S_Language language : languages) {
            S_FiltersOptions filteringOption = new S_FiltersOptions();
            // A language with id 0 is identified by "0" and any other language by its title, so
            // languageFiltering holds "0" or a title. Example: id 0 gives "0", while id 5 titled
            // "French" gives "French".
            filteringOption.setId(language.getLanguageId() == 0 ? String.valueOf(language.getLanguageId()) : language.getTitle());
            filteringOption.setName(language.getTitle());
            filteringOptions.add(filteringOption);
        }
        filteringOptionId.setOptions(filteringOptions);
        filteringSortingList.add(filteringOptionId);

        // With zero or one group the dialog shows no groups section, and groupsFiltering keeps its
        // current value.
        if (groups.size() > 1) {
            S_Filters groupFilteringOptionId = new S_Filters();
            groupFilteringOptionId.setId("groupsFiltering");

            ArrayList<S_FiltersOptions> groupFiltersFilteringOptions = new ArrayList<>();
            for (S_Group group : groups) {
                S_FiltersOptions filterOpt = new S_FiltersOptions();
                filterOpt.setId(String.valueOf(group.getGroupId()));
                filterOpt.setName(group.getTitle());
                groupFiltersFilteringOptions.add(filterOpt);
            }
            groupFilteringOptionId.setOptions(groupFiltersFilteringOptions);
            filteringSortingList.add(groupFilteringOptionId);
        }

        // Status ids run from "1" to "4"; initializeSortingFilter selects "1" by default.
        S_Filters statusFilter = new S_Filters();
        statusFilter.setId("filtering");

        ArrayList<S_FiltersOptions> statusFilterOptions = new ArrayList<>();
        S_FiltersOptions statusOpt1 = new S_FiltersOptions();
        statusOpt1.setId("1");
        statusOpt1.setName(Utils.getMobileText("All"));
        statusFilterOptions.add(statusOpt1);

        S_FiltersOptions statusOpt2 = new S_FiltersOptions();
        statusOpt2.setId("2");
        statusOpt2.setName(Utils.getMobileText("Overdue"));
        statusFilterOptions.add(statusOpt2);

        S_FiltersOptions statusOpt3 = new S_FiltersOptions();
        statusOpt3.setId("3");
        statusOpt3.setName(Utils.getMobileText("Completed Overdue"));
        statusFilterOptions.add(statusOpt3);

        S_FiltersOptions statusOpt4 = new S_FiltersOptions();
        statusOpt4.setId("4");
        statusOpt4.setName(Utils.getMobileText("On Time"));
        statusFilterOptions.add(statusOpt4);


        statusFilter.setOptions(statusFilterOptions);
        filteringSortingList.add(statusFilter);

        return filteringSortingList;
    }

    /**
     * Maps the selected order and field to the number sent to the server. Name ASC gives 1 and
     * name DESC gives -1, while every other field is inverted: ASC gives -1 and DESC gives 1. If
     * either key is missing the result is -1. Example: completion_date with DESC returns 1.
     */
    private int getSortingDirection() {
        String order = sPreSetValues.getSelectedFilters().get("sort");
        String sortType = sPreSetValues.getSelectedFilters().get("sortBy");

        if (order != null && sortType != null) {
            if (order.equalsIgnoreCase("DESC")) {
                if (sortType.equalsIgnoreCase("name")) {
                    return -1;
                } else {
                    return 1;
                }
            } else {
                if (sortType.equalsIgnoreCase("name")) {
                    return 1;
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Set once by initializeSortingFilter and never cleared, so the defaults are applied only once
     * per fragment instance.
     */
    private boolean filtersInitialized = false;

    /**
     * Replaces the whole selected-filters map, discarding any selections the academy defaults
     * already carried.
     */
    private void initializeSortingFilter() {
        HashMap<String, String> filterOptions = new HashMap<>();
        filterOptions.put("sortBy", "name");
        filterOptions.put("sort", "ASC");
        filterOptions.put("groupsFiltering", "0");
        filterOptions.put("languageFiltering", "0");
        filterOptions.put("filtering", "1");
        sPreSetValues.setSelectedFilters(filterOptions);
        filtersInitialized = true;
    }

    /**
     * Holds only the latest response's list; each response replaces it rather than adding to it.
     */
    private List<S_Member> members = new ArrayList<>();
    private boolean doLoadMore;
    /**
     * Any "updateCurriculaProgress" local broadcast reloads from offset 0, and it does nothing
     * while mainFragment is null.
     */
    private BroadcastReceiver curriculaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onFirstCall(mainFragment);
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments travel in the Bundle from newInstance.
     */
    public Fragment_CurriculumDashboardMembersListing() {
    }

    /**
     * These keys, spelling "curriuculumId" and "curriuculumName" included, must match the ones
     * read in onActivityCreated and written in onSaveInstanceState.
     */
    public static Fragment_CurriculumDashboardMembersListing newInstance(String tab, int acadId, int curriculumId, String curriculumName, String curriculumPhoto, boolean tabletMode) {
        Bundle args = new Bundle();
        Fragment_CurriculumDashboardMembersListing fragment = new Fragment_CurriculumDashboardMembersListing();
        args.putString(SELECTED_TAB, tab);
        args.putInt("academyId", acadId);
        args.putInt("curriuculumId", curriculumId);
        args.putString("curriuculumName", curriculumName);
        args.putString("curriculumPhoto", curriculumPhoto);
        args.putBoolean("tabletMode", tabletMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The pager has only page 0, so selecting it asks the list page to refresh its display.
     */
    @Override
    public void onPageSelected(int position) {
        Utils.log("onPageSelected");
        if (position == 0) {
            if (mainFragment != null)
                mainFragment.notifyChanges();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Must run after the curriculum fields are set, which is why onActivityCreated calls it last.
     * When sanitizeString returns null the default image is set directly. Otherwise Picasso shows
     * that same image while loading and on error.
     */
    private void setupCurriculumInfo() {
        CircleImageView ivCurriculumImage = rootView.findViewById(R.id.curriculum_image);
        if (Utils.sanitizeString(curriculumPhoto) != null) {
            Picasso.get().load(curriculumPhoto).placeholder(R.drawable.curriculum_default_image).error(R.drawable.curriculum_default_image).into(ivCurriculumImage);
        } else {
            ivCurriculumImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.curriculum_default_image));
        }

        TextView tvCurriculumTitle = rootView.findViewById(R.id.tv_curriculum_title);
        tvCurriculumTitle.setText(curriculumName);

        Button btnGoToCurriculum = rootView.findViewById(R.id.btn_go_to_curriculum);
        btnGoToCurriculum.setText(Utils.getMobileText("Go to Learning path"));
        btnGoToCurriculum.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Activity_CurriculumCardNew.class);
            Bundle bundle = new Bundle();
            // The id is stored as a long, although this fragment keeps it as an int.
            bundle.putLong("id", curriculumId);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    /**
     * The pager exists only after onCreateView, so the adapter is attached here. Saved state takes
     * precedence over the original arguments, and both set the same fields.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager());

        // With a single page, the offscreen limit of 1 keeps nothing extra alive.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);

        if (savedInstanceState != null) {

            int page = savedInstanceState.getInt(SELECTED);
            // Page 0 is the default, so only a nonzero saved page needs restoring.
            if (page != 0) {
                pager.setCurrentItem(page);
            }
            acadId = savedInstanceState.getInt("academyId", 0);

            curriculumId = savedInstanceState.getInt("curriuculumId", 0);

            curriculumName = savedInstanceState.getString("curriuculumName", "");
            curriculumPhoto = savedInstanceState.getString("curriculumPhoto", "");

            tabletMode = savedInstanceState.getBoolean("tabletMode");


        } else if (getArguments() != null) {

            acadId = getArguments().getInt("academyId", 0);
            curriculumId = getArguments().getInt("curriuculumId", 0);
            curriculumName = getArguments().getString("curriuculumName", "");
            curriculumPhoto = getArguments().getString("curriculumPhoto", "");
            tabletMode = getArguments().getBoolean("tabletMode");
            // "members" selects page 0, which the pager already shows by default.
            if (getArguments().getString(SELECTED_TAB) != null) {
                if (getArguments().getString(SELECTED_TAB).equals("members"))
                    pager.setCurrentItem(0);
            }
        }
        setupCurriculumInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the application context in onCreate and paired with the unregister in
        // onDetach, so the receiver lives from creation to detachment.
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).registerReceiver(curriculaReceiver, new IntentFilter("updateCurriculaProgress"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_curriculum_dashboard_members, container, false);
        // Scoped to this fragment, so the instance survives configuration changes. The LiveData it
        // feeds is static and shared, however.
        viewModel = new ViewModelProvider(this).get(ViewModel_CurriculumsDashboardMembers.class);
        pager = rootView.findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);
        sorting = rootView.findViewById(R.id.sorting_toggle);
        sorting.setOnClickListener(sortingListener);
        // Kept unclickable until the first response has filled languages and groups, which the
        // sorting dialog needs.
        sorting.setClickable(false);
        thisFragment = this;
        selectedEmployees = new ArrayList<>();
        EditText search = rootView.findViewById(R.id.search);
        sorting.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        filterToggle = rootView.findViewById(R.id.filter_toggle);
        filterToggle.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        // Passes the current organizational ids so the filter screen opens showing them. Its
        // result arrives in requestOpenOrgFilters.
        filterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Activity_OrganizeFilters.class);
                Bundle bundle = new Bundle();
                bundle.putString("page_type", "dashboard");
                bundle.putString("org_filter_type_id", sPreSetValues.getsType());
                bundle.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
                bundle.putString("org_filter_unit_id", sPreSetValues.getsUnit());
                bundle.putString("org_filter_job_id", sPreSetValues.getsJob());
                intent.putExtras(bundle);
                requestOpenOrgFilters.launch(intent);
            }
        });

        filterSortContainer = rootView.findViewById(R.id.filter_sort_container);
        filtersRecycler = rootView.findViewById(R.id.filters_recycler);

        // Assigned before any listener or observer can fire, since all of them read it. Those
        // listeners are created above but only run later.
        sPreSetValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke posts its own check for two seconds later, and only the check
                // whose keystroke was the last one passes. Example: keys at 0 ms and 500 ms give a
                // check at 2000 ms that sees 500 > 0 and returns, then a check at 2500 ms that
                // sees 500 > 500 as false and searches.
                lastTimeChanged = System.currentTimeMillis();
                // Search only once typing has paused for two seconds
                new Handler().postDelayed(() -> {
                    if (lastTimeChanged > System.currentTimeMillis() - 2000)
                        return;
                    searchString = s.toString();
                    onFirstCall(mainFragment);

                }, 2000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Each new view starts with an empty search, even if the box keeps restored text.
        searchString = "";
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register in onCreate; without it the receiver would keep triggering loads
        // after detachment.
        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).unregisterReceiver(curriculaReceiver);
    }

    @Override
    public void onEmployeeSelected(S_Member employee) {
    }

    /**
     * Sends the same request as the first-call overloads, but at the offset the child page
     * supplies.
     */
    @Override
    public void onLoadMore(Fragment_CurriculumDashboardMembers fragment, S_ManageUnit unit, int type, int offset) {
        if (fragment == null) {
            return;
        }
        viewModel.fetchDashboardData(fragment, acadId, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), sPreSetValues.getsUnit(), sPreSetValues.getsJob(), offset, searchString, 1, sPreSetValues.getSelectedFilters().get("sortBy"), getSortingDirection(), curriculumId, 3, sPreSetValues.getSelectedFilters().get("filtering"), false, sPreSetValues.getSelectedFilters().get("languageFiltering"), sPreSetValues.getSelectedFilters().get("groupsFiltering"), curriculumId);
    }

    @Override
    public void onNewSize(int size) {

    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written under the same keys newInstance uses, so onActivityCreated reads saved state and
        // arguments the same way.
        outState.putInt(SELECTED, pager.getCurrentItem());
        outState.putInt("academyId", acadId);
        outState.putInt("curriuculumId", curriculumId);
        outState.putString("curriuculumName", curriculumName);
        outState.putString("curriculumPhoto", curriculumPhoto);
        outState.putBoolean("tabletMode", tabletMode);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both LiveData streams are static on the view model class. Observing with the view
        // lifecycle owner stops delivery once this view is destroyed. The spinner is shown only
        // for the first page, where the offset is at most 0.
        ViewModel_CurriculumsDashboardMembers.loadingObjs.observe(getViewLifecycleOwner(), obj -> {
            S_CurriculumDashBoardMembersUpdateObj updateObj = (S_CurriculumDashBoardMembersUpdateObj) obj;
            if (updateObj.getOffset() <= 0) {
                if (updateObj.getFragmentMembersDashboard() != null)
                    updateObj.getFragmentMembersDashboard().showSpinner(true);
            }
        });

        ViewModel_CurriculumsDashboardMembers.responseLiveData.observe(getViewLifecycleOwner(), obj -> {
            S_CurriculumDashBoardMembersUpdateObj updateObj = (S_CurriculumDashBoardMembersUpdateObj) obj;
            // Parsed from the full response string; the child page receives the offset to place
            // these rows.
            members = S_Member.listFromJSON(updateObj.getResponse());
            boolean showMessage = false;
            // Each lookup parses the response again. If any step throws, showMessage stays false
            // and any lookup not yet reached keeps its earlier value. Because showMessage is read
            // last, a missing key there still leaves groups and languages updated.
            try {
                if (new JSONObject(updateObj.getResponse()).has("groups")) {
                    groups = S_Group.listFromJSON(new JSONObject(updateObj.getResponse()).getJSONArray("groups").toString());
                }
                if (new JSONObject(updateObj.getResponse()).has("languages")) {
                    languages = S_Language.listFromJSON(new JSONObject(updateObj.getResponse()).getJSONArray("languages").toString());
                }
                showMessage = new JSONObject(updateObj.getResponse()).getBoolean("showMessage");
            } catch (Exception ignored) {

            }
            // From here the sorting dialog can open, since a response has arrived.
            sorting.setClickable(true);
            // A full multiple of ten allows another page. Example: 10 rows give true, 7 give
            // false, and 0 rows also give true.
            doLoadMore = members.size() % 10 == 0;
            updateObj.getFragmentMembersDashboard().updateData(members, doLoadMore, showMessage, updateObj.getOffset());
            updateObj.getFragmentMembersDashboard().showSpinner(false);
            setupFilterSorting();
        });
    }

    /**
     * Turns the selected-filters map into the matching option objects. It refreshes the titles on
     * the filter toggle and shows them as labels, or hides the label row when nothing matches. It
     * calls getFilteringSortingList, so languages and groups must already be loaded.
     */
    private void setupFilterSorting() {
        ArrayList<S_FiltersOptions> defaultOption = S_Filters.getSelectedFilters(sPreSetValues.getSelectedFilters(), getFilteringSortingList());
        if (sPreSetValues != null) {
            sPreSetValues.setDefaultDropdownsTitles(defaultOption, filterToggle);
        }

        if (defaultOption.isEmpty()) {
            filterSortContainer.setVisibility(View.GONE);
        } else {
            // The adapter and horizontal layout are created on the first non-empty result only;
            // later calls just swap the data.
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(linearLayoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }

            selectedFiltersAdapter.setData(defaultOption);
            filterSortContainer.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Copies only the five keys this screen uses from the dialog's values, so a key the dialog
     * lacks becomes null here. It then reloads from offset 0.
     */
    @Override
    public void onResult(S_PreSetValues newVal, ArrayList<S_Filters> filtersArrayList) {
        sPreSetValues.getSelectedFilters().remove("sort");
        sPreSetValues.getSelectedFilters().put("sort", newVal.getSelectedFilters().get("sort"));

        sPreSetValues.getSelectedFilters().remove("sortBy");
        sPreSetValues.getSelectedFilters().put("sortBy", newVal.getSelectedFilters().get("sortBy"));

        sPreSetValues.getSelectedFilters().remove("languageFiltering");
        sPreSetValues.getSelectedFilters().put("languageFiltering", newVal.getSelectedFilters().get("languageFiltering"));

        sPreSetValues.getSelectedFilters().remove("groupsFiltering");
        sPreSetValues.getSelectedFilters().put("groupsFiltering", newVal.getSelectedFilters().get("groupsFiltering"));

        sPreSetValues.getSelectedFilters().remove("filtering");
        sPreSetValues.getSelectedFilters().put("filtering", newVal.getSelectedFilters().get("filtering"));
        onFirstCall(mainFragment);
    }

    /**
     * Both branches do the same thing: they log whether the child page has back-stack entries and
     * then remove it, so type never changes the outcome.
     */
    @Override
    public void removeUnitOrJobEmployees(Fragment_CurriculumDashboardMembers fragment, int type) {
        if (type == 2) {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                Utils.log("has");
            } else
                Utils.log("has not");
            fragment.remove();
        } else {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                Utils.log("has");
            } else
                Utils.log("has not");
            fragment.remove();
        }
    }

    /**
     * One page only. getItem and instantiateItem keep the page in mainFragment, which every reload
     * targets.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {


        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The pager therefore has a single page, and getPageTitle and getItem handle only position
         * 0.
         */
        @Override
        public int getCount() {
            return 1;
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

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // When the fragment manager restores a saved page, getItem is skipped, so this is
            // where the restored instance gets captured.
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof Fragment_CurriculumDashboardMembers) {
                mainFragment = (Fragment_CurriculumDashboardMembers) item;
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    // Each time the pager builds page 0, mainFragment points at the new instance,
                    // and instantiateItem points it at a page restored by the fragment manager,
                    // so refreshes reach the list that is shown.
                    mainFragment = Fragment_CurriculumDashboardMembers.newInstance(1, false, null, -1, selectedEmployees, false, thisFragment, curriculumId, curriculumName, tabletMode, acadId);
                    return mainFragment;

            }
            return null;
        }
    }

}
