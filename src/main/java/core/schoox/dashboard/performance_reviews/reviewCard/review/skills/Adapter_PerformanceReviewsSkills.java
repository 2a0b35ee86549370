/*
 * Binds each performance review skill to a list row and edits its rating in one of three ways: a
 * percentage field paired with a slider, a star count field that redraws a row of stars, or a
 * tap-to-open dropdown for custom rating values. The rating type, maximum star count, read-only
 * flag and custom value names all come from the shared settings object. setSettings and
 * setListener must be called before rows are bound, because every bind reads the settings and
 * every edit reports through the listener. Percent and star edits report the skill id and the new
 * number through updateSkillValue, with -1 meaning no value. Custom ratings hand the skill id and
 * the value TextView to onDropdown so the selection can be made elsewhere.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review.skills;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Row adapter whose rows each show only the section that matches the configured rating type.
 */
public class Adapter_PerformanceReviewsSkills extends RecyclerView.Adapter<Adapter_PerformanceReviewsSkills.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 until setSkills supplies the real list.
     */
    private ArrayList<S_PerformanceReviewsSkill> skillsList = new ArrayList<>();
    /**
     * Taken from the parent in onCreateViewHolder and later used for drawables and star inflation,
     * so it is set before any bind runs.
     */
    private Context context;
    private S_PerformanceReviewsRatingSettings settings;
    /**
     * Refreshed from settings on every bind and read again by the star code when it builds the
     * filter and draws stars.
     */
    private S_PerformanceReviewsRating performanceReviewsRating;
    /**
     * Every watcher and click handler calls this without a null check, so it must be set before
     * the user can edit a row.
     */
    private AdapterSkillsListener listener;

    @Override
    public int getItemCount() {
        return this.skillsList.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, and does not notify the RecyclerView, so
     * the caller must refresh the view after calling it.
     */
    public void setSkills(ArrayList<S_PerformanceReviewsSkill> skillsList) {
        this.skillsList = skillsList;

    }

    public void setSettings(S_PerformanceReviewsRatingSettings settings) {
        this.settings = settings;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Rows are recycled, so every field below is reset from this skill on each bind.
        final S_PerformanceReviewsSkill skill = skillsList.get(position);

        // Throws if setSettings has not been called before the first bind.
        performanceReviewsRating = settings.getPerformanceReviewsRating();

        // Skill title
        holder.skillTitle.setText(skill.getName());
        // The tag carries the skill id, which the percent listeners and the dropdown click read
        // back to tell which skill changed.
        holder.skillTitle.setTag(skill.getId());

        //Percentage rating
        if (performanceReviewsRating.isPercent()) initPercentageRating(holder, skill);

        //Stars rating
        if (performanceReviewsRating.isStars()) initStarsRating(holder, skill);

        //Custom rating list
        if (performanceReviewsRating.isCustom()) initCustomRating(holder, skill);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Caches the context for the init methods and calculateStars, which run later during
        // binding.
        this.context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.performance_reviews_row_skills_rating, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView skillTitle;

        //For percentage rating
        private LinearLayout percentageRating;
        private TextView ratingPercentageTitle;
        private EditText percentageValueEditText;
        private SeekBar percentageBar;

        //For stars rating
        private LinearLayout starsRating;
        private TextView ratingStarsTitle;
        private EditText starsValueEditText;
        private LinearLayout starsContainer;
        /**
         * Recreated on every editable stars bind, and kept on the holder so the next bind can
         * detach it.
         */
        private TextWatcher starsTextWatcher;

        //For custom rating list
        private LinearLayout customRating;
        private TextView ratingCustomTitle;
        private RelativeLayout dropdown;
        private TextView customRatingValueTextView;

        public ViewHolder(final View itemView) {
            super(itemView);
            skillTitle = itemView.findViewById(R.id.title_text);

            //Percentage (Slider)
            percentageRating = itemView.findViewById(R.id.rating_percentage);
            ratingPercentageTitle = itemView.findViewById(R.id.rating_percentage_title);
            ratingPercentageTitle.setText(Utils.getMobileText("Rating"));

            percentageValueEditText = itemView.findViewById(R.id.percent_value_text);
            percentageBar = itemView.findViewById(R.id.progress_bar);

            //Stars
            starsRating = itemView.findViewById(R.id.rating_stars);
            ratingStarsTitle = itemView.findViewById(R.id.rating_stars_title);
            ratingStarsTitle.setText(Utils.getMobileText("Rating"));
            starsValueEditText = itemView.findViewById(R.id.stars_value_edit_text);
            starsContainer = itemView.findViewById(R.id.container_stars);

            //Custom rating list
            customRating = itemView.findViewById(R.id.rating_custom);
            ratingCustomTitle = itemView.findViewById(R.id.rating_custom_title);
            ratingCustomTitle.setText(Utils.getMobileText("Rating"));
            dropdown = itemView.findViewById(R.id.dropdown);
            customRatingValueTextView = itemView.findViewById(R.id.custom_rating_value);
        }

        /**
         * Created once per holder, so the same instance can be added and removed around
         * programmatic text changes.
         */
        private TextWatcher percentTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is normalised to "" so the two branches below can treat it as no
                // value.
                final String inputtedNum = TextUtils.isEmpty(s.toString()) ? "" : s.toString();

                final Integer value2;
                // Empty input moves the slider to 0 but reports -1 to the listener, so a cleared
                // field counts as unrated, not as zero.
                if (inputtedNum.equals("")) {
                    value2 = 0;
                }else{
                    value2 = Integer.valueOf(inputtedNum);
                }
                // Detaching the slider listener stops setProgress from calling onProgressChanged,
                // which would rewrite this text and report the value a second time.
                percentageBar.setOnSeekBarChangeListener(null);
                percentageBar.setProgress(value2);
                // Example: typing "40" moves the slider to 40 and reports 40; deleting every digit
                // moves it to 0 and reports -1.
                listener.updateSkillValue((String) skillTitle.getTag(), Integer.parseInt(inputtedNum.equals("") ? "-1" : inputtedNum));
                percentageBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            }
        };

        private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The watcher is removed while the text is set so the change does not go back
                // through afterTextChanged and set the slider again.
                percentageValueEditText.removeTextChangedListener(percentTextWatcher);
                percentageValueEditText.setText(String.valueOf(progress));
                // Every progress change, including each step of a drag, reports the value at once.
                listener.updateSkillValue((String) skillTitle.getTag(), progress);
                percentageValueEditText.addTextChangedListener(percentTextWatcher);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
    }

    // Show Percentage (Slider)
    private void initPercentageRating(final ViewHolder holder, final S_PerformanceReviewsSkill skill) {
        holder.percentageRating.setVisibility(View.VISIBLE);
        // A skill value of -1 shows an empty field, and the slider below is set to 0 in that case;
        // a value of 75 shows "75" with the slider at 75.
        holder.percentageValueEditText.setText(getSkillValue(skill));
        if(getSkillValue(skill).equalsIgnoreCase("")){
            holder.percentageBar.setProgress(0);
        } else {
            holder.percentageBar.setProgress(Integer.parseInt(getSkillValue(skill)));
        }

        //Disable
        if (settings.isReadOnly()) {
            holder.percentageValueEditText.setEnabled(false);
            holder.percentageValueEditText.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big_disabled));
            holder.percentageBar.setEnabled(false);

            //Enable
        } else {
            holder.percentageValueEditText.setEnabled(true);
            holder.percentageValueEditText.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big));
            holder.percentageBar.setEnabled(true);

            // Typed values are limited to 0 through 100 to match the slider range.
            holder.percentageValueEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", "100")});
            holder.percentageValueEditText.addTextChangedListener(holder.percentTextWatcher);
            holder.percentageBar.setOnSeekBarChangeListener(holder.onSeekBarChangeListener);

        }
    }

    // Show Stars
    private void initStarsRating(final ViewHolder holder, final S_PerformanceReviewsSkill skill) {
        holder.starsRating.setVisibility(View.VISIBLE);
        // The old watcher is detached first so setting this row's text does not report the new
        // skill's value through a watcher bound to the previous skill.
        holder.starsValueEditText.removeTextChangedListener(holder.starsTextWatcher);
        holder.starsValueEditText.setText(getSkillValue(skill));
        calculateStars(holder, getSkillValue(skill));

        //Disable
        if (settings.isReadOnly()) {
            holder.starsValueEditText.setEnabled(false);
            holder.starsValueEditText.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big_disabled));

            //Enable
        } else {
            holder.starsValueEditText.setEnabled(true);
            holder.starsValueEditText.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big));
            // The upper bound follows the configured star count, so with 5 stars only 0 through 5
            // can be typed.
            holder.starsValueEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", String.valueOf(performanceReviewsRating.getMaxStars()))});

            holder.starsTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty input becomes "-1", so the listener and the skill both receive -1 when
                    // the field is cleared.
                    final String inputtedNum = TextUtils.isEmpty(s.toString()) ? "-1" : s.toString();
                    listener.updateSkillValue(skill.getId(), Integer.parseInt(inputtedNum));
                    skill.setValue(inputtedNum.equalsIgnoreCase("") ?  -1 : Integer.parseInt(inputtedNum));
                    // With "-1" no index is below the rating, so every star is drawn plain; with
                    // "2" of 5, two are green and three plain.
                    calculateStars(holder, inputtedNum);
                }
            };
            holder.starsValueEditText.addTextChangedListener(holder.starsTextWatcher);
        }
    }

    // Show Dropdown
    private void initCustomRating(final ViewHolder holder, final S_PerformanceReviewsSkill skill) {
        holder.customRating.setVisibility(View.VISIBLE);

        holder.customRatingValueTextView.setText(getSkillValue(skill));

        // Set tag to hold value ID
        holder.customRatingValueTextView.setTag(skill.getValue());

        //Disable
        if (settings.isReadOnly()) {
            holder.dropdown.setEnabled(false);
            holder.dropdown.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big_disabled));

            //Enable
        } else {
            holder.dropdown.setEnabled(true);
            holder.dropdown.setBackground(context.getResources().getDrawable(R.drawable.grey_border_radius_big));

            holder.dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the skill id from the title tag together with the value view, so the
                    // listener can update the shown name and its tag in place.
                    listener.onDropdown((String) holder.skillTitle.getTag(), holder.customRatingValueTextView);
                }
            });
        }
    }


    // Percent and stars give the value itself; a custom rating returns "" when it has no values
    private String getSkillValue(S_PerformanceReviewsSkill skill) {
        // Both numeric types show -1 as an empty string and any other value as its digits.
        if (settings.getPerformanceReviewsRating().isPercent()) {
            return String.valueOf(skill.getValue() != -1 ? skill.getValue() : "");
        } else if (settings.getPerformanceReviewsRating().isStars()) {
            return String.valueOf(skill.getValue() != -1 ? skill.getValue() : "");
        }
        // Custom ratings map the stored value id to its display name by scanning the configured
        // values in order.
        for (S_PerformanceReviewsRatingValue value : settings.getPerformanceReviewsRating().getPerfromanceReviewsRatingValues()) {
            // When the skill has no value (-1), the first configured value matches, so its name is
            // shown as the default.
            if (value.getId() == skill.getValue() || skill.getValue() == -1) {
                return value.getName();
            }
        }
        return "";
    }


    private void calculateStars(final ViewHolder holder, String value) {
        // Clears stars from the previous bind or keystroke so the row never holds more than the
        // maximum.
        holder.starsContainer.removeAllViews();

        Integer ratingStars;
        // Empty text counts as zero stars.
        if(value.equals("")){
            ratingStars = 0;
        }else{
            ratingStars = Integer.valueOf(value);
        }

        // Draws exactly getMaxStars stars, green for the first ratingStars of them and plain for
        // the rest.
        for (int i = 0; i < performanceReviewsRating.getMaxStars(); i++) {
            if (i < ratingStars) {
                LayoutInflater.from(context).inflate(R.layout.include_green_star_view, holder.starsContainer);
            } else {
                LayoutInflater.from(context).inflate(R.layout.include_star_view, holder.starsContainer);
            }
        }
    }

    public void setListener(AdapterSkillsListener listener) {
        this.listener = listener;
    }

    /**
     * Serializable so an implementing object can be placed in a Bundle or Intent.
     */
    public interface AdapterSkillsListener extends Serializable {
        /**
         * The first argument receives the skill id taken from the row's title tag.
         */
        void onDropdown(String valueList, TextView customRatingValue);

        void updateSkillValue(String skillId, int value);
    }
}
