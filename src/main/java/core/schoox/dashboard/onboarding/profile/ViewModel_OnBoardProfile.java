/*
 * Holds the screen state for onboarding profiles and for the employees behind one activity.
 * Callers post a parameter map to one of two input LiveData objects. switchMap turns each new map
 * into a fresh network request and moves observers over to that request's LiveData. Each request
 * emits a loading object first, then either the parsed server data or a failure object with status
 * -1000.
 */
package core.schoox.dashboard.onboarding.profile;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.dashboard.onboarding.Network_OnBoardingDashboard;
import core.schoox.dashboard.onboarding.model.S_EmployeesParentObj;
import core.schoox.dashboard.onboarding.model.S_OnBoardingProfileDashboard;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

public class ViewModel_OnBoardProfile extends AndroidViewModel {

    /**
     * Raw-typed input that receives the parameter map for profile requests and drives
     * onBoardingProfile through switchMap.
     */
    private final MutableLiveData inputOnBoardProfile = new MutableLiveData();
    /**
     * Receives the parameter map for activity-employee requests and drives
     * onBoardingActivityEmployees the same way.
     */
    private final MutableLiveData inputOnBoardingActivity = new MutableLiveData();

    public final LiveData<S_OnBoardingProfileDashboard> onBoardingProfile;
    public final LiveData<S_EmployeesParentObj> onBoardingActivityEmployees;

    public ViewModel_OnBoardProfile(@NonNull Application application) {
        super(application);
        // Each posted map starts a new request. Once switchMap moves to the newer LiveData, values
        // from earlier requests are no longer delivered to observers.
        onBoardingProfile = Transformations.switchMap(inputOnBoardProfile, input -> getOnBoardingProfileLiveData((HashMap) input));
        onBoardingActivityEmployees = Transformations.switchMap(inputOnBoardingActivity, input -> getOnBoardingActivityLiveData((HashMap) input));
    }

    private LiveData getOnBoardingActivityFromServer(HashMap<String, Object> parameters) {
        MutableLiveData liveData = new MutableLiveData();

        new Network_OnBoardingDashboard.GetOnBoardingActivity(parameters, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                // An empty result object with loading set to true lets observers show progress
                // before any data arrives.
                S_NetworkResponse status = new S_EmployeesParentObj();
                status.setLoading(true);
                liveData.setValue(status);
            }

            @Override
            public void onWaitingFinished() {
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Reads only the "data" object from the reply, and clears the loading flag before
                // the value is emitted.
                S_NetworkResponse status = S_EmployeesParentObj.fromJSON(data.optJSONObject("data"));
                status.setLoading(false);

                liveData.setValue(status);
            }

            @Override
            public void onFail(String error) {
                S_NetworkResponse status = new S_EmployeesParentObj();
                status.setLoading(false);
                // A failure is reported as a value rather than an exception, so observers tell it
                // apart by status -1000 and the fixed message.
                status.setStatus(-1000);
                status.setStatusMessage("Communication with server failed");

                liveData.setValue(status);
            }
        }).execute();

        return liveData;
    }

    private LiveData getOnBoardingProfileFromServer(HashMap<String, Object> parameters) {
        MutableLiveData liveData = new MutableLiveData();

        new Network_OnBoardingDashboard.GetOnBoardingProfile(parameters, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse status = new S_OnBoardingProfileDashboard();
                status.setLoading(true);
                liveData.setValue(status);
            }

            @Override
            public void onWaitingFinished() {
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Only the reply's "data" object is parsed, and the resulting object is emitted as
                // it comes.
                S_OnBoardingProfileDashboard profileDashboard = S_OnBoardingProfileDashboard.fromJSON(data.optJSONObject("data"));

                liveData.setValue(profileDashboard);
            }

            @Override
            public void onFail(String error) {
                S_NetworkResponse status = new S_OnBoardingProfileDashboard();
                status.setLoading(false);
                status.setStatus(-1000);
                status.setStatusMessage("Communication with server failed");

                liveData.setValue(status);
            }
        }).execute();

        return liveData;
    }

    private LiveData getOnBoardingProfileLiveData(HashMap parameters) {
        // The map only casts each emitted value to the profile type and leaves the values
        // themselves unchanged.
        return Transformations.map(getOnBoardingProfileFromServer(parameters), input -> (S_OnBoardingProfileDashboard) input);
    }

    private LiveData getOnBoardingActivityLiveData(HashMap parameters) {
        return Transformations.map(getOnBoardingActivityFromServer(parameters), input -> (S_EmployeesParentObj) input);
    }

    public void getOnBoardingActivity(long academy_id, boolean allTime, String type, String aboveUnit, String unit, String job, String id,
                                      int membersStatus, String searchByName, int offset, String activity_id, int activity_type) {
        HashMap<String, Object> params = new HashMap<>();
        // Numbers and flags are sent as strings. For example, academy_id 42 becomes "42" and
        // allTime true becomes "true".
        params.put("academy_id", Long.toString(academy_id));
        params.put("allTime", Boolean.toString(allTime));
        params.put("filters[sType]", type);
        params.put("filters[sAboveUnit]", aboveUnit);
        params.put("filters[sUnit]", unit);
        params.put("filters[sJob]", job);
        params.put("id", id);
        params.put("membersStatus", Integer.toString(membersStatus));
        params.put("searchByName", searchByName);
        params.put("offset", Integer.toString(offset));
        params.put("activity_id", activity_id);
        params.put("activity_type", Integer.toString(activity_type));

        // postValue can be called from any thread. If two maps are posted before the main thread
        // runs, only the last one starts a request.
        inputOnBoardingActivity.postValue(params);
    }

    public void getOnBoardingProfiles(long academy_id, boolean allTime, String type, String aboveUnit, String unit, String job, String id,
                                      int membersStatus, String searchByName, int offset, int selectedPeriod, boolean requestOverall) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("academy_id", Long.toString(academy_id));
        params.put("allTime", Boolean.toString(allTime));
        params.put("filters[sType]", type);
        params.put("filters[sAboveUnit]", aboveUnit);
        params.put("filters[sUnit]", unit);
        params.put("filters[sJob]", job);
        params.put("id", id);
        params.put("membersStatus", Integer.toString(membersStatus));
        params.put("searchByName", searchByName);
        params.put("offset", Integer.toString(offset));
        // A period of 0 leaves the key out entirely, while a period of 3 sends "selectedPeriod" as
        // "3".
        if (selectedPeriod != 0) {
            params.put("selectedPeriod", Integer.toString(selectedPeriod));
        }
        params.put("requestOverall", Boolean.toString(requestOverall));

        inputOnBoardProfile.postValue(params);
    }
}
