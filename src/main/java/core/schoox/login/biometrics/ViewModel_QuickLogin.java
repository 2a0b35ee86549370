/*
 * Holds one LiveData that reports, as a Boolean, whether the biometric token refresh worked.
 * refreshToken starts a Network_QuickLogin.RefreshToken task and returns the same LiveData that
 * getRefreshTokenLiveData exposes.
 */
package core.schoox.login.biometrics;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class ViewModel_QuickLogin extends AndroidViewModel {
    // region ViewModel Setup

    private MutableLiveData liveData = new MutableLiveData();

    public LiveData getRefreshTokenLiveData() {
        return liveData;
    }

    public ViewModel_QuickLogin(Application application) {
        super(application);
    }

    // region General

    public LiveData refreshToken() {
        // Each call starts a new task; overlapping calls all write to this one LiveData, so the
        // last callback to run sets the value observers see.
        new Network_QuickLogin.RefreshToken(new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String error) {
                liveData.setValue(Boolean.FALSE);
            }

            @Override
            public void onSuccess(JSONObject jsonBasePropObject) {
                // A null payload counts as failure: onSuccess(null) posts FALSE, the same as
                // onFail.
                if (jsonBasePropObject == null) {
                    liveData.setValue(Boolean.FALSE);
                    return;
                }

                liveData.setValue(Boolean.TRUE);
            }
        }).execute();

        return liveData;
    }
}
