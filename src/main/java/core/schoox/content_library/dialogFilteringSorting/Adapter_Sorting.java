/*
 * RecyclerView adapter listing SortingField rows, each with an ascending and a descending button.
 * Each button's pressed state mirrors the field's direction. A tap first sets every field to NONE,
 * then sets the tapped field's direction, reports it and redraws, so at most one field holds a
 * direction. The items list and its objects are changed in place, so the caller's list, such as
 * the dialog's sortingList, sees the new directions.
 */
package core.schoox.content_library.dialogFilteringSorting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.member.S_Sorting;

import java.util.List;

public class Adapter_Sorting extends RecyclerView.Adapter<Adapter_Sorting.ViewHolder> {

    private List<SortingField> items;
    private SortingField selectedItem;
    private Context context;
    private ActionListener listener;

    private View.OnClickListener accedingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Position comes from the tag set on the button in onBindViewHolder.
            final int index = (int) v.getTag();
            // Clearing first makes a previously chosen row lose its highlight; without it two rows
            // could show a pressed button.
            resetSortingDirection();
            items.get(index).setDirection(SortingField.ASCENDING);
            if (listener != null) {
                // The direction is passed twice with the id and name; tapping ascending on a field
                // with id "title" sends 2, "title", 2 and its name.
                listener.onSortingSelected(new S_Sorting(items.get(index).getDirection(),items.get(index).getId(),items.get(index).getDirection(), items.get(index).getName()));
            }
            notifyDataSetChanged();
        }
    };

    private View.OnClickListener descendingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int index = (int) v.getTag();
            resetSortingDirection();
            // Same flow as the ascending handler, but DESCENDING (1) is stored and sent.
            items.get(index).setDirection(SortingField.DESCENDING);
            if (listener != null) {
                listener.onSortingSelected(new S_Sorting(items.get(index).getDirection(),items.get(index).getId(), items.get(index).getDirection(),items.get(index).getName()));
            }
            notifyDataSetChanged();
        }
    };

    public Adapter_Sorting(Context context, List<SortingField> items, SortingField selectedItem, ActionListener listener) {
        this.listener = listener;
        this.items = items;
        this.selectedItem = selectedItem;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sorting_field, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SortingField object = items.get(position);
        // setPressed is only visual state; every redraw after notifyDataSetChanged reapplies it
        // from the field's direction.
        holder.ascendingButton.setPressed(object.getDirection() == SortingField.ASCENDING);
        holder.ascendingButton.setOnClickListener(accedingListener);
        holder.ascendingButton.setTag(position);

        holder.descendingButton.setPressed(object.getDirection() == SortingField.DESCENDING);
        holder.descendingButton.setOnClickListener(descendingListener);
        holder.descendingButton.setTag(position);

        holder.titleTextView.setText(items.get(position).getName());
    }

    /**
     * Package-private, so only classes in this package, such as Dialog_FilteringSorting, can
     * implement it.
     */
    interface ActionListener {
        void onSortingSelected(S_Sorting sorting);
    }

    /**
     * Works on the shared SortingField objects themselves, not on copies.
     */
    private void resetSortingDirection() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setDirection(SortingField.NONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<SortingField> getItems() {
        return items;
    }

    public void setItems(List<SortingField> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        ImageButton ascendingButton, descendingButton;
        SortingField sortingField;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ascendingButton = itemView.findViewById(R.id.ascending_button);
            descendingButton = itemView.findViewById(R.id.descending_button);
            titleTextView = itemView.findViewById(R.id.title_textView);
        }
    }
}
