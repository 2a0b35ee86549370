/*
 * Binds an event's polls into rows showing title, question count and a completion status, on top
 * of the footer-capable base adapter. Each row's position is kept in its item view's tag, and the
 * holder's click handler reads it to hand the matching poll to the EventPollInteractor.
 */
package core.schoox.events.eventCard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.polls.S_Poll;
import core.schoox.utils.AbstractRecyclerViewFooterAdapter;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_EventPolls extends AbstractRecyclerViewFooterAdapter<S_Poll> {

    private Context context;
    /**
     * The same list given to the base adapter, indexed here by position both to bind rows and to
     * resolve clicks.
     */
    private List<S_Poll> polls;
    private EventPollInteractor listener;

    public Adapter_EventPolls(RecyclerView recyclerView, List<S_Poll> objects, Context context, LoadMoreListView.OnLoadMoreListener onLoadMoreListener, EventPollInteractor listener) {
        super(recyclerView, objects, null);
        this.listener=listener;
        this.context=context;
        this.polls=objects;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_poll_item, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindBasicItemView(final RecyclerView.ViewHolder v, final int position) {
        final Holder holder = (Holder) v;
        // Stores the bound position for the click handler, which has no other way to know which
        // poll the row shows.
        holder.itemView.setTag(position);
        StringBuilder quests= new StringBuilder("");
        // Only counts above 1 use the plural label, so 0 and 1 both read as "Question".
        if(polls.get(position).getQuestionsNum()>1){
            quests.append(Utils.getMobileText("Questions"));
        }else {
            quests.append(Utils.getMobileText("Question"));
        }
        quests.append(" •");
        holder.questionsTitle.setText(quests.toString());
        holder.pollIcon.setImageResource(R.drawable.polls_default_image_phone);
        holder.title.setText(polls.get(position).getTitle());
        holder.questionsNum.setText(String.valueOf(polls.get(position).getQuestionsNum()));
        if(polls.get(position).isCompleted()){
            holder.status.setText(Utils.getMobileText("Completed"));
        }else {
            holder.status.setText(Utils.getMobileText("Pending"));
        }
        // Completed polls get green text and pending ones grey.
        holder.status.setTextColor(context.getResources().getColor(polls.get(position).isCompleted()?R.color.green:R.color.grey_text));
        // Results are offered only for completed polls that allow stats, appending to the status
        // so it reads, for example, the localized "Completed - View Results".
        if(polls.get(position).isCompleted()&& polls.get(position).isShowStats()){
            holder.status.setText(String.format("%s - %s", holder.status.getText(), Utils.getMobileText("View Results")));
        }
    }

    interface EventPollInteractor {
        void onEventPollSelected(S_Poll poll);
    }

    /**
     * Non-static so the click handler can reach the adapter's poll list and listener.
     */
    private class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView title,questionsNum,questionsTitle,status;
        private ImageView pollIcon;
        public Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.lecture_title);
            questionsNum =itemView.findViewById(R.id.no_of_questions);
            questionsTitle= itemView.findViewById(R.id.questions_num);
            // This initial label is overwritten on every bind by the singular or plural text.
            questionsTitle.setText(Utils.getMobileText("Questions"));
            questionsTitle.append("  • ");
            status = itemView.findViewById(R.id.status);
            pollIcon = itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onEventPollSelected(polls.get((Integer) view.getTag()));
        }
    }
}
