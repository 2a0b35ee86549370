/*
 * Reads and writes upload records in the local uploads table. Each method that reaches the
 * database opens its own DBOpen_Uploads helper, runs one query or change, and on the normal path
 * closes the cursor, database and helper, so no connection is held between calls. Rows come back
 * as S_Upload objects built from the cursor's string values, and putNewRow stores ids as text to
 * match the TEXT columns. removeUpload checks with getUpload that a row exists before it deletes
 * by transfer id.
 */
package core.schoox.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import core.schoox.utils.DBSchema_Uploads.S_Upload;

public class DBUtils_Uploads {

    /**
     * Counts rows for one academy. With groupAcadId at 0 or below it matches rows whose label is
     * NULL and whose acad_id equals acadId; above 0 it ignores acadId and matches label 'group'
     * with acad_id equal to groupAcadId. For example, (ctx, 12, 0) selects label is null AND
     * acad_id=12, while (ctx, 12, 7) selects label='group' AND acad_id=7. With a null context it
     * returns 0 without opening the database.
     */
    public static int getCount(Context context, int acadId, int groupAcadId) {

        if(context == null)
            return 0;

        DBOpen_Uploads dbOpen = new DBOpen_Uploads(context);
        SQLiteDatabase db = dbOpen.getReadableDatabase();

        // Only the cursor's row count is read, so these columns do not affect the result.
        String[] projection = {
                DBSchema_Uploads.UploadEntry.COLUMN_NAME_TRANSFER_ID,
                DBSchema_Uploads.UploadEntry.COLUMN_NAME_LABEL,
                DBSchema_Uploads.UploadEntry.COLUMN_NAME_ACADEMY_ID
        };

        String selection = DBSchema_Uploads.UploadEntry.COLUMN_NAME_LABEL +" is null AND "+ DBSchema_Uploads.UploadEntry.COLUMN_NAME_ACADEMY_ID + "="+acadId;
        if (groupAcadId > 0)
            selection = DBSchema_Uploads.UploadEntry.COLUMN_NAME_LABEL + "=" + "'"+DBSchema_Uploads.S_Upload.LABEL_GROUP + "'" + " AND " + DBSchema_Uploads.UploadEntry.COLUMN_NAME_ACADEMY_ID + "=" + groupAcadId;

        Cursor c = db.query(
                DBSchema_Uploads.UploadEntry.TABLE_NAME,
                projection,
                selection,
                null,
                null,
                null,
                null,
                null
        );

        int count = c.getCount();
        c.close();
        db.close();
        dbOpen.close();

        return count;
    }

    /**
     * Return data saved locally to re-upload the file corresponding to transferId
     *
     * @param transferId
     * @return S_Upload object containing path and mimeType of the file being uploaded,
     * 			else null
     */
    public static S_Upload getUpload(Context context, final String transferId) {

        // Stays null when no row matches or when anything throws, since the catch below logs the
        // exception and falls through to the return.
        S_Upload s_upload = null;

        try {

            DBOpen_Uploads dbOpen = new DBOpen_Uploads(context);
            SQLiteDatabase db = dbOpen.getReadableDatabase();

            String[] projection = {
                    DBSchema_Uploads.UploadEntry.COLUMN_NAME_TRANSFER_ID,
                    DBSchema_Uploads.UploadEntry.COLUMN_NAME_ABSOLUTE_PATH,
                    DBSchema_Uploads.UploadEntry.COLUMN_NAME_FILENAME,
                    DBSchema_Uploads.UploadEntry.COLUMN_NAME_ACADEMY_ID,
                    DBSchema_Uploads.UploadEntry.COLUMN_NAME_MIME_TYPE,
                    DBSchema_Uploads.UploadEntry.COLUMN_NAME_LABEL
            };

            String sortOrder =
                    DBSchema_Uploads.UploadEntry.COLUMN_NAME_TRANSFER_ID + " ASC";

            String selection = DBSchema_Uploads.UploadEntry.COLUMN_NAME_TRANSFER_ID + "=?";
            // Bound as an argument and compared as text, so it must be spelled as stored, which is
            // Integer.toString of the id: "42" matches but "042" does not.
            String[] selectionArgs = {transferId};

            Cursor c = db.query(
                    DBSchema_Uploads.UploadEntry.TABLE_NAME,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
            );

            // If several rows share the transfer id, each one overwrites s_upload and the last row
            // read is returned. All of them have the same sort key, so the sort does not decide
            // which row comes last.
            while (c.moveToNext()) {
                String path =
                        c.getString(
                                c.getColumnIndexOrThrow(DBSchema_Uploads.UploadEntry.COLUMN_NAME_ABSOLUTE_PATH));

                String tranferId =
                        c.getString(
                                c.getColumnIndexOrThrow(DBSchema_Uploads.UploadEntry.COLUMN_NAME_TRANSFER_ID));

                String mimeType =
                        c.getString(
                                c.getColumnIndexOrThrow(DBSchema_Uploads.UploadEntry.COLUMN_NAME_MIME_TYPE));

                String acadId =
                        c.getString(
                                c.getColumnIndexOrThrow(DBSchema_Uploads.UploadEntry.COLUMN_NAME_ACADEMY_ID));
                String filename = c.getString(
                        c.getColumnIndexOrThrow(DBSchema_Uploads.UploadEntry.COLUMN_NAME_FILENAME)
                );
                String label =
                        c.getString(
                                c.getColumnIndexOrThrow(DBSchema_Uploads.UploadEntry.COLUMN_NAME_LABEL));


                // If a stored id is NULL or not numeric, the S_Upload constructor throws, the
                // catch logs it, and the method returns what was built before, which is null when
                // the failing row is the first.
                s_upload = new S_Upload(tranferId, mimeType,path, acadId, filename, label);
            }
            c.close();
            db.close();
            dbOpen.close();

        } catch (Exception e) {
            Utils.log(e);
        }

        return s_upload;
    }

    /**
     * Returns every row as a new list, or an empty list when the table is empty. Unlike getUpload
     * there is no catch, so a database error or an unparsable stored id reaches the caller.
     */
    public static ArrayList<S_Upload> getUploads(Context context) {
        ArrayList<S_Upload> list = new ArrayList<S_Upload>();

        DBOpen_Uploads dbOpen = new DBOpen_Uploads(context);
        SQLiteDatabase db = dbOpen.getReadableDatabase();

        String[] projection = {
                DBSchema_Uploads.UploadEntry.COLUMN_NAME_TRANSFER_ID,
                DBSchema_Uploads.UploadEntry.COLUMN_NAME_ABSOLUTE_PATH,
                DBSchema_Uploads.UploadEntry.COLUMN_NAME_MIME_TYPE,
                DBSchema_Uploads.UploadEntry.COLUMN_NAME_FILENAME,
                DBSchema_Uploads.UploadEntry.COLUMN_NAME_ACADEMY_ID,
                DBSchema_Uploads.UploadEntry.COLUMN_NAME_LABEL
        };

        // transfer_id is a TEXT column, so the order is string order: "10" sorts before "9".
        String sortOrder =
                DBSchema_Uploads.UploadEntry.COLUMN_NAME_TRANSFER_ID + " ASC";

        Cursor c = db.query(
                DBSchema_Uploads.UploadEntry.TABLE_NAME,
                projection,
                null,
                null,
                null,
                null,
                sortOrder
        );

        while (c.moveToNext()) {
            String path = c.getString(
                    c.getColumnIndexOrThrow(DBSchema_Uploads.UploadEntry.COLUMN_NAME_ABSOLUTE_PATH)
            );
            String tranferId = c.getString(
                    c.getColumnIndexOrThrow(DBSchema_Uploads.UploadEntry.COLUMN_NAME_TRANSFER_ID)
            );
            String mimeType = c.getString(
                    c.getColumnIndexOrThrow(DBSchema_Uploads.UploadEntry.COLUMN_NAME_MIME_TYPE)
            );
            String acadId = c.getString(
                    c.getColumnIndexOrThrow(DBSchema_Uploads.UploadEntry.COLUMN_NAME_ACADEMY_ID)
            );
            String filename = c.getString(
                    c.getColumnIndexOrThrow(DBSchema_Uploads.UploadEntry.COLUMN_NAME_FILENAME)
            );

            String label = c.getString(
                    c.getColumnIndexOrThrow(DBSchema_Uploads.UploadEntry.COLUMN_NAME_LABEL)
            );

            list.add(new S_Upload(tranferId, mimeType, path, acadId, filename, label));
        }

        c.close();
        db.close();
        dbOpen.close();

        return list;
    }
    /**
     * Inserts one row and does not check for an existing transfer id, so two calls with the same
     * id store two rows that getUpload and removeUpload then both see.
     */
    public static boolean putNewRow(Context context, int transferId,
                                    String mimeType, String path, String filename, int acadId, String label) {


        // Gets the data repository in write mode
        DBOpen_Uploads dbOpen = new DBOpen_Uploads(context);
        SQLiteDatabase db = dbOpen.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // Ids are written as decimal strings, which is the form that the text comparisons in
        // getUpload and removeUpload expect.
        values.put(DBSchema_Uploads.UploadEntry.COLUMN_NAME_TRANSFER_ID, Integer.toString(transferId));
        values.put(DBSchema_Uploads.UploadEntry.COLUMN_NAME_ABSOLUTE_PATH, path);
        values.put(DBSchema_Uploads.UploadEntry.COLUMN_NAME_MIME_TYPE, mimeType);
        values.put(DBSchema_Uploads.UploadEntry.COLUMN_NAME_ACADEMY_ID, Integer.toString(acadId) );
        values.put(DBSchema_Uploads.UploadEntry.COLUMN_NAME_FILENAME, filename);
        values.put(DBSchema_Uploads.UploadEntry.COLUMN_NAME_LABEL, label);

        long newRowId;
        newRowId = db.insert(
                DBSchema_Uploads.UploadEntry.TABLE_NAME,
                null,
                values);
        db.close();
        dbOpen.close();

        // SQLiteDatabase.insert returns -1 on error, so this is false when the insert fails and
        // true for any new row id.
        return newRowId > 0;
    }


    /**
     * Returns true when no row exists for the id, true when at least one row was deleted, and
     * false when the delete removed nothing or anything threw.
     */
    public static boolean removeUpload(Context context, int transferId) {
        try {
            if (getUpload(context, Integer.toString(transferId)) == null)
                return true;

            // The id contains only digits and possibly a leading minus sign, with no LIKE
            // wildcards, so the LIKE below matches exactly that stored string and deletes every
            // row with it, duplicates included.
            String id = Integer.toString(transferId);

            // Gets the data repository in write mode
            DBOpen_Uploads dbOpen = new DBOpen_Uploads(context);
            SQLiteDatabase db = dbOpen.getWritableDatabase();
            // Define 'where' part of query.
            String selection = DBSchema_Uploads.UploadEntry.COLUMN_NAME_TRANSFER_ID + " LIKE ?";
            // Specify arguments in placeholder order.
            String[] selectionArgs = {String.valueOf(id)};
            // Issue SQL statement.
            int deletedRows = db.delete(DBSchema_Uploads.UploadEntry.TABLE_NAME, selection, selectionArgs);

            db.close();
            dbOpen.close();
            return deletedRows > 0;
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Deletes every row. The always-true where clause "1" makes SQLiteDatabase.delete report the
     * real number of rows removed, so the result is true only if the table had rows and false for
     * an empty table or on error.
     */
    static boolean trancate(Context context) {
        try {
            // Gets the data repository in write mode
            DBOpen_Uploads dbOpen = new DBOpen_Uploads(context);
            SQLiteDatabase db = dbOpen.getWritableDatabase();
            // Define 'where' part of query.
            String selection = "1";
            // Issue SQL statement.
            int deletedRows = db.delete(DBSchema_Uploads.UploadEntry.TABLE_NAME, selection, null);

            db.close();
            dbOpen.close();
            return deletedRows > 0;
        } catch (Exception ignored) {
        }

        return false;
    }

}
