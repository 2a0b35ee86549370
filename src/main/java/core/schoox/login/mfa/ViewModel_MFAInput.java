/*
 * Drives the MFA requests: each public method builds a payload and posts it to one of five input
 * MutableLiveData fields, and a switchMap on that input calls the matching Repo_MFAInput method
 * and exposes its results through a protected LiveData. switchMap follows only the latest
 * repository stream, so a newer request on the same input stops delivery of an older one's
 * updates. A posted input starts its request only once the matching output LiveData has an active
 * observer.
 */
package core.schoox.login.mfa;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewModel_MFAInput extends AndroidViewModel {
    /**
     * Inputs are declared above the switchMap fields because instance fields initialize in textual
     * order; moved below, switchMap would receive null sources.
     */
    private final MutableLiveData mfaOptionsInput = new MutableLiveData();
    private final MutableLiveData mfaSettingsInput = new MutableLiveData();
    private final MutableLiveData sendEmailNotificationInput = new MutableLiveData();
    private final MutableLiveData validateCodeInput = new MutableLiveData();
    private final MutableLiveData storeTrustedDeviceInput = new MutableLiveData();

    /**
     * The posted value is ignored; any post, even an equal one, starts a fresh options request.
     */
    protected final LiveData getAuthOptionsLiveData = Transformations.switchMap(mfaOptionsInput,
            id -> Transformations.map(Repo_MFAInput.getOptions(), result -> (S_MFAOptions) result));

    /**
     * Each map cast matches the class the repository builds for that request in every callback,
     * and passes null through.
     */
    protected final LiveData getAuthSettingsLiveData = Transformations.switchMap(mfaSettingsInput,
            params -> Transformations.map(Repo_MFAInput.getSettings((HashMap<String, String>) params), result -> (S_MFASettings) result));

    protected final LiveData sendEmailNotificationLiveData = Transformations.switchMap(sendEmailNotificationInput,
            data -> Transformations.map(Repo_MFAInput.sendEmailNotification((JSONObject) data), result -> (S_MFAEmailNotification) result));

    protected final LiveData validateCodeLiveData = Transformations.switchMap(validateCodeInput,
            data -> Transformations.map(Repo_MFAInput.validateCode((JSONObject) data), result -> (S_MFACodeValidation) result));

    protected final LiveData storeTrustedDeviceLiveData = Transformations.switchMap(storeTrustedDeviceInput,
            data -> Transformations.map(Repo_MFAInput.storeTrustedDevice((JSONObject) data), result -> (S_NetworkResponse) result));

    public ViewModel_MFAInput(Application application) {
        super(application);

    }

    public void getAuthOptions() {
        // postValue hands the value to the main thread, so this can be called from any thread;
        // several posts before it runs collapse into the last one.
        mfaOptionsInput.postValue(new HashMap<>());
    }

    public void getAuthSettings(String serviceURL) {
        // Wraps serviceURL in a map under the key "serviceURL", passed unchanged to
        // GetAuthSettings.
        HashMap<String, String> requestParams = new HashMap();
        requestParams.put("serviceURL", serviceURL);

        mfaSettingsInput.postValue(requestParams);
    }

    public void sendEmailNotification(String serviceURL) {
        // Payload shape is {"serviceURL": url, "param": {"isVerification": false}}; if a put
        // throws, the error is logged and the partly built object is still posted.
        JSONObject data = new JSONObject();
        try {
            data.put("serviceURL", serviceURL);

            JSONObject param = new JSONObject();
            param.put("isVerification", false);

            data.put("param", param);
        } catch (JSONException e) {
            Utils.log(e);
        }

        sendEmailNotificationInput.postValue(data);
    }

    public void storeTrustedDevice(String serviceURL) {
        JSONObject data = new JSONObject();
        try {
            data.put("serviceURL", serviceURL);

            JSONObject param = new JSONObject();
            param.put("deviceId", Utils.getDeviceId());
            param.put("deviceName", Utils.getDeviceInfo());

            data.put("param", param);
        } catch (JSONException e) {
            Utils.log(e);
        }

        storeTrustedDeviceInput.postValue(data);
    }

    /**
     * param carries the code and both flags as given; the result arrives on validateCodeLiveData
     * as S_MFACodeValidation.
     */
    public void validateCode(String code, boolean externalUse, boolean isMobileAppVerification, String serviceURL) {
        JSONObject data = new JSONObject();
        try {
            data.put("serviceURL", serviceURL);

            JSONObject param = new JSONObject();
            param.put("code", code);
            param.put("externalUse", externalUse);
            param.put("isMobileAppVerification", isMobileAppVerification);

            data.put("param", param);
        } catch (JSONException e) {
            Utils.log(e);
        }

        validateCodeInput.postValue(data);
    }
}
