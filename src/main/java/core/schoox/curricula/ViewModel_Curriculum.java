/*
 * Holds one curriculum's identity (id, invite id, title, enrollment flag) and exposes that
 * curriculum's server data as LiveData streams. Each public request method builds a string
 * parameter map from the stored ids and posts it to one private input; a switchMap on that input
 * calls a private fetch method, which starts a Network_CurriculumCard request and returns a new
 * MutableLiveData that its callbacks fill. Nine of the twelve fetches emit a loading object while
 * waiting, an object with status -1000 on failure and a parsed object on success. Steps are the
 * only stream that keeps state across requests, merging pages into a cached result. The id setters
 * must run before the request methods, because the maps read the fields when they are built.
 */
package core.schoox.curricula;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewModel_Curriculum extends AndroidViewModel {
    /**
     * Each input holds the latest parameter map for one request kind. Posting a new map makes the
     * matching switchMap below start a new fetch and drop the previous one's LiveData. These
     * fields must stay declared above the switchMap fields, because field initializers run in
     * textual order and switchMap needs a non-null source.
     */
    private final MutableLiveData curriculumDetailsInput = new MutableLiveData();
    private final MutableLiveData initCurriculumCardInput = new MutableLiveData();
    private final MutableLiveData supplementalMaterialsFiltersInput = new MutableLiveData();
    private final MutableLiveData supplementalMaterialsInput = new MutableLiveData();
    private final MutableLiveData supplementalPrerequisiteInput = new MutableLiveData();
    private final MutableLiveData curriculumMetricsInput = new MutableLiveData();
    private final MutableLiveData enrollInput = new MutableLiveData();
    private final MutableLiveData dropoutInput = new MutableLiveData();
    private final MutableLiveData curriculumStepsInput = new MutableLiveData();
    private final MutableLiveData curriculumManageInput = new MutableLiveData();
    private final MutableLiveData updateSingleCourseProgressInput = new MutableLiveData();
    private final MutableLiveData curriculumCertificatesInput = new MutableLiveData();
    /**
     * Sent as a decimal string under "tpId" or "curriculumId" depending on the endpoint. It stays
     * 0 until setCurriculumId is called.
     */
    private long curriculumId;
    /**
     * Added as "invId" only when greater than zero, so 0 or a negative value means no invitation
     * parameter is sent.
     */
    private long inviteId;
    private String curriculumTitle = "";
    /**
     * Merged list of step pages built by curriculumStepsLiveData. It is null until the first
     * successful page arrives, replaced by any offset-0 page, and grown by later pages.
     */
    private S_CurriculumSteps sCurriculumSteps;
    /**
     * Defaults to true and changes only through setEnrolled. Nothing else in this class reads it.
     */
    private boolean isEnrolled = true;


    /**
     * Unlike the other streams, this one is public. The identity map only re-exposes the fetch's
     * LiveData, and switchMap swaps to the newest request's LiveData. The input is observed only
     * while this stream has an active observer, so a request posted earlier starts when an
     * observer attaches.
     */
    public final LiveData curriculumCertificateResponseLiveData = Transformations.switchMap(curriculumCertificatesInput,
            params -> Transformations.map(getCertificates((HashMap<String, String>) params), response -> response)
    );

    /**
     * The page number is sent under the "offset" key. This public overload only posts the map. The
     * private getPrerequisite(HashMap) overload is the one the switchMap calls to perform the
     * network request.
     */
    public void getPrerequisite(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(page));
        params.put("tpId", String.valueOf(curriculumId));
        if ((inviteId > 0)) {
            params.put("invId", String.valueOf(inviteId));
        }
        supplementalPrerequisiteInput.postValue(params);
    }

    /**
     * putAll runs last, so any key in selectedFilters overwrites tpId, offset, search or invId set
     * above. For example, the preset {"cId":"0","langId":"0"} from getFiltersMaterials adds two
     * keys and overwrites nothing. A null search is stored as a null map value.
     */
    public void getSupplementalMaterial(HashMap<String, String> selectedFilters, int page, String search) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tpId", String.valueOf(curriculumId));
        params.put("offset", String.valueOf(page));
        params.put("search", search);
        if ((inviteId > 0)) {
            params.put("invId", String.valueOf(inviteId));
        }
        params.putAll(selectedFilters);
        supplementalMaterialsInput.postValue(params);
    }

    /**
     * Uses "curriculumId" rather than "tpId" for the curriculum. The result appears on
     * updateSingleCourseProgressLiveData.
     */
    public void updateSingleCourseProgress(long courseId, long sectionId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("curriculumId", String.valueOf(curriculumId));
        params.put("courseId", String.valueOf(courseId));
        params.put("sectionId", String.valueOf(sectionId));
        if ((inviteId > 0)) {
            params.put("invId", String.valueOf(inviteId));
        }
        updateSingleCourseProgressInput.postValue(params);
    }

    /**
     * Returns a new LiveData per request that the callbacks fill in order: a loading placeholder,
     * then either a failure object or the parsed response. The callbacks use setValue, which
     * LiveData allows only on the main thread.
     */
    private LiveData getPrerequisite(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_CurriculumCard.GetPrerequisite(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                // The placeholder carries only the loading flag, so observers can tell a pending
                // request from a finished one.
                S_PrerequisitesParent prerequisitesParent = new S_PrerequisitesParent();
                prerequisitesParent.setLoading(true);
                liveData.setValue(prerequisitesParent);
            }

            @Override
            public void onFail(String errorMessage) {
                S_PrerequisitesParent prerequisitesParent = new S_PrerequisitesParent();
                prerequisitesParent.setLoading(false);
                // -1000 marks a transport failure here, separate from whatever status the parsed
                // server response carries.
                prerequisitesParent.setStatus(-1000);
                prerequisitesParent.setStatusMessage("Communication with server failed");
                liveData.setValue(prerequisitesParent);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_PrerequisitesParent prerequisitesParent = S_PrerequisitesParent.parseFromJSON(response);
                liveData.setValue(prerequisitesParent);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
        return liveData;
    }

    /**
     * Emits nothing while waiting. Observers see only null on failure or the parsed result on
     * success, so they must handle null.
     */
    private LiveData updateSingleCourseProgress(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_CurriculumCard.UpdateSingleCourseProgress(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onFail(String errorMessage) {
                liveData.setValue(null);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_UpdateSingleCourseProgress sUpdateSingleCourseProgress = S_UpdateSingleCourseProgress.fromJSON(response);
                liveData.setValue(sUpdateSingleCourseProgress);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
        return liveData;
    }

    /**
     * Same sequence as the prerequisite fetch: a loading placeholder, then a -1000 failure object
     * or the parsed materials.
     */
    private LiveData getSupplementalMaterial(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_CurriculumCard.GetSupplementalMaterial(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_SupplementalMaterials sSupplementalMaterials = new S_SupplementalMaterials();
                sSupplementalMaterials.setLoading(true);
                liveData.setValue(sSupplementalMaterials);
            }

            @Override
            public void onFail(String errorMessage) {
                S_SupplementalMaterials sSupplementalMaterials = new S_SupplementalMaterials();
                sSupplementalMaterials.setLoading(false);
                sSupplementalMaterials.setStatus(-1000);
                sSupplementalMaterials.setStatusMessage("Communication with server failed");
                liveData.setValue(sSupplementalMaterials);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_SupplementalMaterials sSupplementalMaterials = S_SupplementalMaterials.fromJSON(response);
                liveData.setValue(sSupplementalMaterials);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
        return liveData;
    }


    /**
     * All LiveData fields, including those declared below, are initialized before this constructor
     * body runs, in the order they appear in the class.
     */
    public ViewModel_Curriculum(Application app) {
        super(app);
    }


    /**
     * Each of these protected streams re-exposes, through an identity map, the LiveData of the
     * fetch started for the latest posted map.
     */
    protected final LiveData curriculumDetailsLiveData = Transformations.switchMap(curriculumDetailsInput, params ->
            Transformations.map(getDetails((HashMap<String, String>) params), response -> response)
    );

    protected final LiveData initCurriculumCardLiveData = Transformations.switchMap(initCurriculumCardInput, params ->
            Transformations.map(init((HashMap<String, String>) params), response -> response)
    );


    protected final LiveData supplementalMaterialsFiltersLiveData = Transformations.switchMap(supplementalMaterialsFiltersInput, params ->
            Transformations.map(getFiltersMaterials((HashMap<String, String>) params), response -> response)
    );

    protected final LiveData supplementalMaterialLiveData = Transformations.switchMap(supplementalMaterialsInput, params ->
            Transformations.map(getSupplementalMaterial((HashMap<String, String>) params), response -> response)
    );

    protected final LiveData prerequisiteLiveData = Transformations.switchMap(supplementalPrerequisiteInput, params ->
            Transformations.map(getPrerequisite((HashMap<String, String>) params), response -> response)
    );

    protected final LiveData curriculumMetricsLiveData = Transformations.switchMap(curriculumMetricsInput, params ->
            Transformations.map(getMetrics((HashMap<String, String>) params), response -> response)
    );

    /**
     * newOffset is read from the posted map before the fetch starts, so each response is merged
     * against the offset of the request that produced it. parseInt would throw if "offset" were
     * missing, but getCurriculumSteps always sets it.
     */
    protected final LiveData<S_CurriculumSteps> curriculumStepsLiveData = Transformations.switchMap(curriculumStepsInput, params -> {
        final int newOffset = Integer.parseInt(((HashMap<String, String>) params).get("offset"));
        return Transformations.map(getSteps((HashMap<String, String>) params), response -> {
            S_CurriculumSteps steps = (S_CurriculumSteps) response;
            // A null response shows the cached merged steps, which may themselves be null before
            // any page has loaded.
            if (steps == null) {
                return ViewModel_Curriculum.this.sCurriculumSteps;
            }
            // Only a finished response with no status message is merged. Loading placeholders and
            // failure objects pass through unchanged and leave the cache untouched.
            if (!steps.isLoading() && Utils.sanitizeString(steps.getStatusMessage()) == null) {
                // A first page replaces the cached steps, a later page is appended after them
                if (ViewModel_Curriculum.this.sCurriculumSteps == null || newOffset == 0) {
                    ViewModel_Curriculum.this.sCurriculumSteps = steps;
                } else {
                    // Example: the cache holds 10 steps and a page at offset 10 returns 5. The 10
                    // cached steps are copied into a new list and inserted at index 0 of the new
                    // page's own list, giving 15 steps in order. The new response object then
                    // becomes the cache.
                    ArrayList existingList = new ArrayList<>(ViewModel_Curriculum.this.sCurriculumSteps.getSteps());
                    steps.getSteps().addAll(0, existingList);
                    ViewModel_Curriculum.this.sCurriculumSteps = steps;
                }
                return ViewModel_Curriculum.this.sCurriculumSteps;
            }
            // An unmerged placeholder or failure is emitted as is. The next successful page still
            // merges against the cache that was kept.
            return steps;
        });
    });

    protected final LiveData enrollLiveData = Transformations.switchMap(enrollInput, params ->
            Transformations.map(enroll((HashMap<String, String>) params), enrollResponse -> enrollResponse)
    );

    /**
     * Emits a Boolean: true only when the server status reads "200".
     */
    protected final LiveData curriculumDropoutLiveData = Transformations.switchMap(dropoutInput, params ->
            Transformations.map(dropout((HashMap<String, String>) params), s -> s)
    );

    protected final LiveData curriculumManageLiveData = Transformations.switchMap(curriculumManageInput, params ->
            Transformations.map(getManage((HashMap<String, String>) params), Manage -> Manage)
    );

    /**
     * Emits null on failure and the parsed progress on success, with no loading state.
     */
    protected final LiveData<S_UpdateSingleCourseProgress> updateSingleCourseProgressLiveData = Transformations.switchMap(updateSingleCourseProgressInput, params -> {
        return Transformations.map(updateSingleCourseProgress((HashMap<String, String>) params), Manage -> Manage);
    });

    /**
     * Emits no loading value. A transport failure emits false.
     */
    private LiveData dropout(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_CurriculumCard.Dropout(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onFail(String errorMessage) {
                liveData.setValue(false);
            }

            @Override
            public void onSuccess(JSONObject response) {
                boolean success = false;
                try {
                    // optString turns a numeric status into text, so both 200 and "200" pass. A
                    // missing status gives "", which yields false.
                    success = response.optString("status", "").equalsIgnoreCase("200");
                } catch (Exception e) {
                    // Any exception is logged and success stays false, so observers always receive
                    // a Boolean.
                    Utils.log(e);
                }
                liveData.setValue(success);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
        return liveData;
    }


    /**
     * Follows the same loading, -1000 failure and parsed-success sequence as the other fetches.
     * The result appears on enrollLiveData.
     */
    private LiveData enroll(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_CurriculumCard.Enroll(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_EnrollResponse enrollResponse = new S_EnrollResponse();
                enrollResponse.setLoading(true);
                liveData.setValue(enrollResponse);
            }

            @Override
            public void onFail(String errorMessage) {
                S_EnrollResponse enrollResponse = new S_EnrollResponse();
                enrollResponse.setLoading(false);
                enrollResponse.setStatus(-1000);
                enrollResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(enrollResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_EnrollResponse enrollResponse = S_EnrollResponse.fromJSON(response);
                liveData.setValue(enrollResponse);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
        return liveData;
    }

    /**
     * Same three-state sequence. Its map, built by getCurriculumCertificates, never carries invId.
     */
    private LiveData getCertificates(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_CurriculumCard.GetCurriculumCertificates(params, new Utils_Network.NetworkResponse() {

            @Override
            public void onWaiting() {
                S_CurriculumCertificateResponse loadingResponse = new S_CurriculumCertificateResponse();
                loadingResponse.setLoading(true);
                liveData.setValue(loadingResponse);
            }

            @Override
            public void onFail(String errorMessage) {
                S_CurriculumCertificateResponse errorResponse = new S_CurriculumCertificateResponse();
                errorResponse.setLoading(false);
                errorResponse.setStatus(-1000);
                errorResponse.setStatusMessage("Communication with server failed");
                liveData.setValue(errorResponse);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_CurriculumCertificateResponse certificateResponse = S_CurriculumCertificateResponse.fromJSON(response);
                liveData.setValue(certificateResponse);
            }

            @Override
            public void onWaitingFinished() {
            }
        }).execute();
        return liveData;
    }

    /**
     * Three-state fetch for curriculum details, built from "curriculumId" and an optional "invId".
     */
    private LiveData getDetails(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_CurriculumCard.GetCurriculumDetails(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_CurriculumDetails curriculumDetails = new S_CurriculumDetails();
                curriculumDetails.setLoading(true);
                liveData.setValue(curriculumDetails);
            }

            @Override
            public void onFail(String errorMessage) {
                S_CurriculumDetails curriculumDetails = new S_CurriculumDetails();
                curriculumDetails.setLoading(false);
                curriculumDetails.setStatus(-1000);
                curriculumDetails.setStatusMessage("Communication with server failed");
                liveData.setValue(curriculumDetails);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_CurriculumDetails curriculumDetails = S_CurriculumDetails.fromJSON(response);
                liveData.setValue(curriculumDetails);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
        return liveData;
    }

    /**
     * Builds the filter dialog setup locally from the response instead of using a fromJSON parser.
     * It emits null on transport failure and also when any required JSON key is missing.
     */
    private LiveData getFiltersMaterials(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_CurriculumCard.GetMaterialsFilters(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onFail(String errorMessage) {
                liveData.setValue(null);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    S_InitView sInitView = new S_InitView();
                    ArrayList<S_Filters> filtersArrayList = new ArrayList<>();

                    // getJSONObject throws when "filters", "items" or "languages" is absent, and
                    // the catch below turns that into a null result.
                    JSONObject filters = response.getJSONObject("filters");
                    JSONObject categoryFilters = filters.getJSONObject("items");
                    // optBoolean defaults to false, so an object without "show" leaves out that
                    // filter. When "show" is true, "options" is required.
                    if (categoryFilters.optBoolean("show", false)) {

                        S_Filters s_filters = new S_Filters();
                        ArrayList<S_FiltersOptions> filtersOptions = new ArrayList<>();

                        s_filters.setName("");
                        s_filters.setId("cId");
                        // The id "cId" is the key this filter's selection uses in the map passed
                        // to getSupplementalMaterial.
                        s_filters.setType("dropdown");
                        s_filters.setRefresh(false);

                        JSONArray optionsArray = categoryFilters.getJSONArray("options");
                        for (int i = 0; i < optionsArray.length(); i++) {
                            S_FiltersOptions s_filtersOptions = S_FiltersOptions.fromJSON(optionsArray.getJSONObject(i));
                            filtersOptions.add(s_filtersOptions);
                        }
                        s_filters.setOptions(filtersOptions);
                        filtersArrayList.add(s_filters);
                    }

                    JSONObject languagesFilters = filters.getJSONObject("languages");
                    if (languagesFilters.optBoolean("show", false)) {

                        S_Filters s_filters = new S_Filters();
                        ArrayList<S_FiltersOptions> filtersOptions = new ArrayList<>();

                        s_filters.setName("");
                        s_filters.setId("langId");
                        s_filters.setType("language");
                        s_filters.setRefresh(false);

                        JSONArray optionsArray = languagesFilters.getJSONArray("options");
                        for (int i = 0; i < optionsArray.length(); i++) {
                            S_FiltersOptions s_filtersOptions = S_FiltersOptions.fromJSON(optionsArray.getJSONObject(i));
                            filtersOptions.add(s_filtersOptions);
                        }
                        s_filters.setOptions(filtersOptions);
                        // Inserted at index 0, so when both filters are shown the language filter
                        // comes before the category dropdown.
                        filtersArrayList.add(0, s_filters);
                    }

                    sInitView.setFilters(filtersArrayList);

                    // Both selections are preset to "0" even when a filter is hidden, so those
                    // keys always reach getSupplementalMaterial through its putAll.
                    S_PreSetValues s_preSetValues = new S_PreSetValues();
                    HashMap<String, String> SelectedFilters = new HashMap<>();
                    SelectedFilters.put("cId", "0");
                    SelectedFilters.put("langId", "0");
                    s_preSetValues.setSelectedFilters(SelectedFilters);
                    sInitView.setValues(s_preSetValues);
                    liveData.setValue(sInitView);
                } catch (JSONException e) {
                    Utils.log(e);
                    liveData.setValue(null);
                }
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
        return liveData;
    }

    /**
     * Three-state fetch for the manage data, emitted on curriculumManageLiveData.
     */
    private LiveData getManage(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_CurriculumCard.GetCurriculumManage(params, new Utils_Network.NetworkResponse() {

            @Override
            public void onWaiting() {
                S_Manage sManage = new S_Manage();
                sManage.setLoading(true);
                liveData.setValue(sManage);
            }

            @Override
            public void onFail(String errorMessage) {
                S_Manage sManage = new S_Manage();
                sManage.setLoading(false);
                sManage.setStatus(-1000);
                sManage.setStatusMessage("Communication with server failed");
                liveData.setValue(sManage);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_Manage sManage = S_Manage.fromJSON(response);
                liveData.setValue(sManage);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
        return liveData;
    }

    /**
     * Three-state fetch for metrics. The page and limit arrive as strings in the map built by
     * getCurriculumMetrics.
     */
    private LiveData getMetrics(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_CurriculumCard.GetCurriculumMetrics(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_Metrics metrics = new S_Metrics();
                metrics.setLoading(true);
                liveData.setValue(metrics);
            }

            @Override
            public void onFail(String errorMessage) {
                S_Metrics metrics = new S_Metrics();
                metrics.setLoading(false);
                metrics.setStatus(-1000);
                metrics.setStatusMessage("Communication with server failed");
                liveData.setValue(metrics);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_Metrics metrics = S_Metrics.fromJSON(response);
                liveData.setValue(metrics);
            }

            @Override
            public void onWaitingFinished() {
            }
        }).execute();
        return liveData;
    }

    /**
     * Emits raw pages and placeholders. Merging into the cached steps happens only in
     * curriculumStepsLiveData, so callers of this method see single pages.
     */
    private LiveData getSteps(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_CurriculumCard.GetCurriculumSteps(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_CurriculumSteps curriculumSteps = new S_CurriculumSteps();
                curriculumSteps.setLoading(true);
                liveData.setValue(curriculumSteps);
            }

            @Override
            public void onFail(String errorMessage) {
                S_CurriculumSteps curriculumSteps = new S_CurriculumSteps();
                curriculumSteps.setLoading(false);
                curriculumSteps.setStatus(-1000);
                curriculumSteps.setStatusMessage("Communication with server failed");
                liveData.setValue(curriculumSteps);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_CurriculumSteps curriculumSteps = S_CurriculumSteps.fromJSON(response);
                liveData.setValue(curriculumSteps);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
        return liveData;
    }

    /**
     * Three-state fetch that starts the curriculum card, emitted on initCurriculumCardLiveData.
     */
    private LiveData init(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_CurriculumCard.InitCurriculumCard(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                S_InitCurriculum initCurriculum = new S_InitCurriculum();
                initCurriculum.setLoading(true);
                liveData.setValue(initCurriculum);
            }

            @Override
            public void onFail(String errorMessage) {
                S_InitCurriculum initCurriculum = new S_InitCurriculum();
                initCurriculum.setLoading(false);
                initCurriculum.setStatus(-1000);
                initCurriculum.setStatusMessage("Communication with server failed");
                liveData.setValue(initCurriculum);
            }

            @Override
            public void onSuccess(JSONObject response) {
                S_InitCurriculum sInitCurriculum = S_InitCurriculum.fromJSON(response);
                liveData.setValue(sInitCurriculum);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
        return liveData;
    }

    /**
     * Each call to this or the other request methods posts a new map object, so every call starts
     * a request. postValue hands the map to the main thread, and if several posts arrive before it
     * runs, only the last one is delivered.
     */
    public void dropoutCurriculum() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tpId", String.valueOf(curriculumId));
        if ((inviteId > 0)) {
            params.put("invId", String.valueOf(inviteId));
        }
        dropoutInput.postValue(params);
    }

    /**
     * Same parameters as dropoutCurriculum. The outcome appears on enrollLiveData as an
     * S_EnrollResponse.
     */
    public void enrollCurriculum() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tpId", String.valueOf(curriculumId));
        if ((inviteId > 0)) {
            params.put("invId", String.valueOf(inviteId));
        }
        enrollInput.postValue(params);
    }

    /**
     * Sends only "curriculumId", with no invitation parameter, unlike the other requests.
     */
    public void getCurriculumCertificates() {
        HashMap<String, String> params = new HashMap<>();
        params.put("curriculumId", String.valueOf(curriculumId));
        curriculumCertificatesInput.postValue(params);
    }

    public void getCurriculumDetails() {
        HashMap<String, String> params = new HashMap<>();
        params.put("curriculumId", String.valueOf(curriculumId));
        if ((inviteId > 0)) {
            params.put("invId", String.valueOf(inviteId));
        }
        curriculumDetailsInput.postValue(params);
    }

    public long getCurriculumId() {
        return curriculumId;
    }

    /**
     * Builds the same parameter map as getCurriculumDetails but posts it to the manage input.
     */
    public void getCurriculumManage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("curriculumId", String.valueOf(curriculumId));
        if ((inviteId > 0)) {
            params.put("invId", String.valueOf(inviteId));
        }
        curriculumManageInput.postValue(params);
    }

    /**
     * This endpoint pages with "page" and "limit" instead of the "offset" key used by steps,
     * materials and prerequisites.
     */
    public void getCurriculumMetrics(int limit, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tpId", String.valueOf(curriculumId));
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        if ((inviteId > 0)) {
            params.put("invId", String.valueOf(inviteId));
        }
        curriculumMetricsInput.postValue(params);
    }

    /**
     * The page value becomes the "offset" that curriculumStepsLiveData reads, so 0 replaces the
     * cached steps and any other value appends to them.
     */
    public void getCurriculumSteps(int page, boolean lastBlocked, int lastProgress) {
        HashMap<String, String> params = new HashMap<>();
        params.put("curriculumId", String.valueOf(curriculumId));
        params.put("offset", String.valueOf(page));
        if ((inviteId > 0)) {
            params.put("invId", String.valueOf(inviteId));
        }
        // lastBlocked and lastProgress are sent only for later pages. A first-page request omits
        // both, whatever values are passed.
        if (page > 0) {
            params.put("lastBlocked", String.valueOf(lastBlocked ? "true" : "false"));
            params.put("lastProgress", String.valueOf(lastProgress));
        }
        curriculumStepsInput.postValue(params);
    }

    public String getCurriculumTitle() {
        return curriculumTitle;
    }

    public long getInviteId() {
        return inviteId;
    }


    /**
     * The result arrives on supplementalMaterialsFiltersLiveData as an S_InitView or null.
     */
    public void getMaterialsFilters() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tpId", String.valueOf(curriculumId));
        if ((inviteId > 0)) {
            params.put("invId", String.valueOf(inviteId));
        }
        supplementalMaterialsFiltersInput.postValue(params);
    }


    /**
     * Uses the "curriculumId" key, plus "invId" when an invitation id above zero is set.
     */
    public void initCurriculumCard() {
        HashMap<String, String> params = new HashMap<>();
        params.put("curriculumId", String.valueOf(curriculumId));
        if ((inviteId > 0)) {
            params.put("invId", String.valueOf(inviteId));
        }
        initCurriculumCardInput.postValue(params);
    }

    /**
     * Defaults to true until setEnrolled is called. No request in this class updates it.
     */
    public boolean isEnrolled() {
        return isEnrolled;
    }

    /**
     * Affects only maps built after this call. Maps already posted keep the old id.
     */
    public void setCurriculumId(long curriculumId) {
        this.curriculumId = curriculumId;
    }

    public void setCurriculumTitle(String curriculumTitle) {
        this.curriculumTitle = curriculumTitle;
    }

    public void setEnrolled(boolean enrolled) {
        isEnrolled = enrolled;
    }

    /**
     * Pass a value above zero to make every request except certificates send "invId".
     */
    public void setInviteId(long inviteId) {
        this.inviteId = inviteId;
    }

}
