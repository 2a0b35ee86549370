/*
 * Fetches the organize dropdown options for the current academy off the main thread.
 * GetOrganizeFilters is built with the currently chosen values, which become form fields.
 * Executing the task then posts those fields, and the raw response text is handed to
 * OnResultListener on the main thread.
 */
package core.schoox.organize_filters;

import android.os.AsyncTask;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

public class Network_OrganizeFilters {
    public interface OnResultListener{
        void onOrganizeFiltersResult(String result);
    }
    static class GetOrganizeFilters extends AsyncTask<String, Void, String> {

        private OnResultListener onResultListener;
        private HashMap<String, Object> params = new HashMap<>();


        GetOrganizeFilters(OnResultListener listener,String sType,String sAboveUnit,String sUnit,String sJob, String pageType, String onboardingId) {

            onResultListener = listener;
           params.put("academyId", String.valueOf(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()));
           params.put("page", pageType);
           params.put("membersType", "3");
           params.put("sDropDowns[sType]", sType);
           params.put("sDropDowns[sAboveUnit]", sAboveUnit);
           params.put("sDropDowns[sUnit]", sUnit);
           params.put("sDropDowns[sJob]", sJob);
           params.put("init", "false");
            // onboardingId is sent only when Utils.sanitizeString gives back a non-null value;
            // every other field is always included.
            if(Utils.sanitizeString(onboardingId) != null) {
                params.put("onboardingId", onboardingId);
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            String result = null;

            // Any urls passed to execute are ignored; the address is always built from
            // Utils.proxyDomain.
            String url = Utils.proxyDomain + "academies/panel/organize/dropdowns.php";
            result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, params, null, true);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The response text is passed on unparsed, so turning it into data is left to the
            // listener.
            if (onResultListener != null) {
                onResultListener.onOrganizeFiltersResult(result);
            }
        }
    }

}
