package core.schoox.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
public class AudioLectureTest {

    private static final String URL = "https://lectures.example/courses/1301/9003.mp3";

    /**
     * An audio lecture opened from a course step (extras as the course card builds them) shows the
     * lecture, binds the player service, starts playing once the audio is prepared, and pauses on tap.
     */
    @Test
    public void audioLectureShowsAndPlays() {
        Activity home = AppHost.signIn();
        // The host's part: the bound service runs in this process, and the media player knows the file (1:30 long).
        Application app = RuntimeEnvironment.getApplication();
        Service_Player_Audio service = Robolectric.buildService(Service_Player_Audio.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Service_Player_Audio.class), service.onBind(null));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(90000, 10));

        Bundle extras = new Bundle();
        extras.putInt("lecture_id", 9003);
        extras.putInt("lecture_index", 2);
        extras.putFloat("lecture_time", 0f);
        extras.putString("lecture_url", URL);
        extras.putString("lecture_title", "Greeting customers");
        extras.putString("path", "");
        extras.putInt("courseid", 1301);
        extras.putBoolean("fast_forward", true);
        extras.putBoolean("isOffline", false);
        extras.putLong("userId", 1001);
        extras.putBoolean("isAudio", true);
        extras.putSerializable("subtitles", new ArrayList<>());
        Activity player = AppHost.start(new Intent(home, Player_Audio.class).putExtras(extras));

        Screen.waitForTexts(player, "Greeting customers", "Lecture 2");
        View playPause = player.findViewById(R.id.button_play_pause_audio_player);
        assertTrue(AppHost.waitFor(() -> { Screen.settle(); return "pause".equals(playPause.getTag()); }, 10000));
        assertEquals("1:30", String.valueOf(((TextView) player.findViewById(R.id.duration_audio_player)).getText()));
        assertTrue(service.isPlaying());

        Screen.tap(playPause);
        assertEquals("play", playPause.getTag());
        assertTrue(!service.isPlaying());
    }
}
