package core.schoox.offline;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.schoox.Activity_Home;
import core.schoox.admin.Screen;
import core.schoox.db.offline.Dao_Offline;
import core.schoox.db.offline.Database_Offline;
import core.schoox.db.offline.R_Course;
import core.schoox.db.offline.R_Lecture;
import core.schoox.db.offline.R_LectureDownload;
import core.schoox.host.AppHost;
import core.schoox.utils.Application_Schoox;

/**
 * "Available Offline" in the home menu: the courses whose lectures the member has downloaded,
 * read from the app's own offline database.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadsTest {

    /** Stores a downloaded PDF lecture of a course, as a finished download leaves it (off the main thread, as Room asks). */
    private static void storeDownload(long academyId, long userId) throws InterruptedException {
        Thread t = new Thread(() -> {
            Dao_Offline dao = Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline();
            R_Course course = new R_Course();
            course.setId(9001);
            course.setAcademyId(academyId);
            course.setUserId(userId);
            course.setTitle("Food Safety Basics");
            course.setImageURL("");
            dao.saveCourse(course);
            R_Lecture lecture = new R_Lecture();
            lecture.setId(77001);
            lecture.setCourseId(9001);
            lecture.setUserId(userId);
            lecture.setIndex(1);
            lecture.setTitle("Handwashing");
            lecture.setFileType("pdf");
            lecture.setPageNumber(3);
            dao.saveLecture(lecture);
            R_LectureDownload download = new R_LectureDownload();
            download.setLectureId(77001);
            download.setUserId(userId);
            download.setS3Hash("a1b2c3");
            download.setFileSize(2 * 1024 * 1024);
            download.setProgress(100);
            download.setFilePath("");
            dao.saveLectureDownload(download);
        });
        t.start();
        t.join();
    }

    @Test
    public void listsTheDownloadedCourses() throws InterruptedException {
        AppHost.signIn();
        Application_Schoox app = Application_Schoox.getInstance();
        storeDownload(app.getCurrentAcademy().getAcademyID(), app.getUserId_2());

        // the app opened again: its menu now offers what is available offline
        Activity home = AppHost.start(new Intent(app, Activity_Home.class));
        Screen.openMenuRow(home, "Available Offline");

        assertTrue(AppHost.visibleTexts(home).toString(), Screen.waitForText(home, "Food Safety Basics"));
        assertTrue(Screen.shows(home, "Lectures:"));
    }
}
