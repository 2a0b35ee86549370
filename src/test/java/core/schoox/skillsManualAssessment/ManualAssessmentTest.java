package core.schoox.skillsManualAssessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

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

    /**
     * Admin menu "Skills" > "Perform Assessment": members, a member's skills, and a new assessment
     * of a skill from that list, sent and closed on the server's status.
     */
    @Test
    public void assessASkillFromAMembersList() {
        Activity home = AppHost.signIn();
        Activity members = Screen.openAdminEntry(home, "Perform Assessment");
        assertEquals(Activity_SelectMember.class, members.getClass());
        Screen.waitForTexts(members, "Leo Martins", "Sara Kim");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/panel/organize/actions.php ?action=getMain&page=members")
                && r.contains("academyId=501") && r.contains("type=skills")));

        Screen.tap(members, "Leo Martins");
        Activity list = AppHost.follow(members, 5000);
        assertEquals(Activity_ManualAssessmentList.class, list.getClass());
        // The member has skills and no required ones: "All Skills" is chosen and lists them.
        Screen.waitForTexts(list, "All Skills");
        RecyclerView details = list.findViewById(R.id.details_list);
        assertEquals(1, details.getAdapter().getItemCount());
        assertTrue(Screen.listShows(details, "Cash handling"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("/talentManagement/ajax/manual.php ?action=getUser_v2&acadId=501&userId=2101&self=0")));

        Screen.markRequests();
        View skill = details.getLayoutManager().findViewByPosition(0);
        assertTrue("list height " + details.getHeight(), skill != null);
        Screen.tap(skill.findViewById(R.id.btn_assess));
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity assess = AppHost.start(open);
        assertEquals(Activity_ManualAssessment.class, assess.getClass());
        Screen.waitForTexts(assess, "Leo Martins", "Save");
        AppHost.click(assess, R.id.save_button);
        assertTrue(AppHost.waitFor(assess::isFinishing, 10000));
        assertTrue(Screen.requested("GET /talentManagement/ajax/manual.php ?action=newSkillAssessment_v2&acadId=501&userId=2101&skillId=501", " 200"));
    }

    /** The members list, turned, still searches: the typed text reloads it. */
    @Test
    public void membersSearchAfterTurning() {
        Activity home = AppHost.signIn();
        Activity members = Screen.openAdminEntry(home, "Perform Assessment");
        Screen.waitForTexts(members, "Leo Martins");
        Activity turned = Screen.turn(members);
        Screen.markRequests();
        AppHost.type(turned, R.id.search, "Sara");
        Screen.pause(2100);
        assertTrue(Screen.requestsSinceMark().toString(), AppHost.waitFor(() -> Screen.requested("action=getMain&page=members", "search=Sara&"), 5000));
    }

    /** A comment with spaces and an ampersand reaches the server whole when the assessment is saved. */
    @Test
    public void sendsTheCommentWhole() {
        Activity list = openSkillsOfLeo();
        View skill = ((RecyclerView) list.findViewById(R.id.details_list)).getLayoutManager().findViewByPosition(0);
        Screen.tap(skill.findViewById(R.id.btn_assess));
        Activity assess = AppHost.start(shadowOf(list).getNextStartedActivityForResult().intent);
        Screen.waitForTexts(assess, "Leo Martins", "Save");
        Screen.markRequests();
        AppHost.type(assess, R.id.comment_text, "Calm & friendly");
        AppHost.click(assess, R.id.save_button);
        assertTrue(AppHost.waitFor(assess::isFinishing, 10000));
        assertTrue(Screen.requested("action=newSkillAssessment_v2", "&notes=Calm%20%26%20friendly&"));
    }

    /** The skills list keeps its "Assess via" menu when the screen is made again (turned). */
    @Test
    public void keepsTheTypeMenuWhenTurned() {
        Activity turned = Screen.turn(openSkillsOfLeo());
        Screen.waitForTexts(turned, "All Skills");
        assertTrue(Screen.listShows(turned.findViewById(R.id.details_list), "Cash handling"));
    }

    /**
     * A member whose reply has skills but no rating: the list screen stays open, the loading ends
     * and no skill is offered for an assessment that would need the rating.
     */
    @Test
    public void aMemberWithoutARatingEndsTheLoading() {
        Activity members = Screen.openAdminEntry(AppHost.signIn(), "Perform Assessment");
        Screen.waitForTexts(members, "Leo Martins");
        AppHost.type(members, R.id.search, "Nora");
        Screen.pause(2100);
        Screen.waitForTexts(members, "Nora Quinn");
        Screen.tap(members, "Nora Quinn");
        Activity list = AppHost.follow(members, 5000);
        assertEquals(Activity_ManualAssessmentList.class, list.getClass());
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=getUser_v2&acadId=501&userId=2103", " 200"), 10000));
        boolean ended = AppHost.waitFor(() -> !list.findViewById(R.id.loading_bar).isShown(), 10000);
        // (its error notice goes after its time, so that it holds up no later notice)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(ended);
        assertFalse(list.isFinishing());
        assertFalse(Screen.shows(list, "Food safety"));
    }

    private static Activity openSkillsOfLeo() {
        Activity members = Screen.openAdminEntry(AppHost.signIn(), "Perform Assessment");
        Screen.waitForTexts(members, "Leo Martins");
        Screen.tap(members, "Leo Martins");
        Activity list = AppHost.follow(members, 5000);
        Screen.waitForTexts(list, "All Skills");
        return list;
    }
}
