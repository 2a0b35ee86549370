/*
 * Defines one request task per job training operation: marking a task as trainer or as student,
 * and fetching the user tasks, the header and the details. Each nested task copies the caller's
 * parameters in its constructor. In doInBackground it adds the current academy id and posts
 * everything as a form to the proxy domain's ojt actions endpoint, where the action query
 * parameter selects the operation. The response string is returned to the SchooxAsyncTask base,
 * which was given the listener.
 */
package core.schoox.job_training_new.job_training_card;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_JobTraining {
    //job training related
    public static class MarkAsTrainer extends Utils_Network.SchooxAsyncTask {

        /**
         * An Object-valued copy of the caller's String map, filled in the constructor, so later
         * changes to the caller's map do not reach this request.
         */
        private HashMap<String, Object> params = new HashMap<>();

        public MarkAsTrainer(HashMap<String, String> requestParams, Utils_Network.NetworkResponse networkListener) {
            super(networkListener);
            params.putAll(requestParams);
        }

        @Override
        public String doInBackground(Void... voids) {

            // Read when the task runs rather than when it is built, so a change of the current
            // academy in between is picked up.
            long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

            String apiURL = Utils.proxyDomain + "ajax/ojt/actions.php?action=postMarkTaskAsTrainer&page=jobTrainings";

            // If this put throws a NullPointerException it is only logged, and the request below
            // is still posted.
            try {
                params.put("acadId", String.valueOf(acadId));
            } catch (NullPointerException e) {
                Utils.log(e);
            }

            // All five requests share this call; only the action query parameter and the extra
            // params differ between them.
            return Utils_Network.INSTANCE.doPostRequest(apiURL, Utils_Network.TYPE_FORM, params, null, true);
        }
    }

    public static class GetJobTrainingUserTasks extends Utils_Network.SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();

        public GetJobTrainingUserTasks(HashMap<String, String> requestParams, Utils_Network.NetworkResponse networkListener) {
            super(networkListener);
            params.putAll(requestParams);
        }

        @Override
        public String doInBackground(Void... voids) {

            long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

            String apiURL = Utils.proxyDomain + "ajax/ojt/actions.php?action=getJobTrainingUserTasks&page=jobTrainings";

            try {
                params.put("acadId", String.valueOf(acadId));
            } catch (NullPointerException e) {
                Utils.log(e);
            }

            return Utils_Network.INSTANCE.doPostRequest(apiURL, Utils_Network.TYPE_FORM, params, null, true);
        }
    }

    public static class MarkAsStudent extends Utils_Network.SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();

        public MarkAsStudent(HashMap<String, String> requestParams, Utils_Network.NetworkResponse networkListener) {
            super(networkListener);
            params.putAll(requestParams);
        }

        @Override
        public String doInBackground(Void... voids) {

            long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

            String apiURL = Utils.proxyDomain + "ajax/ojt/actions.php?action=postMarkTaskAsStudent&page=jobTrainings";

            try {
                params.put("acadId", String.valueOf(acadId));
            } catch (NullPointerException e) {
                Utils.log(e);
            }

            return Utils_Network.INSTANCE.doPostRequest(apiURL, Utils_Network.TYPE_FORM, params, null, true);
        }
    }

    public static class GetJobTrainingHeader extends Utils_Network.SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();

        public GetJobTrainingHeader(HashMap<String, String> requestParams, Utils_Network.NetworkResponse networkListener) {
            super(networkListener);
            params.putAll(requestParams);
        }

        @Override
        public String doInBackground(Void... voids) {

            long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

            String apiURL = Utils.proxyDomain + "ajax/ojt/actions.php?action=getJobTrainingHeader&page=jobTrainings";

            try {
                params.put("acadId", String.valueOf(acadId));
                // The header request also asks for the trainee embed, while the details request
                // below asks for completion and entity.
                params.put("embeds", "trainee");

            } catch (NullPointerException e) {
                Utils.log(e);
            }

            return Utils_Network.INSTANCE.doPostRequest(apiURL, Utils_Network.TYPE_FORM, params, null, true);
        }
    }

    public static class GetJobTrainingDetails extends Utils_Network.SchooxAsyncTask {

        private HashMap<String, Object> params = new HashMap<>();

        public GetJobTrainingDetails(HashMap<String, String> requestParams, Utils_Network.NetworkResponse networkListener) {
            super(networkListener);
            params.putAll(requestParams);
        }

        @Override
        public String doInBackground(Void... voids) {

            long acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

            String apiURL = Utils.proxyDomain + "ajax/ojt/actions.php?action=getJobTraining&page=jobTrainings";

            try {
                params.put("acadId", String.valueOf(acadId));
                params.put("embeds", "completion,entity");

            } catch (NullPointerException e) {
                Utils.log(e);
            }

            return Utils_Network.INSTANCE.doPostRequest(apiURL, Utils_Network.TYPE_FORM, params, null, true);
        }
    }
}
