/*
 * Starts the app from an invitation link after sign-in and follows it through the email entry
 * screen to the invitation screen, then on to the login screen. The link's linker, email_signup
 * and acadId values reappear in the verify, academy-info and join requests found in the log. No
 * request since the mark may end in 404.
 */
package core.schoox.change_academy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.schoox.R;
import core.schoox.emails.Activity_EmailJoinAcademy;
import core.schoox.emails.Activity_JoinAcademy;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import learning.ultipro.Activity_UltiProLoginNew;

/** An invitation link to another academy: checked with the server, shown, and joined. */
@RunWith(RobolectricTestRunner.class)
public class JoinAcademyTest {

    @Test
    public void anInvitationIsShownAndJoined() {
        AppHost.signIn();
        Screen.markRequests();
        // The explicit component sends the VIEW intent straight to Activity_EmailJoinAcademy; the
        // email stays percent-encoded as %40 in the requests checked below.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://learning.example/join?linker=inv-7731&email_signup=maria%40example.com&acadId=504&yammer=0"),
                RuntimeEnvironment.getApplication(), Activity_EmailJoinAcademy.class);
        Activity entry = AppHost.start(link);
        // The entry screen forwards to the invitation screen, which must come up within 10
        // seconds.
        Activity invitation = AppHost.follow(entry, 10000);
        assertTrue(String.valueOf(invitation), invitation instanceof Activity_JoinAcademy);
        Screen.waitForTexts(invitation, "Join as Learner");
        assertTrue(AppHost.visibleTexts(invitation).toString(), AppHost.visibleTexts(invitation).stream().anyMatch(t -> t.contains("Harbor Clinic Academy")));

        // Join leads to the login screen, and only after that are the three requests checked.
        AppHost.click(invitation, R.id.join);
        Intent next = AppHost.nextStarted(invitation, 10000);
        assertEquals(Activity_UltiProLoginNew.class.getName(), next.getComponent().getClassName());
        assertTrue(Screen.requested("GET /mobile.php ?action=verify_join_invitation&email=maria%40example.com&linker=inv-7731&acadId=504 "));
        assertTrue(Screen.requested("GET /mobile.php ?action=get_academy_info&acadId=504 "));
        assertTrue(Screen.requested("GET /mobile.php ?action=join_academy&acadId=504&linker=inv-7731 "));
        // Each log entry ends with the reply status, so endsWith(" 404") picks out any request
        // that was not answered.
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requestsSinceMark().stream().noneMatch(r -> r.endsWith(" 404")));
    }
}
