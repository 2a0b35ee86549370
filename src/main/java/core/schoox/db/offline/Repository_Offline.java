/*
 * Runs reads and writes on the offline course store through a Dao_Offline, with each operation
 * wrapped in its own AsyncTask so the database and file work happen on a background thread. A
 * public method builds the task, calls execute() and returns at once. Results arrive later through
 * a MutableLiveData filled with postValue, or through a RemoveAllUserDataListener called on the
 * main thread. Read tasks build courses from separate queries and attach lectures, download rows,
 * sync rows and subtitles to the course objects by lecture id. Write tasks keep lecture, download
 * and course rows in step, and the Save tasks for exam and coaching sync rows update an existing
 * row in place only while its lock value is 0. Tasks started with execute() share the framework's
 * serial executor, so they run one after another in the order they were started.
 */
package core.schoox.db.offline;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.S_Academy;
import core.schoox.S_Course;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one Dao_Offline and passes it to every task it starts. It keeps no other state, so
 * separate calls share only the database behind that DAO.
 */
public class Repository_Offline {

    private final Dao_Offline dao;

    public Repository_Offline(Dao_Offline dao) {
        this.dao = dao;
    }

    /**
     * Returns at once with a LiveData that has no value yet; GetCourses later posts a
     * List<R_Course>, or an empty list. The LiveData is raw, so observers must cast the value
     * themselves.
     */
    public LiveData getCourses(S_Academy academy, long userId) {
        MutableLiveData coursesLiveData = new MutableLiveData();
        new GetCourses(dao, academy, userId, coursesLiveData).execute();
        return coursesLiveData;
    }

    /**
     * Loads a user's stored courses and fills each one with its lectures, download rows and sync
     * rows before posting the whole list.
     */
    static class GetCourses extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final S_Academy academy;
        private final long userId;
        private final MutableLiveData liveData;

        public GetCourses(Dao_Offline dao, S_Academy academy, long userId, MutableLiveData liveData) {
            this.dao = dao;
            this.academy = academy;
            this.userId = userId;
            this.liveData = liveData;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            List<R_Course> courses;
            // A null academy selects the user's courses from every academy; otherwise only the
            // courses stored under that academy id are read.
            if (academy != null) {
                courses = dao.getCourses(academy.getAcademyID(), userId);
            } else {
                courses = dao.getCourses(userId);
            }

            // Posting an empty list rather than nothing makes sure observers always receive a
            // value, and it skips the per-course queries.
            if (courses == null || courses.isEmpty()) {
                liveData.postValue(new ArrayList<>());
                return null;
            }

            // Each course costs three further queries (lectures, downloads, syncs), so N courses
            // make 3N round trips after the first query.
            for (R_Course course : courses) {
                List<R_Lecture> lectures = dao.getLectures(course.getId(), userId);
                // The map lets the download and sync rows, which carry only a lecture id, be
                // matched to the lecture objects. If two lectures share an id, the later one wins
                // in the map, but both are added to the course.
                Map<Long, R_Lecture> lecturesById = new HashMap<>();
                for (R_Lecture lecture : lectures) {
                    lecturesById.put(lecture.getId(), lecture);
                    course.getLectures().add(lecture);
                }

                //Update lectures with downloads info
                List<R_LectureDownload> downloads = dao.getLectureDownloads(new ArrayList<>(lecturesById.keySet()), userId);
                // The download query was limited to the ids in the map, so each returned row is
                // expected to find its lecture there.
                for (R_LectureDownload download : downloads) {
                    R_Lecture lecture = lecturesById.get(download.getLectureId());
                    lecture.setDownload(download);

                    // A size of 0 or less leaves the lecture's readable size untouched. A positive
                    // size is turned into text by Utils_File.getReadableFileSize.
                    long size = download.getFileSize();
                    if (size > 0) {
                        lecture.setFileSize(Utils_File.getReadableFileSize(size));
                    }
                }
                // Sync rows are fetched with the same lecture ids plus the course id, the user id
                // and the constant 1, which is passed to the DAO as it is.
                List<R_LectureSync> syncItems = dao.getLectureSyncs(new ArrayList<>(lecturesById.keySet()), course.getId(), userId, 1);
                for (R_LectureSync syncItem : syncItems) {
                    R_Lecture lecture = lecturesById.get(syncItem.getLectureId());
                    lecture.setLectureSync(syncItem);
                }
            }
            // Posted only after every course has been filled. The list holds the same objects the
            // DAO returned, now changed in place.
            liveData.postValue(courses);
            return null;
        }
    }

    /**
     * Keeps any stored copy of the course (discardLocal false).
     */
    public LiveData getCourse(S_Course course, long academyId, long uid) {
        return getCourse(course, academyId, uid, false);
    }

    /**
     * discardLocal becomes GetCourse's forceNew. generateNonSavedLectures is always true from this
     * entry point, so the posted course also lists lectures that exist only in the passed
     * S_Course.
     */
    public LiveData getCourse(S_Course course, long academyId, long uid, boolean discardLocal) {
        MutableLiveData courseLiveData = new MutableLiveData();
        new GetCourse(dao, course, academyId, uid, discardLocal, true, courseLiveData).execute();
        return courseLiveData;
    }

    /**
     * Merges the stored copy of a course with a wrapper built from the S_Course. It posts a
     * one-element list, so observers get the same shape as from getCourses.
     */
    static class GetCourse extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final S_Course course;
        private final long academyId;
        private final long userId;
        /**
         * When true, the stored rows are ignored and the wrapper is posted on its own.
         */
        private final boolean forceNew;
        /**
         * When true, lectures found only in the wrapper are added to the stored course and the
         * combined list is re-sorted by index.
         */
        private final boolean generateNonSavedLectures;
        private final MutableLiveData liveData;

        GetCourse(Dao_Offline dao, S_Course course, long academyId, long userId, boolean forceNew, boolean generateNonSavedLectures, MutableLiveData liveData) {
            this.dao = dao;
            this.course = course;
            this.academyId = academyId;
            this.userId = userId;
            this.forceNew = forceNew;
            this.generateNonSavedLectures = generateNonSavedLectures;
            this.liveData = liveData;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Null when the course has never been saved for this user, which sends the code to the
            // wrapper branch below.
            R_Course c = dao.getCourse(course.getID(), userId);

            // Creates a wrapper r_course with basic info
            R_Course course = R_Course.from(this.course, academyId, userId);

            // The merge runs only when a stored copy exists and is not being discarded. The stored
            // lectures are appended to c's list, and the wrapper's lectures are used only for the
            // gap-filling below.
            if (c != null && !forceNew) {
                List<R_Lecture> lectures = dao.getLectures(this.course.getID(), userId);
                Map<Long, R_Lecture> lecturesById = new HashMap<>();
                for (R_Lecture lecture : lectures) {

                    // Subtitles are loaded only for lectures flagged as having downloaded ones.
                    // The query is the lecture id followed by an escaped "_" and "%", e.g. lecture 42
                    // gives 42\_%, so lecture 421's subtitles do not match.
                    if (lecture.hasDownloadedSubtitles() > 0) {
                        String query = lecture.getId() + "\\_%";
                        // A null or empty result leaves the lecture's subtitles array as the DAO
                        // built it; only a non-empty result replaces it.
                        List<R_VideoSubtitle> subtitles = dao.getVideoSubtitles(query);
                        if (subtitles != null && !subtitles.isEmpty()) {
                            lecture.setSubtitlesArray(new ArrayList<>(subtitles));
                        }
                    }

                    // The map collects every lecture placed on c, so later download and sync rows
                    // can be attached by id.
                    lecturesById.put(lecture.getId(), lecture);
                    c.getLectures().add(lecture);
                }

                if (generateNonSavedLectures) {
                    //Add lectures that have not been saved yet
                    for (R_Lecture lecture : course.getLectures()) {
                        // Ids already stored are skipped, so the stored lecture, with its download
                        // and subtitle state, wins over the wrapper's copy. For example, stored 1
                        // and 3 plus wrapper 1, 2 and 3 adds only lecture 2.
                        if (lecturesById.containsKey(lecture.getId())) {
                            continue;
                        }
                        c.getLectures().add(lecture);
                        lecturesById.put(lecture.getId(), lecture);
                    }

                    //sort lectures by index
                    Collections.sort(c.getLectures(), new Comparator<R_Lecture>() {
                        @Override
                        public int compare(R_Lecture l1, R_Lecture l2) {
                            // Integer.compare avoids the overflow that subtracting indexes could
                            // cause. Collections.sort is stable, so equal indexes keep stored
                            // lectures ahead of the added ones.
                            return Integer.compare(l1.getIndex(), l2.getIndex());
                        }
                    });
                }

                //Update lectures with downloads info
                List<R_LectureDownload> downloads = dao.getLectureDownloads(new ArrayList<>(lecturesById.keySet()), userId);
                // Download rows are looked up for every id in the map, including lectures just
                // added from the wrapper, and attached in the same way as in GetCourses.
                for (R_LectureDownload download : downloads) {
                    R_Lecture lecture = lecturesById.get(download.getLectureId());
                    lecture.setDownload(download);

                    long size = download.getFileSize();
                    if (size > 0) {
                        lecture.setFileSize(Utils_File.getReadableFileSize(size));
                    }
                }

            } else {
                // With no usable stored copy, the wrapper is posted. Its lectures get no download
                // info or subtitles here, only the sync rows below.
                c = course;
            }

            //Update lectures with syncItems
            Map<Long, R_Lecture> lecturesById = c.getLecturesById();
            // Sync rows are attached in both branches, with the same constant 1 passed as in
            // GetCourses.
            List<R_LectureSync> syncItems = dao.getLectureSyncs(new ArrayList<>(lecturesById.keySet()), c.getId(), userId, 1);
            for (R_LectureSync syncItem : syncItems) {
                R_Lecture lecture = lecturesById.get(syncItem.getLectureId());
                lecture.setLectureSync(syncItem);
            }

            // Collections.singletonList is immutable, so observers can read the list but not add
            // to it.
            liveData.postValue(Collections.singletonList(c));
            return null;
        }
    }

    /**
     * The LiveData later receives the same R_Course that was passed in, whether or not anything
     * was written.
     */
    public LiveData createUpdateCourse(R_Course course, boolean forceWriteCourse) {
        MutableLiveData liveData = new MutableLiveData();
        new CreateUpdateCourse(dao, course, liveData, forceWriteCourse).execute();
        return liveData;
    }

    static class CreateUpdateCourse extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final R_Course course;
        private final MutableLiveData liveData;
        private final boolean forceWriteCourse;

        public CreateUpdateCourse(Dao_Offline dao, R_Course course, MutableLiveData liveData, boolean forceWriteCourse) {
            this.dao = dao;
            this.course = course;
            this.liveData = liveData;
            this.forceWriteCourse = forceWriteCourse;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The list starts as all of the course's lecture ids to drive the query. It is then
            // cleared and reused for the ids whose download finished.
            List<Long> downloadedIds = new ArrayList<>(course.getLecturesById().keySet());
            List<R_LectureDownload> downloads = dao.getLectureDownloads(downloadedIds,
                    course.getUserId());
            downloadedIds.clear();
            for (R_LectureDownload download : downloads) {
                // Only a progress of exactly 100 counts. For example, lectures 1, 2 and 3 with
                // downloads 1 at 100 and 2 at 40 leave [1], so the course row is saved and only
                // lecture 1 is written.
                if (download.getProgress() == 100) {
                    downloadedIds.add(download.getLectureId());
                }
            }

            // With forceWriteCourse and no finished download, the course row is written but the
            // loop below saves no lectures.
            if (!downloadedIds.isEmpty() || forceWriteCourse) {
                //Save the course if at least one lecture has been downloaded or writing is forced
                dao.saveCourse(course);
            }

            // contains on a List is a linear scan for each lecture.
            for (R_Lecture lecture : course.getLectures()) {
                if (downloadedIds.contains(lecture.getId())) {
                    dao.saveLecture(lecture);
                }
            }
            liveData.postValue(course);
            return null;
        }
    }

    /**
     * Fire-and-forget: no result is returned or posted.
     */
    public void cleanUnfinishedLectures(long userId) {
        new CleanUnfinishedLectures(dao, userId).execute();
    }

    /**
     * Sweeps the user's stored downloads. It removes failed ones together with their lecture rows,
     * and resets ones that were still in transfer so they can start again.
     */
    static class CleanUnfinishedLectures extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final long userId;

        public CleanUnfinishedLectures(Dao_Offline dao, long userId) {
            this.dao = dao;
            this.userId = userId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Every stored lecture of the user across all courses; the map gives the lecture
            // objects that deleteLecture needs below.
            List<R_Lecture> lectures = dao.getLectures(userId);
            Map<Long, R_Lecture> lecturesById = new HashMap<>();
            for (R_Lecture lecture : lectures) {
                lecturesById.put(lecture.getId(), lecture);
            }

            //Remove failed downloads and reset interrupted ones
            List<R_LectureDownload> downloads = dao.getLectureDownloads(new ArrayList<>(lecturesById.keySet()), userId);
            for (R_LectureDownload download : downloads) {
                // A progress of -1 removes both the download row and the lecture row. Files on
                // disk are not touched by this task.
                if (download.getProgress() == -1) {
                    dao.deleteLectureDownload(download.getLectureId(), download.getUserId());
                    dao.deleteLecture(lecturesById.get(download.getLectureId()));
                } else if (download.getTransferId() > 0) {
                    download.setProgress(0);
                    download.setTransferId(0);
                    dao.saveLectureDownload(download);
                }
            }
            return null;
        }
    }

    /**
     * Runs in the background; it removes the lecture and may also remove its files, its course row
     * and its subtitle rows.
     */
    public void deleteLecture(R_Lecture lecture) {
        new DeleteLecture(dao, lecture).execute();
    }

    static class DeleteLecture extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final R_Lecture lecture;

        public DeleteLecture(Dao_Offline dao, R_Lecture lecture) {
            this.dao = dao;
            this.lecture = lecture;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            //Delete download
            if (lecture.getDownload() != null) {
                // The user's own download row is deleted before the count below, so that count
                // covers only other users' rows for this lecture.
                dao.deleteLectureDownload(lecture.getId(), lecture.getUserId());

                //Remove directory if there are no other users with this lecture
                List<R_LectureDownload> otherDownloads = dao.getLectureDownloads(lecture.getId());
                if (otherDownloads.isEmpty()) {
                    Utils_File.deleteFile(lecture.getDownload().getFilePath());
                    // Also deletes the path with ".zip" removed; String.replace drops every
                    // occurrence, so /x/lec.zip also clears /x/lec.
                    Utils_File.deleteFile(lecture.getDownload().getFilePath().replace(".zip", ""));
                }
            }

            // The lecture row is removed before the remaining count, so a course whose last
            // lecture this was is seen as empty.
            dao.deleteLecture(lecture.getId(), lecture.getUserId(), lecture.getCourseId());

            //Remove course if there are no lectures left
            List<R_Lecture> lectures = dao.getLectures(lecture.getCourseId(), lecture.getUserId());
            // No lecture left for this course and user removes the course row as well.
            if (lectures.size() == 0) {
                dao.deleteCourse(lecture.getCourseId(), lecture.getUserId());
            }

            // Uses the flag on the passed lecture object. Subtitle rows are matched by the same
            // lecture id followed by an escaped "_" and "%" as when they are loaded.
            if (lecture.hasDownloadedSubtitles() > 0) {
                String query = lecture.getId() + "\\_%";
                dao.deleteVideoSubtitles(query);
            }

            return null;
        }
    }

    public void createUpdateLecture(R_Lecture lecture) {
        // Saves the lecture object as it is, with no download or course checks.
        new CreateUpdateLecture(dao, lecture).execute();
    }

    static class CreateUpdateLecture extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final R_Lecture lecture;

        public CreateUpdateLecture(Dao_Offline dao, R_Lecture lecture) {
            this.dao = dao;
            this.lecture = lecture;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.saveLecture(lecture);
            return null;
        }
    }

    public void markLectureExpired(long lectureId, boolean expired) {
        new MarkLectureExpired(dao, lectureId, expired).execute();
    }

    /**
     * Loads one lecture, flips its expired flag and writes it back.
     */
    static class MarkLectureExpired extends AsyncTask<Void, Void, Void> {

        private Dao_Offline dao;
        private long lectureId;
        private boolean isExpired;

        public MarkLectureExpired(Dao_Offline dao, long lectureId, boolean isExpired) {
            this.dao = dao;
            this.lectureId = lectureId;
            this.isExpired = isExpired;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The user id is read from Application_Schoox when the task runs, not when
            // markLectureExpired is called.
            R_Lecture lecture = dao.getLecture(lectureId, Application_Schoox.getInstance().getStoredUserId());
            lecture.setExpired(isExpired);
            dao.saveLecture(lecture);
            return null;
        }
    }

    /**
     * Deletes only the lecture rows in the given list. Download rows, files and course rows are
     * not touched by this task.
     */
    public void cleanAllCourses(List<R_Lecture> lecturesToDelete) {
        new CleanAllCourses(dao, lecturesToDelete).execute();
    }

    static class CleanAllCourses extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final List<R_Lecture> lectures;

        public CleanAllCourses(Dao_Offline dao, List<R_Lecture> lectures) {
            this.dao = dao;
            this.lectures = lectures;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (R_Lecture lecture : lectures) {
                dao.deleteLecture(lecture);
            }
            return null;
        }
    }

    /**
     * Saves a download row, first copying a finished state from any user's row for the same
     * lecture.
     */
    public void createLectureDownload(R_LectureDownload download) {
        new CreateLectureDownload(dao, download).execute();
    }

    static class CreateLectureDownload extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final R_LectureDownload lectureDownload;

        public CreateLectureDownload(Dao_Offline dao, R_LectureDownload lectureDownload) {
            this.dao = dao;
            this.lectureDownload = lectureDownload;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The lookup is by lecture id across all users. If any user already finished this
            // lecture, the new row is saved at progress 100 with transfer id 0; for example, user
            // A finished lecture 42, so user B's new row starts at 100.
            List<R_LectureDownload> downloads = dao.getLectureDownloads(lectureDownload.getLectureId());
            for (R_LectureDownload download : downloads) {
                if (download.getProgress() == 100) {
                    // keep finished progress
                    lectureDownload.setProgress(100);
                    lectureDownload.setTransferId(0);
                    break;
                }
            }
            dao.saveLectureDownload(lectureDownload);
            return null;
        }
    }

    /**
     * actualFileSize is used only when it is positive and the progress is below 100.
     */
    public void updateLectureDownloadState(String s3Key, long userId, int downloadProgress, long actualFileSize) {
        new UpdateLectureDownloadState(dao, s3Key, userId, downloadProgress, actualFileSize).execute();
    }

    static class UpdateLectureDownloadState extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final String s3Key;
        private final long userId;
        private final int downloadProgress;
        private final long actualFileSize;

        public UpdateLectureDownloadState(Dao_Offline dao, String s3Key, long userId, int downloadProgress, long actualFileSize) {
            this.dao = dao;
            this.s3Key = s3Key;
            this.userId = userId;
            this.downloadProgress = downloadProgress;
            this.actualFileSize = actualFileSize;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // For progress 100 with a size of 5000, the size is not passed. For progress 40 with
            // size 5000, the overload with the size is used. For progress 40 with size 0, the
            // three-argument overload is used.
            if (downloadProgress == 100) {// when progress is full, we should set transfer id to 0
                dao.updateLectureDownloadState(s3Key, downloadProgress, userId, 0);
            } else {
                if (actualFileSize > 0) {
                    dao.updateLectureDownloadState(s3Key, downloadProgress, userId, actualFileSize);
                } else {
                    dao.updateLectureDownloadState(s3Key, downloadProgress, userId);
                }
            }
            return null;
        }
    }

    /**
     * Passes a size of 0, so any progress below 100 goes to the three-argument DAO update.
     */
    public void updateLectureDownloadState(String s3Key, long userId, int downloadProgress) {
        new UpdateLectureDownloadState(dao, s3Key, userId, downloadProgress, 0).execute();
    }

    /**
     * The listener is called on the main thread once files and tables have been cleared.
     */
    public void removeAllUsersData(RemoveAllUserDataListener listener) {
        new RemoveAllUserData(dao, listener).execute();
    }

    /**
     * Deletes the download files of every user, clears two app directories, then empties the
     * download, lecture, course and academy tables. It hands back the list of file paths it tried
     * to delete.
     */
    static class RemoveAllUserData extends AsyncTask<Void, Void, List<String>> {

        private final Dao_Offline dao;
        private final RemoveAllUserDataListener listener;

        public RemoveAllUserData(Dao_Offline dao, RemoveAllUserDataListener listener) {
            this.dao = dao;
            this.listener = listener;
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            // Download rows of every user, not only the current one.
            List<R_LectureDownload> downloads = dao.getLectureDownloads();
            List<String> deleted = new ArrayList<>();
            for (R_LectureDownload download : downloads) {
                // Each path is recorded before its delete is attempted, so the list holds it
                // whether or not deletion worked. There are two entries per row, and repeats where
                // users share a file.
                deleted.add(download.getFilePath());
                Utils_File.deleteFile(download.getFilePath());
                deleted.add(download.getFilePath().replace(".zip", ""));
                Utils_File.deleteFile(download.getFilePath().replace(".zip", ""));
            }
            // A failure while sweeping the directories is logged, and the table deletes below
            // still run.
            try {
                // Context.getDir creates the directory if it is missing. Only its children are
                // deleted, not the directory itself.
                String pathOffline = Application_Schoox.getInstance().getDir("offline-content", Context.MODE_PRIVATE).getAbsolutePath() + "/";
                File fileOffline = new File(pathOffline);
                if (fileOffline.exists() && Utils_File.getFileSize(fileOffline) > 0) {
                    // File.list returns null when the path cannot be listed, hence the check
                    // before iterating.
                    if (fileOffline.list() != null) {
                        for (String children : fileOffline.list()) {
                            Utils_File.deleteFile(pathOffline + children);
                        }
                    }
                }
                // Same sweep for the subtitles directory; the paths found here are not added to
                // the returned list.
                String pathSubtitles = Application_Schoox.getInstance().getDir("video-subtitles", Context.MODE_PRIVATE).getAbsolutePath() + "/";
                File fileSubtitles = new File(pathSubtitles);
                if (fileSubtitles.exists() && Utils_File.getFileSize(fileSubtitles) > 0) {
                    if (fileSubtitles.list() != null) {
                        for (String children : fileSubtitles.list()) {
                            Utils_File.deleteFile(pathSubtitles + children);
                        }
                    }
                }
            } catch (Exception e) {
                Utils.log(e);
            }

            // Table rows are removed only after the file deletes above, in the order downloads,
            // lectures, courses, academies.
            dao.deleteAllLectureDownloads();
            dao.deleteAllLectures();
            dao.deleteAllCourses();
            dao.deleteAllAcademies();
            return deleted;
        }

        @Override
        protected void onPostExecute(List<String> list) {
            // The listener may be null, in which case the result is dropped.
            if (listener != null) {
                listener.onAllDataDeleted(list);
            }
        }
    }

    /**
     * Inserts through the DAO; the row is later found by the lecture-id prefix queries used in
     * GetCourse, DeleteLecture and GetVideoSubtitles.
     */
    public void saveVideoSubtitle(R_VideoSubtitle videoSubtitle) {
        new SaveVideoSubtitle(dao, videoSubtitle).execute();
    }

    static class SaveVideoSubtitle extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final R_VideoSubtitle videoSubtitle;

        public SaveVideoSubtitle(Dao_Offline dao, R_VideoSubtitle videoSubtitle) {
            this.dao = dao;
            this.videoSubtitle = videoSubtitle;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.saveVideoSubtitle(videoSubtitle);
            return null;
        }
    }

    /**
     * Receives every path RemoveAllUserData tried to delete, including repeats.
     */
    public interface RemoveAllUserDataListener {
        void onAllDataDeleted(List<String> filesPath);
    }

    /**
     * Updates progress, time and page of the given lectures and returns them
     */
    public LiveData updateLecturesProgress(long userId, Map<Long, Double> lecturesProgress) {
        // The LiveData later holds the updated List<R_Lecture>, posted from onPostExecute.
        MutableLiveData lecturesLiveData = new MutableLiveData();
        new UpdateLecturesProgress(dao, userId, lecturesProgress, lecturesLiveData).execute();
        return lecturesLiveData;
    }

    /**
     * Applies a progress percentage per lecture id, derives time and page from it, saves the batch
     * and returns the changed lectures.
     */
    static class UpdateLecturesProgress extends AsyncTask<Void, Void, List<R_Lecture>> {

        private final Dao_Offline dao;
        private final long userId;
        private final Map<Long, Double> lecturesProgress;
        private final MutableLiveData lecturesMutableLiveData;

        UpdateLecturesProgress(Dao_Offline dao, long userId, Map<Long, Double> lecturesProgress, MutableLiveData lecturesMutableLiveData) {
            this.dao = dao;
            this.userId = userId;
            this.lecturesProgress = lecturesProgress;
            this.lecturesMutableLiveData = lecturesMutableLiveData;
        }

        @Override
        protected List<R_Lecture> doInBackground(Void... voids) {
            // Arrays.asList gives a fixed-size list of the map's keys. Ids with no stored lecture
            // for the user are simply absent from the result.
            List<Long> array = Arrays.asList(lecturesProgress.keySet().toArray(new Long[0]));
            List<R_Lecture> lectures = dao.getLectures(array, userId);
            for (R_Lecture r_lecture : lectures) {
                // intValue truncates, so 47.9 becomes 47.
                r_lecture.setProgress(lecturesProgress.get(r_lecture.getId()).intValue());
                // The time is the duration scaled by the percentage in floating point: 600 at 47
                // gives 282.0. The page is scaled with / 100, so 13 pages at 47 gives 611 / 100,
                // which is 6 when the getters return whole numbers.
                r_lecture.setTime((r_lecture.getDuration() * r_lecture.getProgress()) / 100.0);
                r_lecture.setPage((r_lecture.getPageNumber() * r_lecture.getProgress()) / 100);
            }
            // All lectures are written in one DAO call before onPostExecute runs.
            dao.saveLectures(lectures);
            return lectures;
        }

        @Override
        protected void onPostExecute(List<R_Lecture> lectures) {
            super.onPostExecute(lectures);
            // Runs on the main thread, and postValue delivers the value on a later pass of the
            // main loop.
            lecturesMutableLiveData.postValue(lectures);
        }
    }

    /**
     * The LiveData receives whatever the DAO returns for the three ids, which may be null.
     */
    public LiveData getLecture(long lectureId, long courseId, long userId) {
        MutableLiveData lectureSyncMutableLiveData = new MutableLiveData();
        new GetLecture(dao, lectureId, courseId, userId, lectureSyncMutableLiveData).execute();
        return lectureSyncMutableLiveData;
    }

    static class GetLecture extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final long lectureId;
        private final long courseId;
        private final long userId;
        private final MutableLiveData lectureSyncMutableLiveData;

        GetLecture(Dao_Offline dao, long lectureId, long courseId, long userId, MutableLiveData lectureSyncMutableLiveData) {
            this.dao = dao;
            this.lectureId = lectureId;
            this.courseId = courseId;
            this.userId = userId;
            this.lectureSyncMutableLiveData = lectureSyncMutableLiveData;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            R_Lecture lecture = dao.getLecture(lectureId, courseId, userId);
            lectureSyncMutableLiveData.postValue(lecture);

            return null;
        }
    }

    public LiveData getVideoSubtitles(long lectureId) {
        MutableLiveData videoSubtitlesMutableLiveData = new MutableLiveData();
        new GetVideoSubtitles(dao, lectureId, videoSubtitlesMutableLiveData).execute();
        return videoSubtitlesMutableLiveData;
    }

    /**
     * Unlike GetCourse, this does not check hasDownloadedSubtitles, and it posts the DAO's list as
     * returned, empty or not.
     */
    static class GetVideoSubtitles extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final long lectureId;
        private final MutableLiveData videoSubtitlesMutableLiveData;

        GetVideoSubtitles(Dao_Offline dao, long lectureId, MutableLiveData videoSubtitlesMutableLiveData) {
            this.dao = dao;
            this.lectureId = lectureId;
            this.videoSubtitlesMutableLiveData = videoSubtitlesMutableLiveData;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Uses the same escaped "_" and "%" id-prefix pattern as GetCourse and DeleteLecture.
            List<R_VideoSubtitle> subtitles = dao.getVideoSubtitles(lectureId + "\\_%");
            videoSubtitlesMutableLiveData.postValue(subtitles);
            return null;
        }
    }

    /**
     * Fire-and-forget upsert of one exam answer row.
     */
    public void saveExamAnswerSync(R_ExamAnswerSync examAnswerSync) {
        new SaveExamAnswerSync(dao, examAnswerSync).execute();
    }

    static class SaveExamAnswerSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final R_ExamAnswerSync examAnswerSync;

        public SaveExamAnswerSync(Dao_Offline dao, R_ExamAnswerSync examAnswerSync) {
            this.dao = dao;
            this.examAnswerSync = examAnswerSync;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The existing row is looked up by attempt, exam, question and user.
            R_ExamAnswerSync savedAnswerSync = dao.getExamAnswerSync(examAnswerSync.getAttemptId(), examAnswerSync.getExamId(),
                    examAnswerSync.getQuestionId(), examAnswerSync.getUserId());
            // An existing row is updated in place only while its lock value is 0. With no row, or
            // a non-zero lock, the incoming object goes through saveExamAnswerSync, and what that
            // does with an existing key is left to the DAO.
            if (savedAnswerSync != null && savedAnswerSync.isLocked() == 0) {
                // Every field is taken from the incoming object, including its own lock value, so
                // this update can also change the stored lock.
                dao.updateExamAnswerSync(examAnswerSync.getAttemptId(), examAnswerSync.getExamId(),
                        examAnswerSync.getQuestionId(), examAnswerSync.getUserId(), examAnswerSync.getAnswerAsArray(),
                        examAnswerSync.getAnswerAsNumber(), examAnswerSync.getAnswerAsString(), examAnswerSync.getPoints(),
                        examAnswerSync.getQuestionType(), examAnswerSync.getRealStatus(), examAnswerSync.getSectionId(),
                        examAnswerSync.getStatus(), examAnswerSync.getSpendTime(), examAnswerSync.isLocked()
                );
            } else {
                dao.saveExamAnswerSync(examAnswerSync);
            }

            return null;
        }
    }

    public void saveExamSubmissionsSync(R_ExamSubmissionsSync examSubmissionsSync) {
        new SaveExamSubmissionsSync(dao, examSubmissionsSync).execute();
    }

    /**
     * Same update-or-save rule as SaveExamAnswerSync, keyed by attempt, exam and user.
     */
    static class SaveExamSubmissionsSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final R_ExamSubmissionsSync examSubmissionsSync;

        public SaveExamSubmissionsSync(Dao_Offline dao, R_ExamSubmissionsSync examSubmissionsSync) {
            this.dao = dao;
            this.examSubmissionsSync = examSubmissionsSync;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            R_ExamSubmissionsSync savedExamSubmissionsSync = dao.getExamSubmissionSync(examSubmissionsSync.getAttemptId(),
                    examSubmissionsSync.getExamId(), examSubmissionsSync.getUserId());
            // The update copies end date, question ids, progress, time, score and the incoming
            // lock value.
            if (savedExamSubmissionsSync != null && savedExamSubmissionsSync.isLocked() == 0) {
                dao.updateExamSubmissionSync(examSubmissionsSync.getAttemptId(), examSubmissionsSync.getExamId(),
                        examSubmissionsSync.getUserId(), examSubmissionsSync.getEndDate(), examSubmissionsSync.getLastQuestionId(),
                        examSubmissionsSync.getMaxQuestionId(), examSubmissionsSync.getProgress(), examSubmissionsSync.getTimeSpent(),
                        examSubmissionsSync.getUserAttemptScore(), examSubmissionsSync.isLocked());
            } else {
                dao.saveExamSubmissionsSync(examSubmissionsSync);
            }
            return null;
        }
    }

    public void saveExamTimeSpentSync(R_ExamTimeSpentSync examTimeSpentSync) {
        new SaveExamTimeSpentSync(dao, examTimeSpentSync).execute();
    }

    /**
     * Adds the incoming time to the stored time instead of replacing it, as long as the stored row
     * is unlocked.
     */
    static class SaveExamTimeSpentSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final R_ExamTimeSpentSync examTimeSpentSync;

        public SaveExamTimeSpentSync(Dao_Offline dao, R_ExamTimeSpentSync examTimeSpentSync) {
            this.dao = dao;
            this.examTimeSpentSync = examTimeSpentSync;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            R_ExamTimeSpentSync savedExamTimeSpentSync = dao.getExamTimeSpentSync(examTimeSpentSync.getAttemptId(),
                    examTimeSpentSync.getUserId());
            if (savedExamTimeSpentSync != null && savedExamTimeSpentSync.isLocked() == 0) {
                // For example, 120 stored plus 30 incoming is written as 150. The stored ids and
                // stored lock value (0 here) are kept, and only the total changes.
                long timeSpent = examTimeSpentSync.getTimeSpent() + savedExamTimeSpentSync.getTimeSpent();
                dao.updateExamTimeSpentSync(savedExamTimeSpentSync.getAttemptId(), savedExamTimeSpentSync.getUserId(),
                        timeSpent, savedExamTimeSpentSync.isLocked());
            } else {
                // With no row, or a locked one, the incoming time is saved unchanged.
                dao.saveExamTimeSpentSync(examTimeSpentSync);
            }
            return null;
        }
    }

    public void saveCoachingFormAnswerSync(R_CoachingFormAnswerSync coachingFormAnswerSync) {
        new SaveCoachingFormAnswerSync(dao, coachingFormAnswerSync).execute();
    }

    /**
     * Update-or-save for a coaching form answer, keyed by session, academy, form item and user.
     */
    static class SaveCoachingFormAnswerSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final R_CoachingFormAnswerSync coachingFormAnswerSync;

        public SaveCoachingFormAnswerSync(Dao_Offline dao, R_CoachingFormAnswerSync coachingFormAnswerSync) {
            this.dao = dao;
            this.coachingFormAnswerSync = coachingFormAnswerSync;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            R_CoachingFormAnswerSync savedCoachingFormAnswerSync = dao.getCoachingFormAnswerSync(coachingFormAnswerSync.getSessionId(),
                    coachingFormAnswerSync.getAcademyId(), coachingFormAnswerSync.getFormItemId(), coachingFormAnswerSync.getUserId());
            // The stored lock is read from the isLocked field, while the update passes the
            // incoming getIsLocked().
            if (savedCoachingFormAnswerSync != null && savedCoachingFormAnswerSync.isLocked == 0) {
                dao.updateCoachingFormAnswerSync(coachingFormAnswerSync.getSessionId(),
                        coachingFormAnswerSync.getAcademyId(), coachingFormAnswerSync.getFormItemId(), coachingFormAnswerSync.getUserId(),
                        coachingFormAnswerSync.getFormItemClosedEnded(), coachingFormAnswerSync.getFormItemOpenEnded(),
                        coachingFormAnswerSync.getFormItemState(), coachingFormAnswerSync.getIsLocked());
            } else {
                dao.saveCoachingFormAnswerSync(coachingFormAnswerSync);
            }
            return null;
        }
    }

    /**
     * Deletes one coaching form answer row by its four keys.
     */
    static class DeleteCoachingFormAnswerSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private long sessionId;
        private long academyId;
        private long formItemId;
        private long userId;

        public DeleteCoachingFormAnswerSync(Dao_Offline dao, long sessionId, long academyId, long formItemId, long userId) {
            this.dao = dao;
            this.sessionId = sessionId;
            this.academyId = academyId;
            this.formItemId = formItemId;
            this.userId = userId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.deleteCoachingFormAnswerSync(sessionId, academyId, formItemId, userId);
            return null;
        }
    }

    /**
     * Sets only the lock value of one coaching form answer row, leaving its content as it is.
     */
    static class UpdateLockedCoachingAnswerSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final long sessionId;
        private final long academyId;
        private final long formItemId;
        private final long userId;
        private final int isLocked;

        public UpdateLockedCoachingAnswerSync(Dao_Offline dao, long sessionId, long academyId, long formItemId, long userId, int isLocked) {
            this.dao = dao;
            this.sessionId = sessionId;
            this.academyId = academyId;
            this.formItemId = formItemId;
            this.userId = userId;
            this.isLocked = isLocked;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.updateLockedCoachingFormAnswerSync(sessionId, academyId, formItemId, userId, isLocked);
            return null;
        }
    }

    /**
     * Writes every field of the given answer with no read first and no lock check, unlike
     * SaveCoachingFormAnswerSync.
     */
    static class UpdateCoachingAnswerSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final R_CoachingFormAnswerSync coachingFormAnswerSync;

        public UpdateCoachingAnswerSync(Dao_Offline dao, R_CoachingFormAnswerSync coachingFormAnswerSync) {
            this.dao = dao;
            this.coachingFormAnswerSync = coachingFormAnswerSync;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.updateCoachingFormAnswerSync(coachingFormAnswerSync.getSessionId(),
                    coachingFormAnswerSync.getAcademyId(), coachingFormAnswerSync.getFormItemId(),
                    coachingFormAnswerSync.getUserId(), coachingFormAnswerSync.getFormItemClosedEnded(),
                    coachingFormAnswerSync.getFormItemOpenEnded(), coachingFormAnswerSync.getFormItemState(),
                    coachingFormAnswerSync.getIsLocked());
            return null;
        }
    }

    /**
     * Deletes the time-spent row for one attempt and user.
     */
    static class DeleteExamTimeSpentSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final long attemptId;
        private final long userId;

        public DeleteExamTimeSpentSync(Dao_Offline dao, long attemptId, long userId) {
            this.dao = dao;
            this.attemptId = attemptId;
            this.userId = userId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.deleteExamTimeSpentSync(attemptId, userId);
            return null;
        }
    }

    /**
     * Deletes the submission row for one attempt, exam and user.
     */
    static class DeleteExamSubmissionsSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final long attemptId;
        private final long examId;
        private final long userId;

        public DeleteExamSubmissionsSync(Dao_Offline dao, long attemptId, long examId, long userId) {
            this.dao = dao;
            this.attemptId = attemptId;
            this.examId = examId;
            this.userId = userId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.deleteExamSubmissionSync(attemptId, examId, userId);
            return null;
        }
    }

    /**
     * Deletes by attempt, question and user; the exam id used by the save lookup is not part of
     * this call.
     */
    static class DeleteExamAnswerSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private long attemptId;
        private long questionId;
        private long userId;

        public DeleteExamAnswerSync(Dao_Offline dao, long attemptId, long questionId, long userId) {
            this.dao = dao;
            this.attemptId = attemptId;
            this.questionId = questionId;
            this.userId = userId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.deleteExamAnswerSync(attemptId, questionId, userId);
            return null;
        }
    }

    /**
     * Sets only the lock value of the time-spent row.
     */
    static class UpdateLockedExamTimeSpentSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final long attemptId;
        private final long userId;
        private final int isLocked;

        public UpdateLockedExamTimeSpentSync(Dao_Offline dao, long attemptId, long userId, int isLocked) {
            this.dao = dao;
            this.attemptId = attemptId;
            this.userId = userId;
            this.isLocked = isLocked;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.updateLockedExamTimeSpentSync(attemptId, userId, isLocked);
            return null;
        }
    }

    /**
     * Writes the given time as the new total, replacing the stored value, unlike the adding done
     * by SaveExamTimeSpentSync.
     */
    static class UpdateExamTimeSpentSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final R_ExamTimeSpentSync examTimeSpentSync;

        public UpdateExamTimeSpentSync(Dao_Offline dao, R_ExamTimeSpentSync examTimeSpentSync) {
            this.dao = dao;
            this.examTimeSpentSync = examTimeSpentSync;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.updateExamTimeSpentSync(examTimeSpentSync.getAttemptId(), examTimeSpentSync.getUserId(),
                    examTimeSpentSync.getTimeSpent(), examTimeSpentSync.isLocked());
            return null;
        }
    }

    /**
     * Sets only the lock value of one submission row.
     */
    static class UpdateLockedExamSubmissionsSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final long attemptId;
        private final long examId;
        private final long userId;
        private final int isLocked;

        public UpdateLockedExamSubmissionsSync(Dao_Offline dao, long attemptId, long examId, long userId, int isLocked) {
            this.dao = dao;
            this.attemptId = attemptId;
            this.examId = examId;
            this.userId = userId;
            this.isLocked = isLocked;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.updateLockedExamSubmissionSync(attemptId, examId, userId, isLocked);
            return null;
        }
    }

    /**
     * Writes every submission field with no read first and no lock check.
     */
    static class UpdateExamSubmissionsSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final R_ExamSubmissionsSync examSubmissionsSync;

        public UpdateExamSubmissionsSync(Dao_Offline dao, R_ExamSubmissionsSync examSubmissionsSync) {
            this.dao = dao;
            this.examSubmissionsSync = examSubmissionsSync;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.updateExamSubmissionSync(examSubmissionsSync.getAttemptId(), examSubmissionsSync.getExamId(),
                    examSubmissionsSync.getUserId(), examSubmissionsSync.getEndDate(),
                    examSubmissionsSync.getLastQuestionId(), examSubmissionsSync.getMaxQuestionId(),
                    examSubmissionsSync.getProgress(), examSubmissionsSync.getTimeSpent(),
                    examSubmissionsSync.getUserAttemptScore(), examSubmissionsSync.isLocked());
            return null;
        }
    }

    /**
     * Sets only the lock value of one answer row, keyed by attempt, question and user.
     */
    static class UpdateLockedExamAnswerSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final long attemptId;
        private final long questionId;
        private final long userId;
        private final int isLocked;

        public UpdateLockedExamAnswerSync(Dao_Offline dao, long attemptId, long questionId, long userId, int isLocked) {
            this.dao = dao;
            this.attemptId = attemptId;
            this.questionId = questionId;
            this.userId = userId;
            this.isLocked = isLocked;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.updateLockedExamAnswerSync(attemptId, questionId, userId, isLocked);
            return null;
        }
    }

    /**
     * Writes every answer field with no read first and no lock check, with the same arguments as
     * the update path of SaveExamAnswerSync.
     */
    static class UpdateExamAnswerSync extends AsyncTask<Void, Void, Void> {

        private final Dao_Offline dao;
        private final R_ExamAnswerSync examAnswerSync;

        public UpdateExamAnswerSync(Dao_Offline dao, R_ExamAnswerSync examAnswerSync) {
            this.dao = dao;
            this.examAnswerSync = examAnswerSync;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dao.updateExamAnswerSync(examAnswerSync.getAttemptId(), examAnswerSync.getExamId(),
                    examAnswerSync.getQuestionId(), examAnswerSync.getUserId(), examAnswerSync.getAnswerAsArray(),
                    examAnswerSync.getAnswerAsNumber(), examAnswerSync.getAnswerAsString(),
                    examAnswerSync.getPoints(), examAnswerSync.getQuestionType(), examAnswerSync.getRealStatus(),
                    examAnswerSync.getSectionId(), examAnswerSync.getStatus(), examAnswerSync.getSpendTime(),
                    examAnswerSync.isLocked());
            return null;
        }
    }

}
