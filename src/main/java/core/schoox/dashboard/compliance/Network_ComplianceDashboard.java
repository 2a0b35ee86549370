/*
 * Wraps the compliance dashboard request as an async task. The constructor copies the caller's
 * parameters into a map, and the background step posts them as a form to the dashboard endpoint
 * and returns the response text.
 */
package core.schoox.dashboard.compliance;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_ComplianceDashboard {

    public static class GetComplianceDashboardData extends Utils_Network.SchooxAsyncTask {

        private final HashMap<String, Object> params = new HashMap<>();

        public GetComplianceDashboardData(HashMap<String, String> paramsToAdd, Utils_Network.NetworkResponse callback) {
            super(callback);
            // The entries are copied, so later changes to the caller's map do not alter this
            // request.
            params.putAll(paramsToAdd);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = Utils.proxyDomain + "mobile/dashboard.php?action=get_compliance_dashboard";

            // Runs off the main thread, and the map is sent as a form-encoded body.
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
        }
    }
}
