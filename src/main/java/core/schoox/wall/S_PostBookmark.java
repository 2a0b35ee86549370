package core.schoox.wall;

/**
 * A bookmark post on the wall: a shared website, file or video with its provider, element type
 * and link. useVideoPlayer tells whether the link opens in the native video player.
 */
public class S_PostBookmark extends S_Post {

	private int elementId;
	private String thumb;
	private String description;
	private String title;
	private String provider;
	private String elementType;
	private boolean useVideoPlayer;
	private String url;
	private String fileClass;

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
	 * @return the provider
	 */
	public String getProvider() {
		return provider;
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
	 * @return whether the link opens in the native video player
	 */
	public boolean shouldUseVideoPlayer() {
		return useVideoPlayer;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param elementId the elementId to set
	 */
	public void setElementId(int elementId) {
		this.elementId = elementId;
	}

	/**
	 * @param elementType the elementType to set
	 */
	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	/**
	 * @param fileClass the fileClass to set
	 */
	public void setFileClass(String fileClass) {
		this.fileClass = fileClass;
	}

	/**
	 * @param provider the provider to set
	 */
	public void setProvider(String provider) {
		this.provider = provider;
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
	 * @param useVideoPlayer whether the link opens in the native video player
	 */
	public void setUseVideoPlayer(boolean useVideoPlayer) {
		this.useVideoPlayer = useVideoPlayer;
	}

}
