/*
 * Drives a paged event list. getEvents sends a first-page request through a cached stage that
 * resets the status flags and forwards the same arguments to the network stage, while later pages
 * go straight to the network stage. Both stages feed one MediatorLiveData holding the list for the
 * screen, and separate LiveData objects report full-screen loading, paging loading, empty state
 * and errors. hasMoreEvents and isLoading are shared between getEvents and the network callbacks;
 * they stop requests once a page comes back empty or while a later page is in flight. Each result
 * replaces the list value rather than appending to it.
 */
package core.schoox.eventListing;

import kotlin.jvm.functions.Function1;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.util.Pair;

public class ViewModel_EventListing extends AndroidViewModel {

    /**
     * Reset to true by every first-page request and overwritten by each non-null network response.
     * A null response leaves it unchanged.
     */
    private boolean hasMoreEvents = true;
    /**
     * Set only for paged requests and cleared when any network result arrives or a first-page
     * request is made. While it is true, later-page requests are dropped.
     */
    private boolean isLoading = false;
    /**
     * Status flags the screen observes. initialize gives loading, paging and empty a false
     * starting value, while errorLiveData is only ever posted true.
     */
    private final MutableLiveData loadingLiveData = new MutableLiveData();
    private final MutableLiveData pagingLoadingLiveData = new MutableLiveData();
    private final MutableLiveData emptyStateLiveData = new MutableLiveData();
    private final MutableLiveData errorLiveData = new MutableLiveData();

    /**
     * The single output list, fed by both sources added in the constructor.
     */
    private final MediatorLiveData eventItemListLiveData = new MediatorLiveData();
    private final MutableLiveData inputCachedEventItemListLiveData = new MutableLiveData();
    private final MutableLiveData inputNetworkEventItemListLiveData = new MutableLiveData();
    /**
     * Posts loading true and clears the paging and empty flags, then passes the arguments on with
     * an empty list. No events are read at this stage.
     */
    private LiveData cachedEventItemListLiveData = Transformations.map(inputCachedEventItemListLiveData, new Function1() {

        @Override
        public Object invoke(Object value) {
            final GetEventsArguments arguments = (GetEventsArguments) value;
            loadingLiveData.postValue(true);
            pagingLoadingLiveData.postValue(false);
            emptyStateLiveData.postValue(false);

            return new Pair(arguments, new ArrayList<>());
        }
    });

    /**
     * switchMap drops the previous network LiveData whenever new arguments arrive, so a result
     * from an older request is no longer delivered. For example, start 0 posts loading true and
     * paging false, while start 20 posts loading false and paging true.
     */
    private LiveData networkEventItemListLiveData = Transformations.switchMap(inputNetworkEventItemListLiveData, new Function1() {

        @Override
        public Object invoke(Object value) {
            final GetEventsArguments arguments = (GetEventsArguments) value;
            final long userId = arguments.userId;
            final int start = arguments.start;
            final int acadId = arguments.acadId;
            final int categoryId = arguments.categoryId;
            final String mine = arguments.mine;
            final String search = arguments.search;
            final int packageId = arguments.packageId;
            final HashMap<String, String> filters = arguments.filters;


            loadingLiveData.postValue(start == 0);
            pagingLoadingLiveData.postValue(start > 0);
            emptyStateLiveData.postValue(false);

            return Transformations.map(Network_EventListing.getEvents(start, search, categoryId, acadId, packageId, mine, filters), new Function1() {
                @Override
                public Object invoke(Object value) {
                    Response_EventList response = (Response_EventList) value;
                    // A null response posts an error and yields an empty list. The mediator posts
                    // that empty list, and for start 0 it also turns on the empty state.
                    if (response == null) {
                        errorLiveData.postValue(true);
                        return new ArrayList<S_AcademyEvent>();
                    }
                    hasMoreEvents = response.hasMoreEvents();
                    return response.getEvents();
                }
            });
        }
    });


    public ViewModel_EventListing(Application application) {
        super(application);

        // Clears the flags first. A global search with empty text shows the empty state and stops,
        // so no network request is made. Otherwise it posts the empty list, clearing the previous
        // page, and hands the arguments to the network stage.
        eventItemListLiveData.addSource(cachedEventItemListLiveData, new Observer<Pair<GetEventsArguments, List<S_AcademyEvent>>>() {
            @Override
            public void onChanged(Pair<GetEventsArguments, List<S_AcademyEvent>> value) {
                loadingLiveData.postValue(false);
                pagingLoadingLiveData.postValue(false);
                emptyStateLiveData.postValue(false);
                if (value == null) {
                    return;
                }
                final GetEventsArguments arguments = value.first;
                if (arguments.globalSearch && TextUtils.isEmpty(arguments.search)) {
                    emptyStateLiveData.postValue(true);
                    return;
                }
                eventItemListLiveData.postValue(value.second);
                inputNetworkEventItemListLiveData.postValue(value.first);
            }
        });

        // Clears isLoading so the next page can be requested. The empty state is updated only for
        // first-page results, judged from the last arguments given to the network stage.
        eventItemListLiveData.addSource(networkEventItemListLiveData, new Observer<List<S_AcademyEvent>>() {
            @Override
            public void onChanged(List<S_AcademyEvent> list) {
                eventItemListLiveData.postValue(list);
                isLoading = false;
                loadingLiveData.postValue(false);
                pagingLoadingLiveData.postValue(false);
                if ((inputNetworkEventItemListLiveData.getValue() != null) &&
                        (((GetEventsArguments) inputNetworkEventItemListLiveData.getValue()).start == 0)) {
                    emptyStateLiveData.postValue(list.isEmpty());
                }
            }
        });
    }


    public MutableLiveData getEmptyStateLiveData() {
        return emptyStateLiveData;
    }

    public MutableLiveData getErrorLiveData() {
        return errorLiveData;
    }

    public LiveData getEventItemListLiveData() {
        return eventItemListLiveData;
    }

    /**
     * start is the paging offset passed to the network layer. start 0 resets both flags, so a new
     * search or filter always runs even while an earlier page is in flight. For example, after a
     * page comes back empty, hasMoreEvents is false and a call with start 40 is dropped, while
     * start 0 starts over.
     */
    public void getEvents(long userId, boolean isGlobalSearch, int start, String search, int categoryId, int acadId, int packageId, String mineType, HashMap<String, String> filters) {
        if (start == 0) {
            hasMoreEvents = true;
            isLoading = false;
        }
        if (!isLoading && hasMoreEvents) {
            // The first page goes through the cached source, later pages load from the network directly
            if (start == 0) {
                // setValue must run on the main thread, so getEvents must be called from it.
                inputCachedEventItemListLiveData.setValue(new GetEventsArguments(userId, isGlobalSearch, start, search, categoryId, acadId, packageId, mineType, filters));
            } else {
                isLoading = true;
                inputNetworkEventItemListLiveData.setValue(new GetEventsArguments(userId, isGlobalSearch, start, search, categoryId, acadId, packageId, mineType, filters));
            }
        }
    }

    public MutableLiveData getLoadingLiveData() {
        return loadingLiveData;
    }

    public LiveData getPagingLoadingLiveData() {
        return pagingLoadingLiveData;
    }

    /**
     * Sets the three status values synchronously, before any request is made.
     */
    public void initialize() {
        loadingLiveData.setValue(false);
        pagingLoadingLiveData.setValue(false);
        emptyStateLiveData.setValue(false);
    }

    /**
     * Holds one request's parameters, carried from getEvents through both stages. globalSearch is
     * read only by the cached-source observer.
     */
    private class GetEventsArguments {
        final HashMap<String, String> filters;
        final long userId;
        final boolean globalSearch;
        final int start;
        final String search;
        final int categoryId;
        final int acadId;
        final int packageId;
        final String mine;

        GetEventsArguments(long userId, boolean globalSearch, int start, String search, int categoryId, int acadId, int packageId, String mine, HashMap<String, String> filters) {
            this.userId = userId;
            this.globalSearch = globalSearch;
            this.start = start;
            this.search = search;
            this.categoryId = categoryId;
            this.acadId = acadId;
            this.packageId = packageId;
            this.mine = mine;
            this.filters = filters;
        }
    }
}
