/*
 * Holds one skill parsed from JSON: an id and name plus manual, automated and average values, all
 * kept as strings.
 */
package core.schoox.career_path.preview_path;

import java.io.Serializable;

import org.json.JSONObject;

public class S_Skill implements Serializable {

	private long id;
	private String name;
	private String manual;
	private String automated;
	private String average;

	/**
	 * A missing id becomes 0, and each missing text field becomes "" through optString. The three
	 * values are stored as raw strings and never parsed as numbers.
	 */
	public static S_Skill fromJSON(JSONObject jsonObject) {
		S_Skill step = new S_Skill();
		step.id = jsonObject.optLong("id", 0);
		step.name = jsonObject.optString("name");
		step.manual = jsonObject.optString("manual");
		step.automated = jsonObject.optString("automated");
		step.average = jsonObject.optString("average");
		return step;
	}

	public String getAutomated() {
		return automated;
	}

	public String getAverage() {
		return average;
	}

	public long getId() {
		return id;
	}

	public String getManual() {
		return manual;
	}

	public String getName() {
		return name;
	}

	public void setAutomated(String automated) {
		this.automated = automated;
	}

	public void setAverage(String average) {
		this.average = average;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setManual(String manual) {
		this.manual = manual;
	}

	public void setName(String name) {
		this.name = name;
	}
}
