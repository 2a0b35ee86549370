package core.schoox.job_training;

import java.io.Serializable;

/**
 * One unit or job of the academy, as listed in the unit/job dropdowns. Passed between screens as
 * a Serializable argument ("unit").
 */
public class S_ManageUnit implements Serializable {

	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
