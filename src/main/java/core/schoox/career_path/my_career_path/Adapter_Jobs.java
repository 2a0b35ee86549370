/*
 * Shows jobs in a RecyclerView, one row per S_Job with its name and a "Primary Job" label. The
 * label is visible only when isMyJob is true. refresh swaps in a new list and redraws every row.
 * Tapping a row sends that row's job to the ActionListener given through setListener.
 */
package core.schoox.career_path.my_career_path;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Jobs extends RecyclerView.Adapter<Adapter_Jobs.ViewHolder> {

    private List<S_Job> items = new ArrayList<>();
    private ActionListener listener;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.render(items.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView =LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_career_path_select_job, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void refresh(List<S_Job> items) {
        // The list is stored as given, not copied, and must not be null because getItemCount calls
        // size on it.
        this.items = items;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView subtitleTextView;
        S_Job item;

        ViewHolder(View itemView) {
            super(itemView);
            // The click reads the item field when tapped, so it reports whatever job render last
            // bound to this recycled holder. A listener must be set before any row is tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onJobSelected(item);
                }
            });

            titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
            subtitleTextView = (TextView) itemView.findViewById(R.id.subtitle_text_view);
        }

        public void render(S_Job item) {
            this.item = item;
            titleTextView.setText(item.getName());
            subtitleTextView.setText(Utils.getMobileText("Primary Job"));
            // The label text is always set; only its visibility depends on the job.
            subtitleTextView.setVisibility(item.isMyJob() ? View.VISIBLE : View.GONE);
        }
    }

    public interface ActionListener {
        void onJobSelected(S_Job job);
    }

    public ActionListener getListener() {
        return listener;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
