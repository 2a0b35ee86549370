/*
 * Carries the follow outcome together with the list position the request was made for.
 */
package core.schoox.career_path.preview_path;

import java.io.Serializable;

public class S_ResponseFollow implements Serializable {

	private boolean result;
	private int position;

	public S_ResponseFollow(boolean result, int position) {
		this.result = result;
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public boolean isResult() {
		return result;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
