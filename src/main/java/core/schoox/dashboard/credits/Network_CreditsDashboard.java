/*
 * Runs the credits dashboard's three server calls off the main thread: a page of rules, a page of
 * users under one rule, and an export request. Each nested task copies its filters in the
 * constructor. In doInBackground it builds the request from those fields and the current academy's
 * id. It then hands the text to the MutableLiveData it was given, which the view model owns and
 * observers read. The two list calls post form fields to the same actions endpoint and differ only
 * in action, rule id and order, while the export sends its filters as a GET query string.
 */
package core.schoox.dashboard.credits;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

/**
 * Three background requests for the credits dashboard. Each task reports exactly one result to the
 * MutableLiveData it was given: the response text, or null on cancellation, on an empty response, or on a
 * NullPointerException.
 */
public class Network_CreditsDashboard {

    /**
     * Fetches one page of rules, where offset selects the page and the sort order is fixed.
     */
    static class GetRulesDashboard extends AsyncTask<String, Void, String> {
        private String sType;
        private String sAboveUnit;
        private String sUnit;
        private String sJob;
        private String search;
        private int offset;
        private int cycle;

        /**
         * Raw-typed MutableLiveData shared with the view model; only a String or null is ever
         * posted into it.
         */
        private MutableLiveData liveData;

        GetRulesDashboard(MutableLiveData liveData, String sType, String sAboveUnit, String sUnit, String sJob, String search, int offset, int cycle) {
            this.liveData = liveData;
            this.sType = sType;
            this.sAboveUnit = sAboveUnit;
            this.sUnit = sUnit;
            this.sJob = sJob;
            this.search = search;
            this.offset = offset;
            this.cycle = cycle;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                String url = Utils.proxyDomain + "academies/panel/ajax/actions.php?";

                // Read on the background thread when the task runs, so the academy that is current
                // at that moment is used. If getCurrentAcademy returns null, this chain throws
                // NullPointerException, which is caught below, and null is posted.
                int academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                HashMap<String, Object> params = new HashMap<>();
                params.put("action", "getRulesDashboard");
                params.put("page", "credits");
                params.put("academyId", String.valueOf(academyId));
                // The free-text search is sent under the field name key.
                params.put("key", search);
                params.put("offset", String.valueOf(offset));
                params.put("cycle", String.valueOf(cycle));
                // Order is always 0 for the rules list, unlike GetRuleUsers, which takes it from
                // the caller.
                params.put("order", "0");
                // The four filters go into the form body as sDropDowns[...] fields, each value
                // passed as given.
                params.put("sDropDowns[sType]", sType);
                params.put("sDropDowns[sAboveUnit]", sAboveUnit);
                params.put("sDropDowns[sUnit]", sUnit);
                params.put("sDropDowns[sJob]", sJob);

                // Blocks this background thread until the response text comes back.
                String response1 = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);

                // equalsIgnoreCase("") is true only for an empty string, so an empty body is
                // turned into null just like a missing one.
                return (response1 != null && !response1.equalsIgnoreCase("")) ? response1 : null;

            } catch (NullPointerException e) {
                Utils.log(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the main thread. postValue still queues the value, so if two results are
            // posted before the main thread handles the first, observers see only the later one.
            liveData.postValue(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // AsyncTask calls this instead of onPostExecute once the task is cancelled, so
            // observers are not left waiting.
            liveData.postValue(null);
        }
    }

    /**
     * Asks the server for an export of the current filters and cycle; there is no search, offset
     * or order in this request.
     */
    static class ExportRulesDashboard extends AsyncTask<String, Void, String> {
        private String sType;
        private String sAboveUnit;
        private String sUnit;
        private String sJob;
        private int cycle;

        private MutableLiveData liveData;

        ExportRulesDashboard(MutableLiveData liveData, String sType, String sAboveUnit, String sUnit, String sJob, int cycle) {
            this.liveData = liveData;
            this.sType = sType;
            this.sAboveUnit = sAboveUnit;
            this.sUnit = sUnit;
            this.sJob = sJob;
            this.cycle = cycle;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                int academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                // The query is built by plain concatenation, so each value is appended as its
                // text. For example, academy 15 and cycle 2 give ...&academyId=15&cycle=2, and a
                // null filter is appended as the text null.
                String url1 = Utils.proxyDomain + "common/exports/exportsHandler.php?action=getCredits&page=dashboard&background=1&membersType=3";
                url1 += "&academyId=" + academyId;
                url1 += "&cycle=" + String.valueOf(cycle);
                url1 += "&sType=" + sType;
                url1 += "&sAboveUnit=" + sAboveUnit;
                url1 += "&sUnit=" + sUnit;
                url1 += "&sJob=" + sJob;

                // GET rather than POST; the reply follows the same empty-means-null rule as the
                // list calls.
                String response1 = Utils_Network.INSTANCE.doGetRequest(url1, true);
                return (response1 != null && !response1.equalsIgnoreCase("")) ? response1 : null;

            } catch (NullPointerException e) {
                Utils.log(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            liveData.postValue(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            liveData.postValue(null);
        }
    }

    /**
     * Fetches one page of users for the rule given by ruleId, with the same filters as the rules
     * list plus an order chosen by the caller.
     */
    static class GetRuleUsers extends AsyncTask<String, Void, String> {
        private String sType;
        private String sAboveUnit;
        private String sUnit;
        private String sJob;
        private String search;
        private int offset;
        private int cycle;
        private long ruleId;
        private String order;

        private MutableLiveData liveData;

        GetRuleUsers(MutableLiveData liveData, String sType, String sAboveUnit, String sUnit, String sJob, String search, int offset, int cycle, long ruleId, String order) {
            this.liveData = liveData;
            this.sType = sType;
            this.sAboveUnit = sAboveUnit;
            this.sUnit = sUnit;
            this.sJob = sJob;
            this.search = search;
            this.offset = offset;
            this.cycle = cycle;
            this.ruleId = ruleId;
            this.order = order;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                String url = Utils.proxyDomain + "academies/panel/ajax/actions.php?";

                int academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                HashMap<String, Object> params = new HashMap<>();
                params.put("action", "getRuleUsers");
                params.put("page", "credits");
                // ruleId is a long and is sent as its decimal text.
                params.put("ruleId", String.valueOf(ruleId));
                params.put("academyId", String.valueOf(academyId));
                params.put("key", search);
                params.put("offset", String.valueOf(offset));
                params.put("cycle", String.valueOf(cycle));
                // order is put in the map as given, so a null order reaches doPostRequest as a
                // null map value.
                params.put("order", order);
                params.put("sDropDowns[sType]", sType);
                params.put("sDropDowns[sAboveUnit]", sAboveUnit);
                params.put("sDropDowns[sUnit]", sUnit);
                params.put("sDropDowns[sJob]", sJob);

                String response1 = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);

                return (response1 != null && !response1.equalsIgnoreCase("")) ? response1 : null;

            } catch (NullPointerException e) {
                Utils.log(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            liveData.postValue(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            liveData.postValue(null);
        }
    }

}
