/*
 * Runs a profile screen's server calls through LiveData. Each public trigger method packs its
 * arguments into a HashMap<String,String> and posts it to a private trigger MutableLiveData. A
 * public response LiveData built with Transformations.switchMap turns each posted map into a fresh
 * network request. Each request helper creates its own MutableLiveData, starts a Network_Profile
 * request with a callback, and returns that LiveData, which first gets a loading object and then a
 * final result from onSuccess or onFail. Several triggers read the shared academyId and userId
 * fields, so those must be set first, and no request starts until its response LiveData has an
 * active observer.
 */
package core.schoox.profile;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils_Network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Each operation is a chain of four members: a public trigger method, a private trigger
 * MutableLiveData, a public switchMap response LiveData, and a requestX/xToServer pair that
 * performs the call; a new operation needs all four wired the same way.
 */
public class ViewModel_Profile extends AndroidViewModel {

    /**
     * Source retention means the annotation is discarded at compile time and cannot be read at run
     * time; it declares no allowed values, so it does not restrict what getProfileCredits accepts
     * as cycle.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Cycle{}
    /**
     * Status codes written into S_NetworkResponse by the action handlers; the fetch handlers
     * instead put -1000 into their own response types on a failed call, so a fetch failure never
     * equals RESULT_FAILED.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = -1;
    /**
     * getProfileCredits sends its cycle argument as given, so passing ALL_TIME puts "1" under the
     * "cycle" key and CURRENT_PERIOD puts "0".
     */
    public static final int CURRENT_PERIOD = 0;
    public static final int ALL_TIME = 1;

    /**
     * Shared state, both 0 until set: the getProfile* triggers and uploadProfileImage read these
     * when they build their maps, and getEditPermissionsFromServer reads userId when it builds its
     * request; a trigger called before setAcademyId/setUserId sends "0".
     */
    private long academyId;
    private long userId;

    /**
     * Trigger inputs: each holds the last posted request map and feeds exactly one switchMap
     * below; they are raw-typed, so every switchMap lambda casts the value back to HashMap.
     */
    private final MutableLiveData initProfileData = new MutableLiveData();
    private final MutableLiveData initProfileAboutMe = new MutableLiveData();
    private final MutableLiveData initProfileContacts = new MutableLiveData();
    private final MutableLiveData initProfileCertificates = new MutableLiveData();
    private final MutableLiveData initProfileCredits = new MutableLiveData();
    private final MutableLiveData initProfileAccomplishments = new MutableLiveData();
    private final MutableLiveData uploadProfileImageData = new MutableLiveData();
    private final MutableLiveData deleteProfileImageData = new MutableLiveData();
    private final MutableLiveData acceptFriendshipData = new MutableLiveData();
    private final MutableLiveData deleteFriendData = new MutableLiveData();
    private final MutableLiveData cancelPendingCreditData = new MutableLiveData();
    private final MutableLiveData sendFriendRequestData = new MutableLiveData();
    private final MutableLiveData saveLanguagesRequestData = new MutableLiveData();
    private final MutableLiveData saveBasicInfoRequestData = new MutableLiveData();
    private final MutableLiveData saveShortBioRequestData = new MutableLiveData();
    private final MutableLiveData saveCustomFieldsRequestData = new MutableLiveData();
    private final MutableLiveData saveExperienceRequestData = new MutableLiveData();
    private final MutableLiveData saveEducationRequestData = new MutableLiveData();
    private final MutableLiveData editPermissionRequestData = new MutableLiveData();
    private final MutableLiveData getUnisByCountryIdRequestData = new MutableLiveData();

    /**
     * switchMap calls the lambda once per posted map and switches to the LiveData it returns,
     * dropping the previous one; if getUnisByCountryId is called twice quickly, values still
     * arriving from the first request no longer reach observers.
     */
    public final LiveData<S_Universities> getUnisByCountryIdResponseLiveData = Transformations.switchMap(getUnisByCountryIdRequestData, input -> {
        HashMap map = (HashMap) input;
        return requestUnisByCountry(map);
    });

    /**
     * The posted map is not passed on to the request; getEditPermissionsFromServer keys it by the
     * userId field, read when this lambda runs after the post is dispatched, not when
     * getEditPermissions was called.
     */
    public final LiveData<S_EditPermissions> editPermissionsResponseLiveData = Transformations.switchMap(editPermissionRequestData, input -> {
        HashMap map = (HashMap) input;
        return requestEditPermissions(map);
    });

    /**
     * Observers receive a loading S_NetworkResponse first and then one with status RESULT_SUCCESS
     * or RESULT_FAILED; the other save and action response LiveData below follow the same two-step
     * sequence.
     */
    public final LiveData<S_NetworkResponse> saveEducationResponseLiveData = Transformations.switchMap(saveEducationRequestData, input -> {
        HashMap map = (HashMap) input;
        return requestSaveEducation(map);
    });

    public final LiveData<S_NetworkResponse> saveExperienceResponseLiveData = Transformations.switchMap(saveExperienceRequestData, input -> {
        HashMap map = (HashMap) input;
        return requestSaveExperience(map);
    });

    public final LiveData<S_NetworkResponse> saveCustomFieldsResponseLiveData = Transformations.switchMap(saveCustomFieldsRequestData, input -> {
        HashMap map = (HashMap) input;
        return requestSaveCustomFields(map);
    });

    public final LiveData<S_NetworkResponse> saveShortBioResponseLiveData = Transformations.switchMap(saveShortBioRequestData, input -> {
        HashMap map = (HashMap) input;
        return requestSaveShortBio(map);
    });

    public final LiveData<S_NetworkResponse> saveBasicInfoResponseLiveData = Transformations.switchMap(saveBasicInfoRequestData, input -> {
        HashMap map = (HashMap) input;
        return requestSaveBasicInfo(map);
    });

    public final LiveData<S_NetworkResponse> saveLanguagesResponseLiveData = Transformations.switchMap(saveLanguagesRequestData, input -> {
        HashMap map = (HashMap) input;
        return requestSaveLanguages(map);
    });

    /**
     * A second sendFriendRequest call replaces this source, so only the latest request's outcome
     * is delivered even if the earlier one answers later.
     */
    public final LiveData<S_NetworkResponse> sendFriendRequestResponseLiveData = Transformations.switchMap(sendFriendRequestData, input -> {
        HashMap map = (HashMap) input;
        return requestSendFriendRequest(map);
    });

    public final LiveData<S_NetworkResponse> cancelPendingCreditResponseLiveData = Transformations.switchMap(cancelPendingCreditData, input -> {
        HashMap map = (HashMap) input;
        return requestCancelPendingCredit(map);
    });

    public final LiveData<S_NetworkResponse> deleteFriendResponseLiveData = Transformations.switchMap(deleteFriendData, input -> {
        HashMap map = (HashMap) input;
        return requestDeleteFriend(map);
    });

    public final LiveData<S_NetworkResponse> acceptFriendshipResponseLiveData = Transformations.switchMap(acceptFriendshipData, input -> {
        HashMap map = (HashMap) input;
        return requestAcceptFriendship(map);
    });

    /**
     * Fed by deleteProfileImageData; the request it starts ignores the posted map entirely.
     */
    public final LiveData<S_NetworkResponse> deleteProfileResponseLiveData = Transformations.switchMap(deleteProfileImageData, input -> {
        HashMap map = (HashMap) input;
        return requestDeleteProfileImage(map);
    });

    /**
     * On success the uploaded image's URL arrives in the status message of the S_NetworkResponse,
     * not in a dedicated field.
     */
    public final LiveData<S_NetworkResponse> uploadProfileImageResponseLiveData = Transformations.switchMap(uploadProfileImageData, input -> {
        HashMap map = (HashMap) input;
        return requestUploadProfileImage(map);
    });

    /**
     * Observers get two values per call: a loading placeholder from onWaiting, then the parsed
     * S_ProfileInitResponse or an empty one with status -1000.
     */
    public final LiveData<S_ProfileInitResponse> profileInitResponseLiveData = Transformations.switchMap(initProfileData, input -> {
        HashMap map = (HashMap) input;
        return requestProfileInit(map);
    });

    public final LiveData<S_ProfileAboutMeResponse> profileAboutMeResponseLiveData = Transformations.switchMap(initProfileAboutMe, input -> {
        HashMap map = (HashMap) input;
        return requestAboutMe(map);
    });

    public final LiveData<S_ProfileContactsResponse> profileContactsResponseLiveData = Transformations.switchMap(initProfileContacts, input -> {
        HashMap map = (HashMap) input;
        return requestContacts(map);
    });

    public final LiveData<S_ProfileCertificatesResponse> profileCertificatesResponseLiveData = Transformations.switchMap(initProfileCertificates, input -> {
        HashMap map = (HashMap) input;
        return requestCertificates(map);
    });

    /**
     * Each getProfileCredits call, for example with a new offset, starts a new request and cuts
     * off delivery from the previous one, so the most recently requested page wins even if an
     * earlier page answers last.
     */
    public final LiveData<S_ProfileCreditsResponse> profileCreditsResponseLiveData = Transformations.switchMap(initProfileCredits, input -> {
        HashMap map = (HashMap) input;
        return requestCredits(map);
    });

    public final LiveData<S_ProfileAccomplishmentsResponse> profileAccomplishmentsResponseLiveData = Transformations.switchMap(initProfileAccomplishments, input -> {
        HashMap map = (HashMap) input;
        return requestAccomplishments(map);
    });


    /**
     * Emits a loading S_NetworkResponse, then RESULT_SUCCESS only when the body's "status" equals
     * "ok" ignoring case, so "OK" also passes; a null body, a missing status or any other text
     * gives RESULT_FAILED, as does onFail.
     */
    private LiveData acceptFriendship(HashMap<String,String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        // execute() starts the request; the callbacks use setValue, which LiveData permits only on
        // the main thread, so the callbacks must run there.
        new Network_Profile.AcceptFriendshipRequest(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse s_networkResponse = new S_NetworkResponse();
                s_networkResponse.setLoading(true);
                liveData.setValue(s_networkResponse);
            }

            // Nothing is emitted here; the loading flag is cleared by the new object set in
            // onSuccess or onFail.
            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject object) {
                S_NetworkResponse s_networkResponse = new S_NetworkResponse();
                s_networkResponse.setLoading(false);
                // The "" fallback of optString keeps equalsIgnoreCase from receiving null when
                // "status" is absent.
                if (object != null && object.optString("status","").equalsIgnoreCase("ok"))
                    s_networkResponse.setStatus(RESULT_SUCCESS);
                else s_networkResponse.setStatus(RESULT_FAILED);
                liveData.setValue(s_networkResponse);
            }

            @Override
            public void onFail(String error) {
                S_NetworkResponse s_networkResponse = new S_NetworkResponse();
                s_networkResponse.setLoading(false);
                s_networkResponse.setStatus(RESULT_FAILED);
                liveData.setValue(s_networkResponse);
            }
        }).execute();

        // Returned at once, before any callback has run; callers only see values by observing it
        // through the switchMap chain.
        return liveData;
    }

    /**
     * Success here is a numeric status of 0, unlike the string checks elsewhere: optInt returns
     * the fallback -1 when "status" is missing or not numeric, so {"status":0} succeeds and
     * {"status":"ok"} fails.
     */
    private LiveData cancelPendingCreditFromServer(HashMap<String,String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.CancelPendingCredit(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse s_networkResponse = new S_NetworkResponse();
                s_networkResponse.setLoading(true);
                liveData.setValue(s_networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject result) {
                S_NetworkResponse s_networkResponse = new S_NetworkResponse();
                s_networkResponse.setLoading(false);
                if (result != null && result.optInt("status",-1)  == 0 )
                    s_networkResponse.setStatus(RESULT_SUCCESS);
                else s_networkResponse.setStatus(RESULT_FAILED);
                liveData.setValue(s_networkResponse);
            }

            @Override
            public void onFail(String error) {
                S_NetworkResponse s_networkResponse = new S_NetworkResponse();
                s_networkResponse.setLoading(false);
                s_networkResponse.setStatus(RESULT_FAILED);
                liveData.setValue(s_networkResponse);
            }
        }).execute();

        return liveData;
    }

    /**
     * optString without a fallback yields "" when "status" is absent, so such a body gives
     * RESULT_FAILED; "ok" in any letter case gives RESULT_SUCCESS.
     */
    private LiveData deleteFriendFromServer(HashMap<String,String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.DeleteFriend(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse s_networkResponse = new S_NetworkResponse();
                s_networkResponse.setLoading(true);
                liveData.setValue(s_networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject result) {
                S_NetworkResponse s_networkResponse = new S_NetworkResponse();
                s_networkResponse.setLoading(false);
                if (result != null && result.optString("status").equalsIgnoreCase("ok"))
                    s_networkResponse.setStatus(RESULT_SUCCESS);
                else s_networkResponse.setStatus(RESULT_FAILED);
                liveData.setValue(s_networkResponse);
            }

            @Override
            public void onFail(String error) {
                S_NetworkResponse s_networkResponse = new S_NetworkResponse();
                s_networkResponse.setLoading(false);
                s_networkResponse.setStatus(RESULT_FAILED);
                liveData.setValue(s_networkResponse);
            }
        }).execute();

        return liveData;
    }

    /**
     * The map argument is not used, because the request is built from the callback alone. Every
     * onSuccess counts as RESULT_SUCCESS without reading the body; only onFail yields
     * RESULT_FAILED.
     */
    private LiveData deleteProfileImageFromServer(HashMap<String,String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.DeleteProfileImage(new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse s_networkResponse = new S_NetworkResponse();
                s_networkResponse.setLoading(true);
                liveData.setValue(s_networkResponse);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject result) {
                S_NetworkResponse s_networkResponse = new S_NetworkResponse();
                s_networkResponse.setLoading(false);
                s_networkResponse.setStatus(RESULT_SUCCESS);
                liveData.setValue(s_networkResponse);
            }

            @Override
            public void onFail(String error) {
                S_NetworkResponse s_networkResponse = new S_NetworkResponse();
                s_networkResponse.setLoading(false);
                s_networkResponse.setStatus(RESULT_FAILED);
                liveData.setValue(s_networkResponse);
            }
        }).execute();

        return liveData;
    }

    /**
     * Parsing is delegated to S_ProfileAboutMeResponse.fromJSON, and loading is set false after
     * parsing so the final object replaces the placeholder's true.
     */
    private LiveData getAboutMe(HashMap<String, String> map) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_Profile.GetAboutMe(map, new Utils_Network.NetworkResponse() {

            @Override
            public void onWaiting() {
                S_ProfileAboutMeResponse result = new S_ProfileAboutMeResponse();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject homeData) {
                S_ProfileAboutMeResponse result = S_ProfileAboutMeResponse.fromJSON(homeData);
                result.setLoading(false);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String error) {
                S_ProfileAboutMeResponse result = new S_ProfileAboutMeResponse();
                result.setLoading(false);
                // Fetch failures use -1000 plus a fixed message, which observers can tell apart
                // from RESULT_FAILED (-1) used by the action handlers.
                result.setStatus(-1000);
                result.setStatusMessage("Communication with server failed");
                liveData.setValue(result);
            }

        }).execute();
        return liveData;
    }

    /**
     * Same loading, parse and failure sequence as getAboutMe, with
     * S_ProfileAccomplishmentsResponse carrying the result.
     */
    private LiveData getAccomplishments(HashMap<String,String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.GetAccomplishments(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_ProfileAccomplishmentsResponse result = new S_ProfileAccomplishmentsResponse();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject resultData) {
                S_ProfileAccomplishmentsResponse result = S_ProfileAccomplishmentsResponse.fromJSON(resultData);
                result.setLoading(false);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String error) {
                S_ProfileAccomplishmentsResponse result = new S_ProfileAccomplishmentsResponse();
                result.setLoading(false);
                result.setStatus(-1000);
                result.setStatusMessage("Communication with server failed");
                liveData.setValue(result);
            }
        }).execute();

        return liveData;
    }

    /**
     * Same sequence as getAboutMe for S_ProfileCertificatesResponse; the map carries only "acadId"
     * and "userId".
     */
    private LiveData getCertificates(HashMap<String,String > map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.GetCertificates(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_ProfileCertificatesResponse result = new S_ProfileCertificatesResponse();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject resultData) {
                S_ProfileCertificatesResponse result = S_ProfileCertificatesResponse.fromJSON(resultData);
                result.setLoading(false);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String error) {
                S_ProfileCertificatesResponse result = new S_ProfileCertificatesResponse();
                result.setLoading(false);
                result.setStatus(-1000);
                result.setStatusMessage("Communication with server failed");
                liveData.setValue(result);
            }
        }).execute();

        return liveData;
    }

    /**
     * Same sequence as getAboutMe for S_ProfileContactsResponse.
     */
    private LiveData getContacts(HashMap<String, String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.GetContacts(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_ProfileContactsResponse result = new S_ProfileContactsResponse();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject resultData) {
                S_ProfileContactsResponse result = S_ProfileContactsResponse.fromJSON(resultData);
                result.setLoading(false);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String error) {
                S_ProfileContactsResponse result = new S_ProfileContactsResponse();
                result.setLoading(false);
                result.setStatus(-1000);
                result.setStatusMessage("Communication with server failed");
                liveData.setValue(result);
            }
        }).execute();

        return liveData;
    }

    /**
     * The map also carries "offset" and "cycle", so each page or cycle is a separate request; in
     * onFail, status and message are set before loading, which makes no difference to the emitted
     * object.
     */
    private LiveData getCredits(HashMap<String, String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.GetCredits(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_ProfileCreditsResponse result = new S_ProfileCreditsResponse();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject home) {
                S_ProfileCreditsResponse result = S_ProfileCreditsResponse.fromJSON(home);
                result.setLoading(false);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String error) {
                S_ProfileCreditsResponse result = new S_ProfileCreditsResponse();
                result.setStatus(-1000);
                result.setStatusMessage("Communication with server failed");
                result.setLoading(false);
                liveData.setValue(result);
            }
        }).execute();
        return liveData;
    }

    /**
     * The map is ignored and the request is keyed by the userId field as it stands when this runs;
     * a failure sets status -1000 but, unlike the profile fetches, no status message.
     */
    private LiveData getEditPermissionsFromServer(HashMap<String,String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.GetEditPermissions(userId, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_EditPermissions result = new S_EditPermissions();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                S_EditPermissions result = S_EditPermissions.fromJSON(jsonObject);
                result.setLoading(false);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String s) {
                S_EditPermissions result = new S_EditPermissions();
                result.setStatus(-1000);
                result.setLoading(false);
                liveData.setValue(result);
            }
        }).execute();

        return liveData;
    }

    /**
     * Keyed by the single "countryId" entry posted by getUnisByCountryId; a failure gives status
     * -1000 with no message.
     */
    private LiveData getUnisByCountryIdFromServer(HashMap<String,String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.GetUnisByCountryId(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_Universities result = new S_Universities();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject unis) {
                S_Universities result = S_Universities.fromJSON(unis);
                result.setLoading(false);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String s) {
                S_Universities result = new S_Universities();
                result.setLoading(false);
                result.setStatus(-1000);
                liveData.setValue(result);
            }
        }).execute();

        return liveData;
    }


    /**
     * AndroidViewModel requires the Application; every LiveData field is already built by its
     * initialiser, and academyId and userId stay 0 until their setters run.
     */
    public ViewModel_Profile(Application application) {

        super(application);

    }

    /**
     * Transformations.map with a cast only gives the raw LiveData a type; each value passes
     * through unchanged, and a value of another class would throw ClassCastException at emission
     * time.
     */
    private LiveData requestUnisByCountry(HashMap map) {
        return Transformations.map(getUnisByCountryIdFromServer(map), input -> {
            return (S_Universities) input;
        });
    }

    private LiveData requestSaveShortBio(HashMap map) {
        return Transformations.map(saveShortBioToServer(map), input -> {
            return (S_NetworkResponse) input;
        });
    }

    private LiveData requestSaveBasicInfo(HashMap map) {
        return Transformations.map(saveBasicInfoToServer(map), input -> {
            return (S_NetworkResponse) input;
        });
    }

    private LiveData requestSaveLanguages(HashMap map) {
        return Transformations.map(saveLanguagesToServer(map), input -> {
            return (S_NetworkResponse) input;
        });
    }

    private LiveData requestSendFriendRequest(HashMap map) {
        return Transformations.map(sendFriendRequestToServer(map), input -> {
            return (S_NetworkResponse) input;
        });
    }

    private LiveData requestCancelPendingCredit(HashMap map) {
        return Transformations.map(cancelPendingCreditFromServer(map), input -> {
            return (S_NetworkResponse) input;
        });
    }

    private LiveData requestDeleteFriend(HashMap map) {
        return Transformations.map(deleteFriendFromServer(map), input -> {
            return (S_NetworkResponse) input;
        });
    }

    private LiveData requestAcceptFriendship(HashMap map) {
        return Transformations.map(acceptFriendship(map), input -> {
            return (S_NetworkResponse) input;
        });
    }

    private LiveData requestDeleteProfileImage(HashMap map) {
        return Transformations.map(deleteProfileImageFromServer(map), input -> {
            return (S_NetworkResponse) input;
        });
    }

    private LiveData requestUploadProfileImage(HashMap map) {
        return Transformations.map(uploadProfileImageDataToServer(map), input -> {
            return (S_NetworkResponse) input;
        });
    }

    /**
     * The network call itself starts inside getProfileInitData at the moment switchMap invokes
     * this helper, not when the trigger is posted.
     */
    private LiveData requestProfileInit(HashMap map) {
        return Transformations.map(getProfileInitData(map), input -> {
            return (S_ProfileInitResponse) input;
        });
    }

    private LiveData requestEditPermissions(HashMap map) {
        return Transformations.map(getEditPermissionsFromServer(map), input -> {
            return (S_EditPermissions) input;
        });
    }

    private LiveData requestAboutMe(HashMap map) {
        return Transformations.map(getAboutMe(map), input -> {
            return (S_ProfileAboutMeResponse) input;
        });
    }

    private LiveData requestContacts(HashMap map) {
        return Transformations.map(getContacts(map), input -> {
            return (S_ProfileContactsResponse) input;
        });
    }

    private LiveData requestCertificates(HashMap map) {
        return Transformations.map(getCertificates(map), input -> {
            return (S_ProfileCertificatesResponse) input;
        });
    }

    private LiveData requestCredits(HashMap map) {
        return Transformations.map(getCredits(map), input -> {
            return (S_ProfileCreditsResponse) input;
        });
    }

    private LiveData requestAccomplishments(HashMap map) {
        return Transformations.map(getAccomplishments(map), input -> {
            return (S_ProfileAccomplishmentsResponse) input;
        });
    }

    private LiveData requestSaveEducation(HashMap map) {
        return Transformations.map(saveEducationToServer(map), input -> {
            return (S_NetworkResponse) input;
        });
    }

    private LiveData requestSaveExperience(HashMap map) {
        return Transformations.map(saveExperienceToServer(map), input -> {
            return (S_NetworkResponse) input;
        });
    }

    private LiveData requestSaveCustomFields(HashMap map) {
        return Transformations.map(saveCustomFieldsToServer(map), input -> {
            return (S_NetworkResponse) input;
        });
    }

    /**
     * Success requires the body's "result" to equal "success" exactly, case-sensitive unlike the
     * "status" checks above; for example {"result":"Success"} gives RESULT_FAILED.
     */
    private LiveData saveBasicInfoToServer(HashMap<String,String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.SaveBasicInfo(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject object) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                if (object != null && object.optString("result", "").equals("success"))
                    result.setStatus(RESULT_SUCCESS);
                else result.setStatus(RESULT_FAILED);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String s) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                result.setStatus(RESULT_FAILED);
                liveData.setValue(result);
            }
        }).execute();

        return liveData;
    }

    /**
     * Same "result" equals "success" rule as saveBasicInfoToServer; the map holds the caller's
     * string under "json".
     */
    private LiveData saveCustomFieldsToServer(HashMap<String,String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.SaveCustomFields(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject object) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                if (object != null && object.optString("result", "").equals("success"))
                    result.setStatus(RESULT_SUCCESS);
                else result.setStatus(RESULT_FAILED);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String s) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                result.setStatus(RESULT_FAILED);
                liveData.setValue(result);
            }
        }).execute();

        return liveData;
    }

    /**
     * Same success rule as saveBasicInfoToServer, sent through SaveEducationData.
     */
    private LiveData saveEducationToServer(HashMap<String,String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.SaveEducationData(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject object) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                if (object != null && object.optString("result", "").equals("success"))
                    result.setStatus(RESULT_SUCCESS);
                else result.setStatus(RESULT_FAILED);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String s) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                result.setStatus(RESULT_FAILED);
                liveData.setValue(result);
            }
        }).execute();

        return liveData;
    }

    /**
     * Same success rule as saveBasicInfoToServer, sent through SaveExperienceData.
     */
    private LiveData saveExperienceToServer(HashMap<String,String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.SaveExperienceData(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject object) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                if (object != null && object.optString("result", "").equals("success"))
                    result.setStatus(RESULT_SUCCESS);
                else result.setStatus(RESULT_FAILED);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String s) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                result.setStatus(RESULT_FAILED);
                liveData.setValue(result);
            }
        }).execute();

        return liveData;
    }

    /**
     * Same success rule as saveBasicInfoToServer; the map's only entry is "languages".
     */
    private LiveData saveLanguagesToServer(HashMap<String,String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.SaveLanguages(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject object) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                if (object != null && object.optString("result","").equals("success"))
                    result.setStatus(RESULT_SUCCESS);
                else result.setStatus(RESULT_FAILED);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String s) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                result.setStatus(RESULT_FAILED);
                liveData.setValue(result);
            }
        }).execute();

        return liveData;
    }

    /**
     * Same success rule as saveBasicInfoToServer, with the bio JSON string under "json".
     */
    private LiveData saveShortBioToServer(HashMap<String,String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.SaveShortBio(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject object) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                if (object != null && object.optString("result","").equals("success"))
                    result.setStatus(RESULT_SUCCESS);
                else result.setStatus(RESULT_FAILED);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String s) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                result.setStatus(RESULT_FAILED);
                liveData.setValue(result);
            }
        }).execute();

        return liveData;
    }

    /**
     * The map holds the recipient id under "userId" and the message under "msg"; success again
     * needs "result" equal to "success".
     */
    private LiveData sendFriendRequestToServer(HashMap<String, String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.SendFriendRequest(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject object) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                if (object != null && object.optString("result","").equals("success"))
                    result.setStatus(RESULT_SUCCESS);
                else result.setStatus(RESULT_FAILED);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String s) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                result.setStatus(RESULT_FAILED);
                liveData.setValue(result);
            }
        }).execute();

        return liveData;
    }

    /**
     * Every onSuccess is RESULT_SUCCESS; the body's "url" value goes into statusMessage, and
     * optString gives "" when it is absent, so observers read the new image URL from there.
     */
    private LiveData uploadProfileImageDataToServer(HashMap<String,String> map) {
        final MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.UploadProfileImage(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject object) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                result.setStatus(RESULT_SUCCESS);
                result.setStatusMessage(object.optString("url"));
                liveData.setValue(result);
            }

            @Override
            public void onFail(String s) {
                S_NetworkResponse result = new S_NetworkResponse();
                result.setLoading(false);
                result.setStatus(RESULT_FAILED);
                liveData.setValue(result);
            }
        }).execute();

        return liveData;
    }

    /**
     * The connection id is sent under the key "userId"; the userId field is not used.
     */
    public void acceptFriendshipRequest(long connectionId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(connectionId));
        // postValue may be called from any thread; if several posts arrive before the main thread
        // runs, only the last map is delivered and only one request starts.
        acceptFriendshipData.postValue(map);
    }

    /**
     * Its academyId and userId parameters shadow the fields and are sent instead of them; the
     * approval id goes under "sourceId".
     */
    public void cancelPendingCredit(long academyId, long userId, long approvalId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("academyId", String.valueOf(academyId));
        map.put("userId", String.valueOf(userId));
        map.put("sourceId", String.valueOf(approvalId));
        cancelPendingCreditData.postValue(map);
    }

    /**
     * connectionId is sent as "deleteId", alongside the caller-supplied academyId and userId
     * rather than the fields.
     */
    public void deleteFriend(long academyId, long userId, long connectionId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("academyId", String.valueOf(academyId));
        map.put("userId", String.valueOf(userId));
        map.put("deleteId", String.valueOf(connectionId));
        deleteFriendData.postValue(map);
    }

    /**
     * An empty map is enough, because LiveData does not compare values: every call re-triggers the
     * switchMap and starts another delete.
     */
    public void deleteProfileImage() {
        HashMap<String, String> map = new HashMap<>();
        deleteProfileImageData.postValue(map);
    }

    public long getAcademyId() { return academyId; }

    /**
     * Posts an empty map; the userId field is read later, when getEditPermissionsFromServer builds
     * the request.
     */
    public void getEditPermissions() {
        HashMap<String, String> map = new HashMap<>();
        editPermissionRequestData.postValue(map);
    }

    /**
     * Reads both fields now under the keys "acadId" and "userId", so set them first; academyId 12
     * and userId 7 post {"acadId":"12","userId":"7"}.
     */
    public void getProfileAboutMe() {
        HashMap<String, String> map = new HashMap<>();
        map.put("acadId", String.valueOf(academyId));
        map.put("userId", String.valueOf(userId));
        initProfileAboutMe.postValue(map);
    }

    /**
     * Same two keys as getProfileAboutMe; a later setUserId does not change a map already posted.
     */
    public void getProfileAccomplishments() {
        HashMap<String, String> map = new HashMap<>();
        map.put("acadId", String.valueOf(academyId));
        map.put("userId", String.valueOf(userId));
        initProfileAccomplishments.postValue(map);
    }

    /**
     * Builds the same id map as the other profile fetch triggers.
     */
    public void getProfileCertificates() {
        HashMap<String, String> map = new HashMap<>();
        map.put("acadId", String.valueOf(academyId));
        map.put("userId", String.valueOf(userId));
        initProfileCertificates.postValue(map);
    }

    /**
     * Builds the same id map as the other profile fetch triggers, posted to initProfileContacts.
     */
    public void getProfileContacts() {
        HashMap<String, String> map = new HashMap<>();
        map.put("acadId", String.valueOf(academyId));
        map.put("userId", String.valueOf(userId));
        initProfileContacts.postValue(map);
    }

    /**
     * liveData is not declared final here but is effectively final, which lets the callbacks
     * capture it; success parses with S_ProfileInitResponse.fromJSON, and failure gives -1000 with
     * a fixed message.
     */
    private LiveData getProfileInitData(HashMap<String, String> map) {
        MutableLiveData liveData = new MutableLiveData();

        new Network_Profile.GetInitData(map, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_ProfileInitResponse result = new S_ProfileInitResponse();
                result.setLoading(true);
                liveData.setValue(result);
            }

            @Override
            public void onWaitingFinished() {

            }

            @Override
            public void onSuccess(JSONObject object) {
                S_ProfileInitResponse result = S_ProfileInitResponse.fromJSON(object);
                result.setLoading(false);
                liveData.setValue(result);
            }

            @Override
            public void onFail(String throwable) {
                S_ProfileInitResponse result = new S_ProfileInitResponse();
                result.setLoading(false);
                result.setStatus(-1000);
                result.setStatusMessage("Communication with server failed");
                liveData.setValue(result);
            }
        }).execute();

        return liveData;
    }

    /**
     * With academyId 12 and userId 7, offset 20 and cycle ALL_TIME post
     * {"acadId":"12","userId":"7","offset":"20","cycle":"1"}; both values are sent as given.
     */
    public void getProfileCredits(int offset, int cycle) {
        HashMap<String, String> map = new HashMap<>();
        map.put("acadId", String.valueOf(academyId));
        map.put("userId", String.valueOf(userId));
        map.put("offset", String.valueOf(offset));
        map.put("cycle", String.valueOf(cycle));
        initProfileCredits.postValue(map);
    }

    /**
     * Shares its name with the private getProfileInitData(HashMap) overload; this one only posts
     * the trigger, and the private one runs the request.
     */
    public void getProfileInitData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("acadId", String.valueOf(academyId));
        map.put("userId", String.valueOf(userId));
        initProfileData.postValue(map);
    }

    /**
     * countryId becomes the map's only entry, converted to a decimal string.
     */
    public void getUnisByCountryId(int countryId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("countryId", String.valueOf(countryId));
        getUnisByCountryIdRequestData.postValue(map);
    }

    public long getUserId() { return userId; }

    /**
     * The request string is sent as-is under "json"; this class does not build or check its
     * contents.
     */
    public void saveBasicInfo(String request) {
        HashMap<String, String> map = new HashMap<>();
        map.put("json", request);
        saveBasicInfoRequestData.postValue(map);
    }

    /**
     * Passes the caller's string through under "json", like saveBasicInfo.
     */
    public void saveCustomFields(String request) {
        HashMap<String, String> map = new HashMap<>();
        map.put("json", request);
        saveCustomFieldsRequestData.postValue(map);
    }

    /**
     * Passes the caller's string through under "json".
     */
    public void saveEducation(String request) {
        HashMap<String, String> map = new HashMap<>();
        map.put("json", request);
        saveEducationRequestData.postValue(map);
    }

    /**
     * Passes the caller's string through under "json".
     */
    public void saveExperience(String request) {
        HashMap<String, String> map = new HashMap<>();
        map.put("json", request);
        saveExperienceRequestData.postValue(map);
    }

    /**
     * Uses the key "languages" instead of "json".
     */
    public void saveLanguages(String languages) {
        HashMap<String, String> map = new HashMap<>();
        map.put("languages", languages);
        saveLanguagesRequestData.postValue(map);
    }

    /**
     * Passes the caller's string through under "json".
     */
    public void saveShortBio(String request) {
        HashMap<String, String> map = new HashMap<>();
        map.put("json", request);
        saveShortBioRequestData.postValue(map);
    }

    /**
     * The userId parameter shadows the field, so the given id is sent rather than the userId
     * field; a null text is stored in the map as null.
     */
    public void sendFriendRequest(long userId, String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(userId));
        map.put("msg", text);
        sendFriendRequestData.postValue(map);
    }

    /**
     * The setters affect only maps built afterwards; already-posted maps keep the ids they were
     * built with.
     */
    public void setAcademyId(long academyId) { this.academyId = academyId; }

    public void setUserId(long userId) { this.userId = userId; }

    /**
     * Reads the userId field now, and the file name goes under "imageFileName".
     */
    public void uploadProfileImage(String imageFilename) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(userId));
        map.put("imageFileName", imageFilename);
        uploadProfileImageData.postValue(map);
    }
}
