/*
 * Runs career-course requests for the fragment and exposes the response and a loading flag as
 * LiveData. A caller sets the offset and then calls getCareerCourses; the new arguments value
 * makes switchMap start a network request with the offset read at that moment. When the result
 * arrives, loading is posted false and the response is passed on unchanged. Because switchMap
 * follows only the latest source, the result of an earlier request is no longer delivered once a
 * newer request starts.
 */
package core.schoox.dashboard.employees.member.career_path;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.dashboard.employees.member.Network_MembersDashboard;

public class ViewModel_MemberDashboardCareerPath extends AndroidViewModel {

    private final MutableLiveData<CareerCoursesArguments> inputCareerCourses = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    /**
     * Not part of the request arguments; it is read when switchMap invokes, so setOffset must come
     * before getCareerCourses.
     */
    private int offset;
    /**
     * Each new arguments value replaces the previous network LiveData with one for the current
     * arguments and offset.
     */
    private LiveData<Response_CareerCourses> responseCareerCourses = Transformations.switchMap(inputCareerCourses, new Function1<CareerCoursesArguments, LiveData<Response_CareerCourses>>() {
        @Override
        public LiveData<Response_CareerCourses> invoke(CareerCoursesArguments arguments) {
            return Transformations.map(Network_MembersDashboard.getCareerCourses(arguments.academyId, arguments.memberId, arguments.past, arguments.jobId, offset), new Function1<Response_CareerCourses, Response_CareerCourses>() {
                @Override
                public Response_CareerCourses invoke(Response_CareerCourses response_careerCourses) {
                    // Posted for every response, including null ones, so the progress bar hides
                    // whether the request succeeded or failed.
                    loadingLiveData.postValue(false);
                    return response_careerCourses;
                }
            });
        }
    });

    public ViewModel_MemberDashboardCareerPath(@NonNull Application application) {
        super(application);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public LiveData<Response_CareerCourses> getResponseCareerCourses() {
        return responseCareerCourses;
    }

    /**
     * setValue must run on the main thread; the progress bar is requested only when
     * showProgressBar is true, as for the first page.
     */
    public void getCareerCourses(long academyId, long memberId, boolean past, int jobId, boolean showProgressBar) {
        inputCareerCourses.setValue(new CareerCoursesArguments(academyId, memberId, past, jobId));
        if (showProgressBar) loadingLiveData.postValue(true);
    }

    private class CareerCoursesArguments {

        private final long academyId, memberId;
        private final boolean past;
        private final int jobId;

        public CareerCoursesArguments(long academyId, long memberId, boolean past, int jobId) {
            this.academyId = academyId;
            this.memberId = memberId;
            this.past = past;
            this.jobId = jobId;
        }
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }
}
