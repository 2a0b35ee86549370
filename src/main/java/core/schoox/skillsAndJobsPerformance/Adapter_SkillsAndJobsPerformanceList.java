/*
 * Binds S_PerformanceInfo items to rows that show only the name, and forwards a tapped row's item
 * to its ActionListener. refresh replaces the list and sends DiffUtil's computed changes, so only
 * changed rows are redrawn.
 */
package core.schoox.skillsAndJobsPerformance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_SkillsAndJobsPerformanceList extends RecyclerView.Adapter<Adapter_SkillsAndJobsPerformanceList.ViewHolder> {
    private List<S_PerformanceInfo> items = new ArrayList<>();
    private ActionListener listener;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.render(items.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_skill_job_performance_info, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        // One listener per holder. It reads the holder's performanceInfo field, which render
        // overwrites on each bind, so a recycled row reports the item it currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPerformanceInfoSelected(viewHolder.performanceInfo);
            }
        });
        return viewHolder;
    }

    public Adapter_SkillsAndJobsPerformanceList(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The diff is computed while this.items still holds the old list. The swap happens before
     * dispatch, so getItemCount matches the new size when RecyclerView applies the updates.
     * Example: old [A, B], new [B] gives one removal at position 0. The given list is kept by
     * reference, not copied.
     */
    public void refresh(List<S_PerformanceInfo> items) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback_SkillsAndJobsPerformanceList(this.items, items));
        this.items = items;
        diffResult.dispatchUpdatesTo(this);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        S_PerformanceInfo performanceInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name_textView);
        }

        void render(S_PerformanceInfo performanceInfo) {
            this.performanceInfo = performanceInfo;
            name.setText(performanceInfo.name);
        }
    }

    interface ActionListener {
        void onPerformanceInfoSelected(S_PerformanceInfo performanceInfo);
    }
}
