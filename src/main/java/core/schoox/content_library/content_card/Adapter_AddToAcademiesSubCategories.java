/*
 * Lists the subcategories of one category as checkbox rows. A tap reports the subcategory id as
 * selected or unselected, depending on whether that id is in the shared selected-id list, and then
 * rebinds all rows. Checkbox state is read from that list on each bind, so it changes only when
 * the list's owner updates it.
 */
package core.schoox.content_library.content_card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_AddToAcademiesSubCategories extends RecyclerView.Adapter {

    private ArrayList<Integer> selectedDestinations;

    private ArrayList<S_SubCategory> destinations;
    private ActionListener listener;

    /**
     * Both lists are kept by reference, and the selected list is the one shared with the parent
     * category adapter.
     */
    public Adapter_AddToAcademiesSubCategories(ActionListener listener, ArrayList<S_SubCategory> subCategories, ArrayList<Integer> selectedDestinations) {
        this.listener = listener;
        this.destinations = subCategories;
        this.selectedDestinations = selectedDestinations;
    }

    public void setData(ArrayList<S_SubCategory> destinations,
                        ArrayList<Integer> selectedItems) {
        this.destinations = destinations;
        this.selectedDestinations = selectedItems;
        notifyDataSetChanged();
    }

    /**
     * Linear scan returning on the first match; needs a non-null selected list.
     */
    private boolean contains(int destinationId) {
        for (int id : selectedDestinations) {
            if (id == destinationId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return destinations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's ViewHolder is ever created, so the check always passes for holders
        // built here.
        if (holder instanceof ViewHolder) {
            S_SubCategory destination = destinations.get(position);
            holder.itemView.getContext();
            ViewHolder viewHolder = ((ViewHolder) holder);

            // set destination info
            viewHolder.getDestinationTitle().setText(destination.getName());
            // The checkbox is set twice in this bind, and the value from contains at the end is
            // the one that shows.
            viewHolder.getDestinationCheck().setChecked(false);

            // The position is read back from the tag at click time rather than captured, so the
            // click uses this row's latest bound position.
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter leaves the list unchanged and only reports the toggle, so the
                    // rebind shows a change only if the listener updated the shared list.
                    if (listener != null) {
                        S_SubCategory selectedDest = destinations.get((int) v.getTag());

                        // notify category was clicked
                        if (contains(selectedDest.getId())) {
                            listener.onAcademySubCategoryUnSelected(selectedDest.getId());
                        } else {
                            listener.onAcademySubCategorySelected(selectedDest.getId());
                        }
                    }

                    // update
                    notifyDataSetChanged();
                }
            });

            viewHolder.getDestinationCheck().setChecked(contains(destination.getId()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View childView = null;

        // Every row uses one layout, and viewType is ignored because getItemViewType is not
        // overridden.
        childView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_share_to_academy_subcategory_row, null);
        return new ViewHolder(childView);
    }

    /**
     * Implemented by the parent category adapter, which forwards both calls to its own listener.
     */
    public interface ActionListener {
        void onAcademySubCategorySelected(int destinationId);

        void onAcademySubCategoryUnSelected(int destinationId);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox destinationCheck;
        private TextView destinationTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            destinationCheck = itemView.findViewById(R.id.destination_subcategory_check);
            destinationTitle = itemView.findViewById(R.id.destination_subcategory_title);
        }

        private CheckBox getDestinationCheck() {
            return destinationCheck;
        }

        private TextView getDestinationTitle() {
            return destinationTitle;
        }
    }
}
