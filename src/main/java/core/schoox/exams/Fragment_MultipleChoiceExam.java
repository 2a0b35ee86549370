/*
 * Shows one multiple choice question inside the hosting exam activity. A list header holds the
 * question text and optional image and video previews, and Adapter_MultipleChoice renders the
 * answer rows below it. The fragment keeps an S_MultipleAttempt, fresh or made by copy() from the
 * question's stored attempt, and saves it under "attempt" for when the view is rebuilt from a
 * bundle. The activity's submit button is shown, hidden or disabled here during setup, and the
 * adapter is told whether answers may be changed.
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

public class Fragment_MultipleChoiceExam extends ListFragment {

    private S_MultipleAttempt attempt;
    private Activity_ExamView parent;
    private S_MultipleQuestion questionObject;
    ListView answerListView;

    /**
     * Creates and stores an empty attempt on first access when none is held, so callers always get
     * the same object afterwards.
     */
    public S_MultipleAttempt getAttempt() {
        if (attempt == null) attempt = new S_MultipleAttempt();
        return attempt;
    }

    public Activity_ExamView getParent() {
        return parent;
    }

    /**
     * Builds the list header from the question. The image block appears only when the full image
     * URL passes sanitizeString, and the thumbnail only when its own URL does too. The full URL is
     * stored on the activity for viewImageListener, and the video URL goes on the play button's
     * tag for videoListener.
     */
    private View getHeaderView(LayoutInflater inflater) {
        View headerView = inflater.inflate(R.layout.multiple_selection_header, null);
        TextView question = headerView.findViewById(R.id.question_text);
        Utils.addUrlEnabledMessage(question, questionObject.getText());
        TextView answerTitle = headerView.findViewById(R.id.answer_title);
        answerTitle.setText(Utils.getMobileText("Answers"));

        RelativeLayout imageLayout = headerView.findViewById(R.id.image_view_layout);
        ImageView imageThumb = headerView.findViewById(R.id.view_image);
        ImageView enlargeImage = headerView.findViewById(R.id.view_image_enlarge);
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

        RelativeLayout videoLayout = headerView.findViewById(R.id.video_view_layout);
        ImageView videoThumb = headerView.findViewById(R.id.view_video);
        ImageView playVideo = headerView.findViewById(R.id.view_video_play);
        if (Utils.sanitizeString(questionObject.getVideo()) != null) {
            videoLayout.setVisibility(RelativeLayout.VISIBLE);
            if (Utils.sanitizeString(questionObject.getVideoThumb()) != null) {
                loadPreview("video", videoThumb, questionObject.getVideoThumb());
            }
            playVideo.setTag(questionObject.getVideo());
            playVideo.setOnClickListener(videoListener);
        } else {
            playVideo.setOnClickListener(null);
            videoLayout.setVisibility(RelativeLayout.GONE);
        }

        return headerView;
    }

    /**
     * Needs the activity's current question index to be set first. A fresh attempt is handed to
     * the activity with setUserAttemptNow, but a copied stored attempt is not. Submit is hidden
     * for a stored attempt unless its real status is skipped.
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
        }
        // Disables submit on both branches, though only on a first creation, since the restore
        // path skips this method.
        parent.btnSubmit.setEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the fragment instance across configuration changes, so its fields survive the
        // activity being recreated.
        this.setRetainInstance(true);
        // With a saved bundle, the question is fetched again but the attempt comes from the
        // bundle, leaving the submit button untouched.
        if (savedInstanceState != null) {
            parent = (Activity_ExamView) getActivity();
            questionObject = (S_MultipleQuestion) parent.getExam().getQuestions().get(parent.getCurrentQuestion());
            attempt = (S_MultipleAttempt) savedInstanceState.getSerializable("attempt");
        } else {
            initialization();
        }
        View v = inflater.inflate(R.layout.multiple_selection, container, false);

        answerListView = (ListView) v.findViewById(android.R.id.list);
        View headerView = getHeaderView(inflater);
        // Passing false makes the header not selectable, so taps reach only the answer rows.
        answerListView.addHeaderView(headerView, null, false);
        // Answers are editable when the activity reports submit as enabled, or when the exam does
        // not show scores. For example, an answered question in an exam that shows scores, with
        // submit disabled, gives false.
        boolean submitEnabled = parent.isSubmitEnabled() || !parent.getExam().isCanViewScore();
        Adapter_MultipleChoice adapter = new Adapter_MultipleChoice(this, questionObject.getId(), parent, questionObject.getAnswers(), submitEnabled, questionObject.hasRandomAnswers());
        answerListView.setAdapter(adapter);
        answerListView.setTextFilterEnabled(true);

        // Hides the soft keyboard if any view in the activity holds focus.
        View updviewobj = parent.getCurrentFocus();
        if (updviewobj != null) {
            InputMethodManager imm = (InputMethodManager) Application_Schoox.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(updviewobj.getWindowToken(), 0);
        }
        return v;
    }

    /**
     * Reads the video URL from the tapped view's tag and shows it in Dialog_Intro. The current
     * time is used as the fragment tag, so repeated taps get distinct tags.
     */
    private OnClickListener videoListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            Dialog_Intro dialog = Dialog_Intro.newInstance((String) v.getTag(), Utils.getMobileText("Video"), true);
            dialog.show(fm, String.valueOf(System.currentTimeMillis()));
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView whenever the bundle is non-null. A null attempt is stored as
        // null.
        outState.putSerializable("attempt", attempt);
    }

    public void setAttempt(S_MultipleAttempt attempt) {
        this.attempt = attempt;
    }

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
