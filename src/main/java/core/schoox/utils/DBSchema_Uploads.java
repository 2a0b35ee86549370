/*
 * Defines the upload table: its name, its column names, the SQL that creates and drops it, and
 * S_Upload, a serializable record built from one row's string values. Every column except the
 * integer _id primary key is TEXT, so transfer and academy ids are stored as strings and parsed
 * back to int when an S_Upload is built.
 */
package core.schoox.utils;

import android.provider.BaseColumns;

import java.io.Serializable;

public class DBSchema_Uploads {

	DBSchema_Uploads() {}

	/**
	 * Holds names only, and implementing BaseColumns supplies the _ID column name used as the
	 * primary key.
	 */
	public static abstract class UploadEntry  implements BaseColumns {
		public static final String TABLE_NAME = "uploads";
		public static final String COLUMN_NAME_TRANSFER_ID = "transfer_id";
		public static final String COLUMN_NAME_MIME_TYPE = "mime_type";
		public static final String COLUMN_NAME_ABSOLUTE_PATH = "path";
		public static final String COLUMN_NAME_ACADEMY_ID = "acad_id";
		public static final String COLUMN_NAME_FILENAME = "filename";
		public static final String COLUMN_NAME_LABEL = "label";
	}

	protected static final String TEXT_TYPE = " TEXT";
	protected static final String COMMA_SEP = ",";
	/**
	 * Expands to CREATE TABLE uploads (_id INTEGER PRIMARY KEY,transfer_id TEXT,mime_type
	 * TEXT,path TEXT,acad_id TEXT,filename TEXT,label TEXT ). No column other than _id is unique,
	 * so one transfer id can appear in several rows.
	 */
	protected static final String SQL_CREATE_ENTRIES =
			"CREATE TABLE " + UploadEntry.TABLE_NAME + " ("+
					UploadEntry._ID + " INTEGER PRIMARY KEY," +
					UploadEntry.COLUMN_NAME_TRANSFER_ID + TEXT_TYPE + COMMA_SEP +
					UploadEntry.COLUMN_NAME_MIME_TYPE + TEXT_TYPE + COMMA_SEP +
					UploadEntry.COLUMN_NAME_ABSOLUTE_PATH + TEXT_TYPE + COMMA_SEP +
					UploadEntry.COLUMN_NAME_ACADEMY_ID + TEXT_TYPE + COMMA_SEP +
					UploadEntry.COLUMN_NAME_FILENAME + TEXT_TYPE + COMMA_SEP +
					UploadEntry.COLUMN_NAME_LABEL + TEXT_TYPE +
					" )";

	protected static final String SQL_DELETE_ENTRIES =
			"DROP TABLE IF EXISTS " + UploadEntry.TABLE_NAME;


	/**
	 * One upload row with typed ids. The filename is fixed at construction and the other fields
	 * can be changed. LABEL_GROUP is the label text that DBUtils_Uploads.getCount matches when
	 * given a positive group academy id.
	 */
	public static class S_Upload implements Serializable {
		public static final String LABEL_GROUP = "group";
		private int tranferId;
		private String mimeType;
		private String path;
		private int acadId;
		private final String filename;
		private String label;

		/**
		 * Both id strings go through Integer.parseInt, so a null or non-numeric value, such as a
		 * NULL column read with Cursor.getString, throws NumberFormatException here.
		 */
		S_Upload(String tranferId, String mimeType, String path, String acadId, String filename, String label) {
			this.tranferId = Integer.parseInt(tranferId);
			this.mimeType = mimeType;
			this.path = path;
			this.acadId = Integer.parseInt(acadId);
			this.filename = filename;
			this.label = label;
		}

		public int getAcadId() {
			return acadId;
		}

		public String getFilename() {
			return filename;
		}

		public String getLabel() {
			return label;
		}


		public String getMimeType() {
			return mimeType;
		}

		public String getPath() {
			return path;
		}

		public int getTranferId() {
			return tranferId;
		}

		public void setAcadId(int acadId) {
			this.acadId = acadId;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setMimeType(String mimeType) {
			this.mimeType = mimeType;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setTranferId(int tranferId) {
			this.tranferId = tranferId;
		}

		@Override
		public String toString() {
			return "id:"+	tranferId+",mimeType:"+mimeType+",acadId:"+acadId+",path:"+path+",filename:"+filename+",label:"+label;
		}

	}
}
