/*
 * Shows one open-ended exam question: its text, an optional image preview that hands off to the
 * host activity's image viewer, an optional video thumbnail that opens a video dialog, and a text
 * box for the answer. The question and any stored attempt come from the host Activity_ExamView at
 * its current question index. A new attempt is registered with the host, while an existing one is
 * replaced by its copy(). Typing drives the host's submit button and writes the text into the
 * attempt, which is saved to the instance state bundle and read back from it when the view is
 * re-created.
 */
package core.schoox.exams;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import core.schoox.Dialog_Intro;
import core.schoox.R;
import core.schoox.utils.Utils;
import androidx.core.content.ContextCompat;

public class Fragment_OpenEndedQuestion extends Fragment
{

	private S_OpenEndedAttempt attempt;
	private S_MultipleQuestion questionObject;
	private Activity_ExamView parent;
	ListView answerListView;
	
	/**
	 * The play icon carries the video URL in its tag, set in onCreateView, and this listener
	 * passes that URL to a Dialog_Intro shown under a tag built from the current time.
	 */
	private View.OnClickListener videoListener=new View.OnClickListener() //on video play icon click
	{
		
		@Override
		public void onClick(View v) 
		{
			Dialog_Intro.newInstance((String)v.getTag(), Utils.getMobileText("Video"),true).show(getActivity().getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
		}
	};
	
	public Fragment_OpenEndedQuestion()
	{
		
	}
	
	/**
	 * Requires the fragment to be attached to an Activity_ExamView, since the cast fails for any
	 * other host.
	 */
	private void initialization()
	{
		
		parent=(Activity_ExamView) getActivity();
		questionObject=(S_MultipleQuestion) parent.getExam().getQuestions().get(parent.getCurrentQuestion());
		// No attempt yet: a new one is handed to the host and submit is shown, though it stays
		// disabled until text is typed.
		if (questionObject.getAttempt()==null)
		{
			parent.btnSubmit.setVisibility(View.VISIBLE);
			attempt=new S_OpenEndedAttempt();
			
			parent.setUserAttemptNow(attempt);
		}
		else
		{
			attempt=(S_OpenEndedAttempt) questionObject.getAttempt();
			attempt=attempt.copy();
			// submit stays visible only for skipped attempts
			if (attempt.getRealstatus()!=Activity_ExamView.REAL_STATUS_SKIPPED)
				parent.btnSubmit.setVisibility(View.INVISIBLE);
			else
				parent.btnSubmit.setVisibility(View.VISIBLE);
		}
		// Submit starts disabled in every branch; only the text watcher below enables it.
		parent.btnSubmit.setEnabled(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		setRetainInstance(true);
		
		// On re-creation the attempt comes from the bundle written in onSaveInstanceState, so
		// initialization() is skipped and the submit button state is not reset here.
		if (savedInstanceState!=null)
		{
			parent=(Activity_ExamView) getActivity();
			questionObject=(S_MultipleQuestion) parent.getExam().getQuestions().get(parent.getCurrentQuestion());
			attempt=(S_OpenEndedAttempt) savedInstanceState.getSerializable("attempt");
		}
		else
			initialization();
	
		final View rootView = inflater.inflate(R.layout.open_ended_exam, container,false);
		
		
		final RelativeLayout imageLayout=(RelativeLayout) rootView.findViewById(R.id.image_view_layout);
		final ImageView previewImage=(ImageView) rootView.findViewById(R.id.view_image);
		final ImageView view_image_enlarge=(ImageView) rootView.findViewById(R.id.view_image_enlarge);
		
		// Media counts as present when sanitizeString returns non-null; otherwise its layout is
		// hidden and its click listener is cleared.
		if (Utils.sanitizeString(questionObject.getImage())!=null)
		{
			imageLayout.setVisibility(View.VISIBLE);
			
			if (Utils.sanitizeString(questionObject.getImageThumb())!=null)
				loadPreview("image", previewImage, questionObject.getImageThumb());
			// The full-size URL goes to the host, whose viewImageListener opens it; the thumbnail
			// only serves as the preview.
			parent.setImageToShowUrl(questionObject.getImage());
			view_image_enlarge.setOnClickListener(parent.viewImageListener);
		}
		else
		{
			view_image_enlarge.setOnClickListener(null);
			imageLayout.setVisibility(View.GONE);
		}
		
		
		
		final RelativeLayout videoLayout=(RelativeLayout) rootView.findViewById(R.id.video_view_layout);
		final ImageView view_video_thumb=(ImageView) rootView.findViewById(R.id.view_video);
		final ImageView view_video_enlarge=(ImageView) rootView.findViewById(R.id.view_video_play);
		
		if (Utils.sanitizeString(questionObject.getVideo())!=null)
		{
			videoLayout.setVisibility(View.VISIBLE);
			
			if (Utils.sanitizeString(questionObject.getVideoThumb())!=null)
				loadPreview("video", view_video_thumb, questionObject.getVideoThumb());
			
			view_video_enlarge.setTag(questionObject.getVideo());
			view_video_enlarge.setOnClickListener(videoListener);
		}
		else
		{
			view_video_enlarge.setOnClickListener(null);
			videoLayout.setVisibility(View.GONE);
		}
		
	
		TextView question=(TextView) rootView.findViewById(R.id.question_text);
		Utils.addUrlEnabledMessage(question, questionObject.getText());
		
		TextView answers_title=(TextView) rootView.findViewById(R.id.answer_title);
		
		answers_title.setText(Utils.getMobileText("Answers"));
		boolean enabled=false;
		
		// The answer is editable when the host reports submit enabled or the exam does not let
		// users view the score; otherwise it is read-only.
		if (parent.isSubmitEnabled()==true || parent.getExam().isCanViewScore()==false)
			enabled=true;
		
		EditText answer=(EditText) rootView.findViewById(R.id.et_answer);
		answer.setActivated(enabled);
		answer.setEnabled(enabled);
		
		// The saved text is filled in before the watcher is attached, so restoring it does not
		// show or enable submit.
		if (attempt.getAnswerText()!=null)
			answer.setText(attempt.getAnswerText());
		
		answer.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s)
			{
					
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				
				// Clearing the field hides and disables submit but leaves the attempt's last text
				// in place: typing "ab" and then deleting both letters leaves the attempt holding
				// "a".
				if (s.length()>0)
				{
					
					parent.btnSubmit.setVisibility(View.VISIBLE);
					parent.btnSubmit.setEnabled(true);
					attempt.setAnswerText(s.toString());
				}
				else
				{
					parent.btnSubmit.setVisibility(View.INVISIBLE);
					parent.btnSubmit.setEnabled(false);
				}
				
			}
			
		});

		
		

	
	return rootView;
	}
	
	/**
	 * A type of "image" (any case) selects the image drawable and any other value selects the
	 * video one; that drawable serves as placeholder and error image, and on failure is also set
	 * as the view's background.
	 */
	private void loadPreview(final String type, final ImageView imageView, final String url)
	{

		Callback callback=new Callback() 
		{
			
			@Override
			public void onSuccess() 
			{

				
			}
			
			@Override
			public void onError(Exception e) 
			{
				imageView.setBackground(ContextCompat.getDrawable(imageView.getContext(), type.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_large : R.drawable.ic_video_thumb_large));
				Utils.log(e);
			}
		};
    						
		Picasso.get().load(url)
		.placeholder(type.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_large : R.drawable.ic_video_thumb_large)
		.error(type.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_large : R.drawable.ic_video_thumb_large)
		.into(imageView, callback);
		
	}
	
	public void setAttempt(S_OpenEndedAttempt attempt) 
	{
		this.attempt = attempt;
	}

	/**
	 * Lazily creates an empty attempt, so callers never receive null.
	 */
	public S_OpenEndedAttempt getAttempt()
	{
		if (attempt==null)
			attempt=new S_OpenEndedAttempt();
		return attempt;
	}
	
	public Activity_ExamView getParent() {
		return parent;
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState)
	{
        super.onSaveInstanceState(outState);
        // The "attempt" key must match the one read in onCreateView.
        outState.putSerializable("attempt", attempt);
    }
}
