/*
 * Fetches one page of an academy's badges in the background and delivers the raw response string
 * through the LiveData it is given. The search text (URI-encoded), the offset and the type code go
 * in the query string, and the academy id with fixed filter values goes in the form body. An empty
 * response, a NullPointerException or a cancelled task all post null, which the observer handles
 * as no badges.
 */
package core.schoox.award_badges;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_AwardBadges {
	static class GetAwardBadges extends AsyncTask<String, Void, String> {

		private MutableLiveData liveData;
		private int offset;
		private int typeDropdown;
		private long academyId;
		private String search;

		GetAwardBadges(MutableLiveData liveData, String search, int offset, int typeDropdown, long academyId ){
			this.liveData = liveData;
			this.offset = offset;
			this.typeDropdown = typeDropdown;
			this.academyId = academyId;
			this.search = search;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getAll&page=assignPage"
						+ "&search=" + Uri.encode(search)
						+ "&start=" + offset
						+ "&type=badges&typeDropdown=" + typeDropdown;
				HashMap<String, Object> parameter = new HashMap<>();
				parameter.put("academyId", String.valueOf(academyId));
				parameter.put("restrictList", "undefined");
				parameter.put("unassign", "undefined");
				parameter.put("categoryId", "0");
				String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, parameter, null, true);

				// Both a null response and an empty one become null, so the receiver has only one
				// "nothing" case to handle.
				if (response != null && !"".equalsIgnoreCase(response)){
					return response;
				}

				return null;

			} catch (NullPointerException e) {
				Utils.log(e);
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancellation still posts a value, so an observer waiting for the response is not
			// left with a pending state.
			liveData.postValue(null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			liveData.postValue(result);
		}
	}
}
