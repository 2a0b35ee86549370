/*
 * Drives a paged curricula listing through LiveData chains that a screen observes. A first-page
 * request goes to the cached input. The mediator sees its mapped pair and either raises the empty
 * state for a global search without text, or clears the list and forwards the same arguments to
 * the network input. Later pages go straight to the network input, whose switchMap calls
 * Network_CurriculaListing.getCurricula and sends the resulting list into the mediator. Separate
 * flags carry loading, paging, empty-state and error status, while hasMoreCurricula and isLoading
 * gate paging.
 */
package core.schoox.curriculaListing;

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

public class ViewModel_CurriculaListing extends AndroidViewModel {
    private final MutableLiveData loadingLiveData;
    private final MutableLiveData pagingLoadingLiveData;
    private final MutableLiveData emptyStateLiveData;
    private final MutableLiveData errorLiveData;
    /**
     * The single list the screen observes. Each emission is one page of items, or an empty list
     * when a first page resets the view, not an accumulated list.
     */
    private final MediatorLiveData curriculumItemListLiveData;
    private final MutableLiveData inputCachedCurriculumItemListLiveData;
    private final MutableLiveData inputNetworkCurriculumItemListLiveData;
    private final MutableLiveData inputEnrolLiveData;
    /**
     * Starts true and is reset to true by every first-page request. Each non-null response
     * overwrites it, and a null response leaves it unchanged.
     */
    private boolean hasMoreCurricula;
    /**
     * Set only by paged requests, and cleared when any network result reaches the mediator.
     */
    private boolean isLoading;
    private LiveData cachedCurriculumItemListLiveData;
    private LiveData networkCurriculumItemListLiveData;
    private final LiveData enrolLiveData;

    public ViewModel_CurriculaListing(Application application) {
        super(application);
        hasMoreCurricula = true;
        isLoading = false;
        loadingLiveData = new MutableLiveData();
        pagingLoadingLiveData = new MutableLiveData();
        emptyStateLiveData = new MutableLiveData();
        errorLiveData = new MutableLiveData();
        curriculumItemListLiveData = new MediatorLiveData<>();
        inputCachedCurriculumItemListLiveData = new MutableLiveData<>();
        inputNetworkCurriculumItemListLiveData = new MutableLiveData<>();
        inputEnrolLiveData = new MutableLiveData<>();
        // Runs for each first-page request while the mediator is observed. The empty list in the
        // pair is what the mediator posts to clear the previous results.
        cachedCurriculumItemListLiveData = Transformations.map(inputCachedCurriculumItemListLiveData, new Function1<GetCurriculaArguments, Pair<GetCurriculaArguments, List<S_Curriculum>>>() {
            @Override
            public Pair<GetCurriculaArguments, List<S_Curriculum>> invoke(GetCurriculaArguments args) {
                loadingLiveData.postValue(true);
                pagingLoadingLiveData.postValue(false);
                emptyStateLiveData.postValue(false);
                // No cached items are kept; the observer below forwards the arguments to the network load
                List<S_Curriculum> curriculumItemList = new ArrayList<>();
                return new Pair<>(args, curriculumItemList);
            }
        });
        // switchMap stops observing the previous network LiveData when new arguments arrive, so
        // the result of a superseded request no longer reaches the mediator.
        networkCurriculumItemListLiveData = Transformations.switchMap(inputNetworkCurriculumItemListLiveData, new Function1<GetCurriculaArguments, LiveData<List<S_Curriculum>>>() {
            @Override
            public LiveData<List<S_Curriculum>> invoke(GetCurriculaArguments args) {
                long userId = args.userId;
                int start = args.start;
                String search = args.search;
                int categoryId = args.categoryId;
                int acadId = args.acadId;
                int packageId = args.packageId;
                String mine = args.mine;
                HashMap<String, String> filters = args.filters;
                // Start 0 shows the full-screen loader and any higher start shows the paging
                // loader; for example, start 20 posts loading false and paging true.
                loadingLiveData.postValue(start == 0);
                pagingLoadingLiveData.postValue(start > 0);
                emptyStateLiveData.postValue(false);
                return Transformations.map(Network_CurriculaListing.getCurricula(start, search, categoryId, acadId,
                        packageId, mine, filters), new Function1<Response_CurriculaList, List<S_Curriculum>>() {
                    @Override
                    public List<S_Curriculum> invoke(Response_CurriculaList result) {
                        // A null response raises the error flag and yields an empty list but
                        // leaves hasMoreCurricula unchanged; the mediator still receives the list
                        // and clears isLoading.
                        if (result == null) {
                            errorLiveData.postValue(true);
                            return new ArrayList<>();
                        }
                        hasMoreCurricula = result.hasMoreCurricula();
                        return result.getCurricula();
                    }
                });
            }
        });
        // Clears the flags that the map step raised. For a request that goes on to the network,
        // the network step raises the loader again.
        curriculumItemListLiveData.addSource(cachedCurriculumItemListLiveData, new Observer<Pair<GetCurriculaArguments, List<S_Curriculum>>>() {
            @Override
            public void onChanged(Pair<GetCurriculaArguments, List<S_Curriculum>> value) {
                loadingLiveData.postValue(false);
                pagingLoadingLiveData.postValue(false);
                emptyStateLiveData.postValue(false);
                if (value == null) return;

                GetCurriculaArguments args = value.first;
                // A global search with no text shows the empty state and stops there, so no
                // network request is made and no list is posted.
                if (args.globalSearch && TextUtils.isEmpty(args.search)) {
                    emptyStateLiveData.postValue(true);
                    return;
                }

                GetCurriculaArguments argumentsCopy = value.first;
                List<S_Curriculum> resultCopy = value.second;
                // Posting the empty list clears the shown results before the arguments reach the
                // network input, which triggers the switchMap above.
                curriculumItemListLiveData.postValue(resultCopy);
                inputNetworkCurriculumItemListLiveData.postValue(argumentsCopy);
            }
        });
        curriculumItemListLiveData.addSource(networkCurriculumItemListLiveData, new Observer<List<S_Curriculum>>() {
            @Override
            public void onChanged(List<S_Curriculum> result) {
                curriculumItemListLiveData.postValue(result);
                isLoading = false;
                loadingLiveData.postValue(false);
                pagingLoadingLiveData.postValue(false);
                // The empty state is decided only for a first page: an empty result at start 0
                // shows it, while an empty page at start 20 leaves it unchanged.
                if (inputNetworkCurriculumItemListLiveData.getValue() != null &&
                        ((GetCurriculaArguments) inputNetworkCurriculumItemListLiveData.getValue()).start == 0) {
                    emptyStateLiveData.postValue(result.isEmpty());
                }
            }
        });
        // A new enrolment request replaces the previous request's source. The result pair passes
        // through unchanged and is produced only while something observes getEnrolLiveData.
        enrolLiveData = Transformations.switchMap(inputEnrolLiveData, new Function1<Pair<Long, Long>, LiveData<Pair<Long, Long>>>() {
            @Override
            public LiveData<Pair<Long, Long>> invoke(Pair<Long, Long> args) {
                return Transformations.map(Network_CurriculaListing.enrollCurriculum(args.first, args.second), new Function1<Pair<Long, Long>, Pair<Long, Long>>() {
                    @Override
                    public Pair<Long, Long> invoke(Pair<Long, Long> result) {
                        return result;
                    }
                });
            }
        });
    }

    public void enrolCurriculum(S_Curriculum curriculum) {
        // Sends the curriculum id together with its academy id; setValue must be called on the
        // main thread.
        inputEnrolLiveData.setValue(new Pair<>(curriculum.getId(), curriculum.getAcademyId()));
    }

    public void getCurricula(long userId, boolean globalSearch, int start, String search, int categoryId, int acadId,
                             int packageId, String mine, HashMap<String, String> filters) {
        // A first-page request resets paging, so a new search or filter can page again after an
        // earlier list reached its end.
        if (start == 0) hasMoreCurricula = true;
        // Paged calls are dropped while a paged request is in flight, or after the server reported
        // no more curricula.
        if (start != 0 && (isLoading || !hasMoreCurricula)) return;

        // First pages go through the cached step, which clears the list and handles an empty
        // global search. They do not set isLoading, so they are never dropped by the paging gate.
        if (start == 0) {
            inputCachedCurriculumItemListLiveData.setValue(new GetCurriculaArguments(userId, globalSearch, start, search,
                    categoryId, acadId, packageId, mine, filters));
        } else {
            isLoading = true;
            inputNetworkCurriculumItemListLiveData.setValue(new GetCurriculaArguments(userId, globalSearch, start, search,
                    categoryId, acadId, packageId, mine, filters));
        }
    }

    public LiveData getCurriculumItemListLiveData() {
        return curriculumItemListLiveData;
    }

    public MutableLiveData getEmptyStateLiveData() {
        return emptyStateLiveData;
    }

    public LiveData getEnrolLiveData() {
        return enrolLiveData;
    }

    public MutableLiveData getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData getLoadingLiveData() {
        return loadingLiveData;
    }

    public LiveData getPagingLoadingLiveData() {
        return pagingLoadingLiveData;
    }

    /**
     * Resets the three display flags synchronously with setValue, so it must run on the main
     * thread. It leaves the list, the paging state and the error flag untouched.
     */
    public void initialize() {
        loadingLiveData.setValue(false);
        pagingLoadingLiveData.setValue(false);
        emptyStateLiveData.setValue(false);
    }

    /**
     * Holds one request's parameters as it passes through the input LiveData; the filters map is
     * stored by reference, not copied.
     */
    private class GetCurriculaArguments {
        final long userId;
        final boolean globalSearch;
        final int start;
        final String search;
        final int categoryId;
        final int acadId;
        final int packageId;
        final String mine;
        final HashMap<String, String> filters;

        public GetCurriculaArguments(long userId, boolean globalSearch, int start, String search, int categoryId,
                                     int acadId, int packageId, String mine, HashMap<String, String> filters) {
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
