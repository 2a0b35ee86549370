/*
 * Holds one file attachment: the server fields parsed by fromJSON plus local upload state
 * (uploaded and progress), which the parser never sets and callers change through setters.
 */
package core.schoox.goalListing;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_File implements Serializable {

	private String attachedId;
	private String filepath;
	private String filename;
	private String original;
	private String size;
	private boolean canEdit;
	/**
	 * Every parsed file starts with uploaded false and progress 0. Only setUploaded and
	 * setProgress change them.
	 */
	private boolean uploaded = false;
	private int progress;

	/**
	 * Missing keys become empty strings and canEdit false. A null jsonObject throws inside the
	 * try, so the method logs it and returns null rather than a partly filled file.
	 */
	public static S_File fromJSON(JSONObject jsonObject) {
		S_File file = new S_File();
		try {
			file.setAttachedId(jsonObject.optString("attachedId", ""));
			file.setFilepath(jsonObject.optString("filepath", ""));
			file.setFilename(jsonObject.optString("filename", ""));
			file.setOriginal(jsonObject.optString("original", ""));
			file.setSize(jsonObject.optString("size", ""));
			file.setCanEdit(jsonObject.optBoolean("canEdit", false));
			return file;
		} catch (Exception ex) {
			Utils.log(ex);
		}
		return null;
	}

	public String getAttachedId() {
		return attachedId;
	}

	public String getFilename() {
		return filename;
	}

	public String getFilepath() {
		return filepath;
	}

	public String getOriginal() {
		return original;
	}

	public int getProgress() {
		return progress;
	}

	public String getSize() {
		return size;
	}

	public boolean isCanEdit() {
		return canEdit;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public void setAttachedId(String attachedId) {
		this.attachedId = attachedId;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

}
