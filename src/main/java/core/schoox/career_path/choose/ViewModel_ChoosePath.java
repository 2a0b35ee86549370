/*
 * Turns screen requests into two observable results, the details of a chosen job and the outcome
 * of following it. A caller passes ids to getDetails or follow; each stores them in its own input
 * MutableLiveData. switchMap then starts a new network LiveData for each new input and passes
 * every value through unchanged. Screens observe the results through getJobDetailsLiveData and
 * getFollow. The switchMap only runs once someone observes that result.
 */
package core.schoox.career_path.choose;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.career_path.preview_path.Network_PreviewPath;
import core.schoox.career_path.preview_path.S_ResponseFollow;

public class ViewModel_ChoosePath extends AndroidViewModel {
    private final MutableLiveData inputGetDetails = new MutableLiveData();
    /**
     * switchMap drops the previous request's LiveData when a new input arrives, so observers only
     * see results for the latest getDetails call.
     */
    private LiveData jobDetailsLiveData = Transformations.switchMap(inputGetDetails, new Function1<GetCareerPathArguments, LiveData<S_ResponseChoosePathParent>>() {
        @Override
        public LiveData<S_ResponseChoosePathParent> invoke(GetCareerPathArguments input) {
            // The network call takes userId before academyId, while the argument constructor takes
            // academyId first; keep the two orders apart when editing.
            return Transformations.map(Network_ChoosePath.getDetailsJob(input.userId, input.academyId, input.jobId, input.position), new Function1<S_ResponseChoosePathParent, S_ResponseChoosePathParent>() {
                @Override
                public S_ResponseChoosePathParent invoke(S_ResponseChoosePathParent input) {
                    return input;
                }
            });
        }
    });

    private final MutableLiveData inputFollow = new MutableLiveData();
    /**
     * Same pattern as job details, but the request goes through the preview-path follow call.
     */
    private LiveData follow = Transformations.switchMap(inputFollow, new Function1<GetCareerPathArguments, LiveData<S_ResponseFollow>>() {
        @Override
        public LiveData<S_ResponseFollow> invoke(GetCareerPathArguments input) {
            return Transformations.map(Network_PreviewPath.follow(input.userId, input.academyId, input.jobId, input.position), new Function1<S_ResponseFollow, S_ResponseFollow>() {
                @Override
                public S_ResponseFollow invoke(S_ResponseFollow input) {
                    return input;
                }
            });
        }
    });


    public ViewModel_ChoosePath(Application application) {
        super(application);
    }

    private class GetCareerPathArguments {
        private final long academyId;
        private final long userId;
        private final long jobId;
        private final int position;

        GetCareerPathArguments(long academyId, long userId, long jobId, int position) {
            this.academyId = academyId;
            this.userId = userId;
            this.jobId = jobId;
            this.position = position;
        }
    }

    public void getDetails(long academyId, long userId, long jobId, int position) {
        // setValue must be called on the main thread. A new argument object is set each time, so
        // repeating identical ids still starts a new request.
        inputGetDetails.setValue(new GetCareerPathArguments(academyId, userId, jobId, position));
    }

    public void follow(long academyId, long userId, long jobId, int position) {
        inputFollow.setValue(new GetCareerPathArguments(academyId, userId, jobId, position));
    }

    public LiveData getJobDetailsLiveData() {
        return jobDetailsLiveData;
    }

    public LiveData getFollow() {
        return follow;
    }

    /**
     * Replacing the field cuts it off from inputGetDetails, so later getDetails calls no longer
     * reach what getJobDetailsLiveData returns. Observers of the old LiveData keep it.
     */
    public void setJobDetailsLiveData(LiveData jobDetailsLiveData) {
        this.jobDetailsLiveData = jobDetailsLiveData;
    }

    public void setFollow(LiveData follow) {
        this.follow = follow;
    }

}
