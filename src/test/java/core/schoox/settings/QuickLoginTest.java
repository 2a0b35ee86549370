/*
 * Follows quick login setup under Robolectric's biometric shadows. The sensor is made to report
 * that it can authenticate, auto logout is turned off in the settings list so the quick login row
 * appears, and the setup screen's second Continue press raises the biometric prompt, which the
 * shadow answers with a success. The first test then presses Finish, waits for the biometrics
 * token refresh and builds a fresh login screen, which must pass through the quick login lock to
 * home. The second test recreates the setup screen between the two Continue presses.
 */
package core.schoox.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import core.schoox.Activity_Home;
import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.login.biometrics.Activity_QuickLogin;
import core.schoox.login.biometrics.Activity_SetupQuickLogin;
import learning.ultipro.Activity_UltiProLoginNew;

/**
 * Quick login on a device with a fingerprint sensor: offered in the settings once auto logout is
 * off, set up with the biometric prompt, and asked for by the login screen at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {

    @Test
    public void quickLoginIsSetUpAndUnlocksTheNextStart() {
        // Set before sign-in, so every screen that later asks the system BiometricManager sees a
        // sensor that can authenticate.
        ShadowBiometricManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        sensor.setCanAuthenticate(true);

        Activity home = AppHost.signIn();
        Screen.openMenu(home);
        AppHost.click(home, R.id.settings_relative);
        Activity settings = AppHost.follow(home, 10000);
        RecyclerView rows = settings.findViewById(R.id.settings_recycle_view);
        // the login screen turned auto logout on: quick login is offered once it is off
        assertFalse(Screen.listShows(rows, "Enable Quick Login"));
        Screen.tapInList(rows, settings, "Disable Auto Logout");
        // Auto logout goes off only when the confirmation dialog's positive button is pressed;
        // settle lets the list rebuild before the row is looked for.
        Screen.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Screen.settle();
        assertTrue(Screen.listShows(rows, "Enable Quick Login"));

        Screen.tapInList(rows, settings, "Enable Quick Login");
        Activity setup = AppHost.follow(settings, 10000);
        assertTrue(String.valueOf(setup), setup instanceof Activity_SetupQuickLogin);
        // The prompt is expected only after the second Continue press, and it appears
        // asynchronously, hence the wait.
        AppHost.click(setup, R.id.continue_button);
        Screen.settle();
        AppHost.click(setup, R.id.continue_button);
        AppHost.waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 5000);
        // The shadow ends the current prompt as if valid biometrics were given; the Finish button
        // showing is the sign that setup accepted them.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Screen.settle();
        assertTrue(setup.findViewById(R.id.finish_button).getVisibility() == View.VISIBLE);
        // Sets the point from which Screen.requested looks, so only the refresh that Finish sends
        // counts. The refresh must match the token path, the refresh grant, the biometrics scope
        // and a 200 answer.
        Screen.markRequests();
        AppHost.click(setup, R.id.finish_button);
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /api/v1/token", "grant_type=refresh_token", "scope=biometrics", " 200"), 10000));
        // the screen closes once the refresh has answered
        assertTrue(AppHost.waitFor(setup::isFinishing, 10000));

        // the next start: the login screen locks the app until the biometrics are given
        Activity login = Robolectric.buildActivity(Activity_UltiProLoginNew.class).setup().get();
        // The login screen is built from scratch, as at app start, and the first activity it
        // starts must be the quick login lock.
        Activity lock = AppHost.follow(login, 10000);
        assertTrue(String.valueOf(lock), lock instanceof Activity_QuickLogin);
        // Settling inside the wait lets the lock screen's posted work raise the prompt between
        // polls.
        AppHost.waitFor(() -> { Screen.settle(); return ShadowBiometricPrompt.getCurrentPrompt() != null; }, 5000);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Once the biometrics pass, the lock must open home.
        Activity next = AppHost.follow(lock, 10000);
        assertTrue(String.valueOf(next), next instanceof Activity_Home);
    }

    /** The set-up goes on after the phone is turned: Continue asks for the biometrics, and Finish follows them. */
    @Test
    public void theBiometricsStepOutlivesATurn() {
        // Same route as the first test, up to the first Continue press.
        ShadowBiometricManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        sensor.setCanAuthenticate(true);

        Activity home = AppHost.signIn();
        Screen.openMenu(home);
        AppHost.click(home, R.id.settings_relative);
        Activity settings = AppHost.follow(home, 10000);
        RecyclerView rows = settings.findViewById(R.id.settings_recycle_view);
        Screen.tapInList(rows, settings, "Disable Auto Logout");
        Screen.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Screen.settle();
        Screen.tapInList(rows, settings, "Enable Quick Login");
        Activity setup = AppHost.follow(settings, 10000);
        AppHost.click(setup, R.id.continue_button);
        Screen.settle();

        // The setup screen is recreated between the two Continue presses. The second press and the
        // Finish check go to the new instance.
        Activity turned = Screen.turn(setup);
        Screen.settle();
        AppHost.click(turned, R.id.continue_button);
        assertTrue(AppHost.waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 5000));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Screen.settle();
        assertTrue(turned.findViewById(R.id.finish_button).getVisibility() == View.VISIBLE);
    }
}
