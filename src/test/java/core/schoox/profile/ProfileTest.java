package core.schoox.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.schoox.Adapter_HomeMenu;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.utils.Application_Schoox;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void markRequests() {
        Screen.markRequests();
    }

    /** Home menu -> My Profile: the header and the About Me tab show the signed-in user's profile. */
    @Test
    public void myProfileShowsHeaderAndAboutMe() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, Adapter_HomeMenu.PROFILE, "Profile");
        Activity profile = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(profile), profile instanceof Activity_Profile);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(profile).contains("Shift lead in the north warehouse."), 10000));
        List<String> texts = AppHost.visibleTexts(profile);
        assertTrue(texts.toString(), texts.contains("Maria Lopez"));
        assertTrue(texts.contains("maria@example.com"));
        assertTrue(texts.contains("Northwind Logistics"));
        assertTrue(texts.contains("Greece"));
        long me = Application_Schoox.getInstance().getUserId_2();
        assertTrue(me > 0);
        List<String> requests = Screen.requestsSinceMark();
        assertTrue(requests.toString(), requests.stream().anyMatch(l -> l.startsWith("GET /mobile/profile.php ?action=init_profile&acadId=") && l.contains("&userId=" + me)));
        assertTrue(requests.stream().anyMatch(l -> l.startsWith("GET /mobile/profile.php ?action=get_about_me") && l.contains("userId=" + me)));
    }

    /** The header parser: no status means 200, missing tabs keep what was read before them. */
    @Test
    public void profileHeaderParsing() throws Exception {
        S_ProfileInitResponse r = S_ProfileInitResponse.fromJSON(new JSONObject(
                "{\"data\":{\"id\":5,\"firstname\":\"Ann\",\"lastname\":\"Lee\",\"availableTabs\":[{\"id\":\"about_me\",\"title\":\"About\"}]}}"));
        assertEquals(200, r.getStatus());
        assertEquals(1, r.getTabs().size());
        assertEquals("about_me", r.getTabs().get(0).getId());
        S_ProfileInitResponse noTabs = S_ProfileInitResponse.fromJSON(new JSONObject("{\"status\":200,\"data\":{\"firstname\":\"Ann\"}}"));
        assertEquals("Ann", noTabs.getFirstName());
        assertTrue(noTabs.getTabs().isEmpty());
        assertEquals(403, S_ProfileInitResponse.fromJSON(new JSONObject("{\"status\":403}")).getStatus());
    }
}
