/*
 * Shows one employee's review split into performance areas, where the reviewer picks a rating and
 * writes a review for each area and saves each area separately. On create, the ids and header
 * details come from the launching intent or the saved state, the header is filled, and the areas
 * plus rating settings are fetched. The fetch callback turns the rating values into bottom-sheet
 * choices and binds the list adapter. Edits arrive through updatePerformanceAreaValue, which
 * updates the matching area and toggles that row's save button, while custom ratings first pass
 * through a bottom sheet. A successful save sets RESULT_OK and keeps that across recreation.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review.performanceAreas;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import java.io.Serializable;
import java.util.ArrayList;

public class Activity_PerformanceReviewsPerformanceAreas extends SchooxActivity implements Adapter_PerformanceReviewsPerformanceAreas.AdapterPerformanceAreasListener, Fragment_BottomSheetActions.BottomSheetListener {

    /**
     * Read from the current academy on every onCreate, so it is never put in the saved state.
     */
    private int acadId;
    private int reviewId;
    private int reviewInstanceId;
    private int reviewProfileId;
    private long employeeId;
    private String reviewerId;
    private String employeeName;
    private String employeePhoto;
    private String reviewerName;
    private String reviewerPhoto;
    private String reviewerType;
    private String employeeJobId;
    /**
     * Settings and areas stay null until the fetch succeeds, and the fetch callback is the only
     * place that sets them.
     */
    private S_PerformanceReviewsRatingSettings settings;
    private ArrayList<S_PerformanceReviewsPerformanceArea> areas;
    private Adapter_PerformanceReviewsPerformanceAreas performanceReviewsPerformanceAreasRatingItem;
    private LinearLayout loading;
    /**
     * These four fields hold the row context of the latest custom-rating pick or edit, because the
     * bottom sheet hands back only the chosen value and not the row it belongs to.
     */
    private TextView customRatingValueTextView;
    private Button saveButton;
    private int areaId;
    private String review;
    /**
     * Set to true after a successful save and written to the saved state, so a recreated screen
     * can report RESULT_OK again.
     */
    private boolean updateReview = false;
    /**
     * Holds one choice per rating value: the value's name as the title, its id as a string for the
     * action, and the value object itself as data.
     */
    private ArrayList<BottomSheetAction> customRatingList = new ArrayList<>();

    /**
     * Each key names both an intent extra and the matching saved-state entry.
     */
    public static final String REVIEW_ID = "reviewId";
    public static final String REVIEW_INSTANCE_ID = "reviewInstanceId";
    public static final String REVIEW_PROFILE_ID = "reviewProfileId";
    public static final String EMPLOYEE_ID = "employeeId";
    public static final String REVIEWER_ID = "reviewerId";
    public static final String REVIEWER_NAME = "reviewerName";
    public static final String REVIEWER_PHOTO = "reviewerPhoto";
    public static final String REVIEWER_TYPE = "reviewerType";
    public static final String EMPLOYEE_NAME = "employeeName";
    public static final String EMPLOYEE_PHOTO = "employeePhoto";
    public static final String EMPLOYEE_JOB_ID = "employeeJobId";

    private Network_PerformanceReviews.CallbackGetPerformanceAreas callbackGetPerformanceAreas = new Network_PerformanceReviews.CallbackGetPerformanceAreas<Response_PerformanceReviewsRatingPerformanceAreas, Object>() {

        @Override
        public void onSuccess(AsyncTask response, Response_PerformanceReviewsRatingPerformanceAreas result) {

            showLoading(false);

            areas = result.getPerformanceReviewsPerformanceAreas();
            settings = result.getPerformanceReviewsRatingSettings();

            // Built once per successful fetch. The sheet later returns the value object stored
            // here, which onBottomSheetActionSelected casts back.
            ArrayList<S_PerformanceReviewsRatingValue> sPerformanceReviewsRatingValues = settings.getPerformanceReviewsRating().getPerfromanceReviewsRatingValues();
            for (int i = 0; i < sPerformanceReviewsRatingValues.size(); i++) {
                customRatingList.add(new BottomSheetAction(sPerformanceReviewsRatingValues.get(i).getName(), String.valueOf(sPerformanceReviewsRatingValues.get(i).getId()), sPerformanceReviewsRatingValues.get(i)));
            }

            // Binds the adapter only after areas and settings are stored, since the adapter's
            // callbacks read both fields.
            setRecycler(result);

        }

        @Override
        public void onFail(AsyncTask response, Object result) {
            showLoading(false);
            // On failure the list is never bound and no rating choices exist.
            Snackbar.make(findViewById(R.id.container), Utils.getMobileText("Something went wrong"), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(AsyncTask response) {
        }
    };

    private Network_PerformanceReviews.CallbackSavePerformanceAreaReview callbackSavePerformanceAreaReview = new Network_PerformanceReviews.CallbackSavePerformanceAreaReview<Response_PerformanceReviewsStatus, Object>() {

        @Override
        public void onSuccess(AsyncTask response, Response_PerformanceReviewsStatus result) {

            // Only a status of 1 counts as saved. Only then is RESULT_OK set for the caller. The
            // loading view is hidden either way.
            showLoading(false);
            if (result.getStatus() == 1) {

                setResult(Activity.RESULT_OK);
                // Saved in onSaveInstanceState so the result survives recreation.
                updateReview = true;

                Snackbar.make(findViewById(R.id.container), Utils.getMobileText("Successfully saved"), Snackbar.LENGTH_SHORT).show();

            } else {
                Snackbar.make(findViewById(R.id.container), Utils.getMobileText("Something went wrong"), Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(AsyncTask response, Object result) {
            showLoading(false);
            Snackbar.make(findViewById(R.id.container), Utils.getMobileText("Something went wrong"), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(AsyncTask response) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are held in portrait, while tablets keep free rotation.
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_performance_reviews_performance_areas);

        acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

        // A first launch reads the intent, and a recreation reads the bundle. Missing numeric
        // entries default to 0 and missing strings to null.
        if (savedInstanceState == null) {
            employeeId = getIntent().getLongExtra(EMPLOYEE_ID, 0);
            reviewerId = getIntent().getStringExtra(REVIEWER_ID);
            reviewerName = getIntent().getStringExtra(REVIEWER_NAME);
            reviewerPhoto = getIntent().getStringExtra(REVIEWER_PHOTO);
            reviewerType = getIntent().getStringExtra(REVIEWER_TYPE);
            reviewId = getIntent().getIntExtra(REVIEW_ID, 0);
            reviewInstanceId = getIntent().getIntExtra(REVIEW_INSTANCE_ID, 0);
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
            reviewInstanceId = savedInstanceState.getInt(REVIEW_INSTANCE_ID, 0);
            reviewProfileId = savedInstanceState.getInt(REVIEW_PROFILE_ID, 0);
            employeePhoto = savedInstanceState.getString(EMPLOYEE_PHOTO);
            employeeName = savedInstanceState.getString(EMPLOYEE_NAME);
            employeeJobId = savedInstanceState.getString(EMPLOYEE_JOB_ID);
            updateReview = savedInstanceState.getBoolean("updateReview", false);
            // A recreated activity starts with no result set, so an earlier successful save has to
            // be reported again here.
            if (updateReview) setResult(Activity.RESULT_OK);
        }

        loading = findViewById(R.id.loading_layout);

        initializeActionBar(Utils.getMobileText("Performance Areas"));
        initHeader();
        // Runs on every onCreate, including recreation, because the fetched areas are not put in
        // the saved state.
        getPerformanceAreas();
    }

    @Override
    public void onCustomRatingValueSelected(int areaId, TextView customRatingValue, String review, Button saveButton) {
        // The row's views, review and area id are stored before the sheet opens, so
        // onBottomSheetActionSelected can apply the choice to that row.
        customRatingValueTextView = customRatingValue;
        this.review = review;
        this.saveButton = saveButton;
        this.areaId = areaId;

        show(Fragment_BottomSheetActions.newInstance(customRatingList));
    }

    @Override
    public void onBottomSheetActionSelected(String title, String action, Serializable data) {
        // The data is the rating value object stored in customRatingList. Its id goes through a
        // string, for example 4 becomes "4", and updatePerformanceAreaValue parses it back to 4.
        S_PerformanceReviewsRatingValue value = (S_PerformanceReviewsRatingValue) data;
        customRatingValueTextView.setText(value.getName());
        updatePerformanceAreaValue(areaId, String.valueOf(value.getId()), review, saveButton);

    }

    @Override
    public void onSaveCustomRating(int areaId, int ratingId, String review) {
        // The int rating is turned into a string so both save paths share saveReview.
        saveReview(areaId, String.valueOf(ratingId), review);
    }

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
        // This flag is stored under a literal key, unlike the other entries.
        outState.putBoolean("updateReview", updateReview);
    }

    private void setRecycler(Response_PerformanceReviewsRatingPerformanceAreas result) {

        // A new adapter is made on each successful fetch and gets its settings and area list from
        // the same response.
        performanceReviewsPerformanceAreasRatingItem = new Adapter_PerformanceReviewsPerformanceAreas();
        performanceReviewsPerformanceAreasRatingItem.setSettings(result.getPerformanceReviewsRatingSettings());
        performanceReviewsPerformanceAreasRatingItem.setPerformanceAreasList(result.getPerformanceReviewsPerformanceAreas());
        performanceReviewsPerformanceAreasRatingItem.setListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setAdapter(performanceReviewsPerformanceAreasRatingItem);
        // Nested scrolling is turned off so the list scrolls together with its parent layout.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void showLoading(boolean isLoading) {
        // GONE also removes the view from layout, not just from sight.
        loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void getPerformanceAreas() {

        // The fetch is keyed by the review instance, the review, the employee's job, the employee
        // and the reviewer. The reviewProfileId is used only when saving.
        Network_PerformanceReviews.GetPerformanceAreas getPerformanceAreas = new Network_PerformanceReviews.GetPerformanceAreas(callbackGetPerformanceAreas, acadId, reviewInstanceId, reviewId, employeeJobId, employeeId, reviewerId);
        getPerformanceAreas.execute();
    }

    @Override
    public void onSave(int areaId, String rating, String review) {
        saveReview(areaId, rating, review);
    }

    private void saveReview(int areaId, String rating, String review) {

        // Loading is shown before the request starts and is hidden when the save completes or fails.
        showLoading(true);
        // Every save sends the same identifying ids as the fetch, plus the review profile id and
        // one area's rating and review.
        Network_PerformanceReviews.SavePerformanceAreaReview savePerformanceAreaReview = new Network_PerformanceReviews.SavePerformanceAreaReview(callbackSavePerformanceAreaReview, acadId, areaId, reviewInstanceId, reviewProfileId, rating, review, reviewId, employeeJobId, employeeId, reviewerId);
        savePerformanceAreaReview.execute();
    }

    private void initHeader() {

        RoundedImageView userImage = findViewById(R.id.reviewer_user_image);
        // A missing or failing photo URL falls back to the default user image.
        Picasso.get().load(reviewerPhoto).error(R.drawable.no_user_image).into(userImage);
        TextView title = findViewById(R.id.reviewer_user_name);
        title.setText(reviewerName);

        TextView description = findViewById(R.id.reviewer_user_type);
        description.setText(reviewerType);

        RoundedImageView userImageReviewee = findViewById(R.id.reviewee_user_image);
        Picasso.get().load(employeePhoto).error(R.drawable.no_user_image).into(userImageReviewee);
        TextView titleReviewee = findViewById(R.id.reviewee_user_name);
        titleReviewee.setText(employeeName);
    }

    @Override
    public void updatePerformanceAreaValue(int areaId, String ratingValueId, String review, Button saveButton) {

        // The row context is stored here first so updateSaveButton checks this row's area and
        // button.
        this.review = review;
        this.saveButton = saveButton;
        this.areaId = areaId;
        // Only the first area with a matching id is updated. If no id matches, no area changes,
        // but the button is still re-checked.
        for (S_PerformanceReviewsPerformanceArea area : areas) {

            if (area.getId() == areaId) {
                // An empty rating value means no rating has been chosen
                area.setRating(ratingValueId.equalsIgnoreCase("") ? -1 : Integer.parseInt(ratingValueId));
                // For example, a rating value of "3" sets the rating to 3, and "" sets it to -1.
                area.setReview(review);
                break;
            }
        }

        updateSaveButton();
    }

    /**
     * Disables the save button when the current area has no rating (-1) or an empty review, or
     * when the scale is custom and the rating is 0. Otherwise it enables the button. For example,
     * with a custom scale, a rating of 0 and the review "Good", the button is disabled.
     */
    private void updateSaveButton() {

        for (S_PerformanceReviewsPerformanceArea area : areas) {

            if (area.getId() == areaId && (
                    area.getRating() == -1 || area.getReview().isEmpty()
                            || ((settings.getPerformanceReviewsRating().isCustom()) && (area.getRating() == 0)))) {

                saveButton.setEnabled(false);
                return;
            }
        }

        // Also reached when no area matches areaId, which leaves the button enabled.
        saveButton.setEnabled(true);
    }


}
