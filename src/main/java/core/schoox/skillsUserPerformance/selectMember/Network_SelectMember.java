/*
 * Posts a members request for the current academy to the academy panel actions endpoint from a
 * background task. The caller's parameters are copied when the task is built. doInBackground adds
 * the academyId and returns the raw response text to the base task.
 */
package core.schoox.skillsUserPerformance.selectMember;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_SelectMember {
    public static class SelectMembers extends Utils_Network.SchooxAsyncTask {
        private HashMap<String, Object> params = new HashMap<>();

        public SelectMembers(HashMap<String, String> map, Utils_Network.NetworkResponse response) {
            super(response);
            this.params.putAll(map);
        }

        @Override
        public String doInBackground(Void... voids) {
            String url = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getMain&page=members";
            // The academy id is read when the request is sent, and it replaces any academyId key
            // in the caller's map.
            this.params.put("academyId", String.valueOf(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()));
            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, this.params, null, true);
        }
    }
}
