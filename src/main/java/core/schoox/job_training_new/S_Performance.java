/*
 * Models a performance option with an id, name and description, parsed from JSON either singly or
 * as an array. equals and hashCode depend only on id, so two instances with the same id but
 * different names count as equal in sets and maps.
 */
package core.schoox.job_training_new;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Performance  implements Serializable{
	private int id;
	private String name;
	private String description;

	public S_Performance() {

	}

	public S_Performance(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Returns null for null input or bad JSON. description always ends up non-null, defaulting to
	 * an empty string, while name stays null when absent.
	 */
	public static S_Performance fromJSON(String jsonString) {

		if(jsonString == null) {
			return null;
		}

		S_Performance performance = new S_Performance();

		try {

			JSONObject jt = new JSONObject(jsonString);

			if(jt.has("id")) {
				performance.setId(jt.optInt("id"));
			}
			if(jt.has("name") && jt.optString("name") != null) {
				performance.setName(jt.optString("name"));
			}
			performance.setDescription(jt.optString("description", ""));


		} catch (Exception e) {
			return null;
		}

		return performance;
	}

	/**
	 * Works like S_Member.listFromJSON: on a JSONException the items parsed so far are returned,
	 * and null results from fromJSON are kept.
	 */
	public static ArrayList<S_Performance> listFromJSON(String response) {

		ArrayList<S_Performance> list = new ArrayList<>();

		try {

			JSONArray arr = new JSONArray(response);

			int n = arr.length();
			for(int i=0; i<n; i++) {

				JSONObject object = arr.getJSONObject(i);

				list.add( S_Performance.fromJSON(object.toString()) );
			}

		} catch (JSONException e) {
			Utils.log(e);
		}
		return list;
	}

	/**
	 * An argument that is not an S_Performance makes the cast throw ClassCastException, which is
	 * caught here to return false. A null argument returns false through the null check.
	 */
	@Override
	public boolean equals(Object obj) {
		try {
			S_Performance performance = (S_Performance) obj;
			if(performance != null && this.id == performance.getId()) {
				return true;
			}
			return false;
		} catch (Exception e) {}

		return false;
	}

	@Override
	public int hashCode() {
		return id;
	}

	public String getDescription() {
		return description;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
