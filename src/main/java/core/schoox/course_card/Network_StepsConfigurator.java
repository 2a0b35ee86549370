/*
 * Loads and saves a course's step configuration through two AsyncTasks that POST form data to the
 * course panel actions endpoint. GetStepsConfigurator sends the course id and parses the reply
 * into S_StepConfigurator, while SaveConfiguratorOrder flattens an S_StepConfigurator into indexed
 * form fields and returns the raw reply. Both fill their form map in onPreExecute on the main
 * thread, send it in doInBackground, and report through a callback: onSuccess for a non-null
 * result, onFail otherwise, onCancel when cancelled. Neither task calls onLoading.
 */
package core.schoox.course_card;

import android.os.AsyncTask;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_StepsConfigurator {

    public static class GetStepsConfigurator extends AsyncTask<String, Void, S_StepConfigurator> {


        /**
         * Must be non-null: onCancelled and onPostExecute call it without a check.
         */
        private final Network_StepsConfigurator.Callback<S_StepConfigurator, Object> callback;
        private int courseId;
        /**
         * Filled in onPreExecute and read in doInBackground; AsyncTask orders these calls so the
         * writes are seen by the background thread.
         */
        private HashMap<String, Object> params = new HashMap<>();

        public GetStepsConfigurator(int courseId, Network_StepsConfigurator.Callback<S_StepConfigurator, Object> callback) {
            this.callback = callback;
            this.courseId = courseId;
        }

        /**
         * Runs instead of onPostExecute after cancellation, so a cancelled task reports onCancel
         * and no success or failure.
         */
        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params.put("cid", Integer.toString(this.courseId));
        }

        @Override
        protected S_StepConfigurator doInBackground(String... param) {
            String url = Utils.proxyDomain + "course/panel/actions/actions.php?action=getConfigurator";

            // The action name rides in the query string while cid goes in the form body; a null
            // parse result becomes onFail.
            return S_StepConfigurator.fromJSON(Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true));
        }

        @Override
        protected void onPostExecute(S_StepConfigurator c) {
            super.onPostExecute(c);
            // An exception thrown by onSuccess itself is caught and turned into onFail, so a
            // failing handler gets a second callback for the same task.
            try {
                if (c != null) {
                    callback.onSuccess(this, c);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    public static class SaveConfiguratorOrder extends AsyncTask<String, Void, String> {
        private final CallbackSaveConfigurator<String, Object> callback;
        private int courseId;
        private HashMap<String, Object> params = new HashMap<>();
        private S_StepConfigurator stepConfigurator;

        /**
         * stepConfigurator and its step list must be non-null, since onPreExecute reads them
         * without checks.
         */
        public SaveConfiguratorOrder(int courseId, S_StepConfigurator stepConfigurator, CallbackSaveConfigurator<String, Object> callback) {
            this.callback = callback;
            this.courseId = courseId;
            this.stepConfigurator = stepConfigurator;
        }

        @Override
        protected void onCancelled() {
            callback.onCancel(this);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each step i becomes three fields; for example, step 0 with id 12, type 3 and unlock
            // days 0 gives steps[0][id]=12, steps[0][type]=3 and steps[0][unlock_days]=0. List
            // order decides the indices, and an empty list sends only cid and the general fields.
            for (int i = 0 ; i < this.stepConfigurator.getSteps().size(); i++)
            {
                params.put("steps[" + i + "][id]", Integer.toString(this.stepConfigurator.getSteps().get(i).getId()));
                params.put("steps[" + i + "][type]", Integer.toString(this.stepConfigurator.getSteps().get(i).getType()));
                params.put("steps[" + i + "][unlock_days]", Integer.toString(this.stepConfigurator.getSteps().get(i).getUnlockDays()));
            }
            params.put("cid", Integer.toString(this.courseId));
            params.put("general[sequence]", Integer.toString(this.stepConfigurator.getSequence()));
            params.put("general[scheduler]", Integer.toString(this.stepConfigurator.getScheduler()));

        }

        @Override
        protected String doInBackground(String... param) {
            String url = Utils.proxyDomain + "course/panel/actions/actions.php?action=saveConfiguratorV2";

            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);
        }

        @Override
        protected void onPostExecute(String c) {
            super.onPostExecute(c);
            try {
                // Any non-null reply counts as success, whatever its content, so the caller must
                // inspect the string.
                if (c != null) {
                    callback.onSuccess(this, c);
                } else {
                    callback.onFail(this, null);
                }
            } catch (Exception e) {
                callback.onFail(this, null);
            }
        }
    }

    /**
     * The Error argument is always null from both tasks in this file, so failures carry no detail.
     */
    public interface Callback<Data, Error> {

        void onCancel(AsyncTask networkReuest);

        void onFail(AsyncTask networkReuest, Error error);

        void onLoading();

        void onSuccess(AsyncTask networkReuest, Data response);
    }

    public interface CallbackSaveConfigurator<Data, Error> {

        void onCancel(AsyncTask networkReuest);

        void onFail(AsyncTask networkReuest, Error error);

        void onLoading();

        void onSuccess(AsyncTask networkReuest, Data data);
    }
}
