package core.schoox.wall;

/**
 * A leaderboard post on the wall. type is the feed's "postType": "leaderboardPost" items link to
 * the leaderboard by leaderboardId, others to the badges of the user with userId. 0 means no id.
 */
public class S_PostLeaderboard extends S_Post {

	private String type;
	private String title;
	private long leaderboardId;
	private long userId;
	private String image;
	private String iconClass;

	/**
	 * @return the iconClass
	 */
	public String getIconClass() {
		return iconClass;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @return the leaderboardId
	 */
	public long getLeaderboardId() {
		return leaderboardId;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the userId
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * @param iconClass the iconClass to set
	 */
	public void setIconClass(String iconClass) {
		this.iconClass = iconClass;
	}

	/**
	 * @param image the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @param leaderboardId the leaderboardId to set
	 */
	public void setLeaderboardId(long leaderboardId) {
		this.leaderboardId = leaderboardId;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

}
