/*
 * Lists job-training members with photo, name and a progress bar, plus an optional trailing loader
 * row. setData must be called before the RecyclerView asks for a count, because membersJT starts
 * as null. A tap on a row passes that member to OnEmployeeSelectedListener, and a tap on the photo
 * opens the member's profile. Both handlers find the member from the position tag set during
 * binding.
 */
package core.schoox.dashboard.employees.job_training;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_JobTrainingDashboardMembers extends androidx.recyclerview.widget.RecyclerView.Adapter {

    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    private Context context;
    private List<S_MemberJT2> membersJT;
    private OnEmployeeSelectedListener listener;
    private boolean isLoading;

    /**
     * Handles row taps. It clears the tapped view's listener while the callback runs and restores
     * it afterwards, then redraws all rows.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Utils.log("employee pressed");
            view.setOnClickListener(null);
            if (listener != null) {

                // The tag is the Integer position stored in onBindViewHolder. It indexes membersJT
                // directly.
                Integer position = (Integer) view.getTag();
                listener.onEmployeeSelected(membersJT.get(position));

            }
            // Runs even when there is no listener, so a tap always triggers a full redraw.
            notifyDataSetChanged();
            view.setOnClickListener(clickListener);
        }
    };

    /**
     * A photo tap opens the profile for the member at the tagged position, using that member's id.
     */
    private View.OnClickListener profilePhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();
            S_MemberJT2 member = membersJT.get(position);
            Utils_Profile.goToProfile(context, member.getId());
        }
    };

    @Override
    public int getItemCount() {
        return membersJT.size();
    }

    @Override
    public int getItemViewType(int position) {
        // As in the job-training list, the last position becomes the loader while isLoading is
        // set, and it still counts in membersJT.size().
        return isLoading && position == getItemCount() - 1 ? ITEM_LOADER : ITEM_NORMAL;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {

        // Loader holders have nothing to bind.
        if (holder instanceof ViewHolder) {
            final S_MemberJT2 m = membersJT.get(position);
            ViewHolder vh = (ViewHolder) holder;

            // Resets the recycled image to the default before Picasso loads. This keeps a previous
            // member's photo from showing while the new one loads, and the same drawable also
            // covers a failed load.
            vh.userImage.setImageResource(R.drawable.no_user_image);
            Picasso.get().load(m.getPhoto()).error(R.drawable.no_user_image).into(vh.userImage);
            // The photo and the row each carry the position, because they use separate listeners.
            vh.userImage.setTag(position);
            vh.userImage.setOnClickListener(profilePhotoClickListener);
            vh.userName.setText(m.getName());
            String progressLabel = Utils.getMobileText("Progress:");
            vh.progressTitle.setText(progressLabel);
            // The same progress value drives the bar and the label. For example, 45 sets the bar
            // to 45 and the text to "45 %".
            vh.progressBar.setProgress(m.getProgress());
            String nProgress = m.getProgress() + " %";
            vh.progressValue.setText(nProgress);
            vh.itemView.setTag(position);
            vh.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.job_training_dashboard_member_row : R.layout.list_loader_item, parent, false);
        return viewType == ITEM_NORMAL ? new ViewHolder(view) : new LoaderViewHolder(view);
    }

    /**
     * Replaces the list, the context and the listener, then redraws. The list is stored by
     * reference.
     */
    public void setData(Context context, List<S_MemberJT2> membersJT, OnEmployeeSelectedListener listener) {
        this.context = context;
        this.membersJT = membersJT;
        this.listener = listener;
        notifyDataSetChanged();
    }

    /**
     * Only records the flag. The caller must notify the adapter for the loader row to change.
     */
    public void setLoading(boolean bool) {
        isLoading = bool;
    }

    /**
     * Callback for member actions. Only onEmployeeSelected is called from this adapter.
     */
    public interface OnEmployeeSelectedListener {

        void onEmployeeSelected(S_MemberJT2 member);

        void onEmployeeRemoved(S_MemberJT2 member);
    }

    public class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        private final RoundedImageView userImage;
        private final TextView userName;
        private final TextView progressTitle;
        private final ProgressBar progressBar;
        private final TextView progressValue;

        public ViewHolder(View view) {
            super(view);
            userImage = view.findViewById(R.id.job_training_user_image);
            userName = view.findViewById(R.id.tv_job_training_user_name);
            progressTitle = view.findViewById(R.id.tv_job_training_user_progress);
            progressBar = view.findViewById(R.id.job_training_user_progress_bar);
            progressValue = view.findViewById(R.id.tv_job_training_user_progress_no);
        }

    }

    public class LoaderViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        public LoaderViewHolder(View view) {
            super(view);
        }
    }
}
