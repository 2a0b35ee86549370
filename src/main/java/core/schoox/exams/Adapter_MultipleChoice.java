/*
 * Lists the answer options of a single-choice exam question as rows with radio marks, answer text
 * and an optional image or video preview. The constructor fixes the display order: it copies the
 * order the parent stored for this question index, or builds one from the items and stores it back
 * when shuffled, so the same order returns when the question is shown again. The attempt is read
 * from the fragment once and shared by both paths: getView marks the row whose original index is
 * in it. When editing is enabled, a tap replaces its answers with the tapped answer's index,
 * passes the attempt to the parent and shows the submit button.
 */
package core.schoox.exams;

import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import core.schoox.Dialog_Intro;
import core.schoox.R;
import core.schoox.course_card.image_viewer.S_Image;
import core.schoox.image_viewer.Activity_ImageViewer;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_String;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Adapter_MultipleChoice extends ArrayAdapter<S_AbstractAnswer> {

    /**
     * When false, taps leave the attempt untouched, while rows still render the current selection.
     */
    private final boolean editEnabled;
    private final AppCompatActivity context;
    /**
     * Captured once in the constructor; getView reads this same object and cellListener changes
     * it.
     */
    private final S_MultipleAttempt attempt;
    private final ArrayList<AnswersMap> correctMapping;

    /**
     * Created the first time a row needs inflating and reused afterwards.
     */
    private LayoutInflater inflator;
    private Fragment_MultipleChoiceExam parentFragment;
    /**
     * The tag holds the full image URL; a URL that Utils.sanitizeString rejects shows an error
     * crouton instead of opening the viewer.
     */
    private OnClickListener viewImageListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = (String) v.getTag();

            if (Utils.sanitizeString(url) != null) {
                Intent intent = new Intent(context, Activity_ImageViewer.class);
                Bundle extras = new Bundle();
                extras.putSerializable("image", new S_Image(url));
                intent.putExtras(extras);
                context.startActivity(intent);
            } else {
                Utils.showErrorCrouton(context);
            }

        }
    };
    /**
     * The dialog's fragment tag is the current time in milliseconds, so each show gets its own
     * tag.
     */
    private OnClickListener videoListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = (String) v.getTag();
            Dialog_Intro.newInstance(url, Utils.getMobileText("Video"), true)
                    .show(parentFragment.getActivity().getSupportFragmentManager(),
                    String.valueOf(System.currentTimeMillis()));
        }
    };
    /**
     * The Descriptor's realPosition is the original index: tapping row 0 that shows original
     * answer 3 leaves the attempt holding 3. The attempt then goes to the parent, the list is
     * redrawn so the radio marks follow it, and the submit button is shown and enabled.
     */
    private OnClickListener cellListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!editEnabled) {
                return;
            }
            Descriptor descriptor = (Descriptor) v.getTag();

            // Single choice: clear previous answers before adding the selected one
            attempt.setAnswers(new ArrayList<Integer>());

            if (!attempt.getAnswers().contains(descriptor.realPosition)) {
                // The answer is recorded with a second argument of 0.
                attempt.addAnswer(descriptor.realPosition, 0);
            }

            parentFragment.getParent().setUserAttemptNow(attempt);
            notifyDataSetChanged();
            parentFragment.getParent().btnSubmit.setVisibility(View.VISIBLE);
            parentFragment.getParent().btnSubmit.setEnabled(true);
        }
    };

    /**
     * No items are passed to ArrayAdapter, so the row count comes from the getCount override;
     * rowIndex is the key for the stored order.
     */
    public Adapter_MultipleChoice(Fragment_MultipleChoiceExam parentFragment, int rowIndex,
                                  AppCompatActivity host, ArrayList<S_AbstractAnswer> items,
                                  boolean editEnabled, boolean shuffle) {
        super(host, 0);

        context = host;
        this.editEnabled = editEnabled;
        this.parentFragment = parentFragment;
        this.attempt = this.parentFragment.getAttempt();
        correctMapping = new ArrayList<AnswersMap>();
        // Reuse the answer order already stored for this question, if any
        if (this.parentFragment.getParent().getOrderingAppearance().containsKey(rowIndex)) {

            // The stored value is the list an earlier adapter saved for this rowIndex; its entries
            // are added to this adapter's own list.
            ArrayList<AnswersMap> mapping =
                    (ArrayList<AnswersMap>) this.parentFragment.getParent().getOrderingAppearance().get(rowIndex);
            for (int i = 0; i < mapping.size(); i++) {
                correctMapping.add(mapping.get(i));
            }
        } else {
            // Without a stored order each item keeps its own index as rightPosition.
            for (int i = 0; i < items.size(); i++) {
                correctMapping.add(new AnswersMap(items.get(i), i));
            }

            if (shuffle) {
                // A nanoTime seed gives a new order on each fresh build; storing it keeps the
                // order stable across rebuilds for the same row, while an unshuffled order is
                // simply rebuilt.
                long seed = System.nanoTime();
                Collections.shuffle(correctMapping, new Random(seed));
                this.parentFragment.getParent().setOrderingAppearance(rowIndex, correctMapping);
            }
        }

    }

    /**
     * Loads a thumbnail through Picasso, with the small image icon as placeholder and error
     * drawable for type "image" in any case, and the video icon for any other type.
     */
    private void loadPreview(ImageView view, String thumbUrl, String type) {
        Callback callback = new Callback() {

            @Override
            public void onSuccess() {

            }

            // On failure the icon is also set as the view's background and the exception is
            // logged.
            @Override
            public void onError(Exception e) {
                view.setBackground(ContextCompat.getDrawable(context, type.equalsIgnoreCase("image") ?
                        R.drawable.ic_image_thumb_small : R.drawable.ic_video_thumb_small));
                Utils.log(e);
            }
        };

        Picasso picasso = Picasso.get();
        picasso.load(thumbUrl).placeholder(type.equalsIgnoreCase("image") ?
                R.drawable.ic_image_thumb_small : R.drawable.ic_video_thumb_small)
                .error(type.equalsIgnoreCase("image") ?
                        R.drawable.ic_image_thumb_small : R.drawable.ic_video_thumb_small)
                .into(view, callback);
    }


    /**
     * Counts correctMapping because the ArrayAdapter's own list was never filled.
     */
    @Override
    public int getCount() {
        return correctMapping.size();
    }

    /**
     * Rows ignore list item clicks; taps reach cellListener through the mainSelector button.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View itemView = convertView;
        // The row position maps through correctMapping to the answer, which must be an
        // S_MultipleAnswer for this cast.
        S_MultipleAnswer answer = (S_MultipleAnswer) correctMapping.get(position).answer;
        if (itemView == null) {

            if (inflator == null) {
                inflator = LayoutInflater.from(context);
            }

            itemView = inflator.inflate(R.layout.multiple_answer_row_button, null);

            ViewHolder holder = new ViewHolder();
            holder.relative = (RelativeLayout) itemView.findViewById(R.id.relative_first);
            holder.answerText = (TextView) itemView.findViewById(R.id.answer_text);
            holder.noAnswer = (TextView) itemView.findViewById(R.id.no_answer);
            holder.checkBox = (ImageView) itemView.findViewById(R.id.check_box);
            holder.rImageThumb = (RelativeLayout) itemView.findViewById(R.id.image_view_relative);
            holder.ivImageThumb = (ImageView) itemView.findViewById(R.id.image_view_thumb);
            holder.ivImageEnlarge = (ImageView) itemView.findViewById(R.id.image_view_enlarge);
            holder.btnImageEnlarge = (Button) itemView.findViewById(R.id.enlarge_image_button);
            holder.rVideoThumb = (RelativeLayout) itemView.findViewById(R.id.video_view_relative);
            holder.ivVideoThumb = (ImageView) itemView.findViewById(R.id.video_view_thumb);
            holder.ivVideoPlay = (ImageView) itemView.findViewById(R.id.video_view_play);
            holder.btnVideoPlay = (Button) itemView.findViewById(R.id.enlarge_video_button);
            holder.mainSelector = (Button) itemView.findViewById(R.id.main_selector);

            itemView.setTag(holder);

        }
        ViewHolder holder = (ViewHolder) itemView.getTag();

        Descriptor descriptor = new Descriptor();

        boolean selected = false;

        // The attempt is matched on the original index, so the mark stays with its answer after
        // shuffling; with no attempt no row is selected.
        if (attempt != null) {
            selected = attempt.getAnswers().contains(correctMapping.get(position).rightPosition);
        }

        descriptor.realPosition = correctMapping.get(position).rightPosition;
        descriptor.imageUrl = answer.getImage();

        holder.mainSelector.setTag(descriptor);
        holder.mainSelector.setOnClickListener(cellListener);

        // Labels follow the displayed order: a letter from Utils_String.getChar for non-numeric
        // rating types, otherwise the row position as a number.
        if (!Activity_ExamView.showNumbering) {
            holder.noAnswer.setVisibility(View.GONE);
        } else {
            holder.noAnswer.setVisibility(View.VISIBLE);
            holder.relative.setBackgroundColor(Color.WHITE);
            holder.noAnswer.setBackgroundResource(R.drawable.exam_ordering_circle);
            if (Activity_ExamView.answersRatingType != Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC) {
                holder.noAnswer.setText(Utils_String.getChar(position));
            } else {
                holder.noAnswer.setText(String.valueOf(position));
            }
        }

        // Radio drawables are used here, unlike the check boxes of the multiple-answer list.
        if (selected) {
            holder.checkBox.setBackgroundResource(R.drawable.radio_selected);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.radio_unselected);
        }

        Utils.addUrlEnabledMessage(holder.answerText, answer.getText());

        // The image block runs after the video block, so an answer with both shows only the image.
        // Each else branch clears the listener so recycled rows drop the previous answer's click
        // target.
        if (Utils.sanitizeString(answer.getVideo()) != null) {
            holder.rImageThumb.setVisibility(View.GONE);
            holder.btnImageEnlarge.setVisibility(View.GONE);
            holder.rVideoThumb.setVisibility(View.VISIBLE);
            holder.btnVideoPlay.setVisibility(View.VISIBLE);
            holder.btnVideoPlay.setTag(answer.getVideo());
            holder.btnVideoPlay.setOnClickListener(videoListener);

            // The thumbnail loads only when a thumbnail URL is present.
            if (Utils.sanitizeString(answer.getVideoThumb()) != null) {
                loadPreview(holder.ivVideoThumb, answer.getVideoThumb(), "video");
            }
        } else {
            holder.rVideoThumb.setVisibility(View.GONE);
            holder.btnVideoPlay.setVisibility(View.GONE);
            holder.btnVideoPlay.setOnClickListener(null);
        }

        if (Utils.sanitizeString(answer.getImage()) != null) {
            holder.rVideoThumb.setVisibility(View.GONE);
            holder.btnVideoPlay.setVisibility(View.GONE);
            holder.rImageThumb.setVisibility(View.VISIBLE);
            holder.btnImageEnlarge.setVisibility(View.VISIBLE);
            holder.btnImageEnlarge.setTag(answer.getImage());
            holder.btnImageEnlarge.setOnClickListener(viewImageListener);
            if (Utils.sanitizeString(answer.getImageThumb()) != null) {
                loadPreview(holder.ivImageThumb, answer.getImageThumb(), "image");
            }
        } else {
            holder.rImageThumb.setVisibility(View.GONE);
            holder.btnImageEnlarge.setVisibility(View.GONE);
            holder.btnImageEnlarge.setOnClickListener(null);
        }

        return itemView;

    }

    /**
     * Pairs an answer with its index in the original items list, which is the value stored in the
     * attempt.
     */
    private class AnswersMap {
        S_AbstractAnswer answer;
        int rightPosition;

        AnswersMap(S_AbstractAnswer answer, int rightPosition) {
            this.answer = answer;
            this.rightPosition = rightPosition;
        }
    }

    /**
     * Caches a row's child views so findViewById runs only on inflation.
     */
    private class ViewHolder {
        TextView answerText, noAnswer;
        ImageView checkBox, ivImageThumb, ivImageEnlarge, ivVideoPlay, ivVideoThumb;
        Button btnImageEnlarge, btnVideoPlay, mainSelector;
        RelativeLayout rImageThumb;
        RelativeLayout rVideoThumb;
        RelativeLayout relative;


    }

    /**
     * Bound as the selector button's tag; cellListener reads realPosition from it.
     */
    protected class Descriptor {
        String imageUrl;
        int realPosition;
    }

}
