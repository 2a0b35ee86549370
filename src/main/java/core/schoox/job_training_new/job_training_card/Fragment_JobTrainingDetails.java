/*
 * Shows the details of one job training, fed by a ViewModel_JobTraining shared at activity scope.
 * onAttach fetches that model. onCreateView subscribes to its jobTrainingDetailsLiveData and then
 * binds every view in initializeUi. Each emitted value is routed by its loading flag and status
 * code to setData, which either fills the details panel or, when given null, shows the empty-state
 * message. Tapping the connected course opens Activity_CourseCard through openCourse, and the
 * past-completions button opens Activity_JobTrainingPastCompletions with ids read from the same
 * view model.
 */
package core.schoox.job_training_new.job_training_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.job_training_new.Activity_JobTrainingPastCompletions;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

public class Fragment_JobTrainingDetails extends SchooxFragment {

    /**
     * Obtained from the activity's ViewModelProvider, so every fragment of the same activity that
     * asks for ViewModel_JobTraining gets this same instance and its data.
     */
    private ViewModel_JobTraining viewModel;
    private TextView goToCourse, tvProgressLabel, tvProgress, tvTrainerStatusLabel, tvTrainerStatus, tvTraineeStatusLabel, tvTraineeStatus;
    private TextView tvAverageScoreLabel, tvAverageScore, tvTotalTasksLabel, tvTotalTasks, tvEvaluationLabel, tvEvaluation, tvRequiredLabel, tvRequired;
    private TextView tvStandaloneLabel, tvStandalone, tvSignRequiredLabel, tvSignRequired, tvConnectedCourseLabel, courseTitle, tvTraineeCompletionsLabel;
    private TextView tvTraineeCompletionsButton, emptyMessage, tvCourseProgress;
    private RoundedImageView courseImage;
    private ProgressBar progress, loadingBar, courseProgressbar;
    private LinearLayout progressContainer, trainerStatusContainer, traineeStatusContainer, averageScoreContainer, totalTasksContainer, emptyStateContainer;
    private LinearLayout evaluationContainer, requiredContainer, standaloneContainer, signRequiredContainer, connectedCourseContainer, traineeCompletionsContainer;
    private RelativeLayout detailsContainer;

    public Fragment_JobTrainingDetails() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetched in onAttach so viewModel is already set when onCreateView subscribes to it.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_JobTraining.class);
    }

    /**
     * The arguments Bundle is left empty; all data comes from the shared view model instead.
     */
    public static Fragment_JobTrainingDetails newInstance() {
        Fragment_JobTrainingDetails fragmentDetails = new Fragment_JobTrainingDetails();
        Bundle args = new Bundle();
        fragmentDetails.setArguments(args);
        return fragmentDetails;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_training_details, null);

        // Registered before initializeUi assigns the views. This works because LiveData delivers
        // only once the view lifecycle owner is started, which happens after onCreateView returns,
        // so loadingBar and the containers are assigned by the time the callback runs.
        viewModel.jobTrainingDetailsLiveData.observe(getViewLifecycleOwner(), sJobTrainingDetails -> {

            // A null value is treated as a failure: the spinner is hidden, a generic error is
            // shown and the empty state is displayed.
            if (sJobTrainingDetails == null) {
                loadingBar.setVisibility(View.GONE);
                Utils.showErrorCrouton(getActivity());
                setData(null);
                return;
            }

            // While loading, only the spinner changes; the panels keep what they last showed until
            // a finished value arrives.
            loadingBar.setVisibility(sJobTrainingDetails.isLoading() ? View.VISIBLE : View.GONE);

            if (!sJobTrainingDetails.isLoading()) {

                // Only status 200 fills the panels; every other outcome below ends in
                // setData(null) and the empty state.
                if (sJobTrainingDetails.getStatus() == 200) {
                    setData(sJobTrainingDetails);
                } else if (Utils.sanitizeString(sJobTrainingDetails.getStatusMessage()) != null) {
                    // -1000 is the one code whose message is shown to the user as is; for any
                    // other code with a message, the generic error is shown and the message is
                    // ignored.
                    if (sJobTrainingDetails.getStatus() == -1000) {
                        Utils.showCrouton(getActivity(), sJobTrainingDetails.getStatusMessage());
                    } else {
                        Utils.showErrorCrouton(getActivity());
                    }
                    setData(null);
                } else {
                    Utils.showErrorCrouton(getActivity());
                    setData(null);
                }
            }
        });

        initializeUi(view);
        return view;
    }

    /**
     * Binds every view once and sets its localized label. It starts in the loading state with the
     * details hidden and the progress at 0 and "0%", so nothing stale shows before the first
     * value.
     */
    private void initializeUi(View view) {

        loadingBar = view.findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.VISIBLE);

        detailsContainer = view.findViewById(R.id.details_container);
        detailsContainer.setVisibility(View.GONE);

        emptyStateContainer = view.findViewById(R.id.empty_state_container);
        emptyMessage = view.findViewById(R.id.empty_state_text_view);
        emptyMessage.setText(Utils.getMobileText("No data to show"));

        progressContainer = view.findViewById(R.id.progress_container);

        tvProgressLabel = view.findViewById(R.id.tv_progress_label);
        tvProgressLabel.setText(Utils.getMobileText("Progress:"));
        progress = view.findViewById(R.id.progress);
        progress.setProgress(0);
        tvProgress = view.findViewById(R.id.tv_progress);
        tvProgress.setText("0%");

        trainerStatusContainer = view.findViewById(R.id.trainer_status_container);
        tvTrainerStatusLabel = view.findViewById(R.id.tv_trainer_status_label);
        tvTrainerStatusLabel.setText(Utils.getMobileText("Trainer Status:"));
        tvTrainerStatus = view.findViewById(R.id.tv_trainer_status);

        traineeStatusContainer = view.findViewById(R.id.trainee_status_container);
        tvTraineeStatusLabel = view.findViewById(R.id.tv_trainee_status_label);
        tvTraineeStatusLabel.setText(Utils.getMobileText("Learner Status:"));
        tvTraineeStatus = view.findViewById(R.id.tv_trainee_status);

        averageScoreContainer = view.findViewById(R.id.average_score_container);
        tvAverageScoreLabel = view.findViewById(R.id.tv_average_score_label);
        tvAverageScoreLabel.setText(Utils.getMobileText("Overall Score:"));
        tvAverageScore = view.findViewById(R.id.tv_average_score);

        totalTasksContainer = view.findViewById(R.id.total_tasks_container);
        tvTotalTasksLabel = view.findViewById(R.id.tv_total_tasks_label);
        tvTotalTasksLabel.setText(Utils.getMobileText("Total Tasks:"));
        tvTotalTasks = view.findViewById(R.id.tv_total_tasks);

        evaluationContainer = view.findViewById(R.id.evaluation_container);
        tvEvaluationLabel = view.findViewById(R.id.tv_evaluation_label);
        tvEvaluationLabel.setText(Utils.getMobileText("Learner can see evaluation:"));
        tvEvaluation = view.findViewById(R.id.tv_evaluation);

        requiredContainer = view.findViewById(R.id.required_container);
        tvRequiredLabel = view.findViewById(R.id.tv_required_label);
        tvRequiredLabel.setText(Utils.getMobileText("Required to complete the course:"));
        tvRequired = view.findViewById(R.id.tv_required);

        standaloneContainer = view.findViewById(R.id.standalone_container);
        tvStandaloneLabel = view.findViewById(R.id.tv_standalone_label);
        tvStandaloneLabel.setText(Utils.getMobileText("Standalone:"));
        tvStandalone = view.findViewById(R.id.tv_standalone);

        signRequiredContainer = view.findViewById(R.id.sign_required_container);
        tvSignRequiredLabel = view.findViewById(R.id.tv_sign_required_label);
        tvSignRequiredLabel.setText(Utils.getMobileText("Sign off required for job training completion:"));
        tvSignRequired = view.findViewById(R.id.tv_sign_required);

        connectedCourseContainer = view.findViewById(R.id.connected_course_container);
        tvConnectedCourseLabel = view.findViewById(R.id.tv_connected_course_label);
        tvConnectedCourseLabel.setText(Utils.getMobileText("Connected course"));
        courseImage = view.findViewById(R.id.course_icon);
        courseProgressbar = view.findViewById(R.id.course_progress);
        tvCourseProgress = view.findViewById(R.id.tv_course_progress);
        courseTitle = view.findViewById(R.id.course_title);
        goToCourse = view.findViewById(R.id.go_to_course);
        goToCourse.setText(Utils.getMobileText("Go to Course"));

        traineeCompletionsContainer = view.findViewById(R.id.trainee_completions_container);
        tvTraineeCompletionsLabel = view.findViewById(R.id.tv_trainee_completions_label);
        tvTraineeCompletionsLabel.setText(Utils.getMobileText("Learner has past Completions"));
        tvTraineeCompletionsButton = view.findViewById(R.id.tv_trainee_completions_button);
        tvTraineeCompletionsButton.setText(Utils.getMobileText("View Past Completions"));
    }

    /**
     * With details, fills the panel; with null, hides the panel (INVISIBLE, so it keeps its space)
     * and shows the empty-state container. It runs again on every finished emission, so each
     * branch sets both visibility and content to overwrite the previous state.
     */
    private void setData(S_JobTrainingDetails details) {

        if (details != null) {
            detailsContainer.setVisibility(View.VISIBLE);
            emptyStateContainer.setVisibility(View.INVISIBLE);

            progressContainer.setVisibility(View.VISIBLE);
            progress.setProgress(details.getProgress());
            tvProgress.setText(details.getProgress() + "%");

            // The translated format must keep %1$d, which needs an integral open count, and %2$s
            // for the total; for example, 3 open of 10 gives "3 out of 10 open tasks".
            tvTrainerStatus.setText(String.format(Utils.getMobileText("%1$d out of %2$s open tasks"), details.getTrainerOpenTasks(), details.getTrainerTotalTasks()));

            tvTraineeStatus.setText(String.format(Utils.getMobileText("%1$d out of %2$s open tasks"), details.getTraineeOpenTasks(), details.getTraineeTotalTasks()));

            if (details.isShowAverageScore()) {
                averageScoreContainer.setVisibility(View.VISIBLE);

                // -1 marks a missing score and shows "-" in black with no badge. Any other value,
                // for example 85, shows "85%" in white on the score background.
                if (details.getAverageScore() != -1) {
                    tvAverageScore.setText(details.getAverageScore() + "%");
                    tvAverageScore.setTextColor(ContextCompat.getColor(getContext(), R.color.white_text));
                    tvAverageScore.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.jt_average_score_background));
                } else {
                    tvAverageScore.setText("-");
                    tvAverageScore.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
                    tvAverageScore.setBackground(null);
                }

            } else {
                averageScoreContainer.setVisibility(View.GONE);
            }

            tvTotalTasks.setText(String.valueOf(details.getTotalTasks()));

            tvEvaluation.setText(details.isCanTraineeSeeEvaluation() ? Utils.getMobileText("Yes") : Utils.getMobileText("No"));

            // isRequiredForCompletion returns a nullable Boolean, and null hides the row. This
            // check must come first because unboxing null in the ternary below would throw.
            if (details.isRequiredForCompletion() == null) {
                requiredContainer.setVisibility(View.GONE);
            } else {
                requiredContainer.setVisibility(View.VISIBLE);
                tvRequired.setText(details.isRequiredForCompletion() ? Utils.getMobileText("Yes") : Utils.getMobileText("No"));
            }

            tvStandalone.setText(details.isStandalone() ? Utils.getMobileText("Yes") : Utils.getMobileText("No"));

            tvSignRequired.setText(details.getSignOffType());

            // Only a positive course id counts as a connected course; 0 or a negative id hides the
            // row. The click listener captures this details object, so a later emission replaces
            // it with a listener for the new course.
            if (details.getCourseId() > 0) {
                connectedCourseContainer.setVisibility(View.VISIBLE);
                connectedCourseContainer.setOnClickListener(view -> openCourse(details.getCourseId(), details.getCourseTitle(), details.getCourseImage(), details.getCourseProgress()));

                Picasso.get().load(details.getCourseImage()).placeholder(R.drawable.course_pic).into(courseImage);

                courseProgressbar.setProgress(details.getCourseProgress());
                tvCourseProgress.setText(details.getCourseProgress() + "%");
                // A progress of 0 shows grey text and anything above shows green; for example, 40
                // gives a green "40%".
                tvCourseProgress.setTextColor(getContext().getResources().getColor(details.getCourseProgress() == 0 ? R.color.grey_text : R.color.green_text));

                courseTitle.setText(details.getCourseTitle());
            } else {
                connectedCourseContainer.setVisibility(View.GONE);
            }

            // The past-completions count comes from the view model, not from details, so the
            // button follows whatever the model holds at the moment of this call.
            if (viewModel.getPastCompletionsCount() > 0) {
                traineeCompletionsContainer.setVisibility(View.VISIBLE);
                tvTraineeCompletionsButton.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), Activity_JobTrainingPastCompletions.class);
                    intent.putExtra("jtId", viewModel.getJtId());
                    intent.putExtra("memberId", viewModel.getTraineeId());
                    intent.putExtra("jtType", viewModel.getJtType());
                    startActivity(intent);
                });
            } else {
                traineeCompletionsContainer.setVisibility(View.GONE);
            }

        } else {
            detailsContainer.setVisibility(View.INVISIBLE);
            emptyStateContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the course's id, title, image URL and progress to Activity_CourseCard under the keys
     * courseId, courseTitle, imageUrl and progress.
     */
    private void openCourse(int courseId, String title, String imageUrl, int progress) {
        Intent intent = new Intent(getActivity(), Activity_CourseCard.class);
        Bundle b = new Bundle();
        b.putInt("courseId", courseId);
        b.putString("courseTitle", title);
        b.putString("imageUrl", imageUrl);
        b.putInt("progress", progress);
        intent.putExtras(b);
        startActivity(intent);
    }
}
