/*
 * Groups three network tasks for the date format setting: one fetches the user's profile with its
 * date format embedded, one posts a newly chosen format, and one fetches the list of formats. Each
 * doInBackground returns the raw response string from Utils_Network, and each task passes its
 * NetworkResponse to the SchooxAsyncTask constructor.
 */
package core.schoox.settings;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class Network_Settings {

	public static class InitDateFormat extends Utils_Network.SchooxAsyncTask {

		public InitDateFormat(Utils_Network.NetworkResponse networkResponse) {
			super(networkResponse);
		}

		@Override
		protected String doInBackground(Void... voids) {

			String response = Utils_Network.INSTANCE.doGetRequest(Utils.proxyDomain + "api/v2/auth/me?embed=dateFormat", true);
			return response;
		}
	}

	public static class SetSelectedDateFormat extends Utils_Network.SchooxAsyncTask {
		/**
		 * The JSON body is built in the constructor, for example {"userId":42,"dateFormatId":3}.
		 * If building it throws, the error is logged and params stays null.
		 */
		private String params;
		public SetSelectedDateFormat(long userId, int dateFormatId, Utils_Network.NetworkResponse networkResponse) {
			super(networkResponse);
			try {
				JSONObject postJson = new JSONObject();
				postJson.put("userId", userId);
				postJson.put("dateFormatId", dateFormatId);
				params = postJson.toString();
			} catch (Exception e) {
				Utils.log(e);
			}
		}

		@Override
		protected String doInBackground(Void... voids) {
			String response = Utils_Network.INSTANCE.doPostRequest(Utils.proxyDomain + "api/v2/user-settings/date-format", Utils_Network.TYPE_JSON, null, params, true);
			return response;
		}
	}

	public static class GetDateFormatList extends Utils_Network.SchooxAsyncTask {
		public GetDateFormatList(Utils_Network.NetworkResponse networkResponse) {
			super(networkResponse);
		}

		@Override
		protected String doInBackground(Void... voids) {
			String response = Utils_Network.INSTANCE.doGetRequest(Utils.proxyDomain + "api/v2/date-formats?fields=format,name,formatClient", true);
			return response;
		}
	}


}
