/*
 * Shows a curriculum's progress and detail rows on an employee dashboard screen, built from an
 * `S_InitDashboardCurriculumTools` value held in a `ViewModel` scoped to the hosting activity.
 * `onAttach` obtains the `ViewModel`, and `onCreateView` inflates the layout, registers a
 * `LiveData` observer and binds the views in `initializeUI`. The observer passes every non-null,
 * non-loading value to `setData`. `setData` fills each row, hides rows with no value, colours the
 * due date when past due and then tells the `ActionListener` that loading finished. The listener
 * comes from `newInstance` or, failing that, from the hosting activity.
 */
package core.schoox.dashboard.employees.tools.curriculum.info;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.dashboard.employees.tools.curriculum.S_InitDashboardCurriculumTools;
import core.schoox.dashboard.employees.tools.curriculum.ViewModel_DashboardCurriculumTools;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import androidx.core.content.ContextCompat;

import java.time.LocalDate;

public class Fragment_DashboardCurriculumToolsInfo extends SchooxFragment {

    /**
     * Inflated layout. `initializeUI`, `setData` and `showHideInfo` all look up child views inside
     * it, so it must be set before any of them run.
     */
    private View root;
    private ProgressBar progressBar;
    private TextView progressPercentage;
    private TextView progressByAdminLabel;
    private LinearLayout containerTimeSpent;
    private TextView timeSpent;
    private LinearLayout containerDueDate;
    private TextView dueForLabel;
    private TextView dueFor;
    private ImageView dueDateIcon;
    /**
     * Text colours and icon captured once in `initializeUI`, so that `setData` can restore the
     * normal look when a later update is no longer past due; otherwise the red styling would
     * persist across refreshes.
     */
    private ColorStateList defaultDueForColors;
    private ColorStateList defaultDueForLabelColors;
    private Drawable defaultDueDateIcon;
    private LinearLayout containerTotalCompletions;
    private TextView completedTimes;
    private LinearLayout totalCompletionsViewMore;
    private LinearLayout containerEnrollmentDate;
    private TextView enrollDate;
    private LinearLayout containerCompletionDate;
    private TextView completionDate;
    private LinearLayout containerExpirationDate;
    private TextView expirationDate;
    private LinearLayout containerLastRetakeDate;
    private TextView lastRetakeDate;
    private LinearLayout containerCourses;
    private TextView courses;
    private LinearLayout containerEvents;
    private TextView events;
    private LinearLayout containerEstimatedDuration;
    private TextView estimatedDuration;
    private TextView instructor;
    private ViewModel_DashboardCurriculumTools viewModel;
    /**
     * Set by `newInstance`, or filled lazily from the hosting activity at the end of `setData`
     * when still null.
     */
    private ActionListener listener;

    /**
     * Looks up every value view and container once and writes the localized row titles from
     * `Utils.getMobileText`; the instructor container and the view-more text are not kept in
     * fields and are looked up by id when needed.
     */
    private void initializeUI() {
        // Labels
        ((TextView) root.findViewById(R.id.title_progress)).setText(Utils.getMobileText("Progress:"));
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        progressPercentage = (TextView) root.findViewById(R.id.tv_progress_percentage);
        progressByAdminLabel = (TextView) root.findViewById(R.id.tv_progress_by_admin);
        progressByAdminLabel.setText(Utils.getMobileText("by Admin"));
        containerTimeSpent = (LinearLayout) root.findViewById(R.id.container_time_spent);
        ((TextView) root.findViewById(R.id.title_time_spent)).setText(Utils.getMobileText("Time spent:"));
        timeSpent = (TextView) root.findViewById(R.id.value_time_spent);
        containerDueDate = (LinearLayout) root.findViewById(R.id.container_due_date);
        dueForLabel = (TextView) root.findViewById(R.id.title_due_date);
        dueForLabel.setText(Utils.getMobileText("Due for:"));
        dueFor = (TextView)  root.findViewById(R.id.value_due_date);
        dueDateIcon = (ImageView) root.findViewById(R.id.due_date_icon);
        // Captured before `setData` can recolour anything, so these are the layout's own colours
        // and icon.
        defaultDueForColors = dueFor.getTextColors();
        defaultDueForLabelColors = dueForLabel.getTextColors();
        defaultDueDateIcon = dueDateIcon.getDrawable();
        containerTotalCompletions = (LinearLayout) root.findViewById(R.id.container_total_completions);
        ((TextView) root.findViewById(R.id.title_total_completions)).setText(Utils.getMobileText("Completed times:"));
        completedTimes = (TextView) root.findViewById(R.id.value_total_completions);
        totalCompletionsViewMore = (LinearLayout) root.findViewById(R.id.total_completions_view_more);
        containerEnrollmentDate = (LinearLayout) root.findViewById(R.id.container_enrollment_date);
        ((TextView) root.findViewById(R.id.title_enrollment_date)).setText(Utils.getMobileText("Enroll Date:"));
        enrollDate = (TextView) root.findViewById(R.id.value_enrollment_date);
        containerCompletionDate = (LinearLayout) root.findViewById(R.id.container_completion_date);
        ((TextView) root.findViewById(R.id.title_completion_date)).setText(Utils.getMobileText("Completion Date:"));
        completionDate = (TextView) root.findViewById(R.id.value_completion_date);
        containerExpirationDate = (LinearLayout) root.findViewById(R.id.container_expiration_date);
        ((TextView) root.findViewById(R.id.title_expiration_date)).setText(Utils.getMobileText("Expiration Date:"));
        expirationDate = (TextView) root.findViewById(R.id.value_expiration_date);
        containerLastRetakeDate = (LinearLayout) root.findViewById(R.id.container_last_retake_date);
        ((TextView) root.findViewById(R.id.title_last_retake_date)).setText(Utils.getMobileText("Last Retake Date:"));
        lastRetakeDate = (TextView) root.findViewById(R.id.value_last_retake_date);
        containerCourses = (LinearLayout) root.findViewById(R.id.container_courses);
        ((TextView) root.findViewById(R.id.title_courses)).setText(Utils.getMobileText("Courses:"));
        courses = (TextView) root.findViewById(R.id.value_courses);
        containerEvents = (LinearLayout) root.findViewById(R.id.container_events);
        ((TextView) root.findViewById(R.id.title_events)).setText(Utils.getMobileText("Events:"));
        events = (TextView) root.findViewById(R.id.value_events);
        containerEstimatedDuration = (LinearLayout) root.findViewById(R.id.container_estimated_duration);
        ((TextView) root.findViewById(R.id.title_estimated_duration)).setText(Utils.getMobileText("Estimated Duration:"));
        estimatedDuration = (TextView) root.findViewById(R.id.value_estimated_duration);
        ((TextView) root.findViewById(R.id.title_instructor)).setText(Utils.getMobileText("Instructor:"));
        instructor = (TextView) root.findViewById(R.id.value_instructor);
    }

    /**
     * The listener is stored directly on the field, not in the arguments bundle, so a fragment
     * recreated by the system has no listener until `setData` falls back to the hosting activity.
     */
    public static Fragment_DashboardCurriculumToolsInfo newInstance(ActionListener listener){
        Fragment_DashboardCurriculumToolsInfo f = new Fragment_DashboardCurriculumToolsInfo();
        Bundle args = new Bundle();
        f.setArguments(args);
        f.listener = listener;
        return f;
    }

    /**
     * Applies one loaded value to the screen. Each optional row is shown only when its value is
     * non-empty or non-zero, and the listener's `onLoadingCompleted` is called last, after every
     * row is set.
     */
    private void setData(S_InitDashboardCurriculumTools info){
        // A non-empty complete-by-admin value replaces the bar with the "by Admin" label, but the
        // percentage text is still written below, e.g. progress 40 gives "40%".
        if (Utils.sanitizeString(info.getCompleteByAdmin()) != null){
            progressBar.setVisibility(View.GONE);
            progressByAdminLabel.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(info.getProgress());
            progressByAdminLabel.setVisibility(View.GONE);
        }
        progressPercentage.setText(info.getProgress() + "%");
        if (Utils.sanitizeString(info.getTimeSpent()) == null){
            containerTimeSpent.setVisibility(View.GONE);
        } else {
            containerTimeSpent.setVisibility(View.VISIBLE);
            timeSpent.setText(info.getTimeSpent());
            // Re-checks the text actually set, so the row is hidden again if it turned out empty.
            showHideInfo(R.id.container_time_spent, R.id.value_time_spent);
        }
        if (Utils.sanitizeString(info.getDueDate()) == null){
            containerDueDate.setVisibility(View.GONE);
        } else {
            containerDueDate.setVisibility(View.VISIBLE);
            dueFor.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(info.getDueDate()));
            showHideInfo(R.id.container_due_date, R.id.value_due_date);
            // Compares strings lexicographically against today in the `yyyy-MM-dd` form that
            // `LocalDate.toString` produces. A due date earlier than today sorts lower and counts
            // as past due. A due date for today that carries a time suffix sorts higher, because
            // it shares the first ten characters and is longer, so it is not past due.
            boolean pastDue = info.getDueDate().compareTo(String.valueOf(LocalDate.now())) < 0;
            if (pastDue) {
                dueFor.setTextColor(ContextCompat.getColor(getContext(), R.color.red_text));
                dueForLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.red_text));
                dueDateIcon.setImageResource(R.drawable.exclamation);
            } else {
                dueFor.setTextColor(defaultDueForColors);
                dueForLabel.setTextColor(defaultDueForLabelColors);
                dueDateIcon.setImageDrawable(defaultDueDateIcon);
            }
        }

        // A count of 0 hides the row. A count of 1 shows the count without "View more". Counts of
        // 2 or more also show the link.
        if (info.getCompletionsCount() == 0){
            containerTotalCompletions.setVisibility(View.GONE);
        } else {
            containerTotalCompletions.setVisibility(View.VISIBLE);
            completedTimes.setText(String.valueOf(info.getCompletionsCount()));
            if (info.getCompletionsCount() > 1){
                ((TextView) root.findViewById(R.id.view_more)).setText(Utils.getMobileText("View more"));
                totalCompletionsViewMore.setVisibility(View.VISIBLE);
                // The lambda reads `listener` at click time, after the fallback at the end of this
                // method has filled it.
                totalCompletionsViewMore.setOnClickListener(v -> listener.onShowPastCompletions());
            } else {
                totalCompletionsViewMore.setVisibility(View.GONE);
            }
        }
        if (Utils.sanitizeString(info.getEnrollDate()) == null){
            containerEnrollmentDate.setVisibility(View.GONE);
        } else {
            containerEnrollmentDate.setVisibility(View.VISIBLE);
            enrollDate.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(info.getEnrollDate()));
            showHideInfo(R.id.container_enrollment_date, R.id.value_enrollment_date);
        }
        if (Utils.sanitizeString(info.getCompletionDate()) == null){
            containerCompletionDate.setVisibility(View.GONE);
        } else {
            containerCompletionDate.setVisibility(View.VISIBLE);
            completionDate.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(info.getCompletionDate()));
            showHideInfo(R.id.container_completion_date, R.id.value_completion_date);
        }
        // The row is hidden when the expiration date is empty or starts with "-", or when the
        // status is empty or equals "expired" in any letter case. It is shown only when all four
        // checks pass.
        if ((Utils.sanitizeString(info.getExpirationDate()) == null) || info.getExpirationDate().startsWith("-") || (Utils.sanitizeString(info.getExpirationStatus()) == null) || (info.getExpirationStatus().equalsIgnoreCase("expired"))){
            containerExpirationDate.setVisibility(View.GONE);
        } else {
            containerExpirationDate.setVisibility(View.VISIBLE);
            expirationDate.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(info.getExpirationDate()));
            showHideInfo(R.id.container_expiration_date, R.id.value_expiration_date);
        }
        if (Utils.sanitizeString(info.getLastRetakeDate()) == null){
            containerLastRetakeDate.setVisibility(View.GONE);
        } else {
            containerLastRetakeDate.setVisibility(View.VISIBLE);
            lastRetakeDate.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(info.getLastRetakeDate()));
            showHideInfo(R.id.container_last_retake_date, R.id.value_last_retake_date);
        }
        // Courses, events and estimated duration use zero, not emptiness, as the hidden case, and
        // show the raw number as text.
        if (info.getCourses() == 0){
            containerCourses.setVisibility(View.GONE);
        } else {
            containerCourses.setVisibility(View.VISIBLE);
            courses.setText(String.valueOf(info.getCourses()));
            showHideInfo(R.id.container_courses, R.id.value_courses);
        }
        if (info.getEvents() == 0){
            containerEvents.setVisibility(View.GONE);
        } else {
            containerEvents.setVisibility(View.VISIBLE);
            events.setText(String.valueOf(info.getEvents()));
            showHideInfo(R.id.container_events, R.id.value_events);
        }
        if (info.getEstimatedDuration() == 0){
            containerEstimatedDuration.setVisibility(View.GONE);
        } else {
            containerEstimatedDuration.setVisibility(View.VISIBLE);
            estimatedDuration.setText(String.valueOf(info.getEstimatedDuration()));
            showHideInfo(R.id.container_estimated_duration, R.id.value_estimated_duration);
        }
        String firstName = info.getInstructorFirstName();
        String lastName = info.getInstructorLastName();
        // Missing name parts become "", and `trim` removes the joining space. A lone first name
        // shows without a trailing space, and two missing names give "", which `showHideInfo` then
        // hides.
        instructor.setText(((Utils.sanitizeString(firstName) == null ? "" : firstName) + " " + (Utils.sanitizeString(lastName) == null ? "" : lastName)).trim());
        showHideInfo(R.id.container_instructor, R.id.value_instructor);

        // Covers a fragment created without `newInstance`, or recreated by the system, by casting
        // the hosting activity, which must then implement `ActionListener`.
        if (listener == null){
            listener = (ActionListener) getActivity();
        }

        // loading completed
        listener.onLoadingCompleted();
    }

    /**
     * Hides the container whenever the value view's current text sanitizes to null, e.g. when the
     * date formatter returned an empty string. It depends on `setText` having already been called
     * for that row.
     */
    private void showHideInfo(int containerId, int valueViewId){
        TextView valueView = (TextView) root.findViewById(valueViewId);
        LinearLayout container = (LinearLayout) root.findViewById(containerId);
        container.setVisibility(Utils.sanitizeString(valueView.getText().toString()) == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoping the provider to `requireActivity()` gives this fragment the same `ViewModel`
        // instance as any other component of that activity that asks for this class, so they
        // observe the same data.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_DashboardCurriculumTools.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent.
        root = inflater.inflate(R.layout.fragment_dashboard_curriculum_tools_info, null);

        // `LiveData` delivers values only once the view lifecycle is started, which is after
        // `onCreateView` returns. So the fields bound by `initializeUI` below are in place before
        // `setData` runs. Null values and values still flagged as loading are skipped, and the
        // screen keeps its previous state.
        viewModel.dashboardCurriculumToolsLiveData.observe(getViewLifecycleOwner(), s_initDashboardCurriculumTools -> {
            if (s_initDashboardCurriculumTools == null || s_initDashboardCurriculumTools.isLoading()) {
                return;
            }

            setData(s_initDashboardCurriculumTools);
        });

        initializeUI();

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Implemented by the creator passed to `newInstance`, or by the hosting activity.
     * `onLoadingCompleted` fires after every `setData`, and `onShowPastCompletions` fires on the
     * view-more link.
     */
    public interface ActionListener {
        void onLoadingCompleted();
        void onShowPastCompletions();
    }
}
