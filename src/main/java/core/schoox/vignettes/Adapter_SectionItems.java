/*
 * Flattens one section into a single list: a title row, then one row per answer option, then one
 * row per question. Each question row holds a horizontal nested Adapter_QuestionAnswers with one
 * slot per answer option, and the current choice comes from the question's answer. Selections from
 * every nested adapter pass through one shared subListener to this adapter's listener, with their
 * arguments unchanged. Each item's type field picks the view holder type.
 */
package core.schoox.vignettes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.databinding.RowVignetteSectionAnswerBinding;
import core.schoox.databinding.RowVignetteSectionQuestionBinding;
import core.schoox.databinding.RowVignetteSectionTitleBinding;

import java.util.ArrayList;
import java.util.List;

public class Adapter_SectionItems extends RecyclerView.Adapter<Adapter_SectionItems.BaseViewHolder> {

    /**
     * Stored in BaseRenderItem.type and returned by getItemViewType, where they choose the holder
     * that onCreateViewHolder builds.
     */
    private static final int TITLE_VIEW = 0;
    private static final int QUESTION_VIEW = 1;
    private static final int ANSWER_VIEW = 2;

    private S_Section section;
    private List<BaseRenderItem> items = new ArrayList<>();
    private ActionListener listener;

    /**
     * A single instance shared by all nested adapters. It forwards without a null check, so this
     * adapter's listener must be set before any slot is clicked.
     */
    private final Adapter_QuestionAnswers.ActionListener subListener = new Adapter_QuestionAnswers.ActionListener() {
        @Override
        public void onAnswerSelected(int sectionIndex, int questionId, int answerIndex) {
            Adapter_SectionItems.this.listener.onAnswerSelected(sectionIndex, questionId, answerIndex);
        }
    };

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, final int position) {
        viewHolder.render(items.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The default branch comes first, so ANSWER_VIEW and any other unknown type get an answer
        // holder.
        switch (viewType) {
            default:
                return new AnswerViewHolder(RowVignetteSectionAnswerBinding.inflate(inflater, parent, false));
            case TITLE_VIEW:
                return new TitleViewHolder(RowVignetteSectionTitleBinding.inflate(inflater, parent, false));
            case QUESTION_VIEW:
                return new QuestionViewHolder(RowVignetteSectionQuestionBinding.inflate(inflater, parent, false));
        }
    }

    /**
     * The order is title, answers, then questions. i2 numbers the answers and i numbers the
     * questions, both from 0. Example: 3 answers and 2 questions give 6 items. The title is at
     * position 0, the answers sit at positions 1 to 3 with indices 0 to 2, and the questions sit
     * at positions 4 and 5 with indices 0 and 1, each with answersCount 3.
     */
    private List<BaseRenderItem> generateRenderItems(S_Section section) {
        int i = 0;
        List<BaseRenderItem> slotItems = new ArrayList<>();
        slotItems.add(new TitleRenderItem(section.getIndex(), section.getName()));
        int i2 = 0;
        for (S_Section.Answer answer : section.getAnswers()) {
            slotItems.add(new AnswerRenderItem(section.getIndex(), answer.getId(), i2, answer.getName()));
            i2++;
        }
        // Every question gets the same count, so each question's slot row offers one slot per
        // answer option of the section.
        int answersCount = section.getAnswers().size();
        for (S_Section.Question question : section.getQuestions()) {
            // question.getAnswer() becomes the slot that is checked in the nested row.
            slotItems.add(new QuestionRenderItem(section.getIndex(), question.getId(), i, question.getName(), answersCount, question.getAnswer()));
            i++;
        }
        return slotItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    public ActionListener getListener() {
        return listener;
    }

    /**
     * Rebuilds the whole item list from the section and notifies a full change. The stored section
     * is not read again by the code shown.
     */
    public void refresh(S_Section section) {
        this.section = section;
        this.items = generateRenderItems(section);
        notifyDataSetChanged();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    interface ActionListener {
        void onAnswerSelected(int sectionIndex, int questionId, int answerIndex);
    }

    /**
     * Common fields for every row. type must match one of the view type constants for
     * getItemViewType to choose the right holder.
     */
    class BaseRenderItem {

        final int id;
        final int sectionIndex;
        final int type;

        BaseRenderItem(int sectionIndex, int id, int type) {
            this.sectionIndex = sectionIndex;
            this.id = id;
            this.type = type;
        }
    }

    /**
     * Generic holder. render stores the item in this.item, so subclasses call super.render first
     * and then read this.item.
     */
    class BaseViewHolder<V extends ViewDataBinding, T extends BaseRenderItem> extends RecyclerView.ViewHolder {

        T item;
        V binding;

        BaseViewHolder(V viewBinding) {
            super(viewBinding.getRoot());
            this.binding = viewBinding;
        }

        void render(T item) {
            this.item = item;
        }
    }

    class TitleViewHolder extends BaseViewHolder<RowVignetteSectionTitleBinding, TitleRenderItem> {
        @Override
        void render(TitleRenderItem item) {
            super.render(item);
            this.binding.titleTextView.setText(this.item.title);
        }

        public TitleViewHolder(RowVignetteSectionTitleBinding viewBinding) {
            super(viewBinding);
        }
    }

    class QuestionViewHolder extends BaseViewHolder<RowVignetteSectionQuestionBinding, QuestionRenderItem> {
        /**
         * Created once in the constructor and reused each time this holder is recycled. render
         * refreshes it with the new question.
         */
        Adapter_QuestionAnswers adapter;

        @Override
        void render(QuestionRenderItem item) {
            super.render(item);
            this.binding.titleTextView.setText(item.title);
            this.binding.indexTextView.setText(String.valueOf(item.index));
            // After super.render, this.item is the same object as item.
            QuestionRenderItem contenidoItem = this.item;
            // The listener receives the section index, the question id and the chosen slot.
            this.adapter.refresh(item.sectionIndex, item.id, contenidoItem.answersCount, contenidoItem.answerIndex);
        }

        public QuestionViewHolder(RowVignetteSectionQuestionBinding viewBinding) {
            super(viewBinding);
            Context context = viewBinding.getRoot().getContext();
            // Lays the answer slots out in a single horizontal row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            viewBinding.recyclerView.setLayoutManager(layoutManager);
            this.adapter = new Adapter_QuestionAnswers();
            viewBinding.recyclerView.setAdapter(this.adapter);
            // Routes this question's slot clicks into the shared forwarder of the outer adapter.
            this.adapter.setListener(Adapter_SectionItems.this.subListener);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
            itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.vignette_question_answer_separator));
            // The constructor runs once per holder, so each nested list gets exactly one divider
            // decoration.
            viewBinding.recyclerView.addItemDecoration(itemDecoration, 0);
        }
    }

    class AnswerViewHolder extends BaseViewHolder<RowVignetteSectionAnswerBinding, AnswerRenderItem> {
        @Override
        void render(AnswerRenderItem item) {
            super.render(item);
            this.binding.indexTextView.setText(String.valueOf(this.item.index));
            this.binding.titleTextView.setText(this.item.title);
        }

        AnswerViewHolder(RowVignetteSectionAnswerBinding viewBinding) {
            super(viewBinding);
        }
    }

    /**
     * A question row, which carries what the nested slot adapter needs: how many slots to draw and
     * which one is checked.
     */
    class QuestionRenderItem extends BaseRenderItem {
        /**
         * With 4 answers it is 4 and the slots run 0 to 3.
         */
        final int answersCount;
        final String title;
        final int index;
        /**
         * The checked slot passed to the nested adapter's refresh. Unlike the other fields it is
         * not final.
         */
        int answerIndex;

        public QuestionRenderItem(int sectionIndex, int id, int index, String title, int answersCount, int answerIndex) {
            super(sectionIndex, id, Adapter_SectionItems.QUESTION_VIEW);
            this.title = title;
            this.index = index;
            this.answersCount = answersCount;
            this.answerIndex = answerIndex;
        }
    }

    class TitleRenderItem extends BaseRenderItem {

        final String title;

        TitleRenderItem(int sectionIndex, String title) {
            // The base constructor takes sectionIndex, id, type, so id gets TITLE_VIEW and type
            // gets 0. Both are 0, and type 0 is what maps to a title holder.
            super(sectionIndex, Adapter_SectionItems.TITLE_VIEW, 0);
            this.title = title;
        }
    }

    class AnswerRenderItem extends BaseRenderItem {

        /**
         * The zero-based position among the section's answers, shown as the row's number.
         */
        final int index;
        final String title;

        AnswerRenderItem(int sectionIndex, int id, int index, String title) {
            // Routed to AnswerViewHolder through the default branch of onCreateViewHolder.
            super(sectionIndex, id, Adapter_SectionItems.ANSWER_VIEW);
            this.index = index;
            this.title = title;
        }
    }
}
