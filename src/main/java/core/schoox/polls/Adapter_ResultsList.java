/*
 * Lists the questions of a poll as compact summary rows, each numbered from its position, with a
 * status line ("Closed-ended" or "Open-ended") and a participant count. All rows share one layout;
 * the view type only decides how status and count are worked out. Tapping a row reports the
 * question id and position to OnQuestionSelectedListener.
 */
package core.schoox.polls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;
import java.util.Locale;

class Adapter_ResultsList extends RecyclerView.Adapter<Adapter_ResultsList.ResultsViewHolder> {

    private List<S_PollResultQuestion> results;
    private OnQuestionSelectedListener listener;

    Adapter_ResultsList(List<S_PollResultQuestion> results, OnQuestionSelectedListener listener) {
        this.results = results;
        this.listener = listener;
    }

    @Override
    public ResultsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_poll_question_item, parent, false);
        return new questionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ResultsViewHolder holder, int pos) {
        questionViewHolder viewHolderItem = (questionViewHolder) holder;
        // Numbering is 1-based: position 0 shows "1".
        viewHolderItem.tvCurrentPoll.setText(String.valueOf(pos + 1));
        Utils.addUrlEnabledMessage(viewHolderItem.tvQuestion, results.get(pos).getTitle(), false);
        if (getItemViewType(pos) == 0) {
            // The bullet prefix and the count appear only when answers are shown; otherwise the
            // status has no bullet and the count is set to an empty string, so a recycled holder
            // drops its old count.
            if (results.get(pos).isShowAnswers()) {
                viewHolderItem.tvStatus.setText(String.format(Locale.getDefault(), "• %s", Utils.getMobileText("Closed-ended")));
                // The closed-ended count comes from the first answer's participant total, or 0
                // when there are no answers, giving "0 participants".
                int participants = results.get(pos).getAnswers().size() != 0 ? results.get(pos).getAnswers().get(0).getParticipants() : 0;
                viewHolderItem.tvParticipants.setText(String.format(Locale.getDefault(), "%d %s", participants,
                        participants == 1 ? Utils.getMobileText("participant") : Utils.getMobileText("participants")));
            } else {
                viewHolderItem.tvStatus.setText(Utils.getMobileText("Closed-ended"));
                viewHolderItem.tvParticipants.setText("");
            }
        } else {
            // The open-ended count is the number of answers, e.g. one answer gives "1
            // participant".
            int size = results.get(pos).getAnswers().size();
            if (results.get(pos).isShowAnswers()) {
                viewHolderItem.tvStatus.setText(String.format(Locale.getDefault(), "• %s", Utils.getMobileText("Open-ended")));
                viewHolderItem.tvParticipants.setText(String.format(Locale.getDefault(), "%d %s", size,
                        size == 1 ? Utils.getMobileText("participant") : Utils.getMobileText("participants")));
            } else {
                viewHolderItem.tvParticipants.setText("");
                viewHolderItem.tvStatus.setText(Utils.getMobileText("Open-ended"));
            }
        }

        // The id is kept as the row's tag and read back in the click handler, while the position
        // passed is the one captured at bind time.
        viewHolderItem.containerQuestion.setTag(results.get(pos).getId());
        viewHolderItem.containerQuestion.setOnClickListener(view -> {
            listener.OnQuestionSelected((Integer) view.getTag(), pos);
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public int getItemViewType(int position) {
        return results.get(position).isOpenEnded() ? 1 : 0;
    }

    public class ResultsViewHolder extends RecyclerView.ViewHolder {
        public ResultsViewHolder(View view) {
            super(view);
        }
    }

    class questionViewHolder extends ResultsViewHolder {
        TextView tvQuestion;
        TextView tvParticipants;
        TextView tvCurrentPoll;
        View containerQuestion;
        TextView tvStatus;


        public questionViewHolder(View view) {
            super(view);
            containerQuestion = view.findViewById(R.id.container);
            tvQuestion = (TextView) view.findViewById(R.id.tv_question);
            tvParticipants = (TextView) view.findViewById(R.id.tv_participants);
            tvCurrentPoll = (TextView) view.findViewById(R.id.tv_current_poll);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
        }
    }

    public interface OnQuestionSelectedListener {
        /**
         * Receives the id read from the row tag and the position the row was bound at.
         */
        void OnQuestionSelected(int questionId, int questionPosition);
    }

}
