/*
 * Wraps each multi-factor authentication request in a LiveData stream: every method creates a
 * fresh MutableLiveData, gives a Network_MFAInput call a callback that writes into it, starts the
 * call and returns the LiveData at once, before any result exists. Observers first see a loading
 * placeholder from onWaiting, then either a parsed response from onSuccess or a failure object
 * with status -1000. Each method builds its failure and placeholder values from the same class its
 * success path emits, so ViewModel_MFAInput can cast every value of a stream to one type. No state
 * is shared between calls; each returned LiveData serves a single request.
 */
package core.schoox.login.mfa;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

public class Repo_MFAInput {
    /**
     * Returns an untyped LiveData whose values are S_MFAOptions instances, or null when parsing
     * fails.
     */
    public static LiveData getOptions() {
        MutableLiveData liveData = new MutableLiveData();

        Network_MFAInput.GetAuthOptions call = new Network_MFAInput.GetAuthOptions(new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                // Built as S_MFAOptions rather than the base type so the ViewModel's cast to
                // S_MFAOptions also holds on errors; loading is cleared so observers stop waiting.
                S_NetworkResponse response = new S_MFAOptions();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");
                // setValue must run on the main thread, so this callback has to be delivered
                // there.
                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject data) {
                S_MFAOptions responseData = S_MFAOptions.fromJSON(data);
                // May set null, since fromJSON returns null for null input or a parse error;
                // observers must check before use.
                liveData.setValue(responseData);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse response = new S_MFAOptions();
                response.setLoading(true);
                // Placeholder with loading true and no data, emitted before the result arrives.
                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        });
        call.execute();

        return liveData;
    }

    public static LiveData getSettings(HashMap<String, String> requestParams) {
        MutableLiveData liveData = new MutableLiveData();

        Network_MFAInput.GetAuthSettings call = new Network_MFAInput.GetAuthSettings(requestParams, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                // Failure is built as S_MFASettings to match the cast in the ViewModel's settings
                // stream.
                S_NetworkResponse response = new S_MFASettings();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");
                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject data) {
                S_MFASettings responseData = S_MFASettings.fromJSON(data);
                liveData.setValue(responseData);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse response = new S_MFASettings();
                response.setLoading(true);
                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        });
        call.execute();

        return liveData;
    }

    /**
     * data carries "serviceURL" and a nested "param" object, as assembled in ViewModel_MFAInput.
     */
    public static LiveData sendEmailNotification(JSONObject data) {
        MutableLiveData liveData = new MutableLiveData();

        Network_MFAInput.SendEmailNotification call = new Network_MFAInput.SendEmailNotification(data, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_NetworkResponse response = new S_MFAEmailNotification();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");
                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject data) {
                S_MFAEmailNotification responseData = S_MFAEmailNotification.fromJSON(data);
                // The server's "message" becomes the status message of the emitted value.
                liveData.setValue(responseData);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse response = new S_MFAEmailNotification();
                response.setLoading(true);
                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        });
        call.execute();

        return liveData;
    }

    public static LiveData storeTrustedDevice(JSONObject data) {
        MutableLiveData liveData = new MutableLiveData();

        Network_MFAInput.StoreTrustedDevice call = new Network_MFAInput.StoreTrustedDevice(data, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                // A plain S_NetworkResponse is enough here because the ViewModel casts this stream
                // only to the base type.
                S_NetworkResponse response = new S_NetworkResponse();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");
                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject data) {
                // The response body is not parsed: success is reported as a plain
                // S_NetworkResponse whose fields keep their constructor defaults, so observers
                // learn only that the call finished.
                S_NetworkResponse responseData = new S_NetworkResponse();
                liveData.setValue(responseData);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse response = new S_NetworkResponse();
                response.setLoading(true);
                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        });
        call.execute();

        return liveData;
    }

    /**
     * data holds "serviceURL" plus a "param" object with the code and two flags, built by
     * ViewModel_MFAInput.validateCode.
     */
    public static LiveData validateCode(JSONObject data) {
        MutableLiveData liveData = new MutableLiveData();

        Network_MFAInput.ValidateCode call = new Network_MFAInput.ValidateCode(data, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_NetworkResponse response = new S_MFACodeValidation();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");
                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject data) {
                S_MFACodeValidation responseData = S_MFACodeValidation.fromJSON(data);
                liveData.setValue(responseData);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse response = new S_MFACodeValidation();
                response.setLoading(true);
                liveData.setValue(response);
            }

            @Override
            public void onWaitingFinished() {

            }
        });
        // execute starts the request; the LiveData returned below stays empty until the first
        // callback fires.
        call.execute();

        return liveData;
    }
}
