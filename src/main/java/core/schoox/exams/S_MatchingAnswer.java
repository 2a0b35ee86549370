/*
 * One pair in a matching question: a left and right text plus optional image and video references,
 * each with a thumbnail, exposed through plain getters and setters.
 */
package core.schoox.exams;

public class S_MatchingAnswer extends S_AbstractAnswer {
	
	
	private static final long serialVersionUID = -3937846493102001207L;
	
	/**
	 * left and right are set independently; nothing here links a pair to another answer or checks
	 * that both sides are present.
	 */
	private String left;
	private String right;
	private String image;
	private String imageThumb;
	private String video;
	private String videoThumb;
	
	public S_MatchingAnswer() {
		video = null;
		image = null;
	}
	
	
	public String getImage() {
		return image;
	}
	public String getImageThumb() {
		return imageThumb;
	}
	public String getLeft() {
		return left;
	}
	public String getRight() {
		return right;
	}
	public String getVideo() {
		return video;
	}
	public String getVideoThumb() {
		return videoThumb;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setImageThumb(String imageThumb) {
		this.imageThumb = imageThumb;
	}
	public void setLeft(String left) {
		this.left = left;
	}
	public void setRight(String right) {
		this.right = right;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public void setVideoThumb(String videoThumb) {
		this.videoThumb = videoThumb;
	}
	
}
