/*
 * Builds the closing page of an exam and reads and drives everything through the hosting
 * Activity_ExamView, so it must be attached to that activity. It hides the activity's previous and
 * next buttons and states how many questions are still unanswered. When any are unanswered, it
 * offers a link back to the first of them. The submit button shows only when nothing is unanswered
 * or the exam allows unfinished submission, and it asks the activity to show the results page.
 */
package core.schoox.exams;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import core.schoox.R;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_FirebaseAnalytics;

import java.io.Serializable;

public class Fragment_ExamSubmit extends Fragment implements SchooxAlertDialogFragment.DialogActionListener {

	Activity_ExamView parentActivity;
	ImageView background;
    private View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setRetainInstance(true);

        parentActivity = (Activity_ExamView) getActivity();

		rootView = inflater.inflate(R.layout.submit_page, container, false);

		background = (ImageView) rootView.findViewById(R.id.imageView1);
		// Errors are caught as well as exceptions, so a failure while setting the drawable is
		// logged instead of ending view creation.
		try {
			background.setImageResource(R.drawable.exam_submit_background);
		} catch (Error e) {
			Utils.log(e.toString());
		} catch (Exception e) {
			Utils.log(e);
		}

		background.setVisibility(View.INVISIBLE);

		parentActivity.btnNextQuestion.setVisibility(View.INVISIBLE);
		parentActivity.btnPreviousQuestion.setVisibility(View.INVISIBLE);

		((TextView) rootView.findViewById(R.id.thanks_text)).setText(Utils.getMobileText("You have reached the end of the exam"));

		LinearLayout linear_basic = (LinearLayout) rootView.findViewById(R.id.linear_basic);
		RelativeLayout relative_goBack = (RelativeLayout) rootView.findViewById(R.id.go_back_button);

		// With nothing unanswered, the skipped summary turns INVISIBLE and keeps its space, while
		// the go-back row turns GONE and takes no space.
		if (parentActivity.getExam().getUnansweredQuestions() == 0) {
			linear_basic.setVisibility(View.INVISIBLE);
			relative_goBack.setVisibility(View.GONE);
		} else {
			linear_basic.setVisibility(View.VISIBLE);
			relative_goBack.setVisibility(View.VISIBLE);

			TextView skipped_text = (TextView) rootView.findViewById(R.id.skipped_text);

			// The count picks between plural and singular text: with 3 unanswered the format gives
			// "You have skipped 3 questions", and with exactly 1 a fixed singular string is used.
			if (parentActivity.getExam().getUnansweredQuestions() > 1) {
				skipped_text.setText(String.format(Utils.getMobileText("You have skipped %d questions"), parentActivity.getExam().getUnansweredQuestions()));
			} else {
				skipped_text.setText(Utils.getMobileText("You have skipped 1 question"));
			}

			TextView you_can = (TextView) rootView.findViewById(R.id.you_can);
			StringBuilder you_can_build = new StringBuilder("");

			if (parentActivity.getExam().getUnansweredQuestions() > 1) {
				you_can_build.append(Utils.getMobileText("You can go back and give your answers now"));
			} else {
				you_can_build.append(Utils.getMobileText("You can go back and give your answer now"));
			}
			you_can.setText(you_can_build.toString());

			TextView go_back = (TextView) rootView.findViewById(R.id.go_back);
			go_back.setText(Utils.getMobileText("Go back"));
			go_back.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View arg0) {

					// Go-back mode is set before the current question changes and the question is
					// redrawn.
					parentActivity.setGoBackMode(true);

					// The lowest index whose attempt is null, skipped or not yet answered becomes
					// current; if no question matches, the current question stays as it was.
					for (int i = 0; i < parentActivity.getExam().getQuestions().size(); i++) {
						if (parentActivity.getExam().getQuestions().get(i).getAttempt() == null || parentActivity.getExam().getQuestions().get(i).getAttempt().getRealstatus() == Activity_ExamView.REAL_STATUS_SKIPPED || parentActivity.getExam().getQuestions().get(i).getAttempt().getRealstatus() == Activity_ExamView.REAL_STATUS_NOT_YET) {
							parentActivity.setCurrentQuestion(i);
							break;
						}
					}

					// The section number and the activity's submit button come back here, because
					// this page's onStart hid the submit button.
					parentActivity.sectionNumber.setVisibility(View.VISIBLE);
					parentActivity.btnSubmit.setVisibility(View.VISIBLE);

					// Video exams move through onQuestionSelected, while other exams redraw
					// directly with displayQuestion at the chosen index.
					if (parentActivity instanceof Activity_VideoExamView)
						parentActivity.onQuestionSelected(parentActivity.getCurrentQuestion(), false);
					else
						parentActivity.displayQuestion(false, false, parentActivity.getCurrentQuestion());
				}
			});
		}

		Button submit_exam_button = (Button) rootView.findViewById(R.id.submit_exam_button);
		submit_exam_button.setText(Utils.getMobileText("Submit Exam"));
		submit_exam_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                Utils_FirebaseAnalytics.sendFirebaseOldEvent("course card", "exam", "complete");
				parentActivity.displayResultsPage();
			}
		});

		// For example, 2 unanswered with getCanSubmitUnfinished false removes the button, which
		// leaves only the way back.
		if (parentActivity.getExam().getUnansweredQuestions() == 0 || parentActivity.getExam().getCanSubmitUnfinished()) submit_exam_button.setVisibility(View.VISIBLE);
		else submit_exam_button.setVisibility(View.GONE);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// onStart runs after onCreateView each time the page becomes visible, so the activity's
		// own submit button is hidden whenever this page shows.
		parentActivity.btnSubmit.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onDialogActionClicked(String tag, boolean positive, Serializable extra) {
		// A click for this tag is accepted but triggers no action.
		if ("SchooxAlertDialogFragment".equals(tag)) {

		}
	}
}
