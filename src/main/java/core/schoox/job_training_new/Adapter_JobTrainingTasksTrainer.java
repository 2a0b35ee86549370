/*
 * Shows a list of job-training tasks as trainer-facing rows, with a sign-off checkbox for plain
 * tasks and Pass/Fail buttons for pass/fail tasks. setData must run first, because it supplies the
 * context, the task list, the mode flags and the listener that every other method reads. Each bind
 * calls setupHeader and then checkPassFail, which hands pass/fail tasks to setupPassFail so that
 * its visibility settings win. A tap either shows an alert stored as a flag on the task or calls
 * listener.markAsTrainerListener. updateTaskStatus and updatePassFailStatus write an
 * S_MarkAsActionsResult into the task at its position and rebind that row, and tapping a row opens
 * Activity_JobTrainingTaskTrainer with a Bundle.
 */
package core.schoox.job_training_new;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw adapter type with a single view type: onCreateViewHolder always builds a
 * TrainerViewHolder, so the instanceof check in onBindViewHolder always passes.
 */
public class Adapter_JobTrainingTasksTrainer extends RecyclerView.Adapter {

    /**
     * Set only by setData and used for inflating, drawables, colours and starting the detail
     * activity; it stays null until setData is called.
     */
    private Context context;
    /**
     * Kept by reference as passed to setData, so the update methods change the caller's S_Task
     * objects in place.
     */
    private List<S_Task> allTasks;
    private int jtId;
    private long memberId;
    /**
     * When true, every row is drawn read-only, the same as a task for which isByTrainerByOther is
     * true.
     */
    private boolean previewMode;
    /**
     * requiredTraineeSignOff decides whether an unsigned learner shows a pending hourglass line or
     * no line at all; hasReportingPermissions is only forwarded to the detail screen.
     */
    private boolean hasReportingPermissions, requiredTraineeSignOff;
    private int jtType;
    private JobTrainingTasksListener listener;
    /**
     * Not read here; it is passed whole to the detail activity in the row-click Bundle.
     */
    private ArrayList<S_Performance> allPerformances;
    private String actionBarTitle;

    /**
     * Leaves every field at its default, so getItemCount would throw on the null list until
     * setData has run.
     */
    public Adapter_JobTrainingTasksTrainer() {
    }

    @Override
    public TrainerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context stored by setData rather than the parent's context.
        View v = LayoutInflater.from(context).inflate(R.layout.row_job_training_trainer, parent, false);
        return new TrainerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
        if (vh instanceof TrainerViewHolder) {
            TrainerViewHolder holder = (TrainerViewHolder) vh;
            final S_Task task = allTasks.get(position);

            // Only the first row shows the top divider, and the else branch is needed because a
            // recycled holder from row 0 may come back at another position.
            if (position == 0)
                holder.headerDivider.setVisibility(View.VISIBLE);
            else
                holder.headerDivider.setVisibility(View.GONE);

            // The order matters: setupHeader sets up the checkbox and subtitle, then checkPassFail
            // may hide or replace them for pass/fail tasks.
            setupHeader(holder, position, task);
            checkPassFail(holder, position, task);
        }
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if setData was never called; an empty list gives zero rows.
        return allTasks.size();
    }

    /**
     * For plain tasks this sets the subtitle container VISIBLE after setupHeader has run, so that
     * setting is the one in effect. It also hides the Pass/Fail block a recycled holder may still
     * show.
     */
    private void checkPassFail(TrainerViewHolder holder, int position, S_Task task) {
        if (task.isPassFail()) {
            setupPassFail(holder, position, task);
        } else {
            holder.passFailRelative.setVisibility(View.GONE);
            holder.taskSubTitleTrainerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the title, the description, the learner line, the trainer line and the icons, then
     * wires the checkbox and row taps. Every view is set in every branch because holders are
     * reused across tasks.
     */
    private void setupHeader(TrainerViewHolder holder, int position, final S_Task task) {
        holder.taskTitle.setText(task.getName());
        // The description view is hidden when sanitizeString returns null; otherwise the raw
        // description is handed to addUrlEnabledMessage.
        if (Utils.sanitizeString(task.getDescription()) == null) {
            holder.taskDescription.setVisibility(View.GONE);
        } else {
            holder.taskDescription.setVisibility(View.VISIBLE);
            Utils.addUrlEnabledMessage(holder.taskDescription, task.getDescription());
        }

        // The learner line has four cases: signed automatically (date plus "by Admin"), signed
        // with a date, not signed while sign-off is not required (hidden), and not signed while it
        // is required (hourglass with a pending text).
        if (task.getCompleted().isTaskCompletedByStudentAutomatically()) {
            holder.taskSubTitleTrainee.setVisibility(View.VISIBLE);
            holder.subtitleStatus.setVisibility(View.VISIBLE);

            // Builds, for example, "Learner signed off <date> • by Admin": the localized template
            // with the formatted date, then a bullet, a space and the localized suffix.
            StringBuilder sb = new StringBuilder(String.format(Utils.getMobileText("Learner signed off %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByStudentTimestamp())))
                                      .append(" •").append(" ").append(Utils.getMobileText("by Admin"));

            holder.taskSubTitleTrainee.setText(sb.toString());
            holder.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_gray));
        } else if (task.getCompleted().isByStudentValue()) {
            // A learner sign-off whose timestamp is 0 has no date to show, so the line and icon
            // are hidden instead of showing an empty date.
            if (task.getCompleted().getByStudentTimestamp() != 0) {
                holder.taskSubTitleTrainee.setVisibility(View.VISIBLE);
                holder.subtitleStatus.setVisibility(View.VISIBLE);

                String subtitle = String.format(Utils.getMobileText("Learner signed off %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByStudentTimestamp()));
                holder.taskSubTitleTrainee.setText(subtitle);
                holder.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_gray));
            } else {
                holder.taskSubTitleTrainee.setVisibility(View.GONE);
                holder.subtitleStatus.setVisibility(View.GONE);
            }
        } else if (!requiredTraineeSignOff) {
            holder.taskSubTitleTrainee.setVisibility(View.GONE);
            holder.subtitleStatus.setVisibility(View.GONE);
        } else {
            holder.taskSubTitleTrainee.setVisibility(View.VISIBLE);
            holder.subtitleStatus.setVisibility(View.VISIBLE);
            holder.taskSubTitleTrainee.setText(Utils.getMobileText("Learner hasn't signed off yet"));
            holder.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hour_glass_small_gray));
        }

        // completeStatus is made visible again on each bind because setupPassFail can set it GONE
        // on a recycled holder.
        holder.completeStatus.setVisibility(View.VISIBLE);
        // This is the read-only branch, for a task where isByTrainerByOther is true or for preview
        // mode. The tappable checkbox is hidden and only status text and an icon remain.
        if (task.getCompleted().isByTrainerByOther() || previewMode) {
            holder.taskStatus.setVisibility(View.INVISIBLE);
            holder.frameTaskStatus.setVisibility(View.GONE);
            // A trainer sign-off flagged as automatic always shows green with the date and "by
            // Admin", whatever the other flags say.
            if (task.getCompleted().isTaskCompletedByTrainerAutomatically()) {
                String subtitle = String.format(Utils.getMobileText("Trainer signed off %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp()));
                String byAdmin = Utils.getMobileText("by Admin");
                holder.taskSubTitleTrainer.setText(subtitle + " •" + " " + byAdmin);
                holder.taskSubTitleTrainerContainer.setVisibility(View.VISIBLE);
                holder.taskSubTitleTrainer.setTextColor(context.getResources().getColor(R.color.green_text));
                holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check));
            } else if (!task.getCompleted().isByTrainerValue()) {
                // A null or whitespace-only trainer name gives the generic pending text; otherwise
                // the name fills the "%s hasn't signed off yet" template.
                String subtitle = task.getCompleted().getByTrainerName() == null || task.getCompleted().getByTrainerName().trim().isEmpty() ? Utils.getMobileText("Trainer hasn't signed off yet") : String.format(Utils.getMobileText("%s hasn't signed off yet"), task.getCompleted().getByTrainerName());
                holder.taskSubTitleTrainer.setText(subtitle);
                holder.taskSubTitleTrainerContainer.setVisibility(View.VISIBLE);
                holder.taskSubTitleTrainer.setTextColor(context.getResources().getColor(R.color.dark_blue_fonts));
                holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hour_glass_small_blue));
            } else {
                // This is reached only in preview mode, because outside preview the outer
                // condition already needs isByTrainerByOther to be true. Such a task shows the
                // pending text and the blue hourglass.
                if (!task.getCompleted().isByTrainerByOther()) {
                    String subtitle = task.getCompleted().getByTrainerName() == null || task.getCompleted().getByTrainerName().trim().isEmpty() ? Utils.getMobileText("Trainer hasn't signed off yet") : String.format(Utils.getMobileText("%s hasn't signed off yet"), task.getCompleted().getByTrainerName());
                    holder.taskSubTitleTrainer.setText(subtitle);
                    holder.taskSubTitleTrainerContainer.setVisibility(View.VISIBLE);
                    holder.taskSubTitleTrainer.setTextColor(context.getResources().getColor(R.color.dark_blue_fonts));
                    holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hour_glass_small_blue));
                } else {
                    // Without a name this gives "Signed <date> • Completed"; with a name it gives
                    // "Signed by <name>,\n<date> • Completed" on two lines.
                    StringBuilder sb = new StringBuilder("");
                    if (task.getCompleted().getByTrainerName() == null || task.getCompleted().getByTrainerName().trim().isEmpty()) {
                        sb.append(String.format(Utils.getMobileText("Signed %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())));
                        sb.append(" •");
                        sb.append(" ");
                        sb.append(Utils.getMobileText("Completed"));
                    } else {
                        sb.append(String.format(Utils.getMobileText("Signed by %s"), task.getCompleted().getByTrainerName()));
                        sb.append(",\n").append(Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())).append(" •");
                        sb.append(" ");
                        sb.append(Utils.getMobileText("Completed"));
                    }
                    holder.taskSubTitleTrainer.setText(sb.toString());
                    // A zero timestamp makes the container INVISIBLE rather than GONE, so it keeps
                    // its layout space while showing nothing.
                    holder.taskSubTitleTrainerContainer.setVisibility(task.getCompleted().getByTrainerTimestamp() == 0 ? View.INVISIBLE : View.VISIBLE);
                    holder.taskSubTitleTrainer.setTextColor(context.getResources().getColor(R.color.green_text));
                    holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check));
                }
            }
        } else {
            // Interactive branch: the checkbox frame is shown and tappable, and its icon reflects
            // isByTrainerValue.
            holder.taskStatus.setVisibility(View.VISIBLE);
            holder.frameTaskStatus.setVisibility(View.VISIBLE);
            if (task.getCompleted().isByTrainerValue()) {
                holder.taskStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_checked_ipad));
                StringBuilder sb = new StringBuilder("");
                if (task.getCompleted().isTaskCompletedByTrainerAutomatically()) {
                    sb.append(String.format(Utils.getMobileText("Trainer signed off %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())));
                    sb.append(" •");
                    sb.append(" ");
                    sb.append(Utils.getMobileText("by Admin"));
                    holder.taskSubTitleTrainer.setTextColor(context.getResources().getColor(R.color.green_text));
                } else {
                    if (task.getCompleted().getByTrainerName() == null || task.getCompleted().getByTrainerName().trim().isEmpty()) {
                        // Unlike the read-only branch, a signed task without a trainer name shows
                        // just "<date> • Completed" without the "Signed" prefix.
                        sb.append(Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp()) + " •");
                        sb.append(" ");
                        sb.append(Utils.getMobileText("Completed"));
                    } else {
                        sb.append(String.format(Utils.getMobileText("Signed by %s"), task.getCompleted().getByTrainerName()));
                        sb.append(",\n" + Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp()) + " •");
                        sb.append(" ");
                        sb.append(Utils.getMobileText("Completed"));
                    }
                    holder.taskSubTitleTrainer.setTextColor(context.getResources().getColor(R.color.green_text));
                }
                holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check));
                // As in the read-only branch, a zero trainer timestamp makes the subtitle
                // container INVISIBLE; for a plain task checkPassFail then sets it VISIBLE again.
                holder.taskSubTitleTrainerContainer.setVisibility(task.getCompleted().getByTrainerTimestamp() == 0 ? View.INVISIBLE : View.VISIBLE);
                holder.taskSubTitleTrainer.setText(sb.toString());
            } else {
                // For an unsigned task the trainer line becomes a grey prompt. Its container
                // visibility is left to checkPassFail, which sets it VISIBLE for plain tasks.
                holder.taskStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_checked_big));
                holder.taskSubTitleTrainer.setText(Utils.getMobileText("Check this to sign off"));
                holder.taskSubTitleTrainer.setTextColor(context.getResources().getColor(R.color.grey_text));
                holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hour_glass_small_gray));
            }

            // Taps go through two checks before the listener. A required task time on an unsigned
            // task shows the time alert; a required evaluation with no uploaded URL shows the
            // evaluation alert. Both results are saved on the task so they survive rebinds.
            holder.frameTaskStatus.setOnClickListener(view -> {
                if (task.isTaskTimeRequired()) {
                    if (!task.getCompleted().isByTrainerValue()) {
                        holder.timeAlertInfoMessageText.setVisibility(View.VISIBLE);
                        task.setShowAlertInfoTime(true);
                    } else {
                        holder.timeAlertInfoMessageText.setVisibility(View.GONE);
                        task.setShowAlertInfoTime(false);
                    }
                }

                // When the evaluation is required and its URL is missing, this tap never calls the
                // listener, in either direction; it only toggles the evaluation message.
                if (Utils.sanitizeString(task.getEvaluation().getUrl()) == null && task.getEvaluation().isRequiredEvaluation()) {
                    if (!task.getCompleted().isByTrainerValue()) {
                        holder.requiredEvaluationText.setVisibility(View.VISIBLE);
                        task.setShowAlertInfoEvaluation(true);
                    } else {
                        holder.requiredEvaluationText.setVisibility(View.GONE);
                        task.setShowAlertInfoEvaluation(false);
                    }
                } else {
                    // The listener is reached only when no time alert is pending. It gets the
                    // opposite of the current trainer value and a score of -1, the value used for
                    // plain, non-pass/fail sign-off. position is the index captured at bind time.
                    if (!task.isShowAlertInfoTime()) {
                        if (listener != null)
                            listener.markAsTrainerListener(task, !task.getCompleted().isByTrainerValue(), -1, position);
                    }
                }
            });
        }

        // A null colour string hides the strip but keeps its space. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (task.getPerformanceColor() != null) {
            holder.performanceColor.setVisibility(View.VISIBLE);
            holder.performanceColor.setBackgroundColor(Color.parseColor(task.getPerformanceColor()));
        } else {
            holder.performanceColor.setVisibility(View.INVISIBLE);
        }

        // The alert flags live on the S_Task rather than the holder, so they are reapplied here on
        // each bind to keep messages set by an earlier tap in place after recycling or
        // notifyItemChanged.
        if (task.isShowAlertInfoTime())
            holder.timeAlertInfoMessageText.setVisibility(View.VISIBLE);
        else
            holder.timeAlertInfoMessageText.setVisibility(View.GONE);

        if (task.isShowAlertInfoEvaluation())
            holder.requiredEvaluationText.setVisibility(View.VISIBLE);
        else
            holder.requiredEvaluationText.setVisibility(View.GONE);

        // Opening the detail screen copies the task, the adapter-wide settings and both alert
        // flags into a Bundle; the receiving activity must read them under these exact key
        // strings.
        holder.main.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("task", task);
            bundle.putSerializable("allPerformances", allPerformances);
            bundle.putBoolean("previewMode", previewMode);
            bundle.putInt("jtId", jtId);
            bundle.putLong("memberId", memberId);
            bundle.putString("jobTrainingTitle", actionBarTitle);
            bundle.putBoolean("hasReportingPermissions", hasReportingPermissions);
            bundle.putBoolean("requiredTraineeSignOff", requiredTraineeSignOff);
            bundle.putInt("jtType", jtType);
            bundle.putBoolean("requiredShown", task.isShowAlertInfoEvaluation());
            bundle.putBoolean("taskTimeRequiredShown", task.isShowAlertInfoTime());

            Intent intent = new Intent(context, Activity_JobTrainingTaskTrainer.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });
    }

    /**
     * Handles pass/fail tasks, whose score is read as 100 for passed, 0 for failed and any other
     * value (such as -1) for undecided. Read-only rows get status text only; interactive rows get
     * Pass and Fail buttons whose backgrounds show the current choice.
     */
    private void setupPassFail(TrainerViewHolder holder, int position, S_Task task) {
        // By default Pass is drawn green and Fail dark grey; the failed and undecided branches
        // below change these before they are applied at the end.
        int bg = R.drawable.rounded_green_button_background;
        int bg2 = R.drawable.rounded_dark_grey_button_background;
        StringBuilder sb = new StringBuilder("");
        // Same read-only rule as setupHeader: with isByTrainerByOther true or in preview mode, the
        // Pass/Fail block is hidden and only the trainer subtitle and completeStatus icon describe
        // the result.
        if (task.getCompleted().isByTrainerByOther() || previewMode) {
            holder.completeStatus.setVisibility(View.VISIBLE);
            holder.passFailRelative.setVisibility(View.GONE);

            if (task.getCompleted().isTaskCompletedByTrainerAutomatically()) {
                sb.append(String.format(Utils.getMobileText("Passed %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())));
                sb.append(" •");
                sb.append(" ");
                sb.append(Utils.getMobileText("by Admin"));
                holder.taskSubTitleTrainer.setTextColor(context.getResources().getColor(R.color.green_text));
                holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pass));
            } else if (task.getScoreValue() == 100) {
                if (task.getCompleted().getByTrainerName() == null || task.getCompleted().getByTrainerName().trim().isEmpty()) {
                    sb.append(String.format(Utils.getMobileText("Passed %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())));
                } else {
                    sb.append(String.format(Utils.getMobileText("Passed by %s"), task.getCompleted().getByTrainerName()));
                    sb.append("\n" + Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp()));
                }
                holder.taskSubTitleTrainer.setTextColor(context.getResources().getColor(R.color.green_text));
                holder.taskSubTitleTrainerContainer.setVisibility(task.getCompleted().getByTrainerTimestamp() == 0 ? View.INVISIBLE : View.VISIBLE);
                holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pass));
            } else if (task.getScoreValue() == 0) {
                holder.passFailTitle.setTextColor(context.getResources().getColor(R.color.red_text));
                if (task.getCompleted().getByTrainerName() == null || task.getCompleted().getByTrainerName().trim().isEmpty()) {
                    sb.append(String.format(Utils.getMobileText("Failed %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())));
                } else {
                    sb.append(String.format(Utils.getMobileText("Failed by %s"), task.getCompleted().getByTrainerName()));
                    sb.append("\n" + Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp()));
                }
                holder.taskSubTitleTrainer.setText(sb);
                holder.taskSubTitleTrainerContainer.setVisibility(task.getCompleted().getByTrainerTimestamp() == 0 ? View.INVISIBLE : View.VISIBLE);
                holder.taskSubTitleTrainer.setTextColor(context.getResources().getColor(R.color.red_text));
                holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fail_red_1));
            } else {
                if (task.getCompleted().getByTrainerName() == null || task.getCompleted().getByTrainerName().trim().isEmpty()) {
                    sb.append(Utils.getMobileText("Trainer hasn't signed off yet"));
                } else {
                    sb.append(String.format(Utils.getMobileText("%s hasn't signed off yet"), task.getCompleted().getByTrainerName()));
                }
                holder.taskSubTitleTrainer.setTextColor(context.getResources().getColor(R.color.dark_blue_fonts));
                holder.passFailStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hour_glass_small_blue));
                holder.completeStatus.setVisibility(View.GONE);
            }

            holder.taskSubTitleTrainer.setText(sb.toString());
        } else {
            // Interactive pass/fail replaces the checkbox frame and the trainer subtitle container
            // with the Pass/Fail block; the status text goes into passFailTitle at the end of this
            // method.
            holder.taskSubTitleTrainerContainer.setVisibility(View.GONE);
            holder.frameTaskStatus.setVisibility(View.GONE);
            holder.passFailRelative.setVisibility(View.VISIBLE);
            holder.pass.setText(Utils.getMobileText("Pass"));
            holder.fail.setText(Utils.getMobileText("Fail"));
            if (task.getScoreValue() == 100) {
                holder.passFailTitle.setTextColor(ContextCompat.getColor(context, R.color.green_text));
                if (task.getCompleted().isTaskCompletedByTrainerAutomatically()) {
                    sb.append(String.format(Utils.getMobileText("Passed %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())));
                    sb.append(" •");
                    sb.append(" ");
                    sb.append(Utils.getMobileText("by Admin"));
                } else if (task.getCompleted().getByTrainerName() == null || task.getCompleted().getByTrainerName().trim().isEmpty()) {
                    sb.append(String.format(Utils.getMobileText("Passed %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())));
                } else {
                    sb.append(String.format(Utils.getMobileText("Passed by %s"), task.getCompleted().getByTrainerName()));
                    sb.append("\n" + Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp()));
                }

                // For a passed task the label text is green, and it shows "by Admin" when the pass
                // was automatic.
                holder.passFailTitle.setVisibility(task.getCompleted().getByTrainerTimestamp() == 0 ? View.INVISIBLE : View.VISIBLE);
                holder.passFailStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pass));

                // With no trainer timestamp, both the label and the icon are made INVISIBLE, so
                // the buttons keep their position.
                if (task.getCompleted().getByTrainerTimestamp() == 0) {
                    holder.passFailTitle.setVisibility(View.INVISIBLE);
                    holder.passFailStatus.setVisibility(View.INVISIBLE);
                } else {
                    holder.passFailTitle.setVisibility(View.VISIBLE);
                    holder.passFailStatus.setVisibility(View.VISIBLE);
                }
            } else if (task.getScoreValue() == 0) {
                // A failed task swaps the colours: Fail turns red and Pass grey.
                bg2 = R.drawable.rounded_red_button_background;
                bg = R.drawable.rounded_dark_grey_button_background;
                holder.passFailTitle.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                if (task.getCompleted().getByTrainerName() == null || task.getCompleted().getByTrainerName().trim().isEmpty()) {
                    sb.append(String.format(Utils.getMobileText("Failed %s"), Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp())));
                } else {
                    sb.append(String.format(Utils.getMobileText("Failed by %s"), task.getCompleted().getByTrainerName()));
                    sb.append("\n" + Utils_DateTime.getDateFormatted(task.getCompleted().getByTrainerTimestamp()));
                }
                holder.passFailStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fail_red_1));

                if (task.getCompleted().getByTrainerTimestamp() == 0) {
                    holder.passFailTitle.setVisibility(View.INVISIBLE);
                    holder.passFailStatus.setVisibility(View.INVISIBLE);
                } else {
                    holder.passFailTitle.setVisibility(View.VISIBLE);
                    holder.passFailStatus.setVisibility(View.VISIBLE);
                }
            } else {
                // neither pass nor fail chosen yet: both buttons grey
                bg = R.drawable.rounded_dark_grey_button_background;
                // The undecided label and hourglass are always visible, to invite a choice.
                sb.append(Utils.getMobileText("Choose to complete"));
                holder.passFailTitle.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));
                holder.passFailStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hour_glass_small_blue));
                holder.passFailTitle.setVisibility(View.VISIBLE);
                holder.passFailStatus.setVisibility(View.VISIBLE);
            }

            // Pass goes through the same time and evaluation checks as the checkbox. Then, for
            // score 100 or -1, it toggles: a passed task (100, signed) sends isChecked=false to
            // undo, and an undecided one sends true. For a failed task (score 0, signed) it sends
            // the current value, true, with score 100, which switches fail to pass without
            // unsigning.
            holder.pass.setOnClickListener(view -> {
                if (listener != null) {
                    if (task.isTaskTimeRequired()) {
                        holder.timeAlertInfoMessageText.setVisibility(task.getCompleted().isByTrainerValue() ? View.GONE : View.VISIBLE);
                        task.setShowAlertInfoTime(!task.getCompleted().isByTrainerValue());
                    }

                    if (Utils.sanitizeString(task.getEvaluation().getUrl()) == null && task.getEvaluation().isRequiredEvaluation()) {
                        holder.requiredEvaluationText.setVisibility(task.getCompleted().isByTrainerValue() ? View.GONE : View.VISIBLE);
                        task.setShowAlertInfoEvaluation(!task.getCompleted().isByTrainerValue());
                    } else {
                        if (!task.isShowAlertInfoTime()) {
                            if (task.getScoreValue() == 100 || task.getScoreValue() == -1) {
                                listener.markAsTrainerListener(task, !task.getCompleted().isByTrainerValue(), 100, position);
                            } else if (task.getScoreValue() == 0) {
                                listener.markAsTrainerListener(task, task.getCompleted().isByTrainerValue(), 100, position);
                            }
                        }
                    }
                }
            });

            // Fail mirrors Pass with score 0. A failed task is toggled off, an undecided task is
            // marked failed, and a passed task (100, signed) sends isChecked=true with score 0 to
            // switch to fail.
            holder.fail.setOnClickListener(view -> {
                if (listener != null) {
                    if (task.isTaskTimeRequired()) {
                        holder.timeAlertInfoMessageText.setVisibility(task.getCompleted().isByTrainerValue() ? View.GONE : View.VISIBLE);
                        task.setShowAlertInfoTime(!task.getCompleted().isByTrainerValue());
                    }

                    if (Utils.sanitizeString(task.getEvaluation().getUrl()) == null && task.getEvaluation().isRequiredEvaluation()) {
                        holder.requiredEvaluationText.setVisibility(task.getCompleted().isByTrainerValue() ? View.GONE : View.VISIBLE);
                        task.setShowAlertInfoEvaluation(!task.getCompleted().isByTrainerValue());
                    } else {
                        if (!task.isShowAlertInfoTime()) {
                            if (task.getScoreValue() == 0 || task.getScoreValue() == -1) {
                                listener.markAsTrainerListener(task, !task.getCompleted().isByTrainerValue(), 0, position);
                            } else if (task.getScoreValue() == 100) {
                                listener.markAsTrainerListener(task, task.getCompleted().isByTrainerValue(), 0, position);
                            }
                        }
                    }
                }
            });

            // The backgrounds are applied last, after the branches above have picked bg and bg2.
            holder.pass.setBackground(ContextCompat.getDrawable(context, bg));
            holder.fail.setBackground(ContextCompat.getDrawable(context, bg2));
            holder.passFailTitle.setText(sb.toString());
        }
    }

    /**
     * Must be called before the adapter is attached to a RecyclerView, because onCreateViewHolder
     * and getItemCount read these fields. It does not call notifyDataSetChanged, so a caller that
     * replaces the data later must notify the adapter itself.
     */
    public void setData(Context context, List<S_Task> allTasks, ArrayList<S_Performance> allPerformances, boolean previewMode, int jtId, long memberId, String actionBarTitle, boolean hasReportingPermissions, boolean requiredTraineeSignOff, int jtType, JobTrainingTasksListener listener) {
        this.context = context;
        this.allTasks = allTasks;
        this.jtId = jtId;
        this.memberId = memberId;
        this.listener = listener;
        this.allPerformances = allPerformances;
        this.previewMode = previewMode;
        this.actionBarTitle = actionBarTitle;
        this.hasReportingPermissions = hasReportingPermissions;
        this.requiredTraineeSignOff = requiredTraineeSignOff;
        this.jtType = jtType;
    }

    /**
     * Applies a pass/fail result to the task at the result's position, which must be a valid index
     * into allTasks. The automatic flag is cleared so the row no longer shows "by Admin".
     */
    public void updatePassFailStatus(S_MarkAsActionsResult sMarkAsActionsResult) {
        allTasks.get(sMarkAsActionsResult.getPosition()).setScoreValue(sMarkAsActionsResult.getScore());
        allTasks.get(sMarkAsActionsResult.getPosition()).getCompleted().setByTrainerValue(sMarkAsActionsResult.isTaskCompletedByTrainerValue());
        allTasks.get(sMarkAsActionsResult.getPosition()).getCompleted().setByTrainerTimestamp(sMarkAsActionsResult.getTaskCompletedByTrainerTimestamp());
        allTasks.get(sMarkAsActionsResult.getPosition()).getCompleted().setByTrainerName(sMarkAsActionsResult.getTrainerName());
        allTasks.get(sMarkAsActionsResult.getPosition()).getCompleted().setTaskCompletedByTrainerAutomatically(false);

        // The score is finally kept only when the task ends up signed. For example, a result with
        // score 100 but trainer value false leaves the score at -1, which setupPassFail draws as
        // undecided.
        if (sMarkAsActionsResult.isTaskCompletedByTrainerValue())
            allTasks.get(sMarkAsActionsResult.getPosition()).setScoreValue(sMarkAsActionsResult.getScore());
        else
            allTasks.get(sMarkAsActionsResult.getPosition()).setScoreValue(-1);

        // Rebinds only this row, which rebuilds its texts, icons and click handlers from the
        // changed task.
        notifyItemChanged(sMarkAsActionsResult.getPosition());
    }

    /**
     * Same as updatePassFailStatus but for plain tasks: the score is left alone and only the
     * trainer sign-off fields and automatic flag change before the row is rebound.
     */
    public void updateTaskStatus(S_MarkAsActionsResult sMarkAsActionsResult) {
        int position = sMarkAsActionsResult.getPosition();
        allTasks.get(position).getCompleted().setByTrainerValue(sMarkAsActionsResult.isTaskCompletedByTrainerValue());
        allTasks.get(position).getCompleted().setByTrainerTimestamp(sMarkAsActionsResult.getTaskCompletedByTrainerTimestamp());
        allTasks.get(position).getCompleted().setByTrainerName(sMarkAsActionsResult.getTrainerName());
        allTasks.get(position).getCompleted().setTaskCompletedByTrainerAutomatically(false);

        notifyItemChanged(position);
    }

    /**
     * markAsTrainerListener gets the task, the wanted checked state, a score (100 pass, 0 fail, -1
     * plain sign-off) and the bind-time position. The update methods find the row through the
     * result's getPosition, so that result needs to carry the same index.
     */
    public interface JobTrainingTasksListener {
        void markAsTrainerListener(S_Task selectedTask, boolean isChecked, int score, int position);

        void downloadFile(String base64, String filename, String mimeType);
    }


    /**
     * Static, so it holds no reference to the adapter. All child views are looked up once per
     * inflated row and reused on every bind.
     */
    private static class TrainerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout main;
        private View headerDivider;
        private TextView taskTitle, taskDescription;
        private RelativeLayout taskSubTitleTrainerContainer;
        private TextView taskSubTitleTrainer, taskSubTitleTrainee;
        private ImageView taskStatus, completeStatus, subtitleStatus, passFailStatus;
        private FrameLayout frameTaskStatus;
        private RelativeLayout passFailRelative;
        private TextView pass, fail, passFailTitle, requiredEvaluationText, timeAlertInfoMessageText;
        private View performanceColor;

        public TrainerViewHolder(View itemView) {
            super(itemView);
            main = itemView.findViewById(R.id.main);
            headerDivider = itemView.findViewById(R.id.row_divider);
            taskTitle = itemView.findViewById(R.id.tv_title);
            taskDescription = itemView.findViewById(R.id.tv_description);
            taskSubTitleTrainerContainer = itemView.findViewById(R.id.trainer_status_container);
            taskSubTitleTrainer = itemView.findViewById(R.id.tv_subtitle_trainer);
            taskSubTitleTrainee = itemView.findViewById(R.id.tv_subtitle_trainee);
            taskStatus = itemView.findViewById(R.id.iv_task_status);
            frameTaskStatus = itemView.findViewById(R.id.fm_task_status);
            completeStatus = itemView.findViewById(R.id.iv_complete_status);
            subtitleStatus = itemView.findViewById(R.id.iv_subtitle_status);
            passFailStatus = itemView.findViewById(R.id.iv_passfail_status);
            passFailRelative = itemView.findViewById(R.id.pass_fail);
            pass = itemView.findViewById(R.id.ribbon_pass);
            fail = itemView.findViewById(R.id.ribbon_fail);
            passFailTitle = itemView.findViewById(R.id.tv_pass_fail_label);
            requiredEvaluationText = itemView.findViewById(R.id.required_evaluation_info_message_text);
            // Both alert texts are the same for every task, so they are set once here; binding
            // only toggles their visibility.
            requiredEvaluationText.setText(Utils.getMobileText("You need to upload an evaluation document first before you can sign-off this task"));
            timeAlertInfoMessageText = itemView.findViewById(R.id.time_alert_info_message_text);
            timeAlertInfoMessageText.setText(Utils.getMobileText("Please provide the actual time the employee needed to complete the task"));
            performanceColor = itemView.findViewById(R.id.performance_color);
        }

    }

}
