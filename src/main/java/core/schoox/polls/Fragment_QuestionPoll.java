/*
 * Shows one poll question with its position as "n out of total", either as a free-text box or as a
 * list of answers driven by Adapter_PollQuestion. It reports every answer change and navigation
 * press to a FragmentPollListener taken from the host activity or parent fragment. newInstance
 * packs the question, selected answer id, total and index into the arguments, and onCreate reads
 * them back and derives the start, end and single-question flags. onCreateView and setupNavigation
 * then use those flags. Changes from both the text watcher and the adapter pass through
 * onAnswerCheck, which recolours the position badge before forwarding to the listener.
 */
package core.schoox.polls;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

public class Fragment_QuestionPoll extends Fragment implements Adapter_PollQuestion.OnAnswerCheckedListener {

	public static final String ARG_QUESTION       = "question";
	public static final String ARG_TOTAL_QUESTIONS = "total";
	public static final String ARG_SELECTED_ID    = "selected_id";
	public static final String ARG_INDEX= "index";

	private Fragment_StartPoll.FragmentPollListener mListener;
	private S_PollQuestion                             question;
	/**
	 * index is zero-based; selectedAnswerId of -1 marks the question as unanswered, which paints
	 * the position badge red.
	 */
	private int totalQuestions, index, selectedAnswerId;


	private TextView      tvCurrentPoll, tvAnswersTitle, tvTotalQuestions, tvQuestion;
	private ScrollView    scrollview;
	private RecyclerView  recyclerAnswers;
	private EditText      answerEditText;
	private Adapter_PollQuestion adapterPollQuestion;

	private boolean isSingleQuestionPoll;

	private boolean isAtStart;
	private boolean isAtEnd;

	/**
	 * The ints are stored with putSerializable, so they go in as boxed Integer values, which
	 * getInt in onCreate still reads back.
	 */
	public static Fragment_QuestionPoll newInstance(S_PollQuestion question, int selectedAnswerId, int totalQuestions, int index) {
		Fragment_QuestionPoll Fragment = new Fragment_QuestionPoll();

		Bundle bundle = new Bundle();
		bundle.putSerializable(ARG_QUESTION      , question);
		bundle.putSerializable(ARG_TOTAL_QUESTIONS, totalQuestions);
		bundle.putSerializable(ARG_INDEX, index);
		bundle.putSerializable(ARG_SELECTED_ID, selectedAnswerId);
		Fragment.setArguments(bundle);

		return Fragment;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);

		// The host activity is tried first, then the parent fragment. Throwing here makes a
		// missing listener fail at attach time rather than on the first click.
		if (context instanceof Fragment_StartPoll.FragmentPollListener) {
			mListener = (Fragment_StartPoll.FragmentPollListener) context;
		} else if (getParentFragment() instanceof Fragment_StartPoll.FragmentPollListener) {
			mListener = (Fragment_StartPoll.FragmentPollListener) getParentFragment();
		} else {
			throw new RuntimeException(context.toString() + " must implement FragmentPollListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {

			question          = (S_PollQuestion) getArguments().getSerializable(ARG_QUESTION);
			totalQuestions    = getArguments().getInt(ARG_TOTAL_QUESTIONS);
			index    = getArguments().getInt(ARG_INDEX);
			selectedAnswerId= getArguments().getInt(ARG_SELECTED_ID);

			// For example, with total 5 and index 4, isAtEnd is true; with total 1 and index 0,
			// all three flags are true.
			isSingleQuestionPoll = totalQuestions == 1;

			isAtStart = index == 0;
			isAtEnd = totalQuestions == index + 1;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.poll, null);

		scrollview = (ScrollView) view.findViewById(R.id.scrollview);

		TextView tv_question_title = view.findViewById(R.id.tv_question_title);
		tv_question_title.setText(Utils.getMobileText("Question"));
		tvCurrentPoll = (TextView) view.findViewById(R.id.tv_current_poll);
		// Shown one-based: index 0 displays "1".
		tvCurrentPoll.setText(String.valueOf(index + 1));

		TextView tv_out_of = (TextView) view.findViewById(R.id.tv_out_of);
		tv_out_of.setText(Utils.getMobileText("out of"));

		tvTotalQuestions = (TextView) view.findViewById(R.id.tv_total_questions);
		tvTotalQuestions.setText(String.valueOf(totalQuestions));

		tvQuestion = (TextView) view.findViewById(R.id.tv_question);
		Utils.addUrlEnabledMessage(tvQuestion, question.getTitle());

		tvAnswersTitle = view.findViewById(R.id.tv_answers_title);

		recyclerAnswers = view.findViewById(R.id.recycler_answers);

		answerEditText = (EditText) view.findViewById(R.id.et_answer);

		// Starts red when no answer was selected (-1) and green otherwise; onAnswerCheck updates
		// it later.
		tvCurrentPoll.setBackgroundResource(selectedAnswerId == -1 ? R.drawable.red_polls : R.drawable.green_polls);

		// Only one of the two answer widgets is made visible, chosen by the question type.
		if (question.isOpenEnded()) {
			setupOpenEnded();
		} else {
			setupRadioQuestion();
		}

		scrollToTop();
		setupNavigation(view);
		return view;
	}

	private void setupNavigation(View view) {
		LinearLayout btn_prev = (LinearLayout) view.findViewById(R.id.button_previous_question);
		btn_prev.setVisibility(isSingleQuestionPoll ? View.GONE : View.VISIBLE);
		btn_prev.setAlpha(isAtStart ? 0.7f : 1f);
		// The listener receives index - 2 here and index from Next, so from index 3 Previous
		// passes 1 and Next passes 3. At the first question the button is only dimmed to 70%
		// opacity and its click handler stays set.
		btn_prev.setOnClickListener(view1 -> mListener.goToQuestion(index - 2));

		LinearLayout btn_next = (LinearLayout) view.findViewById(R.id.button_next_question);
		TextView txt_next = (TextView) view.findViewById(R.id.next_question_text_view);
		// A single-question poll always has index 0 and total 1, so isAtEnd is true as well and
		// the click below goes to onShowEnd.
		txt_next.setText((isAtEnd || isSingleQuestionPoll) ? "End" : "Next");
		btn_next.setOnClickListener(view1 -> {
			if(isAtEnd){
				mListener.onShowEnd();
			}else{
				mListener.goToQuestion(index);
			}
		});
	}

	/**
	 * Open-ended questions report typed text under the id of the first answer, so the question
	 * must carry at least one answer.
	 */
	private void setupOpenEnded() {
		tvAnswersTitle.setText(Utils.getMobileText("Answer"));
		recyclerAnswers.setVisibility(View.GONE);
		answerEditText.setVisibility(View.VISIBLE);
		// The text is cleared before the watcher is added, so clearing it does not report an empty
		// answer.
		answerEditText.setText("");
		answerEditText.setHint(Utils.getMobileText("Type your answer here"));
		answerEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		answerEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// Newlines are stripped, and every keystroke reports the full text as checked. An
				// empty box therefore turns the badge red and any text turns it green.
				String s = answerEditText.getText().toString().replaceAll("\n", "");
				onAnswerCheck(question.getAnswers().get(0).getAnswerId(),s,true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) { }
		});
		// Hides the soft keyboard when the box loses focus.
		answerEditText.setOnFocusChangeListener((v, hasFocus) -> {
			if (!hasFocus) {
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
		});
	}

	private void setupRadioQuestion() {
		recyclerAnswers.setVisibility(View.VISIBLE);
		answerEditText.setVisibility(View.GONE);
		tvAnswersTitle.setText(Utils.getMobileText("Answers"));

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerAnswers.setLayoutManager(layoutManager);
		recyclerAnswers.setNestedScrollingEnabled(false);

		// The adapter gets this fragment as its answer listener, along with the stored
		// selectedAnswerId.
		adapterPollQuestion = new Adapter_PollQuestion(question.getAnswers(), this, selectedAnswerId);

		recyclerAnswers.setAdapter(adapterPollQuestion);
	}

	@Override
	public void onAnswerCheck(int answerId, String open_text, boolean isChecked) {
		final int resColor;

		if(isChecked) {
			resColor = open_text.equals("") ? R.drawable.red_polls : R.drawable.green_polls;
			tvCurrentPoll.setBackground(getResources().getDrawable(resColor));
		} else {
			tvCurrentPoll.setBackground(getResources().getDrawable(R.drawable.green_polls));
			if(isAtEnd){
				mListener.onShowEnd();
			}
		}

		mListener.onQuestionAnswered(question.getQuestionId(), answerId, index, isChecked, open_text);
	}

	/**
	 * Needs the view to exist, since scrollview is set in onCreateView.
	 */
	public void scrollToTop() {
		scrollview.smoothScrollTo(0, 0);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment keeps no reference to its host after detaching.
		mListener = null;
	}

}
