/*
 * Parses a badge page response: "next" defaults to 0, and each element of the "badges" array is
 * parsed by S_Badge. The badge list stays null when the array is empty, and any exception,
 * including a missing "badges" key, makes the method return null.
 */
package core.schoox.award_badges;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Badges implements Serializable {
	private List<S_Badge> badges;
	private int next;

	public static S_Badges fromJSON(String jsonString){
		S_Badges badges = new S_Badges();
		try {
			JSONObject json = new JSONObject(jsonString);

			badges.setNext(json.optInt("next", 0));
			JSONArray jsonArray = json.getJSONArray("badges");
			if (jsonArray != null && jsonArray.length() > 0){
				List<S_Badge> list = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++){
					// Each element is turned back into text and parsed again as its own JSONObject
					// before it is handed to S_Badge.
					list.add(S_Badge.fromJSON(new JSONObject(jsonArray.get(i).toString())));
				}
				badges.setBadges(list);
			}
		}catch (Exception e){
			Utils.log(e);
			return null;
		}
		return badges;
	}

	public List<S_Badge> getBadges() {
		return badges;
	}

	public int getNext() {
		return next;
	}

	public void setBadges(List<S_Badge> badges) {
		this.badges = badges;
	}

	public void setNext(int next) {
		this.next = next;
	}
}
