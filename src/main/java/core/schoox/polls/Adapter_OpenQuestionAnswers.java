/*
 * Lists the open-ended answers of one question, numbered from 1, with links in the text made
 * clickable. When deletion is allowed, each row's delete icon reports the question id and answer
 * id to the listener. removeOpenEndedAnswer drops an answer from the list locally when the
 * question id matches.
 */
package core.schoox.polls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_OpenQuestionAnswers extends RecyclerView.Adapter<Adapter_OpenQuestionAnswers.MyViewHolder> {

	public interface OnEmployeeSelectedListener {
		void onDeleteOpenEnded(int questionId, int answerId);
	}

	private List<S_PollResultAnswer> list;

	private OnEmployeeSelectedListener listener;

	private int questionId;

	private boolean canDeleteAnswers;

	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView title, index;
		ImageView deleteIcon;

		public MyViewHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.title);
			index = (TextView) view.findViewById(R.id.index);
			deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
		}
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		// Rows are numbered from 1: position 0 shows "1.".
		holder.index.setText((position + 1) + ".");
		Utils.addUrlEnabledMessage(holder.title, list.get(position).getName());

		if (canDeleteAnswers) {
			holder.deleteIcon.setVisibility(View.VISIBLE);
			// The listener must be non-null whenever canDeleteAnswers is true. The position is
			// captured at bind time; it stays correct because a removal refreshes every row.
			holder.deleteIcon.setOnClickListener(v -> {
				listener.onDeleteOpenEnded(questionId, list.get(position).getId());
			});
		} else
			holder.deleteIcon.setVisibility(View.GONE);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_poll_open_question_answer, parent, false);
		return new MyViewHolder(itemView);
	}

	/**
	 * The list is kept by reference, so removeOpenEndedAnswer changes the caller's list too.
	 */
	Adapter_OpenQuestionAnswers(int questionId, List<S_PollResultAnswer> list, boolean canDeleteAnswers, OnEmployeeSelectedListener listener) {
		this.questionId = questionId;
		this.list = list;
		this.canDeleteAnswers = canDeleteAnswers;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	// remove one answer from the list
	public void removeOpenEndedAnswer(int questionId, int answerId) {
		// A call for another question is ignored. The first answer with a matching id is removed,
		// and nothing changes if there is none. The break also stops the for-each from continuing
		// over a list that has just been modified.
		if (this.questionId == questionId) {
			for (S_PollResultAnswer answer : list) {
				if (answer.getId() == answerId) {
					list.remove(answer);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
