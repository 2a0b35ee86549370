/*
 * Shows an employee dashboard for the current academy as a screen of summary cards, each filled
 * from one S_GeneralDashboard delivered by ViewModel_GeneralDashboard. onCreate reads the academy
 * and its default organisation filter values, onCreateView inflates the layout and binds the views
 * in initialize, and onViewCreated subscribes to the view model before asking it for data. Each
 * delivered dashboard is kept in generalDashboard, drawn by fillFields, and then
 * setupFilterSorting rebuilds the row of active filter labels. Tapping a card opens its detail
 * screen. The filter toggle opens Activity_OrganizeFilters and, on a result, writes the chosen ids
 * into sortingFilterValues and fetches again, while the refresh button asks the view model to
 * update the stats at most once an hour.
 */
package core.schoox.dashboard.employees.general;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.dashboard.employees.S_GeneralDashboard;
import core.schoox.dashboard.employees.career_path.Activity_CareerPathsDashboard;
import core.schoox.dashboard.employees.course.Activity_CoursesDashboard;
import core.schoox.dashboard.employees.curricula.Activity_CurriculumsDashboard;
import core.schoox.dashboard.employees.event.Activity_EventsDashboard;
import core.schoox.dashboard.employees.exam.Activity_ExamsDashboard;
import core.schoox.dashboard.employees.job_training.Activity_JobTrainingDashboard;
import core.schoox.dashboard.employees.member.Activity_MembersDashboard;
import core.schoox.dashboard.employees.member.Adapter_CareersDashboardPreview;
import core.schoox.dashboard.employees.vignette.Activity_VignettesDashboard;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.organize_filters.Activity_OrganizeFilters;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

public class Fragment_GeneralDashboard extends Fragment {
    /**
     * Read from the fragment arguments in onCreate, with 0 when the argument is absent;
     * newInstance is what puts it there.
     */
    private int academyId;
    private LinearLayout filterContainer;
    private ImageView filterToggle;
    /**
     * Holds the row of selected filter labels; setupFilterSorting shows it only when at least one
     * label exists.
     */
    private LinearLayout filterSortContainer;
    private RecyclerView filtersRecycler;
    /**
     * Rebuilt as a new list on every setupFilterSorting call and filled by sortingFilterValues, so
     * labels from an earlier delivery never linger.
     */
    private ArrayList<S_FiltersOptions> selectedFiltersItems;
    /**
     * Created lazily on the first non-empty filter list and then reused, so the recycler keeps one
     * adapter whose data is replaced.
     */
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;
    /**
     * Organisation filter values taken from the current academy in onCreate; every fetch and
     * refresh sends them, and the filter result callback overwrites their ids and titles.
     */
    private S_PreSetValues sortingFilterValues;

    private TextView tvMembersHeader;
    private TextView tvMembersNo;
    private TextView tvMembersTitle;
    private LinearLayout membersFirstRowLinearLayout;
    private RelativeLayout avgCompletionRelativeLayout;
    private RelativeLayout viewMoreRelativeLayout;
    private TextView tvMembersViewMore;
    private LinearLayout membersRoot;
    private LinearLayout membersMain;

    private TextView tvMembersTotalHoursNo;
    private TextView tvMembersTotalHoursTitle;
    private TextView tvMembersAvgCoursesNo;
    private TextView tvMembersAvgCoursesTitle;
    private TextView tvMembersAvgCompleteNo;
    private TextView tvMembersAvgCompleteTitle;

    private TextView tvCoursesHeader;
    private TextView tvPurchasedCoursesNo;
    private TextView tvPurchasedCoursesTitle;
    private TextView tvCoursesPrivateNo;
    private TextView tvCoursesPrivateTitle;
    private TextView tvCoursesTotalNo;
    private TextView tvCoursesTotalTitle;
    private LinearLayout coursesRoot;
    private TextView tvCoursesViewMore;

    private TextView tvJobTrainingHeader;
    private TextView tvJobTrainingChecklistNo;
    private TextView tvJobTrainingChecklistTitle;
    private TextView tvJobTrainingTotalTaskNo;
    private TextView tvJobTrainingTotalTaskTitle;
    private LinearLayout jobTrainingRoot;
    private TextView tvJobTrainingViewMore;

    private TextView tvCurriculaHeader;
    private TextView tvCurriculaPrivateNo;
    private TextView tvCurriculaPrivateTitle;
    private TextView tvCurriculaCoursesTotalNo;
    private TextView tvCurriculaCoursesTotalTitle;
    private TextView tvCurriculaTotalNo;
    private TextView tvCurriculaTotalTitle;
    private LinearLayout curriculumRoot;
    private TextView tvCurriculaViewMore;

    private TextView tvExamsHeader;
    private TextView tvExamsChecklistNo;
    private TextView tvExamsChecklistTitle;
    private LinearLayout examsRoot;
    private TextView tvExamsViewMore;

    private TextView tvVignettesHeader;
    private TextView tvVignettesChecklistNo;
    private TextView tvVignettesChecklistTitle;
    private LinearLayout vignettesRoot;
    private TextView tvVignettesViewMore;

    private TextView tvEventsHeader;
    private TextView tvEventsNo;
    private TextView tvEventsTitle;
    private TextView tvParticipantsNo;
    private TextView tvParticipantsTitle;
    /**
     * Container of the class attendance figure, hidden when the academy reports no ILT events.
     */
    private RelativeLayout frameClass;
    /**
     * Container of the live attendance figure, hidden when the academy reports no VC events.
     */
    private RelativeLayout frameVC;
    private TextView tvClassAttendanceNo;
    private TextView tvClassAttendanceTitle;
    private TextView tvLiveAttendanceNo;
    private TextView tvLiveAttendanceTitle;
    private LinearLayout eventRoot;
    private TextView tvEventsViewMore;

    private TextView tvCareersHeader;
    /**
     * Vertical list of career previews; fillFields gives it a fresh adapter on each delivery.
     */
    private RecyclerView recyclerView;
    private LinearLayout careerRoot;
    private TextView tvCareersViewMore;

    private ProgressBar progressBar;
    private ScrollView scrollView;
    /**
     * Wraps all dashboard content; hidden at start and toggled against progressBar by the loading
     * observer.
     */
    private LinearLayout viewRoot;

    /**
     * Academy captured once in onCreate; its event flags decide which event figures fillFields
     * shows.
     */
    private S_Academy academy;
    /**
     * Cast from the host activity's application in onCreateView; fillFields passes it to
     * Utils.getApplication to decide whether the careers card can show.
     */
    private Application_Schoox application;

    private ViewModel_GeneralDashboard viewModel;
    /**
     * Most recent dashboard from the view model, null until the first delivery; the refresh button
     * and the members and courses listeners read it and do nothing while it is null.
     */
    private S_GeneralDashboard generalDashboard;
    /**
     * Inflated in onCreateView and must be assigned before initialize runs, since every
     * findViewById goes through it.
     */
    private View rootView;

    private TextView tvLastUpdateDate;
    private TextView tvRefresh;
    private RelativeLayout refreshStatsLayout;
    private LinearLayout lastUpdateLayout;


    /**
     * Fragments are recreated by the system through a public no-argument constructor, so arguments
     * must travel in the Bundle set by newInstance rather than through constructor parameters.
     */
    public Fragment_GeneralDashboard() {
    }

    /**
     * Stores the academy id in the arguments Bundle so it survives recreation of the fragment;
     * onCreate reads it back under the same key.
     */
    public static Fragment_GeneralDashboard newInstance(int academyId) {
        Fragment_GeneralDashboard fragment = new Fragment_GeneralDashboard();
        Bundle args = new Bundle();
        args.putInt("academyId", academyId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds every view from rootView and wires the card and toolbar listeners; it must run after
     * rootView is inflated and before onViewCreated registers observers that touch these views.
     */
    private void initialize() {
        filterContainer = rootView.findViewById(R.id.filter_container);
        filterToggle = rootView.findViewById(R.id.filter_toggle);
        // The toggle starts with the normal sorting background; the filter result callback later
        // changes its selected state and tint.
        filterToggle.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.sorting_background_normal));
        filterToggle.setOnClickListener(filterToggleClickListener);

        filterSortContainer = rootView.findViewById(R.id.filter_sort_container);
        filtersRecycler = rootView.findViewById(R.id.filters_recycler);


        tvMembersHeader = rootView.findViewById(R.id.tv_members_header);
        tvMembersNo = rootView.findViewById(R.id.tv_members_no);
        tvMembersTitle = rootView.findViewById(R.id.tv_members_title);
        tvMembersTotalHoursNo = rootView.findViewById(R.id.tv_members_total_hours_no);
        tvMembersTotalHoursTitle = rootView.findViewById(R.id.tv_members_total_hours_title);
        tvMembersAvgCoursesNo = rootView.findViewById(R.id.tv_members_avg_courses_no);
        tvMembersAvgCoursesTitle = rootView.findViewById(R.id.tv_members_avg_courses_title);
        tvMembersAvgCompleteNo = rootView.findViewById(R.id.tv_members_avg_complete_no);
        tvMembersAvgCompleteTitle = rootView.findViewById(R.id.tv_members_avg_complete_title);

        tvLastUpdateDate = rootView.findViewById(R.id.update_date_tv);
        tvRefresh = rootView.findViewById(R.id.refresh_tv);
        lastUpdateLayout = rootView.findViewById(R.id.update_date_relative_layout);
        refreshStatsLayout = rootView.findViewById(R.id.refresh_button_layout);

        // The listener runs long after initialize, so it reads generalDashboard and
        // sortingFilterValues at tap time rather than capturing them now.
        refreshStatsLayout.setOnClickListener(v -> {
            // Reads the key and last-update time from the most recently delivered dashboard. A
            // refresh is only requested when at least one full hour has passed; otherwise the
            // one-per-hour notice is shown. Taps before any dashboard has arrived are ignored.
            if (generalDashboard == null)
                return;
            // The last-update value is in seconds, as fillFields multiplies it by 1000 before
            // formatting.
            if (canRefreshEmployeesDashboardStats(generalDashboard.getLastUpdate()))
                updateEmployeeStats(generalDashboard.getKey(), sortingFilterValues);
            else
                showDisabledMessage();
        });

        membersRoot = rootView.findViewById(R.id.members_root);
        membersMain = rootView.findViewById(R.id.members_main);
        membersFirstRowLinearLayout = rootView.findViewById(R.id.members_first_row);
        avgCompletionRelativeLayout = rootView.findViewById(R.id.avg_completion_relative_layout);
        viewMoreRelativeLayout = rootView.findViewById(R.id.view_more_relative_layout);
        tvMembersViewMore = rootView.findViewById(R.id.members_view_more_text_view);
        // The whole members card is the tap target, not only its View more text.
        membersRoot.setOnClickListener(membersClickListener);

        tvCoursesHeader = rootView.findViewById(R.id.tv_courses_header);
        tvPurchasedCoursesNo = rootView.findViewById(R.id.tv_purchased_courses_no);
        tvPurchasedCoursesTitle = rootView.findViewById(R.id.tv_purchased_courses_title);
        tvCoursesPrivateNo = rootView.findViewById(R.id.tv_courses_private_no);
        tvCoursesPrivateTitle = rootView.findViewById(R.id.tv_courses_private_title);
        tvCoursesTotalNo = rootView.findViewById(R.id.tv_courses_total_no);
        tvCoursesTotalTitle = rootView.findViewById(R.id.tv_courses_total_title);
        coursesRoot = rootView.findViewById(R.id.courses_root);
        coursesRoot.setOnClickListener(coursesClickListener);
        tvCoursesViewMore = rootView.findViewById(R.id.courses_view_more_text_view);

        tvJobTrainingHeader = rootView.findViewById(R.id.tv_job_training_header);
        tvJobTrainingChecklistNo = rootView.findViewById(R.id.tv_job_training_checklist_no);
        tvJobTrainingChecklistTitle = rootView.findViewById(R.id.tv_job_training_checklist_title);
        tvJobTrainingTotalTaskNo = rootView.findViewById(R.id.tv_job_training_total_task_no);
        tvJobTrainingTotalTaskTitle = rootView.findViewById(R.id.tv_job_training_total_task_title);
        jobTrainingRoot = rootView.findViewById(R.id.job_training_root);
        jobTrainingRoot.setOnClickListener(jobTrainingClickListener);
        tvJobTrainingViewMore = rootView.findViewById(R.id.job_training_view_more_text_view);

        tvCurriculaHeader = rootView.findViewById(R.id.tv_curricula_header);
        tvCurriculaPrivateNo = rootView.findViewById(R.id.tv_curricula_private_no);
        tvCurriculaPrivateTitle = rootView.findViewById(R.id.tv_curricula_private_title);
        tvCurriculaCoursesTotalNo = rootView.findViewById(R.id.tv_curricula_courses_total_no);
        tvCurriculaCoursesTotalTitle = rootView.findViewById(R.id.tv_curricula_courses_total_title);
        tvCurriculaTotalNo = rootView.findViewById(R.id.tv_curricula_total_no);
        tvCurriculaTotalTitle = rootView.findViewById(R.id.tv_curricula_total_title);
        curriculumRoot = rootView.findViewById(R.id.curricula_root);
        curriculumRoot.setOnClickListener(curriculumClickListener);
        tvCurriculaViewMore = rootView.findViewById(R.id.curricula_view_more_text_view);

        tvExamsHeader = rootView.findViewById(R.id.tv_exams_header);
        tvExamsChecklistNo = rootView.findViewById(R.id.tv_exams_checklist_no);
        tvExamsChecklistTitle = rootView.findViewById(R.id.tv_exams_checklist_title);
        examsRoot = rootView.findViewById(R.id.exams_root);
        examsRoot.setOnClickListener(examsClickListener);
        tvExamsViewMore = rootView.findViewById(R.id.exams_view_more_text_view);

        tvVignettesHeader = rootView.findViewById(R.id.tv_vignettes_header);
        tvVignettesChecklistNo = rootView.findViewById(R.id.tv_vignettes_checklist_no);
        tvVignettesChecklistTitle = rootView.findViewById(R.id.tv_vignettes_checklist_title);
        vignettesRoot = rootView.findViewById(R.id.vignettes_root);
        vignettesRoot.setOnClickListener(vignettesClickListener);
        tvVignettesViewMore = rootView.findViewById(R.id.vignettes_view_more_text_view);

        tvEventsHeader = rootView.findViewById(R.id.tv_events_header);
        tvEventsNo = rootView.findViewById(R.id.tv_events_no);
        tvEventsTitle = rootView.findViewById(R.id.tv_events_title);
        tvParticipantsNo = rootView.findViewById(R.id.tv_participants_no);
        tvParticipantsTitle = rootView.findViewById(R.id.tv_participants_title);
        frameClass = rootView.findViewById(R.id.frame_ilt);
        frameVC = rootView.findViewById(R.id.frame_vc);
        tvClassAttendanceNo = rootView.findViewById(R.id.tv_class_attendance_no);
        tvClassAttendanceTitle = rootView.findViewById(R.id.tv_class_attendance_title);
        tvLiveAttendanceNo = rootView.findViewById(R.id.tv_live_attendance_no);
        tvLiveAttendanceTitle = rootView.findViewById(R.id.tv_live_attendance_title);
        eventRoot = rootView.findViewById(R.id.events_root);
        eventRoot.setOnClickListener(eventClickListener);
        tvEventsViewMore = rootView.findViewById(R.id.events_view_more_text_view);

        tvCareersHeader = rootView.findViewById(R.id.tv_careers_header);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // Careers are stacked vertically, unlike the horizontal filter labels set up in
        // setupFilterSorting.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        careerRoot = rootView.findViewById(R.id.careers_root);
        careerRoot.setOnClickListener(careerClickListener);
        tvCareersViewMore = rootView.findViewById(R.id.careers_view_more_text_view);


        progressBar = rootView.findViewById(R.id.loading_bar);
        viewRoot = rootView.findViewById(R.id.view_root);
        // Content stays hidden until the loading observer first reports that loading has finished.
        viewRoot.setVisibility(View.GONE);
        scrollView = rootView.findViewById(R.id.scrollView);



    }

    /**
     * Converts now to seconds, subtracts the last refresh time in seconds and divides down to
     * whole hours, dropping any remainder. With a last refresh at 10,000 s, a time of 13,599 s
     * gives 3,599 / 3600 = 0 hours and returns false, while 13,600 s gives 1 hour and returns
     * true. A last refresh time in the future gives a negative result and also returns false.
     */
    private boolean canRefreshEmployeesDashboardStats(long lastRefreshedTime) {
        long hoursFromLastRefresh = (System.currentTimeMillis()/1000 - lastRefreshedTime)/60/60;
        return hoursFromLastRefresh > 0;
    }

    /**
     * Builds the one-per-hour notice with localized text and shows it through the child fragment
     * manager, so the dialog is tied to this fragment.
     */
    private void showDisabledMessage() { SchooxAlertDialogFragment dialogFragment =
            new SchooxAlertDialogFragment.Builder()
                    .setMessage(Utils.getMobileText("Refresh can be pressed only once every hour"))
                    .setOk(Utils.getMobileText("OK"))
                    .setCancel(Utils.getMobileText("Cancel"))
                    .build();
            dialogFragment.show(getChildFragmentManager(), "SchooxAlertDialogFragment");
    }
    /**
     * Passes the key of the last delivered dashboard together with the current filter values, so
     * the update applies to the same filtered view the user is seeing.
     */
    private void updateEmployeeStats(String key, S_PreSetValues sortingFilterValues) {
        viewModel.updateEmployeesDashboardStats(key,sortingFilterValues);
    }

    /**
     * Writes every card from one response, and is called again on each delivery, so every branch
     * below sets visibility explicitly in both directions where it can. Plain integers go through
     * String.format, while larger totals go through Utils.formatNumber.
     */
    @SuppressLint("DefaultLocale")
    private void fillFields(S_GeneralDashboard response) {
        // When stats are hidden only membersMain is removed; the members header and the rest of
        // the card keep being filled.
        boolean shouldHideStats = response.isHideStats();
        if (shouldHideStats) {
            membersMain.setVisibility(View.GONE);
        } else {
            membersMain.setVisibility(View.VISIBLE);
        }
        tvMembersHeader.setText(Utils.getMobileText("Employees"));
        tvMembersNo.setText(Utils.formatNumber(response.getEmployees()));
        tvMembersTitle.setText(Utils.getMobileText("Employees"));
        tvMembersTotalHoursNo.setText(response.getHours());
        tvMembersTotalHoursTitle.setText(Utils.getMobileText("Total Hours"));
        tvMembersAvgCoursesNo.setText(String.format("%d", response.getCourses()));
        tvMembersAvgCoursesTitle.setText(Utils.getMobileText("Average Courses"));
        // The completion rate is printed as a whole-number percentage: 75 becomes "75%", with %%
        // producing the literal percent sign.
        tvMembersAvgCompleteNo.setText(String.format("%d%%", response.getCompletionRate()));
        tvMembersAvgCompleteTitle.setText(Utils.getMobileText("Average Completion Rate"));
        // setText resets the label before the date is appended, so repeated deliveries do not pile
        // up several dates.
        tvLastUpdateDate.setText(Utils.getMobileText("Last update on"));
        tvRefresh.setText(Utils.getMobileText("Refresh"));
        // A last-update value of 0 hides the whole row; otherwise the seconds value is scaled to
        // milliseconds, so 1,000 s becomes 1,000,000 ms, before being formatted.
        if (response.getLastUpdate() != 0) {
            lastUpdateLayout.setVisibility(View.VISIBLE);
            tvLastUpdateDate.append(" " + Utils_DateTime.getDateTimeFormatted(response.getLastUpdate() * 1000L));
        } else {
            lastUpdateLayout.setVisibility(View.GONE);
        }

        tvMembersViewMore.setText(Utils.getMobileText("View more"));

        tvCoursesHeader.setText(Utils.getMobileText("Courses"));
        tvPurchasedCoursesNo.setText(String.format("%d", response.getPurchasedCourses()));
        tvPurchasedCoursesTitle.setText(Utils.getMobileText("Purchased Courses"));
        tvCoursesPrivateNo.setText(String.format("%d", response.getPrivateCourses()));
        tvCoursesPrivateTitle.setText(Utils.getMobileText("Private Courses"));
        tvCoursesTotalNo.setText(Utils.formatNumber(response.getTotalCourses()));
        tvCoursesTotalTitle.setText(Utils.getMobileText("Total Courses"));
        tvCoursesViewMore.setText(Utils.getMobileText("View more"));

        tvJobTrainingHeader.setText(Utils.getMobileText("On-the-Job Training"));
        tvJobTrainingChecklistNo.setText(Utils.formatNumber(response.getTrainingsCount()));
        tvJobTrainingChecklistTitle.setText(Utils.getMobileText("Total Checklists"));
        tvJobTrainingTotalTaskNo.setText(String.format("%d", response.getTaskCount()));
        tvJobTrainingTotalTaskTitle.setText(Utils.getMobileText("Total Tasks"));
        tvJobTrainingViewMore.setText(Utils.getMobileText("View more"));

        tvCurriculaHeader.setText(Utils.getMobileText("Learning paths"));
        tvCurriculaPrivateNo.setText(String.format("%d", response.getPrivateCurricula()));
        tvCurriculaPrivateTitle.setText(Utils.getMobileText("Private Learning paths"));
        tvCurriculaCoursesTotalNo.setText(String.format("%d", response.getCurriculaTotalCourses()));
        tvCurriculaCoursesTotalTitle.setText(Utils.getMobileText("Total Courses"));
        tvCurriculaTotalNo.setText(Utils.formatNumber(response.getTotalCurricula()));
        tvCurriculaTotalTitle.setText(Utils.getMobileText("Total Learning paths"));
        tvCurriculaViewMore.setText(Utils.getMobileText("View more"));

        tvExamsHeader.setText(Utils.getMobileText("Exams"));
        tvExamsChecklistNo.setText(Utils.formatNumber(response.getTotalExams()));
        tvExamsChecklistTitle.setText(Utils.getMobileText("Total Exams"));
        tvExamsViewMore.setText(Utils.getMobileText("View more"));

        // Vignettes are shown only when the response says the user can see them; the texts are
        // still filled either way.
        vignettesRoot.setVisibility(response.isCanSeeVignettes() ? View.VISIBLE : View.GONE);
        tvVignettesHeader.setText(Utils.getMobileText("Vignettes"));
        tvVignettesChecklistNo.setText(Utils.formatNumber(response.getTotalVingettes()));
        tvVignettesChecklistTitle.setText(Utils.getMobileText("Total vignettes"));
        tvVignettesViewMore.setText(Utils.getMobileText("View more"));

        tvEventsHeader.setText(Utils.getMobileText("Events"));
        tvEventsNo.setText(Utils.formatNumber(response.getTotalEvent()));
        tvEventsTitle.setText(Utils.getMobileText("Total Events"));
        tvParticipantsNo.setText(String.format("%d", response.getTotalAttendees()));
        tvParticipantsTitle.setText(Utils.getMobileText("Participants"));
        // The events card is removed only when the academy has neither events nor training events;
        // otherwise the class and live attendance figures are chosen one by one from the academy
        // flags.
        if (!academy.hasEvents() && !academy.hasMytrainingEvents()) {
            eventRoot.setVisibility(View.GONE);
        } else {
            if (academy.hasILTEvents()) {
                frameClass.setVisibility(View.VISIBLE);
                tvClassAttendanceTitle.setText(Utils.getMobileText("ICT Attendance"));
                // The average class attendance is shown as a percentage in the same way as the
                // completion rate, for example 60 becomes "60%".
                tvClassAttendanceNo.setText(String.format("%d%%", response.getAverageIltAttendance()));
            } else {
                frameClass.setVisibility(View.GONE);
                tvClassAttendanceTitle.setVisibility(View.GONE);
                tvClassAttendanceNo.setVisibility(View.GONE);
            }

            if (academy.hasVCEvents()) {
                frameVC.setVisibility(View.VISIBLE);
                tvLiveAttendanceTitle.setText(Utils.getMobileText("LS Attendance"));
                tvLiveAttendanceNo.setText(String.format("%d%%", response.getAverageVcAttendance()));
            } else {
                frameVC.setVisibility(View.GONE);
                tvLiveAttendanceTitle.setVisibility(View.GONE);
                tvLiveAttendanceNo.setVisibility(View.GONE);
            }
        }
        tvEventsViewMore.setText(Utils.getMobileText("View more"));
        tvCareersHeader.setText(Utils.getMobileText("Careers"));
        // A new adapter is built from the response's careers list on every delivery, replacing the
        // previous one.
        recyclerView.setAdapter(new Adapter_CareersDashboardPreview(getActivity(), response.getCareers()));
        recyclerView.setOnClickListener(careerClickListener);
        // When Utils.getApplication returns 6 the careers card is always hidden; otherwise it
        // shows only when general careers are enabled and the list has at least one entry.
        if (Utils.getApplication(application) == 6) {
            careerRoot.setVisibility(View.GONE);
        } else {
            careerRoot.setVisibility(response.isGeneralCareersEnabled() && !response.getCareers().isEmpty() ? View.VISIBLE : View.GONE);
        }
        tvCareersViewMore.setText(Utils.getMobileText("View more"));
    }

    /**
     * Rebuilds the labels of the active filters from sortingFilterValues and passes filterToggle
     * along with them. With no filter values, or when they add no labels, the container is hidden;
     * otherwise the adapter is created once if needed and given the new list.
     */
    private void setupFilterSorting() {

        selectedFiltersItems = new ArrayList<>();

        if (sortingFilterValues != null)
            sortingFilterValues.setDefaultDropdownsTitles(selectedFiltersItems, filterToggle);

        if (selectedFiltersItems != null && !selectedFiltersItems.isEmpty()) {

            if (selectedFiltersAdapter == null) {
                selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                filtersRecycler.setNestedScrollingEnabled(false);
                filtersRecycler.setLayoutManager(layoutManager);
                filtersRecycler.setAdapter(selectedFiltersAdapter);
            }

            selectedFiltersAdapter.setData(selectedFiltersItems);

            filterSortContainer.setVisibility(View.VISIBLE);

        } else {
            filterSortContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a delivered dashboard because it forwards the member course statuses, the default
     * member course filter and the retired-external and hide-stats flags to
     * Activity_MembersDashboard; taps before the first delivery do nothing.
     */
    private View.OnClickListener membersClickListener = v -> {
        if (generalDashboard == null)
            return;

        Intent intent = new Intent(getActivity(), Activity_MembersDashboard.class);
        Bundle bundle = new Bundle();
        bundle.putString("selectedTab", "members");
        // The status list goes through putSerializable, so whatever getSortingMemberCourses
        // returns has to be Serializable for the Bundle.
        bundle.putSerializable("courseStatusList", generalDashboard.getSortingMemberCourses());
        bundle.putInt("acadMembersStatus", generalDashboard.getDefaultMemberCourseFilter());
        bundle.putBoolean("retiredExternal", generalDashboard.isExternalRetiredEnabled());
        bundle.putBoolean("hideStats", generalDashboard.isHideStats());
        intent.putExtras(bundle);
        startActivity(intent);
    };
    /**
     * Opens the courses dashboard with the compliance flag set to 0 and the retired-external flag
     * from the dashboard, which is why it also waits for the first delivery.
     */
    private View.OnClickListener coursesClickListener = v -> {
        if (generalDashboard == null)
            return;

        Intent intent = new Intent(getActivity(), Activity_CoursesDashboard.class);
        Bundle bundle = new Bundle();
        bundle.putInt("complianceDashboard", 0);
        bundle.putBoolean("retiredExternal", generalDashboard.isExternalRetiredEnabled());
        intent.putExtras(bundle);
        startActivity(intent);
    };
    /**
     * This and the following card listeners pass an empty Bundle and do not depend on
     * generalDashboard, so they work even before any data has arrived.
     */
    private View.OnClickListener curriculumClickListener = v -> {
        Intent intent = new Intent(getActivity(), Activity_CurriculumsDashboard.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    };
    private View.OnClickListener jobTrainingClickListener = v -> {
        Intent intent = new Intent(getActivity(), Activity_JobTrainingDashboard.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    };
    private View.OnClickListener examsClickListener = v -> {
        Intent intent = new Intent(getActivity(), Activity_ExamsDashboard.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    };
    private View.OnClickListener vignettesClickListener = v -> {
        Intent intent = new Intent(getActivity(), Activity_VignettesDashboard.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    };
    private View.OnClickListener eventClickListener = v -> {
        Intent intent = new Intent(getActivity(), Activity_EventsDashboard.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    };
    /**
     * Shared by the careers card and its recycler, so a tap on either opens the career paths
     * dashboard.
     */
    private View.OnClickListener careerClickListener = v -> {
        Intent intent = new Intent(getActivity(), Activity_CareerPathsDashboard.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    };
    /**
     * Sends the four currently selected organisation ids to Activity_OrganizeFilters, whose answer
     * arrives in requestOpenOrgFilters.
     */
    private View.OnClickListener filterToggleClickListener = new View.OnClickListener() {
       @Override
       public void onClick(View view) {
           Intent intent = new Intent(getActivity(), Activity_OrganizeFilters.class);
           Bundle bundle = new Bundle();
           // The page type marks the request as coming from the dashboard.
           bundle.putString("page_type","dashboard");
           bundle.putString("org_filter_type_id",sortingFilterValues.getsType());
           bundle.putString("org_filter_above_unit_id", sortingFilterValues.getsAboveUnit());
           bundle.putString("org_filter_unit_id", sortingFilterValues.getsUnit());
           bundle.putString("org_filter_job_id", sortingFilterValues.getsJob());
           intent.putExtras(bundle);
           requestOpenOrgFilters.launch(intent);
       }
   };

    /**
     * Registered as a field initializer, which meets the rule that registerForActivityResult is
     * called before the fragment reaches the started state. Results other than RESULT_OK, or
     * results without extras, leave the filters and data untouched.
     */
    ActivityResultLauncher<Intent> requestOpenOrgFilters = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getExtras() != null) {
            Bundle extras = result.getData().getExtras();
                // Each id and title falls back to an empty string when the extra is absent, so the
                // getters used in the check below return strings rather than null.
                sortingFilterValues.setsType(extras.getString("org_filter_type_id", ""));
                sortingFilterValues.setsAboveUnit(extras.getString("org_filter_above_unit_id", ""));
                sortingFilterValues.setsUnit(extras.getString("org_filter_unit_id", ""));
                sortingFilterValues.setsJob(extras.getString("org_filter_job_id", ""));
                sortingFilterValues.setTypeTitle(extras.getString("org_filter_type_title", ""));
                sortingFilterValues.setAboveTitle(extras.getString("org_filter_above_unit_title", ""));
                sortingFilterValues.setUnitTitle(extras.getString("org_filter_unit_title", ""));
                sortingFilterValues.setJobTitle(extras.getString("org_filter_job_title", ""));

                // All four ids equal to "0" counts as no filter: the toggle is deselected and
                // tinted grey. Any other value, including an empty string from a missing extra,
                // marks it selected and tints it with the academy's other skin color.
                if (sortingFilterValues.getsType().equalsIgnoreCase("0") &&
                        sortingFilterValues.getsUnit().equalsIgnoreCase("0") &&
                        sortingFilterValues.getsAboveUnit().equalsIgnoreCase("0") &&
                        sortingFilterValues.getsJob().equalsIgnoreCase("0")) {
                    filterToggle.setSelected(false);
                    filterToggle.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.frame_grey)));
                } else {
                    filterToggle.setSelected(true);
                    Utils.setCustomBackgroundTint(filterToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
                }
                // Fetches again with the updated values; the dashboard observer then redraws the
                // cards and the filter labels.
                viewModel.fetchDashboardData(sortingFilterValues);

        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.log("onCreate");
        if (getArguments() != null) {
            // Defaults to 0 when the arguments exist but hold no academy id.
            academyId = getArguments().getInt("academyId", 0);
        }
        // The academy and its default filter values are read once here, so later changes to the
        // current academy are not picked up by this fragment.
        academy = Application_Schoox.getInstance().getCurrentAcademy();
        sortingFilterValues = Application_Schoox.getInstance().getCurrentAcademy().getDefaultDropdowns();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.log("onCreateView");
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.fragment_academy_control_panel, container, false);
        // The view model is scoped to this fragment, so it outlives view recreation while the
        // fragment itself lives.
        viewModel = new ViewModelProvider(this).get(ViewModel_GeneralDashboard.class);
        // The cast assumes the host activity's application is Application_Schoox.
        application = (Application_Schoox) getActivity().getApplication();
        // Runs after rootView and viewModel exist, since initialize reads rootView and the refresh
        // listener uses viewModel.
        initialize();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any error code from the view model shows a generic error notice on the host activity;
        // the code itself is not shown.
        viewModel.errorCode.observe(getViewLifecycleOwner(), errorCode -> Utils.showErrorCrouton(getActivity()));
        // Progress and content are shown one at a time: while loading only the bar is visible,
        // afterwards only the content.
        viewModel.loading.observe(getViewLifecycleOwner(), loading -> {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            viewRoot.setVisibility(loading ? View.GONE : View.VISIBLE);
        });
        // Observers use the view lifecycle owner, so they stop when the view is destroyed and do
        // not touch views that no longer exist.
        viewModel.dashboardLiveData.observe(getViewLifecycleOwner(), response -> {
            // Stored before drawing so that the refresh button and the members and courses
            // listeners see the same dashboard that is on screen.
            generalDashboard = response;
            // Each delivery, including one after a filter change or refresh, scrolls back to the
            // top.
            scrollView.scrollTo(0,0);
            fillFields(response);
            setupFilterSorting();
        });
        // The first fetch is sent only after all observers are registered, using the default
        // filter values read in onCreate.
        viewModel.fetchDashboardData(sortingFilterValues);
    }
}
