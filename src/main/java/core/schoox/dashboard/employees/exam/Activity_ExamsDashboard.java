/*
 * Hosts the exams dashboard: it logs a screen event, puts the exam list fragment in the main frame
 * and, when the layout has a second frame, shows the chosen exam's member listing beside it. The
 * list fragment reports picks through onExamSelected, which fills the second frame. examId is the
 * one value carried across recreation: onSaveInstanceState saves it and onCreate reads it back. A
 * zero examId means nothing was chosen, so no details pane is opened on restore.
 */
package core.schoox.dashboard.employees.exam;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_FirebaseAnalytics;

public class Activity_ExamsDashboard extends SchooxActivity implements Fragment_ExamsDashboard.OnExamListener
{
    public static final String LISTING = "listing";
    public static final String EXAM_ID = "examId";

    //master and details frames
    private FrameLayout masterFrame,detailsFrame;
    /**
     * True only when the layout holds content_frame_second; detailsFrame is set only in that case,
     * so setSecondFrame needs tablet mode.
     */
    private boolean tabletMode;

    private Activity_ExamsDashboard thisActivity;

    private Application_Schoox application;

    private int examId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courses_dashboard);

        Bundle params = new Bundle();
        params.putString("selected_screen", "reporting_tests");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", params);

        // On recreation the last chosen exam comes back; on a fresh start examId stays 0.
        if(savedInstanceState != null) {
            examId = savedInstanceState.getInt(EXAM_ID);
        }

        application = (Application_Schoox)getApplication();

        thisActivity = this;

        masterFrame = findViewById(R.id.content_frame);

        // A two-pane layout is recognised by the second frame existing in the inflated layout.
        if(findViewById(R.id.content_frame_second) != null) {
            detailsFrame = findViewById(R.id.content_frame_second);
            tabletMode = true;
        }

        if(tabletMode) {
            setFirstFrame();

            if(examId != 0) {
                setSecondFrame(examId);
            }
        }
        else {
            setFirstFrame();
        }

        initializeActionBar(Utils.getMobileText("Exams Dashboard"));
    }

    private void setFirstFrame() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment gets the current academy id, the tablet flag and this activity as the
        // listener for exam picks.
        Fragment_ExamsDashboard fr = Fragment_ExamsDashboard.newInstance("members",application.getCurrentAcademy().getAcademyID(), tabletMode, thisActivity);
        FragmentTransaction transaction = fm.beginTransaction();
        // replace rather than add, so any fragment restored into the main frame is swapped for a
        // new one tagged LISTING.
        transaction.replace(R.id.content_frame,fr,LISTING);
        transaction.commit();
    }

    private void setSecondFrame(int examId) {
        // Kept so onSaveInstanceState can carry the selection through recreation.
        this.examId = examId;

        // Zero width with weight 0.5 on both frames splits the row width half and half between
        // list and details.
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);

        Fragment_ExamsDashboardMembersListing fr = Fragment_ExamsDashboardMembersListing.newInstance("members",application.getCurrentAcademy().getAcademyID(), examId);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        masterFrame.setLayoutParams(para);
        // The margins go on the params object already attached, giving each frame 10 dp on every
        // side.
        ViewGroup.MarginLayoutParams smallThumbFrame = (ViewGroup.MarginLayoutParams)masterFrame.getLayoutParams();
        smallThumbFrame.setMargins(Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10));

        detailsFrame.setLayoutParams(para);
        ViewGroup.MarginLayoutParams secondFrame = (ViewGroup.MarginLayoutParams)detailsFrame.getLayoutParams();
        secondFrame.setMargins(Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10), Utils.dp(thisActivity, 10));

        masterFrame.setLayoutParams(smallThumbFrame);
        detailsFrame.setLayoutParams(secondFrame);

        transaction.replace(R.id.content_frame_second, fr, "details");
        detailsFrame.setVisibility(View.VISIBLE);
        transaction.commit();
    }

    @Override
    public void onExamSelected(S_Exam exam) {
        // The adapter calls this only in tablet mode; on phones it starts
        // Activity_ExamsDashboardMembersListing instead.
        setSecondFrame(exam.getExamId());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXAM_ID, examId);
    }
}
