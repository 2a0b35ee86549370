/*
 * Signs in, opens the employees dashboard from the admin menu and exercises it against canned
 * server replies. The tests cover the figures on its summary cards, the stats refresh, each card's
 * listing and the members behind an item, the job training matrix, the sorting dialogs, paging
 * that ends on an empty or unreadable page, and screens recreated as a phone turn would. open and
 * openJobTrainings give the tests their starting screens and wait for a known item, so that later
 * reads see loaded data. Most tests note the request log's size before an action and then examine
 * only what was sent after it.
 */
package core.schoox.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import core.schoox.R;
import core.schoox.host.Screen;
import core.schoox.dashboard.employees.career_path.Activity_CareerPathsDashboard;
import core.schoox.dashboard.employees.career_path.Activity_CareerPathsDashboardMembersListing;
import core.schoox.dashboard.employees.course.Activity_CoursesDashboard;
import core.schoox.dashboard.employees.general.Activity_GeneralDashboard;
import core.schoox.dashboard.employees.job_training.Activity_JobTrainingDashboardMembersListing;
import core.schoox.dashboard.employees.job_training.matrix_view.Activity_MatrixView;
import core.schoox.dashboard.employees.member.Activity_MembersDashboard;
import core.schoox.host.AppHost;
import core.schoox.utils.Application_Schoox;

/** The employees dashboard, opened from the admin menu: its summary cards and its stats refresh. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the admin menu shows all its rows.
@Config(qualifiers = "w411dp-h1600dp")
public class EmployeesDashboardTest {

    /**
     * Waiting for the member count 1,250 makes sure the general dashboard's reply has been drawn
     * before any test reads or taps.
     */
    private static Activity open() {
        Activity home = AppHost.signIn();
        Activity dashboard = Screen.openAdminEntry(home, "Employees Dashboard");
        assertTrue(dashboard instanceof Activity_GeneralDashboard);
        assertTrue(AppHost.visibleTexts(dashboard).toString(), Screen.waitForText(dashboard, "1,250"));
        return dashboard;
    }

    /**
     * Reads a TextView by id. A missing view or one of another type fails with an exception rather
     * than an assertion message.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAcademysFiguresFromTheServer() {
        // The log size is taken before open, so the dashboard's own load request is among those
        // checked below.
        int before = AppHost.requests().size();
        Activity dashboard = open();

        String acadId = String.valueOf(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
        // The prefix fixes the action, the academy id and the order of the first query parameters,
        // and leaves the sType value open.
        assertTrue(Screen.requestsSince(before).stream().anyMatch(r ->
                r.startsWith("GET /mobile/dashboard.php ?action=get_general_dashboard&acadId=" + acadId + "&sType=")));
        // The figures come back formatted, with thousands separators on counts such as 1,250 and a
        // percent sign on the average completion.
        assertEquals("1,250", text(dashboard, R.id.tv_members_no));
        assertEquals("3,420", text(dashboard, R.id.tv_members_total_hours_no));
        assertEquals("7", text(dashboard, R.id.tv_members_avg_courses_no));
        assertEquals("64%", text(dashboard, R.id.tv_members_avg_complete_no));
        assertEquals("48", text(dashboard, R.id.tv_courses_total_no));
        assertEquals("12", text(dashboard, R.id.tv_courses_private_no));
        assertEquals("9", text(dashboard, R.id.tv_job_training_checklist_no));
        assertEquals("57", text(dashboard, R.id.tv_job_training_total_task_no));
        assertEquals("6", text(dashboard, R.id.tv_curricula_total_no));
        assertEquals("31", text(dashboard, R.id.tv_curricula_courses_total_no));
        assertEquals("14", text(dashboard, R.id.tv_exams_checklist_no));
        assertEquals("310", text(dashboard, R.id.tv_participants_no));
        assertTrue(text(dashboard, R.id.update_date_tv).startsWith("Last update on "));
        // the reply turns vignettes off: their card is hidden
        assertEquals(View.GONE, dashboard.findViewById(R.id.vignettes_root).getVisibility());
        // The career paths are rows of a list on the dashboard itself, so they are found through
        // the RecyclerView rather than as plain texts.
        RecyclerView careers = dashboard.findViewById(R.id.recyclerview);
        assertTrue(Screen.listShows(careers, "Shift Leader"));
        assertTrue(Screen.listShows(careers, "Store Manager"));
    }

    @Test
    public void refreshAfterAnHourAsksForNewStatsAndReloads() {
        Activity dashboard = open();
        int before = AppHost.requests().size();

        // the reply's last update is long past, so a refresh is allowed
        AppHost.click(dashboard, R.id.refresh_button_layout);
        // Waits until at least two requests have followed the click: the stats refresh and the
        // dashboard reload.
        AppHost.waitFor(() -> Screen.requestsSince(before).size() >= 2, 10000);
        AppHost.waitFor(() -> false, 1000); // the reload's reply reaches the screen

        List<String> sent = Screen.requestsSince(before);
        // Order matters here: the stats request must come first and the general dashboard reload
        // second.
        assertTrue(sent.toString(), sent.get(0).startsWith("GET /academies/ajax/dashboardActions.php ?action=dashboardEmployeesStats&key=emp-stats-7f3a"));
        assertTrue(sent.toString(), sent.get(1).startsWith("GET /mobile/dashboard.php ?action=get_general_dashboard&"));
        // The hourly limit message must not appear, since this refresh was allowed.
        assertFalse(Screen.shows(dashboard, "Refresh can be pressed only once every hour"));
    }

    @Test
    public void theEmployeesCardListsTheMembersWithTheDefaultStatus() {
        Activity dashboard = open();
        int before = AppHost.requests().size();
        AppHost.click(dashboard, R.id.members_root);
        Activity members = AppHost.follow(dashboard, 10000);
        assertTrue(String.valueOf(members), members instanceof Activity_MembersDashboard);
        // Waits for the members request, then half a second more so that its reply's rows can be
        // bound.
        AppHost.waitFor(() -> Screen.requestsSince(before).stream().anyMatch(r -> r.contains("action=getMain")), 10000);
        AppHost.waitFor(() -> false, 500);

        // findFirst takes the earliest matching post. If none was sent, the empty string makes the
        // check fail with the post itself as its message.
        String post = Screen.requestsSince(before).stream().filter(r -> r.startsWith("POST /academies/panel/organize/actions.php ?action=getMain&page=dashboard ")).findFirst().orElse("");
        // the reply's filter marked default ("Active", id 1) is the member status asked for
        assertTrue(post, post.contains("acadMembersStatus=1") && post.contains("membersType=3"));
        RecyclerView list = members.findViewById(R.id.list);
        assertTrue(Screen.listShows(list, "Leo Martins"));
        assertTrue(Screen.listShows(list, "Time spent: 12:30:00"));
        assertTrue(Screen.listShows(list, "80%"));
        assertTrue(Screen.listShows(list, "Sara Kim"));

        // a member's row opens that member's own dashboard
        int tapped = AppHost.requests().size();
        // tapInList returns whether the row was found and tapped. The wait below looks on the
        // members screen itself, not on a newly started one.
        assertTrue(Screen.tapInList(list, members, "Leo Martins"));
        assertTrue(AppHost.visibleTexts(members).toString(), Screen.waitForText(members, "12:30:00"));
        assertTrue(Screen.requestsSince(tapped).stream().anyMatch(r -> r.startsWith("GET /mobile/dashboard.php ?action=get_member_general_dashboard&")
                && r.contains("&userId=2101&") && r.endsWith(" 200")));
    }

    @Test
    public void theSummaryCardsOpenTheirDashboards() {
        Activity dashboard = open();
        // Each pair is a card's id prefix and an item its listing shows. The view id is looked up
        // by name as prefix plus _root, so courses becomes courses_root.
        String[][] cards = {{"courses", "Register Operations"}, {"curricula", "Shift Leader Path"}, {"exams", "Register Quiz"}, {"events", "Register Drill"}};
        for (String[] card : cards) {
            // before is reset each round, so each card is judged only on the requests its own
            // opening sent.
            int before = AppHost.requests().size();
            AppHost.click(dashboard, dashboard.getResources().getIdentifier(card[0] + "_root", "id", dashboard.getPackageName()));
            Activity next = AppHost.follow(dashboard, 10000);
            assertTrue(card[0] + ": " + AppHost.visibleTexts(next), Screen.waitForText(next, card[1]));
            // on a phone the item opens its members on a screen of their own
            Screen.tap(next, card[1]);
            assertTrue(card[0] + " members", Screen.waitForText(AppHost.follow(next, 10000), "Leo Martins", "Sara Kim"));
            // No request sent while opening this card and its item may have come back 404.
            assertTrue(Screen.requestsSince(before).toString(), Screen.requestsSince(before).stream().noneMatch(r -> r.endsWith(" 404")));
        }
    }

    @Test
    public void theJobTrainingCardLeadsToATrainingsMembersAndItsMatrix() {
        Activity dashboard = open();
        int before = AppHost.requests().size();
        AppHost.click(dashboard, R.id.job_training_root);
        Activity trainings = AppHost.follow(dashboard, 10000);
        assertTrue(AppHost.visibleTexts(trainings).toString(), Screen.waitForText(trainings, "Grill Station Checklist"));
        Screen.tap(trainings, "Grill Station Checklist");
        // a phone opens the training's members on their own screen, a tablet beside the list
        Activity opened = AppHost.follow(trainings, 3000);
        // follow gives null when no screen starts within three seconds, and the members are then
        // looked for beside the list on the trainings screen.
        Activity members = opened != null ? opened : trainings;
        assertTrue(AppHost.visibleTexts(members).toString(), Screen.waitForText(members, "Leo Martins", "Grill Station Checklist"));
        AppHost.click(members, R.id.tv_matrix);
        Activity matrix = AppHost.follow(members, 10000);
        assertTrue(String.valueOf(matrix), matrix instanceof Activity_MatrixView);
        assertTrue(AppHost.visibleTexts(matrix).toString(), Screen.waitForText(matrix, "Clean the grill", "Sara Kim"));
        List<String> sent = Screen.requestsSince(before);
        // Each string must appear in some request that ended with 200. The first one pins the
        // trainings GET by its path and the academy_id parameter.
        for (String action : new String[]{"GET /course/training/actions.php ?academy_id=", "action=getOnTheJobTrainingUsers", "action=getMatrixViewUsers"}) {
            assertTrue(action + " " + sent, sent.stream().anyMatch(r -> r.contains(action) && r.endsWith(" 200")));
        }
    }

    @Test
    public void aMemberWithNoTimeOnLearningPathsExamsOrEventsStillShowsTheirSummary() {
        Activity dashboard = open();
        AppHost.click(dashboard, R.id.members_root);
        Activity members = AppHost.follow(dashboard, 10000);
        RecyclerView list = members.findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(list, "Sara Kim"), 10000));
        int tapped = AppHost.requests().size();
        // her reply gives a course time only: no totalTime for learning paths, exams or events
        assertTrue(Screen.tapInList(list, members, "Sara Kim"));
        // The wait passes only if the member's dashboard is drawn with her course time even though
        // the other totals are absent from the reply.
        assertTrue(AppHost.visibleTexts(members).toString(), Screen.waitForText(members, "4:05:00"));
        assertTrue(Screen.requestsSince(tapped).stream().anyMatch(r -> r.startsWith("GET /mobile/dashboard.php ?action=get_member_general_dashboard&")
                && r.contains("&userId=2102&") && r.endsWith(" 200")));
    }

    @Test
    public void theCareerMembersSortingKeepsItsGroupsWhenThePhoneIsTurned() {
        Activity dashboard = open();
        Screen.tap(dashboard, "Shift Leader");
        Activity careers = AppHost.follow(dashboard, 10000);
        assertTrue(String.valueOf(careers), careers instanceof Activity_CareerPathsDashboard);
        assertTrue(AppHost.visibleTexts(careers).toString(), Screen.waitForText(careers, "Shift Leader"));
        Screen.tap(careers, "Shift Leader");
        Activity members = AppHost.follow(careers, 10000);
        assertTrue(AppHost.visibleTexts(members).toString(), Screen.waitForText(members, "Leo Martins"));
        AppHost.click(members, R.id.sorting_toggle);
        // The latest dialog is the sorting dialog the toggle just opened. Its group is checked
        // before the turn so the check after it compares like with like.
        Dialog sorting = ShadowDialog.getLatestDialog();
        assertNotNull(Screen.findText(sorting.getWindow().getDecorView(), "Morning Crew"));

        final Activity[] turned = new Activity[1];
        members.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { if (a instanceof Activity_CareerPathsDashboardMembersListing && a != members) turned[0] = a; }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        // the phone is turned with the sorting open: it is made again with its groups and languages
        members.recreate();
        // A latest dialog different from the first means the recreated screen opened a sorting
        // dialog of its own.
        assertTrue(AppHost.waitFor(() -> turned[0] != null && ShadowDialog.getLatestDialog() != sorting, 10000));
        View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Screen.findText(again, "Morning Crew"));
        // The language list is checked along with the group, because both must survive the turn.
        assertNotNull(Screen.findText(again, "Spanish"));
    }

    @Test
    public void turningThePhoneKeepsOneCourseListThatStillExports() {
        Activity dashboard = open();
        AppHost.click(dashboard, R.id.courses_root);
        Activity courses = AppHost.follow(dashboard, 10000);
        assertTrue(AppHost.visibleTexts(courses).toString(), Screen.waitForText(courses, "Register Operations"));
        final Activity[] turned = new Activity[1];
        courses.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { if (a instanceof Activity_CoursesDashboard && a != courses) turned[0] = a; }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });

        // the phone is turned: one list of courses, whose export still runs
        courses.recreate();
        assertTrue(AppHost.waitFor(() -> turned[0] != null && Screen.shows(turned[0], "Register Operations"), 10000));
        // The condition is never true, so the full second passes before the rows are counted.
        AppHost.waitFor(() -> false, 1000);
        List<String> shown = AppHost.visibleTexts(turned[0]);
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Register Operations"));
        // clickMenuItem picks the export entry from the recreated screen's options menu, so the
        // export is driven from the new instance.
        shadowOf(turned[0]).clickMenuItem(R.id.excel);
        assertTrue(AppHost.visibleTexts(turned[0]).toString(),
                Screen.waitForText(turned[0], "The report is generated on the background and will be sent to your confirmed email"));
    }

    @Test
    public void turningThePhoneKeepsOneLearningPathList() {
        Activity dashboard = open();
        AppHost.click(dashboard, R.id.curricula_root);
        Activity paths = AppHost.follow(dashboard, 10000);
        assertTrue(AppHost.visibleTexts(paths).toString(), Screen.waitForText(paths, "Shift Leader Path"));
        final Activity[] turned = new Activity[1];
        paths.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { if (a != paths && a.getClass() == paths.getClass()) turned[0] = a; }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });

        // the phone is turned: one list
        paths.recreate();
        assertTrue(AppHost.waitFor(() -> turned[0] != null && Screen.shows(turned[0], "Shift Leader Path"), 10000));
        // Waits a full second so that a late second load of the list could land before the count.
        AppHost.waitFor(() -> false, 1000);
        List<String> shown = AppHost.visibleTexts(turned[0]);
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Shift Leader Path"));
    }

    /**
     * This is the shared start for the training tests: it opens the dashboard, follows the job
     * training card and waits for its first item.
     */
    private static Activity openJobTrainings() {
        Activity dashboard = open();
        AppHost.click(dashboard, R.id.job_training_root);
        Activity trainings = AppHost.follow(dashboard, 10000);
        assertTrue(AppHost.visibleTexts(trainings).toString(), Screen.waitForText(trainings, "Grill Station Checklist"));
        return trainings;
    }

    /** Types in the screen's search box and lets the two-second pause of typing pass. */
    static void search(Activity a, String text) {
        // The 2100 ms pause is the two-second typing delay plus 100 ms of margin, so the search
        // has been sent before any check runs.
        AppHost.type(a, R.id.search, text);
        Screen.pause(2100);
    }

    @Test
    public void turningThePhoneKeepsOneEventListAndTheEventsMembersStillSearch() {
        Activity dashboard = open();
        AppHost.click(dashboard, R.id.events_root);
        Activity events = AppHost.follow(dashboard, 10000);
        assertTrue(AppHost.visibleTexts(events).toString(), Screen.waitForText(events, "Register Drill"));
        Activity eventsTurned = Screen.turn(events);
        assertTrue(AppHost.waitFor(() -> Screen.shows(eventsTurned, "Register Drill"), 10000));
        AppHost.waitFor(() -> false, 1000);
        // The count is taken on the turned events screen, after the extra second, so a doubled
        // list would show two titles.
        assertEquals(AppHost.visibleTexts(eventsTurned).toString(), 1, Collections.frequency(AppHost.visibleTexts(eventsTurned), "Register Drill"));

        Screen.tap(eventsTurned, "Register Drill");
        Activity members = AppHost.follow(eventsTurned, 10000);
        assertTrue(AppHost.visibleTexts(members).toString(), Screen.waitForText(members, "Leo Martins"));
        // The texts are kept from before the turn, to be compared with those after it.
        List<String> first = AppHost.visibleTexts(members);
        // The log size is taken just before the turn, so only the new screen's requests are
        // checked.
        int before = AppHost.requests().size();
        // the phone is turned on the event's members: one listing, asked again for the same event
        Activity turned = Screen.turn(members);
        assertTrue(AppHost.waitFor(() -> Screen.shows(turned, "Leo Martins"), 10000));
        AppHost.waitFor(() -> false, 1000);
        List<String> again = AppHost.visibleTexts(turned);
        // The counts are compared with those before the turn instead of a fixed 1, so the check
        // holds however often the listing shows the event's title or a member.
        assertEquals(again.toString(), Collections.frequency(first, "Register Drill"), Collections.frequency(again, "Register Drill"));
        assertEquals(again.toString(), Collections.frequency(first, "Leo Martins"), Collections.frequency(again, "Leo Martins"));
        // The reload after the turn must ask for the same event as the first load did.
        assertTrue(Screen.requestsSince(before).toString(), Screen.requestsSince(before).stream().anyMatch(r -> r.contains("action=getEvent&eventId=7302&")));
        // and the search still reaches the server
        Screen.markRequests();
        search(turned, "Leo Martins");
        assertTrue(Screen.requestsSinceMark().toString(), AppHost.waitFor(() -> Screen.requested("action=getEvent&eventId=7302&", "search=Leo"), 10000));
    }

    @Test
    public void turningThePhoneShowsTheEmployeesDashboardOnce() {
        Activity dashboard = open();
        Activity turned = Screen.turn(dashboard);
        assertTrue(AppHost.waitFor(() -> Screen.shows(turned, "1,250"), 10000));
        AppHost.waitFor(() -> false, 1000);
        // Exactly one 1,250 after the turn means the summary cards were not drawn twice.
        assertEquals(AppHost.visibleTexts(turned).toString(), 1, Collections.frequency(AppHost.visibleTexts(turned), "1,250"));
    }

    @Test
    public void turningThePhoneKeepsOneTrainingList() {
        Activity turned = Screen.turn(openJobTrainings());
        assertTrue(AppHost.waitFor(() -> Screen.shows(turned, "Grill Station Checklist"), 10000));
        AppHost.waitFor(() -> false, 1000);
        List<String> shown = AppHost.visibleTexts(turned);
        // One copy of the training's title means the recreated list did not append a second load
        // to the first.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Grill Station Checklist"));
    }

    @Test
    public void theTrainingsSortedByNameDescendingAreAskedForInThatOrder() {
        Activity trainings = openJobTrainings();
        int before = AppHost.requests().size();
        AppHost.click(trainings, R.id.search_toggle);
        View sorting = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Descending is chosen and then submitted. The request below must carry sortBy=2 with an
        // ampersand on each side, so a value such as sortBy=20 cannot match.
        Screen.tap(sorting.findViewById(R.id.descending_button));
        Screen.tap(sorting.findViewById(R.id.submit_button));
        assertTrue(Screen.requestsSince(before).toString(), AppHost.waitFor(() -> Screen.requestsSince(before).stream().anyMatch(r ->
                r.startsWith("GET /course/training/actions.php ") && r.contains("&sortBy=2&")), 10000));
    }

    // Runs before the other test that opens a training's members (JUnit orders by name): those
    // screens observe a list that all of them share, so this one closes its screen at the end.
    @Test
    public void aTurnedTrainingsMembersSearchStillAsksForThatTrainingAndItsMatrixShowsAPlainLabel() {
        Activity trainings = openJobTrainings();
        Screen.tap(trainings, "Grill Station Checklist");
        // The members screen is built through a controller from the intent the tap started, so the
        // test itself can recreate it and later close it.
        ActivityController<Activity_JobTrainingDashboardMembersListing> members =
                Robolectric.buildActivity(Activity_JobTrainingDashboardMembersListing.class, AppHost.nextStarted(trainings, 10000)).setup();
        assertTrue(AppHost.visibleTexts(members.get()).toString(), Screen.waitForText(members.get(), "Leo Martins"));

        // the phone is turned, then a search still asks for this training's members
        members.recreate();
        // Half a second lets the recreated screen's first load settle before the log size is
        // taken.
        AppHost.waitFor(() -> false, 500);
        int before = AppHost.requests().size();
        AppHost.type(members.get(), R.id.search, "Leo");
        AppHost.waitFor(() -> false, 2100);
        // Besides the wait, the main looper's clock is advanced 2100 ms, so a typing delay posted
        // on that looper runs even if wall time alone did not release it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        String acadId = String.valueOf(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
        // The search must name this training, the current academy and the typed text as key.
        assertTrue(Screen.requestsSince(before).toString(), AppHost.waitFor(() -> Screen.requestsSince(before).stream().anyMatch(r ->
                r.contains("action=getOnTheJobTrainingUsers") && r.contains("jid=61") && r.contains("acadId=" + acadId) && r.contains("key=Leo")), 10000));

        AppHost.click(members.get(), R.id.tv_matrix);
        Activity matrix = AppHost.follow(members.get(), 10000);
        assertTrue(AppHost.visibleTexts(matrix).toString(), Screen.waitForText(matrix, "Clean the grill", "Sara Kim"));
        // the name title flips the order; that reply gives one cell as a plain label
        Screen.tap(matrix, "Name");
        // The wait passes only once the reply for the flipped order has been drawn, including its
        // plain label cell.
        assertTrue(AppHost.visibleTexts(matrix).toString(), Screen.waitForText(matrix, "Trainer name missing"));
        // Closing the screen releases its hold on the shared list before the other test that opens
        // a training's members runs.
        members.pause().stop().destroy();
    }

    /** A member's career path whose next page comes back empty ends on its last course, not on a loading row. */
    @Test
    public void aMembersCareerPathWhoseNextPageIsEmptyShowsItsLastCourse() {
        Activity dashboard = open();
        Screen.tap(dashboard, "Shift Leader");
        Activity careers = AppHost.follow(dashboard, 10000);
        assertTrue(AppHost.visibleTexts(careers).toString(), Screen.waitForText(careers, "Shift Leader"));
        Screen.tap(careers, "Shift Leader");
        Activity members = AppHost.follow(careers, 10000);
        assertTrue(AppHost.visibleTexts(members).toString(), Screen.waitForText(members, "Sara Kim"));
        // The log size is taken before the tap, so only this member's career path pages are
        // checked below.
        int before = AppHost.requests().size();
        Screen.tap(members, "Sara Kim");
        Activity path = AppHost.follow(members, 10000);
        // her first page says there is more; the page after it comes back empty
        assertTrue(Screen.requestsSince(before).toString(), AppHost.waitFor(() -> Screen.requestsSince(before).stream()
                .anyMatch(r -> r.contains("action=getUserCareerPath") && r.contains("offset=2") && r.endsWith(" 200")), 10000));
        RecyclerView list = path.findViewById(R.id.recycler_view);
        // The five-second wait starts after the empty second page has come back, so the last
        // course must be showing as a row by then.
        assertTrue(AppHost.visibleTexts(path).toString(), AppHost.waitFor(() -> Screen.listShows(list, "Register Operations"), 5000));
        assertTrue(Screen.listShows(list, "Food Safety Basics"));
    }

    /** An exams search whose next page comes back unreadable ends on its first page's rows, not on a loading row. */
    @Test
    public void anExamsSearchWhoseNextPageFailsKeepsItsRowsWithoutALoadingRow() {
        Activity dashboard = open();
        AppHost.click(dashboard, R.id.exams_root);
        Activity exams = AppHost.follow(dashboard, 10000);
        assertTrue(AppHost.visibleTexts(exams).toString(), Screen.waitForText(exams, "Register Quiz"));
        int before = AppHost.requests().size();
        // the search's first page says there is more; the page after it is no reply the app can read
        search(exams, "Quiz");
        // The page after the first is asked for with start=3 together with the search text.
        assertTrue(Screen.requestsSince(before).toString(), AppHost.waitFor(() -> Screen.requestsSince(before).stream()
                .anyMatch(r -> r.contains("action=getExams") && r.contains("start=3") && r.contains("search=Quiz")), 10000));
        // A full second passes so that the unreadable reply is handled before the rows are read.
        AppHost.waitFor(() -> false, 1000);
        RecyclerView list = exams.findViewById(R.id.list);
        // The first page's rows must still be there after the failed page.
        assertTrue(Screen.listShows(list, "Grill Safety Quiz"));
        // the loading row, drawn in place of the last row, is gone
        assertTrue(AppHost.visibleTexts(exams).toString(), Screen.listShows(list, "Closing Duties Quiz"));
        // and the list does not ask for the failed page again
        assertEquals(1, Screen.requestsSince(before).stream().filter(r -> r.contains("action=getExams") && r.contains("search=Quiz") && r.contains("start=3")).count());
    }
}
