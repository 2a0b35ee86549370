/*
 * Binds a member's courses to rows showing an image, name, progress bar, percentage and time
 * spent, and reports a tapped row's course to MembersCourseDashboardListener. setData replaces the
 * whole list. The loading flag turns the last position into a loader row, and setLoading does not
 * refresh the list itself. updateItemProgress finds a course by id, rewrites its progress in place
 * and redraws every row.
 */
package core.schoox.dashboard.employees.member.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_MemberDashboardCourses extends RecyclerView.Adapter {

    private static final int ITEM_NORMAL = 0, ITEM_LOADER = 1;
    /**
     * Starts empty so getItemCount returns 0 until setData is called.
     */
    private List<S_Course> allCourses = new ArrayList<>();
    private Context context;
    private View.OnClickListener rowSelectListener;
    private MembersCourseDashboardListener listener;
    private boolean isLoading;
    private boolean isMyDashboard;


    public Adapter_MemberDashboardCourses(Context context, MembersCourseDashboardListener listener, boolean isMyDashboard) {

        // One listener serves every row; it finds the course from the position stored in the row's
        // tag by onBindViewHolder.
        this.rowSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (Integer) view.getTag();
                if (listener != null) {
                    listener.onCourseSelect(allCourses.get(index));
                }
            }
        };

        this.context = context;
        this.listener = listener;
        this.isMyDashboard = isMyDashboard;
    }

    public S_Course getItem(int position) {
        return allCourses.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The loader type replaces the last existing position rather than adding one. For example,
        // with 5 courses and loading set, position 4 gets ITEM_LOADER and positions 0 to 3 stay
        // normal.
        return (isLoading && position == getItemCount() - 1) ? ITEM_LOADER : ITEM_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate((viewType == ITEM_NORMAL) ? R.layout.members_dashboard_courses_main_row : R.layout.list_loader_item, parent, false);
        if (viewType == ITEM_NORMAL) {
            return new CourseViewHolder(v);
        } else {
            // The loader holder binds nothing, because onBindViewHolder only handles
            // CourseViewHolder.
            return new LoaderViewHolder(v);
        }


    }

    public void setData(List<S_Course> courses) {
        // Keeps the caller's list object itself, so later changes to that list show up on the next
        // redraw.
        allCourses = courses;
        notifyDataSetChanged();
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        // Only stores the flag; view types change at the next notify or rebind the caller
        // triggers.
        this.isLoading = loading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof CourseViewHolder) {

            final CourseViewHolder viewHolder = (CourseViewHolder) holder;

            final S_Course course = allCourses.get(position);

            // LOAD THE COURSE IMAGE
            Picasso.get().load(course.getPhoto()).placeholder(R.drawable.course_default_image_phone).error(R.drawable.course_pic).into(viewHolder.coursePicture);
            viewHolder.name.setText(course.getName());
            // Progress is an int percentage, and the same value feeds both the bar and the text.
            // For example, 40 fills the bar to 40 and shows "40%".
            viewHolder.progressBar.setProgress(course.getProgress());
            String progressNo = course.getProgress() + "%";
            viewHolder.progress.setText(progressNo);
            viewHolder.timeSpentTitle.setText(Utils.getMobileText("Spent time:"));
            viewHolder.timeSpent.setText(course.getTimeProgress());
            viewHolder.root.setOnClickListener(rowSelectListener);
            // The position tag is what rowSelectListener reads back when the row is tapped.
            viewHolder.root.setTag(position);

        }

    }

    @Override
    public int getItemCount() {
        return allCourses.size();
    }

    public void updateItemProgress(int courseID, String progressValue) {
        int position = -1;
        for (int i = 0; i < allCourses.size(); i++) {
            // Ids are compared as strings. Because the scan does not stop, the last matching
            // course wins.
            if (allCourses.get(i).getId().equals(String.valueOf(courseID))) position = i;

        }
        if (position != -1) {
            S_Course theCourse = allCourses.get(position);
            // The value is parsed as a double and truncated. For example, "72.9" becomes 72, while
            // non-numeric text throws NumberFormatException.
            theCourse.setProgress((int) Double.parseDouble(progressValue));
        }
        // The list is redrawn even when no course matched.
        notifyDataSetChanged();
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {

        private View root;


        private CircleImageView coursePicture;
        private TextView name, progress, timeSpent, timeSpentTitle;
        private ProgressBar progressBar;

        public CourseViewHolder(View v) {

            super(v);
            this.root = v;

            coursePicture = v.findViewById(R.id.course_image);
            name = v.findViewById(R.id.tv_course_title);
            progressBar = v.findViewById(R.id.course_progress_bar);
            progress = v.findViewById(R.id.tv_course_progress_no);
            timeSpentTitle = v.findViewById(R.id.tv_course_spent_time);
            timeSpent = v.findViewById(R.id.tv_course_spent_time_no);

        }

    }


    /**
     * Only onCourseSelect is called from this adapter; the empty-state methods are left to the
     * implementer's own logic.
     */
    public interface MembersCourseDashboardListener {
        void onCourseSelect(S_Course course);

        void showEmptyState();

        void removeEmptyState();
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }


}
