package core.schoox.exams;

import java.io.Serializable;

/**
 * One section of an exam. Questions point to their section by id. Serializable because the
 * section list is passed between screens in Bundles.
 */
public class S_ExamSection implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
