/*
 * A background task that fetches the academy administration menu by issuing a GET to the proxy
 * domain's login endpoint, with the academy id given to its constructor. The response string is
 * the task's result.
 */
package core.schoox.admin;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

public class Network_Admin {
    public static class GetAcademyAdministrationMenu extends Utils_Network.SchooxAsyncTask {


        private long academyId;

        public GetAcademyAdministrationMenu(long academyId, Utils_Network.NetworkResponse response) {
            super(response);
            this.academyId = academyId;
        }

        @Override
        public String doInBackground(Void... voids) {
            super.doInBackground(voids);
            String url = Utils.proxyDomain + "mobile/login.php?action=get_academy_administration_menu&acadId=" + academyId;
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }
    }
}
