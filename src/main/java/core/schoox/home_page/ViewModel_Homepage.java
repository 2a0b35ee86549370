/*
 * Exposes the home page blocks and an initial-loading flag to observers. getBlocks clears the
 * application's refresh-homepage flag, posts the loading flag and pushes the academy and user ids
 * into inputGetBlocks. switchMap turns each new input into a fresh Network_HomePage request and
 * drops the previous source. The mapped result posts the loading flag back to false when data
 * arrives.
 */
package core.schoox.home_page;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import core.schoox.utils.Application_Schoox;

import java.util.HashMap;

public class ViewModel_Homepage extends AndroidViewModel {

    private LiveData homePageBlocks;
    private final MutableLiveData inputGetBlocks;
    private final MutableLiveData initialLoadingLiveData;

    public ViewModel_Homepage(Application app) {
        super(app);
        this.inputGetBlocks = new MutableLiveData();
        this.initialLoadingLiveData = new MutableLiveData();
        // switchMap only runs while homePageBlocks has an active observer; an input set earlier is
        // picked up as the latest value once an observer subscribes.
        this.homePageBlocks = Transformations.switchMap(inputGetBlocks,
                (input) -> {
                    HashMap<String, Long> inputData = (HashMap<String, Long>) input;

                    return loadBlocks(inputData);
                });

        // The flag starts false, so observers see no loader before the first getBlocks call.
        initialLoadingLiveData.setValue(false);
    }

    private LiveData loadBlocks(HashMap<String, Long> params) {
        return Transformations.map(Network_HomePage.getBlocks(params),
                (data) -> {
                        // The flag is reset on every result, including null, so a failed load
                        // still ends the loading state.
                        initialLoadingLiveData.postValue(false);
                        return data; });
    }

    public void getBlocks (long academyId, long userId, boolean initialLoader){
        Application_Schoox.getInstance().setRefreshHomepage(false);

        initialLoadingLiveData.postValue(initialLoader);
        HashMap<String, Long> params = new HashMap<>();
        params.put("academyId", academyId);
        params.put("userId", userId);
        // setValue must run on the main thread, so getBlocks has to be called from it; the ids are
        // passed as a HashMap because that is what Network_HomePage.getBlocks reads.
        inputGetBlocks.setValue(params);

    }

    public LiveData getHomePageBlocks() {
        return homePageBlocks;
    }

    public MutableLiveData getInitialLoadingLiveData() {
        return initialLoadingLiveData;
    }

}
