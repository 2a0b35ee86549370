/*
 * Holds the request state for the coaching card screen. Each public request method packs its
 * arguments into a string map or a JSON object and sets it on one private MutableLiveData input.
 * The constructor wires each of the 25 inputs, through Transformations.switchMap, to its own
 * Repo_CoachingCard call, and casts that call's LiveData result to a concrete response type. The
 * UI calls a request method and observes the matching protected output. Several outputs share a
 * response type, such as S_NetworkResponse. Each new input value makes switchMap drop the previous
 * repository LiveData, so only the latest request per input reaches observers. Request methods use
 * setValue, so they must run on the main thread.
 */
package core.schoox.coaching.coaching_card;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.coaching.coachingListing.S_CoachingRecurrence;
import core.schoox.coaching.coaching_new_session.S_CoachingNewSessionCustomFieldValue;
import core.schoox.coaching.coaching_new_session.S_CoachingNewSessionCustomFieldsResponse;
import core.schoox.coaching.coaching_new_session.S_SelectionListingResponse;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an AndroidViewModel the instance outlives configuration changes, and each output keeps its
 * last value for observers that attach again.
 */
public class ViewModel_CoachingCard extends AndroidViewModel {
    /**
     * These are the trigger inputs, one per request kind. Most carry a string map. The JSONObject
     * ones carry a serviceURL plus a nested param body built by the request methods. Field
     * initializers run before the constructor body, so every input is already non-null when
     * switchMap wires it.
     */
    private final MutableLiveData<HashMap<String, String>> coachingCardDetailsInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardFormInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardNotesInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardFormQuestionInput = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> coachingCardSaveFormItemFilesInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardDeleteFormItemFileInput = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> coachingCardSaveFormQuestionInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardNoteInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardSaveNoteInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardUpdateNoteInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardDeleteNoteInput = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> coachingCardSaveNoteFilesInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardDeleteNoteFileInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardCompleteSessionInput = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> coachingCardCancelAttendanceInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardReattendSessionInput = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> coachingCardPostSessionReviewInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardDeleteSessionReviewInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardSessionProgressInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardSignOffInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardRemoveSignOffInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardDeleteSessionInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardEditSessionCustomFieldsInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardEditSessionInput = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> coachingCardPreviousSessionInput = new MutableLiveData<>();

    /**
     * These are the results exposed to observers; protected also opens them to classes in this
     * package. A switchMap output calls the repository only while it has an active observer. A
     * value set before anything observes is therefore processed once an observer attaches, and
     * only the latest such value is used.
     */
    protected final LiveData<S_InitCoachingCard> coachingInitDetailsLiveData;
    protected final LiveData<S_CoachingFormTab> coachingFormLiveData;
    protected final LiveData<S_CoachingNotesTab> coachingNotesLiveData;
    protected final LiveData<S_CoachingFormItemResponse> coachingFormQuestionLiveData;
    protected final LiveData<S_CoachingFormItemFileResponse> coachingSaveFormItemFilesLiveData;
    protected final LiveData<S_NetworkResponse> coachingDeleteFormItemFileLiveData;
    protected final LiveData<S_CoachingFormOutcome> coachingSaveFormQuestionLiveData;
    protected final LiveData<S_CoachingNote> coachingNoteLiveData;
    protected final LiveData<S_CoachingNote> coachingSaveNoteLiveData;
    protected final LiveData<S_CoachingNote> coachingUpdateNoteLiveData;
    protected final LiveData<S_NetworkResponse> coachingDeleteNoteLiveData;
    protected final LiveData<S_CoachingNote> coachingSaveNoteFilesLiveData;
    protected final LiveData<S_NetworkResponse> coachingDeleteNoteFileLiveData;
    protected final LiveData<S_NetworkResponse> coachingCompleteSessionLiveData;
    protected final LiveData<S_NetworkResponse> coachingCardCancelAttendanceLiveData;
    protected final LiveData<S_NetworkResponse> coachingCardReattendSessionLiveData;
    protected final LiveData<S_NetworkResponse> coachingCardPostSessionReviewLiveData;
    protected final LiveData<S_NetworkResponse> coachingCardDeleteSessionReviewLiveData;
    protected final LiveData<S_CoachingSignOffResponse> coachingSessionProgressLiveData;
    protected final LiveData<S_CoachingSignOffResponse> coachingCardSignOffLiveData;
    protected final LiveData<S_CoachingSignOffResponse> coachingCardRemoveSignOffLiveData;
    protected final LiveData<S_NetworkResponse> coachingDeleteSessionLiveData;
    protected final LiveData<S_CoachingNewSessionCustomFieldsResponse> coachingCardEditSessionCustomFieldsData;
    protected final LiveData<S_SelectionListingResponse> coachingEditSessionLiveData;
    protected final LiveData<S_CoachingPreviousSessionTab> coachingPreviousSessionLiveData;

    public ViewModel_CoachingCard(Application application) {
        super(application);
        // These locals alias the same field objects, so the switchMap calls below observe exactly
        // the inputs that the request methods set.
        MutableLiveData<JSONObject> coachingCardCancelAttendanceInput = this.coachingCardCancelAttendanceInput;
        MutableLiveData<HashMap<String, String>> coachingCardReattendSessionInput = this.coachingCardReattendSessionInput;
        MutableLiveData<JSONObject> coachingCardPostSessionReviewInput = this.coachingCardPostSessionReviewInput;
        MutableLiveData<HashMap<String, String>> coachingCardDeleteSessionReviewInput = this.coachingCardDeleteSessionReviewInput;
        MutableLiveData<HashMap<String, String>> coachingCardSessionProgressInput = this.coachingCardSessionProgressInput;
        MutableLiveData<HashMap<String, String>> coachingCardSignOffInput = this.coachingCardSignOffInput;
        MutableLiveData<HashMap<String, String>> coachingCardRemoveSignOffInput = this.coachingCardRemoveSignOffInput;
        MutableLiveData<HashMap<String, String>> coachingCardDeleteSessionInput = this.coachingCardDeleteSessionInput;
        MutableLiveData<HashMap<String, String>> coachingCardEditSessionCustomFieldsInput = this.coachingCardEditSessionCustomFieldsInput;
        MutableLiveData<HashMap<String, String>> coachingCardEditSessionInput = this.coachingCardEditSessionInput;
        MutableLiveData<HashMap<String, String>> coachingCardPreviousSessionInput = this.coachingCardPreviousSessionInput;

        // Every block follows one pattern. On each new input value, the lambda passes it to
        // Repo_CoachingCard and maps the returned LiveData through a cast. A value of any other
        // type would throw ClassCastException when dispatched.
        this.coachingInitDetailsLiveData = Transformations.switchMap(
                coachingCardDetailsInput,
                input -> Transformations.map(
                        Repo_CoachingCard.initCoaching(input),
                        value -> (S_InitCoachingCard) value
                )
        );

        this.coachingFormLiveData = Transformations.switchMap(
                coachingCardFormInput,
                input -> Transformations.map(
                        Repo_CoachingCard.getFormQuestions(input),
                        value -> (S_CoachingFormTab) value
                )
        );

        this.coachingNotesLiveData = Transformations.switchMap(
                coachingCardNotesInput,
                input -> Transformations.map(
                        Repo_CoachingCard.getNotes(input),
                        value -> (S_CoachingNotesTab) value
                )
        );

        this.coachingFormQuestionLiveData = Transformations.switchMap(
                coachingCardFormQuestionInput,
                input -> Transformations.map(
                        Repo_CoachingCard.getFormQuestion(input),
                        value -> (S_CoachingFormItemResponse) value
                )
        );

        // This input carries the JSONObject built by saveFormItemFiles rather than a string map.
        this.coachingSaveFormItemFilesLiveData = Transformations.switchMap(
                coachingCardSaveFormItemFilesInput,
                input -> Transformations.map(
                        Repo_CoachingCard.saveFormQuestionFiles(input),
                        value -> (S_CoachingFormItemFileResponse) value
                )
        );

        this.coachingDeleteFormItemFileLiveData = Transformations.switchMap(
                coachingCardDeleteFormItemFileInput,
                input -> Transformations.map(
                        Repo_CoachingCard.deleteFormQuestionFile(input),
                        value -> (S_NetworkResponse) value
                )
        );

        // It is fed by saveFormItem through its three public wrappers, and answers with
        // S_CoachingFormOutcome rather than a plain network response.
        this.coachingSaveFormQuestionLiveData = Transformations.switchMap(
                coachingCardSaveFormQuestionInput,
                input -> Transformations.map(
                        Repo_CoachingCard.saveFormQuestion(input),
                        value -> (S_CoachingFormOutcome) value
                )
        );

        // Fetching, saving, updating and saving files for a note all deliver S_CoachingNote, each
        // on its own LiveData.
        this.coachingNoteLiveData = Transformations.switchMap(
                coachingCardNoteInput,
                input -> Transformations.map(
                        Repo_CoachingCard.getNote(input),
                        value -> (S_CoachingNote) value
                )
        );

        this.coachingSaveNoteLiveData = Transformations.switchMap(
                coachingCardSaveNoteInput,
                input -> Transformations.map(
                        Repo_CoachingCard.saveNote(input),
                        value -> (S_CoachingNote) value
                )
        );

        this.coachingUpdateNoteLiveData = Transformations.switchMap(
                coachingCardUpdateNoteInput,
                input -> Transformations.map(
                        Repo_CoachingCard.updateNote(input),
                        value -> (S_CoachingNote) value
                )
        );

        this.coachingDeleteNoteLiveData = Transformations.switchMap(
                coachingCardDeleteNoteInput,
                input -> Transformations.map(
                        Repo_CoachingCard.deleteNote(input),
                        value -> (S_NetworkResponse) value
                )
        );

        // Saving note files answers with the same S_CoachingNote type as saving or updating note
        // text.
        this.coachingSaveNoteFilesLiveData = Transformations.switchMap(
                coachingCardSaveNoteFilesInput,
                input -> Transformations.map(
                        Repo_CoachingCard.saveNoteFiles(input),
                        value -> (S_CoachingNote) value
                )
        );

        this.coachingDeleteNoteFileLiveData = Transformations.switchMap(
                coachingCardDeleteNoteFileInput,
                input -> Transformations.map(
                        Repo_CoachingCard.deleteNoteFile(input),
                        value -> (S_NetworkResponse) value
                )
        );

        this.coachingCompleteSessionLiveData = Transformations.switchMap(
                coachingCardCompleteSessionInput,
                input -> Transformations.map(
                        Repo_CoachingCard.completeSession(input),
                        value -> (S_NetworkResponse) value
                )
        );

        this.coachingCardCancelAttendanceLiveData = Transformations.switchMap(
                coachingCardCancelAttendanceInput,
                input -> Transformations.map(
                        Repo_CoachingCard.cancelAttendance(input),
                        value -> (S_NetworkResponse) value
                )
        );

        this.coachingCardReattendSessionLiveData = Transformations.switchMap(
                coachingCardReattendSessionInput,
                input -> Transformations.map(
                        Repo_CoachingCard.reattendSession(input),
                        value -> (S_NetworkResponse) value
                )
        );

        this.coachingCardPostSessionReviewLiveData = Transformations.switchMap(
                coachingCardPostSessionReviewInput,
                input -> Transformations.map(
                        Repo_CoachingCard.postSessionReview(input),
                        value -> (S_NetworkResponse) value
                )
        );

        this.coachingCardDeleteSessionReviewLiveData = Transformations.switchMap(
                coachingCardDeleteSessionReviewInput,
                input -> Transformations.map(
                        Repo_CoachingCard.deleteSessionReview(input),
                        value -> (S_NetworkResponse) value
                )
        );

        // Session progress, sign off and remove sign off all deliver S_CoachingSignOffResponse.
        // They use separate LiveData objects, so their observers never see each other's results.
        this.coachingSessionProgressLiveData = Transformations.switchMap(
                coachingCardSessionProgressInput,
                input -> Transformations.map(
                        Repo_CoachingCard.getSessionProgress(input),
                        value -> (S_CoachingSignOffResponse) value
                )
        );

        this.coachingCardSignOffLiveData = Transformations.switchMap(
                coachingCardSignOffInput,
                input -> Transformations.map(
                        Repo_CoachingCard.signOff(input),
                        value -> (S_CoachingSignOffResponse) value
                )
        );

        this.coachingCardRemoveSignOffLiveData = Transformations.switchMap(
                coachingCardRemoveSignOffInput,
                input -> Transformations.map(
                        Repo_CoachingCard.removeSignOff(input),
                        value -> (S_CoachingSignOffResponse) value
                )
        );

        this.coachingDeleteSessionLiveData = Transformations.switchMap(
                coachingCardDeleteSessionInput,
                input -> Transformations.map(
                        Repo_CoachingCard.deleteSession(input),
                        value -> (S_NetworkResponse) value
                )
        );

        // It is triggered by getCustomFields, which sets an empty map, so
        // Repo_CoachingCard.getCustomFields receives no parameters from this class.
        this.coachingCardEditSessionCustomFieldsData = Transformations.switchMap(
                coachingCardEditSessionCustomFieldsInput,
                input -> Transformations.map(
                        Repo_CoachingCard.getCustomFields(input),
                        value -> (S_CoachingNewSessionCustomFieldsResponse) value
                )
        );

        // It receives the map from editSession holding the target URL and the serialized JSON
        // body.
        this.coachingEditSessionLiveData = Transformations.switchMap(
                coachingCardEditSessionInput,
                input -> Transformations.map(
                        Repo_CoachingCard.editSession(input),
                        value -> (S_SelectionListingResponse) value
                )
        );

        this.coachingPreviousSessionLiveData = Transformations.switchMap(
                coachingCardPreviousSessionInput,
                input -> Transformations.map(
                        Repo_CoachingCard.getPreviousSession(input),
                        value -> (S_CoachingPreviousSessionTab) value
                )
        );
    }

    /**
     * Builds the body for saving one form item answer: serviceURL at the top, and under param a
     * fixed type 1 plus a textFormItem with id and state. The type argument alone decides which
     * answer key is added; value and closeEnded are only carried along. For example,
     * saveFormItemCloseEnded(url, 2, 55, 1, 3) produces serviceURL url and param {type 1,
     * textFormItem {id 55, state 1, closeEnded 3}}.
     */
    private void saveFormItem(String serviceURL, int type, long textFormItemId, int state, String value, int closeEnded) {
        JSONObject object = new JSONObject();
        try {
            object.put("serviceURL", serviceURL);
            JSONObject param = new JSONObject();
            // This nested type is the constant 1 and is independent of the type argument checked
            // by the switch below.
            param.put("type", 1);
            JSONObject textFormItem = new JSONObject();
            textFormItem.put("id", textFormItemId);
            textFormItem.put("state", state);
            // Any type other than 1 or 2 adds neither answer key, so only id and state are sent.
            switch (type) {
                case 1: //open-ended
                    // With a null value, org.json's put removes the key instead of storing null,
                    // so no openEnded is sent.
                    textFormItem.put("openEnded", value);
                    break;
                case 2: //close-ended
                    textFormItem.put("closeEnded", closeEnded);
                    break;
            }
            param.put("textFormItem", textFormItem);
            object.put("param", param);
        } catch (JSONException e) {
            Utils.log(e);
        }
        // This triggers coachingSaveFormQuestionLiveData.
        coachingCardSaveFormQuestionInput.setValue(object);
    }

    // ---- api calls below ----

    public void cancelCoachingSessionAttendance(String comment, String serviceURL) {
        JSONObject object = new JSONObject();
        try {
            object.put("serviceURL", serviceURL);
            JSONObject param = new JSONObject();
            // comment must not be null, since isEmpty is called on it. An empty comment leaves
            // param as an empty object, which is still sent.
            if (!comment.isEmpty())
                param.put("comment", comment);
            object.put("param", param);
        } catch (JSONException e) {
            Utils.log(e);
        }
        // This triggers coachingCardCancelAttendanceLiveData; a JSON failure above is logged and
        // the partial object is still set.
        coachingCardCancelAttendanceInput.setValue(object);
    }

    public void completeCoachingSession(String completeSessionURL) {
        HashMap<String, String> params = new HashMap<>();
        // The key here is completeSessionURL rather than the serviceURL key most other requests
        // use, so key names vary per request.
        params.put("completeSessionURL", completeSessionURL);
        coachingCardCompleteSessionInput.setValue(params);
    }

    public void deleteCoachingSession(String deleteSessionURL) {
        HashMap<String, String> params = new HashMap<>();
        // The URL goes under deleteSessionURL, a key of its own, not serviceURL.
        params.put("deleteSessionURL", deleteSessionURL);
        coachingCardDeleteSessionInput.setValue(params);
    }

    public void deleteFormItemFile(String serviceURL) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceURL", serviceURL);
        coachingCardDeleteFormItemFileInput.setValue(params);
    }

    public void deleteNote(String deleteNoteURL) {
        HashMap<String, String> params = new HashMap<>();
        // The delete URL travels under the generic serviceURL key.
        params.put("serviceURL", deleteNoteURL);
        coachingCardDeleteNoteInput.setValue(params);
    }

    public void deleteNoteFile(String deleteFileURL) {
        HashMap<String, String> params = new HashMap<>();
        // The file's delete URL uses the same serviceURL key as note deletion but feeds a separate
        // input and output.
        params.put("serviceURL", deleteFileURL);
        coachingCardDeleteNoteFileInput.setValue(params);
    }

    public void deleteSessionReview(String serviceURL) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceURL", serviceURL);
        coachingCardDeleteSessionReviewInput.setValue(params);
    }

    /**
     * Builds the edit session body, serializes it, and sends it together with post_param_url
     * through a string map.
     */
    public void editSession(String post_param_url,
                            long coacheeId,
                            long topicId,
                            long formId,
                            String anyDetailsValue,
                            int rateType,
                            String dateTimeFrom,
                            String dateTimeTo,
                            int type,
                            String address,
                            double longitude,
                            double latitude,
                            String city,
                            String country,
                            S_CoachingRecurrence coachingRecurrence,
                            ArrayList<S_CoachingNewSessionCustomFieldValue> customFieldValues) {
        // The input holds only strings, so the JSON body is put in as text under
        // post_param_object.
        HashMap<String, String> params = new HashMap<>();
        JSONObject param = new JSONObject();
        try {
            param.put("coacheeId", coacheeId);
            // coacheeId is always sent. topicId, formId and rateType use -1 to mean unset and are
            // then left out. For example, topicId -1 and formId 7 yield coacheeId plus formId 7
            // only. anyDetailsValue must not be null, and an empty one omits description.
            if (topicId != -1)
                param.put("topicId", topicId);
            if (formId != -1)
                param.put("formId", formId);
            if (!anyDetailsValue.isEmpty())
                param.put("description", anyDetailsValue);
            if (rateType != -1)
                param.put("rateType", rateType);

            // The event block is always present, with start and end passed through as the given
            // strings and eventType taken from type.
            JSONObject eventObject = new JSONObject();
            eventObject.put("start", dateTimeFrom);
            eventObject.put("end", dateTimeTo);
            eventObject.put("eventType", type);
            param.put("event", eventObject);

            // Location is always added, and a null address, city or country drops its key through
            // org.json's put. A NaN or infinite longitude or latitude makes put throw
            // JSONException. The outer catch then logs it, leaving location, customFieldValues and
            // any recurrence out of the body.
            JSONObject locationObject = new JSONObject();
            locationObject.put("address", address);
            locationObject.put("longitude", longitude);
            locationObject.put("latitude", latitude);
            locationObject.put("city", city);
            locationObject.put("country", country);
            param.put("location", locationObject);

            // Each custom field becomes an object with fieldId and value. A failure on one item is
            // logged and that item skipped, while the rest are kept. An empty list sends an empty
            // array, and the list must not be null.
            JSONArray customFieldValueArray = new JSONArray();
            for (int i = 0; i < customFieldValues.size(); i++) {
                JSONObject customFieldObject = new JSONObject();
                try {
                    customFieldObject.put("fieldId", customFieldValues.get(i).getFieldId());
                    customFieldObject.put("value", customFieldValues.get(i).getValue());
                    customFieldValueArray.put(customFieldObject);
                } catch (JSONException e) {
                    Utils.log(e);
                }
            }
            param.put("customFieldValues", customFieldValueArray);

            // Without recurrence, neither recurrentForm nor a top-level type key is sent. With
            // recurrence, type 2 is set after the recurrence block.
            if (coachingRecurrence != null) {
                JSONObject recurrentFormObject = new JSONObject();
                recurrentFormObject.put("interval", coachingRecurrence.getRecurrentInterval());
                recurrentFormObject.put("measurement", coachingRecurrence.getRecurrentMeasurement());
                // Measurement 4 adds monthMeasurementType and measurement 3 adds weekDays. Any
                // other measurement sends only interval and measurement.
                if (coachingRecurrence.getRecurrentMeasurement() == 4)
                    recurrentFormObject.put("monthMeasurementType", coachingRecurrence.getRecurrentMonthMeasurementType());
                if (coachingRecurrence.getRecurrentMeasurement() == 3) {
                    JSONArray weekDaysArray = new JSONArray();
                    for (String weekDay : coachingRecurrence.getRecurrentWeekDays()) {
                        // Week days arrive as strings and are sent as ints. An unparsable entry
                        // becomes 0 and is still added, so 1 and x become [1, 0].
                        int day = 0;
                        try {
                            day = Integer.parseInt(weekDay);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        weekDaysArray.put(day);
                    }
                    recurrentFormObject.put("weekDays", weekDaysArray);
                }
                JSONObject cancellationFormObject = new JSONObject();
                cancellationFormObject.put("type", coachingRecurrence.getRecurrentCancellationType());
                // Cancellation type 2 sends dateTime. Any other type sends nIntervals taken from
                // getRecurrentIntervals instead.
                if (coachingRecurrence.getRecurrentCancellationType() == 2)
                    cancellationFormObject.put("dateTime", coachingRecurrence.getRecurrentCancellationDateTime());
                else
                    cancellationFormObject.put("nIntervals", coachingRecurrence.getRecurrentIntervals());
                recurrentFormObject.put("cancellationForm", cancellationFormObject);
                param.put("recurrentForm", recurrentFormObject);
                param.put("type", 2);
            }
        } catch (JSONException e) {
            // On a JSONException the partly built param is still serialized and sent below.
            Utils.log(e);
        }
        params.put("post_param_url", post_param_url);
        // This is the serialized body, read only after every optional key above has been decided.
        params.put("post_param_object", param.toString());
        coachingCardEditSessionInput.setValue(params);
    }

    public void getCoachingForm(String serviceURL, long sessionId, int selectedSection) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceURL", serviceURL);
        // The input holds only strings, so sessionId and selectedSection are sent as decimal text.
        params.put("sessionId", String.valueOf(sessionId));
        params.put("selectedSection", String.valueOf(selectedSection));
        coachingCardFormInput.setValue(params);
    }

    public void getCoachingNotes(String serviceURL, long sessionId, int offset) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceURL", serviceURL);
        params.put("sessionId", String.valueOf(sessionId));
        // offset goes through as text, like the other numbers. Each call replaces the previous
        // notes request on this input.
        params.put("offset", String.valueOf(offset));
        coachingCardNotesInput.setValue(params);
    }

    public void getCoachingPreviousSession(String serviceURL, long lastSessionId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceURL", serviceURL);
        // The last session id is sent under the plain sessionId key.
        params.put("sessionId", String.valueOf(lastSessionId));
        coachingCardPreviousSessionInput.setValue(params);
    }

    public void getCustomFields() {
        HashMap<String, String> params = new HashMap<>();
        // setValue notifies even though the map carries no data, so each call starts a new custom
        // fields request.
        coachingCardEditSessionCustomFieldsInput.setValue(params);
    }

    public void getFormQuestion(long formQuestionId, long sessionId, long textFormItemId) {
        HashMap<String, String> params = new HashMap<>();
        // formQuestionId is sent under formId, and textFormItemId under formItemId.
        params.put("formId", String.valueOf(formQuestionId));
        params.put("sessionId", String.valueOf(sessionId));
        params.put("formItemId", String.valueOf(textFormItemId));
        coachingCardFormQuestionInput.setValue(params);
    }

    public void getNote(long sessionId, long noteId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionId", String.valueOf(sessionId));
        // Both ids are sent as decimal text under sessionId and noteId.
        params.put("noteId", String.valueOf(noteId));
        coachingCardNoteInput.setValue(params);
    }

    public void getSessionProgress(long sessionId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionId", String.valueOf(sessionId));
        // The result arrives on coachingSessionProgressLiveData as an S_CoachingSignOffResponse.
        coachingCardSessionProgressInput.setValue(params);
    }

    public void initCoachingCard(long sessionId) {
        HashMap<String, String> params = new HashMap<>();
        // Setting the session id starts loading the card details on coachingInitDetailsLiveData.
        params.put("sessionId", String.valueOf(sessionId));
        coachingCardDetailsInput.setValue(params);
    }

    public void postCoachingSessionReview(String serviceURL, String comment, int starsSelected) {
        JSONObject object = new JSONObject();
        try {
            object.put("serviceURL", serviceURL);
            JSONObject param = new JSONObject();
            // comment must not be null; an empty one is left out while rate is always sent. For
            // example, an empty comment with 4 stars yields param {rate 4}.
            if (!comment.isEmpty())
                param.put("comment", comment);
            param.put("rate", starsSelected);
            object.put("param", param);
        } catch (JSONException e) {
            Utils.log(e);
        }
        coachingCardPostSessionReviewInput.setValue(object);
    }

    public void reattendCoachingSession(String reattendSessionURL) {
        HashMap<String, String> params = new HashMap<>();
        params.put("reattendSessionURL", reattendSessionURL);
        // The key is reattendSessionURL, not serviceURL.
        coachingCardReattendSessionInput.setValue(params);
    }

    public void removeSignOff(String removeSignOffURL) {
        HashMap<String, String> params = new HashMap<>();
        // The remove sign off URL uses serviceURL and reports on
        // coachingCardRemoveSignOffLiveData.
        params.put("serviceURL", removeSignOffURL);
        coachingCardRemoveSignOffInput.setValue(params);
    }

    public void saveFormItemCloseEnded(String serviceURL, int type, long textFormItemId, int state, int closeEnded) {
        // Passes a null text. The type argument still picks the key, so closeEnded is sent only
        // when type is 2.
        saveFormItem(serviceURL, type, textFormItemId, state, null, closeEnded);
    }

    public void saveFormItemFiles(String serviceURL, ArrayList<S_CoachingFile> files) {
        JSONObject object = new JSONObject();
        try {
            object.put("serviceURL", serviceURL);
            // Each file becomes an object with mimeType, size, originalFilename and
            // scratchFilepath under param.files. A file whose fields fail is logged and skipped.
            // An empty list sends an empty array.
            JSONArray filesArray = new JSONArray();
            for (int i = 0; i < files.size(); i++) {
                JSONObject fileObject = new JSONObject();
                try {
                    fileObject.put("mimeType", files.get(i).getMimeType());
                    fileObject.put("size", files.get(i).getSize());
                    fileObject.put("originalFilename", files.get(i).getOriginalFilename());
                    fileObject.put("scratchFilepath", files.get(i).getScratchFilepath());
                    filesArray.put(fileObject);
                } catch (JSONException e) {
                    Utils.log(e);
                }
            }

            JSONObject param = new JSONObject();
            param.put("files", filesArray);
            object.put("param", param);
        } catch (JSONException e) {
            Utils.log(e);
        }
        // This triggers coachingSaveFormItemFilesLiveData; a failure while building is logged and
        // the partial object is still set.
        coachingCardSaveFormItemFilesInput.setValue(object);
    }

    public void saveFormItemOpenEnded(String serviceURL, int type, long textFormItemId, int state, String openEnded) {
        // Passes -1 as closeEnded. With type 1 only openEnded is sent, and the -1 goes out only if
        // type is 2.
        saveFormItem(serviceURL, type, textFormItemId, state, openEnded, -1);
    }

    public void saveFormItemStatement(String serviceURL, int type, long textFormItemId, int state) {
        // Passes no answer values. With a type other than 1 or 2, only id and state are sent.
        saveFormItem(serviceURL, type, textFormItemId, state, null, -1);
    }

    public void saveNote(String serviceURL, String note) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceURL", serviceURL);
        // Note text is passed as given under noteText. saveNote and updateNote build the same map
        // but feed separate inputs and outputs.
        params.put("noteText", note);
        coachingCardSaveNoteInput.setValue(params);
    }

    public void saveNoteFiles(String serviceURL, ArrayList<S_CoachingFile> files) {
        JSONObject object = new JSONObject();
        try {
            object.put("serviceURL", serviceURL);
            // Same file body layout as saveFormItemFiles, but the result is delivered as an
            // S_CoachingNote on coachingSaveNoteFilesLiveData.
            JSONArray filesArray = new JSONArray();
            for (int i = 0; i < files.size(); i++) {
                JSONObject fileObject = new JSONObject();
                try {
                    fileObject.put("mimeType", files.get(i).getMimeType());
                    fileObject.put("size", files.get(i).getSize());
                    fileObject.put("originalFilename", files.get(i).getOriginalFilename());
                    fileObject.put("scratchFilepath", files.get(i).getScratchFilepath());
                    filesArray.put(fileObject);
                } catch (JSONException e) {
                    Utils.log(e);
                }
            }

            JSONObject param = new JSONObject();
            param.put("files", filesArray);
            object.put("param", param);
        } catch (JSONException e) {
            Utils.log(e);
        }
        coachingCardSaveNoteFilesInput.setValue(object);
    }

    public void signOff(String signOffURL) {
        HashMap<String, String> params = new HashMap<>();
        // The sign off URL uses serviceURL, and the response arrives as an
        // S_CoachingSignOffResponse.
        params.put("serviceURL", signOffURL);
        coachingCardSignOffInput.setValue(params);
    }

    public void updateNote(String updateNoteURL, String note) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceURL", updateNoteURL);
        // Same keys as saveNote; the result comes back on coachingUpdateNoteLiveData.
        params.put("noteText", note);
        coachingCardUpdateNoteInput.setValue(params);
    }
}
