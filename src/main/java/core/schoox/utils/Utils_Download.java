/*
 * Downloads files from Amazon S3 through one shared TransferUtility and passes transfer events to
 * registered DownloadListener objects, identified by S3 key and user id. downloadFile starts a
 * transfer and records a DownloadPerUser under its transfer id. The listener built by
 * getDefaultTransferListener looks up that record on each callback, and drops it when the transfer
 * completes, is canceled or fails. Pausing, resuming and existence checks all use these transfer
 * ids, and resuming attaches a fresh default listener. The bucket depends on the scorm flag and on
 * the application id from Utils.getApplication.
 */
package core.schoox.utils;

import android.app.Application;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;

import core.schoox.offline.course_card.OfflineLectureDownloadHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils_Download {

    private static final String TAG = Utils_Download.class.getSimpleName();

    private static final String S3_BUCKET_FILES_DEFAULT = "files.storage.example";
    private static final String S3_BUCKET_FILES_DEFAULT_UK = "uk-files-bucket";
    private static final String BUCKET_SCORM = "scorm.storage.example";
    private static final String BUCKET_SCORM_UK = "uk-scorm-bucket";
    private static final int MAX_PROGRESS = 100;
    private static final String FOLDER = "offline-content";

    /**
     * Created lazily by getInstance, or replaced by initializeUtilsDownload.
     */
    private static Utils_Download instance;
    /**
     * The constructor puts OfflineLectureDownloadHandler here first; callbacks reach listeners in
     * the order they were added.
     */
    private final List<DownloadListener> listeners = new ArrayList<>();
    private final TransferUtility transferUtility;
    /**
     * Holds only transfers started here and not yet finished. Callbacks for ids missing from this
     * map are ignored.
     */
    private final Map<Integer, DownloadPerUser> downloadsByTransferId = new HashMap<>();

    /**
     * The second argument becomes the S3 key and the third becomes the local file path, both read
     * from the default files bucket.
     */
    public int downloadFile(String bucket, String s3Hash, long userId, boolean scorm) {
        return downloadFile(getS3BucketFilesDefault(), bucket, s3Hash, userId, scorm);
    }

    /**
     * When scorm is true, the SCORM bucket replaces destinationBucket. The returned id is the key
     * for pauseDownloadFile, resumeDownloadFile and downloadExists.
     */
    public int downloadFile(String destinationBucket, String origin, String destination, long userId, boolean scorm) {
        File file = new File(destination);

        String bucket = scorm ? getBucketScorm() : destinationBucket;
        TransferObserver downloadObserver =
                transferUtility.download(bucket, origin, file, getDefaultTransferListener());

        int transferId = downloadObserver.getId();

        downloadsByTransferId.put(transferId, new DownloadPerUser(origin, userId, transferId, destination));
        return transferId;
    }

    /**
     * Builds Cognito-backed credentials and an S3 client for the region from
     * Utils.getAmazonAwsRegions, then wraps them in a TransferUtility.
     */
    Utils_Download(Application app) {
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                app,
                Utils.getAWSIdentifierId(),
                Utils.getAmazonAwsRegions());

        AmazonS3Client client = new AmazonS3Client(credentialsProvider, Region.getRegion(Utils.getAmazonAwsRegions()));

        transferUtility = TransferUtility
                .builder()
                .s3Client(client)
                .context(Application_Schoox.getInstance())
                .build();

        listeners.add(OfflineLectureDownloadHandler.getInstance());
    }

    /**
     * Application ids 23 and 27 get the UK SCORM bucket; all others get the default one.
     */
    public static String getBucketScorm() {
        int app = Utils.getApplication(Application_Schoox.getInstance());
        if (app == 23 || app == 27) {
            return BUCKET_SCORM_UK;
        } else {
            return BUCKET_SCORM;
        }
    }

    /**
     * Each call makes a new listener, but all of them share the outer map and listener list.
     */
    private TransferListener getDefaultTransferListener() {
        return new TransferListener() {

            @Override
            public void onStateChanged(int transferId, TransferState state) {
                DownloadPerUser downloadPerUser = downloadsByTransferId.get(transferId);
                if (downloadPerUser == null) {
                    return;
                }
                // PAUSED keeps the map entry so a later resume still reports to listeners. States
                // not listed here are ignored.
                switch (state) {
                    case COMPLETED:
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onCompleted(downloadPerUser.s3Hash, downloadPerUser.userId);
                        }

                        downloadsByTransferId.remove(transferId);
                        stopService();

                        break;

                    case PAUSED:
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onPaused(downloadPerUser.s3Hash, downloadPerUser.userId);
                        }
                        break;

                    case CANCELED:
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onCanceled(downloadPerUser.s3Hash, downloadPerUser.userId);
                        }

                        downloadsByTransferId.remove(transferId);
                        stopService();

                        break;
                }
            }

            @Override
            public void onProgressChanged(int transferId, long bytesCurrent, long bytesTotal) {
                // A zero total would divide by zero below, so the update is skipped.
                if (bytesTotal == 0) {
                    return;
                }
                DownloadPerUser downloadPerUser = downloadsByTransferId.get(transferId);
                if (downloadPerUser == null) {
                    return;
                }

                // Multiplies before dividing, in long arithmetic, to keep precision: 512 of 2048
                // bytes gives 25.
                int percentage = (int) (bytesCurrent * 100 / bytesTotal);
                // Fires onStart on every callback that rounds down to 0%, so listeners may receive
                // it more than once.
                if (percentage == 0) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onStart(downloadPerUser.s3Hash, downloadPerUser.userId);
                    }
                }

                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onProgressUpdate(downloadPerUser.s3Hash, downloadPerUser.userId, percentage, bytesTotal);
                }
            }

            @Override
            public void onError(int transferId, Exception e) {
                // Logging happens before the lookup, so errors on untracked transfers are still
                // recorded.
                Utils.log(e.getMessage());
                Utils.log(e.getLocalizedMessage());
                Utils.log(e.toString());

                DownloadPerUser downloadPerUser = downloadsByTransferId.get(transferId);
                if (downloadPerUser == null) {
                    return;
                }
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onError(downloadPerUser.s3Hash, downloadPerUser.userId, e);
                }

                downloadsByTransferId.remove(transferId);
                stopService();
            }
        };
    }

    public static Utils_Download getInstance() {
        if (instance == null) {
            instance = new Utils_Download(Application_Schoox.getInstance());
        }
        return instance;
    }

    public static String getS3BucketFilesDefault() {
        int app = Utils.getApplication(Application_Schoox.getInstance());
        if (app == 23 || app == 27) {
            return S3_BUCKET_FILES_DEFAULT_UK;
        } else {
            return S3_BUCKET_FILES_DEFAULT;
        }
    }

    /**
     * Replaces any existing instance, which discards its tracked transfers and any listeners added
     * through addTransferListener.
     */
    public static void initializeUtilsDownload() {
        instance = new Utils_Download(Application_Schoox.getInstance());
    }

    // Intentionally a no-op
    private void startService() {
    }

    // Intentionally a no-op
    private void stopService() {
    }

    public void addTransferListener(DownloadListener listener) {
        listeners.add(listener);
    }

    /**
     * True when TransferUtility holds any record for the id, in whatever state.
     */
    public boolean downloadExists(int transferId) {
        TransferObserver transferObserver = transferUtility.getTransferById(transferId);
        if (transferObserver == null) {
            return false;
        }
        return true;
    }

    public boolean isDownloadPaused(int transferId) {
        TransferObserver transferObserver = transferUtility.getTransferById(transferId);
        if (transferObserver == null) {
            return false;
        }
        return transferObserver.getState() == TransferState.PAUSED;
    }

    public void pauseDownloadFile(int transferId) {
        transferUtility.pause(transferId);
    }

    public void removeTransferListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * If TransferUtility has no record, the tracking entry is dropped and false is returned.
     * Otherwise the transfer resumes with a new default listener, and the existing map entry keeps
     * routing its callbacks.
     */
    public boolean resumeDownloadFile(int transferId) {
        startService();

        TransferObserver observer = transferUtility.getTransferById(transferId);
        if (observer == null) {
            downloadsByTransferId.remove(transferId);
            return false;
        }
        observer = transferUtility.resume(transferId);
        observer.setTransferListener(getDefaultTransferListener());

        return true;
    }

    /**
     * progress is a whole percentage from 0 to 100, and fileSize is the total byte count reported
     * by the transfer.
     */
    public interface DownloadListener {
        void onStart(String s3Hash, long userId);

        void onProgressUpdate(String s3Hash, long userId, int progress, long fileSize);

        void onPaused(String s3Hash, long userId);

        void onCompleted(String s3Hash, long userId);

        void onCanceled(String s3Hash, long userId);

        void onError(String s3Hash, long userId, Exception ex);
    }

    /**
     * Links a transfer id to the S3 key and user id that listeners receive.
     */
    class DownloadPerUser {

        public DownloadPerUser(String s3Hash, long userId, int transferId, String localPath) {
            this.s3Hash = s3Hash;
            this.userId = userId;
            this.transferId = transferId;
            this.localPath = localPath;
        }

        final int transferId;
        final String s3Hash;
        final String localPath;
        final long userId;
    }
}
