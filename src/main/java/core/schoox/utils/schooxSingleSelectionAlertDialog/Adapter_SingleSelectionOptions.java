/*
 * Shows options as RadioButtons created in code, checking each one whose id equals selectedId. A
 * click stores the clicked option's id, rebinds every row so that only that id stays checked, then
 * reports the option to the listener. Because selection is by id, options that share an id are
 * checked together.
 */
package core.schoox.utils.schooxSingleSelectionAlertDialog;

import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import core.schoox.utils.Utils;

/**
 * The options of a SchooxSingleSelectionAlertDialog as a list of radio buttons, one checked at a
 * time. Checking one reports it to the listener.
 */
public class Adapter_SingleSelectionOptions extends RecyclerView.Adapter<Adapter_SingleSelectionOptions.ViewHolder> {

    public interface ActionListener {
        void onOptionSelected(S_SchooxSingleSelectionOption selectionOption);
    }

    private final ActionListener listener;
    private final List<S_SchooxSingleSelectionOption> options = new ArrayList<>();
    private int selectedId;

    public Adapter_SingleSelectionOptions(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * The options, with the one of selectedId checked.
     */
    public void setData(List<S_SchooxSingleSelectionOption> data, int selectedId) {
        // Copies into its own list; null data gives an empty list.
        options.clear();
        if (data != null) {
            options.addAll(data);
        }
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RadioButton radioButton = new RadioButton(parent.getContext());
        int padding = Utils.dp(parent.getContext(), 8);
        radioButton.setPadding(padding, padding, padding, padding);
        radioButton.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(radioButton);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        S_SchooxSingleSelectionOption option = options.get(position);
        // Cleared first so that setChecked on a recycled button triggers no checked-change
        // listener.
        holder.radioButton.setOnCheckedChangeListener(null);
        holder.radioButton.setText(option.getOptionTitle());
        holder.radioButton.setChecked(option.getOptionId() == selectedId);
        // The lambda captures this row's option rather than its position; clicking the row that is
        // already checked reports it again.
        holder.radioButton.setOnClickListener(v -> {
            selectedId = option.getOptionId();
            // A full rebind is needed to uncheck the previous button, since RadioButtons in
            // separate rows do not uncheck each other.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onOptionSelected(option);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RadioButton radioButton;

        ViewHolder(RadioButton radioButton) {
            super(radioButton);
            this.radioButton = radioButton;
        }
    }
}
