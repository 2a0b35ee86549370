/*
 * Shows an on-the-job training task list for one member, either as trainer, as learner or in
 * preview, and relays sign-off actions to ViewModel_JobTraining. Arguments from newInstance are
 * read in onCreateView, and onViewCreated then observes the view model and requests the first
 * fetch. Each task emission runs initData, fillFields and setupHeader in that order: the first
 * caches role flags, the second binds one of two adapters once, and the third builds the header
 * from those flags. Mark results from the adapters update the bound rows and the header, then go
 * out as local broadcasts; an incoming "update-ojt" broadcast triggers a refetch.
 */
package core.schoox.job_training_new;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.Dialog_Intro;
import core.schoox.R;
import core.schoox.course_card.image_viewer.S_Image;
import core.schoox.image_viewer.Activity_ImageViewer;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.List;

public class Fragment_JobTrainingTasks extends SchooxFragment implements Adapter_JobTrainingTasksTrainer.JobTrainingTasksListener, Adapter_JobTrainingTasksTrainee.JobTrainingTasksListener, Dialog_Intro.ActionListener {

    private Adapter_JobTrainingTasksTrainer adapterTrainer;
    private Adapter_JobTrainingTasksTrainee adapterTrainee;
    private long acadId;
    private long memberId;
    private String actionBarTitle;
    private String memberName;
    private String memberPhoto;
    private int pastCompletionsCount;
    private TextView title;
    private boolean adapterTrainerInitialized;
    private boolean adapterTraineeInitialized;
    private boolean previewMode;
    private boolean trainerSignIsRequired;
    private boolean trainerOnlySignIsRequired;
    private LinearLayout emptyState;
    private TextView emptyStateText;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RoundedImageView memberIcon;
    private ImageView statusIcon;
    private TextView taskListUser;
    private TextView statusTitleTrainer;
    private TextView statusTitleTrainee;
    private Fragment_JobTrainingTasks thisFragment;
    private View rootView;
    private List<S_Task> userTasks;
    private RelativeLayout viewRoot;
    private Button pastCompletions;
    private boolean isTrainer;
    private boolean tabletMode;
    private int jtId;
    private ViewModel_JobTraining viewModel;
    String url;
    String filename;
    String fileType;
    int taskId;
    String action;
    int position;
    LinearLayoutManager linearLayoutManager;
    public static final String NO_NET_DIALOG_TAG = "noNetDialog";
    private int jtType;

    // Reloads the task list when another screen reports a member status change
    private BroadcastReceiver updateMemberStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to false, so a sender that omits them makes the next emission
            // bind the adapter again with fresh data.
            adapterTrainerInitialized = intent.getBooleanExtra("adapterTrainerInitialized", false);
            adapterTraineeInitialized = intent.getBooleanExtra("adapterTraineeInitialized", false);
            viewModel.fetchData(acadId, memberId, jtId, false, jtType);
        }
    };

    @Override
    public void markAsTrainerListener(S_Task task, boolean newStatus, final int position, final int pathListPosition) {
        // The outcome arrives later through markAsTrainerLiveData, which the observer in
        // onViewCreated applies to the trainer adapter.
        viewModel.markAsTrainer(acadId, jtId, memberId, task.getId(), newStatus, position, pathListPosition, jtType);
    }

    @Override
    public void markAsTraineeListener(S_Task task, boolean newStatus, final int position, final int pathListPosition) {
        // The outcome arrives through markAsStudentLiveData and is applied to the trainee adapter
        // in onViewCreated.
        viewModel.markAsStudent(acadId, jtId, memberId, task.getId(), newStatus, position, pathListPosition, jtType);
    }

    @Override
    public void downloadFile(String url, String filename, String fileType) {
        // When offline, a dialog tagged NO_NET_DIALOG_TAG is shown and nothing is stored or
        // downloaded.
        if (!Utils.isNetworkAvailable()) {
            new SchooxAlertDialogFragment.Builder().setMessage(Utils.getMobileText("A Wi-Fi connection is required")).setOk(Utils.getMobileText("OK")).setData(new S_Task()).build().show(getChildFragmentManager(), NO_NET_DIALOG_TAG);
        } else {
            // The arguments are stored in fields so that the no-argument overload can use them,
            // and url and filename are also saved in onSaveInstanceState.
            thisFragment.url = url;
            thisFragment.filename = filename;
            thisFragment.fileType = fileType;
            downloadFile();
        }
    }

    private void downloadFile() {
        // Reads the url, filename and fileType fields, so it relies on the public overload having
        // set them first.
        Utils.downloadExternal(getActivity(), url, filename, fileType, false);
        Utils.showCrouton(getActivity(), Utils.getMobileText("Check your downloads"));
    }

    /**
     * Each adapter gets setData and is attached only while its flag is false. Later emissions
     * leave the bound list as it is until a new view, onSignClicked or the receiver clears the
     * flags. An empty task list shows the empty state and leaves the flags unchanged.
     */
    private void fillFields(S_UserTask userTasks) {
        if (userTasks.getTasks().isEmpty()) {
            emptyState.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            if (userTasks.isPreviewMode()) {
                if (!adapterTrainerInitialized) {
                    adapterTrainer.setData(getActivity(), userTasks.getTasks(), userTasks.getPerformances(), userTasks.isPreviewMode(), jtId, memberId, actionBarTitle, userTasks.isHasReportingPermissions(), !userTasks.isTrainerOnlySignIsRequired(), jtType, thisFragment);
                    recyclerView.setAdapter(adapterTrainer);
                    adapterTrainerInitialized = true;
                }
            } else if (userTasks.isTrainer()) {
                if (!adapterTrainerInitialized) {
                    adapterTrainer.setData(getActivity(), userTasks.getTasks(), userTasks.getPerformances(), userTasks.isPreviewMode(), jtId, memberId, actionBarTitle, userTasks.isHasReportingPermissions(), !userTasks.isTrainerOnlySignIsRequired(), jtType, thisFragment);
                    recyclerView.setAdapter(adapterTrainer);
                    adapterTrainerInitialized = true;
                }
            } else {
                if (!adapterTraineeInitialized) {
                    adapterTrainee.setData(getActivity(), userTasks.getTasks(), userTasks.isTrainerSignIsRequired(), userTasks.isTrainerOnlySignIsRequired(), jtId, memberId, actionBarTitle, userTasks.isHasReportingPermissions(), jtType, thisFragment);
                    recyclerView.setAdapter(adapterTrainee);
                    adapterTraineeInitialized = true;
                }
            }
            emptyState.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // This runs on every emission, including the empty case, and the cast needs the parent
        // layout to supply MarginLayoutParams.
        if (tabletMode) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            recyclerView.setLayoutParams(p);
        }
    }

    private void initData(S_UserTask userTasks) {
        // These fields feed setupHeader and signableTaskExists, so this must run before
        // setupHeader in every observer path.
        this.userTasks = userTasks.getTasks();
        previewMode = userTasks.isPreviewMode();
        trainerSignIsRequired = userTasks.isTrainerSignIsRequired();
        trainerOnlySignIsRequired = userTasks.isTrainerOnlySignIsRequired();
        isTrainer = userTasks.isTrainer();
    }

    public static Fragment_JobTrainingTasks newInstance(long acadId, long memberId, int jtId, String memberName, String memberPhoto, int pastCompletions, String actionBarTitle, boolean tabletMode, int jtType) {
        Fragment_JobTrainingTasks fragment = new Fragment_JobTrainingTasks();
        Bundle args = new Bundle();
        // Each key here must match the key that onCreateView reads back; the photo alone has a
        // default there of an empty string.
        args.putLong("acadId", acadId);
        args.putLong("memberId", memberId);
        args.putString("memberName", memberName);
        args.putString("memberPhoto", memberPhoto);
        args.putInt("pastCompletions", pastCompletions);
        args.putBoolean("tabletMode", tabletMode);
        args.putInt("jtId", jtId);
        args.putString("actionBarTitle", actionBarTitle);
        args.putInt("jtType", jtType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This fragment listens for "update-ojt", not this action, so its own broadcast does not
     * trigger a refetch here.
     */
    private void sendBroadcastUpdate() {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getActivity());
        Intent i = new Intent("update-ojt-tasks");
        bm.sendBroadcast(i);
    }

    private void sendCourseBroadcastUpdate() {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getActivity());
        Intent i = new Intent("update-ojt-course-status");
        bm.sendBroadcast(i);
    }

    private void setupHeader(long trainerCompletedTimestamp, long studentCompletedTimestamp) {
        // The trainer adapter is bound for trainers and in preview, so both show the member name,
        // while a learner sees "My Tasks".
        if (adapterTrainerInitialized) {
            title.setText(memberName);
        } else {
            title.setText(Utils.getMobileText("My Tasks"));
        }

        // The photo loads only when Utils.sanitizeString gives non-null, and a failed load falls
        // back to no_user_image.
        if (Utils.sanitizeString(memberPhoto) != null) {
            Picasso.get().load(memberPhoto).error(R.drawable.no_user_image).into(memberIcon);
        }

        // The past-completions button appears only for a positive count passed in through the
        // arguments.
        if (pastCompletionsCount > 0) {
            pastCompletions.setVisibility(View.VISIBLE);
            pastCompletions.setText(Utils.getMobileText("View past completions"));
            pastCompletions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), Activity_JobTrainingPastCompletions.class);
                    intent.putExtra("jtId", jtId);
                    intent.putExtra("memberId", memberId);
                    intent.putExtra("jtType", jtType);
                    startActivity(intent);
                }
            });
        } else {
            pastCompletions.setVisibility(View.GONE);
        }

        // Example: an unsigned trainer timestamp of 0, not in preview, with trainer sign required,
        // a trainer and one task not completed by another trainer leads to a visible red "Sign off
        // learner's tasks" line. A learner in the same state sees the wait-for-trainer text
        // instead.
        if (trainerCompletedTimestamp == 0) {
            statusTitleTrainer.setTextColor(getResources().getColor(R.color.exam_red));
            if (!previewMode && trainerSignIsRequired && (!isTrainer || signableTaskExists())) {
                if (userTasks.isEmpty()) {
                    statusTitleTrainer.setVisibility(View.GONE);
                } else {
                    statusTitleTrainer.setVisibility(View.VISIBLE);
                    if (isTrainer) {
                        statusTitleTrainer.setText(Utils.getMobileText("Sign off learner\u2019s tasks to complete them"));
                    } else {
                        statusTitleTrainer.setText(Utils.getMobileText("Tasks will be completed once your trainer has signed them off"));
                    }
                }
            } else {
                statusTitleTrainer.setVisibility(View.GONE);
            }
        } else {
            statusTitleTrainer.setTextColor(getResources().getColor(R.color.ribbon_green));
            // Once the trainer timestamp is set, a learner sees the green date only when trainer
            // sign is required, while a trainer or preview always sees it.
            if (isTrainer || previewMode || trainerSignIsRequired) {
                statusTitleTrainer.setVisibility(View.VISIBLE);
                String completedText;
                if (isTrainer) {
                    completedText = String.format(Utils.getMobileText("Completed %s"), Utils_DateTime.getDateFormatted(trainerCompletedTimestamp));
                } else {
                    completedText = String.format(Utils.getMobileText("Completed by Trainer %s"), Utils_DateTime.getDateFormatted(trainerCompletedTimestamp));
                }
                statusTitleTrainer.setText(completedText);
            } else {
                statusTitleTrainer.setVisibility(View.GONE);
            }
        }

        // The learner line appears only for a learner outside preview whose own sign-off counts,
        // so it stays hidden when trainerOnlySignIsRequired is true.
        if (!isTrainer && !previewMode && !trainerOnlySignIsRequired) {
            statusTitleTrainee.setVisibility(View.VISIBLE);
            String completedText;
            if (studentCompletedTimestamp == 0) {
                statusTitleTrainee.setTextColor(getResources().getColor(R.color.exam_red));
                completedText = Utils.getMobileText("You have pending tasks. Sign off to complete them");
            } else {
                statusTitleTrainee.setTextColor(getResources().getColor(R.color.ribbon_green));
                completedText = String.format(Utils.getMobileText("Completed %s"), Utils_DateTime.getDateFormatted(studentCompletedTimestamp));
            }
            statusTitleTrainee.setText(completedText);
        } else {
            statusTitleTrainee.setVisibility(View.GONE);
        }

        // The icon follows the two lines: it is hidden when both are gone and shows an hourglass
        // when a visible line still has a zero timestamp. Example: trainer done but learner
        // timestamp 0 with the learner line visible gives the hourglass.
        if (statusTitleTrainer.getVisibility() == View.GONE && statusTitleTrainee.getVisibility() == View.GONE) {
            statusIcon.setVisibility(View.GONE);
        } else {
            statusIcon.setVisibility(View.VISIBLE);
            if ((trainerCompletedTimestamp == 0 && statusTitleTrainer.getVisibility() == View.VISIBLE) || (studentCompletedTimestamp == 0 && statusTitleTrainee.getVisibility() == View.VISIBLE)) {
                statusIcon.setImageResource(R.drawable.hour_glass);
            } else {
                statusIcon.setImageResource(R.drawable.icon_checked_ipad);
            }
        }

        // Preview is checked first because preview also binds the trainer adapter and would
        // otherwise read as "You are Trainer".
        if (previewMode) {
            taskListUser.setText(Utils.getMobileText("Task list") + " \u2022 " + Utils.getMobileText("You are in Preview Mode"));
        } else if (adapterTrainerInitialized) {
            taskListUser.setText(Utils.getMobileText("Task list") + " \u2022 " + Utils.getMobileText("You are Trainer"));
        } else {
            taskListUser.setText(Utils.getMobileText("Task list") + " \u2022 " + Utils.getMobileText("You are Learner"));
        }
    }

    // True if at least one task has not been completed by another trainer
    private boolean signableTaskExists() {
        for (S_Task el : userTasks) {
            if (!el.getCompleted().isByTrainerByOther()) return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is tied to the fragment's lifetime, not the view's, and is removed in
        // onDestroy.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        lbm.registerReceiver(updateMemberStatusReceiver, new IntentFilter("update-ojt"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.log("onCreateView");
        // Listeners and dialogs refer to the fragment through this field.
        thisFragment = this;
        rootView = inflater.inflate(R.layout.fragment_new_job_training, container, false);

        acadId = getArguments().getLong("acadId");
        memberId = getArguments().getLong("memberId");
        jtId = getArguments().getInt("jtId");
        memberName = getArguments().getString("memberName");
        memberPhoto = getArguments().getString("memberPhoto", "");
        pastCompletionsCount = getArguments().getInt("pastCompletions");
        actionBarTitle = getArguments().getString("actionBarTitle");
        tabletMode = getArguments().getBoolean("tabletMode");
        jtType = getArguments().getInt("jtType");

        // Scoped to this fragment, so the view model and its LiveData outlive view recreation and
        // keep the last emitted values.
        viewModel = new ViewModelProvider(this).get(ViewModel_JobTraining.class);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        title = rootView.findViewById(R.id.tv_header_title);
        statusIcon = rootView.findViewById(R.id.iv_task_status);
        taskListUser = rootView.findViewById(R.id.task_list_user);
        pastCompletions = rootView.findViewById(R.id.past_completions);
        progressBar = rootView.findViewById(R.id.loading_bar);
        emptyState = rootView.findViewById(R.id.empty_state_container);
        emptyStateText = rootView.findViewById(R.id.empty_state_text_view);
        emptyStateText.setText(Utils.getMobileText("No available tasks"));
        memberIcon = rootView.findViewById(R.id.icon);
        viewRoot = rootView.findViewById(R.id.root);
        statusTitleTrainer = rootView.findViewById(R.id.tv_header_subtitle_trainer);
        statusTitleTrainee = rootView.findViewById(R.id.tv_header_subtitle_trainee);

        // Only the pending download and action fields are restored; the task data comes back
        // through the view model.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            filename = savedInstanceState.getString("filename");
            taskId = savedInstanceState.getInt("taskId");
            action = savedInstanceState.getString("action");
            position = savedInstanceState.getInt("position");
        }

        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // New adapters are created with every view, so the init flags are cleared here. Only the
        // init flags decide whether they get data and are attached.
        adapterTrainer = new Adapter_JobTrainingTasksTrainer();
        adapterTrainee = new Adapter_JobTrainingTasksTrainee();
        adapterTrainerInitialized = false;
        adapterTraineeInitialized = false;

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateMemberStatusReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("filename", filename);
        outState.putInt("taskId", taskId);
        outState.putString("action", action);
        outState.putInt("position", position);
    }

    @Override
    public void onShowSignature(S_Task task) {
        // The viewer opens only when the signature file survives Utils.sanitizeString; otherwise a
        // generic error crouton shows.
        if (Utils.sanitizeString(task.getSignature().getFile()) != null) {
            Intent i = new Intent(thisFragment.getContext(), Activity_ImageViewer.class);
            Bundle b = new Bundle();
            b.putSerializable("image", new S_Image(task.getSignature().getFile()));
            b.putBoolean("show_background", true);
            i.putExtras(b);
            startActivity(i);
        } else {
            Utils.showErrorCrouton(thisFragment.getActivity());
        }
    }

    @Override
    public void onSign(S_Task task) {
        String url = task.getSignature().getSignatureViewUrl();
        // Passing this fragment as the listener routes the dialog's actions back to this fragment.
        Dialog_Intro dialogIntro = Dialog_Intro.newInstance(url, Utils.getMobileText("Sign"), true, thisFragment);
        show(dialogIntro);
    }

    @Override
    public void onSignClicked() {
        adapterTrainerInitialized = false;
        adapterTraineeInitialized = false;
        // Clearing both flags first lets the coming emission rebind the adapter with the refetched
        // list.
        viewModel.fetchData(acadId, memberId, jtId, true, jtType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null emission is ignored. Observers are bound to the view lifecycle so that each
        // recreated view gets its own set.
        viewModel.jobTrainingUserTasksLiveData.observe(getViewLifecycleOwner(), new Observer<S_UserTask>() {
            @Override
            public void onChanged(S_UserTask userTasks) {
                if (userTasks != null) {
                    // fillFields must run before setupHeader because the header title and role
                    // label read adapterTrainerInitialized, which fillFields sets.
                    initData(userTasks);
                    fillFields(userTasks);
                    setupHeader(userTasks.getCompletedTrainerTimestamp(), userTasks.getCompletedStudentTimestamp());
                }
            }
        });

        // errorCode is read through the class rather than this instance. Every change shows the
        // same generic crouton whatever the code.
        ViewModel_JobTraining.errorCode.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                Utils.showErrorCrouton(getActivity());
            }
        });

        viewModel.loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                // The progress bar and the content root are toggled in opposite directions, so
                // only one of them is visible at a time.
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
                viewRoot.setVisibility(!loading ? View.VISIBLE : View.GONE);
            }
        });

        viewModel.markAsTrainerLiveData.observe(getViewLifecycleOwner(), new Observer<S_MarkAsActionsResult>() {
            @Override
            public void onChanged(S_MarkAsActionsResult result) {
                if (result != null && adapterTrainer != null) {
                    try {
                        // SIMPLE results update a plain checked state, and any other type goes to
                        // the pass/fail update. An exception in either update, the header or the
                        // broadcast shows an error crouton.
                        if (result.getType() == S_MarkAsActionsResult.SIMPLE) {
                            adapterTrainer.updateTaskStatus(result);
                        } else {
                            adapterTrainer.updatePassFailStatus(result);
                        }
                        setupHeader(result.getCompletedTrainerTimestamp(), result.getCompletedStudentTimestamp());
                        sendBroadcastUpdate();
                    } catch (Exception e) {
                        Utils.showErrorCrouton(getActivity());
                    }
                    // Resetting to null consumes the result, so a later observer, such as one for
                    // a recreated view, does not apply it twice; the null check above skips the
                    // reset value.
                    viewModel.markAsTrainerLiveData.postValue(null);
                }
            }
        });

        viewModel.markAsStudentLiveData.observe(getViewLifecycleOwner(), new Observer<S_MarkAsActionsResult>() {
            @Override
            public void onChanged(S_MarkAsActionsResult result) {
                if (result != null && adapterTrainee != null) {
                    try {
                        // Only SIMPLE results change trainee rows, while other types still refresh
                        // the header and send the broadcasts.
                        if (result.getType() == S_MarkAsActionsResult.SIMPLE) {
                            adapterTrainee.updateTaskStatus(result);
                        }
                        setupHeader(result.getCompletedTrainerTimestamp(), result.getCompletedStudentTimestamp());
                        sendBroadcastUpdate();
                        // The course-status broadcast goes out only when the learner's sign-off
                        // counts toward completion.
                        if (!trainerOnlySignIsRequired) {
                            sendCourseBroadcastUpdate();
                        }
                    } catch (Exception e) {
                        Utils.showErrorCrouton(getActivity());
                    }
                    viewModel.markAsStudentLiveData.postValue(null);
                }
            }
        });

        // The first fetch is requested after every observer is registered so that no emission is
        // missed.
        viewModel.fetchData(acadId, memberId, jtId, true, jtType);
    }

    @Override
    public void showDialogPreventStudentAction(String action) {
        String message;
        // An unrecognised action falls through to the already-checked-off message, and the action
        // string also serves as the dialog's fragment tag.
        if (action.equals("preventStudentActionOpenQuestion")) {
            message = Utils.getMobileText("Submit an answer to check off this task");
        } else if (action.equals("preventStudentActionAssignment")) {
            message = Utils.getMobileText("Upload a home assignment to check off this task");
        } else {
            message = Utils.getMobileText("Changes are not accepted after trainer has checked off the task");
        }

        SchooxAlertDialogFragment alertDialog = new SchooxAlertDialogFragment.Builder().setMessage(message).setOk(Utils.getMobileText("OK")).build();
        alertDialog.show(getChildFragmentManager(), action);
    }
}
