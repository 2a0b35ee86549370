/*
 * Shows a downloaded lecture PDF, read from its local file path, and reports viewing activity for
 * it. onCreate restores a State from the saved instance or the launch extras, loads the PDF at a
 * page derived from the lecture's stored progress, and records one view through
 * ViewModel_PdfPlayer. It then starts a Handler loop that sends one unit of real time and the
 * current page every second. onStop cancels that loop and shows a paused overlay, and tapping its
 * resume button restarts the loop and hides the overlay.
 */
package core.schoox.pdfPlayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.db.offline.R_Lecture;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.pdfviewer.PDFView;
import core.schoox.utils.pdfviewer.listener.OnErrorListener;
import core.schoox.utils.pdfviewer.listener.OnPageChangeListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;

public class Activity_PdfPlayer extends SchooxActivity {

    /**
     * Key under which State is read from the launch extras and written to the saved-instance
     * bundle.
     */
    public static final String STATE = "state";

    private ViewModel_PdfPlayer viewModel;
    private PDFView pdfView;
    private State state;
    private RelativeLayout overlayLayout;
    private LinearLayout resumeButton;
    private TextView tvMessage1;
    private TextView tvMessage2;
    /**
     * Handler of the running sync loop; it is null until startSyncDataInterval runs, and onCreate
     * calls that before any onStop can call stopSyncDataInterval.
     */
    private Handler intervalSyncDataHandler;

    private void initializePDFView() {
        final Context context = getBaseContext();

        pdfView = findViewById(R.id.pdfView);

        Toast.makeText(context, Utils.getMobileText("Loading file…"), Toast.LENGTH_LONG).show();

        try {
            // A missing file goes to the catch below, so the PDF is never loaded and only a
            // message is shown.
            FileInputStream fis = new FileInputStream(state.lecture.getDownload().getFilePath());

            pdfView.fromStream(fis)
                    .onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                            // page is zero-based, so the first page shows as "1 / 12" for a
                            // 12-page file.
                            Toast.makeText(context, (page + 1) + " / " + pageCount, Toast.LENGTH_SHORT).show();
                        }
                    })
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            Utils.log(t.getLocalizedMessage());
                            Utils.log(t.getMessage());

                            // Load errors are logged and shown as a crouton; the activity stays
                            // open.
                            Utils.showCrouton(Activity_PdfPlayer.this, Utils.getMobileText("Cannot show file"));
                        }
                    })
                    .defaultPage((int) ((state.lecture.getPageNumber() * state.lecture.getProgress()) * 0.01))
                    .spacing(5)
                    .load();
        } catch (FileNotFoundException e) {
            Utils.log(e);

            Utils.showCrouton(Activity_PdfPlayer.this, Utils.getMobileText("Something unexpected happened"));
        }
    }

    /**
     * Expects a State under STATE in the bundle; every later access to the lecture goes through
     * the field set here.
     */
    private void parseBundle(Bundle b) {
        // get state
        state = (State) b.getSerializable(STATE);
    }

    private void showOverlay(boolean visible) {
        overlayLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void startSyncDataInterval() {
        // A new Handler is made on each start, and the runnable reposts through this field, so
        // stopSyncDataInterval clears whichever handler was last created.
        intervalSyncDataHandler = new Handler();
        final Runnable runnable = new Runnable() {
            public void run() {
                // sync data every second
                try {
                    // An offset below 1 means the view is not scrolled to the end, so the
                    // zero-based current page plus one is sent; at the end the page count is sent
                    // so progress can reach 100.
                    if (pdfView.getPositionOffset() < 1f) {
                        // Each tick adds no views and 1.0 of real time, matching the one-second
                        // repost delay.
                        viewModel.updateLectureSyncData(
                                state.lecture.getId(),
                                state.lecture.getCourseId(),
                                state.lecture.getUserId(),
                                0L,
                                1.0,
                                pdfView.getCurrentPage() + 1,
                                pdfView.getPageCount()
                        );
                    } else {
                        // scrolled to the end: report the last page
                        viewModel.updateLectureSyncData(
                                state.lecture.getId(),
                                state.lecture.getCourseId(),
                                state.lecture.getUserId(),
                                0L,
                                1.0,
                                pdfView.getPageCount(),
                                pdfView.getPageCount()
                        );
                    }
                } catch (Exception e) {
                    // Failures are only logged; the finally block still reschedules, so one bad
                    // tick does not end the loop.
                    Utils.log(e);
                } finally {
                    //also call the same runnable
                    intervalSyncDataHandler.postDelayed(this, 1000);
                }
            }
        };
        // start it with:
        intervalSyncDataHandler.post(runnable);
    }

    private void stopSyncDataInterval() {
        // Removing all callbacks drops the pending self-reposting runnable, which ends the loop
        // until resume starts a new one.
        intervalSyncDataHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_player);

        // init view models
        viewModel = new ViewModelProvider(this).get(ViewModel_PdfPlayer.class);

        // initialize state from bundle
        parseBundle((savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState);

        initializeActionBar("Downloads");

        // set layout
        initializePDFView();
        overlayLayout = findViewById(R.id.overlay_layout);
        resumeButton = findViewById(R.id.resume_button);
        tvMessage1 = findViewById(R.id.tv_message_1);
        tvMessage1.setText(Utils.getMobileText("The lecture was paused"));
        tvMessage2 = findViewById(R.id.tv_message_2);
        tvMessage2.setText(Utils.getMobileText("Tap to resume attendance"));

        resumeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loop restarts with a fresh Handler, since onStop cleared the
                        // previous one.
                        startSyncDataInterval();
                        showOverlay(false);
                    }
                }
        );

        // starts lecture/resource
        viewModel.updateLectureSyncData(
                state.lecture.getId(),
                state.lecture.getCourseId(),
                state.lecture.getUserId(),
                1L,
                0.0,
                0,
                0
        );

        // start sync data interval
        startSyncDataInterval();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Storing state in outState lets parseBundle restore it in onCreate after the activity is
        // recreated.
        super.onSaveInstanceState(outState);

        // save state
        outState.putSerializable(STATE, state);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // stop sync data interval
        stopSyncDataInterval();

        // The overlay covers the PDF until resume is tapped.
        showOverlay(true);
    }

    public static class State implements Serializable {
        public final R_Lecture lecture;
        /**
         * Sync reports take the user id from lecture, not from this field.
         */
        public final long userId;

        public State(R_Lecture lecture, long userId) {
            this.lecture = lecture;
            this.userId = userId;
        }
    }
}
