/*
 * Holds the save and delete actions for a content item and exposes each result as LiveData. A call
 * to saveData or deleteElement pushes an id into an input LiveData. A switchMap on that input
 * starts a new network request and forwards the LiveData that the request's callbacks fill.
 * Because of switchMap, only the latest request's result reaches observers. A request runs only
 * while the matching output LiveData has an active observer.
 */
package core.schoox.content_library.save;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class ViewModel_SaveContent extends AndroidViewModel {
   private final MutableLiveData<String> saveInput = new MutableLiveData<>();


    private final MutableLiveData<String> deleteElementInput = new MutableLiveData<>();





    /**
     * Each new course id swaps in a fresh request source, and results from an earlier source stop
     * being forwarded. The inner map is an identity mapping.
     */
    protected final LiveData<S_SaveResponse> saveLiveData = Transformations.switchMap(saveInput,
            id -> Transformations.map(saveContent(id), input -> input)
    );

    /**
     * Success and failure both arrive as a plain String: either the error text or the response
     * JSON serialized.
     */
    protected final LiveData<String> deleteElementLiveData = Transformations.switchMap(deleteElementInput,
            id -> Transformations.map(deleteElementRequest(id), input -> input)
    );





    public ViewModel_SaveContent(Application application) {
        super(application);
    }

    private LiveData<String> deleteElementRequest(String id) {
        MutableLiveData<String> liveData = new MutableLiveData<>();

        Network_SaveContent.DeleteElement deleteElement = new Network_SaveContent.DeleteElement(id, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                liveData.setValue(error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                liveData.setValue(response.toString());
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onWaitingFinished() {

            }
        });
        deleteElement.execute();

        return liveData;
    }





    /**
     * A failure is turned into a synthetic response with status -1000, so observers always receive
     * an S_SaveResponse object. A success is parsed by fromJSON, which can still deliver null if
     * parsing fails.
     */
    private LiveData<S_SaveResponse> saveContent(String courseId) {
        MutableLiveData<S_SaveResponse> liveData = new MutableLiveData<>();

        Network_SaveContent.SaveContent saveContent = new Network_SaveContent.SaveContent(courseId, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String error) {
                S_SaveResponse res = new S_SaveResponse();
                res.setLoading(false);
                res.setStatus(-1000);
                res.setStatusMessage("Communication with server failed");
                liveData.setValue(res);
            }

            @Override
            public void onSuccess(JSONObject response) {
                liveData.setValue(S_SaveResponse.fromJSON(response));
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onWaitingFinished() {

            }
        });
        saveContent.execute();

        return liveData;
    }

    /**
     * postValue hands the id to the main thread. If it is called twice before that happens, only
     * the last id is delivered.
     */
    public void deleteElement(String elId) {
        this.deleteElementInput.postValue(elId);
    }



    /**
     * setValue must run on the main thread, so the assignment is posted to the main looper. This
     * lets callers invoke saveData from any thread.
     */
    public void saveData(String courseId) {
        new Handler(Looper.getMainLooper()).post(() -> this.saveInput.setValue(courseId));
    }



}
