/*
 * Tells DiffUtil how two lists of S_PerformanceInfo differ. Rows count as the same item when their
 * ids match. Their contents count as unchanged when hashCode values match, and that hash covers
 * id, name, system, inactive and isJob.
 */
package core.schoox.skillsAndJobsPerformance;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class DiffCallback_SkillsAndJobsPerformanceList extends DiffUtil.Callback {
    private List<S_PerformanceInfo> oldItems;
    private List<S_PerformanceInfo> newItems;

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // An int comparison of ids, so an item whose name changed is still treated as the same row
        // and only rebound.
        return oldItems.get(oldItemPosition).id == newItems.get(newItemPosition).id;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).hashCode() == newItems.get(newItemPosition).hashCode();
    }

    public DiffCallback_SkillsAndJobsPerformanceList(List<S_PerformanceInfo> oldItems, List<S_PerformanceInfo> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }
}
