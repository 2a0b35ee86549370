/*
 * Binds a list of course lectures into RecyclerView rows showing name, percentage progress, time
 * spent and an admin-completed marker, plus, for eligible rows, a footer with two admin action
 * buttons. Rows are inflated once and refilled on each bind, so each view whose state varies is
 * set on both branches. Button taps reach the caller's StepsListener through getListener. After
 * the caller saves an admin change, updateItem writes it back into the shared list and refreshes
 * the rows.
 */
package core.schoox.dashboard.employees.tools.course.steps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.course_steps.S_SaveByAdminResult;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_StepLecture extends RecyclerView.Adapter<Adapter_StepLecture.StepLectureViewHolder> {
    private Context context;
    private List<S_StepLecture> allLectures;
    /**
     * Option keys passed to StepsListener.onOptionSelected so the caller can tell which footer
     * button was tapped.
     */
    public static final String MARK_AS_COMPLETED = "mark";
    public static final String CHANGE_COMPLETION_TIME = "completionTime";
    private StepsListener listener;
    private boolean fromCareer;
    private boolean isMyDashboard;

    public Adapter_StepLecture(Context context, List<S_StepLecture> allLectures, boolean fromCareer, StepsListener listener, boolean isMyDashboard) {
        this.context = context;
        this.allLectures = allLectures;
        this.fromCareer = fromCareer;
        this.listener = listener;
        this.isMyDashboard = isMyDashboard;

    }

    @Override
    public StepLectureViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.row_step_lectures, parent, false);
        StepLectureViewHolder lectureViewHolder = new StepLectureViewHolder(rootView);
        return lectureViewHolder;
    }

    @Override
    public void onBindViewHolder(StepLectureViewHolder holder, int position) {
        final S_StepLecture lecture = allLectures.get(position);
        holder.name.setText(lecture.getName());
        holder.progressBarLabel.setText(Utils.getMobileText("Progress:"));
        int progressValue = 0;
        String progressValueText;
        // A null or empty progress string shows an empty bar and "0%". Otherwise the string is
        // parsed as a double and truncated toward zero, so "57.8" gives a bar at 57 and the text
        // "57%".
        if (lecture.getProgress() == null || lecture.getProgress().equals("")) {
            holder.progressBar.setProgress(0);
            progressValueText = "0";
        } else {
            progressValue = (int) Double.parseDouble(lecture.getProgress());
            holder.progressBar.setProgress(progressValue);
            progressValueText = String.valueOf(progressValue);
        }
        progressValueText += "%";
        holder.progressBarPercentage.setText(progressValueText);
        holder.byAdminLabel.setText(Utils.getMobileText("by Admin"));

        // Admin-completed lectures show the label and black percentage text. Others hide the label
        // with INVISIBLE, which keeps its layout space, and use green.
        if (lecture.isCompleteByAdmin()) {
            holder.byAdminLabel.setVisibility(View.VISIBLE);
            holder.progressBarPercentage.setTextColor(context.getColor(R.color.black_text));
        } else {
            holder.byAdminLabel.setVisibility(View.INVISIBLE);
            holder.progressBarPercentage.setTextColor(context.getColor(R.color.green_text));
        }
        // The translated pattern is expected to hold one %s, filled with the lecture's time value
        // as given.
        holder.timeSpent.setText(String.format(Utils.getMobileText("Time spent: %s"), lecture.getTime()));

        // The footer shows only for a lecture not flagged self, outside the career and
        // own-dashboard contexts, and with showSettings set. Setting GONE in the else branch
        // resets a recycled row that was last shown with its footer.
        if (!lecture.isSelf() && !fromCareer && !isMyDashboard && lecture.isShowSettings()) {
            holder.footer.setVisibility(View.VISIBLE);
            // a fully progressed lecture can only have its completion time changed
            boolean isLocked = progressValue == 100;
            holder.markAsCompleted.setText(Utils.getMobileText("Mark as Completed"));
            // Exactly one button is visible. Only an exact 100 locks, so "99.9" truncates to 99
            // and still shows Mark as Completed.
            holder.markAsCompleted.setVisibility(isLocked ? View.GONE : View.VISIBLE);

            // The position captured at this bind is handed back to the caller and later expected
            // as the list index in updateItem.
            holder.markAsCompleted.setOnClickListener(getListener(MARK_AS_COMPLETED, lecture, position));
            holder.changeCompletionTime.setText(Utils.getMobileText("Change Completion Time"));
            holder.changeCompletionTime.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            holder.changeCompletionTime.setOnClickListener(getListener(CHANGE_COMPLETION_TIME, lecture, position));
        } else {
            holder.footer.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return allLectures.size();
    }

    /**
     * Returns a click handler that forwards option, lecture and position, and does nothing when no
     * listener was supplied.
     */
    private View.OnClickListener getListener(String option, S_StepLecture item, int position) {
        return v -> {
            if (listener != null) {
                listener.onOptionSelected(option, item, position);
            }
        };
    }

    public interface StepsListener {
        void onOptionSelected(String selectedOption, S_StepLecture lecture, int position);
    }

    public class StepLectureViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView progressBarLabel;
        private TextView progressBarPercentage;
        private ProgressBar progressBar;
        private TextView byAdminLabel;
        private TextView timeSpent;
        private Button markAsCompleted;
        private Button changeCompletionTime;
        private RelativeLayout footer;

        public StepLectureViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_lecture_title);
            progressBarLabel = itemView.findViewById(R.id.title_progress);
            progressBarPercentage = itemView.findViewById(R.id.tv_progress_percentage);
            progressBar = itemView.findViewById(R.id.progress_bar);
            byAdminLabel = itemView.findViewById(R.id.tv_by_admin_label);
            timeSpent = itemView.findViewById(R.id.tv_time_spent);
            markAsCompleted = itemView.findViewById(R.id.btn_mark_as_completed);
            changeCompletionTime = itemView.findViewById(R.id.btn_change_completion_time);
            footer = itemView.findViewById(R.id.footer);
        }
    }

    /**
     * Sets the progress and admin flag of the lecture at the result's position, so the next bind
     * shows the "by Admin" label. The position must be a valid index. notifyDataSetChanged rebinds
     * every row, not just this one.
     */
    public void updateItem(S_SaveByAdminResult resultByAdmin) {
        allLectures.get(resultByAdmin.getPosition()).setProgress(resultByAdmin.getProgressLecture());
        allLectures.get(resultByAdmin.getPosition()).setCompleteByAdmin(true);
        notifyDataSetChanged();
    }
}
