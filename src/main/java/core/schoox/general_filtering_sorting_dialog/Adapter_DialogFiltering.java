/*
 * Shows a single-choice list of filter options as radio rows and reports taps to a listener. The
 * parent sets the items and the selected option before binding. A row is checked when both its sub
 * type and its id match the selected option, ignoring case. Tapping a row makes its option the
 * selection, passes that option and the adapter's type string to the listener, and redraws every
 * row so that only the new match stays checked.
 */
package core.schoox.general_filtering_sorting_dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_DialogFiltering extends RecyclerView.Adapter<Adapter_DialogFiltering.ViewHolder> {

    private List<S_FiltersOptions> items;
    private int selectedIndex;
    private S_FiltersOptions selectedItem;
    private ActionListener listener;
    /**
     * Sent back with each selection so the listener knows which filter group the choice belongs
     * to. Adapter_FiltersGeneral passes the filter's id here.
     */
    private String type;

    public Adapter_DialogFiltering(ActionListener listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // setItems must run before the RecyclerView asks for the count.
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        S_FiltersOptions sortingFieldEnum = items.get(i);
        // Matching on the sub type as well as the id tells apart options that share an id.
        // selectedItem and its sub type and id must be non-null when rows are bound.
        boolean isCurrent = sortingFieldEnum.getSubType().equalsIgnoreCase(selectedItem.getSubType()) && sortingFieldEnum.getId().equalsIgnoreCase(selectedItem.getId());
        viewHolder.radioButton.setChecked(isCurrent);
        viewHolder.nameTextView.setText(sortingFieldEnum.getName());
        viewHolder.nameTextView.setBackgroundColor(Color.WHITE);
        viewHolder.nameTextView.setTypeface(Utils.fontChange, sortingFieldEnum.isBold() ? Typeface.BOLD : Typeface.NORMAL);
        // The frame carries the row position, while root carries the option itself, which
        // filterListener reads back.
        viewHolder.radioButtonFrame.setTag(i);
        // One listener serves every row and finds the tapped option through the root view's tag,
        // set on the next line.
        viewHolder.root.setOnClickListener(filterListener);
        viewHolder.root.setTag(sortingFieldEnum);
    }

    private View.OnClickListener filterListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            S_FiltersOptions item = (S_FiltersOptions) view.getTag();
            // The selection is stored before the listener runs, so a listener that calls
            // getSelectedItem already sees the new choice.
            setSelectedItem(item);
            if (listener != null) {
                listener.onFilterSelected(item, type);
            }
            // A full refresh is needed because the row that was checked before may be anywhere in
            // the list.
            notifyDataSetChanged();
        }

    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_dialog_filtering, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public List<S_FiltersOptions> getItems() {
        return items;
    }

    public S_FiltersOptions getSelectedItem() {
        return selectedItem;
    }

    public void setItems(List<S_FiltersOptions> items) {
        this.items = items;
    }

    public void setSelectedItem(S_FiltersOptions selectedItem) {
        this.selectedItem = selectedItem;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView nameTextView;
        FrameLayout radioButtonFrame;
        LinearLayout root;

        public ViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radio_button);
            nameTextView = itemView.findViewById(R.id.name_text_view);
            radioButtonFrame = itemView.findViewById(R.id.radio_button_frame);
            root = itemView.findViewById(R.id.root);
        }
    }


    public interface ActionListener {
        void onFilterSelected(S_FiltersOptions filter, String type);
    }
}
