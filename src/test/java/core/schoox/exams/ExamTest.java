package core.schoox.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.schoox.S_Course;
import core.schoox.host.Screen;
import core.schoox.host.AppHost;

/** An exam of a course: its info screen, then starting it, which opens the first question. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    @Test
    public void examInfoLoadsAndStartOpensTheQuestions() {
        Activity home = AppHost.signIn();
        // Built as the course card builds it when an exam step is tapped.
        S_Course course = new S_Course();
        course.setTitle("Workplace Safety 101");
        Bundle extras = new Bundle();
        extras.putString("academy", course.getTitle());
        extras.putBoolean(Activity_ExamInfoView2.ARG_IS_VIDEO_EXAM, false);
        extras.putSerializable("course", course);
        extras.putInt("examid", 9101);
        Intent intent = new Intent(home, Activity_ExamInfoView2.class);
        intent.putExtras(extras);
        Activity info = AppHost.start(intent);

        Screen.waitForTexts(info, "Five questions on the basics of workplace safety.", "Answer every question, then submit.", "Start");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /mobile/exams2.php")
                && r.contains("action=get_info&exam_id=9101")));

        Screen.tap(info, "Start");
        Application app = RuntimeEnvironment.getApplication();
        AppHost.waitFor(() -> info.isFinishing(), 10000);
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /mobile/exams2.php")
                && r.contains("action=start_exam&exam_id=9101")));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_ExamView.class.getName(), next.getComponent().getClassName());
        Activity exam = AppHost.start(next);
        Screen.waitForTexts(exam, "Where is the first aid kit kept?", "Behind the front counter");
    }
}
