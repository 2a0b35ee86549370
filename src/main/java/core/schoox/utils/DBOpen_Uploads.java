/*
 * Opens the local SQLite database of upload records. On any version change, up or down, it drops
 * the upload table and recreates it from the schema statements, which discards all stored rows.
 */
package core.schoox.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpen_Uploads extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "uploads.db";

    /**
     * Raising or lowering this number runs onUpgrade or onDowngrade, and both wipe the table.
     */
    public static final int DATABASE_VERSION = 2;

    public DBOpen_Uploads(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBSchema_Uploads.SQL_CREATE_ENTRIES);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DBSchema_Uploads.SQL_DELETE_ENTRIES);
        this.onCreate(db);
    }
}
