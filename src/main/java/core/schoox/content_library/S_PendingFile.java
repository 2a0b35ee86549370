/*
 * Mutable holder for one pending upload. It carries an id, a status code from the constants below
 * and a progress value. It also keeps the ids of the related element, file element and transfer,
 * and file details such as name, picker name, path, MIME type and size. It has no logic of its
 * own, and every field is set and read through plain accessors. Any status transition or progress
 * range is therefore kept by the callers, not by this class.
 */
package core.schoox.content_library;

public class S_PendingFile<T> {
	/**
	 * Codes stored in the status field. Only these named values exist here: -2 means unknown, and
	 * 6 and 7 have no name.
	 */
	public static final int UPLOAD_STATUS_UNKNOWN = -2;
	public static final int UPLOAD_STATUS_READY_TO_SAVE = 0;
	public static final int UPLOAD_STATUS_CONVERTING = 1;
	public static final int UPLOAD_STATUS_UPLOADING = 2;
	public static final int UPLOAD_STATUS_FAILED_UPLOADING = 3;
	public static final int UPLOAD_STATUS_FAILED_CONVERTING = 4;
	public static final int UPLOAD_STATUS_UPLOADING_PAUSED = 5;
	public static final int UPLOAD_STATUS_READY_TO_USE = 8;


	private int pendingId;
	/**
	 * Defaults to 0, which equals UPLOAD_STATUS_READY_TO_SAVE, until setStatus is called.
	 */
	private int status;
	private String thumbnailUrl;
	private int progress;
	private int elementId;
	private int fileElementId;
	private int transferId;
	private String type;
	private String mimeType;
	/**
	 * Boxed, so unlike the int fields it stays null until setSize is called.
	 */
	private Double size;
	private String filename;
	private String filepickerFilename;
	private String filePath;
	/**
	 * Untyped extra payload; readers must cast it to whatever type the writer stored.
	 */
	private Object customData;
	
	public Object getCustomData() {
		return customData;
	}
	
	public int getElementId() {
		return elementId;
	}
	
	public int getFileElementId() {
		return fileElementId;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public String getFilename() {
		return filename;
	}
	
	public String getFilepickerFilename() {
		return filepickerFilename;
	}
	
	public String getMimeType() {
		return mimeType;
	}
	
	public int getPendingId() {
		return pendingId;
	}
	
	public int getProgress() {
		return progress;
	}
	
	public Double getSize() {
		return size;
	}

	public int getStatus() {
		return status;
	}
	
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	
	public int getTransferId() {
		return transferId;
	}
	
	public String getType() {
		return type;
	}
	
	public void setCustomData(Object customData) {
		this.customData = customData;
	}
	
	public void setElementId(int elementId) {
		this.elementId = elementId;
	}
	
	public void setFileElementId(int fileElementId) {
		this.fileElementId = fileElementId;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public void setFilepickerFilename(String filepickerFilename) {
		this.filepickerFilename = filepickerFilename;
	}
	
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	
	public void setPendingId(int pendingId) {
		this.pendingId = pendingId;
	}
	
	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	public void setSize(Double size) {
		this.size = size;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	
	public void setTransferId(int transferId) {
		this.transferId = transferId;
	}
	
	public void setType(String type) {
		this.type = type;
	}
}
