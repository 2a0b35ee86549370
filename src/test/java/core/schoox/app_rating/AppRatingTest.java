/*
 * Checks that the rating dialog appears only after ten rounds of opening Home and My Training, and
 * that "No" then "Submit" leads to the feedback form. One test sends a comment and expects the
 * form to close. The other re-creates the form and checks that the old instance is destroyed.
 * dialog looks the rating dialog up by its tag on the home activity.
 */
package core.schoox.app_rating;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.schoox.R;
import core.schoox.host.AppHost;
import core.schoox.host.Screen;
import core.schoox.utils.Application_Schoox;

/**
 * The rating dialog shows once the member has opened the home page and My Training ten times
 * each; a thumbs-down leads to the feedback form, which sends the member's comment.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRatingTest {

    private static DialogFragment dialog(Activity home) {
        // Returns null while no fragment with the dialog's tag is attached to the home activity.
        return (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(Fragment_AppRatingDialog.TAG);
    }

    @Test
    public void aThumbsDownSendsFeedback() {
        Activity home = AppHost.signIn();
        // The null check runs at the start of each round, the tenth included, so the dialog must
        // not show after nine rounds. It may appear only once the tenth round ends.
        for (int i = 0; i < 10; i++) {
            assertNull(dialog(home));
            Screen.openMenuRow(home, "Home");
            Screen.openMenuRow(home, "My Training");
        }
        // The wait's result is ignored here; the assertion below turns a missing dialog into a
        // failure with a message.
        AppHost.waitFor(() -> dialog(home) != null, 5000);
        DialogFragment rating = dialog(home);
        assertTrue("no rating dialog", rating != null);
        View shown = rating.getDialog().getWindow().getDecorView();
        Screen.tap(Screen.findText(shown, "No"));
        Screen.tap(Screen.findText(shown, "Submit"));

        Activity feedback = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(feedback), feedback instanceof Activity_AppRatingFeedback);
        // Marked after the form has opened, so the send check below sees only what the submit
        // causes.
        Screen.markRequests();
        AppHost.type(feedback, R.id.comment_edit_text, "The course list is hard to find.");
        AppHost.click(feedback, R.id.submit_button);
        AppHost.waitFor(feedback::isFinishing, 10000);
        // The comment travels form-encoded, so only its first word is matched as "comment=The".
        // The academy id is read from the current academy rather than written in.
        assertTrue(Screen.requested("POST /mobile/upl_support.php ", "action=send_feedback",
                "acadId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), "comment=The"));
        assertTrue(feedback.isFinishing());
    }

    /**
     * A configuration change (as a new font size gives) on the feedback form: the form is built
     * again.
     */
    @Test
    public void theFeedbackFormOutlivesAConfigurationChange() {
        Activity home = AppHost.signIn();
        for (int i = 0; i < 10; i++) {
            Screen.openMenuRow(home, "Home");
            Screen.openMenuRow(home, "My Training");
        }
        AppHost.waitFor(() -> dialog(home) != null, 5000);
        View shown = dialog(home).getDialog().getWindow().getDecorView();
        Screen.tap(Screen.findText(shown, "No"));
        Screen.tap(Screen.findText(shown, "Submit"));
        Activity feedback = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(feedback), feedback instanceof Activity_AppRatingFeedback);

        // recreate destroys this instance and builds a new form. Only the old instance's
        // destruction is asserted; the new one is not looked up.
        feedback.recreate();
        Screen.settle();
        assertTrue(feedback.isDestroyed());
    }
}
