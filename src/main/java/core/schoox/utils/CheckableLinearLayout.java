/*
 * A multiple-choice answer row that inflates its layout into itself and keeps references to the
 * row background, answer text, answer label and check image. It implements Checkable by swapping
 * the background color and drawables whenever the checked flag changes. It also carries a position
 * and an answer string that the caller sets and reads back unchanged, so a row can be mapped back
 * to its answer. Both constructors do the same setup and leave the row unchecked.
 */
package core.schoox.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.schoox.R;
import core.schoox.exams.Fragment_MultipleChoiceExam;

public class CheckableLinearLayout extends LinearLayout implements Checkable {



    /**
     * Assigned only inside setChecked, so the flag and the row's look change together.
     */
    private boolean checked;
    private RelativeLayout relative;
    private TextView answerText, noAnswer;
    private ImageView checkBox;
    private View rootView;
    private int position;
    private String answerString;

    public CheckableLinearLayout(Context context) {
        super(context);

        // Passing this as the root attaches the inflated layout as a child and returns this view,
        // so the lookups below search the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.multiple_answer_row_button, this);

        relative = (RelativeLayout) rootView.findViewById(R.id.relative_first);
        answerText = (TextView) rootView.findViewById(R.id.answer_text);
        noAnswer = (TextView) rootView.findViewById(R.id.no_answer);
        checkBox = (ImageView) rootView.findViewById(R.id.check_box);
        checkBox.setBackgroundResource(R.drawable.exam_b_multiple_choice_unchecked);
        setChecked(false);
    }

    /**
     * Setup is the same as in the single-argument constructor.
     */
    public CheckableLinearLayout(Context context, Fragment_MultipleChoiceExam fragment) {
        super(context);

        rootView = LayoutInflater.from(context).inflate(R.layout.multiple_answer_row_button, this);

        relative = (RelativeLayout) rootView.findViewById(R.id.relative_first);
        answerText = (TextView) rootView.findViewById(R.id.answer_text);
        noAnswer = (TextView) rootView.findViewById(R.id.no_answer);
        checkBox = (ImageView) rootView.findViewById(R.id.check_box);
        checkBox.setBackgroundResource(R.drawable.exam_b_multiple_choice_unchecked);
        setChecked(false);
    }

    public String getAnswerObject() {
        return answerString;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public void setAnswer(String answer) {
        answerText.setText(answer);
    }

    public void setAnswerNo(int i) {
        noAnswer.setText(Utils_String.getChar(i));
    }

    /**
     * Kept apart from the visible text set by setAnswer; getAnswerObject returns this value, not
     * what is displayed.
     */
    public void setAnswerObject(String answer) {
        answerString = answer;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // On a NullPointerException the four view references are looked up again from rootView and
        // the row is set unchecked, so a setChecked(true) that fails here ends with checked false.
        try {
            if (checked) {

                // The unchecked branch resets exactly these three views, so both branches must
                // touch the same set or styling from one state would remain in the other.
                relative.setBackgroundColor(Color.rgb(0xf7, 0xf7, 0xf8));
                noAnswer.setBackgroundResource(R.drawable.exam_answer_tab_blue);
                checkBox.setBackgroundResource(R.drawable.exam_b_multiple_choice_checked);

            } else {

                relative.setBackgroundColor(Color.WHITE);
                noAnswer.setBackgroundResource(R.drawable.exam_answer_tab_grey);
                checkBox.setBackgroundResource(R.drawable.exam_b_multiple_choice_unchecked);
            }
        } catch (NullPointerException e) {
            relative = (RelativeLayout) rootView.findViewById(R.id.relative_first);
            answerText = (TextView) rootView.findViewById(R.id.answer_text);
            noAnswer = (TextView) rootView.findViewById(R.id.no_answer);
            checkBox = (ImageView) rootView.findViewById(R.id.check_box);
            checkBox.setBackgroundResource(R.drawable.exam_b_multiple_choice_unchecked);
            setChecked(false);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Goes through setChecked so the visuals update along with the flag.
     */
    @Override
    public void toggle() {
        if (isChecked())
            setChecked(false);
        else
            setChecked(true);
    }

}
