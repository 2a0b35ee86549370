package core.schoox.career_path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.schoox.R;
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
        // The skills stand below the fold of the phone screen: their list is read row by row.
        assertTrue(Screen.listShows(home.findViewById(R.id.manual_assessment_skills_recycler_view), "Cash handling"));
        assertEquals("-", ((TextView) home.findViewById(R.id.automated_assessment_percent_title_text_view)).getText().toString());
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("GET /academies/career/actions.php ?action=getCareerPaths&acadId=501&userId=1001")));
    }
}
