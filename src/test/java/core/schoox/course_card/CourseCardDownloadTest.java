package core.schoox.course_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import core.schoox.R;
import core.schoox.courseListing.CourseListingTest;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.offline.course_card.Activity_CourseCardDownloads;
import core.schoox.pdfPlayer.Activity_PdfPlayer;

/** A course whose lectures may be downloaded: the card opens its downloads, and a lecture is downloaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class CourseCardDownloadTest {

    static Activity courses;

    /** Signs in, opens the course's card and, from its menu, the course's downloads. */
    static Activity openDownloads() throws IOException {
        // The files' store (S3) stands in as the app's "s3-local" folder (the transfer stand-in's
        // default, as the app is made before a test runs): it holds the stand-in's files.
        Path store = RuntimeEnvironment.getApplication().getFilesDir().toPath().resolve("s3-local");
        Path source = Paths.get("stubs/server/s3");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = store.resolve(source.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(to);
                else Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        courses = CourseListingTest.openCourses();
        Screen.tap(courses, "Food Safety Basics");
        Activity card = AppHost.start(Screen.lastStarted(courses));
        Toolbar toolbar = card.findViewById(R.id.toolbar);
        AppHost.waitFor(() -> {
            MenuItem item = toolbar.getMenu().findItem(R.id.download);
            return item != null && item.isVisible();
        }, 10000);
        assertTrue(toolbar.getMenu().findItem(R.id.download).isVisible());
        shadowOf(card).clickMenuItem(R.id.download);

        Intent next = Screen.lastStarted(card);
        assertEquals(Activity_CourseCardDownloads.class.getName(), next.getComponent().getClassName());
        Activity downloads = AppHost.start(next);
        return downloads;
    }

    /** Taps a lecture's download button and waits until the lecture shows as downloaded. */
    static void download(Activity downloads, String lecture) {
        Screen.tapRow(downloads, lecture, R.id.action_container);
        AppHost.waitFor(() -> {
            Screen.settle();
            View row = Screen.row(downloads, lecture);
            return row != null && row.findViewById(R.id.check_image_view).getVisibility() == View.VISIBLE;
        }, 20000);
        assertEquals(AppHost.visibleTexts(downloads).toString(), View.VISIBLE, Screen.row(downloads, lecture).findViewById(R.id.check_image_view).getVisibility());
    }

    /** The settings' "Sync unsubmitted progress", from the home screen. */
    static void syncFromTheSettings() {
        Screen.markRequests();
        Screen.openMenu(courses);
        AppHost.click(courses, R.id.settings_relative);
        Activity settings = AppHost.follow(courses, 10000);
        assertTrue(Screen.tapInList(settings.findViewById(R.id.settings_recycle_view), settings, "Sync unsubmitted progress"));
        AppHost.waitFor(() -> Screen.requested("action=set_lecture_progress_batch"), 10000);
    }

    @Test
    public void aLectureIsDownloadedFromTheCard() throws IOException {
        Activity downloads = openDownloads();
        Screen.waitForTexts(downloads, "Handwashing", "Knife Skills");
        download(downloads, "Handwashing");

        // Opened offline, the lecture's view is kept; "Sync unsubmitted progress" sends it.
        Screen.tap(downloads, "Handwashing");
        Intent next = Screen.lastStarted(downloads);
        assertEquals(Activity_PdfPlayer.class.getName(), next.getComponent().getClassName());
        ActivityController<Activity_PdfPlayer> pdf = Robolectric.buildActivity(Activity_PdfPlayer.class, next).setup();
        AppHost.waitFor(() -> false, 1500);
        pdf.pause().stop().destroy();
        syncFromTheSettings();
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("POST /mobile/course_card.php ?action=set_lecture_progress_batch", "\"lectureId\":12011", "\"type\":\"document\"", " 200"));
    }

}
