/*
 * Binds each performance-review goal to a row showing its title, author, type badge, progress
 * ring, optional target value and description, a review comment box, and rating editors chosen
 * from the shared rating settings. The editors are a percent field paired with a seek bar, a star
 * count field with a row of star icons, or a custom value picked through a dropdown. setSettings,
 * setListener and setGoalsList must all be called before rows bind, because binding reads the
 * settings and calls the listener at once. Rating and comment edits are reported through
 * updateGoalValue together with the row's save button, and the button sends the current values
 * through onSave or onSaveCustomRating. In read-only mode the editors and comment are disabled and
 * the save button is hidden.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review.goals;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.performance_reviews.reviewCard.review.S_PerformanceReviewsRating;
import core.schoox.dashboard.performance_reviews.reviewCard.review.S_PerformanceReviewsRatingSettings;
import core.schoox.dashboard.performance_reviews.reviewCard.review.S_PerformanceReviewsRatingValue;
import core.schoox.utils.InputFilterMinMax;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Adapter_PerformanceReviewsGoals extends RecyclerView.Adapter {
    /**
     * Captured in onCreateViewHolder from the parent, then used by every colour, drawable and
     * layout lookup during binding.
     */
    private Context context;

    /**
     * Indexed by adapter position; setGoalsList swaps in the caller's list, and nothing here
     * refreshes the rows afterwards.
     */
    private ArrayList<S_PerformanceReviewsGoal> goalsList = new ArrayList<>();

    private AdapterGoalsListener listener;

    /**
     * Re-read from settings on every bind; initStarsRating and addStars take the star maximum from
     * it.
     */
    private S_PerformanceReviewsRating performanceReviewsRating;
    private S_PerformanceReviewsRatingSettings settings;

    /**
     * Holds the row's views and the watchers that keep the percent field and seek bar in step, so
     * that a recycled row can detach the watchers of the goal it showed before.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /*
         *    L I S T E N E R S    A N D    T E X T    W A T C H E R S
         */
        private TextWatcher percentTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Because this watcher and the seek bar listener stay attached across rebinds, the
            // setText and setProgress calls in initPercentageRating can fire them. Both read the
            // goal id from the goalTitle tag, which onBindViewHolder sets before that point.
            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field moves the bar to 0 but passes "" on as the value. Example:
                // deleting "45" sets the bar to 0 and calls updateGoalValue with "".
                String value = s.toString();
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                Integer valueInt = Integer.valueOf(value.equals("") ? "0" : value);

                // Detach the seek bar listener so updating the bar does not rewrite the text
                percentageBar.setOnSeekBarChangeListener(null);
                percentageBar.setProgress(valueInt);
                listener.updateGoalValue((int) goalTitle.getTag(), value, comment.getText().toString(), saveButton);
                percentageBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            }
        };

        /**
         * Also fires when the bar is moved by code, not only by drags, since fromUser is ignored.
         */
        private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Detach the text watcher so updating the text does not move the bar again
                percentageValueEditText.removeTextChangedListener(percentTextWatcher);
                percentageValueEditText.setText(String.valueOf(progress));
                // Sends the bar's integer position as text, so a drag to 37 reports "37" along
                // with the current comment.
                listener.updateGoalValue((int) goalTitle.getTag(), String.valueOf(progress), comment.getText().toString(), saveButton);
                percentageValueEditText.addTextChangedListener(percentTextWatcher);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };

        private TextView
                goalTitle,
                goalUser,
                goalType, goalTargetValueTitle, goalTargetValue,
                goalProgressValue,
                goalDescriptionTitle, goalDescription,
                ratingTitle, ratingStarsTitle, ratingCustomTitle,
                actionsSectionTitleComment,
                customRatingValueTextView;
        private SeekBar percentageBar;
        private LinearLayout starsContainer;
        private EditText percentageValueEditText, starsValueEditText,
                comment;
        private ProgressBar goalProgress;
        private LinearLayout goalDescriptionContainer, percentageRating, starsRating, customRating;
        private RelativeLayout dropdown;
        private Button saveButton;
        /**
         * Records every comment watcher added by addCommentWatcher so the next bind can remove
         * them. Without this, a recycled row would keep reporting comment edits under earlier
         * goals' ids.
         */
        private ArrayList<TextWatcher> commentTextWatchers = new ArrayList<>();
        /**
         * Kept so initStarsRating can remove the previous goal's watcher before writing the new
         * star count into the field.
         */
        private TextWatcher starsTextWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            // Besides the title, this view carries the goal id in its tag, which the percent
            // watchers and the dropdown click read.
            goalTitle = (TextView) itemView.findViewById(R.id.title_text);

            goalUser = (TextView) itemView.findViewById(R.id.goal_user);
            goalType = (TextView) itemView.findViewById(R.id.goal_type);
            goalTargetValueTitle = (TextView) itemView.findViewById(R.id.goal_target_value_title);
            goalTargetValue = (TextView) itemView.findViewById(R.id.goal_target_value);

            goalProgress = (ProgressBar) itemView.findViewById(R.id.goal_progress);
            goalProgressValue = (TextView) itemView.findViewById(R.id.goal_progress_value);

            goalDescriptionContainer = (LinearLayout) itemView.findViewById(R.id.container_description);
            goalDescriptionTitle = (TextView) itemView.findViewById(R.id.goal_description_title);
            goalDescription = (TextView) itemView.findViewById(R.id.goal_description);

            percentageRating = (LinearLayout) itemView.findViewById(R.id.rating_percentage);
            ratingTitle = (TextView) itemView.findViewById(R.id.rating_title);
            // These labels do not depend on the goal, so they are set once per holder and not on
            // each bind.
            ratingTitle.setText(Utils.getMobileText("Rating"));
            percentageValueEditText = (EditText) itemView.findViewById(R.id.percent_value_text);
            percentageBar = (SeekBar) itemView.findViewById(R.id.progress_bar);
            starsRating = (LinearLayout) itemView.findViewById(R.id.rating_stars);
            ratingStarsTitle = (TextView) itemView.findViewById(R.id.rating_stars_title);
            ratingStarsTitle.setText(Utils.getMobileText("Rating"));
            starsValueEditText = (EditText) itemView.findViewById(R.id.stars_value_edit_text);
            starsContainer = (LinearLayout) itemView.findViewById(R.id.container_stars);
            customRating = (LinearLayout) itemView.findViewById(R.id.rating_custom);
            ratingCustomTitle = (TextView) itemView.findViewById(R.id.rating_custom_title);
            ratingCustomTitle.setText(Utils.getMobileText("Rating"));
            dropdown = (RelativeLayout) itemView.findViewById(R.id.dropdown);
            customRatingValueTextView = (TextView) itemView.findViewById(R.id.custom_rating_value);

            comment = (EditText) itemView.findViewById(R.id.edit_text_comment);
            comment.setHint(Utils.getMobileText("Write here"));
            actionsSectionTitleComment = (TextView) itemView.findViewById(R.id.actions_section_title_comment);
            actionsSectionTitleComment.setText(Utils.getMobileText("Review"));

            saveButton = (Button) itemView.findViewById(R.id.action_button_save);
            saveButton.setText(Utils.getMobileText("Save"));
        }
    }

    public Adapter_PerformanceReviewsGoals() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Binding needs this context, so no row can bind before a holder has been created.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.performance_reviews_row_goals_rating, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            S_PerformanceReviewsGoal goal = goalsList.get(position);
            // Refreshed here so that rating changes in the settings object show up on the next
            // bind.
            performanceReviewsRating = settings.getPerformanceReviewsRating();

            viewHolder.goalTitle.setText(goal.getTitle());
            // The goal id must be set before the rating editors are initialised, because watchers
            // fired by their setup read it.
            viewHolder.goalTitle.setTag(goal.getId());
            viewHolder.goalUser.setText("By " + goal.getUserName());
            viewHolder.goalType.setText(goal.getType());
            // The type is compared against localized labels, case-insensitively; any type matching
            // neither label gets the personal colour and icon.
            if (goal.getType().equalsIgnoreCase(Utils.getMobileText("Organizational"))) {
                viewHolder.goalType.setTextColor(context.getResources().getColor(R.color.ribbon_green));
                viewHolder.goalType.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.ic_organisational_goal), null, null, null);
            } else if (goal.getType().equalsIgnoreCase(Utils.getMobileText("Assigned by Supervisor"))) {
                viewHolder.goalType.setTextColor(context.getResources().getColor(R.color.goal_text_team));
                viewHolder.goalType.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.ic_teams_goal), null, null, null);
            } else {
                viewHolder.goalType.setTextColor(context.getResources().getColor(R.color.goal_text_personal));
                viewHolder.goalType.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.ic_personal_goal), null, null, null);
            }

            setGoalProgress(viewHolder, goal.getProgress());
            // Only null hides the target; an empty string still shows the title with a blank
            // value.
            if (goal.getTargetValue() == null) {
                viewHolder.goalTargetValueTitle.setVisibility(View.GONE);
                viewHolder.goalTargetValue.setVisibility(View.GONE);
            } else {
                viewHolder.goalTargetValueTitle.setVisibility(View.VISIBLE);
                viewHolder.goalTargetValueTitle.setText(Utils.getMobileText("Target value:"));
                viewHolder.goalTargetValue.setVisibility(View.VISIBLE);
                viewHolder.goalTargetValue.setText(goal.getTargetValue());
            }
            if (goal.getDescription() == null || "".equalsIgnoreCase(goal.getDescription())) {
                viewHolder.goalDescriptionContainer.setVisibility(View.GONE);
            } else {
                viewHolder.goalDescriptionContainer.setVisibility(View.VISIBLE);
                viewHolder.goalDescriptionTitle.setText(Utils.getMobileText("Description:"));
                viewHolder.goalDescription.setText(goal.getDescription());
            }
            // The old watchers must come off before setText, or restoring this goal's review would
            // fire the previous goal's watchers.
            for (TextWatcher watcher : viewHolder.commentTextWatchers)
                viewHolder.comment.removeTextChangedListener(watcher);
            viewHolder.commentTextWatchers.clear();
            viewHolder.comment.setText(goal.getReview());

            if (settings.isReadOnly()) {
                viewHolder.comment.setEnabled(false);
                viewHolder.comment.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big_disabled));
            } else {
                viewHolder.comment.setEnabled(true);
                viewHolder.comment.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big));
            }

            // Each rating type seeds the listener with the restored value and comment straight
            // away, then adds a comment watcher that re-sends both on every comment edit.
            if (performanceReviewsRating.isPercent()) {
                initPercentageRating(viewHolder, goal);
                listener.updateGoalValue(goal.getId(), viewHolder.percentageValueEditText.getText().toString(), viewHolder.comment.getText().toString(), viewHolder.saveButton);
                addCommentWatcher(viewHolder, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Reads the percent field at the moment of the edit, so the latest rating
                        // goes out with the new comment.
                        listener.updateGoalValue(goal.getId(), viewHolder.percentageValueEditText.getText().toString(), s.toString(), viewHolder.saveButton);
                    }
                });
            }

            if (performanceReviewsRating.isStars()) {
                initStarsRating(viewHolder, goal);
                listener.updateGoalValue(goal.getId(), viewHolder.starsValueEditText.getText().toString(), viewHolder.comment.getText().toString(), viewHolder.saveButton);
                addCommentWatcher(viewHolder, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        listener.updateGoalValue(goal.getId(), viewHolder.starsValueEditText.getText().toString(), s.toString(), viewHolder.saveButton);
                    }
                });
            }
            if (performanceReviewsRating.isCustom()) {
                initCustomRating(viewHolder, goal);
                // The custom value is sent as the id found by name; an unmatched name is sent as
                // -1.
                listener.updateGoalValue(goal.getId(), String.valueOf(getGoalRatingTypeValue(viewHolder.customRatingValueTextView.getText().toString())), viewHolder.comment.getText().toString(), viewHolder.saveButton);
                addCommentWatcher(viewHolder, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Reads the comment from the view, which holds the same text as the edited
                        // Editable.
                        listener.updateGoalValue(goal.getId(), String.valueOf(getGoalRatingTypeValue(viewHolder.customRatingValueTextView.getText().toString())), viewHolder.comment.getText().toString(), viewHolder.saveButton);
                    }
                });
            }
            // Set last so it applies whatever rating type was bound.
            viewHolder.saveButton.setVisibility(settings.isReadOnly()? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return goalsList.size();
    }

    /**
     * Registering through this helper is what lets the next bind remove the watcher again.
     */
    private void addCommentWatcher(ViewHolder viewHolder, TextWatcher watcher) {
        viewHolder.commentTextWatchers.add(watcher);
        viewHolder.comment.addTextChangedListener(watcher);
    }

    /*
     *    S E T U P    I N T E R F A C E   H E L P E R    M E T H O D S
     */
    private void initPercentageRating(ViewHolder viewHolder, S_PerformanceReviewsGoal goal) {
        viewHolder.percentageRating.setVisibility(View.VISIBLE);
        viewHolder.percentageValueEditText.setText(getGoalValue(goal));
        // An empty value means unrated and puts the bar at 0; otherwise the stored rating is
        // parsed onto the bar.
        if (getGoalValue(goal).equalsIgnoreCase(""))
            viewHolder.percentageBar.setProgress(0);
        else
            viewHolder.percentageBar.setProgress(Integer.parseInt(getGoalValue(goal)));

        if (settings.isReadOnly()) {
            viewHolder.percentageValueEditText.setEnabled(false);
            viewHolder.percentageValueEditText.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big_disabled));

            viewHolder.percentageBar.setEnabled(false);
        } else {
            viewHolder.percentageValueEditText.setEnabled(true);
            viewHolder.percentageValueEditText.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big));

            viewHolder.percentageBar.setEnabled(true);

            // Keeps typed values within 0 to 100, the range the percent watcher pushes onto the
            // bar.
            InputFilter filter = new InputFilterMinMax("0", "100");
            viewHolder.percentageValueEditText.setFilters(new InputFilter[]{filter});
            viewHolder.percentageValueEditText.addTextChangedListener(viewHolder.percentTextWatcher);
            viewHolder.percentageBar.setOnSeekBarChangeListener(viewHolder.onSeekBarChangeListener);

            // Only wired in editable mode; in read-only mode the button is hidden in
            // onBindViewHolder.
            viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSave(goal.getId(), viewHolder.percentageValueEditText.getText().toString(), viewHolder.comment.getText().toString());
                }
            });
        }
    }

    private void initStarsRating(ViewHolder viewHolder, S_PerformanceReviewsGoal goal) {
        viewHolder.starsRating.setVisibility(View.VISIBLE);
        // Removing the old watcher first keeps the setText below from reporting the restored count
        // or writing it back into the goal.
        viewHolder.starsValueEditText.removeTextChangedListener(viewHolder.starsTextWatcher);
        viewHolder.starsValueEditText.setText(getGoalValue(goal));
        addStars(viewHolder, goal);

        if (settings.isReadOnly()) {
            viewHolder.starsValueEditText.setEnabled(false);
            viewHolder.starsValueEditText.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big_disabled));
        } else {
            viewHolder.starsValueEditText.setEnabled(true);
            viewHolder.starsValueEditText.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big));

            // Caps typed counts at the scale's maximum, so with 5 stars an entry of 7 is refused.
            InputFilter filter = new InputFilterMinMax("0", String.valueOf(performanceReviewsRating.getMaxStars()));
            viewHolder.starsValueEditText.setFilters(new InputFilter[]{filter});

            // The assignment stores the new watcher in the holder, so the next bind of this row
            // can remove it.
            viewHolder.starsValueEditText.addTextChangedListener(viewHolder.starsTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An emptied field is sent as "-1" and stored as rating -1, which getGoalValue
                    // turns into "" so no star is drawn green. Typing "3" stores rating 3 instead.
                    String value = s.toString();
                    if (TextUtils.isEmpty(value)) {
                        value = "-1";
                    }
                    listener.updateGoalValue(goal.getId(), value, viewHolder.comment.getText().toString(), viewHolder.saveButton);
                    goal.setRating(value.equalsIgnoreCase("") ? -1 : Integer.parseInt(value));

                    // addStars reads the rating back through getGoalValue, so setRating has to run
                    // first.
                    addStars(viewHolder, goal);
                }
            });
            viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSave(goal.getId(), viewHolder.starsValueEditText.getText().toString(), viewHolder.comment.getText().toString());
                }
            });
        }
    }

    /**
     * Rebuilds the star row from scratch on each call, so repeated edits never pile up icons.
     */
    private void addStars(ViewHolder viewHolder, S_PerformanceReviewsGoal goal) {
        viewHolder.starsContainer.removeAllViews();
        int starsCounter = 0;
        if (getGoalValue(goal) == null || "".equalsIgnoreCase(getGoalValue(goal)))
            starsCounter = 0;
        else
            starsCounter = Integer.parseInt(getGoalValue(goal));
        // Example: with a maximum of 5 and rating 3, indices 0 to 2 inflate green stars and 3 to 4
        // inflate plain ones.
        for (int i = 0; i < performanceReviewsRating.getMaxStars(); i++) {
            if (i < starsCounter) {
                LayoutInflater.from(context).inflate(R.layout.include_green_star_view, viewHolder.starsContainer);
            } else
                LayoutInflater.from(context).inflate(R.layout.include_star_view, viewHolder.starsContainer);
        }
    }

    /**
     * Shows the stored custom value's name, and in editable mode hands the dropdown click to the
     * listener.
     */
    private void initCustomRating(ViewHolder viewHolder, S_PerformanceReviewsGoal goal) {
        viewHolder.customRating.setVisibility(View.VISIBLE);
        viewHolder.customRatingValueTextView.setText(getGoalValue(goal));
        // The goal id is also tagged on the value view, which is passed to
        // onCustomRatingValueSelected.
        viewHolder.customRatingValueTextView.setTag(goal.getId());

        if (settings.isReadOnly()) {
            viewHolder.dropdown.setEnabled(false);
            viewHolder.dropdown.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big_disabled));
        } else {
            viewHolder.dropdown.setEnabled(true);
            viewHolder.dropdown.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big));

            viewHolder.dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the value view itself, so it can write the chosen name
                    // there. The comment watcher and save button then read that name back.
                    listener.onCustomRatingValueSelected((int) viewHolder.goalTitle.getTag(), viewHolder.customRatingValueTextView, viewHolder.comment.getText().toString(), viewHolder.saveButton);
                }
            });

            viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shown name is turned back into its id at save time, so a name the list
                    // lacks is saved as -1.
                    listener.onSaveCustomRating(goal.getId(), getGoalRatingTypeValue(viewHolder.customRatingValueTextView.getText().toString()), viewHolder.comment.getText().toString());
                }
            });
        }
    }

    /*
     *    C O N T R O L    M T H O D S
     */

    private int getGoalRatingTypeValue(String ratingNameName) {
        // Matching ignores case and the first match wins. A name absent from the list, such as "",
        // gives -1.
        for (S_PerformanceReviewsRatingValue value : settings.getPerformanceReviewsRating().getPerfromanceReviewsRatingValues()) {
            if (value.getName().equalsIgnoreCase(ratingNameName))
                return value.getId();
        }
        return -1;
    }

    /**
     * For percent and star scales the rating itself is returned, so the rating values list is not
     * consulted, even when it is empty. For a custom scale it returns the name whose id equals the rating. When the rating is -1
     * (unrated), it returns the first value's name. Example: percent rating 70 gives "70", rating
     * -1 gives "".
     */
    private String getGoalValue(S_PerformanceReviewsGoal goal) {
        // String.valueOf receives either the Integer rating or the empty string. The stars branch
        // below works the same way.
        if (settings.getPerformanceReviewsRating().isPercent())
            return String.valueOf(goal.getRating() != -1 ? goal.getRating() : "");
        if (settings.getPerformanceReviewsRating().isStars())
            return String.valueOf(goal.getRating() != -1 ? goal.getRating() : "");
        for (S_PerformanceReviewsRatingValue value : settings.getPerformanceReviewsRating().getPerfromanceReviewsRatingValues()) {
            if (value.getId() == goal.getRating() || goal.getRating() == -1)
                return value.getName();
        }
        return "";
    }

    /**
     * Example: 50 becomes 500 and gets the yellow ring, while 150 is capped at 1000 but still
     * labelled "150%".
     */
    private void setGoalProgress(ViewHolder viewHolder, long value) {
        // Progress is fed scaled by 10 and capped at 1000
        long scaledValue = Math.min(10 * value, 1000);
        Drawable progressDrawable = null;
        // Because the scaled value is a multiple of 10, progress up to 33 is red, 34 to 66 yellow,
        // and 67 or more green.
        if (scaledValue <= 333)
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.circular_progress_red);
        else if (scaledValue < 666)
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.circular_progress_yellow);
        else
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.circular_progress_green);
        viewHolder.goalProgress.setProgressDrawable(progressDrawable);
        viewHolder.goalProgress.setProgress((int) scaledValue);
        viewHolder.goalProgressValue.setText(value + "%");
    }

    /*
     *    S E T T E R S
     */

    public void setGoalsList(ArrayList<S_PerformanceReviewsGoal> goalsList) {
        // The list is kept as given, so later changes by the caller show up here.
        this.goalsList = goalsList;
    }

    public void setListener(AdapterGoalsListener listener) {
        this.listener = listener;
    }

    /**
     * onBindViewHolder dereferences the settings, so they must be set before the first bind.
     */
    public void setSettings(S_PerformanceReviewsRatingSettings settings) {
        this.settings = settings;
    }

    /*
     *    I N T E R F A C E S
     */
    public interface AdapterGoalsListener extends Serializable {
        /**
         * Fired by a dropdown click with the goal id, the value view to update, the current
         * comment and the save button.
         */
        void onCustomRatingValueSelected(int goalId, TextView customRatingValuesTextView, String comment, Button saveButton);

        /**
         * Carries the raw percent or star text, which may be empty.
         */
        void onSave(int goalId, String value, String comment);

        /**
         * Carries the custom value's id, or -1 when its name was not found.
         */
        void onSaveCustomRating(int goalId, int ratingValue, String comment);

        /**
         * Fired on each bind and on each rating or comment edit. The save button is passed so the
         * listener can change its state.
         */
        void updateGoalValue(int goalId, String value, String comment, Button saveButton);
    }

}
