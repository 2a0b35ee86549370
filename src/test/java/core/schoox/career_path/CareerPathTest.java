package core.schoox.career_path;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
public class CareerPathTest {

    /** Menu "Training" > "Career Paths" shows the followed job, its strength and skills; a 0 score shows "-". */
    @Test
    public void menuOpensMyCareerPath() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Training");
        Screen.openMenuRow(home, "Career Paths");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(home).contains("Shift Supervisor"), 10000));
        List<String> texts = AppHost.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("72%"));
        assertTrue(texts.contains("Cash handling"));
        assertTrue(texts.contains("-"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /academies/career/actions.php ?action=getCareerPaths&acadId=501&userId=1001")));
    }
}
