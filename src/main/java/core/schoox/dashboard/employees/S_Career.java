/*
 * Holds a career's id and name and builds it from JSON, one object at a time or as a list from a
 * "careers" array. The list builder calls fromJSON for each element and drops any that come back
 * null. Two comparators sort careers by name, ignoring case.
 */
package core.schoox.dashboard.employees;

import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_Career {
	/**
	 * Compares s2's name against s1's, ignoring case, so a sort puts "beta" before "alpha".
	 */
	public static final Comparator<S_Career> NameAscComparator = new Comparator<S_Career>() {
		public int compare(S_Career s1, S_Career s2) {
			return s2.getName().compareToIgnoreCase(s1.getName());
		}
	};

	/**
	 * Compares s1's name against s2's, ignoring case, so "alpha" sorts before "beta".
	 */
	public static final Comparator<S_Career> NameDescComparator = new Comparator<S_Career>() {
		public int compare(S_Career s1, S_Career s2) {
			return s1.getName().compareToIgnoreCase(s2.getName());
		}
	};

	/**
	 * Returns null for null input or for text that fails to parse. Absent keys leave id at 0 and
	 * name at null.
	 */
	public static S_Career fromJSON(String json) {
		S_Career data = new S_Career();

		if (json == null)
			return null;

		try {
			JSONObject o = new JSONObject(json);
			if (o.has("id"))
				data.setId(o.optInt("id"));
			if (o.has("name") && o.optString("name") != null)
				data.setName(o.optString("name"));

			return data;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Expects an object holding a "careers" array. A missing array yields an empty list, and a
	 * JSONException is logged and also yields an empty list rather than a partial one.
	 */
	public static List<S_Career> listFromJSON(String json) {
		List<S_Career> entries = new ArrayList<S_Career>();

		try {
			JSONObject jObject = new JSONObject(json);

			JSONArray array = jObject.optJSONArray("careers");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					S_Career entry = S_Career.fromJSON(array.get(i).toString());
					if (entry != null)
						entries.add(entry);
				}
			}
		} catch (JSONException ex) {
			Utils.log(ex);
			return new ArrayList<S_Career>();
		}
		return entries;
	}

	private int id;

	private String name;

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
