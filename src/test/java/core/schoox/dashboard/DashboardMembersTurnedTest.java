package core.schoox.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

/**
 * The members of an exam and of a learning path, opened from the employees dashboard, when the
 * phone is turned. A class of its own: each of those screens observes its list with one observer
 * shared by all its instances, and the host closes no screen between the tests of a class, so a
 * second open while another test's stays open would fail.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the admin menu shows all its rows.
@Config(qualifiers = "w411dp-h1600dp")
public class DashboardMembersTurnedTest {

    private static Activity open() {
        Activity home = AppHost.signIn();
        Activity dashboard = Screen.openAdminEntry(home, "Employees Dashboard");
        assertTrue(AppHost.visibleTexts(dashboard).toString(), Screen.waitForText(dashboard, "1,250"));
        return dashboard;
    }

    @Test
    public void turningThePhoneKeepsOneExamListAndTheExamsMembersStillSearch() {
        Activity dashboard = open();
        AppHost.click(dashboard, R.id.exams_root);
        Activity exams = AppHost.follow(dashboard, 10000);
        assertTrue(AppHost.visibleTexts(exams).toString(), Screen.waitForText(exams, "Register Quiz"));
        Activity examsTurned = Screen.turn(exams);
        assertTrue(AppHost.waitFor(() -> Screen.shows(examsTurned, "Register Quiz"), 10000));
        AppHost.waitFor(() -> false, 1000);
        assertEquals(AppHost.visibleTexts(examsTurned).toString(), 1, Collections.frequency(AppHost.visibleTexts(examsTurned), "Register Quiz"));

        Screen.tap(examsTurned, "Register Quiz");
        Activity members = AppHost.follow(examsTurned, 10000);
        assertTrue(AppHost.visibleTexts(members).toString(), Screen.waitForText(members, "Leo Martins"));
        int shown = Collections.frequency(AppHost.visibleTexts(members), "Leo Martins");
        int before = AppHost.requests().size();
        // the phone is turned on the exam's members: one list, asked again for the same exam
        Activity turned = Screen.turn(members);
        assertTrue(AppHost.waitFor(() -> Screen.shows(turned, "Leo Martins"), 10000));
        AppHost.waitFor(() -> false, 1000);
        assertEquals(AppHost.visibleTexts(turned).toString(), shown, Collections.frequency(AppHost.visibleTexts(turned), "Leo Martins"));
        assertTrue(Screen.requestsSince(before).toString(), Screen.requestsSince(before).stream().anyMatch(r -> r.contains("action=getExam&") && r.contains("examId=5102")));
        // and the search still reaches the server
        Screen.markRequests();
        EmployeesDashboardTest.search(turned, "Leo Martins");
        assertTrue(Screen.requestsSinceMark().toString(), AppHost.waitFor(() -> Screen.requested("action=getExam&", "examId=5102", "search=Leo"), 10000));
    }

    @Test
    public void aLearningPathsMembersStillSearchAfterThePhoneIsTurned() {
        Activity dashboard = open();
        AppHost.click(dashboard, R.id.curricula_root);
        Activity paths = AppHost.follow(dashboard, 10000);
        assertTrue(AppHost.visibleTexts(paths).toString(), Screen.waitForText(paths, "Shift Leader Path"));
        Screen.tap(paths, "Shift Leader Path");
        Activity members = AppHost.follow(paths, 10000);
        assertTrue(AppHost.visibleTexts(members).toString(), Screen.waitForText(members, "Leo Martins"));
        Activity turned = Screen.turn(members);
        assertTrue(AppHost.waitFor(() -> Screen.shows(turned, "Leo Martins"), 10000));
        Screen.markRequests();
        EmployeesDashboardTest.search(turned, "Leo Martins");
        assertTrue(Screen.requestsSinceMark().toString(), AppHost.waitFor(() -> Screen.requested("action=getCurriculum&", "search=Leo"), 10000));
    }
}
