/*
 * Exposes a lecture and its video subtitles from the offline repository as LiveData, and queues
 * playback progress records with the sync service.
 */
package core.schoox.players;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import core.schoox.db.offline.Database_Offline;
import core.schoox.db.offline.R_Lecture;
import core.schoox.db.offline.R_LectureSync;
import core.schoox.db.offline.R_VideoSubtitle;
import core.schoox.db.offline.Repository_Offline;
import core.schoox.db.offline.SyncService;
import core.schoox.utils.Application_Schoox;

import java.util.List;

public class ViewModel_Player extends AndroidViewModel {

    private final Repository_Offline repositoryOffline;

    public ViewModel_Player(Application application) {
        super(application);
        // Built on the database of the Application_Schoox instance rather than the application
        // passed in.
        repositoryOffline = new Repository_Offline(Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline());
    }

    public LiveData<R_Lecture> getLecture(long lectureID, long courseID, long userID){
        return repositoryOffline.getLecture(lectureID, courseID, userID);
    }

    public LiveData<List<R_VideoSubtitle>> getVideoSubtitles(long VideoID) {
        return repositoryOffline.getVideoSubtitles(VideoID);
    }

    public void updateLectureSyncData(long LectureID, long CourseID, long UserID, long addViews, double actualTime, double percentageProgress, double addAudioTime, String type){
        R_LectureSync r_lectureSync = new R_LectureSync();
        r_lectureSync.setLectureId(LectureID);
        r_lectureSync.setCourseId(CourseID);
        r_lectureSync.setUserId(UserID);
        // The record is new, so both increments start from the value the record holds when
        // constructed. It carries only this call's added views and audio time, not a running
        // total.
        r_lectureSync.setAdditionalViewCount(r_lectureSync.getAdditionalViewCount() + addViews);
        r_lectureSync.setLastAttempt(System.currentTimeMillis());
        r_lectureSync.setType(type);
        // Values of zero or below leave current time, progress and added audio time at their
        // construction values.
        if(actualTime > 0) {
            r_lectureSync.setCurrentTime(actualTime);
        }
        if(percentageProgress > 0) {
            r_lectureSync.setProgress(percentageProgress);
        }
        if(addAudioTime > 0) {
            r_lectureSync.setAdditionalRealTime(r_lectureSync.getAdditionalRealTime()+addAudioTime);
        }

        SyncService.getInstance().appendSyncData(r_lectureSync);
    }
}
