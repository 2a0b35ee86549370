package core.schoox.credits.pending_requests;

import ac.l_2;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.i0_2;
import androidx.lifecycle.t_2;

/**
 * Turns argument objects set on the input holders into network requests, and exposes their results
 * together with a loader flag.
 */
public class ViewModel_CreditsPendingRequests extends AndroidViewModel {

    private final t_2 inputGetCreditsLiveData = new t_2();
    private final t_2 inputCancelPendingCreditLiveData = new t_2();
    private final t_2 loadersVisibleLiveData = new t_2();
    private LiveData getCreditsLiveData = i0_2.b(inputGetCreditsLiveData, new l_2<GetCreditsArguments, LiveData<GetCreditsResponse>>() {
        @Override
        public LiveData<GetCreditsResponse> invoke(GetCreditsArguments arguments) {
            // Wraps the request so the loader flag is cleared when its result arrives, even a null
            // one. The result is then passed on unchanged.
            return i0_2.a(
                    Network_CreditsPendingRequests.getCredits(arguments.academyId, arguments.cycle, arguments.userId),
                    new l_2<GetCreditsResponse, GetCreditsResponse>() {
                        @Override
                        public GetCreditsResponse invoke(GetCreditsResponse response) {
                            loadersVisibleLiveData
                                    .m(false);
                            return response;
                        }
                    }
            );
        }
    });
    /**
     * Cancellations leave the loader flag untouched; only credit loads raise and clear it.
     */
    private LiveData cancelPendingCreditLiveData = i0_2.b(inputCancelPendingCreditLiveData, new l_2<CancelPendingCreditArguments, LiveData>() {

        @Override
        public LiveData invoke(CancelPendingCreditArguments arguments) {
            return Network_CreditsPendingRequests.cancelPendingCredit(arguments.academyId, arguments.userId, arguments.sourceId);
        }
    });

    public ViewModel_CreditsPendingRequests(Application app) {
        super(app);
    }

    /**
     * Each call builds a new argument object, which leads to a new cancel request for that source.
     */
    public void cancelPendingCreditArguments(long academyId, long userId, long sourceId) {
        inputCancelPendingCreditLiveData.m(new
                CancelPendingCreditArguments(academyId, userId, sourceId));
    }

    public LiveData getCancelPendingCreditLiveData() {
        return cancelPendingCreditLiveData;
    }

    public void getCredits(long academyId,
                           @Network_CreditsPendingRequests.Cycle int cycle,
                           long userId) {

        // The flag is raised before the arguments are set, so it is already true when the request
        // starts. The request's result then clears it.
        loadersVisibleLiveData.m(true);
        inputGetCreditsLiveData.m(new GetCreditsArguments(academyId, cycle, userId));
    }

    public LiveData getGetCreditsLiveData() {
        return getCreditsLiveData;
    }

    public t_2 getLoadersVisibleLiveData() {
        return loadersVisibleLiveData;
    }

    /**
     * Holds the values of one getCredits call. The fields are final, so they cannot change after
     * the request is built from them.
     */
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
