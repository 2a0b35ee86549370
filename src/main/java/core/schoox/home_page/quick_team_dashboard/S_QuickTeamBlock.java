/*
 * Holds the statistics for the quick team block and parses them from JSON. fromJSON builds a new
 * instance from a response with a "data" object plus optional "showMore", "dataUrl" and "labels"
 * entries. fromJSONV2 instead updates the existing instance in place from "_embedded.statistics".
 * Both keep the rates as strings and leave them null when they are absent or a JSON null, which
 * the fragment then shows as blank.
 */
package core.schoox.home_page.quick_team_dashboard;

import core.schoox.home_page.S_Block;
import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_QuickTeamBlock extends S_Block implements Serializable {
	private boolean showMore;
	private String showMoreTitle;
	private String dataUrl;
	private String showMoreUrl;
	private String totalHours;
	private int teamMembers;
	private String completionRate;
	private String totalHoursLabel;
	private String complianceRate;
	private boolean complianceRateEnabled;

	/**
	 * Returns null for null input or when the text is not valid JSON. Keys that are missing fall
	 * back to org.json defaults: an empty string for text and 0 for teamMembers.
	 */
	public static S_QuickTeamBlock fromJSON(String s) {
		if (s == null) return null;
		S_QuickTeamBlock result = new S_QuickTeamBlock();

		try {
			JSONObject o = new JSONObject(s);
			if (o.has("data") && o.optJSONObject("data") != null) {
				JSONObject data = o.optJSONObject("data");
				result.setTotalHours(data.optString("totalHours"));
				result.setTeamMembers(data.optInt("teamMembers"));
				// optString turns a JSON null into the text "null". This check keeps the field
				// null in that case, so it is not later parsed as a number.
				if (data.has("CompletionRate") && !data.optString("CompletionRate").equals("null")) {
					result.setCompletionRate(data.optString("CompletionRate"));
				}
				result.setComplianceRateEnabled(data.optBoolean("complianceRateEnabled", false));
				if (data.has("complianceRate") && !data.optString("complianceRate").equals("null")) {
					result.setComplianceRate(data.optString("complianceRate"));
				}
				if (o.has("showMore") && o.optJSONObject("showMore") != null) {
					result.setShowMoreTitle(o.optJSONObject("showMore").optString("title"));
					result.setShowMoreUrl(o.optJSONObject("showMore").optString("url"));
				}
				// With no showMore object the URL stays null, and an empty URL also counts as
				// absent. For example, {"showMore":{"url":""}} gives showMore false.
				result.setShowMore(result.getShowMoreUrl() != null && !result.getShowMoreUrl().equals("") ? true : false);
			}
			// Read outside the data branch, so dataUrl is set even when "data" is missing.
			if (o.has("dataUrl")) {
				result.setDataUrl(o.optString("dataUrl"));
			}
			if (o.has("labels") && o.optJSONObject("labels") != null) {
				result.setTotalHoursLabel(o.optJSONObject("labels").optString("totalHours"));
			}
		} catch (Exception e) {
			return null;
		}
		return result;
	}

	/**
	 * Overwrites only the statistics fields on this instance. The show-more, dataUrl and label
	 * fields keep their earlier values. It returns this in every case except null input, including
	 * after a parse error, which is only logged.
	 */
	public S_QuickTeamBlock fromJSONV2(String s) {

		if (s == null)
			return null;

		try {
			JSONObject o = new JSONObject(s);

			if (o.has("_embedded")) {
				// An "_embedded" value that is not an object leaves the instance unchanged.
				if (o.optJSONObject("_embedded") == null)
					return this;

				JSONObject e = o.optJSONObject("_embedded");
				JSONObject data = e.optJSONObject("statistics");
				// With no "statistics" object nothing is updated.
				if (data != null) {
					setTotalHours(data.optString("totalHours"));
					setTeamMembers(data.optInt("teamMembers"));
					if (data.has("CompletionRate") && !data.optString("CompletionRate").equals("null")) {
						setCompletionRate(data.optString("CompletionRate"));
					}
					setComplianceRateEnabled(data.optBoolean("complianceRateEnabled", false));
					if (data.has("complianceRate") && !data.optString("complianceRate").equals("null")) {
						setComplianceRate(data.optString("complianceRate"));
				}
				}
			}

		}
		catch (Exception e) {
			Utils.log(e.getMessage());
		}

		return this;
	}

	public String getCompletionRate() {
		return completionRate;
	}

	public String getComplianceRate() {
		return complianceRate;
	}

	public boolean getComplianceRateEnabled() {
		return complianceRateEnabled;
	}

	public String getDataUrl() {
		return dataUrl;
	}

	public String getShowMoreTitle() {
		return showMoreTitle;
	}

	public String getShowMoreUrl() {
		return showMoreUrl;
	}

	public int getTeamMembers() {
		return teamMembers;
	}

	public String getTotalHours() {
		return totalHours;
	}

	public String getTotalHoursLabel() {
		return totalHoursLabel;
	}

	public boolean isShowMore() {
		return showMore;
	}

	public void setCompletionRate(String completionRate) {
		this.completionRate = completionRate;
	}

	public void setComplianceRate(String complianceRate) {
		this.complianceRate = complianceRate;
	}

	public void setComplianceRateEnabled(boolean complianceRateEnabled) {
		this.complianceRateEnabled = complianceRateEnabled;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}

	public void setShowMoreTitle(String showMoreTitle) {
		this.showMoreTitle = showMoreTitle;
	}

	public void setShowMoreUrl(String showMoreUrl) {
		this.showMoreUrl = showMoreUrl;
	}

	public void setTeamMembers(int teamMembers) {
		this.teamMembers = teamMembers;
	}

	public void setTotalHours(String totalHours) {
		this.totalHours = totalHours;
	}

	public void setTotalHoursLabel(String totalHoursLabel) {
		this.totalHoursLabel = totalHoursLabel;
	}
}
