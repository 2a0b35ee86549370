/*
 * Shows a list of job-training tasks as RecyclerView rows from the trainee's side, with one row
 * layout per task. setData must run before the adapter is attached, because the context, the task
 * list and every flag come only from it. onBindViewHolder hands each task to setupHeader, which
 * fills in the learner status, then the trainer status through setupTaskIsPassFail, then the sign
 * button, the colour stripe and the click handlers. Taps go out through JobTrainingTasksListener
 * or open the task detail screen. updateTaskStatus writes a completion result back into the shared
 * list and redraws that one row.
 */
package core.schoox.job_training_new;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.List;

/**
 * Typed on the generic RecyclerView.ViewHolder, but every row it creates is a TraineeViewHolder.
 */
public class Adapter_JobTrainingTasksTrainee extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, read colours and drawables, and start the detail activity. It is set
     * only by setData.
     */
    private Context context;
    /**
     * May be null. Every click handler checks it before dispatching, so rows still render without
     * a listener.
     */
    private JobTrainingTasksListener listener;
    /**
     * Decides whether a row shows the trainer's pending line, and is also forwarded to the detail
     * screen.
     */
    private boolean signOffRequired;
    private boolean signOffTrainerOnlyRequired;
    /**
     * Held by reference, not copied. updateTaskStatus changes the task objects inside it, so the
     * caller sees those changes too.
     */
    private List<S_Task> allTasks;
    /**
     * This field and the four below it are never read for rendering; they are only put into the
     * Bundle for the detail screen.
     */
    private int jtId;
    private long memberId;
    private String actionBarTitle;
    private boolean hasReportingPermissions;
    private int jtType;

    /**
     * One instance is shared by every row. The task comes from the button tag set in setupHeader,
     * so each rebind of a row points it at that row's current task. A null tag sends nothing but
     * still logs.
     */
    private final View.OnClickListener signClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            S_Task task = (S_Task) v.getTag();
            if (listener != null && task != null) {
                listener.onSign(task);
            }
            Utils.log("sign");
        }
    };

    /**
     * Shared in the same way as signClickListener. It is attached instead of it once a signature
     * file exists, and asks the listener to show that signature.
     */
    private final View.OnClickListener signViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            S_Task task = (S_Task) v.getTag();
            if (listener != null && task != null) {
                listener.onShowSignature(task);
            }
            Utils.log("view");
        }
    };


    @NonNull
    @Override
    public TraineeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_job_training_trainee, parent, false);
        return new TraineeViewHolder(view);
    }

    /**
     * Rows are recycled, so this method sets text, icons and listeners again on every bind. The
     * order is: learner subtitle and big status icon, then the sign button or status frame, then
     * the status-frame tap, the stripe and the header tap.
     */
    private void setupHeader(final TraineeViewHolder holder, final int pos, final S_Task t) {
        holder.taskTitle.setText(t.getName());
        // A null result from Utils.sanitizeString hides the description. Any other result shows
        // the raw description, with its links made clickable.
        if (Utils.sanitizeString(t.getDescription()) == null) {     // if description is not present then hide
            holder.taskDescription.setVisibility(View.GONE);
        } else {
            holder.taskDescription.setVisibility(View.VISIBLE);
            Utils.addUrlEnabledMessage(holder.taskDescription, t.getDescription());
        }

        // The trainer line is filled first and apart from the learner branches below, so both
        // states can show together.
        setupTaskIsPassFail(holder, t);

        // ---Task is Completed by learner Automatically---
        if (t.getCompleted().isTaskCompletedByStudentAutomatically()) {
            StringBuilder sb = new StringBuilder(String.format(Utils.getMobileText("Learner signed off %s"), Utils_DateTime.getDateFormatted(t.getCompleted().getByStudentTimestamp())));
            sb.append(" • ");
            sb.append(Utils.getMobileText("by Admin"));
            holder.taskSubTitle.setText(sb.toString());
            holder.taskStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_checked_ipad));
            holder.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_gray));
            holder.taskSubTitle.setVisibility(View.VISIBLE);
            holder.subtitleStatus.setVisibility(View.VISIBLE);
        } else {
            // For a task the learner has finished, the subtitle is chosen in this order:
            // assignment first, then open question, then simple task. All three end with the
            // icon_checked_ipad status icon.
            if (t.getCompleted().isByStudentValue()) {
                // ---Task is Active assignment or has Open Answer question---
                if (t.getAssignment().isEnabled()) {
                    String formatedDate = String.format(Utils.getMobileText("Uploaded at %s"), Utils_DateTime.getDateFormatted(t.getAssignment().getTimestamp()));
                    holder.taskSubTitle.setText(formatedDate);
                    holder.taskSubTitle.setTextColor(context.getResources().getColor(R.color.grey_text));
                    holder.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_gray));
                    // A timestamp of 0 hides both the subtitle and its icon, so an assignment with
                    // no upload time shows no "Uploaded at" line.
                    if (t.getAssignment().getTimestamp() == 0) {
                        holder.taskSubTitle.setVisibility(View.GONE);
                        holder.subtitleStatus.setVisibility(View.GONE);
                    } else {
                        holder.taskSubTitle.setVisibility(View.VISIBLE);
                        holder.subtitleStatus.setVisibility(View.VISIBLE);
                    }
                } else if (t.getOpenQuestion().isEnabled()) {
                    holder.taskSubTitle.setText(Utils.getMobileText("Submitted answer"));
                    holder.taskSubTitle.setTextColor(context.getResources().getColor(R.color.grey_text));
                    holder.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_gray));
                } else {
                    // ---Task is Simple Task---
                    if (t.isSimpleTask()) {
                        String formatedDate = String.format(Utils.getMobileText("Signed off %s"), Utils_DateTime.getDateFormatted(t.getCompleted().getByStudentTimestamp()));
                        holder.taskSubTitle.setText(formatedDate);
                        holder.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_gray));
                    }
                }
                holder.taskStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_checked_ipad));
            } else {
                // ---Task is not finished by student---
                // ---Task is Active assignment or has Open Answer question---
                if (t.getAssignment().isEnabled()) {
                    // An upload counts as missing only when both the URL and the filename are
                    // empty strings. If either one is set, the row shows "Uploaded at <date>"
                    // instead of the red "Pending Upload".
                    if (t.getAssignment().getUrl().equalsIgnoreCase("") && t.getAssignment().getFilename().equalsIgnoreCase("")) {
                        holder.taskSubTitle.setText(Utils.getMobileText("Pending Upload"));
                        holder.taskSubTitle.setTextColor(context.getResources().getColor(R.color.red_text));
                        holder.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.glass_red));
                    } else {
                        String formatedDate = String.format(Utils.getMobileText("Uploaded at %s"), Utils_DateTime.getDateFormatted(t.getAssignment().getTimestamp()));
                        holder.taskSubTitle.setText(formatedDate);
                        holder.taskSubTitle.setTextColor(context.getResources().getColor(R.color.grey_text));
                        holder.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_gray));
                        if (t.getAssignment().getTimestamp() == 0) {
                            holder.taskSubTitle.setVisibility(View.GONE);
                            holder.subtitleStatus.setVisibility(View.GONE);
                        } else {
                            holder.taskSubTitle.setVisibility(View.VISIBLE);
                            holder.subtitleStatus.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (t.getOpenQuestion().isEnabled()) {
                    // A null answer and an empty answer are treated the same way, as an answer not
                    // yet given.
                    if (t.getOpenQuestion().getText() == null || t.getOpenQuestion().getText().equals("")) {
                        // ---Task has Answer and does not finish answering---
                        holder.taskSubTitle.setText(Utils.getMobileText("Pending Answer"));
                        holder.taskSubTitle.setTextColor(context.getResources().getColor(R.color.red_text));
                        holder.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.glass_red));
                    } else {
                        // ---Task has Answer and has finished answering---
                        holder.taskSubTitle.setText(Utils.getMobileText("Submitted answer"));
                        holder.taskSubTitle.setTextColor(context.getResources().getColor(R.color.grey_text));
                        holder.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_gray));
                    }
                } else if (t.isSimpleTask()) {
                    // ---Task is Simple Task---
                    holder.taskSubTitle.setText(Utils.getMobileText("Check this to sign off"));
                    holder.subtitleStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hour_glass_small_gray));
                }
                // Unfinished tasks get icon_checked_big, which sets them apart from finished rows.
                holder.taskStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_checked_big));
            }
        }

        // ---Task has Signature enabled---
        // ---If Signature is not uploaded the show Sign button, if is uploaded show View button---
        // ---If Signature is not enabled then don't show Sign or View buttons---
        if (t.getSignature() != null && t.getSignature().isEnabled()) {
            holder.signButton.setVisibility(View.VISIBLE);
            holder.frameTaskStatus.setVisibility(View.GONE);
            // An empty file name means nothing has been signed yet, so the button offers "Sign".
            // Otherwise it offers "View".
            if (t.getSignature().getFile().isEmpty()) {
                holder.signButton.setText(Utils.getMobileText("Sign"));
                holder.signButton.setOnClickListener(signClickListener);
            } else {
                holder.signButton.setText(Utils.getMobileText("View"));
                holder.signButton.setOnClickListener(signViewClickListener);
            }
            // The tag is how the shared listeners find which task was tapped.
            holder.signButton.setTag(t);
        } else {
            holder.signButton.setVisibility(View.GONE);
            holder.frameTaskStatus.setVisibility(View.VISIBLE);
        }

        // ---Task Status---
        holder.frameTaskStatus.setOnClickListener(v -> {
            if (listener != null) {
                // ---If task has Sign off by trainer and Sign off by student then prevent---
                if (t.getCompleted().isByTrainerValue() && t.getCompleted().isByStudentValue()) {
                    listener.showDialogPreventStudentAction("preventStudentAction");
                } else if (!t.getCompleted().isByStudentValue() && t.getOpenQuestion().isEnabled()
                        && (t.getOpenQuestion().getText() == null || t.getOpenQuestion().getText().equals(""))) {
                    // prevent sign off by student while the open question has no answer
                    listener.showDialogPreventStudentAction("preventStudentActionOpenQuestion");
                } else if (t.getAssignment().isEnabled() && (t.getAssignment().getUrl() == null || t.getAssignment().getUrl().equals(""))) {
                    listener.showDialogPreventStudentAction("preventStudentActionAssignment");
                } else {
                    // Asks the listener to flip the learner state. The new value is the opposite
                    // of isByStudentValue, pos is always -1 here, and the row index goes in the
                    // rvpos slot.
                    listener.markAsTraineeListener(t, !t.getCompleted().isByStudentValue(), -1, pos);
                }
            }
        });

        // A non-null colour must be a string Color.parseColor accepts, such as "#4CAF50". A null
        // colour uses INVISIBLE, so the stripe still takes up its space and rows stay aligned.
        if (t.getPerformanceColor()  != null){
            holder.performanceColor.setVisibility(View.VISIBLE);
            holder.performanceColor.setBackgroundColor(Color.parseColor(t.getPerformanceColor()));
        }else{
            holder.performanceColor.setVisibility(View.INVISIBLE);
        }
        // At tap time the task is read again from allTasks at pos, not taken from the bound t. The
        // task is put with putSerializable, together with the values stored by setData.
        holder.header.setOnClickListener(view -> {
            Bundle b = new Bundle();
            b.putSerializable("task", allTasks.get(pos));
            b.putInt("jtId", jtId);
            b.putLong("memberId", memberId);
            b.putString("jobTrainingTitle", actionBarTitle);
            b.putBoolean("signOffRequired", signOffRequired);
            b.putBoolean("hasReportingPermissions", hasReportingPermissions);
            b.putBoolean("signOffTrainerOnlyRequired", signOffTrainerOnlyRequired);
            b.putInt("jtType", jtType);
            Intent i = new Intent(context, Activity_JobTrainingTaskTrainee.class);
            i.putExtras(b);
            context.startActivity(i);
        });
    }

    /**
     * Fills the trainer line and its icon. Pass/fail tasks use pass or fail wording. Other tasks
     * use completed wording.
     */
    private void setupTaskIsPassFail(TraineeViewHolder holder, S_Task t) {
        // Starts from VISIBLE because a recycled row may have hidden the icon in an earlier bind.
        holder.completeStatus.setVisibility(View.VISIBLE);
        if (t.isPassFail()) {
            // ---Task is completed(by trainer) by Admin---
            if (t.getCompleted().isTaskCompletedByTrainerAutomatically()) {
                // Builds text of the form "Passed <date> • by Admin", shown with the pass icon in
                // green.
                StringBuilder sb = new StringBuilder(String.format(Utils.getMobileText("Passed %s"), Utils_DateTime.getDateFormatted(t.getCompleted().getByTrainerTimestamp())));
                sb.append(" • ");
                sb.append(Utils.getMobileText("by Admin"));
                holder.taskCompleteByTrainer.setText(sb.toString());
                holder.taskCompleteByTrainer.setTextColor(context.getResources().getColor(R.color.green_text));
                holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pass));
                holder.taskCompleteByTrainer.setVisibility(View.VISIBLE);
                // ---When trainer Fail the task---
            } else if (t.getCompleted().isByTrainerValue() && t.getScoreValue() == 0) {
                StringBuilder sb = new StringBuilder("");
                // A non-blank trainer name gives "Failed by <name>" with the date on a second
                // line. A blank or null name gives "Failed <date>" on one line.
                if (t.getCompleted().getByTrainerName() != null && !t.getCompleted().getByTrainerName().trim().isEmpty()) {
                    sb.append(String.format(Utils.getMobileText("Failed by %s"), t.getCompleted().getByTrainerName()));
                    sb.append("\n" + Utils_DateTime.getDateFormatted(t.getCompleted().getByTrainerTimestamp()));
                } else {
                    sb.append(String.format(Utils.getMobileText("Failed %s"), Utils_DateTime.getDateFormatted(t.getCompleted().getByTrainerTimestamp())));
                }
                holder.taskCompleteByTrainer.setText(sb.toString());
                holder.taskCompleteByTrainer.setTextColor(context.getResources().getColor(R.color.red_text));
                holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fail_red_1));
                // A trainer timestamp of 0 hides both the text and the icon, even though a result
                // has been recorded.
                if (t.getCompleted().getByTrainerTimestamp() == 0) {
                    holder.taskCompleteByTrainer.setVisibility(View.GONE);
                    holder.completeStatus.setVisibility(View.GONE);
                } else {
                    holder.taskCompleteByTrainer.setVisibility(View.VISIBLE);
                    holder.completeStatus.setVisibility(View.VISIBLE);
                }
                // ---When trainer Pass the task---
            } else if (t.getCompleted().isByTrainerValue() && t.getScoreValue() == 100) {
                StringBuilder sb = new StringBuilder("");
                // Same layout as the failed case, using "Passed by" wording, green text and the
                // pass icon.
                if (t.getCompleted().getByTrainerName() != null && !t.getCompleted().getByTrainerName().trim().isEmpty()) {
                    sb.append(String.format(Utils.getMobileText("Passed by %s"), t.getCompleted().getByTrainerName()));
                    sb.append("\n" + Utils_DateTime.getDateFormatted(t.getCompleted().getByTrainerTimestamp()));
                } else {
                    sb.append(String.format(Utils.getMobileText("Passed %s"), Utils_DateTime.getDateFormatted(t.getCompleted().getByTrainerTimestamp())));
                }
                holder.taskCompleteByTrainer.setText(sb.toString());
                holder.taskCompleteByTrainer.setTextColor(context.getResources().getColor(R.color.green_text));
                holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pass));
                if (t.getCompleted().getByTrainerTimestamp() == 0) {
                    holder.taskCompleteByTrainer.setVisibility(View.GONE);
                    holder.completeStatus.setVisibility(View.GONE);
                } else {
                    holder.taskCompleteByTrainer.setVisibility(View.VISIBLE);
                    holder.completeStatus.setVisibility(View.VISIBLE);
                }
            } else {
                // The pending text names the trainer when a non-blank name is known. Otherwise it
                // falls back to the generic "Trainer hasn't signed off yet".
                String text = t.getCompleted().getByTrainerName() != null && !t.getCompleted().getByTrainerName().trim().isEmpty() ? String.format(Utils.getMobileText("%s hasn't signed off yet"), t.getCompleted().getByTrainerName()) : Utils.getMobileText("Trainer hasn't signed off yet");
                holder.taskCompleteByTrainer.setText(text);
                holder.taskCompleteByTrainer.setTextColor(context.getResources().getColor(R.color.dark_blue_fonts));
                holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hour_glass_small_blue));

                // ---Show the pending status only when sign off is required---
                if (signOffRequired) {
                    holder.taskCompleteByTrainer.setVisibility(View.VISIBLE);
                    holder.completeStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.taskCompleteByTrainer.setVisibility(View.GONE);
                    holder.completeStatus.setVisibility(View.GONE);
                }
            }
        } else {
            // ---Task is completed(by trainer) by Admin---
            if (t.getCompleted().isTaskCompletedByTrainerAutomatically()) {
                // Tasks that aren't pass/fail read "Trainer signed off <date> • by Admin" with a
                // green check when completed automatically.
                StringBuilder sb = new StringBuilder(String.format(Utils.getMobileText("Trainer signed off %s"), Utils_DateTime.getDateFormatted(t.getCompleted().getByTrainerTimestamp())));
                sb.append(" • ");
                sb.append(Utils.getMobileText("by Admin"));
                holder.taskCompleteByTrainer.setText(sb.toString());
                holder.taskCompleteByTrainer.setTextColor(context.getResources().getColor(R.color.green_text));
                holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check));
                // ---Task is completed by trainer---
            } else if (t.getCompleted().isByTrainerValue()) {
                StringBuilder sb = new StringBuilder("");
                if (t.getCompleted().getByTrainerName() != null && !t.getCompleted().getByTrainerName().trim().isEmpty()) {
                    sb.append(String.format(Utils.getMobileText("Completed by %s"), t.getCompleted().getByTrainerName()));
                    // Unlike the pass/fail wording, a comma comes before the line break, giving
                    // "Completed by <name>," then the date.
                    sb.append(",\n" + Utils_DateTime.getDateFormatted(t.getCompleted().getByTrainerTimestamp()));
                } else {
                    sb.append(String.format(Utils.getMobileText("Completed %s"), Utils_DateTime.getDateFormatted(t.getCompleted().getByTrainerTimestamp())));
                }
                holder.taskCompleteByTrainer.setText(sb.toString());
                holder.taskCompleteByTrainer.setTextColor(context.getResources().getColor(R.color.green_text));
                holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check));
                // As in the pass/fail branches, a timestamp of 0 hides both the text and the icon.
                if (t.getCompleted().getByTrainerTimestamp() == 0) {
                    holder.taskCompleteByTrainer.setVisibility(View.GONE);
                    holder.completeStatus.setVisibility(View.GONE);
                } else {
                    holder.taskCompleteByTrainer.setVisibility(View.VISIBLE);
                    holder.completeStatus.setVisibility(View.VISIBLE);
                }
                // ---Trainer hasn't signed off yet---
            } else {
                String text = t.getCompleted().getByTrainerName() != null && !t.getCompleted().getByTrainerName().trim().isEmpty() ? String.format(Utils.getMobileText("%s hasn't signed off yet"), t.getCompleted().getByTrainerName()) : Utils.getMobileText("Trainer hasn't signed off yet");
                holder.taskCompleteByTrainer.setText(text);
                holder.taskCompleteByTrainer.setTextColor(context.getResources().getColor(R.color.dark_blue_fonts));
                holder.completeStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hour_glass_small_blue));

                // ---Show the pending status only when sign off is required---
                if (signOffRequired) {
                    holder.taskCompleteByTrainer.setVisibility(View.VISIBLE);
                    holder.completeStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.taskCompleteByTrainer.setVisibility(View.GONE);
                    holder.completeStatus.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list given to setData, so it needs setData to have run first.
        return allTasks.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The check lets onBindViewHolder keep the generic ViewHolder type while working with
        // TraineeViewHolder fields.
        if (holder instanceof TraineeViewHolder) {
            TraineeViewHolder h = (TraineeViewHolder) holder;
            S_Task curItem = allTasks.get(position);
            // Only the first row shows the top divider. Every other row hides it, which resets
            // recycled rows.
            if (position == 0) {
                h.headerDivider.setVisibility(View.VISIBLE);
            } else {
                h.headerDivider.setVisibility(View.GONE);
            }
            setupHeader(h, position, curItem);
        }
    }

    /**
     * Stores references only and does not call notifyDataSetChanged. If data changes after the
     * adapter is attached, the caller must refresh the list itself.
     */
    public void setData(Context context, List<S_Task> allTasks, boolean signOffRequired, boolean signOffTrainerOnlyRequired, int jtId, long memberId, String actionBarTitle, boolean hasReportingPermissions, int jtType, JobTrainingTasksListener l) {
        this.context = context;
        this.allTasks = allTasks;
        this.signOffRequired = signOffRequired;
        this.signOffTrainerOnlyRequired = signOffTrainerOnlyRequired;
        this.listener = l;
        this.jtId = jtId;
        this.memberId = memberId;
        this.actionBarTitle = actionBarTitle;
        this.hasReportingPermissions = hasReportingPermissions;
        this.jtType = jtType;
    }

    /**
     * result.getPosition must be a valid index into allTasks. Both learner and trainer flags and
     * timestamps are copied over.
     */
    public void updateTaskStatus(S_MarkAsActionsResult result) {
        allTasks.get(result.getPosition()).getCompleted().setByStudentValue(result.isTaskCompletedByStudentValue());
        allTasks.get(result.getPosition()).getCompleted().setByStudentTimestamp(result.getTaskCompletedByStudentTimestamp());
        allTasks.get(result.getPosition()).getCompleted().setByTrainerValue(result.isTaskCompletedByTrainerValue());
        allTasks.get(result.getPosition()).getCompleted().setByTrainerTimestamp(result.getTaskCompletedByTrainerTimestamp());
        // Clearing the automatic flag sends the row through the normal isByStudentValue branch, so
        // it no longer reads "by Admin". The trainer's automatic flag is left as it was.
        allTasks.get(result.getPosition()).getCompleted().setTaskCompletedByStudentAutomatically(false);
        // Rebinds only this row, which also recreates its click lambdas with the updated task
        // state.
        notifyItemChanged(result.getPosition());
    }


    /**
     * Looks up every child view once per inflated row, so binding does no view searches.
     */
    private class TraineeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout header;
        TextView taskTitle;
        TextView taskDescription;
        TextView taskSubTitle;
        TextView taskCompleteByTrainer;
        ImageView taskStatus;
        ImageView completeStatus;
        ImageView subtitleStatus;
        FrameLayout frameTaskStatus;
        Button signButton;
        View headerDivider;
        View performanceColor;

        public TraineeViewHolder(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            headerDivider = itemView.findViewById(R.id.row_divider);
            taskTitle = itemView.findViewById(R.id.tv_title);
            taskDescription = itemView.findViewById(R.id.tv_description);
            taskSubTitle = itemView.findViewById(R.id.tv_subtitle);
            taskCompleteByTrainer = itemView.findViewById(R.id.tv_complete_status);
            taskStatus = itemView.findViewById(R.id.iv_task_status);
            completeStatus = itemView.findViewById(R.id.iv_complete_status);
            subtitleStatus = itemView.findViewById(R.id.iv_subtitle_status);
            frameTaskStatus = itemView.findViewById(R.id.fm_task_status);
            signButton = itemView.findViewById(R.id.sign_button);
            performanceColor = itemView.findViewById(R.id.performance_color);
        }
    }

    /**
     * Callbacks the adapter uses to hand task actions back to its host.
     */
    public interface JobTrainingTasksListener {
        /**
         * isCompleted is the new learner state being requested. This adapter always passes -1 for
         * pos and the row index for rvpos.
         */
        void markAsTraineeListener(S_Task task, boolean isCompleted, int pos, int rvpos);

        void downloadFile(String url, String filename, String fbName);

        void onSign(S_Task task);

        void onShowSignature(S_Task task);

        /**
         * Receives one of three keys from the status-frame tap: preventStudentAction,
         * preventStudentActionOpenQuestion or preventStudentActionAssignment.
         */
        void showDialogPreventStudentAction(String fileName);
    }
}
