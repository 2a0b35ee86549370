/*
 * Shows a list of job trainings in a RecyclerView, with an optional loader row appended at the
 * end. setData stores the list and redraws everything, while setLoading only flips the flag that
 * adds the extra trailing item. onCreateViewHolder picks a row or loader layout by view type and
 * records the context that binding later uses. Each bound row fills in its image, title, task
 * count, progress and course label, and passes the clicked training's id, title, type and trainer
 * flag to the ActionListener.
 */
package core.schoox.job_training_listing;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Utils;


import java.util.ArrayList;
import java.util.List;

public class Adapter_JobTrainingListing extends RecyclerView.Adapter {

    private final static int ITEM_NORMAL = 0;
    private final static int ITEM_LOADER = 1;
    private List<S_JobTraining> jobTrainings = new ArrayList<>();
    /**
     * Holds whichever item was bound most recently and is overwritten on every bind, so click
     * handling reads the row's tag instead of this field.
     */
    private S_JobTraining jobTraining;
    /**
     * Set in onCreateViewHolder, which RecyclerView runs before binding any holder it creates, so
     * onBindViewHolder can use it for drawables and colors.
     */
    private Context context;
    private boolean isLoading;
    private ActionListener listener;

    @Override
    public int getItemCount() {
        // With 5 trainings and loading on, the count is 6, where the extra slot is the loader row.
        return jobTrainings.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final slot can be the loader: with 5 trainings and loading on, position 5 is
        // the loader and positions 0 to 4 are normal.
        return (isLoading && position == getItemCount() - 1) ? ITEM_LOADER : ITEM_NORMAL;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader holders fail this check and get no binding, since their layout holds no data.
        if (holder instanceof ViewHolder) {
            jobTraining = jobTrainings.get(position);

            ViewHolder viewHolder = (ViewHolder) holder;
            // A null image shows the default drawable directly, and Picasso falls back to the same
            // drawable while loading or when the load fails.
            if (jobTraining.getImage() != null) {
                Picasso.get()
                        .load(jobTraining.getImage())
                        .placeholder(R.drawable.job_training)
                        .error(R.drawable.job_training)
                        .into(viewHolder.image);
            } else {
                viewHolder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.job_training));
            }

            viewHolder.titleText.setText(jobTraining.getTitle());

            // Zero or negative counts read "No Task" and exactly one uses the singular; otherwise
            // the translated pattern is filled in, so 3 gives "3 tasks".
            if (jobTraining.getTasks() <= 0) {
                String taskText = "No Task";
                viewHolder.tasksNumber.setText(Utils.getMobileText(taskText));
            }  else if (jobTraining.getTasks() == 1) {
                String taskText = "1 task";
                viewHolder.tasksNumber.setText(Utils.getMobileText(taskText));
            } else {
                String taskText = "%d tasks";
                String formattedText = String.format(Utils.getMobileText(taskText), jobTraining.getTasks());
                viewHolder.tasksNumber.setText(formattedText);
            }

            // A progress of -1 hides the whole progress block; otherwise the bar gets ten times
            // the value, so 45 sets the bar to 450 and the text to "45%".
            if (jobTraining.getProgress() != -1) {
                viewHolder.progressLayout.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setProgress(jobTraining.getProgress() * 10);
                viewHolder.progressText.setText(jobTraining.getProgress() + "%");
                viewHolder.progressText.setTextColor(context.getResources().getColor(R.color.green_text));
            } else {
                viewHolder.progressLayout.setVisibility(View.GONE);
            }

            // A course that Utils.sanitizeString turns into null is treated as absent, so the row
            // shows the standalone label and hides the course title.
            if (Utils.sanitizeString(jobTraining.getCourse()) != null) {
                String forCourseText = "For the course:";
                viewHolder.courseTitleLabel.setText(Utils.getMobileText(forCourseText));
                viewHolder.courseTitleValue.setText(jobTraining.getCourse());
                viewHolder.courseTitleValue.setVisibility(View.VISIBLE);
            } else {
                String standaloneText = "Standalone";
                viewHolder.courseTitleLabel.setText(Utils.getMobileText(standaloneText));
                viewHolder.courseTitleValue.setVisibility(View.GONE);
            }

            // The tag carries this row's item so the click reads the right training even after
            // later binds have changed the shared field; setListener must have been called before
            // a row is clicked.
            viewHolder.root.setTag(jobTraining);
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    S_JobTraining jobTraining = (S_JobTraining) v.getTag();
                    listener.onOpenJobTraining(jobTraining.getId(), jobTraining.getTitle(), jobTraining.getJtType(), jobTraining.isTrainer());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflates without a parent, so the chosen layout is used as is for either a data row or
        // the loader row.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ?
                R.layout.new_row_job_training_listing :
                R.layout.row_course_list_loader, null);

        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(v);
        } else {
            return new LoaderViewHolder(v);
        }
    }

    /**
     * Keeps the caller's list object rather than a copy, and the full refresh redraws every row.
     */
    public void setData(List<S_JobTraining> jobTrainings) {
        this.jobTrainings = jobTrainings;
        notifyDataSetChanged();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the flag, so the loader row appears or disappears the next time the adapter is
     * notified.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Looks up every row view once at creation, so rebinding just reassigns values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private CircleImageView image;
        private TextView titleText;
        private TextView tasksNumber;
        private TextView courseTitleLabel;
        private TextView courseTitleValue;
        private RelativeLayout progressLayout;
        private ProgressBar progressBar;
        private TextView progressText;

        public ViewHolder(View itemView) {
            super(itemView);

            root = (RelativeLayout) itemView.findViewById(R.id.root);
            image = (CircleImageView) itemView.findViewById(R.id.job_training_image);
            titleText = (TextView) itemView.findViewById(R.id.job_training_title);
            tasksNumber = (TextView) itemView.findViewById(R.id.tasks_number);
            courseTitleLabel = (TextView) itemView.findViewById(R.id.course_title_label);
            courseTitleValue = (TextView) itemView.findViewById(R.id.course_title_value);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.jt_progress_layout);
            progressBar = (ProgressBar) itemView.findViewById(R.id.jt_progress);
            progressText = (TextView) itemView.findViewById(R.id.jt_progress_text);
        }
    }

    class LoaderViewHolder extends RecyclerView.ViewHolder {
        LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    //Callbacks
    interface ActionListener {
        /**
         * Called with the clicked training's id, title, type and trainer flag.
         */
        void onOpenJobTraining(long jobTrainingId, String jobTrainingTitle, int jtType, boolean isTrainer);
    }
}
