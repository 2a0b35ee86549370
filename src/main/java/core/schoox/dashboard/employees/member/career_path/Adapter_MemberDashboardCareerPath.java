/*
 * Shows the courses of a career path as RecyclerView rows, each with a name, progress and time, or
 * else a not-enrolled label. setData must be called before the list is drawn, since the item count
 * reads the list directly. When loading is flagged, the last list position is drawn as a loader
 * row instead of a course, so the list needs an extra last entry for that row. Rows open the
 * course steps through ActionListener unless the adapter was built with fromMember set.
 */
package core.schoox.dashboard.employees.member.career_path;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_MemberDashboardCareerPath extends RecyclerView.Adapter {

    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    private Context context;
    private List<S_Course> allCourses;
    private boolean isLoading;
    private boolean fromMember;
    private ActionListener listener;

    public Adapter_MemberDashboardCareerPath(Context context, boolean fromMember, ActionListener listener) {
        super();
        this.context = context;
        this.fromMember = fromMember;
        this.listener = listener;
    }

    public void setData(List<S_Course> details) {
        allCourses = details;
        notifyDataSetChanged();
    }

    /**
     * Changing the flag does not notify the RecyclerView; the new view type applies once the list
     * is refreshed.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public int getItemViewType(int position) {
        // With five entries and loading on, position 4 becomes the loader and positions 0 to 3
        // show courses.
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        } else {
            return ITEM_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        return allCourses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CourseViewHolder) {
            CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
            courseViewHolder.name.setText(allCourses.get(position).getName());
            // The bar takes the integer part of the progress, while the label shows its full
            // string form followed by a percent sign.
            if(allCourses.get(position).getProgress() != null) {
                courseViewHolder.progressBar.setVisibility(View.VISIBLE);
                courseViewHolder.progressBarLabel.setVisibility(View.VISIBLE);
                courseViewHolder.progressBar.setProgress(allCourses.get(position).getProgress().intValue());
                String progress = allCourses.get(position).getProgress() + "" + '%';
                courseViewHolder.progressBarLabel.setText(progress);
            } else {
                courseViewHolder.progressBar.setVisibility(View.INVISIBLE);
                courseViewHolder.progressBarLabel.setVisibility(View.INVISIBLE);
            }
            // A missing time marks the course as not enrolled; that branch hides the progress
            // views with GONE, overriding whatever visibility was set just above.
            if(allCourses.get(position).getTime() != null) {
                courseViewHolder.notEnrolled.setVisibility(View.GONE);
                courseViewHolder.time.setVisibility(View.VISIBLE);
                courseViewHolder.time.setText(allCourses.get(position).getTime());
            } else {
                courseViewHolder.notEnrolled.setVisibility(View.VISIBLE);
                courseViewHolder.progressBar.setVisibility(View.GONE);
                courseViewHolder.progressBarLabel.setVisibility(View.GONE);
                courseViewHolder.time.setVisibility(View.GONE);
                courseViewHolder.notEnrolled.setText(Utils.getMobileText("Not enrolled"));
            }
            // Course rows store their course in the view tag so the shared click listener can
            // recover it; with fromMember set, no listener is attached.
            if(!fromMember) {
                courseViewHolder.root.setTag(allCourses.get(position));
                courseViewHolder.root.setOnClickListener(showStepsClickListener);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resId;
        switch (viewType) {
            case ITEM_NORMAL:
                resId = R.layout.row_career_path_courses;
                break;
            // Every type other than ITEM_NORMAL inflates the loader layout and gets a
            // LoaderViewHolder, which binds nothing.
            default:
                resId = R.layout.list_loader_item;
                break;
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        if (viewType == ITEM_NORMAL) {
            return new CourseViewHolder(v);
        }
        return new LoaderViewHolder(v);
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView coursePicture;
        TextView name;
        TextView progressBarLabel;
        ProgressBar progressBar;
        TextView time;
        TextView notEnrolled;

        public CourseViewHolder(View root) {
            super(root);
            this.root = root;
            coursePicture = (ImageView) root.findViewById(R.id.course_image_view);
            name = (TextView) root.findViewById(R.id.course_description_text_view);
            progressBarLabel = (TextView) root.findViewById(R.id.courses);
            progressBar = (ProgressBar) root.findViewById(R.id.pg_members_avg_complete);
            time = (TextView) root.findViewById(R.id.total_time_text_view);
            notEnrolled = (TextView) root.findViewById(R.id.not_enrolled_text_view);
        }
    }

    private View.OnClickListener showStepsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            S_Course course = (S_Course) v.getTag();
            // A missing listener or a view without a course tag makes the click a no-op.
            if (listener == null || course == null) return;
            listener.onOpenSteps(course);
        }
    };


    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Implemented by the host to open the steps of a tapped course; it is called only for rows
     * built while fromMember is false.
     */
    interface ActionListener {
        void onOpenSteps(S_Course course);
    }
}
