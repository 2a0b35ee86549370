/*
 * Shows an exam-tools action panel with a single action: unlocking a user's exam attempts beyond
 * the retake limit. The button opens a confirmation dialog in the child fragment manager. A
 * positive answer carrying the matching dialog id asks the activity-scoped view model to unlock
 * attempts for the stored exam and user ids. The fragment observes the view model's unlock
 * LiveData, showing the loading bar while a request runs and calling the ActionListener once a
 * finished response reports success. The view model is fetched in onAttach so it exists before
 * onCreateView registers the observer.
 */
package core.schoox.dashboard.employees.tools.exam.actions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.dashboard.employees.tools.exam.ViewModel_DashboardExamTools;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;

public class Fragment_DashboardExamToolsActions extends SchooxFragment implements SchooxAlertDialogFragment.DialogActionListener {

    private static final String ARG_EXAM_ID = "examId";
    private static final String ARG_USER_ID = "userId";

    /**
     * Serves as both the dialog's id and its fragment tag; onDialogActionClicked matches results
     * against it, ignoring case.
     */
    private static final String TAG_UNLOCK_EXAM = "unlockExam";

    private LinearLayout loadingBar;

    private long examId;
    private long userId;

    /**
     * Set by newInstance, or taken from the host context in onAttach when that context implements
     * ActionListener; otherwise it stays null.
     */
    private ActionListener listener;

    private ViewModel_DashboardExamTools viewModel;

    private void initializeUI(View view) {

        ((TextView) view.findViewById(R.id.actions_section_title_unlock_user))
                .setText(Utils.getMobileText("Unlock User"));
        ((TextView) view.findViewById(R.id.action_title_unlock_user_message))
                .setText(Utils.getMobileText("Allow user to take the exam regardless the retake limit."));

        Button unlockButton = view.findViewById(R.id.action_button_unlock_user);
        unlockButton.setText(Utils.getMobileText("Unlock"));
        unlockButton.setOnClickListener(v -> showAlertDialog());
    }

    private void showAlertDialog() {

        new SchooxAlertDialogFragment.Builder().setId(TAG_UNLOCK_EXAM)
                .setMessage(Utils.getMobileText("Are you sure?"))
                .setOk(Utils.getMobileText("Yes"))
                .setCancel(Utils.getMobileText("Cancel"))
                .build()
                .show(getChildFragmentManager(), TAG_UNLOCK_EXAM);
    }

    /**
     * The ids travel in the arguments bundle, but the listener is kept only in a field, so it is
     * not part of the saved arguments; a recreated instance takes it from the host in onAttach.
     */
    public static Fragment_DashboardExamToolsActions newInstance(long examId, long userId, ActionListener listener) {
        Fragment_DashboardExamToolsActions fragment = new Fragment_DashboardExamToolsActions();

        Bundle args = new Bundle();
        args.putLong(ARG_EXAM_ID, examId);
        args.putLong(ARG_USER_ID, userId);

        fragment.setArguments(args);
        fragment.listener = listener;

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Scoped to the activity, so this fragment shares one view model instance and its LiveData
        // with other fragments of that activity; it is created here so it exists before
        // onCreateView observes it.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_DashboardExamTools.class);
        // A listener passed to newInstance takes precedence; the context is used only when none
        // was given, as happens after recreation.
        if (listener == null && context instanceof ActionListener) {
            listener = (ActionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_dashboard_exam_tools_actions, null);

        // The arguments are kept by the fragment manager, so a recreated instance reads the same
        // ids from them; without arguments both ids stay 0.
        if (getArguments() != null) {
            examId = getArguments().getLong(ARG_EXAM_ID);
            userId = getArguments().getLong(ARG_USER_ID);
        }

        loadingBar = mainView.findViewById(R.id.loading_bar);

        // Bound to the view lifecycle, so the observer is removed when the view is destroyed and
        // added again for the next view.
        viewModel.dashboardExamUnlockUserAttemptsLiveData.observe(getViewLifecycleOwner(), response -> {

            Response_UnlockUserAttempts result = response;

            if (result != null) {
                // The bar follows every update: VISIBLE while loading, GONE once a response
                // arrives, whether it succeeded or not.
                loadingBar.setVisibility(result.isLoading() ? View.VISIBLE : View.GONE);

                // Only a finished response with status 1 (SUCCESS_USER_ATTEMPTS_UNLOCK) reports
                // completion; any other status just hides the bar.
                if (!result.isLoading() && result.getUnlockStatus() == Response_UnlockUserAttempts.SUCCESS_USER_ATTEMPTS_UNLOCK) {
                    listener.onUnlockExamCompleted();
                }
            }
        });


        initializeUI(mainView);

        return mainView;
    }

    @Override
    public void onDialogActionClicked(String id, boolean ok, Serializable data) {

        // Cancel (ok false) and dialogs with any other id do nothing.
        if (ok && id.equalsIgnoreCase(TAG_UNLOCK_EXAM)) {
            viewModel.unlockUserAttempts(examId, userId);
        }
    }

    public interface ActionListener {
        void onUnlockExamCompleted();
    }
}
