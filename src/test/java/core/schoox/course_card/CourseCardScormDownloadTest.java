package core.schoox.course_card;

import static core.schoox.course_card.CourseCardDownloadTest.download;
import static core.schoox.course_card.CourseCardDownloadTest.openDownloads;
import static core.schoox.course_card.CourseCardDownloadTest.syncFromTheSettings;
import static core.schoox.players.DocumentLectureTest.tapStepAtTheEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import core.schoox.R;
import core.schoox.courseListing.CourseListingTest;
import core.schoox.host.Screen;
import core.schoox.host.AppHost;
import core.schoox.players.Player_ScormOffline;
import core.schoox.players.WebsiteViewLollipop;

/** A SCORM lecture downloaded from its course card (package, player files, configuration), played offline, its attempt synced. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class CourseCardScormDownloadTest {

    @Test
    public void aScormLectureIsDownloadedAndPlayedOffline() throws IOException {
        Screen.markRequests();
        Activity downloads = openDownloads();
        Screen.waitForTexts(downloads, "Food Storage Module");
        download(downloads, "Food Storage Module");
        AppHost.waitFor(() -> Screen.requested("action=get_scorm_configuration&lectureId=12015&courseId=1201", " 200"), 5000);
        assertTrue(Screen.requested("action=get_scorm_download_info&lectureId=12015&courseId=1201", " 200"));
        assertTrue(Screen.requested("action=get_player_zip&lectureId=12015&courseId=1201", " 200"));
        assertTrue(Screen.requested("action=get_scorm_configuration&lectureId=12015&courseId=1201", " 200"));

        // The offline SCORM player plays the package; leaving it keeps the attempt, which the sync posts.
        Screen.tap(downloads, "Food Storage Module");
        Intent next = Screen.lastStarted(downloads);
        assertEquals(Player_ScormOffline.class.getName(), next.getComponent().getClassName());
        ActivityController<Player_ScormOffline> player = Robolectric.buildActivity(Player_ScormOffline.class, next).setup();
        WebView web = findWebView(player.get().getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<iframe src=\"index.html\">"));
        player.pause().stop().destroy();
        syncFromTheSettings();
        AppHost.waitFor(() -> Screen.requested("action=post_scorm_results&courseId=1201&lectureId=12015"), 10000);
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("POST /mobile/course_card.php ?action=post_scorm_results&courseId=1201&lectureId=12015"));
        assertTrue(Screen.requested("POST /mobile/course_card.php ?action=set_lecture_progress_batch", "\"lectureId\":12015", "\"type\":\"scorm\"", " 200"));
    }

    /** A SCORM step opened online shows its notice first; "Start step" opens the step in the web player, also after a turn; once it is not to show again, the step opens at once. */
    @Test
    public void aScormStepStartsFromItsNotice() {
        Activity courses = CourseListingTest.openCourses();
        Screen.tap(courses, "Food Safety Basics");
        Activity card = AppHost.start(Screen.lastStarted(courses));
        tapStepAtTheEnd(card, "Food Storage Module");
        Screen.settle();
        // the notice, made again as the phone turns, still starts the step
        Activity turned = Screen.turn(card);
        Screen.settle();
        View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screen.tap(notice.findViewById(R.id.dont_show_again_checkbox));
        Screen.tap(Screen.findText(notice, "Start step"));
        assertEquals(WebsiteViewLollipop.class.getName(), Screen.lastStarted(turned).getComponent().getClassName());
        // "Don't show this again": the step opens at once the next time
        tapStepAtTheEnd(turned, "Food Storage Module");
        assertEquals(WebsiteViewLollipop.class.getName(), Screen.lastStarted(turned).getComponent().getClassName());
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
