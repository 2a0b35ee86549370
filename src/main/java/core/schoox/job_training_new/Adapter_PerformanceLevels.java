/*
 * Shows performance levels in a RecyclerView, one row per S_Performance, with a numbered title and
 * an optional description. setData drops the first entry of the given list, keeps the rest and
 * refreshes the list. Titles are numbered from the row position, so after that removal the entry
 * that was second is labelled "Level 1".
 */
package core.schoox.job_training_new;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_PerformanceLevels extends RecyclerView.Adapter  {


    private Context context;
    /**
     * Starts empty, so getItemCount is 0 until setData is called.
     */
    private ArrayList<S_Performance> performancesList = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent and used only to inflate the row.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.row_performance_level, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return performancesList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's own holder type is bound.
        if (holder instanceof ViewHolder) {
            S_Performance performance = performancesList.get(position);
            ((ViewHolder) holder).title.setText(Utils.getMobileText("Level " + (position + 1) +
                    " - " + performance.getName()));
            // getDescription() must not be null. An empty description hides the view, and
            // otherwise the view is shown with its text.
            if(performance.getDescription().isEmpty()) {
                ((ViewHolder) holder).description.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).description.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).description.setText(Utils.getMobileText(performance.getDescription()));
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView description;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.perf_level_title);
            description = view.findViewById(R.id.perf_level_description);
        }

    }

    /**
     * Changes the caller's list in place. An empty list makes remove(0) throw
     * IndexOutOfBoundsException. For example, levels A, B and C show as "Level 1 - A"… no: they
     * show as "Level 1 - B" and "Level 2 - C", since A is removed.
     */
    public void setData(ArrayList<S_Performance> list) {
        list.remove(0); // the first level is not shown
        performancesList = list;
        notifyDataSetChanged();
    }
}
