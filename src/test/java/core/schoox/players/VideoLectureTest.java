/*
 * Opens the course listing, taps a course, builds its course card activity, clicks the third
 * step's row and checks that the started intent targets the Player activity; that player is then
 * started and must show the lecture number, title, a zero time and its play and seek controls. The
 * clip's media info is registered before any player exists, so the shadowed media player already
 * knows that source when the lecture prepares it.
 */
package core.schoox.players;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import core.schoox.R;
import core.schoox.courseListing.CourseListingTest;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class VideoLectureTest {

    /** A video lecture opened from its course card shows its number, title and time, and its play control. */
    @Test
    public void videoLectureShowsItsNumberTitleAndTime() {
        Activity courses = CourseListingTest.openCourses();
        // The shadowed MediaPlayer looks up media info by the exact data source it is given, so
        // this key must match the lecture's video URL character for character.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://lectures.example/courses/1201/knife-skills.mp4"), new ShadowMediaPlayer.MediaInfo(90000, 10));
        Screen.tap(courses, "Food Safety Basics");
        // The card is built and set up directly here, which drives it through create, start and
        // resume before its rows are waited for.
        Activity card = Robolectric.buildActivity(Activity_CourseCard.class, Screen.lastStarted(courses)).setup().get();
        Screen.waitForTexts(card, "Knife Skills");
        View row = Screen.row(card, "Knife Skills");
        ListView steps = (ListView) row.getParent();
        // Clicking through performItemClick with the row's own position runs the list's item click
        // listener as a real tap would, without touch events.
        steps.performItemClick(row, steps.getPositionForView(row), 0);
        Intent next = Screen.lastStarted(card);
        assertEquals(Player.class.getName(), next.getComponent().getClassName());

        // The intent the card started is only recorded, so the player is started from it here.
        Activity player = AppHost.start(next);
        Screen.waitForTexts(player, "Lecture 2", "Knife Skills", "0:00");
        AppHost.shown(player.findViewById(R.id.playbutton));
        AppHost.shown(player.findViewById(R.id.seekBar));
    }
}
