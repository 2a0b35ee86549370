/*
 * Turns parameter sets into dashboard results. Each value passed to getComplianceDashboardData
 * goes into an input LiveData. switchMap then starts a new network task for it, and the observed
 * LiveData forwards that task's states: a loading placeholder, then either the parsed dashboard or
 * a failure object.
 */
package core.schoox.dashboard.compliance;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

public class ViewModel_ComplianceDashboard extends AndroidViewModel {

    private final MutableLiveData complianceDashboardDataInput = new MutableLiveData();
    /**
     * switchMap follows only the latest request, so values from earlier requests stop reaching
     * observers. It calls transformDashboard, and so starts a request, only while this LiveData
     * has an active observer.
     */
    protected final LiveData<S_ComplianceDashboard> complianceDashboardDataLiveData = Transformations.switchMap(complianceDashboardDataInput, params -> transformDashboard((HashMap) params));

    public ViewModel_ComplianceDashboard(Application application) {
        super(application);
    }

    private LiveData getComplianceDashboard(HashMap<String, String> requestParams) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_ComplianceDashboard.GetComplianceDashboardData(requestParams, new Utils_Network.NetworkResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                S_ComplianceDashboard dashboard = S_ComplianceDashboard.fromJSON(jsonObject);
                // setValue requires the main thread, so these callbacks must arrive there. The
                // parsed dashboard can be null, and observers then receive null.
                liveData.setValue(dashboard);
            }

            @Override
            public void onWaiting() {
                // The loading placeholder is an empty dashboard whose four sections are all null.
                S_ComplianceDashboard network_response = new S_ComplianceDashboard();
                network_response.setLoading(true);
                liveData.setValue(network_response);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String errorMessage) {
                S_ComplianceDashboard network_response = new S_ComplianceDashboard();
                network_response.setLoading(false);
                // A failure is sent as a dashboard with status -1000, a fixed message and no
                // sections, so observers tell it apart by its status rather than by null.
                network_response.setStatus(-1000);
                network_response.setStatusMessage("Communication with server failed");
                liveData.setValue(network_response);
            }
        }).execute();

        return liveData;
    }

    private LiveData transformDashboard(HashMap requestParams) {
        LiveData dashboardData = getComplianceDashboard(requestParams);

        // The map step only casts the raw value to S_ComplianceDashboard, giving the typed
        // LiveData that the outer field declares.
        return Transformations.map(dashboardData, dashboard -> (S_ComplianceDashboard) dashboard);
    }

    public void getComplianceDashboardData(HashMap<String, String> params) {
        // postValue can be called from any thread. If it is called several times before the main
        // thread handles them, only the last set of parameters is delivered, so only one request
        // starts.
        complianceDashboardDataInput.postValue(params);
    }
}
