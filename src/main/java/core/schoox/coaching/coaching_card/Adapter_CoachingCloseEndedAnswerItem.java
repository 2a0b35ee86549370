package core.schoox.coaching.coaching_card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

/**
 * Single-choice list for a closed-ended form item. The selection is tracked by choice id rather
 * than row position, so it still holds if the list is replaced.
 */
public class Adapter_CoachingCloseEndedAnswerItem extends RecyclerView.Adapter {
    private ArrayList<S_CoachingFormItem.Choice> closeEndedChoices = new ArrayList<>();
    /**
     * -1 means no selection. A choice whose id is -1 would show as selected.
     */
    private int choiceSelectedId = -1;
    private boolean isEditable;

    private ActionListenerCloseEndedAnswerItem listener;

    Adapter_CoachingCloseEndedAnswerItem(ArrayList<S_CoachingFormItem.Choice> closeEndedChoices, ActionListenerCloseEndedAnswerItem listener){
        this.closeEndedChoices = closeEndedChoices;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return closeEndedChoices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            S_CoachingFormItem.Choice closeEndedChoice = closeEndedChoices.get(position);

            boolean isSelected = closeEndedChoice.getChoiceId() == choiceSelectedId;
            // The row position is stored so the one shared click listener can find its choice.
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setEnabled(isEditable);
            viewHolder.itemView.setSelected(isSelected);
            // Recycled rows may carry a listener from an editable bind, so it is cleared
            // explicitly when read-only.
            if (isEditable)
                viewHolder.itemView.setOnClickListener(choiceClickedListener);
            else
                viewHolder.itemView.setOnClickListener(null);

            viewHolder.choiceTitle.setText(closeEndedChoice.getChoiceTitle());

            viewHolder.choiceRadioButton.setEnabled(isEditable);
            viewHolder.choiceRadioButton.setChecked(isSelected);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coaching_close_ended_answer, parent, false);
        return new ViewHolder(view);
    }

    private View.OnClickListener choiceClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // Taps on the already selected row are ignored, so the listener fires only when the
            // choice changes.
            if (!view.isSelected()) {
                choiceSelectedId = closeEndedChoices.get(position).getChoiceId();
                view.setSelected(true);
                if (listener != null) listener.onAnswerItemClicked(choiceSelectedId);
            }
        }
    };

    /**
     * None of these setters notifies the adapter. Rows show the new state only after the caller
     * triggers a rebind.
     */
    public void setChoiceSelectedId(int choiceSelectedId) {
        this.choiceSelectedId = choiceSelectedId;
    }

    public void setCloseEndedChoices(ArrayList<S_CoachingFormItem.Choice> closeEndedChoices) {
        this.closeEndedChoices = closeEndedChoices;
    }

    public void setIsEditable(boolean isEditable){
        this.isEditable = isEditable;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView choiceTitle;
        private RadioButton  choiceRadioButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            choiceTitle = itemView.findViewById(R.id.choice_title);
            choiceRadioButton = itemView.findViewById(R.id.choice_radio_button);
        }
    }

    /**
     * Receives the choice id, not the row position.
     */
    public interface ActionListenerCloseEndedAnswerItem {
        void onAnswerItemClicked(int answerId);
    }
}
