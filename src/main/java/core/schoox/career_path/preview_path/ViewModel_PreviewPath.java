/*
 * Exposes four server requests for a career path screen as LiveData streams: load the path, view
 * course skills, follow and unfollow. Each public trigger method wraps its ids in a
 * GetCareerPathArguments and sets it on its own input MutableLiveData. A switchMap on that input
 * starts the matching Network_PreviewPath call and exposes its result through the getter of the
 * same name. Only the load request drives loadingLiveData, which turns true when the request is
 * triggered and false when its response passes through the map.
 */
package core.schoox.career_path.preview_path;

import androidx.core.util.Pair;
import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;


public class ViewModel_PreviewPath extends AndroidViewModel {
    /**
     * Input triggers: a new value here makes the matching switchMap drop its previous network
     * LiveData and subscribe to a new one, so a result still pending from an earlier call is no
     * longer delivered.
     */
    private final MutableLiveData inputFollow;
    private final MutableLiveData inputGetCareerPath;
    private final MutableLiveData inputUnfollow;
    private final MutableLiveData inputViewCourseSkills;
    private final MutableLiveData loadingLiveData;
    private LiveData follow;
    private LiveData getCareerPathLiveData;
    private LiveData unfollow;
    private LiveData viewCourseSkills;


    public ViewModel_PreviewPath(Application application) {
        super(application);
        this.inputGetCareerPath = new MutableLiveData();
        this.inputUnfollow = new MutableLiveData();
        this.inputFollow = new MutableLiveData();
        this.inputViewCourseSkills = new MutableLiveData();
        this.loadingLiveData = new MutableLiveData();
        // Starts false so observers see no spinner before the first getCareerPath call.
        this.loadingLiveData.setValue(false);
        this.getCareerPathLiveData = Transformations.switchMap(this.inputGetCareerPath, new Function1() {
            @Override
            public Object invoke(Object o) {
                // Function1 is used raw, so this Object overload casts and forwards to the typed
                // invoke below; a value of any other type on this input would throw
                // ClassCastException.
                return invoke((GetCareerPathArguments) o);
            }

            public LiveData invoke(GetCareerPathArguments arguments) {
                return Transformations.map(Network_PreviewPath.getCareerPath(arguments.userId, arguments.academyId, arguments.jobId), new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        return invoke((Response_GetCareerPath) o);
                    }

                    public Response_GetCareerPath invoke(Response_GetCareerPath response) {
                        // postValue lets this run off the main thread. Map functions run only
                        // while the result LiveData has an active observer, so loading is cleared
                        // only if the UI observes getGetCareerPathLiveData.
                        loadingLiveData.postValue(false);
                        return response;
                    }
                });
            }
        });
        this.viewCourseSkills = Transformations.switchMap(this.inputViewCourseSkills, new Function1() {
            @Override
            public Object invoke(Object o) {
                return invoke((GetCareerPathArguments) o);
            }

            public LiveData invoke(GetCareerPathArguments arguments) {
                return Transformations.map(Network_PreviewPath.viewCourseSkills(arguments.userId, arguments.academyId, arguments.jobId, arguments.courseId), new Function1() {
                    // Identity map: the Pair from the network call is passed on unchanged, as are
                    // the Boolean and S_ResponseFollow results below.
                    public Pair invoke(Pair pair) {
                        return pair;
                    }

                    @Override
                    public Object invoke(Object o) {
                        return invoke((Pair) o);
                    }
                });
            }
        });
        this.unfollow = Transformations.switchMap(this.inputUnfollow, new Function1() {
            @Override
            public Object invoke(Object o) {
                return invoke((GetCareerPathArguments) o);
            }

            public LiveData invoke(GetCareerPathArguments arguments) {
                return Transformations.map(Network_PreviewPath.unfollow(arguments.userId, arguments.academyId, arguments.jobId), new Function1() {
                    public Boolean invoke(Boolean result) {
                        return result;
                    }

                    @Override
                    public Object invoke(Object o) {
                        return invoke((Boolean) o);
                    }
                });
            }
        });
        this.follow = Transformations.switchMap(this.inputFollow, new Function1() {
            @Override
            public Object invoke(Object o) {
                return invoke((GetCareerPathArguments) o);
            }

            public LiveData invoke(GetCareerPathArguments arguments) {
                // Follow always sends 0 as the last network argument; the courseId in the
                // arguments is not used here.
                return Transformations.map(Network_PreviewPath.follow(arguments.userId, arguments.academyId, arguments.jobId, 0), new Function1() {
                    public S_ResponseFollow invoke(S_ResponseFollow responseFollow) {
                        return responseFollow;
                    }

                    @Override
                    public Object invoke(Object o) {
                        return invoke((S_ResponseFollow) o);
                    }
                });
            }
        });
    }

    public void follow(long academyId, long userId, long jobId) {
        // setValue has to be called on the main thread; the courseId slot is 0 because only
        // viewCourseSkills uses it.
        this.inputFollow.setValue(new GetCareerPathArguments(academyId, userId, jobId, 0));
    }

    public void getCareerPath(long academyId, long userId, long jobId) {
        // Loading is raised before the request is triggered, so the spinner is up before any
        // response can clear it.
        this.loadingLiveData.postValue(true);
        this.inputGetCareerPath.setValue(new GetCareerPathArguments(academyId, userId, jobId, 0));
    }

    public LiveData getFollow() {
        return this.follow;
    }

    public LiveData getGetCareerPathLiveData() {
        return this.getCareerPathLiveData;
    }

    public LiveData getLoadingLiveData() {
        return this.loadingLiveData;
    }

    public LiveData getUnfollow() {
        return this.unfollow;
    }

    public LiveData getViewCourseSkills() {
        return this.viewCourseSkills;
    }

    public void unfollow(long academyId, long userId, long jobId) {
        this.inputUnfollow.setValue(new GetCareerPathArguments(academyId, userId, jobId, 0));
    }

    public void viewCourseSkills(long academyId, long userId, long jobId, long courseId) {
        this.inputViewCourseSkills.setValue(new GetCareerPathArguments(academyId, userId, jobId, courseId));
    }

    /**
     * Immutable set of ids carried through each input. The constructor order academyId, userId,
     * jobId, courseId differs from the userId, academyId, jobId order the network calls take.
     */
    private class GetCareerPathArguments {
        private final long academyId;
        private final long jobId;
        private final long userId;
        private final long courseId;

        GetCareerPathArguments(long academyId, long userId, long jobId, long courseId) {
            this.academyId = academyId;
            this.userId = userId;
            this.jobId = jobId;
            this.courseId = courseId;
        }
    }
}
