/*
 * Lists dashboard members with photo, full name, time spent and either a compliance or a
 * completion rate, and can show a loader row at the end. The adapter is created empty and filled
 * through setData, which must run before the RecyclerView asks for the item count because the list
 * starts null. Each row stores its position as its tag: tapping the row passes that member to the
 * listener, and tapping the photo opens the member's profile. While the loading flag is on, the
 * last entry of the list is drawn with the loader layout instead of as a member.
 */
package core.schoox.dashboard.employees.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.employees.S_Member;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_MemberDashboard extends RecyclerView.Adapter {

    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder to pick the
     * member row or the loader layout.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    private boolean isLoading;
    private Context context;
    private List<S_Member> employees;
    private boolean complianceDashboard;
    private boolean hideStats;
    private OnEmployeeSelectedListener listener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.log("employee pressed");

            v.setOnClickListener(null);

            if (listener != null) {

                // The tag is the position boxed as an Integer in onBindViewHolder, so unboxing it
                // gives the index into employees.
                listener.onEmployeeSelected(employees.get((int) v.getTag()));
                Utils.log("position" + (int) v.getTag());
            }
            notifyDataSetChanged();
            v.setOnClickListener(clickListener);
        }
    };
    private View.OnClickListener profilePhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            S_Member member = employees.get((int) v.getTag());
            Utils_Profile.goToProfile(context, member.getId());
        }
    };

    Adapter_MemberDashboard() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.members_dashboard_row : R.layout.list_loader_item, parent, false);

        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(v);
        } else {
            return new LoaderViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (h instanceof ViewHolder) {
            S_Member employee = employees.get(position);
            ViewHolder holder = (ViewHolder) h;
            // The placeholder is set first so that a recycled view does not keep showing the
            // previous member's photo while Picasso loads the new one; a failed load falls back to
            // the same image.
            holder.profile.setImageResource(R.drawable.no_user_image);
            Picasso.get().load(employee.getPhoto()).error(R.drawable.no_user_image).into(holder.profile);
            holder.profile.setTag(position);
            holder.profile.setOnClickListener(profilePhotoClickListener);

            String userFullName = employee.getName() + " " + employee.getSurname();
            holder.name.setText(userFullName);

            String time = String.format(Utils.getMobileText("Time spent: %s"), employee.getTotalHoursTimestamp());

            holder.timeSpent.setText(time);
            String completionRate;
            String completionRateNumber;

            // The label is picked in English and translated afterwards by getMobileText, while the
            // rate gets a percent sign, so a rate of 85 shows as "85%".
            if (complianceDashboard) {
                completionRate = "Compliance Rate:";
                completionRateNumber = employee.getCompliantRate() + "%";
            } else {
                completionRate = "Completion Rate:";
                completionRateNumber = employee.getCompletionRate() + "%";
            }

            completionRate = Utils.getMobileText(completionRate);

            holder.completionRate.setText(completionRate);
            holder.completionRateNumber.setText(completionRateNumber);

            if (hideStats) {
                holder.detailsLinear.setVisibility(View.GONE);
            } else {
                holder.detailsLinear.setVisibility(View.VISIBLE);
            }

            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 entries and loading on, position 9 gets ITEM_LOADER and positions 0 to
        // 8 are member rows; with loading off, all 10 are member rows. setLoading does not notify,
        // so the change shows only on the next rebind.
        return (isLoading && position == getItemCount() - 1) ? ITEM_LOADER : ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    /**
     * Replaces all state at once and redraws. The list is kept by reference, so later changes to
     * it appear only after another notify.
     */
    public void setData(Context context, List<S_Member> employees, boolean complianceDashboard, boolean hideStats, OnEmployeeSelectedListener listener) {
        this.context = context;
        this.employees = employees;
        this.complianceDashboard = complianceDashboard;
        this.hideStats = hideStats;
        this.listener = listener;

        notifyDataSetChanged();
    }

    public interface OnEmployeeSelectedListener {
        void onEmployeeSelected(S_Member employee);
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView profile;
        private TextView name;
        private TextView timeSpent;
        private TextView completionRate;
        private TextView completionRateNumber;
        private LinearLayout detailsLinear;

        public ViewHolder(View v) {
            super(v);
            profile = v.findViewById(R.id.user_image);
            name = v.findViewById(R.id.tv_user_name);
            timeSpent = v.findViewById(R.id.tv_user_time_spent);
            completionRate = v.findViewById(R.id.tv_user_course_completion_rate);
            completionRateNumber = v.findViewById(R.id.tv_user_course_completion_rate_no);
            detailsLinear = v.findViewById(R.id.ln_details_container);
        }
    }
}
