/*
 * Parses the home page's quick-link block: an enabled flag and, inside "links", a "data" array of
 * links plus a column count that defaults to 3. It returns null for null input or any parse error,
 * including a "links" object without a "data" array.
 */
package core.schoox.home_page.quick_links;

import core.schoox.home_page.S_Block;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_QuickLinkBlock extends S_Block implements Serializable {

	private boolean enabled;
	private int column;
	/**
	 * Starts empty, so a block whose JSON has no "links" still returns an empty list.
	 */
	private List<S_QuickLink> quickLinkList = new ArrayList<>();


	public static S_QuickLinkBlock fromJSON(String json) {
		if (json == null)
			return null;

		S_QuickLinkBlock data = null;
		try {
			JSONObject jo = new JSONObject(json);
			data = new S_QuickLinkBlock();

			data.setEnabled(jo.optBoolean("enabled"));
			JSONObject links = jo.optJSONObject("links");
			if (links != null) {
				data.setQuickLinkList(S_QuickLink.listFromJSON(links.getJSONArray("data").toString()));
				// setColumn runs only inside this branch, so column stays 0 when "links" is
				// missing.
				data.setColumn(links.optInt("column", 3));
			}

		} catch (Exception e) {
			return null;
		}

		return data;
	}

	public int getColumn() {
		return column;
	}

	public List<S_QuickLink> getQuickLinkList() {
		return quickLinkList;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setQuickLinkList(List<S_QuickLink> quickLinkList) {
		this.quickLinkList = quickLinkList;
	}
}
