/*
 * Exposes the three career-path requests to the UI as LiveData and tracks two loading flags. Each
 * public request method posts a loading flag where one applies and then sets an input LiveData. A
 * switchMap on that input calls Network_MyCareerPath and forwards its result to the matching
 * output LiveData. The switchMap runs only while its output has an active observer, so the UI must
 * observe the outputs for requests to start. A new input drops the result of any earlier request
 * of the same kind.
 */
package core.schoox.career_path.my_career_path;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import kotlin.jvm.functions.Function1;

public class ViewModel_MyCareerPath extends AndroidViewModel {
    private LiveData getCareerPathsLiveData, setJobsLiveData, unfollow;
    private final MutableLiveData inputGetCareerPaths, inputSetJob, inputUnfollow;
    private final MutableLiveData initialLoadingLiveData, loadingLiveData;

    public ViewModel_MyCareerPath(Application application) {
        super(application);

        inputGetCareerPaths = new MutableLiveData();
        inputSetJob = new MutableLiveData();
        inputUnfollow = new MutableLiveData();
        initialLoadingLiveData = new MutableLiveData();
        // Both flags start false, so observers get a defined value before any request.
        initialLoadingLiveData.setValue(false);
        loadingLiveData = new MutableLiveData();
        loadingLiveData.setValue(false);

        getCareerPathsLiveData = Transformations.switchMap(inputGetCareerPaths, new Function1<GetCareerPathArguments, LiveData<Response_GetCareerPath>>() {
            @Override
            public LiveData<Response_GetCareerPath> invoke(GetCareerPathArguments getCareerPathArguments) {
                return Transformations.map(Network_MyCareerPath.getCareerPaths(getCareerPathArguments.userId, getCareerPathArguments.academyId), new Function1<Response_GetCareerPath, Response_GetCareerPath>() {
                    @Override
                    public Response_GetCareerPath invoke(Response_GetCareerPath response) {
                        // Runs for every delivered value, including null from a failed request, so
                        // the initial loading flag is cleared on failure as well.
                        initialLoadingLiveData.postValue(false);
                        return response;
                    }
                });
            }
        });

        setJobsLiveData = Transformations.switchMap(inputSetJob, new Function1<GetCareerPathArguments, LiveData<S_Job>>() {
            @Override
            public LiveData<S_Job> invoke(GetCareerPathArguments getCareerPathArguments) {
                return Transformations.map(Network_MyCareerPath.setJob(getCareerPathArguments.userId, getCareerPathArguments.academyId, getCareerPathArguments.jobId), new Function1<S_Job, S_Job>() {
                    @Override
                    public S_Job invoke(S_Job response) {
                        // Clears the general loading flag set by setJob once the job reply, or
                        // null, arrives.
                        loadingLiveData.postValue(false);
                        return response;
                    }
                });
            }
        });

        unfollow = Transformations.switchMap(inputUnfollow, new Function1<GetCareerPathArguments, LiveData<Boolean>>() {
            @Override
            public LiveData<Boolean> invoke(GetCareerPathArguments getCareerPathArguments) {
                // The map passes the result through unchanged, and unfollow neither sets nor
                // clears any loading flag.
                return Transformations.map(Network_MyCareerPath.unfollow(getCareerPathArguments.userId, getCareerPathArguments.academyId, getCareerPathArguments.jobId), new Function1<Boolean, Boolean>() {
                    @Override
                    public Boolean invoke(Boolean response) {
                        return response;
                    }
                });
            }
        });
    }

    public void getCareerPaths(long academyId, long userId) {
        // The flag is posted before the input is set; setValue must be called on the main thread,
        // so these request methods must run only on the main thread.
        initialLoadingLiveData.postValue(true);
        // jobId is 0 because the listing request does not use it.
        inputGetCareerPaths.setValue(new GetCareerPathArguments(academyId, userId, 0));
    }

    public LiveData<Response_GetCareerPath> getGetCareerPathsLiveData() {
        return getCareerPathsLiveData;
    }

    public LiveData<Boolean> getInitialLoadingLiveData() {
        return initialLoadingLiveData;
    }

    public LiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public LiveData<S_Job> getSetJobsLiveData() {
        return setJobsLiveData;
    }

    public LiveData<Boolean> getUnfollow() {
        return unfollow;
    }

    public void setJob(long academyId, long userId, long jobId) {
        loadingLiveData.postValue(true);
        inputSetJob.setValue(new GetCareerPathArguments(academyId, userId, jobId));
    }

    public void unfollow(long academyId, long userId, long jobId) {
        inputUnfollow.setValue(new GetCareerPathArguments(academyId, userId, jobId));
    }

    /**
     * Carries the ids of one request. Its argument order is academy, user, job, which differs from
     * the user, academy order of the Network methods.
     */
    private class GetCareerPathArguments {
        private final long userId, jobId, academyId;

        GetCareerPathArguments(long academyId, long userId, long jobId) {
            this.academyId = academyId;
            this.userId = userId;
            this.jobId = jobId;
        }
    }
}
