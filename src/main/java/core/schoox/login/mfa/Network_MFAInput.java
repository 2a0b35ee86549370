/*
 * Background request tasks for the multi-factor flow. Each extends Utils_Network.SchooxAsyncTask,
 * hands its listener to the superclass and returns the string produced by a Utils_Network GET or
 * POST. The options request uses a fixed path under proxyDomain. The others append a service path
 * supplied by the caller to schooxDomain. Each POST task reads "serviceURL" and "param" from its
 * JSONObject and posts "param" as a JSON body; a missing key is logged and the task returns an
 * empty string instead.
 */
package core.schoox.login.mfa;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Network_MFAInput {
    public static class GetAuthOptions extends Utils_Network.SchooxAsyncTask {
        @Override
        public String doInBackground(Void... params) {
            String url = Utils.proxyDomain + "api/v2/two-factor-authentication/options";
            return (Utils_Network.INSTANCE.doGetRequest(url,true));
        }

        public GetAuthOptions(Utils_Network.NetworkResponse listener) {
            super(listener);
        }
    }

    public static class GetAuthSettings extends Utils_Network.SchooxAsyncTask {
        /**
         * The constructor copies the caller's map, so later changes to that map do not affect the
         * request. The doInBackground parameter also named params hides this field, which is why
         * the URL is built from this.params.
         */
        private final HashMap<String, String> params = new HashMap<>();

        @Override
        public String doInBackground(Void... params) {
            String url = Utils.schooxDomain + this.params.get("serviceURL");
            // Asks only for the two fields that decide which option buttons Activity_MFAInput
            // shows.
            url += "?fields=authenticatorAppMethodStatus,emailMethodStatus";
            return (Utils_Network.INSTANCE.doGetRequest(url, true));
        }

        public GetAuthSettings(HashMap<String, String> map, Utils_Network.NetworkResponse listener) {
            super(listener);
            params.putAll(map);
        }
    }

    public static class SendEmailNotification extends Utils_Network.SchooxAsyncTask {
        private final JSONObject jsonObject;
        @Override
        public String doInBackground(Void... params) {
            try {
                String url = Utils.schooxDomain + jsonObject.getString("serviceURL");
                // The JSON body is the nested "param" object, serialized. The serviceURL is used
                // only to build the address and is not sent in the body.
                return (Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true));
            } catch (JSONException ignore) {
                Utils.log(ignore);
            }
            // Reached only when getString or getJSONObject throws because a key is missing or has
            // the wrong type.
            return "";
        }

        public SendEmailNotification(JSONObject obj, Utils_Network.NetworkResponse listener) {
            super(listener);
            jsonObject = obj;
        }
    }

    public static class ValidateCode extends Utils_Network.SchooxAsyncTask {
        private final JSONObject jsonObject;
        @Override
        public String doInBackground(Void... params) {
            try {
                String url = Utils.schooxDomain + jsonObject.getString("serviceURL");
                return (Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true));
            } catch (JSONException ignore) {
                Utils.log(ignore);
            }
            return "";
        }

        public ValidateCode(JSONObject obj, Utils_Network.NetworkResponse listener) {
            super(listener);
            jsonObject = obj;
        }
    }

    public static class StoreTrustedDevice extends Utils_Network.SchooxAsyncTask {
        private final JSONObject jsonObject;
        @Override
        public String doInBackground(Void... params) {
            try {
                // Same request shape as ValidateCode: the path comes from "serviceURL" and the
                // body from "param".
                String url = Utils.schooxDomain + jsonObject.getString("serviceURL");
                return (Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, jsonObject.getJSONObject("param").toString(), true));
            } catch (JSONException ignore) {
                Utils.log(ignore);
            }
            return "";
        }

        public StoreTrustedDevice(JSONObject obj, Utils_Network.NetworkResponse listener) {
            super(listener);
            jsonObject = obj;
        }
    }
}
