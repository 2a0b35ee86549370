package core.schoox.curricula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.host.Screen;
import core.schoox.host.AppHost;

/** The academy's learning paths (curricula), a learning path's card, and enrolling in it. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the side menu shows all its rows.
@Config(qualifiers = "w411dp-h1600dp")
public class CurriculaTest {

    @Test
    public void listingOpensTheCardAndEnrollSendsTheRequest() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Courses in Progress");
        Screen.menu(home, "Training", "Learning paths");
        Activity list = home;
        Screen.waitForTexts(list, "New Hire Onboarding", "Shift Leader Path", "60%");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /course/ajax/v2/get_tp_elements.php")
                && r.contains("type=curricula")));

        Screen.tap(list, "New Hire Onboarding");
        Intent next = Screen.lastStarted(list);
        assertEquals(Activity_CurriculumCardNew.class.getName(), next.getComponent().getClassName());
        assertEquals(301L, next.getLongExtra("id", 0));

        Activity card = AppHost.start(next);
        Screen.waitForTexts(card, "New Hire Onboarding", "Everything a new team member needs in the first month.", "Enroll");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /mobile/curriculum.php")
                && r.contains("action=get_details") && r.contains("curriculumId=301")));

        long inits = AppHost.requests().stream().filter(r -> r.contains("action=init")).count();
        View enroll = card.findViewById(R.id.enroll_button);
        enroll.performClick();
        AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/tp/index.php")), 10000);
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/tp/index.php")
                && r.contains("action=1") && r.contains("tpId=301")));
        // A successful enrollment reloads the card.
        AppHost.waitFor(() -> AppHost.requests().stream().filter(r -> r.contains("action=init")).count() > inits, 10000);
        assertTrue(AppHost.requests().stream().filter(r -> r.contains("action=init")).count() > inits);
    }
}
