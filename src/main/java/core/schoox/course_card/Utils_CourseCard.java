package core.schoox.course_card;

import android.os.Handler;

/**
 * Static, process-wide state that tracks only one waiting course and one ready course at a time.
 */
public class  Utils_CourseCard {

    //            +--------------------------------------------------------------------------------+
    //                                                constants
    //            +--------------------------------------------------------------------------------+
    public final static String INTENT_SYNC_START = "start-sync";
    public final static String INTENT_SYNC_END = "end-sync";
    public final static String INTENT_COURSE_ENROLL = "enroll-course";

    public final static String INTENT_COURSE_EDIT = "edit-course";
    public final static String INTENT_COURSE_DROPOUT = "dropout-course";

    public final static String INTENT_COURSE_ENROLL_PENDING = "enroll-course-pending";

    public final static String INTENT_COURSE_LIST_ADD = "update-course-insert-new";

    public final static String INTENT_COURSE_LIST_UPDATE = "update-course-list";
    public final static String INTENT_COURSE_UPDATE = "update-course";
    public final static String INTENT_COURSE_LECTURES_UPDATE = "update-course-lecture";

    public final static String INTENT_UPDATE_EVENT = "update-event";
    public final static String INTENT_UPDATE_EXAM = "update-exam";
    public final static String INTENT_UPDATE_VIGNETTE = "vignette-exam";
    public final static String INTENT_UPDATE_POLL = "update-poll";
    public final static String INTENT_UPDATE_OJT = "update-ojt-course-status";

    public final static String INTENT_UPDATE_LECTURE = "update-lecture";
    public final static String INTENT_ADD_LECTURES_TO_COURSE = "add-lectures-to-course";

    public final static String INTENT_COURSE_UPDATE_FROM_SERVER = "update-course-from-server";

    /**
     * 0 means "no course". A course id of 0 therefore cannot be told apart from the empty state.
     */
    private static int waitingCourse = 0;
    private static int readyCourse = 0;
    private static int readyGeneration = 0;


    /** marks a course's data as arrived complete */
    static void storeIsReady(int courseId){
        readyCourse = courseId;
    }

    /** checks if a course is waiting to be refreshed */
    public static boolean getShouldWait(int courseId){
        return courseId == waitingCourse;
    }

    /** checks if a course s data is arrived complete */
    public static boolean isReady(int courseId){
        return courseId == readyCourse;
    }

    /** complete waiting for a course to be updated */
    public static void resetWaiting(int courseId){
        // Clears the waiting course whatever id is passed.
        waitingCourse = 0;
    }

    /** marks a course's data as arrived complete after a short delay */
    public static void setIsReady(final int courseId){
        final int generation = readyGeneration;
        Runnable storeReadyRunnable = new Runnable() {
            @Override
            public void run() {
                if (generation == readyGeneration) {
                    storeIsReady(courseId);
                }
            }
        };

        // A Handler made with no arguments uses the calling thread's Looper. This method therefore
        // has to run on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        // Marks ready 600 ms later. If setShouldWaitBeforeRefresh runs in that window, this
        // pending store is skipped.
        handler.postDelayed(storeReadyRunnable, 600);
    }

    /**
     * Starts a new wait. Clearing readyCourse makes isReady(courseId) return false until a later
     * setIsReady takes effect.
     */
    public static void setShouldWaitBeforeRefresh(int courseId){
        waitingCourse = courseId;
        readyGeneration++;
        readyCourse = 0;
    }
}
