/*
 * Lists the career titles of one careers card in the members summary, one text row per career.
 * Each row stores its position as its tag, and a tap looks up that career and passes it to the
 * ActionListener, or does nothing when no listener was given.
 */
package core.schoox.dashboard.employees.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.List;

public class Adapter_MembersDashboardSummaryInner extends RecyclerView.Adapter {
    private List<S_MemberStats.S_Careers> allCareers;
    private ActionListener listener;
    private View.OnClickListener careerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (listener != null) {
                listener.onCareerSelection(allCareers.get(position));
            }
        }
    };

    /**
     * The list is kept by reference and read on every bind, count and click, so it must not be
     * null.
     */
    public Adapter_MembersDashboardSummaryInner(List<S_MemberStats.S_Careers> allCareers, ActionListener listener) {
        this.allCareers = allCareers;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.members_dashboard_summary_row_inner, parent, false);
        return new SummaryInnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder ho, int position) {
        // The cast holds because onCreateViewHolder creates only SummaryInnerViewHolder, whatever
        // the view type.
        SummaryInnerViewHolder holder = (SummaryInnerViewHolder) ho;
        holder.label.setText(allCareers.get(position).getTitle());
        // The position tag lets the one shared click listener find the tapped career in
        // allCareers.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(careerClickListener);
    }

    @Override
    public int getItemCount() {
        return allCareers.size();
    }

    public interface ActionListener {
        void onCareerSelection(S_MemberStats.S_Careers career);
    }

    public class SummaryInnerViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public SummaryInnerViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.career_name);
        }
    }
}
