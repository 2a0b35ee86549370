/*
 * Tells DiffUtil how two snapshots of ValueItem rows from the manual assessment list differ. Rows
 * are matched by id, and a matched row counts as unchanged when its hashCode equals that of the
 * old row.
 */
package core.schoox.skillsManualAssessment;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class DiffCallback_ManualAssessmentList extends DiffUtil.Callback {

    private List<Adapter_ManualAssessment.ValueItem> oldItems;
    private List<Adapter_ManualAssessment.ValueItem> newItems;

    public DiffCallback_ManualAssessmentList(final List<Adapter_ManualAssessment.ValueItem> oldItems, final List<Adapter_ManualAssessment.ValueItem> newItems) {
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
        Adapter_ManualAssessment.ValueItem oldItem = oldItems.get(oldItemPosition);
        Adapter_ManualAssessment.ValueItem newItem = newItems.get(newItemPosition);
        // Unlike the assessment-list callback, there is no type check here; unchanged depends only
        // on ValueItem's hashCode, so two different items with the same hash are not rebound.
        int oldHash = oldItem.hashCode();
        int newHash = newItem.hashCode();
        return oldHash == newHash;
    }
}
