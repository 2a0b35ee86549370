/*
 * Adapter for the credit rules dashboard list. Each row shows a rule's job with its category in
 * parentheses, along with its period, credits, completion value, above unit and cycle. Tapping a
 * row passes that rule to the ActionListener given at construction. As in the user adapter, a
 * trailing loader row is added while the loading flag is set. setLoading does not notify, so
 * callers refresh the adapter themselves.
 */
package core.schoox.dashboard.credits;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_RulesDashboard extends RecyclerView.Adapter {
    private static final int ITEM_LOADER = 1;
    private static final int ITEM_NORMAL = 0;
    private boolean isLoading;
    private ArrayList<S_Rule> list = new ArrayList<>();
    /**
     * Receives the rule of a tapped row; it is called from every click, so it must not be null.
     */
    private ActionListener listener;

    public interface ActionListener {
        void onRuleSelected(S_Rule rule);
    }

    public Adapter_RulesDashboard(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The loader view type inflates the shared loader layout, and any other type inflates a
        // rule row.
        View v = null;
        v = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.item_rules_dashboard : R.layout.list_loader_item, null);
        if (viewType == ITEM_NORMAL)
            return new ViewHolder(v);
        else
            return new LoaderViewHolder(v);
    }

    /**
     * Keeps the given list object itself and redraws every row.
     */
    public void setData(ArrayList<S_Rule> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Only sets the flag; a notify from the caller is needed before the loader row changes.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            S_Rule rule = list.get(position);
            ViewHolder holder = (ViewHolder) viewHolder;
            // Formats the job as "job (category)", for example "Cashier (Retail)".
            holder.job.setText(rule.getJobName() + " (" + rule.getCategoryName() + ")");
            holder.periodName.setText(rule.getPeriodName());
            holder.credits.setText(rule.getCredits());
            holder.completionValue.setText(rule.getCompletionValue());
            holder.aboveUnit.setText(rule.getAboveName());
            // A null or blank cycle is shown as empty text rather than hiding the view.
            holder.periodCycle.setText(Utils.sanitizeString(rule.getPeriodCycle()) == null ? "" : rule.getPeriodCycle());

            // The rule is stored on the row view, so a recycled row's click reports the rule it
            // was last bound to.
            holder.itemView.setTag(rule);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRuleSelected((S_Rule) v.getTag());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The loader is only ever the last position, and only while the loading flag is set.
        if (isLoading) {
            if (position == getItemCount() - 1) {
                return ITEM_LOADER;
            } else {
                return ITEM_NORMAL;
            }
        }
        return ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Number of rules plus one while the loader row is shown.
        return (list.size()) + (isLoading ? 1 : 0);
    }


    /**
     * Caches the views of one rule row, looked up once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView job;
        private TextView periodName;
        private TextView credits;
        private TextView completionValue;
        private TextView aboveUnit;
        private TextView periodCycle;
        public ViewHolder(View itemView) {
            super(itemView);
            job = (TextView) itemView.findViewById(R.id.tv_job);
            periodName = (TextView) itemView.findViewById(R.id.tv_period_name);
            credits = (TextView) itemView.findViewById(R.id.tv_credits);
            completionValue = (TextView) itemView.findViewById(R.id.tv_completion_value);
            aboveUnit = (TextView) itemView.findViewById(R.id.tv_above_unit);
            periodCycle = (TextView) itemView.findViewById(R.id.tv_period_cycle);
        }

    }

    /**
     * Holder for the loader row, which has no views to bind.
     */
    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
