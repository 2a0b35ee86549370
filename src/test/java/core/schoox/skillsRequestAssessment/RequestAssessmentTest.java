package core.schoox.skillsRequestAssessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.utils.Application_Schoox;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class RequestAssessmentTest {

    /**
     * Request assessment, opened as the home screen opens it: pick a member, go on, send; the
     * request names the member, and the screen closes with success when the server confirms.
     */
    @Test
    public void requestAnAssessmentForAMember() {
        Activity home = AppHost.signIn();
        Activity members = adminSkillsEntry(home, "Request Assessment");
        AppHost.waitFor(() -> AppHost.visibleTexts(members).contains("Leo\nMartins"), 10000);
        assertTrue(AppHost.visibleTexts(members).toString(), AppHost.visibleTexts(members).contains("Sara\nKim"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/panel/organize/actions.php ?action=getMain&page=individual")
                && r.contains("type=request_assessment") && r.contains("academyId=501")));

        Screen.tap(members, "Leo\nMartins");
        members.findViewById(R.id.next_button).performClick();
        Activity request = AppHost.follow(members, 5000);
        assertEquals(Activity_RequestAssessment.class, request.getClass());
        request.findViewById(R.id.send_button).performClick();
        AppHost.waitFor(request::isFinishing, 10000);
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/panel/organize/actions.php ?action=postAssign&page=individual")
                && r.contains("type=request_assessment") && r.contains("members%5B0%5D=2101") && r.contains("interval=1")));
        assertTrue(request.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
    }

    /** Opens an entry of the admin menu's Skills section, which starts open. */
    private static Activity adminSkillsEntry(Activity home, String entry) {
        Screen.openMenuRow(home, Application_Schoox.getInstance().getCurrentAcademy().getAdministrationLabel());
        Screen.waitForTexts(home, "Skills");
        View row = Screen.findText(home.getWindow().getDecorView(), "Skills");
        while (!(row instanceof RecyclerView)) row = (View) row.getParent();
        assertTrue(Screen.tapInList((RecyclerView) row, home, entry));
        Activity next = AppHost.follow(home, 10000);
        if (next == null) throw new AssertionError("\"" + entry + "\" opened no screen");
        return next;
    }
}
