/*
 * Shows one exam's score, status, time spent, attempts, points and best and last attempt dates,
 * all read from the activity-scoped ViewModel_DashboardExamTools. onAttach gets the view model,
 * and onCreateView inflates the layout, restores examId and starts observing the shared LiveData
 * before initializeUI caches the value views. Each emission that is not loading is written into
 * those views by setData, and showHideInfo then hides any row whose value text is empty.
 */
package core.schoox.dashboard.employees.tools.exam.info;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.dashboard.employees.tools.exam.S_InitDashboardExamTools;
import core.schoox.dashboard.employees.tools.exam.ViewModel_DashboardExamTools;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

public class Fragment_DashboardExamToolsInfo extends SchooxFragment {

    /**
     * Key used for examId both in the fragment arguments and in the saved state; newInstance puts
     * nothing under it, so a fresh instance reads 0.
     */
    private static final String ARG_EXAM_ID = "examId";
    private View root;

    private ViewModel_DashboardExamTools viewModel;

    private ProgressBar progressBar;

    private TextView progressPercentage;

    private TextView status;

    private TextView timeSpent;

    private TextView attempts;

    private TextView points;

    private TextView bestAttempt;

    private TextView lastAttempt;
    private long examId;

    /**
     * Sets the localized row titles and caches the value views that setData writes to, so it must
     * run before the first setData call.
     */
    private void initializeUI() {
        TextView title_score = root.findViewById(R.id.title_score);
        title_score.setText(Utils.getMobileText("Score:"));

        progressBar = root.findViewById(R.id.progress_bar);
        progressPercentage = root.findViewById(R.id.tv_progress_percentage);

        TextView title_status = root.findViewById(R.id.title_status);
        title_status.setText(Utils.getMobileText("Status:"));
        status = root.findViewById(R.id.value_status);

        TextView title_time_spent = root.findViewById(R.id.title_time_spent);
        title_time_spent.setText(Utils.getMobileText("Time spent:"));
        timeSpent = root.findViewById(R.id.value_time_spent);

        TextView title_attempts = root.findViewById(R.id.title_attempts);
        title_attempts.setText(Utils.getMobileText("Attempts:"));
        attempts = root.findViewById(R.id.value_attempts);

        TextView title_points = root.findViewById(R.id.title_points);
        title_points.setText(Utils.getMobileText("Points:"));
        points = root.findViewById(R.id.value_points);

        TextView title_best_attempt = root.findViewById(R.id.title_best_attempt);
        title_best_attempt.setText(Utils.getMobileText("Best Attempt:"));
        bestAttempt = root.findViewById(R.id.value_best_attempt);

        TextView title_last_attempt = root.findViewById(R.id.title_last_attempt);
        title_last_attempt.setText(Utils.getMobileText("Last Attempt:"));
        lastAttempt = root.findViewById(R.id.value_last_attempt);
    }

    public static Fragment_DashboardExamToolsInfo newInstance() {
        Fragment_DashboardExamToolsInfo f = new Fragment_DashboardExamToolsInfo();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    /**
     * A score such as "75%" has the "%" removed, is parsed to 75 and becomes the bar's progress;
     * null or "-" resets the bar to 0 and hides the percentage. Any other score must be digits
     * once "%" is removed, or parseInt throws NumberFormatException.
     */
    private void setData(S_InitDashboardExamTools data) {
        if (data.getScore() != null && !data.getScore().equalsIgnoreCase("-")) {
            progressBar.setProgress(Integer.parseInt(data.getScore().replace("%", "")));
            progressPercentage.setVisibility(View.VISIBLE);
            progressPercentage.setText(data.getScore());
        } else {
            progressBar.setProgress(0);
            progressPercentage.setVisibility(View.GONE);
        }

        // Falls back to the no-attempts status when the exam status text is empty;
        // getExamStatusText must not return null because isEmpty is called on it.
        status.setText(!data.getExamStatusText().isEmpty() ? data.getExamStatusText() : (data.getNoAttemptsStatus()));
        showHideInfo(R.id.container_status, R.id.value_status);

        // Each setText is followed by showHideInfo, which reads the text back from the same view,
        // so an empty value hides its whole row.
        timeSpent.setText(data.getExamTimeSpent());
        showHideInfo(R.id.container_time_spent, R.id.value_time_spent);

        attempts.setText(String.valueOf(data.getAttempts()));
        showHideInfo(R.id.container_attempts, R.id.value_attempts);

        points.setText(String.valueOf(data.getPoints()));
        showHideInfo(R.id.container_points, R.id.value_points);

        // Timestamps are in seconds
        String bestAttemptDate = data.getBestAttemptTimestamp() != 0 ? Utils_DateTime.getDateFormatted(data.getBestAttemptTimestamp() * 1000L) : "";
        bestAttempt.setText(bestAttemptDate);
        showHideInfo(R.id.container_best_attempt, R.id.value_best_attempt);

        // A timestamp of 0 gives an empty string, which showHideInfo then hides; any other value
        // in seconds is multiplied by 1000L to get the milliseconds passed to the formatter.
        String lastAttemptDate = data.getLastAttemptTimestamp() != 0 ? Utils_DateTime.getDateFormatted(data.getLastAttemptTimestamp() * 1000L) : "";
        lastAttempt.setText(lastAttemptDate);
        showHideInfo(R.id.container_last_attempt, R.id.value_last_attempt);
    }

    // Hides the container when its value text is empty
    private void showHideInfo(int aContainer, int aId) {
        // Looks the value view up again by id rather than using the cached field, so each caller
        // must pass a container id and value id from the same row. A value for which
        // Utils.sanitizeString returns null hides the container.
        TextView toEvaluate = root.findViewById(aId);
        String value = toEvaluate.getText().toString();
        LinearLayout container = root.findViewById(aContainer);

        container.setVisibility((Utils.sanitizeString(value) == null) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(Context aContext) {
        super.onAttach(aContext);
        // Scoped to the activity, so this fragment shares one view model instance with the
        // activity's other fragments; onAttach runs before onCreateView, so viewModel is set by
        // the time observe is called.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_DashboardExamTools.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the layout's root LayoutParams are not applied; the fragment manager
        // adds the returned view to its container.
        root = inflater.inflate(R.layout.fragment_dashboard_exam_tools_info, null);

        // Saved state takes precedence over arguments, so the id survives recreation.
        if (savedInstanceState != null) {
            this.examId = savedInstanceState.getLong(ARG_EXAM_ID);
        } else if (getArguments() != null) {
            this.examId = getArguments().getLong(ARG_EXAM_ID);
        }

        // Registering before initializeUI works because LiveData only delivers to the view
        // lifecycle owner once it is started, which is after onCreateView has returned and the
        // fields are set.
        viewModel.dashboardExamToolsLiveData.observe(getViewLifecycleOwner(), data -> {
            S_InitDashboardExamTools response = data;
            // Loading emissions are skipped, so the views keep their previous values until real
            // data arrives.
            if (response != null && !response.isLoading()) {
                setData(response);
            }
        });

        initializeUI();

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong(ARG_EXAM_ID, this.examId);
        super.onSaveInstanceState(outState);
    }

    public interface ActionListener {
        void onLoadingCompleted();
    }
}
