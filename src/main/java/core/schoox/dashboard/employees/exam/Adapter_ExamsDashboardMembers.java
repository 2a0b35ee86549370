/*
 * Binds each S_MemberExam to a row with photo, full name, score bar and percentage, and either
 * time spent or an attempts status, plus a spinner row while loading. Row taps go to an
 * OnEmployeeSelectedListener, and photo taps open the member's profile through Utils_Profile. Both
 * click handlers are shared fields that find their element by the position stored in the view's
 * tag at bind time. They read employees and listener when clicked, so they follow the data from
 * the latest setData.
 */
package core.schoox.dashboard.employees.exam;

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
import core.schoox.dashboard.employees.S_Member;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_ExamsDashboardMembers extends RecyclerView.Adapter
{
    private Context context;
    private List<S_MemberExam> employees;
    private OnEmployeeSelectedListener listener;

    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    private boolean isLoading;

    Adapter_ExamsDashboardMembers() {}

    /**
     * Callbacks for the host screen; row taps in this adapter call onEmployeeSelected.
     */
    public interface OnEmployeeSelectedListener {
        void onEmployeeSelected(S_MemberExam employee);
        void onEmployeeRemoved(S_MemberExam employee);
    }

    /**
     * Must run before the list is attached, since getItemCount reads employees directly; rebinding
     * the whole list picks up the new data.
     */
    public void setData(Context context, List<S_MemberExam> employees, OnEmployeeSelectedListener listener)
    {
        this.context = context;
        this.employees = employees;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType == ITEM_NORMAL ? R.layout.exam_dashboard_member_row : R.layout.list_loader_item, parent, false);
        if (viewType == ITEM_NORMAL)
            return new ViewHolder(v);
        else
            return new LoaderViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    @Override
    public int getItemViewType(int position) {
        // While loading, the last element's slot shows the spinner instead of a member: 15
        // elements give members at 0 to 13 and the loader at 14.
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        } else {
            return ITEM_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rholder, final int position)
    {
        if(rholder instanceof ViewHolder)
        {
            S_MemberExam employee = employees.get(position);
            ViewHolder holder = (ViewHolder)rholder;

            // The default image is set before Picasso starts so a recycled row does not show the
            // previous member's photo while the new one loads.
            holder.getUserImage().setImageResource(R.drawable.no_user_image);
            Picasso.get().load(employee.getPhoto()).error(R.drawable.no_user_image).into(holder.getUserImage());
            // profilePhotoClickListener reads this position to find the member.
            holder.getUserImage().setTag(position);
            holder.getUserImage().setOnClickListener(profilePhotoClickListener);

            String userName = employee.getName()+" "+employee.getSurname();
            holder.getUserName().setText(userName);

            holder.getScoreLabel().setText(Utils.getMobileText("Score:"));
            holder.getScoreProgressBar().setProgress(employee.getScore());

            // A score of 75 sets the bar to 75 and shows "75%".
            String score = employee.getScore() + "%";
            holder.getScoreValue().setText(score);

            // Status "-1" colours the score red; any other status, including null, colours it
            // green.
            if(employee.getStatus()!=null&&employee.getStatus().equals("-1"))
                holder.getScoreValue().setTextColor(context.getResources().getColor(R.color.red_text));
            else
                holder.getScoreValue().setTextColor(context.getResources().getColor(R.color.green_text));

            String timeSpent = String.format(Utils.getMobileText("Time spent: %s"), employee.getExamTime());
            holder.getTimeSpent().setText(timeSpent);

            // Members with at least one attempt see score and time; with zero or fewer the details
            // are hidden and the attempts status text shows instead. Both branches set both views
            // because rows are recycled.
            if (employee.getAttempts()>0) {
                holder.getExamDetails().setVisibility(View.VISIBLE);
                holder.getExamStatus().setVisibility(View.GONE);
            }
            else {
                holder.getExamDetails().setVisibility(View.GONE);
                holder.getExamStatus().setVisibility(View.VISIBLE);
                holder.getExamStatus().setText(employee.getAttemptsStatus());
            }

            // clickListener turns this tag back into the list element.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            Utils.log("employee pressed");
            // Clicks on this view during the callback find no listener; the listener is attached
            // again at the end.
            v.setOnClickListener(null);
            // Copying the field and null-checking lets a row tap do nothing, without failing, when
            // no listener was given.
            OnEmployeeSelectedListener list = listener;
            if (list != null)
                list.onEmployeeSelected(employees.get((Integer)v.getTag()));
            // Every row is rebound after the callback, so any change the listener made to
            // employees is drawn.
            notifyDataSetChanged();
            v.setOnClickListener(clickListener);
        }
    };

    private View.OnClickListener profilePhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // S_MemberExam is used here as an S_Member, and its getId value picks the profile to
            // open.
            S_Member member = employees.get((Integer)v.getTag());
            Utils_Profile.goToProfile(context, member.getId());
        }
    };

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private RoundedImageView userImage;
        private TextView userName, scoreLabel, scoreValue, timeSpent, examStatus;
        private ProgressBar scoreProgressBar;
        private LinearLayout examDetails;

        public ViewHolder(View v)
        {
            super(v);
            userImage = (RoundedImageView) v.findViewById(R.id.exam_user_image);
            userName = (TextView) v.findViewById(R.id.tv_exam_user_name);
            scoreLabel = (TextView) v.findViewById(R.id.tv_exam_user_score);
            scoreProgressBar = (ProgressBar) v.findViewById(R.id.exam_user_score_progress_bar);
            scoreValue = (TextView) v.findViewById(R.id.tv_exam_user_score_no);
            examDetails = (LinearLayout) v.findViewById(R.id.ln_details_container);
            timeSpent = (TextView) v.findViewById(R.id.tv_exam_user_time_spent);
            examStatus = (TextView) v.findViewById(R.id.tv_exam_user_status);
        }

        public RoundedImageView getUserImage() {
            return userImage;
        }

        public TextView getUserName() {
            return userName;
        }

        public TextView getScoreLabel() {
            return scoreLabel;
        }

        public TextView getScoreValue() {
            return scoreValue;
        }

        public TextView getTimeSpent() {
            return timeSpent;
        }

        public TextView getExamStatus() {
            return examStatus;
        }

        public ProgressBar getScoreProgressBar() {
            return scoreProgressBar;
        }

        public LinearLayout getExamDetails() {
            return examDetails;
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Only stores the flag; the caller has to notify the adapter so the last row changes type.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
