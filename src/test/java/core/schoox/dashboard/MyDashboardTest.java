/*
 * Tests of the member's own dashboard, opened by "My Dashboard" in the home menu. Each screen test
 * signs in and waits for the total time "14:25:00" to show, which marks the summary as loaded. It
 * then taps a stat row to follow into the courses, learning paths or exams screens, and on to an
 * exam's or a learning path's tools. Requests are checked against a count or a mark taken just
 * before the step under test. `replyRules` checks `S_MemberSummary.parseFromJson` directly on a
 * reply built in code. The helpers reach the "Food Safety Final" tools and find whichever list in
 * a window shows a given text.
 */
package core.schoox.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.host.Screen;
import core.schoox.dashboard.employees.S_MemberSummary;
import core.schoox.dashboard.employees.member.S_MemberStats;
import core.schoox.dashboard.employees.member.course.Activity_MemberDashboardCourses;
import core.schoox.dashboard.employees.tools.curriculum.Activity_DashboardCurriculumTools;
import core.schoox.dashboard.employees.tools.exam.Activity_DashboardExamTools;
import core.schoox.host.AppHost;
import core.schoox.utils.Application_Schoox;

/** The member's own dashboard ("My Dashboard" in the home menu) and the rules of its reply. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that a member's figures and the list below them both show.
@Config(qualifiers = "w411dp-h1600dp")
public class MyDashboardTest {

    @Test
    public void myDashboardShowsTheMembersStatsPerKind() {
        Activity home = AppHost.signIn();
        S_Academy academy = Application_Schoox.getInstance().getCurrentAcademy();
        // Counted before the menu row is opened, so the summary request it sends falls inside
        // `requestsSince(before)`.
        int before = AppHost.requests().size();

        Screen.openMenuRow(home, "My Dashboard");
        assertTrue(AppHost.visibleTexts(home).toString(), Screen.waitForText(home, "14:25:00"));

        // The trailing space after `compliance=0` ends the query, so a request carrying further
        // parameters would fail the match.
        assertTrue(Screen.requestsSince(before).toString(), Screen.requestsSince(before).stream().anyMatch(r -> r.startsWith(
                "GET /mobile/dashboard.php ?action=get_member_general_dashboard&acadId=" + academy.getAcademyID()
                        + "&userId=" + Application_Schoox.getInstance().getStoredUserId()
                        + "&status=notDeleted&past=&showInvisibleExams=0&compliance=0 ")));
        RecyclerView list = home.findViewById(R.id.recycler_view);
        assertTrue(Screen.listShows(list, "82%"));
        assertTrue(Screen.listShows(list, "Learning paths"));
        assertTrue(Screen.listShows(list, "67%"));
        assertTrue(Screen.listShows(list, "90%"));
        assertTrue(Screen.listShows(list, "On-the-Job Training"));
        assertTrue(Screen.listShows(list, "Shift Leader"));
        // the reply's settings turn vignettes off
        assertFalse(Screen.listShows(list, "Vignettes"));
        // events are shown only to an academy with events
        assertEquals(academy.hasEvents() || academy.hasMytrainingEvents(), Screen.listShows(list, "Events"));
    }

    @Test
    public void theCoursesCardListsTheMembersCourses() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Dashboard");
        assertTrue(AppHost.visibleTexts(home).toString(), Screen.waitForText(home, "14:25:00"));
        // Counted after the summary has loaded, so only the courses screen's requests are searched
        // below.
        int before = AppHost.requests().size();

        Screen.tap(home, "82%");
        Activity courses = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(courses), courses instanceof Activity_MemberDashboardCourses);
        AppHost.waitFor(() -> Screen.requestsSince(before).stream().anyMatch(r -> r.contains("action=getUserCourses")), 10000);
        // If no such request was recorded, this yields an empty string, so the assertions below
        // fail and print it.
        String post = Screen.requestsSince(before).stream().filter(r -> r.contains("action=getUserCourses")).findFirst().orElse("");
        assertTrue(post, post.startsWith("POST /ajax/employeeDashboard/actions.php ?action=getUserCourses&page=dashboard "));
        // The user id travels in the JSON body of the POST, not in the query.
        assertTrue(post, post.contains("\"userId\":" + Application_Schoox.getInstance().getStoredUserId()));

        RecyclerView list = courses.findViewById(R.id.recycler_view);
        assertTrue(AppHost.visibleTexts(courses).toString(), AppHost.waitFor(() -> Screen.listShows(list, "Food Safety Basics"), 10000));
        assertTrue(Screen.listShows(list, "100%"));
        assertTrue(Screen.listShows(list, "Register Operations"));
        assertTrue(Screen.listShows(list, "0:35:00"));
        // the member's own figures head the list
        assertTrue(AppHost.visibleTexts(courses).toString(), Screen.shows(courses, "Maria Lopez"));
        assertTrue(Screen.shows(courses, "82%"));
    }

    /** The learning paths card lists the member's learning paths; a row opens its tools, whose steps show its sections. */
    @Test
    public void aLearningPathOpensItsTools() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Dashboard");
        assertTrue(AppHost.visibleTexts(home).toString(), Screen.waitForText(home, "14:25:00"));
        RecyclerView stats = home.findViewById(R.id.recycler_view);
        // The row showing 67% is the learning paths row, as listed in the first test.
        assertTrue(Screen.tapInList(stats, home, "67%"));
        Activity paths = AppHost.follow(home, 10000);
        assertTrue(AppHost.visibleTexts(paths).toString(), Screen.waitForText(paths, "New Hire Onboarding"));
        int before = AppHost.requests().size();
        Screen.tap(paths, "New Hire Onboarding");
        Activity tools = AppHost.follow(paths, 10000);
        assertTrue(String.valueOf(tools), tools instanceof Activity_DashboardCurriculumTools);
        assertTrue(AppHost.visibleTexts(tools).toString(), Screen.waitForText(tools, "Steps"));
        Screen.tap(tools, "Steps");
        // The steps' sections are in a list with no known id, so `listShowing` searches every list
        // in the window.
        assertTrue(AppHost.visibleTexts(tools).toString(), AppHost.waitFor(() -> listShowing(tools, "First week") != null, 10000));
        // Each of the four calls must be recorded with a reply ending in status 200, not just
        // sent; the first is matched by path, the rest by action.
        for (String action : new String[]{"GET /api/v2/academies/501/curricula/301 ", "action=getCurriculumSectionsReporting", "action=getCurriculumEvents", "action=getTpPolls"}) {
            assertTrue(action + " " + Screen.requestsSince(before), AppHost.waitFor(() -> Screen.requestsSince(before).stream().anyMatch(r -> r.contains(action) && r.endsWith(" 200")), 10000));
        }
    }

    /** The exams card lists the member's exams; an exam opens its tools, with the exam's figures and its attempts. */
    @Test
    public void anExamOpensItsToolsAndAttempts() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Dashboard");
        assertTrue(AppHost.visibleTexts(home).toString(), Screen.waitForText(home, "14:25:00"));
        assertTrue(Screen.tapInList(home.findViewById(R.id.recycler_view), home, "90%"));
        Activity exams = AppHost.follow(home, 10000);
        assertTrue(AppHost.visibleTexts(exams).toString(), AppHost.waitFor(() -> listShowing(exams, "Register Quiz") != null, 10000));
        int before = AppHost.requests().size();
        // The exams screen may hold more than one list, so the one whose rows show the exam is
        // found first and tapped in.
        assertTrue(Screen.tapInList(listShowing(exams, "Food Safety Final"), exams, "Food Safety Final"));
        Activity tools = AppHost.follow(exams, 10000);
        assertTrue(String.valueOf(tools), tools instanceof Activity_DashboardExamTools);
        assertTrue(AppHost.visibleTexts(tools).toString(), Screen.waitForText(tools, "Attempts"));
        Screen.tap(tools, "Attempts");
        assertTrue(AppHost.waitFor(() -> Screen.requestsSince(before).stream().anyMatch(r -> r.contains("action=getExamHistory")), 10000));
        List<String> sent = Screen.requestsSince(before);
        // The exam's tools load that exam's own data, so the request body must name exam 5101 and
        // have succeeded.
        assertTrue(sent.toString(), sent.stream().anyMatch(r -> r.contains("action=getUserExams") && r.contains("\"examId\":5101") && r.endsWith(" 200")));
        assertTrue(sent.toString(), sent.stream().anyMatch(r -> r.contains("action=getExamHistory") && r.endsWith(" 200")));
    }

    @Test
    public void replyRules() {
        // The reply is built from four blocks so that each rule below can change one field with
        // `replace` and re-parse.
        String settings = "\"settings\":{\"course\":{\"canMark\":true},\"curriculum\":{\"canShow\":true},\"vignettes\":{\"isEnabled\":true}}";
        String course = "\"courseStats\":{\"totalTime\":{\"asString\":\"14:25:00\"},\"totalCourses\":11,\"default\":3,\"completionRate\":82,\"compliantRate\":40}";
        String curriculum = "\"curriculumStats\":{\"totalTime\":{\"asString\":null},\"totalcurriculums\":3,\"completionRate\":67}";
        String vignettes = "\"vignettesStats\":{\"successRate\":50,\"totalVignettes\":2}";
        String reply = "{" + settings + "," + course + "," + curriculum + "," + vignettes + "}";

        // With 1 as the second argument, all three stat blocks give rows, in the order course,
        // learning path, vignettes.
        S_MemberSummary all = S_MemberSummary.parseFromJson(reply, 1);
        assertEquals(3, all.getStats().size());
        S_MemberStats c = all.getStats().get(0);
        assertEquals(S_MemberSummary.COURSE, c.getId());
        // The hours are the leading part of "14:25:00", so 14; the minutes and seconds are not
        // kept.
        assertEquals(14, c.getHours());
        assertEquals(82, c.getCompletionRate());
        // `canMark` comes from the settings block's course entry, not from the course stats.
        assertTrue(c.isCanMark());
        S_MemberStats lp = all.getStats().get(1);
        assertEquals(S_MemberSummary.CURRICULUM, lp.getId());
        // a learning path takes its default filter from the course stats; a null time leaves hours at 0
        assertEquals(3, lp.getDefaultFilter());
        assertEquals(0, lp.getHours());
        assertEquals(S_MemberSummary.VIGNETTES, all.getStats().get(2).getId());

        // vignettes switched off in the settings: no vignette row
        assertEquals(2, S_MemberSummary.parseFromJson(reply.replace("\"isEnabled\":true", "\"isEnabled\":false"), 1).getStats().size());

        // for the vignettes screen only the course row, rated by its compliant rate
        S_MemberSummary forVignettes = S_MemberSummary.parseFromJson(reply, S_MemberSummary.VIGNETTES);
        assertEquals(1, forVignettes.getStats().size());
        assertEquals(40, forVignettes.getStats().get(0).getCompletionRate());

        // a learning path block without its count is a broken reply; no reply at all is none
        assertNull(S_MemberSummary.parseFromJson(reply.replace("\"totalcurriculums\":3,", ""), 1));
        assertNull(S_MemberSummary.parseFromJson(null, 1));
        // An empty JSON object still parses to a summary, unlike a null reply.
        assertNotNull(S_MemberSummary.parseFromJson("{}", 1));
    }

    /** Once the member's exams have loaded, the sorting button opens the sorting choices. */
    @Test
    public void theExamsSortingOpensOnceTheListHasLoaded() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Dashboard");
        assertTrue(AppHost.visibleTexts(home).toString(), Screen.waitForText(home, "14:25:00"));
        assertTrue(Screen.tapInList(home.findViewById(R.id.recycler_view), home, "90%"));
        Activity exams = AppHost.follow(home, 10000);
        assertTrue(AppHost.visibleTexts(exams).toString(), AppHost.waitFor(() -> listShowing(exams, "Register Quiz") != null, 10000));
        // The latest dialog before the click is kept, so that a dialog left over from earlier
        // screens is not taken for the sorting dialog.
        Dialog shownBefore = ShadowDialog.getLatestDialog();
        AppHost.click(exams, R.id.search_toggle);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != shownBefore, 3000);
        Dialog sorting = ShadowDialog.getLatestDialog();
        // The dialog must be new and showing, proving that the click opened it once the list had
        // loaded.
        assertTrue(sorting != null && sorting != shownBefore && sorting.isShowing());
        // "Name" is searched in the dialog's own window, so a "Name" elsewhere on the screen
        // cannot match.
        assertNotNull(Screen.findText(sorting.getWindow().getDecorView(), "Name"));
    }

    /** After the phone is turned, unlocking the member's exam still tells the admin it worked. */
    @Test
    public void unlockingAnExamAfterTurningThePhoneShowsItsSuccess() {
        Activity tools = foodSafetyFinalTools();
        assertTrue(AppHost.visibleTexts(tools).toString(), Screen.waitForText(tools, "Actions"));

        // the phone is turned: the screen is made again from its saved state
        Activity again = Screen.turn(tools);
        assertTrue(AppHost.waitFor(() -> Screen.shows(again, "Actions"), 10000));
        Screen.tap(again, "Actions");
        assertTrue(AppHost.visibleTexts(again).toString(), Screen.waitForText(again, "Unlock"));
        Screen.tap(again, "Unlock");
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        // The unlock is sent only after the confirmation's positive button is tapped.
        Screen.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(AppHost.requests().toString(), AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.contains("action=grantAttempts") && r.endsWith(" 200")), 10000));
        // The "newAttempt" fragment must appear in the recreated screen's fragment manager,
        // showing the success is still delivered after the turn.
        assertTrue(AppHost.waitFor(() -> ((FragmentActivity) again).getSupportFragmentManager().findFragmentByTag("newAttempt") != null, 10000));
    }

    /** An attempt whose delete comes back as no reply the app can read stays in the attempts. */
    @Test
    public void anAttemptWhoseDeleteFailsStaysListed() {
        Activity tools = foodSafetyFinalTools();
        assertTrue(AppHost.visibleTexts(tools).toString(), Screen.waitForText(tools, "Attempts"));
        Screen.tap(tools, "Attempts");
        // The row is found by its full text, so this attempt's points and result must match the
        // reply exactly.
        String failed = "Points: 70% (35/50) Failed";
        assertTrue(AppHost.visibleTexts(tools).toString(), Screen.waitForText(tools, failed));
        // The mark set here is what `requestsSinceMark` counts from, so only the delete's request
        // is in view below.
        Screen.markRequests();
        // The delete button is tapped inside the row showing the failed attempt, not the first
        // delete button on the screen.
        Screen.tapRow(tools, failed, R.id.delete_button);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Screen.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // the server's reply to the delete is an error page
        assertTrue(Screen.requestsSinceMark().toString(), AppHost.waitFor(() -> Screen.requested("action=deleteExamAttempt", "\"attemptId\":8802"), 10000));
        // The condition never holds, so this waits out one second for the failed reply to be
        // handled before the row is checked.
        AppHost.waitFor(() -> false, 1000);
        assertTrue(AppHost.visibleTexts(tools).toString(), Screen.shows(tools, failed));
    }

    /** The tools of the exam "Food Safety Final", opened from the dashboard's exams card. */
    private static Activity foodSafetyFinalTools() {
        // The same path as the exam test's: summary, exams row at 90%, then the "Food Safety
        // Final" row.
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Dashboard");
        assertTrue(AppHost.visibleTexts(home).toString(), Screen.waitForText(home, "14:25:00"));
        assertTrue(Screen.tapInList(home.findViewById(R.id.recycler_view), home, "90%"));
        Activity exams = AppHost.follow(home, 10000);
        assertTrue(AppHost.visibleTexts(exams).toString(), AppHost.waitFor(() -> listShowing(exams, "Register Quiz") != null, 10000));
        assertTrue(Screen.tapInList(listShowing(exams, "Food Safety Final"), exams, "Food Safety Final"));
        // The screen is returned without checking its type; callers check it by the texts they
        // wait for.
        Activity tools = AppHost.follow(exams, 10000);
        return tools;
    }

    /** The list of the screen whose rows (made as the list makes them) show the text, or null. */
    private static RecyclerView listShowing(Activity a, String text) {
        // The lists are gathered fresh on each call, so a list replaced after a turn or reload is
        // still found.
        List<RecyclerView> lists = new java.util.ArrayList<>();
        collectLists(a.getWindow().getDecorView(), lists);
        // Lists are tried in the order `collectLists` adds them, and the first that shows the text
        // is returned.
        for (RecyclerView l : lists) if (Screen.listShows(l, text)) return l;
        return null;
    }

    private static void collectLists(android.view.View v, List<RecyclerView> out) {
        // A list is added before its children are searched, so an outer list comes before any list
        // nested in its rows.
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            // Every child of a view group is searched, including the children of lists, so nested
            // lists are found too.
            for (int i = 0; i < g.getChildCount(); i++) collectLists(g.getChildAt(i), out);
        }
    }
}
