/*
 * Lists the sort fields in the sorting dialog, one row per SortingField with a title and ascending
 * and descending buttons. The button that matches the field's current direction is shown pressed.
 * Click listeners are attached once per holder and read the field last rendered into that holder,
 * so each tap reports the current row's id and the tapped direction to the ActionListener. Items
 * must be set through setItems before the RecyclerView asks for the count.
 */
package core.schoox.skillsUserPerformance.selectMember;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.List;

public class Adapter_sortingFields extends RecyclerView.Adapter<Adapter_sortingFields.ViewHolder> {
    private List<SortingField> items;
    private ActionListener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageButton ascendingButton;
        /**
         * The field last bound to this holder, which the click listeners read when a button is
         * tapped.
         */
        SortingField sortingField;
        ImageButton descendingButton;
        TextView titleTextView;

        public ViewHolder(View view) {
            super(view);
            this.ascendingButton = (ImageButton) view.findViewById(R.id.ascending_button);
            this.descendingButton = (ImageButton) view.findViewById(R.id.descending_button);
            this.titleTextView = (TextView) view.findViewById(R.id.title_textView);
        }

        public void render(SortingField sortingField) {
            this.sortingField = sortingField;
            // A direction of NONE matches neither constant, so both buttons are shown unpressed.
            this.ascendingButton.setPressed(sortingField.direction == SortingField.ASCENDING);
            this.descendingButton.setPressed(sortingField.direction == SortingField.DESCENDING);
            this.titleTextView.setText(sortingField.name);
        }
    }

    public Adapter_sortingFields(ActionListener sort) {
        this.listener = sort;
    }

    @Override
    public int getItemCount() {
        // items stays null until setItems is called.
        return this.items.size();
    }

    public List<SortingField> getItems() {
        return this.items;
    }

    public void setItems(List<SortingField> list) {
        // This does not notify the RecyclerView, so the caller must refresh it afterwards, as
        // Dialog_Sorting does.
        this.items = list;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.render(this.items.get(i));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attach set to false keeps the row's layout params and
        // lets the RecyclerView add the view itself.
        final ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_sorting_field, viewGroup, false));
        viewHolder.ascendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Adapter_sortingFields.this.listener.onSortingSelected(viewHolder.sortingField.id, SortingField.ASCENDING);
            }
        });
        viewHolder.descendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Adapter_sortingFields.this.listener.onSortingSelected(viewHolder.sortingField.id, SortingField.DESCENDING);
            }
        });
        return viewHolder;
    }

    /**
     * Package-private, and implemented by Dialog_Sorting to receive row taps.
     */
    interface ActionListener {
        void onSortingSelected(String id, int direction);
    }
}
