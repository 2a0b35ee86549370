/*
 * Drives offline downloads for a course card and exposes the stored offline courses and sync
 * progress as LiveData. A plain lecture is handled in one pass: its rows are persisted, its
 * subtitles are fetched, and StartDownloadTask resumes or starts the transfer. A SCORM lecture
 * goes through a chain of tasks. GetScormDownloadInfoAndDownload registers an observer, and when
 * the file completes the chain continues through UnzipTask, GetPlayerFiles and
 * GetPlayerConfigurationFromEngineAndUpdateLocally. Each step writes progress through the shared
 * repository: -1 on failure, 40 while unzipping and 100 when done. The static repository and
 * download handler are assigned in the constructor, so the static tasks need a ViewModel to have
 * been built first.
 */
package core.schoox.offline.course_card;

import kotlin.jvm.functions.Function1;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.S_Academy;
import core.schoox.S_Course;
import core.schoox.db.offline.Dao_Offline;
import core.schoox.db.offline.Database_Offline;
import core.schoox.db.offline.R_Course;
import core.schoox.db.offline.R_Lecture;
import core.schoox.db.offline.R_LectureDownload;
import core.schoox.db.offline.R_VideoSubtitle;
import core.schoox.db.offline.Repository_Offline;
import core.schoox.db.offline.SyncService;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Download;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_Network;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewModel_CourseCardDownloads extends AndroidViewModel {

    /**
     * Stores the flags before delegating, so the START state emitted here and the END or FAILED
     * state later posted by syncCycleListener carry the same values.
     */
    public void sync(boolean isManual, boolean isBackFromLectureSync){
        manualSync = isManual;
        backFromLectureSync = isBackFromLectureSync;

        sync();
    }

    /**
     * Emits nothing while a sync is already running. Otherwise it emits START with setValue, which
     * LiveData only allows on the main thread. The overload without arguments reuses whatever
     * flags the last two-argument call stored.
     */
    public void sync(){
        if(syncService.isSyncing()){
            return;
        }

        ((MutableLiveData) syncStateLiveData).setValue(new SyncState(SyncState.SYNC_STATE_START, manualSync, backFromLectureSync));

        syncService.sync(false, manualSync, true);
    }

    /**
     * Second SCORM stage. It downloads the player zip into the extracted course folder, unzips it
     * in place and, on success, chains to the configuration download.
     */
    private static class GetPlayerFiles extends AsyncTask<String, Void, String> {
        private R_Lecture lecture;
        private String filepath;
        private R_Course course;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * result visible to the main-thread callback.
         */
        private boolean unzipWasSuccessful;

        GetPlayerFiles(R_Lecture mLecture,
                       String mFilepath,
                       R_Course mCourse){
            lecture = mLecture;
            filepath = mFilepath;
            course = mCourse;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String playerUrl = Utils.proxyDomain + "mobile/course_card.php?action=get_player_zip&lectureId=" + lecture.getId() + "&courseId=" + course.getId();
                String downloadedPlayerZipPath = Utils_Network.INSTANCE.downloadBinaryScormPlayer(playerUrl, filepath, "ScormPlayer.zip");

                // A null or empty path counts as a failed download; the null returned here makes
                // onPostExecute set progress to -1.
                if(downloadedPlayerZipPath == null || downloadedPlayerZipPath.equalsIgnoreCase("")){
                    return null;
                }

                // An unzip exception is only logged. unzipWasSuccessful then stays false, so
                // onPostExecute still reports failure, but it receives the zip path and can delete
                // the zip.
                try {
                    unzipWasSuccessful = Utils_File.ExtractZipFile(downloadedPlayerZipPath, filepath);
                } catch (Exception e) {
                    Utils.log(e);
                    Utils.log("Something went wrong unzipping the RusticiPlayerFiles");
                }

                return downloadedPlayerZipPath;
            }
            catch (NullPointerException e){
                Utils.log(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String playerZipPath) {
            super.onPostExecute(playerZipPath);

            // Progress -1 is the failure value stored for this download's S3 hash and user.
            if(playerZipPath == null){
                repositoryOffline.updateLectureDownloadState(lecture.getDownload().getS3Hash(), lecture.getUserId(), -1);
                return;
            }

            try {
                // Only a successful unzip moves on to the configuration step. The player zip is
                // deleted in both branches because its contents are either extracted or unusable.
                if (unzipWasSuccessful) {
                    new GetPlayerConfigurationFromEngineAndUpdateLocally(lecture, filepath, course).execute();
                } else {
                    repositoryOffline.updateLectureDownloadState(lecture.getDownload().getS3Hash(), lecture.getUserId(), -1);
                }

                Utils_File.deleteFile(playerZipPath);

            } catch (Exception e) {
                Utils.log(e);
                Utils.log("Something went wrong unzipping the RusticiPlayerFiles");
                repositoryOffline.updateLectureDownloadState(lecture.getDownload().getS3Hash(), lecture.getUserId(), -1);
                Utils_File.deleteFile(playerZipPath);
            }
        }

        /**
         * Marks failure on cancellation so the row is not left showing an unfinished download.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            repositoryOffline.updateLectureDownloadState(lecture.getDownload().getS3Hash(), lecture.getUserId(), -1);
        }
    }

    /**
     * Last SCORM stage. It downloads configuration.js into the same folder, marks the download
     * complete and removes the expiration marker file.
     */
    public static class GetPlayerConfigurationFromEngineAndUpdateLocally extends AsyncTask<String, Void, String> {
        private R_Lecture lecture;
        private String filepath;
        private R_Course course;

        GetPlayerConfigurationFromEngineAndUpdateLocally(R_Lecture mLecture,
                                                         String mFilepath,
                                                         R_Course mCourse){
            lecture = mLecture;
            filepath = mFilepath;
            course = mCourse;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String playerConfigurationUrl = Utils.proxyDomain + "mobile/course_card.php?action=get_scorm_configuration&lectureId=" + lecture.getId() + "&courseId=" + course.getId();
                String downloadedConfPath = Utils_Network.INSTANCE.downloadBinaryPlayerConfiguration(playerConfigurationUrl, filepath, "configuration.js");

                if(downloadedConfPath == null || downloadedConfPath.equalsIgnoreCase("")){
                    return null;
                }

                return downloadedConfPath;
            }
            catch (NullPointerException e){
                Utils.log(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String confPath) {
            super.onPostExecute(confPath);

            if(confPath == null){
                repositoryOffline.updateLectureDownloadState(lecture.getDownload().getS3Hash(), lecture.getUserId(), -1);
                return;
            }

            // 100 is the completion value: downloadAllLectures skips lectures at 100, and
            // StartDownloadTask reports them as finished without downloading again.
            repositoryOffline.updateLectureDownloadState(lecture.getDownload().getS3Hash(), lecture.getUserId(), 100);

            // If all is good, we delete the expiration file.
            try {
                File expirationFile = new File(filepath + "/schooxExpiration.txt");

                if (expirationFile.exists()) {
                    expirationFile.delete();
                }
            } catch (Exception e) {
                Utils.log(e);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            repositoryOffline.updateLectureDownloadState(lecture.getDownload().getS3Hash(), lecture.getUserId(), -1);
        }
    }

    /**
     * First SCORM stage. It asks the server for the file key and the SCORM registration and
     * package ids, builds a fresh download row, persists the course, lecture and row, then starts
     * the transfer with an observer that kicks off unzipping.
     */
    private class GetScormDownloadInfoAndDownload extends AsyncTask<Void, Void, String> {
        private final R_Lecture lecture;
        private final R_Course course;

        GetScormDownloadInfoAndDownload(R_Course mCourse, R_Lecture mLecture){
            lecture = mLecture;
            course = mCourse;
        }

        @Override
        protected String doInBackground(Void... voids) {
            final String getDownloadInfoApi = Utils.proxyDomain + "mobile/course_card.php?action=get_scorm_download_info&lectureId="+lecture.getId()+"&courseId="+course.getId();
            return Utils_Network.INSTANCE.doGetRequest(getDownloadInfoApi, true);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // An empty or unusable response stops here, with nothing stored and no progress
            // change.
            if (Utils.sanitizeString(response) == null){
                return;
            }

            Utils.log("SCORM RESULT: " + response);

            R_LectureDownload download = new R_LectureDownload();
            download.setLectureId(lecture.getId());
            download.setUserId(lecture.getUserId());
            download.setProgress(0);

            // UnzipTask later takes the last segment of this path and strips ".zip" to name the
            // extraction folder.
            String scormDownloadPath = R_LectureDownload.generateLocalPath(lecture.getId(), ".zip");

            download.setFilePath(scormDownloadPath);

            try {
                JSONObject result = new JSONObject(response);

                final String error;
                error = result.optString("error", "");

                // A non-empty "error" stops here, and no rows are stored.
                if (!error.equalsIgnoreCase("")){
                    return;
                }

                // fileKey becomes the S3 hash that the download handler watches and that
                // scormObserver compares against; a missing key yields an empty hash.
                String s3hash = result.optString("fileKey", "");
                download.setS3Hash(s3hash);

                download.setFileSize(0L);

                lecture.setScormRegistrationId(result.optString("registrationId", ""));
                lecture.setScormPackageId(result.optString("packageId", ""));

            } catch (JSONException e) {
                // The -1 is set only on this local object, which is never attached or saved
                // because of the return below.
                download.setProgress(-1);
                Utils.log(e);
                return;
            }

            lecture.setDownload(download);

            // Each SCORM observer is kept so it can be unregistered when the ViewModel is cleared.
            final OfflineLectureDownloadHandler.Observer scormObserver = new OfflineLectureDownloadHandler.Observer() {
                @Override
                public void onDownloadCompleted(String s3Hash, long userId) {
                    ((MutableLiveData) downloadCompleteLiveData).postValue(s3Hash);
                    // The handler notifies every registered observer of each completion. This
                    // check keeps the unzip for this lecture, while downloadCompleteLiveData above
                    // receives every hash. 40 is the intermediate progress shown while unzipping.
                    if(s3Hash.equalsIgnoreCase(lecture.getDownload().getS3Hash())){
                        repositoryOffline.updateLectureDownloadState(lecture.getDownload().getS3Hash(), lecture.getUserId(), 40);
                        new UnzipTask(s3Hash, lecture, course).execute();
                    }
                }
            };

            scormObservers.add(scormObserver);
            offlineLectureDownloadHandler.addObserver(scormObserver);

            // Watching is registered before the rows exist and before the transfer starts, so an
            // early completion is not missed.
            offlineLectureDownloadHandler.addS3HashForWatching(download.getS3Hash(), download.getUserId());

            repositoryOffline.createUpdateCourse(course, true);
            repositoryOffline.createUpdateLecture(lecture);
            repositoryOffline.createLectureDownload(download);

            // Passing scormObserver means that if a row is already at 100, StartDownloadTask
            // triggers the unzip directly instead of downloading.
            new StartDownloadTask(lecture.getId(), lecture.getUserId(), scormObserver).execute();
        }
    }

    /**
     * The query key pushed into sCourseInput; a null course asks for all offline courses of the
     * academy and user.
     */
    class Input {
        final S_Academy academy;
        final S_Course course;
        final long userId;

        Input(S_Academy academy, S_Course course, long userId) {
            this.academy = academy;
            this.course = course;
            this.userId = userId;
        }
    }

    /**
     * Immutable snapshot posted to syncStateLiveData; state holds one of the three constants below
     * together with the flags of the sync that produced it.
     */
    public static class SyncState {
        @Retention(RetentionPolicy.SOURCE)
        public @interface State{

        }

        public static final int SYNC_STATE_START = 0;
        public static final int SYNC_STATE_END = 1;
        public static final int SYNC_STATE_FAILED = 2;
        public final int state;
        public final boolean manualSync;
        public final boolean backFromLectureSync;

        public SyncState(int state, boolean manualSync, boolean backFromLectureSync) {
            this.state = state;
            this.manualSync = manualSync;
            this.backFromLectureSync = backFromLectureSync;
        }
    }

    /**
     * Downloads one subtitle into the private "video-subtitles" directory, named by the subtitle's
     * filename. On success it stores the local path and saves the subtitle.
     */
    private class DownloadSubtitle extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                String sourceUrl = "https://" + subtitle.getBucket() + "/" + subtitle.getPath();
                // Any path not ending in ".vtt" is saved as ".srt". For example, "en.vtt" keeps
                // ".vtt" while "en.txt" gets ".srt".
                String extension = subtitle.getPath().endsWith(".vtt") ? ".vtt" : ".srt";
                String destination = Application_Schoox.getInstance().getDir("video-subtitles", Context.MODE_PRIVATE).getAbsolutePath() + "/" + subtitle.getFilename() + extension;

                return Utils_Network.INSTANCE.downloadBinary(Application_Schoox.getInstance(), sourceUrl, destination);
            } catch (Exception e) {
                // Any exception becomes null, which onPostExecute treats as failure, leaving the
                // subtitle unsaved.
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);

            if (path != null) {
                // Overwrites the remote path with the local file path, so the source URL can no
                // longer be rebuilt from this object.
                subtitle.setPath(path);

                // save here
                repositoryOffline.saveVideoSubtitle(subtitle);
            }

        }

        private R_VideoSubtitle subtitle;

        DownloadSubtitle(R_VideoSubtitle subtitle) {
            this.subtitle = subtitle;
        }
    }

    /**
     * Skips lectures already at 100 or disabled, and sends the rest to the SCORM or plain path
     * depending on fileType.
     */
    public void downloadAllLectures(R_Course course) {
        for (R_Lecture lecture : course.getLectures()) {

            if ((lecture.getDownload().getProgress() < 100 && !lecture.isDisabled())) {
                if (lecture.getFileType().equals("scorm")) {
                    downloadScormLecture(course, lecture);
                }
                else {
                    downloadLecture(course, lecture);
                }
            }
        }
    }

    public void downloadScormLecture(R_Course course, R_Lecture lecture) {
        new GetScormDownloadInfoAndDownload(course, lecture).execute();
    }

    /**
     * Unlike the SCORM path, this uses the download row already attached to the lecture and starts
     * it with the shared observer, which only publishes the completed hash.
     */
    public void downloadLecture(final R_Course course, final R_Lecture lecture) {
        final R_LectureDownload download = lecture.getDownload();

        offlineLectureDownloadHandler.addS3HashForWatching(download.getS3Hash(), download.getUserId());

        repositoryOffline.createUpdateCourse(course, true);
        repositoryOffline.createUpdateLecture(lecture);
        repositoryOffline.createLectureDownload(download);

        // A positive value starts one DownloadSubtitle task for each subtitle entry; the tasks run
        // independently of the lecture transfer.
        if (lecture.hasDownloadedSubtitles() > 0) {
            for (R_VideoSubtitle subtitle : lecture.getSubtitlesArray()) {
                new DownloadSubtitle(subtitle).execute();
            }
        }

        new StartDownloadTask(lecture.getId(), lecture.getUserId(), observer).execute();
    }

    public void pauseDownloadLecture(R_Lecture lecture) {
        // Uses the transfer id that StartDownloadTask stored on the download row.
        utilsDownload.pauseDownloadFile(lecture.getDownload().getTransferId());
    }

    public void deleteLecture(R_Lecture lecture) {
        repositoryOffline.deleteLecture(lecture);
    }

    public void getOfflineCourse(S_Academy academy, S_Course course, long userId) {
        // postValue lets callers use any thread; each new Input makes offlineCourseLiveData switch
        // to a fresh repository query.
        sCourseInput.postValue(new Input(academy, course, userId));
    }

    /**
     * Receives the S3 hash of every completion the observers see. It uses postValue because
     * StartDownloadTask can report completion from its background thread.
     */
    public LiveData downloadCompleteLiveData = new MutableLiveData();
    public final LiveData syncStateLiveData = new MutableLiveData();
    /**
     * Shared observer for plain lectures; it is registered in the constructor and removed in
     * onCleared.
     */
    private OfflineLectureDownloadHandler.Observer observer = new OfflineLectureDownloadHandler.Observer() {
        @Override
        public void onDownloadCompleted(String s3Hash, long userId) {
            ((MutableLiveData) downloadCompleteLiveData).postValue(s3Hash);
        }
    };

    private boolean backFromLectureSync;
    private boolean manualSync;

    private final MutableLiveData<Input> sCourseInput = new MutableLiveData<>();
    /**
     * Each new Input replaces the previous source. A null course loads every offline course for
     * the academy and user; otherwise it loads just that course. The map step then copies the live
     * paused state from Utils_Download onto each download whose transfer still exists, changing
     * the returned objects in place.
     */
    public final LiveData<List<R_Course>> offlineCourseLiveData = Transformations.switchMap(sCourseInput, new Function1<Input, LiveData<List<R_Course>>>() {
        @Override
        public LiveData<List<R_Course>> invoke(Input input) {
            LiveData<List<R_Course>> liveData;
            if (input.course == null) {
                liveData = repositoryOffline.getCourses(input.academy, input.userId);
            }
            else {
                liveData = repositoryOffline.getCourse(input.course, input.academy.getAcademyID(), input.userId);
            }
            return Transformations.map(liveData, new Function1<List<R_Course>, List<R_Course>>() {
                @Override
                public List<R_Course> invoke(List<R_Course> courses) {
                    for (R_Course course : courses) {
                        for (R_Lecture lecture : course.getLectures()) {
                            final R_LectureDownload download = lecture.getDownload();

                            if (utilsDownload.downloadExists(download.getTransferId())) {
                                download.setPaused(utilsDownload.isDownloadPaused(download.getTransferId()));
                            }
                        }
                    }

                    return courses;
                }
            });
        }
    });

    /**
     * Extracts the downloaded SCORM zip into the private "offline-content" directory, in a folder
     * named after the zip. On success it deletes the zip and starts GetPlayerFiles on that
     * folder's "course/" subfolder.
     */
    private class UnzipTask extends AsyncTask<Void, Void, Void> {

        private String filename;
        private String filenameWithoutExtension;
        private final String s3Hash;
        private final R_Lecture lecture;
        private final R_Course course;

        UnzipTask(String mS3Hash, R_Lecture mLecture, R_Course mCourse){
            s3Hash = mS3Hash;
            lecture = mLecture;
            course = mCourse;
        }

        @Override
        @SuppressLint("WrongThread")
        protected Void doInBackground(Void... voids) {
            // The list is created lazily, and hashes are never removed from it. Within one
            // ViewModel, a given hash is therefore unzipped at most once, even if completion is
            // reported more than once.
            if(alreadyProcessing == null){
                alreadyProcessing = new ArrayList<>();
            }
            if(alreadyProcessing.contains(s3Hash)) return null;
            alreadyProcessing.add(s3Hash);
            Utils.log("SCORM: unzip started");
            String filepath = lecture.getDownload().getFilePath();

            Utils.log("SCORM: can write on download directory:" + new File(filepath).canWrite());

            // For example, a path ending in "abc.zip" gives filename "abc.zip" and folder "abc";
            // replace removes every ".zip" in the name.
            String[] pathArr = filepath.split("/");
            filename = pathArr[pathArr.length -1];
            String outputdir = Application_Schoox.getInstance().getDir("offline-content", Context.MODE_PRIVATE).getAbsolutePath() + "/";
            File outputdirFile = new File(outputdir);
            filenameWithoutExtension = filename.replace(".zip", "");

            try {
                boolean unzipWasSuccessful = Utils_File.ExtractZipFile(filepath, outputdir + filenameWithoutExtension + "/");

                if (unzipWasSuccessful) {
                    Utils_File.deleteFile(filepath);
                    // GetPlayerFiles is started from this background thread, which the WrongThread
                    // suppression on this method covers.
                    new GetPlayerFiles(lecture, outputdir + filenameWithoutExtension + "/course/", course).execute();
                } else {
                    repositoryOffline.updateLectureDownloadState(lecture.getDownload().getS3Hash(), lecture.getUserId(), -1);
                }
            } catch (Exception e) {
                Utils.log(e);
                repositoryOffline.updateLectureDownloadState(lecture.getDownload().getS3Hash(), lecture.getUserId(), -1);
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Assigns the static repository and handler that the static tasks read. It also registers the
     * shared observer and a sync listener, which posts END or FAILED with the flags current when
     * the cycle ends.
     */
    public ViewModel_CourseCardDownloads(Application application) {
        super(application);

        Database_Offline database_offline = Database_Offline.getDatabase(Application_Schoox.getInstance());

        repositoryOffline = new Repository_Offline(database_offline.DaoOffline());
        utilsDownload = Utils_Download.getInstance();

        offlineLectureDownloadHandler = OfflineLectureDownloadHandler.getInstance();
        offlineLectureDownloadHandler.addObserver(observer);

        syncService = SyncService.getInstance();

        syncCycleListener = new SyncService.SyncCycleListener() {
            @Override
            public void onSyncCycleComplete(boolean hasFailed) {
                if(hasFailed){
                    ((MutableLiveData) syncStateLiveData).postValue(new SyncState(SyncState.SYNC_STATE_FAILED, manualSync, backFromLectureSync));
                }
                else {
                    ((MutableLiveData) syncStateLiveData).postValue(new SyncState(SyncState.SYNC_STATE_END, manualSync, backFromLectureSync));
                }
            }
        };
        syncService.addSyncCycleListener(syncCycleListener);
    }

    /**
     * Undoes every registration made by the constructor and by SCORM downloads, so the singletons
     * stop calling into this ViewModel.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        offlineLectureDownloadHandler.removeObserver(observer);
        for (OfflineLectureDownloadHandler.Observer scormObserver : scormObservers) {
            offlineLectureDownloadHandler.removeObserver(scormObserver);
        }
        scormObservers.clear();
        syncService.removeSyncCycleListener(syncCycleListener);
    }

    /**
     * Static fields are shared by all instances and reassigned each time a ViewModel is
     * constructed.
     */
    private static Repository_Offline repositoryOffline;
    private final Utils_Download utilsDownload;
    private static OfflineLectureDownloadHandler offlineLectureDownloadHandler;
    private final SyncService syncService;
    private SyncService.SyncCycleListener syncCycleListener;
    private ArrayList<String> alreadyProcessing = null;
    /**
     * Every scormObserver is kept here, so onCleared can remove it from the singleton handler.
     */
    private final List<OfflineLectureDownloadHandler.Observer> scormObservers = new ArrayList<>();

    /**
     * Runs the database work off the main thread. If any row for the lecture is at 100, it reports
     * completion, saves a copy for this user and stops. Otherwise it resumes this user's transfer
     * or starts a new one.
     */
    private static class StartDownloadTask extends AsyncTask<Void, Void, Void> {
        private final long lectureId;
        private final long userId;
        private final OfflineLectureDownloadHandler.Observer observer;

        StartDownloadTask(long mLectureId, long mUserId, OfflineLectureDownloadHandler.Observer mObserver) {
            lectureId = mLectureId;
            userId = mUserId;
            observer = mObserver;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            final Dao_Offline dao_offline = Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline();
            final Utils_Download utilsDownload = Utils_Download.getInstance();

            List<R_LectureDownload> lectureDownloads = dao_offline.getLectureDownloads(lectureId);
            R_Lecture lecture = dao_offline.getLecture(lectureId, userId);

            if (!lectureDownloads.isEmpty()) {
                for (R_LectureDownload lectureDownload : lectureDownloads) {
                    if(lectureDownload.getProgress() == 100) {
                        if (observer != null) {
                            // Reports the hash of the first row in the list, with this task's user
                            // id.
                            observer.onDownloadCompleted(lectureDownloads.get(0).getS3Hash(), userId);
                        }

                        dao_offline.saveLectureDownload(R_LectureDownload.from(lectureDownload, userId));

                        return null;
                    }
                }
            }

            // resume this user's transfer, or start a new one if it cannot be resumed
            List<R_LectureDownload> inProgress = dao_offline.getLectureDownloads(Collections.singletonList(lectureId), userId);

            if (!inProgress.isEmpty()) {
                R_LectureDownload uiDownload = inProgress.get(0);

                if(!utilsDownload.resumeDownloadFile(uiDownload.getTransferId())) {
                    // The last argument is true for SCORM lectures. The new transfer id is saved
                    // so pause and paused-state lookups can find the transfer.
                    int tid = utilsDownload.downloadFile(uiDownload.getS3Hash(), uiDownload.getFilePath(), uiDownload.getUserId(), lecture.getFileType().equals("scorm"));

                    uiDownload.setTransferId(tid);
                    dao_offline.saveLectureDownload(uiDownload);
                }

                return null;
            }

            // When this user has no download row for the lecture, the task does nothing.
            return null;
        }
    }
}
