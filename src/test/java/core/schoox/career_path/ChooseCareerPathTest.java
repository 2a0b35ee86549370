/*
 * Checks the job chooser opened from Career Paths: a row's details and buttons appear only once
 * the row is tapped, which sends previewPath for that job. Follow Path then sends the follow and
 * removes the job from the list.
 */
package core.schoox.career_path;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.schoox.R;
import core.schoox.career_path.choose.Activity_ChooseCareerPath;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
public class ChooseCareerPathTest {

    /** Career Paths > add: a job's row opens and loads its details; Follow Path sends the follow and drops the row. */
    @Test
    public void choosingAPathLoadsItsDetailsAndFollowsIt() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Training");
        Screen.openMenuRow(home, "Career Paths");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Shift Supervisor"), 10000));
        // Marking before the add button keeps the previewPath and follow checks to requests sent
        // from the chooser.
        Screen.markRequests();
        AppHost.click(home, R.id.add_button);
        Activity choose = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(choose), choose instanceof Activity_ChooseCareerPath);
        Screen.waitForTexts(choose, "Store Manager");
        // Before a row is opened its details and buttons are hidden.
        assertFalse(Screen.shows(choose, "Follow Path"));

        Screen.tap(choose, "Store Manager");
        // The strength 55% and both buttons must show together once job 12's preview reply is in.
        Screen.waitForTexts(choose, "55%", "Follow Path", "Preview Path");
        assertTrue(Screen.requested("GET /academies/career/actions.php", "action=previewPath", "jobId=12", " 200"));

        Screen.tap(choose, "Follow Path");
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /academies/career/path.php ?follow=true", "jobId=12", " 200"), 10000));
        // Each poll settles the UI first, since the row is removed only after the follow reply and
        // a layout pass must run before Store Manager leaves the visible texts.
        assertTrue(AppHost.waitFor(() -> {
            Screen.settle();
            return !Screen.shows(choose, "Store Manager");
        }, 10000));
    }
}
