/*
 * Shows one matching question inside the hosting exam activity: a header with the question text
 * and optional image and video previews, above an expandable list where each group is a slot and
 * tapping a child puts that answer in the slot. The fragment keeps its own S_MultipleAttempt,
 * either fresh or taken from the question's stored attempt through copy(). After every change it
 * hands that attempt to the activity with setUserAttemptNow. It also drives the activity's submit
 * button, showing or hiding it and enabling it once the slot list reaches the question's answer
 * count. The attempt is saved under "attempt" and read back when the view is rebuilt from a saved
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
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import core.schoox.Dialog_Intro;
import core.schoox.R;
import core.schoox.exams.Adapter_ExpandableList.ViewHolder;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_MatchingExam extends Fragment {

	private S_MultipleAttempt attempt;
	private Activity_ExamView parent;
	private S_MultipleQuestion questionObject;

	/**
	 * When no attempt is held, this returns a new empty one without storing it, so changes made to
	 * that returned object are not kept by the fragment.
	 */
	public S_MultipleAttempt getAttempt() {
		if (attempt == null)
			return new S_MultipleAttempt();
		else
			return attempt;
	}

	Activity_ExamView getParent() {
		return parent;
	}

	/**
	 * Uses the activity's current question index to fetch the question. With no stored attempt,
	 * submit is shown and a new attempt starts. Otherwise the fragment works on copy() of the
	 * stored attempt, and submit stays hidden unless that attempt's real status is skipped.
	 */
	private void initialization() {
		parent = (Activity_ExamView) getActivity();
		questionObject = (S_MultipleQuestion) parent.getExam().getQuestions().get(parent.getCurrentQuestion());
		if (questionObject.getAttempt() == null) {
			parent.btnSubmit.setVisibility(Button.VISIBLE);
			attempt = new S_MultipleAttempt();
			parent.setUserAttemptNow(attempt);
		} else {
			attempt = ((S_MultipleAttempt) questionObject.getAttempt()).copy();
			if (attempt.getRealstatus() != Activity_ExamView.REAL_STATUS_SKIPPED)
				parent.btnSubmit.setVisibility(Button.INVISIBLE);
			else
				parent.btnSubmit.setVisibility(Button.VISIBLE);
			parent.setUserAttemptNow(attempt);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Keeps the fragment instance across configuration changes, so its fields outlive the
		// activity being recreated.
		this.setRetainInstance(true);
		// On recreation the attempt comes from the bundle and initialization is skipped. The
		// submit button's visibility is then left as it was, and the restored attempt is not
		// passed to the activity until the next tap.
		if (savedInstanceState != null) {
			parent = (Activity_ExamView) getActivity();
			questionObject = (S_MultipleQuestion) parent.getExam().getQuestions().get(parent.getCurrentQuestion());
			attempt = (S_MultipleAttempt) savedInstanceState.getSerializable("attempt");
		} else {
			initialization();
		}
		View v = inflater.inflate(R.layout.matching_exam, container, false);
		ExpandableListView list = (ExpandableListView) v.findViewById(R.id.expandable_list);
		View headerView = inflater.inflate(R.layout.matching_header, null);
		// Passing false makes the header not selectable, so only the answer groups react to taps.
		list.addHeaderView(headerView, null, false);
		Adapter_ExpandableList adapter = new Adapter_ExpandableList(parent.getApplicationContext(), this, questionObject.getAnswers(), list);
		list.setAdapter(adapter);

		TextView question = (TextView) headerView.findViewById(R.id.question_text);

		Utils.addUrlEnabledMessage(question, questionObject.getText());

		TextView answerTitle = (TextView) headerView.findViewById(R.id.answer_title);
		answerTitle.setText(Utils.getMobileText("Answers"));

		RelativeLayout imageLayout = (RelativeLayout) headerView.findViewById(R.id.image_view_layout);
		ImageView imageThumb = (ImageView) headerView.findViewById(R.id.view_image);
		ImageView enlargeImage = (ImageView) headerView.findViewById(R.id.view_image_enlarge);
		// The image block appears only when the full image URL passes sanitizeString. The
		// thumbnail is loaded only if its own URL also passes. The full URL goes to the activity,
		// where viewImageListener reads it.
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
			// The video URL rides on the play button's tag, which videoListener reads back.
			playVideo.setTag(questionObject.getVideo());
			playVideo.setOnClickListener(videoListener);
		} else {
			playVideo.setOnClickListener(null);
			videoLayout.setVisibility(RelativeLayout.GONE);
		}

		// Submit stays disabled until the tap handler below sees the slot list reach the
		// question's answer count.
		parent.btnSubmit.setEnabled(false);

		// The answers list is indexed by group (slot), and each value is the chosen child's
		// correctIndex, with -1 for an empty slot.
		list.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView listView, View clickedView, int groupPosition, int childPosition, long id) {
				// A hidden submit button marks an already answered question. If the exam shows
				// scores, taps are ignored; otherwise submit reappears and the answer can be
				// edited.
				if (parent.btnSubmit.getVisibility() == Button.INVISIBLE) {
					if (parent.getExam().isCanViewScore())
						return false;
					else
						parent.btnSubmit.setVisibility(Button.VISIBLE);
				}
				if (attempt == null)
					attempt = new S_MultipleAttempt();
				ViewHolder holder = (ViewHolder) clickedView.getTag();
				ArrayList<Integer> answers;
				// If getAnswers throws NullPointerException, an empty list is used instead.
				try {
					answers = attempt.getAnswers();
				} catch (NullPointerException e) {
					answers = new ArrayList<Integer>();
				}
				int correctIndex = holder.correctIndex;
				// An answer may sit in only one slot. If it is already used, it is removed and -1
				// goes into the same index so later slots keep their positions. For example,
				// [2,0,5] with 0 chosen again becomes [2,-1,5].
				if (answers.contains(correctIndex)) {
					int position = answers.indexOf(correctIndex);
					answers.remove(position);
					if (position == answers.size())
						answers.add(-1);
					else
						answers.add(position, -1);
				}
				attempt.setAnswers(answers);
				// A slot beyond the end is padded with -1 first. For example, an empty list with
				// correctIndex 3 chosen for group 2 becomes [-1,-1,3].
				if (groupPosition >= answers.size()) {
					int size = answers.size();
					for (int i = size; i < groupPosition; i++)
						answers.add(-1);
					answers.add(correctIndex);
					attempt.setAnswers(answers);
				} else {
					// For an existing slot, its old value is removed and addAnswer is given
					// correctIndex and groupPosition.
					ArrayList<Integer> answers2 = attempt.getAnswers();
					answers2.remove(groupPosition);
					attempt.setAnswers(answers2);
					attempt.addAnswer(correctIndex, groupPosition);
				}
				// Closes the group once a choice is made.
				listView.collapseGroup(groupPosition);
				parent.setUserAttemptNow(attempt);
				// Compares list length with the question's answer count, and -1 placeholders count
				// toward the length.
				if (!parent.btnSubmit.isEnabled() && attempt.getAnswers().size() == questionObject.getAnswers().size())
					parent.btnSubmit.setEnabled(true);
				return false;
			}
		});

		// Hides the soft keyboard if any view in the activity holds focus.
		View updviewobj = parent.getCurrentFocus();
		if (updviewobj != null) {
			InputMethodManager imm = (InputMethodManager) Application_Schoox.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(updviewobj.getWindowToken(), 0);
		}
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreateView whenever the bundle is non-null.
		outState.putSerializable("attempt", attempt);
	}

	/**
	 * Opens the video dialog with the URL taken from the tapped view's tag. The current time is
	 * used as the fragment tag, so each dialog gets a distinct one.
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
	 * The cast throws ClassCastException if any other attempt subtype is passed.
	 */
	public void setAttempt(S_AbstractAttempt attempt) {
		this.attempt = (S_MultipleAttempt) attempt;
	}

	/**
	 * The placeholder and error drawables are the image icon when mediaType equals "image"
	 * (ignoring case) and the video icon otherwise. When loading fails, the same icon is also set
	 * as the background and the exception is logged.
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
		Picasso.get().load(url).placeholder(mediaType.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_large : R.drawable.ic_video_thumb_large).error(mediaType.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_large : R.drawable.ic_video_thumb_large).into(target, callBack);
	}
}
