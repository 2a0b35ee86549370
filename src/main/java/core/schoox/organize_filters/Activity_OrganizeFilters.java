/*
 * Lets the user pick organization filters (type, above unit, unit and job) from options loaded
 * from the network, then returns the chosen ids and names to the caller. onCreate reads the page
 * type and starting ids, wraps each id in a placeholder S_OrganizeFilter and requests the options
 * with GetOrganizeFilters. onOrganizeFiltersResult stores the raw JSON in the "organizeFilters"
 * shared preferences, shows only the sections that have options, and matches each selection to a
 * real option. Choosing a type chip, or a value in Activity_OrganizeFiltersDropdown (which reads
 * that same stored JSON), sends a new request with all four current ids. Apply returns the
 * selections through updateListWithFilters, and onDestroy clears the stored JSON.
 */
package core.schoox.organize_filters;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import androidx.core.view.ViewCompat;

/**
 * Acts as the listener for GetOrganizeFilters replies (onOrganizeFiltersResult) and for taps on
 * type chips in Adapter_OrganizeFilters (onFilterSelected).
 */
public class Activity_OrganizeFilters extends SchooxActivity implements Network_OrganizeFilters.OnResultListener, Adapter_OrganizeFilters.ActionListener {

    /**
     * Page type values arrive as the ARG_PAGE_TYPE extra and are passed unchanged to every
     * request; of these, only PAGE_TYPE_WALL changes behaviour here, in resetFilters.
     */
    public static final String PAGE_TYPE_COURSE_APPROVE_ENROLLMENT = "course_approve_enrollment";
    public static final String PAGE_TYPE_INDIVIDUAL = "individual";
    public static final String PAGE_TYPE_MEMBERS = "members";
    public static final String PAGE_TYPE_INVITE_GROUP = "advanced_group";
    public static final String PAGE_TYPE_SHARE_CONTENT = "advanced_share";
    public static final String PAGE_TYPE_REGISTER_GROUP = "register_group";
    public static final String PAGE_TYPE_PERFORMANCE_REVIEW = "performanceReviewCycles";
    public static final String PAGE_TYPE_POLLS = "polls";
    public static final String PAGE_TYPE_CURRICULUM = "inviteToTp";
    public static final String PAGE_TYPE_EVENTS = "events_assign";
    public static final String PAGE_TYPE_ANNOUNCEMENT = "send_announcement";
    public static final String PAGE_TYPE_OJT = "ojt_assessment";
    public static final String PAGE_TYPE_GOALS = "goals_listing";
    public static final String PAGE_TYPE_AWARD_BADGE = "badge";
    public static final String PAGE_TYPE_COACHING = "coach";
    public static final String PAGE_TYPE_WALL = "wall";
    public static final String PAGE_TYPE_COURSE = "individual_course";
    public static final String PAGE_TYPE_DASHBOARD = "dashboard";
    /**
     * The same keys are used for the incoming extras, the saved instance state and the result
     * extras, so a caller can feed a returned result back in as the next launch's extras.
     */
    public static final String ARG_PAGE_TYPE = "page_type";
    public static final String ARG_ORG_FILTER_TYPE_ID = "org_filter_type_id";
    public static final String ARG_ORG_FILTER_ABOVE_ID = "org_filter_above_unit_id";
    public static final String ARG_ORG_FILTER_UNIT_ID = "org_filter_unit_id";
    public static final String ARG_ORG_FILTER_JOB_ID = "org_filter_job_id";
    public static final String ARG_ORG_FILTER_TYPE_TITLE = "org_filter_type_title";
    public static final String ARG_ORG_FILTER_ABOVE_TITLE = "org_filter_above_unit_title";
    public static final String ARG_ORG_FILTER_UNIT_TITLE = "org_filter_unit_title";
    public static final String ARG_ORG_FILTER_JOB_TITLE = "org_filter_job_title";
    private static final int REQUEST_OPEN_ORG_FILTERS_D_DOWN = 4526;
    //Organize Filters dropdown filter
    private static final String ORG_FILTER_TYPE = "org_filter_type";
    /**
     * Section identifiers sent to the dropdown; both the dropdown's switch and the result handler
     * here branch on these exact strings.
     */
    public static final String ORG_FILTER_ABOVE = "above_unit";
    public static final String ORG_FILTER_UNIT = "unit";
    public static final String ORG_FILTER_JOB = "job";
    public static final String ARG_ORG_FILTER_ONBOARDING_ID = "org_filter_onboarding_id";
    private TextView resetToDefault, chooseTypeTitle, chooseAboveUnitTitle, chooseUnitTitle, chooseJobTitle, changeAboveUnit, changeUnit, changeJob;
    private RecyclerView typeRecycler;
    private Button applyButton;
    private ProgressBar loadingBar;
    private Adapter_OrganizeFilters adapter;
    /**
     * Current selections. Until a server reply arrives, each holds only an id; after a reply, each
     * is replaced by the matching option object, which also carries its name.
     */
    private S_OrganizeFilter sType, sAboveUnit, sUnit, sJob;
    /**
     * The four filter ids keep the values read in onCreate; later choices are stored only in
     * sType, sAboveUnit, sUnit and sJob.
     */
    private String pageType, sTypeId, sAboveUnitId, sUnitId, sJobId, onboardingId;
    /**
     * Option lists from the latest reply. They start empty and are replaced only for sections that
     * came back non-empty.
     */
    private ArrayList<S_OrganizeFilter> sAboveUnitList, sUnitList, sJobList;
    private RelativeLayout buttonContainer;
    /**
     * Registered when the field is initialised, because registerForActivityResult must be called
     * before the activity is started. A cancelled pick, or a result without extras, changes
     * nothing. Otherwise the named section's selection and label are updated and all four ids are
     * sent again, so the other lists can be refreshed from the server.
     */
    ActivityResultLauncher requestOpenOrgFiltersDropDown =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if ((result.getResultCode() != RESULT_OK) || (result.getData() == null) || (result.getData().getExtras() == null)) {
                            return;
                        }

                        final Bundle bundle = result.getData().getExtras();
                        // If the returned section is missing (giving "") or matches no case, no
                        // selection changes, but a new request is still sent as long as a filter
                        // came back.
                        typeFilter = bundle.getString(ORG_FILTER_TYPE, "");
                        S_OrganizeFilter filter = (S_OrganizeFilter) bundle.getSerializable("selected_filter");
                        if (filter != null) {
                            switch (this.typeFilter) {
                                case ORG_FILTER_ABOVE:
                                    sAboveUnit = filter;
                                    Utils.addUrlEnabledMessage(changeAboveUnit, sAboveUnit.getName());
                                    break;
                                case ORG_FILTER_UNIT:
                                    sUnit = filter;
                                    changeUnit.setText(sUnit.getName());
                                    break;
                                case ORG_FILTER_JOB:
                                    sJob = filter;
                                    changeJob.setText(sJob.getName());
                                    break;
                            }
                            //Update choose dropdowns if it is needed
                            showLoadingBar(true);
                            new Network_OrganizeFilters.GetOrganizeFilters(this, sType.getId(), sAboveUnit.getId(), sUnit.getId(), sJob.getId(), pageType, onboardingId).execute("");
                        }
                    }
            );
    /**
     * Section named by the most recent dropdown result; it is only read inside the launcher
     * callback.
     */
    private String typeFilter;

    /**
     * Only the section and the current selection go in the extras. The dropdown rebuilds its
     * option list from the JSON that onOrganizeFiltersResult saved in shared preferences.
     */
    private void openOrganizeFiltersDropdown(String type, ArrayList<S_OrganizeFilter> filterList, S_OrganizeFilter selectedFilter) {
        Intent i = new Intent(this, Activity_OrganizeFiltersDropdown.class);
        Bundle bundle = new Bundle();
        bundle.putString(ORG_FILTER_TYPE, type);
        bundle.putSerializable("selected_filter", selectedFilter);
        i.putExtras(bundle);
        requestOpenOrgFiltersDropDown.launch(i);
    }

    /**
     * On the wall page, every filter resets to id "0"; on other pages, the ids come from the
     * current academy's default dropdowns. The new ids are only sent to the server and shown; the
     * caller gets nothing until Apply is pressed.
     */
    private void resetFilters() {
        if (pageType.equalsIgnoreCase(PAGE_TYPE_WALL)) {
            sType = new S_OrganizeFilter("0");
            sAboveUnit = new S_OrganizeFilter("0");
            sUnit = new S_OrganizeFilter("0");
            sJob = new S_OrganizeFilter("0");
        } else {
            S_PreSetValues defaultValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
            sType = new S_OrganizeFilter(defaultValues.getsType());
            sAboveUnit = new S_OrganizeFilter(defaultValues.getsAboveUnit());
            sUnit = new S_OrganizeFilter(defaultValues.getsUnit());
            sJob = new S_OrganizeFilter(defaultValues.getsJob());
        }
        showLoadingBar(true);
        new Network_OrganizeFilters.GetOrganizeFilters(this, sType.getId(), sAboveUnit.getId(), sUnit.getId(), sJob.getId(), pageType, onboardingId).execute("");
    }

    /**
     * Matches by id, ignoring case, and returns the list's own object so that its name is filled
     * in. If nothing matches, it falls back to the first option: with options "3" and "7", a
     * selection of "7" returns that option and "9" returns "3". Callers first check that the list
     * is not empty, since get(0) would throw otherwise.
     */
    private S_OrganizeFilter selectedFilter(ArrayList<S_OrganizeFilter> filters, S_OrganizeFilter filter) {
        for (S_OrganizeFilter o : filters) {
            if (filter.getId().equalsIgnoreCase(o.getId())) {
                return o;
            }
        }
        return filters.get(0);
    }

    /**
     * Only the Apply button's enabled state changes, so Apply cannot be pressed while a request is
     * pending.
     */
    private void showLoadingBar(boolean show) {
        applyButton.setEnabled(!show);
    }

    /**
     * Returns both the ids and the display names of all four selections with RESULT_OK, then
     * closes the screen.
     */
    private void updateListWithFilters() {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ORG_FILTER_TYPE_ID, sType.getId());
        bundle.putString(ARG_ORG_FILTER_ABOVE_ID, sAboveUnit.getId());
        bundle.putString(ARG_ORG_FILTER_UNIT_ID, sUnit.getId());
        bundle.putString(ARG_ORG_FILTER_JOB_ID, sJob.getId());
        bundle.putString(ARG_ORG_FILTER_TYPE_TITLE, sType.getName());
        bundle.putString(ARG_ORG_FILTER_ABOVE_TITLE, sAboveUnit.getName());
        bundle.putString(ARG_ORG_FILTER_UNIT_TITLE, sUnit.getName());
        bundle.putString(ARG_ORG_FILTER_JOB_TITLE, sJob.getName());
        i.putExtras(bundle);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Restores the inputs, builds placeholder selections and wires each view, then sends the first
     * request with the starting ids; Apply stays disabled until that reply arrives.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On phones the screen is locked to portrait; tablets may rotate.
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_organize_filters);

        // A fresh launch reads the caller's extras, while a recreated activity reads what
        // onSaveInstanceState stored, which holds the starting ids rather than later picks.
        if (savedInstanceState == null) {
            Bundle intent = getIntent().getExtras();
            pageType = intent.getString(ARG_PAGE_TYPE, "");
            sTypeId = intent.getString(ARG_ORG_FILTER_TYPE_ID, "");
            sAboveUnitId = intent.getString(ARG_ORG_FILTER_ABOVE_ID, "");
            sUnitId = intent.getString(ARG_ORG_FILTER_UNIT_ID, "");
            sJobId = intent.getString(ARG_ORG_FILTER_JOB_ID, "");
            onboardingId = intent.getString(ARG_ORG_FILTER_ONBOARDING_ID, "");
        } else {
            pageType = savedInstanceState.getString(ARG_PAGE_TYPE, "");
            sTypeId = savedInstanceState.getString(ARG_ORG_FILTER_TYPE_ID, "");
            sAboveUnitId = savedInstanceState.getString(ARG_ORG_FILTER_ABOVE_ID, "");
            sUnitId = savedInstanceState.getString(ARG_ORG_FILTER_UNIT_ID, "");
            sJobId = savedInstanceState.getString(ARG_ORG_FILTER_JOB_ID, "");
            onboardingId = savedInstanceState.getString(ARG_ORG_FILTER_ONBOARDING_ID, "");
        }

        // Empty lists let the dropdown clicks work before the first reply arrives.
        sAboveUnitList = new ArrayList<>();
        sUnitList = new ArrayList<>();
        sJobList = new ArrayList<>();
        // Placeholders built from ids alone; selectedFilter swaps each for the matching option
        // once the reply arrives.
        sType = new S_OrganizeFilter(sTypeId);
        sAboveUnit = new S_OrganizeFilter(sAboveUnitId);
        sUnit = new S_OrganizeFilter(sUnitId);
        sJob = new S_OrganizeFilter(sJobId);

        loadingBar = findViewById(R.id.loading_bar);

        chooseTypeTitle = findViewById(R.id.choose_type_title);
        chooseTypeTitle.setText(Utils.getMobileText("Choose Type"));
        typeRecycler = findViewById(R.id.type_recycler);

        chooseAboveUnitTitle = findViewById(R.id.choose_above_unit_title);
        chooseAboveUnitTitle.setText(Utils.getMobileText("Choose Above Unit"));
        changeAboveUnit = findViewById(R.id.change_above_unit);
        // Opens the picker for above units, marking the current selection.
        changeAboveUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrganizeFiltersDropdown(ORG_FILTER_ABOVE, sAboveUnitList, sAboveUnit);
            }
        });
        chooseUnitTitle = findViewById(R.id.choose_unit_title);
        chooseUnitTitle.setText(Utils.getMobileText("Choose Unit"));
        changeUnit = findViewById(R.id.change_unit);
        changeUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrganizeFiltersDropdown(ORG_FILTER_UNIT, sUnitList, sUnit);
            }
        });
        chooseJobTitle = findViewById(R.id.choose_job_title);
        chooseJobTitle.setText(Utils.getMobileText("Choose Job"));
        changeJob = findViewById(R.id.change_job);
        changeJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrganizeFiltersDropdown(ORG_FILTER_JOB, sJobList, sJob);
            }
        });


        // Apply is disabled while requests are pending and after a reply in which every section
        // came back empty.
        applyButton = findViewById(R.id.apply_button);
        applyButton.setText(Utils.getMobileText("Apply"));
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply changes
                // Set result and finish Activity
                Intent i = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString(ARG_ORG_FILTER_TYPE_ID, sType.getId());
                bundle.putString(ARG_ORG_FILTER_ABOVE_ID, sAboveUnit.getId());
                bundle.putString(ARG_ORG_FILTER_UNIT_ID, sUnit.getId());
                bundle.putString(ARG_ORG_FILTER_JOB_ID, sJob.getId());
                i.putExtras(bundle);
                setResult(RESULT_OK, i);
                // updateListWithFilters replaces the result set just above with one that also
                // carries the titles, and finishes the activity.
                updateListWithFilters();
                finish();
            }
        });

        initializeActionBar(Utils.getMobileText("Filters"));

        addXButton();

        adapter = new Adapter_OrganizeFilters();
        adapter.setListener(this);

        typeRecycler.setAdapter(adapter);
        // Type options appear as a horizontal row; a tap comes back through onFilterSelected.
        LinearLayoutManager layoutManagerMem = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        typeRecycler.setLayoutManager(layoutManagerMem);

        resetToDefault = findViewById(R.id.reset_to_default);
        resetToDefault.setText(Utils.getMobileText("Reset to Defaults"));
        resetToDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
            }
        });
        buttonContainer = findViewById(R.id.button_container);
        // Raises the Apply bar above the scrolling content, using the fab_margin dimension as its
        // elevation.
        ViewCompat.setElevation(buttonContainer, getResources().getDimension(R.dimen.fab_margin));

        // Show Loading Bar
        showLoadingBar(true);

        // Get Organize Filters
        new Network_OrganizeFilters.GetOrganizeFilters(this, sType.getId(), sAboveUnit.getId(), sUnit.getId(), sJob.getId(), pageType, onboardingId).execute("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored options so that a later dropdown cannot read a list from this closed
        // screen.
        SharedPreferences settings = getSharedPreferences("organizeFilters", MODE_PRIVATE);
        settings.edit().clear().apply();
    }

    @Override
    public void onFilterSelected(S_OrganizeFilter type) {
        sType = type;
        showLoadingBar(true);
        new Network_OrganizeFilters.GetOrganizeFilters(this, sType.getId(), sAboveUnit.getId(), sUnit.getId(), sJob.getId(), pageType, onboardingId).execute("");
    }

    @Override
    public void onOrganizeFiltersResult(String result) {
        showLoadingBar(false);
        // Save OrganizeFilters Json to shared preferences
        SharedPreferences settings = getSharedPreferences("organizeFilters", MODE_PRIVATE);
        // commit() writes synchronously, so the JSON is stored before any dropdown can be opened
        // from the refreshed screen.
        settings.edit().putString("filters_list", result).commit();

        // Apply is turned back on further down only when at least one section has options; if all
        // four are empty or missing, it stays disabled.
        applyButton.setEnabled(false);

        // For a null or empty reply, an error is shown, and the section visibility and selections
        // are left as they were.
        if (result != null && !"".equalsIgnoreCase(result)) {
            S_OrganizeFilters filters = S_OrganizeFilters.fromJSON(result);
            // When parsing fails, an error is shown and every section is hidden.
            if (filters == null) {
                Utils.showErrorCrouton(this);
                chooseTypeTitle.setVisibility(View.GONE);
                typeRecycler.setVisibility(View.GONE);
                chooseAboveUnitTitle.setVisibility(View.GONE);
                changeAboveUnit.setVisibility(View.GONE);
                chooseUnitTitle.setVisibility(View.GONE);
                changeUnit.setVisibility(View.GONE);
                chooseJobTitle.setVisibility(View.GONE);
                changeJob.setVisibility(View.GONE);
            } else {
                // Each section is shown only when its list is non-empty; its selection is then
                // matched to that list, so a stale id falls back to the list's first option.
                if (filters.getType() != null && !filters.getType().isEmpty()) {
                    chooseTypeTitle.setVisibility(View.VISIBLE);
                    typeRecycler.setVisibility(View.VISIBLE);
                    sType = selectedFilter(filters.getType(), sType);
                    // The selection is set before the data, so the adapter can mark the chosen
                    // chip when the items are bound.
                    adapter.setSelectedItem(sType);
                    adapter.setData(filters.getType());
                    applyButton.setEnabled(true);
                } else {
                    chooseTypeTitle.setVisibility(View.GONE);
                    typeRecycler.setVisibility(View.GONE);
                }

                // Shows the above-unit section and matches its selection, updating the label
                // through Utils.addUrlEnabledMessage rather than setText.
                if (filters.getAboveUnit() != null && !filters.getAboveUnit().isEmpty()) {
                    chooseAboveUnitTitle.setVisibility(View.VISIBLE);
                    changeAboveUnit.setVisibility(View.VISIBLE);
                    sAboveUnitList = filters.getAboveUnit();
                    sAboveUnit = selectedFilter(sAboveUnitList, sAboveUnit);
                    Utils.addUrlEnabledMessage(changeAboveUnit, sAboveUnit.getName());
                    applyButton.setEnabled(true);
                } else {
                    chooseAboveUnitTitle.setVisibility(View.GONE);
                    changeAboveUnit.setVisibility(View.GONE);
                }

                if (filters.getUnit() != null && !filters.getUnit().isEmpty()) {
                    chooseUnitTitle.setVisibility(View.VISIBLE);
                    changeUnit.setVisibility(View.VISIBLE);
                    sUnitList = filters.getUnit();
                    sUnit = selectedFilter(sUnitList, sUnit);
                    changeUnit.setText(sUnit.getName());
                    applyButton.setEnabled(true);
                } else {
                    chooseUnitTitle.setVisibility(View.GONE);
                    changeUnit.setVisibility(View.GONE);
                }

                if (filters.getJob() != null && !filters.getJob().isEmpty()) {
                    chooseJobTitle.setVisibility(View.VISIBLE);
                    changeJob.setVisibility(View.VISIBLE);
                    sJobList = filters.getJob();
                    sJob = selectedFilter(sJobList, sJob);
                    changeJob.setText(sJob.getName());
                    applyButton.setEnabled(true);
                } else {
                    chooseJobTitle.setVisibility(View.GONE);
                    changeJob.setVisibility(View.GONE);
                }
            }
        } else {
            Utils.showErrorCrouton(this);
        }

    }

    @Override
    protected void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(ARG_PAGE_TYPE, pageType);
        savedInstanceState.putString(ARG_ORG_FILTER_TYPE_ID, sTypeId);
        savedInstanceState.putString(ARG_ORG_FILTER_ABOVE_ID, sAboveUnitId);
        savedInstanceState.putString(ARG_ORG_FILTER_UNIT_ID, sUnitId);
        savedInstanceState.putString(ARG_ORG_FILTER_JOB_ID, sJobId);
        savedInstanceState.putString(ARG_ORG_FILTER_ONBOARDING_ID, onboardingId);
    }
}
