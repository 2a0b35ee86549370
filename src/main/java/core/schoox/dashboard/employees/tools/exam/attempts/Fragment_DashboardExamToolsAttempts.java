/*
 * Shows one user's attempts at one exam in a list and lets the user add, edit, delete or restore
 * an attempt, or open an attempt's results. All work goes through a view model taken from the host
 * activity. The fragment starts requests on it and then reacts to four LiveData streams: attempts,
 * restore, delete and exam details. Each stream's response toggles the loading bar and, once it
 * stops loading, updates the list or opens a screen. Create and edit run in another activity, and
 * a successful result reloads the list. The exam id, user id and dashboard flag survive recreation
 * through the saved state.
 */
package core.schoox.dashboard.employees.tools.exam.attempts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.dashboard.employees.tools.exam.ViewModel_DashboardExamTools;
import core.schoox.exams.Activity_CreateEditAttempt;
import core.schoox.exams.Activity_QuestionResults;
import core.schoox.exams.S_Settings;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Fragment_DashboardExamToolsAttempts extends SchooxFragment implements Adapter_ExamAttempt.AttemptActionListener, SchooxAlertDialogFragment.DialogActionListener {

    /**
     * These keys serve as fragment argument keys, saved-state keys and intent extra names; the
     * results screen reads ARG_EXAM_QUESTIONS through ARG_TITLE.
     */
    public final static String ARG_EXAM_ID = "examId";
    public final static String ARG_USER_ID = "userId";
    public final static String ARG_MY_DASHBOARD = "myDashboard";
    public final static String ARG_EXAM_QUESTIONS = "exam";
    public final static String ARG_EXAM_SECTIONS = "sections";
    public final static String ARG_BY_ADMIN = "byAdmin";
    public final static String ARG_TITLE = "title";

    /**
     * Each dialog id doubles as the fragment-manager tag, and onDialogActionClicked switches on it
     * to pick the follow-up request.
     */
    private static final String DIALOG_DELETE_ATTEMPT = "dialogDeleteAttempt";
    private static final String DIALOG_CREATED_BY_ADMIN = "dialogCreatedByAdmin";
    private static final String DIALOG_EDITED_BY_ADMIN = "dialogEditedByAdmin";

    /**
     * Taken from the activity's ViewModelProvider, so every fragment in the same activity that
     * asks for this class gets the same instance and the same LiveData.
     */
    private ViewModel_DashboardExamTools viewModel;
    private long examId;
    private long userId;
    /**
     * Falls back to false when absent. While it is true the add button stays hidden, and the flag
     * is passed to the list, delete and restore requests.
     */
    private boolean myDashboard;

    // views
    private RelativeLayout loadingBar;
    /**
     * Shown instead of the list when there is no response or when the attempt list is empty.
     */
    private RelativeLayout emptyState;
    private Adapter_ExamAttempt adapter;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // viewModel initialization
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_DashboardExamTools.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboard_exam_tools_attempts, null);

        // retrieve arguments
        if (savedInstanceState != null) {
            examId = savedInstanceState.getLong(ARG_EXAM_ID);
            myDashboard = savedInstanceState.getBoolean(ARG_MY_DASHBOARD);
            userId = savedInstanceState.getLong(ARG_USER_ID);
        } else if (getArguments() != null) {
            examId = getArguments().getLong(ARG_EXAM_ID, 0);
            myDashboard = getArguments().getBoolean(ARG_MY_DASHBOARD, false);
            userId = getArguments().getLong(ARG_USER_ID, 0);
        }

        // A null response counts as "no data" and shows the empty state. While loading, only the
        // bar changes; the finished response goes to setData.
        viewModel.dashboardExamAttemptsLiveData.observe(getViewLifecycleOwner(), dashboardExamAttemptsResponse -> {
            if (dashboardExamAttemptsResponse == null) {
                setData(null);
                return;
            }

            loadingBar.setVisibility(dashboardExamAttemptsResponse.isLoading() ? View.VISIBLE : View.GONE);
            if (!dashboardExamAttemptsResponse.isLoading()) {
                setData(dashboardExamAttemptsResponse);
            }
        });

        // After a restore finishes, the whole list is fetched again rather than edited in place,
        // so the restored row comes back with its server state.
        viewModel.dashboardRestoreExamAttemptLiveData.observe(getViewLifecycleOwner(), restoreExamAttemptNetworkResponse -> {
            if (restoreExamAttemptNetworkResponse == null) return;

            loadingBar.setVisibility(restoreExamAttemptNetworkResponse.isLoading() ? View.VISIBLE : View.GONE);
            if (!restoreExamAttemptNetworkResponse.isLoading()) {
                refresh();
            }
        });

        // Once a delete succeeds, the list is patched locally using the id the ViewModel
        // remembered, without a reload. A failed one (status -1000) keeps the list and shows an
        // error.
        viewModel.dashboardDeleteExamAttemptLiveData.observe(getViewLifecycleOwner(), deleteExamAttemptNetworkResponse -> {
            if (deleteExamAttemptNetworkResponse == null) return;

            loadingBar.setVisibility(deleteExamAttemptNetworkResponse.isLoading() ? View.VISIBLE : View.GONE);
            if (deleteExamAttemptNetworkResponse.getStatus() == -1000) {
                Utils.showErrorCrouton(getActivity());
            } else if (!deleteExamAttemptNetworkResponse.isLoading()) {
                removeAttemptFromList(viewModel.getDeleteExamAttemptId());
            }
        });

        // A non-blank message means the server refused the details, so the not-available dialog is
        // shown. Otherwise the questions and sections open in the results screen.
        viewModel.dashboardGetExamDetailsLiveData.observe(getViewLifecycleOwner(), examDetailsResponse -> {
            if (examDetailsResponse == null) return;

            loadingBar.setVisibility(examDetailsResponse.isLoading() ? View.VISIBLE : View.GONE);
            if (!examDetailsResponse.isLoading()) {
                if (Utils.sanitizeString(examDetailsResponse.getExamDetailsMessage()) != null) {
                    showNotAvailableDialog();
                } else {
                    openExamResults(examDetailsResponse);
                }
            }
        });

        // The views are assigned only after the observers are registered. This works because
        // LiveData delivers only once the view lifecycle is started, which happens after
        // onCreateView returns.
        initializeUI(v);
        return v;
    }

    @Override
    public void OnDeleteAttempt(S_Attempt attempt) {
        // The attempt travels as the dialog's data and comes back as the extra in
        // onDialogActionClicked, where it is cast back to S_Attempt to get its id.
        DialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                .setId(DIALOG_DELETE_ATTEMPT)
                .setData(attempt)
                .setOk(Utils.getMobileText("Yes"))
                .setCancel(Utils.getMobileText("Cancel"))
                .setMessage(Utils.getMobileText("Are you sure?"))
                .build();
        dialog.show(getChildFragmentManager(), DIALOG_DELETE_ATTEMPT);
        // Not cancelable, so the dialog closes only through Yes or Cancel and never by a tap
        // outside or the back key.
        dialog.setCancelable(false);
    }

    @Override
    public void OnDetailsNotAvailable() {
        showNotAvailableDialog();
    }

    @Override
    public void OnEditAttempt(S_Attempt attempt, S_Settings settings) {
        // Passes the attempt's current values so the edit screen opens prefilled. Request code 102
        // is checked in onActivityResult to reload the list.
        Intent editScore = new Intent(getActivity(), Activity_CreateEditAttempt.class);
        editScore.putExtra("action", "edit");
        editScore.putExtra(ARG_EXAM_ID, examId);
        editScore.putExtra("attemptId", attempt.getAttemptId());
        editScore.putExtra(ARG_MY_DASHBOARD, myDashboard);
        editScore.putExtra("userId", userId);
        editScore.putExtra("date_timestamp", attempt.getDateTimestamp());
        editScore.putExtra("pointsGet", attempt.getPointsGet());
        editScore.putExtra("pointsAll", attempt.getPointsAll());
        editScore.putExtra("statusValue", attempt.getStatus());
        editScore.putExtra("statusText", attempt.getStatusText());
        editScore.putExtra("comment", attempt.getComment());
        editScore.putExtra("settings", settings);
        startActivityForResult(editScore, 102);
    }


    @Override
    public void OnOpenAttemptDetails(S_Attempt attempt) {
        // A passed or failed attempt that shows details, has a non-null byAdmin and is not a real
        // attempt gets the admin dialog, and no details request is made. For example, status "1",
        // showDetails true, byAdmin set and realAttempt false shows the dialog. Any status other
        // than "1" or "-1" always goes to the request.
        if ((attempt.getStatus().equalsIgnoreCase(S_Attempt.STATUS_PASSED) || attempt.getStatus().equalsIgnoreCase(S_Attempt.STATUS_FAILED)) && attempt.isShowDetails() && attempt.getByAdmin() != null && !attempt.isRealAttempt()) {
            showCreatedByAdminDialog();
            return;
        }
        viewModel.getExamDetails(examId, attempt.getAttemptId(), userId);
    }

    @Override
    public void OnRestoreAttempt(S_Attempt attempt) {
        viewModel.restoreExamAttempt(examId, attempt.getAttemptId(), userId, myDashboard);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == Activity.RESULT_OK) && ((requestCode == 101) || (requestCode == 102))) {
            refresh();
        }
    }

    @Override
    public void onDialogActionClicked(@NonNull String id, boolean isPositive, Serializable extra) {
        if (isPositive) {
            switch (id) {
                case DIALOG_DELETE_ATTEMPT:
                    viewModel.deleteExamAttempt(examId, ((S_Attempt) extra).getAttemptId(), userId, myDashboard);
                    break;
                case DIALOG_EDITED_BY_ADMIN:
                    viewModel.getExamDetails(examId, ((S_Attempt) extra).getAttemptId(), userId);
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the three ids are saved. The list itself is not saved and is redrawn from the view
        // model's LiveData.
        outState.putLong(ARG_EXAM_ID, examId);
        outState.putLong(ARG_USER_ID, userId);
        outState.putBoolean(ARG_MY_DASHBOARD, myDashboard);
        super.onSaveInstanceState(outState);
    }

    /**
     * The button shows only when the settings allow both adding and editing scores and this is not
     * the user's own dashboard. It is reconfigured on every non-null list response.
     */
    private void initFab(Response_ExamAttempts examAttemptsResponse) {
        if (examAttemptsResponse.getSettings().isCanEditScore() && examAttemptsResponse.getSettings().isCanAdd() && !myDashboard) {
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(v -> {
                // A new attempt starts as passed, with points got and points all both set to the
                // exam's full score, so the form opens at full marks.
                Intent submitScore = new Intent(getActivity(), Activity_CreateEditAttempt.class);
                submitScore.putExtra("action", "create");
                submitScore.putExtra(ARG_EXAM_ID, examId);
                // Always false here, because the button is visible only when myDashboard is false.
                submitScore.putExtra(ARG_MY_DASHBOARD, false);
                submitScore.putExtra("userId", userId);
                submitScore.putExtra("pointsGet", examAttemptsResponse.getSettings().getFullScore());
                submitScore.putExtra("pointsAll", examAttemptsResponse.getSettings().getFullScore());
                submitScore.putExtra("statusValue", S_Attempt.STATUS_PASSED);
                submitScore.putExtra("statusText", examAttemptsResponse.getSettings().getWordingPassed());
                submitScore.putExtra("settings", examAttemptsResponse.getSettings());
                startActivityForResult(submitScore, 101);
            });
        } else {
            fab.setVisibility(View.GONE);
        }
    }

    private void initializeUI(View view) {
        loadingBar = view.findViewById(R.id.loading_bar);
        emptyState = view.findViewById(R.id.empty_state);
        ((TextView) view.findViewById(R.id.tv_empty_state_message)).setText(Utils.getMobileText("No Attempts available"));
        fab = view.findViewById(R.id.fab);

        // get views
        recyclerView = view.findViewById(R.id.recyclerView);

        // setup
        adapter = new Adapter_ExamAttempt();
        adapter.setListener(this);
        // A vertical linear layout. The adapter reports taps back to this fragment through the
        // AttemptActionListener methods.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Puts only the exam and user ids. The dashboard flag is not set, so it reads as false.
     */
    public static Fragment_DashboardExamToolsAttempts newInstance(long examId, long userId) {
        Fragment_DashboardExamToolsAttempts fragment = new Fragment_DashboardExamToolsAttempts();
        Bundle args = new Bundle();
        args.putLong(ARG_EXAM_ID, examId);
        args.putLong(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The questions and sections are put as Serializable extras under the ARG_ keys, and byAdmin
     * is forwarded from the details response.
     */
    private void openExamResults(Response_ExamDetails examDetailsResponse) {
        Intent results = new Intent(getActivity(), Activity_QuestionResults.class);
        Bundle extras = new Bundle();
        extras.putSerializable(ARG_EXAM_QUESTIONS, examDetailsResponse.getQuestions());
        extras.putSerializable(ARG_EXAM_SECTIONS, examDetailsResponse.getExamSections());
        extras.putBoolean(ARG_BY_ADMIN, examDetailsResponse.isByAdmin());
        extras.putString(ARG_TITLE, Utils.getMobileText("Results"));
        results.putExtras(extras);
        startActivity(results);
    }

    private void refresh() {
        // Reloads through the view model. The answer arrives later on the attempts observer, not
        // as a return value.
        viewModel.getExamAttempts(examId, userId, myDashboard);
    }

    /**
     * Matches rows by attemptId and then reapplies the adapter's remaining list, so deleting the
     * last row switches to the empty state.
     */
    private void removeAttemptFromList(long attemptId) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getAttempt(i).getAttemptId() == attemptId) {
                adapter.removeAttempt(i);
            }
        }

        updateAttemptsList(adapter.getAttemptsList());
    }

    /**
     * The add button is set up before the emptiness check, so it can be visible even when there
     * are no attempts. The settings are handed to the adapter only when there are rows.
     */
    private void setData(Response_ExamAttempts examAttemptsResponse) {
        if (examAttemptsResponse == null) {
            emptyState.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            return;
        }

        initFab(examAttemptsResponse);
        if (!examAttemptsResponse.getAttempts().isEmpty()) {
            emptyState.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setAttemptsList(examAttemptsResponse.getAttempts());
            adapter.setSettings(examAttemptsResponse.getSettings());
        } else {
            emptyState.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // Hidden here as well as in the observer, which also covers the case where setData is
            // reached outside the observer's loading check.
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * An information-only dialog with a single OK button. Its id has no case in
     * onDialogActionClicked, so closing it starts nothing.
     */
    private void showCreatedByAdminDialog() {
        new SchooxAlertDialogFragment.Builder()
                .setId(DIALOG_CREATED_BY_ADMIN)
                .setOk(Utils.getMobileText("Ok"))
                .setMessage(Utils.getMobileText("The report is not available because this exam attempt has been marked as complete by an admin"))
                .build().show(getChildFragmentManager(), DIALOG_CREATED_BY_ADMIN);
    }

    private void showNotAvailableDialog() {
        DialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                .setId("SchooxAlertDialogFragment")
                .setMessage(Utils.getMobileText("Details are not available"))
                .setOk(Utils.getMobileText("OK"))
                .build();
        dialog.show(getChildFragmentManager(), "SchooxAlertDialogFragment");
    }

    /**
     * Null and empty lists are treated the same. Only a non-empty list is pushed to the adapter.
     */
    private void updateAttemptsList(ArrayList<S_Attempt> attemptsList) {
        if (attemptsList == null || attemptsList.isEmpty()) {
            emptyState.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyState.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setAttemptsList(attemptsList);
        }
    }
}
