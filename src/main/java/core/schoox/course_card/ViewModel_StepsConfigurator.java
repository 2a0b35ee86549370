/*
 * Runs the fetch and save network tasks for a step configuration and publishes their outcomes on
 * static LiveData, which every instance of this view model shares. Each started task is added to
 * pendingTasks. Its callback removes it, recomputes loading, then posts the parsed configuration,
 * a save status or an error code.
 */
package core.schoox.course_card;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewModel_StepsConfigurator extends AndroidViewModel {

    /**
     * Holds the tasks returned by execute(); after a refresh, loading is true exactly while this
     * list is non-empty.
     */
    private List<AsyncTask> pendingTasks = new ArrayList();
    public final static MutableLiveData errorCode = new MutableLiveData();
    public final static MutableLiveData loading = new MutableLiveData();
    public final static MutableLiveData stepConfiguratorMutableLiveData = new MutableLiveData();
    public final static MutableLiveData saveConfiguratorMutableLiveData = new MutableLiveData();

    public ViewModel_StepsConfigurator(Application application) {
        super(application);
    }

    private void addPendingTask(AsyncTask task, Boolean refresh) {
        pendingTasks.add(task);
        // fetchData passes false, so starting a fetch does not raise loading; only the removal on
        // completion refreshes it.
        if(refresh) {
            refreshLoading();
        }
    }

    private void removePendingTask(AsyncTask task, Boolean refresh) {
        pendingTasks.remove(task);
        if(refresh) {
            refreshLoading();
        }
    }

    /**
     * Posts only when the value is unset or changes. With two saves pending, finishing one leaves
     * the list non-empty and posts nothing.
     */
    private void refreshLoading() {
        boolean hasPendingTasks = !pendingTasks.isEmpty();
        if(loading.getValue() == null) {
            loading.postValue(hasPendingTasks);
        }
        else if (((Boolean) loading.getValue()).booleanValue() != hasPendingTasks) {
            loading.postValue(hasPendingTasks);
        }
    }


    public void fetchData(int id) {
        addPendingTask(
                new Network_StepsConfigurator.GetStepsConfigurator(id, stepConfiguratorCallback).execute(),
                false
        );
    }
    public void saveConfiguration(int id, S_StepConfigurator config) {
        addPendingTask(
                new Network_StepsConfigurator.SaveConfiguratorOrder(id, config, saveConfigurationCallback).execute(),
                true
        );
    }

    private Network_StepsConfigurator.Callback<S_StepConfigurator, Object> stepConfiguratorCallback = new Network_StepsConfigurator.Callback<S_StepConfigurator, Object>() {
        @Override
        public void onSuccess(AsyncTask task, S_StepConfigurator response) {
            removePendingTask(task, true);
            stepConfiguratorMutableLiveData.postValue(response);
        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onCancel(AsyncTask task) {
            // A cancelled task only updates the loading state, and nothing else is posted.
            removePendingTask(task,true);
        }

        @Override
        public void onFail(AsyncTask task, Object error) {
            removePendingTask(task,true);
            // Both callbacks report any failure as error code 0.
            errorCode.postValue(0);
        }
    };

    private Network_StepsConfigurator.CallbackSaveConfigurator<String, Object> saveConfigurationCallback = new Network_StepsConfigurator.CallbackSaveConfigurator<String, Object>() {

        @Override
        public void onSuccess(AsyncTask task, String response) {
            removePendingTask(task, true);
            // The value -1 is posted for a null response or for text that is not JSON.
            int status = -1;
            if(response==null){
                saveConfiguratorMutableLiveData.postValue(status);
                return;
            }

            try {
                JSONObject json = new JSONObject(response);
                // A JSON reply without status posts nothing: {"status":1} posts 1, but {"ok":true}
                // leaves saveConfiguratorMutableLiveData unchanged.
                if(json.has("status")){
                    status = json.getInt("status");
                    saveConfiguratorMutableLiveData.postValue(status);
                }
            } catch (JSONException e) {
                Utils.log(e);
                saveConfiguratorMutableLiveData.postValue(status);
            }

        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onCancel(AsyncTask task) {
            removePendingTask(task,true);
        }

        @Override
        public void onFail(AsyncTask task, Object error) {
            removePendingTask(task,true);
            errorCode.postValue(0);
        }
    };

}
