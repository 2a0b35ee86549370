/*
 * Shows a list of units, one row per S_Unit, with the unit's name as the title; a subtitle text is
 * filled in but kept hidden. The list starts empty and is replaced as a whole by refresh, and a
 * tap on a row hands the unit last rendered into that row to the ActionListener.
 */
package core.schoox.polls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Units extends RecyclerView.Adapter<Adapter_Units.ViewHolder> {

    private List<S_Unit> items = new ArrayList<>();

    private ActionListener listener;

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;
        TextView subtitleTextView;
        S_Unit item;

        ViewHolder(View view) {
            super(view);
            // The click handler reads item at tap time, so it reports the unit most recently
            // rendered into this recycled holder; the listener must be set through setListener
            // before any tap, since it is called directly.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onJobSelected(item);
                }
            });
            titleTextView = view.findViewById(R.id.title_text_view);
            subtitleTextView = view.findViewById(R.id.subtitle_text_view);
        }

        public void render(S_Unit item) {
            this.item = item;
            titleTextView.setText(item.getName());
            subtitleTextView.setText(Utils.getMobileText("Select to view unit's compliance rate"));
            // The subtitle text is assigned but the view stays hidden on every row.
            subtitleTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_career_path_select_job, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.render(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the given list reference and redraws every row.
     */
    public void refresh(List<S_Unit> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ActionListener getListener() {
        return listener;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onJobSelected(S_Unit item);
    }
}
