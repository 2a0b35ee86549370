/*
 * Shows leaderboard categories as a list of single-title rows and reports the tapped row's
 * category through ActionListener. The adapter keeps the list it is given rather than a copy.
 * refresh swaps the data and redraws every row, while setItems swaps it silently and leaves the
 * redraw to the caller.
 */
package core.schoox.leaderboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Categories extends RecyclerView.Adapter<Adapter_Categories.ViewHolder> {

    /**
     * Starts empty, so getItemCount is zero until data arrives.
     */
    private List<S_Leaderboard.Category> items = new ArrayList<>();
    private final ActionListener actionListener;

    public Adapter_Categories(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_leaderboard_drop_down, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        S_Leaderboard.Category category = items.get(i);
        holder.title.setText(category.name);
        // The lambda captures the category bound at this moment, so a recycled row reports
        // whatever category it was last bound to.
        holder.itemView.setOnClickListener(v -> {
            actionListener.onItemSelected(category);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Hands out the adapter's own list, so changes made through it affect what the rows show.
     */
    public List<S_Leaderboard.Category> getItems() {
        return items;
    }

    public void refresh(List<S_Leaderboard.Category> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Nothing is notified here, so rows already on screen keep their old data until the caller
     * triggers a redraw.
     */
    public void setItems(List<S_Leaderboard.Category> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_text_view);
        }
    }

    interface ActionListener {
        void onItemSelected(S_Leaderboard.Category category);
    }
}
