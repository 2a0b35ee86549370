/*
 * Screen where a reviewer reads and, if allowed, writes the general comment on one employee's
 * performance review. Identifiers and display data arrive as intent extras, or from the saved
 * instance state after recreation. onCreate fills the header, a GetGlobalReviewArea request then
 * loads the current comment and its read-only setting, and the callback hands the result to
 * initUI. Saving sends the edited text with the same identifiers through SaveGlobalReview. A
 * successful save sets updateReview, which the back handler reports to the caller as RESULT_OK.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review.general_comment;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.performance_reviews.Network_PerformanceReviews;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_PerformanceReviewsGeneralComment extends SchooxActivity {

    /**
     * These keys name both the intent extras read in onCreate and the entries written in
     * onSaveInstanceState, so renaming one affects both paths.
     */
    public static final String EMPLOYEE_ID = "employeeId";
    public static final String EMPLOYEE_NAME = "employeeName";
    public static final String EMPLOYEE_PHOTO = "employeePhoto";
    public static final String EMPLOYEE_JOB_ID = "employeeJobId";
    public static final String REVIEWER_ID = "reviewerId";
    public static final String REVIEWER_NAME = "reviewerName";
    public static final String REVIEWER_PHOTO = "reviewerPhoto";
    public static final String REVIEWER_TYPE = "reviewerType";
    public static final String REVIEW_ID = "reviewId";
    public static final String REVIEW_PROFILE_ID = "reviewProfileId";

    private LinearLayout reviewContainer;

    private EditText editTextComment;
    private Button saveButton;
    private TextView titleComment;
    private ProgressBar loadingBar;

    private long employeeId;
    private String employeePhoto;
    private String employeeName;
    private String employeeJobId;
    private String reviewerId;
    private String reviewerName;
    private String reviewerPhoto;
    private String reviewerType;
    private int reviewId;
    private int reviewProfileId;
    private int acadId;
    /**
     * Set once a save succeeds. It is kept across recreation under the "updateReview" key, which
     * is never read from the intent, so a fresh launch always starts with false.
     */
    private boolean updateReview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, while tablets may rotate and so come back through the
        // saved-state branch below.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_performance_reviews_general_comment);
        // Back presses go to onBackPressedCallback rather than the default handling, so the result
        // code can be set before finishing.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

        // A null bundle means a fresh launch: values come from the intent, with 0 for missing
        // numeric ids and null for missing strings.
        if (savedInstanceState == null) {
            employeeId = getIntent().getLongExtra(EMPLOYEE_ID, 0);
            reviewerId = getIntent().getStringExtra(REVIEWER_ID);
            reviewerName = getIntent().getStringExtra(REVIEWER_NAME);
            reviewerPhoto = getIntent().getStringExtra(REVIEWER_PHOTO);
            reviewerType = getIntent().getStringExtra(REVIEWER_TYPE);
            reviewId = getIntent().getIntExtra(REVIEW_ID, 0);
            reviewProfileId = getIntent().getIntExtra(REVIEW_PROFILE_ID, 0);
            employeePhoto = getIntent().getStringExtra(EMPLOYEE_PHOTO);
            employeeName = getIntent().getStringExtra(EMPLOYEE_NAME);
            employeeJobId = getIntent().getStringExtra(EMPLOYEE_JOB_ID);
        } else {
            employeeId = savedInstanceState.getLong(EMPLOYEE_ID, 0);
            reviewerId = savedInstanceState.getString(REVIEWER_ID);
            reviewerName = savedInstanceState.getString(REVIEWER_NAME);
            reviewerPhoto = savedInstanceState.getString(REVIEWER_PHOTO);
            reviewerType = savedInstanceState.getString(REVIEWER_TYPE);
            reviewId = savedInstanceState.getInt(REVIEW_ID, 0);
            reviewProfileId = savedInstanceState.getInt(REVIEW_PROFILE_ID, 0);
            employeePhoto = savedInstanceState.getString(EMPLOYEE_PHOTO);
            employeeName = savedInstanceState.getString(EMPLOYEE_NAME);
            employeeJobId = savedInstanceState.getString(EMPLOYEE_JOB_ID);
            updateReview = savedInstanceState.getBoolean("updateReview", false);
        }
        initializeActionBar(Utils.getMobileText("General Comment"));
        // initHeader must run after the fields above are set, because it displays them and at once
        // starts the load request that uses the ids; each recreation therefore loads again.
        initHeader();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EMPLOYEE_ID, employeeId);
        outState.putString(REVIEWER_ID, reviewerId);
        outState.putString(REVIEWER_NAME, reviewerName);
        outState.putString(REVIEWER_PHOTO, reviewerPhoto);
        outState.putString(REVIEWER_TYPE, reviewerType);
        outState.putInt(REVIEW_ID, reviewId);
        outState.putInt(REVIEW_PROFILE_ID, reviewProfileId);
        outState.putString(EMPLOYEE_PHOTO, employeePhoto);
        outState.putString(EMPLOYEE_NAME, employeeName);
        outState.putString(EMPLOYEE_JOB_ID, employeeJobId);
        outState.putBoolean("updateReview", updateReview);
    }

    private void initHeader(){
        RoundedImageView userImage = findViewById(R.id.reviewer_user_image);
        // Picasso loads the photo asynchronously and shows no_user_image if that load fails.
        Picasso.get().load(reviewerPhoto).error(R.drawable.no_user_image).into(userImage);
        ((TextView)findViewById(R.id.reviewer_user_name)).setText(reviewerName);
        ((TextView) findViewById(R.id.reviewer_user_type)).setText(reviewerType);

        userImage = findViewById(R.id.reviewee_user_image);
        Picasso.get().load(employeePhoto).error(R.drawable.no_user_image).into(userImage);
        ((TextView)findViewById(R.id.reviewee_user_name)).setText(employeeName);

        titleComment = findViewById(R.id.actions_section_title_comment);
        titleComment.setText(Utils.getMobileText("Review"));

        editTextComment =  findViewById(R.id.edit_text_comment);
        editTextComment.setHint(Utils.getMobileText("Write here"));

        saveButton = findViewById(R.id.action_button_save);
        saveButton.setText(Utils.getMobileText("Save"));
        // The save button starts hidden and disabled; initUI shows it only for an editable review,
        // and only typing enables it.
        saveButton.setVisibility(View.GONE);
        saveButton.setEnabled(false);

        loadingBar = findViewById(R.id.loading_bar);
        // The bar stays visible until one of the load callbacks hides it.
        loadingBar.setVisibility(View.VISIBLE);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button while the request runs blocks a second save until a save
                // callback re-enables it.
                loadingBar.setVisibility(View.VISIBLE);
                saveButton.setEnabled(false);
                saveGlobalReview();
            }
        });

        reviewContainer = findViewById(R.id.review_container);

        getGlobalReviewArea();
    }

    /**
     * Builds the comment area from the loaded data, or a locked, disabled state with an error
     * message when globalReviewArea is null, as the cancel and fail callbacks pass it.
     */
    private void initUI(Response_PerformanceGlobalReviewArea globalReviewArea){
        reviewContainer.setVisibility(View.VISIBLE);

        if(globalReviewArea != null){
            saveButton.setVisibility(globalReviewArea.isReadOnly()? View.GONE : View.VISIBLE);
            editTextComment.setEnabled(!globalReviewArea.isReadOnly());
            editTextComment.setBackgroundResource(!globalReviewArea.isReadOnly()? R.drawable.grey_border_radius_big : R.drawable.grey_border_radius_big_disabled);
            // An empty string or the text "null" in any case counts as no comment, so the box
            // keeps its hint instead of showing that text.
            if(globalReviewArea.getGlobalReview() != null && !"".equalsIgnoreCase(globalReviewArea.getGlobalReview()) && !"null".equalsIgnoreCase(globalReviewArea.getGlobalReview())) {
                editTextComment.setText(globalReviewArea.getGlobalReview());
            }
            // The watcher is attached after the existing comment is filled in, so loaded text does
            // not enable Save and only a later edit does. Example: loading "Good work" leaves Save
            // disabled, typing one letter enables it, and clearing the box disables it again.
            editTextComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    saveButton.setEnabled(s.length() > 0);
                }
            });
        } else {
            saveButton.setVisibility(View.GONE);
            editTextComment.setEnabled(false);
            editTextComment.setBackgroundResource(R.drawable.grey_border_radius_big_disabled);
            Utils.showErrorCrouton(Activity_PerformanceReviewsGeneralComment.this);
        }
    }

    private void getGlobalReviewArea() {
        // Runs the load as an AsyncTask, and its outcome arrives in callbackGetGlobalReviewArea.
        new Network_PerformanceReviews.GetGlobalReviewArea(callbackGetGlobalReviewArea, acadId, reviewProfileId, reviewId, employeeJobId, employeeId, reviewerId).execute();
    }

    private void saveGlobalReview() {
        // The text is read at click time and sent as typed, even if it is only whitespace, since
        // the button only checks for a non-zero length.
        new Network_PerformanceReviews.SaveGlobalReview(callbackSaveGlobalReview, acadId, reviewProfileId, reviewId, employeeJobId, employeeId, reviewerId,editTextComment.getText().toString()).execute();
    }

    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // RESULT_OK is set only after at least one successful save; otherwise the activity
            // finishes with the default RESULT_CANCELED.
            if (updateReview){
                Intent intentNotify = new Intent();
                setResult(RESULT_OK, intentNotify);
            }
            finish();
        }
    };

    /**
     * Each outcome hides the loading bar and calls initUI; cancellation and failure pass null, so
     * the screen shows its locked error state.
     */
    private Network_PerformanceReviews.CallbackGetGlobalReviewArea callbackGetGlobalReviewArea = new Network_PerformanceReviews.CallbackGetGlobalReviewArea<Response_PerformanceGlobalReviewArea, Object>() {
        @Override
        public void onSuccess(AsyncTask task, Response_PerformanceGlobalReviewArea response) {
            loadingBar.setVisibility(View.GONE);
            initUI(response);
        }

        @Override
        public void onCancel(AsyncTask task) {
            loadingBar.setVisibility(View.GONE);
            initUI(null);
        }

        @Override
        public void onFail(AsyncTask task, Object errorPayload) {
            loadingBar.setVisibility(View.GONE);
            initUI(null);
        }
    };

    private Network_PerformanceReviews.CallbackSaveGlobalReview callbackSaveGlobalReview = new Network_PerformanceReviews.CallbackSaveGlobalReview<Response_SaveGlobalReview, Object>() {
        @Override
        public void onSuccess(AsyncTask task, Response_SaveGlobalReview response) {
            // All three save outcomes re-enable the button and hide the bar, so the user can
            // retry.
            saveButton.setEnabled(true);
            loadingBar.setVisibility(View.GONE);
            // Only status 1 counts as success. A null response or any other status, such as the
            // parser's default 0, is shown as an error and leaves updateReview unchanged.
            if(response != null && response.getStatus() == 1){
                updateReview = true;
                Utils.showCrouton(Activity_PerformanceReviewsGeneralComment.this, Utils.getMobileText("Successfully saved"));
            }else{
                Utils.showErrorCrouton(Activity_PerformanceReviewsGeneralComment.this);
            }
        }

        @Override
        public void onCancel(AsyncTask task) {
            saveButton.setEnabled(true);
            loadingBar.setVisibility(View.GONE);
            Utils.showErrorCrouton(Activity_PerformanceReviewsGeneralComment.this);
        }

        @Override
        public void onFail(AsyncTask task, Object errorPayload) {
            loadingBar.setVisibility(View.GONE);
            saveButton.setEnabled(true);
            Utils.showErrorCrouton(Activity_PerformanceReviewsGeneralComment.this);
        }
    };
}
