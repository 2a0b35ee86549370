/*
 * Lists the answer options of a multiple-selection exam question. Each row shows the answer text,
 * an optional image or video preview and a check mark read from the fragment's current attempt.
 * The constructor fixes the display order once: it copies the order the parent already stored for
 * this question index, or builds one from the items and, when shuffling, stores that order back so
 * later adapters for the same question show it again. Each row carries its answer's original
 * index, and a tap on the row's selector button hands that index to the fragment's
 * onOptionSelected and then redraws the list so the check marks follow the attempt.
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

public class Adapter_MultipleAnswer extends ArrayAdapter<S_AbstractAnswer> {

    /**
     * Used to inflate rows, resolve drawables and start the image viewer.
     */
    private final AppCompatActivity context;
    /**
     * Display order of the answers: list position equals row position, and each entry carries the
     * answer plus its index in the original items list.
     */
    private final ArrayList<AnswersMap> correctMapping;
    /**
     * Lets cellListener redraw the list after a selection.
     */
    private final Adapter_MultipleAnswer thisAdapter;

    private Fragment_MultipleSelectionExam parentFragment;

    /**
     * The enlarge button's tag holds the full image URL set in getView; a URL that
     * Utils.sanitizeString rejects shows an error crouton instead of opening the viewer.
     */
    private OnClickListener viewImageListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.log("image pressed");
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
     * The play button's tag holds the video URL; the dialog's fragment tag is the current time in
     * milliseconds, so each show gets its own tag.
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
     * The tag is the Descriptor bound in getView, and realPosition is the original index, not the
     * row. If row 0 shows original answer 2 after a shuffle, the fragment receives 2.
     * notifyDataSetChanged reruns getView so check marks reflect the updated attempt.
     */
    private OnClickListener cellListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Descriptor descriptor = (Descriptor) v.getTag();
            int rightPosition = descriptor.realPosition;
            Utils.log("cell pressed " + rightPosition);
            parentFragment.onOptionSelected(v, rightPosition);
            thisAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The items go to ArrayAdapter, which supplies the row count, while correctMapping decides
     * which answer each row shows; rowIndex is the key for the stored order.
     */
    public Adapter_MultipleAnswer(Fragment_MultipleSelectionExam parentFragment, int rowIndex,
                                  AppCompatActivity host,
                                  ArrayList<S_AbstractAnswer> items, boolean shuffle) {
        super(host, R.layout.multiple_answer_row_button, items);
        context = host;
        thisAdapter = this;
        this.parentFragment = parentFragment;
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
            // Without a stored order each item is paired with its own index, so item 1 gets
            // rightPosition 1.
            for (int i = 0; i < items.size(); i++) {
                correctMapping.add(new AnswersMap(items.get(i), i));
            }

            if (shuffle) {
                // A nanoTime seed gives a new order on each fresh build; storing the result keeps
                // that order when the adapter is rebuilt for the same row. An unshuffled order is
                // not stored and is rebuilt each time.
                long seed = System.nanoTime();
                Collections.shuffle(correctMapping, new Random(seed));
                this.parentFragment.getParent().setOrderingAppearance(rowIndex, correctMapping);
            }
        }
    }

    /**
     * Loads a thumbnail through Picasso, using the small image icon as placeholder and error
     * drawable when type is "image" in any case, and the video icon for any other type.
     */
    private void loadPreview(ImageView view, String thumbUrl, String type) {
        Callback callback = new Callback() {

            @Override
            public void onSuccess() {

            }

            // On failure the same icon is also set as the view's background and the exception is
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
     * Rows ignore list item clicks; selection goes only through each row's mainSelector button.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The position is the on-screen row; correctMapping maps it to the answer, which must be
        // an S_MultipleAnswer for this cast to succeed.
        S_MultipleAnswer answer = (S_MultipleAnswer) correctMapping.get(position).answer;
        // Child views are looked up once per inflated row; recycled rows reuse the holder from the
        // view's tag.
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.multiple_answer_row_button, null);
            holder.relative = (RelativeLayout) view.findViewById(R.id.relative_first);
            holder.answerText = (TextView) view.findViewById(R.id.answer_text);
            holder.noAnswer = (TextView) view.findViewById(R.id.no_answer);
            holder.checkBox = (ImageView) view.findViewById(R.id.check_box);
            holder.rImageThumb = (RelativeLayout) view.findViewById(R.id.image_view_relative);
            holder.ivImageThumb = (ImageView) view.findViewById(R.id.image_view_thumb);
            holder.ivImageEnlarge = (ImageView) view.findViewById(R.id.image_view_enlarge);
            holder.btnImageEnlarge = (Button) view.findViewById(R.id.enlarge_image_button);
            holder.rVideoThumb = (RelativeLayout) view.findViewById(R.id.video_view_relative);
            holder.ivVideoThumb = (ImageView) view.findViewById(R.id.video_view_thumb);
            holder.ivVideoPlay = (ImageView) view.findViewById(R.id.video_view_play);
            holder.btnVideoPlay = (Button) view.findViewById(R.id.enlarge_video_button);
            holder.mainSelector = (Button) view.findViewById(R.id.main_selector);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        Descriptor descriptor = new Descriptor();

        boolean selected = false;

        // The attempt is matched on the original index, so the check mark stays with its answer
        // whatever the shuffled order. With no attempt, every row shows unchecked.
        if (parentFragment.getAttempt() != null) {
            selected = parentFragment.getAttempt().getAnswers().contains(correctMapping.get(position).rightPosition);
        }

        descriptor.realPosition = correctMapping.get(position).rightPosition;
        descriptor.imageUrl = answer.getImage();

        holder.mainSelector.setTag(descriptor);
        holder.mainSelector.setOnClickListener(cellListener);

        // Labels follow the displayed order. A non-numeric rating type uses Utils_String.getChar
        // of the row position; otherwise the row position itself is shown.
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

        if (selected) {
            holder.checkBox.setBackgroundResource(R.drawable.check_selected);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.unchecked);
        }

        Utils.addUrlEnabledMessage(holder.answerText, answer.getText());

        // The video block runs before the image block, so when an answer has both, the image block
        // hides the video views and the image wins. Each else branch clears the listener so a
        // recycled row does not keep the previous answer's click target.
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

        view.setTag(holder);
        return view;
    }


    /**
     * Pairs an answer with its index in the original items list; that index is what the attempt
     * holds and what onOptionSelected receives.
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
     * Caches a row's child views so findViewById runs only when a row is inflated.
     */
    protected class ViewHolder {
        TextView answerText, noAnswer;
        ImageView checkBox, ivImageThumb, ivImageEnlarge, ivVideoPlay, ivVideoThumb;
        Button btnImageEnlarge, btnVideoPlay, mainSelector;
        RelativeLayout rImageThumb;
        RelativeLayout rVideoThumb;
        RelativeLayout relative;
    }

    /**
     * Bound as the selector button's tag so cellListener can recover the tapped answer's original
     * index.
     */
    protected class Descriptor {
        String imageUrl;
        int realPosition;
    }
}
