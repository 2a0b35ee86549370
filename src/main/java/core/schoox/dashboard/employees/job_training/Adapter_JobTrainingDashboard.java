/*
 * Binds job trainings into rows showing a thumbnail, name, enrolled count and an optional course,
 * with an optional trailing loader row. Until setData runs, list is null and getItemCount cannot
 * return a size, so setData must come first. A row tap depends on tabletMode. In tablet mode it
 * highlights that row through the selected flags and reports the training to the listener.
 * Otherwise it starts the members-listing activity and passes the training's details as extras.
 */
package core.schoox.dashboard.employees.job_training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_JobTrainingDashboard extends androidx.recyclerview.widget.RecyclerView.Adapter {

    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    private boolean tabletMode;
    private Context context;
    private boolean isLoading;
    private List<S_JobTraining> list;
    private Fragment_JobTrainingDashboard.OnJobTrainingListener listener;
    /**
     * Holds the value already mapped in setData. It is forwarded unchanged in the activity extras.
     */
    private int selectedFilter;

    Adapter_JobTrainingDashboard() {}

    private void deselectAll() {
        for (S_JobTraining jt : list) {
            jt.setSelected(false);
        }
    }

    private void selectInPosition(int position) {
        list.get(position).setSelected(true);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // While isLoading is set, the last position gets the loader type even though it still
        // counts in list.size(). For example, 10 entries with loading on give 9 training rows and
        // a loader at position 9.
        return isLoading && position == getItemCount() - 1 ? ITEM_LOADER : ITEM_NORMAL;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        // Loader holders need no binding.
        if (holder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) holder;
            final S_JobTraining jt = list.get(position);

            // A thumb containing "http" is used as it is. Any other thumb is treated as a path and
            // prefixed with Utils.proxyDomain.
            String imageUrl = jt.getThumb().contains("http") ? jt.getThumb() : (Utils.proxyDomain + jt.getThumb());

            // The same drawable serves as placeholder and as error image, so a failed load looks
            // like a pending one.
            Picasso.get().load(imageUrl).placeholder(R.drawable.job_training).error(R.drawable.job_training).into(vh.image);

            vh.name.setText(jt.getName());
            // The enrolled count is turned into text with %s and followed by the translated "
            // users" suffix.
            final String users = String.format("%s", jt.getEnrolled()) + Utils.getMobileText(" users");
            vh.users.setText(users);

            // The course block appears only when sanitizeString returns non-null. Otherwise it is
            // hidden with GONE, so it takes no space.
            if (Utils.sanitizeString(jt.getCourse()) != null) {
                vh.courseLabel.setText(Utils.getMobileText("For the course:"));
                vh.courseTitle.setText(jt.getCourse());
                vh.courseInfoContainer.setVisibility(View.VISIBLE);
            } else {
                vh.courseInfoContainer.setVisibility(View.GONE);
            }

            // The background follows the selected flag, which updateSelected maintains.
            if (jt.isSelected()) {
                vh.root.setBackgroundColor(ContextCompat.getColor(context, R.color.dashboard_selected_gray));
            } else {
                vh.root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            // The training object is attached as the tag so that the phone branch can read it back
            // from the clicked view.
            vh.itemView.setTag(jt);

            vh.itemView.setOnClickListener(view -> {
                if (tabletMode) {
                    // Uses the position captured at bind time. updateSelected calls
                    // notifyDataSetChanged, so every row is rebound and its captured position
                    // refreshed.
                    updateSelected(position);
                    listener.onJobTrainingSelected(jt);
                } else {
                    S_JobTraining jobTraining = (S_JobTraining) view.getTag();

                    Intent i = new Intent(context, Activity_JobTrainingDashboardMembersListing.class);

                    Bundle b = new Bundle();
                    b.putInt("jobTrainingId", jobTraining.getJobTrainingId());
                    b.putString("jobTrainingName", jobTraining.getName());
                    b.putInt("jobTrainingTasks", jobTraining.getTasksCount());
                    b.putLong("courseId", jobTraining.getCourseId());
                    b.putInt("jtType", jobTraining.getJtType());
                    b.putString("jobTrainingPhoto", jobTraining.getThumb());
                    // The next screen receives the mapped filter value, either 4 or 0.
                    b.putInt("selectedFilter", selectedFilter);
                    i.putExtras(b);
                    context.startActivity(i);
                }
            });
        }
    }

    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row layout or the loader layout depending on the view type, and wraps it in
        // the matching holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.row_job_training_dashboard : R.layout.list_loader_item, parent, false);
        return viewType == ITEM_NORMAL ? new ViewHolder(view) : new LoaderViewHolder(view);
    }

    /**
     * Replaces every setting and redraws. The caller's list is kept by reference, so the selected
     * flags that updateSelected sets land on the caller's objects.
     */
    public void setData(Context context, List<S_JobTraining> list, Fragment_JobTrainingDashboard.OnJobTrainingListener listener, boolean tabletMode, int selectedFilter) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.tabletMode = tabletMode;
        // Maps the incoming filter: 3 becomes 4 and any other value becomes 0. For example, 3
        // gives 4 and 1 gives 0.
        this.selectedFilter = selectedFilter == 3 ? 4 : 0;
        notifyDataSetChanged();
    }

    /**
     * Only sets the flag. The caller must trigger a refresh for the loader row to appear or
     * disappear.
     */
    public void setLoading(boolean bool) {
        isLoading = bool;
    }

    /**
     * Clears every flag before setting one, so at most one row is highlighted. The position must
     * be a valid list index, since selectInPosition calls list.get on it.
     */
    public void updateSelected(int position) {
        deselectAll();
        selectInPosition(position);
        notifyDataSetChanged();
    }

    public class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        private RelativeLayout root;
        private ImageView image;
        private TextView name;
        private TextView users;
        private LinearLayout courseInfoContainer;
        private TextView courseLabel;
        private TextView courseTitle;

        public ViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            image = view.findViewById(R.id.job_training_image);
            name = view.findViewById(R.id.tv_job_training_title);
            users = view.findViewById(R.id.tv_job_training_users_number);
            courseInfoContainer = view.findViewById(R.id.ln_job_training_course_info_container);
            courseLabel = view.findViewById(R.id.job_training_course_title_label);
            courseTitle = view.findViewById(R.id.job_training_course_title_value);
        }

    }

    public class LoaderViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        public LoaderViewHolder(View view) {
            super(view);
        }
    }
}
