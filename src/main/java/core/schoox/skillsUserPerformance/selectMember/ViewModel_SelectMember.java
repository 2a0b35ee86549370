/*
 * Fetches the member list for the select-member screen through LiveData. getMembers builds form
 * parameters from the filters and posts them to getMembersInput. switchMap then starts one network
 * request per posted map and exposes its results through getMembersLiveData, and it stops
 * following the previous request's LiveData. Each request emits a loading placeholder first, then
 * either a parsed response or a failure response with status -1000. getMembersLiveData must have
 * an active observer for a request to start, because switchMap runs its function only while it is
 * active.
 */
package core.schoox.skillsUserPerformance.selectMember;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

public class ViewModel_SelectMember extends AndroidViewModel {
    private final MutableLiveData getMembersInput;
    protected final LiveData getMembersLiveData;

    public ViewModel_SelectMember(Application application) {
        super(application);
        MutableLiveData input = new MutableLiveData();
        this.getMembersInput = input;
        // The function receives each posted parameter map and returns the LiveData of a new
        // request for it.
        this.getMembersLiveData = Transformations.switchMap(input, new Function1() {
            @Override
            public Object invoke(Object o) {
                return invoke((HashMap<String, String>) o);
            }

            public LiveData invoke(HashMap<String, String> map) {
                // passes each response through unchanged
                return Transformations.map(ViewModel_SelectMember.this.getMemberList(map), new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        return invoke((S_MembersListResponse) o);
                    }

                    public S_MembersListResponse invoke(S_MembersListResponse response) {
                        return response;
                    }
                });
            }
        });
    }

    private LiveData getMemberList(HashMap<String, String> map) {
        // Each request gets its own LiveData, so late results from an earlier request go to a
        // LiveData that switchMap no longer follows.
        final MutableLiveData liveData = new MutableLiveData();
        new Network_SelectMember.SelectMembers(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String message) {
                S_MembersListResponse response = new S_MembersListResponse();
                // Loading false together with status -1000 lets the screen stop its loader and
                // show the failure message.
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");
                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject json) {
                liveData.setValue(S_MembersListResponse.fromJSON(json));
            }

            @Override
            public void onWaiting() {
                // The placeholder has loading true and no members, which lets observers show a
                // loader before the real response arrives.
                S_MembersListResponse response = new S_MembersListResponse();
                response.setLoading(true);
                liveData.setValue(response);
            }

            // Nothing happens here, because the loading state ends when onSuccess or onFail emits
            // a response with loading false.
            @Override
            public void onWaitingFinished() {
            }
        }).execute();
        return liveData;
    }

    /**
     * String.valueOf on a null String gives the text "null", so a null filter is sent as "null",
     * while a null search value is stored as null.
     */
    public void getMembers(String unit, String job, String aboveUnit, String type, String sortingType, int order, int all, String search) {
        HashMap<String, String> map = new HashMap<>();
        map.put("membersType", "3");
        map.put("order", String.valueOf(order));
        map.put("sorting_type", String.valueOf(sortingType));
        map.put("returnDropDowns", "true");
        map.put("sDropDowns[sType]", String.valueOf(type));
        map.put("sDropDowns[sAboveUnit]", String.valueOf(aboveUnit));
        map.put("sDropDowns[sUnit]", String.valueOf(unit));
        map.put("sDropDowns[sJob]", String.valueOf(job));
        map.put("search", search);
        map.put("firstTime", "true");
        map.put("num", "0");
        map.put("all", String.valueOf(all));
        map.put("fetchSkills", "1");
        map.put("extId", "");
        map.put("which", "");
        map.put("import_log_id", "0");
        // postValue can be called from any thread and delivers on the main thread. Several quick
        // calls may merge, so only the last map starts a request.
        this.getMembersInput.postValue(map);
    }
}
