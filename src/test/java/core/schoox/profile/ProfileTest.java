/*
 * Drives the signed-in user's profile screens under Robolectric. Each interface test signs in,
 * opens My Profile from the home menu and waits for its data. It then checks one of these: the
 * header and About Me texts, editing the name, country and bio, replacing the photo through a
 * picker and a crop, the Accomplishments and Credits tabs, or the member list's paging. Requests
 * are marked in a setup method, so checks through requested and requestsSinceMark see only the
 * current test's traffic; the photo test marks again just before its upload. The last test feeds
 * the header parser JSON directly.
 */
package core.schoox.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Fragment_BottomSheetActions;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void markRequests() {
        // Runs before every test, so requests sent by earlier tests cannot satisfy this test's
        // checks.
        Screen.markRequests();
    }

    /** Home menu -> My Profile: the header and the About Me tab show the signed-in user's profile. */
    @Test
    public void myProfileShowsHeaderAndAboutMe() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Profile");
        Activity profile = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(profile), profile instanceof Activity_Profile);
        // The bio text is waited for first, and the visible texts are read once afterwards, so the
        // contains checks below run against a screen whose data has arrived.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(profile).contains("Shift lead in the north warehouse."), 10000));
        List<String> texts = AppHost.visibleTexts(profile);
        assertTrue(texts.toString(), texts.contains("Maria Lopez"));
        assertTrue(texts.contains("maria@example.com"));
        assertTrue(texts.contains("Northwind Logistics"));
        assertTrue(texts.contains("Greece"));
        // A positive stored id shows that sign-in saved the user; both profile requests must then
        // carry that same id.
        long me = Application_Schoox.getInstance().getStoredUserId();
        assertTrue(me > 0);
        List<String> requests = Screen.requestsSinceMark();
        // The acadId value is not pinned, so only the request's prefix and its userId parameter
        // are matched.
        assertTrue(requests.toString(), requests.stream().anyMatch(l -> l.startsWith("GET /mobile/profile.php ?action=init_profile&acadId=") && l.contains("&userId=" + me)));
        assertTrue(requests.stream().anyMatch(l -> l.startsWith("GET /mobile/profile.php ?action=get_about_me") && l.contains("userId=" + me)));
    }

    /** My Profile of a user with no photo shows the default picture in the header. */
    @Test
    public void myProfileWithoutPhotoShowsTheDefaultPicture() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Profile");
        Activity profile = AppHost.follow(home, 10000);
        assertTrue(Screen.waitForText(profile, "Maria Lopez"));
        // waitFor polls because the header image is laid out only after the profile data has
        // arrived.
        assertTrue(AppHost.waitFor(() -> profile.findViewById(R.id.profile_image).isShown(), 10000));
    }

    /**
     * My Profile -> edit -> Edit Basic Info: the user's country (from the full list) is shown; a new
     * first name, another country and a new bio are saved.
     */
    @Test
    public void editBasicInfoSavesNameCountryAndBio() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Profile");
        Activity profile = AppHost.follow(home, 10000);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(profile).contains("Shift lead in the north warehouse."), 10000));
        AppHost.click(profile, R.id.edit_profile);
        assertTrue(AppHost.waitFor(() -> profile.findViewById(R.id.btn_edit_basic_info).isShown(), 10000));
        // The edit permissions request must have been sent once edit mode shows the basic info
        // button.
        assertTrue(Screen.requested("GET /mobile/profile.php ?acadId=", "action=get_edit_permissions"));
        AppHost.click(profile, R.id.btn_edit_basic_info);
        Activity edit = AppHost.follow(profile, 10000);
        assertTrue(String.valueOf(edit), edit instanceof Activity_EditBasicInfo);
        // The user's current country must already be selected from the full country list before
        // anything is changed.
        assertTrue(AppHost.visibleTexts(edit).toString(), Screen.shows(edit, "Greece"));

        ((EditText) edit.findViewById(R.id.edit_firstname)).setText("Mariana");
        ((EditText) edit.findViewById(R.id.edit_short_bio)).setText("Night shift lead.");
        // Tapping the country opens a bottom sheet fragment. It is found among the activity's
        // fragments by type, and its root view serves as the list in which the new country is
        // tapped.
        Screen.tap(edit, "Greece");
        Fragment sheet = ((FragmentActivity) edit).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_BottomSheetActions).findFirst().orElse(null);
        assertTrue(Screen.tapInList((RecyclerView) sheet.getView(), edit, "Austria"));
        assertTrue(Screen.shows(edit, "Austria"));

        // Save sends two requests. The first wait asserts that the basic info save was sent. The
        // second only gives the bio save up to five more seconds and asserts nothing; the checks
        // below assert both bodies and their 200 status lines.
        AppHost.click(edit, R.id.btn_save);
        assertTrue(AppHost.waitFor(() -> Screen.requested("action=save_basic_info"), 10000));
        AppHost.waitFor(() -> Screen.requested("action=save_bio"), 5000);
        // The unchanged last name goes out with the new first name, and the chosen country is sent
        // as a numeric countryId.
        assertTrue(Screen.requestsSinceMark().toString(), Screen.requested("POST /mobile/profile.php ?action=save_basic_info",
                "\"firstname\":\"Mariana\"", "\"lastname\":\"Lopez\"", "\"countryId\":40", " 200"));
        assertTrue(Screen.requested("POST /mobile/profile.php ?action=save_bio", "Night shift lead.", " 200"));
        // The screen must finish once both saves have gone through.
        assertTrue(AppHost.waitFor(edit::isFinishing, 5000));
    }

    /** Edit Basic Info stays open when the bio's save fails, though the basic info's succeeds. */
    @Test
    public void editBasicInfoStaysOpenWhenTheBioSaveFails() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Profile");
        Activity profile = AppHost.follow(home, 10000);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(profile).contains("Shift lead in the north warehouse."), 10000));
        AppHost.click(profile, R.id.edit_profile);
        assertTrue(AppHost.waitFor(() -> profile.findViewById(R.id.btn_edit_basic_info).isShown(), 10000));
        AppHost.click(profile, R.id.btn_edit_basic_info);
        Activity edit = AppHost.follow(profile, 10000);
        ((EditText) edit.findViewById(R.id.edit_short_bio)).setText("On leave");
        AppHost.click(edit, R.id.btn_save);
        // Both saves are waited for together, and each must show a 200 status line before the
        // screen's state is judged.
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /mobile/profile.php ?action=save_bio", "On leave", " 200")
                && Screen.requested("POST /mobile/profile.php ?action=save_basic_info", " 200"), 10000));
        // The result of this wait is ignored. It only gives the screen two seconds in which it
        // could finish, and the next line asserts that it did not.
        AppHost.waitFor(edit::isFinishing, 2000);
        assertFalse(edit.isFinishing());
    }

    /** My Profile -> photo -> Choose Photo from Library: the photo that the image editor crops to its destination is uploaded. */
    @Test
    public void croppedPhotoIsUploaded() throws IOException {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Profile");
        Activity profile = AppHost.follow(home, 10000);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(profile).contains("Shift lead in the north warehouse."), 10000));
        AppHost.click(profile, R.id.edit_profile);
        assertTrue(AppHost.waitFor(() -> profile.findViewById(R.id.edit_profile_image).isShown(), 10000));
        AppHost.click(profile, R.id.edit_profile_image);
        Fragment sheet = ((FragmentActivity) profile).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_BottomSheetActions).findFirst().orElse(null);
        // Choosing the library entry starts a picker intent. Its result is then delivered by hand
        // with a file URI pointing at a real JPEG in a fresh temporary directory.
        assertTrue(Screen.tapInList((RecyclerView) sheet.getView(), profile, "Choose Photo from Library"));
        Intent picker = Screen.lastStarted(profile);
        File photo = new File(Files.createTempDirectory("pick").toFile(), "me.jpg");
        writeJpeg(photo);
        // receiveResult hands the result to the activity as if the picker had returned it. settle
        // then lets the activity react, which starts the crop intent read next.
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Screen.settle();
        Intent crop = Screen.lastStarted(profile);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The editor writes the crop to the destination it was given and answers without data.
        writeJpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // Marked again so that the upload check sees only requests made after the crop result.
        Screen.markRequests();
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Upload gets a longer wait of fifteen seconds, and the request log is printed if it never
        // arrives.
        assertTrue(Screen.requestsSinceMark().toString(), AppHost.waitFor(() -> Screen.requested("POST /common/upload/saveimages.php", " 200"), 15000));
    }

    /**
     * Writes a blank 200 by 200 bitmap as a JPEG at quality 90, so the picked file and the crop
     * destination both hold an image that can be decoded.
     */
    private static void writeJpeg(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ARGB_8888 gives a plain bitmap that JPEG compression accepts.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** My Profile's Accomplishments tab leads to the game badges and the knowledge chart; its Credits tab lists the pending requests. */
    @Test
    public void accomplishmentsAndCreditsTabs() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Profile");
        Activity profile = AppHost.follow(home, 10000);
        assertTrue(AppHost.visibleTexts(profile).toString(), Screen.waitForText(profile, "Accomplishments"));
        Screen.tap(profile, "Accomplishments");
        // The points figure is matched with its thousands separator, as the tab formats it.
        assertTrue(AppHost.visibleTexts(profile).toString(), Screen.waitForText(profile, "1,240", "Bronze Explorer"));
        Screen.tap(profile, "View More");
        // The badges screen is followed from the profile; afterwards the knowledge list is still
        // read from the profile activity, not from the badges screen.
        Activity badges = AppHost.follow(profile, 10000);
        assertTrue(String.valueOf(badges), badges instanceof Activity_SystemBadges);
        assertTrue(AppHost.visibleTexts(badges).toString(), Screen.waitForText(badges, "Explorer"));
        // the knowledge card opens the chart
        RecyclerView knowledge = profile.findViewById(R.id.list_knowledge);
        assertTrue(Screen.tapInList(knowledge, profile, "Learning Focus"));
        // Tapping the knowledge card must start the chart activity.
        assertTrue(AppHost.follow(profile, 10000) instanceof Activity_KnowledgeChart);

        Screen.tap(profile, "Credits");
        assertTrue(AppHost.waitFor(() -> Screen.listShows(profile.findViewById(R.id.list_view_pending_requests), "Forklift Refresher"), 10000));
        // Each tab's data request must have been sent and answered with 200; the action name is
        // the failure message, so a failing check names its tab.
        for (String action : new String[]{"action=get_accomplishments", "action=get_badges_games", "action=get_credits"}) {
            assertTrue(action, Screen.requested(action, " 200"));
        }
    }

    /** My Profile -> Contacts -> View More: the members list loads its next page though a member's name holds "more". */
    @Test
    public void memberListLoadsTheNextPage() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Profile");
        Activity profile = AppHost.follow(home, 10000);
        assertTrue(AppHost.visibleTexts(profile).toString(), Screen.waitForText(profile, "Contacts"));
        Screen.tap(profile, "Contacts");
        // The View More button appears only once the Contacts tab's members are laid out, so it is
        // waited for before it is clicked.
        assertTrue(AppHost.waitFor(() -> profile.findViewById(R.id.btn_view_more_members).isShown(), 10000));
        AppHost.click(profile, R.id.btn_view_more_members);
        Activity members = AppHost.follow(profile, 10000);
        assertTrue(String.valueOf(members), members instanceof Activity_MemberList);
        assertTrue(Screen.waitForText(members, "Dana Elmore"));
        // The ampersands around offset=3 match that parameter exactly, so a longer value such as
        // 30 would not pass.
        assertTrue(AppHost.waitFor(() -> Screen.requested("GET /academies/ajax/members.php ?action=getAcadMembers", "&offset=3&", " 200"), 10000));
        // Waits until the recycler also shows a member from the page loaded at that offset.
        assertTrue(AppHost.waitFor(() -> Screen.listShows(members.findViewById(R.id.recycler), "Ivy Chen"), 10000));
    }

    /** The header parser: no status means 200, missing tabs keep what was read before them. */
    @Test
    public void profileHeaderParsing() throws Exception {
        S_ProfileInitResponse r = S_ProfileInitResponse.fromJSON(new JSONObject(
                "{\"data\":{\"id\":5,\"firstname\":\"Ann\",\"lastname\":\"Lee\",\"availableTabs\":[{\"id\":\"about_me\",\"title\":\"About\"}]}}"));
        // With no status key, the parser reports 200.
        assertEquals(200, r.getStatus());
        assertEquals(1, r.getTabs().size());
        assertEquals("about_me", r.getTabs().get(0).getId());
        // Without availableTabs, the names already read are kept and the tab list comes back empty
        // rather than null.
        S_ProfileInitResponse noTabs = S_ProfileInitResponse.fromJSON(new JSONObject("{\"status\":200,\"data\":{\"firstname\":\"Ann\"}}"));
        assertEquals("Ann", noTabs.getFirstName());
        assertTrue(noTabs.getTabs().isEmpty());
        // An explicit status is returned even when the reply has no data object.
        assertEquals(403, S_ProfileInitResponse.fromJSON(new JSONObject("{\"status\":403}")).getStatus());
    }
}
