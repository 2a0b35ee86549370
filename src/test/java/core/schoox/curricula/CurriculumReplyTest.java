/*
 * Feeds fixed JSON replies straight to the learning path card's reply parsers and checks the
 * values they expose, with no screen or network involved. One test covers the details reply,
 * including one that lacks its required lists, and the other covers the enroll reply for a success
 * and for a refusal.
 */
package core.schoox.curricula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the learning path card's replies become what its details tab and enroll button show. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumReplyTest {

    @Test
    public void detailsJoinTheCategoriesAndPickThePrimaryInstructor() throws Exception {
        // The reply carries both a categories array and a single category object, and the
        // assertion below expects the array's names joined by a comma and a space, so the lone
        // category object is not what is shown.
        S_CurriculumDetails d = S_CurriculumDetails.fromJSON(new JSONObject("{\"status\":200,\"data\":{"
                + "\"instructors\":[{\"id\":1,\"firstname\":\"Ben\"},{\"id\":2,\"firstname\":\"Anna\",\"is_primary\":true}],"
                + "\"categories\":[{\"name\":\"Onboarding\"},{\"name\":\"Safety\"}],\"category\":{\"id\":9,\"name\":\"Ignored\"},"
                + "\"isEnrolled\":true,\"progressInfo\":{\"progress\":60,\"totalTimeString\":\"2:15:00\"},"
                + "\"customFields\":[],\"isPendingApproval\":true}}"));
        assertEquals("Onboarding, Safety", d.getCategoryName());
        // Only the second instructor has is_primary set, so id 2 is picked over the first entry in
        // the list.
        assertEquals(2, d.getInstructorPrimary().getId());
        assertEquals(60.0, d.getProgress(), 0);
        assertEquals("2:15:00", d.getTotalTimeString());
        assertTrue(d.isPendingApproval());
        // The instructors and custom fields are required.
        assertNull(S_CurriculumDetails.fromJSON(new JSONObject("{\"status\":200,\"data\":{\"customFields\":[]}}")));
    }

    @Test
    public void onlyStatus200CountsAsEnrolled() throws Exception {
        assertTrue(S_EnrollResponse.fromJSON(new JSONObject("{\"status\":200,\"data\":{\"isPendingApproval\":true}}")).isPendingApproval());
        // A refusal has no data object, so its message has to come from the top-level message
        // field.
        S_EnrollResponse refused = S_EnrollResponse.fromJSON(new JSONObject("{\"status\":403,\"message\":\"No seats left\"}"));
        assertFalse(refused.isEnroll());
        assertEquals("No seats left", refused.getStatusMessage());
    }
}
