/*
 * Shows one question's choices as radio rows, with the row whose answer id equals selectedAnswerId
 * checked. A tap on a row or its radio button makes that answer the selection, redraws every row
 * so only one stays checked, and reports the answer id to the listener with empty text and
 * isOpenEnded false.
 */
package core.schoox.polls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.List;

class Adapter_PollQuestion extends RecyclerView.Adapter<Adapter_PollQuestion.MyViewHolder> {

	private List<S_PollAnswer> answers;
	private OnAnswerCheckedListener listener;
	/**
	 * If the starting id matches no answer, no row is checked.
	 */
	private int selectedAnswerId;

	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView answer;
		RadioButton radioButton;

		MyViewHolder(View view) {
			super(view);
			radioButton = (RadioButton) view.findViewById(R.id.radio_btn_answer);
			answer = (TextView) view.findViewById(R.id.tv_answer);
		}
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		// Both the row and the radio button carry the position, so the shared listener can tell
		// which answer was tapped.
		holder.itemView.setTag(position);
		holder.radioButton.setTag(position);
		holder.answer.setText(answers.get(position).getDescription());
		holder.radioButton.setChecked(answers.get(position).getAnswerId() == selectedAnswerId);
		holder.itemView.setOnClickListener(answerListener);
		holder.radioButton.setOnClickListener(answerListener);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poll_item, parent, false);
		return new MyViewHolder(itemView);
	}

	Adapter_PollQuestion(List<S_PollAnswer> answers, OnAnswerCheckedListener listener, int selectedAnswerId) {
		this.answers = answers;
		this.listener = listener;
		this.selectedAnswerId = selectedAnswerId;
	}

	@Override
	public int getItemCount() {
		return answers.size();
	}

	/**
	 * A single listener serves every row and radio button, reading the position back from the tag.
	 */
	private View.OnClickListener answerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			selectedAnswerId = answers.get((Integer) v.getTag()).getAnswerId();
			// A full refresh is what unchecks the previously selected radio button.
			notifyDataSetChanged();
			listener.onAnswerCheck(answers.get((Integer) v.getTag()).getAnswerId(), "", false);
		}
	};

	interface OnAnswerCheckedListener {
		void onAnswerCheck(int answerId, String openEndedText, boolean isOpenEnded);
	}

}
