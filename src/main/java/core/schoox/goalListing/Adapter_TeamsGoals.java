/*
 * Shows one row per team member with a circular goal-progress indicator, and can add one loader
 * row at the end while more data loads. setData replaces the list and refreshes the view.
 * setLoading only flips the flag that getItemCount and getItemViewType read, so the caller must
 * trigger a refresh after it. Clicking a row passes that row's item to the ActionListener, if one
 * is set.
 */
package core.schoox.goalListing;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;


import java.util.ArrayList;

public class Adapter_TeamsGoals extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;

    /**
     * Starts empty so getItemCount works before setData is called. setData replaces it by
     * reference.
     */
    private ArrayList<S_UserTeamsGoal> list = new ArrayList<>();
    private ActionListener listener;

    /**
     * When true, one extra row is counted past the end of the list for the loader.
     */
    private boolean isLoading;

    public Adapter_TeamsGoals() {

    }

    /**
     * A null list here would make getItemCount throw on list.size().
     */
    public void setData(ArrayList<S_UserTeamsGoal> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    // While loading, the extra last row shows the loader
    @Override
    public int getItemViewType(int position) {
        if (isLoading && (position == getItemCount() - 1))
            return ITEM_LOADER;
        return ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        // For example, 10 goals while loading gives 11 rows, and position 10 is the loader.
        return list.size() + (isLoading ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.teams_goals_list_item : R.layout.list_loader_item, null);
        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(view);
        } else {
            return new LoaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader rows have nothing to bind, so only normal holders are filled.
        if (holder instanceof ViewHolder) {
            final S_UserTeamsGoal data = list.get(position);
            Context context = holder.itemView.getContext();
            ViewHolder vh = (ViewHolder) holder;

            // Set on every bind because recycled holders may come from a different row.
            vh.txNoAssignedGoals.setText(Utils.getMobileText("No assigned Goals"));
            // A null or negative progress shows the "No assigned Goals" label instead of the
            // indicator.
            if (data.getProgress() != null && data.getProgress() >= 0) {
                vh.txNoAssignedGoals.setVisibility(View.GONE);
                vh.progressContainer.setVisibility(View.VISIBLE);
                // Scales percent by ten and caps it at 1000: 45 becomes 450, and 120 becomes 1000.
                long progress = Math.min(data.getProgress() * 10, 1000);

                Drawable progressDrawable;
                // Red covers 0–333, yellow 334–665 and green 666 and up. So 33% (330) is red, 66%
                // (660) is yellow and 67% (670) is green.
                if (progress <= 333) {
                    progressDrawable = ContextCompat.getDrawable(context, R.drawable.circular_progress_red);
                } else if (progress < 666) {
                    progressDrawable = ContextCompat.getDrawable(context, R.drawable.circular_progress_yellow);
                } else {
                    progressDrawable = ContextCompat.getDrawable(context, R.drawable.circular_progress_green);
                }

                vh.goalProgress.setProgressDrawable(progressDrawable);
                vh.goalProgress.setProgress((int) progress);
                // The label uses the raw, unscaled value, so 120 shows "120%" while the bar stays
                // capped at 1000.
                vh.txGoalProgress.setText(data.getProgress() + "%");
            } else {
                vh.txNoAssignedGoals.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the container's space in the row layout.
                vh.progressContainer.setVisibility(View.INVISIBLE);
            }

            vh.txUserName.setText(data.getUsername());

            // Picasso shows the default user image if the load fails.
            Picasso.get().load(data.getImageURL()).error(R.drawable.no_user_image).into(vh.userImage);

            // The listener is read at click time, so a listener set after binding still receives
            // clicks. The captured data is this row's item.
            vh.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onUserTeamsSelected(data);
                }
            });
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the adapter, so the loader row appears or disappears only on the next
     * refresh.
     */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Looks up each subview once per inflated row so that binding can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView userImage;
        private TextView txUserName;
        private TextView txNoAssignedGoals;
        private RelativeLayout progressContainer;
        private ProgressBar goalProgress;
        private TextView txGoalProgress;
        private RelativeLayout root;

        public ViewHolder(View itemView) {
            super(itemView);

            userImage = (RoundedImageView) itemView.findViewById(R.id.user_image);
            txUserName = (TextView) itemView.findViewById(R.id.tx_user_name);
            txNoAssignedGoals = (TextView) itemView.findViewById(R.id.tx_no_assigned_goals);
            progressContainer = (RelativeLayout) itemView.findViewById(R.id.progress_container);
            goalProgress = (ProgressBar) itemView.findViewById(R.id.goal_progress);
            txGoalProgress = (TextView) itemView.findViewById(R.id.tx_goal_progress);
            root = (RelativeLayout) itemView.findViewById(R.id.root);
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);

        }


    }

    /**
     * Receives the item of the row the user tapped.
     */
    public interface ActionListener {

        void onUserTeamsSelected(S_UserTeamsGoal user);

    }
}
