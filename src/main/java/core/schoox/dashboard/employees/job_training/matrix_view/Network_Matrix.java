/*
 * Runs the matrix-view server calls off the main thread, each as an AsyncTask. Each task copies
 * its filter arguments into fields when constructed. In doInBackground it posts them as form
 * parameters to the ajax/ojt/actions.php endpoint, with a different action name per task. The list
 * and export tasks hand the response string to the MutableLiveData they were given, or null on an
 * empty reply, a caught NullPointerException or cancellation. The email task sends the same
 * filters but holds no LiveData. An AsyncTask instance can be executed only once, so each request
 * needs a new task.
 */
package core.schoox.dashboard.employees.job_training.matrix_view;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_Matrix {

    /**
     * Fetches one page of matrix rows; the offset selects the page and is the one filter the two
     * export tasks don't carry.
     */
    static class GetMatrixViewUsers extends AsyncTask<String, Void, String>{

        private String filterBy, jid, sType, sAboveUnit, sUnit, sJob,search,sort,sortBy,dueDate;
        /**
         * Receives the raw JSON text or null; it is raw-typed, so observers must treat the value
         * as a String themselves.
         */
        private MutableLiveData liveData;
        private int offset, jtType;

        /**
         * Takes the filters in this exact positional order; since most are Strings, passing two of
         * them swapped still compiles and silently sends wrong parameters.
         */
        GetMatrixViewUsers(MutableLiveData liveData,String filterBy, String jid, String sType, String sAboveUnit, String sUnit, String sJob,String search,int offset,String sort,String sortBy,String dueDate,int jtType){
            this.liveData = liveData;
            this.filterBy = filterBy;
            this.jid = jid;
            this.sType = sType;
            this.sAboveUnit = sAboveUnit;
            this.sUnit = sUnit;
            this.sJob = sJob;
            this.search = search;
            this.offset = offset;
            this.sort = sort;
            this.sortBy = sortBy;
            this.dueDate = dueDate;
            this.jtType = jtType;
        }

        /**
         * Builds the parameter map on the worker thread; the academy id is read when the task
         * runs, not when it is constructed, so it reflects the academy current at that moment.
         */
        @Override
        protected String doInBackground(String... args) {
            try {
                String url = Utils.proxyDomain + "ajax/ojt/actions.php?";
                int acadId= Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                // Every value is stored as a String: the ints offset and jtType are converted,
                // e.g. offset 20 becomes "20", and the search text goes under the key "key".
                HashMap<String, Object> params = new HashMap<>();
                params.put("action", "getMatrixViewUsers");
                params.put("page", "dashboard");
                params.put("acadId", String.valueOf(acadId));
                params.put("jid", jid);
                params.put("filterBy", filterBy);
                params.put("sType", sType);
                params.put("sAboveUnit", sAboveUnit);
                params.put("sUnit", sUnit);
                params.put("sJob", sJob);
                params.put("key", search);
                params.put("offset", String.valueOf(offset));
                params.put("sort",sort);
                params.put("sortBy",sortBy);
                params.put("dueDate",dueDate);
                params.put("jtType",String.valueOf(jtType));
                String result = Utils_Network.INSTANCE.doPostRequest(url,1, params, null, true);
                // An empty reply is treated like a failure, so observers receive null for both and
                // can't tell them apart.
                if (result != null && !result.equalsIgnoreCase(""))
                    return result;
            } catch (NullPointerException e) {
                // Only a NullPointerException is caught, such as one from a null current academy;
                // it is logged and the method falls through to return null.
                Utils.log(e);
            }

            return null;
        }

        /**
         * Runs on the main thread after doInBackground; the value, including null, reaches
         * observers of the LiveData passed to the constructor.
         */
        @Override
        protected void onPostExecute(String result) { super.onPostExecute(result);liveData.postValue(result); }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Posting null on cancel lets observers stop waiting, giving the same signal as a
            // failed request.
            liveData.postValue(null);
        }
    }

    /**
     * Sends the same request shape as the list fetch, but with the action
     * calculateExportMatrixViewBackgroundStatus and no offset parameter.
     */
    static class ExportMatrixViewUsers extends AsyncTask<String, Void, String>{

        private String filterBy, jid, sType, sAboveUnit, sUnit, sJob,search,sort,sortBy,dueDate;
        private MutableLiveData liveData;
        private int jtType;

        ExportMatrixViewUsers(MutableLiveData liveData,String filterBy, String jid, String sType, String sAboveUnit, String sUnit, String sJob,String search,String sort,String sortBy,String dueDate,int jtType){
            this.liveData = liveData;
            this.filterBy = filterBy;
            this.jid = jid;
            this.sType = sType;
            this.sAboveUnit = sAboveUnit;
            this.sUnit = sUnit;
            this.sJob = sJob;
            this.search = search;
            this.sort = sort;
            this.sortBy = sortBy;
            this.dueDate = dueDate;
            this.jtType = jtType;
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String url = Utils.proxyDomain + "ajax/ojt/actions.php?";
                int acadId= Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                HashMap<String, Object> params = new HashMap<>();
                params.put("action", "calculateExportMatrixViewBackgroundStatus");
                params.put("page", "dashboard");
                params.put("acadId", String.valueOf(acadId));
                params.put("jid", jid);
                params.put("filterBy", filterBy);
                params.put("sType", sType);
                params.put("sAboveUnit", sAboveUnit);
                params.put("sUnit", sUnit);
                params.put("sJob", sJob);
                params.put("key", search);
                params.put("sort",sort);
                params.put("sortBy",sortBy);
                params.put("dueDate",dueDate);
                params.put("jtType",String.valueOf(jtType));
                String result = Utils_Network.INSTANCE.doPostRequest(url,1, params, null, true);
                if (result != null && !result.equalsIgnoreCase(""))
                    return result;
            } catch (NullPointerException e) {
                Utils.log(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) { super.onPostExecute(result);liveData.postValue(result); }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            liveData.postValue(null);
        }
    }

    /**
     * Requests the CSV export with action exportMatrixViewCsv and the same filters; it holds no
     * LiveData, so the caller is told nothing about the outcome.
     */
    static class SendToEmailExportMatrixViewUsers extends AsyncTask<String, Void, String>{

        private String filterBy, jid, sType, sAboveUnit, sUnit, sJob,search,sort,sortBy,dueDate;
        private int jtType;

        SendToEmailExportMatrixViewUsers(String filterBy, String jid, String sType, String sAboveUnit, String sUnit, String sJob,String search,String sort,String sortBy,String dueDate,int jtType){
            this.filterBy = filterBy;
            this.jid = jid;
            this.sType = sType;
            this.sAboveUnit = sAboveUnit;
            this.sUnit = sUnit;
            this.sJob = sJob;
            this.search = search;
            this.sort = sort;
            this.sortBy = sortBy;
            this.dueDate = dueDate;
            this.jtType = jtType;
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String url = Utils.proxyDomain + "ajax/ojt/actions.php?";
                int acadId= Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                HashMap<String, Object> params = new HashMap<>();
                params.put("action", "exportMatrixViewCsv");
                params.put("page", "dashboard");
                params.put("acadId", String.valueOf(acadId));
                params.put("jid", jid);
                params.put("filterBy", filterBy);
                params.put("sType", sType);
                params.put("sAboveUnit", sAboveUnit);
                params.put("sUnit", sUnit);
                params.put("sJob", sJob);
                params.put("key", search);
                params.put("sort",sort);
                params.put("sortBy",sortBy);
                params.put("dueDate",dueDate);
                params.put("jtType",String.valueOf(jtType));
                String result = Utils_Network.INSTANCE.doPostRequest(url,1, params, null, true);
                if (result != null && !result.equalsIgnoreCase(""))
                    return result;
            } catch (NullPointerException e) {
                Utils.log(e);
            }

            return null;
        }

        /**
         * The response goes only to the superclass, so nothing outside this task sees it.
         */
        @Override
        protected void onPostExecute(String result) { super.onPostExecute(result); }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }
    }
}
