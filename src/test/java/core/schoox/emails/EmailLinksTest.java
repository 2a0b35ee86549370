/*
 * Checks that the app's e-mail and notification link screens hand each link on to the right screen
 * and send the expected server requests. A link is made either as an explicit intent with extras,
 * or as a view intent for an https address, which is either aimed at its link screen directly or
 * resolved through the manifest's intent filters as the system would. Most tests sign in first and
 * then follow the link screen to the screen it opens. One test opens a course link signed out and
 * signs in on the login screen that the link brings up. The @Before step marks the request log, so
 * checks over requestsSinceMark see only what the running test sent.
 */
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
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import core.schoox.R;
import core.schoox.announcements.Activity_Announcement;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.goalCard.Activity_GoalCard;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.inbox.Activity_SingleThread;
import core.schoox.login.Activity_ConfirmUser;
import core.schoox.utils.Application_Schoox;
import learning.ultipro.Activity_UltiProLoginNew;

/** Links from notifications, opened after sign-in, as the notifications list builds them. */
@RunWith(RobolectricTestRunner.class)
public class EmailLinksTest {

    /**
     * Runs before each test, so request checks through requestsSinceMark see only this test's
     * traffic and not that of sign-in in an earlier test.
     */
    @Before
    public void markRequests() {
        Screen.markRequests();
    }

    /**
     * Reads the academy of the current session, so it is called only after AppHost.signIn, as
     * every use in this file does.
     */
    private static int academyId() {
        return Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
    }

    /** A message link opens the thread, unread, so it is marked read. */
    @Test
    public void messageLinkOpensThread() {
        AppHost.signIn();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), Activity_EmailSingleThread.class);
        link.putExtra("messageId", 901);
        // The academy id goes in as a long extra here; it matches the signed-in academy, so the
        // thread opens without the wrong-academy dialog of the test below.
        link.putExtra("acadId", (long) academyId());
        Activity entry = AppHost.start(link);
        // The link screen is only an entry point: the screen that matters is the one it starts,
        // which follow returns, with 10000 as its wait limit.
        Activity thread = AppHost.follow(entry, 10000);
        assertTrue(String.valueOf(thread), thread instanceof Activity_SingleThread);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(thread).contains("Please review the safety checklist before Friday."), 10000));
        // Polled rather than checked once, since the mark-read request can be sent after the
        // thread's text is already shown.
        assertTrue(AppHost.waitFor(() -> Screen.requestsSinceMark().stream().anyMatch(l -> l.contains("?action=mark_read&message_id=901")), 10000));
    }

    /** An announcement link fetches the announcement and opens it. */
    @Test
    public void announcementLinkFetchesAndOpens() {
        AppHost.signIn();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), Activity_EmailAnnouncements.class);
        link.putExtra("acadId", academyId());
        // The announcement id is passed as a long, 3101L.
        link.putExtra("announcementId", 3101L);
        Activity entry = AppHost.start(link);
        Activity shown = AppHost.follow(entry, 10000);
        assertTrue(String.valueOf(shown), shown instanceof Activity_Announcement);
        assertTrue(AppHost.visibleTexts(shown).contains("The north warehouse closes early on Friday for inventory."));
        // Recorded requests read as method, path, a space, then the query, so the expected line is
        // built in that form.
        assertTrue(Screen.requestsSinceMark().stream().anyMatch(l -> l.startsWith("GET /mobile/announcements.php ?action=getAnnouncement&acadId=" + academyId() + "&announcementId=3101")));
    }

    /** A pending-credits link, where the admin menu offers the pending requests, opens the credits member picker. */
    @Test
    public void creditsLinkOpensThePendingRequests() {
        AppHost.signIn();
        // A view intent whose address carries only the academy id, aimed straight at the credits
        // link screen by setClass, so no manifest resolution takes place.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.lms.example/?acadId=" + academyId()))
                .setClass(RuntimeEnvironment.getApplication(), Activity_EmailCreditsPendingRequests.class);
        Activity shown = AppHost.follow(AppHost.start(link), 10000);
        assertTrue(String.valueOf(shown), shown instanceof core.schoox.credits.admin_user_list_requests.Activity_SelectMember);
        // The trailing space ends the query, since recorded lines go on with a space and the
        // status, as the 404 check further down shows; an academy id with more digits would not
        // match.
        assertTrue(Screen.requested("GET /mobile/login.php ?action=get_academy_administration_menu&acadId=" + academyId() + " "));
    }

    /** An announcement link from an e-mail, resolved through the manifest as the system does, opens that announcement. */
    @Test
    public void emailLinkResolvesThroughTheManifest() {
        AppHost.signIn();
        Uri uri = Uri.parse("https://app.lms.example/academies/announcements.php?acadId=" + academyId() + "&announcementId=3101");
        // The browsable category is added because a link followed from a browser or mail app
        // carries it, and the manifest filters are matched against it.
        Intent view = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> matches = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        // Other activities may match the same address, so the announcement link screen is picked
        // out by its class name.
        ResolveInfo match = matches.stream().filter(r -> r.activityInfo.name.equals(Activity_EmailAnnouncements.class.getName())).findFirst().orElse(null);
        assertNotNull(String.valueOf(matches), match);
        // The screen must be exported, or apps other than this one could not open it from the
        // e-mail.
        assertTrue(match.activityInfo.exported);
        // A link of another host reaches no screen of the app.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/?announcementId=3101")).addCategory(Intent.CATEGORY_BROWSABLE), 0).isEmpty());

        // Aims the view intent at the resolved activity, keeping its address and category, so the
        // screen reads the ids from the link itself.
        view.setClassName(match.activityInfo.packageName, match.activityInfo.name);
        Activity entry = AppHost.start(view);
        Activity shown = AppHost.follow(entry, 10000);
        assertTrue(String.valueOf(shown), shown instanceof Activity_Announcement);
        assertTrue(AppHost.visibleTexts(shown).contains("The north warehouse closes early on Friday for inventory."));
        assertTrue(Screen.requestsSinceMark().stream().anyMatch(l -> l.startsWith("GET /mobile/announcements.php ?action=getAnnouncement&acadId=" + academyId() + "&announcementId=3101")));
    }

    /** Each kind of e-mail link, resolved as the system does, reaches its own screen and no other. */
    @Test
    public void eachKindOfLinkResolvesToItsOwnScreen() {
        // A LinkedHashMap keeps the links in the order written, so the loop checks them, and any
        // failure shows, in that order; every key is a distinct address, so none overwrites
        // another.
        Map<String, Class<?>> links = new LinkedHashMap<>();
        // These eleven paths carry no ids and all lead to the home menu link screen.
        for (String path : new String[]{"academies/courses?mine=1", "academies/tp", "academies/groups", "academies/home",
                "academies/wall", "gamification/leaderboard", "academies/panel/dashboard2/employee/training",
                "academies/panel/reporting-engine/list", "academies/panel/dashboard2/compliance/courses",
                "academies/panel/index.php", "courses/library/my"}) {
            links.put("https://app.lms.example/" + path, Activity_EmailHomeMenuOptions.class);
        }
        links.put("https://app.lms.example/academies/event/live.php?eventId=9302&acadId=501", Activity_EmailEvent.class);
        links.put("https://app.lms.example/academies/event/virtual.php?eventId=9303&acadId=501", Activity_EmailEvent.class);
        links.put("https://app.lms.example/academies/event/bundle.php?eventId=9304&acadId=501", Activity_EmailEvent.class);
        // A regional host, uk rather than app, must resolve as well.
        links.put("https://uk.lms.example/course/card.php?cid=7302&acadId=501", Activity_EmailCourseCard.class);
        links.put("https://app.lms.example/academy/demo/card/42", Activity_EmailCoachingCard.class);
        links.put("https://app.lms.example/academy/demo/curriculum/card/301", Activity_EmailCurriculum.class);
        links.put("https://app.lms.example/academy/demo/courses", Activity_EmailCourses.class);
        links.put("https://app.lms.example/academy/demo/groups", Activity_EmailGroups.class);
        links.put("https://app.lms.example/gamification/badges?acadId=501", Activity_EmailAcademyBadges.class);
        links.put("https://app.lms.example/academies/announcements.php?acadId=501&announcementId=3101", Activity_EmailAnnouncements.class);
        // The confirmation link carries hash, email, userId and acadId in its query.
        links.put("https://app.lms.example/user/confirm.php?hash=h&email=m&userId=1&acadId=501", Activity_EmailConfirm.class);
        links.put("https://app.lms.example/academies/panel/dashboard2/course.php?course_id=1302&acadId=501", Activity_EmailCourseDashboard.class);
        links.put("https://app.lms.example/academies/panel/credits/requests.php?acadId=501", Activity_EmailCreditsPendingRequests.class);
        links.put("https://app.lms.example/discussion/topic.php?cid=1302&id=5", Activity_EmailDiscussion.class);
        links.put("https://app.lms.example/goal/card.php?goalId=7&acadId=501", Activity_EmailGoalCard.class);
        links.put("https://app.lms.example/group/card.php?group_id=8&acadId=501", Activity_EmailGroupCard.class);
        // A group requests link with no acadId still resolves by path alone.
        links.put("https://app.lms.example/group/requests.php?group_id=8", Activity_EmailGroupRequests.class);
        links.put("https://app.lms.example/academies/panel/dashboard2/training/training.php?jid=3&acadId=501", Activity_EmailJobTraining.class);
        links.put("https://app.lms.example/course/training.php?jid=3&acadId=501", Activity_EmailJobTraining.class);
        // A join link names academy 504, another academy, and still resolves to the join screen.
        links.put("https://app.lms.example/academies/join.php?linker=l&acadId=504", Activity_EmailJoinAcademy.class);
        links.put("https://app.lms.example/academies/poll.php?pollId=4&acadId=501", Activity_EmailPoll.class);
        links.put("https://app.lms.example/library/item.php?id=6&acadId=501", Activity_EmailSingleContent.class);
        links.put("https://app.lms.example/inbox/message.php?messageId=901&acadId=501", Activity_EmailSingleThread.class);
        links.put("https://app.lms.example/stream/post.php?stream=12&acadId=501", Activity_EmailWallPost.class);
        // Each address is resolved as the system would, with view action and browsable category.
        for (Map.Entry<String, Class<?>> link : links.entrySet()) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getKey())).addCategory(Intent.CATEGORY_BROWSABLE);
            List<String> matches = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0)
                    .stream().map(r -> r.activityInfo.name).collect(Collectors.toList());
            // Comparing with a one-element list checks that exactly one activity matches and that
            // it is the expected one; the address is the failure message.
            assertEquals(link.getKey(), List.of(link.getValue().getName()), matches);
        }
    }

    /**
     * A course link opened while signed out is kept through the login screen: once the member has
     * signed in, the course's card opens instead of the first screen.
     */
    @Test
    public void courseLinkOpenedSignedOutOpensAfterSigningIn() {
        // No sign-in here: the test starts from the signed-out state.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://uk.lms.example/course/card.php?cid=1302&acadId=501"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> matches = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        // Exactly one activity takes this address, the course card link screen.
        assertEquals(1, matches.size());
        view.setClassName(matches.get(0).activityInfo.packageName, matches.get(0).activityInfo.name);
        // Signed out, the link screen leads to the login screen instead of the course.
        Activity login = AppHost.follow(AppHost.start(view), 10000);
        assertTrue(String.valueOf(login), login instanceof Activity_UltiProLoginNew);

        // The sign-in steps of AppHost.signIn, on the login screen that the link opened; a company
        // code that an earlier sign-in left is shown instead of its field.
        if (login.findViewById(R.id.current_access_code).getVisibility() != View.VISIBLE) {
            // Enters the company code and waits for it to be shown as the current code before the
            // member fields are used.
            AppHost.type(login, R.id.access_code, AppHost.COMPANY_CODE);
            AppHost.click(login, R.id.continue_btn);
            AppHost.waitFor(() -> login.findViewById(R.id.current_access_code).getVisibility() == View.VISIBLE, 10000);
        }
        // Picks the member sign-in option before the address and password are typed.
        AppHost.click(login, R.id.external_members_ultipro);
        AppHost.type(login, R.id.email, AppHost.EMAIL);
        AppHost.type(login, R.id.password, AppHost.PASSWORD);
        AppHost.click(login, R.id.btn);
        Activity loggingIn = AppHost.follow(login, 10000);
        // Logging in takes longer, so the wait here is 20000 rather than 10000.
        Activity entry = AppHost.follow(loggingIn, 20000);
        // The link was kept through login: signing in leads back to the course card link screen
        // rather than the first screen.
        assertTrue(String.valueOf(entry), entry instanceof Activity_EmailCourseCard);
        Activity card = AppHost.follow(entry, 10000);
        assertTrue(String.valueOf(card), card instanceof Activity_CourseCard);
        Screen.waitForTexts(card, "Running a Shift");
        // The sign-in for academy 501 asks the saml endpoint for that academy.
        assertTrue(Screen.requested("GET /api/v2/saml/id/501 "));
        // The course card is asked for with the id and academy taken from the link, 1302 and 501.
        assertTrue(Screen.requested("GET /mobile/course_card.php ?action=get_course_card&version=2&courseId=1302&acadId=501 "));
        // No request of this test may have ended in a 404, which would mean a link id was sent to
        // the wrong place.
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requestsSinceMark().stream().noneMatch(r -> r.endsWith(" 404")));
    }

    /** A link of another academy asks to switch academy and opens nothing. */
    @Test
    public void linkOfAnotherAcademyOpensNothing() {
        AppHost.signIn();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), Activity_EmailSingleThread.class);
        link.putExtra("messageId", 901);
        // One more than the signed-in academy, so the link names another academy.
        link.putExtra("acadId", (long) academyId() + 1);
        Activity entry = AppHost.start(link);
        // The condition never holds, so this only lets 300 ms pass for any screen to be started.
        AppHost.waitFor(() -> false, 300);
        // Nothing was started: the link is refused rather than opened in the current academy.
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertNotNull(((FragmentActivity) entry).getSupportFragmentManager().findFragmentByTag("wrongAcademyDialog"));
    }

    /** A goal link that names no academy opens the goal it names. */
    @Test
    public void goalLinkWithoutAcademyOpensItsGoal() {
        AppHost.signIn();
        // The address has a goal id and no acadId, and the intent is aimed straight at the goal
        // link screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.lms.example/goal/card.php?goalId=902"))
                .setClass(RuntimeEnvironment.getApplication(), Activity_EmailGoalCard.class);
        Activity card = AppHost.follow(AppHost.start(link), 10000);
        assertEquals(Activity_GoalCard.class, card.getClass());
        Screen.waitForTexts(card, "Complete every course of the path.");
        // The goal card is asked for by POST, with the goal id 902 in the JSON body.
        assertTrue(Screen.requested("POST /mobile/goals.php ?action=getGoalCard", "\"goalId\":902"));
    }

    /** A confirmation link sends the address it carries as it is, a plus sign included. */
    @Test
    public void confirmationLinkSendsTheAddressAsItIs() {
        AppHost.signIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.lms.example/user/confirm.php?hash=c0ffee"
                + "&email=ana%2Blee%40example.com&userId=3001&acadId=" + academyId()))
                .setClass(RuntimeEnvironment.getApplication(), Activity_EmailConfirm.class);
        Activity shown = AppHost.follow(AppHost.start(link), 10000);
        assertTrue(String.valueOf(shown), shown instanceof Activity_ConfirmUser);
        // The request must carry the same escapes, %2B and %40, so the plus reaches the server as
        // a plus rather than being decoded into a space.
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("GET /mobile/confirm.php ?hash=c0ffee&email=ana%2Blee%40example.com&userId=3001&acadId=" + academyId() + "&action=confirm_user "));
    }
}
