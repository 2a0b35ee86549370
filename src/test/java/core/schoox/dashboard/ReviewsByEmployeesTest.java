/*
 * Walks through performance reviews by employee, opened as a member academy's landing page through
 * ReviewsByCyclesTest.landingPageOf. The path goes from the employee list to an employee's job
 * picker, from there to the review cycles of a job and a cycle's review card, and then into the
 * card's editors for the general comment, the goals and the performance areas. Each test signs in
 * afresh. The private helpers build on one another, each adding a step to the path, so later tests
 * can start deep in the flow. Request checks match fragments of logged request lines, counted from
 * a mark set with Screen.markRequests. Three tests check that an error reply ends the loading bar
 * while the earlier list stays.
 */
package core.schoox.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import core.schoox.R;
import core.schoox.dashboard.performance_reviews.reviewByEmployees.Activity_PerformanceReviewsByEmployees;
import core.schoox.dashboard.performance_reviews.reviewByEmployees.Activity_PerformanceReviewsSelectJob;
import core.schoox.dashboard.performance_reviews.reviewCard.Activity_PerformanceReviewsReviewCard;
import core.schoox.dashboard.performance_reviews.reviewCard.review.general_comment.Activity_PerformanceReviewsGeneralComment;
import core.schoox.dashboard.performance_reviews.reviewCard.review.goals.Activity_PerformanceReviewsGoals;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.utils.Fragment_BottomSheetActions;

/**
 * Performance reviews by employee, the landing page of the member's Lakeside academy: of the team
 * members only those with reviews lead on; a job's review is opened, its general comment written
 * and saved, and a goal of it rated and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewsByEmployeesTest {

    @Test
    public void aReviewIsOpenedFilledInAndSaved() {
        // The mark is set before sign-in, so the log read at the end holds every request of this
        // run, the landing page's own included.
        Screen.markRequests();
        Activity screen = ReviewsByCyclesTest.landingPageOf("Lakeside Store Training");
        assertTrue(String.valueOf(screen), screen instanceof Activity_PerformanceReviewsByEmployees);
        assertTrue(AppHost.visibleTexts(screen).toString(), Screen.waitForText(screen, "Daniel Kim"));
        // The employee list is loaded by getUserProfiles, and the request carries the academy id
        // in its JSON body.
        assertTrue(Screen.requested("POST /ajax/performanceReview/actions.php ?action=getUserProfiles&page=performance ", "\"acadId\":507"));

        // This findList passes over lists with no adapter or no items, so it lands on the filled
        // employee list.
        RecyclerView list = findList(screen.getWindow().getDecorView());
        // Priya has no reviews: she is marked so, and tapping her opens nothing
        assertTrue(Screen.listShows(list, "No Reviews"));
        // The tap's result is not asserted, because nothing should open. An empty
        // getNextStartedActivity shows that no activity was started.
        Screen.tapInList(list, screen, "Priya Shah");
        assertNull(shadowOf(screen).getNextStartedActivity());

        assertTrue(Screen.tapInList(list, screen, "Daniel Kim"));
        Activity jobs = AppHost.follow(screen, 10000);
        assertEquals(Activity_PerformanceReviewsSelectJob.class, jobs.getClass());
        assertTrue(AppHost.visibleTexts(jobs).toString(), Screen.waitForText(jobs, "Daniel Kim", "Select job to show review cycles"));
        // The job picker opens as a bottom sheet. Screen.settle lets its fragment attach before
        // sheet() looks it up.
        AppHost.click(jobs, R.id.select_job_view);
        Screen.settle();
        // The sheet fragment's own view is taken to be the list of jobs, which is why it is cast
        // to RecyclerView.
        assertTrue(Screen.tapInList((RecyclerView) sheet(jobs).getView(), jobs, "Line Cook"));
        assertTrue(AppHost.visibleTexts(jobs).toString(), Screen.waitForText(jobs, "Annual Review 2026"));
        // Picking a job makes the screen ask for that employee's reviews. role_id must travel as
        // the string "7" and user_id as a bare number, because the quotes are part of the
        // fragments matched.
        assertTrue(Screen.requested("POST /mobile/performanceReview.php ?action=getEmployeeReviews&page=performance ", "\"role_id\":\"7\"", "\"user_id\":2041"));

        // Taps the R.id.root view of the row whose text is the cycle title, which opens that
        // cycle's review card.
        Screen.tapRow(jobs, "Annual Review 2026", R.id.root);
        Activity card = AppHost.follow(jobs, 10000);
        assertEquals(Activity_PerformanceReviewsReviewCard.class, card.getClass());
        assertTrue(AppHost.visibleTexts(card).toString(), Screen.waitForText(card, "General Comment", "Daniel Kim", "In progress"));
        // The card asks for the one review of the picked instance and role.
        assertTrue(Screen.requested("POST /mobile/performanceReview.php ?action=getEmployeeReview&page=performance ", "\"instance_id\":71", "\"role_id\":\"7\""));
        RecyclerView comments = card.findViewById(R.id.recycler_general_comment);
        assertTrue(Screen.listShows(comments, "Maria Lopez"));
        // The first child of the comments list is the reviewer's card checked just above. Its main
        // container opens the general comment editor.
        Screen.tap(comments.getChildAt(0).findViewById(R.id.card_main_container));

        Activity comment = AppHost.follow(card, 10000);
        assertEquals(Activity_PerformanceReviewsGeneralComment.class, comment.getClass());
        View save = comment.findViewById(R.id.action_button_save);
        // The save button is polled until it is shown, because the editor first loads before it
        // can be used.
        assertTrue(AppHost.waitFor(save::isShown, 10000));
        AppHost.type(comment, R.id.edit_text_comment, "Steady on the line; ready to train others.");
        AppHost.click(comment, R.id.action_button_save);
        // First waits only until a saveGlobalReview request is logged. The next check then needs
        // every listed fragment in that one request line, and its " 200" ending as well.
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=saveGlobalReview"), 10000));
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("POST /ajax/performanceReview/actions.php ?action=saveGlobalReview&page=performance ",
                "\"instance_id\":71", "\"reviewId\":880", "\"role_id\":\"7\"", "\"user_id\":2041", "\"view\":\"1001\"",
                "\"globalReview\":\"Steady on the line; ready to train others.\"", " 200"));
        assertTrue(AppHost.visibleTexts(comment).toString(), Screen.waitForText(comment, "Successfully saved"));
    }

    @Test
    public void aSearchThatFailsStopsTheLoadingBar() {
        // No mark is taken yet. The mark set after the list has loaded keeps the first load's
        // getUserProfiles out of the check.
        Activity screen = ReviewsByCyclesTest.landingPageOf("Lakeside Store Training");
        assertTrue(AppHost.visibleTexts(screen).toString(), Screen.waitForText(screen, "Daniel Kim"));
        Screen.markRequests();
        AppHost.type(screen, R.id.search, "Zeta");
        // The search starts once typing has paused for a second (of the device's clock).
        Screen.pause(1100);
        // This screen sends its search text as "key", not as "search".
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=getUserProfiles", "\"key\":\"Zeta\""), 10000));
        // the server's error reply ends the loading: the employees shown before stay, with no empty notice
        boolean ended = AppHost.waitFor(() -> !screen.findViewById(R.id.loading_bar).isShown(), 10000);
        // (its error notice goes after its time, so that it holds up no later notice)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // Asserted only after the looper has idled, so the pending notice is run off whether or
        // not the loading ended.
        assertTrue(ended);
        assertTrue(AppHost.visibleTexts(screen).toString(), Screen.shows(screen, "Daniel Kim"));
        // Without the empty notice, the failed reply did not clear the list or stand in for an
        // empty result.
        assertFalse(Screen.shows(screen, "No employees available"));
    }

    @Test
    public void theCategoryPickedInTheFilterIsSent() {
        // The filter is opened on a job's list of review cycles, reached by the helper.
        Activity jobs = reviewsOfDanielKim("Line Cook");

        // only the status is picked: the category is still sent, as all
        Screen.markRequests();
        // pickInFilter opens the sorting and filtering dialog, taps the option and applies it.
        pickInFilter(jobs, "Status: Active");
        // With no category picked, category goes out as an empty string, not left out of the
        // request.
        assertTrue(Screen.requestsSinceMark().toString(), AppHost.waitFor(() -> Screen.requested("action=getEmployeeReviews", "\"status\":\"active\"", "\"category\":\"\""), 10000));
        // then a category: it is sent
        Screen.markRequests();
        // The status picked before is kept, so the second request carries both filters.
        pickInFilter(jobs, "Category: Formal Review");
        assertTrue(Screen.requestsSinceMark().toString(), AppHost.waitFor(() -> Screen.requested("action=getEmployeeReviews", "\"status\":\"active\"", "\"category\":\"formal\""), 10000));
    }

    @Test
    public void aReviewWithNoCommentsYetOpens() {
        // The review card for this job is the one whose reply has no comments.
        Activity card = reviewCardOfDanielKim("Cashier");
        // the server sends the comments as null: the review opens, with its Comments tab
        assertTrue(AppHost.visibleTexts(card).toString(), Screen.waitForText(card, "General Comment", "Daniel Kim", "Comments"));
    }

    @Test
    public void aCommentPostedOnAReviewWithNoneStaysAfterATurn() {
        Activity card = reviewCardOfDanielKim("Cashier");
        assertTrue(AppHost.visibleTexts(card).toString(), Screen.waitForText(card, "Comments"));
        // The Comments tab is found by its text and tapped to show its list.
        Screen.tap(card, "Comments");
        assertTrue(AppHost.visibleTexts(card).toString(), Screen.waitForText(card, "No messages to show"));
        Screen.markRequests();
        AppHost.type(card, R.id.comment, "Great first month on the register.");
        AppHost.click(card, R.id.comment_button);
        // The comment must reach the server as the request's "text" field before it is looked for
        // on screen.
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=addNewReviewComment", "\"text\":\"Great first month on the register.\""), 10000));
        assertTrue(AppHost.visibleTexts(card).toString(), Screen.waitForText(card, "Great first month on the register."));

        // the phone is turned: the comment just posted is still listed
        Activity turned = Screen.turn(card);
        // Screen.turn gives back the activity recreated by the turn, and the tests go on with that
        // one and not the old card.
        assertTrue(AppHost.visibleTexts(turned).toString(), Screen.waitForText(turned, "Comments"));
        // The tab is tapped again, since the test does not count on the chosen tab surviving the
        // turn.
        Screen.tap(turned, "Comments");
        assertTrue(AppHost.visibleTexts(turned).toString(), Screen.waitForText(turned, "Great first month on the register."));
    }

    @Test
    public void aFilterWhoseReplyFailsEndsTheLoading() {
        Activity jobs = reviewsOfDanielKim("Line Cook");
        Screen.markRequests();
        // The informal category is the filter this test expects to fail.
        pickInFilter(jobs, "Category: Informal Review");
        // The request must be seen before the loading bar is watched, so the wait below is
        // measured against a sent request.
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=getEmployeeReviews", "\"category\":\"informal\""), 10000));
        // the server's error reply ends the loading: the cycles shown before stay
        boolean ended = AppHost.waitFor(() -> !jobs.findViewById(R.id.loading_bar).isShown(), 10000);
        // (its error notice goes after its time, so that it holds up no later notice)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // The assertion waits until after the idle, as in the search tests, so the notice is run
        // off first.
        assertTrue(ended);
        // The cycle loaded before the failed filter still shows.
        assertTrue(AppHost.visibleTexts(jobs).toString(), Screen.shows(jobs, "Annual Review 2026"));
    }

    @Test
    public void aGoalOfTheReviewIsRatedAndSaved() {
        // This job's card has goals, performance areas and a skills assessment.
        Activity card = reviewCardOfDanielKim("Shift Lead");
        assertTrue(AppHost.visibleTexts(card).toString(), Screen.waitForText(card, "Goals Performance", "Performance Areas", "Skills assessment"));
        // the manager's card of the goals section opens her rating of the goals
        RecyclerView goalCards = card.findViewById(R.id.recycler_goals);
        assertTrue(Screen.listShows(goalCards, "Maria Lopez"));
        Screen.markRequests();
        // The first child of the goals list is the reviewer's card. Tapping it opens her goals
        // editor, and the mark above catches getReviewGoals.
        Screen.tap(goalCards.getChildAt(0).findViewById(R.id.card_main_container));
        Activity goals = AppHost.follow(card, 10000);
        assertEquals(Activity_PerformanceReviewsGoals.class, goals.getClass());
        assertTrue(AppHost.visibleTexts(goals).toString(), Screen.waitForText(goals, "Cut ticket times to 12 minutes", "Train two new line cooks"));
        // The goals request carries the review, role and view of the card just tapped.
        assertTrue(Screen.requested("action=getReviewGoals", "\"reviewId\":882", "\"role_id\":\"9\"", "\"view\":\"1001\""));

        // the second goal has no review yet: it can't be saved until one is written
        View row = Screen.row(goals, "Train two new line cooks");
        // The row's own save button is taken, so the check covers this goal only.
        View save = row.findViewById(R.id.action_button_save);
        assertFalse(save.isEnabled());
        // The dropdown opens the list of ratings as a bottom sheet. Screen.settle lets it attach
        // before sheet() looks it up.
        Screen.tap(row.findViewById(R.id.dropdown));
        Screen.settle();
        // The label picked here is expected to be sent as rating "3" in the save check below.
        assertTrue(Screen.tapInList((RecyclerView) sheet(goals).getView(), goals, "Exceeds Expectations"));
        // The chosen rating label now shows in the goals list.
        assertTrue(Screen.listShows((RecyclerView) goals.findViewById(R.id.recycler), "Exceeds Expectations"));
        ((TextView) AppHost.shown(row.findViewById(R.id.edit_text_comment))).setText("Two cooks trained and on the line.");
        // Screen.settle lets the text change reach the screen before the save button is checked
        // again.
        Screen.settle();
        // With a rating and a review text both set, the save button is enabled.
        assertTrue(save.isEnabled());
        Screen.tap(save);
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=saveGoalReview"), 10000));
        // One request line must carry the goal, the rating, the review text and the review id, and
        // end in " 200".
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("POST /ajax/performanceReview/actions.php ?action=saveGoalReview&page=performance ",
                "\"goal_id\":302", "\"rating\":\"3\"", "\"review\":\"Two cooks trained and on the line.\"", "\"reviewId\":882", " 200"));
        assertTrue(AppHost.visibleTexts(goals).toString(), Screen.waitForText(goals, "Successfully saved"));
    }

    @Test
    public void anAreaRatedInStarsKeepsItsRatingWhenSaved() {
        Activity card = reviewCardOfDanielKim("Shift Lead");
        assertTrue(AppHost.visibleTexts(card).toString(), Screen.waitForText(card, "Performance Areas"));
        // the manager's card of the areas section opens her rating of the areas (in stars, with no list of values)
        RecyclerView areaCards = card.findViewById(R.id.recycler_performance_areas);
        assertTrue(Screen.listShows(areaCards, "Maria Lopez"));
        // The first card of the areas list opens the reviewer's ratings of the areas.
        Screen.tap(areaCards.getChildAt(0).findViewById(R.id.card_main_container));
        Activity areas = AppHost.follow(card, 10000);
        assertTrue(AppHost.visibleTexts(areas).toString(), Screen.waitForText(areas, "Food Safety", "Logs are always complete."));

        // Food Safety is rated 4 already: the 4 is shown, and saving sends it
        View row = Screen.row(areas, "Food Safety");
        // The stored rating shows as the text of the stars value field.
        assertEquals("4", ((TextView) row.findViewById(R.id.stars_value_edit_text)).getText().toString());
        Screen.markRequests();
        // Saved without changing anything, so the request must carry the rating the screen was
        // given.
        Screen.tap(row.findViewById(R.id.action_button_save));
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=savePerformanceArea"), 10000));
        // rating must be sent as the string "4", the same value the field showed.
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("action=savePerformanceArea", "\"area_id\":41", "\"rating\":\"4\"", " 200"));
    }

    /** Daniel Kim's review cycles for the job picked on his select-job screen. */
    private static Activity reviewsOfDanielKim(String job) {
        // Each call signs in again, so every test using the helper starts from a fresh session.
        Activity screen = ReviewsByCyclesTest.landingPageOf("Lakeside Store Training");
        assertTrue(AppHost.visibleTexts(screen).toString(), Screen.waitForText(screen, "Daniel Kim"));
        assertTrue(Screen.tapInList(findList(screen.getWindow().getDecorView()), screen, "Daniel Kim"));
        Activity jobs = AppHost.follow(screen, 10000);
        AppHost.click(jobs, R.id.select_job_view);
        Screen.settle();
        // The job picked decides which review cycles load. The wait for the cycle title below
        // confirms their reply has arrived.
        assertTrue(Screen.tapInList((RecyclerView) sheet(jobs).getView(), jobs, job));
        assertTrue(AppHost.visibleTexts(jobs).toString(), Screen.waitForText(jobs, "Annual Review 2026"));
        return jobs;
    }

    /** The card of Daniel Kim's Annual Review 2026 for the job. */
    private static Activity reviewCardOfDanielKim(String job) {
        Activity jobs = reviewsOfDanielKim(job);
        // Taps the row of the cycle title, and the card that opens is returned.
        Screen.tapRow(jobs, "Annual Review 2026", R.id.root);
        return AppHost.follow(jobs, 10000);
    }

    /** Opens the sorting and filtering dialog, picks the option and applies it. */
    private static void pickInFilter(Activity a, String option) {
        // Waits until AppHost.hasRoom is true for the filter button before clicking it.
        assertTrue(AppHost.waitFor(() -> AppHost.hasRoom(a.findViewById(R.id.sorting_filtering_button)), 10000));
        AppHost.click(a, R.id.sorting_filtering_button);
        Screen.settle();
        // The latest dialog is the filter dialog the click has just opened.
        View filters = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screen.tapInList(filters.findViewById(R.id.recycler_view), a, option));
        // The Apply control is found by its text inside the dialog's views.
        Screen.tap(Screen.findText(filters, "Apply"));
    }

    /**
     * Returns the first Fragment_BottomSheetActions among the activity's support fragments, or
     * null if none is attached. The cast requires a FragmentActivity.
     */
    private static Fragment sheet(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_BottomSheetActions).findFirst().orElse(null);
    }

    private static RecyclerView findList(View v) {
        // Unlike a bare type match, a RecyclerView counts here only if it has an adapter with at
        // least one item. Otherwise the search goes on depth-first through its children and
        // siblings.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > 0) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findList(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        // Null means no non-empty list was found anywhere in the tree.
        return null;
    }
}
