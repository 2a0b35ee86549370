/*
 * Inner list adapter for one job's levels. Each row shows "Level N: name", where N is the 1-based
 * position, and shows the description below it only when the description is non-null.
 */
package core.schoox.skillsManualAssessment.proficiencyLevels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_ProficiencyLevelsDescription extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount is 0 until setData replaces the list.
     */
    private ArrayList<S_ProficiencyLevel> list;

    public Adapter_ProficiencyLevelsDescription() {
        this.list = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            S_ProficiencyLevel item = list.get(position);
            // The level number comes from the row position, not from the data, so the third item
            // reads "Level 3". The localized format must keep the %d and %s placeholders in that
            // order.
            viewHolder.getLevelName().setText(String.format(Utils.getMobileText("Level %d: %s"), position + 1, item.getName()));
            // Recycled rows may have hidden the description view before, so both branches set the
            // visibility explicitly. GONE also removes the blank space a hidden field would leave.
            if (item.getDescription() != null) {
                viewHolder.getLevelDescription().setText(item.getDescription());
                viewHolder.getLevelDescription().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getLevelDescription().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.proficiency_level_list_item_description, parent, false);
        return new ViewHolder(v);
    }

    public void setData(ArrayList<S_ProficiencyLevel> list) {
        // Stores the caller's list reference without copying, so it shares the same list the S_Job
        // holds.
        this.list = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView levelName;
        private TextView levelDescription;

        public ViewHolder(View itemView) {
            super(itemView);
            levelName = itemView.findViewById(R.id.level_name);
            levelDescription = itemView.findViewById(R.id.level_description);
        }

        public TextView getLevelName() {
            return levelName;
        }

        public TextView getLevelDescription() {
            return levelDescription;
        }
    }
}
