/*
 * Keeps the feedback request and its loading flag in a ViewModel so they outlive configuration
 * changes of the activity. sendToUplSupport raises the loading flag and posts a Params object; a
 * switchMap turns each new Params into a network request from Network_AppRatingFeedback and
 * exposes that request's result. A map on the result clears the loading flag before passing the
 * value on.
 */
package core.schoox.app_rating;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

public class ViewModel_AppRatingFeedback extends AndroidViewModel {

    /**
     * Trigger for the switchMap; each posted value is a Params.
     */
    private final MutableLiveData inputSendToUplSupport = new MutableLiveData();
    private final MutableLiveData loadingLiveData = new MutableLiveData();
    private final LiveData sendToUplSupportLiveData;

    public MutableLiveData getLoadingLiveData() {
        return loadingLiveData;
    }

    public LiveData getSendToUplSupportLiveData() {
        return sendToUplSupportLiveData;
    }

    public ViewModel_AppRatingFeedback(final Application application) {
        super(application);

        // Starts as not loading.
        loadingLiveData.postValue(false);

        // switchMap drops the previous source when new Params arrive, so if the user submits twice
        // before a reply, only the latest request's result reaches the observer.
        sendToUplSupportLiveData = Transformations.switchMap(inputSendToUplSupport,
                new Function1() {
                    @Override
                    public Object invoke(Object input) {
                        Params params = (Params) input;
                        return Transformations.map(Network_AppRatingFeedback.sendToUplSupport(
                                params.academyId, params.comment, params.shouldContact, params.email,
                                params.deviceInfo), new Function1() {
                            @Override
                            public Object invoke(Object result) {
                                // Runs when the request's result arrives, so the loading flag
                                // drops just before the value reaches observers.
                                loadingLiveData.postValue(false);

                                return result;
                            }
                        });

                    }
                });
    }

    public void sendToUplSupport(long academyId, String comment, boolean shouldContact, String email, String deviceInfo) {
        // Both values are posted, so the method may be called from any thread.
        loadingLiveData.postValue(true);

        inputSendToUplSupport.postValue(new Params(academyId, comment, shouldContact, email, deviceInfo));
    }

    /**
     * Groups the five arguments because the input LiveData carries one value.
     */
    private static class Params {

        final long academyId;
        final String comment;
        final boolean shouldContact;
        final String email;
        final String deviceInfo;

        public Params(long academyId, String comment, boolean shouldContact, String email, String deviceInfo) {
            this.academyId = academyId;
            this.comment = comment;
            this.shouldContact = shouldContact;
            this.email = email;
            this.deviceInfo = deviceInfo;
        }
    }
}
