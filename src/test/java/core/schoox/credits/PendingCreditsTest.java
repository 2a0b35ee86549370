package core.schoox.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import core.schoox.R;
import core.schoox.credits.accept_decline_pending_requests.Activity_AcceptDeclinePendingRequests;
import core.schoox.credits.add.Activity_AddExternalCreditsCertificates;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.utils.Fragment_BottomSheetActions;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class PendingCreditsTest {

    /**
     * Pending credit requests, the landing page of the member's Northside academy: the members
     * with requests, then one member's requests; accepting one sends it and moves it to the
     * accepted list.
     */
    @Test
    public void membersThenAcceptARequest() {
        Activity members = landingPageOf("Northside Depot");
        assertEquals(core.schoox.credits.admin_user_list_requests.Activity_SelectMember.class, members.getClass());
        AppHost.waitFor(() -> AppHost.visibleTexts(members).contains("Leo Martins"), 10000);
        assertTrue(AppHost.visibleTexts(members).toString(), AppHost.visibleTexts(members).contains("2 pending requests"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/panel/ajax/actions.php ?action=getPendingUsersByAcademy")
                && r.contains("academyId=505") && r.contains("status=3")));

        Screen.tap(members, "Leo Martins");
        Activity requests = AppHost.follow(members, 5000);
        assertEquals(Activity_AcceptDeclinePendingRequests.class, requests.getClass());
        AppHost.waitFor(() -> AppHost.visibleTexts(requests).contains("First Aid Certificate"), 10000);
        assertTrue(AppHost.visibleTexts(requests).toString(), AppHost.visibleTexts(requests).contains("Forklift License"));
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("action=getPendingRequestsByUser") && r.contains("userId=2101")));

        Screen.tapRow(requests, "First Aid Certificate", R.id.accept_frame_layout);
        assertTrue(AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.contains("action=acceptPendingRequest")
                && r.contains("requestId=r-501") && r.contains("userId=2101") && r.contains("acadId=505")), 10000));
        AppHost.waitFor(() -> rowsOf(requests, R.id.accepted_requests_recycler_view) == 2, 5000);
        assertEquals(1, rowsOf(requests, R.id.pending_requests_recycler_view));
        assertEquals(2, rowsOf(requests, R.id.accepted_requests_recycler_view));

        // an accepted request is revoked once confirmed
        Screen.tapRow(requests, "Forklift License", R.id.revoke_button);
        Screen.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        assertTrue(AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.contains("action=revokeRequest") && r.contains("requestId=r-400")
                && r.contains("acadId=505") && r.endsWith(" 200")), 10000));
    }

    /** An accepted request stays in the accepted list when the screen is made again (a turn) after the reply. */
    @Test
    public void anAcceptedRequestStaysAcceptedAfterATurn() {
        Activity requests = leosRequests();
        Screen.tapRow(requests, "First Aid Certificate", R.id.accept_frame_layout);
        assertTrue(AppHost.waitFor(() -> rowsOf(requests, R.id.accepted_requests_recycler_view) == 2, 10000));
        Activity turned = Screen.turn(requests);
        Screen.settle();
        assertEquals(1, rowsOf(turned, R.id.pending_requests_recycler_view));
        assertEquals(2, rowsOf(turned, R.id.accepted_requests_recycler_view));
    }

    /** The screen is made again (a turn) while an accept is on its way: the reply reaches the new screen, which ends with OK. */
    @Test
    public void anAcceptRepliedAfterATurnReachesTheTurnedScreen() {
        Activity requests = leosRequests();
        Screen.tapRow(requests, "First Aid Certificate", R.id.accept_frame_layout);
        Activity turned = Screen.turn(requests);
        assertTrue(AppHost.waitFor(() -> rowsOf(turned, R.id.accepted_requests_recycler_view) == 2, 10000));
        assertEquals(1, rowsOf(turned, R.id.pending_requests_recycler_view));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(turned).getResultCode());
    }

    /** Signs in, opens the Northside academy's pending credit requests and Leo Martins' requests from them. */
    private static Activity leosRequests() {
        Activity members = landingPageOf("Northside Depot");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(members).contains("Leo Martins"), 10000));
        Screen.tap(members, "Leo Martins");
        Activity requests = AppHost.follow(members, 5000);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(requests).contains("First Aid Certificate"), 10000));
        return requests;
    }

    /** My Profile, Credits tab, add: an external credit with its type, title, credits and date is sent. */
    @Test
    public void aMemberAddsAnExternalCredit() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Profile");
        Activity profile = AppHost.follow(home, 10000);
        assertTrue(AppHost.visibleTexts(profile).toString(), Screen.waitForText(profile, "Credits"));
        Screen.tap(profile, "Credits");
        assertTrue(AppHost.waitFor(() -> profile.findViewById(R.id.add_credits_floating_button).isShown(), 10000));
        AppHost.click(profile, R.id.add_credits_floating_button);
        Activity add = AppHost.follow(profile, 10000);
        assertEquals(Activity_AddExternalCreditsCertificates.class, add.getClass());

        // the form's fields in their order: title, number of credits, type, date earned
        ViewGroup form = (ViewGroup) ((ViewGroup) add.findViewById(R.id.coordinator)).getChildAt(0);
        List<View> fields = new ArrayList<>();
        for (int i = 0; i < form.getChildCount(); i++) {
            View v = form.getChildAt(i);
            if (v instanceof EditText || (fields.size() >= 2 && v instanceof TextView && !(v instanceof Button))) fields.add(v);
        }
        ((EditText) fields.get(0)).setText("Allergen Awareness");
        ((EditText) fields.get(1)).setText("3");
        Screen.tap(add, "Choose Type");
        Fragment sheet = ((FragmentActivity) add).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_BottomSheetActions).findFirst().orElse(null);
        assertTrue(Screen.tapInList((RecyclerView) sheet.getView(), add, "CPR Hours"));
        assertTrue(AppHost.visibleTexts(add).toString(), Screen.shows(add, "CPR Hours"));
        Screen.tap(fields.get(3));
        AppHost.waitFor(() -> Screen.datePicker(add) != null, 5000);
        Screen.tap(Screen.datePicker(add).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Screen.settle();

        AppHost.click(add, R.id.save_button);
        assertTrue(Screen.requestsSince(0).toString(), AppHost.waitFor(() -> AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /profile/ajax/actions.php ")
                && r.contains("action=uploadUserCredits") && r.contains("typeId=cpr") && r.contains("credits=3") && r.contains("earnedAt=20")
                && r.contains("source=Allergen") && r.endsWith(" 200")), 10000));
    }

    /** My Profile, Credits tab, add: the date picker, open while the screen is turned, sets the date picked on it. */
    @Test
    public void aDatePickedAfterATurnIsShown() {
        Activity add = openAddCredit();
        Screen.tap(dateEarned(add));
        Activity turned = Screen.turn(add);
        assertTrue(AppHost.waitFor(() -> Screen.datePicker(turned) != null, 5000));
        Screen.datePicker(turned).updateDate(2024, 2, 5);
        Screen.tap(Screen.datePicker(turned).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Screen.settle();
        assertTrue(dateEarned(turned).getText().toString().contains("2024"));
    }

    /** The form's "Date earned" field. */
    private static TextView dateEarned(Activity a) {
        ViewGroup form = (ViewGroup) ((ViewGroup) a.findViewById(R.id.coordinator)).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof TextView && "Date earned".contentEquals(String.valueOf(((TextView) form.getChildAt(i)).getHint()))) return (TextView) form.getChildAt(i);
        }
        throw new AssertionError("no \"Date earned\" field");
    }


    /** Signs in, switches (home menu, Change) to the named academy, and returns the screen its landing page opens. */
    private static Activity landingPageOf(String academy) {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Change");
        Activity change = AppHost.follow(home, 10000);
        assertTrue(AppHost.visibleTexts(change).toString(), Screen.waitForText(change, academy));
        Screen.tap(change, academy);
        Activity academyHome = AppHost.follow(AppHost.follow(change, 10000), 20000);
        Activity landing = AppHost.follow(academyHome, 10000);
        assertTrue("the landing page opened no screen: " + AppHost.requests(), landing != null);
        return landing;
    }

    private static int rowsOf(Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        return list.getAdapter().getItemCount();
    }

    /** My Profile, Credits tab, add: a certificate picture that is picked is uploaded and stored with its status. */
    @Test
    public void aCertificatePictureIsStored() throws java.io.IOException {
        Activity add = openAddCredit();
        Screen.markRequests();
        pickCertificate(add, "certificate.png");
        assertTrue(AppHost.waitFor(() -> Screen.requestsSinceMark().stream().anyMatch(r -> r.startsWith("POST /common/upload/savefiles.php ")
                && r.matches(".*[ &]files%5B0%5D%5Bstatus%5D=Stored[& ].*") && r.endsWith(" 200")), 15000));
    }

    /** A picked certificate that the server does not store: the upload button comes back, so the member can pick another. */
    @Test
    public void anUnstoredCertificateCanBePickedAgain() throws java.io.IOException {
        Activity add = openAddCredit();
        Screen.markRequests();
        pickCertificate(add, "unreadable-certificate.png");
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /common/upload/savefiles.php", "unreadable-certificate.png", " 200"), 15000));
        assertTrue(AppHost.waitFor(() -> add.findViewById(R.id.upload_button).isShown(), 10000));
    }

    /** Signs in and opens, from My Profile's Credits tab, the screen that adds an external credit. */
    private static Activity openAddCredit() {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "My Profile");
        Activity profile = AppHost.follow(home, 10000);
        assertTrue(AppHost.visibleTexts(profile).toString(), Screen.waitForText(profile, "Credits"));
        Screen.tap(profile, "Credits");
        assertTrue(AppHost.waitFor(() -> profile.findViewById(R.id.add_credits_floating_button).isShown(), 10000));
        AppHost.click(profile, R.id.add_credits_floating_button);
        return AppHost.follow(profile, 10000);
    }

    /** Upload, "Choose File", and the picker returns a small picture of the given name. */
    private static void pickCertificate(Activity add, String name) throws java.io.IOException {
        AppHost.click(add, R.id.upload_button);
        Fragment sheet = ((FragmentActivity) add).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Fragment_BottomSheetActions).findFirst().orElse(null);
        assertTrue(Screen.tapInList((RecyclerView) sheet.getView(), add, "Choose File"));
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = org.robolectric.Shadows.shadowOf(add).getNextStartedActivityForResult();
        java.io.File file = new java.io.File(java.nio.file.Files.createTempDirectory("pick").toFile(), name);
        java.nio.file.Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        org.robolectric.Shadows.shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(file)));
    }
}
