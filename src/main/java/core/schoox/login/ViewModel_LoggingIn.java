package core.schoox.login;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import core.schoox.db.offline.Database_Offline;
import core.schoox.db.offline.R_Course;
import core.schoox.db.offline.R_Lecture;
import core.schoox.db.offline.Repository_Offline;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class ViewModel_LoggingIn extends AndroidViewModel {

    private final MutableLiveData supportOfflineCourseInput = new MutableLiveData();
    /**
     * Each new course id replaces the previous query. Courses are reduced to distinct academy ids
     * in first-seen order; for example, academies 5, 7, 5 give [5, 7].
     */
    public final LiveData supportsOfflineLiveData = Transformations.switchMap(supportOfflineCourseInput, (Long courseId) -> {
        return Transformations.map(this.repositoryOffline.getCourses(null, courseId), new Function1<List<R_Course>, List<Long>>() {
            @Override
            public List<Long> invoke(List<R_Course> offlineCourses) {
                List<Long> acadIds = new ArrayList<>();
                for (R_Course course : offlineCourses) {
                    if (!acadIds.contains(course.getAcademyId())) {
                        acadIds.add(course.getAcademyId());
                    }
                }
                return acadIds;
            }
        });
    });

    // This Live Data will be used to download & save the ICONS FONT ttf file
    private final MutableLiveData downloadIconsFontInput = new MutableLiveData();
    /**
     * Each URL starts a new download task. The result is true only when Utils.sanitizeString
     * returns non-null for the downloaded path.
     */
    protected final LiveData downloadIcons = Transformations.switchMap(downloadIconsFontInput, (String url) -> Transformations.map(downloadIconsFont(url), (String path) -> Utils.sanitizeString(path) != null));


    // This Live Data will be used to download & save the ICONS MAPPING file
    private final MutableLiveData downloadIconMappingInput = new MutableLiveData();
    /**
     * The text result is passed through unchanged, and a failure stays null.
     */
    protected final LiveData downloadIconMapping = Transformations.switchMap(downloadIconMappingInput, (String url) -> Transformations.map(downloadIconsMapping(url), result -> {
        if (result != null) {
            return result;
        }

        return null;
    }));

    private Repository_Offline repositoryOffline;

    /**
     * The offline database is taken from Application_Schoox.getInstance(), not from the
     * application argument.
     */
    public ViewModel_LoggingIn(Application application) {
        super(application);

        // Offline
        Database_Offline offlineDb = Database_Offline.getDatabase(Application_Schoox.getInstance());
        repositoryOffline = new Repository_Offline(offlineDb.DaoOffline());

    }

    public void deleteLecture(R_Lecture lecture) {
        repositoryOffline.deleteLecture(lecture);
    }

    // This method will initiate the Live Data used to download the ICONS MAPPING file
    public void getIconMapping() {
        // Every call starts a new download through the switchMap, even if the URL is the same.
        downloadIconMappingInput.postValue("https://assets.learning.example/general/icons-content.json");
    }

    // This method will initiate the Live Data used to download the ICONS FONT file
    public void getIconsFont() {
        // Every call starts a new font download and overwrites the saved file.
        downloadIconsFontInput.postValue("https://assets.learning.example/general/brand/fonts/brand.ttf");
    }

    public void getSupportOffline(long courseId) {
        supportOfflineCourseInput.postValue(courseId);
    }

    /**
     * This method will set up & execute the task that will download the ICONS MAPPINGS FILE
     *
     * @param iconsMappingUrl the url of the icons mapping file
     * @return The live data that will notify the calling fragment with the result of this request.
     */
    private LiveData downloadIconsMapping(String iconsMappingUrl) {
        MutableLiveData liveData = new MutableLiveData();

        // Will need to implement a simple network response in order to capture the download success/failure
        Network_Login.DownloadIconsMapping iconsMapping = new Network_Login.DownloadIconsMapping(iconsMappingUrl, new Utils_Network.NetworkResponse() {

            @Override
            public void onFail(String errorMessage) {
                liveData.setValue(null);
            }

            @Override
            public void onSuccess(JSONObject success) {
                liveData.setValue(success.toString());
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onWaitingFinished() {
            }
        });
        // The task starts immediately, and the returned LiveData is filled later.
        iconsMapping.execute();

        return liveData;
    }


    /**
     * This method will set up & execute the task that will download the ICONS FONT file
     *
     * @param iconsFontUrl the url of the icons font file
     * @return The live data that receives the path of the downloaded file, or null on failure.
     */
    private LiveData downloadIconsFont(String iconsFontUrl) {
        MutableLiveData liveData = new MutableLiveData();
        // The task delivers the saved path to liveData itself, or null on failure.
        Network_Login.DownloadIconsFont iconsFont = new Network_Login.DownloadIconsFont(iconsFontUrl, liveData);
        iconsFont.execute();
        return liveData;
    }
}
