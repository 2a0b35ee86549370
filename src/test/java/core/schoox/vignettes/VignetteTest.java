/*
 * Robolectric tests walk a course's vignette step through its assumption, its story, one answered
 * section and the finish, checking both texts and logged requests. openVignette opens the step the
 * same way the first test does, marking the request log before the tap so that later checks see
 * only the vignette's requests. To reach a question's answer choices, the tests climb from the
 * question's text to the row held by the section's RecyclerView; nestedList then finds the choice
 * list inside that row.
 */
package core.schoox.vignettes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.curricula.CurriculaTest;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

/**
 * The qualifiers give Robolectric a display 411dp wide and 1600dp tall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class VignetteTest {

    /**
     * A vignette step of a course: its assumption, then "Start" shows the story; its section is
     * answered and "Finish" saves it, finishes the attempt and shows the report.
     */
    @Test
    public void aVignetteIsGoneThroughAndFinished() {
        Activity course = CurriculaTest.openShiftCourse();
        Screen.waitForTexts(course, "Slip at the entrance");
        Screen.markRequests();
        View row = Screen.row(course, "Slip at the entrance");
        // The step row sits directly in an AdapterView; performItemClick at the row's position
        // runs the list's own item-click handling, as a tap would.
        AdapterView<?> steps = (AdapterView<?>) row.getParent();
        steps.performItemClick(row, steps.getPositionForView(row), 0);
        // The course only starts an intent; launching it here gives the vignette activity to
        // drive.
        Activity vignette = AppHost.start(Screen.lastStarted(course));
        assertEquals(Activity_Vignette.class, vignette.getClass());
        Screen.waitForTexts(vignette, "You are the shift lead when a customer slips near the entrance.");
        // The attempt is created when the vignette opens, before Start. The " 200" part matches
        // the success status recorded with the request.
        assertTrue(Screen.requested("POST /academies/vignette/actions/attempts.php ?action=attempt_init", "vid=9201", "userId=1001", " 200"));

        AppHost.click(vignette, R.id.start_button);
        Screen.waitForTexts(vignette, "A customer slips on a wet floor near the entrance during a busy morning.");
        Screen.tap(vignette, "Go to section");
        Screen.waitForTexts(vignette, "Put out a wet floor sign before anything else.");
        // The section is fetched with index=1, the same index later saved as sectionIndex.
        assertTrue(Screen.requested("action=get_section", "vid=9201", "index=1", " 200"));

        // The question's first choice ("Agree").
        View question = Screen.findText(vignette.getWindow().getDecorView(), "Put out a wet floor sign before anything else.");
        while (!(question.getParent() instanceof RecyclerView)) question = (View) question.getParent();
        // The climb above stops at the row held directly by the section list; the answer choices
        // are a RecyclerView nested inside that row.
        RecyclerView choices = nestedList(question);
        // The choice list fills after layout, so its rows are awaited before the first one is
        // tapped.
        AppHost.waitFor(() -> choices.getChildCount() > 0, 5000);
        Screen.tap(choices.getChildAt(0));
        Screen.settle();
        View finish = vignette.findViewById(R.id.finish_button);
        // Finish must turn enabled once a choice is picked; settling first lets the tap's effects
        // run.
        assertTrue(AppHost.waitFor(finish::isEnabled, 5000));
        Screen.tap(finish);

        // Waiting for the report's text and score ensures the save, finish and report requests
        // checked below have been sent.
        Screen.waitForTexts(vignette, "Well handled: the area was made safe first.", "100%");
        assertTrue(Screen.requested("action=save_progress", "vid=9201", "sectionIndex=1", " 200"));
        assertTrue(Screen.requested("action=attempt_finish", "vid=9201", " 200"));
        assertTrue(Screen.requested("action=get_report", "vid=9201", "attemptId=66001", " 200"));
    }

    /** The screen is made again (a tablet turned) during an attempt: it opens again on its vignette. */
    @Test
    public void aVignetteSurvivesTurningTheScreen() {
        Activity vignette = openVignette();
        AppHost.click(vignette, R.id.start_button);
        Screen.waitForTexts(vignette, "A customer slips on a wet floor near the entrance during a busy morning.");
        // Screen.turn rebuilds the activity; the new instance must show the story again rather
        // than restart the vignette.
        Activity turned = Screen.turn(vignette);
        Screen.waitForTexts(turned, "A customer slips on a wet floor near the entrance during a busy morning.");
    }

    /** A section answered after three seconds is saved with the seconds spent on it. */
    @Test
    public void theTimeSpentOnASectionIsSaved() {
        Activity vignette = openVignette();
        AppHost.click(vignette, R.id.start_button);
        Screen.waitForTexts(vignette, "A customer slips on a wet floor near the entrance during a busy morning.");
        Screen.tap(vignette, "Go to section");
        Screen.waitForTexts(vignette, "Put out a wet floor sign before anything else.");
        // At least three seconds pass between the section being shown and its answer.
        Screen.pause(3000);
        View question = Screen.findText(vignette.getWindow().getDecorView(), "Put out a wet floor sign before anything else.");
        while (!(question.getParent() instanceof RecyclerView)) question = (View) question.getParent();
        RecyclerView choices = nestedList(question);
        AppHost.waitFor(() -> choices.getChildCount() > 0, 5000);
        Screen.tap(choices.getChildAt(0));
        Screen.settle();
        View finish = vignette.findViewById(R.id.finish_button);
        assertTrue(AppHost.waitFor(finish::isEnabled, 5000));
        Screen.tap(finish);

        assertTrue(AppHost.waitFor(() -> Screen.requested("action=save_progress", " 200"), 10000));
        String save = Screen.requestsSinceMark().stream().filter(l -> l.contains("action=save_progress")).findFirst().get();
        // The pattern allows a minus sign, so a negative value is still found and then fails on
        // the value rather than on the search.
        Matcher sec = Pattern.compile("[?&]sec=(-?\\d+)").matcher(save);
        // The save comes after the 3000 ms pause, so any value of 3 or more passes.
        assertTrue(save, sec.find() && Long.parseLong(sec.group(1)) >= 3);
    }

    /**
     * Marks the log before tapping the step, so a caller's requestsSinceMark covers the vignette's
     * requests only.
     */
    private static Activity openVignette() {
        Activity course = CurriculaTest.openShiftCourse();
        Screen.waitForTexts(course, "Slip at the entrance");
        Screen.markRequests();
        View row = Screen.row(course, "Slip at the entrance");
        AdapterView<?> steps = (AdapterView<?>) row.getParent();
        steps.performItemClick(row, steps.getPositionForView(row), 0);
        Activity vignette = AppHost.start(Screen.lastStarted(course));
        Screen.waitForTexts(vignette, "You are the shift lead when a customer slips near the entrance.");
        return vignette;
    }

    /**
     * Depth-first search in child order, the view itself included; returns the first RecyclerView
     * met, or null if there is none.
     */
    private static RecyclerView nestedList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = nestedList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
