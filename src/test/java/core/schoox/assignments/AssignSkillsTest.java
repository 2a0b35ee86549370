/*
 * Walks the admin "Assign Skills" flow: Activity_Assignments picks a member,
 * Activity_SelectMetrics a skill, and Activity_ReviewAssignment sends the assignment. Further
 * tests reach the category and type filters through Activity_FiltersSelection and check skill
 * selection across a rotation. selectSkillsFor brings each of those tests to "Select skills" with
 * a member chosen. turn re-creates an activity and catches the new instance through lifecycle
 * callbacks, and drag scrolls a list with real touch events.
 */
package core.schoox.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.assignments.metrics.Activity_FiltersSelection;
import core.schoox.assignments.metrics.Activity_ReviewAssignment;
import core.schoox.assignments.metrics.Activity_SelectMetrics;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class AssignSkillsTest {

    /** Admin menu "Skills" > "Assign Skills": a member, then a skill, reviewed and assigned; the reply's alert closes the review. */
    @Test
    public void assignASkillToAMember() {
        Activity home = AppHost.signIn();
        Activity assign = Screen.openAdminEntry(home, "Assign Skills");
        assertEquals(Activity_Assignments.class, assign.getClass());
        Screen.waitForTexts(assign, "Leo Martins");
        Screen.tap(assign, "Leo Martins");
        AppHost.click(assign, R.id.next_button);

        Activity select = AppHost.follow(assign, 5000);
        assertEquals(Activity_SelectMetrics.class, select.getClass());
        Screen.waitForTexts(select, "Cash handling");
        Screen.markRequests();
        Screen.tap(select, "Cash handling");
        AppHost.click(select, R.id.next_button);

        Activity review = AppHost.follow(select, 5000);
        assertEquals(Activity_ReviewAssignment.class, review.getClass());
        Screen.waitForTexts(review, "Leo Martins", "Cash handling");
        AppHost.click(review, R.id.assign_button);
        // items%5B%5D and members%5B%5D are the form-encoded "items[]" and "members[]", so the
        // chosen skill and member must each be sent as array entries.
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /academies/panel/organize/actions.php ?action=postAssign&page=individual",
                "type=skills", "items%5B%5D=601", "members%5B%5D=2101", " 200"), 10000));
        // The reply's alert is found as the review's first DialogFragment. Its positive button
        // must finish the review.
        AppHost.waitFor(() -> dialog(review) != null, 5000);
        AlertDialog done = (AlertDialog) dialog(review).getDialog();
        Screen.tap(done.getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.waitFor(review::isFinishing, 5000);
        assertTrue(review.isFinishing());
    }

    private static DialogFragment dialog(Activity a) {
        // Takes the first DialogFragment of any tag, or null if none is attached.
        return (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().orElse(null);
    }

    /** Select skills > filter > "Choose Category": a search with "&" in it reaches the server as one search value. */
    @Test
    public void searchesCategoriesForTextWithAnAmpersand() {
        Activity select = selectSkillsFor("Leo Martins");
        AppHost.click(select, R.id.filter_toggle);
        Activity filters = AppHost.follow(select, 5000);
        assertEquals(Activity_FiltersSelection.class, filters.getClass());
        AppHost.click(filters, R.id.change_category);
        Screen.markRequests();
        Activity categories = AppHost.follow(filters, 5000);
        // The first category request goes out unfiltered. The mark is reset after it so the next
        // check can only match the search's own request.
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /api/v2/academies/501/talent-skill-academy-categories", " 200"), 10000));
        Screen.settle();
        Screen.markRequests();
        AppHost.type(categories, R.id.search, "People & Culture");
        // The search starts once typing has paused for a second (of the device's clock).
        try {
            // Both clocks are moved 1100 ms, just past the one-second pause. The sleep moves real
            // time, and idleFor below moves the paused main looper's clock. An interrupt fails the
            // test instead of being swallowed.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Spaces become %20 and the ampersand %26. Were the ampersand left raw, "Culture" would
        // reach the server as a separate parameter.
        assertTrue(AppHost.waitFor(() -> Screen.requested(
                "GET /api/v2/academies/501/talent-skill-academy-categories", "search=People%20%26%20Culture&metadata=true", " 200"), 10000));
    }

    /** Select skills > filter > "Choose Type": the server reports a second page of types, and scrolling the list brings it after the first. */
    @Test
    public void scrollingTheTypeListBringsItsNextPage() {
        Activity select = selectSkillsFor("Leo Martins");
        AppHost.click(select, R.id.filter_toggle);
        Activity filters = AppHost.follow(select, 5000);
        assertEquals(Activity_FiltersSelection.class, filters.getClass());
        AppHost.click(filters, R.id.change_type);
        Activity types = AppHost.follow(filters, 5000);
        Screen.waitForTexts(types, "Operational", "Soft skill");
        Screen.markRequests();
        drag(types.findViewById(R.id.recycler));
        // The drag must trigger a request for page 2 of the skill types.
        assertTrue(AppHost.waitFor(() -> Screen.requested(
                "GET /api/v2/academies/501/skill-types", "page=2", " 200"), 10000));
        Screen.waitForTexts(types, "Operational", "Soft skill", "Technical");
        // "Operational" appears exactly once, so page 2 was appended after page 1 and page 1 was
        // not added again.
        assertEquals(AppHost.visibleTexts(types).toString(), 1, Collections.frequency(AppHost.visibleTexts(types), "Operational"));
    }

    /** A finger drags the list up by a fifth of its height, as a user scrolls it. */
    private static void drag(View list) {
        long t = SystemClock.uptimeMillis();
        // For a 1000-pixel-tall list, the finger goes down at y 500 and lifts at y 300, a fifth of
        // the height higher.
        float x = list.getWidth() / 2f, from = list.getHeight() / 2f, to = from - list.getHeight() / 5f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 20 ms apart step evenly toward the target (460, 420, 380, 340, 300 in the
            // example), so the list sees a scroll gesture and not a tap.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
        Screen.settle();
    }

    /** A skill picked on "Select skills" stays picked when the screen is turned, and Review goes on with it. */
    @Test
    public void keepsThePickedSkillWhenTheScreenTurns() {
        Activity select = selectSkillsFor("Leo Martins");
        // The skill is picked before the turn, so the restored screen must bring the choice back
        // from saved state.
        Screen.tap(select, "Cash handling");
        Activity turned = turn(select);
        Screen.waitForTexts(turned, "Cash handling");
        AppHost.click(turned, R.id.next_button);
        Activity review = AppHost.follow(turned, 5000);
        assertEquals(Activity_ReviewAssignment.class, review.getClass());
        Screen.waitForTexts(review, "Leo Martins", "Cash handling");
    }

    private static Activity selectSkillsFor(String member) {
        Activity home = AppHost.signIn();
        Activity assign = Screen.openAdminEntry(home, "Assign Skills");
        Screen.waitForTexts(assign, member);
        Screen.tap(assign, member);
        AppHost.click(assign, R.id.next_button);
        // Must be the screen opened by the member step's Next button, and it is only returned once
        // its skill list has loaded.
        Activity select = AppHost.follow(assign, 5000);
        assertEquals(Activity_SelectMetrics.class, select.getClass());
        Screen.waitForTexts(select, "Cash handling");
        return select;
    }

    /** Turns the screen (the activity is made again from its saved state) and returns the new one. */
    private static Activity turn(Activity a) {
        // A one-element array lets the anonymous callback store the new instance, since a captured
        // local variable cannot be reassigned.
        Activity[] made = new Activity[1];
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            // Only an activity of the same class as the one turned is recorded, so any other
            // screen created meanwhile is ignored.
            @Override public void onActivityCreated(Activity n, Bundle saved) { if (n.getClass() == a.getClass()) made[0] = n; }
            @Override public void onActivityStarted(Activity n) { }
            @Override public void onActivityResumed(Activity n) { }
            @Override public void onActivityPaused(Activity n) { }
            @Override public void onActivityStopped(Activity n) { }
            @Override public void onActivitySaveInstanceState(Activity n, Bundle out) { }
            @Override public void onActivityDestroyed(Activity n) { }
        };
        a.getApplication().registerActivityLifecycleCallbacks(callbacks);
        a.recreate();
        // After up to 5 seconds the callback is removed anyway. If no new instance was created by
        // then, null is returned.
        AppHost.waitFor(() -> made[0] != null, 5000);
        a.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
        Screen.settle();
        return made[0];
    }
}
