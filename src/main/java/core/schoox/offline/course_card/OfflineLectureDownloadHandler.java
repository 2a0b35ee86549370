/*
 * Tracks which lecture downloads are watched, using a key made from the lecture id and the hash,
 * and turns download listener callbacks into lecture download states in the offline repository.
 * Cancel, error and progress callbacks do nothing unless the pair was first registered with
 * addS3HashForWatching. Start and completion callbacks write state for any pair. Canceled, errored
 * and completed downloads leave the watched list, and observers are told once progress reaches
 * 100.
 */
package core.schoox.offline.course_card;

import core.schoox.db.offline.Database_Offline;
import core.schoox.db.offline.Repository_Offline;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils_Download;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks watched lecture downloads, stores their state in the offline repository
 * and notifies observers when a download reaches 100%.
 */


public class OfflineLectureDownloadHandler implements Utils_Download.DownloadListener{
    /**
     * Holds keys built by constructKey, and addS3HashForWatching keeps duplicates out.
     */
    private List<String> s3Hashes = new ArrayList<>();

    /**
     * Each observer is stored once, because addObserver ignores a repeat.
     */
    private List<Observer> observers = new ArrayList<>();

    private Repository_Offline repositoryOffline;

    public interface Observer{
        void onDownloadCompleted(String s3Hash, long lectureId);
    }

    //Singleton
    private static OfflineLectureDownloadHandler instance;


    private OfflineLectureDownloadHandler(){
        // The repository is built from the application's offline database and shared by all
        // callbacks.
        this.repositoryOffline = new Repository_Offline(Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline());
    }

    /**
     * Joining the id and the hash means one hash on two lectures gives two keys. For example,
     * lecture 42 with hash "ab" gives "42@ab".
     */
    private String constructKey(String hash, long lectureId){
        return lectureId+"@"+hash;
    }

    public static OfflineLectureDownloadHandler getInstance(){
        // The instance is created on the first call, and later calls return the same object.
        if(instance == null) instance = new OfflineLectureDownloadHandler();
        return instance;
    }

    public void addObserver(Observer observer){
        if(!this.observers.contains(observer)) this.observers.add(observer);
    }

    public void addS3HashForWatching(String s3Hash, long lectureId){
        if(this.s3Hashes.contains(constructKey(s3Hash, lectureId))){
            return;
        }
       this.s3Hashes.add(constructKey(s3Hash, lectureId));
    }

    @Override public void onCanceled(String s3Hash, long lectureId) {
        if(!this.s3Hashes.contains(constructKey(s3Hash, lectureId))){
            return;
        }
        // state 0: canceled
        this.repositoryOffline.updateLectureDownloadState(s3Hash, lectureId, 0);
        removeS3Hash(s3Hash, lectureId);
    }

    /**
     * Unlike cancel and error, this writes state even for a pair that was never watched.
     */
    @Override public void onCompleted(String s3Hash, long lectureId) {
        // state 100: completed
        this.repositoryOffline.updateLectureDownloadState(s3Hash, lectureId, 100);
        removeS3Hash(s3Hash, lectureId);
    }

    @Override public void onError(String s3Hash, long lectureId, Exception e) {
        if(!this.s3Hashes.contains(constructKey(s3Hash, lectureId))){
            return;
        }
        // state -1: error
        this.repositoryOffline.updateLectureDownloadState(s3Hash, lectureId, -1);
        removeS3Hash(s3Hash, lectureId);
    }

    @Override public void onPaused(String s3Hash, long lectureId) {

    }

    @Override public void onProgressUpdate(String s3Hash, long lectureId, int progress, long downloadedBytes) {
        if(!this.s3Hashes.contains(constructKey(s3Hash, lectureId))){
            return;
        }
        // Progress of 0 or 1 is not stored, so early updates do not overwrite the started state of
        // 1.
        if(progress > 1) this.repositoryOffline.updateLectureDownloadState(s3Hash, lectureId, progress, downloadedBytes);
        // The watched key stays here and is removed only when onCompleted runs.
        if(progress == 100){
            for(Observer observer: this.observers){
                observer.onDownloadCompleted(s3Hash, lectureId);
            }
        }
    }

    @Override public void onStart(String s3Hash, long lectureId) {
        // state 1: started
        this.repositoryOffline.updateLectureDownloadState(s3Hash, lectureId, 1);
    }

    public void removeObserver(Observer observer){
        if(this.observers.contains(observer)) this.observers.remove(observer);
    }

    /**
     * A pair that was never added is ignored.
     */
    public void removeS3Hash(String s3Hash, long lectureId){
        if(!this.s3Hashes.contains(constructKey(s3Hash, lectureId))){
            return;
        }
        this.s3Hashes.remove(constructKey(s3Hash, lectureId));
    }


}
