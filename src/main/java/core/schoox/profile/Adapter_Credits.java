/*
 * Shows credit rules through data binding: every row's generated binding receives its Rule, and
 * the layout renders it. The list starts empty and setItems replaces it without notifying, so
 * callers must call a notify method after swapping.
 */
package core.schoox.profile;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.databinding.RowProfileCreditsBinding;
import core.schoox.profile.S_Credits.Rule;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Credits extends RecyclerView.Adapter<Adapter_Credits.ViewHolder> {

    private List<Rule> items;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setRule(items.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, because RecyclerView attaches it
        // itself.
        return new ViewHolder(RowProfileCreditsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final RowProfileCreditsBinding binding;
        Rule rule;

        public ViewHolder(RowProfileCreditsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public Rule getRule() {
            return rule;
        }

        /**
         * The rule is kept on the holder and pushed into the binding variable, so the layout's
         * expressions show this row's values.
         */
        public void setRule(Rule rule) {
            this.rule = rule;
            binding.setRule(rule);
        }
    }

    public Adapter_Credits() {
        this.items = new ArrayList<>();
    }

    public List<Rule> getItems() {
        return items;
    }

    public void setItems(List<Rule> items) {
        this.items = items;
    }
}
