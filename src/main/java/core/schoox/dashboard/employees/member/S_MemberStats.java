/*
 * Holds a member's statistics fields and the list of careers with their progress. parseFromJson
 * takes a top-level JSON array and turns each object into an S_Careers entry. It sets only the
 * careers. Label, counts, rate, hours, timestamp and flags keep their defaults (0, null, false)
 * unless their setters are called.
 */
package core.schoox.dashboard.employees.member;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_MemberStats {
	
	private int id;
	private String label;
	private int items, completionRate, defaultFilter,type, hours;
	private String timestamp;
	private boolean canShow, canMark, canMarkRequired;
	/**
	 * Starts as an empty list, so getCareers returns an empty list, not null, after parsing an
	 * empty array.
	 */
	private List<S_Careers>careers = new ArrayList<>();
	
	/**
	 * The text must be a JSON array of objects; malformed text, or an element that is not an
	 * object, gives null.
	 */
	public static S_MemberStats parseFromJson(String statsJson){
		S_MemberStats s_MemberStats = new S_MemberStats();
		try {
			JSONArray array = new JSONArray(statsJson);
			List<S_Careers>careers = new ArrayList<>();
			// With an empty array the starting empty list is kept and no setter is called.
			if(array.length()>0){
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i); 
					S_Careers s_Comp = new S_Careers();
					// Missing keys fall back to optInt's 0, optBoolean's false and optString's "".
					s_Comp.setId(obj.optInt("id"));
					s_Comp.setOwn(obj.optBoolean("own"));
					s_Comp.setProgress(obj.optInt("progress"));
					s_Comp.setTitle(obj.optString("title"));
					careers.add(s_Comp);
				}
				s_MemberStats.setCareers(careers);
			}
		return s_MemberStats;	
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public List<S_Careers> getCareers() {
		return careers;
	}

	public int getCompletionRate() {
		return completionRate;
	}

	public int getDefaultFilter() {
		return defaultFilter;
	}

	public int getHours() {
		return hours;
	}

	public int getId() {
		return id;
	}

	public int getItems() {
		return items;
	}

	public String getLabel() {
		return label;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public int getType() {
		return type;
	}

	public boolean isCanMark() {
		return canMark;
	}

	public boolean isCanMarkRequired() {
		return canMarkRequired;
	}

	public boolean isCanShow() {
		return canShow;
	}

	public void setCanMark(boolean canMark) {
		this.canMark = canMark;
	}

	public void setCanMarkRequired(boolean canMarkRequired) {
		this.canMarkRequired = canMarkRequired;
	}

	public void setCanShow(boolean canShow) {
		this.canShow = canShow;
	}

	public void setCareers(List<S_Careers> careers) {
		this.careers = careers;
	}

	public void setCompletionRate(int completionRate) {
		this.completionRate = completionRate;
	}

	public void setDefaultFilter(int defaultFilter) {
		this.defaultFilter = defaultFilter;
	}

	public void setHours(int hours) {
		this.hours = hours;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setItems(int items) {
		this.items = items;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * One career entry: id, progress, title and whether it is the member's own, filled field by
	 * field in parseFromJson.
	 */
	static class S_Careers {

		private int id;
		private int progress;
		private String title;
		private boolean own;

		public S_Careers() {
		}

		public int getId() {
			return id;
		}

		public int getProgress() {
			return progress;
		}

		public String getTitle() {
			return title;
		}

		public boolean isOwn() {
			return own;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setOwn(boolean own) {
			this.own = own;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

}
