/*
 * Shows a compliance dashboard made of four summary cards (by course, by learning path, and by
 * employees for courses and for learning paths), filled from a view model and narrowed by
 * organisation filters. onCreate builds the view model, onCreateView binds the views and loads the
 * default filter values, and onViewCreated subscribes to the view model's LiveData and then asks
 * for data. The fetch sends the four filter ids held in sPreSetValues, so every path that changes
 * them also refetches. Tapping the filter button opens the organise-filters screen, and its result
 * updates those ids, the button's tint, the label row and the data. Tapping a card opens the
 * matching detailed dashboard.
 */
package core.schoox.dashboard.compliance;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.course.Activity_CoursesDashboard;
import core.schoox.dashboard.employees.curricula.Activity_CurriculumsDashboard;
import core.schoox.dashboard.employees.member.Activity_MembersDashboard;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_ComplianceDashboard extends SchooxFragment {

    /**
     * Inflated layout; every findViewById in initializeView searches it, so it must be set before
     * that method runs.
     */
    private View rootView;
    private RecyclerView filtersRecycler;
    /**
     * Overlay shown while the view model reports loading and hidden once a finished result
     * arrives.
     */
    private RelativeLayout loading;
    /**
     * Current organisation filter state (type, above unit, unit, job ids and titles). It is set in
     * initializeFilters, changed in place by the filter result callback, and read by every fetch,
     * so it must exist before getComplianceDashboardData runs.
     */
    private S_PreSetValues sPreSetValues;
    /**
     * Scoped to this fragment in onCreate, so it outlives a rotation while the views are rebuilt.
     */
    private ViewModel_ComplianceDashboard viewModel;
    /**
     * Row that holds the selected-filter labels; it is hidden when no label is produced.
     */
    private LinearLayout filtersContainer;
    /**
     * Opens the filter screen; its selected state and tint mark whether any filter id differs from
     * "0".
     */
    private ImageView filterToggle;
    /**
     * Views of the "by course" card; each value view is paired with a title view whose text is set
     * in fillFields.
     */
    private TextView tvByCourseHeader;
    private TextView tvByCourseComplianceScore;
    private TextView tvByCourseComplianceScoreTitle;
    private TextView tvByCourseComplianceCourses;
    private TextView tvByCourseComplianceCoursesTitle;
    private TextView tvByCourseViewMore;
    private TextView tvByCourseCompliantEmployees;
    private TextView tvByCourseCompliantEmployeesTitle;
    private TextView tvByCourseNonCompliantEmployees;
    private TextView tvByCourseNonCompliantEmployeesTitle;

    /**
     * Views of the "by learning path" card, laid out like the course card.
     */
    private TextView tvByCurriculumHeader;
    private TextView tvByCurriculumComplianceScore;
    private TextView tvByCurriculumComplianceScoreTitle;
    private TextView tvByCurriculumComplianceCurricula;
    private TextView tvByCurriculumComplianceCurriculaTitle;
    private TextView tvByCurriculumViewMore;
    private TextView tvByCurriculumCompliantEmployees;
    private TextView tvByCurriculumCompliantEmployeesTitle;
    private TextView tvByCurriculumNonCompliantEmployees;
    private TextView tvByCurriculumNonCompliantEmployeesTitle;

    /**
     * Views of the "by employees - courses" card, which adds an average count and a time spent in
     * place of a count of items.
     */
    private TextView tvByEmployeesCoursesHeader;
    private TextView tvByEmployeesCoursesComplianceScore;
    private TextView tvByEmployeesCoursesComplianceScoreTitle;
    private TextView tvByEmployeesCoursesViewMore;
    private TextView tvByEmployeesCoursesCompliantEmployees;
    private TextView tvByEmployeesCoursesCompliantEmployeesTitle;
    private TextView tvByEmployeesCoursesNonCompliantEmployees;
    private TextView tvByEmployeesCoursesNonCompliantEmployeesTitle;
    private TextView tvByEmployeesCoursesAvgCourses;
    private TextView tvByEmployeesCoursesAvgCoursesTitle;
    private TextView tvByEmployeesCoursesTimeSpent;
    private TextView tvByEmployeesCoursesTimeSpentTitle;

    /**
     * Views of the "by employees - learning paths" card, the same shape as the employees-courses
     * card.
     */
    private TextView tvByEmployeesCurriculaHeader;
    private TextView tvByEmployeesCurriculaComplianceScore;
    private TextView tvByEmployeesCurriculaComplianceScoreTitle;
    private TextView tvByEmployeesCurriculaViewMore;
    private TextView tvByEmployeesCurriculaCompliantEmployees;
    private TextView tvByEmployeesCurriculaCompliantEmployeesTitle;
    private TextView tvByEmployeesCurriculaNonCompliantEmployees;
    private TextView tvByEmployeesCurriculaNonCompliantEmployeesTitle;
    private TextView tvByEmployeesCurriculaAvgCurricula;
    private TextView tvByEmployeesCurriculaAvgCurriculaTitle;
    private TextView tvByEmployeesCurriculaTimeSpent;
    private TextView tvByEmployeesCurriculaTimeSpentTitle;

    /**
     * Opens the courses dashboard with a complianceDashboard flag of 1. getActivity is read at tap
     * time, so the lambda can be built during field initialisation before the fragment is
     * attached.
     */
    private final View.OnClickListener byCourseClickListener = v -> {
        Intent goToCoursesDashboard = new Intent(getActivity(), Activity_CoursesDashboard.class);
        final Bundle bundle = new Bundle();
        bundle.putInt("complianceDashboard", 1);
        goToCoursesDashboard.putExtras(bundle);
        startActivity(goToCoursesDashboard);
    };

    /**
     * Same as the course card, but opens the learning paths dashboard.
     */
    private final View.OnClickListener byCurriculumClickListener = v -> {
        Intent goToCurriculaDashboard = new Intent(getActivity(), Activity_CurriculumsDashboard.class);
        final Bundle bundle = new Bundle();
        bundle.putInt("complianceDashboard", 1);
        goToCurriculaDashboard.putExtras(bundle);
        startActivity(goToCurriculaDashboard);
    };

    /**
     * Opens the members dashboard on its members tab. The complianceByEmployeeType value of 1 is
     * what sets this card apart from the learning-path one, which sends 2; both send the same
     * acadMembersStatus.
     */
    private final View.OnClickListener byEmployeesCoursesClickListener = v -> {
        Intent goToMembersDashboard = new Intent(getActivity(), Activity_MembersDashboard.class);
        final Bundle bundle = new Bundle();
        bundle.putString("selectedTab", "members");
        bundle.putInt("acadMembersStatus", 4);
        bundle.putInt("complianceByEmployeeType", 1);
        goToMembersDashboard.putExtras(bundle);
        startActivity(goToMembersDashboard);
    };

    /**
     * Twin of the employees-courses listener; only complianceByEmployeeType differs (2 instead of
     * 1).
     */
    private final View.OnClickListener byEmployeesCurriculaClickListener = v -> {
        Intent goToMembersDashboard = new Intent(getActivity(), Activity_MembersDashboard.class);
        final Bundle bundle = new Bundle();
        bundle.putString("selectedTab", "members");
        bundle.putInt("acadMembersStatus", 4);
        bundle.putInt("complianceByEmployeeType", 2);
        goToMembersDashboard.putExtras(bundle);
        startActivity(goToMembersDashboard);
    };

    /**
     * Registered as a field initialiser because AndroidX requires registerForActivityResult to be
     * called before the fragment is created; a later call would throw.
     */
    ActivityResultLauncher<Intent> requestOpenOrgFilters = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A cancelled screen, or one that returns no extras, leaves the filters, the
                // toggle and the data as they were.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() != null && result.getData().getExtras() != null) {
                        Bundle bundle = result.getData().getExtras();
                        // Each missing key falls back to "", and all four ids and titles are
                        // overwritten together, so the stored state always matches what the filter
                        // screen returned.
                        sPreSetValues.setsType(bundle.getString("org_filter_type_id", ""));
                        sPreSetValues.setsAboveUnit(bundle.getString("org_filter_above_unit_id", ""));
                        sPreSetValues.setsUnit(bundle.getString("org_filter_unit_id", ""));
                        sPreSetValues.setsJob(bundle.getString("org_filter_job_id", ""));
                        sPreSetValues.setTypeTitle(bundle.getString("org_filter_type_title", ""));
                        sPreSetValues.setAboveTitle(bundle.getString("org_filter_above_unit_title", ""));
                        sPreSetValues.setUnitTitle(bundle.getString("org_filter_unit_title", ""));
                        sPreSetValues.setJobTitle(bundle.getString("org_filter_job_title", ""));

                        // The toggle counts as active when any one id differs from "0". For
                        // example type "0", unit "12", above unit "0", job "0" lights it. A
                        // missing key stored as "" also differs from "0" and lights it.
                        if (!sPreSetValues.getsType().equalsIgnoreCase("0") || !sPreSetValues.getsUnit().equalsIgnoreCase("0") || !sPreSetValues.getsAboveUnit().equalsIgnoreCase("0") || !sPreSetValues.getsJob().equalsIgnoreCase("0")) {
                            filterToggle.setSelected(true);
                            // Active state is tinted with the academy skin colour.
                            Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                        } else {
                            filterToggle.setSelected(false);
                            // Inactive state returns to the neutral grey tint.
                            filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(Application_Schoox.getInstance(), R.color.frame_grey)));
                        }

                        // The label row is rebuilt before the refetch so the labels update even
                        // while data loads.
                        setSortingFieldsVisibility(sPreSetValues);
                        getComplianceDashboardData();
                    }
                }
            }
    );

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public Fragment_ComplianceDashboard() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider(this) returns the same instance after a configuration change, so the
        // last dashboard result is kept.
        viewModel = new ViewModelProvider(this).get(ViewModel_ComplianceDashboard.class);
    }

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater,
                              @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        
        // Binding must come before initializeFilters, because setSortingFieldsVisibility reads
        // filterToggle, filtersContainer and filtersRecycler.
        rootView = inflater.inflate(R.layout.fragment_compliance_dashboard, container, false);
        initializeView();
        // Runs on every view creation, so after a rotation the filters go back to the academy
        // defaults.
        initializeFilters();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Adds nothing to the saved state, so a changed filter is not restored from here.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound to the view lifecycle, so the observer is dropped with the views. A rebuilt view
        // gets the latest stored value again on subscribe.
        viewModel.complianceDashboardDataLiveData.observe(getViewLifecycleOwner(), given -> {
            // A null value shows the error crouton and leaves the loading overlay and fields as
            // they were.
            if (given != null) {
                if (given.isLoading()) {
                    // While loading, only the overlay changes; the cards keep their previous
                    // figures.
                    loading.setVisibility(View.VISIBLE);
                }
                else {
                    loading.setVisibility(View.GONE);
                    // Fields are filled only from a finished result, never from a loading one.
                    fillFields(given);
                }
            }
            else
                Utils.showErrorCrouton(getActivity());
        });

        // Fetches each time the view is created, including after a rotation, using whatever
        // sPreSetValues holds at that moment.
        getComplianceDashboardData();
    }

    /**
     * Writes each of the four sections from its own sub-object of the result, setting both numbers
     * and localised titles. Nothing here checks for null, so each sub-object must be present in a
     * finished result.
     */
    private void fillFields(S_ComplianceDashboard given) {
        // Keeps at most one decimal digit and drops a trailing zero. A progress of 66.66 shows as
        // "66.7%" and 80.0 as "80%".
        DecimalFormat df = new DecimalFormat("0.#");

        S_ComplianceByCourse s_complianceByCourse = given.getComplianceByCourse();
        tvByCourseHeader.setText(Utils.getMobileText("By Course"));
        String courseScoreString = (df.format(s_complianceByCourse.getProgress())) + "%";
        tvByCourseComplianceScore.setText(courseScoreString);
        tvByCourseComplianceScoreTitle.setText(Utils.getMobileText("Compliance Score"));
        tvByCourseComplianceCourses.setText(String.valueOf(s_complianceByCourse.getComplianceCourses()));
        tvByCourseComplianceCoursesTitle.setText(Utils.getMobileText("Compliance Courses"));
        // Shown as a fraction of the section total. For example 12 compliant out of 40 gives
        // "12/40", and the non-compliant line uses the same total.
        String compliantEmployees = s_complianceByCourse.getCompliantEmployees() + "/" + s_complianceByCourse.getTotalEmployees();
        tvByCourseCompliantEmployees.setText(compliantEmployees);
        tvByCourseCompliantEmployeesTitle.setText(Utils.getMobileText("Compliant Employees"));
        String nonCompliantEmployees = s_complianceByCourse.getNonCompliantEmployees() + "/" + s_complianceByCourse.getTotalEmployees();
        tvByCourseNonCompliantEmployees.setText(nonCompliantEmployees);
        tvByCourseNonCompliantEmployeesTitle.setText(Utils.getMobileText("Non - Compliant Employees"));
        tvByCourseViewMore.setText(Utils.getMobileText("View more"));

        S_ComplianceByCurriculum s_complianceByCurriculum = given.getComplianceByCurriculum();
        // Curricula are labelled as learning paths in the UI text.
        tvByCurriculumHeader.setText(Utils.getMobileText("By Learning path"));
        String curriculumScoreString = (df.format(s_complianceByCurriculum.getProgress())) + "%";
        tvByCurriculumComplianceScore.setText(curriculumScoreString);
        tvByCurriculumComplianceScoreTitle.setText(Utils.getMobileText("Compliance Score"));
        tvByCurriculumComplianceCurricula.setText(String.valueOf(s_complianceByCurriculum.getComplianceCurricula()));
        tvByCurriculumComplianceCurriculaTitle.setText(Utils.getMobileText("Compliance Learning paths"));
        String curCompliantEmployees = s_complianceByCurriculum.getCompliantEmployees() + "/" + s_complianceByCurriculum.getTotalEmployees();
        tvByCurriculumCompliantEmployees.setText(curCompliantEmployees);
        tvByCurriculumCompliantEmployeesTitle.setText(Utils.getMobileText("Compliant Employees"));
        String curNonCompliantEmployees = s_complianceByCurriculum.getNonCompliantEmployees() + "/" + s_complianceByCurriculum.getTotalEmployees();
        tvByCurriculumNonCompliantEmployees.setText(curNonCompliantEmployees);
        tvByCurriculumNonCompliantEmployeesTitle.setText(Utils.getMobileText("Non - Compliant Employees"));
        tvByCurriculumViewMore.setText(Utils.getMobileText("View more"));

        S_ComplianceByEmployeesCourses s_complianceByEmployeesCourses = given.getComplianceByEmployeesCourses();
        tvByEmployeesCoursesHeader.setText(Utils.getMobileText("By Employees - Courses"));
        String employeeCoursesScoreString = (df.format(s_complianceByEmployeesCourses.getProgress())) + "%";
        tvByEmployeesCoursesComplianceScore.setText(employeeCoursesScoreString);
        tvByEmployeesCoursesComplianceScoreTitle.setText(Utils.getMobileText("Compliance Score"));
        String employeeCoursesCompliantEmployees = s_complianceByEmployeesCourses.getCompliantEmployees() + "/" + s_complianceByEmployeesCourses.getTotalEmployees();
        tvByEmployeesCoursesCompliantEmployees.setText(employeeCoursesCompliantEmployees);
        tvByEmployeesCoursesCompliantEmployeesTitle.setText(Utils.getMobileText("Compliant Employees"));
        String employeeCoursesNonCompliantEmployees = s_complianceByEmployeesCourses.getNonCompliantEmployees() + "/" + s_complianceByEmployeesCourses.getTotalEmployees();
        tvByEmployeesCoursesNonCompliantEmployees.setText(employeeCoursesNonCompliantEmployees);
        tvByEmployeesCoursesNonCompliantEmployeesTitle.setText(Utils.getMobileText("Non - Compliant Employees"));
        // Not passed through the decimal format, so the average appears exactly as String.valueOf
        // renders it.
        tvByEmployeesCoursesAvgCourses.setText(String.valueOf(s_complianceByEmployeesCourses.getAvgCourses()));
        tvByEmployeesCoursesAvgCoursesTitle.setText(Utils.getMobileText("Average Courses"));
        // The total time is put on screen as returned, with no formatting.
        tvByEmployeesCoursesTimeSpent.setText(s_complianceByEmployeesCourses.getTotalTime());
        tvByEmployeesCoursesTimeSpentTitle.setText(Utils.getMobileText("Time Spent"));
        tvByEmployeesCoursesViewMore.setText(Utils.getMobileText("View more"));

        S_ComplianceByEmployeesCurricula s_complianceByEmployeesCurricula = given.getComplianceByEmployeesCurricula();
        tvByEmployeesCurriculaHeader.setText(Utils.getMobileText("By Employees - Learning paths"));
        String employeeCurriculaScoreString = (df.format(s_complianceByEmployeesCurricula.getProgress())) + "%";
        tvByEmployeesCurriculaComplianceScore.setText(employeeCurriculaScoreString);
        tvByEmployeesCurriculaComplianceScoreTitle.setText(Utils.getMobileText("Compliance Score"));
        String employeeCurriculaCompliantEmployees = s_complianceByEmployeesCurricula.getCompliantEmployees() + "/" + s_complianceByEmployeesCurricula.getTotalEmployees();
        tvByEmployeesCurriculaCompliantEmployees.setText(employeeCurriculaCompliantEmployees);
        tvByEmployeesCurriculaCompliantEmployeesTitle.setText(Utils.getMobileText("Compliant Employees"));
        String employeeCurriculaNonCompliantEmployees = s_complianceByEmployeesCurricula.getNonCompliantEmployees() + "/" + s_complianceByEmployeesCurricula.getTotalEmployees();
        tvByEmployeesCurriculaNonCompliantEmployees.setText(employeeCurriculaNonCompliantEmployees);
        tvByEmployeesCurriculaNonCompliantEmployeesTitle.setText(Utils.getMobileText("Non - Compliant Employees"));
        // Like the course average, shown through String.valueOf rather than the one-decimal
        // format.
        tvByEmployeesCurriculaAvgCurricula.setText(String.valueOf(s_complianceByEmployeesCurricula.getAvgCurricula()));
        tvByEmployeesCurriculaAvgCurriculaTitle.setText(Utils.getMobileText("Average Learning paths"));
        tvByEmployeesCurriculaTimeSpent.setText(s_complianceByEmployeesCurricula.getTotalTime());
        tvByEmployeesCurriculaTimeSpentTitle.setText(Utils.getMobileText("Time Spent"));
        tvByEmployeesCurriculaViewMore.setText(Utils.getMobileText("View more"));
    }

    /**
     * Builds the form-style request parameters. The academy id comes from the current academy, and
     * each filter id goes under its sDropDowns[...] key. The view model runs the request and
     * publishes the loading state and then the result to the LiveData observed in onViewCreated.
     */
    private void getComplianceDashboardData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("acadId", String.valueOf(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()));
        // These values are read straight from sPreSetValues, so it must already be set by
        // initializeFilters.
        params.put("sDropDowns[sType]", sPreSetValues.getsType());
        params.put("sDropDowns[sAboveUnit]", sPreSetValues.getsAboveUnit());
        params.put("sDropDowns[sUnit]", sPreSetValues.getsUnit());
        params.put("sDropDowns[sJob]", sPreSetValues.getsJob());
        params.put("membersType", "3");

        viewModel.getComplianceDashboardData(params);
    }

    private void initializeFilters() {
        // The academy's default dropdown values are the starting filter state, and every later
        // change goes through the setters on this same object.
        sPreSetValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();
        HashMap<String, String> selectedFilters = new HashMap<>();
        // Starts with an empty selected-filters map and filter 0 before labels are built.
        sPreSetValues.setSelectedFilters(selectedFilters);
        sPreSetValues.setFilter(0);
        // Builds the label row for the defaults; filterToggle must already be bound by
        // initializeView.
        setSortingFieldsVisibility(sPreSetValues);
    }

    private void initializeView() {
        // Binds every view and attaches the card click listeners.
        loading = rootView.findViewById(R.id.loading_bar);

        filterToggle = rootView.findViewById(R.id.filter_toggle);
        // The toggle starts with the normal sorting background. Only its tint changes later, in
        // the result callback.
        filterToggle.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.sorting_background_normal));
        // Sends the current four ids so the filter screen opens with them preselected, and the
        // page type marks the dashboard caller. The reply comes back through
        // requestOpenOrgFilters.
        filterToggle.setOnClickListener(v -> {
            Intent goToOrgFilters = new Intent(getActivity(), Activity_OrganizeFilters.class);
            Bundle bundle = new Bundle();
            bundle.putString("page_type", "dashboard");
            bundle.putString("org_filter_type_id", sPreSetValues.getsType());
            bundle.putString("org_filter_above_unit_id", sPreSetValues.getsAboveUnit());
            bundle.putString("org_filter_unit_id", sPreSetValues.getsUnit());
            bundle.putString("org_filter_job_id", sPreSetValues.getsJob());
            goToOrgFilters.putExtras(bundle);
            requestOpenOrgFilters.launch(goToOrgFilters);
        });

        filtersRecycler = rootView.findViewById(R.id.filters_recycler);
        filtersContainer = rootView.findViewById(R.id.filter_sort_container);

        tvByCourseHeader = rootView.findViewById(R.id.tv_by_course_header);
        tvByCourseComplianceScore = rootView.findViewById(R.id.tv_by_course_compliance_score);
        tvByCourseComplianceScoreTitle = rootView.findViewById(R.id.tv_by_course_compliance_score_title);
        tvByCourseComplianceCourses = rootView.findViewById(R.id.tv_by_course_compliance_courses_no);
        tvByCourseComplianceCoursesTitle = rootView.findViewById(R.id.tv_by_course_compliance_courses_title);
        tvByCourseCompliantEmployees = rootView.findViewById(R.id.tv_by_course_compliant_employees_no);
        tvByCourseCompliantEmployeesTitle = rootView.findViewById(R.id.tv_by_course_compliant_employees_title);
        tvByCourseNonCompliantEmployees = rootView.findViewById(R.id.tv_by_course_non_compliant_employees_no);
        tvByCourseNonCompliantEmployeesTitle = rootView.findViewById(R.id.tv_by_course_non_compliant_employees_title);
        tvByCourseViewMore = rootView.findViewById(R.id.tv_by_course_view_more_text_view);

        // The whole card is the tap target, not only the "View more" text.
        LinearLayout complianceByCourse = rootView.findViewById(R.id.compliance_by_course_main);
        complianceByCourse.setOnClickListener(byCourseClickListener);

        tvByCurriculumHeader = rootView.findViewById(R.id.tv_by_curriculum_header);
        tvByCurriculumComplianceScore = rootView.findViewById(R.id.tv_by_curriculum_compliance_score);
        tvByCurriculumComplianceScoreTitle = rootView.findViewById(R.id.tv_by_curriculum_compliance_score_title);
        tvByCurriculumComplianceCurricula = rootView.findViewById(R.id.tv_by_curriculum_compliance_curricula_no);
        tvByCurriculumComplianceCurriculaTitle = rootView.findViewById(R.id.tv_by_curriculum_compliance_curricula_title);
        tvByCurriculumCompliantEmployees = rootView.findViewById(R.id.tv_by_curriculum_compliant_employees_no);
        tvByCurriculumCompliantEmployeesTitle = rootView.findViewById(R.id.tv_by_curriculum_compliant_employees_title);
        tvByCurriculumNonCompliantEmployees = rootView.findViewById(R.id.tv_by_curriculum_non_compliant_employees_no);
        tvByCurriculumNonCompliantEmployeesTitle = rootView.findViewById(R.id.tv_by_curriculum_non_compliant_employees_title);
        tvByCurriculumViewMore = rootView.findViewById(R.id.tv_by_curriculum_view_more_text_view);

        LinearLayout complianceByCurriculum = rootView.findViewById(R.id.compliance_by_curriculum_main);
        complianceByCurriculum.setOnClickListener(byCurriculumClickListener);

        tvByEmployeesCoursesHeader = rootView.findViewById(R.id.tv_by_employees_courses_header);
        tvByEmployeesCoursesComplianceScore = rootView.findViewById(R.id.tv_by_employees_courses_compliance_score);
        tvByEmployeesCoursesComplianceScoreTitle = rootView.findViewById(R.id.tv_by_employees_courses_compliance_score_title);
        tvByEmployeesCoursesCompliantEmployees = rootView.findViewById(R.id.tv_by_employees_courses_compliant_employees_no);
        tvByEmployeesCoursesCompliantEmployeesTitle = rootView.findViewById(R.id.tv_by_employees_courses_compliant_employees_title);
        tvByEmployeesCoursesNonCompliantEmployees = rootView.findViewById(R.id.tv_by_employees_courses_non_compliant_employees_no);
        tvByEmployeesCoursesNonCompliantEmployeesTitle = rootView.findViewById(R.id.tv_by_employees_courses_non_compliant_employees_title);
        tvByEmployeesCoursesAvgCourses = rootView.findViewById(R.id.tv_by_employees_courses_avg_courses_no);
        tvByEmployeesCoursesAvgCoursesTitle = rootView.findViewById(R.id.tv_by_employees_courses_avg_courses_title);
        tvByEmployeesCoursesTimeSpent = rootView.findViewById(R.id.tv_by_employees_courses_time_spent_no);
        tvByEmployeesCoursesTimeSpentTitle = rootView.findViewById(R.id.tv_by_employees_courses_time_spent_title);
        tvByEmployeesCoursesViewMore = rootView.findViewById(R.id.tv_by_employees_courses_view_more_text_view);

        LinearLayout complianceByEmployeesCourses = rootView.findViewById(R.id.compliance_by_employees_courses_main);
        complianceByEmployeesCourses.setOnClickListener(byEmployeesCoursesClickListener);

        tvByEmployeesCurriculaHeader = rootView.findViewById(R.id.tv_by_employees_curricula_header);
        tvByEmployeesCurriculaComplianceScore = rootView.findViewById(R.id.tv_by_employees_curricula_compliance_score);
        tvByEmployeesCurriculaComplianceScoreTitle = rootView.findViewById(R.id.tv_by_employees_curricula_compliance_score_title);
        tvByEmployeesCurriculaCompliantEmployees = rootView.findViewById(R.id.tv_by_employees_curricula_compliant_employees_no);
        tvByEmployeesCurriculaCompliantEmployeesTitle = rootView.findViewById(R.id.tv_by_employees_curricula_compliant_employees_title);
        tvByEmployeesCurriculaNonCompliantEmployees = rootView.findViewById(R.id.tv_by_employees_curricula_non_compliant_employees_no);
        tvByEmployeesCurriculaNonCompliantEmployeesTitle = rootView.findViewById(R.id.tv_by_employees_curricula_non_compliant_employees_title);
        tvByEmployeesCurriculaAvgCurricula = rootView.findViewById(R.id.tv_by_employees_curricula_avg_curricula_no);
        tvByEmployeesCurriculaAvgCurriculaTitle = rootView.findViewById(R.id.tv_by_employees_curricula_avg_curricula_title);
        tvByEmployeesCurriculaTimeSpent = rootView.findViewById(R.id.tv_by_employees_curricula_time_spent_no);
        tvByEmployeesCurriculaTimeSpentTitle = rootView.findViewById(R.id.tv_by_employees_curricula_time_spent_title);
        tvByEmployeesCurriculaViewMore = rootView.findViewById(R.id.tv_by_employees_curricula_view_more_text_view);

        LinearLayout complianceByEmployeesCurricula = rootView.findViewById(R.id.compliance_by_employees_curricula_main);
        complianceByEmployeesCurricula.setOnClickListener(byEmployeesCurriculaClickListener);
    }

    /**
     * Rebuilds the selected-filter labels only while the toggle is visible; otherwise the row is
     * left as it was. Both callers pass the sPreSetValues field, so the parameter and the field
     * are the same object.
     */
    private void setSortingFieldsVisibility(S_PreSetValues sPreSetValues) {
        if (filterToggle.getVisibility() == View.VISIBLE) {
            ArrayList<S_FiltersOptions> values = new ArrayList<>();
            // Fills the empty list with the labels to show; whatever it adds decides whether the
            // row appears.
            sPreSetValues.setDefaultDropdownsTitles(values, filterToggle);
            if (values.isEmpty()) {
                // With no labels, the row is hidden rather than left as an empty strip.
                filtersContainer.setVisibility(View.GONE);
            } else {
                filtersContainer.setVisibility(View.VISIBLE);
                // A new adapter and layout manager are made on each call, so old labels never
                // carry over.
                Adapter_SelectedFiltersLabel adapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                // Nested scrolling is turned off so the horizontal label strip does not take
                // scroll events from the page around it.
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(linearLayoutManager);
                filtersRecycler.setAdapter(adapter);
                // Data is set after the adapter is attached, so the labels show as soon as they
                // are bound.
                adapter.setData(values);
            }
        }
    }
}
