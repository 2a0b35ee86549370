/*
 * Plays an audio lecture reached from a course card under Robolectric, with the test taking the
 * system's part. It builds the player service, makes binds to it return that service's binder, and
 * gives the shadow media player either a 90-second file or an error for the lecture's URL. The
 * tests check play and pause with progress sent back from the card, the error dialog, and resuming
 * from the same place after the activity is rebuilt. Time in the player moves only when the main
 * looper is idled, so the listened seconds are advanced explicitly.
 */
package core.schoox.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import core.schoox.R;
import core.schoox.courseListing.CourseListingTest;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class AudioLectureTest {

    /**
     * Must equal the lecture's file URL in the course data, because the media info and the error
     * below are keyed by this URL.
     */
    private static final String URL = "https://lectures.example/courses/1201/greeting.mp3";

    /**
     * An audio lecture opened from its course card shows the lecture and its number, plays once the
     * audio is prepared and pauses on tap; back on the card, the progress made is sent.
     */
    @Test
    public void audioLectureFromTheCardPlaysAndItsProgressIsSent() {
        // The mark is set before the courses open, so only this test's progress requests are
        // searched.
        Screen.markRequests();
        Activity courses = CourseListingTest.openCourses();
        // The host's part: the bound service runs in this process, and the media player knows the file (1:30 long).
        Application app = RuntimeEnvironment.getApplication();
        Service_Player_Audio service = Robolectric.buildService(Service_Player_Audio.class).create().get();
        // Any bind to this component gets this instance's binder, so the player activity and the
        // test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Service_Player_Audio.class), service.onBind(null));
        // 90000 ms is what the duration view shows as 1:30.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(90000, 10));

        Screen.tap(courses, "Food Safety Basics");
        // Built through a controller, so the test can later pause, stop and restart the card; its
        // return is what sends the progress.
        ActivityController<Activity_CourseCard> card = Robolectric.buildActivity(Activity_CourseCard.class, Screen.lastStarted(courses)).setup();
        Screen.waitForTexts(card.get(), "Greeting Customers");
        View row = Screen.row(card.get(), "Greeting Customers");
        ListView steps = (ListView) row.getParent();
        // Clicks the list item as a tap would, with the position taken from the row view.
        steps.performItemClick(row, steps.getPositionForView(row), 0);
        Intent next = Screen.lastStarted(card.get());
        assertEquals(Player_Audio.class.getName(), next.getComponent().getClassName());
        // Stops the card as it would be when the player covers it.
        card.pause().stop();

        ActivityController<Player_Audio> player = Robolectric.buildActivity(Player_Audio.class, next).setup();
        Screen.waitForTexts(player.get(), "Greeting Customers", "Lecture 3");
        View playPause = player.get().findViewById(R.id.button_play_pause_audio_player);
        // The play/pause tag turns to "pause" once the audio is prepared and playing; settling
        // inside the check lets preparation finish.
        assertTrue(AppHost.waitFor(() -> { Screen.settle(); return "pause".equals(playPause.getTag()); }, 10000));
        assertEquals("1:30", String.valueOf(((TextView) player.get().findViewById(R.id.duration_audio_player)).getText()));
        assertTrue(service.isPlaying());
        // ten seconds of the lecture are heard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A condition that never holds makes waitFor run its full 2.5 seconds, which gives
        // background work time to run.
        AppHost.waitFor(() -> false, 2500);

        Screen.tap(playPause);
        assertEquals("play", playPause.getTag());
        assertTrue(!service.isPlaying());
        // Lets the pause settle before the player is torn down.
        AppHost.waitFor(() -> false, 1500);
        player.pause().stop().destroy();

        // Back on the card, the progress batch for course 1201 must be sent.
        card.restart().resume();
        AppHost.waitFor(() -> Screen.requestsSinceMark().stream().anyMatch(r -> r.contains("action=set_lecture_progress_batch&courseId=1201")), 10000);
        String sent = Screen.requestsSinceMark().stream().filter(r -> r.contains("action=set_lecture_progress_batch&courseId=1201")).findFirst().orElse("");
        // The batch must carry lecture 12013 with type audio and end with status 200.
        assertTrue(Screen.requestsSinceMark().toString(), sent.contains("\"lectureId\":12013") && sent.contains("\"type\":\"audio\"") && sent.endsWith(" 200"));
    }

    /** An audio lecture whose file can't be opened tells the member so. */
    @Test
    public void audioLectureThatCannotBeOpenedSaysSo() {
        Activity courses = CourseListingTest.openCourses();
        Application app = RuntimeEnvironment.getApplication();
        Service_Player_Audio service = Robolectric.buildService(Service_Player_Audio.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Service_Player_Audio.class), service.onBind(null));
        // the file can't be reached
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException("unreachable"));

        Screen.tap(courses, "Food Safety Basics");
        // addException above makes preparing the URL throw an IOException, so the player reports
        // the error.
        Activity card = AppHost.start(Screen.lastStarted(courses));
        Screen.waitForTexts(card, "Greeting Customers");
        View row = Screen.row(card, "Greeting Customers");
        ListView steps = (ListView) row.getParent();
        steps.performItemClick(row, steps.getPositionForView(row), 0);
        // Starts the player; the error must appear as a showing dialog with the unavailable-audio
        // text.
        AppHost.start(Screen.lastStarted(card));
        assertTrue(AppHost.waitFor(() -> {
            Screen.settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && Screen.findText(dialog.getWindow().getDecorView(), "This audio is unavailable. Please try again later") != null;
        }, 10000));
    }

    /**
     * The phone is turned while an audio lecture plays: the rebuilt screen goes on from where the
     * lecture was, not from its start.
     */
    @Test
    public void turningThePhoneWhilePlayingGoesOnFromWhereItWas() {
        Activity courses = CourseListingTest.openCourses();
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<Service_Player_Audio> first = Robolectric.buildService(Service_Player_Audio.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Service_Player_Audio.class), first.get().onBind(null));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(90000, 10));

        Screen.tap(courses, "Food Safety Basics");
        Activity card = AppHost.start(Screen.lastStarted(courses));
        Screen.waitForTexts(card, "Greeting Customers");
        View row = Screen.row(card, "Greeting Customers");
        ListView steps = (ListView) row.getParent();
        steps.performItemClick(row, steps.getPositionForView(row), 0);
        Activity player = AppHost.start(Screen.lastStarted(card));
        // Waits until the first service reports playing before time is advanced.
        assertTrue(AppHost.waitFor(() -> { Screen.settle(); return first.get().isPlaying(); }, 10000));
        // twenty seconds of the lecture are heard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        AppHost.waitFor(() -> false, 2500);
        // After 20 idled seconds the position must be at least 19000 ms, which leaves one second
        // of slack.
        int heard = first.get().getCurrentPosition();
        assertTrue(String.valueOf(heard), heard >= 19000);

        // The host's part: the service that the old screen unbinds ends with it, and the next bind makes a new one.
        Service_Player_Audio second = Robolectric.buildService(Service_Player_Audio.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Service_Player_Audio.class), second.onBind(null));
        // Destroys the first service when the old player activity is destroyed, so the rebuilt
        // screen has to bind the second service and cannot keep the first one's state.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { if (a == player) first.destroy(); }
        });

        // Rebuilds the player as a rotation would; the new activity binds the second service.
        Activity turned = Screen.turn(player);
        assertTrue(AppHost.waitFor(() -> { Screen.settle(); return second.isPlaying(); }, 10000));
        // The new position may trail the old one by at most 1500 ms: for example, 20000 heard
        // requires at least 18500.
        assertTrue(second.getCurrentPosition() + " after " + heard, second.getCurrentPosition() >= heard - 1500);
    }
}
