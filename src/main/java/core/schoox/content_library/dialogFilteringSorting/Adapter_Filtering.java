/*
 * RecyclerView adapter showing one radio-button row per FilteringField, with at most one row
 * checked. The checked row is worked out at bind time from selectedItem, and a tap on a row stores
 * the new selection, redraws every row and reports the chosen field to the ActionListener as an
 * S_Sorting. Rows with subType 0 are drawn bold and all others use Utils.fontChange.
 */
package core.schoox.content_library.dialogFilteringSorting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.employees.member.S_Sorting;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_Filtering extends RecyclerView.Adapter<Adapter_Filtering.ViewHolder> {

    private List<FilteringField> items;
    private FilteringField selectedItem;
    /**
     * Recomputed from selectedItem on every bind, so writing it alone does not change which row is
     * checked.
     */
    private int selectedIndex;

    private ActionListener listener;
    private Context context;

    private View.OnClickListener filterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row position was stored in the root view's tag by onBindViewHolder; the cast
            // relies on that tag being an Integer.
            final int index = (int) v.getTag();
            selectedIndex = index;
            notifyDataSetChanged();
            selectedItem = items.get(index);
            notifyDataSetChanged();
            if (listener != null) {
                // Only the listener is told; Dialog_FilteringSorting.onFilterSelected puts this
                // object into slot 1 of its filter list.
                listener.onFilterSelected(new S_Sorting(items.get(index).type, items.get(index).name, items.get(index).subType,items.get(index).name));
            }
        }
    };

    public Adapter_Filtering(Context context, List<FilteringField> items, FilteringField selectedItem, ActionListener listener) {
        this.items = items;
        this.selectedItem = selectedItem;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Leaves items null, so setItems must be called before the adapter is attached or getItemCount
     * throws a NullPointerException.
     */
    public Adapter_Filtering(ActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filtering_field, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final FilteringField object = items.get(position);
        // indexOf uses FilteringField equality; if selectedItem is null or not in the list the
        // index is -1 and no row is checked.
        selectedIndex = items.indexOf(selectedItem);
        holder.radioButton.setChecked(position == selectedIndex);
        if(object.subType == 0){
            holder.nameTextView.setTypeface(null,Typeface.BOLD);
        }else{
            holder.nameTextView.setTypeface(Utils.fontChange);
        }
        holder.nameTextView.setGravity(Gravity.CENTER);
        holder.nameTextView.setText(object.name);
        holder.nameTextView.setBackgroundColor(Color.WHITE);
        // The frame carries the position tag but gets no click listener here; taps are handled
        // only on root.
        holder.radioButtonFrame.setTag(position);
        holder.root.setOnClickListener(filterListener);
        holder.root.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<FilteringField> getItems() {
        return items;
    }

    public FilteringField getSelectedItem() {
        return selectedItem;
    }

    public void setItems(List<FilteringField> items) {
        this.items = items;
    }

    /**
     * Does not notify the RecyclerView; call notifyDataSetChanged afterwards for the checked row
     * to change on screen.
     */
    public void setSelectedItem(FilteringField selectedItem) {
        this.selectedItem = selectedItem;
    }

    public interface ActionListener {
        void onFilterSelected(S_Sorting sorting);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;
        TextView nameTextView;
        FrameLayout radioButtonFrame;
        LinearLayout root;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radio_button);
            nameTextView = itemView.findViewById(R.id.name_text_view);
            radioButtonFrame = itemView.findViewById(R.id.radio_button_frame);
            root = itemView.findViewById(R.id.root);
        }
    }
}
