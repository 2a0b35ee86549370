package core.schoox.skillsManualAssessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ManualAssessmentTest {

    /** Manual assessment, opened as the home screen opens it: members, then a member's jobs and skills. */
    @Test
    public void membersThenTheMembersAssessments() {
        Activity home = AppHost.signIn();
        Intent intent = new Intent(home, Activity_SelectMember.class).putExtra("acadId", 501L);
        Activity members = AppHost.start(intent);
        AppHost.waitFor(() -> AppHost.visibleTexts(members).contains("Leo Martins"), 10000);
        assertTrue(AppHost.visibleTexts(members).toString(), AppHost.visibleTexts(members).contains("Sara Kim"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/panel/organize/actions.php ?action=getMain&page=members")
                && r.contains("academyId=501") && r.contains("type=skills")));

        Screen.tap(members, "Leo Martins");
        Activity list = AppHost.follow(members, 5000);
        assertEquals(Activity_ManualAssessmentList.class, list.getClass());
        // The member has skills and no required ones: "All Skills" is chosen and lists them.
        AppHost.waitFor(() -> AppHost.visibleTexts(list).contains("All Skills"), 10000);
        assertTrue(AppHost.visibleTexts(list).toString(), AppHost.visibleTexts(list).contains("All Skills"));
        RecyclerView details = list.findViewById(R.id.details_list);
        assertEquals(1, details.getAdapter().getItemCount());
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("/talentManagement/ajax/manual.php ?action=getUser_v2&acadId=501&userId=2101&self=0")));
    }
}
