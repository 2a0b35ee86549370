package core.schoox.dashboard.employees.member;

import core.schoox.utils.Utils;

import org.json.JSONObject;

/**
 * One category a dashboard listing can be filtered by: its id and display name.
 */
public class S_CategoryFilter {

	private int id;
	private String name;

	/**
	 * A missing id becomes 0 and a missing name becomes "". Returns null, after logging, on any
	 * other error.
	 */
	public static S_CategoryFilter fromJSON(JSONObject json) {
		try {
			S_CategoryFilter filter = new S_CategoryFilter();
			filter.setId(json.optInt("id"));
			filter.setName(json.optString("name", ""));
			return filter;
		} catch (Exception e) {
			Utils.log(e);
			return null;
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
