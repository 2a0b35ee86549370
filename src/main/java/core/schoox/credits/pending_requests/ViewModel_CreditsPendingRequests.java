/*
 * Exposes the credits load and the pending-credit cancel to the UI as LiveData built with
 * switchMap. Callers post argument objects into two input LiveData, and each new value starts a
 * fresh network call. A credits reply is passed through a map that also hides the loader, while
 * cancel results are forwarded unchanged. A request runs only while its output LiveData has an
 * active observer.
 */
package core.schoox.credits.pending_requests;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

public class ViewModel_CreditsPendingRequests extends AndroidViewModel {

    private final MutableLiveData inputGetCreditsLiveData = new MutableLiveData();
    private final MutableLiveData inputCancelPendingCreditLiveData = new MutableLiveData();
    /**
     * Set to true by getCredits and to false when a credits reply arrives. Cancel requests never
     * change it.
     */
    private final MutableLiveData loadersVisibleLiveData = new MutableLiveData();
    /**
     * switchMap drops the previous request's source whenever new arguments arrive, so a late reply
     * to an older load never reaches observers.
     */
    private LiveData<GetCreditsResponse> getCreditsLiveData = Transformations.switchMap(inputGetCreditsLiveData, new Function1<GetCreditsArguments, LiveData<GetCreditsResponse>>() {
        @Override
        public LiveData<GetCreditsResponse> invoke(GetCreditsArguments arguments) {
            return Transformations.map(
                    Network_CreditsPendingRequests.getCredits(arguments.academyId, arguments.cycle, arguments.userId),
                    new Function1<GetCreditsResponse, GetCreditsResponse>() {
                        @Override
                        public GetCreditsResponse invoke(GetCreditsResponse response) {
                            // This runs for null failures too, so the loader hides whether or not
                            // the load succeeded.
                            loadersVisibleLiveData
                                    .postValue(false);
                            return response;
                        }
                    }
            );
        }
    });
    /**
     * Like the credits path, each new argument value replaces the previous request's result
     * source.
     */
    private LiveData cancelPendingCreditLiveData = Transformations.switchMap(inputCancelPendingCreditLiveData, new Function1<CancelPendingCreditArguments, LiveData<Boolean>>() {

        @Override
        public LiveData<Boolean> invoke(CancelPendingCreditArguments arguments) {
            return Network_CreditsPendingRequests.cancelPendingCredit(arguments.academyId, arguments.userId, arguments.sourceId);
        }
    });

    public ViewModel_CreditsPendingRequests(Application app) {
        super(app);
    }

    public void cancelPendingCreditArguments(long academyId, long userId, long sourceId) {
        // Because postValue keeps only the latest pending value, two calls before the main thread
        // runs send just the second cancel.
        inputCancelPendingCreditLiveData.postValue(new
                CancelPendingCreditArguments(academyId, userId, sourceId));
    }

    public LiveData getCancelPendingCreditLiveData() {
        return cancelPendingCreditLiveData;
    }

    public void getCredits(long academyId,
                           @Network_CreditsPendingRequests.Cycle int cycle,
                           long userId) {

        // The loader flag is posted before the arguments, so it is already true when the reply
        // sets it back to false. For example, getCredits(5, ALL_TIME, 9) shows the loader, fetches
        // with cycle "1", then hides the loader on the reply.
        loadersVisibleLiveData.postValue(true);
        inputGetCreditsLiveData.postValue(new GetCreditsArguments(academyId, cycle, userId));
    }

    public LiveData getGetCreditsLiveData() {
        return getCreditsLiveData;
    }

    public MutableLiveData getLoadersVisibleLiveData() {
        return loadersVisibleLiveData;
    }

    private static class GetCreditsArguments {

        final long academyId;
        final @Network_CreditsPendingRequests.Cycle
        int cycle;
        final long userId;

        public GetCreditsArguments(long academyId,
                                   @Network_CreditsPendingRequests.Cycle int cycle,
                                   long userId) {
            this.academyId = academyId;
            this.cycle = cycle;
            this.userId = userId;
        }
    }

    private static class CancelPendingCreditArguments {

        final long academyId;
        final long userId;
        final long sourceId;

        public CancelPendingCreditArguments(long academyId, long userId, long sourceId) {
            this.academyId = academyId;
            this.userId = userId;
            this.sourceId = sourceId;
        }
    }

}
