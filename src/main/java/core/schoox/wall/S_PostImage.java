/*
 * Serializable holder for one image or file attached to a post, with its name, path, size and URLs
 * all stored as strings. S_PostStatus keeps lists of it for both images and files.
 */
package core.schoox.wall;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * changing fields makes older serialized copies unreadable.
 */
public class S_PostImage implements Serializable{
	
	private String filename;
	private String filepath;
	private String original;
	/**
	 * Kept as text here, while UploadFile sends a file size as a long.
	 */
	private String size;
	private String thumb_original;
	private String thumb_url;
	private String url;
	
	public String getFilename() {
		return filename;
	}
	public String getFilepath() {
		return filepath;
	}
	public String getOriginal() {
		return original;
	}
	public String getSize() {
		return size;
	}
	public String getThumb_original() {
		return thumb_original;
	}
	public String getThumb_url() {
		return thumb_url;
	}
	public String getUrl() {
		return url;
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
	public void setSize(String size) {
		this.size = size;
	}
	public void setThumb_original(String thumb_original) {
		this.thumb_original = thumb_original;
	}
	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	
}
