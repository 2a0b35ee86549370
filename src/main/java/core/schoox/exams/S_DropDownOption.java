package core.schoox.exams;

import java.io.Serializable;

/**
 * One choice of an exam's info drop down (its "options" list). Serializable because it is carried
 * as the extra of a bottom sheet action.
 */
public class S_DropDownOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
