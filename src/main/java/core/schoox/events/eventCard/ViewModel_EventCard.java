/*
 * Connects the event card screen to Repo_EventCard through seven pairs of input and output
 * LiveData. Each public method builds a parameter map for one kind of request and posts it to the
 * matching input. Each output uses switchMap, so a new map starts a fresh repository call and
 * observers follow only the newest request's LiveData, while the map step passes results through
 * unchanged. Because postValue is used, the methods can be called from any thread, but if several
 * posts happen before the main thread runs, only the last map reaches switchMap.
 */
package core.schoox.events.eventCard;

import android.app.Application;

import kotlin.jvm.functions.Function1;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.events.S_Equivalencies;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.utils.Application_Schoox;

import java.util.HashMap;

public class ViewModel_EventCard extends AndroidViewModel {
    /**
     * These inputs are raw MutableLiveData, so nothing checks the posted value's type; the map
     * type each output expects is fixed only by the cast on its switchMap lambda.
     */
    private final MutableLiveData eventInitInput = new MutableLiveData();
    private final MutableLiveData eventDetailsInput = new MutableLiveData();
    private final MutableLiveData eventAgendaInput = new MutableLiveData();
    private final MutableLiveData eventEquivalenciesInput = new MutableLiveData();
    private final MutableLiveData eventSupplementalInput = new MutableLiveData();
    private final MutableLiveData eventWaitingListInput = new MutableLiveData();
    private final MutableLiveData supplementalMaterialsFiltersInput = new MutableLiveData();

    /**
     * The cast only narrows the lambda's types; each output is typed with its result class, so
     * observers get that class.
     */
    protected final LiveData<S_InitEventCard> eventCardInitLiveData = Transformations.switchMap(eventInitInput, (Function1<HashMap<String, String>, LiveData<S_InitEventCard>>) requestParams -> Transformations.map(Repo_EventCard.initEventCard(requestParams), eventCard -> eventCard));
    protected final LiveData<S_EventDetails> eventDetailsLiveData = Transformations.switchMap(eventDetailsInput, (Function1<HashMap<String, String>, LiveData<S_EventDetails>>) requestParams -> Transformations.map(Repo_EventCard.getEventCardDetails(requestParams), details -> details));
    protected final LiveData<S_EventAgenda> eventAgendaLiveData = Transformations.switchMap(eventAgendaInput, (Function1<HashMap<String, String>, LiveData<S_EventAgenda>>) requestParams -> Transformations.map(Repo_EventCard.getEventCardAgenda(requestParams), eventAgenda -> eventAgenda));
    protected final LiveData<S_Equivalencies> eventEquivalenciesLiveData = Transformations.switchMap(eventEquivalenciesInput, (Function1<HashMap<String, Object>, LiveData<S_Equivalencies>>) requestParams -> Transformations.map(Repo_EventCard.getEventCardEquivalencies(requestParams), equivalencies -> equivalencies));
    protected final LiveData<S_EventSupplemental> eventSupplementalLiveData = Transformations.switchMap(eventSupplementalInput, (Function1<HashMap<String, String>, LiveData<S_EventSupplemental>>) requestParams -> Transformations.map(Repo_EventCard.getEventCardSupplemental(requestParams), supplemental -> supplemental));
    protected final LiveData<S_WaitingListMembers> eventCardWaitingListLiveData = Transformations.switchMap(eventWaitingListInput, (Function1<HashMap<String, String>, LiveData<S_WaitingListMembers>>) requestParams -> Transformations.map(Repo_EventCard.getEventCardWaitingList(requestParams), members -> members));
    protected final LiveData<S_InitView> supplementalMaterialsFiltersLiveData = Transformations.switchMap(supplementalMaterialsFiltersInput, (Function1<HashMap<String, String>, LiveData<S_InitView>>) requestParams -> Transformations.map(Repo_EventCard.getFiltersMaterials(requestParams), view -> view));

    public ViewModel_EventCard(Application application) {
        super(application);
    }

    /**
     * Posts eventId as the decimal master id, and eventType as "ilt_event" when eventType equals
     * Activity_EventCard.ILT_EVENT or "vc_event" for any other value; getEventDetails and
     * initEventCard build the same map for their own inputs.
     */
    public void getEventAgenda(long masterId, int eventType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("eventId", String.valueOf(masterId));
        map.put("eventType", eventType == Activity_EventCard.ILT_EVENT ? "ilt_event" : "vc_event");
        eventAgendaInput.postValue(map);
    }

    public void getEventDetails(long masterId, int eventType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("eventId", String.valueOf(masterId));
        map.put("eventType", eventType == Activity_EventCard.ILT_EVENT ? "ilt_event" : "vc_event");
        eventDetailsInput.postValue(map);
    }

    /**
     * Sends "context" with "iltEvents" or "vcEvents" instead of an "eventType" key, and adds the
     * current academy id read from Application_Schoox at call time.
     */
    public void getEventEquivalencies(long masterId, int eventType) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("academyId", String.valueOf(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()));
        requestParams.put("eventId", String.valueOf(masterId));
        requestParams.put("context", eventType == Activity_EventCard.ILT_EVENT ? "iltEvents" : "vcEvents");
        eventEquivalenciesInput.postValue(requestParams);
    }

    /**
     * searchToken is sent as the "offset" value.
     */
    public void getEventSupplemental(HashMap<String, String> argsMap, long masterId, int eventType, int searchToken) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("eventId", String.valueOf(masterId));
        requestParams.put("eventType", eventType == Activity_EventCard.ILT_EVENT ? "iltEvents" : "vcEvents");
        requestParams.put("offset", String.valueOf(searchToken));
        // putAll runs last, so any key in argsMap, including eventId, eventType or offset,
        // overrides the value set above; argsMap must not be null.
        requestParams.putAll(argsMap);

        eventSupplementalInput.postValue(requestParams);
    }

    public void getEventSupplementalFilters(long eventId, int eventType) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("academyId", String.valueOf(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()));
        requestParams.put("eventId", String.valueOf(eventId));
        requestParams.put("context", eventType == Activity_EventCard.ILT_EVENT ? "iltEvents" : "vcEvents");
        // Uses the same context values as the equivalencies request, plus a "type" key with the
        // singular form, "iltEvent" or "vcEvent".
        requestParams.put("type", eventType == Activity_EventCard.ILT_EVENT ? "iltEvent" : "vcEvent");
        supplementalMaterialsFiltersInput.postValue(requestParams);
    }

    /**
     * Builds the waiting-list query. search must be non-null because isEmpty is called on it, and
     * -1 for prerequisites or courseId leaves that key out.
     */
    public void getWaitingList(long masterId, String search, int offset, int prerequisites, long courseId, boolean reverse, int eventType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getWaitListUsers");
        map.put("academyId", String.valueOf(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()));
        map.put("offset", String.valueOf(offset));
        map.put("reverse", reverse ? "true" : "false");
        map.put("masterId", String.valueOf(masterId));
        map.put("onlyUpcoming", "false");
        map.put("predicate", "name");
        // "start" copies the "offset" string already stored, so both keys always carry the same
        // value; for offset 20, both are "20".
        map.put("start", map.get("offset"));

        if (prerequisites != -1)
            map.put("prerequisites", String.valueOf(prerequisites));
        // An empty search string sends no "search" key at all rather than an empty one.
        if (!search.isEmpty()) map.put("search", search);
        if (courseId != -1L)
            map.put("courseId", String.valueOf(courseId));
        // This request names the two event kinds "live" and "virtual" instead of the "ilt_event"
        // and "vc_event" pair used by the other requests.
        map.put("eventType", eventType == Activity_EventCard.ILT_EVENT ? "live" : "virtual");

        eventWaitingListInput.postValue(map);
    }

    public void initEventCard(long masterId, int eventType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("eventId", String.valueOf(masterId));
        map.put("eventType", eventType == Activity_EventCard.ILT_EVENT ? "ilt_event" : "vc_event");
        eventInitInput.postValue(map);
    }
}
