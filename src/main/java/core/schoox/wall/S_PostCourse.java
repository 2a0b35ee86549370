package core.schoox.wall;

/**
 * A course post on the wall: the course's title, description, link, thumbnail, academy and
 * audience text.
 */
public class S_PostCourse extends S_Post {

	private String title;
	private String description;
	private String url;
	private String thumb;
	private int academyId;
	private String publishedTo;

	/**
	 * @return the academyId
	 */
	public int getAcademyId() {
		return academyId;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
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
	 * @param academyId the academyId to set
	 */
	public void setAcademyId(int academyId) {
		this.academyId = academyId;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param publishedTo the publishedTo to set
	 */
	public void setPublishedTo(String publishedTo) {
		this.publishedTo = publishedTo;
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

}
