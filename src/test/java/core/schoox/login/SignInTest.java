package core.schoox.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import core.schoox.Activity_Home;
import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.utils.Utils;
import learning.ultipro.Activity_UltiProLoginNew;

/** The start: from the login screen, through the sign-in, to the first screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {

    /** Signs in through the login screen's steps and reaches the home screen with the server's data. */
    @Test
    public void signsInAndOpensTheHomeScreen() throws Exception {
        Activity home = AppHost.signIn();
        assertTrue(home instanceof Activity_Home);
        String requests = String.join("\n", AppHost.requests());
        assertTrue(requests, requests.contains("GET /companycode/" + AppHost.COMPANY_CODE));
        assertTrue(requests, requests.contains("POST /api/v1/token"));
        assertTrue(requests, requests.contains("/mobile/login.php ?action=get_academy"));
        assertEquals("1001", Utils.getAuthSettings(home).getString("userid", ""));
        AppHost.waitFor(() -> AppHost.visibleTexts(home).size() > 3, 10000);
        Path out = Paths.get(System.getProperty("start.out", "target/start"));
        Files.createDirectories(out);
        AppHost.writeScreen(home, out.resolve("screen.txt"), out.resolve("screen.png"));
    }

    /** The password signs the member in but is not kept in the device's settings. */
    @Test
    public void signInKeepsNoPasswordInTheSettings() {
        Activity home = AppHost.signIn();
        assertTrue(home instanceof Activity_Home);
        assertFalse(Utils.getAuthSettings(home).getAll().containsValue(AppHost.PASSWORD));
    }

    /** The status bar's icons contrast with the bar, which takes the academy's dark colour. */
    @Test
    public void statusBarIconsContrastWithTheBar() {
        Activity home = AppHost.signIn();
        Window window = home.getWindow();
        boolean lightBar = ColorUtils.calculateLuminance(window.getStatusBarColor()) > 0.5;
        assertEquals(lightBar, WindowCompat.getInsetsController(window, window.getDecorView()).isAppearanceLightStatusBars());
    }

    /** An empty e-mail is stopped on the login screen before any request is sent. */
    @Test
    public void emptyEmailSendsNothing() {
        Activity login = Robolectric.buildActivity(Activity_UltiProLoginNew.class).setup().get();
        int before = AppHost.requests().size();
        AppHost.click(login, R.id.external_members_ultipro);
        AppHost.type(login, R.id.password, AppHost.PASSWORD);
        AppHost.click(login, R.id.btn);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals(before, AppHost.requests().size());
    }

    /** A sign-in that the server refuses is shown to the user, who is back on the login screen. */
    @Test
    public void refusedSignInIsShownAndLeadsBackToLogin() {
        Activity login = Robolectric.buildActivity(Activity_UltiProLoginNew.class).setup().get();
        AppHost.click(login, R.id.external_members_ultipro);
        AppHost.type(login, R.id.email, AppHost.EMAIL);
        AppHost.type(login, R.id.password, "wrong");
        AppHost.click(login, R.id.btn);
        Activity loggingIn = AppHost.follow(login, 10000);
        assertNotNull(loggingIn);
        Intent back = AppHost.nextStarted(loggingIn, 10000);
        assertNotNull("no screen after the refusal", back);
        assertEquals(Activity_UltiProLoginNew.class.getName(), back.getComponent().getClassName());
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
    }

    /**
     * An academy whose default My Training page is one that its My Training does not offer: My
     * Training opens on the pages it has.
     */
    @Test
    public void myTrainingOpensWhenItsDefaultPageIsNotOffered() {
        Activity change = core.schoox.change_academy.ChangeAcademyTest.open();
        assertTrue(core.schoox.host.Screen.tapInList(change.findViewById(R.id.recycler_view), change, "Pinecrest Market"));
        Activity loggingIn = AppHost.follow(change, 10000);
        Activity home = AppHost.follow(loggingIn, 20000);
        assertTrue(String.valueOf(home), home instanceof Activity_Home);
        core.schoox.host.Screen.openMenuRow(home, "My Training");
        AppHost.waitFor(() -> false, 500);
        assertTrue(((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame) instanceof core.schoox.Fragment_MyTraining);
        assertNotNull(AppHost.shown(home.findViewById(R.id.pager)));
    }
}
