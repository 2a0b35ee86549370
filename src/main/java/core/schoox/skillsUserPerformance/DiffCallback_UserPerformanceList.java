/*
 * Tells DiffUtil how two S_PerformanceInfo lists relate: rows are the same item when their ids
 * match.
 */
package core.schoox.skillsUserPerformance;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class DiffCallback_UserPerformanceList extends DiffUtil.Callback {

  private List<S_PerformanceInfo> oldItems;
  private List<S_PerformanceInfo> newItems;

  public DiffCallback_UserPerformanceList(List<S_PerformanceInfo> oldItems, List<S_PerformanceInfo> newItems) {
    this.oldItems = oldItems;
    this.newItems = newItems;
  }

  @Override
  public int getOldListSize() {
    return oldItems.size();
  }

  @Override
  public int getNewListSize() {
    return newItems.size();
  }

  @Override
  public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    S_PerformanceInfo oldItem = oldItems.get(oldItemPosition);
    S_PerformanceInfo newItem = newItems.get(newItemPosition);
    return oldItem.id == newItem.id;
  }

  @Override
  public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    // S_PerformanceInfo overrides only hashCode, which mixes all five fields, so a change such as
    // percentage 70 to 75 normally marks the row changed and rebinds it.
    return oldItems.get(oldItemPosition).hashCode() == newItems.get(newItemPosition).hashCode();
  }
}
