package core.schoox.change_staging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import core.schoox.host.Screen;
import core.schoox.host.AppHost;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

/**
 * The server setting screen (opened as the settings screen opens it): a fixed server is applied
 * and kept at once; a custom address only when it is a web address.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeStagingTest {

    private static void enterCustom(Activity screen, String text) {
        Screen.tap(screen, "Custom Domain: " + StagingParameters.CUSTOM_DOMAIN.schooxDomain);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        EditText field = (EditText) org.robolectric.Shadows.shadowOf(dialog).getView();
        field.setText(text);
        Screen.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Screen.settle();
    }

    @Test
    public void switchesServerAndKeepsTheChoice() {
        AppHost.signIn();
        SharedPreferences auth = Utils.getAuthSettings(Application_Schoox.getInstance());
        String stub = auth.getString("customDomainIp", "");
        Activity screen = AppHost.start(new Intent(Application_Schoox.getInstance(), Activity_ChangeStaging.class));
        try {
            assertTrue(AppHost.visibleTexts(screen).toString(), Screen.waitForText(screen, "https://uk.lms.example"));
            assertTrue(Screen.shows(screen, "Custom Domain: " + stub));

            // not a web address: nothing changes
            enterCustom(screen, "not a server");
            assertEquals(stub + "/", Utils.proxyDomain);
            assertEquals(stub, auth.getString("customDomainIp", ""));

            // a fixed server applies at once; a signed-in member is told to sign in again
            Screen.tap(screen, "https://uk.lms.example");
            assertEquals("https://uk.lms.example/", Utils.proxyDomain);
            assertEquals("LIVE_UK", auth.getString("stagingParams", ""));
            assertTrue(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("SchooxAlertDialogFragment") != null);

            // a custom web address is applied and kept
            enterCustom(screen, stub);
            assertEquals(stub + "/", Utils.proxyDomain);
            assertEquals("CUSTOM_DOMAIN", auth.getString("stagingParams", ""));
            assertEquals(stub, auth.getString("customDomainIp", ""));
        } finally {
            Utils.changeStagingParametersCustom(stub);
        }
    }
}
