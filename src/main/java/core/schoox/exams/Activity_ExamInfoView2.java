/*
 * Shows the information page for one exam: a loading placeholder first, then, once the exam
 * arrives from the network, an info fragment built from the parsed exam and its sections. Each
 * onStart puts the loading view back and starts a fetch whose response comes back through
 * onExamReceived, so returning to the screen reloads the exam. When parsing yields no exam, an
 * alert is shown whose OK button backs out of the screen, and a toolbar button downloads the
 * printable outline when the exam allows it. isRunning, set in onResume and cleared in onPause,
 * keeps that alert from being shown while the screen is not in the foreground.
 */
package core.schoox.exams;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import core.schoox.R;
import core.schoox.S_Course;
import core.schoox.db.offline.SyncService;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.LoadingFragment;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_FirebaseAnalytics;
import core.schoox.utils.crouton.Crouton;

import java.io.Serializable;
import java.util.ArrayList;

public class Activity_ExamInfoView2 extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener, Network_Exams.OnExamListener {
    public static final String ARG_IS_VIDEO_EXAM = "is_video_exam";
    private static final String ARG_EXAM = "exam";
    private static final String ARG_EXAM_SECTIONS = "sections";
    private S_Exam exam;
    private S_Course course;
    private int examid;
    /**
     * True from onCreate until onPause and again from each onResume; it gates showing the error
     * dialog.
     */
    private boolean isRunning;
    private Activity_ExamInfoView2 thisContext;
    private boolean isVideoExam;
    private String academyName;
    private LinearLayout root;
    private ArrayList<S_ExamSection> examSections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_exam);
        root = findViewById(R.id.root);

        thisContext = this;
        isRunning = true;

        // The academy name and the video flag come from the intent only on first launch and from
        // saved state afterwards.
        if (savedInstanceState == null) {
            academyName = getIntent().getExtras().getString("academy");
            isVideoExam = getIntent().getExtras().getBoolean(ARG_IS_VIDEO_EXAM, false);
        } else {
            academyName = savedInstanceState.getString("academy");
            isVideoExam = savedInstanceState.getBoolean(ARG_IS_VIDEO_EXAM);
        }

        initializeActionBar(academyName);

        // A sync is started on each creation, before onStart fetches the exam.
        SyncService.getInstance().sync(true, false, false);

        // Course and exam id are always read from the intent; after recreation the saved exam and
        // course then replace these values, while examid is not saved and keeps coming from the
        // intent.
        course = (S_Course) getIntent().getExtras().getSerializable("course");
        examid = getIntent().getExtras().getInt("examid");

        if (savedInstanceState != null) {
            exam = (S_Exam) savedInstanceState.getSerializable("exam");
            course = (S_Course) savedInstanceState.getSerializable("course");

        }

        // Shows the loading placeholder; onStart does the same again right before fetching.
        LoadingFragment loadingFragment = new LoadingFragment();
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.content_frame, loadingFragment);
        tx.commit();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Crouton.cancelAllCroutons();
    }

    @Override
    public void onDialogActionClicked(String tag, boolean positive, Serializable data) {
        // Only the exam-unavailable alert uses this tag, and its OK leaves the screen through the
        // normal back handling.
        if (SchooxAlertDialogFragment.class.getSimpleName().equals(tag)) {
            if (positive) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        }
    }

    @Override
    public void onExamReceived(String response) {

        S_Exam mExam = Parser_Exams.parseExamJSON(response);
        if (mExam == null) {
            if (isRunning) {
                // When isRunning is false the dialog is skipped entirely and the screen keeps its
                // loading view.
                SchooxAlertDialogFragment dialog = new SchooxAlertDialogFragment.Builder().setId(SchooxAlertDialogFragment.class.getSimpleName()).setMessage(Utils.getMobileText("The exam is not available. Try again later")).setOk(Utils.getMobileText("OK")).build();
                dialog.show(getSupportFragmentManager(), SchooxAlertDialogFragment.class.getSimpleName());
            }
            return;
        }

        exam = mExam;
        examSections = exam.getExamSections();

        Bundle pPayload = new Bundle();
        pPayload.putString("asset_name", exam.getTitle());
        pPayload.putLong("asset_id", exam.getId());
        // Records an exam_viewed analytics event with the exam title and id each time the exam
        // loads.
        Utils_FirebaseAnalytics.sendFirebaseEvent("exam_viewed", pPayload);

        ImageButton downloadButton = (ImageButton) this.findViewById(R.id.download);
        downloadButton.setImageDrawable(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.download_exam, Utils.getToolbarTitleColor()));
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile();
            }
        });

        // Download button visibility follows the exam's print flag on each load.
        if (exam.getPrintButtonEnabled()) {
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
        }

        Fragment_ExamInfo fragment_examInfo = new Fragment_ExamInfo();


        Bundle args = new Bundle();
        args.putSerializable(ARG_EXAM, exam);
        args.putSerializable(ARG_EXAM_SECTIONS, examSections);
        args.putBoolean(ARG_IS_VIDEO_EXAM, isVideoExam);

        fragment_examInfo.setArguments(args);

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.content_frame, fragment_examInfo);
        // The response can arrive after onSaveInstanceState has run, so the commit allows state
        // loss instead of throwing.
        tx.commitAllowingStateLoss();


    }

    private void downloadFile() {
        Snackbar.make(root, Utils.getMobileText("Download started\u2026"), Snackbar.LENGTH_LONG).show();
        // Downloads the print URL as a pdf named from the exam id, for example exam_42_outline for
        // exam 42.
        Utils.downloadExternal(Application_Schoox.getInstance(),
                exam.getPrintUrl(), "exam_" + exam.getId() + "_outline", "pdf", true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes the screen directly instead of going through back handling.
            case android.R.id.home:
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("exam", exam);
        outState.putSerializable("course", course);
        outState.putString("academy", academyName);
        outState.putBoolean(ARG_IS_VIDEO_EXAM, isVideoExam);
    }

    @Override
    public void onStart() {
        super.onStart();

        LoadingFragment loadingFragment = new LoadingFragment();
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.content_frame, loadingFragment);
        tx.commit();

        // A fetch starts on every onStart, with this activity as the listener that receives
        // onExamReceived.
        new Network_Exams.GetExam(examid, this).execute();
    }

}
