/*
 * Renders the graded answers of one exam question as RecyclerView rows, including the user's
 * attempt, the correct answers, status icons, feedback and media buttons. getItemViewType picks a
 * numeric view type from the question type and row position, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder asks for the type again and hands off to one
 * setup method per type. For choice, true/false and fill-the-gap questions, row 0 is a header, and
 * row n shows answer n compared with attempt entry n-1. For matching, row n compares answer n with
 * attempt entry n. Media buttons keep their media string in the view tag, and two shared click
 * listeners pass it on to the QuestionResultDetailsListener.
 */
package core.schoox.exams;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_String;

import java.util.List;

public class Adapter_QuestionResultDetails extends RecyclerView.Adapter<Adapter_QuestionResultDetails.ResultViewHolder> {

	private Context context;
	private S_Question sQuestion;
	private QuestionResultDetailsListener listener;

	/**
	 * Shared by every image media button. It reads the string that setupMatching or
	 * setupMediaRadiusChoice stored in the tag, and does nothing when the listener or the tag is
	 * null.
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String media = (String) v.getTag();
			if (listener != null && media != null)
				listener.onImageClickListener(media);
		}
	};

	/**
	 * The video counterpart of imageClickListener. It is attached only to buttons whose tag holds
	 * a video string.
	 */
	private View.OnClickListener videoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String media = (String) v.getTag();
			if (listener != null && media != null)
				listener.onVideoClickListener(media);
		}
	};

	// Position 0 is the header row; the other rows depend on the question type
	@Override
	public int getItemViewType(int position) {

		// Position 0 is picked by a marker in the first answer's score: -1 gives the choice header
		// and -2 the true/false header. Fill-the-gaps always gets its own header and matching has
		// none. Any other combination falls through to Integer.MIN_VALUE.
		if (position == 0) {
			if (sQuestion.getType() == Activity_ExamView.QUESTION_FILL_THE_GAPS)
				return 6;
			// Row 0 of choice and true/false questions must carry score -1 or -2. Otherwise it
			// gets no view type that onCreateViewHolder builds.
			if (sQuestion.getAnswers().get(position).getScore() == -1)
				return 0;
			else if (sQuestion.getAnswers().get(position).getScore() == -2) {
				return 2;
			} else if (sQuestion.getType() == Activity_ExamView.QUESTION_MATCHING)
				return 4;
		} else if (sQuestion.getType() == Activity_ExamView.QUESTION_MULTIPLE_CHOICE || sQuestion.getType() == Activity_ExamView.QUESTION_MULTIPLE_ANSWER)
			return 1;
		else if (sQuestion.getType() == Activity_ExamView.QUESTION_TRUE_OR_FALSE) {
			return 3;
		} else if (sQuestion.getType() == Activity_ExamView.QUESTION_MATCHING)
			return 4;
		else if (sQuestion.getType() == Activity_ExamView.QUESTION_FILL_THE_GAPS) {
			return 5;
		}
		// onBindViewHolder has no branch for this value, so such a row gets no setup call.
		return Integer.MIN_VALUE;
	}

	/**
	 * Stores plain references. Every bind reads the question and its attempt through sQuestion, so
	 * the rows only show later changes to it once they are bound again.
	 */
	public Adapter_QuestionResultDetails(Context context, S_Question sQuestion, QuestionResultDetailsListener listener) {
		this.context = context;
		this.sQuestion = sQuestion;
		this.listener = listener;

	}

	/**
	 * The view types 0 to 6 map one to one to a layout and a holder class. Each setup method casts
	 * the holder to the class built here, so the numbers here, in getItemViewType and in
	 * onBindViewHolder must stay in step.
	 */
	@Override
	public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exam_results_radius_choice_header, parent, false);
			return new ViewHolderRadiusChoiceHeader(view);
		} else if (viewType == 1) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exam_results_radius_choice, parent, false);
			return new ViewHolderRadiusChoice(view);
		} else if (viewType == 2) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exam_results_true_false_header, parent, false);
			return new ViewHolderTrueFalseHeader(view);
		} else if (viewType == 3) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exam_results_true_false, parent, false);
			return new ViewHolderTrueFalse(view);
		} else if (viewType == 4) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exam_results_matching, parent, false);
			return new ViewHolderMatching(view);
		} else if (viewType == 5) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exam_results_fill_the_gap, parent, false);
			return new ViewHolderFillTheGap(view);
		} else if (viewType == 6) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exam_results_fill_the_gap_header, parent, false);
			return new ViewHolderFillTheGapHeader(view);
		}
		return null;
	}

	/**
	 * getItemViewType is called again for each branch it checks. Its result depends only on
	 * position and the question, so every call gives the same value.
	 */
	@Override
	public void onBindViewHolder(ResultViewHolder holder, int position) {

		if (getItemViewType(position) == 0) {
			setupRadiusChoiceHeader(holder, position);
		} else if (getItemViewType(position) == 1) {
			setupRadiusChoice(holder, position);
		} else if (getItemViewType(position) == 2) {
			setupTrueFalseHeader(holder, position);
		} else if (getItemViewType(position) == 3) {
			setupTrueFalse(holder, position);
		} else if (getItemViewType(position) == 4) {
			setupMatching(holder, position);
		} else if (getItemViewType(position) == 5) {
			setupFillTheGap(holder, position);
		} else if (getItemViewType(position) == 6) {
			setupFillTheGapHeader(holder, position);
		}
	}

	/**
	 * Puts ", " before every text and then removes the first one. For example, ["cat", "dog"]
	 * becomes ", cat, dog" and then "cat, dog". An empty list gives the empty string.
	 */
	private String getAllPossibleTexts(List<String> possibleTexts) {
		String allPossibleTexts = "";
		for (String text : possibleTexts) {
			allPossibleTexts += ", " + text;
		}
		return allPossibleTexts.replaceFirst(", ", "");
	}

	/**
	 * Shows a bold localized label followed by the feedback text through
	 * Utils.addUrlEnabledMessage. The caller sets the text colour first. When there is no feedback
	 * the view becomes INVISIBLE, so it keeps its space in the layout.
	 */
	private void setupFeedbackMatching(S_MatchingAnswer answer, ViewHolderMatching vhrc) {

		if (answer.getFeedback() != null && !answer.getFeedback().isEmpty()) {
			String spanText = "<b>" + Utils.getMobileText("Feedback:") + "</b>";
			String msg = spanText + answer.getFeedback();
			Utils.addUrlEnabledMessage(vhrc.feedback, msg);
			vhrc.feedback.setVisibility(View.VISIBLE);
		} else
			vhrc.feedback.setVisibility(View.INVISIBLE);

	}

	/**
	 * Same visibility rule as the matching version. The text given to the view is the string form
	 * of a span built by Utils.createSpannableString from the label, the feedback and the combined
	 * message.
	 */
	private void setupFeedbackTrueFalse(S_MultipleAnswer answer, ViewHolderTrueFalse vhrc) {
		if (answer.getFeedback() != null && !answer.getFeedback().isEmpty()) {
			String spanText = "<b>" + Utils.getMobileText("Feedback:") + "</b>";
			String msg = spanText + answer.getFeedback();

			Utils.addUrlEnabledMessage(vhrc.feedback, Utils.createSpannableString(spanText, answer.getFeedback(), msg).toString());

			vhrc.feedback.setVisibility(View.VISIBLE);
		} else
			vhrc.feedback.setVisibility(View.INVISIBLE);

	}

	/**
	 * Row 0 is the fill-the-gap header, so row n reads attempt.getAnswers()[n-1]. For example, row
	 * 1 shows the user's first gap entry and row 3 shows the third.
	 */
	private void setupFillTheGap(ResultViewHolder holder, int position) {
		S_FillGapAnswer answer = (S_FillGapAnswer) sQuestion.getAnswers().get(position);
		S_FillGapAttempt attempt = (S_FillGapAttempt) sQuestion.getAttempt();
		ViewHolderFillTheGap vhrc = (ViewHolderFillTheGap) holder;

		// True when this row finds an empty or missing attempt. While true, red feedback is not
		// shown on this wrong fill-the-gap row.
		boolean hasNotAttempt = false;
		if (attempt != null) {
			// Comparing with "" tests for an empty entry. An empty entry shows the localized "No
			// attempt" text instead of the typed text.
			if (!"".equalsIgnoreCase(attempt.getAnswers()[position - 1])) {
				Utils.addUrlEnabledMessage(vhrc.answer, attempt.getAnswers()[position - 1]);
			} else {
				vhrc.answer.setText(Utils.getMobileText("No attempt"));
				hasNotAttempt = true;
			}
		} else {
			vhrc.answer.setText(Utils.getMobileText("No attempt"));
			hasNotAttempt = true;
		}

				// Each accepted text is compared with the typed entry using case-sensitive equals.
				// A match shows the tick, colours the feedback green and stops the loop. Each miss
				// before it sets the wrong-answer state, which a later match overrides. For
				// example, with accepted texts ["cat", "Cat"] and the entry "Cat", the first pass
				// sets the wrong state and the second pass shows the tick. With no match, the
				// wrong state from the last pass remains.
				for (String anwer : answer.getPossibleTexts()) {

					if (attempt != null && attempt.getAnswers()[position - 1].equals(anwer)) {
						vhrc.correctAnswer.setVisibility(View.VISIBLE);
						vhrc.correctAnswerText.setVisibility(View.INVISIBLE);
						if (answer.getFeedback() != null && !answer.getFeedback().isEmpty()) {
							vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
							String spanText = "<b>" + Utils.getMobileText("Feedback:") + "</b>";
							String msg = spanText + answer.getFeedback();
							Utils.addUrlEnabledMessage(vhrc.feedback, msg);
							vhrc.feedback.setVisibility(View.VISIBLE);
						} else
							vhrc.feedback.setVisibility(View.INVISIBLE);
						break;
					} else {
						vhrc.correctAnswer.setVisibility(View.INVISIBLE);
						vhrc.correctAnswerText.setVisibility(View.VISIBLE);
						// The wrong state lists every accepted text, joined with commas, as the
						// correct answer.
						String allPossibleTexts = getAllPossibleTexts(answer.getPossibleTexts());
						Utils.addUrlEnabledMessage(vhrc.correctAnswerText, allPossibleTexts);
						if (answer.getFeedback() != null && !answer.getFeedback().isEmpty() && !hasNotAttempt) {
							vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
							String spanText = "<b>" + Utils.getMobileText("Feedback:") + "</b>";
							String msg = spanText + answer.getFeedback();
							Utils.addUrlEnabledMessage(vhrc.feedback, msg);
							vhrc.feedback.setVisibility(View.VISIBLE);
						} else
							vhrc.feedback.setVisibility(View.INVISIBLE);

					}
				}

			}

		/**
		 * Only sets the localized column labels. The position is not read.
		 */
		private void setupFillTheGapHeader (ResultViewHolder holder,int position){
			ViewHolderFillTheGapHeader vhrc = (ViewHolderFillTheGapHeader) holder;
			vhrc.answerLabel.setText(Utils.getMobileText("Your Answer"));
			vhrc.correctAnswerLabel.setText(Utils.getMobileText("Correct"));

		}

		/**
		 * In matching results, the value of attempt entry n is the index of the answer whose right
		 * side the user paired with the left side of row n. The row is correct when that value
		 * equals n. For example, with attempt [0, 2, 1], row 1 looks up answer 2, and since 1 is
		 * not 2 it turns red, shows answer 2's right side as the user's answer and shows answer
		 * 1's right side as the correct one.
		 */
		private void setupMatching (ResultViewHolder holder,int position){

			S_MatchingAnswer answer = (S_MatchingAnswer) sQuestion.getAnswers().get(position);
			ViewHolderMatching vhrc = (ViewHolderMatching) holder;
			vhrc.answerTitle.setText(Utils.getMobileText("Your Answer"));
			vhrc.correctAnswerTitle.setText(Utils.getMobileText("Correct"));

			// When both the video and the image pass Utils.sanitizeString, only the video is
			// offered.
			if (Utils.sanitizeString(answer.getVideo()) != null) {
				vhrc.mediaButton.setTag(answer.getVideo());
				vhrc.mediaButton.setOnClickListener(videoClickListener);
				vhrc.mediaButton.setText(Utils.getMobileText("Show Video"));
				vhrc.mediaButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_video_exam_small, 0, 0, 0);
				vhrc.mediaButton.setVisibility(View.VISIBLE);
			} else if (Utils.sanitizeString(answer.getImage()) != null) {
				vhrc.mediaButton.setTag(answer.getImage());
				vhrc.mediaButton.setOnClickListener(imageClickListener);
				vhrc.mediaButton.setText(Utils.getMobileText("Show Image"));
				vhrc.mediaButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_image_exam_small, 0, 0, 0);
				vhrc.mediaButton.setVisibility(View.VISIBLE);
			} else {
				vhrc.mediaButton.setVisibility(View.GONE);
			}

			int charId = 65 + position;
			if (charId < 'Z')
				vhrc.index.setVisibility(View.VISIBLE);
			else
				vhrc.index.setVisibility(View.INVISIBLE);

			if (!sQuestion.getShowNumbering())
				vhrc.index.setVisibility(View.GONE);
			else {
				vhrc.index.setVisibility(View.VISIBLE);
				// Matching rows use the position without a shift, because row 0 is a real answer
				// here. Rating types not listed leave the index text as it was.
				switch (sQuestion.getAnswersRatingType()) {
					case Activity_ExamView.ANSWERS_RATING_TYPE_ALPHABETICAL_ALPHABETICAL:
					case Activity_ExamView.ANSWERS_RATING_TYPE_ALPHABETICAL_NUMERIC:
						vhrc.index.setText(Utils_String.getChar(position));
						break;
					case Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC_NUMERIC:
					case Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC_ALPHABETICAL:
						vhrc.index.setText(position + "");
						break;
				}

			}
			S_MultipleAttempt attempt = (S_MultipleAttempt) sQuestion.getAttempt();

			// A null attempt or an empty attempt list falls to the red "No attempt" branch below.
			if (attempt != null && !attempt.getAnswers().isEmpty()) {
				// Feedback in every attempted branch comes from the answer the user picked, not
				// from this row's own answer.
				S_MatchingAnswer answer1 = (S_MatchingAnswer) sQuestion.getAnswers().get(attempt.getAnswers().get(position));
				// Mark as failed
				if (attempt.getStatus() == Activity_ExamView.STATUS_SKIP) {
					vhrc.correctAnswer.setVisibility(View.VISIBLE);
					vhrc.correctAnswerDivider.setVisibility(View.VISIBLE);
					vhrc.dividerStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.exam_red));
					vhrc.fmStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.exam_resuslt_circle_red));
					vhrc.ivStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_failed_ipad));
					vhrc.answerContent.setText(Utils.getMobileText("No attempt"));
					vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
					setupFeedbackMatching(answer1, vhrc);
				} else {
					// Because the paired index equals the row here, answer and answer1 are the
					// same entry. The correct-answer block is hidden because it would repeat the
					// user's answer.
					if (position == attempt.getAnswers().get(position)) {
						vhrc.correctAnswer.setVisibility(View.GONE);
						vhrc.correctAnswerDivider.setVisibility(View.GONE);
						vhrc.dividerStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.ribbon_green));
						vhrc.fmStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.exam_resuslt_circle_green));
						vhrc.ivStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_succeed_small_ipad));

						Utils.addUrlEnabledMessage(vhrc.answerContent, answer.getRight());
						vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
						setupFeedbackMatching(answer1, vhrc);
					} else {
						vhrc.correctAnswer.setVisibility(View.VISIBLE);
						vhrc.correctAnswerDivider.setVisibility(View.VISIBLE);
						vhrc.dividerStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.exam_red));
						vhrc.fmStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.exam_resuslt_circle_red));
						vhrc.ivStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_failed_ipad));
						Utils.addUrlEnabledMessage(vhrc.answerContent, ((S_MatchingAnswer) sQuestion.getAnswers().get(attempt.getAnswers().get(position))).getRight());
						vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
						setupFeedbackMatching(answer1, vhrc);
					}
				}

			} else {
				// This branch sets no feedback text or colour.
				vhrc.correctAnswer.setVisibility(View.VISIBLE);
				vhrc.correctAnswerDivider.setVisibility(View.VISIBLE);
				vhrc.dividerStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.exam_red));
				vhrc.fmStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.exam_resuslt_circle_red));
				vhrc.ivStatus.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_failed_ipad));
				vhrc.answerContent.setText(Utils.getMobileText("No attempt"));
			}
			// The correct right side and the left-side title are set on every path, whatever the
			// status.
			Utils.addUrlEnabledMessage(vhrc.correctAnswerContent, answer.getRight());
			Utils.addUrlEnabledMessage(vhrc.title, answer.getLeft());
		}

		/**
		 * Uses the same video-over-image rule as setupMatching, for choice rows.
		 */
		private void setupMediaRadiusChoice (S_MultipleAnswer answer, ViewHolderRadiusChoice holder){

			if (Utils.sanitizeString(answer.getVideo()) != null) {
				holder.mediaButton.setTag(answer.getVideo());
				holder.mediaButton.setOnClickListener(videoClickListener);
				holder.mediaButton.setText(Utils.getMobileText("Show Video"));
				holder.mediaButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_video_exam_small, 0, 0, 0);
				holder.mediaButton.setVisibility(View.VISIBLE);
			} else if (Utils.sanitizeString(answer.getImage()) != null) {
				holder.mediaButton.setTag(answer.getImage());
				holder.mediaButton.setOnClickListener(imageClickListener);
				holder.mediaButton.setText(Utils.getMobileText("Show Image"));
				holder.mediaButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_image_exam_small, 0, 0, 0);
				holder.mediaButton.setVisibility(View.VISIBLE);
			} else
				holder.mediaButton.setVisibility(View.GONE);
		}

		/**
		 * Row 0 is the header, so row n shows answer n and stands for option index n-1 in the
		 * attempt list. For example, with numeric rating, row 3 is labelled "2" and counts as
		 * selected when the attempt holds 2.
		 */
		private void setupRadiusChoice (ResultViewHolder holder,int position){
			S_MultipleAnswer answer = (S_MultipleAnswer) sQuestion.getAnswers().get(position);
			S_MultipleAttempt attempt = (S_MultipleAttempt) sQuestion.getAttempt();
			ViewHolderRadiusChoice vhrc = (ViewHolderRadiusChoice) holder;
			setupMediaRadiusChoice(answer, vhrc);
			int charId = position + 64;
			if (charId <= 'Z')
				vhrc.index.setVisibility(View.VISIBLE);
			else
				vhrc.index.setVisibility(View.INVISIBLE);
			if (!sQuestion.getShowNumbering())
				vhrc.index.setVisibility(View.INVISIBLE);
			else {
				vhrc.index.setVisibility(View.VISIBLE);
				switch (sQuestion.getAnswersRatingType()) {
					case Activity_ExamView.ANSWERS_RATING_TYPE_ALPHABETICAL:
						vhrc.index.setText(Utils_String.getChar(position - 1));
						break;
					case Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC:
						vhrc.index.setText(position - 1 + "");
						break;
				}
			}

			// The correct-answer marker shows the answer key, whatever the user picked.
			if (answer.isCorrect())
				vhrc.correctAnswer.setVisibility(View.VISIBLE);
			else
				vhrc.correctAnswer.setVisibility(View.INVISIBLE);

			Utils.addUrlEnabledMessage(vhrc.title, answer.getText());

			// For single-choice questions only the first attempt entry counts as the selection.
			// Multiple-answer questions scan every entry below. A row is marked as selected, with
			// its feedback filled, only if its option index appears in the attempt.
			if (sQuestion.getType() == Activity_ExamView.QUESTION_MULTIPLE_CHOICE) {
				if (attempt == null || attempt.getAnswers().isEmpty() || attempt.getAnswers().get(0) != position - 1)
					vhrc.userAnswer.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.radio_1_elipse_ipad));
				else {
					vhrc.userAnswer.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.radio_copy_ipad));
					setupRadiusChoiceFeedback(answer, vhrc);
				}
			} else {
				if (attempt == null) {
					vhrc.userAnswer.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.radio_1_elipse_ipad));
				} else {
					int tempIdx = -1;
					for (int i = 0; i < attempt.getAnswers().size(); i++)
						if (attempt.getAnswers().get(i) == position - 1)
							tempIdx = i;

					if (tempIdx == -1) {
						vhrc.userAnswer.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.radio_1_elipse_ipad));
					} else {
						vhrc.userAnswer.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.radio_copy_ipad));
						setupRadiusChoiceFeedback(answer, vhrc);
					}
				}
			}

			// This second pass sets the status icon and the feedback colour. For single choice
			// there are four cases: a picked correct option is green, an unpicked correct option
			// is red, a picked wrong option is red, and an unpicked wrong option is green because
			// leaving it out was right.
			if (sQuestion.getType() == Activity_ExamView.QUESTION_MULTIPLE_CHOICE) {

				// If there is an attempt:
				if (attempt != null && !attempt.getAnswers().isEmpty()) {
					// Rows the user did not pick hide feedback; the picked row keeps what the
					// feedback helper above set.
					if (attempt.getAnswers().get(0) != position - 1)
						vhrc.feedback.setVisibility(View.INVISIBLE);
					if (attempt.getAnswers().get(0) == position - 1 && answer.isCorrect()) {
						vhrc.indexBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_succeed_small_ipad));
						vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
					} else if (!attempt.getAnswers().isEmpty() && attempt.getAnswers().get(0) != position - 1 && answer.isCorrect()) {
						vhrc.indexBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_failed_ipad));
						vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
					} else if (!attempt.getAnswers().isEmpty() && attempt.getAnswers().get(0) == position - 1 && !answer.isCorrect()) {
						vhrc.indexBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_failed_ipad));
						vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
					} else {
						vhrc.indexBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_succeed_small_ipad));
						vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
					}
				} else {
					vhrc.feedback.setVisibility(View.INVISIBLE);
				}

			} else {
				// For multiple answers, the same four-way rule uses membership in the whole
				// attempt list. An attempt with an empty list makes every correct option red and
				// every other option green.
				if (attempt != null) {
					vhrc.indexBackground.setVisibility(View.VISIBLE);
					int tempIdx = -1;
					for (int i = 0; i < attempt.getAnswers().size(); i++)
						if (attempt.getAnswers().get(i) == position - 1)
							tempIdx = i;

					if (tempIdx != -1 && answer.isCorrect()) {
						vhrc.indexBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_succeed_small_ipad));
						vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
					} else if (tempIdx == -1 && answer.isCorrect()) {
						vhrc.indexBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_failed_ipad));
						vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
					} else if (tempIdx != -1 && !answer.isCorrect()) {
						vhrc.indexBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_failed_ipad));
						vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
						// For multiple answers, only a picked wrong answer refreshes feedback here. The
						// other cases keep whatever the earlier selection step set.
						setupRadiusChoiceFeedback(answer, vhrc);

					} else {
						vhrc.indexBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_succeed_small_ipad));
						vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
					}
				} else {
					// Without an attempt no status icon is shown.
					vhrc.indexBackground.setVisibility(View.INVISIBLE);

				}
			}

		}

		/**
		 * Builds the same bold label and feedback message as the other feedback helpers, for
		 * choice rows. The caller sets the colour.
		 */
		private void setupRadiusChoiceFeedback(S_MultipleAnswer answer, ViewHolderRadiusChoice vhrc) {

			if (answer.getFeedback() != null && !answer.getFeedback().isEmpty()) {
				String spanText = "<b>" + Utils.getMobileText("Feedback:") + "</b>";
				String msg = spanText + answer.getFeedback();
				Utils.addUrlEnabledMessage(vhrc.feedback, msg);
				vhrc.feedback.setVisibility(View.VISIBLE);
			} else
				vhrc.feedback.setVisibility(View.INVISIBLE);

		}

		/**
		 * Sets only the localized header texts. The position is not read.
		 */
		private void setupRadiusChoiceHeader (ResultViewHolder holder,int position){
			ViewHolderRadiusChoiceHeader vhrc = (ViewHolderRadiusChoiceHeader) holder;
			vhrc.answerLabel.setText(Utils.getMobileText("Yours"));
			vhrc.correctAnswerLabel.setText(Utils.getMobileText("Correct"));
			vhrc.title.setText(Utils.getMobileText("Answers"));
		}

		/**
		 * Uses the same row-to-option mapping as setupRadiusChoice (row n is option n-1). The
		 * answer text goes into the ribbon view through the three-argument addUrlEnabledMessage.
		 */
		private void setupTrueFalse (ResultViewHolder holder,int position){
			S_MultipleAnswer answer = (S_MultipleAnswer) sQuestion.getAnswers().get(position);
			S_MultipleAttempt attempt = (S_MultipleAttempt) sQuestion.getAttempt();
			ViewHolderTrueFalse vhrc = (ViewHolderTrueFalse) holder;

			int charId = position + 64;
			if (charId <= 'Z')
				vhrc.index.setVisibility(View.VISIBLE);
			else
				vhrc.index.setVisibility(View.INVISIBLE);

			if (!sQuestion.getShowNumbering())
				vhrc.index.setVisibility(View.INVISIBLE);
			else {
				vhrc.index.setVisibility(View.VISIBLE);
				switch (sQuestion.getAnswersRatingType()) {
					case Activity_ExamView.ANSWERS_RATING_TYPE_ALPHABETICAL:
						vhrc.index.setText(Utils_String.getChar(position - 1));
						break;
					case Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC:
						vhrc.index.setText(position - 1 + "");
						break;
				}
			}

			if (answer.isCorrect())
				vhrc.correctAnswer.setVisibility(View.VISIBLE);
			else
				vhrc.correctAnswer.setVisibility(View.INVISIBLE);

			Utils.addUrlEnabledMessage(vhrc.trueFalseRibbon, answer.getText(), false);

			if (sQuestion.getType() == Activity_ExamView.QUESTION_MULTIPLE_CHOICE) {
				if (attempt == null || attempt.getAnswers().isEmpty() || attempt.getAnswers().get(0) != position - 1)
					vhrc.userAnswer.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.radio_1_elipse_ipad));
				else {
					vhrc.userAnswer.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.radio_copy_ipad));
					setupFeedbackTrueFalse(answer, vhrc);
				}
			} else {
				// Any attempt entry equal to this row's option index marks the row as selected and
				// fills its feedback.
				if (attempt == null) {
					vhrc.userAnswer.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.radio_1_elipse_ipad));
				} else {
					int tempIdx = -1;
					for (int i = 0; i < attempt.getAnswers().size(); i++)
						if (attempt.getAnswers().get(i) == position - 1)
							tempIdx = i;

					if (tempIdx == -1) {
						vhrc.userAnswer.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.radio_1_elipse_ipad));
					} else {
						vhrc.userAnswer.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.radio_copy_ipad));
						setupFeedbackTrueFalse(answer, vhrc);
					}
				}
			}

			// If there is an attempt:
			if (attempt != null && !attempt.getAnswers().isEmpty()) {
				// The status here uses only the first attempt entry, unlike the selection scan
				// above. For example, with attempt [0] and option 0 correct, row 1 is green and
				// row 2 is green because it was correctly not chosen. A picked wrong row also
				// refreshes its feedback.
				if (attempt.getAnswers().get(0) == position - 1 && answer.isCorrect()) {
					vhrc.indexBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_succeed_small_ipad));
					vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
				} else if (attempt.getAnswers().get(0) != position - 1 && answer.isCorrect()) {
					vhrc.indexBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_failed_ipad));
					vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
				} else if (attempt.getAnswers().get(0) == position - 1 && !answer.isCorrect()) {
					vhrc.indexBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_failed_ipad));
					vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
					setupFeedbackTrueFalse(answer, vhrc);
				} else {
					vhrc.indexBackground.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_succeed_small_ipad));
					vhrc.feedback.setTextColor(ContextCompat.getColor(context, R.color.ribbon_green));
				}
			} else {
				// With no attempt, both the status icon and the feedback are hidden.
				vhrc.indexBackground.setVisibility(View.INVISIBLE);
				vhrc.feedback.setVisibility(View.INVISIBLE);
			}

		}

		private void setupTrueFalseHeader (ResultViewHolder holder,int position){
			ViewHolderTrueFalseHeader vhrc = (ViewHolderTrueFalseHeader) holder;
			vhrc.answerLabel.setText(Utils.getMobileText("Yours"));
			vhrc.correctAnswerLabel.setText(Utils.getMobileText("Correct"));
			vhrc.title.setText(Utils.getMobileText("Answers"));
		}

		/**
		 * Row 0 counts as one answer entry. For choice, true/false and fill-the-gap questions it
		 * becomes the header, so only the entries from index 1 show answer rows.
		 */
		@Override
		public int getItemCount () {
			return sQuestion.getAnswers().size();
		}

		/**
		 * Base holder, so that onCreateViewHolder can return any row kind. Only
		 * ViewHolderRadiusChoice and ViewHolderMatching assign mediaButton, so it stays null in
		 * the other holders.
		 */
		public class ResultViewHolder extends RecyclerView.ViewHolder {
			Button mediaButton;

			public ResultViewHolder(View view) {
				super(view);
			}
		}

		/**
		 * Header holder for choice questions. setupRadiusChoiceHeader fills all three labels.
		 */
		public class ViewHolderRadiusChoiceHeader extends ResultViewHolder {
			View root;
			TextView answerLabel;
			TextView correctAnswerLabel;
			TextView title;

			public ViewHolderRadiusChoiceHeader(View view) {
				super(view);
				root = view;
				title = view.findViewById(R.id.tv_title);
				answerLabel = view.findViewById(R.id.btn_answer_label);
				correctAnswerLabel = view.findViewById(R.id.btn_correct_answer_label);
			}
		}

		/**
		 * Row holder for single- and multiple-answer options. The feedback view is the layout's
		 * subtitle, and indexBackground carries the status icon.
		 */
		public class ViewHolderRadiusChoice extends ResultViewHolder {
			View root;
			TextView index;
			ImageView indexBackground;
			TextView title;
			TextView feedback;
			ImageView userAnswer;
			ImageView correctAnswer;

			public ViewHolderRadiusChoice(View view) {
				super(view);
				root = view;
				index = view.findViewById(R.id.tv_index);
				indexBackground = view.findViewById(R.id.iv_index);
				title = view.findViewById(R.id.tv_title);
				feedback = view.findViewById(R.id.tv_subtitle);
				userAnswer = view.findViewById(R.id.btn_answer);
				correctAnswer = view.findViewById(R.id.btn_correct_answer);
				mediaButton = (Button) view.findViewById(R.id.media_button);
			}
		}

		/**
		 * Header holder for true/false questions, filled by setupTrueFalseHeader.
		 */
		public class ViewHolderTrueFalseHeader extends ResultViewHolder {
			View root;
			TextView correctAnswerLabel;
			TextView answerLabel;
			TextView title;

			public ViewHolderTrueFalseHeader(View view) {
				super(view);
				root = view;
				title = view.findViewById(R.id.tv_title);
				correctAnswerLabel = view.findViewById(R.id.btn_correct_answer_label);
				answerLabel = view.findViewById(R.id.btn_answer_label);
			}
		}

		/**
		 * Row holder for true/false options. It has no media button, so these rows never offer
		 * media.
		 */
		public class ViewHolderTrueFalse extends ResultViewHolder {
			View root;
			TextView index;
			ImageView userAnswer;
			ImageView indexBackground;
			TextView trueFalseRibbon;
			TextView feedback;
			ImageView correctAnswer;

			public ViewHolderTrueFalse(View view) {
				super(view);
				root = view;
				index = view.findViewById(R.id.tv_index);
				userAnswer = view.findViewById(R.id.btn_answer);
				indexBackground = view.findViewById(R.id.iv_index);
				trueFalseRibbon = view.findViewById(R.id.ribbon_true_false);
				feedback = view.findViewById(R.id.tv_subtitle);
				correctAnswer = view.findViewById(R.id.btn_correct_answer);
			}
		}

		/**
		 * Row holder for one matching pair. The status is shown through dividerStatus, fmStatus
		 * and ivStatus, and the correct-answer block is hidden when the pairing is right.
		 */
		public class ViewHolderMatching extends ResultViewHolder {
			View dividerStatus;
			TextView title;
			TextView index;
			TextView answerContent;
			TextView answerTitle;
			RelativeLayout correctAnswer;
			TextView correctAnswerContent;
			TextView correctAnswerTitle;
			RelativeLayout correctAnswerDivider;
			TextView feedback;
			FrameLayout fmStatus;
			ImageView ivStatus;
			View root;

			public ViewHolderMatching(View view) {
				super(view);
				root = view;
				index = view.findViewById(R.id.tv_index);
				title = view.findViewById(R.id.tv_title);
				answerTitle = view.findViewById(R.id.tv_answer_title);
				answerContent = view.findViewById(R.id.answer);
				dividerStatus = view.findViewById(R.id.divider_view);
				fmStatus = view.findViewById(R.id.fm_status);
				ivStatus = view.findViewById(R.id.iv_answer_status);
				correctAnswer = view.findViewById(R.id.relative_correct_answer);
				correctAnswerTitle = view.findViewById(R.id.tv_correct_answer_title);
				correctAnswerContent = view.findViewById(R.id.correct_answer);
				correctAnswerDivider = view.findViewById(R.id.divider_corrent);
				feedback = view.findViewById(R.id.feedback);
				mediaButton = (Button) view.findViewById(R.id.media_button);
			}
		}

		/**
		 * Row holder for one gap. The answer view shows the typed text or "No attempt", and
		 * correctAnswer and correctAnswerText switch between the tick and the list of accepted
		 * texts.
		 */
		public class ViewHolderFillTheGap extends ResultViewHolder {
			View root;
			TextView answer;
			TextView feedback;
			ImageView correctAnswer;
			TextView correctAnswerText;

			public ViewHolderFillTheGap(View view) {
				super(view);
				root = view;
				answer = view.findViewById(R.id.tv_title);
				feedback = view.findViewById(R.id.tv_subtitle);
				correctAnswer = view.findViewById(R.id.btn_correct_answer);
				correctAnswerText = view.findViewById(R.id.tv_correct);
			}
		}

		/**
		 * Header holder for fill-the-gap questions. It has no title view, unlike the other
		 * headers.
		 */
		public class ViewHolderFillTheGapHeader extends ResultViewHolder {
			View root;
			TextView correctAnswerLabel;
			TextView answerLabel;

			public ViewHolderFillTheGapHeader(View view) {
				super(view);
				root = view;
				correctAnswerLabel = view.findViewById(R.id.btn_correct_answer_label);
				answerLabel = view.findViewById(R.id.btn_answer_label);
			}
		}


		/**
		 * Callback for the media buttons. Each method receives the string that was stored in the
		 * clicked button's tag.
		 */
		public interface QuestionResultDetailsListener {
			public void onImageClickListener (String img);

			public void onVideoClickListener (String video);
		}

	}
