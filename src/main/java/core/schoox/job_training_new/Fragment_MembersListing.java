/*
 * Shows a one-page ViewPager whose only page is a Fragment_MembersJobTraining, and drives that
 * page's member list through ViewModel_JobTrainingMembers. Each fetch sends the org-filter ids
 * held in sPreSetValues, the search text and an offset. The reply comes back on a static LiveData
 * that carries the target page and the offset; offset 0 replaces the page's list and any other
 * offset appends to it. A reload from offset 0 is started by three things: a result from the
 * organize-filters screen, a local "update-ojt-members-list" broadcast, or the search text
 * settling. The page itself calls onFirstCall and onLoadMore. Until the pager builds its page,
 * mainFragment is null and these calls fetch nothing.
 */
package core.schoox.job_training_new;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import core.schoox.R;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Fragment_MembersListing extends Fragment implements ViewPager.OnPageChangeListener, Fragment_MembersJobTraining.OnMemberListInteractionListener {
    /**
     * Passed unchanged as an argument to Fragment_MembersJobTraining.newInstance when the page is
     * built.
     */
    private static final boolean INIT = false;
    /**
     * Bundle key for the pager's current index, written in onSaveInstanceState and read in
     * onActivityCreated.
     */
    private static final String SELECTED = "selected";
    /**
     * Sent as "page_type" to Activity_OrganizeFilters.
     */
    private static final String PAGE = "ojt_assessment";

    private View rootView;
    /**
     * Set only in MyFragmentPagerAdapter.instantiateItem, so it stays null until the pager has
     * built its page.
     */
    private Fragment_MembersJobTraining mainFragment;
    private Fragment_MembersListing thisFragment;
    private ViewPager pager;

    /**
     * These three ids are filled in onActivityCreated, from saved state or else from the
     * arguments, and default to 0 when the key is missing. They go with every fetch.
     */
    private int acadId;
    private int jobTrainingId;
    private int jtType;

    private MyFragmentPagerAdapter myFragmentPagerAdapter;

    private static final String SELECTED_TAB = "selectedTab";
    /**
     * newInstance sets this directly, and onAttach replaces it whenever the host activity
     * implements OnEmployeeListener.
     */
    private OnEmployeeListener listener;
    /**
     * Recreated in each onCreateView and handed to the page in getItem.
     */
    private List<S_Member> selectedEmployees;

    private EditText search;
    /**
     * Starts as "" at the end of onCreateView and changes only through the debounced search
     * watcher.
     */
    private String searchString;

    private LinearLayout filterSortContainer;
    private RecyclerView filtersRecycler;
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    /**
     * Taken from the current academy's default dropdowns. The organize-filters result overwrites
     * its ids and titles, and every fetch reads the four ids from it.
     */
    private S_PreSetValues sPreSetValues;
    private ImageView filterToggle;

    private ViewModel_JobTrainingMembers viewModel;

    private List<S_Member> members = new ArrayList<S_Member>();
    private boolean doLoadMore;
    /**
     * Worked out from each result's size: true when the size is a multiple of 10.
     */
    private boolean isHugeAcademy;

    private int selectedSize;

    /**
     * Time in milliseconds of the most recent search keystroke. The delayed search check compares
     * against it.
     */
    public double lastTimeChanged;

    /**
     * Registered when the field is initialised, because an activity-result launcher must be
     * registered before the fragment is started. On RESULT_OK with extras, it copies the four ids
     * and four titles into sPreSetValues, using "" for any missing key, then restyles the toggle
     * and reloads.
     */
    ActivityResultLauncher requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() != null) {
                        if (result.getData().getExtras() != null) {
                            Bundle bundle = result.getData().getExtras();
                            sPreSetValues.setsType(bundle.getString("org_filter_type_id", ""));
                            sPreSetValues.setsAboveUnit(bundle.getString("org_filter_above_unit_id", ""));
                            sPreSetValues.setsUnit(bundle.getString("org_filter_unit_id", ""));
                            sPreSetValues.setsJob(bundle.getString("org_filter_job_id", ""));
                            sPreSetValues.setTypeTitle(bundle.getString("org_filter_type_title", ""));
                            sPreSetValues.setAboveTitle(bundle.getString("org_filter_above_unit_title", ""));
                            sPreSetValues.setUnitTitle(bundle.getString("org_filter_unit_title", ""));
                            sPreSetValues.setJobTitle(bundle.getString("org_filter_job_title", ""));
                            // The toggle counts as inactive only when all four ids are exactly
                            // "0". For example, type "0" with unit "12" marks it active, and so
                            // does a missing key, because that is read as "".
                            if (sPreSetValues.getsType().equalsIgnoreCase("0") && sPreSetValues.getsUnit().equalsIgnoreCase("0") && sPreSetValues.getsAboveUnit().equalsIgnoreCase("0") && sPreSetValues.getsJob().equalsIgnoreCase("0")) {
                                filterToggle.setSelected(false);
                                filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
                            } else {
                                filterToggle.setSelected(true);
                                Utils.setCustomBackgroundTint(filterToggle, (Application_Schoox.getInstance().getCurrentAcademy()).getOtherSkinColor());
                            }

                            // Reloads from offset 0 with the new filters and the current search
                            // text.
                            onFirstCall(mainFragment);
                        }
                    }
                }
            }
    );


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onActivityCreated, which moves the pager only when the index is not 0.
        outState.putInt(SELECTED, pager.getCurrentItem());
        outState.putInt("acadId", acadId);
        outState.putInt("jtId", jobTrainingId);
        outState.putInt("jtType", jtType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.log("onAttach");
        // Register to receive messages.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateOJTMembersListing, new IntentFilter("update-ojt-members-list"));
        if (getActivity() instanceof OnEmployeeListener) {
            listener = (OnEmployeeListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateOJTMembersListing);
    }

    /**
     * Any "update-ojt-members-list" broadcast reloads from offset 0 with the current filters and
     * search text.
     */
    private BroadcastReceiver updateOJTMembersListing = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onFirstCall(mainFragment);
        }
    };


    /**
     * The ids travel in the arguments bundle. The listener is assigned to the field directly
     * instead.
     */
    public static Fragment_MembersListing newInstance(String selectedTab, int acadId, int jobTrainingId, int jtType, final Fragment_MembersListing.OnEmployeeListener listener) {
        Bundle args = new Bundle();
        Fragment_MembersListing fragment = new Fragment_MembersListing();
        args.putString(SELECTED_TAB, selectedTab);
        args.putInt("acadId", acadId);
        args.putInt("jtType", jtType);
        args.putInt("jtId", jobTrainingId);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    public interface OnEmployeeListener {
        void onEmployeeSelected(S_Member selectedEmployee);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_job_training_members, container, false);

        // Scoped to this fragment. Results, however, arrive on the static
        // jobTrainingMembersResultLiveData observed in onViewCreated.
        viewModel = new ViewModelProvider(this).get(ViewModel_JobTrainingMembers.class);

        pager = rootView.findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);
        thisFragment = this;

        filterToggle = rootView.findViewById(R.id.filter_toggle);
        filterToggle.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        filterToggle.setOnClickListener(view -> onCreateViewFilterClick());
        filterSortContainer = rootView.findViewById(R.id.filter_sort_container);
        filtersRecycler = rootView.findViewById(R.id.filters_recycler);
        // Sets the starting filter values that the toggle and every fetch use.
        sPreSetValues = (Application_Schoox.getInstance().getCurrentAcademy()).getDefaultDropdowns();
        selectedEmployees = new ArrayList<S_Member>();

        search = rootView.findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Debounce: each keystroke stamps the time and schedules a check 2000 ms later.
                // Only a check with no newer keystroke in between goes on to fetch.
                lastTimeChanged = System.currentTimeMillis();
                // Without an explicit Looper, the Handler posts to the looper of the current
                // thread, here the thread delivering text changes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: keys at t=0 and t=500. The check from t=0 runs at 2000 and sees
                        // 500 > 0, so it returns. The check from t=500 runs at 2500 and sees 500 >
                        // 500 as false, so it fetches.
                        if (lastTimeChanged > System.currentTimeMillis() - 2000) {
                            return;
                        }
                        // Reads the text at the moment the check runs, not at the keystroke.
                        searchString = s.toString();
                        onFirstCall(mainFragment);
                    }
                }, 2000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchString = "";

        return rootView;
    }

    private void onCreateViewFilterClick() {
        // Sends the current four ids so the filter screen opens with them. The reply is handled by
        // requestOpenOrgFilters.
        Intent intent = new Intent(getActivity(), Activity_OrganizeFilters.class);
        Bundle bundle = new Bundle();
        bundle.putString("page_type", PAGE);
        bundle.putString("org_filter_type_id", sPreSetValues.getsType());
        bundle.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
        bundle.putString("org_filter_unit_id", sPreSetValues.getsUnit());
        bundle.putString("org_filter_job_id", sPreSetValues.getsJob());
        intent.putExtras(bundle);
        requestOpenOrgFilters.launch(intent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view lifecycle, so it stops delivering when the view is destroyed. Each
        // result names its target page and offset, and the filter labels are rebuilt after every
        // delivery.
        ViewModel_JobTrainingMembers.jobTrainingMembersResultLiveData.observe(getViewLifecycleOwner(), new Observer<S_JobTrainingMembersResult>() {
            @Override
            public void onChanged(S_JobTrainingMembersResult result) {
                thisFragment.members = result.getMemberList();
                isHugeAcademy = result.isHugeAcademy();
                // Treats a page of results as full when the count is a multiple of 10. For
                // example, 20 gives true, 23 gives false, and 0 gives true.
                doLoadMore = thisFragment.members.size() % 10 == 0;
                // Offset 0 means a fresh load, which replaces the page's list. Any other offset is
                // a load-more, which appends.
                if (result.getOffset() == 0) {
                    result.getFragmentMembersJobTraining().setResults(thisFragment.members, doLoadMore, isHugeAcademy);
                } else {
                    result.getFragmentMembersJobTraining().setMoreResults(thisFragment.members, doLoadMore);
                }
                setupFilterSorting();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the child fragment manager, so the page is nested inside this fragment.
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());

        pager.setOffscreenPageLimit(1);

        pager.setAdapter(myFragmentPagerAdapter);

        // Saved state wins over arguments. Index 0 is skipped because it is already the pager's
        // starting position.
        if (savedInstanceState != null) {
            int selected = savedInstanceState.getInt(SELECTED);
            if (selected != 0) {
                pager.setCurrentItem(selected);
            }
            acadId = savedInstanceState.getInt("acadId", 0);
            jobTrainingId = savedInstanceState.getInt("jtId", 0);
            jtType = savedInstanceState.getInt("jtType", 0);
        } else if (getArguments() != null) {
            acadId = getArguments().getInt("acadId", 0);
            jobTrainingId = getArguments().getInt("jtId", 0);
            jtType = getArguments().getInt("jtType", 0);

            // "members" selects page 0, the only page.
            if (getArguments().getString(SELECTED_TAB) != null && getArguments().getString(SELECTED_TAB).equals("members")) {
                pager.setCurrentItem(0);
            }
        }
    }

    /**
     * Has exactly one page, position 0.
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
                    // instantiateItem stores the page in mainFragment. The fetch callbacks and
                    // onPageSelected depend on it.
                    return Fragment_MembersJobTraining.newInstance(1, false, null, -1, selectedEmployees, INIT, thisFragment);
            }
            // Not reached while getCount returns 1.
            return null;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass may return a page that the FragmentManager restored, without calling
            // getItem. Capturing the page here covers both new and restored pages.
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof Fragment_MembersJobTraining) {
                mainFragment = (Fragment_MembersJobTraining) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return Utils.getMobileText("Employees");
            }
            // Only position 0 has a title.
            return "";
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Utils.log("onPageSelected");
        // Asks the page to refresh when it becomes current, if it has been built.
        if (position == 0) {
            if (mainFragment != null) {
                mainFragment.notifyChanges();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Rebuilds the filter labels from sPreSetValues, which also receives filterToggle. The label
     * row is hidden when no labels result. The horizontal adapter is created once and then only
     * fed new data.
     */
    private void setupFilterSorting() {
        selectedFiltersItems = new ArrayList<>();
        if (sPreSetValues != null) {
            sPreSetValues.setDefaultDropdownsTitles(selectedFiltersItems, filterToggle);
        }

        if (null == selectedFiltersItems || selectedFiltersItems.isEmpty()) {
            filterSortContainer.setVisibility(View.GONE);
        } else {
            if (null == selectedFiltersAdapter) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(linearLayoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }
            selectedFiltersAdapter.setData(selectedFiltersItems);
            filterSortContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEmployeeSelected(S_Member selectedEmployee) {
        // Forwards the page's selection to the host. This needs listener to be set by newInstance
        // or onAttach.
        listener.onEmployeeSelected(selectedEmployee);
    }

    @Override
    public void onFirstCall(Fragment_MembersJobTraining main) {
        if (main == null) {
            return;
        }
        main.showSpinner();
        viewModel.fetchMemberData(main, acadId, jobTrainingId, sPreSetValues.getsUnit(), sPreSetValues.getsJob(), sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), 0, searchString, true, jtType);
    }

    @Override
    public void onFirstCall(Fragment_MembersJobTraining main, S_ManageUnit unit, int type) {
        if (main == null) {
            return;
        }

        main.showSpinner();
        viewModel.fetchMemberData(main, acadId, jobTrainingId, sPreSetValues.getsUnit(), sPreSetValues.getsJob(), sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), 0, "", true, jtType);
    }

    @Override
    public void onLoadMore(Fragment_MembersJobTraining main, S_ManageUnit unit, int unitType, int offset) {
        if (main == null) {
            return;
        }

        viewModel.fetchMemberData(main, acadId, jobTrainingId, sPreSetValues.getsUnit(), sPreSetValues.getsJob(), sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(), offset, searchString, true, jtType);

    }

    @Override
    public void removeUnitOrJobEmployees(Fragment_MembersJobTraining main, int removeType) {

        if (removeType == Fragment_ShareToUnitsOrJobs.ARG_TYPE_JOBS) {
            if(main.getChildFragmentManager().getBackStackEntryCount() > 0){
                Utils.log("has");
            } else{
                Utils.log("has not");
            }
            main.remove();
        } else {
            if(main.getChildFragmentManager().getBackStackEntryCount() > 0){
                Utils.log("has");
            } else{
                Utils.log("has not");
            }
            main.remove();
        }
    }

    @Override
    public void onNewSize(int selectedSize) {
        this.selectedSize = selectedSize;
    }


}
