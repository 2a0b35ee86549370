/*
 * Android ViewModel that offers two LiveData channels: one for the list of all the user's
 * onboardings and one for a single onboarding's detail. Each request method starts a new
 * Network_MyOnBoarding task and passes it the matching MutableLiveData holder. Callers observe
 * through the getters. The code shown here never sets a value on either holder itself.
 */
package core.schoox.my_onboarding;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class ViewModel_MyOnBoarding extends AndroidViewModel {

    /**
     * Both holders are created once in the constructor and reused for every request, so observers
     * attached once keep receiving results from later calls.
     */
    private MutableLiveData getAllUserOnBoardingsLiveData, getOneUserOnBoardingsLiveData;

    public ViewModel_MyOnBoarding(Application application) {
        super(application);
        getAllUserOnBoardingsLiveData = new MutableLiveData();
        getOneUserOnBoardingsLiveData = new MutableLiveData();
    }

    public void getAllUserOnBoardings() {
        new Network_MyOnBoarding.GetAllUserOnBoardings(getAllUserOnBoardingsLiveData).execute();
    }

    public LiveData getAllUserOnBoardingsLiveData() {
        return getAllUserOnBoardingsLiveData;
    }

    /**
     * The id is passed to the task unchanged; no validation happens here.
     */
    public void getOneUserOnBoardings(String id) {
        new Network_MyOnBoarding.GetOneUserOnBoardings(getOneUserOnBoardingsLiveData, id).execute();
    }

    public LiveData getOneUserOnBoardingsLiveData() {
        return getOneUserOnBoardingsLiveData;
    }
}
