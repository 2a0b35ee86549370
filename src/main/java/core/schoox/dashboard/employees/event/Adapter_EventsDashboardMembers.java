/*
 * Binds a list of S_MemberEvent entries into RecyclerView rows, each showing a photo and full name
 * plus optional attendance, required-steps progress, score and assessment blocks that are hidden
 * when their data is absent. setData must run before the list is laid out, because getItemCount
 * reads the employees list directly. Each row stores its adapter position as a view tag, and two
 * shared click listeners read that tag back to open the member's profile or to report the tapped
 * member to the OnEmployeeSelectedListener. While isLoading is set, the last position gets the
 * loader view type, which is inflated from its own layout and skipped during binding.
 */
package core.schoox.dashboard.employees.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.employees.S_Member;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Adapter for employees.
 */
public class Adapter_EventsDashboardMembers extends RecyclerView.Adapter {

    /**
     * Receives the member a user taps; within this adapter, onEmployeeSelected is called from the
     * row click listener.
     */
    public interface OnEmployeeSelectedListener {
        void onEmployeeSelected(S_MemberEvent employee);

        void onEmployeeRemoved(S_MemberEvent employee);
    }

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder inflates the loader layout for
     * any value other than ITEM_NORMAL.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;

    private Context context;

    /**
     * Changed through setLoading, which does not notify the adapter, so the loader row appears
     * only after the next layout pass or notify call.
     */
    private boolean isLoading = false;

    private List<S_MemberEvent> employees;

    private OnEmployeeSelectedListener listener;

    /**
     * The tag is the adapter position that onBindViewHolder set on the photo view, so this opens
     * the profile of the member shown in that row.
     */
    private View.OnClickListener profilePhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            S_Member employee = employees.get((Integer) v.getTag());
            Utils_Profile.goToProfile(context, employee.getId());

        }
    };

    /**
     * The listener is detached from the tapped view while the callback and the full refresh run,
     * then attached to the same view again.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.log("employee pressed");

            v.setOnClickListener(null);
            // Copying the field lets the null check and the call use the same reference.
            OnEmployeeSelectedListener localListener = listener;

            if (localListener != null) {
                localListener.onEmployeeSelected(employees.get((Integer) v.getTag()));
            }

            notifyDataSetChanged();
            v.setOnClickListener(clickListener);
        }
    };

    Adapter_EventsDashboardMembers() {
    }

    /**
     * Replaces context, list and listener together and redraws every row; the list is kept by
     * reference, so later edits to it need another notify call to show.
     */
    public void setData(Context ctx, List<S_MemberEvent> employees, OnEmployeeSelectedListener listener) {
        this.context = ctx;
        this.employees = employees;
        this.listener = listener;
        notifyDataSetChanged();
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public int getItemCount() {
        // Throws a NullPointerException if setData has not been called yet.
        return employees.size();
    }

    @Override
    public int getItemViewType(int position) {
        // While loading, the last row shows the loader
        if (isLoading) {
            // The loader takes over the last list entry instead of being added after it: with 10
            // entries and loading on, positions 0 to 8 show members and position 9 shows the
            // loader.
            if (position == getItemCount() - 1) {
                return ITEM_LOADER;
            }
        }

        return ITEM_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader holders need no data, so binding is skipped for them.
        if (holder instanceof ViewHolder) {

            S_MemberEvent employee = employees.get(position);

            ViewHolder newHolder = (ViewHolder) holder;

            // If the photo fails to load, Picasso shows the no_user_image drawable instead.
            Picasso.get().load(employee.getPhoto()).error(R.drawable.no_user_image).into(newHolder.profile);
            newHolder.profile.setTag(position);
            newHolder.profile.setOnClickListener(profilePhotoClickListener);
            String localName = employee.getName() + " " + employee.getSurname();
            newHolder.name.setText(localName);

            // Every block below sets visibility in both branches, because a recycled holder keeps
            // whatever state the previous row left on it.
            if (Utils.sanitizeString(employee.getAttendance()) != null) {

                newHolder.attendanceValue.setVisibility(View.VISIBLE);
                newHolder.tvEventAttendanceLabel.setVisibility(View.VISIBLE);
                newHolder.attendanceValue.setText(employee.getAttendance());
                // The hours text goes into the label view that sits beside the attendance pill.
                newHolder.tvEventAttendanceLabel.setText(employee.getHours());
                // A case-insensitive match on "Attended" gives a green pill, and any other
                // attendance value gives a red one.
                newHolder.attendanceValue.setBackground(employee.getAttendance().equalsIgnoreCase("Attended") ? ContextCompat.getDrawable(context, R.drawable.green_pill) : ContextCompat.getDrawable(context, R.drawable.red_pill));
            } else {
                newHolder.attendanceValue.setVisibility(View.GONE);
                newHolder.tvEventAttendanceLabel.setVisibility(View.GONE);

            }

            // A value of -1 in either count hides the block; for example, completed 3 and found 5
            // shows "3/5" in exam_red, while 5 and 5 shows "5/5" in ribbon_green.
            if (employee.getFound() != -1 && employee.getCompleted() != -1) {
                newHolder.requiredLayout.setVisibility(View.VISIBLE);

                newHolder.requiredLabel.setText(Utils.getMobileText("Required Steps:"));

                String requiredValue = employee.getCompleted() + "/" + employee.getFound();

                newHolder.requiredValue.setText(requiredValue);

                if (employee.getFound() == employee.getCompleted())
                    newHolder.requiredValue.setTextColor(context.getResources().getColor((R.color.ribbon_green)));
                else
                    newHolder.requiredValue.setTextColor(context.getResources().getColor((R.color.exam_red)));
            } else {
                newHolder.requiredLayout.setVisibility(View.GONE);
            }

            // The score and its separator dot are shown or hidden together.
            if (Utils.sanitizeString(employee.getScore()) != null) {

                newHolder.tvUserEventScore.setVisibility(View.VISIBLE);
                newHolder.tvDot.setVisibility(View.VISIBLE);
                newHolder.tvUserEventScore.setText(employee.getScore());
            } else {
                newHolder.tvUserEventScore.setVisibility(View.GONE);
                newHolder.tvDot.setVisibility(View.GONE);
            }
            if (Utils.sanitizeString(employee.getAssessment()) != null) {

                newHolder.tvAssessment.setVisibility(View.VISIBLE);
                newHolder.tvAssessment.setText(employee.getAssessment());
            } else {
                newHolder.tvAssessment.setVisibility(View.GONE);
            }


            // The position tag is read back by clickListener to look up the tapped member.
            newHolder.itemView.setTag(position);
            newHolder.itemView.setOnClickListener(clickListener);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The same view type decides both the layout and the holder class, so loader rows never
        // reach the ViewHolder cast in onBindViewHolder.
        View v =
                LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.events_dashboard_member_row : R.layout.list_loader_item, parent, false);
        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(v);
        } else {
            return new LoaderViewHolder(v);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView profile;
        private TextView attendanceValue, name, requiredLabel, requiredValue, tvUserEventScore, tvDot, tvEventAttendanceLabel, tvAssessment;
        private LinearLayout requiredLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            profile = (RoundedImageView) itemView.findViewById(R.id.user_image);
            name = (TextView) itemView.findViewById(R.id.tv_user_name);
            attendanceValue = (TextView) itemView.findViewById(R.id.tv_user_event_attended);

            requiredLayout = (LinearLayout) itemView.findViewById(R.id.ln_required_container);

            requiredLabel = (TextView) itemView.findViewById(R.id.tv_user_event_required_steps);
            requiredValue = (TextView) itemView.findViewById(R.id.tv_user_event_required_steps_no);
            tvUserEventScore = (TextView) itemView.findViewById(R.id.tv_user_event_score);
            tvDot = (TextView) itemView.findViewById(R.id.tv_dot);
            tvEventAttendanceLabel = (TextView) itemView.findViewById(R.id.tv_event_attendance_label);
            tvAssessment = (TextView) itemView.findViewById(R.id.tv_assessment);
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
