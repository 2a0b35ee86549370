/*
 * Uploads a user's offline learning activity to the server through a fixed chain of background
 * stages and keeps a local count of what is still unsent. A call to sync() runs exam answers, then
 * exam time spent, then exam submissions, then coaching form answers, then lecture progress. Each
 * stage locks a batch of rows, posts it, and deletes what the server accepted; it then either
 * repeats itself for a full batch or hands over to the next stage. The single shared instance
 * holds what the stages read and write: the syncing flag that keeps one chain running at a time,
 * the attempt counter, the unsent count and the listeners. A failure in any stage unlocks its rows
 * and ends the chain through showFailedMessage. Lecture progress is first stored as state-0 rows
 * and is moved into state 1, the set that gets uploaded, before sending.
 */
package core.schoox.db.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import core.schoox.course_card.S_LectureProgress;
import core.schoox.exams.S_ExamProgress;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_Offline;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lazily created singleton: the static nested tasks reach shared state only through INSTANCE,
 * while the inner tasks use the enclosing instance directly. Each stage is an AsyncTask that
 * starts the next one from its own thread or network callback, so no caller ever waits for a whole
 * chain to finish.
 */
@SuppressWarnings("rawtypes")
public class SyncService {

    /**
     * Largest number of lecture syncs posted in one batch request by packAndSendData. For example,
     * 250 queued syncs go out as groups of 100, 100 and 50.
     */
    private static final int GROUP_LENGTH = 100;

    /**
     * volatile so that the double-checked locking in getInstance() hands other threads a fully
     * constructed instance. The nested tasks read and write fields through it from background
     * threads.
     */
    private static volatile SyncService INSTANCE = null;

    /**
     * Obtained once in the constructor and passed to every task, so all stages work on the same
     * offline database.
     */
    private final Dao_Offline daoOffline;

    /**
     * Receives each non-null S_Progress produced by a lecture group. It is invoked from the
     * background thread of SyncLectures, not from the main thread, so implementations that touch
     * views must switch threads themselves.
     */
    private CourseProgressListener courseProgressListener;

    private Map<Integer, R_LectureSync> toBeStoredSyncData;

    /**
     * Called on the main thread with false after a successful lecture stage. The offline path of
     * sync() clears this list without calling anyone.
     */
    private List<SyncCycleListener> syncCycleListeners;

    /**
     * True from the moment sync() starts a chain until showFailedMessage or the successful
     * onPostExecute of SyncLectures clears it. While it is true, sync() starts no second chain,
     * although it still shows its start crouton.
     */
    private boolean syncing = false;

    /**
     * Stored on every sync() call and read again when the lecture stage finishes. When true, it
     * suppresses the start and finish croutons unless externalSync is also set and more than one
     * row is waiting.
     */
    private boolean silentSync = false;

    /**
     * Matters only together with silentSync: with both flags set and a count above 1, the croutons
     * are shown anyway.
     */
    private boolean externalSync = false;

    /**
     * Number of chains started since the count was last seen at 0. It is compared with 10 both in
     * sync(), to refuse non-silent calls, and in showFailedMessage, to pick the failure crouton.
     */
    private int syncAttempts = 0;

    /**
     * Read only by SyncCoachingFormAnswersSubmission. When it is true, SyncLectures gets no
     * course-progress listener and no cycle listeners.
     */
    private boolean silent = false;

    /**
     * Rows still waiting to be sent, written by UpdateUnsubmittedData on a background thread.
     * Because that recount runs asynchronously, a read right after updateUnsubmittedData() still
     * returns the previous value.
     */
    private int unsubmittedDataCount;

    /**
     * Course the caller watches, or 0 when none is set. It is sent as the courseId of the last
     * lecture group only.
     */
    private long watchCourseId;

    /**
     * Private so that getInstance() is the only way to obtain the service. The DAO comes from the
     * application-wide offline database.
     */
    private SyncService() {
        super();
        daoOffline = Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline();
        toBeStoredSyncData = new HashMap<>();
        syncCycleListeners = new ArrayList<>();
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
     * check inside the lock stops two threads that both saw null from building two instances.
     */
    public static SyncService getInstance() {
        if (INSTANCE == null) {
            synchronized (SyncService.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SyncService();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A plain run: croutons are shown and the ten-attempt cap applies, since silent is false.
     */
    public void sync() {
        sync(false, false, false);
    }

    /**
     * Decides, from login state, connectivity and the last computed unsent count, whether to start
     * the upload chain. Offline, it only moves pending lecture data into the upload state and
     * recounts. Online with data, it starts SyncExamAnswers unless a chain is already running.
     * Online with a zero count, it only resets the attempt counter. Example: count 3, syncAttempts
     * 2, not syncing, silentSync false → crouton 2 is shown, syncAttempts becomes 3, syncing
     * becomes true, and the exam answer stage starts.
     */
    public void sync(boolean silentSync, boolean silent, boolean externalSync) {
        // Written before any check, so even an offline or capped call changes how a chain that is
        // already running decides on its finish crouton.
        this.silentSync = silentSync;
        INSTANCE.externalSync = externalSync;
        // With no logged-in user, nothing happens at all, not even a crouton.
        if (Utils.hasLoggedInUser(Application_Schoox.getInstance())) {
            if (!Utils.isNetworkAvailable()) {
                long userId = Application_Schoox.getInstance().getStoredUserId();
                // Moves state-0 lecture syncs into state 1 in the background, so they are ready
                // for the next online run. Nothing is uploaded here.
                new StorePendingLectureSyncData(userId, daoOffline).execute();
                // Runs after the move above, because both tasks use AsyncTask.execute(), whose
                // default executor runs tasks one at a time in submission order.
                INSTANCE.updateUnsubmittedData();
                // Registered cycle listeners are dropped without being called, so a caller that
                // still wants the completion callback must register again before the next online
                // sync.
                if (syncCycleListeners != null && !syncCycleListeners.isEmpty()) {
                    syncCycleListeners.clear();
                }
                // The offline path returns without touching syncing or syncAttempts.
                Application_Schoox.getInstance().showCustomCrouton(4);
                return;
            }

            // Uses the count from the last finished recount, not a fresh query.
            if (INSTANCE.unsubmittedDataCount > 0) {
                // After 10 started attempts without a success, non-silent calls stop here. Silent
                // calls still go on. syncAttempts is reset only by a successful lecture cycle that
                // leaves no count, or by a zero count.
                if (syncAttempts >= 10 && !silent) {
                    // Even a refused call starts a recount, so a later call sees an up-to-date
                    // count.
                    Application_Schoox.getInstance().showCustomCrouton(6);
                    INSTANCE.updateUnsubmittedData();
                    return;
                }

                // Start crouton: shown on every call without silentSync, and on silentSync calls
                // only when externalSync is set and more than one row is waiting. Example:
                // silentSync and externalSync both true, count 1 → no crouton; count 2 → crouton.
                if (!silentSync || (externalSync && INSTANCE.unsubmittedDataCount > 1)) {
                    Application_Schoox.getInstance().showCustomCrouton(2);
                }

                // A call made while a chain is running still shows the crouton above, but it
                // neither counts an attempt nor starts a second chain.
                if (!syncing) {
                    long userId = Application_Schoox.getInstance().getStoredUserId();
                    INSTANCE.syncing = true;
                    // Counted when the chain starts, so showFailedMessage sees this run included.
                    // The tenth failing run still shows code 5; the next non-silent call is
                    // refused above, and a silent one reaches 11 and shows code 6 when it fails.
                    syncAttempts++;
                    // Exam answers are always the first stage. Lectures are reached only after
                    // every exam and coaching stage has found an empty queue or finished a short
                    // batch.
                    new SyncExamAnswers(userId, daoOffline).execute();
                }
            } else {
                // With nothing to send, the counter resets, and only a silent call confirms this
                // with crouton 3.
                syncAttempts = 0;
                if (silent) {
                    Application_Schoox.getInstance().showCustomCrouton(3);
                }
            }
        }
    }

    /**
     * Always shows croutons. Passing silent only lifts the ten-attempt cap in sync() and makes an
     * empty queue show crouton 3.
     */
    public void syncManually(boolean silent) {
        sync(false, silent, false);
    }

    /**
     * Only one listener is kept, and a second call replaces the first. The course id goes out with
     * the last lecture group of each upload.
     */
    public void setCourseProgressListener(long watchCourseId, CourseProgressListener courseProgressListener) {
        this.watchCourseId = watchCourseId;
        this.courseProgressListener = courseProgressListener;
    }

    /**
     * Resets the course id to 0, so after this every lecture group is posted with courseId=0.
     */
    public void removeCourseProgressListener() {
        this.watchCourseId = 0;
        this.courseProgressListener = null;
    }

    /**
     * Listeners stay registered until they are removed or until an offline sync() clears the list.
     * Each one is called once per successful lecture cycle.
     */
    public void addSyncCycleListener(SyncCycleListener syncCycleListener) {
        syncCycleListeners.add(syncCycleListener);
    }

    public void removeSyncCycleListener(SyncCycleListener syncCycleListener) {
        syncCycleListeners.remove(syncCycleListener);
    }

    /**
     * Entry point for new lecture progress. The sync is marked state 0 and merged into the stored
     * state-0 row in the background. The next lecture stage, or an offline sync(), later moves it
     * into state 1 for upload.
     */
    public void appendSyncData(R_LectureSync lectureSync) {
        // Must be set before the task runs, because UpdateOfflineLecture looks up the stored row
        // by state 0 and may save this object as it is.
        lectureSync.setState(0);
        new UpdateOfflineLecture(daoOffline, lectureSync).execute();
    }

    public int getUnsubmittedDataCount() {
        return unsubmittedDataCount;
    }

    public void setUnsubmittedDataCount(int unsubmittedDataCount) {
        this.unsubmittedDataCount = unsubmittedDataCount;
    }

    public boolean isSyncing() {
        return syncing;
    }

    /**
     * Fire-and-forget: the new value appears in unsubmittedDataCount only when the background
     * recount ends.
     */
    public void updateUnsubmittedData() {
        new UpdateUnsubmittedData().execute();
    }

    public boolean hasUnsubmittedDataCount() {
        return unsubmittedDataCount > 0;
    }

    /**
     * True while a chain runs even if the count is already 0, so callers can treat an upload in
     * flight as unfinished work.
     */
    public boolean hasElapsedSyncData() {
        return syncing || unsubmittedDataCount > 0;
    }

    /**
     * Common end point for every failure. It clears syncing so the next sync() can start, shows
     * code 5 up to ten counted attempts and code 6 beyond that, and recounts. No further stage
     * starts after it, so the rest of the chain waits for the next sync().
     */
    private void showFailedMessage() {
        INSTANCE.syncing = false;
        if (syncAttempts <= 10) {
            Application_Schoox.getInstance().showCustomCrouton(5);
        } else {
            Application_Schoox.getInstance().showCustomCrouton(6);
        }
        INSTANCE.updateUnsubmittedData();
    }

    /**
     * Called on the main thread from SyncLectures.onPostExecute, with false as the only value
     * passed in this file.
     */
    public interface SyncCycleListener {
        void onSyncCycleComplete(boolean isFinishedSyncing);
    }

    /**
     * Called on the background thread of SyncLectures, once for each lecture group whose response
     * could be parsed.
     */
    public interface CourseProgressListener {
        void onProgressAcquired(S_Progress progress);
    }

    /**
     * Merges one new lecture sync into the state-0 row for the same lecture, course and user. It
     * then raises the locally stored lecture's page, progress and time to the new values where
     * those are higher.
     */
    private static class UpdateOfflineLecture extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline daoOffline;

        private final R_LectureSync lectureSync;

        public UpdateOfflineLecture(Dao_Offline daoOffline, R_LectureSync lectureSync) {
            this.daoOffline = daoOffline;
            this.lectureSync = lectureSync;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            R_LectureSync storedLectureSync = daoOffline.getLectureSync(lectureSync.getLectureId(), lectureSync.getCourseId(), lectureSync.getUserId(), 0);
            List<R_LectureSync> lectureSyncList = new ArrayList<>();
            // With a stored row, the new data is folded into it through modifyWithLatestData, so
            // repeated appends keep a single state-0 row per lecture. Without one, the new sync is
            // saved as it is.
            if (storedLectureSync != null) {
                storedLectureSync.modifyWithLatestData(lectureSync);
                lectureSyncList.add(storedLectureSync);
            } else {
                lectureSyncList.add(lectureSync);
            }
            daoOffline.saveLectureSyncs(lectureSyncList);

            // The lecture row only moves forward: page, progress and time are replaced only by
            // larger values, while the page count is always overwritten. Example: stored page 7
            // and progress 60, new page 5 and progress 80 → the page stays 7 and the progress
            // becomes 80.
            R_Lecture lecture = daoOffline.getLecture(lectureSync.getLectureId(), lectureSync.getUserId());
            if (lecture != null) {
                lecture.setPageNumber(lectureSync.getTotalPages());
                if (lecture.getPage() < lectureSync.getPage()) {
                    lecture.setPage(lectureSync.getPage());
                }

                if (lecture.getProgress() < lectureSync.getProgress()) {
                    // The cast drops any fraction, so a progress of 79.6 is stored as 79.
                    lecture.setProgress((int) lectureSync.getProgress());
                }

                if (lecture.getTime() < lectureSync.getCurrentTime()) {
                    lecture.setTime(lectureSync.getCurrentTime());
                }
                daoOffline.saveLecture(lecture);
            }

            // Recounts after the save, so the new or merged row is included.
            INSTANCE.updateUnsubmittedData();
            return null;
        }
    }

    /**
     * Offline counterpart of SyncLectures.storePendingSyncData. It moves every state-0 sync into
     * state 1, combined with any state-1 row it joins, and returns whether anything was moved. Its
     * result is not used by sync().
     */
    private static class StorePendingLectureSyncData extends AsyncTask<Void, Void, Boolean> {

        private long userId;

        private Dao_Offline daoOffline;

        StorePendingLectureSyncData(long userId, Dao_Offline daoOffline) {
            this.userId = userId;
            this.daoOffline = daoOffline;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            List<R_LectureSync> lectureSyncs = daoOffline.getLectureSyncs(userId, 0);
            if (lectureSyncs != null && !lectureSyncs.isEmpty()) {
                List<Long> deletableLectureIds = new ArrayList<>();
                for (R_LectureSync lectureSync : lectureSyncs) {
                    // Each state-0 row is relabelled as state 1. If a state-1 row for the same
                    // lecture, course and user is already queued, the two are combined through
                    // modifyWithLatestData.
                    lectureSync.setState(1);
                    deletableLectureIds.add(Long.valueOf(lectureSync.getLectureId()));
                    R_LectureSync appendedLectureSync = daoOffline.getLectureSync(lectureSync.getLectureId(), lectureSync.getCourseId(), lectureSync.getUserId(), 1);
                    if (appendedLectureSync != null) {
                        lectureSync.modifyWithLatestData(appendedLectureSync);
                    }
                }
                // Saved before the delete, so the data already exists in state 1 before the
                // state-0 rows with these lecture ids are removed; reversing the order would lose
                // the data if the save failed.
                daoOffline.saveLectureSyncs(new ArrayList<>(lectureSyncs));
                daoOffline.deleteLectureSyncs(deletableLectureIds, userId, 0);
                return true;
            }
            return false;
        }
    }

    /**
     * Last stage of the chain. It queues pending lecture data and uploads every state-1 sync in
     * groups. Then, on the main thread, it either reports failure or finishes the cycle, notifies
     * listeners and starts a silent rerun while data is left. It is static, so it reaches the
     * service only through INSTANCE and the values copied into its constructor.
     */
    private static class SyncLectures extends AsyncTask<Void, Void, S_Progress> {

        private final long userId;

        private final long watchCourseId;

        private final Dao_Offline daoOffline;

        private final Map<Integer, R_LectureSync> toBeStoredSyncData;

        /**
         * The service's live list, or null when the coaching stage ran with silent set.
         */
        private final List<SyncCycleListener> syncCycleListeners;

        /**
         * Null when the coaching stage ran with silent set; per-group progress is then not
         * delivered to anyone.
         */
        private final CourseProgressListener courseProgressListener;

        SyncLectures(long userId, long watchCourseId, Dao_Offline daoOffline, Map<Integer, R_LectureSync> toBeStoredSyncData, CourseProgressListener courseProgressListener, List<SyncCycleListener> syncCycleListeners) {
            this.userId = userId;
            this.watchCourseId = watchCourseId;
            this.daoOffline = daoOffline;
            this.toBeStoredSyncData = toBeStoredSyncData;
            this.courseProgressListener = courseProgressListener;
            this.syncCycleListeners = syncCycleListeners;
        }

        @Override
        protected S_Progress doInBackground(Void... voids) {
            // Pending state-0 data is folded in first, so progress recorded since the last run
            // goes out in this same upload.
            storePendingSyncData();
            // Reads the queued state-1 syncs; the "scorm" argument is handed to the DAO query as
            // it stands.
            final List<R_LectureSync> lectureSyncs = daoOffline.getLectureSyncsFirstScorm(userId, 1, "scorm");
            boolean sent = true;
            if (lectureSyncs.size() > 0) {
                sent = packAndSendData(lectureSyncs, watchCourseId, userId);
            }

            // The returned S_Progress only marks success, and its contents are never read. An
            // empty queue also counts as success, so the cycle still completes and listeners are
            // told.
            return sent ? new S_Progress(null, null) : null;
        }

        @Override
        protected void onPostExecute(S_Progress s_progress) {
            // Runs on the main thread once the uploads are done.
            if (s_progress == null) {
                INSTANCE.showFailedMessage();
            } else {
                INSTANCE.syncing = false;
                INSTANCE.updateUnsubmittedData();
                // Finish crouton, using the same rule as the start crouton in sync() and the flags
                // of the most recent sync() call.
                if (!INSTANCE.silentSync || (INSTANCE.externalSync && INSTANCE.unsubmittedDataCount > 1)) {
                    Application_Schoox.getInstance().showCustomCrouton(3);
                }
                // This iterates a copy of the service's listener list, so a listener may remove
                // itself from inside onSyncCycleComplete.
                if (syncCycleListeners != null && !syncCycleListeners.isEmpty()) {
                    for (SyncCycleListener listener : new ArrayList<>(syncCycleListeners)) {
                        listener.onSyncCycleComplete(false);
                    }
                }

                // This reads the count from before the recount started above completes. A rerun
                // here is silent and, on success, repeats until the count is 0 or the attempt cap
                // is reached.
                if (INSTANCE.hasUnsubmittedDataCount()) {
                    INSTANCE.sync(true, false, false);
                } else {
                    INSTANCE.syncAttempts = 0;
                }
            }
        }

        // Sends the syncs in groups of GROUP_LENGTH; succeeds if any group got a response
        private boolean packAndSendData(List<R_LectureSync> lectureSyncs, long watchCourseId, long userId) {
            // Example with 250 syncs: lastGroupLength is 50 and groupCount is 2, so three groups
            // go out, [0,100), [100,200) and [200,250). With exactly 200 syncs, lastGroupLength is
            // 0, and the third pass sends an empty list that still carries the course id.
            int length = lectureSyncs.size();
            int lastGroupLength = length % GROUP_LENGTH;
            int groupCount = (length - lastGroupLength) / GROUP_LENGTH;

            boolean first = false;
            int lastIndex = groupCount + 1;
            for (int i = 0; i < lastIndex; i++) {
                boolean lastGroup = i == groupCount;
                // Only the last group posts the watched course id; every earlier group posts 0.
                S_Progress s_Progress = sendSyncData(lectureSyncs.subList(i * GROUP_LENGTH, (i * GROUP_LENGTH) + (lastGroup ? lastGroupLength : GROUP_LENGTH)), userId, lastGroup ? watchCourseId : 0);
                if (courseProgressListener != null && s_Progress != null) {
                    courseProgressListener.onProgressAcquired(s_Progress);
                }
                // Groups keep being sent after a failed one, and the rows of a failed group stay
                // in state 1 for the next run.
                first = first || s_Progress != null;
            }

            return first;
        }

        /**
         * Posts one group of lecture syncs, deletes the acknowledged ones from state 1, writes any
         * returned progress into the stored lectures, and marks acknowledged SCORM lectures with
         * an expiration file. Returns null when the batch response can't be parsed or any later
         * step throws.
         */
        private S_Progress sendSyncData(List<R_LectureSync> lectureSyncs, long userId, long watchCourseId) {
            List<S_LectureProgress> sLectureProgresses = new ArrayList<>();
            JSONObject JAParams = new JSONObject();
            JSONArray JALectures = new JSONArray();
            for (R_LectureSync lectureSync : lectureSyncs) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("lectureId", lectureSync.getLectureId());
                    jsonObject.put("type", lectureSync.getType());

                    // Every entry carries lectureId and type; the other keys depend on the type.
                    // An unknown type sends only those two keys.
                    switch (lectureSync.getType()) {
                        // SCORM results are posted one lecture at a time to their own endpoint,
                        // blocking this background thread, before the batch request below.
                        case "scorm":
                            jsonObject.put("viewCount", lectureSync.getAdditionalViewCount());
                            String url = Utils.proxyDomain + "mobile/course_card.php?action=post_scorm_results&courseId=" +
                                    lectureSync.getCourseId() +
                                    "&lectureId=" + lectureSync.getLectureId();
                            String res = Utils_Network.INSTANCE.postScormResults(url, lectureSync.getExtraData());
                            // A response that sanitizeString turns into null marks the lecture as
                            // not synced and adds no progress. The lecture is still included in
                            // the batch below.
                            if (Utils.sanitizeString(res) == null) {
                                lectureSync.setIsScormSynced(0);
                            } else {
                                try {
                                    JSONObject jObj = new JSONObject(res);
                                    if (jObj.has("progress")) {
                                        S_LectureProgress sLectureProgress = S_LectureProgress.parseFromJSON(jObj.getJSONObject("progress"));
                                        if (sLectureProgress != null) {
                                            sLectureProgresses.add(sLectureProgress);
                                            new updateDBLecture(sLectureProgress, daoOffline)
                                                    .execute();
                                        }
                                    }
                                } catch (Exception e) {
                                    Utils.log(e);
                                }
                                lectureSync.setIsScormSynced(1);
                            }
                            break;
                        case "video":
                            // Repeats the type that the switch matched, so the value does not
                            // change.
                            jsonObject.put("type", "video");
                            jsonObject.put("time", lectureSync.getCurrentTime());
                            jsonObject.put("realTime", lectureSync.getAdditionalRealTime());
                            jsonObject.put("percentage", lectureSync.getProgress());
                            jsonObject.put("viewCount", lectureSync.getAdditionalViewCount());
                            break;
                        case "document":
                            jsonObject.put("page", lectureSync.getPage());
                            jsonObject.put("totalPages", lectureSync.getTotalPages());
                            // Documents send the extra real time under "time", while video and
                            // audio send the current position as "time" and the real time as
                            // "realTime".
                            jsonObject.put("time", lectureSync.getAdditionalRealTime());
                            jsonObject.put("viewCount", lectureSync.getAdditionalViewCount());
                            break;
                        case "audio":
                            jsonObject.put("type", "audio");
                            jsonObject.put("time", lectureSync.getCurrentTime());
                            jsonObject.put("realTime", lectureSync.getAdditionalRealTime());
                            jsonObject.put("percentage", lectureSync.getProgress());
                            jsonObject.put("viewCount", lectureSync.getAdditionalViewCount());
                            break;
                        case "image":
                            jsonObject.put("progTime", lectureSync.getAdditionalRealTime());
                            jsonObject.put("viewCount", lectureSync.getAdditionalViewCount());
                            break;
                    }
                    JALectures.put(jsonObject);
                } catch (JSONException e) {
                    Utils.log(e);
                }
            }

            try {
                JAParams.put("stats", JALectures);
            } catch (JSONException e) {
                Utils.log(e);
            }

            String url = Utils.proxyDomain +
                    "mobile/course_card.php?action=set_lecture_progress_batch&courseId=" + watchCourseId;

            // Blocking post on this background thread. The courseId in the URL is watchCourseId
            // for the last group and 0 otherwise.
            String responseString = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, JAParams.toString(), true);

            try {
                // A null or non-JSON response, or a missing updatedLectureIds or deletedLectureIds
                // array, throws into the catch below. The group then counts as failed, and nothing
                // is deleted.
                JSONObject json = new JSONObject(responseString);

                JSONArray JAUpdatedIds = json.getJSONArray("updatedLectureIds");
                JSONArray JADeletedIds = json.getJSONArray("deletedLectureIds");
                int updatedLength = JAUpdatedIds.length();
                int deletedLength = JADeletedIds.length();

                // Ids from both arrays are treated alike: their state-1 rows are removed. Any
                // lecture not listed stays queued for the next run.
                List<Long> processedLectureSyncIds = new ArrayList<>();

                for (int i = 0; i < updatedLength; i++) {
                    // optLong turns an entry that is not a number into 0.
                    processedLectureSyncIds.add(JAUpdatedIds.optLong(i));
                }
                for (int i = 0; i < deletedLength; i++) {
                    processedLectureSyncIds.add(JADeletedIds.optLong(i));
                }

                if (processedLectureSyncIds.size() > 0)
                    daoOffline.deleteLectureSyncs(processedLectureSyncIds, userId, 1);

                // Recounts right after the deletions, so the unsent count drops while the rest of
                // this response is handled.
                INSTANCE.updateUnsubmittedData();

                JSONObject courseProgressJO = json.optJSONObject("courseProgress");
                S_CourseProgress s_CourseProgress = null;
                if (courseProgressJO != null) {
                    s_CourseProgress = S_CourseProgress.fromJSON(courseProgressJO);
                }

                // Batch progress is appended after any SCORM progress gathered above, so a single
                // list covers both.
                JSONArray lectureProgressJA = json.optJSONArray("lectureProgress");
                if (lectureProgressJA != null) {
                    for (int i = 0; i < lectureProgressJA.length(); i++) {
                        sLectureProgresses.add(S_LectureProgress.parseFromJSON(lectureProgressJA.getJSONObject(i)));
                    }
                }

                if (!sLectureProgresses.isEmpty()) {
                    // Only lectures whose ids were acknowledged in this response are loaded. A
                    // progress entry for any other lecture is broadcast but not stored here.
                    List<R_Lecture> lectures = daoOffline.getLectures(processedLectureSyncIds, userId);
                    Map<Long, R_Lecture> lectureMap = new HashMap<>();
                    for (R_Lecture lecture : lectures) {
                        lectureMap.put(lecture.getId(), lecture);
                    }
                    for (S_LectureProgress s_lectureProgress : sLectureProgresses) {
                        R_Lecture lecture = lectureMap.get((long) s_lectureProgress.getLectureId());
                        if (lecture != null) {
                            lecture.setProgress((int) s_lectureProgress.getLectureProgress());
                            lecture.setTime(s_lectureProgress.getLectureTime());
                            // The page is derived from the progress: pageNumber 40 and progress 25
                            // → 40 * 25 / 100 = 10. The division is integer division, so 40 * 33 /
                            // 100 gives 13.
                            lecture.setPage(lecture.getPageNumber() * lecture.getProgress() / 100L);
                        }
                        // Broadcast locally on the "update-lecture" action for every progress
                        // entry, whether or not a stored lecture matched it.
                        Intent intent = new Intent("update-lecture");
                        intent.putExtra("progressObject", s_lectureProgress);
                        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).sendBroadcast(intent);
                    }
                    // Saves every loaded lecture, changed or not.
                    daoOffline.saveLectures(new ArrayList<>(lectureMap.values()));
                }

                if (!processedLectureSyncIds.isEmpty()) {
                    List<R_Lecture> syncedLectures = daoOffline.getLectures(processedLectureSyncIds, userId);

                    for (R_Lecture lecture : syncedLectures) {
                        // Each acknowledged SCORM lecture gets an empty schooxExpiration.txt in
                        // its unpacked course folder. Example: a download path ending in abc.zip →
                        // <offline-content dir>/abc/course/schooxExpiration.txt. The
                        // player-configuration call in updateDBLecture deletes this file on
                        // success.
                        if (lecture.getFileType().equalsIgnoreCase("scorm")) {
                            List<R_LectureDownload> lectureDownload = daoOffline.getLectureDownloads(Collections.singletonList(Long.valueOf(lecture.getId())), userId);
                            // Reads the first download row for the lecture and strips ".zip" from
                            // its file name to get the folder name.
                            String path = new File(lectureDownload.get(0).getFilePath()).getName().replace(".zip", "");
                            String courseFilePath = Application_Schoox.getInstance().getDir("offline-content", Context.MODE_PRIVATE).getAbsolutePath() + "/" +
                                    path + "/course/";

                            File file = new File(courseFilePath + "schooxExpiration.txt");
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                        }
                    }
                }

                // Returned even when nothing was processed, so any parseable response counts as a
                // successful group.
                return new S_Progress(s_CourseProgress, sLectureProgresses);
            } catch (Exception e) {
                Utils.log(e);
            }
            return null;
        }

        /**
         * Performs the same move of state-0 rows into state 1 as StorePendingLectureSyncData, but
         * inline on this task's thread, so the upload query that follows sees the result.
         */
        private void storePendingSyncData() {
            List<R_LectureSync> lectureSyncs = daoOffline.getLectureSyncs(userId, 0);
            List<Long> deletableLectureIds = new ArrayList<>();
            for (R_LectureSync lectureSync : lectureSyncs) {
                lectureSync.setState(1);
                deletableLectureIds.add(Long.valueOf(lectureSync.getLectureId()));
                R_LectureSync appendedLectureSync = daoOffline.getLectureSync(lectureSync.getLectureId(), lectureSync.getCourseId(), lectureSync.getUserId(), 1);
                if (appendedLectureSync != null) {
                    lectureSync.modifyWithLatestData(appendedLectureSync);
                }
            }
            daoOffline.saveLectureSyncs(new ArrayList<>(lectureSyncs));
            daoOffline.deleteLectureSyncs(deletableLectureIds, userId, 0);
        }
    }

    /**
     * First stage: takes up to 50 unlocked exam answers, locks them, and posts them as one batch.
     * It is an inner class, so it calls the service's showFailedMessage and starts the next stage
     * itself.
     */
    private class SyncExamAnswers extends AsyncTask<Void, Void, Boolean> {

        private long userId;

        private Dao_Offline daoOffline;

        SyncExamAnswers(long userId, Dao_Offline daoOffline) {
            this.userId = userId;
            this.daoOffline = daoOffline;
        }

        @Override
        @SuppressLint("WrongThread")
        protected Boolean doInBackground(Void... voids) {
            //Get all exam answers which are not locked (is_locked = 0)
            List<R_ExamAnswerSync> examSyncList = daoOffline.getExamAnswersSync(userId, 0, 50);

            // A null or empty list goes straight to the time-spent stage.
            if (examSyncList == null || examSyncList.size() == 0) {
                new SyncExamsTimeSpent(userId, daoOffline).execute();

            } else {
                //Update the is_locked = 1
                for (R_ExamAnswerSync examSync : examSyncList) {
                    // Locking in the store keeps these rows out of the next unlocked query and out
                    // of the unsent count while the request is in flight.
                    new Repository_Offline.UpdateLockedExamAnswerSync(daoOffline, examSync.getAttemptId(), examSync.getQuestionId(), examSync.getUserId(), 1).execute();
                }

                //Upsync the locked exam answers
                syncExamAnswer(userId, daoOffline, examSyncList);
            }

            return null;
        }

        /**
         * Sends the batch and handles the reply in callbacks. An error message or a network
         * failure unlocks the whole batch. Per-question results delete accepted and deleted
         * answers and unlock only the failed ones. A clean reply moves on: a batch under 50 means
         * the queue is drained and the time-spent stage starts, while exactly 50 means more may
         * remain and this stage runs again.
         */
        private void syncExamAnswer(long userId, Dao_Offline daoOffline, List<R_ExamAnswerSync> examAnswerSyncs) {
            if (!examAnswerSyncs.isEmpty()) {
                ArrayList<R_ExamAnswerSync> examAnswerSyncArrayList = new ArrayList<>(examAnswerSyncs);
                new Network_SyncService.SendAttemptBatch(new Utils_Network.NetworkResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        S_SubmittedQuestionsResponse s_submittedQuestionsResponse = S_SubmittedQuestionsResponse.fromJSON(jsonObject);
                        if (s_submittedQuestionsResponse != null) {
                            // An error message unlocks every answer in the batch and ends the
                            // chain.
                            if (s_submittedQuestionsResponse.getErrorMessage() != null) {
                                //Update locked exam answers to is_locked = 0
                                for (R_ExamAnswerSync examAnswerSync : examAnswerSyncs) {
                                    examAnswerSync.setIsLocked(0);
                                    new Repository_Offline.SaveExamAnswerSync(daoOffline, examAnswerSync).execute();
                                    //Delete old values
                                    new Repository_Offline.DeleteExamAnswerSync(daoOffline, examAnswerSync.getAttemptId(), examAnswerSync.getQuestionId(), examAnswerSync.getUserId()).execute();
                                }
                                showFailedMessage();
                            } else {
                                if (s_submittedQuestionsResponse.getSubmittedQuestions() != null && !s_submittedQuestionsResponse.getSubmittedQuestions().isEmpty()) {
                                    //Delete exam answer syncs for a specific exam structure
                                    for (S_SubmittedQuestion s_submittedQuestion : s_submittedQuestionsResponse.getSubmittedQuestions()) {
                                        if (s_submittedQuestion.getQuestionIds() != null && !s_submittedQuestion.getQuestionIds().isEmpty()) {
                                            for (Long questionId : s_submittedQuestion.getQuestionIds()) {
                                                new Repository_Offline.DeleteExamAnswerSync(daoOffline, s_submittedQuestion.getAttemptId(), questionId, userId).execute();
                                            }
                                        }
                                    }
                                }

                                if (s_submittedQuestionsResponse.getDeletedQuestions() != null && !s_submittedQuestionsResponse.getDeletedQuestions().isEmpty()) {
                                    //Delete exam answer syncs for a specific exam structure
                                    for (S_SubmittedQuestion s_submittedQuestion : s_submittedQuestionsResponse.getDeletedQuestions()) {
                                        if (s_submittedQuestion.getQuestionIds() != null && !s_submittedQuestion.getQuestionIds().isEmpty()) {
                                            for (Long questionId : s_submittedQuestion.getQuestionIds()) {
                                                new Repository_Offline.DeleteExamAnswerSync(daoOffline, s_submittedQuestion.getAttemptId(), questionId, userId).execute();
                                            }
                                        }
                                    }
                                }

                                // Any failed question ends the chain after unlocking the matching
                                // answers, even when other answers were accepted above.
                                if (s_submittedQuestionsResponse.getFailedQuestions() != null && !s_submittedQuestionsResponse.getFailedQuestions().isEmpty()) {
                                    for (S_SubmittedQuestion s_submittedQuestion : s_submittedQuestionsResponse.getFailedQuestions()) {
                                        if (s_submittedQuestion.getQuestionIds() != null && !s_submittedQuestion.getQuestionIds().isEmpty()) {
                                            for (Long questionId : s_submittedQuestion.getQuestionIds()) {
                                                for (R_ExamAnswerSync examAnswerSync : examAnswerSyncs) {
                                                    // Matches on both question and attempt, and stops at
                                                    // the first match.
                                                    if (examAnswerSync.getQuestionId() == questionId && examAnswerSync.getAttemptId() == s_submittedQuestion.getAttemptId()) {
                                                        //Update locked exam answers to is_locked = 0
                                                        examAnswerSync.setIsLocked(0);
                                                        new Repository_Offline.SaveExamAnswerSync(daoOffline, examAnswerSync).execute();
                                                        //Delete old values
                                                        new Repository_Offline.DeleteExamAnswerSync(daoOffline, examAnswerSync.getAttemptId(), examAnswerSync.getQuestionId(), examAnswerSync.getUserId()).execute();
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    showFailedMessage();
                                } else {
                                    // Example: 50 answers sent → SyncExamAnswers runs again; 12
                                    // sent → SyncExamsTimeSpent starts.
                                    if (examAnswerSyncArrayList.size() < 50) {
                                        new SyncExamsTimeSpent(userId, daoOffline).execute();
                                    } else {
                                        new SyncExamAnswers(userId, daoOffline).execute();
                                    }
                                }
                            }
                        } else {
                            // A success reply that can't be parsed is handled exactly like a
                            // network failure.
                            onFail("");
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        //Update locked exam answers to is_locked = 0
                        for (R_ExamAnswerSync examAnswerSync : examAnswerSyncs) {
                            examAnswerSync.setIsLocked(0);
                            new Repository_Offline.SaveExamAnswerSync(daoOffline, examAnswerSync).execute();
                            //Delete old values
                            new Repository_Offline.DeleteExamAnswerSync(daoOffline, examAnswerSync.getAttemptId(), examAnswerSync.getQuestionId(), examAnswerSync.getUserId()).execute();
                        }
                        showFailedMessage();
                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onWaitingFinished() {

                    }
                }, examAnswerSyncArrayList).execute();
            }
        }
    }

    /**
     * Fourth stage: batches of up to 20 coaching form answers, keyed by session, academy, form
     * item and user. When nothing is left, it starts SyncLectures together with
     * Utils_Offline.executePendingRequests().
     */
    private class SyncCoachingFormAnswersSubmission extends AsyncTask<Void, Void, Boolean> {

        private long userId;

        private Dao_Offline daoOffline;

        SyncCoachingFormAnswersSubmission(long userId, Dao_Offline daoOffline) {
            this.userId = userId;
            this.daoOffline = daoOffline;
        }

        @Override
        @SuppressLint("WrongThread")
        protected Boolean doInBackground(Void... voids) {
            //Get all coaching form answer syncs which are not locked
            List<R_CoachingFormAnswerSync> coachingFormAnswerSyncs = daoOffline.getCoachingFormAnswersSync(userId, 0, 20);

            // An empty list starts the lecture stage; the listeners are withheld when the
            // service's silent field is true.
            if (coachingFormAnswerSyncs != null && coachingFormAnswerSyncs.size() == 0) {
                new SyncLectures(userId, watchCourseId, daoOffline, toBeStoredSyncData, silent ? null : courseProgressListener, silent ? null : syncCycleListeners).execute();
                // Pending offline requests are started alongside the lecture stage, not after it
                // finishes.
                Utils_Offline.executePendingRequests();
            } else {
                //Update the is_locked = 1
                for (R_CoachingFormAnswerSync coachingFormAnswerSync : coachingFormAnswerSyncs) {
                    coachingFormAnswerSync.setIsLocked(1);
                    new Repository_Offline.UpdateLockedCoachingAnswerSync(daoOffline, coachingFormAnswerSync.getSessionId(),
                            coachingFormAnswerSync.getAcademyId(), coachingFormAnswerSync.getFormItemId(), coachingFormAnswerSync.getUserId(), 1).execute();
                }

                //Upsync the locked coaching form answers
                syncCoachingFormAnswers(userId, daoOffline, coachingFormAnswerSyncs);
            }

            return null;
        }

        //Get the academyId of the answer
        private long getCoachingSessionAcademyId(List<R_CoachingFormAnswerSync> coachingFormAnswersSync, long sessionId, long itemId) {
            for (R_CoachingFormAnswerSync coachingFormAnswerSync : coachingFormAnswersSync) {
                if (coachingFormAnswerSync.getSessionId() == sessionId
                        && coachingFormAnswerSync.getFormItemId() == itemId) {
                    return coachingFormAnswerSync.getAcademyId();
                }
            }
            return 0;
        }

        private void syncCoachingFormAnswers(long userId, Dao_Offline daoOffline, List<R_CoachingFormAnswerSync> coachingFormAnswerSyncs) {
            if (!coachingFormAnswerSyncs.isEmpty()) {
                ArrayList<R_CoachingFormAnswerSync> coachingFormAnswerSyncList = new ArrayList<>(coachingFormAnswerSyncs);
                new Network_SyncService.SendCoachingFormAnswersBatch(new Utils_Network.NetworkResponse() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        S_SubmittedCoachingFormAnswersResponse response = S_SubmittedCoachingFormAnswersResponse.fromJSON(jsonObject);
                        if (response != null) {
                            // An error message unlocks the whole batch and returns at once,
                            // skipping the card broadcasts at the end.
                            if (response.getErrorMessage() != null) {
                                //Update locked coaching form answers to is_locked = 0
                                for (R_CoachingFormAnswerSync coachingFormAnswerSync : coachingFormAnswerSyncs) {
                                    coachingFormAnswerSync.setIsLocked(0);
                                    // The whole row is saved through UpdateCoachingAnswerSync to
                                    // unlock it here, while failed items below are unlocked by
                                    // key.
                                    new Repository_Offline.UpdateCoachingAnswerSync(daoOffline, coachingFormAnswerSync).execute();
                                }
                                showFailedMessage();
                                return;
                            } else {
                                if (response.getSubmittedAnswers() != null && !response.getSubmittedAnswers().isEmpty()) {
                                    for (S_SubmittedCoachingFormAnswer submittedCoachingFormAnswer : response.getSubmittedAnswers()) {
                                        if (submittedCoachingFormAnswer.getItemIds() != null && !submittedCoachingFormAnswer.getItemIds().isEmpty()) {
                                            for (Long itemId : submittedCoachingFormAnswer.getItemIds()) {
                                                long academyId = getCoachingSessionAcademyId(coachingFormAnswerSyncs, submittedCoachingFormAnswer.getSessionId(), itemId);
                                                new Repository_Offline.DeleteCoachingFormAnswerSync(daoOffline, submittedCoachingFormAnswer.getSessionId(), academyId, itemId, userId).execute();
                                            }
                                        }
                                    }
                                }

                                if (response.getDeletedAnswers() != null && !response.getDeletedAnswers().isEmpty()) {
                                    for (S_SubmittedCoachingFormAnswer submittedCoachingFormAnswer : response.getDeletedAnswers()) {
                                        if (submittedCoachingFormAnswer.getItemIds() != null && !submittedCoachingFormAnswer.getItemIds().isEmpty()) {
                                            for (Long itemId : submittedCoachingFormAnswer.getItemIds()) {
                                                long academyId = getCoachingSessionAcademyId(coachingFormAnswerSyncs, submittedCoachingFormAnswer.getSessionId(), itemId);
                                                new Repository_Offline.DeleteCoachingFormAnswerSync(daoOffline, submittedCoachingFormAnswer.getSessionId(), academyId, itemId, userId).execute();
                                            }
                                        }
                                    }
                                }

                                // Failed items are unlocked by key and end the chain; accepted and
                                // deleted items above have already been removed.
                                if (response.getFailedAnswers() != null && !response.getFailedAnswers().isEmpty()) {
                                    for (S_SubmittedCoachingFormAnswer submittedCoachingFormAnswer : response.getFailedAnswers()) {
                                        if (submittedCoachingFormAnswer.getItemIds() != null && !submittedCoachingFormAnswer.getItemIds().isEmpty()) {
                                            for (Long itemId : submittedCoachingFormAnswer.getItemIds()) {
                                                long academyId = getCoachingSessionAcademyId(coachingFormAnswerSyncs, submittedCoachingFormAnswer.getSessionId(), itemId);
                                                new Repository_Offline.UpdateLockedCoachingAnswerSync(daoOffline, submittedCoachingFormAnswer.getSessionId(), academyId, itemId, userId, 0).execute();
                                            }
                                        }
                                    }
                                    showFailedMessage();
                                } else {
                                    // A batch under 20 means the queue is drained, so the lecture
                                    // stage starts with the stored user id. A full batch of 20
                                    // runs this stage again.
                                    if (coachingFormAnswerSyncList.size() < 20) {
                                        long userId = Application_Schoox.getInstance().getStoredUserId();
                                        new SyncLectures(userId, watchCourseId, daoOffline, toBeStoredSyncData, silent ? null : courseProgressListener, silent ? null : syncCycleListeners).execute();
                                        Utils_Offline.executePendingRequests();
                                    } else {
                                        new SyncCoachingFormAnswersSubmission(userId, daoOffline).execute();
                                    }
                                }
                            }
                        } else {
                            //Update locked coaching form answers to is_locked = 0
                            for (R_CoachingFormAnswerSync coachingFormAnswerSync : coachingFormAnswerSyncs) {
                                // Reached when the reply can't be parsed: the batch is unlocked
                                // and the chain ends, yet the broadcasts below still go out.
                                coachingFormAnswerSync.setIsLocked(0);
                                new Repository_Offline.UpdateCoachingAnswerSync(daoOffline, coachingFormAnswerSync).execute();
                            }
                            showFailedMessage();
                        }

                        // Four local broadcasts follow every handled reply except the
                        // error-message case; onFail sends none.
                        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).sendBroadcast(new Intent("update-coaching-card-details"));
                        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).sendBroadcast(new Intent("update-coaching-card-form"));
                        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).sendBroadcast(new Intent("update-coaching-card-signoff"));
                        LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).sendBroadcast(new Intent("update-coaching-listing"));
                    }

                    @Override
                    public void onFail(String error) {
                        //Update locked coaching form answers to is_locked = 0
                        for (R_CoachingFormAnswerSync coachingFormAnswerSync : coachingFormAnswerSyncs) {
                            coachingFormAnswerSync.setIsLocked(0);
                            new Repository_Offline.UpdateCoachingAnswerSync(daoOffline, coachingFormAnswerSync).execute();
                        }
                        showFailedMessage();
                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onWaitingFinished() {

                    }
                }, coachingFormAnswerSyncList).execute();
            }
        }
    }


    /**
     * Third stage: batches of up to 20 exam submissions, keyed by attempt, exam and user. An empty
     * queue starts the coaching stage.
     */
    private class SyncExamSubmission extends AsyncTask<Void, Void, Boolean> {

        private long userId;

        private Dao_Offline daoOffline;

        SyncExamSubmission(long userId, Dao_Offline daoOffline) {
            this.userId = userId;
            this.daoOffline = daoOffline;
        }

        @Override
        @SuppressLint("WrongThread")
        protected Boolean doInBackground(Void... voids) {
            //Get all exam submission syncs which are not locked
            List<R_ExamSubmissionsSync> examSubmissionsSyncs = daoOffline.getExamSubmissionsSync(userId, 0, 20);

            // An empty list moves on to the coaching form answers.
            if (examSubmissionsSyncs != null && examSubmissionsSyncs.size() == 0) {
                new SyncCoachingFormAnswersSubmission(userId, daoOffline).execute();
            } else {
                //Update the is_locked = 1
                for (R_ExamSubmissionsSync examSubmissionsSync : examSubmissionsSyncs) {
                    examSubmissionsSync.setIsLocked(1);
                    new Repository_Offline.UpdateLockedExamSubmissionsSync(daoOffline, examSubmissionsSync.getAttemptId(), examSubmissionsSync.getExamId(), examSubmissionsSync.getUserId(), 1).execute();
                }

                //Upsync the locked exam submissions
                syncExamSubmission(userId, daoOffline, examSubmissionsSyncs);
            }

            return null;
        }

        private void syncExamSubmission(long userId, Dao_Offline daoOffline, List<R_ExamSubmissionsSync> examSubmissionsSyncs) {
            if (!examSubmissionsSyncs.isEmpty()) {
                ArrayList<R_ExamSubmissionsSync> examSubmissionsSyncArrayList = new ArrayList<>(examSubmissionsSyncs);
                new Network_SyncService.SubmitExamBatch(new Utils_Network.NetworkResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        S_SubmitExamBatchResponse response = S_SubmitExamBatchResponse.fromJSON(jsonObject);
                        if (response != null) {
                            if (response.getErrorMessage() != null) {
                                //Update locked exam submissions to is_locked = 0
                                for (R_ExamSubmissionsSync examSubmissionsSync : examSubmissionsSyncs) {
                                    examSubmissionsSync.setIsLocked(0);
                                    new Repository_Offline.UpdateExamSubmissionsSync(daoOffline, examSubmissionsSync).execute();
                                }
                                showFailedMessage();
                            } else {
                                if (response.getSubmittedExams() != null && !response.getSubmittedExams().isEmpty()) {
                                    for (S_SubmittedExam s_submittedExam : response.getSubmittedExams()) {
                                        if (s_submittedExam.getAttemptIds() != null && !s_submittedExam.getAttemptIds().isEmpty()) {
                                            for (Long attemptId : s_submittedExam.getAttemptIds()) {
                                                // Each accepted attempt of the exam has its
                                                // submission row deleted; deleted exams below are
                                                // handled the same way.
                                                new Repository_Offline.DeleteExamSubmissionsSync(daoOffline, attemptId, s_submittedExam.getExamId(), userId).execute();
                                            }
                                        }
                                    }
                                }

                                if (response.getDeletedExams() != null && !response.getDeletedExams().isEmpty()) {
                                    for (S_SubmittedExam s_submittedExam : response.getDeletedExams()) {
                                        if (s_submittedExam.getAttemptIds() != null && !s_submittedExam.getAttemptIds().isEmpty()) {
                                            for (Long attemptId : s_submittedExam.getAttemptIds()) {
                                                new Repository_Offline.DeleteExamSubmissionsSync(daoOffline, attemptId, s_submittedExam.getExamId(), userId).execute();
                                            }
                                        }
                                    }
                                }

                                // Failed attempts are unlocked by key and end the chain.
                                if (response.getFailedExams() != null && !response.getFailedExams().isEmpty()) {
                                    for (S_SubmittedExam s_submittedExam : response.getFailedExams()) {
                                        if (s_submittedExam.getAttemptIds() != null && !s_submittedExam.getAttemptIds().isEmpty()) {
                                            for (Long attemptId : s_submittedExam.getAttemptIds()) {
                                                new Repository_Offline.UpdateLockedExamSubmissionsSync(daoOffline, attemptId, s_submittedExam.getExamId(), userId, 0).execute();
                                            }
                                        }
                                    }
                                    showFailedMessage();
                                } else {
                                    // A batch under 20 starts the coaching stage, and a full batch
                                    // of 20 runs this stage again.
                                    if (examSubmissionsSyncArrayList.size() < 20) {
                                        new SyncCoachingFormAnswersSubmission(userId, daoOffline).execute();
                                    } else {
                                        new SyncExamSubmission(userId, daoOffline).execute();
                                    }
                                }

                                // Exam progress is broadcast on the "update-exam" action after the
                                // next stage has been started or the chain has ended, whether or
                                // not some exams failed.
                                if (response.getUpdateExams() != null && !response.getUpdateExams().isEmpty()) {
                                    for (S_ExamProgress s_examProgress : response.getUpdateExams()) {
                                        Intent intent = new Intent("update-exam");
                                        intent.putExtra("examProgress", s_examProgress);
                                        LocalBroadcastManager.getInstance(Application_Schoox.getInstance())
                                                .sendBroadcast(intent);
                                    }
                                }
                            }
                        } else {
                            //Update locked exam submissions to is_locked = 0
                            for (R_ExamSubmissionsSync examSubmissionsSync : examSubmissionsSyncs) {
                                examSubmissionsSync.setIsLocked(0);
                                new Repository_Offline.UpdateExamSubmissionsSync(daoOffline, examSubmissionsSync).execute();
                            }
                            showFailedMessage();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        //Update locked exam submissions to is_locked = 0
                        for (R_ExamSubmissionsSync examSubmissionsSync : examSubmissionsSyncs) {
                            examSubmissionsSync.setIsLocked(0);
                            new Repository_Offline.UpdateExamSubmissionsSync(daoOffline, examSubmissionsSync).execute();
                        }
                        showFailedMessage();
                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onWaitingFinished() {

                    }
                }, examSubmissionsSyncArrayList).execute();
            }
        }
    }

    /**
     * Second stage: batches of up to 20 time-spent rows, keyed by attempt and user. An empty queue
     * starts the exam submission stage.
     */
    private class SyncExamsTimeSpent extends AsyncTask<Void, Void, Boolean> {

        private long userId;

        private Dao_Offline daoOffline;

        SyncExamsTimeSpent(long userId, Dao_Offline daoOffline) {
            this.userId = userId;
            this.daoOffline = daoOffline;
        }

        @Override
        @SuppressLint("WrongThread")
        protected Boolean doInBackground(Void... voids) {
            //Get all exam time spent syncs which are not locked
            List<R_ExamTimeSpentSync> examTimeSpentSyncs = daoOffline.getExamTimeSpentSync(userId, 0, 20);

            // An empty list moves on to exam submissions.
            if (examTimeSpentSyncs != null && examTimeSpentSyncs.size() == 0) {
                new SyncExamSubmission(userId, daoOffline).execute();
            } else {
                //Update the is_locked = 1
                for (R_ExamTimeSpentSync examTimeSpentSync : examTimeSpentSyncs) {
                    new Repository_Offline.UpdateLockedExamTimeSpentSync(daoOffline, examTimeSpentSync.getAttemptId(), examTimeSpentSync.getUserId(), 1).execute();
                }

                //Upsync the locked exam time spent
                syncExamTimeSpent(userId, daoOffline, examTimeSpentSyncs);
            }

            return null;
        }

        private void syncExamTimeSpent(long userId, Dao_Offline daoOffline, List<R_ExamTimeSpentSync> examTimeSpentSyncs) {
            if (!examTimeSpentSyncs.isEmpty()) {
                ArrayList<R_ExamTimeSpentSync> examTimeSpentSyncArrayList = new ArrayList<>(examTimeSpentSyncs);
                new Network_SyncService.AddTimeBatch(new Utils_Network.NetworkResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        S_SubmittedTimeAttemptIds response = S_SubmittedTimeAttemptIds.fromJSON(jsonObject);
                        if (response != null) {
                            if (response.getErrorMessage() != null) {
                                //Update locked time spent to is_locked = 0
                                for (R_ExamTimeSpentSync examTimeSpentSync : examTimeSpentSyncs) {
                                    examTimeSpentSync.setIsLocked(0);
                                    new Repository_Offline.SaveExamTimeSpentSync(daoOffline, examTimeSpentSync).execute();
                                    //Delete old values
                                    new Repository_Offline.DeleteExamTimeSpentSync(daoOffline, examTimeSpentSync.getAttemptId(), examTimeSpentSync.getUserId()).execute();
                                }
                                showFailedMessage();
                            } else {
                                if (response.getSubmittedTimeAttemptIds() != null && !response.getSubmittedTimeAttemptIds().isEmpty()) {
                                    for (Long attemptId : response.getSubmittedTimeAttemptIds()) {
                                        new Repository_Offline.DeleteExamTimeSpentSync(daoOffline, attemptId, userId).execute();
                                    }
                                }

                                if (response.getDeletedTimeAttemptIds() != null && !response.getDeletedTimeAttemptIds().isEmpty()) {
                                    for (Long attemptId : response.getDeletedTimeAttemptIds()) {
                                        new Repository_Offline.DeleteExamTimeSpentSync(daoOffline, attemptId, userId).execute();
                                    }
                                }

                                // Each failed attempt id unlocks the first sent row with that
                                // attempt, and the chain then ends.
                                if (response.getFailedTimeAttemptIds() != null && !response.getFailedTimeAttemptIds().isEmpty()) {
                                    for (Long attemptId : response.getFailedTimeAttemptIds()) {
                                        for (R_ExamTimeSpentSync examTimeSpentSync : examTimeSpentSyncs) {
                                            if (examTimeSpentSync.getAttemptId() == attemptId) {
                                                examTimeSpentSync.setIsLocked(0);
                                                new Repository_Offline.SaveExamTimeSpentSync(daoOffline, examTimeSpentSync).execute();
                                                //Delete old values
                                                new Repository_Offline.DeleteExamTimeSpentSync(daoOffline, examTimeSpentSync.getAttemptId(), examTimeSpentSync.getUserId()).execute();
                                                break;
                                            }
                                        }
                                    }
                                    showFailedMessage();
                                } else {
                                    // A batch under 20 moves on to submissions; a full batch of 20
                                    // runs this stage again.
                                    if (examTimeSpentSyncArrayList.size() < 20) {
                                        new SyncExamSubmission(userId, daoOffline).execute();
                                    } else {
                                        new SyncExamsTimeSpent(userId, daoOffline).execute();
                                    }
                                }
                            }
                        } else {
                            // A success reply that can't be parsed is treated as a failure.
                            onFail("");
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        //Update locked time spent to is_locked = 0
                        for (R_ExamTimeSpentSync examTimeSpentSync : examTimeSpentSyncs) {
                            examTimeSpentSync.setIsLocked(0);
                            new Repository_Offline.SaveExamTimeSpentSync(daoOffline, examTimeSpentSync).execute();
                            //Delete old values
                            new Repository_Offline.DeleteExamTimeSpentSync(daoOffline, examTimeSpentSync.getAttemptId(), examTimeSpentSync.getUserId()).execute();
                        }
                        showFailedMessage();
                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onWaitingFinished() {

                    }
                }, examTimeSpentSyncArrayList).execute();
            }
        }
    }

    /**
     * Recomputes unsubmittedDataCount from the store: all lecture syncs in both states, plus the
     * unlocked rows of the four other queues. Each of those queues is read with 1000 as the third
     * argument, the argument the stages use as their batch size. Example: 2 state-1 and 1 state-0
     * lecture syncs and 5 exam answers → 8. Locked rows are not counted.
     */
    private class UpdateUnsubmittedData extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            long userId = Application_Schoox.getInstance().getStoredUserId();
            List<R_LectureSync> lectureSyncList = new ArrayList<>();
            int count = 0;
            //Local updated values
            lectureSyncList.addAll(INSTANCE.daoOffline.getLectureSyncs(userId, 1));
            //Latest updated values (Most Recent)
            lectureSyncList.addAll(INSTANCE.daoOffline.getLectureSyncs(userId, 0));
            // The two lecture lists are joined without removing duplicates, so a lecture with both
            // a state-0 and a state-1 row counts twice.
            if (!lectureSyncList.isEmpty()) {
                count += lectureSyncList.size();
            }

            //Exam Answers
            List<R_ExamAnswerSync> examAnswerSyncList = INSTANCE.daoOffline.getExamAnswersSync(userId, 0, 1000);
            if (examAnswerSyncList != null && !examAnswerSyncList.isEmpty()) {
                count += examAnswerSyncList.size();
            }

            //Exam Time Spent
            List<R_ExamTimeSpentSync> examTimeSpentSyncList = INSTANCE.daoOffline.getExamTimeSpentSync(userId, 0, 1000);
            if (examTimeSpentSyncList != null && !examTimeSpentSyncList.isEmpty()) {
                count += examTimeSpentSyncList.size();
            }

            //Exam Submissions
            List<R_ExamSubmissionsSync> examSubmissionsSyncList = INSTANCE.daoOffline.getExamSubmissionsSync(userId, 0, 1000);
            if (examSubmissionsSyncList != null && !examSubmissionsSyncList.isEmpty()) {
                count += examSubmissionsSyncList.size();
            }

            //Coaching Form Answers
            List<R_CoachingFormAnswerSync> coachingFormAnswerSyncList = INSTANCE.daoOffline.getCoachingFormAnswersSync(userId, 0, 1000);
            if (coachingFormAnswerSyncList != null && !coachingFormAnswerSyncList.isEmpty()) {
                count += coachingFormAnswerSyncList.size();
            }

            // Written from the background thread; sync() and SyncLectures read it later on their
            // own threads.
            INSTANCE.unsubmittedDataCount = count;
            return true;
        }
    }

    /**
     * Writes one lecture's server progress into the stored lectures of its course. For the
     * matching lecture, it also asks for the player configuration of its unpacked course folder.
     * It is started for each SCORM result in sendSyncData.
     */
    public static class updateDBLecture extends AsyncTask<Void, Void, List<R_Lecture>> {

        private Dao_Offline daoOffline;

        private S_LectureProgress sLectureProgress;

        public updateDBLecture(S_LectureProgress sLectureProgress, Dao_Offline daoOffline) {
            this.sLectureProgress = sLectureProgress;
            this.daoOffline = daoOffline;
        }

        @Override
        protected List<R_Lecture> doInBackground(Void... voids) {
            // Loads every lecture of the course and saves them all back, changed or not.
            List<R_Lecture> lecture = daoOffline.getLectures(sLectureProgress.getCourseId(), Application_Schoox.getInstance().getStoredUserId());
            if (!lecture.isEmpty()) {
                List<R_Lecture> lecturesToBeSaved = new ArrayList<>();
                for (R_Lecture lectures : lecture) {
                    if (lectures.getId() == sLectureProgress.getLectureId()) {
                        lectures.setProgress((int) sLectureProgress.getLectureProgress());
                        lectures.setTime(sLectureProgress.getLectureTime());
                        // Example: pageNumber 20 and progress 50 → page 10; 20 * 33 / 100 gives 6,
                        // because the integer division drops the remainder.
                        lectures.setPage(lectures.getPageNumber() * lectures.getProgress() / 100L);
                        // Reads the first download row and strips ".zip" from its file name, which
                        // gives the same course folder that sendSyncData uses for the expiration
                        // file.
                        List<R_LectureDownload> lectureDownload = daoOffline.getLectureDownloads(Collections.singletonList(Long.valueOf(lectures.getId())), Application_Schoox.getInstance().getStoredUserId());
                        String path = new File(lectureDownload.get(0).getFilePath()).getName().replace(".zip", "");
                        String courseFilePath = Application_Schoox.getInstance().getDir("offline-content", Context.MODE_PRIVATE).getAbsolutePath() + "/" +
                                path + "/course/";
                        playerConfigurationFromEngineAndUpdateLocally(sLectureProgress, courseFilePath);
                    }
                    lecturesToBeSaved.add(lectures);
                }
                daoOffline.saveLectures(lecturesToBeSaved);
            }
            return lecture;
        }
    }

    /**
     * Fetches the player configuration for a course folder and uses schooxExpiration.txt in it as
     * a local marker: a non-null reply deletes the file, and a failure creates it if it is absent.
     * sendSyncData also creates this file for acknowledged SCORM lectures.
     */
    private static void playerConfigurationFromEngineAndUpdateLocally(S_LectureProgress sLectureProgress, String
            absolutePath) {
        File expirationFile = new File(absolutePath + "schooxExpiration.txt");
        new Network_SyncService.PlayerConfigurationFromEngineAndUpdateLocally(new Utils_Network.NetworkResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        if (expirationFile.exists()) {
                            expirationFile.delete();
                        }
                    }
                } catch (Exception e) {
                    Utils.log(e);
                }
            }

            @Override
            public void onFail(String s) {
                // Creation failures are only logged, so the marker may stay missing after a failed
                // request.
                if (!expirationFile.exists()) {
                    try {
                        expirationFile.createNewFile();
                    } catch (IOException e) {
                        Utils.log(e);
                    }
                }
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onWaitingFinished() {

            }
        }, absolutePath, sLectureProgress).execute();
    }

}
