/*
 * Binds poll summaries into list rows on top of a footer adapter that also takes a load-more
 * callback. Each row shows the poll image, title, question count and a colored completion status.
 * A tap goes back to the listener with the poll at that row. The list is held by reference, so
 * items the owner appends or replaces show up once the owner calls a notify method.
 */
package core.schoox.standalone_polls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.course_card.S_CPoll;
import core.schoox.utils.AbstractRecyclerViewFooterAdapter;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_StandalonePolls extends AbstractRecyclerViewFooterAdapter<S_CPoll> {

    /**
     * This is the same list object passed to the superclass, so both see the same items.
     */
    private List<S_CPoll> polls;
    private Context context;
    private StandAlonePollInteractor listener;

    public Adapter_StandalonePolls(RecyclerView recyclerView, List<S_CPoll> polls, Context context,
                                   LoadMoreListView.OnLoadMoreListener loadMoreListener, StandAlonePollInteractor listener) {
        super(recyclerView, polls, loadMoreListener);
        this.listener = listener;
        this.context = context;
        this.polls = polls;
    }


    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateBasicItemViewHolder only ever creates Holder instances.
        final Holder h = ((Holder) holder);
        Picasso.get()
                .load(polls.get(position).getImage())
                .fit().centerCrop()
                .placeholder(R.drawable.polls_icon_phone_light)
                .error(R.drawable.polls_icon_phone_light)
                .into(h.pollImage);
        // The bound position is stored on the row view so the click handler can find the poll
        // without keeping a position field.
        h.itemView.setTag(position);

        StringBuilder questionsTitle = new StringBuilder("");

        // The label is plural only when the count is above 1, so 0 or 1 questions gives
        // "Question". For 3 questions the label reads "Questions • " and a separate view shows
        // "3".
        if (polls.get(position).getQuestionsNum() > 1)
            questionsTitle.append(Utils.getMobileText("Questions"));
        else
            questionsTitle.append(Utils.getMobileText("Question"));
        questionsTitle.append(" \u2022 ");

        h.questionsTitle.setText(questionsTitle.toString());
        h.title.setText(polls.get(position).getTitle());
        h.questionsNum.setText(String.valueOf(polls.get(position).getQuestionsNum()));
        h.status.setText(polls.get(position).isCompleted() ? Utils.getMobileText("Completed") : Utils.getMobileText("Pending"));
        h.status.setTextColor(context.getResources().getColor(polls.get(position).isCompleted() ? R.color.green : R.color.dark_red));

        // Completed polls whose results may be shown get an extra hint. The status becomes
        // "Completed • View Results" in green, while pending polls stay "Pending" in dark red.
        if (polls.get(position).isCompleted() && polls.get(position).isShowStats()) {
            StringBuilder status = new StringBuilder(h.status.getText()).append(" \u2022 ").append(Utils.getMobileText("View Results"));
            h.status.setText(status.toString());
        }

        h.statusIcon.setImageResource(polls.get(position).isCompleted() ? R.drawable.ic_exam_lecture_passed : R.drawable.ic_exam_lecture_pending);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.standalone_poll_item, parent, false);
        return new Holder(v);
    }

    /**
     * Caches the row's views once per inflated layout and serves as the row's click listener.
     */
    private class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView pollImage;
        private TextView title, questionsNum, status, questionsTitle;
        private ImageView statusIcon;

        Holder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.lecture_title);
            questionsNum = itemView.findViewById(R.id.no_of_questions);
            questionsTitle = itemView.findViewById(R.id.questions_num);
            // This starting label is overwritten in onBindBasicItemView, which picks the singular
            // or plural form.
            questionsTitle.setText(Utils.getMobileText("Questions"));
            questionsTitle.append(" \u2022");
            status = itemView.findViewById(R.id.status);
            statusIcon = itemView.findViewById(R.id.status_icon);
            pollImage = (RoundedImageView) itemView.findViewById(R.id.icon);

            itemView.setOnClickListener(this);
        }

        /**
         * Reads the position tag set during binding, so the tag must be an Integer that is still a
         * valid index into polls.
         */
        @Override
        public void onClick(View view) {
            listener.onStandAlonePollSelected(polls.get((Integer) view.getTag()));
        }

    }

    /**
     * Implemented by the owner to handle a row tap. It is package-private, so only classes in this
     * package can implement it.
     */
    interface StandAlonePollInteractor {
        void onStandAlonePollSelected(S_CPoll poll);
    }
}
