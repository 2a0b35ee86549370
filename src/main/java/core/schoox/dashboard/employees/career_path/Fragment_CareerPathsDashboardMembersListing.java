/*
 * Shows one career path's members in a single-page pager, loading them through a view model and
 * refreshing the list when the search text, sorting or org filter changes. Every load goes through
 * the fetchDashboardData calls, which combine the academy id, the org filter ids from
 * sPreSetValues, the search text, the filters list and the career id. The view model answers
 * through two LiveData streams observed in onViewCreated: one shows the spinner, the other parses
 * the JSON, hands the page to the list fragment and rebuilds the row of active filter labels.
 * onCreateView must run before onActivityCreated, because the latter uses the pager it finds.
 */
package core.schoox.dashboard.employees.career_path;

import android.app.Activity;
import android.content.Intent;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import core.schoox.R;
import core.schoox.dashboard.employees.curricula.S_Group;
import core.schoox.dashboard.employees.curricula.S_Language;
import core.schoox.dashboard.employees.member.S_Sorting;
import core.schoox.dashboard.employees.member.career_path.Activity_MemberDashboardCareerPath;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the page-change listener, as the list fragment's callback for selection, paging and
 * loading, and as the sorting dialog's callback.
 */
public class Fragment_CareerPathsDashboardMembersListing extends Fragment implements ViewPager.OnPageChangeListener, Fragment_CareerPathsDashboardMembers.OnMemberListInteractionListener, Dialog_CareerPathsDashboardMemberSorting.OnSortingSelectedListener {
    private static final String DIALOG_CAREERS_DASHBOARD_MEMBER_SORTING_TAG = "dialogCareersDashboardMember";
    private final static String SELECTED = "selected";
    private static final String SELECTED_TAB = "selectedTab";
    private static final int DUE_DATE = 1;
    private static final int ORDER = 1;
    /**
     * Set only when the pager adapter's getItem builds page 0; the loading callbacks return early
     * while it is null.
     */
    private Fragment_CareerPathsDashboardMembers mainFragment;
    private ImageView filterToggle;
    private ViewPager pager;
    /**
     * Handed to the list fragment when it is built; this class only creates the list and never
     * fills it.
     */
    private List<S_MemberCareerPath> selectedEmployees;
    private List<S_MemberCareerPath> members = new ArrayList<>();
    private EditText search;
    private String searchString;
    private int acadId;
    /**
     * Updated by the list fragment through onNewSize.
     */
    private int selectedSize;
    private ImageView sorting;
    /**
     * Worked out from each response's member count and passed to the list fragment, which uses it
     * to decide whether to offer more pages.
     */
    private boolean doLoadMore;
    private int careerId;
    private String careerName;
    private Fragment_CareerPathsDashboardMembersListing thisFragment;
    private View rootView;
    private ViewModel_CareerPathsDashboardMembers viewModel;
    /**
     * Entry 0 holds the name sort, entry 1 the language choice and entry 2 the group choice; the
     * fetch calls read all three indexes.
     */
    private List<S_Sorting> filters;
    private List<S_Language> languages;
    private List<S_Group> groups;
    private LinearLayout filterSortContainer;
    private RecyclerView filtersRecycler;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    private S_PreSetValues sPreSetValues;
    /**
     * Time in milliseconds of the latest search keystroke, compared by the delayed search task.
     */
    public double lastTimeChanged;

    /**
     * Opens the sorting dialog only while page 0 is showing, passing the current sort entries,
     * languages and groups so it can show the present choice.
     */
    private View.OnClickListener sortingListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            ViewPager v2 = pager;
            if(v2 != null && v2.getCurrentItem() == 0) {
                Dialog_CareerPathsDashboardMemberSorting.newInstance(filters, thisFragment, pager.getCurrentItem(), languages, groups).show(getActivity().getSupportFragmentManager(), DIALOG_CAREERS_DASHBOARD_MEMBER_SORTING_TAG);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle state){
        super.onActivityCreated(state);
        // Create an adapter that when requested, will return a fragment representing an object in
        // the collection.
        MyFragmentPagerAdapter mainFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());

        pager.setOffscreenPageLimit(1);
        pager.setAdapter(mainFragmentPagerAdapter);

        // A saved state wins over the arguments so that ids and tab survive recreation; the keys
        // match those written in onSaveInstanceState.
        if(state != null){
            int selectedTab = state.getInt(SELECTED);
            // Page 0 is already the default, so only a nonzero saved tab needs to be set.
            if(selectedTab != 0) pager.setCurrentItem(selectedTab);

            acadId = state.getInt("academyId", 0);
            careerId = state.getInt("careerId", 0);
            careerName = state.getString("careerName", "");

        }else if(getArguments() != null) {
            acadId = getArguments().getInt("academyId", 0);
            careerId = getArguments().getInt("careerId", 0);
            careerName = getArguments().getString("careerName", "");

            // Only the value "members" changes the page, and it maps to page 0, the only page.
            if(getArguments().getString(SELECTED_TAB) != null){
                if(getArguments().getString(SELECTED_TAB).equals("members")){
                    pager.setCurrentItem(0);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    /**
     * The argument keys here are the ones onActivityCreated reads when there is no saved state.
     */
    public static Fragment_CareerPathsDashboardMembersListing newInstance(String selectedTab, int acadId, int careerId, String careerName) {
        Bundle args = new Bundle();
        Fragment_CareerPathsDashboardMembersListing myFragment = new Fragment_CareerPathsDashboardMembersListing();
        args.putString(SELECTED_TAB, selectedTab);
        args.putInt("academyId", acadId);
        args.putInt("careerId", careerId);
        args.putString("careerName", careerName);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_career_paths_dashboard_members, container, false);
        // Scoped to this fragment, so the view model and its LiveData survive configuration
        // changes along with it.
        viewModel = new ViewModelProvider(this).get(ViewModel_CareerPathsDashboardMembers.class);

        pager = rootView.findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);

        sorting = (ImageView) rootView.findViewById(R.id.sorting_toggle);
        sorting.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        sorting.setOnClickListener(sortingListener);
        // Stays unclickable until the first response arrives, when the response observer enables
        // it.
        sorting.setClickable(false);

        thisFragment = this;
        selectedEmployees = new ArrayList<>();
        search = (EditText) rootView.findViewById(R.id.search);

        initializeSortingFilter();

        filterToggle = (ImageView) rootView.findViewById(R.id.filter_toggle);
        filterToggle.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.sorting_background_normal));
        // Opens the org filter screen with the current type, above-unit, unit and job ids, so it
        // starts from the present selection; the result comes back through requestOpenOrgFilters.
        filterToggle.setOnClickListener(v -> {
            Intent intent=new Intent(getActivity(), Activity_OrganizeFilters.class);
            Bundle b=new Bundle();
            b.putString("page_type", "dashboard");
            b.putString("org_filter_type_id",sPreSetValues.getsType());
            b.putString("org_filter_above_unit_id",sPreSetValues.getsAboveUnit());
            b.putString("org_filter_unit_id",sPreSetValues.getsUnit());
            b.putString("org_filter_job_id",sPreSetValues.getsJob());
            intent.putExtras(b);
            requestOpenOrgFilters.launch(intent);
        });

        filterSortContainer = rootView.findViewById(R.id.filter_sort_container);
        filtersRecycler = rootView.findViewById(R.id.filters_recycler);
        // Starts from the current academy's default dropdown values; these ids go into every fetch
        // and are overwritten when the org filter screen returns a result.
        sPreSetValues=Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Search only once the text has stayed unchanged for two seconds
                lastTimeChanged = System.currentTimeMillis();
                // For example, with keystrokes at 0 ms and 1500 ms, the first task runs at 2000 ms
                // and sees 1500 > 0, so it returns; the second runs at 3500 ms and sees 1500 >
                // 1500 as false, so it searches with the latest text.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(lastTimeChanged > System.currentTimeMillis() - 2000 ) {
                            return;
                        }
                        searchString=s.toString();
                        // A new search restarts from offset 0 through the same path as a sorting
                        // change.
                        Fragment_CareerPathsDashboardMembersListing.this.onFirstCall(mainFragment);

                    }
                }, 2000);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Set after the listener is attached so that the first fetch sends an empty search.
        searchString="";
        return rootView;
    }

    @Override
    public void onEmployeeSelected(S_MemberCareerPath member){
        // Opens the member's career path screen, passing this fragment's career id and name as the
        // job id and title, plus the member's id, name, photo and progress.
        Intent intent = new Intent(getActivity(), Activity_MemberDashboardCareerPath.class);
        Bundle b = new Bundle();
        b.putLong("memberId", member.getId());
        b.putString("memberName", member.getName());
        b.putString("memberSurname", member.getSurname());
        b.putString("memberPhoto", member.getPhoto());
        b.putString("jobTitle", careerName);
        b.putDouble("jobProgress", member.getProgress());
        b.putInt("jobId", careerId);
        b.putBoolean("past", false);
        b.putInt("memberType", 3);
        b.putBoolean("fromMember", false);
        b.putInt("tpGroupId", 0);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void removeUnitOrJobEmployees(Fragment_CareerPathsDashboardMembers fragment, int type){

        if(type == 2){

            if(fragment.getChildFragmentManager().getBackStackEntryCount() > 0){
                Utils.log("has");
            }else{
                Utils.log("has not");
            }
            fragment.remove();
        }else{

            if(fragment.getChildFragmentManager().getBackStackEntryCount() > 0){
                Utils.log("has");
            }else{
                Utils.log("has not");
            }
            fragment.remove();
        }
    }

    @Override
    public void onFirstCall(Fragment_CareerPathsDashboardMembers fragmentMembersDashboard,S_ManageUnit unit,int type){
        if(fragmentMembersDashboard == null) return;
        viewModel.fetchDashboardData(fragmentMembersDashboard,acadId,sPreSetValues.getsType(),sPreSetValues.getsAboveUnit(),sPreSetValues.getsUnit()
                ,sPreSetValues.getsJob(),0, searchString,1, filters.get(0).getSortString(), filters.get(0).getDirection(),careerId,3, 1, false, filters.get(1).getSortString(), filters.get(2).getDirection());
    }
    @Override
    public void onLoadMore(Fragment_CareerPathsDashboardMembers fragmentMembersDashboard, S_ManageUnit unit, int type, int offset){
        if(fragmentMembersDashboard == null) return;
        viewModel.fetchDashboardData(fragmentMembersDashboard,acadId,sPreSetValues.getsType(),sPreSetValues.getsAboveUnit(),sPreSetValues.getsUnit()
                ,sPreSetValues.getsJob(), offset, searchString,1, filters.get(0).getSortString(), filters.get(0).getDirection(),careerId,3, 1, false, filters.get(1).getSortString(), filters.get(2).getDirection());
    }

    @Override
    public void onFirstCall(Fragment_CareerPathsDashboardMembers fragmentMembersDashboard){
        if(fragmentMembersDashboard == null) return;
        viewModel.fetchDashboardData(fragmentMembersDashboard,acadId,sPreSetValues.getsType(),sPreSetValues.getsAboveUnit(),sPreSetValues.getsUnit()
                ,sPreSetValues.getsJob(),0, searchString,1, filters.get(0).getSortString(), filters.get(0).getDirection(),careerId,3, 1, true, filters.get(1).getSortString(), filters.get(2).getDirection());
    }

    @Override
    public void onNewSize(int size){
        selectedSize = size;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Tells the list fragment to refresh each time page 0 is selected, if it exists.
     */
    @Override
    public void onPageSelected(int position) {
        Utils.log("onPageSelected");
        if(position == 0 && mainFragment != null) mainFragment.notifyChanges();
    }

    /**
     * Has exactly one page: getItem builds the members list for position 0 and stores it in
     * mainFragment, so later fetches can target it.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    mainFragment = Fragment_CareerPathsDashboardMembers.newInstance(1, false, null, -1, selectedEmployees, false, thisFragment);
                    return mainFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must stay consistent with getItem, which returns null for any position other than 0.
            return 1;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return Utils.getMobileText("Employees");
            }
            return "";
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state){
        super.onSaveInstanceState(state);

        state.putInt(SELECTED, pager.getCurrentItem());

        state.putInt("academyId", acadId);
        state.putInt("careerId", careerId);
        state.putString("careerName", careerName);
    }


    @Override
    public void onSortingSelected(List<S_Sorting> newFilters, boolean allDefault, int currentPager) {
        sorting.setSelected(!allDefault);
        filters=new ArrayList<>(newFilters);
        // Reloads from offset 0 only when the dialog was opened from page 0.
        if (currentPager == 0) {
            onFirstCall(mainFragment);
        }
        // Grey tint means every sort is at its default; otherwise the academy's skin color marks
        // sorting as active.
        if(allDefault) sorting.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
        else Utils.setCustomBackgroundTint(sorting,Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
    }

    private void initializeSortingFilter(){
        filters = new ArrayList<>();
        languages = new ArrayList<>();
        groups = new ArrayList<>();
        // Name sorting starts with ORDER, which is 1; setupFilterSorting labels direction 1 as
        // ASC.
        filters.add(0,new S_Sorting(ORDER,"name",0,Utils.getMobileText("Name")));
        filters.add(1,new S_Sorting(0,"Choose Language",2));
        filters.add(2,new S_Sorting(0,"group",3));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel.loadingObjs.observe(getViewLifecycleOwner(), new Observer<S_CareerPathsDashBoardMembersUpdateObj>() {
            @Override
            public void onChanged(S_CareerPathsDashBoardMembersUpdateObj response) {
                // The spinner appears only for a first-page load (offset 0 or less), so loading
                // more pages does not cover the list.
                if(response.getOffset() <= 0 && response.getFragmentMembersDashboard() != null) response.getFragmentMembersDashboard().showSpinner(true);
            }
        });

        viewModel.responseLiveData.observe(getViewLifecycleOwner(), new Observer<S_CareerPathsDashBoardMembersUpdateObj>() {
            @Override
            public void onChanged(S_CareerPathsDashBoardMembersUpdateObj response) {

                // Parses the members before the try block, so they are always used even if the
                // extra fields fail to parse.
                members = S_MemberCareerPath.listFromJSON(response.getResponse());
                boolean showMessage = false;

                // If parsing fails, groups and languages keep their earlier values and showMessage
                // stays false, as the exception is dropped.
                try{
                    if(new JSONObject(response.getResponse()).has("groups")){
                        groups=S_Group.listFromJSON(new JSONObject(response.getResponse()).getJSONArray("groups").toString());
                    }
                    if(new JSONObject(response.getResponse()).has("languages")){
                        languages=S_Language.listFromJSON(new JSONObject(response.getResponse()).getJSONArray("languages").toString());
                    }
                    showMessage = new JSONObject(response.getResponse()).getBoolean("showMessage");
                }catch (Exception ignore){}
                sorting.setClickable(true);
                // For example, 20 members gives true and 15 gives false, because a page with fewer
                // than 10 members, or a count not divisible by 10, is taken to be the last page.
                doLoadMore = members.size()% 10 == 0;

                // The response carries its own target fragment and offset, so the page goes to the
                // fragment that requested it, appended or replacing according to the offset.
                response.getFragmentMembersDashboard().updateData(members, doLoadMore, showMessage, response.getOffset());

                response.getFragmentMembersDashboard().showSpinner(false);
                // Runs after every response, so the filter labels follow each sorting or org
                // filter change.
                setupFilterSorting();

            }
        });
    }
    /**
     * Rebuilds the list of active filter labels from scratch each time, shows them in a horizontal
     * list, and hides the container when the list is empty.
     */
    private void setupFilterSorting(){

        selectedFiltersItems = new ArrayList<>();
        if(filters!=null && !filters.isEmpty()) {
            for (S_Sorting sorting : filters) {
                // Entries whose title Utils.sanitizeString turns to null get no label.
                if(Utils.sanitizeString(sorting.getTitle())!=null){
                    S_FiltersOptions filtersItems = new S_FiltersOptions();
                    filtersItems.setName(sorting.getTitle());
                    // Only entries of type 0 carry a direction, shown as ASC when the direction is
                    // 1 and DESC otherwise.
                    if(sorting.getType()==0){
                        filtersItems.setOrder(sorting.getDirection()== 1 ? "ASC" : "DESC");
                    }
                    selectedFiltersItems.add(filtersItems);
                    if(this.sorting.isSelected()) Utils.setCustomBackgroundTint(this.sorting,Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                }
            }
        }
        if (sPreSetValues!=null){
            // Passes the label list and the filter toggle to the org filter values, so their
            // titles can be added before the empty check below.
            sPreSetValues.setDefaultDropdownsTitles(selectedFiltersItems,filterToggle);
        }

        if(selectedFiltersItems != null && !selectedFiltersItems.isEmpty()) {
            // Creates the adapter and its layout manager only once; later calls just swap in the
            // new data.
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(layoutManager2);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }
            selectedFiltersAdapter.setData(selectedFiltersItems);
            filterSortContainer.setVisibility(View.VISIBLE);
        } else {
            filterSortContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Registered in a field initializer, so it exists before the fragment starts, which
     * registerForActivityResult requires.
     */
    ActivityResultLauncher requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result->{
                // Canceled results or results without extras leave the current org filter
                // unchanged.
                if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null || result.getData().getExtras() == null)
                    return;
                Bundle extras=result.getData().getExtras();
                // Missing extras fall back to an empty string rather than null, so the
                // equalsIgnoreCase checks below always have a string to call on.
                sPreSetValues.setsType(extras.getString("org_filter_type_id",""));
                sPreSetValues.setsAboveUnit(extras.getString("org_filter_above_unit_id",""));
                sPreSetValues.setsUnit(extras.getString("org_filter_unit_id",""));
                sPreSetValues.setsJob(extras.getString("org_filter_job_id",""));
                sPreSetValues.setTypeTitle(extras.getString("org_filter_type_title",""));
                sPreSetValues.setAboveTitle(extras.getString("org_filter_above_unit_title",""));
                sPreSetValues.setUnitTitle(extras.getString("org_filter_unit_title",""));
                sPreSetValues.setJobTitle(extras.getString("org_filter_job_title",""));
                // Only when all four ids are "0" is the org filter taken as cleared and the toggle
                // greyed; for example, a unit id of "12" with the rest "0" marks the toggle
                // active.
                if (sPreSetValues.getsType().equalsIgnoreCase("0")&&sPreSetValues.getsUnit().equalsIgnoreCase("0")&&sPreSetValues.getsAboveUnit().equalsIgnoreCase("0")&&sPreSetValues.getsJob().equalsIgnoreCase("0")){
                    filterToggle.setSelected(false);
                    filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
                }else {
                    filterToggle.setSelected(true);
                    Utils.setCustomBackgroundTint(filterToggle,Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                }
                // Reloads the list from offset 0 with the new org filter.
                onFirstCall(mainFragment);
            });

}
