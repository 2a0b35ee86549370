/*
 * Stores and reads the offline copy of academies, courses, lectures, lecture downloads and video
 * subtitles, plus queued lecture, exam and coaching-form sync records, in a Room-managed SQLite
 * database. The constructor builds one reusable insert, delete or update object per write query
 * against the shared RoomDatabase. Every write method runs its statement inside its own
 * transaction, so a statement that throws leaves the table as it was. Read methods take a pooled
 * RoomSQLiteQuery, bind arguments by position, map each cursor row onto a new entity by column
 * name, then close the cursor and release the query. Exam and coaching-form sync rows carry an
 * integer isLocked flag: rows are selected by that flag with a LIMIT, updateLocked methods change
 * it, and the matching delete methods remove a row only while its flag is 1.
 */
package core.schoox.db.offline;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements Dao_Offline over a single RoomDatabase. Its only state is the database handle and the
 * statement objects created once in the constructor, which every later call shares and reuses.
 */
public final class Dao_Offline_Impl implements Dao_Offline {
    /**
     * The database every statement and query runs against. It also provides transaction control
     * and the suspending-transaction check that each public method calls before it touches a
     * table.
     */
    private final RoomDatabase __db;
    /**
     * Delete adapter for lectures. It matches a row on the id, courseId and userId read from the
     * passed entity and ignores the entity's other fields.
     */
    private final EntityDeletionOrUpdateAdapter<R_Lecture> __deletionAdapterOfR_Lecture;
    /**
     * Insertion adapters. Each binds one entity's getters to a fixed column list by position.
     * Every adapter except the subtitle one uses INSERT OR REPLACE, so a conflicting row is
     * swapped for the new values.
     */
    private final EntityInsertionAdapter<R_Course> __insertionAdapterOfR_Course;
    private final EntityInsertionAdapter<R_CoachingFormAnswerSync> __insertionAdapterOfR_CoachingFormAnswerSync;
    private final EntityInsertionAdapter<R_ExamAnswerSync> __insertionAdapterOfR_ExamAnswerSync;
    private final EntityInsertionAdapter<R_ExamSubmissionsSync> __insertionAdapterOfR_ExamSubmissionsSync;
    private final EntityInsertionAdapter<R_ExamTimeSpentSync> __insertionAdapterOfR_ExamTimeSpentSync;
    private final EntityInsertionAdapter<R_Lecture> __insertionAdapterOfR_Lecture;
    private final EntityInsertionAdapter<R_LectureDownload> __insertionAdapterOfR_LectureDownload;
    private final EntityInsertionAdapter<R_LectureSync> __insertionAdapterOfR_LectureSync;
    private final EntityInsertionAdapter<R_VideoSubtitle> __insertionAdapterOfR_VideoSubtitle;
    /**
     * Shared statements. Each holds one fixed SQL string, compiled when first acquired. acquire
     * hands out the compiled statement and release returns it, so repeated calls can reuse it
     * instead of compiling again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllAcademies;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllCourses;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllLectureDownloads;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllLectures;
    private final SharedSQLiteStatement __preparedStmtOfDeleteCoachingFormAnswerSync;
    private final SharedSQLiteStatement __preparedStmtOfDeleteCourse;
    private final SharedSQLiteStatement __preparedStmtOfDeleteExamAnswerSync;
    private final SharedSQLiteStatement __preparedStmtOfDeleteExamSubmissionSync;
    private final SharedSQLiteStatement __preparedStmtOfDeleteExamTimeSpentSync;
    private final SharedSQLiteStatement __preparedStmtOfDeleteLecture;
    private final SharedSQLiteStatement __preparedStmtOfDeleteLectureDownload;
    private final SharedSQLiteStatement __preparedStmtOfDeleteVideoSubtitles;
    private final SharedSQLiteStatement __preparedStmtOfUpdateCoachingFormAnswerSync;
    private final SharedSQLiteStatement __preparedStmtOfUpdateExamAnswerSync;
    private final SharedSQLiteStatement __preparedStmtOfUpdateExamSubmissionSync;
    private final SharedSQLiteStatement __preparedStmtOfUpdateExamTimeSpentSync;
    /**
     * The three lectureDownloads update statements all locate rows by s3Hash and userId. The plain
     * one writes progress only, _1 also writes fileSize, and _2 also writes transferId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateLectureDownloadState;
    private final SharedSQLiteStatement __preparedStmtOfUpdateLectureDownloadState_1;
    private final SharedSQLiteStatement __preparedStmtOfUpdateLectureDownloadState_2;
    /**
     * The updateLocked statements change only the isLocked column. The synced payload columns of
     * the matched row stay untouched.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateLockedCoachingFormAnswerSync;
    private final SharedSQLiteStatement __preparedStmtOfUpdateLockedExamAnswerSync;
    private final SharedSQLiteStatement __preparedStmtOfUpdateLockedExamSubmissionSync;
    private final SharedSQLiteStatement __preparedStmtOfUpdateLockedExamTimeSpentSync;

    /**
     * Reports the type converters this DAO relies on. Every column here is bound directly as a
     * long, double, string or null, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Creates every adapter and shared statement up front against the given database. No SQL is
     * compiled at this point: each object supplies its text through createQuery, and that text is
     * only used when the statement is first acquired.
     */
    public Dao_Offline_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Course insert. The seven bind positions must stay aligned with the column list in
        // createQuery. A null title or imageURL becomes SQL NULL instead of failing the bind.
        this.__insertionAdapterOfR_Course = new EntityInsertionAdapter<R_Course>(__db) {
            @Override
            protected void bind(SupportSQLiteStatement statement, R_Course value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getAcademyId());
                statement.bindLong(3, value.getUserId());
                if (value.getTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTitle());
                }
                if (value.getImageURL() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getImageURL());
                }
                // The booleans are stored as 1 or 0. The readers turn any non-zero value back into
                // true, so a stored 2 would also read as true.
                statement.bindLong(6, value.isFastForwardAllowed() ? 1L : 0L);
                statement.bindLong(7, value.isManaged() ? 1L : 0L);
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `courses` (`id`,`academyId`,`userId`,`title`,`imageURL`,`fastForwardAllowed`,`managed`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        // Lecture insert across twenty columns. Under OR REPLACE, SQLite deletes the conflicting
        // row and inserts a new one. Every column, including downloadedDate and
        // hasDownloadedSubtitles, therefore comes from the passed object, and nothing is carried
        // over from the old row.
        this.__insertionAdapterOfR_Lecture = new EntityInsertionAdapter<R_Lecture>(__db) {
            @Override
            protected void bind(SupportSQLiteStatement statement, R_Lecture value) {
                // The two scorm identifiers come first in the column list. They are nullable
                // strings and are bound as NULL when absent.
                if (value.getScormRegistrationId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getScormRegistrationId());
                }
                if (value.getScormPackageId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getScormPackageId());
                }
                statement.bindLong(3, value.getId());
                statement.bindLong(4, value.getCourseId());
                statement.bindLong(5, value.getUserId());
                if (value.getTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getTitle());
                }
                if (value.getType() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getType());
                }
                if (value.getImageURL() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getImageURL());
                }
                if (value.getFileType() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getFileType());
                }
                // duration and time are bound as doubles. index, progress, pageNumber and page are
                // integers widened to long for binding.
                statement.bindDouble(10, value.getDuration());
                statement.bindLong(11, value.getIndex());
                statement.bindDouble(12, value.getTime());
                if (value.getFileSize() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getFileSize());
                }
                statement.bindLong(14, value.getProgress());
                statement.bindLong(15, value.getPageNumber());
                statement.bindLong(16, value.getPage());
                // disabled and expired follow the same 1/0 encoding as the course flags.
                statement.bindLong(17, value.isDisabled() ? 1L : 0L);
                statement.bindLong(18, value.isExpired() ? 1L : 0L);
                statement.bindLong(19, value.getDownloadedDate());
                // hasDownloadedSubtitles is bound directly as a number, not mapped from a boolean.
                // The readers restore it with getInt, so the value round-trips unchanged.
                statement.bindLong(20, value.hasDownloadedSubtitles());
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `lectures` (`scormRegistrationId`,`scormPackageId`,`id`,`courseId`,`userId`,`title`,`type`,`imageURL`,`fileType`,`duration`,`index`,`time`,`fileSize`,`progress`,`pageNumber`,`page`,`disabled`,`expired`,`downloadedDate`,`hasDownloadedSubtitles`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Download insert. After a row is saved, the updateLectureDownloadState overloads change
        // its progress, fileSize and transferId in place, finding it by s3Hash and userId instead
        // of by lectureId.
        this.__insertionAdapterOfR_LectureDownload = new EntityInsertionAdapter<R_LectureDownload>(__db) {
            @Override
            protected void bind(SupportSQLiteStatement statement, R_LectureDownload value) {
                statement.bindLong(1, value.getLectureId());
                statement.bindLong(2, value.getUserId());
                statement.bindLong(3, value.getProgress());
                if (value.getS3Hash() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getS3Hash());
                }
                if (value.getFilePath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getFilePath());
                }
                // fileSize is a long here, while the lectures table stores its own fileSize as a
                // nullable string. The two columns are unrelated in this code.
                statement.bindLong(6, value.getFileSize());
                statement.bindLong(7, value.getTransferId());
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `lectureDownloads` (`lectureId`,`userId`,`progress`,`s3Hash`,`filePath`,`fileSize`,`transferId`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        // Lecture-sync insert. state is the first column, and every lectureSync read and delete
        // also filters on it. A row saved with one state is invisible to calls that ask for
        // another state.
        this.__insertionAdapterOfR_LectureSync = new EntityInsertionAdapter<R_LectureSync>(__db) {
            @Override
            protected void bind(SupportSQLiteStatement statement, R_LectureSync value) {
                statement.bindLong(1, value.getState());
                if (value.getType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getType());
                }
                statement.bindLong(3, value.getLectureId());
                statement.bindLong(4, value.getCourseId());
                statement.bindLong(5, value.getUserId());
                statement.bindLong(6, value.getAdditionalViewCount());
                // progress is a double in lectureSync, unlike the integer progress column of
                // lectures. currentTime and additionalRealTime are doubles too.
                statement.bindDouble(7, value.getProgress());
                statement.bindLong(8, value.getPage());
                statement.bindLong(9, value.getTotalPages());
                statement.bindLong(10, value.getLastAttempt());
                statement.bindDouble(11, value.getCurrentTime());
                statement.bindDouble(12, value.getAdditionalRealTime());
                if (value.getExtraData() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getExtraData());
                }
                // isScormSynced is bound as the integer the getter returns. It is read back with
                // getInt.
                statement.bindLong(14, value.isScormSynced());
                if (value.getRegistrationId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getRegistrationId());
                }
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `lectureSync` (`state`,`type`,`lectureId`,`courseId`,`userId`,`additionalViewCount`,`progress`,`page`,`totalPages`,`lastAttempt`,`currentTime`,`additionalRealTime`,`extraData`,`isScormSynced`,`registrationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Subtitle insert uses INSERT OR IGNORE. When the row conflicts with an existing one,
        // SQLite keeps the stored subtitle and drops the new values without raising an error. This
        // differs from the REPLACE used by every other adapter.
        this.__insertionAdapterOfR_VideoSubtitle = new EntityInsertionAdapter<R_VideoSubtitle>(__db) {
            @Override
            protected void bind(SupportSQLiteStatement statement, R_VideoSubtitle value) {
                if (value.getBucket() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getBucket());
                }
                if (value.getFilename() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFilename());
                }
                if (value.getLanguage() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getLanguage());
                }
                if (value.getLanguageCode() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getLanguageCode());
                }
                if (value.getPath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPath());
                }
            }

            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `videoSubtitles` (`bucket`,`filename`,`language`,`languageCode`,`path`) VALUES (?,?,?,?,?)";
            }
        };
        // Exam-answer insert. isLocked is bound as whatever integer the entity holds, so a freshly
        // saved row can start locked or unlocked, depending on the caller.
        this.__insertionAdapterOfR_ExamAnswerSync = new EntityInsertionAdapter<R_ExamAnswerSync>(__db) {
            @Override
            protected void bind(SupportSQLiteStatement statement, R_ExamAnswerSync value) {
                statement.bindLong(1, value.getUserId());
                statement.bindLong(2, value.getAttemptId());
                // answerAsArray and answerAsString are the only nullable columns of this entity.
                // The numeric columns are always bound as longs.
                if (value.getAnswerAsArray() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAnswerAsArray());
                }
                statement.bindLong(4, value.getAnswerAsNumber());
                if (value.getAnswerAsString() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getAnswerAsString());
                }
                statement.bindLong(6, value.getExamId());
                statement.bindLong(7, value.isLocked());
                statement.bindLong(8, value.getPoints());
                statement.bindLong(9, value.getQuestionId());
                statement.bindLong(10, value.getQuestionType());
                statement.bindLong(11, value.getRealStatus());
                statement.bindLong(12, value.getSectionId());
                statement.bindLong(13, value.getStatus());
                statement.bindLong(14, value.getSpendTime());
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `examAnswerSync` (`userId`,`attemptId`,`answerAsArray`,`answerAsNumber`,`answerAsString`,`examId`,`isLocked`,`points`,`questionId`,`questionType`,`realStatus`,`sectionId`,`status`,`spendTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Submission insert. endDate and progress are nullable strings. userAttemptScore goes in
        // through bindDouble and is read back with getFloat.
        this.__insertionAdapterOfR_ExamSubmissionsSync = new EntityInsertionAdapter<R_ExamSubmissionsSync>(__db) {
            @Override
            protected void bind(SupportSQLiteStatement statement, R_ExamSubmissionsSync value) {
                statement.bindLong(1, value.getUserId());
                statement.bindLong(2, value.getAttemptId());
                if (value.getEndDate() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getEndDate());
                }
                statement.bindLong(4, value.getExamId());
                statement.bindLong(5, value.isLocked());
                statement.bindLong(6, value.getLastQuestionId());
                statement.bindLong(7, value.getMaxQuestionId());
                if (value.getProgress() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getProgress());
                }
                statement.bindLong(9, value.getTimeSpent());
                statement.bindDouble(10, value.getUserAttemptScore());
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `examSubmissionsSync` (`userId`,`attemptId`,`endDate`,`examId`,`isLocked`,`lastQuestionId`,`maxQuestionId`,`progress`,`timeSpent`,`userAttemptScore`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Time-spent insert, with four columns only: userId, attemptId, isLocked and timeSpent.
        this.__insertionAdapterOfR_ExamTimeSpentSync = new EntityInsertionAdapter<R_ExamTimeSpentSync>(__db) {
            @Override
            protected void bind(SupportSQLiteStatement statement, R_ExamTimeSpentSync value) {
                statement.bindLong(1, value.getUserId());
                statement.bindLong(2, value.getAttemptId());
                statement.bindLong(3, value.isLocked());
                statement.bindLong(4, value.getTimeSpent());
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `examTimeSpentSync` (`userId`,`attemptId`,`isLocked`,`timeSpent`) VALUES (?,?,?,?)";
            }
        };
        // Coaching-form answer insert. isLocked is read from the entity's public field rather than
        // through a getter, and the readers assign that field directly too.
        this.__insertionAdapterOfR_CoachingFormAnswerSync = new EntityInsertionAdapter<R_CoachingFormAnswerSync>(__db) {
            @Override
            protected void bind(SupportSQLiteStatement statement, R_CoachingFormAnswerSync value) {
                statement.bindLong(1, value.getUserId());
                statement.bindLong(2, value.getSessionId());
                statement.bindLong(3, value.getAcademyId());
                statement.bindLong(4, value.getFormItemClosedEnded());
                statement.bindLong(5, value.getFormItemId());
                if (value.getFormItemOpenEnded() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getFormItemOpenEnded());
                }
                statement.bindLong(7, value.getFormItemState());
                statement.bindLong(8, value.isLocked);
            }

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `coachingFormAnswerSync` (`userId`,`sessionId`,`academyId`,`formItemClosedEnded`,`formItemId`,`formItemOpenEnded`,`formItemState`,`isLocked`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        // Used only by deleteLecture(R_Lecture). Only id, courseId and userId of the entity are
        // bound, so the rest of the object may hold stale or default values without affecting
        // which row is removed.
        this.__deletionAdapterOfR_Lecture = new EntityDeletionOrUpdateAdapter<R_Lecture>(__db) {
            @Override
            protected void bind(SupportSQLiteStatement statement, R_Lecture value) {
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getCourseId());
                statement.bindLong(3, value.getUserId());
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `lectures` WHERE `id` = ? AND `courseId` = ? AND `userId` = ?";
            }
        };
        // An UPDATE that matches no row changes nothing and creates nothing. A download must exist
        // before any of these overloads can record progress on it.
        this.__preparedStmtOfUpdateLectureDownloadState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE lectureDownloads SET progress = ? WHERE s3Hash = ? AND userId = ?";
            }
        };
        this.__preparedStmtOfUpdateLectureDownloadState_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE lectureDownloads SET progress = ?, fileSize = ? WHERE s3Hash = ? AND userId = ?";
            }
        };
        this.__preparedStmtOfUpdateLectureDownloadState_2 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE lectureDownloads SET progress = ?, transferId = ? WHERE s3Hash = ? AND userId = ?";
            }
        };
        // The argument order is id, userId, courseId. The deletion adapter above uses id,
        // courseId, userId instead. deleteLecture(long, long, long) binds in this statement's
        // order.
        this.__preparedStmtOfDeleteLecture = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM lectures where id = ? AND userId = ? AND courseId = ?";
            }
        };
        // Matches on lectureId and userId, so the same lecture downloaded under another user id is
        // left alone.
        this.__preparedStmtOfDeleteLectureDownload = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM lectureDownloads where lectureId = ? AND userId = ?";
            }
        };
        // Matches on both id and userId, so a course id stored for a different user stays in the
        // table.
        this.__preparedStmtOfDeleteCourse = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE  FROM courses WHERE id = ? AND userId = ?";
            }
        };
        // None of the deleteAll statements has a WHERE clause. Each empties its table for every
        // user at once.
        this.__preparedStmtOfDeleteAllAcademies = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM academies";
            }
        };
        this.__preparedStmtOfDeleteAllCourses = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM courses";
            }
        };
        this.__preparedStmtOfDeleteAllLectures = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM lectures";
            }
        };
        this.__preparedStmtOfDeleteAllLectureDownloads = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM lectureDownloads";
            }
        };
        // The argument is used as a LIKE pattern, so % and _ in it act as wildcards. The Java text
        // \\ becomes a single backslash in SQL and serves as the escape character, so a backslash
        // before % or _ makes that character literal.
        this.__preparedStmtOfDeleteVideoSubtitles = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM videoSubtitles WHERE filename LIKE ? ESCAPE '\\'";
            }
        };
        // Rewrites every payload column and isLocked for one answer identified by attemptId,
        // examId, questionId and userId. The ten SET values occupy positions 1 to 10 and the four
        // keys 11 to 14.
        this.__preparedStmtOfUpdateExamAnswerSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE examAnswerSync SET answerAsArray = ?, answerAsNumber = ?, answerAsString = ?, points = ?, questionType = ?, realStatus = ?, sectionId = ?, status = ?, spendTime = ?, isLocked = ? WHERE attemptId = ? AND examId = ? AND questionId = ? AND userId = ?";
            }
        };
        // Matches attemptId, questionId and userId without examId, as the answer delete statement
        // also does. It can therefore touch answers for the same attempt and question under any
        // exam id.
        this.__preparedStmtOfUpdateLockedExamAnswerSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE examAnswerSync SET isLocked = ? WHERE attemptId = ? AND questionId = ? AND userId = ?";
            }
        };
        // The seven SET values bind at positions 1 to 7, then attemptId, examId and userId at 8 to
        // 10.
        this.__preparedStmtOfUpdateExamSubmissionSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE examSubmissionsSync SET endDate = ?, lastQuestionId = ?, maxQuestionId = ?, progress = ?, timeSpent = ?, userAttemptScore = ?, isLocked = ? WHERE attemptId = ? AND examId = ? AND userId = ?";
            }
        };
        // Changes only the lock flag of the submission rows matching attemptId, examId and userId.
        this.__preparedStmtOfUpdateLockedExamSubmissionSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE examSubmissionsSync SET isLocked = ? WHERE attemptId = ? AND  examId = ? AND userId = ?";
            }
        };
        // timeSpent and isLocked bind first, then attemptId and userId. A time-spent row is keyed
        // by attempt and user only, with no exam id.
        this.__preparedStmtOfUpdateExamTimeSpentSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE examTimeSpentSync SET timeSpent = ?, isLocked = ? WHERE attemptId = ? AND userId = ?";
            }
        };
        // Flips the lock on the time-spent rows for one attempt and user.
        this.__preparedStmtOfUpdateLockedExamTimeSpentSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE examTimeSpentSync SET isLocked = ? WHERE attemptId = ? AND userId = ?";
            }
        };
        // The clause isLocked = 1 limits the delete to locked rows. A row that matches the keys
        // but has flag 0 at the time of the call survives, even if the keys are right.
        this.__preparedStmtOfDeleteExamAnswerSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM examAnswerSync WHERE attemptId = ? AND questionId = ? AND userId = ? AND isLocked = 1";
            }
        };
        // Submission delete with the same locked-only guard, keyed by attemptId, examId and
        // userId.
        this.__preparedStmtOfDeleteExamSubmissionSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM examSubmissionsSync WHERE attemptId = ? AND examId = ? AND userId = ? AND isLocked = 1";
            }
        };
        // Time-spent delete with the same locked-only guard, keyed by attemptId and userId.
        this.__preparedStmtOfDeleteExamTimeSpentSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM examTimeSpentSync WHERE attemptId = ? AND userId = ? AND isLocked = 1";
            }
        };
        // Coaching answer delete keyed by session, academy, form item and user, again limited to
        // rows whose isLocked is 1.
        this.__preparedStmtOfDeleteCoachingFormAnswerSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM coachingFormAnswerSync WHERE sessionId = ? AND academyId = ? AND formItemId = ? AND userId = ? AND isLocked = 1";
            }
        };
        // The SET list also writes sessionId, academyId, formItemId and userId. The caller binds
        // the same four values into both SET and WHERE, so the row keeps its identity and only the
        // answer fields and isLocked change.
        this.__preparedStmtOfUpdateCoachingFormAnswerSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE coachingFormAnswerSync SET sessionId = ?, academyId = ?, formItemId = ?, userId = ?, formItemClosedEnded = ?, formItemOpenEnded = ?, formItemState = ?, isLocked = ? WHERE sessionId = ? AND academyId = ? AND formItemId = ? AND userId = ?";
            }
        };
        // Changes only the lock flag of one coaching answer, found by its four key columns.
        this.__preparedStmtOfUpdateLockedCoachingFormAnswerSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE coachingFormAnswerSync SET isLocked = ? WHERE sessionId = ? AND academyId = ? AND formItemId = ? AND userId = ?";
            }
        };
    }

    @Override
    public void deleteAllAcademies() {
        // Room's check that this blocking call is not made from inside a coroutine-based
        // suspending transaction. It throws in that case instead of running the statement.
        this.__db.assertNotSuspendingTransaction();
        // acquire returns the shared compiled statement, or a freshly compiled one when another
        // caller currently holds it.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteAllAcademies.acquire();
        try {
            // The transaction is opened inside the outer try, so the statement is still released
            // if opening or ending the transaction throws.
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                // Reached only when the delete did not throw. Without this mark, endTransaction
                // rolls the delete back.
                this.__db.setTransactionSuccessful();
            } finally {
                // endTransaction commits if setTransactionSuccessful ran and rolls back otherwise.
                // It runs whether or not the delete succeeded.
                this.__db.endTransaction();
            }
        } finally {
            // Hands the statement back for the next call. A statement that is never released stays
            // marked busy, and every later acquire would compile a new one.
            this.__preparedStmtOfDeleteAllAcademies.release(stmt);
        }
    }

    /**
     * Saves one course in its own transaction. If a row with the same key already exists, REPLACE
     * overwrites all seven of its columns with this object's values.
     */
    @Override
    public void saveCourse(R_Course course) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The adapter binds the entity through its bind method and executes the INSERT. It
            // acquires and releases its own statement inside insert.
            this.__insertionAdapterOfR_Course.insert(course);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * All courses in the list go into one transaction. If the third insert throws, the first two
     * are rolled back as well. An empty list inserts nothing and commits an empty transaction.
     */
    @Override
    public void saveCourses(List<R_Course> courses) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfR_Course.insert(courses);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Example: deleteCourse(12, 7) runs DELETE FROM courses WHERE id = 12 AND userId = 7. Course
     * 12 saved for user 8 is kept.
     */
    @Override
    public void deleteCourse(long courseId, long userId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteCourse.acquire();
        // Arguments are bound before the transaction opens. The shared statement gets both
        // positions rebound on every call, so no value leaks from a previous call.
        stmt.bindLong(1, courseId);
        stmt.bindLong(2, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteCourse.release(stmt);
        }
    }

    /**
     * Clears the courses table for all users in one statement, under the same commit-or-rollback
     * pattern as the other deletes.
     */
    @Override
    public void deleteAllCourses() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteAllCourses.acquire();
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteAllCourses.release(stmt);
        }
    }

    /**
     * Saves one lecture. A conflicting row is replaced wholesale, so a caller that wants to keep
     * downloadedDate or progress must carry those values in the object it passes.
     */
    @Override
    public void saveLecture(R_Lecture lecture) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfR_Lecture.insert(lecture);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Saves a batch of lectures in a single transaction. Any failing insert rolls back the whole
     * batch.
     */
    @Override
    public void saveLectures(List<R_Lecture> lectures) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfR_Lecture.insert(lectures);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Sets progress on every download row of this user that has the given s3Hash. If several rows
     * share the hash, all of them change.
     */
    @Override
    public void updateLectureDownloadState(String s3Hash, int progress, long userId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateLectureDownloadState.acquire();
        // The int progress widens to long for binding. The value is stored as given, with no range
        // check.
        stmt.bindLong(1, progress);
        // A null hash binds NULL. Because s3Hash = NULL is never true in SQL, such a call updates
        // nothing.
        if (s3Hash == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, s3Hash);
        }
        stmt.bindLong(3, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateLectureDownloadState.release(stmt);
        }
    }

    /**
     * Same match as the progress-only overload, and it also stores fileSize. Java picks an
     * overload by the type of the fourth argument. updateLectureDownloadState(h, 50, 7, 1024) with
     * an int literal goes to the transferId overload, so passing 1024L is what reaches this one.
     */
    @Override
    public void updateLectureDownloadState(String s3Hash, int progress, long userId, long fileSize) {
        this.__db.assertNotSuspendingTransaction();
        // Uses the _1 statement, whose positions are progress, fileSize, s3Hash, userId.
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateLectureDownloadState_1.acquire();
        stmt.bindLong(1, progress);
        stmt.bindLong(2, fileSize);
        if (s3Hash == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, s3Hash);
        }
        stmt.bindLong(4, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateLectureDownloadState_1.release(stmt);
        }
    }

    /**
     * Stores progress together with transferId. This overload is selected whenever the fourth
     * argument is an int.
     */
    @Override
    public void updateLectureDownloadState(String s3Hash, int progress, long userId, int transferId) {
        this.__db.assertNotSuspendingTransaction();
        // Uses the _2 statement, whose positions are progress, transferId, s3Hash, userId.
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateLectureDownloadState_2.acquire();
        stmt.bindLong(1, progress);
        stmt.bindLong(2, transferId);
        if (s3Hash == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, s3Hash);
        }
        stmt.bindLong(4, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateLectureDownloadState_2.release(stmt);
        }
    }

    /**
     * handle binds the entity's id, courseId and userId and executes the DELETE. If no row
     * matches, the transaction commits with nothing removed.
     */
    @Override
    public void deleteLecture(R_Lecture lecture) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfR_Lecture.handle(lecture);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Parameters arrive as lectureId, userId, courseId and bind to positions 1, 2 and 3 in that
     * same order, which matches the id, userId, courseId order of the SQL.
     */
    @Override
    public void deleteLecture(long lectureId, long userId, long courseId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteLecture.acquire();
        stmt.bindLong(1, lectureId);
        stmt.bindLong(2, userId);
        stmt.bindLong(3, courseId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteLecture.release(stmt);
        }
    }

    /**
     * Clears the lectures table for every user and course.
     */
    @Override
    public void deleteAllLectures() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteAllLectures.acquire();
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteAllLectures.release(stmt);
        }
    }

    /**
     * Saves one download row. Any conflicting row is replaced, including its progress and
     * transferId.
     */
    @Override
    public void saveLectureDownload(R_LectureDownload lectureDownload) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfR_LectureDownload.insert(lectureDownload);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Removes the download rows for one lecture and user. The lecture row itself stays in the
     * lectures table.
     */
    @Override
    public void deleteLectureDownload(long lectureId, long userId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteLectureDownload.acquire();
        stmt.bindLong(1, lectureId);
        stmt.bindLong(2, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteLectureDownload.release(stmt);
        }
    }

    /**
     * Clears lectureDownloads for all users.
     */
    @Override
    public void deleteAllLectureDownloads() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteAllLectureDownloads.acquire();
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteAllLectureDownloads.release(stmt);
        }
    }

    /**
     * Saves the sync rows in one transaction. Rows that conflict with stored ones are replaced,
     * state included.
     */
    @Override
    public void saveLectureSyncs(List<R_LectureSync> syncs) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfR_LectureSync.insert(syncs);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * The IN list depends on how many ids are passed, so the SQL is built and compiled on each
     * call instead of coming from a shared statement. Example: ids [4, 9], user 2 and state 1 give
     * DELETE FROM lectureSync WHERE lectureId in (?,?) AND userId = ? AND state = ?, with 4, 9, 2
     * and 1 at positions 1 to 4.
     */
    @Override
    public void deleteLectureSyncs(List<Long> lectureIds, long userId, int state) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("DELETE FROM lectureSync WHERE lectureId in (");
        // a null list still takes one placeholder, bound to NULL below
        int _inputSize = lectureIds == null ? 1 : lectureIds.size();
        // appendPlaceholders writes _inputSize question marks separated by commas. An empty list
        // writes none and yields in (), which SQLite accepts and which matches no row.
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(") AND userId = ");
        stringBuilder.append("?");
        stringBuilder.append(" AND state = ");
        stringBuilder.append("?");
        String _sql = stringBuilder.toString();
        SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        if (lectureIds == null) {
            _stmt.bindNull(1);
        } else {
            for (Long _item : lectureIds) {
                // A null element binds NULL. lectureId in (NULL) never matches, so that slot has
                // no effect on which rows are deleted.
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _item.longValue());
                }
                _argIndex++;
            }
        }
        // userId and state follow the list slots, so their positions move with the list size:
        // three ids put userId at 4 and state at 5.
        int _argIndex2 = _inputSize + 1;
        _stmt.bindLong(_argIndex2, userId);
        _stmt.bindLong(_argIndex2 + 1, state);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Inserts one subtitle. If an equal row already exists, the stored row is kept and this call
     * changes nothing.
     */
    @Override
    public void saveVideoSubtitle(R_VideoSubtitle videoSubtitle) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfR_VideoSubtitle.insert(videoSubtitle);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Passes name through unchanged as the LIKE pattern, so the caller supplies any wildcards.
     * Example: lesson1% deletes lesson1.vtt and lesson1_fr.vtt, while lesson1 alone deletes only
     * an exact match. SQLite's LIKE ignores ASCII case by default.
     */
    @Override
    public void deleteVideoSubtitles(String name) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteVideoSubtitles.acquire();
        // A null name binds NULL. filename LIKE NULL is never true, so nothing is deleted.
        if (name == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, name);
        }
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteVideoSubtitles.release(stmt);
        }
    }

    /**
     * Saves one answer row. A conflicting row is replaced with every column from the object,
     * isLocked included.
     */
    @Override
    public void saveExamAnswerSync(R_ExamAnswerSync examAnswerSync) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfR_ExamAnswerSync.insert(examAnswerSync);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Updates in place rather than replacing. When no row exists for the four keys, nothing is
     * written, and creating the row is left to saveExamAnswerSync.
     */
    @Override
    public void updateExamAnswerSync(long attemptId, long examId, long questionId, long userId, String answerAsArray, int answerAsNumber, String answerAsString, int points, int questionType, int realStatus, int sectionId, int status, int spendTime, int isLocked) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateExamAnswerSync.acquire();
        // The nullable strings bind NULL when absent. The int fields are widened to long.
        if (answerAsArray == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, answerAsArray);
        }
        stmt.bindLong(2, answerAsNumber);
        if (answerAsString == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, answerAsString);
        }
        stmt.bindLong(4, points);
        stmt.bindLong(5, questionType);
        stmt.bindLong(6, realStatus);
        stmt.bindLong(7, sectionId);
        stmt.bindLong(8, status);
        stmt.bindLong(9, spendTime);
        // isLocked is written together with the answer, so a single call can both change the
        // answer and set or clear its lock.
        stmt.bindLong(10, isLocked);
        stmt.bindLong(11, attemptId);
        stmt.bindLong(12, examId);
        stmt.bindLong(13, questionId);
        stmt.bindLong(14, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateExamAnswerSync.release(stmt);
        }
    }

    /**
     * Example: updateLockedExamAnswerSync(3, 40, 7, 1) locks the answer to question 40 in attempt
     * 3 for user 7, under any examId. A later deleteExamAnswerSync(3, 40, 7) can then remove it.
     */
    @Override
    public void updateLockedExamAnswerSync(long attemptId, long questionId, long userId, int isLocked) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateLockedExamAnswerSync.acquire();
        // The lock value binds at position 1, ahead of the three keys, matching the SET-then-WHERE
        // order of the SQL.
        stmt.bindLong(1, isLocked);
        stmt.bindLong(2, attemptId);
        stmt.bindLong(3, questionId);
        stmt.bindLong(4, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateLockedExamAnswerSync.release(stmt);
        }
    }

    /**
     * Removes the locked answer rows for one attempt, question and user. An unlocked row with the
     * same keys is kept by the isLocked = 1 guard.
     */
    @Override
    public void deleteExamAnswerSync(long attemptId, long questionId, long userId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteExamAnswerSync.acquire();
        stmt.bindLong(1, attemptId);
        stmt.bindLong(2, questionId);
        stmt.bindLong(3, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteExamAnswerSync.release(stmt);
        }
    }

    /**
     * Saves one submission row. A conflicting row is replaced in full.
     */
    @Override
    public void saveExamSubmissionsSync(R_ExamSubmissionsSync examSubmissionsSync) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfR_ExamSubmissionsSync.insert(examSubmissionsSync);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Rewrites the submission fields and its lock in place. Nothing happens when no row matches
     * attemptId, examId and userId.
     */
    @Override
    public void updateExamSubmissionSync(long attemptId, long examId, long userId, String endDate, long lastQuestionId, long maxQuestionId, String progress, long timeSpent, float userAttemptScore, int isLocked) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateExamSubmissionSync.acquire();
        if (endDate == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, endDate);
        }
        stmt.bindLong(2, lastQuestionId);
        stmt.bindLong(3, maxQuestionId);
        if (progress == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, progress);
        }
        stmt.bindLong(5, timeSpent);
        // The float score widens to double for binding. Readers narrow it back with getFloat,
        // which restores the same float.
        stmt.bindDouble(6, userAttemptScore);
        stmt.bindLong(7, isLocked);
        stmt.bindLong(8, attemptId);
        stmt.bindLong(9, examId);
        stmt.bindLong(10, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateExamSubmissionSync.release(stmt);
        }
    }

    /**
     * Sets only the lock flag of one submission. This is the step that makes
     * deleteExamSubmissionSync able to remove the row.
     */
    @Override
    public void updateLockedExamSubmissionSync(long attemptId, long examId, long userId, int isLocked) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateLockedExamSubmissionSync.acquire();
        stmt.bindLong(1, isLocked);
        stmt.bindLong(2, attemptId);
        stmt.bindLong(3, examId);
        stmt.bindLong(4, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateLockedExamSubmissionSync.release(stmt);
        }
    }

    /**
     * Deletes one submission only while its isLocked is 1.
     */
    @Override
    public void deleteExamSubmissionSync(long attemptId, long examId, long userId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteExamSubmissionSync.acquire();
        stmt.bindLong(1, attemptId);
        stmt.bindLong(2, examId);
        stmt.bindLong(3, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteExamSubmissionSync.release(stmt);
        }
    }

    /**
     * Saves one time-spent row. A conflicting row is replaced, which overwrites its timeSpent
     * instead of adding to it.
     */
    @Override
    public void saveExamTimeSpentSync(R_ExamTimeSpentSync examTimeSpentSync) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfR_ExamTimeSpentSync.insert(examTimeSpentSync);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Stores the given timeSpent as the new value, not as an increment. For example, 120 followed
     * by a call with 30 leaves 30.
     */
    @Override
    public void updateExamTimeSpentSync(long attemptId, long userId, long timeSpent, int isLocked) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateExamTimeSpentSync.acquire();
        stmt.bindLong(1, timeSpent);
        stmt.bindLong(2, isLocked);
        stmt.bindLong(3, attemptId);
        stmt.bindLong(4, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateExamTimeSpentSync.release(stmt);
        }
    }

    /**
     * Changes only the lock flag on the time-spent rows for this attempt and user.
     */
    @Override
    public void updateLockedExamTimeSpentSync(long attemptId, long userId, int isLocked) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateLockedExamTimeSpentSync.acquire();
        stmt.bindLong(1, isLocked);
        stmt.bindLong(2, attemptId);
        stmt.bindLong(3, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateLockedExamTimeSpentSync.release(stmt);
        }
    }

    /**
     * Matches attemptId and userId only, so every locked time-spent row for that attempt and user
     * is removed together.
     */
    @Override
    public void deleteExamTimeSpentSync(long attemptId, long userId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteExamTimeSpentSync.acquire();
        stmt.bindLong(1, attemptId);
        stmt.bindLong(2, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteExamTimeSpentSync.release(stmt);
        }
    }

    /**
     * Saves one coaching-form answer. A conflicting row is replaced, lock flag included.
     */
    @Override
    public void saveCoachingFormAnswerSync(R_CoachingFormAnswerSync coachingFormAnswerSync) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfR_CoachingFormAnswerSync.insert(coachingFormAnswerSync);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes one coaching answer only while its isLocked is 1. An unlocked one with the same four
     * keys stays.
     */
    @Override
    public void deleteCoachingFormAnswerSync(long sessionId, long academyId, long formItemId, long userId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteCoachingFormAnswerSync.acquire();
        stmt.bindLong(1, sessionId);
        stmt.bindLong(2, academyId);
        stmt.bindLong(3, formItemId);
        stmt.bindLong(4, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfDeleteCoachingFormAnswerSync.release(stmt);
        }
    }

    /**
     * Changes the answer values and lock of one coaching answer in place. Nothing is written when
     * no row has these four keys.
     */
    @Override
    public void updateCoachingFormAnswerSync(long sessionId, long academyId, long formItemId, long userId, long formItemClosedEnded, String formItemOpenEnded, int formItemState, int isLocked) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateCoachingFormAnswerSync.acquire();
        stmt.bindLong(1, sessionId);
        stmt.bindLong(2, academyId);
        stmt.bindLong(3, formItemId);
        stmt.bindLong(4, userId);
        stmt.bindLong(5, formItemClosedEnded);
        if (formItemOpenEnded == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, formItemOpenEnded);
        }
        stmt.bindLong(7, formItemState);
        stmt.bindLong(8, isLocked);
        // The WHERE keys repeat the values bound into SET, so the four identity columns end up
        // unchanged.
        stmt.bindLong(9, sessionId);
        stmt.bindLong(10, academyId);
        stmt.bindLong(11, formItemId);
        stmt.bindLong(12, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateCoachingFormAnswerSync.release(stmt);
        }
    }

    /**
     * Sets the lock flag for one coaching answer. Its isLocked value binds first, then the four
     * keys in SQL order.
     */
    @Override
    public void updateLockedCoachingFormAnswerSync(long sessionId, long academyId, long formItemId, long userId, int isLocked) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfUpdateLockedCoachingFormAnswerSync.acquire();
        stmt.bindLong(1, isLocked);
        stmt.bindLong(2, sessionId);
        stmt.bindLong(3, academyId);
        stmt.bindLong(4, formItemId);
        stmt.bindLong(5, userId);
        try {
            this.__db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfUpdateLockedCoachingFormAnswerSync.release(stmt);
        }
    }

    /**
     * Reads every academy, with no user filter. The result is an empty list, not null, when the
     * table is empty.
     */
    @Override
    public List<R_Academy> getAcademies() {
        // A pooled query object with zero arguments. release in the finally block returns it to
        // Room's pool.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM academies", 0);
        this.__db.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor, and null supplies no cancellation signal, so
        // rows are read straight from the query.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name, so the order of SELECT * columns does not
            // matter. A missing column throws before any row is read.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
            // The list is sized to the row count up front, so adding rows never grows the backing
            // array.
            List<R_Academy> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_Academy _item = new R_Academy();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                // A NULL name or logo maps to a null string; any other value is read as text.
                _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                _item.setLogo(_cursor.isNull(_cursorIndexOfLogo) ? null : _cursor.getString(_cursorIndexOfLogo));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and then the query released. Both happen even if mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the academy with this id, or null when there is none.
     */
    @Override
    public R_Academy getAcademy(long academyId) {
        R_Academy r_Academy;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM academies WHERE id = ?", 1);
        _statement.bindLong(1, academyId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
            // moveToFirst is false on an empty cursor, which selects the null branch. With several
            // rows, only the first is mapped.
            if (_cursor.moveToFirst()) {
                r_Academy = new R_Academy();
                r_Academy.setId(_cursor.getLong(_cursorIndexOfId));
                r_Academy.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
                r_Academy.setLogo(_cursor.isNull(_cursorIndexOfLogo) ? null : _cursor.getString(_cursorIndexOfLogo));
            } else {
                r_Academy = null;
            }
            return r_Academy;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists a user's courses within one academy. The result is empty, not null, when none match.
     */
    @Override
    public List<R_Course> getCourses(long academyId, long userId) {
        int i;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM courses WHERE academyId = ? AND userId = ?", 2);
        _statement.bindLong(1, academyId);
        _statement.bindLong(2, userId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfAcademyId = CursorUtil.getColumnIndexOrThrow(_cursor, "academyId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            int _cursorIndexOfFastForwardAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "fastForwardAllowed");
            int _cursorIndexOfManaged = CursorUtil.getColumnIndexOrThrow(_cursor, "managed");
            List<R_Course> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_Course _item = new R_Course();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setAcademyId(_cursor.getLong(_cursorIndexOfAcademyId));
                _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _item.setImageURL(_cursor.isNull(_cursorIndexOfImageURL) ? null : _cursor.getString(_cursorIndexOfImageURL));
                // fastForwardAllowed is read as an int, and any non-zero value becomes true.
                _item.setFastForwardAllowed(_cursor.getInt(_cursorIndexOfFastForwardAllowed) != 0);
                // The two-step branch on managed gives the same true-for-non-zero result as the
                // direct != 0 test on the line above.
                if (_cursor.getInt(_cursorIndexOfManaged) == 0) {
                    i = 0;
                } else {
                    i = 1;
                }
                _item.setManaged(i != 0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one course by id and user, or null when it is absent.
     */
    @Override
    public R_Course getCourse(long courseId, long userId) {
        R_Course r_Course;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM courses WHERE id = ? AND userId = ?", 2);
        _statement.bindLong(1, courseId);
        _statement.bindLong(2, userId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfAcademyId = CursorUtil.getColumnIndexOrThrow(_cursor, "academyId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            int _cursorIndexOfFastForwardAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "fastForwardAllowed");
            int _cursorIndexOfManaged = CursorUtil.getColumnIndexOrThrow(_cursor, "managed");
            if (_cursor.moveToFirst()) {
                r_Course = new R_Course();
                r_Course.setId(_cursor.getLong(_cursorIndexOfId));
                r_Course.setAcademyId(_cursor.getLong(_cursorIndexOfAcademyId));
                r_Course.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                r_Course.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                r_Course.setImageURL(_cursor.isNull(_cursorIndexOfImageURL) ? null : _cursor.getString(_cursorIndexOfImageURL));
                r_Course.setFastForwardAllowed(_cursor.getInt(_cursorIndexOfFastForwardAllowed) != 0);
                // Here managed uses the direct non-zero test, with the same outcome as the list
                // readers.
                r_Course.setManaged(_cursor.getInt(_cursorIndexOfManaged) != 0);
            } else {
                r_Course = null;
            }
            return r_Course;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists every course of a user across all academies.
     */
    @Override
    public List<R_Course> getCourses(long userId) {
        int i;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM courses WHERE userId = ?", 1);
        _statement.bindLong(1, userId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfAcademyId = CursorUtil.getColumnIndexOrThrow(_cursor, "academyId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            int _cursorIndexOfFastForwardAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "fastForwardAllowed");
            int _cursorIndexOfManaged = CursorUtil.getColumnIndexOrThrow(_cursor, "managed");
            List<R_Course> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_Course _item = new R_Course();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setAcademyId(_cursor.getLong(_cursorIndexOfAcademyId));
                _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _item.setImageURL(_cursor.isNull(_cursorIndexOfImageURL) ? null : _cursor.getString(_cursorIndexOfImageURL));
                _item.setFastForwardAllowed(_cursor.getInt(_cursorIndexOfFastForwardAllowed) != 0);
                if (_cursor.getInt(_cursorIndexOfManaged) == 0) {
                    i = 0;
                } else {
                    i = 1;
                }
                _item.setManaged(i != 0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Parameters come in as lectureId, courseId, userId, but they bind in SQL order: id, userId,
     * courseId. Passing courseId where userId is expected would search the wrong rows.
     */
    @Override
    public R_Lecture getLecture(long lectureId, long courseId, long userId) {
        R_Lecture r_Lecture;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lectures WHERE id = ? AND userId = ? AND courseId = ?", 3);
        _statement.bindLong(1, lectureId);
        _statement.bindLong(2, userId);
        _statement.bindLong(3, courseId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfScormRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "scormRegistrationId");
            int _cursorIndexOfScormPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "scormPackageId");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
            int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
            int _cursorIndexOfExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "expired");
            int _cursorIndexOfDownloadedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedDate");
            int _cursorIndexOfHasDownloadedSubtitles = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDownloadedSubtitles");
            // Only the first matching row is mapped. No match gives null.
            if (_cursor.moveToFirst()) {
                r_Lecture = new R_Lecture();
                r_Lecture.setScormRegistrationId(_cursor.isNull(_cursorIndexOfScormRegistrationId) ? null : _cursor.getString(_cursorIndexOfScormRegistrationId));
                r_Lecture.setScormPackageId(_cursor.isNull(_cursorIndexOfScormPackageId) ? null : _cursor.getString(_cursorIndexOfScormPackageId));
                r_Lecture.setId(_cursor.getLong(_cursorIndexOfId));
                r_Lecture.setCourseId(_cursor.getLong(_cursorIndexOfCourseId));
                r_Lecture.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                r_Lecture.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                r_Lecture.setType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
                r_Lecture.setImageURL(_cursor.isNull(_cursorIndexOfImageURL) ? null : _cursor.getString(_cursorIndexOfImageURL));
                r_Lecture.setFileType(_cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType));
                // duration and time come back as doubles, progress and index as ints, pageNumber
                // and page as longs, mirroring how the insert bound them.
                r_Lecture.setDuration(_cursor.getDouble(_cursorIndexOfDuration));
                r_Lecture.setIndex(_cursor.getInt(_cursorIndexOfIndex));
                r_Lecture.setTime(_cursor.getDouble(_cursorIndexOfTime));
                r_Lecture.setFileSize(_cursor.isNull(_cursorIndexOfFileSize) ? null : _cursor.getString(_cursorIndexOfFileSize));
                r_Lecture.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                r_Lecture.setPageNumber(_cursor.getLong(_cursorIndexOfPageNumber));
                r_Lecture.setPage(_cursor.getLong(_cursorIndexOfPage));
                r_Lecture.setDisabled(_cursor.getInt(_cursorIndexOfDisabled) != 0);
                r_Lecture.setExpired(_cursor.getInt(_cursorIndexOfExpired) != 0);
                r_Lecture.setDownloadedDate(_cursor.getLong(_cursorIndexOfDownloadedDate));
                // hasDownloadedSubtitles is read as an int, matching its numeric binding on
                // insert.
                r_Lecture.setHasDownloadedSubtitles(_cursor.getInt(_cursorIndexOfHasDownloadedSubtitles));
            } else {
                r_Lecture = null;
            }
            return r_Lecture;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up a lecture without a course filter. If the same lecture id is stored under several
     * courses for this user, more than one row matches and the first one SQLite returns is used,
     * with no ORDER BY fixing which.
     */
    @Override
    public R_Lecture getLecture(long lectureId, long userId) {
        R_Lecture r_Lecture;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lectures WHERE id = ? AND userId = ?", 2);
        _statement.bindLong(1, lectureId);
        _statement.bindLong(2, userId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfScormRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "scormRegistrationId");
            int _cursorIndexOfScormPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "scormPackageId");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
            int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
            int _cursorIndexOfExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "expired");
            int _cursorIndexOfDownloadedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedDate");
            int _cursorIndexOfHasDownloadedSubtitles = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDownloadedSubtitles");
            if (_cursor.moveToFirst()) {
                r_Lecture = new R_Lecture();
                r_Lecture.setScormRegistrationId(_cursor.isNull(_cursorIndexOfScormRegistrationId) ? null : _cursor.getString(_cursorIndexOfScormRegistrationId));
                r_Lecture.setScormPackageId(_cursor.isNull(_cursorIndexOfScormPackageId) ? null : _cursor.getString(_cursorIndexOfScormPackageId));
                r_Lecture.setId(_cursor.getLong(_cursorIndexOfId));
                r_Lecture.setCourseId(_cursor.getLong(_cursorIndexOfCourseId));
                r_Lecture.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                r_Lecture.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                r_Lecture.setType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
                r_Lecture.setImageURL(_cursor.isNull(_cursorIndexOfImageURL) ? null : _cursor.getString(_cursorIndexOfImageURL));
                r_Lecture.setFileType(_cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType));
                r_Lecture.setDuration(_cursor.getDouble(_cursorIndexOfDuration));
                r_Lecture.setIndex(_cursor.getInt(_cursorIndexOfIndex));
                r_Lecture.setTime(_cursor.getDouble(_cursorIndexOfTime));
                r_Lecture.setFileSize(_cursor.isNull(_cursorIndexOfFileSize) ? null : _cursor.getString(_cursorIndexOfFileSize));
                r_Lecture.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                r_Lecture.setPageNumber(_cursor.getLong(_cursorIndexOfPageNumber));
                r_Lecture.setPage(_cursor.getLong(_cursorIndexOfPage));
                r_Lecture.setDisabled(_cursor.getInt(_cursorIndexOfDisabled) != 0);
                r_Lecture.setExpired(_cursor.getInt(_cursorIndexOfExpired) != 0);
                r_Lecture.setDownloadedDate(_cursor.getLong(_cursorIndexOfDownloadedDate));
                r_Lecture.setHasDownloadedSubtitles(_cursor.getInt(_cursorIndexOfHasDownloadedSubtitles));
            } else {
                r_Lecture = null;
            }
            return r_Lecture;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists every lecture saved for a user, across all courses.
     */
    @Override
    public List<R_Lecture> getLectures(long userId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lectures WHERE userId = ?", 1);
        _statement.bindLong(1, userId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfScormRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "scormRegistrationId");
            int _cursorIndexOfScormPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "scormPackageId");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
            int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
            int _cursorIndexOfExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "expired");
            int _cursorIndexOfDownloadedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedDate");
            int _cursorIndexOfHasDownloadedSubtitles = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDownloadedSubtitles");
            List<R_Lecture> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_Lecture _item = new R_Lecture();
                _item.setScormRegistrationId(_cursor.isNull(_cursorIndexOfScormRegistrationId) ? null : _cursor.getString(_cursorIndexOfScormRegistrationId));
                _item.setScormPackageId(_cursor.isNull(_cursorIndexOfScormPackageId) ? null : _cursor.getString(_cursorIndexOfScormPackageId));
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setCourseId(_cursor.getLong(_cursorIndexOfCourseId));
                _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _item.setType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
                _item.setImageURL(_cursor.isNull(_cursorIndexOfImageURL) ? null : _cursor.getString(_cursorIndexOfImageURL));
                _item.setFileType(_cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType));
                _item.setDuration(_cursor.getDouble(_cursorIndexOfDuration));
                _item.setIndex(_cursor.getInt(_cursorIndexOfIndex));
                _item.setTime(_cursor.getDouble(_cursorIndexOfTime));
                _item.setFileSize(_cursor.isNull(_cursorIndexOfFileSize) ? null : _cursor.getString(_cursorIndexOfFileSize));
                _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                _item.setPageNumber(_cursor.getLong(_cursorIndexOfPageNumber));
                _item.setPage(_cursor.getLong(_cursorIndexOfPage));
                _item.setDisabled(_cursor.getInt(_cursorIndexOfDisabled) != 0);
                _item.setExpired(_cursor.getInt(_cursorIndexOfExpired) != 0);
                _item.setDownloadedDate(_cursor.getLong(_cursorIndexOfDownloadedDate));
                _item.setHasDownloadedSubtitles(_cursor.getInt(_cursorIndexOfHasDownloadedSubtitles));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists a user's lectures in one course. No ORDER BY is given, so the order of the list is not
     * fixed by this query.
     */
    @Override
    public List<R_Lecture> getLectures(long courseId, long userId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lectures WHERE courseId = ? AND userId = ?", 2);
        _statement.bindLong(1, courseId);
        _statement.bindLong(2, userId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfScormRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "scormRegistrationId");
            int _cursorIndexOfScormPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "scormPackageId");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
            int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
            int _cursorIndexOfExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "expired");
            int _cursorIndexOfDownloadedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedDate");
            int _cursorIndexOfHasDownloadedSubtitles = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDownloadedSubtitles");
            List<R_Lecture> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_Lecture _item = new R_Lecture();
                _item.setScormRegistrationId(_cursor.isNull(_cursorIndexOfScormRegistrationId) ? null : _cursor.getString(_cursorIndexOfScormRegistrationId));
                _item.setScormPackageId(_cursor.isNull(_cursorIndexOfScormPackageId) ? null : _cursor.getString(_cursorIndexOfScormPackageId));
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setCourseId(_cursor.getLong(_cursorIndexOfCourseId));
                _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _item.setType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
                _item.setImageURL(_cursor.isNull(_cursorIndexOfImageURL) ? null : _cursor.getString(_cursorIndexOfImageURL));
                _item.setFileType(_cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType));
                _item.setDuration(_cursor.getDouble(_cursorIndexOfDuration));
                _item.setIndex(_cursor.getInt(_cursorIndexOfIndex));
                _item.setTime(_cursor.getDouble(_cursorIndexOfTime));
                _item.setFileSize(_cursor.isNull(_cursorIndexOfFileSize) ? null : _cursor.getString(_cursorIndexOfFileSize));
                _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                _item.setPageNumber(_cursor.getLong(_cursorIndexOfPageNumber));
                _item.setPage(_cursor.getLong(_cursorIndexOfPage));
                _item.setDisabled(_cursor.getInt(_cursorIndexOfDisabled) != 0);
                _item.setExpired(_cursor.getInt(_cursorIndexOfExpired) != 0);
                _item.setDownloadedDate(_cursor.getLong(_cursorIndexOfDownloadedDate));
                _item.setHasDownloadedSubtitles(_cursor.getInt(_cursorIndexOfHasDownloadedSubtitles));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Selects a user's lectures in one course from a list of ids, building the IN list at call
     * time. Example: ids [5, 9] give id in (?,?) AND userId = ? AND courseId = ?.
     */
    @Override
    public List<R_Lecture> getLectures(List<Long> ids, long userId, long courseId) {
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("SELECT * FROM lectures WHERE id in (");
        int _inputSize = ids == null ? 1 : ids.size();
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(") AND userId = ");
        stringBuilder.append("?");
        stringBuilder.append(" AND courseId = ");
        stringBuilder.append("?");
        String _sql = stringBuilder.toString();
        // _argCount counts the list slots plus userId and courseId. For ids [5, 9] it is 4; for a
        // null list it is 3, since the list still takes one slot.
        int _argCount = 1 + _inputSize + 1;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (ids == null) {
            _statement.bindNull(1);
        } else {
            // The ids bind at positions 1 through n in list order. A null element binds NULL and
            // matches nothing.
            for (Long _item : ids) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindLong(_argIndex, _item.longValue());
                }
                _argIndex++;
            }
        }
        // userId and courseId take the two slots after the list: with ids [5, 9] they bind at 3
        // and 4.
        int _argIndex2 = _inputSize + 1;
        _statement.bindLong(_argIndex2, userId);
        _statement.bindLong(_argIndex2 + 1, courseId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfScormRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "scormRegistrationId");
            int _cursorIndexOfScormPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "scormPackageId");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
            int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
            int _cursorIndexOfExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "expired");
            int _cursorIndexOfDownloadedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedDate");
            int _cursorIndexOfHasDownloadedSubtitles = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDownloadedSubtitles");
            // Each matching lecture appears once, whatever order or repetition the id list had.
            // Duplicate ids in the list do not duplicate rows, because IN only tests membership.
            List<R_Lecture> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_Lecture _item2 = new R_Lecture();
                _item2.setScormRegistrationId(_cursor.isNull(_cursorIndexOfScormRegistrationId) ? null : _cursor.getString(_cursorIndexOfScormRegistrationId));
                _item2.setScormPackageId(_cursor.isNull(_cursorIndexOfScormPackageId) ? null : _cursor.getString(_cursorIndexOfScormPackageId));
                _item2.setId(_cursor.getLong(_cursorIndexOfId));
                _item2.setCourseId(_cursor.getLong(_cursorIndexOfCourseId));
                _item2.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item2.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _item2.setType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
                _item2.setImageURL(_cursor.isNull(_cursorIndexOfImageURL) ? null : _cursor.getString(_cursorIndexOfImageURL));
                _item2.setFileType(_cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType));
                _item2.setDuration(_cursor.getDouble(_cursorIndexOfDuration));
                _item2.setIndex(_cursor.getInt(_cursorIndexOfIndex));
                _item2.setTime(_cursor.getDouble(_cursorIndexOfTime));
                _item2.setFileSize(_cursor.isNull(_cursorIndexOfFileSize) ? null : _cursor.getString(_cursorIndexOfFileSize));
                _item2.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                _item2.setPageNumber(_cursor.getLong(_cursorIndexOfPageNumber));
                _item2.setPage(_cursor.getLong(_cursorIndexOfPage));
                _item2.setDisabled(_cursor.getInt(_cursorIndexOfDisabled) != 0);
                _item2.setExpired(_cursor.getInt(_cursorIndexOfExpired) != 0);
                _item2.setDownloadedDate(_cursor.getLong(_cursorIndexOfDownloadedDate));
                _item2.setHasDownloadedSubtitles(_cursor.getInt(_cursorIndexOfHasDownloadedSubtitles));
                _result.add(_item2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Selects a user's lectures by id across all courses.
     */
    @Override
    public List<R_Lecture> getLectures(List<Long> ids, long userId) {
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("SELECT * FROM lectures WHERE id in (");
        int _inputSize = ids == null ? 1 : ids.size();
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(") AND userId = ");
        stringBuilder.append("?");
        String _sql = stringBuilder.toString();
        // One slot per id plus one for userId. An empty list gives 1, with in () matching nothing.
        int _argCount = _inputSize + 1;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (ids == null) {
            _statement.bindNull(1);
        } else {
            for (Long _item : ids) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindLong(_argIndex, _item.longValue());
                }
                _argIndex++;
            }
        }
        // userId is the last argument, so its position equals _argCount: with three ids it binds
        // at 4.
        _statement.bindLong(_argCount, userId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfScormRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "scormRegistrationId");
            int _cursorIndexOfScormPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "scormPackageId");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "imageURL");
            int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
            int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
            int _cursorIndexOfExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "expired");
            int _cursorIndexOfDownloadedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedDate");
            int _cursorIndexOfHasDownloadedSubtitles = CursorUtil.getColumnIndexOrThrow(_cursor, "hasDownloadedSubtitles");
            List<R_Lecture> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_Lecture _item2 = new R_Lecture();
                _item2.setScormRegistrationId(_cursor.isNull(_cursorIndexOfScormRegistrationId) ? null : _cursor.getString(_cursorIndexOfScormRegistrationId));
                _item2.setScormPackageId(_cursor.isNull(_cursorIndexOfScormPackageId) ? null : _cursor.getString(_cursorIndexOfScormPackageId));
                _item2.setId(_cursor.getLong(_cursorIndexOfId));
                _item2.setCourseId(_cursor.getLong(_cursorIndexOfCourseId));
                _item2.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item2.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
                _item2.setType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
                _item2.setImageURL(_cursor.isNull(_cursorIndexOfImageURL) ? null : _cursor.getString(_cursorIndexOfImageURL));
                _item2.setFileType(_cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType));
                _item2.setDuration(_cursor.getDouble(_cursorIndexOfDuration));
                _item2.setIndex(_cursor.getInt(_cursorIndexOfIndex));
                _item2.setTime(_cursor.getDouble(_cursorIndexOfTime));
                _item2.setFileSize(_cursor.isNull(_cursorIndexOfFileSize) ? null : _cursor.getString(_cursorIndexOfFileSize));
                _item2.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                _item2.setPageNumber(_cursor.getLong(_cursorIndexOfPageNumber));
                _item2.setPage(_cursor.getLong(_cursorIndexOfPage));
                _item2.setDisabled(_cursor.getInt(_cursorIndexOfDisabled) != 0);
                _item2.setExpired(_cursor.getInt(_cursorIndexOfExpired) != 0);
                _item2.setDownloadedDate(_cursor.getLong(_cursorIndexOfDownloadedDate));
                _item2.setHasDownloadedSubtitles(_cursor.getInt(_cursorIndexOfHasDownloadedSubtitles));
                _result.add(_item2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads every download row for all users. An empty table gives an empty list.
     */
    @Override
    public List<R_LectureDownload> getLectureDownloads() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lectureDownloads", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfLectureId = CursorUtil.getColumnIndexOrThrow(_cursor, "lectureId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfS3Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "s3Hash");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            int _cursorIndexOfTransferId = CursorUtil.getColumnIndexOrThrow(_cursor, "transferId");
            List<R_LectureDownload> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_LectureDownload _item = new R_LectureDownload();
                _item.setLectureId(_cursor.getLong(_cursorIndexOfLectureId));
                _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                _item.setS3Hash(_cursor.isNull(_cursorIndexOfS3Hash) ? null : _cursor.getString(_cursorIndexOfS3Hash));
                _item.setFilePath(_cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setTransferId(_cursor.getInt(_cursorIndexOfTransferId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The lookup filters on s3Hash and userId only; transferId is read back but never compared.
     * A null s3hash binds NULL and matches nothing, so the result is null. If several rows share
     * the hash, the first returned row is used.
     */
    @Override
    public R_LectureDownload getLectureDownloadByS3Hash(String s3hash, long userId) {
        R_LectureDownload r_LectureDownload;
        // Two-argument query: s3Hash at position 1 and userId at 2.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lectureDownloads WHERE s3Hash = ? AND userId = ?", 2);
        if (s3hash == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, s3hash);
        }
        _statement.bindLong(2, userId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfLectureId = CursorUtil.getColumnIndexOrThrow(_cursor, "lectureId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfS3Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "s3Hash");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            int _cursorIndexOfTransferId = CursorUtil.getColumnIndexOrThrow(_cursor, "transferId");
            // Maps a single row, reading fileSize as a long and transferId as an int.
            if (_cursor.moveToFirst()) {
                r_LectureDownload = new R_LectureDownload();
                r_LectureDownload.setLectureId(_cursor.getLong(_cursorIndexOfLectureId));
                r_LectureDownload.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                r_LectureDownload.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                r_LectureDownload.setS3Hash(_cursor.isNull(_cursorIndexOfS3Hash) ? null : _cursor.getString(_cursorIndexOfS3Hash));
                r_LectureDownload.setFilePath(_cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath));
                r_LectureDownload.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                r_LectureDownload.setTransferId(_cursor.getInt(_cursorIndexOfTransferId));
            } else {
                r_LectureDownload = null;
            }
            return r_LectureDownload;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists a user's downloads for the given lecture ids. The IN list and its argument count are
     * built per call, as in the lecture lookups.
     */
    @Override
    public List<R_LectureDownload> getLectureDownloads(List<Long> lectureIds, long userId) {
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("SELECT * FROM lectureDownloads WHERE lectureId in (");
        int _inputSize = lectureIds == null ? 1 : lectureIds.size();
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(") AND userId = ");
        stringBuilder.append("?");
        String _sql = stringBuilder.toString();
        // One slot per lecture id plus userId. For ids [2, 3] the SQL is lectureId in (?,?) AND
        // userId = ?, with 3 arguments.
        int _argCount = _inputSize + 1;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (lectureIds == null) {
            _statement.bindNull(1);
        } else {
            for (Long _item : lectureIds) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindLong(_argIndex, _item.longValue());
                }
                _argIndex++;
            }
        }
        // userId binds at the last slot, whose index equals _argCount.
        _statement.bindLong(_argCount, userId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfLectureId = CursorUtil.getColumnIndexOrThrow(_cursor, "lectureId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfS3Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "s3Hash");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            int _cursorIndexOfTransferId = CursorUtil.getColumnIndexOrThrow(_cursor, "transferId");
            List<R_LectureDownload> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_LectureDownload _item2 = new R_LectureDownload();
                _item2.setLectureId(_cursor.getLong(_cursorIndexOfLectureId));
                _item2.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item2.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                _item2.setS3Hash(_cursor.isNull(_cursorIndexOfS3Hash) ? null : _cursor.getString(_cursorIndexOfS3Hash));
                _item2.setFilePath(_cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath));
                _item2.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item2.setTransferId(_cursor.getInt(_cursorIndexOfTransferId));
                _result.add(_item2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Filters on lectureId only, so downloads of that lecture for every user are returned. In
     * SQLite == means equality, and the parentheses around ? only group.
     */
    @Override
    public List<R_LectureDownload> getLectureDownloads(long lectureId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lectureDownloads WHERE lectureId == (?)", 1);
        _statement.bindLong(1, lectureId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfLectureId = CursorUtil.getColumnIndexOrThrow(_cursor, "lectureId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfS3Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "s3Hash");
            int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            int _cursorIndexOfTransferId = CursorUtil.getColumnIndexOrThrow(_cursor, "transferId");
            List<R_LectureDownload> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_LectureDownload _item = new R_LectureDownload();
                _item.setLectureId(_cursor.getLong(_cursorIndexOfLectureId));
                _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                _item.setS3Hash(_cursor.isNull(_cursorIndexOfS3Hash) ? null : _cursor.getString(_cursorIndexOfS3Hash));
                _item.setFilePath(_cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setTransferId(_cursor.getInt(_cursorIndexOfTransferId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the sync row for one lecture, course, user and state, or null. Arguments bind in SQL
     * order: lectureId, courseId, userId, state.
     */
    @Override
    public R_LectureSync getLectureSync(long lectureId, long courseId, long userId, int state) {
        R_LectureSync r_LectureSync;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lectureSync WHERE lectureId = ? AND courseId = ? AND userId = ? AND state= ?", 4);
        _statement.bindLong(1, lectureId);
        _statement.bindLong(2, courseId);
        _statement.bindLong(3, userId);
        _statement.bindLong(4, state);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfLectureId = CursorUtil.getColumnIndexOrThrow(_cursor, "lectureId");
            int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfAdditionalViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalViewCount");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            int _cursorIndexOfTotalPages = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPages");
            int _cursorIndexOfLastAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttempt");
            int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTime");
            int _cursorIndexOfAdditionalRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalRealTime");
            int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData");
            int _cursorIndexOfIsScormSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isScormSynced");
            int _cursorIndexOfRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationId");
            if (_cursor.moveToFirst()) {
                r_LectureSync = new R_LectureSync();
                // state is restored first, matching its position as the first inserted column.
                r_LectureSync.setState(_cursor.getInt(_cursorIndexOfState));
                r_LectureSync.setType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
                r_LectureSync.setLectureId(_cursor.getLong(_cursorIndexOfLectureId));
                r_LectureSync.setCourseId(_cursor.getLong(_cursorIndexOfCourseId));
                r_LectureSync.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                r_LectureSync.setAdditionalViewCount(_cursor.getLong(_cursorIndexOfAdditionalViewCount));
                r_LectureSync.setProgress(_cursor.getDouble(_cursorIndexOfProgress));
                r_LectureSync.setPage(_cursor.getLong(_cursorIndexOfPage));
                r_LectureSync.setTotalPages(_cursor.getLong(_cursorIndexOfTotalPages));
                r_LectureSync.setLastAttempt(_cursor.getLong(_cursorIndexOfLastAttempt));
                r_LectureSync.setCurrentTime(_cursor.getDouble(_cursorIndexOfCurrentTime));
                r_LectureSync.setAdditionalRealTime(_cursor.getDouble(_cursorIndexOfAdditionalRealTime));
                r_LectureSync.setExtraData(_cursor.isNull(_cursorIndexOfExtraData) ? null : _cursor.getString(_cursorIndexOfExtraData));
                // isScormSynced comes back as an int, the same form it was bound in.
                r_LectureSync.setIsScormSynced(_cursor.getInt(_cursorIndexOfIsScormSynced));
                r_LectureSync.setRegistrationId(_cursor.isNull(_cursorIndexOfRegistrationId) ? null : _cursor.getString(_cursorIndexOfRegistrationId));
            } else {
                r_LectureSync = null;
            }
            return r_LectureSync;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists all sync rows of a user in one state. Rows saved under other states are excluded.
     */
    @Override
    public List<R_LectureSync> getLectureSyncs(long userId, int state) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lectureSync WHERE userId = ? AND state= ?", 2);
        _statement.bindLong(1, userId);
        _statement.bindLong(2, state);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfLectureId = CursorUtil.getColumnIndexOrThrow(_cursor, "lectureId");
            int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfAdditionalViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalViewCount");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            int _cursorIndexOfTotalPages = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPages");
            int _cursorIndexOfLastAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttempt");
            int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTime");
            int _cursorIndexOfAdditionalRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalRealTime");
            int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData");
            int _cursorIndexOfIsScormSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isScormSynced");
            int _cursorIndexOfRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationId");
            List<R_LectureSync> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_LectureSync _item = new R_LectureSync();
                _item.setState(_cursor.getInt(_cursorIndexOfState));
                _item.setType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
                _item.setLectureId(_cursor.getLong(_cursorIndexOfLectureId));
                _item.setCourseId(_cursor.getLong(_cursorIndexOfCourseId));
                _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item.setAdditionalViewCount(_cursor.getLong(_cursorIndexOfAdditionalViewCount));
                _item.setProgress(_cursor.getDouble(_cursorIndexOfProgress));
                _item.setPage(_cursor.getLong(_cursorIndexOfPage));
                _item.setTotalPages(_cursor.getLong(_cursorIndexOfTotalPages));
                _item.setLastAttempt(_cursor.getLong(_cursorIndexOfLastAttempt));
                _item.setCurrentTime(_cursor.getDouble(_cursorIndexOfCurrentTime));
                _item.setAdditionalRealTime(_cursor.getDouble(_cursorIndexOfAdditionalRealTime));
                _item.setExtraData(_cursor.isNull(_cursorIndexOfExtraData) ? null : _cursor.getString(_cursorIndexOfExtraData));
                _item.setIsScormSynced(_cursor.getInt(_cursorIndexOfIsScormSynced));
                _item.setRegistrationId(_cursor.isNull(_cursorIndexOfRegistrationId) ? null : _cursor.getString(_cursorIndexOfRegistrationId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * ORDER BY type = ? DESC sorts on the result of the comparison. Rows whose type equals the
     * argument give 1 and come first, other rows give 0 and follow. Rows with a NULL type compare
     * as NULL and sort last. Example: with argument A and rows typed B, A, C, the A row is
     * returned first.
     */
    @Override
    public List<R_LectureSync> getLectureSyncsFirstScorm(long userId, int state, String type) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lectureSync WHERE userId = ? AND state= ? ORDER BY type = ? DESC", 3);
        _statement.bindLong(1, userId);
        _statement.bindLong(2, state);
        // A null type makes every comparison NULL, so no row is moved ahead of the others.
        if (type == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, type);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfLectureId = CursorUtil.getColumnIndexOrThrow(_cursor, "lectureId");
            int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfAdditionalViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalViewCount");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            int _cursorIndexOfTotalPages = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPages");
            int _cursorIndexOfLastAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttempt");
            int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTime");
            int _cursorIndexOfAdditionalRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalRealTime");
            int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData");
            int _cursorIndexOfIsScormSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isScormSynced");
            int _cursorIndexOfRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationId");
            List<R_LectureSync> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_LectureSync _item = new R_LectureSync();
                _item.setState(_cursor.getInt(_cursorIndexOfState));
                _item.setType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
                _item.setLectureId(_cursor.getLong(_cursorIndexOfLectureId));
                _item.setCourseId(_cursor.getLong(_cursorIndexOfCourseId));
                _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item.setAdditionalViewCount(_cursor.getLong(_cursorIndexOfAdditionalViewCount));
                _item.setProgress(_cursor.getDouble(_cursorIndexOfProgress));
                _item.setPage(_cursor.getLong(_cursorIndexOfPage));
                _item.setTotalPages(_cursor.getLong(_cursorIndexOfTotalPages));
                _item.setLastAttempt(_cursor.getLong(_cursorIndexOfLastAttempt));
                _item.setCurrentTime(_cursor.getDouble(_cursorIndexOfCurrentTime));
                _item.setAdditionalRealTime(_cursor.getDouble(_cursorIndexOfAdditionalRealTime));
                _item.setExtraData(_cursor.isNull(_cursorIndexOfExtraData) ? null : _cursor.getString(_cursorIndexOfExtraData));
                _item.setIsScormSynced(_cursor.getInt(_cursorIndexOfIsScormSynced));
                _item.setRegistrationId(_cursor.isNull(_cursorIndexOfRegistrationId) ? null : _cursor.getString(_cursorIndexOfRegistrationId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists sync rows for the given lecture ids in one course, user and state, with the IN list
     * built per call.
     */
    @Override
    public List<R_LectureSync> getLectureSyncs(List<Long> lectureIds, long courseId, long userId, int state) {
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("SELECT * FROM lectureSync WHERE lectureId in (");
        int _inputSize = lectureIds == null ? 1 : lectureIds.size();
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(") AND courseId = ");
        stringBuilder.append("?");
        stringBuilder.append(" AND userId = ");
        stringBuilder.append("?");
        stringBuilder.append(" AND state= ");
        stringBuilder.append("?");
        String _sql = stringBuilder.toString();
        // The list slots plus courseId, userId and state. Two ids give 5 arguments; a null list
        // gives 4.
        int _argCount = 1 + _inputSize + 1 + 1;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (lectureIds == null) {
            _statement.bindNull(1);
        } else {
            for (Long _item : lectureIds) {
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindLong(_argIndex, _item.longValue());
                }
                _argIndex++;
            }
        }
        // courseId, userId and state take the three slots after the list: with two ids they bind
        // at 3, 4 and 5.
        int _argIndex2 = _inputSize + 1;
        _statement.bindLong(_argIndex2, courseId);
        int _argIndex3 = _argIndex2 + 1;
        _statement.bindLong(_argIndex3, userId);
        _statement.bindLong(_argIndex3 + 1, state);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            int _cursorIndexOfLectureId = CursorUtil.getColumnIndexOrThrow(_cursor, "lectureId");
            int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfAdditionalViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalViewCount");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            int _cursorIndexOfTotalPages = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPages");
            int _cursorIndexOfLastAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAttempt");
            int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTime");
            int _cursorIndexOfAdditionalRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalRealTime");
            int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extraData");
            int _cursorIndexOfIsScormSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "isScormSynced");
            int _cursorIndexOfRegistrationId = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationId");
            List<R_LectureSync> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_LectureSync _item2 = new R_LectureSync();
                _item2.setState(_cursor.getInt(_cursorIndexOfState));
                _item2.setType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
                _item2.setLectureId(_cursor.getLong(_cursorIndexOfLectureId));
                _item2.setCourseId(_cursor.getLong(_cursorIndexOfCourseId));
                _item2.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item2.setAdditionalViewCount(_cursor.getLong(_cursorIndexOfAdditionalViewCount));
                _item2.setProgress(_cursor.getDouble(_cursorIndexOfProgress));
                _item2.setPage(_cursor.getLong(_cursorIndexOfPage));
                _item2.setTotalPages(_cursor.getLong(_cursorIndexOfTotalPages));
                _item2.setLastAttempt(_cursor.getLong(_cursorIndexOfLastAttempt));
                _item2.setCurrentTime(_cursor.getDouble(_cursorIndexOfCurrentTime));
                _item2.setAdditionalRealTime(_cursor.getDouble(_cursorIndexOfAdditionalRealTime));
                _item2.setExtraData(_cursor.isNull(_cursorIndexOfExtraData) ? null : _cursor.getString(_cursorIndexOfExtraData));
                _item2.setIsScormSynced(_cursor.getInt(_cursorIndexOfIsScormSynced));
                _item2.setRegistrationId(_cursor.isNull(_cursorIndexOfRegistrationId) ? null : _cursor.getString(_cursorIndexOfRegistrationId));
                _result.add(_item2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Matches filename as a LIKE pattern with a backslash escape, the same rule as
     * deleteVideoSubtitles. A caller can therefore read and delete the same set of subtitles with
     * one pattern.
     */
    @Override
    public List<R_VideoSubtitle> getVideoSubtitles(String filename) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM videoSubtitles WHERE filename LIKE ? ESCAPE '\\'", 1);
        // A null filename binds NULL. LIKE NULL matches nothing, so the list comes back empty.
        if (filename == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, filename);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfBucket = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            List<R_VideoSubtitle> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_VideoSubtitle _item = new R_VideoSubtitle();
                _item.setBucket(_cursor.isNull(_cursorIndexOfBucket) ? null : _cursor.getString(_cursorIndexOfBucket));
                _item.setFilename(_cursor.isNull(_cursorIndexOfFilename) ? null : _cursor.getString(_cursorIndexOfFilename));
                _item.setLanguage(_cursor.isNull(_cursorIndexOfLanguage) ? null : _cursor.getString(_cursorIndexOfLanguage));
                _item.setLanguageCode(_cursor.isNull(_cursorIndexOfLanguageCode) ? null : _cursor.getString(_cursorIndexOfLanguageCode));
                _item.setPath(_cursor.isNull(_cursorIndexOfPath) ? null : _cursor.getString(_cursorIndexOfPath));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to limit submissions of a user with the given lock flag. In SQLite, a limit of 0
     * returns no rows and a negative limit means no limit. Without ORDER BY, which rows fill the
     * limit is left to SQLite.
     */
    @Override
    public List<R_ExamSubmissionsSync> getExamSubmissionsSync(long userId, int isLocked, int limit) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM examSubmissionsSync WHERE userId = ? AND isLocked = ? LIMIT ?", 3);
        _statement.bindLong(1, userId);
        _statement.bindLong(2, isLocked);
        _statement.bindLong(3, limit);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfAttemptId = CursorUtil.getColumnIndexOrThrow(_cursor, "attemptId");
            int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            int _cursorIndexOfExamId = CursorUtil.getColumnIndexOrThrow(_cursor, "examId");
            int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
            int _cursorIndexOfLastQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastQuestionId");
            int _cursorIndexOfMaxQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "maxQuestionId");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfTimeSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "timeSpent");
            int _cursorIndexOfUserAttemptScore = CursorUtil.getColumnIndexOrThrow(_cursor, "userAttemptScore");
            List<R_ExamSubmissionsSync> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_ExamSubmissionsSync _item = new R_ExamSubmissionsSync();
                _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item.setAttemptId(_cursor.getLong(_cursorIndexOfAttemptId));
                _item.setEndDate(_cursor.isNull(_cursorIndexOfEndDate) ? null : _cursor.getString(_cursorIndexOfEndDate));
                _item.setExamId(_cursor.getLong(_cursorIndexOfExamId));
                // isLocked is read as a plain int, so values other than 0 and 1 come back
                // unchanged.
                _item.setIsLocked(_cursor.getInt(_cursorIndexOfIsLocked));
                _item.setLastQuestionId(_cursor.getLong(_cursorIndexOfLastQuestionId));
                _item.setMaxQuestionId(_cursor.getLong(_cursorIndexOfMaxQuestionId));
                _item.setProgress(_cursor.isNull(_cursorIndexOfProgress) ? null : _cursor.getString(_cursorIndexOfProgress));
                _item.setTimeSpent(_cursor.getLong(_cursorIndexOfTimeSpent));
                // The score is narrowed to float on read, matching the float parameter of
                // updateExamSubmissionSync.
                _item.setUserAttemptScore(_cursor.getFloat(_cursorIndexOfUserAttemptScore));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one submission by attempt, exam and user, or null when none exists.
     */
    @Override
    public R_ExamSubmissionsSync getExamSubmissionSync(long attemptId, long examId, long userId) {
        R_ExamSubmissionsSync r_ExamSubmissionsSync;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM examSubmissionsSync WHERE attemptId = ? AND examId = ? AND userId = ?", 3);
        _statement.bindLong(1, attemptId);
        _statement.bindLong(2, examId);
        _statement.bindLong(3, userId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfAttemptId = CursorUtil.getColumnIndexOrThrow(_cursor, "attemptId");
            int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            int _cursorIndexOfExamId = CursorUtil.getColumnIndexOrThrow(_cursor, "examId");
            int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
            int _cursorIndexOfLastQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastQuestionId");
            int _cursorIndexOfMaxQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "maxQuestionId");
            int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            int _cursorIndexOfTimeSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "timeSpent");
            int _cursorIndexOfUserAttemptScore = CursorUtil.getColumnIndexOrThrow(_cursor, "userAttemptScore");
            if (_cursor.moveToFirst()) {
                r_ExamSubmissionsSync = new R_ExamSubmissionsSync();
                r_ExamSubmissionsSync.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                r_ExamSubmissionsSync.setAttemptId(_cursor.getLong(_cursorIndexOfAttemptId));
                r_ExamSubmissionsSync.setEndDate(_cursor.isNull(_cursorIndexOfEndDate) ? null : _cursor.getString(_cursorIndexOfEndDate));
                r_ExamSubmissionsSync.setExamId(_cursor.getLong(_cursorIndexOfExamId));
                r_ExamSubmissionsSync.setIsLocked(_cursor.getInt(_cursorIndexOfIsLocked));
                r_ExamSubmissionsSync.setLastQuestionId(_cursor.getLong(_cursorIndexOfLastQuestionId));
                r_ExamSubmissionsSync.setMaxQuestionId(_cursor.getLong(_cursorIndexOfMaxQuestionId));
                r_ExamSubmissionsSync.setProgress(_cursor.isNull(_cursorIndexOfProgress) ? null : _cursor.getString(_cursorIndexOfProgress));
                r_ExamSubmissionsSync.setTimeSpent(_cursor.getLong(_cursorIndexOfTimeSpent));
                r_ExamSubmissionsSync.setUserAttemptScore(_cursor.getFloat(_cursorIndexOfUserAttemptScore));
            } else {
                r_ExamSubmissionsSync = null;
            }
            return r_ExamSubmissionsSync;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to limit time-spent rows of a user with the given lock flag. The limit rules are
     * the same as for submissions.
     */
    @Override
    public List<R_ExamTimeSpentSync> getExamTimeSpentSync(long userId, int isLocked, int limit) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM examTimeSpentSync WHERE userId = ? AND isLocked = ? LIMIT ?", 3);
        _statement.bindLong(1, userId);
        _statement.bindLong(2, isLocked);
        _statement.bindLong(3, limit);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfAttemptId = CursorUtil.getColumnIndexOrThrow(_cursor, "attemptId");
            int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
            int _cursorIndexOfTimeSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "timeSpent");
            List<R_ExamTimeSpentSync> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_ExamTimeSpentSync _item = new R_ExamTimeSpentSync();
                _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item.setAttemptId(_cursor.getLong(_cursorIndexOfAttemptId));
                _item.setIsLocked(_cursor.getInt(_cursorIndexOfIsLocked));
                _item.setTimeSpent(_cursor.getLong(_cursorIndexOfTimeSpent));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the time-spent row for one attempt and user, or null.
     */
    @Override
    public R_ExamTimeSpentSync getExamTimeSpentSync(long attemptId, long userId) {
        R_ExamTimeSpentSync r_ExamTimeSpentSync;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM examTimeSpentSync WHERE attemptId = ? AND userId = ?", 2);
        _statement.bindLong(1, attemptId);
        _statement.bindLong(2, userId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfAttemptId = CursorUtil.getColumnIndexOrThrow(_cursor, "attemptId");
            int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
            int _cursorIndexOfTimeSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "timeSpent");
            if (_cursor.moveToFirst()) {
                r_ExamTimeSpentSync = new R_ExamTimeSpentSync();
                r_ExamTimeSpentSync.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                r_ExamTimeSpentSync.setAttemptId(_cursor.getLong(_cursorIndexOfAttemptId));
                r_ExamTimeSpentSync.setIsLocked(_cursor.getInt(_cursorIndexOfIsLocked));
                r_ExamTimeSpentSync.setTimeSpent(_cursor.getLong(_cursorIndexOfTimeSpent));
            } else {
                r_ExamTimeSpentSync = null;
            }
            return r_ExamTimeSpentSync;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one answer by attempt, exam, question and user, or null. Unlike the lock and delete
     * statements for answers, this lookup includes examId.
     */
    @Override
    public R_ExamAnswerSync getExamAnswerSync(long attemptId, long examId, long questionId, long userId) {
        R_ExamAnswerSync r_ExamAnswerSync;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM examAnswerSync WHERE attemptId = ? AND examId = ? AND questionId = ? AND userId = ?", 4);
        _statement.bindLong(1, attemptId);
        _statement.bindLong(2, examId);
        _statement.bindLong(3, questionId);
        _statement.bindLong(4, userId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfAttemptId = CursorUtil.getColumnIndexOrThrow(_cursor, "attemptId");
            int _cursorIndexOfAnswerAsArray = CursorUtil.getColumnIndexOrThrow(_cursor, "answerAsArray");
            int _cursorIndexOfAnswerAsNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "answerAsNumber");
            int _cursorIndexOfAnswerAsString = CursorUtil.getColumnIndexOrThrow(_cursor, "answerAsString");
            int _cursorIndexOfExamId = CursorUtil.getColumnIndexOrThrow(_cursor, "examId");
            int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
            int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
            int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
            int _cursorIndexOfRealStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "realStatus");
            int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfSpendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "spendTime");
            if (_cursor.moveToFirst()) {
                r_ExamAnswerSync = new R_ExamAnswerSync();
                r_ExamAnswerSync.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                r_ExamAnswerSync.setAttemptId(_cursor.getLong(_cursorIndexOfAttemptId));
                r_ExamAnswerSync.setAnswerAsArray(_cursor.isNull(_cursorIndexOfAnswerAsArray) ? null : _cursor.getString(_cursorIndexOfAnswerAsArray));
                // The numeric answer fields and spendTime are read as ints, although they were
                // bound as longs. A stored value beyond the int range would not come back intact.
                r_ExamAnswerSync.setAnswerAsNumber(_cursor.getInt(_cursorIndexOfAnswerAsNumber));
                r_ExamAnswerSync.setAnswerAsString(_cursor.isNull(_cursorIndexOfAnswerAsString) ? null : _cursor.getString(_cursorIndexOfAnswerAsString));
                r_ExamAnswerSync.setExamId(_cursor.getLong(_cursorIndexOfExamId));
                r_ExamAnswerSync.setIsLocked(_cursor.getInt(_cursorIndexOfIsLocked));
                r_ExamAnswerSync.setPoints(_cursor.getInt(_cursorIndexOfPoints));
                r_ExamAnswerSync.setQuestionId(_cursor.getLong(_cursorIndexOfQuestionId));
                r_ExamAnswerSync.setQuestionType(_cursor.getInt(_cursorIndexOfQuestionType));
                r_ExamAnswerSync.setRealStatus(_cursor.getInt(_cursorIndexOfRealStatus));
                r_ExamAnswerSync.setSectionId(_cursor.getInt(_cursorIndexOfSectionId));
                r_ExamAnswerSync.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                r_ExamAnswerSync.setSpendTime(_cursor.getInt(_cursorIndexOfSpendTime));
            } else {
                r_ExamAnswerSync = null;
            }
            return r_ExamAnswerSync;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to limit answers of a user with the given lock flag, under the same SQLite LIMIT
     * rules as the other sync readers.
     */
    @Override
    public List<R_ExamAnswerSync> getExamAnswersSync(long userId, int isLocked, int limit) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM examAnswerSync WHERE userId = ? AND isLocked = ? LIMIT ?", 3);
        _statement.bindLong(1, userId);
        _statement.bindLong(2, isLocked);
        _statement.bindLong(3, limit);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfAttemptId = CursorUtil.getColumnIndexOrThrow(_cursor, "attemptId");
            int _cursorIndexOfAnswerAsArray = CursorUtil.getColumnIndexOrThrow(_cursor, "answerAsArray");
            int _cursorIndexOfAnswerAsNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "answerAsNumber");
            int _cursorIndexOfAnswerAsString = CursorUtil.getColumnIndexOrThrow(_cursor, "answerAsString");
            int _cursorIndexOfExamId = CursorUtil.getColumnIndexOrThrow(_cursor, "examId");
            int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
            int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
            int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
            int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "questionType");
            int _cursorIndexOfRealStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "realStatus");
            int _cursorIndexOfSectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionId");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfSpendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "spendTime");
            List<R_ExamAnswerSync> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_ExamAnswerSync _item = new R_ExamAnswerSync();
                _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item.setAttemptId(_cursor.getLong(_cursorIndexOfAttemptId));
                _item.setAnswerAsArray(_cursor.isNull(_cursorIndexOfAnswerAsArray) ? null : _cursor.getString(_cursorIndexOfAnswerAsArray));
                _item.setAnswerAsNumber(_cursor.getInt(_cursorIndexOfAnswerAsNumber));
                _item.setAnswerAsString(_cursor.isNull(_cursorIndexOfAnswerAsString) ? null : _cursor.getString(_cursorIndexOfAnswerAsString));
                _item.setExamId(_cursor.getLong(_cursorIndexOfExamId));
                _item.setIsLocked(_cursor.getInt(_cursorIndexOfIsLocked));
                _item.setPoints(_cursor.getInt(_cursorIndexOfPoints));
                _item.setQuestionId(_cursor.getLong(_cursorIndexOfQuestionId));
                _item.setQuestionType(_cursor.getInt(_cursorIndexOfQuestionType));
                _item.setRealStatus(_cursor.getInt(_cursorIndexOfRealStatus));
                _item.setSectionId(_cursor.getInt(_cursorIndexOfSectionId));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                _item.setSpendTime(_cursor.getInt(_cursorIndexOfSpendTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to limit coaching answers of a user with the given lock flag. An empty table or a
     * limit of 0 gives an empty list.
     */
    @Override
    public List<R_CoachingFormAnswerSync> getCoachingFormAnswersSync(long userId, int isLocked, int limit) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM coachingFormAnswerSync WHERE userId = ? AND isLocked = ? LIMIT ?", 3);
        _statement.bindLong(1, userId);
        _statement.bindLong(2, isLocked);
        _statement.bindLong(3, limit);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
            int _cursorIndexOfAcademyId = CursorUtil.getColumnIndexOrThrow(_cursor, "academyId");
            int _cursorIndexOfFormItemClosedEnded = CursorUtil.getColumnIndexOrThrow(_cursor, "formItemClosedEnded");
            int _cursorIndexOfFormItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "formItemId");
            int _cursorIndexOfFormItemOpenEnded = CursorUtil.getColumnIndexOrThrow(_cursor, "formItemOpenEnded");
            int _cursorIndexOfFormItemState = CursorUtil.getColumnIndexOrThrow(_cursor, "formItemState");
            int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
            List<R_CoachingFormAnswerSync> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                R_CoachingFormAnswerSync _item = new R_CoachingFormAnswerSync();
                _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _item.setSessionId(_cursor.getLong(_cursorIndexOfSessionId));
                _item.setAcademyId(_cursor.getLong(_cursorIndexOfAcademyId));
                // formItemClosedEnded is read as a long, and formItemOpenEnded as a nullable
                // string.
                _item.setFormItemClosedEnded(_cursor.getLong(_cursorIndexOfFormItemClosedEnded));
                _item.setFormItemId(_cursor.getLong(_cursorIndexOfFormItemId));
                _item.setFormItemOpenEnded(_cursor.isNull(_cursorIndexOfFormItemOpenEnded) ? null : _cursor.getString(_cursorIndexOfFormItemOpenEnded));
                _item.setFormItemState(_cursor.getInt(_cursorIndexOfFormItemState));
                // isLocked is assigned to the public field directly, mirroring how the insert
                // adapter reads it.
                _item.isLocked = _cursor.getInt(_cursorIndexOfIsLocked);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one coaching answer by session, academy, form item and user, or null when it is
     * absent.
     */
    @Override
    public R_CoachingFormAnswerSync getCoachingFormAnswerSync(long sessionId, long academyId, long formItemId, long userId) {
        R_CoachingFormAnswerSync r_CoachingFormAnswerSync;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM coachingFormAnswerSync WHERE sessionId = ? AND academyId = ? AND formItemId = ? AND userId = ?", 4);
        _statement.bindLong(1, sessionId);
        _statement.bindLong(2, academyId);
        _statement.bindLong(3, formItemId);
        _statement.bindLong(4, userId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
            int _cursorIndexOfAcademyId = CursorUtil.getColumnIndexOrThrow(_cursor, "academyId");
            int _cursorIndexOfFormItemClosedEnded = CursorUtil.getColumnIndexOrThrow(_cursor, "formItemClosedEnded");
            int _cursorIndexOfFormItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "formItemId");
            int _cursorIndexOfFormItemOpenEnded = CursorUtil.getColumnIndexOrThrow(_cursor, "formItemOpenEnded");
            int _cursorIndexOfFormItemState = CursorUtil.getColumnIndexOrThrow(_cursor, "formItemState");
            int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocked");
            if (_cursor.moveToFirst()) {
                r_CoachingFormAnswerSync = new R_CoachingFormAnswerSync();
                r_CoachingFormAnswerSync.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                r_CoachingFormAnswerSync.setSessionId(_cursor.getLong(_cursorIndexOfSessionId));
                r_CoachingFormAnswerSync.setAcademyId(_cursor.getLong(_cursorIndexOfAcademyId));
                r_CoachingFormAnswerSync.setFormItemClosedEnded(_cursor.getLong(_cursorIndexOfFormItemClosedEnded));
                r_CoachingFormAnswerSync.setFormItemId(_cursor.getLong(_cursorIndexOfFormItemId));
                r_CoachingFormAnswerSync.setFormItemOpenEnded(_cursor.isNull(_cursorIndexOfFormItemOpenEnded) ? null : _cursor.getString(_cursorIndexOfFormItemOpenEnded));
                r_CoachingFormAnswerSync.setFormItemState(_cursor.getInt(_cursorIndexOfFormItemState));
                // The lock flag is restored by direct field assignment, as in the list reader.
                r_CoachingFormAnswerSync.isLocked = _cursor.getInt(_cursorIndexOfIsLocked);
            } else {
                r_CoachingFormAnswerSync = null;
            }
            return r_CoachingFormAnswerSync;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
