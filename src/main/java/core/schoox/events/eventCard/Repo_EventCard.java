/*
 * Turns each request from Network_EventCard into a LiveData that a caller can observe. Each method
 * creates a MutableLiveData and starts the task with an anonymous NetworkResponse listener, then
 * returns the LiveData at once, before any response arrives. The listener posts values in order.
 * onWaiting posts an empty object with loading true. onSuccess posts the parsed object. onFail
 * posts an empty object with loading false, status -1000 and a fixed message. getFiltersMaterials
 * differs: it posts nothing while waiting and null on failure. The LiveData is raw, so observers
 * must check or cast the type of each value they receive.
 */
package core.schoox.events.eventCard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import core.schoox.events.S_Equivalencies;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Repo_EventCard {
    /**
     * Returns immediately. The caller sees the loading placeholder first, then either an
     * S_InitEventCard parsed from the response or the failure placeholder.
     */
    protected static LiveData initEventCard(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_EventCard.InitEventCard(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                S_InitEventCard objectToReturn = S_InitEventCard.fromJSON(jsonObject);
                // MutableLiveData.setValue may only be called on the main thread, so these
                // callbacks must arrive there.
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onFail(String message) {
                // The failure placeholder has the same class as a successful result. Observers
                // tell the two apart by status -1000, not by type. The message argument from the
                // task is not used.
                S_NetworkResponse objectToReturn = new S_InitEventCard();
                objectToReturn.setLoading(false);
                objectToReturn.setStatus(-1000);
                objectToReturn.setStatusMessage("Communication with server failed");
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onWaiting() {
                // Only loading is set on this placeholder, so every other field keeps its default
                // until the next value replaces it.
                S_NetworkResponse objectToReturn = new S_InitEventCard();
                objectToReturn.setLoading(true);
                liveData.setValue(objectToReturn);
            }

            // Left empty: the loading state ends only when onSuccess or onFail posts the next
            // value.
            @Override
            public void onWaitingFinished() {
            }
        }).execute();
        return liveData;
    }

    /**
     * Same pattern as initEventCard, delivering S_EventDetails values.
     */
    protected static LiveData getEventCardDetails(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_EventCard.GetEventDetails(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                S_EventDetails objectToReturn = S_EventDetails.fromJSON(jsonObject);
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onFail(String message) {
                S_NetworkResponse objectToReturn = new S_EventDetails();
                objectToReturn.setLoading(false);
                objectToReturn.setStatus(-1000);
                objectToReturn.setStatusMessage("Communication with server failed");
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse objectToReturn = new S_EventDetails();
                objectToReturn.setLoading(true);
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onWaitingFinished() {
            }
        }).execute();
        return liveData;
    }

    /**
     * Same pattern, delivering S_EventAgenda values.
     */
    protected static LiveData getEventCardAgenda(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_EventCard.GetEventAgenda(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // fromJSON returns null when the JSON is null or fails to parse, so an observer
                // can receive null here instead of an agenda.
                S_EventAgenda objectToReturn = S_EventAgenda.fromJSON(jsonObject);
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onFail(String message) {
                S_NetworkResponse objectToReturn = new S_EventAgenda();
                objectToReturn.setLoading(false);
                objectToReturn.setStatus(-1000);
                objectToReturn.setStatusMessage("Communication with server failed");
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse objectToReturn = new S_EventAgenda();
                objectToReturn.setLoading(true);
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onWaitingFinished() {
            }
        }).execute();
        return liveData;
    }

    /**
     * Takes an Object map because GetEventEquivalencies posts it as form fields.
     */
    protected static LiveData getEventCardEquivalencies(HashMap<String, Object> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_EventCard.GetEventEquivalencies(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Parsed with the dedicated equivalent-event parser of S_Equivalencies rather than
                // a fromJSON method.
                S_Equivalencies objectToReturn = S_Equivalencies.parseFromJSONForEquivalentEvent(jsonObject);
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onFail(String message) {
                S_Equivalencies objectToReturn = new S_Equivalencies();
                objectToReturn.setLoading(false);
                objectToReturn.setStatus(-1000);
                objectToReturn.setStatusMessage("Communication with server failed");
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse objectToReturn = new S_Equivalencies();
                objectToReturn.setLoading(true);
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onWaitingFinished() {
            }
        }).execute();
        return liveData;
    }

    /**
     * Same pattern for supplemental materials. params needs eventId, eventType, sort and sortBy,
     * because GetEventSupplemental reads all four.
     */
    protected static LiveData getEventCardSupplemental(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_EventCard.GetEventSupplemental(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                S_EventSupplemental objectToReturn = S_EventSupplemental.fromJSON(jsonObject);
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onFail(String message) {
                S_NetworkResponse objectToReturn = new S_EventSupplemental();
                objectToReturn.setLoading(false);
                objectToReturn.setStatus(-1000);
                objectToReturn.setStatusMessage("Communication with server failed");
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse objectToReturn = new S_EventSupplemental();
                objectToReturn.setLoading(true);
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onWaitingFinished() {
            }
        }).execute();
        return liveData;
    }

    /**
     * params must contain eventType, which GetWaitingList uses as a path segment and then removes
     * from its own copy. The caller's map keeps it.
     */
    protected static LiveData getEventCardWaitingList(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_EventCard.GetWaitingList(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                S_WaitingListMembers objectToReturn = S_WaitingListMembers.fromJSON(jsonObject);
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onFail(String message) {
                S_NetworkResponse objectToReturn = new S_WaitingListMembers();
                objectToReturn.setLoading(false);
                objectToReturn.setStatus(-1000);
                objectToReturn.setStatusMessage("Communication with server failed");
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onWaiting() {
                S_NetworkResponse objectToReturn = new S_WaitingListMembers();
                objectToReturn.setLoading(true);
                liveData.setValue(objectToReturn);
            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
        return liveData;
    }

    /**
     * Unlike the other methods, no loading value is posted, and failure posts null. Observers
     * therefore see either one S_InitView or null.
     */
    protected static LiveData getFiltersMaterials(HashMap<String, String> params) {
        final MutableLiveData liveData = new MutableLiveData();
        new Network_EventCard.GetMaterialsFilters(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null response still posts an S_InitView, but with no filters or preset values
                // set.
                S_InitView initView = new S_InitView();
                if (jsonObject != null) {
                    ArrayList<S_FiltersOptions> sortingOptions = new ArrayList<>();
                    ArrayList<S_Filters> filters = new ArrayList<>();
                    // The sorting filter is always added to the list, even when the response has
                    // no sortingOptions. In that case it has no name, id or type and an empty
                    // options list.
                    S_Filters mainSorting = new S_Filters();
                    S_PreSetValues mainPreSetValues = new S_PreSetValues();
                    String defaultSortByValue = "";
                    if (jsonObject.has("sortingOptions")) {
                        mainSorting.setName(Utils.getMobileText("Sorting"));
                        mainSorting.setId("sort");
                        mainSorting.setType("sorting");

                        JSONArray sortingArr = jsonObject.optJSONArray("sortingOptions");
                        if (sortingArr != null) {
                            for (int i = 0; i < sortingArr.length(); i++) {
                                JSONObject jobj = sortingArr.optJSONObject(i);
                                if (jobj != null) {
                                    S_FiltersOptions option = new S_FiltersOptions();
                                    // Each server option becomes two entries, ASC and DESC, with
                                    // the same id and name. defaultSortByValue ends up as the id
                                    // of the last non-null option. For example,
                                    // [{id:"date"},{id:"title"}] gives date ASC, date DESC, title
                                    // ASC, title DESC and a default of "title". A missing id falls
                                    // back to the text "id".
                                    option.setId(defaultSortByValue = jobj.optString("id", "id"));
                                    option.setType("title");
                                    option.setName(jobj.optString("name", "name"));
                                    option.setOrder("ASC");
                                    sortingOptions.add(option);

                                    option = new S_FiltersOptions();
                                    option.setId(defaultSortByValue);
                                    option.setType("title");
                                    option.setName(jobj.optString("name", "name"));
                                    option.setOrder("DESC");
                                    sortingOptions.add(option);
                                }
                            }
                        }
                    }
                    mainSorting.setOptions(sortingOptions);
                    filters.add(mainSorting);

                    if (jsonObject.has("filters")) {
                        JSONObject filtersJson = jsonObject.optJSONObject("filters");
                        if (filtersJson != null && filtersJson.has("languages")) {
                            JSONObject languages = filtersJson.optJSONObject("languages");
                            // The language filter is built only when "show" is true. It is
                            // inserted at index 0, so it comes before the sorting filter.
                            if (languages != null && languages.optBoolean("show", false)) {
                                S_Filters languagesFilter = new S_Filters();
                                languagesFilter.setName("");
                                languagesFilter.setId("langId");
                                languagesFilter.setType("language");
                                languagesFilter.setRefresh(false);
                                ArrayList<S_FiltersOptions> filterOptions = new ArrayList<>();
                                JSONArray filterOptionsJSON = languages.optJSONArray("options");
                                if (filterOptionsJSON != null) {
                                    for (int i = 0; i < filterOptionsJSON.length(); i++) {
                                        filterOptions.add(S_FiltersOptions.fromJSON(filterOptionsJSON.optJSONObject(i)));
                                    }
                                }
                                languagesFilter.setOptions(filterOptions);
                                filters.add(0, languagesFilter);

                            }
                        }
                    }
                    initView.setFilters(filters);

                    // Preselects cId and langId "0" and sorts DESC by the default id. Continuing
                    // the example, that is sortBy "title" and sort "DESC". If there were no
                    // sorting options, sortBy is "".
                    HashMap<String, String> selectedFilters = new HashMap<>();
                    selectedFilters.put("cId", "0");
                    selectedFilters.put("langId", "0");

                    selectedFilters.put("sortBy", defaultSortByValue);
                    selectedFilters.put("sort", "DESC");

                    // The same sort and sortBy are also stored on the preset values themselves, so
                    // they match the selectedFilters map.
                    mainPreSetValues.setSort("DESC");
                    mainPreSetValues.setSortBy(defaultSortByValue);
                    mainPreSetValues.setSelectedFilters(selectedFilters);

                    initView.setValues(mainPreSetValues);//sort,sortBy
                }
                liveData.setValue(initView);
            }

            @Override
            public void onFail(String message) {
                // Null is the only failure signal for this call; no status or message is posted.
                liveData.setValue(null);
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onWaitingFinished() {

            }
        }).execute();
        return liveData;
    }


}
