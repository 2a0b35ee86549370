/*
 * Turns poll-result filter selections into network requests and exposes each reply as LiveData.
 * The public request methods read academyId and pollId, build a string parameter map and post it
 * to an input LiveData. A switchMap on that input then calls the matching private overload, which
 * starts the request and returns new LiveData. That LiveData emits a loading placeholder first,
 * then the parsed result or a failure object. Set academyId and pollId before calling the public
 * methods, because they are read at call time.
 */
package core.schoox.polls;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings ("ALL")
public class ViewModel_PollResults extends AndroidViewModel {

    // Hold the latest parameter maps; each map posted here makes the matching switchMap below
    // start a fresh request.
    private final MutableLiveData                  inputPollResults           = new MutableLiveData();
    private final MutableLiveData                  inputPollResultAnswers     = new MutableLiveData();
    // switchMap follows only the LiveData of the newest request, so once a new map arrives,
    // results from an earlier request are no longer delivered; the inner map only casts the
    // untyped LiveData to S_PollResult.
    public final  LiveData<S_PollResult>           pollResultsResponseLiveData  = Transformations.switchMap(inputPollResults,
            (input) -> Transformations.map(getPollResults((HashMap<String, String>) input),
                    (result) -> (S_PollResult) result));
    // Same pipeline for the per-question answer list, fed by inputPollResultAnswers and cast to
    // S_PollResultQuestion.
    public final LiveData<S_PollResultQuestion> pollResultAnswersResponseLiveData = Transformations.switchMap(inputPollResultAnswers,
            (input) -> Transformations.map(getPollResultAnswers((HashMap<String, String>) input),
                    (result) -> (S_PollResultQuestion) result));
    // Read when the request methods build their parameters; if never set, they are sent as "0".
    private long                                   academyId;
    private long                                   pollId;

    public ViewModel_PollResults(Application application) {
        super(application);
    }

    // Builds a paged request for one question's answers; the filters go under bracketed sDropDowns
    // keys rather than the ...Id keys that getPollResults uses. postValue hands the map over on
    // the main thread, and if it is called again before then, only the last map is delivered.
    public void getPollResultAnswers(long questionId, int offset, int type, int aboveUnit, int unit, int job) {
        HashMap<String, String> params = new HashMap<>();
        params.put("academyId", String.valueOf(academyId));
        params.put("pollId", String.valueOf(pollId));
        params.put("questionId", String.valueOf(questionId));
        params.put("offset", String.valueOf(offset));
        params.put("sDropDowns[sType]", String.valueOf(type));
        params.put("sDropDowns[sAboveUnit]", String.valueOf(aboveUnit));
        params.put("sDropDowns[sUnit]", String.valueOf(unit));
        params.put("sDropDowns[sJob]", String.valueOf(job));
        inputPollResultAnswers.postValue(params);
    }

    // For example, with academyId 10 and pollId 7, getPollResults(2, 0, 5, 0) posts {academyId
    // "10", pollId "7", typeId "2", aboveUnitId "0", unitId "5", jobId "0"}.
    public void getPollResults(int type, int aboveUnit, int unit, int job) {
        HashMap<String, String> params = new HashMap<>();
        params.put("academyId", String.valueOf(academyId));
        params.put("pollId", String.valueOf(pollId));
        params.put("typeId", String.valueOf(type));
        params.put("aboveUnitId", String.valueOf(aboveUnit));
        params.put("unitId", String.valueOf(unit));
        params.put("jobId", String.valueOf(job));
        inputPollResults.postValue(params);
    }

    // Executes the request at once and returns LiveData owned by this call. onWaiting emits an
    // empty result flagged as loading. onSuccess then emits the parsed JSON with loading cleared;
    // onFail instead emits an empty result with status -1000 and a fixed message, so observers
    // detect failure by that status.
    private LiveData getPollResults(HashMap<String, String> paramsIn) {
        MutableLiveData<S_PollResult> liveData = new MutableLiveData<>();
        Network_Polls.GetPollResults request = new Network_Polls.GetPollResults(paramsIn, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_PollResult waitResponse = new S_PollResult();
                waitResponse.setLoading(true);
                liveData.setValue(waitResponse);
            }

            @Override
            public void onWaitingFinished() {
            }

            @Override
            public void onSuccess(JSONObject jObject) {
                S_PollResult response = S_PollResult.fromJSON(jObject);
                response.setLoading(false);
                liveData.setValue(response);
            }

            @Override
            public void onFail(String error) {
                S_PollResult response = new S_PollResult();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");
                liveData.setValue(response);
            }
        });
        request.execute();
        return liveData;
    }

    // Mirrors getPollResults for a question's answers, parsing the reply with getAnswersFromJSON.
    private LiveData getPollResultAnswers(HashMap<String, String> paramsIn) {
        MutableLiveData<S_PollResultQuestion> liveData = new MutableLiveData<>();
        Network_Polls.GetPollResultAnswers request = new Network_Polls.GetPollResultAnswers(paramsIn, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_PollResultQuestion waitResponse = new S_PollResultQuestion();
                waitResponse.setLoading(true);
                liveData.setValue(waitResponse);
            }

            @Override
            public void onWaitingFinished() {
            }

            @Override
            public void onSuccess(JSONObject jObject) {
                S_PollResultQuestion response = S_PollResultQuestion.getAnswersFromJSON(jObject);
                response.setLoading(false);
                liveData.setValue(response);
            }

            @Override
            public void onFail(String error) {
                S_PollResultQuestion response = new S_PollResultQuestion();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");
                liveData.setValue(response);
            }
        });
        request.execute();
        return liveData;
    }

    public long getAcademyId() {
        return academyId;
    }

    public void setAcademyId(long academyId) {
        this.academyId = academyId;
    }

    public long getPollId() {
        return pollId;
    }

    public void setPollId(long pollId) {
        this.pollId = pollId;
    }
}
