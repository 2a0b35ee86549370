/*
 * Loads the goals of one performance review, shows them in a list, and lets the user rate and
 * review each goal and save them one at a time. onCreate reads the request ids from the intent or
 * saved state and starts getGoals; the load callback keeps the settings and goals, builds the
 * bottom-sheet rating options and creates the adapter with this activity as its listener. The
 * adapter calls back into onSave, onSaveCustomRating, onCustomRatingValueSelected and
 * updateGoalValue; a picked bottom-sheet option comes back through onBottomSheetActionSelected.
 * goals and settings stay null until the first load succeeds, and updateGoalValue and
 * updateSaveButton read them.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review.goals;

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

import core.schoox.R;
import core.schoox.dashboard.performance_reviews.Network_PerformanceReviews;
import core.schoox.dashboard.performance_reviews.Response_PerformanceReviewsStatus;
import core.schoox.dashboard.performance_reviews.reviewCard.review.S_PerformanceReviewsRatingSettings;
import core.schoox.dashboard.performance_reviews.reviewCard.review.S_PerformanceReviewsRatingValue;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class Activity_PerformanceReviewsGoals extends SchooxActivity implements
        Fragment_BottomSheetActions.BottomSheetListener, Adapter_PerformanceReviewsGoals.AdapterGoalsListener {

    /**
     * These keys name both the intent extras and the saved-state entries, so a fresh start and a
     * recreation read the same values.
     */
    public static final String EMPLOYEE_ID = "employeeId";
    public static final String REVIEWER_ID = "reviewerId";
    public static final String REVIEW_INSTANCE_ID = "reviewInstanceId";
    public static final String REVIEW_PROFILE_ID = "reviewProfileId";
    public static final String REVIEW_ID = "reviewId";
    public static final String EMPLOYEE_JOB_ID = "employeeJobId";


    private String employeeJobId, reviewerId;
    private int reviewInstanceId, reviewProfileId, reviewId, acadId;
    private long employeeId;
    private LinearLayout loading;
    private ArrayList<S_PerformanceReviewsGoal> goals;
    /**
     * One option per rating value of the loaded settings, filled in the load callback and listed
     * by the bottom sheet.
     */
    private ArrayList<BottomSheetAction> customRatingList = new ArrayList<>();
    private Adapter_PerformanceReviewsGoals adapterPerformanceReviewsGoals;
    private S_PerformanceReviewsRatingSettings settings;
    /**
     * The text view, button, goal id and review of the row that last opened the bottom sheet or
     * changed a value, so a later selection or check is applied to that row.
     */
    private TextView customRatingValueTextView;
    private Button saveButton;
    private int goalId;
    private String review;
    /**
     * Set after a successful save and kept in saved state, so a recreated activity still reports
     * RESULT_OK.
     */
    private boolean updateReview = false;


    /**
     * Only the ids needed to request the goals again, and whether a goal was saved, are kept.
     * Goals, settings and rating options are not stored, so onCreate always fetches them anew.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EMPLOYEE_ID, employeeId);
        outState.putString(REVIEWER_ID, reviewerId);
        outState.putInt(REVIEW_ID, reviewId);
        outState.putInt(REVIEW_INSTANCE_ID, reviewInstanceId);
        outState.putInt(REVIEW_PROFILE_ID, reviewProfileId);
        outState.putString(EMPLOYEE_JOB_ID, employeeJobId);
        outState.putBoolean("updateReview", updateReview);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Phones are held in portrait; tablets may rotate and are then rebuilt through the saved
        // state.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_performance_reviews_goals);
        // The academy id is not saved; it is read again from the current academy on every
        // creation.
        acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

        // On a fresh start, missing numeric extras become 0 and missing string extras become null.
        if (savedInstanceState == null) {
            employeeId = getIntent().getLongExtra(EMPLOYEE_ID, 0);
            reviewerId = getIntent().getStringExtra(REVIEWER_ID);
            reviewId = getIntent().getIntExtra(REVIEW_ID, 0);
            reviewInstanceId = getIntent().getIntExtra(REVIEW_INSTANCE_ID, 0);
            reviewProfileId = getIntent().getIntExtra(REVIEW_PROFILE_ID, 0);
            employeeJobId = getIntent().getStringExtra(EMPLOYEE_JOB_ID);
        } else {
            employeeId = savedInstanceState.getLong(EMPLOYEE_ID, 0);
            reviewerId = savedInstanceState.getString(REVIEWER_ID);
            reviewId = savedInstanceState.getInt(REVIEW_ID, 0);
            reviewInstanceId = savedInstanceState.getInt(REVIEW_INSTANCE_ID, 0);
            reviewProfileId = savedInstanceState.getInt(REVIEW_PROFILE_ID, 0);
            employeeJobId = savedInstanceState.getString(EMPLOYEE_JOB_ID);
            updateReview = savedInstanceState.getBoolean("updateReview", false);
            // A recreated activity starts with no result, so a save made before recreation is
            // reported again here.
            if (updateReview) setResult(RESULT_OK);
        }


        loading = (LinearLayout) findViewById(R.id.loading_layout);

        initializeActionBar(Utils.getMobileText("Goals Performance"));

        getGoals();
    }

    private void getGoals() {
        // callbackGetGoals is a field initialised when the activity is constructed, so it already
        // exists when onCreate calls this.
        new Network_PerformanceReviews.GetGoals(callbackGetGoals, acadId, reviewInstanceId, reviewId, employeeJobId, employeeId, reviewerId).execute();
    }

    private void saveReview(int goalId, String rating, String review) {
        // The loading view is hidden again by each branch of callbackSaveGoalReview.
        showLoading(true);
        new Network_PerformanceReviews.SaveGoalReview(callbackSaveGoalReview, acadId, goalId, reviewInstanceId, reviewProfileId, rating, review, reviewId, employeeJobId, employeeId, reviewerId).execute();
    }

    private Network_PerformanceReviews.CallbackGetGoals callbackGetGoals =
            new Network_PerformanceReviews.CallbackGetGoals<Response_PerformanceReviewsGoals, Object>() {

                @Override
                public void onSuccess(AsyncTask task, Response_PerformanceReviewsGoals response) {
                    showLoading(false);
                    settings = response.getPerformanceReviewsRatingSettings();
                    goals = response.getPerformanceReviewsGoals();
                    // Each rating value becomes an action titled with its name, with its id as
                    // text and the value itself as payload; onBottomSheetActionSelected casts that
                    // payload back.
                    ArrayList<S_PerformanceReviewsRatingValue> list1 = settings.getPerformanceReviewsRating().getPerfromanceReviewsRatingValues();
                    for (int i = 0; i < list1.size(); i++) {
                        customRatingList.add(new BottomSheetAction(list1.get(i).getName(), String.valueOf(list1.get(i).getId()), list1.get(i)));
                    }
                    // The adapter gets its settings and goals from the same response that filled
                    // the fields above.
                    setRecycler(response);
                }

                @Override
                public void onFail(AsyncTask task, Object response) {
                    showLoading(false);
                    // The message stays until Retry is pressed, which shows loading and runs the
                    // same request again.
                    Snackbar.make(findViewById(R.id.container), Utils.getMobileText("Something went wrong"), Snackbar.LENGTH_INDEFINITE)
                            .setAction(Utils.getMobileText("Retry"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showLoading(true);
                                    getGoals();
                                }
                            }).show();
                }

                @Override
                public void onCancel(AsyncTask task) {

                }
            };


    private Network_PerformanceReviews.CallbackSaveGoalReview callbackSaveGoalReview = new Network_PerformanceReviews.CallbackSaveGoalReview<Response_PerformanceReviewsStatus, Object>() {

        @Override
        public void onSuccess(AsyncTask task, Response_PerformanceReviewsStatus response) {
            showLoading(false);
            // Only status 1 counts as saved; any other status shows the error text and leaves the
            // result unchanged.
            if (response.getStatus() == 1) {
                setResult(RESULT_OK);
                updateReview = true;
                Snackbar.make(findViewById(R.id.container), Utils.getMobileText("Successfully saved"), Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(findViewById(R.id.container), Utils.getMobileText("Something went wrong"), Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(AsyncTask task, Object response) {
            showLoading(false);
            Snackbar.make(findViewById(R.id.container), Utils.getMobileText("Something went wrong"), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(AsyncTask task) {

        }
    };


    private void setRecycler(Response_PerformanceReviewsGoals response) {

        // A new adapter is built on each successful load and replaces whatever the recycler showed
        // before.
        adapterPerformanceReviewsGoals = new Adapter_PerformanceReviewsGoals();
        adapterPerformanceReviewsGoals.setSettings(response.getPerformanceReviewsRatingSettings());
        adapterPerformanceReviewsGoals.setGoalsList(response.getPerformanceReviewsGoals());
        adapterPerformanceReviewsGoals.setListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setAdapter(adapterPerformanceReviewsGoals);
        // Nested scrolling is turned off, so scrolling is left to the enclosing layout of the
        // screen.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCustomRatingValueSelected(int goalId, TextView customRatingValueTextView, String review, Button saveButton) {
        this.customRatingValueTextView = customRatingValueTextView;
        this.review = review;
        this.saveButton = saveButton;
        this.goalId = goalId;
        show(Fragment_BottomSheetActions.newInstance(customRatingList));
    }

    @Override
    public void onBottomSheetActionSelected(String actionTitle, String actionID, Serializable parcelable) {
        // The rating is the value's id, as the adapter reports it for a custom scale.
        S_PerformanceReviewsRatingValue selectedValue = (S_PerformanceReviewsRatingValue) parcelable;
        // The value's name is shown on the row, and its id becomes the goal's rating through
        // updateGoalValue, which also refreshes the save button.
        customRatingValueTextView.setText(selectedValue.getName());
        updateGoalValue(goalId, String.valueOf(selectedValue.getId()), review, saveButton);
    }

    @Override
    public void onSave(int goalId, String rating, String review) {
        saveReview(goalId, rating, review);
    }

    @Override
    public void onSaveCustomRating(int goalId, int customPosition, String review) {
        // The custom position is sent as the rating text, in the same format onSave uses.
        saveReview(goalId, String.valueOf(customPosition), review);

    }

    @Override
    public void updateGoalValue(int goalId, String customRatingValue, String review, Button saveButton) {
        this.review = review;
        this.saveButton = saveButton;
        this.goalId = goalId;
        for (S_PerformanceReviewsGoal goal : goals) {
            if (goal.getId() == goalId) {
                goal.setRating(customRatingValue.equalsIgnoreCase("") ? -1 : Integer.parseInt(customRatingValue));
                goal.setReview(review);
                break;
            }
        }
        updateSaveButton();
    }

    /**
     * The button is disabled if the matching goal is unrated (-1), has an empty review, or has
     * rating 0 on a custom scale. For example, rating 0 with review "ok" disables it on a custom
     * scale but enables it otherwise. If no goal matches goalId, the button is enabled.
     */
    private void updateSaveButton() {
        for (S_PerformanceReviewsGoal goal : goals) {
            if (goal.getId() == goalId) {
                if (goal.getRating() == -1 || goal.getReview().isEmpty()
                        || (settings.getPerformanceReviewsRating().isCustom() && goal.getRating() == 0)
                ) {
                    saveButton.setEnabled(false);
                    return;
                }
            }
        }
        saveButton.setEnabled(true);
    }
}
