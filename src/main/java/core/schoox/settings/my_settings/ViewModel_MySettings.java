/*
 * Drives the My Settings screen through LiveData pipelines. Callers post a Params to an input
 * LiveData, and switchMap turns each posted value into a fresh Network_MySettings call whose
 * LiveData the screen observes through the getters. When the privacy-settings result arrives,
 * false is posted to isLoading. switchMap only runs while its output is observed, so the screen
 * must observe a getter before its requests reach the network. A newer request replaces the
 * observation of an older one.
 */
package core.schoox.settings.my_settings;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

public class ViewModel_MySettings extends AndroidViewModel {

    /**
     * postValue on these inputs works from any thread, but several posts made before the main
     * thread runs may collapse into the last value.
     */
    private final MutableLiveData inputPrivacySettingsLiveData = new MutableLiveData();
    private final MutableLiveData inputSaveAnonymousLiveData = new MutableLiveData();
    private final MutableLiveData inputSaveLeaderboardLiveData = new MutableLiveData();

    private MutableLiveData isLoading = new MutableLiveData();

    // Each posted request triggers a new load; the loading flag is cleared once the result arrives
    private LiveData privacySettingsLiveData = Transformations.switchMap(inputPrivacySettingsLiveData, new Function1<Params, LiveData<S_PrivacySettings>>() {
        @Override
        public LiveData<S_PrivacySettings> invoke(Params params) {
            // map passes the settings object on unchanged and clears the loading flag as a side
            // effect of each emission.
            return Transformations.map(Network_MySettings.getPrivacySettings(params.academyId), new Function1<S_PrivacySettings, S_PrivacySettings>() {
                @Override
                public S_PrivacySettings invoke(S_PrivacySettings settings) {
                    // This runs for every value the network LiveData emits, so each delivered
                    // result clears the flag again.
                    isLoading.postValue(false);
                    return settings;
                }
            });
        }
    });

    private LiveData saveAnonymousLiveData = Transformations.switchMap(inputSaveAnonymousLiveData, (Function1) new Function1<Params, LiveData>() {
        @Override
        public LiveData invoke(Params params) {
            // Only academyId and value reach the network; blockId is not read here.
            return Network_MySettings.saveAnonymous(params.academyId,params.value);
        }
    });

    private LiveData saveLeaderboardLiveData = Transformations.switchMap(inputSaveLeaderboardLiveData, (Function1) new Function1<Params, LiveData>() {
        @Override
        public LiveData invoke(Params params) {
            return Network_MySettings.saveLeaderboard(params.academyId,params.value);
        }
    });

    private MutableLiveData setBirthdateLiveData = new MutableLiveData();

    public ViewModel_MySettings(Application application) {
        super(application);
    }

    public MutableLiveData getIsLoading() {
        return isLoading;
    }

    public void getPrivacySetting(long academyId) {
        // Loading needs only academyId, so blockId and value are passed as 0 and null and the load
        // branch ignores them.
        inputPrivacySettingsLiveData.postValue(new Params(academyId, 0,null));
    }

    public LiveData getPrivacySettingsLiveData() {
        return privacySettingsLiveData;
    }

    public LiveData getSaveAnonymousLiveData() {
        return saveAnonymousLiveData;
    }

    public LiveData getSaveLeaderboardLiveData() {
        return saveLeaderboardLiveData;
    }

    public void saveAnonymous(long academyId, String value) {
        inputSaveAnonymousLiveData.postValue(new Params(academyId,0,value));
    }

    /**
     * Request parameters carried through the input LiveData. Every call shown here passes 0 for
     * blockId.
     */
    class Params {

        final long academyId;
        final long blockId;
        final String value;

        public Params(long academyId, long blockId, String value) {
            this.academyId = academyId;
            this.blockId = blockId;
            this.value = value;
        }
    }

}
