/*
 * Renders a fill-in-the-gaps question. The gap text is split at bracketed markers, its words are
 * laid out as TextViews in horizontal rows, and an EditText is placed between pieces. Rows wrap by
 * a character budget measured against the screen width. Answers live in an S_FillGapAttempt held
 * by the parent activity: initialization sets either a fresh one or a copy of the earlier attempt,
 * and drawLinear then fills and restores gap texts from it. Each EditText's id is its gap index
 * into the answers array. A TextWatcher writes typed text there and enables the activity's submit
 * button only when no entry is empty.
 */
package core.schoox.exams;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import core.schoox.Dialog_Intro;
import core.schoox.R;
import core.schoox.utils.Utils;

public class Fragment_FillGapExam extends Fragment {

	private S_FillGapQuestion questionObject;
	@SuppressWarnings("unused")
	private int countOfGaps;
	/**
	 * True when the question already carries an attempt with at least one answer; together with
	 * isCanViewScore it decides whether the gaps can be edited.
	 */
	private boolean lastAttemptExists;
	@SuppressWarnings("unused")
	private int textViewWidth;
	private int numChars; // How many characters can fit in one whole line
	private int charsLeft; // How many characters are left in the current line
	private Activity_ExamView parent;
	int widthRemaining;

	private final static int EDITFIELDCHARACTERS = 14; // How many characters in the width of an editfield
	private final static int TEXTSIZE = 15;
	/**
	 * Row and gap height in dp, turned into pixels with dp().
	 */
	private final static int LINEHEIGHT = 34;
	/**
	 * Set in onCreateView; dp() returns 0 for any input until then.
	 */
	private static float density;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		setRetainInstance(true);

		density = getResources().getDisplayMetrics().density;

		final View rootView = inflater.inflate(R.layout.fill_in_the_gaps, container, false);

		parent = (Activity_ExamView) getActivity();

		questionObject = (S_FillGapQuestion) parent.getExam().getQuestions().get(parent.getCurrentQuestion());
		// Two spaces are appended so that a piece always follows the last marker: "a [x]" alone
		// splits to ["a "] because split drops trailing empty strings, while "a [x]  " gives ["a
		// ", "  "], so the final gap still gets its field.
		questionObject.setGapText(questionObject.getGapText() + "  ");

		// Runs before drawLinear, which reads the attempt this call places on the parent activity.
		initialization(questionObject);

		Utils.addUrlEnabledMessage((TextView) rootView.findViewById(R.id.question_text), questionObject.getText());

		TextView answers_title = (TextView) rootView.findViewById(R.id.answer_title);
		answers_title.setText(Utils.getMobileText("Answers"));
		answers_title.setTypeface(answers_title.getTypeface(), Typeface.BOLD);

		RelativeLayout image_view_layout = (RelativeLayout) rootView.findViewById(R.id.image_view_layout);
		ImageView view_image = (ImageView) rootView.findViewById(R.id.view_image);
		ImageView view_image_enlarge = (ImageView) rootView.findViewById(R.id.view_image_enlarge);

		// The image area shows only when sanitizeString returns non-null for the image URL; the
		// enlarge button uses the activity's shared listener once the URL to show is set on the
		// activity.
		if (Utils.sanitizeString(questionObject.getImage()) != null) {
			image_view_layout.setVisibility(View.VISIBLE);

			if (Utils.sanitizeString(questionObject.getImageThumb()) != null) loadPreview("image", view_image, questionObject.getImageThumb());

			parent.setImageToShowUrl(questionObject.getImage());
			view_image_enlarge.setOnClickListener(parent.viewImageListener);
		} else {
			view_image_enlarge.setOnClickListener(null);
			image_view_layout.setVisibility(View.GONE);
		}

		RelativeLayout video_view_layout = (RelativeLayout) rootView.findViewById(R.id.video_view_layout);
		ImageView view_video = (ImageView) rootView.findViewById(R.id.view_video);
		ImageView view_video_play = (ImageView) rootView.findViewById(R.id.view_video_play);

		if (Utils.sanitizeString(questionObject.getVideo()) != null) {
			video_view_layout.setVisibility(View.VISIBLE);

			if (Utils.sanitizeString(questionObject.getVideoThumb()) != null) loadPreview("video", view_video, questionObject.getVideoThumb());

			view_video_play.setTag(questionObject.getVideo());
			view_video_play.setOnClickListener(videoListener);
		} else {
			view_video_play.setOnClickListener(null);
			video_view_layout.setVisibility(View.GONE);
		}

		LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.linear_layout);

		drawLinear(linearLayout, questionObject, (S_FillGapAttempt) parent.getUserAttemptNow());

		// Submit starts disabled; the gap watcher enables it once every answer entry is non-empty.
		parent.btnSubmit.setEnabled(false);

		return rootView;
	}
	
	private View.OnClickListener videoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the video URL set when the preview was bound, and the current time
			// makes each dialog's fragment tag distinct.
			Dialog_Intro.newInstance((String)v.getTag(), Utils.getMobileText("Video"), true).show(getActivity().getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
		}
	};

	/**
	 * The placeholder and error drawables are chosen by type; on a failed load the same drawable
	 * is also set as the view's background and the error is logged.
	 */
	private void loadPreview (final String type, final ImageView imageView, String thumbnail) {
		Picasso.get().load(thumbnail)
				.placeholder(type.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_large : R.drawable.ic_video_thumb_large)
				.error(type.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_large : R.drawable.ic_video_thumb_large)
				.into(imageView, new Callback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onError(Exception e) {
						imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), type.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_large : R.drawable.ic_video_thumb_large));
						Utils.log(e);
					}
				});
	}

	private void drawLinear(LinearLayout mainLinear, S_FillGapQuestion questionObject, S_FillGapAttempt attempt) {

		// The non-greedy pattern removes each marker with its contents: "The [cat] sat on [mat]  "
		// gives ["The ", " sat on ", "  "], and each boundary between pieces is one gap.
		String[] gapTextArr = questionObject.getGapText().split("\\[.*?\\]"); // This is the array of words and empty spaces
		int numberOfGapTexts = questionObject.getGapCount(); // Number of the gaps

		for (String gapTextArr1 : gapTextArr) {
			gapTextArr1.equals("");
		}

		/*
		 * Typography of the whole gap texts
		 * */
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dp(LINEHEIGHT));
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		mainLinear.setPadding(0, 0, 0, 0);

		Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// The available width is the screen width minus 22dp, minus a further 330dp when the
		// activity contains info_content_frame.
		textViewWidth = size.x - Utils.dp(getActivity(), 22);
		if (getActivity().findViewById(R.id.info_content_frame) != null) {
			textViewWidth -= Utils.dp(getActivity(), 330);
		}

		// The paint is sized in pixels from TEXTSIZE and measures growing prefixes of a fixed
		// sample string, which gives an average characters-per-line figure rather than exact word
		// widths.
		Paint p = getNewTextView().getPaint();
		p.setTextSize(Utils.dp(getActivity(), TEXTSIZE));
		String toMeasure = "xyza89abcd efghijk lmnop1323qrstu456 vwxyz789abcdef ghijklmNOp1323qrStU456 vwxYz789 AbCdEfGhIjK lMnOp1323 QrStU456 vWxYz789 AbCdEfGhIjK lMnOp1323 QrStU456 vWxYz789 AbCdEfGhIjK lMnOp1323 QrStU456 vWxYz789 ABCDEFGHIJKLMNOPQRTSUVWXYZabcdefghijklmnopqrstuvwxyz13234567890ABCDEFGHIJKLMNOPQRTSUVWXYZabcdefghijklmnopqrstuvwxyz13234567890ABCDEFGHIJKLMNOPQRTSUVWXYZabcdefghijklmnopqrstuvwxyz132334567890ABCDEFGHIJKLMNOPQRTSUVWXYZabcdefghijklmnopqrstuvwxyz13234567890";

		// Search how many characters can fit in one whole line
		// TextViewWidth is fixed

		for (numChars = 1; numChars <= toMeasure.length(); numChars++) {

			// numChars ends one past the longest fitting prefix: if 40 characters fit, the loop
			// stops at 41. If the whole sample fits, it ends at the sample length plus one.
			if (p.measureText(toMeasure, 0, numChars) > textViewWidth) {
				break;
			}
		}

		TextView tv;
		LinearLayout LinearWord = getLinearLayoutForWords();
		LinearWord.setOrientation(LinearLayout.HORIZONTAL);
		int countGap = 0;

		// Now go to draw the elements
		resetRemainingLineCharacters(); // CharsLeft = numChars; do the same
		tv = getNewTextView();
		tv.setLayoutParams(params);

		for (int i = 0; i < gapTextArr.length; i++) {
			// Line breaks become " ### " so that split(" ") yields "###" tokens: "a\nb" gives
			// ["a", "###", "b"]. Runs of spaces yield empty strings, each drawn as a single space
			// and costing 1 character.
			String[] wordsArr = gapTextArr[i].replace("\r\n", " ### ").replace("\r", " ### ").replace("\n", " ### ").split(" ");

			for (String str : wordsArr) {
				if (str.equalsIgnoreCase("###")) { // Means that we have to add a new line
					addNewLine(mainLinear, LinearWord);

					LinearWord = getLinearLayoutForWords();
					// Reset
					resetRemainingLineCharacters();
				} else if (isFitInTheSameLine(str)) {
					// it fits in the same line
					tv = getNewTextView();
					// Each word carries a trailing space, which is why the budget is reduced by
					// length plus one.
					tv.setText(str + " ");
					tv.setLayoutParams(params);

					LinearWord.addView(tv);
					reduceRemainingLineCharacters(str);
				} else {
					// The word does not fit, so the open row is closed and a full row starts.
					addNewLine(mainLinear, LinearWord);
					LinearWord = getLinearLayoutForWords();
					resetRemainingLineCharacters();

					if (wordCanFitInAWholeLine(str)) {
						tv = getNewTextView();
						tv.setText(str + " ");
						tv.setLayoutParams(params);

						LinearWord.addView(tv);
						reduceRemainingLineCharacters(str);
					} else {
						// A word longer than a whole row is cut into chunks: the first takes
						// charsLeft characters and each later one numChars, with "-" on all but
						// the last. With numChars 10 and a 25-character word, neededLines is
						// 15/10+2 = 3, the chunks are [0,10), [10,20) and [20,25), and charsLeft
						// ends at 10-5 = 5.
						int lfMax = charsLeft;
						int lf = 0;
						int neededLines = (str.length() - charsLeft) / numChars + 2;

						for (int j = 0; j < neededLines; j++) {
							tv = getNewTextView();
							String strTo;
							String dash;

							if (lfMax >= str.length()) {
								strTo = "";
								lfMax = str.length();
								dash = "";
								this.charsLeft = numChars - (lfMax - lf);
							} else {
								strTo = "-";
								dash = "-";
							}
							tv.setText(str.subSequence(lf, lfMax) + dash);
							tv.setLayoutParams(params);

							LinearWord.addView(tv);

							if (strTo.equals("")) {
								this.charsLeft = numChars - (lfMax - lf);
								break;
							} else {
								lf = lfMax;
								lfMax = lfMax + numChars;

								// Each hyphenated chunk closes its row, while the final chunk
								// stays in the open row so the following words continue after it.
								addNewLine(mainLinear, LinearWord);
								LinearWord = getLinearLayoutForWords();
							}
						}
					}
				}
			}

			// add the edittext
			if (i < gapTextArr.length - 1) {
				// Only boundaries between pieces get a field, so the last piece has none; a field
				// costs EDITFIELDCHARACTERS from the row budget.
				if (isTextFieldFitInTheSameLine()) {

					EditText et = getEditText();
					// The id doubles as the gap index into the answers array and as the value
					// stored in lastEditedId.
					et.setId(countGap);
					countGap++;

					if (attempt != null) {

						if (attempt.getAnswers() == null) {
							attempt.setAnswers(new String[numberOfGapTexts]);
						}

						// The array grows to the larger of the gap count and this index plus one,
						// copying old entries; new slots start null.
						if (attempt.getAnswers().length < Math.max(numberOfGapTexts, et.getId() + 1)) {
							String[] new_answers = new String[Math.max(numberOfGapTexts, et.getId() + 1)];

							int max = attempt.getAnswers().length;
							for (int myCount = 0; myCount < max; myCount++) {
								new_answers[myCount] = attempt.getAnswers()[myCount];
							}
							attempt.setAnswers(new_answers);
						}

						try {
							addText(et, attempt.getAnswers()[et.getId()]);
						} catch (Exception e) {
							Utils.log(e);
							addText(et, "");
						}
						// Writing the shown text back leaves a non-null string for this gap, which
						// the watcher's empty-string check depends on.
						attempt.getAnswers()[et.getId()] = et.getText().toString();
					} else {
						// With no attempt, lastEditedId only tracks the gap ids and ends at the
						// last gap drawn.
						parent.lastEditedId = et.getId();
					}

					// Every gap field is 100dp wide and LINEHEIGHT tall, centred vertically,
					// whatever its text length.
					RelativeLayout.LayoutParams params_et = new RelativeLayout.LayoutParams(dp(100), dp(LINEHEIGHT));
					params_et.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

					et.setLayoutParams(params_et);

					LinearWord.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dp(LINEHEIGHT)));

					LinearWord.addView(et);

					tv = getNewTextView();
					tv.setText(" ");
					tv.setLayoutParams(params);
					LinearWord.addView(tv);

					reduceRemainingLineCharacters(true);
				} else {
					// if it doesn't fit in
					addNewLine(mainLinear, LinearWord);
					// The field did not fit, so it starts a fresh row with a full budget.
					LinearWord = getLinearLayoutForWords();
					resetRemainingLineCharacters();

					EditText et = getEditText();
					et.setId(countGap);
					countGap++;

					if (attempt != null) {

						if (attempt.getAnswers() == null) {
							attempt.setAnswers(new String[numberOfGapTexts]);
						}

						// Here the array grows only to this index plus one, and the added slots
						// are filled with empty strings instead of null.
						if (attempt.getAnswers().length < et.getId() + 1) {
							int max = attempt.getAnswers().length;
							int theEnd = et.getId() + 1;
							// Grow the answers array so that this gap has an entry
							String[] new_answers = new String[theEnd];
							for (int myCount = 0; myCount < max; myCount++) {
								new_answers[myCount] = attempt.getAnswers()[myCount];
							}
							for (int myCount = max; myCount < theEnd; myCount++) {
								new_answers[myCount] = "";
							}
							attempt.setAnswers(new_answers);
						}

						try {
							addText(et, attempt.getAnswers()[et.getId()]);
						} catch (Exception e) {
							addText(et, "");
						}
						attempt.getAnswers()[et.getId()] = et.getText().toString();
					} else {
						parent.lastEditedId = et.getId();
					}

					RelativeLayout.LayoutParams params_et = new RelativeLayout.LayoutParams(dp(100), dp(LINEHEIGHT));
					params_et.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

					et.setLayoutParams(params_et);
					LinearWord.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dp(LINEHEIGHT)));

					LinearWord.addView(et);

					tv = getNewTextView();
					tv.setText(" ");
					tv.setLayoutParams(params);
					LinearWord.addView(tv);

					reduceRemainingLineCharacters(true);
				}
			}
		}

		// The last open row is added here, otherwise the words after the final line break would
		// not be shown.
		addNewLine(mainLinear, LinearWord);
	}

	private LinearLayout getLinearLayoutForWords() {
		LinearLayout LW = new LinearLayout(getActivity());
		LW.setOrientation(LinearLayout.HORIZONTAL);

		return LW;
	}

	private void reduceRemainingLineCharacters(String str) {
		// The extra 1 accounts for the space appended to each word's TextView.
		charsLeft = charsLeft - (str.length() + 1);
	}

	/**
	 * The argument is not read; each gap costs a fixed EDITFIELDCHARACTERS.
	 */
	private void reduceRemainingLineCharacters(boolean short_version) {
		charsLeft = charsLeft - EDITFIELDCHARACTERS;
	}

	private boolean wordCanFitInAWholeLine(String str) {
		return str.length() <= numChars;
	}

	/**
	 * The trailing space is left out of the check, so a word exactly charsLeft long fits and
	 * leaves the budget at -1.
	 */
	private boolean isFitInTheSameLine(String str) {
		return str.length() <= charsLeft;
	}

	private boolean isTextFieldFitInTheSameLine() {
		return charsLeft >= EDITFIELDCHARACTERS;
	}

	private void addNewLine(LinearLayout maLin, LinearLayout LLin) {
		maLin.addView(LLin);
	}

	private void resetRemainingLineCharacters() {
		charsLeft = numChars;
	}

	/**
	 * The text is set before the watcher is attached, so restoring an earlier answer does not fire
	 * onTextChanged.
	 */
	private void addText(EditText editText2, String text) {

		editText2.setText(text);
		editText2.addTextChangedListener(new FillGapTextChangedListener(editText2));

	}

	public class FillGapTextChangedListener implements TextWatcher {
		EditText editText;

		FillGapTextChangedListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Records which gap was edited last, so the activity knows the field in use.
			parent.lastEditedId = editText.getId();

			// A missing attempt or answers array is recreated through initialization before the
			// write below.
			if (parent.getUserAttemptNow() == null || ((S_FillGapAttempt) parent.getUserAttemptNow()).getAnswers() == null) {
				initialization(questionObject);
			}

			((S_FillGapAttempt) parent.getUserAttemptNow()).getAnswers()[editText.getId()] = editText.getText().toString().trim();

			// The edited answer has just been stored trimmed. With answers {"cat", "", "mat"} the
			// first empty entry disables submit and returns; once all three are non-empty, submit
			// is enabled and made visible.
			int max = ((S_FillGapAttempt) parent.getUserAttemptNow()).getAnswers().length;
			for (int i = 0; i < max; i++) {
				if (((S_FillGapAttempt) parent.getUserAttemptNow()).getAnswers()[i].equals("")) {
					parent.btnSubmit.setEnabled(false);
					return;
				}
			}

			parent.btnSubmit.setEnabled(true);
			parent.btnSubmit.setVisibility(View.VISIBLE);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private void initialization(S_FillGapQuestion questionObject2) {

		countOfGaps = questionObject2.getGapCount();
		// An earlier attempt with zero answers is handled as a brand new question.
		if (questionObject2.getAttempt() == null || ((S_FillGapAttempt) questionObject2.getAttempt()).getAnswers().length == 0) {
			// Brand new question
			lastAttemptExists = false;

			parent.btnSubmit.setVisibility(View.VISIBLE);

			S_FillGapAttempt attempt = new S_FillGapAttempt();

			// The fresh array has one null slot per gap; drawLinear replaces each slot with the
			// shown text.
			attempt.setAnswers(new String[countOfGaps]);
			parent.setUserAttemptNow(attempt);
		} else {
			lastAttemptExists = true;

			// The activity works on the object returned by copy(), not on the attempt stored in
			// the question.
			S_AbstractAttempt last_attempt = ((S_FillGapAttempt) questionObject2.getAttempt()).copy();
			parent.setUserAttemptNow(last_attempt);

			// With an earlier attempt, submit stays visible only when that attempt's status is
			// skipped.
			if (last_attempt.getRealstatus() != Activity_ExamView.REAL_STATUS_SKIPPED) {
				parent.btnSubmit.setVisibility(View.INVISIBLE);
			} else {
				parent.btnSubmit.setVisibility(View.VISIBLE);
			}
		}
	}

	private EditText getEditText() {
		EditText editText = new EditText(getActivity());
		editText.setPadding(Utils.dp(getActivity(), 4), 0, Utils.dp(getActivity(), 4), 0);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setLines(1);
		editText.setMaxLines(1);
		editText.setSingleLine();
		editText.setTextSize(TEXTSIZE);
		editText.setCursorVisible(true);
		editText.setTextColor(getResources().getColor(R.color.blue_france));
		// A field is editable when there is no earlier attempt; with one, it is locked only when
		// the exam lets the score be viewed.
		editText.setEnabled(!lastAttemptExists ? true : (parent.getExam().isCanViewScore() ? false : true));
		editText.setBackgroundResource(R.drawable.edittext_rounded_corners_exams);
		return editText;
	}

	private TextView getNewTextView() {
		TextView textView = new TextView(getActivity());
		textView.setLineSpacing(0, 1.6f);
		textView.setSingleLine(true);
		textView.setMaxLines(1);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TEXTSIZE);
		textView.setTextColor(Color.rgb(39, 39, 39));
		return textView;
	}

	/**
	 * Pixels come from dp times density, truncated: 34 at density 1.5 gives 51.
	 */
	public int dp(int px) {
		return (int) (px * density);
	}
}
