/*
 * Backs a group invitation screen. registerUsers starts a Network_Groups.RegisterUsersToGroup
 * task, and the outcome comes back through LiveData: successRegister carries the Integer result on
 * success and errorCode signals failure. Each started task is kept in pendingTasks until one of
 * the callback methods removes it. refreshLoading derives the loading flag from whether that list
 * is empty.
 */
package core.schoox.groups;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import core.schoox.job_training.S_AcadMember;

import java.util.ArrayList;
import java.util.List;

public class ViewModel_InviteGroup extends AndroidViewModel {

    /**
     * Tasks are held here from the moment they start until the callback reports cancel, failure or
     * success for that same instance.
     */
    private List<AsyncTask> pendingTasks = new ArrayList<>();
    public MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public MutableLiveData<Integer> successRegister = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public ViewModel_InviteGroup(Application application) {
        super(application);
    }

    private void addPendingTask(AsyncTask asyncTask, Boolean updateLoading) {
        this.pendingTasks.add(asyncTask);
        if (updateLoading) {
            refreshLoading();
        }
    }

    /**
     * Writes loading only on first use, while its value is still null, or when the value differs
     * from the list state, so observers are not re-notified with an unchanged value. Example: with
     * one task pending and loading already true, nothing is set; after the last removal, loading
     * becomes false.
     */
    private void refreshLoading() {
        boolean hasPending = !this.pendingTasks.isEmpty();
        if (this.loading.getValue() == null) {
            this.loading.setValue(hasPending);
        } else if (this.loading.getValue().booleanValue() != hasPending) {
            this.loading.setValue(hasPending);
        }
    }

    private void removePendingTask(AsyncTask asyncTask, Boolean updateLoading) {
        this.pendingTasks.remove(asyncTask);
        if (updateLoading) {
            refreshLoading();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Clears the last result held by successRegister when the ViewModel is destroyed.
        this.successRegister.setValue(null);
    }

    private Network_Groups.Callback<Integer, Object> registerUsersCallback = new Network_Groups.Callback<Integer, Object>() {
        @Override
        public void onCancel(AsyncTask asyncTask) {
            removePendingTask(asyncTask, Boolean.valueOf(false));
        }

        @Override
        public void onFail(AsyncTask asyncTask, Object obj) {
            removePendingTask(asyncTask, Boolean.valueOf(false));
            // Every failure is reported as code 0; the failure object is not inspected.
            ViewModel_InviteGroup.this.errorCode.setValue(Integer.valueOf(0));
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onSuccess(AsyncTask asyncTask, Integer num) {
            removePendingTask(asyncTask, Boolean.valueOf(false));
            // LiveData.setValue must run on the main thread, so this relies on the callback being
            // delivered there.
            ViewModel_InviteGroup.this.successRegister.setValue(num);
        }
    };

    public void registerUsers(int groupId, int academyId, List<S_AcadMember> list, boolean option, int type, String text) {
        // AsyncTask.execute returns the task itself, and that instance is the one tracked here and
        // later removed in the callbacks. An AsyncTask can be executed only once, so each call
        // builds a new task.
        addPendingTask(new Network_Groups.RegisterUsersToGroup(groupId, academyId, list, option, type, text, this.registerUsersCallback).execute(new Void[0]), Boolean.valueOf(false));
    }
}
