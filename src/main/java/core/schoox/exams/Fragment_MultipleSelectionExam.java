/*
 * Shows one multiple selection question in the hosting exam activity, where the user may pick any
 * number of answers rendered by Adapter_MultipleAnswer under a header with the question text and
 * optional image and video previews. The selected answer positions are kept in the answer list of
 * an S_MultipleAttempt, which is either fresh or made by copy() from the question's stored
 * attempt. onOptionSelected toggles a position in that list and updates the activity's submit
 * button. The attempt is saved under "attempt" and restored when the view is rebuilt from a
 * bundle.
 */
package core.schoox.exams;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import core.schoox.Dialog_Intro;
import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

public class Fragment_MultipleSelectionExam extends ListFragment {

	private S_MultipleAttempt attempt;
	private Activity_ExamView parent;
	private S_MultipleQuestion questionObject;
	ListView answerListView;

	/**
	 * Creates and stores an empty attempt on first access when none is held.
	 */
	public S_MultipleAttempt getAttempt() {
		if (attempt == null)
			attempt = new S_MultipleAttempt();
		return attempt;
	}

	public Activity_ExamView getParent() {
		return parent;
	}

	/**
	 * Depends on the activity's current question index. In both branches the attempt is handed to
	 * the activity with setUserAttemptNow. Submit stays hidden for a stored attempt unless its
	 * real status is skipped.
	 */
	private void initialization() {
		parent = (Activity_ExamView) getActivity();
		questionObject = (S_MultipleQuestion) parent.getExam().getQuestions().get(parent.getCurrentQuestion());
		if (parent.getExam().getQuestions().get(parent.getCurrentQuestion()).getAttempt() == null) {
			parent.btnSubmit.setVisibility(Button.VISIBLE);
			attempt = new S_MultipleAttempt();
			parent.setUserAttemptNow(attempt);
		} else {
			attempt = ((S_MultipleAttempt) questionObject.getAttempt()).copy();
			parent.setUserAttemptNow(attempt);
			if (attempt.getRealstatus() != Activity_ExamView.REAL_STATUS_SKIPPED)
				parent.btnSubmit.setVisibility(Button.INVISIBLE);
			else
				parent.btnSubmit.setVisibility(Button.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Keeps the fragment instance across configuration changes, so its fields survive activity
		// recreation.
		this.setRetainInstance(true);
		// With a saved bundle, initialization is skipped, so the attempt is taken from the bundle
		// and the submit button's visibility is left as it was.
		if (savedInstanceState != null) {
			parent = (Activity_ExamView) getActivity();
			questionObject = (S_MultipleQuestion) parent.getExam().getQuestions().get(parent.getCurrentQuestion());
			attempt = (S_MultipleAttempt) savedInstanceState.getSerializable("attempt");
		} else {
			initialization();
		}
		View v = inflater.inflate(R.layout.multiple_selection, container, false);

		answerListView = (ListView) v.findViewById(android.R.id.list);
		View headerView = inflater.inflate(R.layout.multiple_selection_header, null);
		// Passing false makes the header not selectable, so only answer rows respond to taps.
		answerListView.addHeaderView(headerView, null, false);
		Adapter_MultipleAnswer adapter = new Adapter_MultipleAnswer(this, questionObject.getId(), parent, questionObject.getAnswers(), questionObject.hasRandomAnswers());
		answerListView.setAdapter(adapter);
		answerListView.setTextFilterEnabled(true);

		TextView question = (TextView) headerView.findViewById(R.id.question_text);
		Utils.addUrlEnabledMessage(question, questionObject.getText());
		TextView answerTitle = (TextView) headerView.findViewById(R.id.answer_title);
		answerTitle.setText(Utils.getMobileText("Answers"));

		RelativeLayout imageLayout = (RelativeLayout) headerView.findViewById(R.id.image_view_layout);
		ImageView imageThumb = (ImageView) headerView.findViewById(R.id.view_image);
		ImageView enlargeImage = (ImageView) headerView.findViewById(R.id.view_image_enlarge);
		// The image block appears only when the full image URL passes sanitizeString, and the
		// thumbnail loads only when its own URL does too. The full URL is stored on the activity
		// for viewImageListener.
		if (Utils.sanitizeString(questionObject.getImage()) != null) {
			imageLayout.setVisibility(RelativeLayout.VISIBLE);
			if (Utils.sanitizeString(questionObject.getImageThumb()) != null) {
				loadPreview("image", imageThumb, questionObject.getImageThumb());
			}
			parent.setImageToShowUrl(questionObject.getImage());
			enlargeImage.setOnClickListener(parent.viewImageListener);
		} else {
			enlargeImage.setOnClickListener(null);
			imageLayout.setVisibility(RelativeLayout.GONE);
		}

		RelativeLayout videoLayout = (RelativeLayout) headerView.findViewById(R.id.video_view_layout);
		ImageView videoThumb = (ImageView) headerView.findViewById(R.id.view_video);
		ImageView playVideo = (ImageView) headerView.findViewById(R.id.view_video_play);
		if (Utils.sanitizeString(questionObject.getVideo()) != null) {
			videoLayout.setVisibility(RelativeLayout.VISIBLE);
			if (Utils.sanitizeString(questionObject.getVideoThumb()) != null) {
				loadPreview("video", videoThumb, questionObject.getVideoThumb());
			}
			// The play button carries the video URL as its tag, which videoListener reads.
			playVideo.setTag(questionObject.getVideo());
			playVideo.setOnClickListener(videoListener);
		} else {
			playVideo.setOnClickListener(null);
			videoLayout.setVisibility(RelativeLayout.GONE);
		}

		// Submit starts disabled and is enabled by onOptionSelected once at least one answer is
		// selected.
		parent.btnSubmit.setEnabled(false);

		View updviewobj = parent.getCurrentFocus();
		if (updviewobj != null) {
			InputMethodManager imm = (InputMethodManager) Application_Schoox.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(updviewobj.getWindowToken(), 0);
		}
		return v;
	}

	/**
	 * A hidden submit button marks an already answered question. If the exam shows scores, taps
	 * are ignored; otherwise submit is shown and enabled again so the answer can be changed.
	 */
	protected void onOptionSelected(View v, int position) {
		if (parent.btnSubmit.getVisibility() == Button.INVISIBLE) {
			if (parent.getExam().isCanViewScore())
				return;
			else {
				parent.btnSubmit.setVisibility(Button.VISIBLE);
				parent.btnSubmit.setEnabled(true);
			}
		}
		// Toggles the position. indexOf turns the value into an index, so remove works by index
		// rather than by value. For example, [3,1] with position 1 finds index 1 and leaves [3],
		// while [3] with position 1 becomes [3,1].
		if (attempt.getAnswers().contains(position)) {
			if (attempt.getAnswers().contains(position))
				attempt.getAnswers().remove(attempt.getAnswers().indexOf(position));
		} else {
			if (!attempt.getAnswers().contains(position))
				attempt.getAnswers().add(position);
		}

		// Submit is only ever enabled here. Deselecting down to an empty list does not disable it
		// again.
		if (!parent.btnSubmit.isEnabled() && attempt.getAnswers().size() > 0) {
			parent.btnSubmit.setEnabled(true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateView whenever the bundle is non-null.
		outState.putSerializable("attempt", attempt);
	}

	/**
	 * Opens Dialog_Intro with the URL from the tapped view's tag. The current time is used as the
	 * fragment tag, so each dialog gets a distinct one.
	 */
	private OnClickListener videoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			Dialog_Intro dialog = Dialog_Intro.newInstance((String) v.getTag(), Utils.getMobileText("Video"), true);
			dialog.show(fm, String.valueOf(System.currentTimeMillis()));
		}
	};

	/**
	 * The placeholder and error drawables are the image icon when mediaType equals "image"
	 * (ignoring case) and the video icon otherwise. On failure the icon is also set as the
	 * background and the exception is logged.
	 */
	private void loadPreview(final String mediaType, final ImageView target, final String url) {
		Callback callBack = new Callback() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onError(Exception e) {
				target.setBackground(ContextCompat.getDrawable(target.getContext(), mediaType.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_large : R.drawable.ic_video_thumb_large));
				Utils.log(e);
			}
		};

		Picasso.get()
				.load(url)
				.placeholder(mediaType.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_large : R.drawable.ic_video_thumb_large)
				.error(mediaType.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_large : R.drawable.ic_video_thumb_large)
				.into(target, callBack);

	}
}
