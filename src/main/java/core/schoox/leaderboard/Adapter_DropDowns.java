/*
 * Lists organisational units by name in drop-down rows and passes the tapped unit's numeric id and
 * name to ActionListener. The unit list is fixed at construction and read directly by position.
 */
package core.schoox.leaderboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;

import java.util.List;

public class Adapter_DropDowns extends RecyclerView.Adapter<Adapter_DropDowns.ViewHolder> {

    /**
     * Final and never reassigned, so showing a different set of units takes a new adapter
     * instance.
     */
    private final List<S_DropDowns.Unit> items;
    private final ActionListener listener;

    public Adapter_DropDowns(List<S_DropDowns.Unit> items, ActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_leaderboard_drop_down, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        S_DropDowns.Unit unit = items.get(position);

        // The row's context is cast to SchooxActivity, so this adapter only works in a
        // RecyclerView hosted by that activity type.
        ViewModel_LeaderboardDashboard model = new ViewModelProvider((SchooxActivity) holder.itemView.getContext())
                .get(ViewModel_LeaderboardDashboard.class);

        holder.title.setText(unit.name);

        holder.itemView.setOnClickListener(v -> {
            // unit.id is a string that is parsed here, so it must hold a decimal number that fits
            // in a long, or the tap throws NumberFormatException.
            listener.onItemSelected(Long.parseLong(unit.id), unit.name);
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_text_view);
        }
    }

    /**
     * Callers get the id already converted to a long, together with the display name.
     */
    interface ActionListener {
        void onItemSelected(long unitId, String unitName);
    }
}
