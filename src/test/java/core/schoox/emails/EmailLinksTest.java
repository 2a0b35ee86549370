package core.schoox.emails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import core.schoox.announcements.Activity_Announcement;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.inbox.Activity_SingleThread;
import core.schoox.utils.Application_Schoox;

/** Links from notifications, opened after sign-in, as the notifications list builds them. */
@RunWith(RobolectricTestRunner.class)
public class EmailLinksTest {

    @Before
    public void markRequests() {
        Screen.markRequests();
    }

    private static int academyId() {
        return Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
    }

    /** A message link opens the thread, unread, so it is marked read. */
    @Test
    public void messageLinkOpensThread() {
        AppHost.signIn();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), Activity_EmailSingleThread.class);
        link.putExtra("messageId", 901);
        link.putExtra("acadId", (long) academyId());
        Activity entry = AppHost.start(link);
        Activity thread = AppHost.follow(entry, 10000);
        assertTrue(String.valueOf(thread), thread instanceof Activity_SingleThread);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(thread).contains("Please review the safety checklist before Friday."), 10000));
        assertTrue(AppHost.waitFor(() -> Screen.requestsSinceMark().stream().anyMatch(l -> l.contains("?action=mark_read&message_id=901")), 10000));
    }

    /** An announcement link fetches the announcement and opens it. */
    @Test
    public void announcementLinkFetchesAndOpens() {
        AppHost.signIn();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), Activity_EmailAnnouncements.class);
        link.putExtra("acadId", academyId());
        link.putExtra("announcementId", 3101L);
        Activity entry = AppHost.start(link);
        Activity shown = AppHost.follow(entry, 10000);
        assertTrue(String.valueOf(shown), shown instanceof Activity_Announcement);
        assertTrue(AppHost.visibleTexts(shown).contains("The north warehouse closes early on Friday for inventory."));
        assertTrue(Screen.requestsSinceMark().stream().anyMatch(l -> l.startsWith("GET /mobile/announcements.php ?action=getAnnouncement&acadId=" + academyId() + "&announcementId=3101")));
    }

    /** A pending-credits link, where the admin menu offers the pending requests, opens the credits member picker. */
    @Test
    public void creditsLinkOpensThePendingRequests() {
        AppHost.signIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.lms.example/?acadId=" + academyId()))
                .setClass(RuntimeEnvironment.getApplication(), Activity_EmailCreditsPendingRequests.class);
        Activity shown = AppHost.follow(AppHost.start(link), 10000);
        assertTrue(String.valueOf(shown), shown instanceof core.schoox.credits.admin_user_list_requests.Activity_SelectMember);
        assertTrue(Screen.requested("GET /mobile/login.php ?action=get_academy_administration_menu&acadId=" + academyId() + " "));
    }

    /** An announcement link from an e-mail, resolved through the manifest as the system does, opens that announcement. */
    @Test
    public void emailLinkResolvesThroughTheManifest() {
        AppHost.signIn();
        Uri uri = Uri.parse("https://app.lms.example/academies/announcements.php?acadId=" + academyId() + "&announcementId=3101");
        Intent view = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> matches = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        ResolveInfo match = matches.stream().filter(r -> r.activityInfo.name.equals(Activity_EmailAnnouncements.class.getName())).findFirst().orElse(null);
        assertNotNull(String.valueOf(matches), match);
        assertTrue(match.activityInfo.exported);
        // A link of another host reaches no screen of the app.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/?announcementId=3101")).addCategory(Intent.CATEGORY_BROWSABLE), 0).isEmpty());

        view.setClassName(match.activityInfo.packageName, match.activityInfo.name);
        Activity entry = AppHost.start(view);
        Activity shown = AppHost.follow(entry, 10000);
        assertTrue(String.valueOf(shown), shown instanceof Activity_Announcement);
        assertTrue(AppHost.visibleTexts(shown).contains("The north warehouse closes early on Friday for inventory."));
        assertTrue(Screen.requestsSinceMark().stream().anyMatch(l -> l.startsWith("GET /mobile/announcements.php ?action=getAnnouncement&acadId=" + academyId() + "&announcementId=3101")));
    }

    /** A link of another academy asks to switch academy and opens nothing. */
    @Test
    public void linkOfAnotherAcademyOpensNothing() {
        AppHost.signIn();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), Activity_EmailSingleThread.class);
        link.putExtra("messageId", 901);
        link.putExtra("acadId", (long) academyId() + 1);
        Activity entry = AppHost.start(link);
        AppHost.waitFor(() -> false, 300);
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertNotNull(((FragmentActivity) entry).getSupportFragmentManager().findFragmentByTag("wrongAcademyDialog"));
    }
}
