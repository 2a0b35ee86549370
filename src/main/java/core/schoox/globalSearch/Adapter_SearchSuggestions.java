/*
 * Lists suggested search terms as plain text rows, and tapping a row hands its term to the
 * ActionListener. refresh replaces the whole list and redraws every row.
 */
package core.schoox.globalSearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_SearchSuggestions extends RecyclerView.Adapter {
    private ActionListener listener;

    private List<String> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Adapter_SearchSuggestions.ViewHolder) holder).render(items.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_suggestion_global_search, parent, false);
        return new ViewHolder(root);
    }

    public ActionListener getListener() {
        return listener;
    }

    /**
     * Keeps the given list itself rather than a copy.
     */
    public void refresh(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on each render, so the click listener attached once per holder reports whichever
         * term the recycled row currently shows.
         */
        String item;

        TextView titleTextView;

        ViewHolder(View root) {
            super(root);
            // The listener is attached once when the holder is created, not on every bind.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's listener must be set before any row is tapped.
                    listener.onSuggestionSelected(item);
                }
            });
            titleTextView = root.findViewById(R.id.title_text_view);
        }

        public void render(String item) {
            this.item = item;
            titleTextView.setText(item);
        }
    }

    public interface ActionListener {
        void onSuggestionSelected(String searchTerm);
    }
}
