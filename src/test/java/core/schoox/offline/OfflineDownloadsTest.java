/*
 * Seeds the app's Room offline database directly with courses, lectures, downloads, subtitles and
 * pending progress or coaching rows, then signs in and drives the screens that read or send them.
 * Every database access runs on a new thread that the caller joins, because Room rejects queries
 * on the main thread by default; the join also makes the write visible before the next UI step.
 * Seeded rows belong to the member and academy from the recorded sign-in reply, so the signed-in
 * session sees them. Cleanup in @After or finally blocks removes them, because the database lives
 * on across tests in the process; the sync tests also wait for the shared SyncService to go idle
 * for the same reason.
 */
package core.schoox.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import core.schoox.R;
import core.schoox.host.Screen;
import core.schoox.db.offline.Dao_Offline;
import core.schoox.db.offline.R_CoachingFormAnswerSync;
import core.schoox.db.offline.Database_Offline;
import core.schoox.db.offline.R_Course;
import core.schoox.db.offline.R_Lecture;
import core.schoox.db.offline.R_LectureDownload;
import core.schoox.db.offline.R_LectureSync;
import core.schoox.db.offline.R_VideoSubtitle;
import core.schoox.db.offline.SyncService;
import core.schoox.host.AppHost;
import core.schoox.settings.Activity_NewSettings;
import core.schoox.utils.Application_Schoox;
import learning.ultipro.Activity_UltiProLoginNew;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * "Available Offline" in the home menu: the courses whose lectures the member has downloaded,
 * read from the app's own offline database; and the progress made on them offline, sent to the
 * server from the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadsTest {

    /** The member whose download a test stored (0: none). */
    private static long storedFor;

    /** The stand-in's sign-in reply: the academy and the member that it signs in. */
    static JSONObject academyReply() throws Exception {
        // Reads the recorded get_academy reply from the data directory named by a system property,
        // with a default path. The ids the tests seed therefore match the academy and user that
        // the sign-in sets.
        return new JSONObject(new String(Files.readAllBytes(
                Paths.get(System.getProperty("stub.data", "stubs/server/data"), "mobile/login.php/get_academy.json")), StandardCharsets.UTF_8));
    }

    /** Stores a downloaded PDF lecture of a course, as a finished download leaves it (off the main thread, as Room asks). */
    static void storeDownload(long academyId, long userId, boolean withPendingProgress) throws InterruptedException {
        // Set before the thread starts, so @After cleans up for this user even if an insert fails
        // partway; an exception on the worker thread does not reach the caller.
        storedFor = userId;
        Thread t = new Thread(() -> {
            // Each call gets the DAO from the same process-wide database that the app reads.
            Dao_Offline dao = Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline();
            R_Course course = new R_Course();
            course.setId(9001);
            course.setAcademyId(academyId);
            course.setUserId(userId);
            course.setTitle("Food Safety Basics");
            course.setImageURL("https://cdn.example/c/9001.jpg");
            dao.saveCourse(course);
            R_Lecture lecture = new R_Lecture();
            lecture.setId(77001);
            lecture.setCourseId(9001);
            lecture.setUserId(userId);
            lecture.setIndex(1);
            lecture.setTitle("Handwashing");
            lecture.setFileType("pdf");
            lecture.setImageURL("https://cdn.example/l/77001.jpg");
            lecture.setPageNumber(3);
            dao.saveLecture(lecture);
            R_LectureDownload download = new R_LectureDownload();
            download.setLectureId(77001);
            download.setUserId(userId);
            download.setS3Hash("a1b2c3");
            // 2 * 1024 * 1024 bytes is what the lecture list shows as 2.0 MB.
            download.setFileSize(2 * 1024 * 1024);
            download.setProgress(100);
            download.setFilePath("");
            dao.saveLectureDownload(download);
            if (withPendingProgress) {
                // progress made offline: page 2 of 3 read for 95 seconds, waiting to be sent
                R_LectureSync sync = new R_LectureSync();
                sync.setLectureId(77001);
                sync.setCourseId(9001);
                sync.setUserId(userId);
                sync.setType("document");
                sync.setPage(2);
                sync.setTotalPages(3);
                sync.setAdditionalRealTime(95);
                sync.setAdditionalViewCount(1);
                // State 1 is the same value that pendingSyncs and the @After delete query by, so
                // this row counts as pending.
                sync.setState(1);
                dao.saveLectureSyncs(java.util.Collections.singletonList(sync));
            }
        });
        t.start();
        // The join makes sure every row is written before the caller signs in and opens a screen
        // that reads them.
        t.join();
    }

    /** The offline database outlives a test (one per process): what a test stored goes with it. */
    @After
    public void forgetTheDownload() throws InterruptedException {
        // A test that did not call storeDownload leaves this at 0, as the coaching test does, and
        // then there is nothing here to remove.
        if (storedFor == 0) return;
        Thread t = new Thread(() -> {
            Dao_Offline dao = Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline();
            // Deletes every course and lecture of the user, not only 9001 and 77001, so lecture
            // 7700 added by the subtitle test goes too.
            for (R_Course c : dao.getCourses(storedFor)) dao.deleteCourse(c.getId(), c.getAcademyId());
            for (R_Lecture l : dao.getLectures(storedFor)) dao.deleteLecture(l);
            dao.deleteLectureDownload(77001, storedFor);
            // Pending syncs are removed by lecture 77001, this user and the same state 1 they were
            // stored with.
            dao.deleteLectureSyncs(java.util.Collections.singletonList(77001L), storedFor, 1);
        });
        t.start();
        t.join();
        // Reset so that a later test which stores nothing skips this cleanup.
        storedFor = 0;
    }

    /**
     * A lecture stored for the member before sign-in appears under Available Offline with its
     * course title, and the course row opens to its lectures.
     */
    @Test
    public void listsTheDownloadedCourses() throws Exception {
        // a lecture downloaded in an earlier session, by the member the stand-in signs in
        JSONObject reply = academyReply();
        // The academy and user ids come from the reply, so the rows belong to the session that the
        // sign-in opens.
        storeDownload(reply.getJSONObject("academy").getLong("id"), reply.getJSONObject("user").getLong("id"), false);

        Activity home = AppHost.signIn();
        Screen.openMenuRow(home, "Available Offline");

        // The failure message lists the visible texts, to show what the screen held instead.
        assertTrue(AppHost.visibleTexts(home).toString(), Screen.waitForText(home, "Food Safety Basics"));
        assertTrue(Screen.shows(home, "Lectures:"));
        // the course opens to its downloaded lectures
        Screen.tap(home, "Lectures:");
        assertTrue(AppHost.visibleTexts(home).toString(), Screen.waitForText(home, "Handwashing"));
        // Built from the seeded rows: "Lecture 1" from index 1, 2.0 MB from 2 * 1024 * 1024 bytes,
        // and 3 Pages from setPageNumber(3), joined by bullet characters.
        assertTrue(AppHost.visibleTexts(home).toString(), Screen.shows(home, "Lecture 1 \u2022 2.0 MB \u2022 3 Pages"));
    }

    /**
     * Two downloaded lectures with subtitles, one's id the start of the other's (7700 and 77001):
     * deleting the first leaves the second's subtitles.
     */
    @Test
    public void deletingALectureKeepsTheSubtitlesOfALectureWhoseIdItBegins() throws Exception {
        // "7700" is the start of "77001", so a delete that matched subtitles by prefix would take
        // both files.
        JSONObject reply = academyReply();
        long userId = reply.getJSONObject("user").getLong("id");
        storeDownload(reply.getJSONObject("academy").getLong("id"), userId, false);
        onDatabase(dao -> {
            R_Lecture lecture = new R_Lecture();
            lecture.setId(7700);
            lecture.setCourseId(9001);
            lecture.setUserId(userId);
            lecture.setIndex(2);
            lecture.setTitle("Glove use");
            lecture.setFileType("pdf");
            lecture.setImageURL("https://cdn.example/l/7700.jpg");
            lecture.setPageNumber(2);
            // Only 7700 is flagged as having downloaded subtitles; 77001 has a subtitle row too
            // but is not the lecture being deleted.
            lecture.setHasDownloadedSubtitles(1);
            dao.saveLecture(lecture);
            R_LectureDownload download = new R_LectureDownload();
            download.setLectureId(7700);
            download.setUserId(userId);
            download.setS3Hash("d4e5f6");
            download.setFileSize(1024 * 1024);
            download.setProgress(100);
            download.setFilePath("");
            dao.saveLectureDownload(download);
            for (long lectureId : new long[]{7700, 77001}) {
                R_VideoSubtitle subtitle = new R_VideoSubtitle();
                // Each filename is the lecture id plus "_en", giving 7700_en and 77001_en, the two
                // names that subtitles() counts.
                subtitle.setFilename(lectureId + "_en");
                subtitle.setPath("subtitles/" + lectureId + "/en.vtt");
                subtitle.setLanguage("English");
                subtitle.setLanguageCode("en");
                dao.saveVideoSubtitle(subtitle);
            }
        });
        // The finally removes what @After does not: download 7700 and both subtitle rows. Lecture
        // 7700 goes with @After's per-user delete.
        try {
            Activity home = AppHost.signIn();
            Screen.openMenuRow(home, "Available Offline");
            assertTrue(AppHost.visibleTexts(home).toString(), Screen.waitForText(home, "Food Safety Basics"));
            Screen.tap(home, "Lectures:");
            RecyclerView rows = home.findViewById(R.id.recycler_view);
            assertTrue(AppHost.visibleTexts(home).toString(), Screen.listShows(rows, "Glove use"));
            // Taps the Glove use row's action area, which brings up a confirmation dialog; settle
            // lets the dialog show before ShadowDialog reads it.
            Screen.tapRow(home, "Glove use", R.id.action_container);
            Screen.settle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The positive button confirms the delete.
            Screen.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

            // The delete finishes later, so this waits up to 10 seconds for 7700_en to be gone;
            // 77001_en must still be there exactly once.
            AppHost.waitFor(() -> subtitles("7700_en") == 0, 10000);
            assertEquals(0, subtitles("7700_en"));
            assertEquals(1, subtitles("77001_en"));
        } finally {
            onDatabase(dao -> {
                dao.deleteLectureDownload(7700, userId);
                dao.deleteVideoSubtitles("7700_en");
                dao.deleteVideoSubtitles("77001_en");
            });
        }
    }

    /** The stored subtitle rows named so. */
    private static int subtitles(String filename) {
        // A one-element array lets the lambda on the worker thread write the count, and the join
        // in onDatabase makes it visible here.
        int[] n = new int[1];
        onDatabase(dao -> {
            // Fetches with "%" and then compares the exact name in Java, so 7700_en never counts
            // 77001_en.
            for (R_VideoSubtitle s : dao.getVideoSubtitles("%")) if (s.getFilename().equals(filename)) n[0]++;
        });
        return n[0];
    }

    /**
     * A progress row stored offline is sent by the settings screen's sync row, and nothing is left
     * pending afterwards.
     */
    @Test
    public void progressMadeOfflineIsSentFromTheSettings() throws Exception {
        JSONObject reply = academyReply();
        long userId = reply.getJSONObject("user").getLong("id");
        storeDownload(reply.getJSONObject("academy").getLong("id"), userId, true);

        Activity home = AppHost.signIn();
        // Counted after sign-in, so only requests from the settings step on are searched.
        int before = AppHost.requests().size();
        Screen.openMenu(home);
        AppHost.click(home, R.id.settings_relative);
        Activity settings = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(settings), settings instanceof Activity_NewSettings);
        RecyclerView rows = settings.findViewById(R.id.settings_recycle_view);
        // The sync row is found in the settings list by its text; on failure the message lists
        // what the screen showed.
        assertTrue(AppHost.visibleTexts(settings).toString(), Screen.tapInList(rows, settings, "Sync unsubmitted progress"));

        AppHost.waitFor(() -> Screen.requestsSince(before).stream().anyMatch(r -> r.contains("action=set_lecture_progress_batch")), 10000);
        String sent = Screen.requestsSince(before).stream().filter(r -> r.contains("action=set_lecture_progress_batch")).findFirst().orElse("");
        // The progress goes to course_card.php with courseId=0 in the query; the space after it
        // ends the query, so 0 must be the whole value.
        assertTrue(sent, sent.startsWith("POST /mobile/course_card.php ?action=set_lecture_progress_batch&courseId=0 "));
        // The body must carry the seeded sync: lecture 77001, type document and page 2.
        assertTrue(sent, sent.contains("\"lectureId\":77001") && sent.contains("\"type\":\"document\"") && sent.contains("\"page\":2"));
        // the server took it: nothing is left to send
        AppHost.waitFor(() -> pendingSyncs(userId) == 0, 10000);
        // The sync row with state 1 is gone once the server has taken the batch.
        assertEquals(0, pendingSyncs(userId));
    }

    /**
     * Counts the member's sync rows with state 1 on a joined worker thread. An interrupt becomes
     * an unchecked exception, so the callers inside waitFor lambdas need not declare it.
     */
    private static int pendingSyncs(long userId) {
        int[] n = new int[1];
        Thread t = new Thread(() -> n[0] = Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline().getLectureSyncs(userId, 1).size());
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return n[0];
    }

    /**
     * Coaching answers given offline in two academies are sent each to its own academy, and once
     * both academies have taken them nothing is left to send.
     */
    @Test
    public void coachingAnswersOfTwoAcademiesGoEachToItsOwn() throws Exception {
        JSONObject reply = academyReply();
        long userId = reply.getJSONObject("user").getLong("id");
        long academyId = reply.getJSONObject("academy").getLong("id");
        onDatabase(dao -> {
            // One answer is for the member's own academy (session 61, item 7001) and one for
            // academy 504 (session 62, item 7002). Each must travel only in the batch of its own
            // academy.
            dao.saveCoachingFormAnswerSync(coachingAnswer(userId, academyId, 61, 7001));
            dao.saveCoachingFormAnswerSync(coachingAnswer(userId, 504, 62, 7002));
        });
        try {
            Activity home = AppHost.signIn();
            int before = AppHost.requests().size();
            Screen.openMenu(home);
            AppHost.click(home, R.id.settings_relative);
            Activity settings = AppHost.follow(home, 10000);
            RecyclerView rows = settings.findViewById(R.id.settings_recycle_view);
            // Opening the settings and tapping the sync row starts the send of both academies'
            // answers.
            assertTrue(AppHost.visibleTexts(settings).toString(), Screen.tapInList(rows, settings, "Sync unsubmitted progress"));

            // the sync goes on until nothing is left to send (the service outlives the test)
            AppHost.waitFor(() -> pendingCoachingAnswers(userId) == 0 && !SyncService.getInstance().isSyncing()
                    && SyncService.getInstance().getUnsubmittedDataCount() == 0, 10000);
            // Built once, to serve as the failure message for both checks below.
            String sent = Screen.requestsSince(before).toString();
            // Each PUT must name its own session and not the other's, which shows that the answers
            // were split per academy and not sent together.
            assertTrue(sent, Screen.requestsSince(before).stream().anyMatch(r -> r.startsWith("PUT /api/v2/coaching/academies/" + academyId + "/sessions/form-outcomes/batch ")
                    && r.contains("\"sessionId\":61") && !r.contains("\"sessionId\":62")));
            assertTrue(sent, Screen.requestsSince(before).stream().anyMatch(r -> r.startsWith("PUT /api/v2/coaching/academies/504/sessions/form-outcomes/batch ")
                    && r.contains("\"sessionId\":62") && !r.contains("\"sessionId\":61")));
            // Sums the rows with locked 0 and locked 1, so an answer still in the middle of being
            // sent also counts.
            assertEquals(0, pendingCoachingAnswers(userId));
        } finally {
            onDatabase(dao -> {
                // Goes over both lock values, 0 and 1, whether or not the sync ran. Each row is
                // removed by its session, academy, form item and user.
                for (int locked = 0; locked < 2; locked++) {
                    for (R_CoachingFormAnswerSync a : dao.getCoachingFormAnswersSync(userId, locked, 100)) {
                        dao.updateLockedCoachingFormAnswerSync(a.getSessionId(), a.getAcademyId(), a.getFormItemId(), userId, 1);
                        dao.deleteCoachingFormAnswerSync(a.getSessionId(), a.getAcademyId(), a.getFormItemId(), userId);
                    }
                }
            });
        }
    }

    /**
     * Builds one answer row with state 1 and a fixed open-ended text; session, academy, form item
     * and user are the fields that the cleanup deletes by.
     */
    private static R_CoachingFormAnswerSync coachingAnswer(long userId, long academyId, long sessionId, long itemId) {
        R_CoachingFormAnswerSync answer = new R_CoachingFormAnswerSync();
        answer.setUserId(userId);
        answer.setAcademyId(academyId);
        answer.setSessionId(sessionId);
        answer.setFormItemId(itemId);
        answer.setFormItemState(1);
        answer.setFormItemOpenEnded("Greets every guest");
        return answer;
    }

    /** The coaching answers of the member still kept to send, locked or not. */
    private static int pendingCoachingAnswers(long userId) {
        int[] n = new int[1];
        // Locked and unlocked rows are added together, so an answer counts until it is deleted.
        onDatabase(dao -> n[0] = dao.getCoachingFormAnswersSync(userId, 0, 100).size() + dao.getCoachingFormAnswersSync(userId, 1, 100).size());
        return n[0];
    }

    /** Runs the work on the offline database off the main thread, as Room asks. */
    private static void onDatabase(java.util.function.Consumer<Dao_Offline> work) {
        // The worker thread runs the work against the DAO, and the join waits for it. Callers pass
        // results out through arrays.
        Thread t = new Thread(() -> work.accept(Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline()));
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "Sign out" with progress waiting to be sent asks first; "Sync and Log out" sends the
     * progress, then logs the member out to the login screen.
     */
    @Test
    public void syncAndLogOutSendsTheProgressAndLogsOut() throws Exception {
        // Sign out with progress still pending asks first; choosing Sync and Log out sends the
        // progress, then opens the login screen.
        JSONObject reply = academyReply();
        long userId = reply.getJSONObject("user").getLong("id");
        storeDownload(reply.getJSONObject("academy").getLong("id"), userId, true);

        Activity home = AppHost.signIn();
        int before = AppHost.requests().size();
        // the settings count what waits to be sent; the member goes back and signs out
        Screen.openMenu(home);
        AppHost.click(home, R.id.settings_relative);
        Activity settings = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(settings), settings instanceof Activity_NewSettings);
        // Opening the settings makes SyncService count what waits to be sent. The wait below holds
        // Sign out back until that count is known, so the sign-out step can ask first.
        settings.onBackPressed();
        AppHost.waitFor(() -> SyncService.getInstance().hasUnsubmittedDataCount(), 10000);
        Screen.openMenuRow(home, "Sign out");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog != null && dialog.isShowing()
                && Screen.findText(dialog.getWindow().getDecorView(), "You have unsubmitted progress") != null);
        // Finds the Sync and Log out choice by its text in the dialog's view tree and taps it.
        Screen.tap(Screen.findText(dialog.getWindow().getDecorView(), "Sync and Log out"));

        // the progress is sent, then the member is logged out to the login screen
        Activity login = AppHost.follow(home, 10000);
        // follow from home returns the screen started after the sync, which must be the login
        // screen; home is finishing.
        assertTrue(Screen.requestsSince(before).toString(), login instanceof Activity_UltiProLoginNew);
        assertTrue(home.isFinishing());
        // The batch line must end with " 200", the server's accepted status, and must carry
        // lecture 77001 and page 2.
        assertTrue(Screen.requestsSince(before).toString(), Screen.requestsSince(before).stream().anyMatch(r ->
                r.startsWith("POST /mobile/course_card.php ?action=set_lecture_progress_batch") && r.contains("\"lectureId\":77001")
                        && r.contains("\"page\":2") && r.endsWith(" 200")));
        // the sync has ended before the next test (the service outlives the test)
        assertTrue(AppHost.waitFor(() -> !SyncService.getInstance().isSyncing() && SyncService.getInstance().getUnsubmittedDataCount() == 0, 10000));
        // Checked after SyncService is idle, so no sync row of this member carries over to the
        // next test.
        assertEquals(0, pendingSyncs(userId));
    }
}
