/*
 * Turns one playback report into a new R_LectureSync record of type document and hands it to the
 * shared SyncService instance.
 */
package core.schoox.pdfPlayer;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import core.schoox.db.offline.R_LectureSync;
import core.schoox.db.offline.SyncService;

public class ViewModel_PdfPlayer extends AndroidViewModel {

    public ViewModel_PdfPlayer(Application application) {
        super(application);
    }

    /**
     * Each call builds a fresh record, so the get-then-add steps add to the values a new record
     * starts with, not to earlier reports.
     */
    public void updateLectureSyncData(long lectureId, long courseId, long userId, long additionalViewCount, double additionalRealTime, long page, long totalPages) {
        // create sync data object
        R_LectureSync lectureSync = new R_LectureSync();
        lectureSync.setLectureId(lectureId);
        lectureSync.setCourseId(courseId);
        lectureSync.setUserId(userId);
        lectureSync.setAdditionalViewCount(lectureSync.getAdditionalViewCount() + additionalViewCount);
        lectureSync.setLastAttempt(System.currentTimeMillis());
        lectureSync.setType("document");

        // Zero real time, as in the opening view report, leaves that field at its starting value.
        if (additionalRealTime > 0) {
            lectureSync.setAdditionalRealTime(lectureSync.getAdditionalRealTime() + additionalRealTime);
        }

        // totalPages of 0 skips page and progress, which keeps the opening report from sending a
        // page.
        if(totalPages > 0) {
            lectureSync.setPage(page);
            lectureSync.setTotalPages(totalPages);

            // Page 3 of 12 gives 25.0, and the last page always gives 100.0.
            double progress = ((double)page / (double)totalPages) * 100;

            if (progress > lectureSync.getProgress())
                lectureSync.setProgress(progress);
        }

        // add object to sync data
        SyncService.getInstance().appendSyncData(lectureSync);
    }
}
