/*
 * Shows a downloaded lecture image from local storage at full screen brightness with pinch zoom,
 * and reports viewing time while it is on screen. A serializable State, taken from the launching
 * intent or from saved instance state, carries the lecture, its image path and whether the zoom
 * hint is still due. One view is recorded on first creation, then a main-thread handler reports
 * one unit of time each second through the view model. Stopping the activity cancels that loop and
 * shows a paused overlay, and tapping its resume button restarts the loop and hides the overlay.
 */
package core.schoox.course_card.image_viewer;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.db.offline.R_Lecture;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class Activity_OfflineImageViewer extends SchooxActivity {

    /**
     * Key for the State in both the launching intent's extras and the saved instance state bundle.
     */
    public static final String STATE = "state";
    private ViewModel_OfflineImageViewer viewModel;

    /**
     * Written back in onSaveInstanceState, so a cleared showInstructions flag survives recreation.
     */
    private State state;

    /**
     * Fade length in milliseconds for the zoom hint, which also waits a fixed 1000 ms before
     * fading.
     */
    private int duration = 1000;

    private Animation instructionsAnimation;
    private RelativeLayout overlayLayout, instructionsLayout;
    private TextView instructionsMessage;
    /**
     * Replaced by a new Handler on each startSyncDataInterval call, and stopSyncDataInterval
     * clears only the one stored here.
     */
    private Handler intervalSyncDataHandler;
    private ImageView imageView;
    private TextView tvMessage1, tvMessage2;
    private LinearLayout resumeButton;
    private Toolbar toolbar;

    private PhotoViewAttacher mAttacher;
    private Callback picassoCallback = new Callback() {
        @Override
        public void onSuccess() {
            // Runs once Picasso has set the bitmap, so the attacher's zoom and fit match the new
            // drawable.
            mAttacher.update();

            // The hint fades once per State, and clearing the flag keeps a recreated activity from
            // replaying it.
            if (state.showInstructions) {
                instructionsLayout.startAnimation(instructionsAnimation);
                state.showInstructions = false;
            }
        }

        @Override
        public void onError(Exception e) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_image_viewer);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Sets this window alone to full brightness while the image is shown.
        layoutParams.screenBrightness = 1F;
        getWindow().setAttributes(layoutParams);

        // Saved state takes priority over the intent, so the cleared hint flag is kept after
        // recreation.
        state = (State) (savedInstanceState != null
                ? savedInstanceState.getSerializable(STATE)
                : getIntent().getSerializableExtra(STATE));

        viewModel = new ViewModelProvider(this).get(ViewModel_OfflineImageViewer.class);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        imageView = (ImageView) findViewById(R.id.image_view);
        mAttacher = new PhotoViewAttacher(imageView);
        instructionsLayout = (RelativeLayout) findViewById(R.id.instructions_layout);
        instructionsMessage = (TextView) findViewById(R.id.instructions_text);
        instructionsMessage.setText(Utils.getMobileText("Pinch Out to Zoom In"));
        overlayLayout = (RelativeLayout) findViewById(R.id.overlay_layout);
        resumeButton = (LinearLayout) findViewById(R.id.resume_button);
        tvMessage1 = (TextView) findViewById(R.id.tv_message_1);
        tvMessage1.setText(Utils.getMobileText("The lecture was paused"));
        tvMessage2 = (TextView) findViewById(R.id.tv_message_2);
        tvMessage2.setText(Utils.getMobileText("Tap to resume attendance"));

        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the time reporting that onStop cancelled, then hides the paused
                // overlay.
                startSyncDataInterval();
                showOverlay(false);
            }
        });

        // Records one view with no time on first creation only, not on recreation from saved state.
        if (savedInstanceState == null) {
            viewModel.updateLectureSyncData(
                    state.lecture.getId(),
                    state.lecture.getCourseId(),
                    state.lecture.getUserId(),
                    1,
                    0
            );
        }
        // Unlike the view count above, reporting starts on every creation, including recreation
        // from saved state.
        startSyncDataInterval();

        initializeAnimation();
        // Only the first image is loaded, and State builds a one-element list from the lecture's
        // download file path.
        loadImage(state.images.get(0).url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar, status bar colour and title are set again each
        // time the activity returns.
        initializeActionBar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE, state);
    }

    protected void initializeActionBar() {
        // The status bar colour is set only below VANILLA_ICE_CREAM.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_black_background));
        }

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_bar_bt);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The lecture index fills %d in the text from Utils.getMobileText, so index 3 gives
            // "Lecture 3" if the text keeps %d.
            toolbar.setTitle(String.format(Utils.getMobileText("Lecture %d"), state.lecture.getIndex()));
        }
    }

    private void initializeAnimation() {
        // Fades from opaque to transparent after a 1000 ms offset, and the listener shows the
        // layout at start and removes it at the end.
        instructionsAnimation = new AlphaAnimation(1.0f, 0.0f);
        instructionsAnimation.setDuration(duration);
        instructionsAnimation.setStartOffset(1000);
        instructionsAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                instructionsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                instructionsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void loadImage(String path) {

        // A path that Utils.sanitizeString turns into null shows an error crouton and loads
        // nothing.
        if (Utils.sanitizeString(path) == null) {
            Utils.showErrorCrouton(this);
            return;
        }
        try {
            Picasso.get()
                    .load(new File(path))
                    .placeholder(R.drawable.default_cover_image)
                    .into(imageView, picassoCallback);
        } catch (Exception e) {
            // Only exceptions thrown while building the request are caught here, and they are just
            // logged.
            Utils.log(e);
        }
    }

    private void showOverlay(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no space and no touches.
        overlayLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void startSyncDataInterval() {
        // The no-argument Handler binds to the calling thread's Looper, here the main thread, so
        // updates run on the UI thread.
        intervalSyncDataHandler = new Handler();
        Runnable syncDataRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Each tick adds no views and 1.0 of time, so with the 1000 ms repost about
                    // one unit is reported per second on screen.
                    viewModel.updateLectureSyncData(
                            state.lecture.getId(),
                            state.lecture.getCourseId(),
                            state.lecture.getUserId(),
                            0,
                            1.0
                    );
                } catch (Exception e) {
                    Utils.log(e);
                } finally {
                    // Rescheduling in finally keeps the loop going even when an update throws.
                    intervalSyncDataHandler.postDelayed(this, 1000);
                }
            }
        };

        // The first tick runs at once rather than after a second.
        intervalSyncDataHandler.post(syncDataRunnable);
    }

    private void stopSyncDataInterval() {
        // A null token removes every pending callback and message of this handler, ending the
        // loop.
        intervalSyncDataHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart does not restart the loop, so reporting stays paused and the overlay stays up
        // until the resume button is tapped.
        stopSyncDataInterval();
        showOverlay(true);
    }

    public static class State implements Serializable {

        public final R_Lecture lecture;
        /**
         * Holds one image built from the lecture's download file path.
         */
        final List<S_Image> images;
        public boolean showInstructions;

        public State(R_Lecture lecture) {
            this.lecture = lecture;
            this.images = Collections.singletonList(new S_Image(lecture.getDownload().getFilePath()));
            showInstructions = true;
        }
    }
}
