/*
 * Binds a list of exam questions to result rows. Each row shows the question number and text, an
 * icon for a correct, wrong or skipped outcome, an optional button that opens the question's image
 * or video, and a feedback hint. Each row carries its list position as a view tag, which the two
 * shared click listeners read back to find the question. Tapping a row marks the question visited,
 * reports it and redraws every row so its hint turns from red to grey. Tapping the media button
 * reports the media type and location, and both events go to the QuestionResultListener given at
 * construction.
 */
package core.schoox.exams;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;

/**
 * The question list is kept as given and indexed directly by adapter position, so its size must
 * not change without a matching notify call.
 */
public class Adapter_QuestionResults extends RecyclerView.Adapter<Adapter_QuestionResults.ViewHolder> {

    private ArrayList<S_Question> questions;
    private QuestionResultListener listener;
    private int selectedPosition;
    private boolean isTablet;

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        TextView plate;
        TextView text;
        TextView feedback;
        ImageView icon;
        Button mediaButton;

        public ViewHolder(View view) {
            super(view);
            root = (RelativeLayout) view.findViewById(R.id.root);
            plate = (TextView) view.findViewById(R.id.plate);
            text = (TextView) view.findViewById(R.id.text);
            feedback = (TextView) view.findViewById(R.id.feedback);
            icon = (ImageView) view.findViewById(R.id.icon);
            mediaButton = (Button) view.findViewById(R.id.media_button);
        }
    }

    /**
     * Reads the row position from the root view's tag set in onBindViewHolder. The visited flag is
     * set before the listener runs, and notifyDataSetChanged rebinds all rows so the hint is
     * recoloured.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            questions.get(position).setVisited(true);
            if (listener != null) listener.onQuestionSelectListener(questions.get(position), position);
            selectedPosition = position;
            notifyDataSetChanged();
        }
    };


    /**
     * Prefers the image when both media exist, matching the label chosen at bind time. A question
     * with neither never reaches here because its button is hidden. The listener is called without
     * a null check, so media rows require a non-null listener.
     */
    View.OnClickListener mediaListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (Utils.sanitizeString(questions.get(position).getImage()) != null) {
                listener.onQuestionMediaClickedListener("image", questions.get(position).getImage());
            } else {
                listener.onQuestionMediaClickedListener("video", questions.get(position).getVideo());
            }
        }
    };

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Utils.addUrlEnabledMessage(holder.text, questions.get(position).getText().trim(), false);
        // No attempt counts as skipped. Any status other than correct or wrong shows as skipped.
        int status = questions.get(position).getAttempt() == null ? Activity_ExamView.REAL_STATUS_SKIPPED : questions.get(position).getAttempt().getRealstatus();
        // The number comes from the question itself, not the adapter position, so numbering stays
        // exam-wide even inside one section's list.
        holder.plate.setText(String.format(Utils.getMobileText("Question %d"), questions.get(position).getQuestionNumber()));
        if (status == Activity_ExamView.REAL_STATUS_CORRECT) {
            holder.icon.setImageResource(R.drawable.icon_succeed_answer_phone);
        } else if (status == Activity_ExamView.REAL_STATUS_WRONG) {
            holder.icon.setImageResource(R.drawable.icon_failed_answer_phone);
        } else {
            holder.icon.setImageResource(R.drawable.icon_skipped_answer_phone);
        }

        // The button is hidden when Utils.sanitizeString returns null for both image and video.
        // Otherwise it is re-tagged on every bind, because a recycled holder may have shown
        // another row.
        if (Utils.sanitizeString(questions.get(position).getImage()) == null && Utils.sanitizeString(questions.get(position).getVideo()) == null) {
            holder.mediaButton.setVisibility(View.GONE);
        } else {
            holder.mediaButton.setTag(position);
            holder.mediaButton.setVisibility(View.VISIBLE);
            if (Utils.sanitizeString(questions.get(position).getImage()) != null) {
                holder.mediaButton.setText(Utils.getMobileText("Show Image"));
                holder.mediaButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_image_exam_small, 0, 0, 0);
            } else {
                holder.mediaButton.setText(Utils.getMobileText("Show Video"));
                holder.mediaButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_video_exam_small, 0, 0, 0);
            }
            holder.mediaButton.setOnClickListener(mediaListener);
        }

        if (status != 3 && questionHasFeedback(questions.get(position))) {
            holder.feedback.setVisibility(View.VISIBLE);
            holder.feedback.setText(Utils.getMobileText("Check the feedback for your answer"));
            // Unvisited questions show the hint in red. The flag is set by clickListener, so a
            // tapped row turns grey on the next rebind.
            if (questions.get(position).isVisited())
                holder.feedback.setTextColor(Application_Schoox.getInstance().getResources().getColor(R.color.grey_text));
            else
                holder.feedback.setTextColor(Application_Schoox.getInstance().getResources().getColor(R.color.red_text));
        } else {
            holder.feedback.setVisibility(View.GONE);
        }

        // On click
        holder.root.setTag(position);
        // The tag is reset on each bind so that a recycled row reports its current position.
        holder.root.setOnClickListener(clickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_result_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    Adapter_QuestionResults(ArrayList<S_Question> questions, QuestionResultListener listener, int selectedPosition, boolean isTablet) {
        this.questions = questions;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
        this.isTablet = isTablet;
    }

    /**
     * Returns true as soon as one answer has feedback that Utils.sanitizeString keeps and that is
     * not the header marker, compared ignoring case. A null or empty answer list gives false.
     * Example: answers whose feedback is null or the marker give false, and adding one answer with
     * text gives true.
     */
    private boolean questionHasFeedback(S_Question question) {
        if (question.getAnswers() == null || question.getAnswers().isEmpty()) {
            return false;
        }

        for (S_AbstractAnswer answer : question.getAnswers()) {
            String answerFeedback = answer.getFeedback();

            if (Utils.sanitizeString(answerFeedback) != null && !answerFeedback.equalsIgnoreCase("***###HEADER###***")) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Implemented by the sections adapter, which forwards both events to its own listener. The
     * type passed is "image" or "video".
     */
    public interface QuestionResultListener {
        void onQuestionSelectListener(S_Question question, int position);
        void onQuestionMediaClickedListener(String type, String location);
    }
}
