/*
 * Contract for the offline store's queries, inserts, updates and deletes, grouped by record kind:
 * academies, courses, lectures, lecture sync rows, lecture downloads, video subtitles, exam sync
 * rows and coaching form answer sync rows. Database_Offline.DaoOffline() supplies the
 * implementation. Most methods take several long ids whose order differs from one method to the
 * next. Java accepts any swap of them, so arguments must follow each signature exactly.
 */
package core.schoox.db.offline;

import java.util.List;

public interface Dao_Offline {
    //region RAcademy
    List<R_Academy> getAcademies();

    R_Academy getAcademy(long academyId);

    void deleteAllAcademies();
    //endregion


    //region RCourse
    List<R_Course> getCourses(long cateringUserId);

    List<R_Course> getCourses(long academyId, long userId);

    R_Course getCourse(long courseId, long userId);

    void saveCourse(R_Course course);

    void saveCourses(List<R_Course> justRight);

    void deleteAllCourses();

    /**
     * Takes courseId before academyId, the reverse of the order in getCourses(academyId, userId).
     */
    void deleteCourse(long courseId , long academyId);
    //endregion

    //region Lecture
    List<R_Lecture> getLectures(long courseId);

    List<R_Lecture> getLectures(long academyId,long courseId);

    List<R_Lecture> getLectures(List<Long> courses, long ownerId);

    List<R_Lecture> getLectures(List<Long> courses, long ownerId, long academyId);

    R_Lecture getLecture(long courseId,long lectureId);

    /**
     * The three-id lookup puts academyId in front; with only courseId and lectureId, the
     * two-argument overload is chosen.
     */
    R_Lecture getLecture(long academyId, long courseId,long lectureId);

    void saveLecture(R_Lecture lecture);

    void saveLectures(List<R_Lecture> justRight);

    void deleteLecture(R_Lecture lecture);

    void deleteLecture(long academyId, long courseId, long lectureId);

    void deleteAllLectures();
    //endregion

    //region RLecture sync
    List<R_LectureSync> getLectureSyncs(List<Long> courseId, long academyId, long userId, int state);

    R_LectureSync getLectureSync(long lectureId, long courseId, long academyId, int state);

    List<R_LectureSync> getLectureSyncs(long userId, int state);

    List<R_LectureSync> getLectureSyncsFirstScorm(long userId, int state, String packageId);

    void saveLectureSyncs(List<R_LectureSync> sync);

    void deleteLectureSyncs(List<Long> lectureIds, long userId, int nbSync);
    //endregion

    //region R_LectureDownload
    List<R_LectureDownload> getLectureDownloads();

    List<R_LectureDownload> getLectureDownloads(long userId);

    List<R_LectureDownload> getLectureDownloads(List<Long> lectureIds, long userId);

    R_LectureDownload getLectureDownloadByS3Hash(String s3Hash, long userId);

    void saveLectureDownload(R_LectureDownload download);

    /**
     * The three-argument form passes no size or transfer id, and the overloads below each add one.
     */
    void updateLectureDownloadState(String s3Hash, int progress, long userId);

    void updateLectureDownloadState(String s3Hash, int progress, long userId, long fileSize);

    /**
     * The overload is chosen by the last argument's static type. An int goes here as
     * transferId and a long goes to fileSize, so cast explicitly when calling.
     */
    void updateLectureDownloadState(String s3Hash, int progress, long userId, int transferId);

    void deleteLectureDownload(long lectureId, long userId);

    void deleteAllLectureDownloads();
    //endregion

    //region Video subtitles
    void saveVideoSubtitle(R_VideoSubtitle videoSubtitle);

    /**
     * Keyed by path, which is one half of the videoSubtitles primary key (filename, path), so one
     * path can hold several subtitle rows.
     */
    List<R_VideoSubtitle> getVideoSubtitles(String path);

    void deleteVideoSubtitles(String path);
    //endregion

    //region Exam sync
    void updateLockedExamAnswerSync(long attemptId, long examId, long userId, int isLocked);

    void updateLockedExamSubmissionSync(long attemptId, long examId, long userId, int isLocked);

    void updateLockedExamTimeSpentSync(long attemptId, long userId, int isLocked);

    void saveExamAnswerSync(R_ExamAnswerSync r_examAnswerSync);

    void saveExamSubmissionsSync(R_ExamSubmissionsSync r_examSubmissionsSync);

    void saveExamTimeSpentSync(R_ExamTimeSpentSync examTimeSpentSync);

    /**
     * Takes userId before questionId, while getExamAnswerSync takes questionId before userId. Both
     * orders name the four-part key of examAnswerSync.
     */
    void updateExamAnswerSync(long attemptId, long examId, long userId, long questionId, String answerAsArray, int answerAsNumber, String answerAsString, int isLocked, int points, int questionType, int realStatus,int sectionId, int spendTime, int status);

    void deleteExamAnswerSync(long attemptId, long examId, long userId);

    void updateExamSubmissionSync(long attemptId, long examId, long userId, String endDate, long lastQuestionId, long maxQuestionId, String progress, long timeSpent, float userAttemptScore, int isLocked);

    void updateExamTimeSpentSync(long attemptId, long userId, long timeSpent, int isLocked);

    void deleteExamSubmissionSync(long attemptId, long examId, long userId);

    void deleteExamTimeSpentSync(long attemptId, long userId);

    /**
     * limit and offset page through a user's rows, and the two methods below page the same way.
     */
    List<R_ExamAnswerSync> getExamAnswersSync(long userId, int limit, int offset);

    List<R_ExamSubmissionsSync> getExamSubmissionsSync(long userId, int limit, int offset);

    List<R_ExamTimeSpentSync> getExamTimeSpentSync(long userId, int limit, int offset);

    R_ExamAnswerSync getExamAnswerSync(long attemptId, long examId, long questionId, long userId);

    R_ExamSubmissionsSync getExamSubmissionSync(long attemptId, long examId, long userId);

    /**
     * Time-spent rows are keyed by attempt and user only, matching the examTimeSpentSync primary
     * key, so no examId is needed.
     */
    R_ExamTimeSpentSync getExamTimeSpentSync(long attemptId, long userId);
    //endregion

    //region Coaching form sync
    void updateCoachingFormAnswerSync(long userId, long sessionId, long academyId, long formItemClosedEnded, long formItemId, String formItemOpenEnded, int formItemState, int isLocked);

    void updateLockedCoachingFormAnswerSync(long sessionId, long academyId, long formItemId, long userId, int isLocked);

    /**
     * The order here is userId, academyId, sessionId, itemId, unlike the userId, sessionId,
     * academyId order of the update and get methods.
     */
    void deleteCoachingFormAnswerSync(long userId, long academyId, long sessionId, long itemId);

    List<R_CoachingFormAnswerSync> getCoachingFormAnswersSync(long userId, int limit, int offset);

    R_CoachingFormAnswerSync getCoachingFormAnswerSync(long userId, long sessionId, long academyId, long formItemId);

    void saveCoachingFormAnswerSync(R_CoachingFormAnswerSync coachingFormAnswerSync);
    //endregion
}
