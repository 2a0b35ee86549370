/*
 * Shows a single goal: it reads the goal, user, view type, title and user name from the launching
 * intent or from saved state, hands them to ViewModel_GoalCard and builds a tabbed pager whose
 * tabs are filled once the goal loads. LiveData observers drive the screen. Goal data fills the
 * header, and successful delete, archive or restore results send a local broadcast to the goal
 * list and close the activity. Picking a new goal image runs in order: a document picker, a
 * background parse of the file, an upload through Utils_Upload with this activity as listener,
 * then saveImage on completion. The saved-image observer then shows the picture and broadcasts it.
 */
package core.schoox.goalCard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.content_library.S_PendingFile;
import core.schoox.goalListing.S_Goal;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;

/**
 * A Single Goal page
 */
public class Activity_GoalCard extends SchooxActivity implements ViewPager.OnPageChangeListener, Utils_Upload.UploadListener, Fragment_Manage.ActionListener
{

    private ViewPager pager;
    private TabLayout tabLayout;
    private AdapterPager_Goal pagerAdapter;
    /**
     * True when the layout has a separate task_container, which changes the tab order: no About
     * tab, and Tasks at position 0.
     */
    private boolean tabletMode;
    public static final String GOAL_ID = "goal_id";
    public static final String USER_ID = "user_id";
    public static final String VIEW_TYPE = "view_type";
    public static final String GOAL_TITLE = "goal_title";
    public static final String USER_NAME = "user_name";
    public static final String UPDATE_GOALS_LIST = "updateGoalsList";
    public static final String UPDATE_GOALS_LIST_AFTER_DELETE_GOAL = "updateGoalsListAfterDeleteGoal";
    public static final String UPDATE_GOALS_LIST_AFTER_UPDATE_STATUS = "updateGoalsListAfterUpdateStatus";
    public static final String UPDATE_GOALS_LIST_AFTER_UPDATE_IMAGE = "updateGoalsListAfterUpdateImage";
    public static final String RELOAD_GOAL = "reloadGoal";
    public static final String ARCHIVE_GOAL = "archiveGoal";
    public static final String RESTORE_GOAL = "restoreGoal";
    public static final String DELETE_GOAL = "deleteGoal";
    public static final String ARG_PROGRESS_VALUE = "progress_value";
    public static final String ARG_GOAL_PHOTO = "goalPhoto";
    /**
     * Filled in onCreate from extras or saved state, defaulting to 0 when absent, and written back
     * in onSaveInstanceState.
     */
    private long goalId;
    private long userId;
    private String viewType;
    private String goalTitleValue;
    private String userName;
    private RelativeLayout root;
    private RoundedImageView goalPic;
    private ProgressBar goalPicProgressBar;
    private TextView goalTitle;
    private TextView tvArchived;


    /**
     * Set once the matching LiveData first emits, so onPageSelected asks the ViewModel for chat or
     * tasks only the first time their tab is shown.
     */
    private boolean chatInitialized;
    private boolean taskInitialized;
    private ViewModel_GoalCard viewModel;

    /**
     * Registered as a field initializer so it exists before the activity starts, as the activity
     * result API requires; a cancelled pick gives a null uri and does nothing.
     */
    ActivityResultLauncher<String[]> requestPickImage = registerForActivityResult(new ActivityResultContracts.OpenDocument(), uri -> {
        if (uri != null) {
            startUpload(uri);
        }
    });


    /**
     * The adapter is first made with chat and manage off, so only Tasks (tablet) or About and
     * Tasks (phone) exist until setupGoalCard widens it.
     */
    private void initializePager() {

        pager = (ViewPager) findViewById(R.id.pager);
        // With at most four tabs, a limit of 3 keeps every tab's fragment alive while swiping.
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(this);
        if (pagerAdapter == null) {
            pagerAdapter = new AdapterPager_Goal(this, getSupportFragmentManager(), tabletMode, false, false, this);
            pager.setAdapter(pagerAdapter);
        } else {
            pager.setAdapter(pagerAdapter);
        }
        tabLayout = (TabLayout) findViewById(R.id.tab_strip);
        tabLayout.setupWithViewPager(pager);
    }

    private void initializeUi() {
        initializeActionBar(Utils.getMobileText("Goal"));
        // Must be set before initializePager, which passes it to the adapter.
        tabletMode = findViewById(R.id.task_container) != null;

        root = (RelativeLayout) findViewById(R.id.root);
        goalPic = (RoundedImageView) findViewById(R.id.goal_pic);
        goalPicProgressBar = (ProgressBar) findViewById(R.id.goal_pic_progress_bar);
        goalTitle = (TextView) findViewById(R.id.goal_title);
        goalTitle.setText(goalTitleValue);
        tvArchived = (TextView) findViewById(R.id.tv_archived);
        // On tablets Tasks sits at position 0, which onPageSelected never reports for the first
        // page, so tasks are loaded here.
        if (tabletMode) {
            if (!taskInitialized)
                viewModel.loadTask(0, null);
        }
        initializePager();
    }


    @Override protected void onDestroy()
    {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadGoal);
        super.onDestroy();
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets may rotate.
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_goal_card);
        // ViewModelProvider returns the same ViewModel after a rotation, so loaded data survives
        // recreation.
        viewModel = new ViewModelProvider(this).get(ViewModel_GoalCard.class);
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadGoal, new IntentFilter(RELOAD_GOAL));

        // A fresh launch reads the intent extras; a recreated activity reads the values
        // onSaveInstanceState stored under the same keys.
        if (savedInstanceState == null) {
            goalId = getIntent().getExtras().getLong(GOAL_ID, 0);
            userId = getIntent().getExtras().getLong(USER_ID, 0);
            viewType = getIntent().getExtras().getString(VIEW_TYPE, "");
            goalTitleValue = getIntent().getExtras().getString(GOAL_TITLE, "");
            userName = getIntent().getExtras().getString(USER_NAME, "");
        } else {
            goalId = savedInstanceState.getLong(GOAL_ID, 0);
            userId = savedInstanceState.getLong(USER_ID, 0);
            viewType = savedInstanceState.getString(VIEW_TYPE, "");
            goalTitleValue = savedInstanceState.getString(GOAL_TITLE, "");
            userName = savedInstanceState.getString(USER_NAME, "");
        }


        // Both flags start false on every creation, so the first tab visit after a rotation asks
        // the ViewModel to load again.
        chatInitialized = false;
        taskInitialized = false;

        // The ids and view type must be in the ViewModel before loadGoal and the task or chat
        // loads run.
        viewModel.setUserId(userId);
        viewModel.setViewType(viewType);
        viewModel.setGoalId(goalId);
        viewModel.getGoalItemLiveData().observe(this, goal -> {
            viewModel.getLoadersVisibleLiveData().setValue(false);
            setupGoalCard(goal);
        });
        viewModel.getChatByGoalIdLiveData().observe(this, response -> {
            chatInitialized = true;
        });
        viewModel.getUserGoalTasksLiveData().observe(this, tasks -> {
            taskInitialized = true;
        });
        viewModel.getGoalCurrentValueLiveData().observe(this, response -> {
            viewModel.getLoadersVisibleLiveData().setValue(false);
            if (response != null) {
                setUpdateGoalsListAfterUpdateStatus(response.getProgress());
            }
        });
        //get Save Image
        viewModel.getSaveImageLiveData().observe(this, response -> {
            goalPicProgressBar.setVisibility(View.GONE);
            // Both an empty src and the literal text "null" are treated as no image, leaving the
            // current picture in place.
            if (response != null && !response.getSrc().equalsIgnoreCase("") && !response.getSrc().equalsIgnoreCase("null")) {
                Picasso.get().load(response.getSrc()).into(goalPic);
                setUpdateGoalsListAfterUpdateImage(response.getSrc());

            }
        });
        //delete Goal
        viewModel.getDeleteGoalLiveData().observe(this, response -> {
            viewModel.getLoadersVisibleLiveData().setValue(false);

            // Success needs status 0 and a response for this card's goal; anything else, including
            // a null response, shows an error.
            if (response != null && response.getStatus() == 0 && goalId == response.getGoalId()) {
                setUpdateGoalsListAfterDeleteGoal();
            } else {
                Utils.showErrorCrouton(this);
            }
        });
        //archive Goal
        viewModel.archiveGoalLiveData.observe(this, response -> {
            // Loading emissions are ignored; only the final result is acted on.
            if (response.isLoading()) {
                return;
            }
            if (response.getStatus() == 0 && goalId == response.getGoalId()) {
                setUpdateGoalsList();
            } else {
                Utils.showErrorCrouton(this);
            }
        });
        //restore Goal
        viewModel.restoreGoalLiveData.observe(this, response -> {
            if (response.isLoading()) {
                return;
            }
            if (response.getStatus() == 0 && goalId == response.getGoalId()) {
                setUpdateGoalsList();
            } else {
                Utils.showErrorCrouton(this);
            }
        });
        // Runs after the observers and ViewModel setup because it may call loadTask, and before
        // loadGoal so the pager exists when setupGoalCard runs.
        initializeUi();
        viewModel.loadGoal();
    }

    private BroadcastReceiver reloadGoal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long goalId = intent.getExtras().getLong(GOAL_ID, 0);

            if (Activity_GoalCard.this.goalId != goalId) {
                viewModel.loadGoal();
            }
        }
    };

    /**
     * Used after archive or restore. It tells the list to refresh this goal, then closes the card.
     */
    private void setUpdateGoalsList() {
        Intent intent = new Intent(UPDATE_GOALS_LIST);
        Bundle bundle = new Bundle();
        bundle.putLong(GOAL_ID, goalId);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Sends the deleted goal's id so the list can drop it, then closes the card.
     */
    private void setUpdateGoalsListAfterDeleteGoal() {
        Intent intent = new Intent(UPDATE_GOALS_LIST_AFTER_DELETE_GOAL);
        Bundle bundle = new Bundle();
        bundle.putLong(GOAL_ID, goalId);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Unlike archive or delete, the card stays open; the list just receives the new photo for this
     * goal id.
     */
    private void setUpdateGoalsListAfterUpdateImage(String goalPhoto) {
        Intent intent = new Intent(UPDATE_GOALS_LIST_AFTER_UPDATE_IMAGE);
        Bundle bundle = new Bundle();
        bundle.putLong(GOAL_ID, goalId);
        bundle.putString(ARG_GOAL_PHOTO, goalPhoto);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void setUpdateGoalsListAfterUpdateStatus(long progress) {
        Intent intent = new Intent(UPDATE_GOALS_LIST_AFTER_UPDATE_STATUS);
        Bundle bundle = new Bundle();
        bundle.putLong(GOAL_ID, goalId);
        bundle.putLong(ARG_PROGRESS_VALUE, progress);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * A null goal hides the content and shows an error. Otherwise the header is filled, and the
     * goal type picks the placeholder: "Organizational" gives the organisational image, "Assigned
     * by Supervisor" the team image, and any other type the personal one.
     */
    private void setupGoalCard(S_Goal goalItem) {
        int placeHolder;
        if (goalItem != null) {
            root.setVisibility(View.VISIBLE);
            goalTitle.setText(goalItem.getTitle());
            if (goalItem.getType().equalsIgnoreCase("Organizational"))
                placeHolder = R.drawable.goal_organisational_placeholder;
            else if (goalItem.getType().equalsIgnoreCase("Assigned by Supervisor"))
                placeHolder = R.drawable.goal_team_placeholder;
            else
                placeHolder = R.drawable.goal_personal_placeholder;
            // An empty photo string shows the placeholder directly; otherwise Picasso shows it
            // while the photo loads.
            if (!"".equalsIgnoreCase(goalItem.getPhoto()))
                Picasso.get().load(goalItem.getPhoto())
                        .placeholder(placeHolder)
                        .into(goalPic);
            else
                goalPic.setImageDrawable(ContextCompat.getDrawable(this, placeHolder));
            if (goalItem.isArchived()) {
                tvArchived.setText(Utils.getMobileText("Archived"));
                tvArchived.setVisibility(View.VISIBLE);
            } else {
                tvArchived.setVisibility(View.GONE);
            }

            // In practice the adapter already exists from initializeUi, so the chat and manage
            // tabs are added or removed through setTabsVisibility.
            if (pagerAdapter == null) {
                pagerAdapter = new AdapterPager_Goal(this, getSupportFragmentManager(), tabletMode, goalItem.isChatEnabled(), goalItem.isCanManage(), this);
                pager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.setTabsVisibility(goalItem.isChatEnabled(), goalItem.isCanManage());
            }
        } else {
            Utils.showErrorCrouton(this);
            root.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(GOAL_ID, goalId);
        outState.putLong(USER_ID, userId);
        outState.putString(VIEW_TYPE, viewType);
        outState.putString(GOAL_TITLE, goalTitleValue);
        outState.putString(USER_NAME, userName);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Loads tab data lazily on first selection. Positions follow AdapterPager_Goal: on phones
     * Tasks is 1 and Chat is 2, and on tablets Chat is 1.
     */
    @Override
    public void onPageSelected(int position) {

        if (tabletMode) {
            if (position == 1) {
                if (!chatInitialized)
                    viewModel.loadChat(0, true);
            }
        } else {

            if (position == 1) {
                if (!taskInitialized)
                    viewModel.loadTask(0, null);

            } else if (position == 2) {

                if (!chatInitialized)
                    viewModel.loadChat(0, true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The file is parsed off the main thread; the callback posts back to the main looper because
     * it shows croutons and starts the upload from there.
     */
    private void startUpload(Uri uri) {
        if (uri != null) {
            new Utils_File.ParseFileAsyncTask(this, uri, file -> {
                new Handler(getMainLooper()).post(() -> {
                    String name = Utils_String.escapeFilename(file.getName());
                    // Files that are not images are rejected with a message and never uploaded.
                    if (!Utils_File.isImageType(file)) {
                        Utils.showCrouton(Activity_GoalCard.this, Utils.getMobileText("File type not supported"));
                    } else {
                        Utils_Upload.getInstance().upload(file, name, Utils_Upload.TYPE_UPLOAD_PHOTO, false, false, this);
                    }
                });
            }).execute();
        } else {
            Utils.showErrorCrouton(this);
        }
    }

    @Override
    public void onUploadSelected() {

        // The picker is limited to image MIME types; the result arrives in requestPickImage.
        requestPickImage.launch(new String[]{"image/*"});
    }


    /**
     * The progress bar becomes visible on the first progress event and stays until the save result
     * or a cancel hides it.
     */
    @Override
    public void onProgressUpdate(S_PendingFile s_pendingFile) {
        goalPicProgressBar.setVisibility(View.VISIBLE);
        goalPicProgressBar.setProgress(s_pendingFile.getProgress());
    }

    @Override
    public void onStatusChanged(S_PendingFile s_pendingFile, TransferState transferState) {

    }

    @Override
    public void onCompleted(S_PendingFile s_pendingFile) {
        // Only the uploaded file's name is sent with the goal id; the saved-image observer in
        // onCreate then shows the picture.
        viewModel.saveImage(s_pendingFile.getFilename(), goalId);
    }

    @Override
    public void onCanceled(S_PendingFile s_pendingFile) {
        // A cancelled upload only hides the progress bar and keeps the current picture.
        goalPicProgressBar.setVisibility(View.GONE);
    }
}
