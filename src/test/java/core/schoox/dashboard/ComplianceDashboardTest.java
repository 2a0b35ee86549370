/*
 * Drives the compliance dashboard through the app host: it opens the dashboard from the admin
 * menu, reads the figures the canned replies put on its cards, follows the by-course card, and
 * recreates screens the way a phone turn does. Each test notes how many requests were logged
 * before an action and looks only at those sent after it. The three turn tests register lifecycle
 * callbacks to catch the newly created screen. They then wait a further second so that a late
 * second load would have time to land, and check that a figure appears exactly once.
 */
package core.schoox.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import core.schoox.R;
import core.schoox.host.Screen;
import core.schoox.dashboard.compliance.Activity_ComplianceDashboard;
import core.schoox.dashboard.employees.course.Activity_CoursesDashboard;
import core.schoox.host.AppHost;
import core.schoox.utils.Application_Schoox;

/** The compliance dashboard, opened from the admin menu: its four cards. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the admin menu shows all its rows.
@Config(qualifiers = "w411dp-h1600dp")
public class ComplianceDashboardTest {

    @Test
    public void showsTheFourComplianceCards() {
        Activity home = AppHost.signIn();
        // The log size is taken before the dashboard opens, so requests sent by the sign-in stay
        // out of the filter below.
        int before = AppHost.requests().size();
        Activity dashboard = Screen.openAdminEntry(home, "Compliance Dashboard");
        assertTrue(dashboard instanceof Activity_ComplianceDashboard);
        assertTrue(AppHost.visibleTexts(dashboard).toString(), Screen.waitForText(dashboard, "35/40"));

        List<String> sent = Screen.requestsSince(before);
        // The prefix includes the space after the action name, so a longer action that only starts
        // the same way does not match. When no such post was sent, orElse gives an empty string,
        // and the contains checks below fail with the sent list as their message instead of
        // throwing.
        String post = sent.stream().filter(r -> r.startsWith("POST /mobile/dashboard.php ?action=get_compliance_dashboard ")).findFirst().orElse("");
        assertTrue(sent.toString(), post.contains("membersType=3"));
        // The academy id is read from the running application, so the check follows whichever
        // academy the sign-in made current.
        assertTrue(post, post.contains("acadId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()));

        List<String> shown = AppHost.visibleTexts(dashboard);
        // by course: the score keeps one decimal
        assertTrue(shown.toString(), shown.contains("87.5%"));
        assertTrue(shown.contains("5/40"));
        // by learning path: a whole score shows no decimal
        assertTrue(shown.contains("50%"));
        assertTrue(shown.contains("20/40"));
        // by employees
        assertTrue(shown.contains("75%"));
        assertTrue(shown.contains("30/40"));
        assertTrue(shown.contains("212:30:00"));
        assertTrue(shown.contains("18/40"));
        assertTrue(shown.contains("96:10:00"));

        // the by-course card opens the courses with their compliance
        AppHost.click(dashboard, R.id.compliance_by_course_main);
        // follow waits up to ten seconds for the screen that the card's click starts.
        Activity courses = AppHost.follow(dashboard, 10000);
        assertTrue(String.valueOf(courses), courses instanceof Activity_CoursesDashboard);
        assertTrue(AppHost.visibleTexts(courses).toString(), Screen.waitForText(courses, "Food Safety Basics"));
        // The courses listing must have been fetched with the dashboard page marker and answered
        // with 200, not just shown from leftover data.
        assertTrue(Screen.requestsSince(before).stream().anyMatch(r -> r.startsWith("POST /academies/panel/organize/actions.php ?action=getAcademyCourses&page=dashboard ")
                && r.endsWith(" 200")));
    }

    @Test
    public void turningThePhoneShowsTheDashboardOnce() {
        Activity home = AppHost.signIn();
        Activity dashboard = Screen.openAdminEntry(home, "Compliance Dashboard");
        assertTrue(AppHost.visibleTexts(dashboard).toString(), Screen.waitForText(dashboard, "35/40"));
        final Activity[] turned = new Activity[1];
        // Each compliance dashboard created after this point, other than the original, is stored,
        // so turned[0] ends up holding the screen that recreate builds.
        dashboard.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { if (a instanceof Activity_ComplianceDashboard && a != dashboard) turned[0] = a; }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });

        // the phone is turned: the screen is made again from its saved state
        dashboard.recreate();
        // Both conditions are needed: the new screen must exist, and its figure must already be
        // drawn before counting starts.
        assertTrue(AppHost.waitFor(() -> turned[0] != null && Screen.shows(turned[0], "35/40"), 10000));
        // The condition is never true, so this wait runs its whole second and gives any late
        // duplicate load time to add rows before the counts.
        AppHost.waitFor(() -> false, 1000);
        List<String> shown = AppHost.visibleTexts(turned[0]);
        // Two copies of 35/40 or of the hours figure would mean the recreated screen drew its
        // cards twice.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "35/40"));
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "212:30:00"));
    }

    @Test
    public void turningThePhoneReloadsTheCoursesMembersOnce() {
        Activity dashboard = Screen.openAdminEntry(AppHost.signIn(), "Compliance Dashboard");
        assertTrue(AppHost.visibleTexts(dashboard).toString(), Screen.waitForText(dashboard, "35/40"));
        AppHost.click(dashboard, R.id.compliance_by_course_main);
        Activity courses = AppHost.follow(dashboard, 10000);
        assertTrue(AppHost.visibleTexts(courses).toString(), Screen.waitForText(courses, "Food Safety Basics"));
        Screen.tap(courses, "Food Safety Basics");
        Activity members = AppHost.follow(courses, 10000);
        assertTrue(AppHost.visibleTexts(members).toString(), Screen.waitForText(members, "Leo Martins", "Sara Kim"));
        // reduce((a, b) -> b) keeps the last getCourse request in the whole log, which is the one
        // sent for the course just tapped.
        String first = Screen.requestsSince(0).stream().filter(r -> r.contains("action=getCourse&")).reduce((a, b) -> b).orElse("");
        // The regex keeps only the courseId pair. For example, a line containing
        // &courseId=12&page=x becomes courseId=12. If there is no match, replaceAll returns the
        // line unchanged and the startsWith check below fails.
        String course = first.replaceAll(".*(courseId=[0-9]+).*", "$1");
        assertTrue(first, course.startsWith("courseId="));
        final Activity[] turned = new Activity[1];
        members.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Matches on the members screen's exact class, whatever it is, and skips the instance
            // already open.
            @Override public void onActivityCreated(Activity a, Bundle state) { if (a != members && a.getClass() == members.getClass()) turned[0] = a; }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });

        // the phone is turned: the same course's members are asked for again and shown once
        int before = AppHost.requests().size();
        members.recreate();
        assertTrue(AppHost.waitFor(() -> turned[0] != null && Screen.shows(turned[0], "Leo Martins"), 10000));
        AppHost.waitFor(() -> false, 1000);
        List<String> shown = AppHost.visibleTexts(turned[0]);
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Leo Martins"));
        List<String> again = Screen.requestsSince(before);
        // At least one getCourse request must go out again, and every one of them must carry the
        // same courseId with an ampersand on both sides. That way courseId=12 cannot pass as a
        // match for courseId=123.
        assertTrue(again.toString(), again.stream().anyMatch(r -> r.contains("action=getCourse&"))
                && again.stream().filter(r -> r.contains("action=getCourse&")).allMatch(r -> r.contains("&" + course + "&")));
    }

    @Test
    public void turningThePhoneReloadsTheLearningPathsMembersOnce() {
        Activity dashboard = Screen.openAdminEntry(AppHost.signIn(), "Compliance Dashboard");
        assertTrue(AppHost.visibleTexts(dashboard).toString(), Screen.waitForText(dashboard, "35/40"));
        // This time the by-learning-path card is opened, so the learning path members screen is
        // the one turned.
        AppHost.click(dashboard, R.id.compliance_by_curriculum_main);
        Activity paths = AppHost.follow(dashboard, 10000);
        assertTrue(AppHost.visibleTexts(paths).toString(), Screen.waitForText(paths, "Shift Leader Path"));
        Screen.tap(paths, "Shift Leader Path");
        Activity members = AppHost.follow(paths, 10000);
        assertTrue(AppHost.visibleTexts(members).toString(), Screen.waitForText(members, "Leo Martins", "Sara Kim"));
        final Activity[] turned = new Activity[1];
        members.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { if (a != members && a.getClass() == members.getClass()) turned[0] = a; }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });

        // the phone is turned: the members are shown again, once
        members.recreate();
        assertTrue(AppHost.waitFor(() -> turned[0] != null && Screen.shows(turned[0], "Leo Martins"), 10000));
        AppHost.waitFor(() -> false, 1000);
        List<String> shown = AppHost.visibleTexts(turned[0]);
        // Only the member count is checked here. This screen's reload request is not compared with
        // the first one.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Leo Martins"));
    }
}
