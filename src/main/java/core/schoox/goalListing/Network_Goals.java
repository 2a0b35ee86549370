/*
 * Sends the goal-listing requests to the server on background threads and hands the raw response
 * text back to an OnResultListener on the main thread. InitView posts one initView request for a
 * chosen view type; GetGoals posts one page request that combines the view type, a page offset,
 * preset search values and any selected filters into a single JSON body. Both tasks read the
 * academy id from the application's current academy when they run. Both turn every failure or
 * empty reply into null and leave all parsing to the listener. The four string constants name the
 * view types the tasks send as viewType.
 */
package core.schoox.goalListing;

import android.os.AsyncTask;

import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_Goals {

	public static final String MY_GOALS = "my-goals";

	public static final String TEAMS_GOALS_MEMBER = "teams-goals-member";

	public static final String TEAMS_GOALS = "teams-goals";

	public static final String ORGANIZATIONAL_GOALS = "organizational-goals";

	/**
	 * Both callbacks are called from onPostExecute on the main thread. A null result means the
	 * JSON body could not be built, a NullPointerException was caught, or the server reply was
	 * null or empty.
	 */
	public interface OnResultListener {
		void onInitViewResult(String result);

		void onGoalsListResult(String result, int offset);
	}

	/**
	 * Posts initView for one view type. The three-argument constructor matters only for the
	 * teams-goals-member view, the one case that sends user_id.
	 */
	static class InitView extends AsyncTask<String, Void, String> {
		private String userId;
		private OnResultListener onResultListener;
		private String viewType;

		InitView(String viewType, OnResultListener onResultListener) {
			this.viewType = viewType;
			this.onResultListener = onResultListener;
		}

		InitView(String viewType, OnResultListener onResultListener, String userId) {
			this.viewType = viewType;
			this.onResultListener = onResultListener;
			this.userId = userId;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String url = Utils.proxyDomain + "mobile/goals.php?action=initView";
				int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
				JSONObject json = new JSONObject();
				try {
					json.put("acadId", String.valueOf(acadId));
					json.put("viewType", viewType);
					// Compared case-insensitively with the same text as TEAMS_GOALS_MEMBER. With
					// the two-argument constructor userId is null, and org.json put with a null
					// value leaves user_id out of the body.
					if ("teams-goals-member".equalsIgnoreCase(viewType)) {
						json.put("user_id", userId);
					}
				} catch (JSONException e) {
					Utils.log(e);
					return null;
				}
				String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, json.toString(), true);
				// An empty body is reported the same way as no reply, so listeners only have to
				// test for null.
				if (response == null || response.equalsIgnoreCase("")) {
					return null;
				}
				return response;
			} catch (NullPointerException e) {
				Utils.log(e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (onResultListener != null) {
				onResultListener.onInitViewResult(result);
			}
		}
	}

	/**
	 * Posts getGoalItems for one page of goals. The offset is passed unchanged to
	 * onGoalsListResult, so the listener can tell which page a reply belongs to.
	 */
	static class GetGoals extends AsyncTask<String, Void, String> {

		/**
		 * Stays 0 when the four-argument constructor is used, so a teams-goals-member request
		 * built that way sends user_id 0.
		 */
		private long userId = 0;
		private int offset;
		private OnResultListener onResultListener;
		private String viewType;
		private String key = "", category = "", sType = "", sAboveUnit = "", sUnit = "", sJob = "";
		private HashMap<String, String> filters;

		/**
		 * values must be non-null, since its getters are called here. The six search strings are
		 * captured now, but the filter map is stored by reference and read only later in
		 * doInBackground.
		 */
		GetGoals(String viewType, int offset, S_PreSetValues values, OnResultListener onResultListener) {
			this.viewType = viewType;
			this.offset = offset;
			this.key = values.getKey();
			this.category = values.getCategory();
			this.sType = values.getsType();
			this.sAboveUnit = values.getsAboveUnit();
			this.sUnit = values.getsUnit();
			this.sJob = values.getsJob();
			this.onResultListener = onResultListener;
			this.filters = values.getSelectedFilters();
		}

		GetGoals(String viewType, int offset, S_PreSetValues values, OnResultListener onResultListener, long userId) {
			this.viewType = viewType;
			this.offset = offset;
			this.key = values.getKey();
			this.category = values.getCategory();
			this.sType = values.getsType();
			this.sAboveUnit = values.getsAboveUnit();
			this.sUnit = values.getsUnit();
			this.sJob = values.getsJob();
			this.onResultListener = onResultListener;
			this.userId = userId;
			this.filters = values.getSelectedFilters();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// A separate map receives copies of the filter entries, so the removals below
				// never change the filters map itself.
				HashMap<String, String> params2 = new HashMap<>();
				String url = Utils.proxyDomain + "ajax/goals/actions.php?action=getGoalItems&page=dashboard";
				int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
				JSONObject json = new JSONObject();
				try {
					json.put("acadId", String.valueOf(acadId));
					json.put("viewType", viewType);
					json.put("offset", String.valueOf(offset));
					json.put("key", key);
					json.put("category", category);
					json.put("sType", sType);
					json.put("sAboveUnit", sAboveUnit);
					json.put("sUnit", sUnit);
					json.put("sJob", sJob);
					if ("teams-goals-member".equalsIgnoreCase(viewType)) {
						json.put("user_id", userId);
					}
					// When filters exist, only their extra entries are added. Otherwise fixed
					// defaults for type, sort, sortBy and filter are sent instead.
					if (filters != null && !filters.isEmpty()) {
						params2.putAll(filters);

						// These six keys are already sent from the dedicated fields, so their
						// filter copies are dropped and the dedicated values win. For example,
						// filters {category=5, sort=asc} add only sort=asc.
						if (params2.containsKey("category")) {
							params2.remove("category");
						}

						if (params2.containsKey("key")) {
							params2.remove("key");
						}
						if (params2.containsKey("sAboveUnit")) {
							params2.remove("sAboveUnit");
						}
						if (params2.containsKey("sJob")) {
							params2.remove("sJob");
						}
						if (params2.containsKey("sType")) {
							params2.remove("sType");
						}
						if (params2.containsKey("sUnit")) {
							params2.remove("sUnit");
						}

						// Written after the fixed fields, so a remaining filter key equal to
						// acadId, viewType or offset replaces the value put above.
						for (Map.Entry<String, String> entry : params2.entrySet()) {
							json.put(entry.getKey(), entry.getValue());
						}
					} else {
						json.put("type", "0");
						json.put("sort", "");
						json.put("sortBy", "");
						json.put("filter", "0");
					}
				} catch (JSONException e) {
					Utils.log(e);
					return null;
				}
				String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, json.toString(), true);
				if (response == null || response.equalsIgnoreCase("")) {
					return null;
				}
				return response;
			} catch (NullPointerException e) {
				Utils.log(e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (onResultListener != null) {
				onResultListener.onGoalsListResult(result, offset);
			}
		}
	}
}
