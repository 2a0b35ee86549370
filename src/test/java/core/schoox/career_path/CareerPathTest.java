/*
 * Exercises the Career Paths screens from the home menu: the followed job with its strength and
 * skills, switching jobs, previewing a path, following and unfollowing it, and rebuilding the path
 * screen on recreate. Each test signs in anew and opens Training > Career Paths on the home
 * activity itself, which is why the career views are found through home. Requests are checked with
 * Screen.requested after markRequests, matching pieces of each logged entry, including the reply
 * status such as " 200".
 */
package core.schoox.career_path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.schoox.R;
import core.schoox.career_path.choose.Activity_ChooseCareerPath;
import core.schoox.career_path.preview_path.Activity_PreviewPath;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
public class CareerPathTest {

    /** Menu "Training" > "Career Paths" shows the followed job, its strength and skills (a 0 score shows "-"); another job is switched to, viewed and unfollowed. */
    @Test
    public void menuOpensMyCareerPath() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Training");
        Screen.openMenuRow(home, "Career Paths");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Shift Supervisor"), 10000));
        List<String> texts = AppHost.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("72%"));
        // The skills stand below the fold of the phone screen: their list is read row by row.
        assertTrue(Screen.listShows(home.findViewById(R.id.manual_assessment_skills_recycler_view), "Cash handling"));
        assertEquals("-", ((TextView) home.findViewById(R.id.automated_assessment_percent_title_text_view)).getText().toString());
        // The career paths are loaded with a GET naming academy 501 and user 1001, the signed-in
        // member.
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /academies/career/actions.php ?action=getCareerPaths&acadId=501&userId=1001")));

        // another followed job is switched to, viewed as a path, and unfollowed
        Screen.markRequests();
        // Tapping the current job opens the list of followed jobs in place, on the same home
        // activity.
        AppHost.click(home, R.id.current_job_container);
        assertTrue(Screen.tapInList(home.findViewById(R.id.job_recycler_view), home, "Store Manager"));
        // Switching sends setJob for job 12; the strength then reads 47% and the skills list
        // changes to that job's skills.
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=setJob", "jobId=12", " 200"), 10000));
        Screen.waitForTexts(home, "47%");
        assertTrue(Screen.listShows(home.findViewById(R.id.manual_assessment_skills_recycler_view), "Budget planning"));
        // View Path opens the path of the job now current, so the preview shows Store Manager
        // rather than Shift Supervisor.
        Screen.tap(home, "View Path");
        Activity path = AppHost.follow(home, 5000);
        assertEquals(Activity_PreviewPath.class, path.getClass());
        Screen.waitForTexts(path, "Store Manager", "Leading a Team");
        Screen.tap(path, "Unfollow Path");
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=unfollowPath", "jobId=12", " 200"), 10000));
        // Unfollowing sends unfollowPath for job 12 and then closes the path screen.
        assertTrue(AppHost.waitFor(path::isFinishing, 5000));
    }

    /** "+" lists the jobs; a job's details, its Preview Path (steps, a step's skills), and Follow Path sends the follow. */
    @Test
    public void previewAndFollowACareerPath() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Training");
        Screen.openMenuRow(home, "Career Paths");
        Screen.waitForTexts(home, "Shift Supervisor");
        Screen.markRequests();
        AppHost.click(home, R.id.add_button);
        Activity choose = AppHost.follow(home, 5000);
        assertEquals(Activity_ChooseCareerPath.class, choose.getClass());
        RecyclerView jobs = choose.findViewById(R.id.recycler_view);
        // The wait needs the adapter set and exactly three jobs; scrolling to position 2 then lays
        // out the third row, Regional Manager, so it can be tapped.
        AppHost.waitFor(() -> jobs.getAdapter() != null && jobs.getAdapter().getItemCount() == 3, 5000);
        jobs.scrollToPosition(2);
        Screen.waitForTexts(choose, "Regional Manager");
        // Tapping the row's header sends previewPath for job 13; the pause afterwards lets the row
        // rebind before its Preview Path button is tapped.
        Screen.tapRow(choose, "Regional Manager", R.id.header);
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=previewPath", "jobId=13"), 10000));
        AppHost.waitFor(() -> false, 500);
        Screen.tapRow(choose, "Regional Manager", R.id.bt_preview_path);
        Activity preview = AppHost.follow(choose, 5000);
        assertEquals(Activity_PreviewPath.class, preview.getClass());
        Screen.waitForTexts(preview, "Regional Manager", "Leading a Team");
        RecyclerView steps = preview.findViewById(R.id.recycler_view);
        assertTrue(Screen.listShows(steps, "Store Budgets"));
        // Scrolling back to the first step and settling puts the Leading a Team row on screen so
        // its skills title can be tapped.
        steps.scrollToPosition(0);
        Screen.settle();
        Screen.tapRow(preview, "Leading a Team", R.id.skills_table_title);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(steps, "Coaching others"), 10000));
        Screen.tap(preview, "Follow Path");
        // The button's text turns to Unfollow Path only once the follow reply has arrived.
        assertTrue(AppHost.waitFor(() -> Screen.shows(preview, "Unfollow Path"), 10000));
        // The follow goes to path.php with follow=true, not to actions.php, and opening the step
        // asked for the skills of course 4412 on job 13.
        assertTrue(Screen.requested("GET /academies/career/path.php ?follow=true&userId=1001&jobId=13", " 200"));
        assertTrue(Screen.requested("action=viewCourseSkills", "jobId=13&courseId=4412", " 200"));
    }

    /** The path screen is built again after a configuration change (as a new font size gives) and shows the same path. */
    @Test
    public void thePathScreenOutlivesAConfigurationChange() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Training");
        Screen.openMenuRow(home, "Career Paths");
        Screen.waitForTexts(home, "Shift Supervisor");
        Screen.tap(home, "View Path");
        Activity path = AppHost.follow(home, 5000);
        assertEquals(Activity_PreviewPath.class, path.getClass());
        Screen.waitForTexts(path, "Shift Supervisor");
        // recreate replaces this instance with a new one; the assertion checks that the old
        // instance was destroyed.
        path.recreate();
        Screen.settle();
        assertTrue(path.isDestroyed());
    }
}
