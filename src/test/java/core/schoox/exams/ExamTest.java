/*
 * Runs the exam flow end to end through AppHost and Screen. A course row opens the exam's info
 * screen, whose View Results and Retake buttons each start another activity. The retaken attempt
 * is then answered one question at a time and submitted. Checks rely on the request log, which
 * Screen.markRequests resets, so requestsSinceMark holds only this flow's traffic. The answer,
 * choose and type helpers act on whatever question the exam screen shows, and answer waits for
 * each question's text, so questions must be answered in the order the server sends them.
 */
package core.schoox.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import core.schoox.R;
import core.schoox.curricula.CurriculaTest;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

/**
 * An exam step of a course: its info screen with the last attempt and its results, then a new
 * attempt answering a question of each type, whose answers and submission reach the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class ExamTest {

    @Test
    public void anAttemptWithEachQuestionTypeReachesTheServer() {
        Activity course = CurriculaTest.openShiftCourse();
        Screen.waitForTexts(course, "Shift Quiz");
        // Marking here limits requestsSinceMark, used later, to the requests from the info screen
        // onward.
        Screen.markRequests();
        tapListRow(course, "Shift Quiz");
        Activity info = AppHost.start(Screen.lastStarted(course));
        Screen.waitForTexts(info, "One question of each kind on running a shift.", "View Results", "Retake");
        assertTrue(Screen.requested("GET /mobile/exams2.php ?action=get_info&exam_id=9102", " 200"));
        // The last attempt shows the date that the server sent.
        List<String> shown = AppHost.visibleTexts(info);
        // Using the shown texts as the message reports what the screen held if the check fails.
        // Rejecting the epoch year catches a zero timestamp being formatted instead of the
        // server's date.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("2026")) && shown.stream().noneMatch(t -> t.contains("1970")));

        Screen.tap(info, "View Results");
        Intent results = AppHost.nextStarted(info, 10000);
        assertTrue(Screen.requested("POST /mobile/exams2.php ?action=dashboard_get_exam_attempt", "\"attemptId\":56001", " 200"));
        assertEquals(Activity_QuestionResults.class.getName(), results.getComponent().getClassName());
        RecyclerView questions = AppHost.start(results).findViewById(R.id.recycler);
        // The results list fills asynchronously, so the test polls until it is visible, has an
        // adapter and has at least one row.
        assertTrue(AppHost.waitFor(() -> questions.getVisibility() == View.VISIBLE && questions.getAdapter() != null && questions.getAdapter().getItemCount() > 0, 10000));

        Screen.tap(info, "Retake");
        // Waiting for the info screen to finish lets the retake request complete before its log
        // entry and the launched exam activity are checked.
        AppHost.waitFor(info::isFinishing, 10000);
        assertTrue(Screen.requested("POST /mobile/exams2.php ?action=start_exam&exam_id=9102&exam_action=retake", " 200"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_ExamView.class.getName(), next.getComponent().getClassName());
        Activity exam = AppHost.start(next);

        answer(exam, "Who opens the safe?", () -> choose(exam, "The shift lead"));
        answer(exam, "Which checks start a shift?", () -> {
            choose(exam, "Count the float");
            choose(exam, "Check the rota");
        });
        answer(exam, "The float is counted twice.", () -> Screen.tap(exam.findViewById(R.id.true_button)));
        answer(exam, "Fill in the gap.", () -> type(exam, "safe"));
        answer(exam, "Match each task to its time.", () -> {
            ExpandableListView list = exam.findViewById(R.id.expandable_list);
            // Each of the two groups is expanded in turn, and the row showing Opening or Closing
            // is clicked, so one pick is made per group. Settle lets each expansion lay out before
            // its row is looked up.
            for (int group = 0; group < 2; group++) {
                list.expandGroup(group);
                Screen.settle();
                View row = Screen.row(exam, group == 0 ? "Opening" : "Closing");
                list.performItemClick(row, list.getPositionForView(row), 0);
                Screen.settle();
            }
        });
        answer(exam, "Describe how you hand over a shift.", () -> type(exam, "Walk the next lead through the open tasks."));
        Screen.waitForTexts(exam, "Submit Exam");
        Screen.tap(exam, "Submit Exam");

        // Each answer is queued and sent in a batch; the finished attempt is submitted.
        // (the queue sends the last answer and the submission in either order)
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /mobile/exams2.php ?action=submit_exam_batch")
                && Screen.requested("POST /mobile/exams2.php ?action=send_attempt_batch", "\"id\":16,"), 20000));
        String answers = String.join("\n", Screen.requestsSinceMark());
        // The six answered questions have ids 11 to 16, and each id must appear in some request
        // logged since the mark.
        for (int id = 11; id <= 16; id++) {
            assertTrue(answers, answers.contains("\"id\":" + id + ","));
        }
        // The new attempt's id, 56002, differs from the 56001 that View Results fetched, so these
        // checks tie both batches to the retaken attempt.
        assertTrue(answers, Screen.requested("POST /mobile/exams2.php ?action=send_attempt_batch", "\"attemptId\":56002", " 200"));
        assertTrue(answers, Screen.requested("POST /mobile/exams2.php ?action=submit_exam_batch", "\"attemptId\":56002", "\"examId\":9102", " 200"));
    }

    /** Waits for the question, answers it, and submits the answer. */
    private static void answer(Activity exam, String question, Runnable answer) {
        Screen.waitForTexts(exam, question);
        answer.run();
        View submit = exam.findViewById(R.id.submit_button);
        // The submit button is enabled only after an answer is accepted, so this wait also checks
        // that the answer took effect. On timeout, the message lists the visible texts.
        assertTrue(question + ": " + AppHost.visibleTexts(exam), AppHost.waitFor(submit::isEnabled, 5000));
        Screen.tap(submit);
        Screen.settle();
    }

    /** Taps the answer's row of the list, on the row's selector. */
    private static void choose(Activity exam, String answer) {
        Screen.tapRow(exam, answer, R.id.main_selector);
        Screen.settle();
    }

    /** Types into the first shown text field of the question. */
    private static void type(Activity exam, String text) {
        EditText field = firstField(exam.findViewById(R.id.exam_content_frame));
        field.requestFocus();
        field.setText(text);
        Screen.settle();
    }

    /**
     * Searches depth first for the first visible EditText and returns null if there is none.
     */
    private static EditText firstField(View v) {
        // Stopping at a view that is not visible also skips its children, so fields inside a
        // hidden layout are never picked.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = firstField(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row of a list (an AdapterView) that shows the text, as a tap on the row does. */
    static void tapListRow(Activity a, String text) {
        View row = Screen.row(a, text);
        // The row's direct parent must be the AdapterView, or this cast throws ClassCastException.
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // performItemClick calls the list's item-click listener with the row's adapter position,
        // as a real tap on the row would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Screen.settle();
    }
}
