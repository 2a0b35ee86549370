/*
 * Drives the new-announcement flow from the home menu to the attachment step, answers the file
 * picker with a real temporary file, and checks the upload request and the attachments list. The
 * request mark is set just before "Add Attachments" is tapped, so the upload check looks at
 * traffic from the attach step onward and not at sign-in or list loading.
 */
package core.schoox.announcements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import core.schoox.R;
import core.schoox.assignments.Activity_Assignments;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementAttachmentTest {

    /** Announcements > new: a recipient, Next, "Add Attachments", a picked file is uploaded, saved and listed. */
    @Test
    public void aPickedFileIsUploadedAndListed() throws Exception {
        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Announcements");
        Activity list = AppHost.follow(home, 10000);
        AppHost.click(list, R.id.btn_new_annoucement);
        Activity assign = AppHost.follow(list, 10000);
        assertTrue(String.valueOf(assign), assign instanceof Activity_Assignments);
        Screen.waitForTexts(assign, "Leo Martins");
        Screen.tap(assign, "Leo Martins");
        AppHost.click(assign, R.id.next_button);
        Screen.waitForTexts(assign, "Add Attachments");

        Screen.markRequests();
        Screen.tap(assign, "Add Attachments");
        // Robolectric hands back the intent the activity started for a result, or null if none was
        // started; that intent is needed again below to route the reply.
        ShadowActivity.IntentForResult picker = shadowOf(assign).getNextStartedActivityForResult();
        assertNotNull("no file picker was opened", picker);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The file sits in a fresh temp directory and begins with a PDF header, so the picked
        // document has a real path, a .pdf name and non-empty content.
        File file = new File(Files.createTempDirectory("pick").toFile(), "safety-notes.pdf");
        Files.write(file.toPath(), "%PDF-1.4 notes".getBytes());
        // Delivers RESULT_OK with a file Uri to the activity as the picker's answer, matched to
        // the request by the same intent.
        shadowOf(assign).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // Polls for up to 15 seconds until a savefiles POST is logged with a 200 status.
        assertTrue(AppHost.waitFor(() -> Screen.requested("POST /common/upload/savefiles.php", " 200"), 15000));
        // The saved file is a row of the attachments list (read row by row: the list stands below the fold).
        RecyclerView attachments = assign.findViewById(R.id.attachments_recycler);
        assertTrue(AppHost.waitFor(() -> Screen.listShows(attachments, "safety-notes.pdf"), 10000));
    }
}
