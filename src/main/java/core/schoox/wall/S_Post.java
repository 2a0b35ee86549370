package core.schoox.wall;

import java.io.Serializable;

/**
 * Base of the posts a wall stream entry carries. JsonParser builds one of its kinds per item of
 * the entry's "data" array; each kind adds its own fields to the id held here.
 */
public class S_Post implements Serializable {

	private int id;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

}
