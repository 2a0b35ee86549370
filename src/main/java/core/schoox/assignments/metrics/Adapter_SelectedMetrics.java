/*
 * Lists the chosen metrics as read-only rows of name and type, with no listener, loader row or
 * view types; setData swaps the whole list and redraws.
 */
package core.schoox.assignments.metrics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_SelectedMetrics extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /* Data */
    private ArrayList<S_Metric> selectedMetrics = new ArrayList<>();

    Adapter_SelectedMetrics() {
    }

    /**
     * The given list is stored by reference, and getItemCount follows its size.
     */
    public void setData(ArrayList<S_Metric> selectedMetrics) {
        this.selectedMetrics = selectedMetrics;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so layout parameters declared on the layout's root
        // are not applied by this inflate call.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_selected_metric, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Position maps directly to the list index because there is no extra row.
            S_Metric selectedMetric = selectedMetrics.get(position);
            viewHolder.name.setText(selectedMetric.getName());
            viewHolder.type.setText(selectedMetric.getType());
        }
    }

    @Override
    public int getItemCount() {
        return selectedMetrics.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView type;


        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.metric_name);
            type = itemView.findViewById(R.id.metric_type);
        }
    }

}
