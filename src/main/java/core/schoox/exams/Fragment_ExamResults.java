/*
 * Shows the result screen at the end of an exam attempt and queues the attempt for submission. On
 * view creation it has the hosting Activity_ExamView total the points, stops its timer and hides
 * its navigation. It then computes the percentage and passing points from the last attempt,
 * decides pass or fail and stores that on the attempt. The exam's flags decide whether the score
 * views and the button opening Activity_QuestionResults are shown. Only on a first creation does
 * it build an R_ExamSubmissionsSync record, save it through the offline repository and start
 * SyncService, so the pass flag it sends must already be set.
 */
package core.schoox.exams;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import core.schoox.R;
import core.schoox.db.offline.Database_Offline;
import core.schoox.db.offline.R_ExamSubmissionsSync;
import core.schoox.db.offline.Repository_Offline;
import core.schoox.db.offline.SyncService;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Fragment_ExamResults extends SchooxFragment {
    String url;
    /**
     * Bundle keys under which the questions, the sections and the title are passed to
     * Activity_QuestionResults.
     */
    private static final String ARG_EXAM_QUESTIONS = "exam";
    private static final String ARG_EXAM_SECTIONS = "sections";
    private static final String ARG_EXAM_TITLE = "title";
    /**
     * Written by onSaveInstanceState and read back when the view is recreated from saved state.
     */
    private boolean haveResult = false;

    private Activity_ExamView parentActivity;
    private Button viewResults;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("haveResult", haveResult);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.setRetainInstance(true);
        // The host must be Activity_ExamView, or this cast fails. Its totals are computed before
        // any score below is read.
        parentActivity = (Activity_ExamView) getActivity();
        parentActivity.calculateTotalPoints();
        View view = inflater.inflate(R.layout.results_exam, container, false);
        parentActivity.isShowingResults = true;
        parentActivity.chronometer.stop();
        parentActivity.btnNextQuestion.setVisibility(View.INVISIBLE);
        ((ImageView) parentActivity.findViewById(R.id.clock_image)).setVisibility(View.INVISIBLE);

        TextView txtPassScore = (TextView) view.findViewById(R.id.pass_score);
        txtPassScore.setText(Utils.getMobileText("Passing Score:"));

        TextView txtYourScore = (TextView) view.findViewById(R.id.your_score);
        txtYourScore.setText(Utils.getMobileText("Your Score:"));

        TextView txtResult = (TextView) view.findViewById(R.id.textView1);
        txtResult.setText(Utils.getMobileText("Result"));

        final TextView txtYourPercent = (TextView) view.findViewById(R.id.your_percent);

        int fullScore = parentActivity.getExam().getLastAttempt().getFullScore();
        // Points add this attempt's score to points from earlier correct answers. fullScore is the
        // divisor for both the percentage and the passing points.
        int points = (parentActivity.getExam().getLastAttempt().getScore()) + parentActivity.getExam().getLastAttempt().getPreviousCorrectPoints();

        // The percentage is floored to a whole number, and the * 10.0f * 0.1 pair changes it only
        // by rounding. Example: 7 of 9 points gives 77.77, floored to 77 and shown as 77%.
        float yourPercent = (float) ((float) Math.floor((float) (points * 100.0 / fullScore)) * 10.0f * 0.1);

        // Zero points always prints 0%, whatever the computed value.
        txtYourPercent.setText(String.format("%.0f", points == 0 ? 0.0f : yourPercent) + "%");
        viewResults = (Button) view.findViewById(R.id.view_results);
        viewResults.setText(Utils.getMobileText("View results"));
        viewResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When results may be viewed only once, the button is hidden after its first tap,
                // while the current tap still opens the screen.
                if (parentActivity.getExam().getCanViewResultsOnce()) {
                    viewResults.setVisibility(View.GONE);
                }
                Intent intent = new Intent(getActivity(), Activity_QuestionResults.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(ARG_EXAM_QUESTIONS, parentActivity.getExam().getQuestions());
                bundle.putSerializable(ARG_EXAM_SECTIONS, parentActivity.getExam().getExamSections());
                bundle.putString(ARG_EXAM_TITLE, parentActivity.academyName);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

        TextView txtPassPercent = (TextView) view.findViewById(R.id.pass_percent);
        txtPassPercent.setText(parentActivity.getExam().getLastAttempt().getPassScore() + "%");

        TextView txtYourPoints = (TextView) view.findViewById(R.id.your_points);
        txtYourPoints.setText(String.format(Utils.getMobileText("%d points"), points));

        TextView txtPassPoints = (TextView) view.findViewById(R.id.pass_points);
        // Passing points round up. Example: a pass score of 70 with a full score of 9 gives 0.7 *
        // 9 = 6.3, so 7 points are needed. An attempt with 7 points passes and one with 6 fails.
        int passPoints = (int) Math.ceil((float) (parentActivity.getExam().getLastAttempt().getPassScore() / 100.0 * fullScore));
        txtPassPoints.setText(String.format(Utils.getMobileText("%d points"), passPoints));

        TextView txtThanksText = (TextView) view.findViewById(R.id.thanks_text);
        ImageView ivImageView = (ImageView) view.findViewById(R.id.imageView4);

        // The pass flag set here becomes the progress value sent by sendAnswerToAPIAsync, which
        // runs later in this method.
        if (points >= passPoints) {
            Utils.addUrlEnabledMessage(txtThanksText, parentActivity.getExam().getPassMessage());
            ivImageView.setImageResource(R.drawable.ic_passed);
            parentActivity.getExam().getLastAttempt().setPassResult(true);
            txtYourPercent.setTextColor(getResources().getColor(R.color.green_text));
        } else {
            Utils.addUrlEnabledMessage(txtThanksText, parentActivity.getExam().getFailMessage());
            ivImageView.setImageResource(R.drawable.exclamation);
            parentActivity.getExam().getLastAttempt().setPassResult(false);
            txtYourPercent.setTextColor(getResources().getColor(R.color.red_text));
        }

        // Hiding the score hides all six score views. The pass or fail message and image stay
        // visible.
        if (parentActivity.getExam().getCanSeeScore()) {
            txtPassPoints.setVisibility(View.VISIBLE);
            txtYourPoints.setVisibility(View.VISIBLE);
            txtPassPercent.setVisibility(View.VISIBLE);
            txtYourPercent.setVisibility(View.VISIBLE);
            txtPassScore.setVisibility(View.VISIBLE);
            txtYourScore.setVisibility(View.VISIBLE);
        } else {
            txtPassPoints.setVisibility(View.GONE);
            txtYourPoints.setVisibility(View.GONE);
            txtPassPercent.setVisibility(View.GONE);
            txtYourPercent.setVisibility(View.GONE);
            txtPassScore.setVisibility(View.GONE);
            txtYourScore.setVisibility(View.GONE);
        }

        if (parentActivity.getExam().getCanViewResults()) {
            viewResults.setVisibility(View.VISIBLE);
        } else {
            viewResults.setVisibility(View.GONE);
        }

        // Submission runs only when there is no saved state, so a view recreated from saved state
        // does not queue the same attempt again.
        if (savedInstanceState == null) {
            sendAnswerToAPIAsync();
        } else {
            haveResult = savedInstanceState.getBoolean("haveResult");
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The submit button is hidden on every start, not only when the view is first created.
        parentActivity.btnSubmit.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the submission record and saves it to the offline database. It then raises the
     * unsubmitted count by one and asks SyncService to sync, in that order after the save.
     */
    protected void sendAnswerToAPIAsync() {
        S_Exam mExam = parentActivity.getExam();

        R_ExamSubmissionsSync dataToSync = new R_ExamSubmissionsSync();

        dataToSync.setIsLocked(0);

        dataToSync.setUserId(Utils.getUserId());
        dataToSync.setExamId(mExam.getId());
        dataToSync.setAttemptId(mExam.getLastAttempt().getAttemptId());
        // The highest question id is taken from the last question in the list, so the list must
        // not be empty.
        dataToSync.setMaxQuestionId(mExam.getQuestions().get(mExam.getQuestions().size() - 1).getId());
        dataToSync.setLastQuestionId(mExam.getLastAttempt().getLastQuestionId());
        dataToSync.setUserAttemptScore(mExam.getLastAttempt().getScore());
        dataToSync.setProgress(mExam.getLastAttempt().isPassResult() ? "pass" : "fail");

        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // Subtracting the device zone offset and then formatting in the device zone yields GMT
        // wall-clock time. The "HH" pattern prints hours 0-23, so midnight appears as 00.
        date.setTime(cal.getTimeInMillis() - (new GregorianCalendar()).getTimeZone().getOffset((new GregorianCalendar()).getTimeInMillis()));

        dataToSync.setEndDate(dateFormat.format(date));

        // Time spent is sent in whole seconds and also stored back on the activity. Example:
        // 95,400 ms gives 95, and with no recorded start the value 10 is sent.
        if (parentActivity.attemptStart > 0) {
            parentActivity.attemptTime = System.currentTimeMillis() - parentActivity.attemptStart;
            dataToSync.setTimeSpent(parentActivity.attemptTime / 1000l);
        } else {
            dataToSync.setTimeSpent(10L);
        }

        Database_Offline database = Database_Offline.getDatabase(Application_Schoox.getInstance());
        Repository_Offline repository = new Repository_Offline(database.DaoOffline());

        repository.saveExamSubmissionsSync(dataToSync);

        SyncService.getInstance().setUnsubmittedDataCount(SyncService.getInstance().getUnsubmittedDataCount() + 1);
        SyncService.getInstance().sync(true, false, true);
    }
}
