/*
 * Robolectric tests reach the support screen from the home menu, from the home quick link and from
 * settings, and check the rating row in settings. assertSupportScreen is the common check: the
 * screen must be Activity_UltiSupport, and its version label must start with the application's
 * name followed by " version:". Each test signs in and follows the activity each tap starts,
 * allowing up to ten seconds.
 */
package core.schoox.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.settings.Activity_NewSettings;
import core.schoox.settings.Activity_UltiSupport;
import core.schoox.utils.Utils;

/**
 * The variant's support: help from the home menu, the home page's quick link and the settings
 * open the brand's support screen; the settings offer "Rate Us", which opens the store.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    private static void assertSupportScreen(Activity support) {
        assertTrue(String.valueOf(support), support instanceof Activity_UltiSupport);
        String version = ((TextView) support.findViewById(R.id.version)).getText().toString();
        // The label's prefix is built from Utils.getApplicationName, so the check holds for
        // whatever name the variant carries.
        assertTrue(version, version.startsWith(Utils.getApplicationName(support) + " version:"));
    }

    @Test
    public void helpFromTheMenuOpensTheSupportScreen() {
        Activity home = AppHost.signIn();
        Screen.openMenu(home);
        AppHost.click(home, R.id.help_relative);
        assertSupportScreen(AppHost.follow(home, 10000));
    }

    @Test
    public void theHelpQuickLinkOpensTheSupportScreen() {
        Activity home = AppHost.signIn();
        Screen.waitForTexts(home, "Help & Support");
        Screen.tap(home, "Help & Support");
        assertSupportScreen(AppHost.follow(home, 10000));
    }

    @Test
    public void settingsOfferSupportAndRating() {
        Activity home = AppHost.signIn();
        Screen.openMenu(home);
        AppHost.click(home, R.id.settings_relative);
        Activity settings = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(settings), settings instanceof Activity_NewSettings);
        RecyclerView rows = settings.findViewById(R.id.settings_recycle_view);
        // The support row's title is built from the app's name in the same way as the version
        // label.
        String support = Utils.getApplicationName(settings) + " Support";
        assertTrue(AppHost.visibleTexts(settings).toString(), Screen.listShows(rows, support));
        // The settings list must not offer Terms of Use.
        assertFalse(Screen.listShows(rows, "Terms of Use"));

        Screen.tapInList(rows, settings, support);
        assertSupportScreen(AppHost.follow(settings, 10000));

        // Rate Us opens no screen of the app. Instead, the next started intent is taken, and it
        // must be a VIEW of the store's details page for this package name.
        Screen.tapInList(rows, settings, "Rate Us");
        Intent store = AppHost.nextStarted(settings, 10000);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());
    }
}
