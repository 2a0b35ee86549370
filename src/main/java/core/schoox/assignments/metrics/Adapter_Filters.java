/*
 * Backs a single-choice filter list in which each row shows a filter name with a radio button. A
 * row tap records that filter as the selection, tells the listener, and redraws every row so only
 * the matching radio button stays checked. setItems keeps the shown list in items and an
 * unfiltered copy in filterList; addItems appends to that copy, and search rebuilds the shown list
 * from it by case-insensitive substring match. While the loading flag is on, one extra loader row
 * is counted after the data rows.
 */
package core.schoox.assignments.metrics;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Adapter_Filters extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /* Default Variables */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    /* end */

    /* Listener */
    private ActionListener listener;

    /* Data */
    private S_Filter selectedItem;
    private List<S_Filter> myItems;
    /**
     * Holds every filter seen so far; search works from this copy because it empties the shown
     * list before refilling it.
     */
    private List<S_Filter> filterList;
    /**
     * Rows are bound from and counted by this list, and search clears and refills this same list
     * object.
     */
    private List<S_Filter> items;
    private boolean isLoading;

    public Adapter_Filters(ActionListener listener) {
        this.listener = listener;
    }


    public void setItems(List<S_Filter> items) {
        this.items = items;
        filterList = new ArrayList<>();
        filterList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Points items at the new batch only, while filterList keeps growing with every batch;
     * setItems must have run first so that filterList exists.
     */
    public void addItems(List<S_Filter> items) {
        this.items = items;
        filterList.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate((viewType == ITEM_NORMAL) ? R.layout.item_organize_filters_skills : R.layout.list_loader_item, parent, false);

        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(view);
        } else {
            return new LoaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            final S_Filter filter = items.get(i);
            // Ids are compared rather than objects, so the radio stays checked for an equal filter
            // from a new batch; selectedItem is read here without a guard, so it must be set
            // before the first bind.
            holder.radioButton.setChecked(filter.getId() == selectedItem.getId());
            Utils.addUrlEnabledMessage(holder.nameTextView, filter.getName());
            holder.radioButtonFrame.setTag(i);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelectedItem(filter);
                    if(listener!=null){
                        listener.onFilterSelected(filter);
                    }
                    // A full refresh is needed because the row that was checked before, wherever
                    // it is, must be redrawn unchecked.
                    notifyDataSetChanged();
                }
            });

        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView nameTextView;
        FrameLayout radioButtonFrame;
        LinearLayout root;

        public ViewHolder(View itemView) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio_button);
            nameTextView = (TextView) itemView.findViewById(R.id.name_text_view);
            radioButtonFrame = (FrameLayout) itemView.findViewById(R.id.radio_button_frame);
            root = (LinearLayout) itemView.findViewById(R.id.root);
        }
    }


    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * This only flips the flag; the extra row shows up in the count after the caller's next
     * notify.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }


    @Override
    public int getItemCount() {
        return items.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 items while loading gives a count of 6, so position 5 is the loader row and
        // positions 0 to 4 are normal rows.
        return isLoading && (position == (getItemCount() - 1)) ? ITEM_LOADER : ITEM_NORMAL;
    }

    public boolean isLoading() {
        return isLoading;
    }


    public void search(String query) {
        myItems = getItems();
        // The query and each name are lowercased with the same default locale so the match ignores
        // case; for example "sal" matches "Sales".
        query = query.toLowerCase(Locale.getDefault());
        myItems.clear();
        if (filterList != null) {
            // An empty query restores every filter from filterList.
            if (query.isEmpty()) {
                myItems.addAll(filterList);
            } else {
                for (S_Filter filter : filterList) {
                    if (filter.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                        myItems.add(filter);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public List<S_Filter> getItems() {
        return items;
    }

    public void setSelectedItem(S_Filter filter) {
        selectedItem = filter;
    }

    public interface ActionListener {
        void onFilterSelected(S_Filter filter);
    }




}
