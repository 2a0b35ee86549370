package core.schoox.wall;

import java.util.ArrayList;

/**
 * A status post that may carry images and files. Both lists use S_PostImage and are null, not
 * empty, until set, so callers must check before iterating.
 */
public class S_PostStatus extends S_Post {

	private String elementType;
	private String wall;
	/**
	 * Defaults to false until set. Its getter is getNoThumb rather than isNoThumb.
	 */
	private boolean noThumb;
	private ArrayList<S_PostImage> images;
	private ArrayList<S_PostImage> files;
	private String description;
	private String title;
	private String status;
	private String url;
	private String thumb;
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @return the elementType
	 */
	public String getElementType() {
		return elementType;
	}
	
	/**
	 * @return the files
	 */
	public ArrayList<S_PostImage> getFiles() {
		return files;
	}
	
	/**
	 * @return the images
	 */
	public ArrayList<S_PostImage> getImages() {
		return images;
	}
	
	/**
	 * @return the noThumb
	 */
	public boolean getNoThumb() {
		return noThumb;
	}
	
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	
	/**
	 * @return the thumb
	 */
	public String getThumb() {
		return thumb;
	}
	
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * @return the wall
	 */
	public String getWall() {
		return wall;
	}
	
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * @param elementType the elementType to set
	 */
	public void setElementType(String elementType) {
		this.elementType = elementType;
	}
	
	/**
	 * @param files the files to set
	 */
	public void setFiles(ArrayList<S_PostImage> files) {
		this.files = files;
	}
	
	/**
	 * @param images the images to set
	 */
	public void setImages(ArrayList<S_PostImage> images) {
		this.images = images;
	}
	
	/**
	 * @param noThumb the noThumb to set
	 */
	public void setNoThumb(boolean noThumb) {
		this.noThumb = noThumb;
	}
	
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * @param thumb the thumb to set
	 */
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * @param wall the wall to set
	 */
	public void setWall(String wall) {
		this.wall = wall;
	}
	
}
