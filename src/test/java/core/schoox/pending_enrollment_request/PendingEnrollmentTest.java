package core.schoox.pending_enrollment_request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.schoox.host.Screen;
import core.schoox.host.AppHost;

/** A learning path's pending enrollment requests, and approving one of them. */
@RunWith(RobolectricTestRunner.class)
public class PendingEnrollmentTest {

    @Test
    public void requestsAreListedAndAnApprovedOneLeavesTheList() {
        Activity home = AppHost.signIn();
        // Built as the learning path card's manage tab builds it.
        Bundle bundle = new Bundle();
        bundle.putLong("curriculum_id", 301);
        Intent intent = new Intent(home, Activity_PendingEnrollmentRequest.class);
        intent.putExtras(bundle);
        Activity pending = AppHost.start(intent);
        Screen.waitForTexts(pending, "Tom Baker", "Lena Park");
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.startsWith("POST /academies/panel/organize/actions.php")
                && r.contains("action=getWaitEnrollList") && r.contains("page=tpWaitEnrollList") && r.contains("tpId=301")));

        // The first row's approve button.
        Screen.tap(pending, "Approve");
        AppHost.waitFor(() -> {
            Screen.settle();
            return !Screen.shows(pending, "Tom Baker");
        }, 10000);
        assertTrue(AppHost.requests().stream().anyMatch(r -> r.contains("action=acceptUserEnrollRequest")
                && r.contains("tpId=301") && r.contains("userId=2002")));
        assertFalse(Screen.shows(pending, "Tom Baker"));
        assertTrue(Screen.shows(pending, "Lena Park"));
    }
}
