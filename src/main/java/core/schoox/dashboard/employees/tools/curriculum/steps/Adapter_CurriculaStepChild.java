/*
 * Shows the items of one curriculum section as rows: courses, polls or events, one kind per
 * adapter, picked by two flags passed to the constructor. getItemViewType returns the same code
 * for every position, so onCreateViewHolder inflates one row layout per adapter and
 * onBindViewHolder casts the holder and reads from the matching list. Course rows show name, time,
 * progress and an equivalent or admin status, and pass taps to the ActionListener. Poll and event
 * rows only display their state.
 */
package core.schoox.dashboard.employees.tools.curriculum.steps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;

public class Adapter_CurriculaStepChild extends RecyclerView.Adapter {

    /**
     * Only the list chosen by courseSection and pollSection is ever read; the other two are never
     * dereferenced by this adapter.
     */
    private final ArrayList<S_Course> courses;
    private final ArrayList<S_Event> events;
    private final ArrayList<S_Poll> polls;
    private final ActionListener listener;
    /**
     * courseSection takes priority: if both flags are true the rows are courses.
     */
    private boolean courseSection, pollSection;

    public Adapter_CurriculaStepChild(ArrayList<S_Course> courses, ArrayList<S_Event> events, ArrayList<S_Poll> polls, boolean courseSection, boolean pollSection, ActionListener listener) {
        this.courses = courses;
        this.events = events;
        this.polls = polls;
        this.courseSection = courseSection;
        this.pollSection = pollSection;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Uses the same flag priority as getItemViewType, so every bound position indexes the list
        // that onBindViewHolder reads; for example pollSection true with 3 polls gives 3 rows of
        // type 2.
        return courseSection ? courses.size() : (pollSection ? polls.size() : events.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Codes are 0 for course, 2 for poll and 1 for event, and they must match the branches in
        // onBindViewHolder and onCreateViewHolder. The position is ignored because all rows in one
        // adapter are the same kind.
        if (courseSection)
            return 0;
        else if (pollSection)
            return 2;
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        Context context = holder.itemView.getContext();
        if (viewType == 0) {
            ViewHolderCourse viewCourse = (ViewHolderCourse) holder;
            S_Course course = courses.get(position);
            viewCourse.title.setText(course.getName());
            viewCourse.time.setText(course.getTime());
            viewCourse.progressbar.setProgress(course.getProgress());
            // For example, progress 40 gives the label "40%".
            String progress = course.getProgress() + "%";
            viewCourse.progressbarLabel.setText(progress);
            // "As equivalent" wins over "by Admin". In the last case the text is cleared because a
            // recycled holder still shows the previous row's status.
            if (course.isAsEquivalent())
                viewCourse.status.setText(Utils.getMobileText("As equivalent"));
            else {
                if (course.isByAdmin()) {
                    viewCourse.status.setText(Utils.getMobileText("by Admin"));
                } else {
                    viewCourse.status.setText("");
                }
            }
            // The lambda captures the course bound here, so a recycled row always opens its
            // current course.
            viewCourse.itemView.setOnClickListener(v -> listener.onOpenCourse(course));
        } else if (viewType == 2) {
            ViewHolderPoll viewPoll = (ViewHolderPoll) holder;
            S_Poll poll = polls.get(position);
            viewPoll.title.setText(poll.getTitle());
            // Both branches set both views' visibility so a recycled row never keeps the other
            // state's label.
            if (poll.isCompletedByAdmin()) {
                viewPoll.status.setVisibility(View.GONE);
                viewPoll.completedByAdmin.setVisibility(View.VISIBLE);
                viewPoll.completedByAdmin.setText(Utils.getMobileText("by Admin"));
            } else {
                viewPoll.completedByAdmin.setVisibility(View.GONE);
                viewPoll.status.setVisibility(View.VISIBLE);
                // A status of 0 shows the red "Not answered yet"; any other value shows the green
                // "Answered".
                if (poll.getStatus() == 0) {
                    viewPoll.status.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
                    viewPoll.status.setText(Utils.getMobileText("Not answered yet"));
                } else {
                    viewPoll.status.setTextColor(ContextCompat.getColor(context, R.color.green_standard));
                    viewPoll.status.setText(Utils.getMobileText("Answered"));
                }
            }
        } else {
            ViewHolderEvent viewEvent = (ViewHolderEvent) holder;
            S_Event event = events.get(position);
            viewEvent.title.setText(event.getTitle());
            if (event.getTimeData() != null) {
                // The visibility is set back to VISIBLE because the holder may have hidden it for
                // an earlier event.
                viewEvent.time.setVisibility(View.VISIBLE);
                viewEvent.time.setText(Utils_DateTime.generateEventTimestamp(event.getTimeData().getStartTime(), event.getTimeData().getEndTime(), event.getTimeData().isShowHour(), event.getTimeData().isSameDate()));
            } else
                viewEvent.time.setVisibility(View.INVISIBLE);
            // The status text is shown as given, with no lookup through Utils.getMobileText.
            if (event.getStatus() != null) {
                viewEvent.status.setText(event.getStatus());
                viewEvent.status.setVisibility(View.VISIBLE);
            } else
                viewEvent.status.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // With a null root and attachToRoot false, the row's XML layout params are dropped and
            // the layout manager supplies default ones.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_curucula_section_course_item, null, false);
            return new ViewHolderCourse(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_curucula_section_poll_item, null, false);
            return new ViewHolderPoll(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_curucula_section_event_item, null, false);
        return new ViewHolderEvent(view);
    }

    private static class ViewHolderCourse extends RecyclerView.ViewHolder {
        private final TextView title, time, status;
        private final ProgressBar progressbar;
        private final TextView progressbarLabel;
        TextView statusByAdmin;

        ViewHolderCourse(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            progressbar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            progressbarLabel = (TextView) itemView.findViewById(R.id.tv_completion);
            status = (TextView) itemView.findViewById(R.id.status);
        }

    }

    private static class ViewHolderPoll extends RecyclerView.ViewHolder {

        private final TextView title, status;
        private final TextView completedByAdmin;

        public ViewHolderPoll(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            status = (TextView) itemView.findViewById(R.id.status);
            completedByAdmin = (TextView) itemView.findViewById(R.id.completed_by_admin);
        }

    }

    private static class ViewHolderEvent extends RecyclerView.ViewHolder {

        private final TextView title, time, status;

        public ViewHolderEvent(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            status = (TextView) itemView.findViewById(R.id.status);
        }

    }

    /**
     * Only course rows call this; poll and event rows have no click handler.
     */
    public interface ActionListener {
        void onOpenCourse(S_Course course);
    }
}
