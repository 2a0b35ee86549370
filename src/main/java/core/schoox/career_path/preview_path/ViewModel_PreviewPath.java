package core.schoox.career_path.preview_path;

import functions.ValueFunction;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.t_2;

import util.ArgsListPair;

/**
 * Each action has an input source and a result LiveData, both wired in the constructor. The public
 * methods push a GetCareerPathArguments into the matching input, and observers read the results
 * through the getters.
 */
public class ViewModel_PreviewPath extends AndroidViewModel {
    private final t_2 inputFollow;
    private final t_2 inputGetCareerPath;
    private final t_2 inputUnfollow;
    private final t_2 inputViewCourseSkills;
    private final t_2 loadingLiveData;
    private LiveData follow;
    private LiveData getCareerPathLiveData;
    private LiveData unfollow;
    private LiveData viewCourseSkills;


    public ViewModel_PreviewPath(Application application) {
        super(application);
        this.inputGetCareerPath = new t_2();
        this.inputUnfollow = new t_2();
        this.inputFollow = new t_2();
        this.inputViewCourseSkills = new t_2();
        this.loadingLiveData = new t_2();
        // Starts at false, so an observer sees "not loading" before the first request.
        this.loadingLiveData.o(false);
        this.getCareerPathLiveData = Transformations.b(this.inputGetCareerPath, new ValueFunction() {
            @Override
            public Object invoke(Object o) {
                return invoke((GetCareerPathArguments) o);
            }

            public LiveData invoke(GetCareerPathArguments arguments) {
                return Transformations.a(Network_PreviewPath.getCareerPath(GetCareerPathArguments.getUserId(arguments), GetCareerPathArguments.getAcademyId(arguments), GetCareerPathArguments.getJobId(arguments)), new ValueFunction() {
                    @Override
                    public Object invoke(Object o) {
                        return invoke((Response_GetCareerPath) o);
                    }

                    public Response_GetCareerPath invoke(Response_GetCareerPath response) {
                        // Clears the loading flag once a career path response arrives.
                        // getCareerPath is the only method that raises it, so follow, unfollow and
                        // course skill requests never change it.
                        ViewModel_PreviewPath.loadingOf(ViewModel_PreviewPath.this).m(false);
                        return response;
                    }
                });
            }
        });
        this.viewCourseSkills = Transformations.b(this.inputViewCourseSkills, new ValueFunction() {
            @Override
            public Object invoke(Object o) {
                return invoke((GetCareerPathArguments) o);
            }

            public LiveData invoke(GetCareerPathArguments arguments) {
                return Transformations.a(Network_PreviewPath.viewCourseSkills(GetCareerPathArguments.getUserId(arguments), GetCareerPathArguments.getAcademyId(arguments), GetCareerPathArguments.getJobId(arguments), GetCareerPathArguments.getCourseId(arguments)), new ValueFunction() {
                    // Passes the pair through unchanged; the unfollow and follow mappings below do
                    // the same with their results.
                    public ArgsListPair invoke(ArgsListPair pair) {
                        return pair;
                    }

                    @Override
                    public Object invoke(Object o) {
                        return invoke((ArgsListPair) o);
                    }
                });
            }
        });
        this.unfollow = Transformations.b(this.inputUnfollow, new ValueFunction() {
            @Override
            public Object invoke(Object o) {
                return invoke((GetCareerPathArguments) o);
            }

            public LiveData invoke(GetCareerPathArguments arguments) {
                return Transformations.a(Network_PreviewPath.unfollow(GetCareerPathArguments.getUserId(arguments), GetCareerPathArguments.getAcademyId(arguments), GetCareerPathArguments.getJobId(arguments)), new ValueFunction() {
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
        this.follow = Transformations.b(this.inputFollow, new ValueFunction() {
            @Override
            public Object invoke(Object o) {
                return invoke((GetCareerPathArguments) o);
            }

            public LiveData invoke(GetCareerPathArguments arguments) {
                return Transformations.a(Network_PreviewPath.follow(GetCareerPathArguments.getUserId(arguments), GetCareerPathArguments.getAcademyId(arguments), GetCareerPathArguments.getJobId(arguments), 0), new ValueFunction() {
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

    /**
     * Static accessor so the anonymous mapping functions can reach the private loading source.
     */
    static t_2 loadingOf(ViewModel_PreviewPath viewModel) {
        return viewModel.loadingLiveData;
    }

    public void follow(long academyId, long userId, long jobId) {
        // Course id is fixed at 0 for every action except viewCourseSkills.
        this.inputFollow.o(new GetCareerPathArguments(academyId, userId, jobId, 0));
    }

    public void getCareerPath(long academyId, long userId, long jobId) {
        // The flag is raised before the input changes, so observers see true before a response can
        // clear it.
        this.loadingLiveData.m(true);
        this.inputGetCareerPath.o(new GetCareerPathArguments(academyId, userId, jobId, 0));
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
        this.inputUnfollow.o(new GetCareerPathArguments(academyId, userId, jobId, 0));
    }

    public void viewCourseSkills(long academyId, long userId, long jobId, long courseId) {
        this.inputViewCourseSkills.o(new GetCareerPathArguments(academyId, userId, jobId, courseId));
    }

    /**
     * Holds the ids for one request. The constructor takes academyId first, but every network call
     * receives userId first, so keep both orders straight when adding fields.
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

        static long getAcademyId(GetCareerPathArguments arguments) {
            return arguments.academyId;
        }

        static long getCourseId(GetCareerPathArguments arguments) {
            return arguments.courseId;
        }

        static long getJobId(GetCareerPathArguments arguments) {
            return arguments.jobId;
        }

        static long getUserId(GetCareerPathArguments arguments) {
            return arguments.userId;
        }
    }
}
