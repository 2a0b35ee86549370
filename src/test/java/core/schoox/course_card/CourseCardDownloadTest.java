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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;

import core.schoox.R;
import core.schoox.courseListing.CourseListingTest;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.offline.course_card.Activity_CourseCardDownloads;

/** A course whose lectures may be downloaded: the card opens its downloads, and a lecture is downloaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class CourseCardDownloadTest {

    @Test
    public void aLectureIsDownloadedFromTheCard() {
        // the files' store (S3) stands in as a folder of the stand-in's data
        System.setProperty("s3.local.dir", Paths.get("stubs/server/s3").toAbsolutePath().toString());
        Activity courses = CourseListingTest.openCourses();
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
        Screen.waitForTexts(downloads, "Handwashing", "Knife Skills");
        Screen.tapRow(downloads, "Handwashing", R.id.action_container);
        AppHost.waitFor(() -> {
            Screen.settle();
            View row = Screen.row(downloads, "Handwashing");
            return row != null && row.findViewById(R.id.check_image_view).getVisibility() == View.VISIBLE;
        }, 15000);
        assertEquals(View.VISIBLE, Screen.row(downloads, "Handwashing").findViewById(R.id.check_image_view).getVisibility());
    }
}
