/*
 * Shows one numbered radio slot for each possible answer to a single question and checks the slot
 * that matches the current choice. A caller passes everything through refresh, which rebuilds the
 * slot list and redraws every row. A click on any row reports the stored section index, the
 * question id and that row's slot index to the listener. The listener therefore has to be set
 * before the first click.
 */
package core.schoox.vignettes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.databinding.RowVignetteQuestionAnswerBinding;

import java.util.ArrayList;
import java.util.List;

public class Adapter_QuestionAnswers extends RecyclerView.Adapter<Adapter_QuestionAnswers.ViewHolder> {

    /**
     * sectionIndex and questionId are kept only so they can be passed back on click. The checked
     * state lives in the items, not in currentChoice.
     */
    private int questionId, currentChoice, maxChoices, sectionIndex;
    private List<RenderItem> items = new ArrayList<>();
    private ActionListener listener;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.render(items.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RowVignetteQuestionAnswerBinding viewBinding = RowVignetteQuestionAnswerBinding.inflate(inflater, parent, false);
        return new ViewHolder(viewBinding);
    }

    /**
     * Builds maxChoices items numbered from 0, and only the one equal to currentChoice is
     * selected. For example, maxChoices 3 and currentChoice 1 gives [0 off, 1 on, 2 off]. A
     * currentChoice outside 0..maxChoices-1, such as -1, leaves every slot unchecked. A maxChoices
     * of 0 or less gives an empty list.
     */
    private List<RenderItem> generateRenderItems(int maxChoices, int currentChoice) {
        List<RenderItem> slotItems = new ArrayList<>();
        for (int i = 0; i < maxChoices; i++) {
            slotItems.add(new RenderItem(i, i == currentChoice));
        }
        return slotItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ActionListener getListener() {
        return listener;
    }

    /**
     * Replaces the whole list and notifies a full change, so every visible row is bound again.
     * This is also the only way to move the check.
     */
    public void refresh(int sectionIndex, int questionId, int maxChoices, int currentChoice) {
        this.sectionIndex = sectionIndex;
        this.questionId = questionId;
        this.maxChoices = maxChoices;
        this.currentChoice = currentChoice;
        this.items = generateRenderItems(maxChoices, currentChoice);
        notifyDataSetChanged();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    interface ActionListener {
        void onAnswerSelected(int sectionIndex, int questionId, int answerIndex);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RenderItem item;

        RowVignetteQuestionAnswerBinding viewBinding;

        ViewHolder(RowVignetteQuestionAnswerBinding viewDataBinding) {
            super(viewDataBinding.getRoot());
            this.viewBinding = viewDataBinding;

            // Attached once per holder. It reads the item at click time, so a recycled holder
            // reports the item it was last bound to.
            viewBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Adapter_QuestionAnswers.this.listener.onAnswerSelected(Adapter_QuestionAnswers.this.sectionIndex, Adapter_QuestionAnswers.this.questionId, ViewHolder.this.item.choiceIndex);
                }
            });
        }

        void render(RenderItem item) {
            this.item = item;
            // Shows the zero-based slot index, so the first slot reads "0".
            viewBinding.indexTextView.setText(String.valueOf(item.choiceIndex));
            // The check follows only the item. Clicking reports the choice but does not change it
            // here, and a later refresh with a new currentChoice is what moves it.
            viewBinding.answerRadioButton.setChecked(item.selected);
        }
    }

    /**
     * An immutable pair of a slot index and whether that slot is the current choice.
     */
    class RenderItem {

        final int choiceIndex;
        final boolean selected;

        RenderItem(int choiceIndex, boolean selected) {
            this.choiceIndex = choiceIndex;
            this.selected = selected;
        }
    }
}
