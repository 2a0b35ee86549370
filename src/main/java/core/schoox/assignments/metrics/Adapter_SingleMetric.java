/*
 * Shows metrics as checkbox rows with name, type and a description icon, plus an optional trailing
 * loader row. The adapter never edits the selection itself: toggles and selectAll only call the
 * listener's add and remove methods. The checked state shown comes from the selectedMetrics list
 * handed in through setData or updateSelectedMetrics. contains() defines a checked metric as one
 * with a matching id whose entry is flagged selected, and allSelected applies that test over the
 * shown metrics.
 */
package core.schoox.assignments.metrics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_SingleMetric extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /* Default Variables */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;

    /* Listener */
    private ActionListener listener;

    /* Data */
    private ArrayList<S_Metric> metrics = new ArrayList<>();
    private boolean isLoading;
    /**
     * This list is the selection source for every checkbox; an entry with a matching id but
     * isSelected false counts as unchecked.
     */
    private ArrayList<S_Metric> selectedMetrics = new ArrayList<>();

    Adapter_SingleMetric(ActionListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<S_Metric> metrics, ArrayList<S_Metric> selectedMetrics) {
        this.metrics = metrics;
        this.selectedMetrics = selectedMetrics;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate((viewType == ITEM_NORMAL) ? R.layout.adapter_single_metric : R.layout.list_loader_item, parent, false);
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
            final S_Metric metric = metrics.get(i);
            holder.name.setText(metric.getName());
            holder.type.setText(metric.getType());

            // The icon is shown whenever sanitizeString returns non-null; INVISIBLE, unlike GONE,
            // keeps its space in the row.
            if (((Utils.sanitizeString(metric.getDescription())) != null)) {
                holder.description.setVisibility(View.VISIBLE);
            } else {
                holder.description.setVisibility(View.INVISIBLE);
            }

            // The old listener is removed before setChecked so that restoring state on a recycled
            // row does not fire a select or remove callback.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setTag(metric);
            holder.checkBox.setChecked(contains(metric));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    S_Metric metric = (S_Metric) buttonView.getTag();
                    // The branch follows contains() on the current selection list rather than
                    // isChecked, so a metric counted as selected is always reported as removed.
                    if (contains(metric)) {
                        listener.onMetricRemoved(metric);
                    } else {
                        listener.onMetricSelected(metric);
                    }

                    // allSelected reads selectedMetrics after the callbacks, so the flag reflects
                    // this toggle only if the listener has already updated that list.
                    listener.onAllSelected(allSelected(metrics));
                }
            });

            holder.itemView.setOnClickListener(null);
            holder.itemView.setTag(metric);
            // A row tap toggles the checkbox with the same contains() test, and the checkbox's
            // listener reports the change.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    S_Metric metric = (S_Metric) v.getTag();
                    if (contains(metric)) {
                        holder.checkBox.setChecked(false);
                    } else {
                        holder.checkBox.setChecked(true);
                    }
                }
            });

            holder.description.setTag(metric);
            holder.description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    S_Metric metric = (S_Metric) v.getTag();
                    listener.onDescriptionClicked(metric);
                }
            });
        }
    }

    /**
     * This is a linear scan by id, so allSelected costs metrics times selections, for example 20 ×
     * 5 = 100 comparisons.
     */
    private boolean contains(S_Metric metric) {
        for (S_Metric selectedMetric : selectedMetrics) {
            if ((metric.getId() == selectedMetric.getId()) && (selectedMetric.isSelected())) {
                return true;
            }
        }

        return false;
    }


    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView type;
        private ImageView description;
        private CheckBox checkBox;


        public ViewHolder(View itemView) {
            super(itemView);

            name =itemView.findViewById(R.id.metric_name);
            type =itemView.findViewById(R.id.metric_type);
            description =itemView.findViewById(R.id.ic_description);
            checkBox=itemView.findViewById(R.id.check_box);
        }
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public int getItemCount() {
        return metrics.size() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // When loading, the loader row is the last position after all metrics.
        return isLoading && (position == (getItemCount() - 1)) ? ITEM_LOADER : ITEM_NORMAL;
    }

    /**
     * Reports every loaded metric to the listener, including ones already in that state, then
     * redraws; the checkboxes change only once the selection list this adapter reads has been
     * updated.
     */
    public void selectAll(boolean isChecked) {
        for (S_Metric metric : metrics) {
            if (isChecked) {
                listener.onMetricSelected(metric);
            } else {
                listener.onMetricRemoved(metric);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Example: with metrics A and B and a selection holding only A flagged selected, B fails
     * contains() and the result is false; an empty metrics list returns true.
     */
    private boolean allSelected(ArrayList<S_Metric> metrics) {
        for (S_Metric metric : metrics) {
            if (!contains(metric)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Swaps the selection list without touching metrics, so the same rows rebind against the new
     * selection.
     */
    public void updateSelectedMetrics(ArrayList<S_Metric> selectedMetrics) {
        this.selectedMetrics = selectedMetrics;
        notifyDataSetChanged();
    }

    public interface ActionListener {
        void onMetricSelected(S_Metric metric);

        void onMetricRemoved(S_Metric metric);

        void onAllSelected(boolean isAllSelected);

        void onDescriptionClicked(S_Metric metric);
    }
}
