/*
 * Shows the questions of one exam attempt grouped by section and opens the result of the question
 * the user picks. onCreate fills the questions, sections, title, admin flag and selected position
 * from the launch extras or from saved state. It then drops sections that contain no questions,
 * binds the views and hands the data to Adapter_QuestionResultsSections, which calls back into
 * this activity when a question or a media item is tapped. If the layout contains
 * result_content_frame, details open in a side pane; otherwise they open in a separate screen. The
 * selected position is saved so that a recreated two-pane screen shows the same question again.
 */
package core.schoox.exams;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.Dialog_Intro;
import core.schoox.R;
import core.schoox.course_card.image_viewer.S_Image;
import core.schoox.image_viewer.Activity_ImageViewer;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Activity_QuestionResults extends SchooxActivity implements Adapter_QuestionResultsSections.QuestionResultListener {

    private TextView textViewTitle, textViewSubtitle, textViewEmptyState;
    private LinearLayout emptyStateContainer;
    private RelativeLayout leftContainer;
    private View shadow,verticalLine, resultFrameTablet;
    private RecyclerView recyclerView;
    private ArrayList<S_Question> questions;
    private String title;
    private ArrayList<S_ExamSection> examSections;
    private boolean byAdmin;
    /**
     * The launch extras and the saved state use the same keys, so both branches of onCreate read
     * the same fields; sections always use the literal "sections" key.
     */
    private static final String ARG_EXAM_QUESTIONS ="exam" ;
    private static final String ARG_TITLE ="title" ;
    private Application_Schoox application;
    private static final String ARG_BY_ADMIN = "byAdmin";
    private static final String ARG_SELECTED_POSITION = "selectedPosition";
    /**
     * Index into questions of the question last shown; it is reset to 0 on a fresh launch and
     * restored after recreation.
     */
    private int selectedPosition;


    /**
     * Media types compared in onQuestionMediaClickedListener; any other string is ignored there.
     */
    public static final String MEDIA_VIDEO_TYPE = "video";
    public static final String MEDIA_IMAGE_TYPE = "image";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.question_results);

        // A null savedInstanceState means a fresh launch, so data comes from the intent and no
        // question has been chosen yet.
        if (savedInstanceState == null) {
            Bundle bun = getIntent().getExtras();
            questions =(ArrayList<S_Question>) bun.getSerializable(ARG_EXAM_QUESTIONS);
            examSections =(ArrayList<S_ExamSection>) bun.getSerializable("sections");
            title =bun.getString(ARG_TITLE);
            byAdmin = bun.getBoolean(ARG_BY_ADMIN, false);
            selectedPosition = 0;
        } else {
            questions = (ArrayList<S_Question>) savedInstanceState.getSerializable(ARG_EXAM_QUESTIONS);
            examSections = (ArrayList<S_ExamSection>) savedInstanceState.getSerializable("sections");
            title = savedInstanceState.getString(ARG_TITLE);
            byAdmin = savedInstanceState.getBoolean(ARG_BY_ADMIN, false);
            selectedPosition = savedInstanceState.getInt(ARG_SELECTED_POSITION);
        }

        // Must run before the adapter and any detail fragment are built, because both receive
        // examSections and should see only sections that have questions.
        clearEmptySections(examSections);

        initializeActionBar(title);
        initializeUI();

        // The last argument tells the adapter whether the screen is in two-pane mode, which holds
        // exactly when the layout has the result frame.
        Adapter_QuestionResultsSections adapter = new Adapter_QuestionResultsSections(examSections, questions, this,selectedPosition, resultFrameTablet !=null);
        recyclerView.setAdapter(adapter);


        if (resultFrameTablet != null) {
            // For admin-completed attempts the detail pane and divider are hidden and the list is
            // stretched to fill the whole screen.
            if(byAdmin){
                resultFrameTablet.setVisibility(View.GONE);
                verticalLine.setVisibility(View.GONE);
                leftContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                leftContainer.requestLayout();
            }else {
                resultFrameTablet.setVisibility(View.VISIBLE);
                verticalLine.setVisibility(View.VISIBLE);
                // In two-pane mode the list is held to a fixed width of 320dp so the detail pane
                // gets the rest.
                leftContainer.getLayoutParams().width = Utils.dp(this, 320);
                leftContainer.requestLayout();

                //show the selected question
                if (questions != null && selectedPosition >= 0 && selectedPosition < questions.size()) {
                    // The question is marked visited before its details are opened, which matches
                    // what a tap in the list would lead to.
                    questions.get(selectedPosition).setVisited(true);
                    onQuestionSelectedListener(questions.get(selectedPosition), selectedPosition);
                }
            }

        }
    }

    /**
     * Reads byAdmin and questions, so it must run after onCreate has loaded them.
     */
    private void initializeUI() {
        resultFrameTablet = findViewById(R.id.result_content_frame);
        verticalLine = findViewById(R.id.vertical_line);
        leftContainer = findViewById(R.id.left_container);
        emptyStateContainer = (LinearLayout) findViewById(R.id.empty_state_container);
        shadow = findViewById(R.id.shadow);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        textViewSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        textViewEmptyState = (TextView) findViewById(R.id.empty_state_text_view);
        textViewTitle = (TextView) findViewById(R.id.tv_title);
        textViewTitle.setText(Utils.getMobileText("View Results and Feedback"));
        textViewSubtitle.setText(Utils.getMobileText("The final score has been edited by an Admin"));

        if(byAdmin){
            // Admins see the "edited by an Admin" subtitle only when there are questions to show.
            textViewSubtitle.setVisibility((questions != null && !questions.isEmpty()) ? View.VISIBLE : View.GONE);
            textViewEmptyState.setText(Utils.getMobileText("The report is not available because this exam attempt has been marked as complete by an Admin"));
        }else{
            textViewSubtitle.setVisibility(View.GONE);
            textViewEmptyState.setText(Utils.getMobileText("This exam has no questions"));
        }


        // With null or empty questions, the empty state and shadow are shown and the list is
        // removed from the layout.
        final boolean isFilledWithQuestions = questions != null && !questions.isEmpty();
        emptyStateContainer.setVisibility(isFilledWithQuestions ? View.INVISIBLE : View.VISIBLE);
        shadow.setVisibility(isFilledWithQuestions ? View.INVISIBLE : View.VISIBLE);
        recyclerView.setVisibility(isFilledWithQuestions ? View.VISIBLE : View.GONE);

    }

    /**
     * Rebuilds examSections, keeping each section in its original order and at most once if any
     * question has its id. For example, sections with ids 1, 2 and 3, and questions in sections 1,
     * 1 and 3, give sections 1 and 3. The loop reads questions, so questions must be non-null
     * whenever allSections is non-empty.
     */
    private void clearEmptySections(ArrayList<S_ExamSection> allSections) {
        examSections = new ArrayList<S_ExamSection>();
        if (allSections != null && !allSections.isEmpty())
            for (int i = 0; i < allSections.size(); i++) {
                boolean addedToList = false;
                for (int j = 0; j < questions.size(); j++)
                    if (questions.get(j).getSectionId() == allSections.get(i).getId() && !addedToList) {
                        examSections.add(allSections.get(i));
                        addedToList = true;
                    }
            }
    }

    @Override
    public void onQuestionSelectedListener(S_Question question, int questionNumber) {

        // Stored so that onSaveInstanceState can restore the current question after recreation.
        selectedPosition = questionNumber;
        if(resultFrameTablet != null) {
            application = (Application_Schoox) getApplication();
            FragmentManager fragmentManager = Activity_QuestionResults.this.getSupportFragmentManager();
            // In two-pane mode the details fragment replaces whatever is in the frame, so only one
            // question's details are shown at a time.
            Fragment_QuestionResultDetails quest_details = Fragment_QuestionResultDetails.newInstance(application.getCurrentAcademy().getAcademyID(), examSections,question,questionNumber);
            FragmentTransaction fragTrans = fragmentManager.beginTransaction();
            fragTrans.replace(R.id.result_content_frame, quest_details, "questionResultDetails");
            fragTrans.commit();
        }else{
            // In single-pane mode the question, the filtered sections and the position are passed
            // as extras to a separate details activity.
            Bundle bundle = new Bundle();
            bundle.putSerializable("question", question);
            bundle.putSerializable("sections", examSections);
            bundle.putInt("position", questionNumber);

            Intent intent =new Intent(this, Activity_QuestionResultDetails.class).putExtras(bundle);
            startActivity(intent);
        }


        Utils.log(question.toString());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that the restore branch of onCreate reads, including the current
        // selected position.
        super.onSaveInstanceState(outState);
        outState.putSerializable(ARG_EXAM_QUESTIONS, questions);
        outState.putSerializable("sections", examSections);
        outState.putString(ARG_TITLE, title);
        outState.putBoolean(ARG_BY_ADMIN, byAdmin);
        outState.putInt(ARG_SELECTED_POSITION, selectedPosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button closes this screen rather than going up through the app's
        // hierarchy.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * ======================================================================================
     * Open Image viewer
     * ======================================================================================
     */
    private void openImage(String url) {

        // A null result from sanitizeString counts as an unusable url, and the user gets an error
        // crouton instead of the viewer.
        if (Utils.sanitizeString(url) != null) {
            Intent i = new Intent(Activity_QuestionResults.this, Activity_ImageViewer.class);
            Bundle sBun = new Bundle();
            S_Image sImg = new S_Image(url);
            sBun.putSerializable("image", sImg);
            i.putExtras(sBun);
            startActivity(i);
        } else {
            Utils.showErrorCrouton(this);
        }
    }

    /**
     * ======================================================================================
     * Play video
     * ======================================================================================
     */
    private void playVideo(String url) {
        // Unlike openImage, an unusable video url is ignored with no error shown.
        if (Utils.sanitizeString(url) != null) {
            show(Dialog_Intro.newInstance(url, Utils.getMobileText("Video"), true));
        }
    }

    @Override
    public void onQuestionMediaClickedListener(String mediaType, String url) {
        // Video urls open in a Dialog_Intro and image urls in Activity_ImageViewer; nothing
        // happens for other types.
        switch (mediaType) {

            case MEDIA_VIDEO_TYPE:

                playVideo(url);
                break;
            case MEDIA_IMAGE_TYPE:

                openImage(url);
                break;
        }
    }



}
