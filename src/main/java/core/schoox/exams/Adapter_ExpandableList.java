/*
 * Backs a matching-question screen in an ExpandableListView. Each group is a left-hand item, and
 * when it is opened it lists every right-hand item in a random order so the user can pick its
 * match. The constructor splits the matching answers into left texts and right texts, tagging each
 * right text with its original index before shuffling. The parent fragment's attempt holds, per
 * group, the original index of the chosen right answer or -1. Rows pick their layouts from that
 * attempt and label themselves with numbers or characters according to Activity_ExamView's static
 * settings. onGroupExpanded keeps at most one group open, and the field expanded tracks which one
 * for getGroupType.
 */
package core.schoox.exams;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class Adapter_ExpandableList extends BaseExpandableListAdapter implements ExpandableListAdapter {
    /**
     * Matching answers in their given order; index i lines up with leftAnswers and with the
     * original index stored in each RightAnswersMap, and getGroupView reads media URLs from it by
     * group position.
     */
    private ArrayList<S_MatchingAnswer> answers = null;
    /**
     * Right-hand texts, shuffled once in the constructor; a child position indexes this list,
     * while each entry's rightPosition keeps the index the text had before shuffling.
     */
    private ArrayList<RightAnswersMap> rightAnswers = new ArrayList<>();
    private ArrayList<String> leftAnswers = new ArrayList<>();
    /**
     * Source of the current attempt, of the hosting activity whose submit button visibility the
     * header listener checks, and of the context used to launch screens.
     */
    private Fragment_MatchingExam parentFragment = null;
    private ExpandableListView parentListView;
    /**
     * Set at the end of the constructor so the anonymous listeners below can call
     * notifyDataSetChanged on this adapter.
     */
    private final Adapter_ExpandableList thisAdapter;
    /**
     * Click handler for every group header button; the tag holds the group position set in
     * getGroupView. Each branch calls notifyDataSetChanged so the list asks again for group views,
     * which is how a header switches between its open, matched and unmatched layouts.
     */
    private View.OnClickListener groupMainListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();

            // When the submit button is invisible, an open group is only collapsed and the handler
            // returns early.
            if (parentFragment.getParent().btnSubmit.getVisibility() == View.INVISIBLE
                    && parentListView.isGroupExpanded(position)) {
                parentListView.collapseGroup(position);
                thisAdapter.notifyDataSetChanged();
                return;
            }

            if (parentListView.isGroupExpanded(position)) {
                parentListView.collapseGroup(position);
                thisAdapter.notifyDataSetChanged();
            } else {
                parentListView.expandGroup(position);
                thisAdapter.notifyDataSetChanged();
                // setSelectedGroup scrolls the list so that this group's header sits at the top,
                // with its children below it.
                parentListView.setSelectedGroup(position);
            }

        }
    };
    /**
     * Opens the full-size image whose URL is the button's tag; a URL that Utils.sanitizeString
     * rejects shows an error message on the parent activity instead.
     */
    private View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = (String) v.getTag();
            if (Utils.sanitizeString(url) != null) {
                Intent intent = new Intent(parentFragment.getContext(), Activity_ImageViewer.class);
                Bundle bundle = new Bundle();
                // The URL is passed wrapped in a serializable S_Image under the key "image".
                bundle.putSerializable("image", new S_Image(url));
                intent.putExtras(bundle);
                parentFragment.getContext().startActivity(intent);
            } else
                Utils.showErrorCrouton(parentFragment.getParent());
        }
    };
    /**
     * Plays the video whose URL is the play button's tag in a Dialog_Intro titled with the
     * localized "Video" text.
     */
    private View.OnClickListener videoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = (String) v.getTag();
            // The current time in milliseconds serves as the fragment tag, so dialogs opened at
            // different moments get different tags.
            Dialog_Intro.newInstance(url, Utils.getMobileText("Video"), true).show(parentFragment.getActivity().getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
        }
    };
    /**
     * Group position last reported as expanded, or -1 after any collapse; it starts at 0, so
     * before any expand or collapse, group 0 counts as expanded in getGroupType.
     */
    private int expanded;

    /**
     * Every item in answerList must be an S_MatchingAnswer, since each is cast without a check;
     * any other subtype throws ClassCastException here.
     */
    public Adapter_ExpandableList(Context context, Fragment_MatchingExam parentFragment, ArrayList<S_AbstractAnswer> answerList, ExpandableListView listView) {
        this.parentListView = listView;
        this.parentFragment = parentFragment;
        answers = new ArrayList<>();
        for (S_AbstractAnswer tmp : answerList) {
            answers.add((S_MatchingAnswer) tmp);
        }
        int x = 0;
        for (S_AbstractAnswer tmp : answerList) {
            S_MatchingAnswer tmpAns = (S_MatchingAnswer) tmp;
            // x is the item's position in answerList, recorded before shuffling; for pairs L0-R0,
            // L1-R1, L2-R2 the entries start as (R0,0), (R1,1), (R2,2).
            rightAnswers.add(new RightAnswersMap(tmpAns.getRight(), x));
            leftAnswers.add(tmpAns.getLeft());
            x++;
        }
        long seed = java.lang.System.nanoTime();

        // Create a random object.
        java.util.Random rand = new java.util.Random(seed);

        // Seeding with nanoTime gives a new order on each construction, for example (R2,2),
        // (R0,0), (R1,1). The right texts then no longer sit beside their lefts, and only
        // rightPosition links a shown child back to its pair.
        Collections.shuffle(rightAnswers, rand);
        thisAdapter = this;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group position is ignored: every group offers the same shuffled right answers as its
        // children.
        return rightAnswers.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Builds the id by joining the two positions as decimal digits and parsing the result, so
        // group 2, child 5 gives 25 and group 0, child 7 gives 7.
        return Long.parseLong(Integer.toString(groupPosition) + Integer.toString(childPosition));
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {

        // Type 2 is for a position one past the last child that getChildrenCount reports;
        // otherwise type 0 is used before an attempt exists and type 1 once it does.
        if (childPosition == rightAnswers.size())
            return 2;
        else if (parentFragment.getAttempt() == null)
            return 0;
        else
            return 1;
    }

    @Override
    public int getChildTypeCount() {
        return 3;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        S_MultipleAttempt tmpDoAnswer = parentFragment.getAttempt();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
       ViewHolder holder = new ViewHolder();
       // Original index of the right answer shown in this row, which is the value an attempt
       // stores for the group it is matched to.
       int correctPosition = rightAnswers.get(childPosition).rightPosition;
        // Checked layout when any group in the attempt has this right answer as its match; only
        // that layout binds matchedWithTitle, which the block further down relies on.
        if (tmpDoAnswer != null && tmpDoAnswer.getAnswers() != null
        && tmpDoAnswer.getAnswers().contains(correctPosition)) {//checked
            convertView = inflater.inflate(R.layout.matching_child_row_button_checked, parent, false);
            holder.answerText = (TextView) convertView.findViewById(R.id.child_answer_text_checked);
            holder.noAnswer = (TextView) convertView.findViewById(R.id.child_letter);
            holder.matchedWithTitle = (TextView) convertView.findViewById(R.id.matched_with);
       } else {//unchecked
            convertView = inflater.inflate(R.layout.matching_child_row_button_unchecked, parent, false);
            holder.answerText = (TextView) convertView.findViewById(R.id.child_answer_text_unchecked);
            holder.noAnswer = (TextView) convertView.findViewById(R.id.child_letter_unchecked);

       }
      holder.correctIndex = rightAnswers.get(childPosition).rightPosition;


        // Child labels start at zero: with numeric labels the first row reads "0.", otherwise it
        // shows the character Utils_String.getChar returns for position 0.
        if (!Activity_ExamView.showNumbering) {
            holder.noAnswer.setVisibility(View.GONE);
        } else {
            holder.noAnswer.setVisibility(View.VISIBLE);
            // The second half of the rating type governs child labels: NUMERIC_NUMERIC and
            // ALPHABETICAL_NUMERIC number them, and the other types use characters.
            if (Activity_ExamView.answersRatingType == Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC_NUMERIC || Activity_ExamView.answersRatingType == Activity_ExamView.ANSWERS_RATING_TYPE_ALPHABETICAL_NUMERIC) {
                holder.noAnswer.setText(childPosition + ".");
            } else {
                holder.noAnswer.setText((Utils_String.getChar(childPosition) + "."));
            }
        }

        // index is the group that has chosen this right answer; it is not -1 only when the
        // contains test above was true, so matchedWithTitle is bound whenever the block below
        // runs.
        int index = (tmpDoAnswer != null && tmpDoAnswer.getAnswers() != null)
                ? tmpDoAnswer.getAnswers().indexOf(correctPosition) : -1;
        if (index != -1) {
            StringBuilder builder = new StringBuilder("");
            // A check mark is prefixed when the row's answer is the one matched to the group being
            // shown. Example: attempt answers [2, -1, 0] and a row whose correctPosition is 0 give
            // index 2, so under group 2 the text starts with the mark and under group 0 it does
            // not.
            if (index == groupPosition) {
                builder.append("\u2713");
            }
            if (!Activity_ExamView.showNumbering) {
                builder.append(Utils.getMobileText("Already matched. Tap to change"));
            } else {

                // The match is named by its group label, so the group rule applies here:
                // NUMERIC_NUMERIC and NUMERIC_ALPHABETICAL print the number, and the others print
                // its character.
                if (Activity_ExamView.answersRatingType == Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC_NUMERIC || Activity_ExamView.answersRatingType == Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC_ALPHABETICAL) {
                    builder.append(String.format(Utils.getMobileText("Already matched with %s. Tap to change"), String.valueOf(index)));
                } else {
                    builder.append(String.format(Utils.getMobileText("Already matched with %s. Tap to change"), Utils_String.getChar(index)));
                }
            }
            holder.matchedWithTitle.setText(builder.toString());
        }

        // The row text comes from the shuffled entry at this child position, not from the group.
        Utils.addUrlEnabledMessage(holder.answerText, rightAnswers.get(childPosition).text, false);
        View shadow = convertView.findViewById(R.id.shadow);
        // shadow shows on the first child only and shadow2 below on the last, framing the block of
        // children under the open group.
        if (childPosition == 0)
            shadow.setVisibility(View.VISIBLE);
        else
            shadow.setVisibility(View.GONE);
        View shadow2 = convertView.findViewById(R.id.shadow2);
        if (isLastChild)
            shadow2.setVisibility(View.VISIBLE);
        else
            shadow2.setVisibility(View.GONE);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Each group has as many children as there are right answers, at positions 0 to size-1.
        return rightAnswers.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return leftAnswers.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return leftAnswers.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Type 0 before an attempt exists; afterwards 2 for the group held in expanded and 1 for
        // the rest. getGroupView picks its layout from isExpanded and the attempt, not from this
        // value.
        if (parentFragment.getAttempt() == null ) {
            return 0;
        } else if (isExpanded(groupPosition)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getGroupTypeCount() {
        return 3;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {


         S_MultipleAttempt tmpDoAnswer = parentFragment.getAttempt();

        ViewHolderParent holder = new ViewHolderParent();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Each call inflates a fresh view and ignores convertView, so a row whose state changed
        // never keeps an earlier layout.
        if (isExpanded) {

            convertView = inflater.inflate(R.layout.matching_parent_row_button_checked, parent, false);
            holder.mainSelector = (Button) convertView.findViewById(R.id.main_selector);
            holder.mainSelector.setTag(groupPosition);
            holder.mainSelector.setOnClickListener(groupMainListener);
            holder.answerText = (TextView) convertView.findViewById(R.id.parent_answer_text);
            holder.noAnswer = (TextView) convertView.findViewById(R.id.parent_letter);
            holder.rImageThumb = (RelativeLayout) convertView.findViewById(R.id.image_view_relative);
            holder.ivImageThumb = (ImageView) convertView.findViewById(R.id.image_view_thumb);
            holder.ivImageEnlarge = (ImageView) convertView.findViewById(R.id.image_view_enlarge);
            holder.btnImageEnlarge = (Button) convertView.findViewById(R.id.enlarge_image_button);
            holder.rVideoThumb = (RelativeLayout) convertView.findViewById(R.id.video_view_relative);
            holder.ivVideoThumb = (ImageView) convertView.findViewById(R.id.video_view_thumb);
            holder.ivVideoPlay = (ImageView) convertView.findViewById(R.id.video_view_play);
            holder.btnVideoPlay = (Button) convertView.findViewById(R.id.enlarge_video_button);
            holder.matchedWithTitle = (TextView) convertView.findViewById(R.id.matched_with);
            holder.matchedWithTitle.setText(Utils.getMobileText("Which one matches?"));

        } else {
            // A group counts as unmatched when there is no attempt, no answer list, no entry at
            // this position, or an entry of -1.
            if (tmpDoAnswer == null || tmpDoAnswer.getAnswers() == null
                    || groupPosition >= tmpDoAnswer.getAnswers().size() || tmpDoAnswer.getAnswers().get(groupPosition) == -1) {
                convertView = inflater.inflate(R.layout.matching_parent_row_button_unchecked, parent, false);
                holder.mainSelector = (Button) convertView.findViewById(R.id.main_selector);
                holder.mainSelector.setTag(groupPosition);
                holder.mainSelector.setOnClickListener(groupMainListener);
                holder.answerText = (TextView) convertView.findViewById(R.id.parent_answer_text);
                holder.noAnswer = (TextView) convertView.findViewById(R.id.parent_letter);
                holder.rImageThumb = (RelativeLayout) convertView.findViewById(R.id.image_view_relative);
                holder.ivImageThumb = (ImageView) convertView.findViewById(R.id.image_view_thumb);
                holder.ivImageEnlarge = (ImageView) convertView.findViewById(R.id.image_view_enlarge);
                holder.btnImageEnlarge = (Button) convertView.findViewById(R.id.enlarge_image_button);
                holder.rVideoThumb = (RelativeLayout) convertView.findViewById(R.id.video_view_relative);
                holder.ivVideoThumb = (ImageView) convertView.findViewById(R.id.video_view_thumb);
                holder.ivVideoPlay = (ImageView) convertView.findViewById(R.id.video_view_play);
                holder.btnVideoPlay = (Button) convertView.findViewById(R.id.enlarge_video_button);
                holder.matchedWithTitle = (TextView) convertView.findViewById(R.id.matched_with);
                holder.matchedWithTitle.setText(Utils.getMobileText("Not yet matched"));
            } else {
                convertView = inflater.inflate(R.layout.matching_parent_row_button_after, parent, false);
                holder.mainSelector = (Button) convertView.findViewById(R.id.main_selector);
                holder.mainSelector.setTag(groupPosition);
                holder.mainSelector.setOnClickListener(groupMainListener);
                holder.answerText = (TextView) convertView.findViewById(R.id.parent_answer_text);
                holder.noAnswer = (TextView) convertView.findViewById(R.id.parent_letter);
                holder.rImageThumb = (RelativeLayout) convertView.findViewById(R.id.image_view_relative);
                holder.ivImageThumb = (ImageView) convertView.findViewById(R.id.image_view_thumb);
                holder.ivImageEnlarge = (ImageView) convertView.findViewById(R.id.image_view_enlarge);
                holder.btnImageEnlarge = (Button) convertView.findViewById(R.id.enlarge_image_button);
                holder.rVideoThumb = (RelativeLayout) convertView.findViewById(R.id.video_view_relative);
                holder.ivVideoThumb = (ImageView) convertView.findViewById(R.id.video_view_thumb);
                holder.ivVideoPlay = (ImageView) convertView.findViewById(R.id.video_view_play);
                holder.btnVideoPlay = (Button) convertView.findViewById(R.id.enlarge_video_button);

                holder.matchedWithTitle = (TextView) convertView.findViewById(R.id.matched_with);


                int correctPosition = -1;

                // Converts the stored original index to the child position at which that right
                // answer is shown after the shuffle. Example: with order (R2,2), (R0,0), (R1,1)
                // and a stored value of 0, correctPosition becomes 1. The stored value must be one
                // of the rightPosition values, because correctPosition is used below as a list
                // index.
                for (int i = 0; i < rightAnswers.size(); i++) {
                    if (rightAnswers.get(i).rightPosition == tmpDoAnswer.getAnswers().get(groupPosition)) {
                        correctPosition = i;
                    }
                }


                String text;
                if (!Activity_ExamView.showNumbering) {
                    text = Utils.getMobileText("Already matched. Tap to change");
                } else {
                    text = Utils.getMobileText("Matched with");
                    if(tmpDoAnswer.getAnswers().size() > groupPosition) {

                        // Child label rule: the matched answer is named as it appears under the
                        // open group, by its number for NUMERIC_NUMERIC and ALPHABETICAL_NUMERIC
                        // and by its character otherwise.
                        if (Activity_ExamView.answersRatingType == Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC_NUMERIC || Activity_ExamView.answersRatingType == Activity_ExamView.ANSWERS_RATING_TYPE_ALPHABETICAL_NUMERIC) {
                            text += " " + String.valueOf(correctPosition);
                        } else {
                            text += " " + Utils_String.getChar(correctPosition);
                        }
                    }
                }
                holder.matchedWithTitle.setText(text);
                holder.matchedText = (TextView) convertView.findViewById(R.id.matched_text);
              // The matched right answer's text is shown under the header, so the pairing stays
              // visible while the group is collapsed.
              String rightAns =  rightAnswers.get(correctPosition).text;
                Utils.addUrlEnabledMessage(holder.matchedText, rightAns, false);

            }

        }

        if (!Activity_ExamView.showNumbering) {
            holder.noAnswer.setVisibility(View.GONE);
        } else {

            // Group labels follow the first half of the rating type and start at zero, so the
            // first group reads "0" or the character getChar gives for 0.
            if (Activity_ExamView.answersRatingType == Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC_NUMERIC || Activity_ExamView.answersRatingType == Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC_ALPHABETICAL) {
                holder.noAnswer.setText(String.valueOf(groupPosition));
            } else {
                holder.noAnswer.setText(Utils_String.getChar(groupPosition));
            }
        }
        Utils.addUrlEnabledMessage(holder.answerText, leftAnswers.get(groupPosition), false);
        // Media come from the answer at the same index as the group. A video is set up first, and
        // an image, if present, hides the video views again, so an item with both shows the image.
        if (Utils.sanitizeString(answers.get(groupPosition).getVideo()) != null) {
            holder.rImageThumb.setVisibility(View.GONE);
            holder.btnImageEnlarge.setVisibility(View.GONE);

            holder.rVideoThumb.setVisibility(View.VISIBLE);
            holder.btnVideoPlay.setVisibility(View.VISIBLE);
            holder.btnVideoPlay.setTag(answers.get(groupPosition).getVideo());
            holder.btnVideoPlay.setOnClickListener(videoListener);
            if (Utils.sanitizeString(answers.get(groupPosition).getVideoThumb()) != null) {
                loadPreview(convertView.getContext(), holder.ivVideoThumb, answers.get(groupPosition).getVideoThumb(), "video");
            }

        } else {

            holder.rVideoThumb.setVisibility(View.GONE);
            holder.btnVideoPlay.setVisibility(View.GONE);
            holder.btnVideoPlay.setOnClickListener(null);
        }

        if (Utils.sanitizeString(answers.get(groupPosition).getImage()) != null) {

            holder.rVideoThumb.setVisibility(View.GONE);
            holder.btnVideoPlay.setVisibility(View.GONE);

            holder.rImageThumb.setVisibility(View.VISIBLE);
            holder.btnImageEnlarge.setVisibility(View.VISIBLE);
            holder.btnImageEnlarge.setTag(answers.get(groupPosition).getImage());
            holder.btnImageEnlarge.setOnClickListener(imageListener);
            if (Utils.sanitizeString(answers.get(groupPosition).getImageThumb()) != null) {
                loadPreview(convertView.getContext(), holder.ivImageThumb, answers.get(groupPosition).getImageThumb(), "image");
            }

        } else {
            holder.rImageThumb.setVisibility(View.GONE);
            holder.btnImageEnlarge.setVisibility(View.GONE);
            holder.btnImageEnlarge.setOnClickListener(null);
        }
        convertView.setTag(holder);
       return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Every real child is selectable, because children stop at rightAnswers.size(), which
        // equals answers.size(); only a position equal to that size returns false.
        if (childPosition != answers.size()) {
            return true;
        }

        return false;
    }

    public boolean isExpanded(int groupPosition) {
        // Compares against the tracked field, not against parentListView's own expansion state.
        return expanded == groupPosition;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // -1 matches no group position, so after a collapse no group reports as expanded.
        expanded = -1;
        super.onGroupCollapsed(groupPosition);
        getGroupView(groupPosition, false, null, parentListView);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Collapses every other group so that at most one is open at a time.
        for (int i = 0; i < getGroupCount(); i++) {
            if (i != groupPosition) {
                parentListView.collapseGroup(i);
            }
        }
        // Set after the loop: if collapsing the other groups calls back into onGroupCollapsed,
        // which writes -1, the new value is not overwritten.
        expanded = groupPosition;

        super.onGroupExpanded(groupPosition);

        getGroupView(groupPosition, true, null, parentListView);

    }

    /**
     * Loads the thumbnail URL s into v with Picasso, showing the small image or video icon while
     * loading and on failure; t chooses the icon, and any value other than "image" (ignoring case)
     * selects the video icon.
     */
    private void loadPreview(final Context context, final ImageView v, String s, final String t) {


        Callback mCallback = new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception ex) {

                // On failure the icon is also set as the view's background, and the exception is
                // logged.
                v.setBackground(ContextCompat.getDrawable(context, (t.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_small : R.drawable.ic_video_thumb_small)));
               Utils.log(ex);
            }
        };
        Picasso.get()

                .load(s)
                .placeholder(t.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_small : R.drawable.ic_video_thumb_small)
                .error(t.equalsIgnoreCase("image") ? R.drawable.ic_image_thumb_small : R.drawable.ic_video_thumb_small).into(v, mCallback);

    }

    /**
     * Holder set as the tag of each child row; correctIndex copies the row's original right-answer
     * index.
     */
    public static class ViewHolder {

        protected TextView noAnswer;
        protected TextView matchedWithTitle;
        public TextView answerText;
        protected int correctIndex;
        protected RelativeLayout checkedLayout;
        protected RelativeLayout uncheckedLayout;
        protected RelativeLayout afterLayout;
        public TextView matchedRealText;
    }

    static class FooterViewHolder {
        protected ImageView footer;
    }

    /**
     * Holder for a group row's views; all three group layouts bind the same views, while
     * matchedText is bound only for a matched group.
     */
    static class ViewHolderParent {
        protected Button mainSelector;
        protected TextView answerText;
        protected TextView matchedWithTitle;
        protected TextView noAnswer;
        protected RelativeLayout rImageThumb;
        protected ImageView ivImageThumb;
        protected ImageView ivImageEnlarge;
        protected Button btnImageEnlarge;
        protected RelativeLayout rVideoThumb;
        protected ImageView ivVideoThumb;
        protected ImageView ivVideoPlay;
        protected Button btnVideoPlay;
        protected TextView childAnswerText;
        public TextView matchedText;
        protected RelativeLayout afterLayout;
        protected RelativeLayout checkedLayout;
        protected RelativeLayout uncheckedLayout;

    }

    //Class for key=match.
    //value=right answer;
    private class RightAnswersMap {
        private String text;
        /**
         * Index of this text in the unshuffled answer list, which is also the position of its
         * left-hand partner in leftAnswers.
         */
        private int rightPosition;

        RightAnswersMap(String text, int correctPosition) {
            this.text = text;
            rightPosition = correctPosition;
        }
    }


}
