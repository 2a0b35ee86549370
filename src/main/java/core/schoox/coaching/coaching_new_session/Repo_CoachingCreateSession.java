/*
 * Turns each coaching new-session request into a LiveData that an observer can watch. Each static
 * method creates a MutableLiveData, starts one request class from Network_CoachingCreateSession
 * with a callback, and returns the LiveData right away, before any reply arrives. The callback
 * then pushes a loading placeholder on onWaiting, then either a parsed response on onSuccess or an
 * error object on onFail. The listing methods also copy paging values from the request params onto
 * the parsed result. The LiveData is raw, so an observer must cast each value to the response type
 * its method posts.
 */
package core.schoox.coaching.coaching_new_session;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.coaching.coachingListing.S_CoachingListResponse;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Repo_CoachingCreateSession {

    /**
     * Posts S_DoubleBookingResponse values. Because S_DoubleBookingResponse.fromJSON returns null
     * when the reply has no "conflicts" key, an observer can receive null after the loading value
     * and must check for it.
     */
    public static LiveData checkDoubleBooking(HashMap<String, String> params) {
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCreateSession.CheckDoubleBooking(params, new Utils_Network.NetworkResponse() {

            @Override
            public void onFail(String response) {

                // The error object is created fresh rather than parsed, so its only content is the
                // loading flag, status and message set below.
                S_DoubleBookingResponse errorResponse = new S_DoubleBookingResponse();
                errorResponse.setLoading(false);
                // Every method in this class uses the same -1000 status for a failed request, so
                // observers can test for one value regardless of which call failed.
                errorResponse.setStatus(-1000);
                errorResponse.setStatusMessage("Communication with server failed");
                // setValue is the main-thread LiveData setter, so these callbacks are expected to
                // run on the main thread.
                liveData.setValue(errorResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {

                S_DoubleBookingResponse responseResult = S_DoubleBookingResponse.fromJSON(response);
                liveData.setValue(responseResult);
            }

            @Override
            public void onWaiting() {

                // The placeholder carries only loading set to true and no data, so observers can
                // show progress until the next value replaces it.
                S_DoubleBookingResponse waitingResponse = new S_DoubleBookingResponse();
                waitingResponse.setLoading(true);
                liveData.setValue(waitingResponse);
            }

            // Left empty because the success or failure value already arrives with loading set to
            // false, which ends the progress state.
            @Override
            public void onWaitingFinished() {
            }
        }).execute();

        return liveData;
    }

    /**
     * Posts S_SelectionListingResponse values, parsed with the listing parser. As a result, only
     * loading, loadMore and loadMoreURL are filled from the reply, and nothing else in the
     * created-session response is read here.
     */
    public static LiveData createSession(JSONObject body) {
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCreateSession.CreateNewSession(body, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String response) {

                S_SelectionListingResponse errorResponse = new S_SelectionListingResponse();
                errorResponse.setLoading(false);
                errorResponse.setStatus(-1000);
                errorResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(errorResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {

                // fromJSON returns null for a null reply or when parsing throws, and that null is
                // posted as is.
                S_SelectionListingResponse responseResult = S_SelectionListingResponse.fromJSON(response);
                liveData.setValue(responseResult);
            }

            @Override
            public void onWaiting() {

                S_SelectionListingResponse waitingResponse = new S_SelectionListingResponse();
                waitingResponse.setLoading(true);
                liveData.setValue(waitingResponse);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;
    }

    /**
     * Posts S_CoachingNewSessionCustomFieldsResponse values. The query params are handed to the
     * request unchanged, and none of them are copied onto the result.
     */
    public static LiveData getCustomFields(HashMap<String, String> queryParams) {

        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCreateSession.GetCoachingCustomFields(queryParams, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String response) {
                S_CoachingNewSessionCustomFieldsResponse errorResponse = new S_CoachingNewSessionCustomFieldsResponse();
                errorResponse.setLoading(false);
                errorResponse.setStatus(-1000);
                errorResponse.setStatusMessage("Communication with server failed");

                liveData.setValue(errorResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // This is null when "_embedded" exists but lacks a "customFields" string, so
                // observers must handle a null value here as well.
                S_CoachingNewSessionCustomFieldsResponse customFields = S_CoachingNewSessionCustomFieldsResponse.fromJSON(response);
                liveData.setValue(customFields);
            }

            @Override
            public void onWaiting() {

                S_CoachingNewSessionCustomFieldsResponse waitingResponse = new S_CoachingNewSessionCustomFieldsResponse();
                waitingResponse.setLoading(true);
                liveData.setValue(waitingResponse);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;
    }

    /**
     * Posts S_SelectionListingResponse values whose items come from the "forms" array, with the
     * request's offset echoed back onto the result.
     */
    public static LiveData getFormsListing(HashMap<String, String> params) {
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCreateSession.GetFormsListing(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String response) {

                S_SelectionListingResponse errorResponse = new S_SelectionListingResponse();
                errorResponse.setLoading(false);
                errorResponse.setStatus(-1000);
                errorResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(errorResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {

                // The shared listing parser reads only the paging fields, so the item list has to
                // be filled in here from the reply's "_embedded" object.
                S_SelectionListingResponse responseResult = S_SelectionListingResponse.fromJSON(response);
                JSONObject embedded = response.optJSONObject("_embedded");
                if (embedded != null) {
                    try {

                        // If "_embedded" is missing, or it has no "forms" key, selectionItems
                        // stays null while the rest of the result is still posted.
                        responseResult.setSelectionItems(S_SelectionItem.listFromJSON(embedded.getString("forms")));
                    } catch (JSONException e) {
                        Utils.log(e);
                    }
                }

                // The offset comes from the request params and not from the reply. It must be a
                // decimal string: "20" gives offset 20, while a non-numeric value makes
                // Integer.parseInt throw inside the callback.
                String offset = params.get("offset");
                if (offset != null) {
                    responseResult.setOffset(Integer.parseInt(offset));
                }

                liveData.setValue(responseResult);
            }

            @Override
            public void onWaiting() {

                S_SelectionListingResponse waitingResponse = new S_SelectionListingResponse();
                waitingResponse.setLoading(true);
                liveData.setValue(waitingResponse);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;
    }

    /**
     * Posts S_CoachingListResponse values from the coaching listing package, with only the
     * request's offset added to the parsed result.
     */
    public static LiveData getSchedules(HashMap<String, String> params) {

        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCreateSession.GetSchedulesListing(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String response) {

                S_CoachingListResponse errorResponse = new S_CoachingListResponse();
                errorResponse.setLoading(false);
                errorResponse.setStatus(-1000);
                errorResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(errorResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {

                S_CoachingListResponse responseResult = S_CoachingListResponse.fromJSON(response);
                String offset = params.get("offset");
                if (offset != null) {
                    responseResult.setOffset(Integer.parseInt(offset));
                }
                liveData.setValue(responseResult);
            }

            @Override
            public void onWaiting() {

                S_CoachingListResponse waitingResponse = new S_CoachingListResponse();
                waitingResponse.setLoading(true);
                liveData.setValue(waitingResponse);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;
    }

    /**
     * Works like getFormsListing, but reads the items from "_embedded.topics" and also echoes the
     * request's search text back onto the result.
     */
    public static LiveData getTopicsListing(HashMap<String, String> params) {
        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCreateSession.GetTopicsListing(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String response) {

                S_SelectionListingResponse errorResponse = new S_SelectionListingResponse();
                errorResponse.setLoading(false);
                errorResponse.setStatus(-1000);
                errorResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(errorResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {

                S_SelectionListingResponse responseResult = S_SelectionListingResponse.fromJSON(response);
                JSONObject embedded = response.optJSONObject("_embedded");
                if (embedded != null) {
                    try {

                        responseResult.setSelectionItems(S_SelectionItem.listFromJSON(embedded.getString("topics")));
                    } catch (JSONException e) {
                        Utils.log(e);
                    }
                }

                String offset = params.get("offset");
                if (offset != null) {
                    responseResult.setOffset(Integer.parseInt(offset));
                }

                // Storing the search text lets an observer compare a result with the query now on
                // screen, because replies for earlier searches arrive through separate LiveData
                // objects.
                String searchText = params.get("search");
                if (searchText != null) {
                    responseResult.setSearch(searchText);
                }

                liveData.setValue(responseResult);
            }

            @Override
            public void onWaiting() {

                S_SelectionListingResponse waitingResponse = new S_SelectionListingResponse();
                waitingResponse.setLoading(true);
                liveData.setValue(waitingResponse);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;
    }

    /**
     * Posts S_CoachingUsersResponse values. Its fromJSON already reads the users array and the
     * paging link itself, so only the offset is added here.
     */
    public static LiveData getUsersListing(HashMap<String, String> params) {

        MutableLiveData liveData = new MutableLiveData();
        new Network_CoachingCreateSession.GetUsersListing(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String response) {
                S_CoachingUsersResponse errorResponse = new S_CoachingUsersResponse();
                errorResponse.setLoading(false);
                errorResponse.setStatus(-1000);
                errorResponse.setStatusMessage("Communication with server failed");

                liveData.setValue(errorResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // This is null when "_embedded" lacks a "users" string. In that case the offset
                // step below would have no object to set the offset on.
                S_CoachingUsersResponse coachingUsersResult = S_CoachingUsersResponse.fromJSON(response);
                String offset = params.get("offset");
                if (offset != null) {
                    coachingUsersResult.setOffset(Integer.parseInt(offset));
                }
                liveData.setValue(coachingUsersResult);
            }

            @Override
            public void onWaiting() {

                S_CoachingUsersResponse waitingResponse = new S_CoachingUsersResponse();
                waitingResponse.setLoading(true);
                liveData.setValue(waitingResponse);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();

        return liveData;
    }
}
