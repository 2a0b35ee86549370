/*
 * Shows a manual skill assessment as a RecyclerView list with one master row for the whole
 * assessment, one row per visible skill and a trailing comment row. refresh builds a fresh
 * ValueItem list from the view model, diffs it against the current list with DiffUtil and swaps it
 * in. getItemViewType picks the value or comment holder by the item id, and each holder writes
 * user edits back into its bound ValueItem and reports them through ActionListener. The title,
 * description, rating type, max stars and custom levels are copied from adapter fields into every
 * generated item, so their setters must run before refresh. The action listener must be set before
 * holders are created, because each holder keeps the one it was constructed with.
 */
package core.schoox.skillsManualAssessment;

import core.schoox.skillsManualAssessment.metricsAssessments.S_CustomLevelRating;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.InputFilterMinMax;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Adapter_ManualAssessment extends RecyclerView.Adapter<Adapter_ManualAssessment.BaseViewHolder> {
    /**
     * Callbacks fired by the rows: value rows report score edits with the row's id and its master
     * flag, the comment row reports the full comment text, and the dropdown and info icon report
     * clicks with the row's id.
     */
    public interface ActionListener {
        void onScoreChanged(int skillId, int value, boolean main);

        void onCommentChanged(String comment);

        void onDropdown(int skillId, boolean isMaster);

        void onInfoIconPressed(int selectedSkill);
    }

    /**
     * Backs every position the adapter exposes; it is replaced as a whole by refresh and never
     * edited in place, apart from the score and comment fields that holders change on its items.
     */
    private List<ValueItem> generatedItems = new ArrayList<>();
    private ActionListener actionListener;
    private String title;
    private String description;
    private int ratingType;
    private int maxStars;
    private ArrayList<S_CustomLevelRating> customLevelValues;
    private final static int VALUE_TYPE = 0;
    private final static int COMMENT_TYPE = 1;
    /**
     * getItemViewType treats any item whose id equals this marker as the comment row, so master
     * and skill ids must differ from -1.
     */
    private final static int COMMENT_INTERNAL_ID = -1;


    /**
     * The old list is captured before the new one is generated so DiffUtil can compare the two
     * snapshots.
     */
    public void refresh(ViewModel_ManualAssessment viewModelManualAssessment) {
        List<ValueItem> oldItems = generatedItems;
        List<ValueItem> newItems = generateItems(viewModelManualAssessment);
        refresh(oldItems, newItems);
    }

    /**
     * The diff is computed first, then generatedItems is swapped, then updates are dispatched;
     * dispatching triggers binds that read generatedItems, so swapping later would bind new
     * positions against the stale list.
     */
    private void refresh(List<ValueItem> oldItems, List<ValueItem> newItems) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback_ManualAssessmentList(oldItems, newItems));
        generatedItems = newItems;
        diffResult.dispatchUpdatesTo(this);
    }

    public static class ValueViewHolder extends BaseViewHolder {
        LinearLayout titleContainer;
        SeekBar progressBar;
        TextView titleText;
        TextView dateText;
        TextView creatorText;
        TextView descriptionTitle;
        ImageView descriptionIcon;
        LinearLayout descriptionContainer;
        TextView descriptionText;
        TextView percentageRatingTitle;
        EditText percentValueEditText;
        LinearLayout relativeStars;
        TextView starsRatingTitle;
        LinearLayout containerStars;
        EditText starValueEditText;
        LinearLayout customRating;
        TextView customRatingTitle;
        RelativeLayout dropdown;
        TextView customRatingValueTextView;
        ImageView infoIcon;
        LinearLayout percentageRating;
        RelativeLayout descriptionTitleContainer;

        /**
         * Listeners are attached once here rather than on each bind, and the star input filter
         * takes maxStars as it is when the holder is created, so a later setMaxStars does not
         * change the filter of existing holders.
         */
        ValueViewHolder(View itemView, ActionListener actionListener, int maxStars) {
            super(itemView, actionListener);
            titleContainer = itemView.findViewById(R.id.title_container);
            progressBar = itemView.findViewById(R.id.progress_bar);
            progressBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            titleText = itemView.findViewById(R.id.title_text);
            creatorText = itemView.findViewById(R.id.creator_text);
            dateText = itemView.findViewById(R.id.assessment_date_text);
            descriptionTitleContainer = itemView.findViewById(R.id.description_title_container);
            descriptionTitle = itemView.findViewById(R.id.description_title);
            descriptionTitle.setText(Utils.getMobileText("Description"));
            descriptionIcon = itemView.findViewById(R.id.description_icon);
            descriptionIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.arrow_down));
            descriptionContainer = itemView.findViewById(R.id.description_container);
            descriptionText= itemView.findViewById(R.id.description_text);
            percentageRating = itemView.findViewById(R.id.rating_percentage);
            percentageRatingTitle = itemView.findViewById(R.id.rating_percentage_title);
            percentageRatingTitle.setText(Utils.getMobileText("Rating"));
            percentValueEditText = itemView.findViewById(R.id.percent_value_text);
            // The percent field accepts values only within the bounds "0" and "100" given to
            // InputFilterMinMax, matching the slider's percent range.
            percentValueEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", "100")});
            percentValueEditText.addTextChangedListener(percentTextWatcher);
            relativeStars = itemView.findViewById(R.id.rating_stars);
            starsRatingTitle = itemView.findViewById(R.id.rating_stars_title);
            starsRatingTitle.setText(Utils.getMobileText("Ranking Score"));
            containerStars = itemView.findViewById(R.id.container_stars);
            starValueEditText = itemView.findViewById(R.id.stars_value_edit_text);
            starValueEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", String.valueOf(maxStars))});
            starValueEditText.addTextChangedListener(starsTextWatcher);
            customRating = itemView.findViewById(R.id.rating_custom);
            customRatingTitle = itemView.findViewById(R.id.rating_custom_title);
            customRatingTitle.setText(Utils.getMobileText("Rating"));
            dropdown = itemView.findViewById(R.id.dropdown);
            customRatingValueTextView = itemView.findViewById(R.id.custom_rating_value);
            infoIcon = itemView.findViewById(R.id.info_icon);

        }

        /**
         * Turns typed percent text into the score: it stores the value in the bound item, moves
         * the slider and reports the change once.
         */
        final TextWatcher percentTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Empty text counts as 0, so clearing the field reports a score of 0.
                Integer value = Integer.valueOf(TextUtils.isEmpty(text) ? "0" : text);
                valueItem.score = value;
                // The slider listener is detached around setProgress so onProgressChanged does not
                // rewrite the text field and report the same score a second time.
                progressBar.setOnSeekBarChangeListener(null);
                progressBar.setProgress(value);
                progressBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                actionListener.onScoreChanged(valueItem.id, value, valueItem.isMaster);
            }
        };

        /**
         * Parses the typed star count, resets anything above the item's maxStars to 0, stores and
         * reports the result, then redraws the star icons to match.
         */
        final TextWatcher starsTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!TextUtils.isEmpty(text)) {
                    int typedValue = Integer.parseInt(text);
                    // For example, with maxStars 5, typing 7 rewrites the field to "0" and the
                    // score becomes 0; typing 3 keeps 3 and draws three filled stars.
                    if(typedValue > valueItem.maxStars){
                        starValueEditText.setText("0");
                        text = "0";
                    }
                } else {
                    text = "0";
                }
                Integer value = Integer.valueOf(text);
                valueItem.score = value;
                actionListener.onScoreChanged(valueItem.id, value, valueItem.isMaster);
                calculateStars(value, valueItem.maxStars);
            }
        };

        /**
         * Keeps score and percent text in step with the slider; it fires for any progress change,
         * which is why code that sets progress itself detaches it first.
         */
        final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueItem.score = progress;
                // The percent watcher is removed while the text is set, or its afterTextChanged
                // would push the same value back into the slider.
                percentValueEditText.removeTextChangedListener(percentTextWatcher);
                percentValueEditText.setText(String.valueOf(progress));
                percentValueEditText.addTextChangedListener(percentTextWatcher);
                actionListener.onScoreChanged(valueItem.id, progress, valueItem.isMaster);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };

        /**
         * Rebuilds the star row from scratch on every call: the first filledStars icons are green
         * and the rest plain, e.g. 3 of 5 gives three green then two plain. A filled count at or
         * above totalStars fills every icon, and totalStars of 0 leaves the row empty.
         */
        private void calculateStars(int filledStars, int totalStars) {
            containerStars.removeAllViews();

            for (int i = 0; i < totalStars; i++) {
                if (i < filledStars) {
                    LayoutInflater.from(Application_Schoox.getInstance()).inflate(R.layout.include_green_star_view, containerStars);
                } else {
                    LayoutInflater.from(Application_Schoox.getInstance()).inflate(R.layout.include_star_view, containerStars);
                }
            }
        }

        /**
         * Returns the title of the first custom level whose id equals the value; a value of 100
         * matches the first level in the list. No match, or an empty level list, yields an empty
         * label.
         */
        private String getCustomRatingLevel(int filledStars) {
            String label = "";
            for (S_CustomLevelRating s : valueItem.customLevelValues) {
                if (s.getId() == filledStars || filledStars == 100) {
                    label = s.getTitle();
                    break;
                }
            }
            return label;
        }

        /**
         * Fills the title, date and the one rating section that ratingType selects; it reads
         * valueItem.isLocked and valueItem.id, so the item must already be bound.
         */
        void setInfo(int id, String title, long date, double value, int ratingType, int maxStars, boolean isLevelBased) {
            Date d = new Date(date);

            titleText.setText(title);
            titleText.setTag(id);
            if(isLevelBased){
                infoIcon.setVisibility(View.VISIBLE);
                infoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onInfoIconPressed(id);
                    }
                });
            } else {
                infoIcon.setVisibility(View.GONE);
            }
            // Skill rows carry NO_DATE (-1), so any negative date hides the date text; otherwise
            // the value is read as milliseconds by new Date.
            if (date < 0) {
                dateText.setVisibility(View.GONE);
            } else {
                dateText.setVisibility(date != -1 ? View.VISIBLE : View.GONE);
                dateText.setText(Utils_DateTime.getDateTimeFormatted(d));
            }
            // A rating type matching none of the three cases leaves every rating section as it is.
            switch (ratingType) {
                case S_ManualAssessment.SLIDE_BAR:
                    percentageRating.setVisibility(View.VISIBLE);
                    percentValueEditText.setEnabled(!valueItem.isLocked);
                    progressBar.setEnabled(!valueItem.isLocked);
                    // A focused, enabled field keeps its cursor at the end of the newly set text.
                    if (percentValueEditText.hasFocus()) {
                        if (percentValueEditText.isEnabled()) {
                            percentValueEditText.setSelection(percentValueEditText.getText().length());
                        }
                    }
                    // Both listeners are detached while the stored score is shown, so binding does
                    // not fire onScoreChanged as if the user had edited it.
                    progressBar.setOnSeekBarChangeListener(null);
                    progressBar.setProgress((int) value);
                    progressBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                    percentValueEditText.removeTextChangedListener(percentTextWatcher);
                    // A score of 0 shows as an empty field while the slider still sits at 0.
                    String percentValue = value == 0 ? "" : String.valueOf((int) value);
                    percentValueEditText.setText(percentValue);

                    percentValueEditText.addTextChangedListener(percentTextWatcher);
                    break;
                case S_ManualAssessment.STARS:
                    relativeStars.setVisibility(View.VISIBLE);
                    starValueEditText.setEnabled(!valueItem.isLocked);
                    // A stored 100 stands for a full score: with maxStars 5 it shows 5 and fills
                    // all five stars. generateItems maps skill scores this way already, so this
                    // mainly covers the master row's value.
                    double starValue = value == 100 ? maxStars : value;
                    starValueEditText.removeTextChangedListener(starsTextWatcher);
                    starValueEditText.setText(String.valueOf((int) starValue));
                    starValueEditText.addTextChangedListener(starsTextWatcher);
                    calculateStars((int) starValue, maxStars);
                    break;
                case S_ManualAssessment.CUSTOM:
                    customRating.setVisibility(View.VISIBLE);
                    // A stored 100 is shown as the level with id 1, matching the mapping
                    // generateItems applies to skill scores.
                    double customRatingValue = value == 100 ? 1 : value;
                    customRatingValueTextView.setText(getCustomRatingLevel((int) customRatingValue));
                    // A disabled dropdown receives no clicks, even when a click listener remains
                    // from an earlier bind of this holder.
                    if (valueItem.isLocked) {
                        dropdown.setEnabled(false);
                        dropdown.setBackground(Application_Schoox.getInstance().getResources().getDrawable(R.drawable.grey_border_radius_big_disabled));
                    } else {
                        dropdown.setEnabled(true);
                        dropdown.setBackground(Application_Schoox.getInstance().getResources().getDrawable(R.drawable.grey_border_radius_big));
                        dropdown.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                actionListener.onDropdown(valueItem.id, valueItem.isMaster);
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        void setValueItem(ValueItem valueItem) {
            super.setValueItem(valueItem);
            // Only the master row of a job assessment gets a white title background; every other
            // row gets the grey background and extra vertical padding on its title.
            if(!valueItem.isMaster || valueItem.type != ViewModel_ManualAssessment.JOB_ASSESSMENT) {
                titleText.setPadding(Utils.dp(Application_Schoox.getInstance(),2),
                        Utils.dp(Application_Schoox.getInstance(),8),
                        Utils.dp(Application_Schoox.getInstance(),2),
                        Utils.dp(Application_Schoox.getInstance(),8));
                titleContainer.setBackgroundColor(ContextCompat.getColor(Application_Schoox.getInstance(), R.color.grey_F4));
            } else {
                titleContainer.setBackgroundColor(ContextCompat.getColor(Application_Schoox.getInstance(), R.color.white));

            }
            // setInfo runs after super.setValueItem because it and every watcher read the newly
            // bound item.
            setInfo(valueItem.id, valueItem.title, valueItem.date, valueItem.score, valueItem.ratingType, valueItem.maxStars, valueItem.hasLevelInfo);
            // Builds the byline as "from • creator", or either part alone when the other is empty
            // as judged by Utils.sanitizeString; if both are empty the creator text is hidden.
            StringBuilder byline = new StringBuilder("");

            if(Utils.sanitizeString(valueItem.from) != null){
                byline.append(valueItem.from);
            }

            if(Utils.sanitizeString(valueItem.creator) != null){
                if (Utils.sanitizeString(byline.toString()) != null) {
                    byline.append(" \u2022 " + valueItem.creator);
                } else {
                    byline.append(valueItem.creator);
                }
            }

            if (Utils.sanitizeString(byline.toString()) == null) {
                creatorText.setVisibility(View.GONE);
            } else {
                creatorText.setText(byline);
                creatorText.setVisibility(View.VISIBLE);
            }

            // With a description the title bar toggles the body open and closed, swapping the
            // arrow icon between down and up on each click.
            if (Utils.sanitizeString(valueItem.description) == null) {
                descriptionTitleContainer.setVisibility(View.GONE);
            } else {
                descriptionText.setText(valueItem.description);
                descriptionTitleContainer.setVisibility(View.VISIBLE);
                descriptionTitleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (descriptionContainer.getVisibility() == View.VISIBLE) {
                            descriptionContainer.setVisibility(View.GONE);
                            descriptionIcon.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.arrow_down));
                        } else {
                            descriptionContainer.setVisibility(View.VISIBLE);
                            descriptionIcon.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.arrow_up));
                        }
                    }
                });
            }

        }
    }

    /**
     * Shows the assessment comment in an editable field that is locked together with the rest of
     * the assessment.
     */
    public static class CommentViewHolder extends BaseViewHolder {
        EditText comment;

        CommentViewHolder(View itemView, ActionListener actionListener) {
            super(itemView, actionListener);

            TextView commentLabel = itemView.findViewById(R.id.comment_label);
            commentLabel.setText(Utils.getMobileText("Comment"));
            comment = itemView.findViewById(R.id.comment_text);
        }

        /**
         * Attached only in setValueItem, not in the constructor; it stores each edit in the bound
         * item and sends the whole text to the listener.
         */
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString();
                valueItem.comment  = value;
                actionListener.onCommentChanged(value);
            }
        };

        @Override
        void setValueItem(ValueItem valueItem) {
            super.setValueItem(valueItem);

            // The watcher is removed while the stored comment is put into the field, so binding
            // does not report it as a user edit.
            comment.removeTextChangedListener(textWatcher);
            comment.setText(valueItem.comment);
            comment.addTextChangedListener(textWatcher);

            // A locked assessment disables the field, clears its hint and switches to the disabled
            // border.
            if (valueItem.isLocked) {
                comment.setEnabled(false);
                comment.setHint("");
                comment.setBackground(Application_Schoox.getInstance().getResources().getDrawable(R.drawable.grey_border_radius_big_disabled));
            } else {
                comment.setEnabled(true);
                comment.setHint(Utils.getMobileText("Write here\u2026"));
                comment.setBackground(Application_Schoox.getInstance().getResources().getDrawable(R.drawable.grey_border_radius_big));
            }
        }
    }

    /**
     * Holds the listener fixed at construction and the currently bound item, which every watcher
     * and click handler reads; valueItem is null until the first bind.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        final ActionListener actionListener;
        ValueItem valueItem;

        BaseViewHolder(View itemView, ActionListener actionListener) {
            super(itemView);
            this.actionListener = actionListener;
        }

        void setValueItem(ValueItem valueItem) {
            this.valueItem = valueItem;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Binding hands the holder the item object itself, so edits the holder makes to score or
        // comment land in generatedItems.
        holder.setValueItem(generatedItems.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Value holders receive the adapter's maxStars as it stands now, which fixes their star
        // input filter for their whole life.
        return viewType == VALUE_TYPE ? new ValueViewHolder(LayoutInflater.from(context).inflate(R.layout.row_skills_manual_assessment_value,
                parent, false), actionListener, maxStars) : new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.row_skills_manual_assessmemt_comment,
                parent, false), actionListener);
    }

    @Override
    public int getItemCount() {
        return generatedItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The comment row is recognised only by its id, not by its place at the end of the list.
        return generatedItems.get(position).id == COMMENT_INTERNAL_ID ? COMMENT_TYPE : VALUE_TYPE;
    }

    /**
     * Produces the master row first, with isMaster true and the assessment id, then one row per
     * visible skill with NO_DATE, then the comment row; three skills with one hidden give four
     * items.
     */
    private List<ValueItem> generateItems(ViewModel_ManualAssessment viewModelManualAssessment) {
        List<ValueItem> generatedItems = new ArrayList<>();

        // Dates of type 2 are already in milliseconds, the rest come in seconds
        final long assessmentDate = viewModelManualAssessment.getType() == ViewModel_ManualAssessment.JOB_ASSESSMENT ? viewModelManualAssessment.getDate() : viewModelManualAssessment.getDate() * 1000;

        // The master row takes the view model's master value unmapped; setInfo handles a stored
        // 100 for it when drawing stars or custom levels.
        generatedItems.add(new ValueItem(viewModelManualAssessment.getType(), viewModelManualAssessment.getAssessmentId(), true, title, assessmentDate, viewModelManualAssessment.getMasterValue(), null, viewModelManualAssessment.getFrom(), viewModelManualAssessment.getCreator(), viewModelManualAssessment.isLocked(), ratingType, maxStars, customLevelValues, false, description));
        List<ViewModel_ManualAssessment.Skill> skills = viewModelManualAssessment.getSkills();

        for (ViewModel_ManualAssessment.Skill s : skills) {
            if (!s.isVisible()) {
                continue;
            }
            // A score of 100 is mapped onto the current rating scale
            if(ratingType == S_ManualAssessment.STARS && s.getValue() == 100){
                // setValue writes into the view model's skill itself, so the mapped value persists
                // there: with maxStars 5, a stored 100 becomes 5 for later refreshes too.
                s.setValue(maxStars);
            } else if(ratingType == S_ManualAssessment.CUSTOM && s.getValue() == 100){
                s.setValue(1);
            }
            // Every row shares the adapter's rating type, max stars, custom levels and
            // description, and the view model's lock state.
            generatedItems.add(new ValueItem(viewModelManualAssessment.getType(), s.getSkillId(), false, s.getName(), ValueItem.NO_DATE, s.getValue(), null, null, null, viewModelManualAssessment.isLocked(), ratingType, maxStars, customLevelValues, s.hasLevelInfo(), description));
        }
        // The comment row has score 0 and carries the view model's comment; its id is the marker
        // getItemViewType checks.
        generatedItems.add(new ValueItem(viewModelManualAssessment.getType(), COMMENT_INTERNAL_ID, false, null, assessmentDate, 0, viewModelManualAssessment.getComment(), null, null, viewModelManualAssessment.isLocked(), ratingType, maxStars, customLevelValues, false, description));
        return generatedItems;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Holders keep the listener passed at creation, so setting a new one reaches only holders
     * created afterwards.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRatingType(int ratingType) {
        this.ratingType = ratingType;
    }

    /**
     * Read by generateItems for every row and by onCreateViewHolder for the star input filter.
     */
    public void setMaxStars(int maxStars) {
        this.maxStars = maxStars;
    }

    public void setCustomLevelValues(ArrayList<S_CustomLevelRating> customLevelValues) {
        this.customLevelValues = customLevelValues;
    }

    /**
     * Data for one row; id, master flag, title and date are fixed, while score and comment are
     * changed by the holders as the user edits.
     */
    public static class ValueItem {
        /**
         * Marks rows that have no date; setInfo hides the date for any negative value.
         */
        final static long NO_DATE = -1L;
        final int id;
        final boolean isMaster;
        final String title;
        final long date;
        double score;
        String comment;
        RecyclerView assessmentList;
        String from;
        String creator;
        String description;
        boolean isLocked;
        int ratingType;
        int maxStars;
        ArrayList<S_CustomLevelRating> customLevelValues;
        boolean hasLevelInfo;
        int type;

        public ValueItem(int type, int id, boolean isMaster, String title, long date, double score, String comment, String from, String creator, boolean isLocked, int ratingType, int maxStars, ArrayList<S_CustomLevelRating> customLevelValues, boolean hasLevelInfo, String description) {
            this.type = type;
            this.id = id;
            this.isMaster = isMaster;
            this.title = title;
            this.date = date;
            this.score = score;
            this.from = from;
            this.comment = comment;
            this.creator = creator;
            this.isLocked = isLocked;
            this.ratingType = ratingType;
            this.maxStars = maxStars;
            this.customLevelValues = customLevelValues;
            this.assessmentList = assessmentList;
            this.hasLevelInfo = hasLevelInfo;
            this.description = description;
        }

        /**
         * Combines only id, master flag, title, date, score and comment; the other fields do not
         * change the hash.
         */
        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{id, isMaster, title, date, score, comment});
        }
    }
}
