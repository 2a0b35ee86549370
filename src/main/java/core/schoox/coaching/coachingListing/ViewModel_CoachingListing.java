/*
 * Runs coaching list requests for the UI and exposes their results as LiveData. A caller posts
 * query parameters through getCoachingList. switchMap on coachingLiveData then starts a request
 * through getCoachingListing and follows only the latest request's LiveData. Each request first
 * emits a loading response, then either the parsed server response or a failure response.
 */
package core.schoox.coaching.coachingListing;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

public class ViewModel_CoachingListing extends AndroidViewModel {

    public ViewModel_CoachingListing(Application app) {
        super(app);
    }

    /**
     * This field must be declared before coachingLiveData, because that field's initializer reads
     * it.
     */
    private final MutableLiveData<HashMap<String, String>> coachingListingInput = new MutableLiveData();
    /**
     * switchMap runs only while coachingLiveData has an active observer. When new params arrive,
     * it drops the previous request's LiveData, so late results from an older request are not
     * delivered. The inner map returns its input unchanged.
     */
    protected final LiveData<S_CoachingListResponse> coachingLiveData = Transformations.switchMap(coachingListingInput, new Function1<HashMap<String, String>, LiveData<S_CoachingListResponse>>() {
        public LiveData<S_CoachingListResponse> invoke(HashMap<String, String> input) {
            return Transformations.map(getCoachingListing(input), new Function1<S_CoachingListResponse, S_CoachingListResponse>() {
                @Override
                public S_CoachingListResponse invoke(S_CoachingListResponse input) {
                    return input;
                }
            });
        }
    });

    private LiveData<S_CoachingListResponse> getCoachingListing(HashMap<String, String> hashMap) {
        final MutableLiveData<S_CoachingListResponse> liveData = new MutableLiveData<>();
        // The callbacks use setValue, which LiveData allows only on the main thread.
        new Network_CoachingListing.GetCoachingListing(hashMap, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_CoachingListResponse nr = new S_CoachingListResponse();
                nr.setLoading(false);
                nr.setStatus(-1000);
                nr.setStatusMessage("Communication with server failed");

                liveData.setValue(nr);
            }

            @Override
            public void onSuccess(JSONObject result) {
                S_CoachingListResponse successResponse = S_CoachingListResponse.fromJSON(result);
                liveData.setValue(successResponse);
            }

            @Override
            public void onWaiting() {
                // This value is emitted when the request starts so observers can show a loading
                // state. The later success or failure value replaces it.
                S_CoachingListResponse nr = new S_CoachingListResponse();
                nr.setLoading(true);
                liveData.setValue(nr);
            }

            // This is left empty because the fail response sets loading to false itself.
            @Override
            public void onWaitingFinished() {
            }
        }).execute();

        return liveData;
    }

    /**
     * postValue can be called from any thread. If several values are posted before the main thread
     * handles them, only the last set of parameters starts a request.
     */
    public void getCoachingList(HashMap<String, String> params) {
        coachingListingInput.postValue(params);
    }
}
