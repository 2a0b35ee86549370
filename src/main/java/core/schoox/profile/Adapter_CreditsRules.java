/*
 * Binds credit rules into rows with a "job (category)" title, the credits required, the period
 * name, an optional period cycle, a completion value and the above-unit name. The rule list is
 * given only at construction and held by reference.
 */
package core.schoox.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.profile.S_Credits.Rule;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class Adapter_CreditsRules extends RecyclerView.Adapter {

    private ArrayList<Rule> rulesList;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.row_credits_rules, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final androidx.recyclerview.widget.RecyclerView.ViewHolder _holder_, final int position) {
        ViewHolder holder = (ViewHolder) _holder_;
        Rule rule = rulesList.get(position);
        holder.tvRate.setText(Utils.getMobileText("Rate"));
        // For example, job "Manager" and category "Sales" display as "Manager (Sales)".
        holder.tvTitle.setText(String.format("%s (%s)", rule.getJobName(), rule.getCategoryName()));
        holder.tvCreditsRequired.setText(rule.getCredits());
        holder.tvPeriodName.setText(rule.getPeriodName());
        // The cycle line gets a bullet prefix and is shown only when the value sanitizes to
        // something non-null; otherwise the line is hidden.
        if (Utils.sanitizeString(rule.getPeriodCycle()) != null) {
            holder.tvPeriodCycle.setText(String.format("•   %s", rule.getPeriodCycle()));
            holder.tvPeriodCycle.setVisibility(View.VISIBLE);
        } else {
            holder.tvPeriodCycle.setVisibility(View.GONE);
        }


        if (Utils.sanitizeString(rule.getCompletionValue()) != null) {
            // Pattern.quote is needed because split takes a regex in which "." matches any
            // character. "75.50" becomes "75%", "75" shows unchanged with no percent sign, and a
            // blank value shows "-".
            if (rule.getCompletionValue().contains("."))
                holder.tvCompletionValue.setText(rule.getCompletionValue().split(Pattern.quote("."))[0] + "%");
            else
                holder.tvCompletionValue.setText(rule.getCompletionValue());
        } else {
            holder.tvCompletionValue.setText("-");
        }
        // The above-unit name follows a translated "Above Unit:" label, separated by a space.
        holder.tvAboveUnitsTitle.setText(String.format("%s %s", Utils.getMobileText("Above Unit:"), rule.getAboveName()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvRate, tvTitle, tvCompletionValue, tvAboveUnitsTitle, tvCreditsRequired, tvPeriodName, tvPeriodCycle;

        ViewHolder(View itemView) {
            super(itemView);
            tvRate = itemView.findViewById(R.id.tv_rate);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCompletionValue = itemView.findViewById(R.id.tv_completion_value);
            tvAboveUnitsTitle = itemView.findViewById(R.id.tv_above_units_title);
            tvCreditsRequired = itemView.findViewById(R.id.tv_credits_required);
            tvPeriodName = itemView.findViewById(R.id.tv_period_name);
            tvPeriodCycle = itemView.findViewById(R.id.tv_period_cycle);
        }
    }

    @Override
    public int getItemCount() {
        return rulesList.size();
    }

    Adapter_CreditsRules(ArrayList<Rule> rulesList) {
        this.rulesList = rulesList;
    }

}
