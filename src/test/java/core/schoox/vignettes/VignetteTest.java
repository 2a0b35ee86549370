package core.schoox.vignettes;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.course_card.S_CVignette;
import core.schoox.host.AppHost;
import core.schoox.utils.Utils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class VignetteTest {

    /**
     * A vignette step, opened as the course card opens it: the attempt is initialised and the
     * assumption shown; "Start" starts an attempt and shows the story.
     */
    @Test
    public void openAndStartAVignette() throws Exception {
        Activity home = AppHost.signIn();
        // The step as the course card's parser builds it from its course steps.
        S_CVignette step = S_CVignette.fromJSON(new JSONObject("{\"description\":\"Handle a slip incident\",\"progress\":\"Pending\"}"));
        step.setId(9201);
        step.setTitle("Slip at the entrance");
        step.setIncrementedIndex(1);
        Intent intent = new Intent(home, Activity_Vignette.class);
        intent.putExtra(Activity_Vignette.STATE, new Activity_Vignette.State(501, Utils.getUserId(), step));
        Activity vignette = AppHost.start(intent);
        String assumption = "You are the shift lead when a customer slips near the entrance.";
        AppHost.waitFor(() -> AppHost.visibleTexts(vignette).contains(assumption), 10000);
        assertTrue(AppHost.visibleTexts(vignette).toString(), AppHost.visibleTexts(vignette).contains(assumption));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/vignette/actions/attempts.php ?action=attempt_init")
                && r.contains("vid=9201") && r.contains("academyId=501") && r.contains("userId=1001")));

        vignette.findViewById(R.id.start_button).performClick();
        String story = "A customer slips on a wet floor near the entrance during a busy morning.";
        AppHost.waitFor(() -> AppHost.visibleTexts(vignette).contains(story), 10000);
        assertTrue(AppHost.visibleTexts(vignette).toString(), AppHost.visibleTexts(vignette).contains(story));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("attempt_start") && r.contains("vid=9201")));
    }
}
