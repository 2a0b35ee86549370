/*
 * Feeds hand-built exam replies through Parser_Exams.parseExamJSON and checks the S_Exam it
 * returns: whether the last attempt counts as pending, its score and date, the restart button's
 * state and the time-limit flag. It also checks that replies the parser rejects give null. Each
 * case builds its reply from one shared base through exam, which changes only the trailing fields.
 */
package core.schoox.exams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the exam's info reply becomes the exam the info screen shows. */
@RunWith(RobolectricTestRunner.class)
public class ExamReplyTest {

    /**
     * Builds a complete exam object whose closing brace comes after extra, so extra must start
     * with a comma and hold only the fields a case changes, such as attempts and last_attempt.
     */
    private static String exam(String extra) {
        return "{\"id\":9,\"name\":\"Quiz\",\"description\":\"d\",\"type\":{\"id\":1,\"name\":\"Quiz\"},"
                + "\"pass_percentage\":80,\"buttons\":{\"start\":false,\"restart\":true,\"retake\":false,\"resume\":true},"
                + "\"course\":{\"id\":1,\"name\":\"Course\"},\"instructions\":\"i\",\"pass\":\"p\",\"fail\":\"f\","
                + "\"view_score\":true,\"ordertype\":\"fixed\",\"retake\":false,\"skip\":false" + extra + "}";
    }

    @Test
    public void anUnfinishedLastAttemptMakesTheExamPending() {
        S_Exam e = Parser_Exams.parseExamJSON(exam(",\"attempts\":1,\"timeLimit\":\"null\",\"last_attempt\":{\"score\":3,"
                + "\"full_score\":10,\"last\":2,\"pass_percentage\":80,\"pass\":false,\"progress\":\"In progress\","
                + "\"attempt_id\":7,\"date_start\":\"2026-12-15 09:30:00\"}}"));
        // This attempt sends date_start and no date_end, which the parser treats as unfinished.
        assertTrue(e.isPending());
        assertEquals(3, e.getLastAttempt().getScore());
        assertFalse(e.getLastAttempt().isPassResult());
        assertTrue(e.isRestartButtonEnabled());
        // The text "null" means no time limit.
        assertFalse(e.getHasTimeLimit());
    }

    @Test
    public void aLastAttemptWithoutDateInfoIsDatedByItsEndAndANullEndIsPending() {
        String attempt = ",\"attempts\":1,\"last_attempt\":{\"score\":8,\"full_score\":10,\"last\":2,\"pass_percentage\":80,"
                + "\"pass\":true,\"progress\":\"Passed\",\"attempt_id\":7,\"date_start\":\"2026-12-10 09:30:00\",";
        // A finished attempt without dateInfo is dated by its end date.
        S_Exam done = Parser_Exams.parseExamJSON(exam(attempt + "\"date_end\":\"2026-12-10 09:42:00\"}"));
        assertFalse(done.isPending());
        // The expected seconds come from date_end, because this attempt has no dateInfo field.
        assertEquals(1796895720, done.getLastAttempt().getDateInfoTimestamp());
        // The text "null" as end date is an unfinished attempt.
        assertTrue(Parser_Exams.parseExamJSON(exam(attempt + "\"date_end\":\"null\"}")).isPending());
    }

    @Test
    public void aWaitingPeriodDisablesRestartAndBrokenRepliesGiveNoExam() {
        // With no attempts and a waitSeconds value, restart stays off even though the base reply
        // sets the restart button to true.
        assertFalse(Parser_Exams.parseExamJSON(exam(",\"attempts\":0,\"waitSeconds\":60")).isRestartButtonEnabled());
        // With attempts, the last attempt is required.
        assertNull(Parser_Exams.parseExamJSON(exam(",\"attempts\":2")));
        // A reply without any exam fields also parses to null instead of throwing.
        assertNull(Parser_Exams.parseExamJSON("{\"error\":\"not found\"}"));
    }
}
