/*
 * Feeds a RecyclerView with one row per member following a career path, showing name, skill
 * strength progress, follow date and photo, plus a loader row while loading. The caller supplies
 * the list, context and listener through setData and switches the loader with setLoading. Rows
 * store their position in view tags so the shared click listeners can look the member up again.
 * Tapping a row calls the OnEmployeeSelectedListener, and tapping a photo opens that member's
 * profile.
 */
package core.schoox.dashboard.employees.career_path;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.employees.S_Member;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.text.DecimalFormat;
import java.util.List;

public class Adapter_CareerPathsDashboardMembers extends RecyclerView.Adapter {


    private final static int ITEM_NORMAL = 0;
    private final static int ITEM_LOADER = 1;

    private List<S_MemberCareerPath> employees;
    private OnEmployeeSelectedListener listener;
    private Context context;
    /**
     * When true, the last position is drawn with the loader layout.
     */
    private boolean isLoading;

    Adapter_CareerPathsDashboardMembers() {
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public int getItemCount() {
        // Counts the list as given, so setData must run before the RecyclerView asks for the
        // count; a loader at the end takes up a list slot instead of adding one.
        return employees.size();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Utils.log("employee pressed");
            // smooth clicks. view would still be on screen, disable it so it can't be clicked twice at the same time
            view.setOnClickListener(null);
            if (listener != null)
                listener.onEmployeeSelected(employees.get((int) view.getTag()));
            notifyDataSetChanged();
            // enable it again
            view.setOnClickListener(clickListener);
        }
    };

    private View.OnClickListener profilePhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // S_MemberCareerPath entries are used as S_Member here; the context is the one passed
            // to setData.
            final S_Member member = employees.get((int) view.getTag());
            Utils_Profile.goToProfile(context, member.getId());
        }
    };


    @Override
    public int getItemViewType(int position) {
        // With 20 entries and loading on, position 19 uses the loader layout and gets no member
        // data bound.
        return isLoading && position == getItemCount() - 1 ? ITEM_LOADER : ITEM_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ?
                R.layout.carrer_dashboard_member_row :
                R.layout.list_loader_item, parent, false);

        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(v);
        } else {
            return new LoaderViewHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            S_MemberCareerPath s_memberCareerPath = employees.get(position);
            ViewHolder careerPathViewHolder = (ViewHolder) holder;
            String name = s_memberCareerPath.getName() + " " + s_memberCareerPath.getSurname();
            careerPathViewHolder.name.setText(name);
            careerPathViewHolder.progressBarLabel.setText(Utils.getMobileText("Skill Strength"));
            String date = Utils.getMobileText("Follow Date:");
            careerPathViewHolder.dateLabel.setText(date);
            // The bar gets the progress cut to an int, while the label keeps up to two decimals:
            // 45.678 shows as 45 on the bar and as 45.68 % in the text, and 50.0 shows as 50 %.
            careerPathViewHolder.progressBar.setProgress(s_memberCareerPath.getProgress().intValue());

            DecimalFormat df = new DecimalFormat("0.##");
            String finishVal = df.format(s_memberCareerPath.getProgress());
            finishVal = finishVal + " %";

            careerPathViewHolder.progressBarValue.setText(finishVal);

            // The followed date is treated as seconds and multiplied by 1000 for the millisecond
            // formatter. A value of 0 means no date: the text is cleared and made invisible while
            // keeping its space, so a recycled row doesn't show another member's date.
            if (s_memberCareerPath.getFollowedDateTimestamp() != 0) {
                careerPathViewHolder.dateValue.setVisibility(View.VISIBLE);
                long timestamp = s_memberCareerPath.getFollowedDateTimestamp() * 1000L;
                careerPathViewHolder.dateValue.setText(Utils_DateTime.getDateFormatted(timestamp));
            } else {
                careerPathViewHolder.dateValue.setText("");
                careerPathViewHolder.dateValue.setVisibility(View.INVISIBLE);
            }

            // Sets the placeholder first so a recycled row doesn't briefly show the previous
            // member's photo; Picasso falls back to the same image if loading fails.
            careerPathViewHolder.profile.setImageResource(R.drawable.no_user_image);
            Picasso.get().load(s_memberCareerPath.getPhoto()).error(R.drawable.no_user_image).into(careerPathViewHolder.profile);
            careerPathViewHolder.profile.setTag(position);
            careerPathViewHolder.profile.setOnClickListener(profilePhotoClickListener);

            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(final Context context, List<S_MemberCareerPath> employees, OnEmployeeSelectedListener listener) {
        this.context = context;
        this.employees = employees;
        this.listener = listener;

        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private ProgressBar progressBar;
        private RoundedImageView profile;
        private TextView progressBarValue;
        private TextView progressBarLabel;
        private TextView dateValue;
        private TextView dateLabel;

        public ViewHolder(View row) {
            super(row);
            name = row.findViewById(R.id.name);
            progressBar = row.findViewById(R.id.pg_members_avg_complete);
            profile = row.findViewById(R.id.icon);
            progressBarValue=row.findViewById(R.id.tv_progress_value);
            progressBarLabel=row.findViewById(R.id.progressBarLabel);
            dateLabel=row.findViewById(R.id.date_label);
            dateValue=row.findViewById(R.id.date_value);
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View v) {
            super(v);
        }

    }

    public interface OnEmployeeSelectedListener {

        void onEmployeeSelected(S_MemberCareerPath employee);

        void onEmployeeRemoved(S_MemberCareerPath employee);

    }
}
