/*
 * Tells DiffUtil how two snapshots of BaseItem rows from the assessment list differ, so that only
 * changed rows are rebound. Rows are matched by id. A matched row counts as unchanged when its
 * type and hashCode both equal those of the old row.
 */
package core.schoox.skillsManualAssessment;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class DiffCallback_AssessmentList extends DiffUtil.Callback {

    private List<Adapter_AssessmentList.BaseItem> oldItems;
    private List<Adapter_AssessmentList.BaseItem> newItems;

    public DiffCallback_AssessmentList(final List<Adapter_AssessmentList.BaseItem> oldItems, final List<Adapter_AssessmentList.BaseItem> newItems) {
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
    public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
        // A row's identity is its id field, compared with ==.
        return oldItems.get(oldItemPosition).id == newItems.get(newItemPosition).id;
    }

    @Override
    public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
        Adapter_AssessmentList.BaseItem oldItem = oldItems.get(oldItemPosition);
        Adapter_AssessmentList.BaseItem newItem = newItems.get(newItemPosition);
        // The content check is only as exact as BaseItem's hashCode: two different items that
        // share a hash and a type are treated as unchanged.
        int oldHash = oldItem.hashCode();
        int newHash = newItem.hashCode();
        return oldItem.type == newItem.type && oldHash == newHash;
    }
}
