/*
 * Shows one true/false exam question inside the exam activity, with optional image and video
 * previews, the question text and two answer rows that may be shown in either order. onCreateView
 * takes the question and a working attempt, either fresh through initialization() or from the
 * saved bundle, and then builds the views. A tap on a row builds a new S_MultipleAttempt holding
 * answer index 0 (first answer) or 1 (second answer), hands it to the activity and enables submit.
 * Each button's tag string, "...-checked" or "...-unchecked", records which row is selected. The
 * row order is kept in the activity, keyed by question id, so a rebuilt view shows the same order.
 */
package core.schoox.exams;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import core.schoox.Dialog_Intro;
import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public class Fragment_TrueFalseExam extends Fragment {

	/**
	 * Hosting exam activity; the click listeners reach it through getExamView, and it supplies the
	 * exam, the current question index, the submit button and the stored row orders.
	 */
	private Activity_ExamView parent;
	/**
	 * Either a new empty attempt or a copy of the stored one; it is the only state written to the
	 * bundle in onSaveInstanceState.
	 */
	private S_AbstractAttempt attempt; //the attempt of the user
	private S_MultipleQuestion questionObject; //the question
	/**
	 * Static, so every instance shares it; it is set on each onCreateView and read only by dp().
	 */
	private static float density;
	
	/**
	 * Kept as fields because setUpNumbering fills them after the layout is inflated.
	 */
	private TextView trueNumbering;
	
	private TextView falseNumbering;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
	    // Keeps this fragment instance across configuration changes instead of creating a new one.
	    this.setRetainInstance(true);
	    
	    // On restore, the question is read again from the activity's current index and the attempt
	    // comes from the bundle. initialization() is skipped, so the activity's attempt and the
	    // submit button's visibility are left as they were.
	    if (savedInstanceState != null) {		    	
	    	parent = (Activity_ExamView) getActivity();
	    	questionObject = (S_MultipleQuestion) parent.getExam().getQuestions().get(parent.getCurrentQuestion());
	    	attempt = (S_AbstractAttempt)savedInstanceState.getSerializable("attempt");
	    } else {
	    	initialization();
	    }
	    
	    // Refreshed on every view creation, so dp() uses the current display's scale.
	    density = getResources().getDisplayMetrics().density;
		
	    View v = inflater.inflate(R.layout.true_false_exam, container, false);	    
	    
	    //handler for Image
	    final RelativeLayout imageViewsLayout = (RelativeLayout) v.findViewById(R.id.image_view_layout);
		final ImageView questionImage = (ImageView) v.findViewById(R.id.view_image);
		final ImageView viewImageEnlarge = (ImageView) v.findViewById(R.id.view_image_enlarge);
		// The image block appears only when the image URL passes sanitizeString; the thumbnail is
		// loaded only if it also passes, so the block can show without a preview. The full URL
		// goes to the activity for its enlarge listener.
		if(Utils.sanitizeString(questionObject.getImage()) != null) {
		    imageViewsLayout.setVisibility(View.VISIBLE);
			if(Utils.sanitizeString(questionObject.getImageThumb()) != null)
		 		loadPreview("image", questionImage,questionObject.getImageThumb());
			parent.setImageToShowUrl(questionObject.getImage());
		    viewImageEnlarge.setOnClickListener(parent.viewImageListener);
		} else {
			viewImageEnlarge.setOnClickListener(null);
			imageViewsLayout.setVisibility(View.GONE);
		}
		
		//handler for Video
 		final RelativeLayout videoViewsLayout = (RelativeLayout) v.findViewById(R.id.video_view_layout);
 		final ImageView questionVideo = (ImageView) v.findViewById(R.id.view_video);
 		final ImageView viewVideoPlay = (ImageView) v.findViewById(R.id.view_video_play);
 		if(Utils.sanitizeString(questionObject.getVideo()) != null) {
 			videoViewsLayout.setVisibility(View.VISIBLE);
 			if(Utils.sanitizeString(questionObject.getVideoThumb()) != null)
 		 		loadPreview("video", questionVideo,questionObject.getVideoThumb());
		    // The video URL travels as the play button's tag, and videoListener reads it back from
		    // there.
		    viewVideoPlay.setTag(questionObject.getVideo());
		    viewVideoPlay.setOnClickListener(videoListener);
 		} else {
 			viewVideoPlay.setOnClickListener(null);
 			videoViewsLayout.setVisibility(View.GONE);
 		}
 		
 		TextView questionTitle = (TextView) v.findViewById(R.id.question_text);
 		Utils.addUrlEnabledMessage(questionTitle, questionObject.getText());
 		
 		TextView answers = (TextView) v.findViewById(R.id.answer_title);
 		answers.setText(Utils.getMobileText("Answers"));
 		
 		ImageView trueImage = (ImageView) v.findViewById(R.id.iv_true);
 		ImageView falseImage = (ImageView) v.findViewById(R.id.iv_false);
 		TextView trueText = (TextView) v.findViewById(R.id.true_btn_text);
 		TextView falseText = (TextView) v.findViewById(R.id.false_btn_text);
 		
 		trueNumbering = (TextView) v.findViewById(R.id.tv_index_true);
 		falseNumbering = (TextView) v.findViewById(R.id.tv_index_false);
 		
 		Button trueButton = (Button) v.findViewById(R.id.true_button);
 		Button falseButton = (Button) v.findViewById(R.id.false_button);
 		
 		// Requires at least two answers: index 0 fills the true row and index 1 the false row, and
 		// with fewer answers get(1) throws IndexOutOfBoundsException.
 		String trueItem = ((S_MultipleAnswer) questionObject.getAnswers().get(0)).getText();
 		String falseItem = ((S_MultipleAnswer) questionObject.getAnswers().get(1)).getText();
 		
 		Utils.addUrlEnabledMessage(trueText, trueItem);
 		Utils.addUrlEnabledMessage(falseText, falseItem);
 		
 		// Both rows start unchecked; a saved attempt below may mark one as checked.
 		trueButton.setTag("true-unchecked");
 		falseButton.setTag("false-unchecked");

		// Submit starts disabled; only a tap on an unchecked row enables it.
		parent.btnSubmit.setEnabled(false);

 		//on false click
 		falseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A hidden submit means the question already has a non-skipped answer. If the exam
				// lets the user view the score, the tap is ignored; otherwise submit is shown
				// again and the answer can be changed.
				if(getExamView(Fragment_TrueFalseExam.this).btnSubmit.getVisibility()==View.INVISIBLE) {
					if (getExamView(Fragment_TrueFalseExam.this).getExam().isCanViewScore())
						return;
					else
						getExamView(Fragment_TrueFalseExam.this).btnSubmit.setVisibility(View.VISIBLE);
				}
					
				Button myButton = ((Button)v);
				
				// Only an unchecked row reacts, so tapping the selected row again does not replace
				// the activity's attempt.
				if(((String)myButton.getTag()).contains("unchecked")) {
			 		ArrayList<Integer> answers = new ArrayList<Integer>();
			 		// Index 1 is the second entry of the question's answer list, the row shown as
			 		// false.
			 		answers.add(1);
					S_MultipleAttempt userAttempt = new S_MultipleAttempt();
			 		userAttempt.setAnswers(answers);
			 		getExamView(Fragment_TrueFalseExam.this).setUserAttemptNow(userAttempt);
					getExamView(Fragment_TrueFalseExam.this).btnSubmit.setEnabled(true);
				
					falseImage.setBackgroundResource(R.drawable.radio_selected);
					myButton.setTag("false-checked");
					
					trueImage.setBackgroundResource(R.drawable.radio_unselected);
					trueButton.setTag("true-unchecked");
				}
			}
		});
 		
 		//on true click
 		trueButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				if(getExamView(Fragment_TrueFalseExam.this).btnSubmit.getVisibility()==View.INVISIBLE) {
					if (getExamView(Fragment_TrueFalseExam.this).getExam().isCanViewScore())
						return;
					else
						getExamView(Fragment_TrueFalseExam.this).btnSubmit.setVisibility(View.VISIBLE);
				}
				
				Button myButton = ((Button)v);
				
				// Same flow as the false row, but with index 0, the first answer.
				if(((String)myButton.getTag()).contains("unchecked")) {
			 		ArrayList<Integer> answers = new ArrayList<Integer>();
			 		answers.add(0);
					S_MultipleAttempt userAttempt = new S_MultipleAttempt();
			 		userAttempt.setAnswers(answers);
			 		getExamView(Fragment_TrueFalseExam.this).setUserAttemptNow(userAttempt);
					getExamView(Fragment_TrueFalseExam.this).btnSubmit.setEnabled(true);
					
					trueImage.setBackgroundResource(R.drawable.radio_selected);
					myButton.setTag("true-checked");
					
					falseImage.setBackgroundResource(R.drawable.radio_unselected);
					falseButton.setTag("false-unchecked");
				}
			}
		});
 		
 		// Restores the selection from the first stored answer index: 0 checks the true row and 1
 		// the false row. An empty list or any other value leaves both rows unchecked. The cast
 		// requires the attempt to be an S_MultipleAttempt.
 		if(attempt != null && ((S_MultipleAttempt) attempt).getAnswers().size() > 0) {
	 		if(((S_MultipleAttempt) attempt).getAnswers().get(0) == 0 ) {
				trueImage.setBackgroundResource(R.drawable.radio_selected);
				trueButton.setTag("true-checked");
				
				falseImage.setBackgroundResource(R.drawable.radio_unselected);
				falseButton.setTag("false-unchecked");
			} else if(((S_MultipleAttempt) attempt).getAnswers().get(0) == 1) {
				falseImage.setBackgroundResource(R.drawable.radio_selected);
				falseButton.setTag("false-checked");
				
				trueImage.setBackgroundResource(R.drawable.radio_unselected);
				trueButton.setTag("true-unchecked");
			}
 		}
		
		int randomAppearance;
		
		//save and get the appearance of this question in regards of the positioning of the answers
		if (questionObject.hasRandomAnswers()) { //check if answers are ordered randomly
			if (parent.getOrderingAppearance().containsKey(questionObject.getId()))
				randomAppearance = (int) parent.getOrderingAppearance().get(questionObject.getId()); //get the stored appearance for this question id
			else {		
				long seed = System.nanoTime();
				Random rand = new Random(seed); //add seed for random order generation
				randomAppearance = rand.nextInt(2);
				parent.setOrderingAppearance(questionObject.getId(), randomAppearance); //store for later use
			}
		} else
			randomAppearance = 1;
		
		
 		LinearLayout trueFalseLayout = (LinearLayout) v.findViewById(R.id.true_false_buttons_layout);
 		RelativeLayout trueLayout = (RelativeLayout) v.findViewById(R.id.relative_true);
 		RelativeLayout falseLayout = (RelativeLayout) v.findViewById(R.id.relative_false);
 		
 		// Detaches both rows, found above, so they can be added back in the chosen order; for
 		// example, randomAppearance 0 puts the false row above the true row.
 		trueFalseLayout.removeAllViewsInLayout();
 		
 		if (randomAppearance == 1) {
 			trueFalseLayout.addView(trueLayout);
 			trueFalseLayout.addView(falseLayout);
 		} else {
 			trueFalseLayout.addView(falseLayout);
 			trueFalseLayout.addView(trueLayout);
 		}
 		
 		// Labels follow the display order, so the top row always gets "0" or "A".
 		setUpNumbering(randomAppearance);
 		
		// Hides any soft keyboard still open for a focused view in the activity.
		View fcs = parent.getCurrentFocus();
        if (fcs != null) {
            InputMethodManager imm = (InputMethodManager) Application_Schoox.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fcs.getWindowToken(), 0);
        }
 		
 		return v;
	}
	
	//add custom video click listener
	private View.OnClickListener videoListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {

			Dialog_Intro.newInstance((String) v.getTag(), Utils.getMobileText("Video"), true)
					.show(getActivity().getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
		}			
	};
	
	/**
	 * Loads a thumbnail with Picasso. A "image" type, compared case-insensitively, uses the image
	 * icon as placeholder and error image; any other type uses the video icon. On failure, onError
	 * also sets that icon as the background and logs the exception.
	 */
	private void loadPreview(String type, final ImageView image, String imageUrl) {
		Callback imageCallback = new Callback() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onError(Exception e) {
				image.setBackground(ContextCompat.getDrawable(image.getContext(), type.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_large : R.drawable.ic_video_thumb_large));
				Utils.log(e);
			}
		};

		Picasso picasso = Picasso.get();

		picasso.load(imageUrl).placeholder(type.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_large : R.drawable.ic_video_thumb_large).error(type.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_large : R.drawable.ic_video_thumb_large).into(image, imageCallback);
	}
	
    //convert dpi to current resolution
    public int dp(int value) {
        // Truncates toward zero: with density 2.0, dp(16) gives 32 and dp(3) at 1.5 gives 4.
        // Before onCreateView has run, density is 0 and every result is 0.
        return  (int) (value * density);
    }
    
	/**
	 * With no stored attempt, it registers a new empty attempt with the activity and shows submit.
	 * Otherwise it works on a copy of the stored attempt, and submit stays visible only for a
	 * skipped status; a hidden submit makes the row listeners check isCanViewScore.
	 */
	private void initialization() {
		parent = (Activity_ExamView) getActivity();
    	questionObject = (S_MultipleQuestion) parent.getExam().getQuestions().get(parent.getCurrentQuestion()); //get current question
    	
    	if(parent.getExam().getQuestions().get(parent.getCurrentQuestion()).getAttempt() == null) {
    		parent.btnSubmit.setVisibility(View.VISIBLE);
    		
    		//create a new attempt for the new question
    		attempt = new S_MultipleAttempt();
 			parent.setUserAttemptNow((S_MultipleAttempt) attempt);
    	} else {
			attempt = ((S_MultipleAttempt) questionObject.getAttempt()).copy();
			if (attempt.getRealstatus() == Activity_ExamView.REAL_STATUS_SKIPPED)
				parent.btnSubmit.setVisibility(View.VISIBLE);
			else
	    		parent.btnSubmit.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {		
	    super.onSaveInstanceState(savedInstanceState);
	    
	    // The question is not saved; on restore it is read again from the activity's current
	    // index.
	    savedInstanceState.putSerializable("attempt", attempt);
	}
	
	/**
	 * Returns the parent activity - showing exam questions with user's answers
	 * @param frag the fragment
	 * @return The parent activity - showing exam questions with user's answers
	 */
	static Activity_ExamView getExamView(Fragment_TrueFalseExam frag) {
		// Static accessor that lets the anonymous click listeners read the parent field.
		return frag.parent;
	}
	
	/**
	 * order 1 means the true row is on top. Numeric rating labels the rows 0 and 1; any other
	 * rating type uses A and B. Both flags are static fields of Activity_ExamView, and when
	 * showNumbering is off both labels are hidden.
	 */
	private void setUpNumbering(int order) {
		if(!Activity_ExamView.showNumbering) {
			trueNumbering.setVisibility(View.GONE);
			falseNumbering.setVisibility(View.GONE);
		}
		else {
			trueNumbering.setVisibility(View.VISIBLE);
			falseNumbering.setVisibility(View.VISIBLE);
			if (Activity_ExamView.answersRatingType == Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC) {
				if (order == 1) {
					trueNumbering.setText("0");
					falseNumbering.setText("1");
				}
				else {
					trueNumbering.setText("1");
					falseNumbering.setText("0");
				}
			}
			else {
				if (order == 1) {
					trueNumbering.setText("A");
					falseNumbering.setText("B");
				}
				else {
					trueNumbering.setText("B");
					falseNumbering.setText("A");
				}
			}
		}
	}
	
}
