/*
 * One choice of a multiple-choice question: its text, whether it is correct, and optional image
 * and video references with their thumbnails.
 */
package core.schoox.exams;

public class S_MultipleAnswer extends S_AbstractAnswer {
	/**
	 * The correctness flag is read with isCorrect and written with setCorrect; it is stored as
	 * given and nothing in this class compares it with a user's selection.
	 */
	private boolean isCorrect;
	private String text;
	private String image;
	private String imageThumb;
	private String video;
	private String videoThumb;
	
	
	private static final long serialVersionUID = 99192897153469540L;

	public String getImage() {
		return image;
	}

	public String getImageThumb() {
		return imageThumb;
	}

	public String getText() {
		return text;
	}

	public String getVideo() {
		return video;
	}

	public String getVideoThumb() {
		return videoThumb;
	}

	public boolean isCorrect() {
		return isCorrect;
	}

	public void setCorrect(boolean isCorrect) {
		this.isCorrect = isCorrect;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImageThumb(String imageThumb) {
		this.imageThumb = imageThumb;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public void setVideoThumb(String videoThumb) {
		this.videoThumb = videoThumb;
	}
}
