/*
 * Backs a course screen with offline course data and sync progress. Callers push an Input through
 * requestOfflineLectures or updateOfflineCourse. Each input LiveData is switch-mapped onto
 * repository queries, so observers of offlineLecturesByIdLiveData and updateOfflineCourse follow
 * only the latest input. sync registers a progress listener on the shared SyncService and
 * republishes each progress on syncCompleteLiveData, and onCleared removes that listener.
 */
package core.schoox.course_card;

import kotlin.jvm.functions.Function1;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.S_Academy;
import core.schoox.S_Course;
import core.schoox.db.offline.Database_Offline;
import core.schoox.db.offline.R_Course;
import core.schoox.db.offline.R_Lecture;
import core.schoox.db.offline.R_LectureDownload;
import core.schoox.db.offline.Repository_Offline;
import core.schoox.db.offline.S_Progress;
import core.schoox.db.offline.SyncService;
import core.schoox.utils.Application_Schoox;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewModel_CourseCard extends AndroidViewModel {

    //            +--------------------------------------------------------------------------------+
    //                                            local database
    //            +--------------------------------------------------------------------------------+
    private final Repository_Offline repositoryOffline;
    /**
     * The shared SyncService instance, held so onCleared can remove the progress listener.
     */
    private final SyncService syncService;

    /**
     * Built as a MutableLiveData but exposed as LiveData; sync casts it back to post S_Progress
     * values.
     */
    public final LiveData syncCompleteLiveData;
    public final LiveData offlineLecturesByIdLiveData;

    /**
     * Triggers for the two pipelines. Neither has a value until an Input is posted, so no
     * repository query runs during construction.
     */
    private final MutableLiveData offlineLectureIdsCourseInput;
    private final MutableLiveData updateOfflineCourseInput;
    public final LiveData updateOfflineCourse;

    public ViewModel_CourseCard(Application application) {
        super(application);
        this.syncCompleteLiveData = new MutableLiveData();

        this.offlineLectureIdsCourseInput = new MutableLiveData();
        // Each Input pushed by requestOfflineLectures drives a repository lookup that ends in a map
        // from lecture id to lecture.
        this.offlineLecturesByIdLiveData = Transformations.switchMap(offlineLectureIdsCourseInput, new Function1() {
            @Override
            public Object invoke(Object o) {
                // The raw Function1 receives Object, so this bridge casts to Input and calls the
                // typed overload below.
                return invoke((Input) o);
            }

            public LiveData invoke(final Input input) {
                // repositoryOffline is assigned only at the end of the constructor. This code runs
                // after an Input is posted, and by then the field is set.
                return Transformations.map(
                        repositoryOffline.getCourse(input.course, input.academy.getAcademyID(), input.userId),
                        new Function1(){
                            @Override
                            public Object invoke(Object o) {
                                return invoke((List) o);
                            }

                            public Map<Long, R_Lecture> invoke(List<R_Course> courses) {
                                Map<Long, R_Lecture> result = new HashMap<>();

                                // Only the first course is read. An empty list gives an empty
                                // map.
                                if (courses.isEmpty()) {
                                    return result;
                                }
                                // Lectures are keyed by id; if two share an id, the later one in
                                // the list wins.
                                for(R_Lecture lecture : courses.get(0).getLectures()) {
                                    result.put(lecture.getId(), lecture);
                                }

                                return result;
                            }
                         }
                );
            }
        });

        this.updateOfflineCourseInput = new MutableLiveData();
        // Chains three repository steps. First comes a lookup with the flag true. Only if that
        // finds a course, a lookup with false follows. Then createUpdateCourse runs on the first
        // result, and that course is finally checked on disk.
        this.updateOfflineCourse = Transformations.switchMap(updateOfflineCourseInput, new Function1() {
            @Override
            public Object invoke(Object o) {
                return invoke((Input) o);
            }

            public LiveData invoke(final Input input) {
                return Transformations.switchMap(repositoryOffline.getCourse(input.course, input.academy.getAcademyID(), input.userId, true), new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        return invoke((List) o);
                    }

                    public LiveData invoke(List<R_Course> courses) {
                        if(courses==null || courses.isEmpty()){
                            // Returning null from a switchMap function leaves the chain without a
                            // source, so updateOfflineCourse gets no new value for an empty or
                            // null result.
                            return null;
                        }

                        return Transformations.switchMap(repositoryOffline.getCourse(input.course, input.academy.getAcademyID(), input.userId, false), new Function1() {
                            @Override
                            public Object invoke(Object o) {
                                return invoke((List) o);
                            }

                            public LiveData invoke(List<R_Course> courses) {
                                if(courses==null || courses.isEmpty()){
                                    return null;
                                }

                                // Only the first course of the second lookup is passed on.
                                return Transformations.map(repositoryOffline.createUpdateCourse(courses.get(0), false), new Function1() {
                                    @Override
                                    public Object invoke(Object o) {
                                        return invoke((R_Course) o);
                                    }

                                    public R_Course invoke(R_Course course) {
                                        // drop SCORM lectures whose unpacked content is missing
                                        for (R_Lecture lecture : course.getLectures()) {
                                            if (lecture.getFileType().equalsIgnoreCase("scorm")) {
                                                R_LectureDownload d = lecture.getDownload();
                                                // The zip path without .zip is taken as the unpacked
                                                // folder, so /x/a.zip is checked as
                                                // /x/a/course/configuration.js.
                                                File file = new File(d.getFilePath().replace(".zip", "") + "/course/configuration.js");
                                                if (!file.exists()) {
                                                    // The lecture is deleted from the repository, but
                                                    // the course returned below still lists it.
                                                    repositoryOffline.deleteLecture(lecture);
                                                }
                                            }
                                        }
                                        return course;
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });

        repositoryOffline = new Repository_Offline(
                Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline()
        );


        syncService = SyncService.getInstance();
    }




    @Override
    protected void onCleared() {
        super.onCleared();
        // Undoes the listener registration made in sync.
        syncService.removeCourseProgressListener();
    }


    //     ---------------------------------------------------
    //                    course screening
    //     ---------------------------------------------------
    public void requestOfflineLectures(S_Academy academy, S_Course course, long userId) {
        // postValue can be called from any thread. If two inputs are posted before the main thread
        // handles them, only the last one reaches the lookup.
        offlineLectureIdsCourseInput.postValue(new Input(academy, course, userId));
    }




    //     ---------------------------------------------------
    //                     synchronization
    //     ---------------------------------------------------
    public void sync(long courseId) {
        SyncService syncService = SyncService.getInstance();
        // Each reported progress is posted again with postValue, which may be called from any
        // thread.
        syncService.setCourseProgressListener(courseId, new SyncService.CourseProgressListener() {
            @Override
            public void onProgressAcquired(S_Progress progress) {
                ((MutableLiveData) syncCompleteLiveData).postValue(progress);
            }
        });
        // Because the listener is registered before sync() is called, it is already in place when
        // the run starts.
        syncService.sync();
    }


    //     ---------------------------------------------------
    //                    course update
    //     ---------------------------------------------------
    public void updateOfflineCourse(S_Academy academy, S_Course course, long userId) {
        // Follows the same posting rules as requestOfflineLectures, and each call replaces the
        // previous update chain.
        updateOfflineCourseInput.postValue(new Input(academy, course, userId));
    }

    /**
     * Bundles the arguments that both queries need. A fresh Input on each call gives switchMap a
     * new value every time.
     */
    class Input {
        final S_Academy academy;
        final S_Course course;
        final long userId;

        Input(S_Academy academy, S_Course course, long userId) {
            this.academy = academy;
            this.course = course;
            this.userId = userId;
        }
    }
}
