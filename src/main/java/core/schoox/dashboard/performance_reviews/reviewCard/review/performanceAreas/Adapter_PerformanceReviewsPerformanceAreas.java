/*
 * Binds a list of performance areas to rows that each show the area's name, a comment field, a
 * save button and one of three rating editors: a percent field with a seek bar, a star count field
 * with a row of star icons, or a named custom value picked through a dropdown. The shared rating
 * settings choose the editor. onBindViewHolder reads those settings, fills the row and runs the
 * init method for the rating kind. For rateable rows it then reports the row's current value and
 * comment to the listener, and reports them again after each comment edit. Edits to the rating
 * controls go to the same listener through updatePerformanceAreaValue, and the save button passes
 * the row's values to onSave or onSaveCustomRating. setSettings and setListener must be called
 * before any row binds, since binding dereferences both, and the read-only flag in the settings
 * disables the inputs and hides the save button.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review.performanceAreas;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.performance_reviews.reviewCard.review.S_PerformanceReviewsRating;
import core.schoox.dashboard.performance_reviews.reviewCard.review.S_PerformanceReviewsRatingSettings;
import core.schoox.dashboard.performance_reviews.reviewCard.review.S_PerformanceReviewsRatingValue;
import core.schoox.utils.InputFilterMinMax;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Adapter_PerformanceReviewsPerformanceAreas extends RecyclerView.Adapter {

    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first row is
     * created; the star inflation in calculateStars and every drawable lookup depend on it.
     */
    private Context context;
    private AdapterPerformanceAreasListener listener;
    private ArrayList<S_PerformanceReviewsPerformanceArea> performanceAreasList = new ArrayList<>();
    /**
     * Re-read from settings on each bind and then used by calculateStars and the stars input
     * filter, so those see the rating of the most recent bind.
     */
    private S_PerformanceReviewsRating performanceReviewsRating;
    private S_PerformanceReviewsRatingSettings settings;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View DataView = LayoutInflater.from(context).inflate(R.layout.performance_reviews_row_performance_areas_rating, parent, false);
        return new Adapter_PerformanceReviewsPerformanceAreas.ViewHolder(DataView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Adapter_PerformanceReviewsPerformanceAreas.ViewHolder) {
            final Adapter_PerformanceReviewsPerformanceAreas.ViewHolder viewHolder = (Adapter_PerformanceReviewsPerformanceAreas.ViewHolder) holder;
            final S_PerformanceReviewsPerformanceArea model = performanceAreasList.get(position);
            // Refreshing the cached rating here makes calculateStars and initStarsRating work from
            // the current settings rather than those of an earlier bind.
            performanceReviewsRating = settings.getPerformanceReviewsRating();

            viewHolder.performanceArea.setText(model.getName());
            // The id stored on the title view is cast back to int by the percent watcher, the
            // seek-bar listener and the dropdown click, so those holder-level handlers follow
            // whichever row the holder is bound to.
            viewHolder.performanceArea.setTag(model.getId());

            // The previous row's comment watcher is detached before setText, so the programmatic
            // text is not reported as an edit and a recycled holder cannot send this row's comment
            // under the old row's id.
            viewHolder.comment.removeTextChangedListener(viewHolder.commentTextWatcher);
            viewHolder.comment.setText(model.getReview());
            if (settings.isReadOnly()) {
                viewHolder.comment.setEnabled(false);
                viewHolder.comment.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big_disabled));
            } else {
                viewHolder.comment.setEnabled(true);
                viewHolder.comment.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big));
            }

            if (model.isCanRate()) {
                if (performanceReviewsRating.isPercent()) {
                    initPercentageRating(viewHolder, model);
                    // Reports the freshly bound value and comment once, so the listener holds this
                    // row's state and gets its save button before any edit.
                    listener.updatePerformanceAreaValue(model.getId(), viewHolder.percentageValueEditText.getText().toString(), viewHolder.comment.getText().toString(), viewHolder.saveButton);
                    // The watcher reads the percent field again on each comment change, so the
                    // listener receives the current rating together with the new comment.
                    viewHolder.commentTextWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            listener.updatePerformanceAreaValue(model.getId(), viewHolder.percentageValueEditText.getText().toString(), s.toString(), viewHolder.saveButton);
                        }
                    };
                    viewHolder.comment.addTextChangedListener(viewHolder.commentTextWatcher);
                }
                if (performanceReviewsRating.isStars()) {
                    initStarsRating(viewHolder, model);
                    // The value sent is the star field text, which is "" for an unrated area
                    // because getPerformanceAreaValue maps -1 to an empty string.
                    listener.updatePerformanceAreaValue(model.getId(), viewHolder.starsValueEditText.getText().toString(), viewHolder.comment.getText().toString(), viewHolder.saveButton);
                    viewHolder.commentTextWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            listener.updatePerformanceAreaValue(model.getId(), viewHolder.starsValueEditText.getText().toString(), s.toString(), viewHolder.saveButton);
                        }
                    };
                    viewHolder.comment.addTextChangedListener(viewHolder.commentTextWatcher);
                }
                if (performanceReviewsRating.isCustom()) {
                    initCustomRating(viewHolder, model);
                    // The custom value is sent as the id of the rating value whose name matches
                    // the label text, or -1 when none matches; for example, label "Good" with
                    // values {3: "Good"} sends "3".
                    listener.updatePerformanceAreaValue(model.getId(), String.valueOf(getPerformanceAreaRatingTypeValue(viewHolder.customRatingValueTextView.getText().toString())), viewHolder.comment.getText().toString(), viewHolder.saveButton);
                    viewHolder.commentTextWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            listener.updatePerformanceAreaValue(model.getId(), String.valueOf(getPerformanceAreaRatingTypeValue(viewHolder.customRatingValueTextView.getText().toString())), s.toString(), viewHolder.saveButton);
                        }
                    };
                    viewHolder.comment.addTextChangedListener(viewHolder.commentTextWatcher);
                }
            } else {
                // Rows that cannot be rated hide all three editors. No comment watcher is re-added
                // here, so comment edits on these rows reach the listener only when save sends an
                // empty rating with the comment.
                viewHolder.percentageRating.setVisibility(View.GONE);
                viewHolder.starsRating.setVisibility(View.GONE);
                viewHolder.customRating.setVisibility(View.GONE);
                viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSave(model.getId(), "", viewHolder.comment.getText().toString());
                    }
                });
            }
            // Read-only hides the button in every branch, so the save listeners set earlier in
            // this bind cannot be clicked then.
            viewHolder.saveButton.setVisibility(settings.isReadOnly() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Rebuilds the star row from scratch by clearing it and inflating getMaxStars views, filled
     * for the first newValue of them and empty for the rest. With a maximum of 5, "3" gives 3
     * filled stars and 2 empty ones, while "" and "-1" give 5 empty stars because no index is
     * below 0 or -1. Text that is not a number makes Integer.valueOf throw.
     */
    private void calculateStars(ViewHolder viewHolder, String newValue) {
        viewHolder.starsContainer.removeAllViews();

        Integer newSelectedItems = Integer.valueOf(newValue.equals("") ? "0" : newValue);

        for (int i = 0; i < performanceReviewsRating.getMaxStars(); i++) {
            if (i < newSelectedItems) {
                LayoutInflater.from(context).inflate(R.layout.include_green_star_view, viewHolder.starsContainer);
            } else {
                LayoutInflater.from(context).inflate(R.layout.include_star_view, viewHolder.starsContainer);
            }
        }
    }

    /**
     * Maps a custom label back to a value id through a case-insensitive name match over the
     * settings' values, returning the first match, or -1 when no name matches, including when the
     * list is empty.
     */
    private int getPerformanceAreaRatingTypeValue(String text) {
        for (final S_PerformanceReviewsRatingValue value : settings.getPerformanceReviewsRating().getPerfromanceReviewsRatingValues()) {
            if (value.getName().equalsIgnoreCase(text)) {
                return value.getId();
            }
        }

        return -1;
    }

    /**
     * A rating of -1 means "not rated". For percent and stars it becomes "" and otherwise the
     * number, so 42 becomes "42", whatever the list of rating values holds, even when it is empty.
     */
    private String getPerformanceAreaValue(S_PerformanceReviewsPerformanceArea performanceArea) {
        if (settings.getPerformanceReviewsRating().isPercent()) {
            // The ternary mixes an int and a String, so the rating is boxed before String.valueOf;
            // 42 becomes "42" and -1 becomes "".
            return String.valueOf(performanceArea.getRating() != -1 ? performanceArea.getRating() : "");
        }
        if (settings.getPerformanceReviewsRating().isStars()) {
            return String.valueOf(performanceArea.getRating() != -1 ? performanceArea.getRating() : "");
        }
        // For custom ratings this returns the name of the first value whose id equals the rating,
        // or, when the rating is -1, the first value's name whatever its id. It returns "" when
        // the list is empty or no id matches; for example, values [{1, "Low"}, {2, "High"}] give
        // "High" for rating 2 and "Low" for -1.
        for (final S_PerformanceReviewsRatingValue value : settings.getPerformanceReviewsRating().getPerfromanceReviewsRatingValues()) {
            if (value.getId() == performanceArea.getRating() || performanceArea.getRating() == -1) {
                return value.getName();
            }
        }

        return "";
    }

    @Override
    public int getItemCount() {
        return performanceAreasList.size();
    }

    public void setPerformanceAreasList(ArrayList<S_PerformanceReviewsPerformanceArea> performanceAreasList) {
        // Stores the caller's list reference and does not notify the adapter, so the caller must
        // trigger a refresh to redraw.
        this.performanceAreasList = performanceAreasList;
    }

    public void setSettings(S_PerformanceReviewsRatingSettings settings) {
        this.settings = settings;
    }

    /**
     * Shows the dropdown row with the value name from getPerformanceAreaValue and tags the label
     * with the raw rating. A click passes the area id taken from the title tag and the label view
     * itself to the listener, and save turns the label text back into an id through
     * getPerformanceAreaRatingTypeValue, so the label text is the only record of the selection.
     */
    private void initCustomRating(final ViewHolder viewHolder, final S_PerformanceReviewsPerformanceArea performanceArea) {
        viewHolder.customRating.setVisibility(View.VISIBLE);
        viewHolder.customRatingValueTextView.setText(getPerformanceAreaValue(performanceArea));
        viewHolder.customRatingValueTextView.setTag(performanceArea.getRating());
        if (settings.isReadOnly()) {
            viewHolder.dropdown.setEnabled(false);
            viewHolder.dropdown.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big_disabled));
        } else {
            viewHolder.dropdown.setEnabled(true);
            viewHolder.dropdown.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big));

            viewHolder.dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCustomRatingValueSelected((int) viewHolder.performanceArea.getTag(), viewHolder.customRatingValueTextView, viewHolder.comment.getText().toString(), viewHolder.saveButton);
                }
            });

            viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSaveCustomRating(performanceArea.getId(), getPerformanceAreaRatingTypeValue(viewHolder.customRatingValueTextView.getText().toString()), viewHolder.comment.getText().toString());
                }
            });
        }
    }

    private void initPercentageRating(final ViewHolder viewHolder, final S_PerformanceReviewsPerformanceArea performanceArea) {
        viewHolder.percentageRating.setVisibility(View.VISIBLE);

        // The stored rating is turned into text once for the field and again for the bar; an
        // unrated area leaves the field empty and sets the bar to 0.
        viewHolder.percentageValueEditText.setText(getPerformanceAreaValue(performanceArea));

        if (getPerformanceAreaValue(performanceArea).equalsIgnoreCase("")) {
            viewHolder.percentageBar.setProgress(0);
        } else {
            viewHolder.percentageBar.setProgress(Integer.parseInt(getPerformanceAreaValue(performanceArea)));
        }

        if (settings.isReadOnly()) {
            viewHolder.percentageValueEditText.setEnabled(false);
            viewHolder.percentageValueEditText.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big_disabled));
            viewHolder.percentageBar.setEnabled(false);
        } else {
            viewHolder.percentageValueEditText.setEnabled(true);
            viewHolder.percentageValueEditText.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big));
            viewHolder.percentageBar.setEnabled(true);
            // The filter is built with the bounds "0" and "100", the same range as the percent
            // scale the seek bar is driven with.
            viewHolder.percentageValueEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", "100")});

            // Both listeners are holder fields, and each detaches the other while it updates, so
            // setting the bar from the field or the field from the bar does not loop.
            viewHolder.percentageValueEditText.addTextChangedListener(viewHolder.percentTextWatcher);
            viewHolder.percentageBar.setOnSeekBarChangeListener(viewHolder.onSeekBarChangeListener);

            viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The field text is sent as typed and can be "" when the user has cleared it.
                    listener.onSave(performanceArea.getId(), viewHolder.percentageValueEditText.getText().toString(), viewHolder.comment.getText().toString());
                }
            });
        }
    }

    private void initStarsRating(final ViewHolder viewHolder, final S_PerformanceReviewsPerformanceArea performanceArea) {
        viewHolder.starsRating.setVisibility(View.VISIBLE);

        // Detaching the stars watcher before setText keeps the programmatic value from being
        // reported or written back into the model. A new watcher is built further down only for
        // editable rows.
        viewHolder.starsValueEditText.removeTextChangedListener(viewHolder.starsTextWatcher);
        viewHolder.starsValueEditText.setText(getPerformanceAreaValue(performanceArea));

        calculateStars(viewHolder, getPerformanceAreaValue(performanceArea));

        if (settings.isReadOnly()) {
            viewHolder.starsValueEditText.setEnabled(false);
            viewHolder.starsValueEditText.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big_disabled));
        } else {
            viewHolder.starsValueEditText.setEnabled(true);
            viewHolder.starsValueEditText.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big));
            // The upper bound follows the configured maximum star count, so a maximum of 5 builds
            // the filter with bounds "0" and "5".
            viewHolder.starsValueEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", String.valueOf(performanceReviewsRating.getMaxStars()))});

            viewHolder.starsTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newValue = s.toString();
                    if (TextUtils.isEmpty(newValue)) {
                        // An emptied field is reported as "-1", meaning not rated, stored as
                        // rating -1, and drawn by calculateStars as all empty stars.
                        newValue = "-1";
                    }
                    listener.updatePerformanceAreaValue(performanceArea.getId(), newValue, viewHolder.comment.getText().toString(), viewHolder.saveButton);

                    // Writing the typed value back into the model makes a later rebind of this row
                    // show it.
                    performanceArea.setRating(newValue.equalsIgnoreCase("") ? -1 : Integer.parseInt(newValue));

                    calculateStars(viewHolder, newValue);
                }
            };
            viewHolder.starsValueEditText.addTextChangedListener(viewHolder.starsTextWatcher);

            viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSave(performanceArea.getId(), viewHolder.starsValueEditText.getText().toString(), viewHolder.comment.getText().toString());
                }
            });
        }
    }

    /**
     * Holds one row's views and the listeners shared between the percent field and the seek bar.
     * These listeners read the area id from the title tag rather than capturing a model.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView performanceArea;

        private LinearLayout percentageRating;
        private TextView ratingPercentageTitle;
        private EditText percentageValueEditText;
        private SeekBar percentageBar;

        private LinearLayout starsRating;
        private TextView ratingStarsTitle;
        private EditText starsValueEditText;
        private LinearLayout starsContainer;

        private LinearLayout customRating;
        private TextView ratingCustomTitle;
        private RelativeLayout dropdown;
        private TextView customRatingValueTextView;

        private TextView actionsSectionTitleComment;
        private EditText comment;
        private Button saveButton;
        private TextWatcher commentTextWatcher;
        private TextWatcher starsTextWatcher;

        /**
         * Mirrors typed percent text onto the bar and reports it. "75" moves the bar to 75 and
         * reports "75", while an empty field moves the bar to 0 but reports "".
         */
        private TextWatcher percentTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newValue = s.toString();
                if (TextUtils.isEmpty(newValue)) {
                    newValue = "";
                }
                Integer newSelectedItems = Integer.valueOf(newValue.equals("") ? "0" : newValue);

                // Removing the seek-bar listener during setProgress stops onProgressChanged from
                // rewriting the field the user is typing in.
                percentageBar.setOnSeekBarChangeListener(null);
                percentageBar.setProgress(newSelectedItems);

                listener.updatePerformanceAreaValue((int) performanceArea.getTag(), newValue, comment.getText().toString(), saveButton);

                percentageBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            }
        };

        private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {

                // The watcher is removed around setText, or the field update would re-enter
                // percentTextWatcher and set the bar again.
                percentageValueEditText.removeTextChangedListener(percentTextWatcher);

                percentageValueEditText.setText(String.valueOf(newProgress));

                listener.updatePerformanceAreaValue((int) performanceArea.getTag(), String.valueOf(newProgress), comment.getText().toString(), saveButton);

                percentageValueEditText.addTextChangedListener(percentTextWatcher);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };

        /**
         * Looks up the row's views once and sets the fixed labels through Utils.getMobileText; the
         * per-row content is filled in onBindViewHolder.
         */
        public ViewHolder(View DataView) {
            super(DataView);

            performanceArea = (TextView) DataView.findViewById(R.id.title_text);

            percentageRating = (LinearLayout) DataView.findViewById(R.id.rating_percentage);
            ratingPercentageTitle = (TextView) DataView.findViewById(R.id.rating_percentage_title);
            ratingPercentageTitle.setText(Utils.getMobileText("Rating"));
            percentageValueEditText = (EditText) DataView.findViewById(R.id.percent_value_text);
            percentageBar = (SeekBar) DataView.findViewById(R.id.progress_bar);

            starsRating = (LinearLayout) DataView.findViewById(R.id.rating_stars);
            ratingStarsTitle = (TextView) DataView.findViewById(R.id.rating_stars_title);
            ratingStarsTitle.setText(Utils.getMobileText("Rating"));
            starsValueEditText = (EditText) DataView.findViewById(R.id.stars_value_edit_text);
            starsContainer = (LinearLayout) DataView.findViewById(R.id.container_stars);

            customRating = (LinearLayout) DataView.findViewById(R.id.rating_custom);
            ratingCustomTitle = (TextView) DataView.findViewById(R.id.rating_custom_title);
            ratingCustomTitle.setText(Utils.getMobileText("Rating"));
            dropdown = (RelativeLayout) DataView.findViewById(R.id.dropdown);
            customRatingValueTextView = (TextView) DataView.findViewById(R.id.custom_rating_value);

            actionsSectionTitleComment = (TextView) DataView.findViewById(R.id.actions_section_title_comment);
            actionsSectionTitleComment.setText(Utils.getMobileText("Review"));
            comment = (EditText) DataView.findViewById(R.id.edit_text_comment);
            comment.setHint(Utils.getMobileText("Write here"));
            saveButton = (Button) DataView.findViewById(R.id.action_button_save);
            saveButton.setText(Utils.getMobileText("Save"));
        }
    }

    // ReviewPerformanceAreas Listener.
    public interface AdapterPerformanceAreasListener extends Serializable {
        /**
         * Receives the area id, the typed percent or star text (which can be empty), and the
         * comment; rows that cannot be rated send "" as the value.
         */
        void onSave(int performanceAreaID, String performanceAreaValue, String comments);

        /**
         * The rating value id comes from the label text and is -1 when the label matches no value
         * name.
         */
        void onSaveCustomRating(int performanceAreaID, int performanceAreaRatingTypeValue, String comments);

        /**
         * The label view itself is passed so the listener can show the chosen value name in it,
         * which is what save later reads back.
         */
        void onCustomRatingValueSelected(int performanceAreaID, TextView customRatingValueTextView, String comments, Button saveButton);

        /**
         * Called on each bind of a rateable row and after each rating or comment edit, with the
         * row's save button so the listener can act on it.
         */
        void updatePerformanceAreaValue(int id, String value, String comments, Button saveButton);
    }

    /**
     * Must be set before rows bind, because bind and the row handlers call the listener without a
     * null check.
     */
    public void setListener(AdapterPerformanceAreasListener listener) {
        this.listener = listener;
    }
}
