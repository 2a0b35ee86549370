package core.schoox.wall;

/**
 * A group post on the wall: the group's title, description, thumbnail, academy and audience
 * text.
 */
public class S_PostGroup extends S_Post {

	private String title;
	private String description;
	private String thumbUrl;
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
	 * @return the thumbUrl
	 */
	public String getThumbUrl() {
		return thumbUrl;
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
	 * @param thumbUrl the thumbUrl to set
	 */
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

}
