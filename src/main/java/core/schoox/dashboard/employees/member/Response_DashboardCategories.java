/*
 * Turns a JSON response into a list of category filters, built one per element of its
 * "allCategories" array by S_CategoryFilter.fromJSON.
 */
package core.schoox.dashboard.employees.member;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_DashboardCategories {
	
	private ArrayList<S_CategoryFilter> categoryFilters;

	/**
	 * Returns null if the text is not a JSON object, the array is missing or any element fails to
	 * parse, so callers must check for null.
	 */
	public static Response_DashboardCategories fromJSON (String json){
		Response_DashboardCategories response = new Response_DashboardCategories();
		try {
			JSONObject root = new JSONObject (json);
			ArrayList<S_CategoryFilter> result = new ArrayList<>();
			JSONArray tempArray = root.getJSONArray("allCategories");
			for (int i = 0; i < tempArray.length(); i++) {
				result.add(S_CategoryFilter.fromJSON(tempArray.getJSONObject(i)));
			}
			response.setCategoryFilters(result);
			return response;
		} catch (Exception e) {
			Utils.log(e);
			return null;
		}
		
	}

	public ArrayList<S_CategoryFilter> getCategoryFilters() {
		return categoryFilters;
	}

	public void setCategoryFilters(ArrayList<S_CategoryFilter> categoryFilters) {
		this.categoryFilters = categoryFilters;
	}

}
