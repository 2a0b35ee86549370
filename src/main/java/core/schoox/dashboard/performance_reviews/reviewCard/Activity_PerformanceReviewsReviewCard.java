/*
 * Shows one employee's performance review for a single job, split into a Review tab and, when
 * allowed, a Comments tab. onCreate restores the screen's arguments from the launching intent or
 * from saved state, then initViews either fetches the review at once for a known job or shows a
 * job picker whose choice arrives in onBottomSheetActionSelected. Each fetch goes through
 * getEmployeeReview, whose callback rebuilds the pager with a fresh adapter built from the
 * response. The current job id is kept in a field, so reloads asked for by the review page or by a
 * returning child screen, and the saved state, all refer to the last job shown.
 */
package core.schoox.dashboard.performance_reviews.reviewCard;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.dashboard.performance_reviews.Network_PerformanceReviews;
import core.schoox.dashboard.performance_reviews.S_PerformanceReviewsEmployeeJob;
import core.schoox.dashboard.performance_reviews.reviewCard.comments.Fragment_PerformanceReviewsCommentsPage;
import core.schoox.dashboard.performance_reviews.reviewCard.review.Fragment_PerformanceReviewsReviewPage;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.NonSwipeViewPager;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Acts as listener for both the job picker bottom sheet and the review page, which asks this
 * activity to reload the current job.
 */
public class Activity_PerformanceReviewsReviewCard extends SchooxActivity
        implements Fragment_BottomSheetActions.BottomSheetListener,
        Fragment_PerformanceReviewsReviewPage.ReviewCardListener {

    /**
     * These keys are read from the launching intent on first creation and reused as bundle keys in
     * onSaveInstanceState, so both restore paths in onCreate read the same names.
     */
    public static final String ARG_TITLE = "title";
    public static final String ARG_EMPLOYEE_ID = "employeeId";
    public static final String ARG_EMPLOYEE_JOB_ID = "employeeJobId";
    public static final String ARG_EMPLOYEE_JOB_TITLE = "employeeJobTitle";
    public static final String ARG_EMPLOYEE_PHOTO = "employeePhoto";
    public static final String ARG_EMPLOYEE_NAME = "employeeName";
    public static final String ARG_REVIEW_PROFILE_ID = "reviewProfileId";
    public static final String ARG_REVIEW_PROFILE_CYCLE_DATE = "reviewProfileCycleDate";
    public static final String ARG_EMPLOYEE_JOBS_LIST = "employeeJobsList";
    private String title;
    private long employeeId;
    private String employeeJobId;
    private String employeePhoto;
    private String employeeName;
    private String employeeJobTitle;
    /**
     * Not saved in the bundle; it is read again from the current academy on every onCreate.
     */
    private int acadId;
    private int reviewProfileId;
    private String reviewProfileCycle;
    private TabLayout tabLayout;
    private NonSwipeViewPager pager;
    private TextView jobTitleTextView;
    /**
     * The employee's jobs as passed by the caller; used to build the picker entries and to check
     * whether a chosen job is disabled.
     */
    private ArrayList<S_PerformanceReviewsEmployeeJob> employeeJobs = new ArrayList<>();
    /**
     * Picker entries, one per employee job, each carrying the job object as payload so the
     * selection callback can cast it back.
     */
    private ArrayList<BottomSheetAction> jobs = new ArrayList<>();

    /**
     * Success hides the spinner and rebuilds the pager from the response; failure hides the
     * spinner and shows an error crouton; cancel changes no views.
     */
    private Network_PerformanceReviews.CallbackGetEmployeeReview callbackGetEmployeeReview =
            new Network_PerformanceReviews.CallbackGetEmployeeReview
                    <Response_PerformanceReviewsEmployeeReview, Object>() {
                @Override
                public void onSuccess(AsyncTask task, Response_PerformanceReviewsEmployeeReview data) {
                    showLoading(false);
                    initPager(data);
                }

                @Override
                public void onCancel(AsyncTask task) {

                }

                @Override
                public void onFail(AsyncTask task, Object data) {
                    showLoading(false);
                    Utils.showErrorCrouton(Activity_PerformanceReviewsReviewCard.this);
                }
            };

    /**
     * Hides the pager behind the spinner, then starts the async request with academy, review
     * profile, job and employee ids; the result reaches callbackGetEmployeeReview.
     */
    private void getEmployeeReview(String employeeJobId) {
        showLoading(true);
        new Network_PerformanceReviews.GetEmployeeReview(callbackGetEmployeeReview, acadId,
                reviewProfileId, employeeJobId, employeeId).execute();
    }

    private void initPager(Response_PerformanceReviewsEmployeeReview response) {
        showHidePager(true);
        pager.setOffscreenPageLimit(3);
        pager.disableScroll(true);
        // The old adapter is detached before a fresh one is attached, so switching jobs replaces
        // the pages instead of reusing those built for the previous response.
        pager.setAdapter(null);
        final MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        // setData must run before setAdapter, because getCount reads the response held by the
        // adapter to decide how many tabs exist.
        adapter.setData(this, response, reviewProfileId, employeeId, employeeJobId);
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(0);
        pager.setAdapter(adapter);
        // Builds the tabs from the adapter's page count and titles, so a response without comment
        // access shows a single Review tab.
        tabLayout.setupWithViewPager(pager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets may rotate, in which case the saved-state branch
        // below restores the fields.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_performance_reviews_review_card);
        acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
        // After recreation the bundle holds whatever job was last picked, so a job chosen in the
        // picker before rotation makes initViews fetch it directly instead of showing the picker
        // again.
        if (savedInstanceState == null) {
            title = getIntent().getStringExtra(ARG_TITLE);
            employeeId = getIntent().getLongExtra(ARG_EMPLOYEE_ID, 0L);
            reviewProfileId = getIntent().getIntExtra(ARG_REVIEW_PROFILE_ID, 0);
            employeePhoto = getIntent().getStringExtra(ARG_EMPLOYEE_PHOTO);
            employeeName = getIntent().getStringExtra(ARG_EMPLOYEE_NAME);
            employeeJobId = getIntent().getStringExtra(ARG_EMPLOYEE_JOB_ID);
            employeeJobTitle = getIntent().getStringExtra(ARG_EMPLOYEE_JOB_TITLE);
            reviewProfileCycle = getIntent().getStringExtra(ARG_REVIEW_PROFILE_CYCLE_DATE);
            employeeJobs = (ArrayList<S_PerformanceReviewsEmployeeJob>)
                    getIntent().getSerializableExtra(ARG_EMPLOYEE_JOBS_LIST);
        } else {
            title = savedInstanceState.getString(ARG_TITLE);
            employeeId = savedInstanceState.getLong(ARG_EMPLOYEE_ID, 0);
            reviewProfileId = savedInstanceState.getInt(ARG_REVIEW_PROFILE_ID, 0);
            employeePhoto = savedInstanceState.getString(ARG_EMPLOYEE_PHOTO);
            employeeName = savedInstanceState.getString(ARG_EMPLOYEE_NAME);
            employeeJobId = savedInstanceState.getString(ARG_EMPLOYEE_JOB_ID);
            employeeJobTitle = savedInstanceState.getString(ARG_EMPLOYEE_JOB_TITLE);
            reviewProfileCycle = savedInstanceState.getString(ARG_REVIEW_PROFILE_CYCLE_DATE);
            employeeJobs = (ArrayList<S_PerformanceReviewsEmployeeJob>)
                    savedInstanceState.getSerializable(ARG_EMPLOYEE_JOBS_LIST);
        }
        initializeActionBar(title);
        initViews();
    }

    private void initViews() {
        RoundedImageView userImage = findViewById(R.id.user_image);
        // Falls back to the default user image when the photo cannot be loaded.
        Picasso.get().load(employeePhoto).error(R.drawable.no_user_image).into(userImage);
        TextView name = findViewById(R.id.user_name);
        name.setText(employeeName);
        TextView cycleTiitle = findViewById(R.id.cycle_text_view_title);
        cycleTiitle.setText(Utils.getMobileText("Cycle:"));
        TextView cydleValue = findViewById(R.id.cycle_text_view_value);
        cydleValue.setText(reviewProfileCycle);
        TextView emptyState = findViewById(R.id.empty_state_text_view);
        emptyState.setText(Utils.getMobileText("Select job to show review"));
        TextView noJobsTextView = findViewById(R.id.no_job_text_view);
        noJobsTextView.setText(Utils.getMobileText("There is no review for this job"));
        TextView jobTitle = findViewById(R.id.job_title);
        RelativeLayout selectJobContainer = findViewById(R.id.select_job_view);
        jobTitleTextView = findViewById(R.id.dropdown_job_title);
        tabLayout = findViewById(R.id.tab_strip);
        pager = findViewById(R.id.pager);
        // With a job id already known, the fixed job title replaces the picker and the review is
        // fetched at once; otherwise the "select job" prompt and the picker are shown and nothing
        // is fetched until a job is chosen.
        if (employeeJobId != null) {
            jobTitle.setText(employeeJobTitle);
            jobTitle.setVisibility(View.VISIBLE);
            selectJobContainer.setVisibility(View.GONE);
            showLoading(true);
            getEmployeeReview(employeeJobId);
        } else {
            showJobEmptyState(true);
            jobTitle.setVisibility(View.GONE);
            selectJobContainer.setVisibility(View.VISIBLE);
            // Example: an employee with two jobs yields two picker actions, each labelled with the
            // job name and keyed by the job id.
            for (S_PerformanceReviewsEmployeeJob employeeJob : employeeJobs) {
                jobs.add(new BottomSheetAction(employeeJob.getJobName(),
                        employeeJob.getJobId(), employeeJob));
            }
            selectJobContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the bottom sheet; the chosen action is delivered to
                    // onBottomSheetActionSelected.
                    show(Fragment_BottomSheetActions.newInstance(jobs));
                }
            });
        }
    }

    @Override
    public void onBottomSheetActionSelected(String s, String id, Serializable obj) {
        S_PerformanceReviewsEmployeeJob employeeJob = (S_PerformanceReviewsEmployeeJob) obj;
        updateJob(employeeJob.getJobName(), employeeJob.getJobId());
        showJobEmptyState(false);
        showLoading(true);
        boolean showNoJob = false;
        for (S_PerformanceReviewsEmployeeJob employeeJob1 : employeeJobs) {
            if (employeeJob.getJobId().equalsIgnoreCase(employeeJob1.getJobId())
                    && employeeJob1.isDisabled()) {
                showNoJob = true;
            }
        }
        if (showNoJob) {
            showJobEmptyState(false);
            showLoading(false);
            showHidePager(false);
            showNoReviewFound(true);
        } else {
            showNoReviewFound(false);
            getEmployeeReview(employeeJob.getJobId());
        }
    }

    /**
     * Storing the id here is what later reloads and onSaveInstanceState use, so it must run before
     * any fetch for the new job.
     */
    private void updateJob(String title, String id) {
        employeeJobId = id;
        employeeJobTitle = title;
        jobTitleTextView.setText(title);
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches the started state.
     */
    public ActivityResultLauncher requestReview =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                onReviewResult(result);
            });

    /**
     * Only RESULT_OK has an effect: it is passed on to this screen's caller and the current job's
     * review is fetched again; other result codes leave the screen as it is.
     */
    private void onReviewResult(ActivityResult result) {
        if(result.getResultCode() == RESULT_OK){
            setResult(RESULT_OK);
            getEmployeeReview(employeeJobId);
        }
    }

    /**
     * The pager is toggled opposite to the spinner, so hiding the spinner also reveals the tab
     * strip and pager.
     */
    private void showLoading(boolean show) {
        showHidePager(!show);
        findViewById(R.id.loading_bar).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The tab strip and pager are always shown or hidden together.
     */
    private void showHidePager(boolean show) {
        findViewById(R.id.tab_strip).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.pager).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showJobEmptyState(boolean show) {
        findViewById(R.id.select_job__container).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGetEmployeeReview() {
        getEmployeeReview(employeeJobId);
    }

    private void showNoReviewFound(boolean show) {
        findViewById(R.id.no_job_empty_state).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_TITLE, title);
        outState.putLong(ARG_EMPLOYEE_ID, employeeId);
        outState.putInt(ARG_REVIEW_PROFILE_ID, reviewProfileId);
        outState.putString(ARG_EMPLOYEE_PHOTO, employeePhoto);
        outState.putString(ARG_EMPLOYEE_NAME, employeeName);
        outState.putString(ARG_EMPLOYEE_JOB_ID, employeeJobId);
        outState.putString(ARG_EMPLOYEE_JOB_TITLE, employeeJobTitle);
        outState.putString(ARG_REVIEW_PROFILE_CYCLE_DATE, reviewProfileCycle);
        outState.putSerializable(ARG_EMPLOYEE_JOBS_LIST, employeeJobs);
    }

    /**
     * Builds the tabs from one review response; a new instance is created for every response in
     * initPager.
     */
    private static class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private static final int REVIEW_PAGE_INDEX = 0;
        private static final int COMMENTS_PAGE_INDEX = 1;

        private Response_PerformanceReviewsEmployeeReview employeeReview;
        private int reviewProfileId;
        private Fragment_PerformanceReviewsReviewPage.ReviewCardListener listener;

        MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            if (employeeReview.isCanViewComments()) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case REVIEW_PAGE_INDEX:
                    Fragment_PerformanceReviewsReviewPage reviewPage =
                            Fragment_PerformanceReviewsReviewPage.newInstance(employeeReview,reviewProfileId);
                    reviewPage.setListener(listener);
                    return reviewPage;
                case COMMENTS_PAGE_INDEX:
                    return Fragment_PerformanceReviewsCommentsPage.newInstance(employeeReview,reviewProfileId);
            }
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public String getPageTitle(int position) {
            switch (position) {
                case REVIEW_PAGE_INDEX:
                    return Utils.getMobileText("Review");
                case COMMENTS_PAGE_INDEX:
                    return Utils.getMobileText("Comments");
            }
            return "";
        }

        public void setData(Fragment_PerformanceReviewsReviewPage.ReviewCardListener listener, Response_PerformanceReviewsEmployeeReview employeeReview,
                            int reviewProfileId, long employeeId, String employeeJobId) {
            this.employeeReview = employeeReview;
            this.reviewProfileId = reviewProfileId;
            this.listener = listener;
        }
    }

}
