/*
 * Holds one badge (id, title, image URL, details, select text and opacity flag) and builds badges
 * from JSON.
 */
package core.schoox.groups;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_GroupBadge implements Serializable{

	private int id;
	private String title;
	private String urlImage;
	private String details;
	private boolean opacity;
	private String select;
	
	public String getDetails() {
		return details;
	}
	public int getId() {
		return id;
	}
	public boolean getOpacity() {
		return opacity;
	}
	public String getSelect() {
		return select;
	}
	public String getTitle() {
		return title;
	}
	public String getUrlImage() {
		return urlImage;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setOpacity(boolean opacity) {
		this.opacity = opacity;
	}
	public void setSelect(String select) {
		this.select = select;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}

	/**
	 * id, title, urlImage and details are required: if any one is missing, the get calls throw
	 * JSONException. select defaults to an empty string and opacity to false.
	 */
	public static S_GroupBadge fromJSON(JSONObject json) throws JSONException{

		S_GroupBadge badge = new S_GroupBadge();
		badge.setId(json.getInt("id"));
		badge.setTitle(json.getString("title"));
		badge.setUrlImage(json.getString("urlImage"));
		badge.setDetails(json.getString("details"));
		badge.setSelect(json.optString("select", ""));
		badge.setOpacity(json.optBoolean("opacity", false));
		return badge;
	}
	
	/**
	 * Keeps array order. The first entry that is not an object or lacks a required key throws
	 * JSONException out of here, and no partial list is returned.
	 */
	public static ArrayList<S_GroupBadge> fromJSONArray(JSONArray jsonArray) throws JSONException {
		ArrayList<S_GroupBadge> badges = new ArrayList<S_GroupBadge>();

		for(int i=0; i < jsonArray.length(); i++){
			badges.add(fromJSON(jsonArray.getJSONObject(i)));
		}
		
		return badges;
	}
	
}
