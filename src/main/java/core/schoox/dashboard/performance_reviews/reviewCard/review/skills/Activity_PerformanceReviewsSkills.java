/*
 * Shows and saves one skills assessment: a header with reviewer and reviewee, a list of skills
 * with ratings, and a general review text. onCreate reads ids from the intent or saved state and
 * calls getSkills. When the fetch succeeds, its callback stores settings and skillsList, builds
 * the rating options and fills the list and the review text. A rating chosen in a row goes through
 * onDropdown, onBottomSheetActionSelected and updateSkillValue, which changes skillsList in place
 * and re-checks the save button. Saving sends the whole skillsList with the review text; a
 * successful save sets RESULT_OK and keeps it across recreation through updateReview.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review.skills;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.performance_reviews.Network_PerformanceReviews;
import core.schoox.dashboard.performance_reviews.Response_PerformanceReviewsStatus;
import core.schoox.dashboard.performance_reviews.reviewCard.review.S_PerformanceReviewsRatingSettings;
import core.schoox.dashboard.performance_reviews.reviewCard.review.S_PerformanceReviewsRatingValue;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;

public class Activity_PerformanceReviewsSkills extends SchooxActivity implements Adapter_PerformanceReviewsSkills.AdapterSkillsListener, Fragment_BottomSheetActions.BottomSheetListener {


    public static final String EMPLOYEE_ID = "employeeId";
    public static final String REVIEWER_NAME = "reviewerName";

    public static final String REVIEW_PROFILE_ID = "reviewProfileId";

    public static final String REVIEWER_ID = "reviewerId";

    public static final String REVIEWER_PHOTO = "reviewerPhoto";

    public static final String REVIEWER_TYPE = "reviewerType";

    public static final String REVIEW_ID = "reviewId";

    public static final String REVIEW_INSTANCE_ID = "reviewInstanceId";

    public static final String EMPLOYEE_PHOTO = "employeePhoto";

    public static final String EMPLOYEE_NAME = "employeeName";

    public static final String EMPLOYEE_JOB_ID = "employeeJobId";


    private long employeeId;

    private String employeeName;

    private String employeePhoto;

    private String reviewerName;

    private String reviewerId;

    private String reviewerPhoto;

    private String reviewerType;

    private int reviewId;

    private int reviewInstanceId;

    private int reviewProfileId;

    private LinearLayout loading;

    private Button saveButton;


    /**
     * One bottom-sheet option per rating value from the settings, with the value object as payload
     * so the selection handler can cast it back; items are added on every successful fetch.
     */
    private ArrayList<BottomSheetAction> customRatingList = new ArrayList<>();

    private EditText generalReview;


    private int acadId;

    private S_PerformanceReviewsRatingSettings settings;

    /**
     * Null until the fetch succeeds; updateSaveButton, updateSkillValue and saveReview all iterate
     * it, and ratings are written into its elements.
     */
    private ArrayList<S_PerformanceReviewsSkill> skillsList;

    /**
     * The skill whose dropdown last opened the bottom sheet; it tells onBottomSheetActionSelected
     * which skill to update.
     */
    private String skillId;
    /**
     * Set after any successful save and stored in the bundle, so a recreated screen still returns
     * RESULT_OK to its caller.
     */
    private boolean updateReview = false;


    private String employeeJobId;


    private Network_PerformanceReviews.CallbackGetSkills callbackGetSkills = new Network_PerformanceReviews.CallbackGetSkills<Response_PerformanceReviewsRatingSkills, Object>() {
        @Override
        public void onSuccess(AsyncTask task, Response_PerformanceReviewsRatingSkills data) {
            // Order matters below: settings and skillsList must be set before showHideSaveButton,
            // because updateSaveButton reads both.
            showLoading(false);

            settings = data.getPerformanceReviewsRatingSettings();

            skillsList = data.getPerformanceReviewSkills();

            ArrayList<S_PerformanceReviewsRatingValue> actions = settings.getPerformanceReviewsRating().getPerfromanceReviewsRatingValues();

            for (int i = 0; i < actions.size(); i++) {
                // The rating's name becomes the option title and its numeric id, as text, the tag;
                // the value object itself travels as the payload.
                customRatingList.add(new BottomSheetAction(actions.get(i).getName(), String.valueOf(actions.get(i).getId()), actions.get(i)));
            }

            setRecycler(data);
            setGeneralReview(data);

            showHideSaveButton(!data.getPerformanceReviewsRatingSettings().isReadOnly());
        }


        @Override
        public void onFail(AsyncTask task, Object error) {
            showLoading(false);
            // Stays until the user acts; Retry shows the loading view again and repeats the whole
            // fetch.
            Snackbar.make(findViewById(R.id.container), Utils.getMobileText("Something went wrong"), Snackbar.LENGTH_INDEFINITE)
                    .setAction(Utils.getMobileText("Retry"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLoading(true);
                            getSkills();
                        }
                    }).show();
        }

        @Override
        public void onCancel(AsyncTask task) {

        }
    };


    private Network_PerformanceReviews.CallbackSaveSkillReview callbackSaveSkillReview = new Network_PerformanceReviews.CallbackSaveSkillReview<Response_PerformanceReviewsStatus, Object>() {


        @Override
        public void onSuccess(AsyncTask task, Response_PerformanceReviewsStatus data) {

            // Set on success so the caller learns that data changed, even if the user leaves
            // without saving again.
            setResult(RESULT_OK);
            updateReview = true;
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
            Snackbar.make(findViewById(R.id.container), Utils.getMobileText("Successfully saved"), Snackbar.LENGTH_SHORT).show();

        }

        @Override
        public void onFail(AsyncTask task, Object error) {
            showLoading(false);
            Snackbar.make(findViewById(R.id.container), Utils.getMobileText("Something went wrong"), Snackbar.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(AsyncTask task) {

        }
    };

    /**
     * The row's rating label passed in by onDropdown; it shows the chosen rating's name once a
     * selection is made.
     */
    private TextView customRatingValueTextView;


    private void getSkills() {

        new Network_PerformanceReviews.GetSkills(callbackGetSkills, acadId, reviewInstanceId, reviewId, employeeJobId, employeeId, reviewerId).execute();

    }

    private void initHeader() {

        RoundedImageView reviewerImage = findViewById(R.id.reviewer_user_image);
        // Only an empty string selects the placeholder; a null photo is passed to Picasso, because
        // "".equalsIgnoreCase(null) is false.
        if (!"".equalsIgnoreCase(reviewerPhoto))
            Picasso.get().load(reviewerPhoto).error(R.drawable.no_user_image).into(reviewerImage);
        else
            reviewerImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_user_image));

        TextView reviewerName_textView = findViewById(R.id.reviewer_user_name);
        reviewerName_textView.setText(reviewerName);

        TextView reviewerType_textView = findViewById(R.id.reviewer_user_type);
        reviewerType_textView.setText(reviewerType);


        RoundedImageView revieweeImage = findViewById(R.id.reviewee_user_image);
        if (!"".equalsIgnoreCase(employeePhoto))
            Picasso.get().load(employeePhoto).error(R.drawable.no_user_image).into(revieweeImage);
        else
            revieweeImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_user_image));


        TextView reviewee_name_name_textView = findViewById(R.id.reviewee_user_name);
        reviewee_name_name_textView.setText(employeeName);

    }

    /**
     * Hiding the button does not skip validation; updateSaveButton still runs and sets its enabled
     * state.
     */
    private void showHideSaveButton(boolean isEditable) {
        saveButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);

        updateSaveButton();
    }


    private void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);

    }


    /**
     * Read-only settings disable the text and use the disabled background; otherwise every edit
     * re-runs updateSaveButton, so clearing the text disables Save.
     */
    private void setGeneralReview(Response_PerformanceReviewsRatingSkills data) {

        generalReview.setText(data.getReview());

        if (data.getPerformanceReviewsRatingSettings().isReadOnly()) {
            generalReview.setEnabled(false);
            generalReview.setBackground(getResources().getDrawable(R.drawable.grey_border_radius_big_disabled));

        } else {
            generalReview.setEnabled(true);
            generalReview.setBackground(getResources().getDrawable(R.drawable.grey_border_radius_big));
            generalReview.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    updateSaveButton();
                }
            });
        }
    }

    /**
     * The adapter reports row changes back through this activity, as updateSkillValue and
     * onDropdown; nested scrolling is off.
     */
    private void setRecycler(Response_PerformanceReviewsRatingSkills data) {

        Adapter_PerformanceReviewsSkills adapter = new Adapter_PerformanceReviewsSkills();

        adapter.setSettings(data.getPerformanceReviewsRatingSettings());
        adapter.setSkills(data.getPerformanceReviewSkills());
        adapter.setListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Records the row's label and skill id before showing the sheet, since the selection callback
     * receives neither.
     */
    @Override
    public void onDropdown(String skillId, TextView customRatin_textView) {


        customRatingValueTextView = customRatin_textView;

        this.skillId = skillId;

        Fragment_BottomSheetActions frag = Fragment_BottomSheetActions.newInstance(customRatingList);

        show(frag);
    }


    /**
     * Save is enabled only when every skill has a value other than -1, the review text is not
     * empty and, for a custom rating scale, no skill has value 0. For example, values 2, -1, 3
     * disable it at the second skill. With a custom scale, values 2, 0, 3 also disable it. With an
     * empty skillsList the loop never runs, so Save is enabled whatever the text.
     */
    private void updateSaveButton() {

        for (S_PerformanceReviewsSkill skill : skillsList) {

            if (skill.getValue() == -1 || generalReview.getText().toString().isEmpty() || ((settings.getPerformanceReviewsRating().isCustom()) && skill.getValue() == 0)) {
                saveButton.setEnabled(false);
                return;
            }

        }
        saveButton.setEnabled(true);
        // The click listener is attached only on the enabled path and is replaced on each pass.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveReview();

            }
        });
    }


    private void saveReview() {

        // Hidden again by the save success or failure callback.
        showLoading(true);

        // Sends the current review text and the full skillsList, with each skill's value as
        // updateSkillValue last set it.
        new Network_PerformanceReviews.SaveSkillReview(callbackSaveSkillReview, acadId, reviewInstanceId, reviewProfileId, generalReview.getText().toString(), reviewId, employeeJobId, employeeId, reviewerId, skillsList).execute();

    }

    @Override
    public void onBottomSheetActionSelected(String tag, String title, Serializable data) {

        // The payload is the S_PerformanceReviewsRatingValue attached when customRatingList was
        // built.
        S_PerformanceReviewsRatingValue action = (S_PerformanceReviewsRatingValue) data;

        customRatingValueTextView.setText(action.getName());

        // The rating's id is stored as the skill's value, which is what updateSaveButton checks
        // against -1 and 0.
        updateSkillValue(skillId, action.getId());

    }

    /**
     * Matches the skill id without regard to case and updates only the first match; an unknown id
     * changes nothing but still re-checks the save button.
     */
    @Override
    public void updateSkillValue(String id, int value) {
        for (S_PerformanceReviewsSkill skill : skillsList) {
            if (skill.getId().equalsIgnoreCase(id)) {
                skill.setValue(value);

                break;
            }
        }

        updateSaveButton();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are held in portrait; tablets may rotate, which recreates the activity and goes
        // through the saved-state branch.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_performance_reviews_skills);


        // Read again on every creation rather than saved, so it follows the academy that is
        // current at that moment.
        acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();


        // A fresh launch reads the intent; a recreation reads the bundle written in
        // onSaveInstanceState. Missing numeric ids default to 0.
        if (savedInstanceState == null) {

            Intent i = getIntent();
            employeeId = i.getLongExtra(EMPLOYEE_ID, 0);
            reviewerId = i.getStringExtra(REVIEWER_ID);
            reviewerName = i.getStringExtra(REVIEWER_NAME);
            reviewerPhoto = i.getStringExtra(REVIEWER_PHOTO);
            reviewerType = i.getStringExtra(REVIEWER_TYPE);
            reviewId = i.getIntExtra(REVIEW_ID, 0);
            reviewInstanceId = i.getIntExtra(REVIEW_INSTANCE_ID, 0);
            reviewProfileId = i.getIntExtra(REVIEW_PROFILE_ID, 0);
            employeePhoto = i.getStringExtra(EMPLOYEE_PHOTO);
            employeeName = i.getStringExtra(EMPLOYEE_NAME);
            employeeJobId = i.getStringExtra(EMPLOYEE_JOB_ID);
        } else {
            employeeId = savedInstanceState.getLong(EMPLOYEE_ID, 0);
            reviewerId = savedInstanceState.getString(REVIEWER_ID);
            reviewerName = savedInstanceState.getString(REVIEWER_NAME);
            reviewerPhoto = savedInstanceState.getString(REVIEWER_PHOTO);
            reviewerType = savedInstanceState.getString(REVIEWER_TYPE);
            reviewId = savedInstanceState.getInt(REVIEW_ID, 0);
            reviewInstanceId = savedInstanceState.getInt(REVIEW_INSTANCE_ID, 0);
            reviewProfileId = savedInstanceState.getInt(REVIEW_PROFILE_ID, 0);
            employeePhoto = savedInstanceState.getString(EMPLOYEE_PHOTO);
            employeeName = savedInstanceState.getString(EMPLOYEE_NAME);
            employeeJobId = savedInstanceState.getString(EMPLOYEE_JOB_ID);
            updateReview = savedInstanceState.getBoolean("updateReview", false);
            // Restores the result a save set before recreation, since a new activity instance has
            // no result set yet.
            if (updateReview) setResult(RESULT_OK);
        }


        ((TextView) findViewById(R.id.actions_section_title_comment)).setText(Utils.getMobileText("Review"));


        loading = findViewById(R.id.loading_layout);

        generalReview = findViewById(R.id.edit_text_comment);
        generalReview.setHint(Utils.getMobileText("Write here"));

        saveButton = findViewById(R.id.action_button_save);
        saveButton.setText(Utils.getMobileText("Save"));


        initializeActionBar(Utils.getMobileText("Skills assessments"));

        initHeader();

        // Runs on every creation, so after recreation the ratings are fetched from the server
        // again; rating changes are not kept in the bundle.
        getSkills();
    }

    /**
     * Uses the same keys that onCreate reads back, plus the "updateReview" flag; skills and
     * settings are not saved and are fetched again instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EMPLOYEE_ID, employeeId);
        outState.putString(REVIEWER_ID, reviewerId);
        outState.putString(REVIEWER_NAME, reviewerName);
        outState.putString(REVIEWER_PHOTO, reviewerPhoto);
        outState.putString(REVIEWER_TYPE, reviewerType);
        outState.putInt(REVIEW_ID, reviewId);
        outState.putInt(REVIEW_INSTANCE_ID, reviewInstanceId);
        outState.putInt(REVIEW_PROFILE_ID, reviewProfileId);
        outState.putString(EMPLOYEE_PHOTO, employeePhoto);
        outState.putString(EMPLOYEE_NAME, employeeName);
        outState.putString(EMPLOYEE_JOB_ID, employeeJobId);
        outState.putBoolean("updateReview", updateReview);
    }


}
