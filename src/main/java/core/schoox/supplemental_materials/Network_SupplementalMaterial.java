/*
 * Runs the two background requests behind the supplemental materials screen, both as form POSTs to
 * Utils.proxyDomain. GetMaterialsFilters fetches a course's filter definitions and hands the raw
 * response string to an OnResultListener, whether it completes or is cancelled.
 * GetSupplementalMaterial fetches materials and reports through the Utils_Network.NetworkResponse
 * given to its constructor.
 */
package core.schoox.supplemental_materials;

import android.os.AsyncTask;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_SupplementalMaterial {
    public interface OnResultListener {
        void onSupplementalMaterialFilterResult(String material);
    }

    /**
     * The listener receives null when the response is null or empty or a NullPointerException is
     * caught, and an empty string when the task is cancelled.
     */
    public static class GetMaterialsFilters extends AsyncTask<String, Void, String> {
        private Network_SupplementalMaterial.OnResultListener listener;
        private int courseId;

        public GetMaterialsFilters(OnResultListener listener, int courseId) {
            this.listener = listener;
            this.courseId = courseId;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            listener.onSupplementalMaterialFilterResult("");
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String url = Utils.proxyDomain + "course/card/actions/actions.php?";

                HashMap<String, Object> map = new HashMap<>();
                map.put("action", "getMaterialFilters");
                map.put("type", "course");
                map.put("cid", String.valueOf(courseId));
                // Filters are requested for the whole course, with the lecture id fixed at 0.
                map.put("lid", "0");


                String result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, map, null, true);

                if (result == null || result.equalsIgnoreCase("")) {
                    return null;
                }
                return result;
            } catch (NullPointerException e) {
                Utils.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            listener.onSupplementalMaterialFilterResult(s);
        }
    }

    public static class GetSupplementalMaterial extends Utils_Network.SchooxAsyncTask {

        private int courseId;
        private int lectureId;
        private int curriculumId;
        private int offset;
        private String search;
        private HashMap<String, String> selectedFilters;

        public GetSupplementalMaterial(int courseId, int curriculumId, int lectureId, int offset, String search, HashMap<String, String> selectedFilters, Utils_Network.NetworkResponse networkResponse) {
            super(networkResponse);
            this.courseId = courseId;
            this.curriculumId = curriculumId;
            this.lectureId = lectureId;
            this.offset = offset;
            this.search = search;
            this.selectedFilters = selectedFilters;
        }


        @Override
        protected String doInBackground(Void... voids) {
            String url;

            HashMap<String, Object> map = new HashMap<>();
            // Curriculum id -1 uses the course endpoint; selectedFilters are copied in after lid,
            // so a "lid" filter replaces lectureId, e.g. lectureId -1 with filters {lid=0} sends
            // lid=0.
            if (curriculumId == -1) {
                url = Utils.proxyDomain + "course/card/actions/actions.php?";
                map.put("action", "getMaterials");
                map.put("cid", String.valueOf(courseId));
                map.put("lid", String.valueOf(lectureId));
                if (selectedFilters != null) {
                    map.putAll(selectedFilters);
                }
            } else {
                // Any other curriculum id uses the academies endpoint keyed by cId and tpId, and
                // the filters are not sent.
                url = Utils.proxyDomain + "academies/tp/ajax/actions.php?";
                map.put("action", "getSupplementalMaterialInfo");
                map.put("cId", String.valueOf(courseId));
                map.put("tpId", String.valueOf(curriculumId));
            }
            // offset and search are sent to either endpoint.
            map.put("offset", String.valueOf(offset));
            map.put("search", search);

            return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, map, null, true);
        }
    }
}
