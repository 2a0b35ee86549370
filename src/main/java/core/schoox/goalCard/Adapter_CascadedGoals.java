/*
 * Lists cascaded goals in a RecyclerView. Each row shows a title, an organisation node label and
 * title, and a progress bar coloured by how far the goal has advanced. setData swaps in the list
 * to show, and a tapped row is passed to the ActionListener given to the constructor.
 */
package core.schoox.goalCard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.goalListing.S_GoalCascaded;

import java.util.ArrayList;

public class Adapter_CascadedGoals extends RecyclerView.Adapter {

    private ArrayList<S_GoalCascaded> list;
    private ActionListener listener;

    Adapter_CascadedGoals(ActionListener actionListener) {
        this.list = new ArrayList<>();
        this.listener = actionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cascaded_goal_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        S_GoalCascaded item = list.get(i);
        Context c = holder.itemView.getContext();
        ((ViewHolder) holder).txGoalTitle.setText(item.getTitle());
        ((ViewHolder) holder).txGoalArea.setVisibility("".equalsIgnoreCase(item.getOrgNodeTitle()) ? View.INVISIBLE : View.VISIBLE);
        ((ViewHolder) holder).txGoalArea.setText(item.getOrgNodeLabel() + " " + item.getOrgNodeTitle());
        // Progress is scaled by 10 and capped at 1000, so 45 becomes 450 and 150 becomes 1000.
        long progress = Math.min(item.getProgress() * 10L, 1000L);
        Drawable progressDrawable;
        // The scaled value picks a drawable: 330 uses the first, 450 the second, and 670 the
        // third.
        if (progress <= 333) {
            progressDrawable = ContextCompat.getDrawable(c, R.drawable.progress_bar_drawable_goal_1);
        } else if (progress < 666) {
            progressDrawable = ContextCompat.getDrawable(c, R.drawable.progress_bar_drawable_goal_2);
        } else {
            progressDrawable = ContextCompat.getDrawable(c, R.drawable.progress_bar_drawable_goal_3);
        }
        ((ViewHolder) holder).goalProgress.setProgressDrawable(progressDrawable);
        ((ViewHolder) holder).goalProgress.setProgress((int) progress);
        // The listener captures this row's item, so a rebound holder reports the goal it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGoalSelected(item);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txGoalTitle;
        private TextView txGoalArea;
        private ProgressBar goalProgress;

        public ViewHolder(View view) {
            super(view);
            txGoalTitle = view.findViewById(R.id.tx_goal_title);
            txGoalArea = view.findViewById(R.id.tx_goal_area);
            goalProgress = view.findViewById(R.id.goal_progress);

        }
    }


    /**
     * Keeps the caller's list itself rather than a copy, and redraws every row.
     */
    public void setData(ArrayList<S_GoalCascaded> newList) {
        list = newList;
        notifyDataSetChanged();
    }


    public interface ActionListener {
        void onGoalSelected(S_GoalCascaded goal);
    }

}
