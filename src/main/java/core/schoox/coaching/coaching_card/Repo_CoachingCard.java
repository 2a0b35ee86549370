/*
 * Wraps the coaching-card server calls as observable response streams for the screens that use
 * them. Each public static method builds one request class from Network_CoachingCard, gives it a
 * callback that writes to a local MutableLiveData, calls execute(), and returns that LiveData. The
 * methods share no fields, so two calls in flight each write only to their own stream. Requests
 * take either a string map or a JSON body. Action calls report a bare S_NetworkResponse, while
 * reads and saves report a model built by that model's fromJSON. Every failure has the same shape:
 * loading false, status -1000 and one fixed message.
 */
package core.schoox.coaching.coaching_card;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.coaching.coaching_new_session.S_CoachingNewSessionCustomFieldsResponse;
import core.schoox.coaching.coaching_new_session.S_SelectionListingResponse;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Repository facade for the coaching card screens. Each method starts one Network_CoachingCard
 * request and returns a fresh MutableLiveData that receives a sequence of response objects. The sequence is
 * first a loading placeholder from onWaiting, then one object from either onFail or onSuccess. The
 * return type is raw LiveData, so observers must cast each value to the response class that method
 * builds.
 */
public class Repo_CoachingCard {

    /**
     * Sends the JSON body through CancelSession and reports only whether the call went through.
     * The server reply passed to onSuccess is never read.
     */
    public static LiveData cancelAttendance(JSONObject jsonObject){
        // Created with no initial value, so an observer attached right after this call sees
        // nothing until onWaiting posts the loading placeholder.
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.CancelSession(jsonObject, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse response = new S_NetworkResponse();
                response.setLoading(true);
                liveData.setValue(response);
            }

            // Left empty because nothing needs clearing here: the loading placeholder is replaced
            // by the value that onFail or onSuccess posts, and that value carries loading false.
            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_NetworkResponse response = new S_NetworkResponse();
                response.setLoading(false);
                response.setStatus(-1000);
                response.setStatusMessage("Communication with server failed");
                liveData.setValue(response);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // Only the loading flag is written. The status and message stay as a fresh
                // S_NetworkResponse holds them, and that is what sets this value apart from the
                // onFail one, which writes -1000.
                S_NetworkResponse response = new S_NetworkResponse();
                response.setLoading(false);
                liveData.setValue(response);
            }
        }).execute();


        // The same MutableLiveData instance is captured by the callbacks and returned to the caller. Results
        // reach the caller only through it, so callers have to observe it rather than read a value
        // from it directly.
        return liveData;
    }

    /**
     * Sends the map as the request input through CompleteSession. Like cancelAttendance, it is
     * action-only, so the observer never receives data from the reply.
     */
    public static LiveData completeSession(HashMap<String, String> map) {
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.CompleteSession(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                // A new response object is built in each callback instead of one shared instance
                // being mutated. A value an observer has already received therefore never changes
                // under it when the next state arrives.
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                // The status is set before the message and before setValue, so the object is
                // complete by the time any observer runs.
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // The JSON reply is dropped. A caller that needs fresh data after completing has
                // to start a separate read, such as initCoaching or getPreviousSession.
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return liveData;
    }

    /**
     * Takes a map and posts only S_NetworkResponse values. Nothing about the remaining files is
     * returned, so callers keep their own list in step.
     */
    public static LiveData deleteFormQuestionFile(HashMap<String, String> map){
        MutableLiveData liveData = new MutableLiveData();
        // The request class is constructed and executed in one expression. No reference to it is
        // kept, so this class offers no way to cancel it once started.
        new Network_CoachingCard.DeleteCoachingFormQuestionFile(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                // Same failure shape as every other method, so one observer routine can handle the
                // error case for all of the action calls.
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return liveData;
    }

    /**
     * Map-based, action-only call through DeleteCoachingNote. The observer sees a placeholder
     * followed by one plain S_NetworkResponse.
     */
    public static LiveData deleteNote(HashMap<String, String> map) {
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.DeleteCoachingNote(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // No note object is returned on success, unlike saveNote and updateNote, which
                // post a parsed S_CoachingNote.
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return liveData;
    }

    /**
     * Map-based, action-only call through DeleteCoachingNoteFile. It differs from saveNoteFiles,
     * which takes a JSON body and posts an S_CoachingNote.
     */
    public static LiveData deleteNoteFile(HashMap<String, String> map){
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.DeleteCoachingNoteFile(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // Success posts a value whose only written field is loading false, the same as the
                // other action calls.
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return liveData;
    }

    /**
     * Map-based, action-only call through DeleteSession. It follows the placeholder-then-result
     * sequence of its neighbours.
     */
    public static LiveData deleteSession(HashMap<String, String> map) {
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.DeleteSession(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // The JSON reply is ignored, so nothing from the server reaches the observer on
                // success.
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return liveData;
    }

    /**
     * Map-based, action-only call through DeleteSessionReview. It is the counterpart of
     * postSessionReview, which sends a JSON body instead of a map.
     */
    public static LiveData deleteSessionReview(HashMap<String, String> map) {
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.DeleteSessionReview(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // The success value is a plain S_NetworkResponse, the same class as onWaiting and
                // onFail post, so observers cast once for all three.
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return liveData;
    }

    /**
     * Unlike the action calls, all three values here are S_SelectionListingResponse, so observers
     * must cast to that class rather than to S_NetworkResponse alone.
     */
    public static LiveData editSession(HashMap<String, String> map) {
        // The final modifier is explicit here only. The other methods rely on their local being
        // effectively final, which Java also requires for capture by the anonymous callback.
        final MutableLiveData liveData = new MutableLiveData();

        new Network_CoachingCard.EditSession(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_SelectionListingResponse networkResponse = new S_SelectionListingResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_SelectionListingResponse networkResponse = new S_SelectionListingResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // The parsed object is posted without setLoading(false), so the loading flag an
                // observer sees is whatever fromJSON leaves on it. The same holds for every other
                // plain fromJSON result in this class.
                S_SelectionListingResponse networkResponse = S_SelectionListingResponse.fromJSON(json);
                liveData.setValue(networkResponse);
            }
        }).execute();

        return liveData;
    }

    /**
     * Every value is an S_CoachingNewSessionCustomFieldsResponse, including the placeholder and
     * the failure value, so observers cast to a single type.
     */
    public static LiveData getCustomFields(HashMap<String, String> map){
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.GetCoachingCustomFields(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_CoachingNewSessionCustomFieldsResponse networkResponse = new S_CoachingNewSessionCustomFieldsResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_CoachingNewSessionCustomFieldsResponse networkResponse = new S_CoachingNewSessionCustomFieldsResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // The reply is handed to fromJSON unchanged, and nothing from the request map is
                // copied onto the result.
                S_CoachingNewSessionCustomFieldsResponse networkResponse = S_CoachingNewSessionCustomFieldsResponse.fromJSON(json);
                liveData.setValue(networkResponse);
            }
        }).execute();

        return  liveData;
    }

    /**
     * Reads one form question. The placeholder, failure and parsed values are all
     * S_CoachingFormItemResponse.
     */
    public static LiveData getFormQuestion(HashMap<String, String> map) {
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.GetCoachingFormQuestion(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_CoachingFormItemResponse networkResponse = new S_CoachingFormItemResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_CoachingFormItemResponse networkResponse = new S_CoachingFormItemResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // Whatever fromJSON does with a malformed reply is what the observer receives.
                // This method adds no checks of its own.
                S_CoachingFormItemResponse networkResponse = S_CoachingFormItemResponse.fromJSON(json);
                liveData.setValue(networkResponse);
            }
        }).execute();

        return  liveData;
    }

    /**
     * The map serves two roles: it is the request input, and it is read again in onSuccess to
     * carry the caller's chosen section onto the parsed S_CoachingFormTab.
     */
    public static LiveData getFormQuestions(HashMap<String, String> map){
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.GetCoachingForm(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_CoachingFormTab networkResponse = new S_CoachingFormTab();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_CoachingFormTab networkResponse = new S_CoachingFormTab();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // The parsed tab is built first, and only then is the selected section applied, so
                // the caller's value overrides any section that fromJSON sets.
                S_CoachingFormTab networkResponse = S_CoachingFormTab.fromJSON(json);
                // The map is read when the reply arrives, not when the call starts, so a caller
                // that changes "selectedSection" meanwhile gets the new value applied. For
                // example, "2" leads to setSelectedSection(2), and an absent key leaves the parsed
                // value untouched.
                String selectedSection = map.get("selectedSection");
                if(selectedSection != null)
                    networkResponse.setSelectedSection(Integer.parseInt(selectedSection));
                liveData.setValue(networkResponse);
            }
        }).execute();

        return  liveData;
    }

    /**
     * Reads a single note as S_CoachingNote. The same class is posted by saveNote, saveNoteFiles
     * and updateNote, so one observer routine can serve all four.
     */
    public static LiveData getNote(HashMap<String, String> map){
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.GetCoachingNote(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_CoachingNote networkResponse = new S_CoachingNote();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_CoachingNote networkResponse = new S_CoachingNote();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // No request values are copied onto the note. Compare getNotes, which adds the
                // offset.
                S_CoachingNote networkResponse = S_CoachingNote.fromJSON(json);
                liveData.setValue(networkResponse);
            }
        }).execute();

        return  liveData;
    }

    /**
     * Reads a page of notes into S_CoachingNotesTab. The "offset" entry in the map is echoed back
     * onto the result so the observer knows which page it received.
     */
    public static LiveData getNotes(HashMap<String, String> map) {
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.GetCoachingNotes(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_CoachingNotesTab networkResponse = new S_CoachingNotesTab();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_CoachingNotesTab networkResponse = new S_CoachingNotesTab();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                S_CoachingNotesTab networkResponse = S_CoachingNotesTab.fromJSON(json);

                // As in getFormQuestions, the map is read at reply time. For example, "20" leads
                // to setOffset(20), while a missing key leaves the offset that fromJSON produced.
                String offset = map.get("offset");
                if(offset != null)
                    networkResponse.setOffset(Integer.parseInt(offset));

                liveData.setValue(networkResponse);
            }
        }).execute();
        return liveData;
    }

    /**
     * Every value is an S_CoachingPreviousSessionTab, and the success value comes straight from
     * fromJSON with nothing added from the map.
     */
    public static LiveData getPreviousSession(HashMap<String, String> map){
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.GetPreviousSession(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_CoachingPreviousSessionTab networkResponse = new S_CoachingPreviousSessionTab();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_CoachingPreviousSessionTab networkResponse = new S_CoachingPreviousSessionTab();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                S_CoachingPreviousSessionTab networkResponse = S_CoachingPreviousSessionTab.fromJSON(json);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return  liveData;
    }

    /**
     * Posts S_CoachingSignOffResponse, the same class that signOff and removeSignOff post, so
     * progress and sign-off observers can share handling.
     */
    public static LiveData getSessionProgress(HashMap<String, String> map){
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.GetProgress(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_CoachingSignOffResponse networkResponse = new S_CoachingSignOffResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_CoachingSignOffResponse networkResponse = new S_CoachingSignOffResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // Unlike signOff, this does not force loading false after parsing.
                S_CoachingSignOffResponse networkResponse = S_CoachingSignOffResponse.fromJSON(json);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return  liveData;
    }

    /**
     * Every value is an S_InitCoachingCard, and the parsed reply is passed on unchanged.
     */
    public static LiveData initCoaching(HashMap<String, String> map){
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.InitCoachingCard(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_InitCoachingCard networkResponse = new S_InitCoachingCard();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_InitCoachingCard networkResponse = new S_InitCoachingCard();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // No map values are copied onto the result, so anything the screen needs from its
                // own request has to be kept by the caller.
                S_InitCoachingCard networkResponse = S_InitCoachingCard.fromJSON(json);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return  liveData;
    }

    /**
     * Sends a JSON body through PostSessionReview and is action-only. deleteSessionReview is the
     * map-based call for removing a review.
     */
    public static LiveData postSessionReview(JSONObject jsonObject){
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.PostSessionReview(jsonObject, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // Success carries no review data back, only loading false.
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return liveData;
    }

    /**
     * Map-based, action-only call through ReattendSession. It has the same value sequence as
     * cancelAttendance, which takes JSON instead.
     */
    public static LiveData reattendSession(HashMap<String, String> map) {
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.ReattendSession(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // The JSON reply is dropped, the same as in the other action calls.
                S_NetworkResponse networkResponse = new S_NetworkResponse();
                networkResponse.setLoading(false);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return liveData;
    }

    /**
     * The local is typed as S_NetworkResponse, but every object it holds is an
     * S_CoachingSignOffResponse. Observers can therefore cast each value from this method to
     * S_CoachingSignOffResponse.
     */
    public static LiveData removeSignOff(HashMap<String, String> map){
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.RemoveSignOff(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                // Assigning an S_CoachingSignOffResponse to an S_NetworkResponse variable compiles
                // only because the former is a subtype of the latter, which is also why setLoading
                // and setStatus are available.
                S_NetworkResponse networkResponse = new S_CoachingSignOffResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_NetworkResponse networkResponse = new S_CoachingSignOffResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // The parsed result is assigned to the supertype variable, so only
                // S_NetworkResponse methods are callable here, but the runtime object is still the
                // full sign-off response.
                S_NetworkResponse networkResponse = S_CoachingSignOffResponse.fromJSON(json);
                // Loading is forced to false after parsing, so the final value never looks like
                // the placeholder, whatever fromJSON sets.
                networkResponse.setLoading(false);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return liveData;
    }

    /**
     * Sends a JSON body through SaveCoachingFormQuestion. All three values are
     * S_CoachingFormOutcome, and the success value is parsed from the reply.
     */
    public static LiveData saveFormQuestion(JSONObject jsonObject){
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.SaveCoachingFormQuestion(jsonObject, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_CoachingFormOutcome networkResponse = new S_CoachingFormOutcome();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_CoachingFormOutcome networkResponse = new S_CoachingFormOutcome();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // The outcome is posted as parsed, with no request data merged into it.
                S_CoachingFormOutcome networkResponse = S_CoachingFormOutcome.fromJSON(json);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return liveData;
    }

    /**
     * Sends file data as a JSON body through SaveCoachingFormQuestionFiles. All three values are
     * S_CoachingFormItemFileResponse, a different class from the S_CoachingFormItemResponse that
     * getFormQuestion posts.
     */
    public static LiveData saveFormQuestionFiles(JSONObject jsonObject) {
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.SaveCoachingFormQuestionFiles(jsonObject, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_CoachingFormItemFileResponse networkResponse = new S_CoachingFormItemFileResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_CoachingFormItemFileResponse networkResponse = new S_CoachingFormItemFileResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // The parsed file response is posted unchanged.
                S_CoachingFormItemFileResponse networkResponse = S_CoachingFormItemFileResponse.fromJSON(json);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return liveData;
    }

    /**
     * Map-based save that returns the note from the reply, so the observer gets the stored
     * S_CoachingNote rather than only a success flag.
     */
    public static LiveData saveNote(HashMap<String, String> map) {
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.SaveCoachingNote(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_CoachingNote networkResponse = new S_CoachingNote();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_CoachingNote networkResponse = new S_CoachingNote();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // Whatever note fromJSON builds is what the screen receives. No field from the
                // request map is written onto it.
                S_CoachingNote networkResponse = S_CoachingNote.fromJSON(json);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return liveData;
    }

    /**
     * Takes a JSON body, unlike saveNote and updateNote, but posts the same S_CoachingNote class.
     * Note and note-file saves can therefore share one observer.
     */
    public static LiveData saveNoteFiles(JSONObject jsonObject) {
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.SaveCoachingNoteFiles(jsonObject, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_CoachingNote networkResponse = new S_CoachingNote();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_CoachingNote networkResponse = new S_CoachingNote();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // The reply is parsed as a whole note, not as a file list.
                S_CoachingNote networkResponse = S_CoachingNote.fromJSON(json);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return liveData;
    }

    /**
     * Mirrors removeSignOff. The placeholder and failure values are typed as S_NetworkResponse but
     * built as S_CoachingSignOffResponse, so every value can be cast to the sign-off class.
     */
    public static LiveData signOff(HashMap<String, String> map){
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.SignOff(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse networkResponse = new S_CoachingSignOffResponse();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_NetworkResponse networkResponse = new S_CoachingSignOffResponse();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // Here the parsed result is held in its own type, unlike removeSignOff. This
                // changes nothing for observers, because the posted object is the same class
                // either way.
                S_CoachingSignOffResponse networkResponse = S_CoachingSignOffResponse.fromJSON(json);
                // Loading is forced to false after parsing, as in removeSignOff.
                networkResponse.setLoading(false);
                liveData.setValue(networkResponse);
            }
        }).execute();
        return liveData;
    }

    /**
     * Map-based update through UpdateCoachingNote. All three values are S_CoachingNote, the same
     * class that getNote and saveNote post.
     */
    public static LiveData updateNote(HashMap<String, String> map) {
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCard.UpdateCoachingNote(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_CoachingNote networkResponse = new S_CoachingNote();
                networkResponse.setLoading(true);
                liveData.setValue(networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onFail(String message) {
                S_CoachingNote networkResponse = new S_CoachingNote();
                networkResponse.setLoading(false);
                networkResponse.setStatus(-1000);
                networkResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(networkResponse);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // The updated note comes from the reply, not from the map that was sent, so what
                // the observer sees reflects the server's copy.
                S_CoachingNote networkResponse = S_CoachingNote.fromJSON(json);
                liveData.setValue(networkResponse);
            }
        }).execute();

        return  liveData;
    }


}
