/*
 * Defines two background tasks. Each builds a GET URL on the proxy domain and returns the response
 * string from doGetRequest, while the SchooxAsyncTask base holds the callback that receives the
 * outcome. GetGeneralDashboard fills its query from the current academy and the preset filter
 * values. RefreshGeneralDashboard sends a single key to the dashboardEmployeesStats action.
 */
package core.schoox.dashboard.employees.general;

import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

public class Network_Dashboard {

    public static class GetGeneralDashboard extends Utils_Network.SchooxAsyncTask {

        private S_PreSetValues preSetValues;

        public GetGeneralDashboard(S_PreSetValues preSetValues, Utils_Network.NetworkResponse callback) {
            super(callback);
            this.preSetValues = preSetValues;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The URL is built on the background thread, so it uses the academy that is current
            // when the task runs; preSetValues must not be null, and a null getter value is
            // concatenated as the text null.
            String url = Utils.proxyDomain + "mobile/dashboard.php?action=get_general_dashboard&acadId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()+"&sType="+preSetValues.getsType()+"&sAboveUnit="+preSetValues.getsAboveUnit()+"&sUnit="+preSetValues.getsUnit()+"&sJob="+preSetValues.getsJob();
            return Utils_Network.INSTANCE.doGetRequest(url,true);
        }
    }


    public static class RefreshGeneralDashboard extends Utils_Network.SchooxAsyncTask {

        private String key;

        public RefreshGeneralDashboard(String key, Utils_Network.NetworkResponse callback) {
            super(callback);
            this.key = key;
        }

        @Override
        protected String doInBackground(Void... params) {

            // The key is appended exactly as given.
            String url = Utils.proxyDomain + "academies/ajax/dashboardActions.php?action=dashboardEmployeesStats&key="+key;
            return Utils_Network.INSTANCE.doGetRequest(url,true);
        }
    }

}
