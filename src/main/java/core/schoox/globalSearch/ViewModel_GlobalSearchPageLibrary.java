/*
 * Runs a paged library search for the UI. getLibraryItems pushes an argument bundle into an input
 * LiveData; a switchMap starts a network request, and its mapper turns the response into a list,
 * an error signal or a restricted-terms message. A MediatorLiveData forwards that list to the UI
 * and clears the loading flags and the isLoading gate. The isLoading and hasMoreEvents flags
 * together decide whether a new request is sent or dropped. Terms acceptance is a separate
 * switchMap pipeline that runs only while getTermsAccepted is observed.
 */
package core.schoox.globalSearch;

import kotlin.jvm.functions.Function1;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import core.schoox.content_library.S_LibraryElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.util.Pair;

public class ViewModel_GlobalSearchPageLibrary extends AndroidViewModel {
    /**
     * Becomes false when a page comes back empty and goes back to true only when a request with
     * start 0 is made.
     */
    private boolean hasMoreEvents = true;
    /**
     * Set in getLibraryItems and cleared only when the mediator receives a result, so the list
     * LiveData must be observed or every later request is dropped.
     */
    private boolean isLoading = false;

    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>(); //initial load state
    private final MutableLiveData<Boolean> pagingLoadingLiveData = new MutableLiveData<>(); //paging load state
    private final MutableLiveData<Boolean> emptyStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> errorLiveData = new MutableLiveData<>();
    /**
     * Carries the restriction message as first and the link as second element.
     */
    private final MutableLiveData<Pair> termsLiveData = new MutableLiveData<>();
    private final MediatorLiveData<List<S_LibraryElement>> libraryItemListLiveData = new MediatorLiveData<>();

    private final MutableLiveData<GetLibraryArguments> inputNetworkEventItemListLiveData = new MutableLiveData<>();
    private final MutableLiveData<GetLibraryArguments> inputNetworkAcceptTermsLiveData = new MutableLiveData<>();

    /**
     * switchMap drops the previous response source when new arguments arrive, so a superseded
     * request's result is no longer delivered.
     */
    private LiveData<List<S_LibraryElement>> networkEventItemListLiveData = Transformations.switchMap(inputNetworkEventItemListLiveData, new Function1<GetLibraryArguments, LiveData<List<S_LibraryElement>>>() {
        @Override
        public LiveData<List<S_LibraryElement>> invoke(GetLibraryArguments args) {

            final long userId = args.userId;

            //Before sending the actual request, tell the view whether this is
            // -A paged request
            // -An initial load
            loadingLiveData.postValue(args.start == 0 ? true : false);
            pagingLoadingLiveData.postValue(args.start > 0 ? true : false);

            emptyStateLiveData.postValue(false);

            LiveData<Network_GlobalSearchPageLibrary.LibraryResponse> networkResponse = Network_GlobalSearchPageLibrary
                    .getLibraryElements(args.academyId, args.groupId, args.start, args.searchTerm, args.filters);

            return Transformations.map(networkResponse, new Function1<Network_GlobalSearchPageLibrary.LibraryResponse, List<S_LibraryElement>>() {
                @Override
                public List<S_LibraryElement> invoke(Network_GlobalSearchPageLibrary.LibraryResponse libraryResponse) {
                    // A null or failed response flags an error and returns an empty list, which
                    // the mediator then reports as an empty state as well.
                    if(libraryResponse == null || libraryResponse.hasError) {
                        errorLiveData.postValue(true);
                        return new ArrayList<S_LibraryElement>();
                    } else {
                    	//Parse the results
		                if(!TextUtils.isEmpty(libraryResponse.restrictMessage)) {
		                	//Restricted access: report the terms message and link
			                termsLiveData.postValue(new Pair(libraryResponse.restrictMessage, libraryResponse.restrictLink));
			                // Returning null makes the mediator post a null list with empty state
			                // false, so the terms message is shown instead of the empty view.
			                return null;
		                } else {
			                //More pages may follow only if this one was not empty
			                hasMoreEvents = libraryResponse.items.size() > 0;

			                return libraryResponse.items;
		                }
                    }
                }
            });
        }
    });

    /**
     * Each acceptTerms call starts a new network call; its Boolean is passed through unchanged,
     * and null or false also raises the error signal.
     */
    private final LiveData<Boolean> termsAccepted = Transformations.switchMap(inputNetworkAcceptTermsLiveData, new Function1<GetLibraryArguments, LiveData<Boolean>>() {
        @Override
        public LiveData<Boolean> invoke(GetLibraryArguments args) {
            return Transformations.map(Network_GlobalSearchPageLibrary.acceptTerms(args.academyId), new Function1<Boolean, Boolean>() {
                @Override
                public Boolean invoke(Boolean inputValue) {
                    // The null check avoids unboxing a null Boolean.
                    if(inputValue != null && inputValue) {
                        return inputValue;
                    } else {
                        errorLiveData.postValue(true);
                        return inputValue;
                    }
                }
            });
        }
    });

    /**
     * Immutable bundle of request inputs, so one value can be pushed through either input
     * LiveData.
     */
    private class GetLibraryArguments {
        final long userId;
        final long academyId;
        final long groupId;
        final int start;
        final String searchTerm;
        final HashMap<String, String> filters;

        public GetLibraryArguments(long userId, long academyId, long groupId, int start, String searchTerm, HashMap<String, String> filters) {
            this.userId = userId;
            this.academyId = academyId;
            this.groupId = groupId;
            this.start = start;
            this.searchTerm = searchTerm;
            this.filters = filters;
        }
    }

    /**
     * The mediator observes the network source only while the list LiveData itself has an active
     * observer, which is what starts the switchMap.
     */
    public ViewModel_GlobalSearchPageLibrary(Application application) {
        super(application);

        //A passthrough livedata
        libraryItemListLiveData.addSource(networkEventItemListLiveData, new Observer<List<S_LibraryElement>>() {
            @Override
            public void onChanged(List<S_LibraryElement> eLibraryItems) {

                // isLoading is cleared right away, while the posted values reach observers later
                // on the main thread.
                libraryItemListLiveData.postValue(eLibraryItems);
                isLoading = false;
                loadingLiveData.postValue(false);
                pagingLoadingLiveData.postValue(false);
                // Empty state is true only for a non-null empty list; a null list from the terms
                // case leaves it false.
                emptyStateLiveData.postValue(eLibraryItems != null && eLibraryItems.isEmpty());
            }
        });
    }

    public void acceptTerms(long academyId, HashMap<String, String> filters) {
        // Only the academy id is sent by the terms request; the other fields are zero or null
        // placeholders.
        inputNetworkAcceptTermsLiveData.setValue(new GetLibraryArguments(0, academyId, 0, 0, null, filters));
    }

    public MutableLiveData getEmptyStateLiveData() {
        return emptyStateLiveData;
    }

    public MutableLiveData getErrorLiveData() {
        return errorLiveData;
    }

    public LiveData getLibraryItemListLiveData() {
        return libraryItemListLiveData;
    }

    public void getLibraryItems(long userId, long academyId, long groupId, int start, String searchTerm, HashMap<String, String> filters) {
        // A fresh search resets paging so it can run even after an earlier search ran out of
        // pages.
        if (start == 0) {
            hasMoreEvents = true;
        }

        //stream input data
        if (!isLoading && hasMoreEvents) {
            isLoading = true; //hold on requests from the stream while a network request is on-going
            inputNetworkEventItemListLiveData.setValue(new GetLibraryArguments(userId, academyId, groupId, start, searchTerm, filters));
        }
    }

    public MutableLiveData getLoadingLiveData() {
        return loadingLiveData;
    }

    public LiveData getPagingLoadingLiveData() {
        return pagingLoadingLiveData;
    }

    public LiveData getTermsAccepted() {
        return termsAccepted;
    }

    public MutableLiveData getTermsLiveData() {
        return termsLiveData;
    }

    /**
     * Uses postValue, so this may be called from any thread; it puts the three UI flags into a
     * known false state.
     */
    public void initialize() {
        //bootup sequence
        loadingLiveData.postValue(false); //signal the activity
        pagingLoadingLiveData.postValue(false);
        emptyStateLiveData.postValue(false);
    }
}
