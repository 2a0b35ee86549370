/*
 * Builds and opens the Room database for offline data at schema version 9 through a RoomOpenHelper
 * delegate. On a fresh file the delegate creates the ten tables from CREATE_TABLES and records
 * IDENTITY_HASH in room_master_table. TABLES lists the same ten names and is used for dropping,
 * clearing and invalidation tracking, so a table added to one array must be added to the other. On
 * open the delegate stores the database and starts the invalidation tracker, after which
 * DaoOffline hands out one Dao_Offline_Impl that all callers share. No auto migrations or auto
 * migration specs are declared.
 */
package core.schoox.db.offline;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation of Database_Offline that Room's builder looks up by name
 * ("Database_Offline_Impl"): it creates the version 9 schema, the one the migrations of
 * Database_Offline lead to, and hands out the DAO.
 */
public final class Database_Offline_Impl extends Database_Offline {
    /**
     * Passed to the delegate; RoomOpenHelper compares it with the version stored in the file and
     * runs the builder's migrations from that version up to this one.
     */
    private static final int VERSION = 9;
    /**
     * Written by createAllTables and passed as both the identity and the legacy hash, so a file
     * whose stored hash differs from this value is rejected when it is opened.
     */
    private static final String IDENTITY_HASH = "c0f0a7b5e1d34e1b9a3a4f7d2c6e8b19";

    /**
     * Table names in the order they are dropped, cleared and tracked; each must match a table
     * created in CREATE_TABLES.
     */
    private static final String[] TABLES = {"academies", "courses", "lectures", "lectureDownloads", "lectureSync",
            "videoSubtitles", "examAnswerSync", "examSubmissionsSync", "examTimeSpentSync", "coachingFormAnswerSync"};

    /**
     * Columns without NOT NULL may hold null. Tables with userId in the primary key keep one row
     * per user, so course 7 seen by users 1 and 2 is two rows.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS `academies` (`id` INTEGER NOT NULL, `name` TEXT, `logo` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `courses` (`id` INTEGER NOT NULL, `academyId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, "
                    + "`title` TEXT, `imageURL` TEXT, `fastForwardAllowed` INTEGER NOT NULL, `managed` INTEGER NOT NULL, "
                    + "PRIMARY KEY(`id`, `userId`))",
            "CREATE TABLE IF NOT EXISTS `lectures` (`scormRegistrationId` TEXT, `scormPackageId` TEXT, `id` INTEGER NOT NULL, "
                    + "`courseId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `title` TEXT, `type` TEXT, `imageURL` TEXT, "
                    + "`fileType` TEXT, `duration` REAL NOT NULL, `index` INTEGER NOT NULL, `time` REAL NOT NULL, `fileSize` TEXT, "
                    + "`progress` INTEGER NOT NULL, `pageNumber` INTEGER NOT NULL, `page` INTEGER NOT NULL, "
                    + "`disabled` INTEGER NOT NULL, `expired` INTEGER NOT NULL, `downloadedDate` INTEGER NOT NULL, "
                    + "`hasDownloadedSubtitles` INTEGER NOT NULL, PRIMARY KEY(`id`, `courseId`, `userId`))",
            "CREATE TABLE IF NOT EXISTS `lectureDownloads` (`lectureId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, "
                    + "`progress` INTEGER NOT NULL, `s3Hash` TEXT, `filePath` TEXT, `fileSize` INTEGER NOT NULL, "
                    + "`transferId` INTEGER NOT NULL, PRIMARY KEY(`lectureId`, `userId`))",
            "CREATE TABLE IF NOT EXISTS `lectureSync` (`state` INTEGER NOT NULL, `type` TEXT, `lectureId` INTEGER NOT NULL, "
                    + "`courseId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `additionalViewCount` INTEGER NOT NULL, "
                    + "`progress` REAL NOT NULL, `page` INTEGER NOT NULL, `totalPages` INTEGER NOT NULL, "
                    + "`lastAttempt` INTEGER NOT NULL, `currentTime` REAL NOT NULL, `additionalRealTime` REAL NOT NULL, "
                    + "`extraData` TEXT, `isScormSynced` INTEGER NOT NULL, `registrationId` TEXT, "
                    + "PRIMARY KEY(`lectureId`, `courseId`, `userId`))",
            "CREATE TABLE IF NOT EXISTS `videoSubtitles` (`filename` TEXT NOT NULL, `path` TEXT NOT NULL, `bucket` TEXT, "
                    + "`language` TEXT, `languageCode` TEXT, PRIMARY KEY(`filename`, `path`))",
            "CREATE TABLE IF NOT EXISTS `examAnswerSync` (`attemptId` INTEGER NOT NULL, `examId` INTEGER NOT NULL,"
                    + "`userId` INTEGER NOT NULL,`answerAsArray` TEXT,`answerAsNumber` INTEGER NOT NULL,`answerAsString` TEXT,"
                    + "`isLocked` INTEGER NOT NULL,`points` INTEGER NOT NULL,`questionId` INTEGER NOT NULL,"
                    + "`questionType` INTEGER NOT NULL,`realStatus` INTEGER NOT NULL,`sectionId` INTEGER NOT NULL,"
                    + "`spendTime` INTEGER NOT NULL,`status` INTEGER NOT NULL,"
                    + "PRIMARY KEY(`attemptId`, `examId`, `questionId`, `userId`))",
            "CREATE TABLE IF NOT EXISTS `examSubmissionsSync` (`attemptId` INTEGER NOT NULL, `examId` INTEGER NOT NULL,"
                    + "`userId` INTEGER NOT NULL,`endDate` TEXT,`isLocked` INTEGER NOT NULL,`lastQuestionId` INTEGER NOT NULL,"
                    + "`maxQuestionId` INTEGER NOT NULL,`progress` TEXT,`timeSpent` INTEGER NOT NULL,"
                    + "`userAttemptScore` REAL NOT NULL,PRIMARY KEY(`attemptId`, `examId`, `userId`))",
            "CREATE TABLE IF NOT EXISTS `examTimeSpentSync` (`attemptId` INTEGER NOT NULL, `userId` INTEGER NOT NULL,"
                    + "`isLocked` INTEGER NOT NULL,`timeSpent` INTEGER NOT NULL,PRIMARY KEY(`attemptId`, `userId`))",
            "CREATE TABLE IF NOT EXISTS `coachingFormAnswerSync` (`userId` INTEGER NOT NULL, `sessionId` INTEGER NOT NULL,"
                    + "`academyId` INTEGER NOT NULL,`formItemClosedEnded` INTEGER NOT NULL,`formItemId` INTEGER NOT NULL,"
                    + "`formItemOpenEnded` TEXT,`formItemState` INTEGER NOT NULL,`isLocked` INTEGER NOT NULL,"
                    + "PRIMARY KEY(`sessionId`, `academyId`, `formItemId`, `userId`))"
    };

    /**
     * Volatile so that a Dao created under the lock in DaoOffline is seen fully by threads that
     * read the field without the lock.
     */
    private volatile Dao_Offline _daoOffline;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // Room calls these hooks while the helper opens the file; the version given here is the
        // one the file ends at.
        final RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // Every statement uses IF NOT EXISTS, so on a file that already has some of the
                // tables only the missing ones are created.
                for (String sql : CREATE_TABLES) {
                    db.execSQL(sql);
                }
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room keeps its single row at id 42, and INSERT OR REPLACE rewrites that row
                // instead of adding a second one.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)",
                        new Object[]{IDENTITY_HASH});
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Used by Room for destructive migration, after which createAllTables builds the
                // tables again.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Room runs its own queries through mDatabase, and the tracker must be set up on
                // this connection before any observer can hear of table changes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Every opened schema is accepted as it stands; no column check runs against
                // CREATE_TABLES.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(config, delegate, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration configuration =
                SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build();
        // The factory from the builder configuration makes the actual SQLite helper for the file
        // named config.name.
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views are declared, so only the ten names in TABLES are watched.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Room throws here when this is called on the main thread, because deleting from and
        // vacuuming every table can take long.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All the deletes run in one transaction. If any DELETE throws,
            // setTransactionSuccessful is never reached and endTransaction rolls back all of them.
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even after a rollback. The full checkpoint copies the write-ahead log into the
            // main file before that file is compacted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so the vacuum is skipped when this call
            // was made inside a transaction the caller still holds open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        // Room checks at build time that every converter class Dao_Offline_Impl lists was supplied
        // to the builder.
        converters.put(Dao_Offline.class, Dao_Offline_Impl.getRequiredConverters());
        return converters;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // An empty list: this database declares no auto migrations, so every version change goes
        // through migrations given to the builder.
        return new ArrayList<>(Arrays.<Migration>asList());
    }

    @Override
    public Dao_Offline DaoOffline() {
        // Once the Dao exists, this fast path returns it without locking. The second null check
        // under the lock stops two threads that both saw null from creating two instances.
        if (_daoOffline != null) {
            return _daoOffline;
        }
        synchronized (this) {
            if (_daoOffline == null) {
                _daoOffline = new Dao_Offline_Impl(this);
            }
            return _daoOffline;
        }
    }
}
