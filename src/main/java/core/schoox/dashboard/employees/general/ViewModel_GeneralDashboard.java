/*
 * Loads the general employees dashboard and exposes it through per-instance LiveData, along with
 * an error code and a loading flag. fetchDashboardData runs GetGeneralDashboard and posts the
 * parsed result. updateEmployeesDashboardStats first runs RefreshGeneralDashboard with a key; on
 * success it fetches the dashboard again using the preset values it stored. Each task posts
 * loading true and false through its onWaiting and onWaitingFinished callbacks.
 */
package core.schoox.dashboard.employees.general;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.dashboard.employees.S_GeneralDashboard;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class ViewModel_GeneralDashboard extends AndroidViewModel {

    public MutableLiveData<S_GeneralDashboard> dashboardLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Set by updateEmployeesDashboardStats for its follow-up fetch; the last call wins.
     */
    private S_PreSetValues presetValues;

    public ViewModel_GeneralDashboard(Application application) {
        super(application);
    }

    public void fetchDashboardData(S_PreSetValues preSetValues) {
        new Network_Dashboard.GetGeneralDashboard(preSetValues, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                loading.postValue(true);
            }

            @Override
            public void onWaitingFinished() {
                loading.postValue(false);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Utils.log("sync progress:" + result.toString());
                // The parsed object is posted as it is, with no check on its content.
                dashboardLiveData.postValue(S_GeneralDashboard.parseFromJSON(result));
            }

            @Override
            public void onFail(String msg) {
                // The message is discarded and every failure is reported as 0.
                errorCode.postValue(0);
            }
        }).execute();
    }

    public void updateEmployeesDashboardStats(String key, S_PreSetValues preSetValues) {
        presetValues = preSetValues;
        new Network_Dashboard.RefreshGeneralDashboard(key, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                loading.postValue(true);
            }

            @Override
            public void onWaitingFinished() {
                loading.postValue(false);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // The field is read when this callback runs, so if another update call replaced it
                // in the meantime, the newer presets are used.
                fetchDashboardData(presetValues);
            }

            @Override
            public void onFail(String msg) {
                errorCode.postValue(0);
            }
        }).execute();
    }
}
