package core.schoox.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import core.schoox.R;
import core.schoox.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DocumentLectureTest {

    /**
     * A document lecture opened from a course step (extras as the course card builds them) shows
     * the lecture in the web player; leaving it reports the lecture's progress.
     */
    @Test
    public void documentLectureLoadsAndReportsProgressOnPause() {
        Activity home = AppHost.signIn();
        Bundle extras = new Bundle();
        extras.putString("url", "https://lectures.example/courses/1301/9002.pdf");
        extras.putString("lecture_type", "document");
        extras.putString("path", "");
        extras.putInt("course_id", 1301);
        extras.putInt("lecture_id", 9002);
        extras.putString("nolecture", "Reporting an Incident");
        Intent intent = new Intent(home, WebsiteViewLollipop.class).putExtras(extras);
        ActivityController<WebsiteViewLollipop> c = Robolectric.buildActivity(WebsiteViewLollipop.class, intent).setup();
        AppCompatActivity player = c.get();
        WebView web = player.findViewById(R.id.web);
        assertEquals("https://lectures.example/courses/1301/9002.pdf", shadowOf(web).getLastLoadedUrl());
        assertEquals("Reporting an Incident", String.valueOf(player.getSupportActionBar().getTitle()));

        c.pause();
        AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.contains("action=set_lecture_progress&")), 10000);
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /mobile/course_card.php ?action=set_lecture_progress&lectureId=9002&courseId=1301")));
    }
}
