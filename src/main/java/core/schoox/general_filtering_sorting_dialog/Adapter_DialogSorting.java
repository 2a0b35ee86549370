package core.schoox.general_filtering_sorting_dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Adapter for the sorting options of the filtering/sorting dialog
 */
public class Adapter_DialogSorting extends RecyclerView.Adapter<Adapter_DialogSorting.ViewHolder> {
    //Data
    private List<S_FiltersOptions> items;
    // A ActionListener instance
    private ActionListener listener;

    /**
     * The listener must be non-null, because both direction buttons call it without a check.
     */
    public Adapter_DialogSorting(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Direction values used throughout: 1 is ascending, 0 is descending and -1 is not
        // selected.
        viewHolder.render(items.get(i));
        //Context
        Context context = viewHolder.itemView.getContext();
        viewHolder.ascendingButton.setVisibility(View.VISIBLE);
        viewHolder.descendingButton.setVisibility(View.VISIBLE);
        //  icons selector
        if (Utils.getMobileText("Alphabetical").equalsIgnoreCase(items.get(i).getName()) || Utils.getMobileText("Name").equalsIgnoreCase(items.get(i).getName())) {
            // Options whose name matches the localized "Alphabetical" or "Name" text get A-Z and
            // Z-A icons instead of generic arrows.
            viewHolder.ascendingButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.az_selector));
            viewHolder.descendingButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.za_selector));
        } else if ("relevance".equalsIgnoreCase(items.get(i).getId())) {
            // Only the initial direction is checked here
            if ("asc".equalsIgnoreCase(items.get(i).getOrder())) {
                // For relevance only one button is shown, picked by the option's order. INVISIBLE
                // keeps the hidden button's space in the layout.
                viewHolder.ascendingButton.setVisibility(View.VISIBLE);
                viewHolder.descendingButton.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.ascendingButton.setVisibility(View.INVISIBLE);
                viewHolder.descendingButton.setVisibility(View.VISIBLE);
            }
            viewHolder.ascendingButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ascending_selector));
            viewHolder.descendingButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.descending_selector));
        } else {
            viewHolder.ascendingButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ascending_selector));
            viewHolder.descendingButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.descending_selector));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_dialog_sorting, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        //set listener for ASCENDING button
        viewHolder.ascendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are attached once per holder and read sortingField at click time. They
                // therefore follow whatever option the holder was last bound to.
                S_FiltersOptions sortingField = setSelectedItemAndReturnIt(viewHolder.sortingField.getId(), 1);
                // Updating listener
                listener.onSortingSelected(sortingField);
                // Updating UI
                notifyDataSetChanged();
            }
        });
        //set listener for DESCENDING button
        viewHolder.descendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Descending is sent as 0. As with ascending, the full refresh re-renders every
                // row, so other options lose their pressed state.
                S_FiltersOptions sortingField = setSelectedItemAndReturnIt(viewHolder.sortingField.getId(), 0);
                // Updating listener
                listener.onSortingSelected(sortingField);
                // Updating UI
                notifyDataSetChanged();
            }
        });

        return viewHolder;
    }

    public List<S_FiltersOptions> getItems() {
        return items;
    }

    /**
     * Replaces the current items with new ones
     *
     * @param items - SortingField's with new values
     */
    public void setItems(List<S_FiltersOptions> items) {
        this.items = items;
    }

    /**
     * Set the current selectedItem by Sorting id
     *
     * @param id        - Sorting id
     * @param direction - Sorting direction
     * @return the selected item, or null if no item has the given id
     */
    private S_FiltersOptions setSelectedItemAndReturnIt(String id, int direction) {
        // Stays null, and is returned as null, if no item has this id. The listener then receives
        // null.
        S_FiltersOptions item = null;
        //iterating items
        for (int i = 0; i < items.size(); i++) {
            // Ids are compared exactly and case-sensitively, and every item's id must be non-null.
            // Items are changed in place, and the list must support set().
            S_FiltersOptions tempItem = items.get(i);
            //Checking if current id is equal to selectedItem id
            if (tempItem.getId().equals(id)) {
                //setting direction for selected item at its position in items
                tempItem.setDirection(direction);
                // If several items share the id, all of them get the direction and the last one is
                // returned.
                items.set(i, tempItem);
                //setting selectedItem
                item = tempItem;
            } else {
                //removing direction from not selected items
                tempItem.setDirection(-1);
                items.set(i, tempItem);
            }
        }
        return item;
    }

    /**
     * View holder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //UI Elements
        ImageButton ascendingButton;
        ImageButton descendingButton;
        TextView titleTextView;
        //Data
        S_FiltersOptions sortingField;

        public ViewHolder(View itemView) {
            super(itemView);
            //Setting UI Elements instances
            ascendingButton = itemView.findViewById(R.id.ascending_button);
            descendingButton = itemView.findViewById(R.id.descending_button);
            titleTextView = itemView.findViewById(R.id.title_textView);
        }

        /**
         * fill the view with data
         *
         * @param sortingField the sorting option to show
         */
        public void render(S_FiltersOptions sortingField) {
            this.sortingField = sortingField;
            // Pressed state mirrors direction, so -1 leaves both buttons unpressed.
            ascendingButton.setPressed(sortingField.direction == 1);
            descendingButton.setPressed(sortingField.direction == 0);
            titleTextView.setText(sortingField.getName());
        }

    }

    /**
     * Package-private, so only classes in this package can receive sorting selections.
     */
    interface ActionListener {
        /**
         * update selectedItem
         *
         * @param sortingField - current selectedItem
         */
        public void onSortingSelected(S_FiltersOptions sortingField);
    }

}
