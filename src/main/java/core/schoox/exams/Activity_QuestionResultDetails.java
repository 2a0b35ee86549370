/*
 * Hosts one Fragment_QuestionResultDetails for a single question under a "Results" title with a
 * close button. The question, the exam sections and the position come from the intent on first
 * launch and from saved state afterwards, and are passed along with the current academy id into
 * the fragment. onSaveInstanceState writes the same three values back, so recreation rebuilds the
 * fragment from them.
 */
package core.schoox.exams;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Activity_QuestionResultDetails extends SchooxActivity {
    public static final String ARG_QUESTION_RESULT_DETAILS = "questionResultDetails";
    public static final String ARG_POSITION = "position";
    public static final String ARG_ACADEMY_ID = "academyId";
    public static final String ARG_QUESTION = "question";
    public static final String ARG_EXAM_SECTIONS = "sections";
    public static final String ARG_ATTEMPT = "fillGapAttempt";
    private S_Question question;
    private ArrayList<S_ExamSection> examSections;
    private Application_Schoox application;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_job_training_dashboard);

        // Saved state takes precedence so the values survive recreation; the intent is read only
        // on first launch.
        if (savedInstanceState != null) {
            question = (S_Question) savedInstanceState.getSerializable(ARG_QUESTION);
            examSections = (ArrayList<S_ExamSection>) savedInstanceState.getSerializable(ARG_EXAM_SECTIONS);
            position = savedInstanceState.getInt(ARG_POSITION);
        } else {
            Bundle extras = getIntent().getExtras();
            question = (S_Question) extras.getSerializable(ARG_QUESTION);
            examSections = (ArrayList<S_ExamSection>) extras.getSerializable(ARG_EXAM_SECTIONS);
            position = extras.getInt(ARG_POSITION);
        }

        application = (Application_Schoox) getApplication();

        initializeActionBar(Utils.getMobileText("Results"));
        addXButton();

        FragmentManager fm = getSupportFragmentManager();
        // A new fragment replaces the container on every onCreate, including after recreation, so
        // its state is rebuilt from these arguments; the academy id comes from the application's
        // current academy.
        Fragment_QuestionResultDetails fragment = Fragment_QuestionResultDetails.newInstance(application.getCurrentAcademy().getAcademyID(), examSections, question, position);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment, ARG_QUESTION_RESULT_DETAILS);
        // commitNow runs the transaction synchronously, so the fragment is attached before
        // onCreate returns.
        ft.commitNow();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putSerializable(ARG_QUESTION, question);
        savedInstanceState.putSerializable(ARG_EXAM_SECTIONS, examSections);
        savedInstanceState.putInt(ARG_POSITION, position);
    }
}
