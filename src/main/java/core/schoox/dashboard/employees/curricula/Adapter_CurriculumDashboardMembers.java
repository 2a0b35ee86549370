/*
 * Binds a list of curriculum members to RecyclerView rows showing photo, full name, progress,
 * completion state and time spent. setData has to run before the list is shown, since getItemCount
 * and binding read the member list and context it stores. A tap on a photo opens that member's
 * profile, while a tap on the row goes to the OnEmployeeSelectedListener. Both find their member
 * through the position stored as the view's tag. setLoading switches the last position to a loader
 * row.
 */
package core.schoox.dashboard.employees.curricula;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.employees.course.S_Member;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_CurriculumDashboardMembers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    private List<S_Member> employees;
    private OnEmployeeSelectedListener listener;
    private boolean isLoading;
    private Context context;

    Adapter_CurriculumDashboardMembers() {

    }

    /**
     * With loading set, the last position uses the loader type and no extra slot is added; with 5
     * members, positions 0 to 3 bind as member rows and position 4 inflates the loader layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        } else {
            return ITEM_NORMAL;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;

        if (viewType == ITEM_NORMAL) {
            layout = R.layout.curriculum_dashboard_member_row;
        } else {
            layout = R.layout.list_loader_item;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        // Loader rows get a holder with no bound views, and onBindViewHolder skips them because it
        // only handles ViewHolder.
        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(view);
        } else {
            return new LoaderViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Adapter_CurriculumDashboardMembers.ViewHolder) {
            S_Member employee = employees.get(position);
            Adapter_CurriculumDashboardMembers.ViewHolder vh = (Adapter_CurriculumDashboardMembers.ViewHolder) holder;

            // Resetting to the default image first keeps a recycled row from showing the previous
            // member's photo while Picasso loads; the same image is shown if the load fails.
            vh.userImage.setImageResource(R.drawable.no_user_image);
            Picasso.get().load(employee.getPhoto()).error(R.drawable.no_user_image).into(vh.userImage);
            // The position tag is how profilePhotoClickListener finds the member to open.
            vh.userImage.setTag(position);
            vh.userImage.setOnClickListener(profilePhotoClickListener);

            String name = employee.getName() + " " + employee.getSurname();
            vh.userName.setText(name);

            vh.progressTitle.setText(Utils.getMobileText("Progress:"));
            // Progress arrives as a string and is truncated to an int, so "87.9" shows as 87 on
            // the bar and "87 %" as text; a non-numeric string makes parseDouble throw.
            vh.progressBar.setProgress((int) Double.parseDouble(employee.getProgress()));
            String progressValue = (int) Double.parseDouble(employee.getProgress()) + " %";
            vh.progressValue.setText(progressValue);

            // Admin-completed members show the "by Admin" note with black text and no bar; others
            // show the bar with green text.
            if (employee.isCompleteByAdmin()) {
                vh.completionInfo.setVisibility(View.VISIBLE);
                vh.progressBar.setVisibility(View.GONE);
                vh.progressValue.setTextColor(context.getResources().getColor(R.color.black_text));
                vh.completionInfo.setText(Utils.getMobileText("by Admin"));
            } else {
                vh.completionInfo.setVisibility(View.GONE);
                vh.progressBar.setVisibility(View.VISIBLE);
                vh.progressValue.setTextColor(context.getResources().getColor(R.color.green_text));

            }

            String time = Utils.getMobileText("Time Spent:") + " " + employee.getTime();
            vh.totalTime.setText(time);

            vh.itemView.setTag(position);
            vh.itemView.setOnClickListener(menuClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    /**
     * Replaces the whole list and redraws every row; the context is kept for resource colours and
     * profile navigation.
     */
    public void setData(Context context, List<S_Member> employees, OnEmployeeSelectedListener listener) {
        this.context = context;
        this.employees = employees;
        this.listener = listener;
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the flag without notifying the adapter, so the loader row changes on the next
     * redraw.
     */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView userImage;
        private TextView userName;
        private TextView progressTitle;
        private ProgressBar progressBar;
        private TextView progressValue;
        private TextView completionInfo;
        private TextView totalTime;

        public ViewHolder(View view) {
            super(view);

            this.userImage = (RoundedImageView) view.findViewById(R.id.curriculum_user_image);
            this.userName = (TextView) view.findViewById(R.id.tv_curriculum_user_name);
            this.progressTitle = (TextView) view.findViewById(R.id.tv_curriculum_user_progress);
            this.progressBar = view.findViewById(R.id.curriculum_user_progress_bar);
            this.progressValue = (TextView) view.findViewById(R.id.tv_curriculum_user_progress_no);
            this.completionInfo = (TextView) view.findViewById(R.id.tv_curriculum_user_completion_info);
            this.totalTime = (TextView) view.findViewById(R.id.tv_curriculum_user_total_time);
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View view) {
            super(view);
        }
    }

    private final View.OnClickListener profilePhotoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the adapter position set during binding, not a member id.
            int employeeIndex = (Integer) v.getTag();
            S_Member curr = employees.get(employeeIndex);

            Utils_Profile.goToProfile(context, curr.getId());

        }
    };

    private final View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Utils.log("employee pressed");
            // The row has no click listener while the callback and the full redraw run, and its
            // listener is put back afterwards.
            v.setOnClickListener(null);
            // With a null listener the tap is only logged and the list redrawn, with no callback.
            if (listener != null) {
                listener.onEmployeeToolsSelected(employees.get((Integer) v.getTag()));
            }
            notifyDataSetChanged();
            v.setOnClickListener(Adapter_CurriculumDashboardMembers.this.menuClickListener);

        }
    };

    public interface OnEmployeeSelectedListener {
        void onEmployeeSelected(S_Member employee);

        void onEmployeeToolsSelected(S_Member employee);

        void onEmployeeRemoved(S_Member employee);
    }
}
