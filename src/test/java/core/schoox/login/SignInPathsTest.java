/*
 * Robolectric tests of sign-ins that pass through extra server steps before the first screen: a
 * second factor, an academy's terms, and the platform's terms. Each test goes from a signed-in
 * home screen to the academy chooser or the settings, and follows the chain of started activities
 * with AppHost.follow. The logging-in screen comes back after the MFA or terms screen. The tests
 * then check the academy that ended up current and the requests recorded since the mark.
 */
package core.schoox.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import core.schoox.Activity_Home;
import core.schoox.R;
import core.schoox.dashboard.performance_reviews.reviewByCycles.Activity_PerformanceReviewsByCycles;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.login.mfa.Activity_MFAInput;
import core.schoox.settings.Activity_MySchooxTerms;
import core.schoox.utils.Application_Schoox;

/**
 * Sign-ins that go through the steps the server asks for: the second factor, and an academy's
 * terms on the way to the academy's own first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInPathsTest {

    /** An academy whose sign-in asks for the second factor: a code sent by e-mail lets the member in. */
    @Test
    public void theSecondFactorLetsTheMemberIn() {
        Activity home = AppHost.signIn();
        // The "Change" menu row opens the academy chooser.
        Screen.openMenuRow(home, "Change");
        Activity change = AppHost.follow(home, 10000);
        Screen.waitForTexts(change, "Harbor Clinic Academy");
        Screen.markRequests();
        Screen.tap(change, "Harbor Clinic Academy");
        Activity loggingIn = AppHost.follow(change, 10000);
        // The logging-in screen passes control to the MFA screen; this step gets the longer 20000
        // limit.
        Activity mfa = AppHost.follow(loggingIn, 20000);
        assertTrue(String.valueOf(mfa), mfa instanceof Activity_MFAInput);

        View email = mfa.findViewById(R.id.btn_email);
        // The MFA screen first asks which methods are enabled, and the e-mail button appears after
        // that.
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /api/v2/two-factor-authentication/settings ?fields=authenticatorAppMethodStatus,emailMethodStatus "), 10000));
        AppHost.waitFor(() -> email.getVisibility() == View.VISIBLE, 10000);
        AppHost.click(mfa, R.id.btn_email);
        assertTrue(AppHost.waitFor(() -> mfa.findViewById(R.id.container_input).getVisibility() == View.VISIBLE, 10000));
        AppHost.type(mfa, R.id.et_input_pin, "123456");
        // Ticking the skip box is what leads to the trusted-devices POST checked below.
        AppHost.click(mfa, R.id.checkbox_skip);
        AppHost.click(mfa, R.id.btn_verify);

        Activity again = AppHost.follow(mfa, 10000);
        // Verifying the code goes back through the logging-in screen before home.
        assertTrue(String.valueOf(again), again instanceof Activity_LoggingIn);
        Activity first = AppHost.follow(again, 20000);
        assertTrue(String.valueOf(first), first instanceof Activity_Home);
        assertTrue(Screen.requested("GET /mobile/login.php ?action=get_academy", "&acadId=504 "));
        assertTrue(Screen.requested("GET /api/v2/two-factor-authentication/options "));
        // The e-mail code request is sent with isVerification false.
        assertTrue(Screen.requested("POST /api/v2/two-factor-authentication/notifications/email ", "\"isVerification\":false"));
        assertTrue(Screen.requested("POST /api/v2/two-factor-authentication/code/validate ", "\"code\":\"123456\""));
        assertTrue(Screen.requested("POST /api/v2/two-factor-authentication/trusted-devices ", "\"deviceId\""));
        // No request recorded since the mark may have ended with a 404.
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requestsSinceMark().stream().noneMatch(r -> r.endsWith(" 404")));
        assertEquals(501, Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
    }

    /**
     * Choosing another default academy signs in to it: its terms are accepted, and it opens on its
     * own first screen (here the performance reviews by cycle), not on the home page.
     */
    @Test
    public void theDefaultAcademyOpensOnItsOwnFirstScreenAfterItsTerms() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Settings");
        Activity settings = AppHost.follow(home, 10000);
        Screen.waitForTexts(settings, "Choose your default academy");
        Screen.tap(settings, "Choose your default academy");
        Activity landing = AppHost.follow(settings, 10000);
        Screen.waitForTexts(landing, "Riverside Store Training");
        Screen.markRequests();
        // The tap goes to the row's R.id.corners view.
        Screen.tapRow(landing, "Riverside Store Training", R.id.corners);
        Activity loggingIn = AppHost.follow(landing, 10000);
        assertTrue(String.valueOf(loggingIn), loggingIn instanceof Activity_LoggingIn);

        // The academy's terms come up as an AlertDialog over the logging-in screen, so the test
        // polls for a showing dialog instead of a new activity.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        Dialog terms = ShadowDialog.getLatestDialog();
        // The rules' title is looked for inside the dialog's own view tree.
        assertTrue(Screen.findText(terms.getWindow().getDecorView(), "Riverside store rules") != null);
        Screen.tap(((AlertDialog) terms).getButton(DialogInterface.BUTTON_POSITIVE));

        Activity first = AppHost.follow(loggingIn, 10000);
        assertTrue(String.valueOf(first), first instanceof Activity_Home);
        assertEquals(502, Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
        // Home starts the academy's first screen by itself; nextStarted catches that intent.
        Intent review = AppHost.nextStarted(first, 10000);
        assertEquals(Activity_PerformanceReviewsByCycles.class.getName(), review.getComponent().getClassName());
        // The home page fragment is never added, so the academy opens on its own screen alone.
        assertNull(((FragmentActivity) first).getSupportFragmentManager().findFragmentByTag("academy-homePage"));

        // The new default is saved with change_landing_page, and academy 502 is then loaded.
        assertTrue(Screen.requested("GET /mobile/login.php ?action=change_landing_page&acadId=502 "));
        assertTrue(Screen.requested("GET /mobile/login.php ?action=get_academy", "&acadId=502 "));
        // Accepting the terms sends rule 77 for academy 502.
        assertTrue(Screen.requested("GET /mobile/login.php ?action=accept_terms&ruleId=77&academyId=502 "));
    }

    /** An academy that asks for the platform's terms first: accepting them signs in again. */
    @Test
    public void thePlatformTermsAreAcceptedOnTheWayIn() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Change");
        Activity change = AppHost.follow(home, 10000);
        Screen.waitForTexts(change, "Demo Academy");
        Screen.markRequests();
        // The academy is picked from the recycler; tapInList returns false if the row cannot be
        // tapped.
        assertTrue(Screen.tapInList(change.findViewById(R.id.recycler_view), change, "Westfield Warehouse"));
        Activity loggingIn = AppHost.follow(change, 10000);
        Activity terms = AppHost.follow(loggingIn, 20000);
        assertTrue(String.valueOf(terms), terms instanceof Activity_MySchooxTerms);
        // Continue stays disabled until the check box is ticked.
        assertTrue(!terms.findViewById(R.id.continue_button).isEnabled());
        AppHost.click(terms, R.id.check);
        AppHost.click(terms, R.id.continue_button);

        Activity again = AppHost.follow(terms, 10000);
        assertTrue(String.valueOf(again), again instanceof Activity_LoggingIn);
        Activity first = AppHost.follow(again, 20000);
        assertTrue(String.valueOf(first), first instanceof Activity_Home);
        assertTrue(Screen.requested("GET /mobile/login.php ?action=get_academy", "&acadId=508 "));
        assertTrue(Screen.requested("GET /mobile/login.php ?action=accept_myschoox_terms  200"));
        // After the platform's terms, academy 0 is requested as well.
        assertTrue(Screen.requested("GET /mobile/login.php ?action=get_academy", "&acadId=0 "));
    }
}
