/*
 * Drives a paged job-training list through LiveData. getJobTrainings sends a first-page request
 * (start 0) into the cached input, whose mapping always pairs the arguments with an empty list.
 * The mediator's observer posts that empty list and forwards the same arguments to the network
 * input. Later pages skip the cached step and go straight to the network input, whose switchMap
 * calls Network_JobTrainingListing.getJobTrainings and maps the response to a list while saving
 * hasMoreJobTrainings and count. The loading, paging, empty-state and error LiveData carry Boolean
 * flags for the screen, and the chain runs only while curriculumItemListLiveData has an active
 * observer, because a MediatorLiveData observes its sources only then.
 */
package core.schoox.job_training_listing;

import androidx.core.util.Pair;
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


public class ViewModel_JobTraining extends AndroidViewModel {

    private final MutableLiveData loadingLiveData = new MutableLiveData();
    private final MutableLiveData pagingLoadingLiveData = new MutableLiveData();
    private final MutableLiveData emptyStateLiveData = new MutableLiveData();
    private final MutableLiveData errorLiveData = new MutableLiveData();
    /**
     * Each emission replaces the previous value: a first page yields an empty list, then the
     * network page, and each later page is posted on its own, so the observer must add it to the
     * rows it already holds.
     */
    private final MediatorLiveData curriculumItemListLiveData = new MediatorLiveData();
    private final MutableLiveData inputCachedCurriculumItemListLiveData = new MutableLiveData();
    private final MutableLiveData inputNetworkCurriculumItemListLiveData = new MutableLiveData();

    /**
     * No cached data is read here: the list paired with the request is always new and empty, and
     * the pair only carries the arguments on to the mediator's observer.
     */
    private LiveData<Pair> cachedCurriculumItemListLiveData = Transformations.map(inputCachedCurriculumItemListLiveData, new Function1<GetJobTrainingArguments, Pair>() {
        @Override
        public Pair invoke(GetJobTrainingArguments requestLiveData) {
            loadingLiveData.postValue(true);
            pagingLoadingLiveData.postValue(false);
            emptyStateLiveData.postValue(false);

            List<S_JobTraining> cachedCurriculumItemList = new ArrayList<>();

            return new Pair(requestLiveData, cachedCurriculumItemList);
        }
    });

    /**
     * switchMap drops the LiveData from the previous request when new arguments arrive, so a
     * response to an older request is not delivered once a newer one has been set.
     */
    private LiveData networkCurriculumItemListLiveData = Transformations.switchMap(inputNetworkCurriculumItemListLiveData, new Function1<GetJobTrainingArguments, LiveData<List<S_JobTraining>>>() {
        @Override
        public LiveData<List<S_JobTraining>> invoke(GetJobTrainingArguments requestLiveData) {
            long userId = requestLiveData.userId;
            int start = requestLiveData.start;
            int acadId = requestLiveData.acadId;
            String categoryId = requestLiveData.categoryId;
            String mine = requestLiveData.mine;
            String s = requestLiveData.search;
            int packageId = requestLiveData.packageId;
            HashMap<String, String> filters = requestLiveData.filters;
            String categoriesType = requestLiveData.categoriesType;

            // With start 0 the full-screen loading flag is set. With any later offset only the
            // paging flag is set.
            loadingLiveData.postValue(start == 0);
            pagingLoadingLiveData.postValue(start > 0);
            emptyStateLiveData.postValue(false);

            // The count passed here is the field's current value, last set from a response, not
            // the count stored in the arguments object.
            return Transformations.map(Network_JobTrainingListing.getJobTrainings(start, count, s, categoryId, acadId, packageId, mine, filters, categoriesType), new Function1<Response_JobTrainingListing, List<S_JobTraining>>() {
                @Override
                public List<S_JobTraining> invoke(Response_JobTrainingListing response) {
                    // On a null response, hasMoreJobTrainings and count stay unchanged. The
                    // mediator still gets an empty list, which clears isLoading and, on a first
                    // page, turns on the empty state as well as the error flag.
                    if (response == null) {
                        errorLiveData.postValue(true);
                        return new ArrayList<>();
                    }

                    // Save has more pages
                    hasMoreJobTrainings = response.hasMoreJobTrainings();
                    // Save count
                    count = response.getCount();

                    return response.getJobTrainingList();
                }
            });
        }
    });

    /**
     * 0 until the first response, then whatever the last response's getCount returned; it is sent
     * back with the next request.
     */
    private int count;
    /**
     * Reset to true on every start-0 call; once a response sets it false, later paging calls
     * return without a request.
     */
    private boolean hasMoreJobTrainings = true;
    /**
     * Set only for paging requests and cleared when the network source emits. While a page is
     * loading, even a start-0 call returns early, because this check comes after the
     * hasMoreJobTrainings reset.
     */
    private boolean isLoading = false;

    public ViewModel_JobTraining(Application application) {
        super(application);

        curriculumItemListLiveData.addSource(cachedCurriculumItemListLiveData, new Observer<Pair>() {
            @Override
            public void onChanged(Pair combinedData) {
                loadingLiveData.postValue(false);
                pagingLoadingLiveData.postValue(false);
                emptyStateLiveData.postValue(false);

                if (combinedData == null) {
                    return;
                }

                GetJobTrainingArguments requestLiveData = (GetJobTrainingArguments) combinedData.first;

                // A global search with a null or empty query shows the empty state and stops: no
                // list is posted and no network request is made.
                if (requestLiveData.globalSearch && TextUtils.isEmpty(requestLiveData.search)) {
                    emptyStateLiveData.postValue(true);
                    return;
                }

                GetJobTrainingArguments args = (GetJobTrainingArguments) combinedData.first;
                List<S_JobTraining> cachedCurriculumItemList = (List<S_JobTraining>) combinedData.second;

                // Posting the empty list first means observers see the list cleared before the
                // network page arrives. Forwarding the arguments afterwards is what triggers the
                // switchMap request.
                curriculumItemListLiveData.postValue(cachedCurriculumItemList);

                inputNetworkCurriculumItemListLiveData.postValue(args);
            }
        });

        curriculumItemListLiveData.addSource(networkCurriculumItemListLiveData, new Observer<List<S_JobTraining>>() {
            @Override
            public void onChanged(List<S_JobTraining> networkCurriculumItemList) {
                curriculumItemListLiveData.postValue(networkCurriculumItemList);

                isLoading = false;

                loadingLiveData.postValue(false);
                pagingLoadingLiveData.postValue(false);

                // The empty state is decided only for the first page, so an empty later page does
                // not show it. The arguments read are the latest network input.
                if (inputNetworkCurriculumItemListLiveData.getValue() != null) {
                    GetJobTrainingArguments requestLiveData = (GetJobTrainingArguments) inputNetworkCurriculumItemListLiveData.getValue();

                    if (requestLiveData.start == 0) {
                        emptyStateLiveData.postValue(networkCurriculumItemList.isEmpty());
                    }
                }
            }
        });
    }

    public LiveData getCurriculumItemListLiveData() {
        return curriculumItemListLiveData;
    }

    public MutableLiveData getEmptyStateLiveData() {
        return emptyStateLiveData;
    }

    public MutableLiveData getErrorLiveData() {
        return errorLiveData;
    }

    /**
     * Example: start 0 resets hasMoreJobTrainings and goes through the cached path. Then start 20,
     * with more pages and nothing loading, sets isLoading and requests directly. A second start-20
     * call made before the response arrives is ignored.
     */
    public void getJobTrainings(
            long userId,
            boolean globalSearch,
            int start,
            String search,
            String categoryId,
            int acadId,
            int packageId,
            String mine,
            HashMap<String,String> filters,
            String categoriesType
    ) {

        if (start == 0) {
            hasMoreJobTrainings = true;
        }

        if (isLoading || !hasMoreJobTrainings) {
            return;
        }

        if (start == 0) {
            // The first page does not set isLoading, so a second start-0 call before the response
            // sets new arguments and the switchMap replaces the pending request.
            inputCachedCurriculumItemListLiveData.setValue(new GetJobTrainingArguments(userId, globalSearch, start, count, search, categoryId, acadId, packageId, mine, filters, categoriesType));
        } else {
            isLoading = true;
            inputNetworkCurriculumItemListLiveData.setValue(new GetJobTrainingArguments(userId, globalSearch, start, count, search, categoryId, acadId, packageId, mine, filters, categoriesType));
        }
    }

    public MutableLiveData getLoadingLiveData() {
        return loadingLiveData;
    }

    public LiveData getPagingLoadingLiveData() {
        return pagingLoadingLiveData;
    }

    /**
     * Uses setValue, so this must be called on the main thread.
     */
    public void initialize() {
        loadingLiveData.setValue(false);
        pagingLoadingLiveData.setValue(false);
        emptyStateLiveData.setValue(false);
    }

    /**
     * Snapshot of one request. Count is captured when getJobTrainings builds it, and filters is
     * held by reference, so a map changed by the caller later is seen here too.
     */
    private class GetJobTrainingArguments {
        final long userId;
        final boolean globalSearch;
        final int start;
        final int count;
        final String search;
        final String categoryId;
        final int acadId;
        final int packageId;
        final String mine;
        final HashMap<String,String> filters;
        final String categoriesType;

        public GetJobTrainingArguments(
                long userId,
                boolean globalSearch,
                int start,
                int count,
                String search,
                String categoryId,
                int acadId,
                int packageId,
                String mine,
                HashMap<String, String> filters,
                String categoriesType
        ) {
            this.userId = userId;
            this.globalSearch = globalSearch;
            this.start = start;
            this.count = count;
            this.search = search;
            this.categoryId = categoryId;
            this.acadId = acadId;
            this.packageId = packageId;
            this.mine = mine;
            this.filters = filters;
            this.categoriesType = categoriesType;
        }
    }
}
