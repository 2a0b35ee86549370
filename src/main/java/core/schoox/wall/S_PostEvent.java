package core.schoox.wall;

/**
 * An event post on the wall, adding title, description, thumbnail, event type and audience text to
 * the base post fields. Fields are null, 0 or false until set.
 */
public class S_PostEvent extends S_Post {

	private String publishedTo;
	private String eventType;
	private String title;
	private String description;
	private String thumbUrl;
	/**
	 * Held as an int, unlike the long academy ids used by the network tasks in this package.
	 */
	private int academyId;
	private boolean bundle;
	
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
	 * @return the eventType
	 */
	public String getEventType() {
		return eventType;
	}
	
	/** 
	 * @return the publishedTo
	 */
	public String getPublishedTo() {
		return publishedTo;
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
	 * @return the bundle
	 */
	public boolean isBundle() {
		return bundle;
	}
	
	/** 
	 * @param academyId the academyId to set
	 */
	public void setAcademyId(int academyId) {
		this.academyId = academyId;
	}
	
	/** 
	 * @param bundle the bundle to set
	 */
	public void setBundle(boolean bundle) {
		this.bundle = bundle;
	}
	
	/** 
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/** 
	 * @param eventType the eventType to set
	 */
	public void setEventType(String eventType) {
		this.eventType = eventType;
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
