package core.schoox.credits.accept_decline_pending_requests;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one member's credits requests and sends the admin's answers, with a loader flag that is
 * raised while any request runs.
 */
public class ViewModel_AcceptDeclinePendingRequests extends AndroidViewModel {

    public static final String ACTION_ACCEPT = "acceptPendingRequest";
    public static final String ACTION_DECLINE = "declinePendingRequest";
    public static final String ACTION_REVOKE = "revokeRequest";

    private final MutableLiveData<long[]> inputRequestsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadersVisibleLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<List<Answer>> answersLiveData = new MutableLiveData<>(new ArrayList<>());

    /**
     * Each loadRequests call starts a new request; its result clears the loader flag.
     */
    private final LiveData<Network_AcceptDeclinePendingRequests.Requests> requestsLiveData = Transformations.switchMap(inputRequestsLiveData,
            input -> Transformations.map(Network_AcceptDeclinePendingRequests.getRequests(input[0], input[1]), requests -> {
                loadersVisibleLiveData.setValue(false);
                return requests;
            }));

    public ViewModel_AcceptDeclinePendingRequests(Application application) {
        super(application);
    }

    public void loadRequests(long academyId, long userId) {
        loadersVisibleLiveData.setValue(true);
        inputRequestsLiveData.setValue(new long[]{academyId, userId});
    }

    /**
     * Sends one answer (ACTION_ACCEPT, ACTION_DECLINE or ACTION_REVOKE); whether the server took it
     * joins the answers list, which outlives a screen made again before the reply.
     */
    public void answerRequest(String action, long academyId, long userId, S_PendingRequest request) {
        loadersVisibleLiveData.setValue(true);
        Network_AcceptDeclinePendingRequests.answerRequest(action, academyId, userId, request.getId(), request.getComment()).observeForever(success -> {
            loadersVisibleLiveData.setValue(false);
            answersLiveData.getValue().add(new Answer(action, request, success));
            answersLiveData.setValue(answersLiveData.getValue());
        });
    }

    /**
     * The answers replied to that the screen has not taken yet; the screen empties the list once
     * it has taken them.
     */
    public LiveData<List<Answer>> getAnswersLiveData() {
        return answersLiveData;
    }

    public LiveData<Boolean> getLoadersVisibleLiveData() {
        return loadersVisibleLiveData;
    }

    public LiveData<Network_AcceptDeclinePendingRequests.Requests> getRequestsLiveData() {
        return requestsLiveData;
    }

    /**
     * One answer sent (its action and request) and whether the server took it.
     */
    public static class Answer {
        public final String action;
        public final S_PendingRequest request;
        public final boolean success;

        Answer(String action, S_PendingRequest request, boolean success) {
            this.action = action;
            this.request = request;
            this.success = success;
        }
    }
}
