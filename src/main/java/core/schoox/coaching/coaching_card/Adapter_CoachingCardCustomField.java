package core.schoox.coaching.coaching_card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

/**
 * Shows a coaching card's custom fields as label and value pairs, one row per field.
 */
public class Adapter_CoachingCardCustomField extends RecyclerView.Adapter {
    private ArrayList<S_CoachingCardCustomField> customFields = new ArrayList<>();

    @Override
    public int getItemCount() {
        return customFields.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            S_CoachingCardCustomField customField = customFields.get(position);
            viewHolder.tvTitle.setText(customField.getCoachingCustomField().getName());
            viewHolder.tvText.setText(customField.getCoachingCardCustomFieldValue().getValue());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coaching_card_custom_field, null);
        return new ViewHolder(view);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear on
     * the next bind. Every row is redrawn.
     */
    public void setData(ArrayList<S_CoachingCardCustomField> customFields){
        this.customFields = customFields;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_custom_field_label);
            tvText = itemView.findViewById(R.id.tv_custom_field);
        }
    }
}
