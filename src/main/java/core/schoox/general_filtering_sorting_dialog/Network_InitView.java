/*
 * Holds the type keys sent as the "type" request parameter, and an AsyncTask that posts a
 * filter-settings request for the current academy. The task passes the raw response text to a
 * listener on the main thread. Callers give type, mine flag and search text, and optionally a
 * category id and the current selections. Selections are sent as extra form fields, without the
 * sort keys. An empty response or a NullPointerException gives the listener null.
 */
package core.schoox.general_filtering_sorting_dialog;

import android.os.AsyncTask;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_InitView {

	public final static String TYPE_COURSES = "courses";
	public final static String TYPE_LIBRARY = "library";
	public final static String TYPE_METRICS = "skills";
	public final static String TYPE_EVENTS = "events";
	public final static String TYPE_EXTERNAL_COURSES = "external_courses";
	public final static String TYPE_CURRICULA = "curricula";
	public final static String TYPE_JOB_TRAININGS = "ojt";
	public final static String TYPE_SEARCH_COURSES = "search_courses";
	public final static String TYPE_SEARCH_LIBRARY = "search_library";
	public final static String TYPE_SEARCH_EVENTS = "search_events";
	public final static String TYPE_SEARCH_CURRICULA = "search_curricula";
	public final static String TYPE_GROUPS = "groupsList";
	public final static String TYPE_GROUPS_PERSONAL = "groupsPersonal";
	public final static String TYPE_GROUPS_CONTENT = "groups";

	public static class InitView extends AsyncTask<String, Void, String> {
		private OnResultListener onResultListener;
		private String type;
		private String mine;
		private String categoryId ="";
		private String search;
		private HashMap<String,String> selectedFilters;

		/**
		 * With this constructor categoryId stays "" and selectedFilters null, so no category or
		 * selection fields are sent.
		 */
		public InitView(String type, OnResultListener onResultListener, String mine, String search) {
			this.type = type;
			this.onResultListener = onResultListener;
			this.mine = mine;
			this.search = search;
		}

		public InitView(String type, OnResultListener onResultListener, String mine, String categoryId, HashMap<String,String> selectedFilters, String search) {
			this.type = type;
			this.onResultListener = onResultListener;
			this.mine = mine;
			this.categoryId = categoryId;
			this.selectedFilters = selectedFilters;
			this.search = search;
		}

		@Override
		protected String doInBackground(String... params) {

			String url = "", result;

			try {
				url = Utils.proxyDomain + "ajax/filters/actions.php?";

				// A local copy, so removing the sort keys leaves the caller's map unchanged.
				HashMap<String, String> selectedFilters = new HashMap<>();

				int acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("acadId", String.valueOf(acadId));
				paramsMap.put("type", type);
				paramsMap.put("action", "getFiltersSettings");
				paramsMap.put("mine", mine);
				paramsMap.put("q", search);
				// category_id is added only when Utils.sanitizeString accepts the value.
				if(Utils.sanitizeString(categoryId) != null){
					paramsMap.put("category_id", categoryId);
				}
				if(this.selectedFilters != null) {
					selectedFilters.putAll(this.selectedFilters);
					// sorting is not sent with the filter settings request
					if(selectedFilters.containsKey("sortBy") || selectedFilters.containsKey("sort")) {
						selectedFilters.remove("sortBy");
						selectedFilters.remove("sort");
					}
					// Selections are added last, so a selection key equal to a base parameter name
					// overwrites it.
					paramsMap.putAll(selectedFilters);
				}

				result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, paramsMap, null, true);

				// An empty body is treated the same as no response.
				if (result != null && !result.equalsIgnoreCase(""))
					return result;
				else
					return null;

			} catch (NullPointerException e) {
				// A NullPointerException while building or sending is logged and null is returned.
				Utils.log(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (onResultListener != null) {
				onResultListener.onInitViewResult(result);
			}
		}
	}

	public interface OnResultListener {
		void onInitViewResult(String result);
	}
}
