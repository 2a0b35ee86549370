/*
 * Room database for offline content, opened once per process through getDatabase and read and
 * written through DaoOffline. Eight Migration objects take the schema step by step from version 1
 * to 9. They add columns to lectures and lectureSync and create the videoSubtitles, exam sync and
 * coaching form tables. Each migrate body runs its statements inside one try that logs any
 * Throwable and returns normally, so a failing statement skips the rest of its block without
 * stopping the upgrade.
 */
package core.schoox.db.offline;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import core.schoox.utils.Utils;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Abstract because Room generates the concrete subclass, including the DaoOffline implementation.
 */
public abstract class Database_Offline extends RoomDatabase {
    //region MIGRATION
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // SQLite needs a default when a NOT NULL column is added, so existing lectureSync
                // rows get state 0.
                database.execSQL("ALTER Table lectureSync ADD COLUMN  `state` INTEGER NOT NULL default 0");
            } catch(Throwable log) {
                // Only the message goes to Utils.log and the stack trace goes to standard error;
                // after that the migration returns as if it had completed.
                Utils.log(log.getMessage());
                log.printStackTrace();
            }

        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // NOT NULL requires this default, so existing lectures rows get disabled = 1.
                database.execSQL("ALTER Table lectures ADD COLUMN  `disabled` INTEGER NOT NULL default 1");
            } catch(Throwable log) {
                Utils.log(log.getMessage());
                log.printStackTrace();
            }

        }
    };
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // Nullable TEXT columns need no default, so old rows read NULL. If the first ALTER
                // throws, the second one is skipped.
                database.execSQL("ALTER Table lectures ADD COLUMN `scormRegistrationId` TEXT");
                database.execSQL("ALTER Table lectures ADD COLUMN `scormPackageId` TEXT");
            } catch(Throwable log) {
                Utils.log(log.getMessage());
                log.printStackTrace();
            }
        }
    };

    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER Table lectureSync ADD COLUMN `extraData` TEXT");
                database.execSQL("ALTER Table lectureSync ADD COLUMN `registrationId` TEXT");
                // isScormSynced starts at 0 for every existing row, while the two TEXT columns
                // added above start as NULL.
                database.execSQL("ALTER Table lectureSync ADD COLUMN `isScormSynced` INTEGER NOT NULL default 0");
            } catch(Throwable log) {
                Utils.log(log.getMessage());
                log.printStackTrace();
            }
        }
    };

    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // Existing lectures rows get expired = 1 and downloadedDate = 0.
                database.execSQL("ALTER Table lectures ADD COLUMN `expired` INTEGER NOT NULL default 1");
                database.execSQL("ALTER Table lectures ADD COLUMN `downloadedDate` INTEGER NOT NULL default 0");
            } catch(Throwable log) {
                Utils.log(log.getMessage());
                log.printStackTrace();
            }
        }
    };

    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER Table lectures ADD COLUMN `hasDownloadedSubtitles` INTEGER NOT NULL default 0");
                // IF NOT EXISTS makes this a no-op when the table already exists. The two-column
                // key lets one path hold many filenames.
                database.execSQL("CREATE TABLE IF NOT EXISTS `videoSubtitles` (`filename` TEXT NOT NULL, `path` TEXT NOT NULL, `bucket` TEXT, `language` TEXT, `languageCode` TEXT, PRIMARY KEY(`filename`, `path`))");
            } catch(Throwable log) {
                Utils.log(log.getMessage());
                log.printStackTrace();
            }
        }
    };

    public static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // The three tables are created by separate statements inside one try, so a failure
                // on examAnswerSync leaves the other two uncreated.
                database.execSQL("CREATE TABLE IF NOT EXISTS `examAnswerSync` (`attemptId` INTEGER NOT NULL, `examId` INTEGER NOT NULL," +
                        "`userId` INTEGER NOT NULL," +
                        "`answerAsArray` TEXT," +
                        "`answerAsNumber` INTEGER NOT NULL," +
                        "`answerAsString` TEXT," +
                        "`isLocked` INTEGER NOT NULL," +
                        "`points` INTEGER NOT NULL," +
                        "`questionId` INTEGER NOT NULL," +
                        "`questionType` INTEGER NOT NULL," +
                        "`realStatus` INTEGER NOT NULL," +
                        "`sectionId` INTEGER NOT NULL," +
                        "`spendTime` INTEGER NOT NULL," +
                        "`status` INTEGER NOT NULL," +
                        "PRIMARY KEY(`attemptId`, `examId`, `questionId`, `userId`))");

                database.execSQL("CREATE TABLE IF NOT EXISTS `examSubmissionsSync` (`attemptId` INTEGER NOT NULL, `examId` INTEGER NOT NULL," +
                        "`userId` INTEGER NOT NULL," +
                        "`endDate` TEXT," +
                        "`isLocked` INTEGER NOT NULL," +
                        "`lastQuestionId` INTEGER NOT NULL," +
                        "`maxQuestionId` INTEGER NOT NULL," +
                        "`progress` TEXT," +
                        "`timeSpent` INTEGER NOT NULL," +
                        "`userAttemptScore` REAL NOT NULL," +
                        "PRIMARY KEY(`attemptId`, `examId`, `userId`))");

                // This table has no examId column, and its key is attemptId with userId.
                database.execSQL("CREATE TABLE IF NOT EXISTS `examTimeSpentSync` (`attemptId` INTEGER NOT NULL, " +
                        "`userId` INTEGER NOT NULL," +
                        "`isLocked` INTEGER NOT NULL," +
                        "`timeSpent` INTEGER NOT NULL," +
                        "PRIMARY KEY(`attemptId`, `userId`))");
            } catch(Throwable log) {
                Utils.log(log.getMessage());
                log.printStackTrace();
            }
        }
    };

    public static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // The key order here is sessionId, academyId, formItemId, userId.
                database.execSQL("CREATE TABLE IF NOT EXISTS `coachingFormAnswerSync` (`userId` INTEGER NOT NULL, `sessionId` INTEGER NOT NULL," +
                        "`academyId` INTEGER NOT NULL," +
                        "`formItemClosedEnded` INTEGER NOT NULL," +
                        "`formItemId` INTEGER NOT NULL," +
                        "`formItemOpenEnded` TEXT," +
                        "`formItemState` INTEGER NOT NULL," +
                        "`isLocked` INTEGER NOT NULL," +
                        "PRIMARY KEY(`sessionId`, `academyId`, `formItemId`, `userId`))");

            } catch(Throwable log) {
                Utils.log(log.getMessage());
                log.printStackTrace();
            }
        }
    };
    //endregion

    private static volatile Database_Offline INSTANCE;

    public static Database_Offline getDatabase(Context context) {
        // Unlocked fast path; the volatile field makes a fully built instance visible to other
        // threads.
        if (INSTANCE == null) {
            synchronized (Database_Offline.class) {
                // Checked again under the class lock, so two threads that both pass the first
                // check build only one database.
                if (INSTANCE == null) {
                    // The application context keeps the singleton from holding an Activity, and
                    // once INSTANCE is set, the context of later calls is ignored. A device on
                    // version 3, for example, runs MIGRATION_3_4 through MIGRATION_8_9 in order
                    // when the database is first opened.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                                    Database_Offline.class, "database_offline")
                            .addMigrations(MIGRATION_1_2)
                            .addMigrations(MIGRATION_2_3)
                            .addMigrations(MIGRATION_3_4)
                            .addMigrations(MIGRATION_4_5)
                            .addMigrations(MIGRATION_5_6)
                            .addMigrations(MIGRATION_6_7)
                            .addMigrations(MIGRATION_7_8)
                            .addMigrations(MIGRATION_8_9)
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Entry point for all offline queries, with its implementation generated by Room.
     */
    public abstract Dao_Offline DaoOffline();
}
