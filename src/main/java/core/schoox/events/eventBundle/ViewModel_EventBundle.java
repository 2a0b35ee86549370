/*
 * Holds the request parameters for an event bundle screen and exposes two LiveData streams, one
 * for paged bundle offerings and one for the event's equivalents. Setters store the parameters,
 * and getEventBundle and getEquivalents post a parameter map to an input LiveData. switchMap turns
 * each map into a fresh network task, and a map step then decides what observers receive and
 * updates the cached sEventBundle or equivalentsResponse. The transformed streams run only while
 * observed. Each new request replaces the previous source, so an older reply still in flight is no
 * longer delivered.
 */
package core.schoox.events.eventBundle;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.events.S_Equivalencies;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressWarnings("CanBeFinal")
public class ViewModel_EventBundle extends AndroidViewModel {
    private long eventId;
    private int mode;
    private int academyId, type, tpId, courseId, offersOffset, sequentialIndex;
    private long masterId;
    private String searchString, sortDirection, sortBy, eventType;
    /**
     * Cache of the last successful bundle, including every page merged so far. The map step merges
     * into it and returns it when a reply fails to parse.
     */
    protected S_EventBundle sEventBundle;
    private S_Equivalencies equivalentsResponse;

    protected final MutableLiveData initEventBundleInput = new MutableLiveData();
    protected final MutableLiveData equivalentInput = new MutableLiveData();

    // Each new request is mapped to a fresh network call; paged results are appended to the cached bundle
    protected final LiveData initEventBundleLiveData = Transformations.switchMap(initEventBundleInput, new Function1<HashMap<String, String>, LiveData<S_EventBundle>>() {
        @Override
        public LiveData<S_EventBundle> invoke(final HashMap<String, String> value) {
            // The offset is read from the posted map, so each reply is merged by the request it
            // belongs to and not by the current offersOffset.
            final int offset = Integer.parseInt(value.get("offset"));
            return Transformations.map(init(value), new Function1<S_EventBundle, S_EventBundle>() {
                @Override
                public S_EventBundle invoke(S_EventBundle input) {
                    // A null input comes from fromJSON failing to parse, so observers get the
                    // cached bundle again instead of null.
                    if (input == null) {
                        return sEventBundle;
                    } else {
                        // Loading placeholders and replies carrying a status message pass through
                        // untouched and leave the cache as it was.
                        if (input.isLoading() || Utils.sanitizeString(input.getStatusMessage()) != null) {
                            return input;
                        }

                        // For a later page the cached offerings go in front of the new ones. For
                        // example, 10 cached plus 10 new at offset 10 give 20, and that combined
                        // bundle becomes the cache. At offset 0 the reply replaces the cache,
                        // which drops the earlier pages.
                        if (sEventBundle != null && offset != 0) {
                            ArrayList<S_EventOffering> toAdd = new ArrayList<>(sEventBundle.getOfferings());
                            input.getOfferings().addAll(0, toAdd);
                        }

                        sEventBundle = input;
                        return input;
                    }
                }
            });
        }
    });

    protected final LiveData initEquivalentLiveData = Transformations.switchMap(equivalentInput, new Function1<HashMap<String, String>, LiveData<S_Equivalencies>>() {
        @Override
        public LiveData<S_Equivalencies> invoke(final HashMap<String, String> value) {
            return Transformations.map(initEquivalentInput(value), new Function1<S_Equivalencies, S_Equivalencies>() {
                @Override
                public S_Equivalencies invoke(S_Equivalencies input) {
                    // A null result yields the cached equivalents, as with the bundle.
                    if (input == null) {
                        return equivalentsResponse;
                    } else {
                        if (input.isLoading() || Utils.sanitizeString(input.getStatusMessage()) != null) {
                            return input;
                        }

                        // The request has no offset and each reply holds the whole list, so a
                        // successful result replaces the cached one.
                        equivalentsResponse = input;
                        return input;
                    }
                }
            });
        }
    });

    public ViewModel_EventBundle(Application application) {
        super(application);
    }

    /**
     * Starts one InitEventBundle task and returns a LiveData that its callbacks fill. It receives
     * a loading placeholder while waiting, a placeholder with loading cleared and status -1000 on
     * failure, or the parsed bundle on success.
     */
    private LiveData<S_EventBundle> init(HashMap<String, String> params) {
        final MutableLiveData<S_EventBundle> liveData = new MutableLiveData<>();
        Network_EventBundle.InitEventBundle initEventBundle = new Network_EventBundle.InitEventBundle(
                params,
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onFail(String result) {
                        S_EventBundle tmp = new S_EventBundle();
                        tmp.setLoading(false);
                        tmp.setStatus(-1000);
                        liveData.setValue(tmp);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        // type is read when the reply arrives, not when the request was made, so
                        // changing it while a page loads changes the type given to every parsed
                        // offering.
                        S_EventBundle input = S_EventBundle.fromJSON(json, type);
                        liveData.setValue(input);
                    }

                    @Override
                    public void onWaiting() {
                        S_EventBundle tmp = new S_EventBundle();
                        tmp.setLoading(true);
                        liveData.setValue(tmp);
                    }

                    @Override
                    public void onWaitingFinished() {

                    }
                }

        );
        initEventBundle.execute();
        return liveData;
    }

    /**
     * Same pattern as init, using GetEquivalent and the equivalents parser.
     */
    private LiveData<S_Equivalencies> initEquivalentInput(HashMap<String, String> params) {
        final MutableLiveData<S_Equivalencies> liveData = new MutableLiveData<>();
        Network_EventBundle.GetEquivalent equivalent = new Network_EventBundle.GetEquivalent(
                params,
                new Utils_Network.NetworkResponse() {
                    @Override
                    public void onFail(String result) {
                        S_Equivalencies tmp = new S_Equivalencies();
                        tmp.setLoading(false);
                        tmp.setStatus(-1000);
                        liveData.setValue(tmp);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        S_Equivalencies equivalencies = S_Equivalencies.parseFromJSONForEquivalentEvent(json);
                        liveData.setValue(equivalencies);
                    }

                    @Override
                    public void onWaiting() {
                        S_Equivalencies tmp = new S_Equivalencies();
                        tmp.setLoading(true);
                        liveData.setValue(tmp);
                    }

                    @Override
                    public void onWaitingFinished() {

                    }
                }

        );
        equivalent.execute();
        return liveData;
    }

    /**
     * Uses postValue, so it may be called from any thread; the switchMap sees the map once the
     * main thread handles it.
     */
    public void getEquivalents() {
        HashMap<String, String> params = new HashMap<>();
        params.put("academyId", String.valueOf(academyId));
        params.put("eventId", String.valueOf(eventId));
        params.put("eventType", String.valueOf(eventType));
        equivalentInput.postValue(params);
    }

    /**
     * offset comes from offersOffset, so set it to 0 for a fresh list and to a non-zero value to
     * have the reply appended after the cached offerings. Null search and sort values are put into
     * the map unchanged.
     */
    public void getEventBundle() {
        HashMap<String, String> params = new HashMap<>();
        params.put("masterId", String.valueOf(masterId));
        params.put("offset", String.valueOf(offersOffset));
        params.put("type", String.valueOf(type));
        params.put("searchString", searchString);
        params.put("sortBy", sortBy);
        params.put("sortDirection", sortDirection);
        initEventBundleInput.postValue(params);
    }

    public int getSequentialIndex() {
        return sequentialIndex;
    }

    public void setAcademyId(int academyId) {
        this.academyId = academyId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setMasterId(long masterId) {
        this.masterId = masterId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOffersOffset(int offersOffset) {
        this.offersOffset = offersOffset;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public void setSequentialIndex(int sequentialIndex) {
        this.sequentialIndex = sequentialIndex;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }

    public void setTpId(int tpId) {
        this.tpId = tpId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
