/*
 * Feeds a RecyclerView with job training rows. setData swaps the whole list and refreshes, and
 * onBindViewHolder fills the image, title, progress, optional average score and optional course
 * line. A shared click listener reports the tapped item through JobTrainingListener. When the
 * loading flag is set, the last list position is drawn as a loader row instead of a data row,
 * because getItemCount counts only the list. Row and loader views come from separate layouts
 * chosen by view type.
 */
package core.schoox.dashboard.employees.member.job_training;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Adapter_MemberDashboardJobTraining extends RecyclerView.Adapter {

    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;

    private Context context;
    /**
     * Replaced wholesale by setData, which stores the caller's list reference as given.
     */
    private List<S_JobTraining> allJobTraining = new ArrayList<>();

    private JobTrainingListener listener;

    /**
     * When true, the last position is drawn as a loader; see getItemViewType.
     */
    private boolean isLoading;

    public Adapter_MemberDashboardJobTraining(Context context, JobTrainingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface JobTrainingListener {
        void selectedJobTraining(S_JobTraining jobTraining, int position);
    }

    @Override
    public int getItemCount() {
        return allJobTraining.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 items and isLoading true, position 4 gets ITEM_LOADER and positions 0 to
        // 3 get ITEM_NORMAL, so the fifth list element is never bound as a data row.
        return isLoading && position == getItemCount() - 1 ? ITEM_LOADER : ITEM_NORMAL;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader holders fall through here with nothing bound.
        if (holder instanceof JTViewHolder) {
            JTViewHolder jtViewHolder = ((JTViewHolder) holder);
            S_JobTraining jobTraining = allJobTraining.get(position);

            Picasso.get()
                    .load(jobTraining.getJobTrainingImage())
                    .placeholder(R.drawable.job_training)
                    .error(R.drawable.job_training)
                    .into(jtViewHolder.jobTrainingImage);
            jtViewHolder.jobTrainingTitle.setText(jobTraining.getJobTrainingName());
            jtViewHolder.progressBar.setProgress(jobTraining.getProgress());
            // Example: a progress of 40 shows as "40 %" next to a bar filled to 40.
            jtViewHolder.progressPercentage.setText(jobTraining.getProgress() + " %");

            // The score block shows only when the item allows it and carries a real score; -1 is
            // the value S_JobTraining sets when the response has no usable average. Example: 85
            // formats as "85 %".
            if (jobTraining.isShowAverageScore()) {
                if (jobTraining.getAvgScore() != -1) {
                    jtViewHolder.scoreContainer.setVisibility(View.VISIBLE);
                    jtViewHolder.avgScoreTitle.setText(Utils.getMobileText("Average Score:"));
                    jtViewHolder.avgScore.setText(String.format(Locale.getDefault(), "%d %%", jobTraining.getAvgScore()));
                } else {
                    jtViewHolder.scoreContainer.setVisibility(View.GONE);
                }
            } else {
                jtViewHolder.scoreContainer.setVisibility(View.GONE);
            }

            // The course line appears only when Utils.sanitizeString returns non-null for the
            // course name; the name is null when the JSON course object had no title.
            if (Utils.sanitizeString(jobTraining.getCourseName()) != null) {
                jtViewHolder.courseLabel.setText(Utils.getMobileText("For the course:"));
                jtViewHolder.courseTitle.setText(jobTraining.getCourseName());
                jtViewHolder.courseInfoContainer.setVisibility(View.VISIBLE);
            } else {
                jtViewHolder.courseInfoContainer.setVisibility(View.GONE);
            }

            // The adapter position is stored on the row so one shared listener can look up the
            // item, with no listener created per row.
            jtViewHolder.itemView.setTag(position);
            jtViewHolder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView;
        // ITEM_LOADER is the only other type, so any type other than ITEM_NORMAL inflates the
        // loader layout.
        convertView = LayoutInflater.from(viewGroup.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.members_dashboard_job_training_main_row : R.layout.list_loader_item, viewGroup, false);
        if (viewType == ITEM_NORMAL) {
            return new JTViewHolder(convertView);
        } else {
            return new LoaderViewHolder(convertView);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the position stored in onBindViewHolder. The listener receives that position
            // plus one, so the first row is reported as 1.
            int position = (int) v.getTag();
            if (listener != null) {
                listener.selectedJobTraining(allJobTraining.get(position), position + 1);
            }
        }
    };

    public void setData(List<S_JobTraining> jobTrainings) {
        this.allJobTraining = jobTrainings;
        // Full refresh, since no diff between the old and new lists is computed.
        notifyDataSetChanged();
    }

    public void setLoading(boolean isLoading) {
        // No notify here, so the loader row appears or disappears only on the next refresh.
        this.isLoading = isLoading;
    }

    /**
     * Looks up the row's child views once, at creation, so binding reuses them without repeated
     * findViewById calls.
     */
    public class JTViewHolder extends RecyclerView.ViewHolder {

        public JTViewHolder(View itemView) {
            super(itemView);
            jobTrainingImage = itemView.findViewById(R.id.job_training_image);
            jobTrainingTitle = itemView.findViewById(R.id.tv_job_training_title);
            scoreContainer = itemView.findViewById(R.id.ln_job_training_score_container);
            avgScoreTitle = itemView.findViewById(R.id.tv_job_training_avg_score);
            avgScore = itemView.findViewById(R.id.tv_job_training_avg_score_no);
            progressBar = itemView.findViewById(R.id.job_training_progress_bar);
            progressPercentage = itemView.findViewById(R.id.tv_job_training_progress_no);
            courseInfoContainer = itemView.findViewById(R.id.ln_job_training_course_info_container);
            courseLabel = itemView.findViewById(R.id.job_training_course_title_label);
            courseTitle = itemView.findViewById(R.id.job_training_course_title_value);
        }

        private CircleImageView jobTrainingImage;
        private TextView jobTrainingTitle;
        private LinearLayout scoreContainer;
        private TextView avgScoreTitle;
        private TextView avgScore;
        private ProgressBar progressBar;
        private TextView progressPercentage;
        private LinearLayout courseInfoContainer;
        private TextView courseLabel;
        private TextView courseTitle;
    }

    /**
     * Holder for the loader layout; nothing is bound into it.
     */
    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
