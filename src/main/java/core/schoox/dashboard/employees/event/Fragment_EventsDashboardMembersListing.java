/*
 * Shows the members of one event as a single-page pager under an event header, and drives the
 * requests that fill that page. Event data arrives through newInstance arguments or saved state
 * and is read in onActivityCreated, which also installs the pager; onCreateView runs first because
 * it binds the views and the ViewModel those steps use. Every request goes through
 * viewModel.fetchDashboardData with the organisational filter values in sPreSetValues, the
 * debounced search text and the page fragment captured by the pager adapter. A new filter result
 * or search restarts at offset 0, while onLoadMore asks for later offsets. Results come back
 * through two static LiveData streams of the ViewModel, observed in onViewCreated, which toggle
 * the page's spinner, push parsed members into the page and rebuild the row of active filter
 * labels.
 */
package core.schoox.dashboard.employees.event;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.employees.member.S_Sorting;
import core.schoox.events.eventBundle.Activity_EventBundle;
import core.schoox.events.eventCard.Activity_EventCard;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the page-change listener for its own pager and the members-list listener interface;
 * the listener methods below are where fetch requests are built.
 */
public class Fragment_EventsDashboardMembersListing extends Fragment implements ViewPager.OnPageChangeListener, Fragment_EventsDashboardMembers.OnMemberListInteractionListener {

    /**
     * Argument key for the tab requested at creation; only the value "members" is acted on,
     * selecting page 0.
     */
    private static final String SELECTED_TAB = "selectedTab";
    private static final String SELECTED = "selected";
    private ViewPager pager;
    /**
     * The single page of the pager, passed to every fetch so the results and the spinner are
     * routed back to it.
     */
    private Fragment_EventsDashboardMembers mainFragment;
    private Fragment_EventsDashboardMembersListing thisFragment;
    /**
     * Created empty in onCreateView and passed to the page in getItem.
     */
    private List<S_MemberEvent> selectedEmployees;
    private int acadId;
    /**
     * Replaced, not appended to, by each response, so it holds only the batch parsed last and its
     * size drives the load-more decision.
     */
    private List<S_MemberEvent> members = new ArrayList<>();
    private int selectedSize;
    private EditText search;
    private long eventId;
    private View rootView;
    private ImageView sortingBtn;
    private boolean isBundle;
    /**
     * Time in milliseconds of the last change in the search box; each delayed search runnable
     * compares against it so only one runs after typing pauses.
     */
    public double lastTimeChanged;
    private LinearLayout filterSortContainer;
    private RecyclerView filtersRecycler;
    /**
     * Rebuilt from scratch on each response in setupFilterSorting.
     */
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    /**
     * Fixed sort sent with every request: by "name", with ORDER and SORTING_TYPE both 1.
     */
    private static final String SORTING = "name";
    private static final int ORDER = 1;
    private static final int SORTING_TYPE = 1;
    private boolean doLoadMore;
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    /**
     * Registered as a field initializer so registration happens while the fragment is constructed,
     * which the Activity Result API requires before the fragment is started. The callback copies
     * the returned organisational filter ids and titles into sPreSetValues, recolours the filter
     * toggle and restarts the list from offset 0.
     */
    ActivityResultLauncher requestOpenOrgFilters = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Cancelled or data-less results leave the current filters and list untouched.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() != null) {
                        if (result.getData().getExtras() != null) {

                            Bundle extras = result.getData().getExtras();
                            // A missing key yields the given default instead of null, so the
                            // equalsIgnoreCase checks below never run on null.
                            this.sPreSetValues.setsType(extras.getString("org_filter_type_id", ""));
                            this.sPreSetValues.setsAboveUnit(extras.getString("org_filter_above_unit_id", ""));
                            this.sPreSetValues.setsUnit(extras.getString("org_filter_unit_id", ""));
                            this.sPreSetValues.setsJob(extras.getString("org_filter_job_id", ""));
                            this.sPreSetValues.setTypeTitle(extras.getString("org_filter_type_title", ""));
                            this.sPreSetValues.setAboveTitle(extras.getString("org_filter_above_unit_title", ""));
                            this.sPreSetValues.setUnitTitle(extras.getString("org_filter_unit_title", ""));
                            this.sPreSetValues.setJobTitle(extras.getString("org_filter_job_title", ""));

                            // All four ids equal to "0" counts as no organisational filter: the
                            // toggle is deselected and greyed. Any other id marks it selected and
                            // tints it with the academy's skin colour.
                            if (this.sPreSetValues.getsType().equalsIgnoreCase("0") &&
                                    this.sPreSetValues.getsUnit().equalsIgnoreCase("0") &&
                                    this.sPreSetValues.getsAboveUnit().equalsIgnoreCase("0") &&
                                    this.sPreSetValues.getsJob().equalsIgnoreCase("0")) {

                                this.filterToggle.setSelected(false);
                                this.filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));

                            } else {
                                this.filterToggle.setSelected(true);
                                Utils.setCustomBackgroundTint(this.filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                            }

                            // Refetches from offset 0 with the new filters; does nothing if the
                            // page has not been created yet.
                            onFirstCall(mainFragment);
                        }
                    }
                }
            });
    private List<S_Sorting> filters;
    /**
     * Scoped to this fragment in onCreateView; request results arrive through static LiveData
     * fields of the ViewModel class rather than through this instance.
     */
    private ViewModel_EventsDashboardMembers viewModel;
    private ImageView filterToggle;
    /**
     * Organisational filter state (type, above-unit, unit and job ids with their titles) sent with
     * every request. Starts as the current academy's default dropdown values and is overwritten by
     * the filter screen's result.
     */
    private S_PreSetValues sPreSetValues;

    /**
     * Stores every value as an argument for onActivityCreated to read back; the keys match those
     * written in onSaveInstanceState, so both restore paths read them the same way.
     */
    public static Fragment_EventsDashboardMembersListing newInstance(String type, int academyId, String eventPhoto, String eventName, long eventId, int eventType, boolean isBundle) {
        Bundle args = new Bundle();
        Fragment_EventsDashboardMembersListing fragment = new Fragment_EventsDashboardMembersListing();
        args.putString(SELECTED_TAB, type);
        args.putInt("academyId", academyId);
        args.putLong("eventId", eventId);
        args.putInt("eventType", eventType);
        args.putString("eventPhoto", eventPhoto);
        args.putString("eventName", eventName);
        args.putBoolean("eventBundle", isBundle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the header from eventPhoto and eventName, so it must run after onActivityCreated has
     * restored those fields.
     */
    private void setupEventInfo() {
        CircleImageView eventImage = rootView.findViewById(R.id.event_image);
        // The default event image serves both while loading and when the load fails.
        Picasso.get().load(eventPhoto).placeholder(R.drawable.event_default_image_phone).error(R.drawable.event_default_image_phone).into(eventImage);

        TextView eventTitle = rootView.findViewById(R.id.tv_event_title);
        eventTitle.setText(eventName);

        Button gotoEvent = rootView.findViewById(R.id.btn_go_to_event);
        gotoEvent.setText(Utils.getMobileText("Go to Event"));
        gotoEvent.setOnClickListener(v -> {
            Bundle b = new Bundle();
            Intent i;
            // Bundled events open the bundle screen at its first item (sequential_index 0); single
            // events open the event card. In both, eventType 2 is sent as 1 and any other value as
            // 0, so eventType 1 gives 0.
            if (isBundle) {
                b.putLong("master_id", eventId);
                b.putInt("sequential_index", 0);
                b.putInt("type", (eventType == 2) ? 1 : 0);
                i = new Intent(getActivity(), Activity_EventBundle.class);
            } else {
                b.putLong("eventId", eventId);
                b.putInt("eventType", (eventType == 2) ? 1 : 0);
                i = new Intent(getActivity(), Activity_EventCard.class);
            }

            i.putExtras(b);
            startActivity(i);
        });
    }

    private View.OnClickListener sortingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private String searchString;
    private int eventType;
    private String eventPhoto;
    private String eventName;

    /**
     * Loads the first page (offset 0) with the current filters, search text and fixed sort; used
     * by the filter result and the debounced search. Differs from the overload below only in
     * passing true as the final flag.
     */
    @Override
    public void onFirstCall(Fragment_EventsDashboardMembers fragmentMembersDashboard) {
        // A null page means the pager has not created it yet, so there is nowhere to deliver
        // results.
        if (fragmentMembersDashboard == null) {
            return;
        }
        //Start with first "page"
        viewModel.fetchDashboardData(
                fragmentMembersDashboard,
                acadId, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(),
                sPreSetValues.getsUnit(), sPreSetValues.getsJob(), 0,
                searchString, ORDER, SORTING, SORTING_TYPE, eventId,
                eventType, 3, true);
    }


    /**
     * Same first-page request, except unit and type are ignored and the final flag is false.
     */
    @Override
    public void onFirstCall(Fragment_EventsDashboardMembers fragmentMembersDashboard, S_ManageUnit unit, int type) {
        if (fragmentMembersDashboard == null) {
            return;
        }
        //Start with first "page"
        viewModel.fetchDashboardData(
                fragmentMembersDashboard,
                acadId, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(),
                sPreSetValues.getsUnit(), sPreSetValues.getsJob(), 0,
                searchString, ORDER, SORTING, SORTING_TYPE, eventId,
                eventType, 3, false);
    }

    /**
     * Starts the sort list empty; setupFilterSorting turns each titled entry into a label.
     */
    private void initializeSortingFilter() {

        filters = new ArrayList<>();

    }

    public static interface OnEmployeeListener {
        void onEmployeeSelected(S_MemberEvent member);
    }

    /**
     * Runs after onCreateView, so the pager and other views already exist. Saved state takes
     * precedence: on recreation the event fields come from onSaveInstanceState and the arguments
     * are not read.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The child fragment manager ties the page fragment to this fragment and lets the adapter
        // find the existing page after recreation.
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(pagerAdapter);


        if (savedInstanceState != null) {
            int selected = savedInstanceState.getInt("selected");

            // Page 0 is already current by default, so only another index needs setting.
            if (selected != 0) {
                pager.setCurrentItem(selected);
            }

            acadId = savedInstanceState.getInt("academyId", 0);
            eventId = savedInstanceState.getLong("eventId", 0);
            eventType = savedInstanceState.getInt("eventType", 0);
            eventPhoto = savedInstanceState.getString("eventPhoto");
            eventName = savedInstanceState.getString("eventName");
            isBundle = savedInstanceState.getBoolean("eventBundle", false);
        } else if (getArguments() != null) {
            acadId = getArguments().getInt("academyId", 0);
            eventId = getArguments().getLong("eventId", 0);
            eventType = getArguments().getInt("eventType", 0);
            eventPhoto = getArguments().getString("eventPhoto");
            eventName = getArguments().getString("eventName");
            isBundle = getArguments().getBoolean("eventBundle", false);

            // Only an explicit "members" tab selects page 0; any other value leaves the pager
            // where it is.
            if (getArguments().getString(SELECTED_TAB) != null && getArguments().getString(SELECTED_TAB).equals("members")) {
                pager.setCurrentItem(0);
            }
        }

        // Called last so the header sees the restored event fields.
        setupEventInfo();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_events_dashboard_members, container, false);
        // ViewModelProvider(this) returns the same ViewModel across configuration changes of this
        // fragment.
        viewModel = new ViewModelProvider(this).get(ViewModel_EventsDashboardMembers.class);

        pager = (ViewPager) rootView.findViewById(R.id.pager);

        pager.addOnPageChangeListener(this);

        sortingBtn = rootView.findViewById(R.id.sorting_toggle);
        sortingBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        sortingBtn.setOnClickListener(sortingListener);
        // The first response re-enables the button; its visibility stays GONE throughout this
        // class.
        sortingBtn.setEnabled(false);
        sortingBtn.setVisibility(View.GONE);

        thisFragment = Fragment_EventsDashboardMembersListing.this;

        selectedEmployees = new ArrayList<>();

        search = (EditText) rootView.findViewById(R.id.search);
        initializeSortingFilter();

        filterToggle = rootView.findViewById(R.id.filter_toggle);
        filterToggle.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        // Sends the current filter ids so the filter screen opens with them preselected; the
        // answer returns through requestOpenOrgFilters.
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

        filterSortContainer = (LinearLayout) rootView.findViewById(R.id.filter_sort_container);
        filtersRecycler = (RecyclerView) rootView.findViewById(R.id.filters_recycler);

        // The click listener above reads this field when clicked, not when created, so assigning
        // it here is enough.
        sPreSetValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();

        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();

        // Debounces search: each change stamps lastTimeChanged and schedules a check 2000 ms
        // later, and a check that finds a newer stamp returns. Example: changes at 0 and 500 ms;
        // the check at 2000 sees 500 and returns, the check at about 2500 passes and fetches.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastTimeChanged = System.currentTimeMillis();
                // The no-argument Handler posts to the calling thread's looper, here the main
                // thread, so the runnable can touch views and fields directly.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lastTimeChanged > (System.currentTimeMillis() - 2000))
                            return;

                        searchString = s.toString();
                        onFirstCall(mainFragment);
                    }
                }, 2000);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Starts empty so requests made before any typing send an empty search rather than null.
        searchString = "";


        return rootView;
    }


    /**
     * Serves exactly one page, the members list.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {


        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);

        }


        @Override
        public int getCount() {
            return 1;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After recreation FragmentPagerAdapter reuses the page already held by the fragment
            // manager instead of calling getItem, so capturing it here keeps mainFragment set in
            // that case.
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof Fragment_EventsDashboardMembers) {
                mainFragment = (Fragment_EventsDashboardMembers) item;
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // Only position 0 is ever requested, since getCount is 1.
            Fragment fragment = null;

            switch (position) {
                case 0:
                    // mainFragment is assigned here and in instantiateItem, so it stays null until
                    // the pager asks for page 0. Every caller of onFirstCall checks for that null.
                    mainFragment = Fragment_EventsDashboardMembers.newInstance(1, false, null, -1, selectedEmployees, false, thisFragment);
                    fragment = mainFragment;
                    break;

            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the translated "Employees" title; other positions get an empty
            // title.
            CharSequence title = "";

            switch (position) {
                case 0:
                    title = Utils.getMobileText("Employees");
                    break;

            }

            return title;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Selecting page 0 asks the page to refresh its display; skipped while the page does not
     * exist.
     */
    @Override
    public void onPageSelected(int position) {
        Utils.log("onPageSelected");
        if (position == 0 && mainFragment != null) {
            mainFragment.notifyChanges();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The pager page and the event fields are written to the saved state.
        outState.putInt("selected", pager.getCurrentItem());
        outState.putInt("academyId", acadId);
        outState.putLong("eventId", eventId);
        outState.putInt("eventType", eventType);
        outState.putString("eventPhoto", eventPhoto);
        outState.putString("eventName", eventName);
        outState.putBoolean("eventBundle", isBundle);
    }

    @Override
    public void onNewSize(int newSize) {
        selectedSize = newSize;
    }

    @Override
    public void onEmployeeSelected(S_MemberEvent member) {


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both observers watch static LiveData on the ViewModel class and are tied to the view
        // lifecycle, so they stop when the view is destroyed and are added again for a new view.
        // Each update object carries the page it belongs to.
        ViewModel_EventsDashboardMembers.loadingObjs.observe(getViewLifecycleOwner(), new Observer<S_EventsDashBoardMembersUpdateObj>() {
            @Override
            public void onChanged(S_EventsDashBoardMembersUpdateObj obj) {
                // Only a first-page request (offset 0 or less) shows the spinner; load-more
                // requests with a positive offset do not.
                if (obj.getOffset() <= 0 && obj.getFragmentMembersDashboard() != null) {
                    obj.getFragmentMembersDashboard().showSpinner(true);
                }
            }
        });

        ViewModel_EventsDashboardMembers.responseLiveData.observe(getViewLifecycleOwner(), new Observer<S_EventsDashBoardMembersUpdateObj>() {
            @Override
            public void onChanged(S_EventsDashBoardMembersUpdateObj obj) {


                // The response string is parsed twice: into members here and again below for the
                // showMessage flag.
                members = S_MemberEvent.listFromJSON(obj.getResponse());

                boolean showMessage = false;



                // A missing showMessage key or an unparsable response leaves showMessage false
                // instead of failing the update.
                try {
                    showMessage = new JSONObject(obj.getResponse()).getBoolean("showMessage");
                } catch (Exception e) {
                }


                // Re-enables the sorting button disabled in onCreateView.
                sortingBtn.setEnabled(true);

                // A full batch suggests more may follow: 10 or 20 members set doLoadMore to true,
                // 7 sets it false, and an empty result also yields true because 0 % 10 == 0.
                doLoadMore = members.size() % 10 == 0;

                Fragment_EventsDashboardMembers fragmentMembersDashboard = obj.getFragmentMembersDashboard();
                // Uses the page stored in the update object, not mainFragment, so results reach
                // the page that made the request.
                fragmentMembersDashboard.updateData(members, doLoadMore, showMessage, obj.getOffset());
                obj.getFragmentMembersDashboard().showSpinner(false);

                // The label row is rebuilt after every response, first pages and load-more alike.
                setupFilterSorting();
            }
        });
    }

    /**
     * Builds the labels for active sorting and organisational filters shown above the list,
     * creating the horizontal label adapter on first use and hiding the row when there are no
     * labels.
     */
    private void setupFilterSorting() {
        selectedFiltersItems = new ArrayList<>();

        if (filters != null && !filters.isEmpty()) {
            for (S_Sorting filter: filters) {
                if (Utils.sanitizeString(filter.getTitle()) != null) {
                    S_FiltersOptions newOption = new S_FiltersOptions();
                    newOption.setName(filter.getTitle());
                    // Only type 0 entries carry a direction: 1 shows as ASC, anything else as
                    // DESC.
                    if (filter.getType() == 0)
                        newOption.setOrder(filter.getDirection() == 1 ? "ASC" : "DESC");
                    selectedFiltersItems.add(newOption);

                    // Any titled sort entry tints the sorting button with the academy's skin
                    // colour.
                    Utils.setCustomBackgroundTint(sortingBtn, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                }
            }
        }

        // Receives the label list before the emptiness check below, so anything it adds counts
        // toward showing the row.
        if (sPreSetValues != null) {
            sPreSetValues.setDefaultDropdownsTitles(selectedFiltersItems, filterToggle);
        }

        if (selectedFiltersItems != null && !selectedFiltersItems.isEmpty()) {

            // The adapter and layout manager are set once; later calls only replace the data.
            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager p = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);

                filtersRecycler.setLayoutManager(p);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }


            selectedFiltersAdapter.setData(selectedFiltersItems);
            filterSortContainer.setVisibility(View.VISIBLE);


        }
        else
            filterSortContainer.setVisibility(View.GONE);
    }

    /**
     * Regardless of type, logs whether the page's child back stack has entries and then calls
     * remove on the page.
     */
    @Override
    public void removeUnitOrJobEmployees(Fragment_EventsDashboardMembers fragment, int type) {
        if(type == 2) {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                Utils.log("has");
            } else {
                Utils.log("has not");
            }
            fragment.remove();
        }
        else {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                Utils.log("has");
            } else {
                Utils.log("has not");
            }
            fragment.remove();
        }
    }

    /**
     * Uses the same filters and search as the first call, changing only the offset. unit and type
     * are not used.
     */
    @Override
    public void onLoadMore(Fragment_EventsDashboardMembers fragmentMembersDashboard, S_ManageUnit unit, int type, int offset) {


        if (fragmentMembersDashboard == null) {
            return;
        }

        // The final flag is false, as in the unit overload of onFirstCall.
        viewModel.fetchDashboardData(
                fragmentMembersDashboard,
                acadId, sPreSetValues.getsType(), sPreSetValues.getsAboveUnit(),
                sPreSetValues.getsUnit(), sPreSetValues.getsJob(), offset,
                searchString, ORDER, SORTING, SORTING_TYPE, eventId,
                eventType, 3, false);

    }

}
