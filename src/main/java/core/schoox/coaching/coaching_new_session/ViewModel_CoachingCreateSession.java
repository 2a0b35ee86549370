/*
 * Exposes the coaching create-session requests as LiveData streams. Each public request method
 * builds a parameter map or a JSON body and posts it into its own input MutableLiveData. A
 * switchMap on that input calls the matching Repo_CoachingCreateSession method and republishes the
 * result unchanged through a protected LiveData. Because each new input swaps the repository
 * stream, an observer gets only the latest request's result per channel, and postValue lets
 * callers start requests from any thread. The switchMap subscribes to its input only while the
 * output LiveData has an active observer, so the screen must observe a channel before its requests
 * reach the repository.
 */
package core.schoox.coaching.coaching_new_session;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import core.schoox.coaching.coachingListing.S_CoachingListResponse;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewModel_CoachingCreateSession extends AndroidViewModel {
    /**
     * Input triggers, one per request kind, each read by exactly one switchMap below. They are
     * raw-typed, so each lambda casts the value to the HashMap or JSONObject that the matching
     * public method posts.
     */
    private final MutableLiveData coachingCreateSessionUsersInput = new MutableLiveData();
    private final MutableLiveData coachingCreateSessionCustomFieldsInput = new MutableLiveData();
    private final MutableLiveData coachingCreateSessionFormsInput = new MutableLiveData();
    private final MutableLiveData coachingCreateSessionAcademyTopicsInput = new MutableLiveData();
    private final MutableLiveData coachingCreateSessionPersonalTopicsInput = new MutableLiveData();
    private final MutableLiveData coachingCheckScheduleInput = new MutableLiveData();
    private final MutableLiveData coachingCreateSessionInput = new MutableLiveData();
    private final MutableLiveData coachingDoubleBookingInput = new MutableLiveData();

    /**
     * Payload keys used only by checkDoubleBooking; every other request here uses literal key
     * strings.
     */
    public final static String ARG_COACHEE_ID = "coacheeId";
    public final static String ARG_START_DAY = "startDay";
    public final static String ARG_END_DAY = "endDay";
    public final static String ARG_SESSION_ID = "sessionId";

    /**
     * When a new input arrives, the previous repository stream is dropped and the new one is
     * observed. Two quick postValue calls before the main thread runs are merged, so only the last
     * payload is requested.
     */
    protected final LiveData<S_CoachingUsersResponse> coachingUsersListingLiveData = Transformations.switchMap(coachingCreateSessionUsersInput, input -> usersLive((HashMap) input));
    protected final LiveData<S_CoachingNewSessionCustomFieldsResponse> coachingCreateSessionCustomFieldsData = Transformations.switchMap(coachingCreateSessionCustomFieldsInput, input -> customFieldsLive((HashMap) input));
    protected final LiveData<S_SelectionListingResponse> coachingFormsListingLiveData = Transformations.switchMap(coachingCreateSessionFormsInput, input -> formsLive((HashMap)input));
    /**
     * Academy and personal topics share the same repository call but keep separate inputs and
     * outputs, so results of one kind never replace the other's.
     */
    protected final LiveData<S_SelectionListingResponse> coachingAcademyTopicsListingLiveData = Transformations.switchMap(coachingCreateSessionAcademyTopicsInput, input -> academyTopicsLive((HashMap)input));
    protected final LiveData<S_SelectionListingResponse> coachingPersonalTopicsListingLiveData = Transformations.switchMap(coachingCreateSessionPersonalTopicsInput, input -> personalTopicsLive((HashMap)input));
    protected final LiveData<S_CoachingListResponse> coachingSchedulesListingLiveData = Transformations.switchMap(coachingCheckScheduleInput, input -> schedulesLive((HashMap)input));
    protected final LiveData<S_SelectionListingResponse> coachingCreateSessionLiveData = Transformations.switchMap(coachingCreateSessionInput, input -> createSessionLive((JSONObject) input));
    protected final LiveData<S_DoubleBookingResponse> coachingDoubleBookingLiveData = Transformations.switchMap(coachingDoubleBookingInput, input -> doubleBookingLive((HashMap)input));

    public ViewModel_CoachingCreateSession(Application application) {
        super(application);
    }

    /**
     * Wraps the repository stream in an identity map. The cast assumes the repository emits
     * S_CoachingUsersResponse, and another type would throw ClassCastException when delivered.
     */
    private static LiveData usersLive(HashMap input) {
        return Transformations.map(Repo_CoachingCreateSession.getUsersListing(input), input1 -> usersResponse((S_CoachingUsersResponse) input1));
    }

    private static LiveData customFieldsLive(HashMap input) {
        return Transformations.map(Repo_CoachingCreateSession.getCustomFields(input), input1 -> customFieldsResponse((S_CoachingNewSessionCustomFieldsResponse) input1));
    }

    private static LiveData createSessionLive(JSONObject input) {
        return Transformations.map(Repo_CoachingCreateSession.createSession(input), input1 -> createSessionResponse((S_SelectionListingResponse) input1));
    }

    private static LiveData formsLive(HashMap input) {
        return Transformations.map(Repo_CoachingCreateSession.getFormsListing(input), input1 -> formsResponse((S_SelectionListingResponse) input1));
    }

    private static LiveData academyTopicsLive(HashMap input) {
        return Transformations.map(Repo_CoachingCreateSession.getTopicsListing(input), input1 -> academyTopicsResponse((S_SelectionListingResponse) input1));
    }

    /**
     * Uses the same getTopicsListing as academyTopicsLive; only the "type" entry in the payload
     * tells the two requests apart.
     */
    private static LiveData personalTopicsLive(HashMap input) {
        return Transformations.map(Repo_CoachingCreateSession.getTopicsListing(input), input1 -> personalTopicsResponse((S_SelectionListingResponse) input1));
    }

    private static LiveData schedulesLive(HashMap input) {
        return Transformations.map(Repo_CoachingCreateSession.getSchedules(input), input1 -> schedulesResponse((S_CoachingListResponse) input1));
    }

    private static LiveData doubleBookingLive(HashMap input) {
        return Transformations.map(Repo_CoachingCreateSession.checkDoubleBooking(input), input1 -> doubleBookingResponse((S_DoubleBookingResponse) input1));
    }

    /**
     * Identity pass-throughs used by the map calls above; every value, including null, reaches
     * observers as the repository emitted it.
     */
    private static S_CoachingUsersResponse usersResponse(S_CoachingUsersResponse response) {
        return response;
    }

    private static S_CoachingNewSessionCustomFieldsResponse customFieldsResponse(S_CoachingNewSessionCustomFieldsResponse response) {
        return response;
    }

    private static S_SelectionListingResponse createSessionResponse(S_SelectionListingResponse response) {
        return response;
    }

    private static S_SelectionListingResponse formsResponse(S_SelectionListingResponse response) {
        return response;
    }

    private static S_SelectionListingResponse academyTopicsResponse(S_SelectionListingResponse response) {
        return response;
    }

    private static S_SelectionListingResponse personalTopicsResponse(S_SelectionListingResponse response) {
        return response;
    }

    private static S_CoachingListResponse schedulesResponse(S_CoachingListResponse response) {
        return response;
    }

    private static S_DoubleBookingResponse doubleBookingResponse(S_DoubleBookingResponse response) {
        return response;
    }

    /**
     * userSearch is added only when non-empty, but the four filter ids are always put, even when
     * null. Segmentation entries are merged last, so a segmentation key equal to an earlier one,
     * such as "offset", replaces that value. userSearch and segmentation must be non-null.
     * Example: offset 20 with userSearch "" sends offset "20" and no userSearch key.
     */
    public void getUsersListing(String url, int offset, String userSearch, HashMap<String, String> segmentation, String typeFilter, String aboveFilter, String unitFilter, String jobFilter) {
        HashMap<String, String> payload = new HashMap<>();
        payload.put("serviceURL", url);
        if (!userSearch.isEmpty()) payload.put("userSearch", userSearch);
        payload.put("typeId", typeFilter);
        payload.put("aboveId", aboveFilter);
        payload.put("unitId", unitFilter);
        payload.put("jobId", jobFilter);
        payload.put("offset", String.valueOf(offset));
        payload.putAll(segmentation);
        coachingCreateSessionUsersInput.postValue(payload);
    }

    /**
     * Posts a fresh empty map on each call, so every call triggers a new custom-fields request.
     */
    public void getCustomFields() {
        HashMap<String, String> params = new HashMap<>();
        coachingCreateSessionCustomFieldsInput.postValue(params);
    }

    /**
     * -1 marks topicId, formId and rate as absent, and an empty description is dropped too; event
     * and location are always included. Example: topicId -1, formId 7, rate -1 sends coacheeId and
     * formId with no topicId or rateType. description must be non-null.
     */
    public void createSession(long coacheeId, long topicId, long formId, String description, int rate, String start, String end, int type, String address, double longitude, double latitude, String city, String country, ArrayList<S_CoachingNewSessionCustomFieldValue> coachingNewSessionCustomFieldValues) {
        JSONObject postParams = new JSONObject();
        JSONObject eventObject;
        JSONObject locationObject;
        JSONArray customFieldsArray;
        try {
            postParams.put("coacheeId", coacheeId);

            if (topicId != -1) {
                postParams.put("topicId", topicId);
            }

            if (formId != -1) {
                postParams.put("formId", formId);
            }

            if (!description.isEmpty()) {
                postParams.put("description", description);
            }

            if (rate != -1) {
                postParams.put("rateType", rate);
            }

            eventObject = new JSONObject();
            eventObject.put("start", start);
            eventObject.put("end", end);
            eventObject.put("eventType", type);

            postParams.put("event", eventObject);

            locationObject = new JSONObject();
            locationObject.put("address", address);
            locationObject.put("longitude", longitude);
            locationObject.put("latitude", latitude);
            locationObject.put("city", city);
            locationObject.put("country", country);

            postParams.put("location", locationObject);

            customFieldsArray = new JSONArray();
            // A custom field that fails to serialise is logged and skipped, so the array can hold
            // fewer entries than the input list.
            for (int i = 0; i < coachingNewSessionCustomFieldValues.size(); i++) {
                JSONObject customFieldObj = new JSONObject();
                try {
                    customFieldObj.put("fieldId", coachingNewSessionCustomFieldValues.get(i).getFieldId());
                    customFieldObj.put("value", coachingNewSessionCustomFieldValues.get(i).getValue());
                    customFieldsArray.put(customFieldObj);
                } catch (JSONException e) {
                    Utils.log(e);
                }
            }
            postParams.put("customFieldValues", customFieldsArray);
        } catch (JSONException e) {
            Utils.log(e);
        }

        coachingCreateSessionInput.postValue(postParams);
    }

    /**
     * -1 means no topic. The payload then carries withoutTopic "true" instead of selectedTopicId;
     * academyTopicId 12 sends selectedTopicId "12". search is put as given, even if empty.
     */
    public void getFormsListing(String url, long academyTopicId, String search, int offset) {
        HashMap<String, String> payload = new HashMap<>();
        payload.put("serviceURL", url);
        if (academyTopicId != -1) {
            payload.put("selectedTopicId", String.valueOf(academyTopicId));
        } else {
            payload.put("withoutTopic", String.valueOf(true));
        }
        payload.put("search", search);
        payload.put("offset", String.valueOf(offset));

        coachingCreateSessionFormsInput.postValue(payload);
    }

    /**
     * Sends type "1"; getPersonalTopicsListing builds the same map with type "2", and that is the
     * only difference between the two payloads.
     */
    public void getAcademyTopicsListing(String url, String search, int offset) {
        HashMap<String, String> payload = new HashMap<>();
        payload.put("serviceURL", url);
        payload.put("search", search);
        payload.put("type", String.valueOf(1));
        payload.put("offset", String.valueOf(offset));

        coachingCreateSessionAcademyTopicsInput.postValue(payload);
    }

    public void getPersonalTopicsListing(String url, String search, int offset) {
        HashMap<String, String> payload = new HashMap<>();
        payload.put("serviceURL", url);
        payload.put("search", search);
        payload.put("type", String.valueOf(2));
        payload.put("offset", String.valueOf(offset));

        coachingCreateSessionPersonalTopicsInput.postValue(payload);
    }

    /**
     * Both ids are sent as decimal strings with no sentinel check, so 0 or -1 go to the server as
     * "0" or "-1".
     */
    public void getSchedulesListings(String startTime, String endTime, long coachId, long coacheeId, String url, int offset) {
        HashMap<String, String> payload = new HashMap<>();
        payload.put("startTime", startTime);
        payload.put("endTime", endTime);
        payload.put("coachId", String.valueOf(coachId));
        payload.put("coacheeId", String.valueOf(coacheeId));
        payload.put("serviceURL", url);
        payload.put("offset", String.valueOf(offset));

        coachingCheckScheduleInput.postValue(payload);
    }

    /**
     * Unlike createSession, no value is treated as absent: sessionId is always sent, -1 included,
     * as its decimal string.
     */
    public void checkDoubleBooking(long coacheeId, String sessionStart, String sessionEnd, long sessionId) {
        HashMap<String, String> payload = new HashMap<>();
        payload.put(ARG_COACHEE_ID, String.valueOf(coacheeId));
        payload.put(ARG_START_DAY, sessionStart);
        payload.put(ARG_END_DAY, sessionEnd);
        payload.put(ARG_SESSION_ID, String.valueOf(sessionId));

        coachingDoubleBookingInput.postValue(payload);
    }
}
