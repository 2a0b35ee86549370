package core.schoox.wall;

/**
 * A poll post. Every field is a String, including flag-like ones such as isPoll, share, save,
 * review, rated and deleteIt. Callers therefore compare text rather than test booleans, and each
 * field is null until set.
 */
public class S_PostPoll extends S_Post {


	/**
	 * Text here, while S_PostEvent keeps its academy id as an int.
	 */
	private String acadId;
	private String isPoll;
	private String share;
	private String save;
	private String review;
	private String rated;
	private String deleteIt;
	private String yamit;
	private String publishedTo;
	private String title;
	private String description;
	private String thumb;
	private String url;
	
	/**
	 * @return the acadId
	 */
	public String getAcadId() {
		return acadId;
	}
	
	/**
	 * @return the deleteIt
	 */
	public String getDeleteIt() {
		return deleteIt;
	}
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * @return the isPoll
	 */
	public String getIsPoll() {
		return isPoll;
	}
	
	/**
	 * @return the publishedTo
	 */
	public String getPublishedTo() {
		return publishedTo;
	}
	
	/**
	 * @return the rated
	 */
	public String getRated() {
		return rated;
	}
	
	/**
	 * @return the review
	 */
	public String getReview() {
		return review;
	}
	
	/**
	 * @return the save
	 */
	public String getSave() {
		return save;
	}
	
	/**
	 * @return the share
	 */
	public String getShare() {
		return share;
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
	 * @return the yamit
	 */
	public String getYamit() {
		return yamit;
	}
	
	/**
	 * @param acadId the acadId to set
	 */
	public void setAcadId(String acadId) {
		this.acadId = acadId;
	}
	
	/**
	 * @param deleteIt the deleteIt to set
	 */
	public void setDeleteIt(String deleteIt) {
		this.deleteIt = deleteIt;
	}
	
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * @param isPoll the isPoll to set
	 */
	public void setIsPoll(String isPoll) {
		this.isPoll = isPoll;
	}
	
	/**
	 * @param publishedTo the publishedTo to set
	 */
	public void setPublishedTo(String publishedTo) {
		this.publishedTo = publishedTo;
	}
	
	/**
	 * @param rated the rated to set
	 */
	public void setRated(String rated) {
		this.rated = rated;
	}
	
	/**
	 * @param review the review to set
	 */
	public void setReview(String review) {
		this.review = review;
	}
	
	/**
	 * @param save the save to set
	 */
	public void setSave(String save) {
		this.save = save;
	}
	
	/**
	 * @param share the share to set
	 */
	public void setShare(String share) {
		this.share = share;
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
	 * @param yamit the yamit to set
	 */
	public void setYamit(String yamit) {
		this.yamit = yamit;
	}
	
}
