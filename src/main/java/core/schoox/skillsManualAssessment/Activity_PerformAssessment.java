/*
 * Lets the user rate one metric and post the rating. onCreate restores the metric settings from
 * saved state, or from the intent extras on a first start. It then calls initViews for the shared
 * labels and save button, and uses ratingType to reveal one input section: percentage (a text
 * field kept in sync with a seek bar), stars (a text field kept in sync with a star list) or
 * custom levels (picked from a bottom sheet). Each section writes the shared assessmentScore. The
 * save button posts that score with the comment through
 * Network_MetricsAssessments.CreateAssessment, and on success the screen returns RESULT_OK and
 * closes.
 */
package core.schoox.skillsManualAssessment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.skillsManualAssessment.metricsAssessments.Activity_RankingLevelsInfo;
import core.schoox.skillsManualAssessment.metricsAssessments.Network_MetricsAssessments;
import core.schoox.skillsManualAssessment.metricsAssessments.S_CustomLevelRating;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.InputFilterMinMax;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The bottom sheet callback sets the score for custom levels, and the star callback sets it for
 * star ratings.
 */
public class Activity_PerformAssessment extends SchooxActivity
        implements Fragment_BottomSheetActions.BottomSheetListener, Adapter_StarRating.StarListener {

    public static final String ARG_METRIC_ID = "metricId";
    public static final String ARG_METRIC_NAME = "metricName";
    public static final String ARG_RATING_TYPE = "ratingType";
    public static final String ARG_MAX_STARS = "maxStars";
    public static final String ARG_CUSTOM_LEVEL_VALUES = "customLevelValues";
    public static final String ARG_FILTER_TYPE = "filterType";
    public static final String ARG_FILTER_TAB = "filterTab";

    /**
     * Metric settings are filled in onCreate and written back in onSaveInstanceState, so they
     * survive recreation of the activity.
     */
    private long metricId;
    private String metricName;
    private int ratingType;
    private int maxStars;
    private String filterType;
    private String filterTab;

    /**
     * Levels offered for custom rating. onCreate replaces this list with the deserialized one.
     */
    private ArrayList<S_CustomLevelRating> customLevelValues = new ArrayList<>();

    /**
     * Built once from customLevelValues and reused each time a bottom sheet is opened.
     */
    private ArrayList<BottomSheetAction> customRatingBottomSheetList = new ArrayList<>();

    private TextView customRatingValue;
    private EditText percentageEditText;
    private EditText starsValueEditText;
    private SeekBar percentageBar;
    private EditText commentEdiText;
    private Button saveButton;
    private RelativeLayout loadingBar;
    private Adapter_StarRating adapterStarRating;

    /**
     * The only value sent on save. Its meaning follows ratingType: a percentage, a star count, or
     * a custom level id. It starts at 0.
     */
    private int assessmentScore = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_perform_assessment);

        initializeActionBar("Self Assessment");

        Bundle extras = getIntent().getExtras();

        // Saved state wins over extras, so a recreated activity keeps its own values. If neither
        // is present, ratingType stays 0 and no rating section is shown.
        if (savedInstanceState != null) {
            metricId = savedInstanceState.getLong(ARG_METRIC_ID, 0);
            metricName = savedInstanceState.getString(ARG_METRIC_NAME, "");
            ratingType = savedInstanceState.getInt(ARG_RATING_TYPE, 0);
            maxStars = savedInstanceState.getInt(ARG_MAX_STARS, 0);
            customLevelValues = (ArrayList<S_CustomLevelRating>) savedInstanceState.getSerializable(ARG_CUSTOM_LEVEL_VALUES);
            filterType = savedInstanceState.getString(ARG_FILTER_TYPE, "");
            filterTab = savedInstanceState.getString(ARG_FILTER_TAB, "");
        } else if (extras != null) {
            metricId = extras.getLong(ARG_METRIC_ID);
            metricName = extras.getString(ARG_METRIC_NAME);
            ratingType = extras.getInt(ARG_RATING_TYPE);
            maxStars = extras.getInt(ARG_MAX_STARS);
            customLevelValues = (ArrayList<S_CustomLevelRating>) extras.getSerializable(ARG_CUSTOM_LEVEL_VALUES);
            filterType = extras.getString(ARG_FILTER_TYPE);
            filterTab = extras.getString(ARG_FILTER_TAB);
        }

        // Must run before the setup methods. setupStarsRating calls setText, which fires
        // starsTextWatcher, and that watcher touches saveButton.
        initViews();

        // 1 = percentage, 2 = stars, 3 = custom levels
        switch (ratingType) {
            // Any other value, including the default 0, leaves every rating section hidden.
            case 3:
                setupCustomRating();
                break;
            case 1:
                setupPercentageRating();
                break;
            case 2:
                setupStarsRating();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_METRIC_NAME, metricName);
        outState.putLong(ARG_METRIC_ID, metricId);
        outState.putInt(ARG_RATING_TYPE, ratingType);
        outState.putInt(ARG_MAX_STARS, maxStars);
        outState.putString(ARG_FILTER_TYPE, filterType);
        outState.putSerializable(ARG_CUSTOM_LEVEL_VALUES, customLevelValues);
        outState.putString(ARG_FILTER_TAB, filterTab);
    }

    /**
     * Returns the title of the first level whose id matches. An argument of 100 matches the first
     * level regardless of its id. An empty list or no match gives "". For example,
     * setupCustomRating passes 0, so the label shows the level with id 0, or stays blank if there
     * is none.
     */
    private String getCustomRatingLevel(int ratingLevelId) {
        for (S_CustomLevelRating ratingLevel : customLevelValues) {
            if (ratingLevel.getId() == ratingLevelId || ratingLevelId == 100)
                return ratingLevel.getTitle();
        }
        return "";
    }

    private final View.OnClickListener saveButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabled before the request so repeated taps cannot send duplicates. onFail enables
            // it again, while success finishes the activity.
            saveButton.setEnabled(false);
            saveAssessment(assessmentScore);
        }
    };

    final TextWatcher percentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // An empty field counts as 0, so clearing the text resets the score and moves the bar
            // to the start.
            if (TextUtils.isEmpty(text)) text = "0";
            assessmentScore = Integer.parseInt(text);
            // The seek bar listener is detached while the progress is set. Otherwise
            // onProgressChanged would write the text back and fire this watcher again.
            percentageBar.setOnSeekBarChangeListener(null);
            percentageBar.setProgress(Integer.parseInt(text));
            percentageBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        }
    };

    final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This fires for programmatic changes as well as drags. The watcher is removed around
            // setText so the two views do not update each other in a loop.
            assessmentScore = progress;
            percentageEditText.removeTextChangedListener(percentTextWatcher);
            percentageEditText.setText(String.valueOf(progress));
            percentageEditText.addTextChangedListener(percentTextWatcher);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    final TextWatcher starsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // An empty field disables save and counts as 0.
            if (TextUtils.isEmpty(text)) {
                text = "0";
                saveButton.setEnabled(false);
            } else {
                // A value above maxStars is replaced with "0". That setText call runs this watcher
                // again with "0". For example, with maxStars 5, typing 7 leaves the score at 0,
                // selects no stars and disables save.
                if (Integer.parseInt(text) > maxStars) {
                    text = "0";
                    starsValueEditText.setText(text);
                }
            }
            // Save is enabled only for a nonzero star count.
            saveButton.setEnabled(!text.equalsIgnoreCase("0"));
            assessmentScore = Integer.parseInt(text);
            adapterStarRating.updateSelectedStars(Integer.parseInt(text));
        }
    };

    private void initViews() {

        // Shown and hidden by the network callbacks in saveAssessment.
        loadingBar = findViewById(R.id.loading_bar);

        TextView infoMessage = findViewById(R.id.info_message);
        infoMessage.setText(Utils.getMobileText("You're rating yourself"));

        TextView commentLabel = findViewById(R.id.comment_label);
        commentLabel.setText(Utils.getMobileText("Comment"));

        TextView commentLabelOptional = findViewById(R.id.comment_label_optional);
        commentLabelOptional.setText(Utils.getMobileText("Optional"));

        commentEdiText = findViewById(R.id.comment_text);
        commentEdiText.setHint(Utils.getMobileText("Comment will be also visible by managers"));

        saveButton = findViewById(R.id.save_button);
        saveButton.setText(Utils.getMobileText("Save"));

        // Custom rating starts with save disabled and no click listener.
        // onBottomSheetActionSelected attaches the listener once a nonzero level is chosen.
        // Percentage and stars start enabled, so a percentage of 0 can be saved.
        if (ratingType == 3) {
            saveButton.setEnabled(false);
        } else {
            saveButton.setEnabled(true);
            saveButton.setOnClickListener(saveButtonClickListener);
        }

    }

    /**
     * Posts the filter tab and type, the metric id, the score and the comment text. The loading
     * bar is visible while the request is pending.
     */
    private void saveAssessment(int score) {
        new Network_MetricsAssessments.CreateAssessment(filterTab, filterType, metricId, score, commentEdiText.getText().toString(), new Utils_Network.NetworkResponse() {
            @Override
            public void onSuccess(JSONObject jo) {
                // Tells the launching activity that an assessment was created.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String response) {
                Utils.showErrorCrouton(Activity_PerformAssessment.this);
                saveButton.setEnabled(true);
            }

            @Override
            public void onWaiting() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWaitingFinished() {
                loadingBar.setVisibility(View.GONE);
            }
        }).execute();
    }

    private void setupCustomRating() {
        LinearLayout customRatingLayout = findViewById(R.id.rating_custom);
        customRatingLayout.setVisibility(View.VISIBLE);

        TextView customRatingTitle = findViewById(R.id.rating_custom_title);
        customRatingTitle.setText(metricName);

        TextView customRatingInfoTitle = findViewById(R.id.rating_info_title);
        customRatingInfoTitle.setText(Utils.getMobileText("Info"));

        LinearLayout ratingInfo = findViewById(R.id.rating_info);
        ratingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_PerformAssessment.this, Activity_RankingLevelsInfo.class);
                startActivity(intent);
            }});

        customRatingValue = findViewById(R.id.custom_rating_value);
        // The label starts at the title of the level with id 0, before the user picks anything.
        customRatingValue.setText(getCustomRatingLevel(0));

        setupCustomRatingBottomSheet();

        RelativeLayout dropdown = findViewById(R.id.dropdown);
        dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new sheet is created on each tap, from the same shared action list.
                show(Fragment_BottomSheetActions.newInstance(customRatingBottomSheetList));
            }
        });
    }

    /**
     * Null levels are skipped. Each action carries the level title as its text, the id as a string
     * value, and the level itself as the argument that onBottomSheetActionSelected casts back.
     */
    private void setupCustomRatingBottomSheet() {
        for (int i = 0; i < customLevelValues.size(); i++) {

            if (customLevelValues.get(i) != null) {
                BottomSheetAction back = new BottomSheetAction(customLevelValues.get(i).getTitle(), String.valueOf(customLevelValues.get(i).getId()), customLevelValues.get(i));
                customRatingBottomSheetList.add(back);
            }
        }
    }

    private void setupPercentageRating() {
        LinearLayout percentageLayout = findViewById(R.id.rating_percentage);
        percentageLayout.setVisibility(View.VISIBLE);

        TextView ratingPercentageTitle = findViewById(R.id.rating_percentage_title);
        ratingPercentageTitle.setText(metricName);

        percentageEditText = findViewById(R.id.percent_value_text);
        percentageEditText.addTextChangedListener(percentTextWatcher);

        // Percentage input is limited to the range 0 to 100; the bounds are passed as strings.
        percentageEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", "100")});
        percentageBar = findViewById(R.id.percentage_bar);
        percentageBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    @Override
    public void onBottomSheetActionSelected(String text, String value, Serializable argument) {
        // The argument is the S_CustomLevelRating attached in setupCustomRatingBottomSheet. Its id
        // becomes the score. Id 0 disables save and removes its listener, and any other id enables
        // save and restores the listener.
        S_CustomLevelRating customRatingLevel = (S_CustomLevelRating) argument;
        customRatingValue.setText(getCustomRatingLevel(customRatingLevel.getId()));
        assessmentScore = customRatingLevel.getId();
        if (assessmentScore == 0) {
            saveButton.setEnabled(false);
            saveButton.setOnClickListener(null);
        } else {
            saveButton.setEnabled(true);
            saveButton.setOnClickListener(saveButtonClickListener);
        }
    }

    private void setupStarsRating() {
        LinearLayout stars = findViewById(R.id.rating_stars);
        stars.setVisibility(View.VISIBLE);

        TextView starsRatingTitle = findViewById(R.id.rating_stars_title);
        starsRatingTitle.setText(metricName);

        ArrayList<S_StarRating> starRatingList = new ArrayList<>();

        // One item is added per possible star, so maxStars 5 gives five stars and maxStars 0 gives
        // none.
        for (int i = 0; i < maxStars; i++) {
            starRatingList.add(new S_StarRating());
        }

        adapterStarRating = new Adapter_StarRating();
        adapterStarRating.setData(starRatingList);
        adapterStarRating.setListener(this);
        RecyclerView starsRecyclerview = findViewById(R.id.recycler_view_stars);
        starsRecyclerview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        starsRecyclerview.setAdapter(adapterStarRating);

        starsValueEditText = findViewById(R.id.stars_value_edit_text);
        // The lower bound is 1 and the upper bound is maxStars.
        starsValueEditText.setFilters(new InputFilter[]{new InputFilterMinMax("1", String.valueOf(maxStars))});
        starsValueEditText.addTextChangedListener(starsTextWatcher);
        // This fires starsTextWatcher, so the screen opens with every star selected, the score
        // equal to maxStars and save enabled. When maxStars is 0, the text is "0" and save stays
        // disabled.
        starsValueEditText.setText(String.valueOf(maxStars));
    }

    @Override
    public void onStarClicked(int stars) {
        // Writing the count into the field lets starsTextWatcher update the score and the selected
        // stars.
        starsValueEditText.setText(String.valueOf(stars));
        saveButton.setEnabled(true);
    }

    @Override
    public void onStarValue(int stars) {

    }
}
