/*
 * Shows the task list of one job training for either the trainer or the trainee, and sends
 * mark-as, sign and file-download actions back through an activity-scoped ViewModel_JobTraining.
 * The ViewModel is fetched in onAttach and its three LiveData streams are observed in
 * onCreateView. Those observers drive the loading bar, show croutons for failures and pass
 * successful answers to setData or to the adapters. After a successful mark action the fragment
 * broadcasts "update-ojt" locally. Its own receiver, registered in onCreate and removed in
 * onDestroy, then reloads the details and, when a sender asks for it, the user tasks.
 */
package core.schoox.job_training_new.job_training_card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.Dialog_Intro;
import core.schoox.R;
import core.schoox.course_card.image_viewer.S_Image;
import core.schoox.image_viewer.Activity_ImageViewer;
import core.schoox.job_training_new.Adapter_JobTrainingTasksTrainee;
import core.schoox.job_training_new.Adapter_JobTrainingTasksTrainer;
import core.schoox.job_training_new.S_MarkAsActionsResult;
import core.schoox.job_training_new.S_Task;
import core.schoox.job_training_new.S_UserTask;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Fragment_JobTrainingTasks extends SchooxFragment implements Adapter_JobTrainingTasksTrainer.JobTrainingTasksListener, Adapter_JobTrainingTasksTrainee.JobTrainingTasksListener, Dialog_Intro.ActionListener {

    private ProgressBar loadingBar;

    private RecyclerView recyclerView;
    private LinearLayout emptyStateContainer;
    private TextView emptyMessage;
    /**File Download Dialog Data**/
    private String url;
    private String filename;
    private String fileType;
    public static final String NO_NET_DIALOG_TAG = "noNetDialog";

    private Adapter_JobTrainingTasksTrainer adapterTrainer;
    private Adapter_JobTrainingTasksTrainee adapterTrainee;

    private ViewModel_JobTraining viewModel;
    /**
     * Copied from every non-null S_UserTask in setData, even when its task list is empty, and read
     * by the markAsStudent observer.
     */
    private boolean trainerOnlySignIsRequired; //when false, a mark as student action also sends the course status update

    //region download native file action
    @Override
    public void downloadFile(String urlParam, String filenameParam, String fileTypeParam) {
        // Without a network only an alert is shown under NO_NET_DIALOG_TAG, and the fields stay
        // untouched.
        if (!Utils.isNetworkAvailable()) {

            SchooxAlertDialogFragment alertDialog = new SchooxAlertDialogFragment.Builder()
                    .setMessage(Utils.getMobileText("You need Wi-Fi connection"))
                    .setOk(Utils.getMobileText("OK"))
                    .setData(new S_Task())
                    .build();

            alertDialog.show(getChildFragmentManager(), NO_NET_DIALOG_TAG);
        } else {
            url = urlParam;
            filename = filenameParam;
            fileType = fileTypeParam;
            downloadFile();
        }
    }


    private void downloadFile() {
        // Reads the fields the public overload has just set, so those assignments must come before
        // this call.
        Utils.downloadExternal(getActivity(), url, filename, fileType, false);
        Utils.showCrouton(getActivity(), Utils.getMobileText("Check your downloads"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("filename", filename);
    }
    //endregion

    private BroadcastReceiver updateMemberStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Both flags default to true, so an intent without these extras, such as the ones
            // sendBroadcastUpdate sends, reloads only the details; the user tasks are reloaded
            // only when a sender sets one of the flags to false.
            boolean adapterTrainerInitialized = intent.getBooleanExtra("adapterTrainerInitialized", true);
            boolean adapterTraineeInitialized = intent.getBooleanExtra("adapterTraineeInitialized", true);

            if (!(adapterTrainerInitialized && adapterTraineeInitialized)) {
                viewModel.jobTrainingUserTasks(); //refresh user tasks
            }
            viewModel.jobTrainingDetails(); //refresh jt details
        }
    };

    /**
     * Looks up the views and shows the loading bar from the start; the observers hide it once a
     * non-loading answer arrives.
     */
    private void initializeUi(View v) {

        loadingBar = (ProgressBar) v.findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        emptyStateContainer = (LinearLayout) v.findViewById(R.id.empty_state_container);
        emptyMessage = (TextView) v.findViewById(R.id.empty_state_text_view);
        emptyMessage.setText(Utils.getMobileText("No available tasks"));

    }

    /**
     * The arguments bundle stays empty; setData takes the job training id, type, title and trainee
     * id from the shared ViewModel instead.
     */
    public static Fragment_JobTrainingTasks newInstance() {
        Fragment_JobTrainingTasks myFragment = new Fragment_JobTrainingTasks();

        Bundle args = new Bundle();
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoped to the activity, so other fragments of that activity that obtain it the same way
        // share this ViewModel instance, its ids and its LiveData. It must exist before
        // onCreateView registers observers and before the receiver can fire.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_JobTraining.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime rather than the view's, so a broadcast can
        // refresh the ViewModel even while the view is gone; onDestroy removes it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateMemberStatusReceiver,
                new IntentFilter("update-ojt"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_job_training_tasks, null);

        // LiveData delivers values to the view lifecycle owner only once it is started, which is
        // after this method returns, so the adapters created below already exist at the first
        // delivery.
        viewModel.jobTrainingUserTasksLiveData.observe(getViewLifecycleOwner(), response -> {

            if (response == null) {
                setData(null);
                return;
            }

            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);

            // Example: a repository failure arrives with status -1000 and the message
            // "Communication with server failed", so that text is shown. A non-empty message with
            // any other status shows the generic error crouton. Either way the list falls back to
            // the empty state.
            if (!response.isLoading()) {
                if (Utils.sanitizeString(response.getStatusMessage()) != null) {
                    if (response.getStatus() == -1000) {
                        Utils.showCrouton(getActivity(), response.getStatusMessage());
                    } else {
                        Utils.showErrorCrouton(getActivity());
                    }
                    setData(null);
                } else {
                    setData(response);
                }
            }
        });

        viewModel.markAsTrainerLiveData.observe(getViewLifecycleOwner(), response -> {

            if (response == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }

            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);

            // Results are ignored while the trainer adapter has not been created, though the
            // loading bar is still updated.
            if (!response.isLoading() && adapterTrainer != null) {
                if (Utils.sanitizeString(response.getStatusMessage()) != null) {
                    if (response.getStatus() == -1000) {
                        Utils.showCrouton(getActivity(), response.getStatusMessage());
                    } else {
                        Utils.showErrorCrouton(getActivity());
                    }
                }else {
                    // Repo_JobTraining tags a result SIMPLE when the pass argument was -1, so a
                    // plain check-off updates the row status, while any other pass value is
                    // applied as a pass/fail mark.
                    if (response.getType() == S_MarkAsActionsResult.SIMPLE) {
                        adapterTrainer.updateTaskStatus(response);
                    }else {
                        adapterTrainer.updatePassFailStatus(response);
                    }
                    // This fragment's own receiver also gets this broadcast and reloads the job
                    // training details.
                    sendBroadcastUpdate();
                }
            }
        });

        viewModel.markAsStudentLiveData.observe(getViewLifecycleOwner(), response -> {
            if (response == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }

            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);

            if (!response.isLoading() && adapterTrainer != null) {
                if (Utils.sanitizeString(response.getStatusMessage()) != null) {
                    if (response.getStatus() == -1000) {
                        Utils.showCrouton(getActivity(), response.getStatusMessage());
                    } else {
                        Utils.showErrorCrouton(getActivity());
                    }
                }else {
                    // Only SIMPLE results are applied to the trainee adapter; pass/fail results
                    // update no row here, but the broadcasts below still go out.
                    if (response.getType() == S_MarkAsActionsResult.SIMPLE) {
                        adapterTrainee.updateTaskStatus(response);
                    }
                    sendBroadcastUpdate();
                    // Uses the flag stored by the latest setData; before any user tasks have
                    // loaded it is still false, so the course-status broadcast is sent.
                    if (!trainerOnlySignIsRequired) {
                        sendCourseBroadcastUpdate();
                    }
                }
            }
        });

        initializeUi(root);

        // Created once per view; setData later fills one of them and attaches it to the list.
        adapterTrainer = new Adapter_JobTrainingTasksTrainer();
        adapterTrainee = new Adapter_JobTrainingTasksTrainee();

        return root;
    }

    //region mark as actions
    @Override
    public void markAsTraineeListener(S_Task task, boolean isDone, int position, int score) {
        // Both listeners pass the row position along so the result can be applied to that row; the
        // answer comes back through the LiveData observed in onCreateView.
        viewModel.markAsStudent(task.getId(), isDone, position, score);
    }

    @Override
    public void markAsTrainerListener(S_Task task, boolean isPassed, int position, int pass) {
        viewModel.markAsTrainer(task.getId(), isPassed, position, pass);
    }
    //endregion

    private void sendBroadcastUpdate() {
        Intent intent = new Intent("update-ojt");
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getActivity());
        bm.sendBroadcast(intent);
    }

    private void sendCourseBroadcastUpdate() {
        Intent intent = new Intent("update-ojt-course-status");
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getActivity());
        bm.sendBroadcast(intent);
    }

    /**
     * A null value or an empty task list shows the empty state. Otherwise preview mode always uses
     * the trainer adapter, and outside preview isTrainer chooses between the trainer and trainee
     * adapters.
     */
    private void setData(S_UserTask data) {

        if (data != null) {
            trainerOnlySignIsRequired = data.isTrainerOnlySignIsRequired();

            if (!data.getTasks().isEmpty()) {
                emptyStateContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyStateContainer.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // Returns before any adapter is touched, so an adapter attached earlier stays on
                // the hidden list.
                return;
            }

            // The trainer adapter receives the negated trainerOnlySignIsRequired flag, while the
            // trainee adapter below gets it unchanged together with trainerSignIsRequired; the job
            // training id and type are cast to int for both adapters.
            if (data.isPreviewMode()) {
                adapterTrainer.setData(getActivity(), data.getTasks(), data.getPerformances(), data.isPreviewMode(),
                        (int) viewModel.getJtId(), viewModel.getTraineeId(), viewModel.getJtTitle(), data.isHasReportingPermissions(),
                        !data.isTrainerOnlySignIsRequired(), (int) viewModel.getJtType(), this);
                recyclerView.setAdapter(adapterTrainer);
            }else {

                if (data.isTrainer()) {
                    adapterTrainer.setData(getActivity(), data.getTasks(), data.getPerformances(), data.isPreviewMode(),
                            (int) viewModel.getJtId(), viewModel.getTraineeId(), viewModel.getJtTitle(), data.isHasReportingPermissions(),
                            !data.isTrainerOnlySignIsRequired(), (int) viewModel.getJtType(), this);
                    recyclerView.setAdapter(adapterTrainer);
                } else {
                    adapterTrainee.setData(getActivity(), data.getTasks(), data.isTrainerSignIsRequired(),
                            data.isTrainerOnlySignIsRequired(),(int) viewModel.getJtId(), viewModel.getTraineeId(), viewModel.getJtTitle(),
                            data.isHasReportingPermissions(), (int) viewModel.getJtType(), this);
                    recyclerView.setAdapter(adapterTrainee);
                }
            }
        }else {
            emptyStateContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    //region specific messages popups
    public void showTaskTimeAlert() {
        Utils.showCrouton(getActivity(), "Please provide the actual time the employee needed to complete the task");
    }

    @Override
    public void showDialogPreventStudentAction(String type) {

        String message;

        // The type doubles as the dialog's fragment tag; any type other than the two named ones
        // gets the already-checked-off message.
        if (type.equals("preventStudentActionOpenQuestion")) {
            message = Utils.getMobileText("Submit an answer to check off this task");
        } else if (type.equals("preventStudentActionAssignment")) {
            message = Utils.getMobileText("Upload a home assignment to check off this task");
        } else {
            message = Utils.getMobileText("Changes are not accepted after trainer has checked off the task");
        }
        SchooxAlertDialogFragment dialog = new SchooxAlertDialogFragment.Builder()
                .setMessage(message)
                .setOk(Utils.getMobileText("OK"))
                .build();

        dialog.show(getChildFragmentManager(), type);
    }
    //endregion

    //region sign actions
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the local broadcast manager would
        // keep delivering to this destroyed fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateMemberStatusReceiver);
    }

    @Override
    public void onSign(S_Task task) {
        // Passes this fragment as the listener, so onSignClicked runs when the signature dialog
        // reports its action.
        show(Dialog_Intro.newInstance(task.getSignature().getSignatureViewUrl(), Utils.getMobileText("Sign"), true, this));

    }

    //action after signature done
    @Override
    public void onSignClicked() {
        // Reloads the user tasks so the list reflects the new signature.
        viewModel.jobTrainingUserTasks();
    }

    @Override
    public void onShowSignature(S_Task task) {
        // Without a signature file only the error crouton is shown; otherwise the file opens in
        // the image viewer with its background shown.
        if (Utils.sanitizeString(task.getSignature().getFile()) != null) {

            Intent i = new Intent(getContext(), Activity_ImageViewer.class);
            Bundle b = new Bundle();
            b.putSerializable("image", new S_Image(task.getSignature().getFile()));
            b.putBoolean("show_background", true);
            i.putExtras(b);
            startActivity(i);
        } else {
            Utils.showErrorCrouton(getActivity());
        }
    }
    //endregion
}
