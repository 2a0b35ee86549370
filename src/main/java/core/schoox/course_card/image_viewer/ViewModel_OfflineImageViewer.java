/*
 * Builds one image-type lecture sync record per call, stamped with the current time as last
 * attempt, and hands it to the SyncService singleton.
 */
package core.schoox.course_card.image_viewer;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import core.schoox.db.offline.R_LectureSync;
import core.schoox.db.offline.SyncService;

public class ViewModel_OfflineImageViewer extends AndroidViewModel {

    public ViewModel_OfflineImageViewer(Application application) {
        super(application);
    }

    public void updateLectureSyncData(long lectureId, long courseId, long userId, long viewCount, double idleTime) {
        R_LectureSync syncData = new R_LectureSync();
        syncData.setLectureId(lectureId);
        syncData.setCourseId(courseId);
        syncData.setUserId(userId);
        // viewCount is added to the new record's own count: 1 for the opening view and 0 for timer
        // ticks.
        syncData.setAdditionalViewCount(syncData.getAdditionalViewCount() + viewCount);
        syncData.setLastAttempt(System.currentTimeMillis());
        syncData.setType("image");

        // Only positive time is recorded, so the opening call with 0 adds none.
        if (idleTime > 0) {
            syncData.setAdditionalRealTime(syncData.getAdditionalRealTime() + idleTime);
        }

        if (syncData.getProgress() < 100.0) {
            syncData.setProgress(100.0); // Images have 100% progress, once viewed.
        }

        SyncService.getInstance().appendSyncData(syncData);
    }
}
