/*
 * Uploads files to an S3 bucket through the AWS TransferUtility, tracks each transfer as an
 * S_PendingFile, and mirrors progress in a system notification. One shared instance is created by
 * getInstance(Application) or initializeUtilsUpload and then fetched with getInstance(). upload
 * starts a transfer and attaches the listener built by getTransferListener; resumeUpload and
 * attachNewUploadListener attach that listener to a transfer that already exists, found by its id.
 * The listener rewrites the pending file's status and progress, and reads the matching
 * DBUtils_Uploads row to post notifications. When a resumable upload with a stored row completes,
 * it notifies the conversion endpoint and then deletes both the row and the transfer record.
 */
package core.schoox.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;

import core.schoox.R;
import core.schoox.content_library.Activity_FilesInProcess;
import core.schoox.content_library.S_PendingFile;

import kotlin.io.FilesKt;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Utils_Upload {
    private static final String TAG = Utils_Upload.class.getSimpleName();
    public static final int TYPE_CONTENT = 0;
    public static final int TYPE_WALL_POST = 1;
    public static final int TYPE_UPLOAD_PHOTO = 2;
    public static final int TYPE_CHANGE_IMAGE_PROFILE = 3;
    public static final int TYPE_JOB_TRAINING_ASSIGNMENT = 4;
    public static final int TYPE_GROUP_BADGE = 5;
    public static final int TYPE_GROUP_COVER_AND_PIC = 6;
    public static final int TYPE_GROUP_CONTENT = 7;
    public static final int TYPE_CREDIT = 8;
    public static final int TYPE_SUPPORT_DOCUMENT = 9;
    /**
     * Scale for progress: percentages are computed against it, it is the notification progress
     * maximum, and it is the value set on completion.
     */
    private static final int MAX_PROGRESS = 100;

    private static final String S3_BUCKET_FILES_DEFAULT_UK = "platform-uk-files";
    private static final String S3_BUCKET_FILES_DEFAULT = "files.platform.example";

    /**
     * Sends one GET request off the main thread. syncWithConversionServer uses it, and the
     * response string is not read.
     */
    private static class SyncWithConversion extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return Utils_Network.INSTANCE.doGetRequest(params[0], true);
        }
    }

    /**
     * Marker kept only in source. It tags the int type parameter of both upload methods.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeContent {
    }

    /**
     * Singleton shared by both getInstance overloads and by initializeUtilsUpload.
     */
    private static Utils_Upload instance;
    private final NotificationManager mNotifyManager;
    private final int color;
    private final Context context;
    private final TransferUtility transferUtility;

    /**
     * Used to inform if upload completed or failed
     */
    public interface UploadListener {
        void onProgressUpdate(S_PendingFile pendingFile);

        void onCompleted(S_PendingFile pendingFile);

        void onStatusChanged(S_PendingFile pendingFile, TransferState state);

        void onCanceled(S_PendingFile pendingFile);
    }

    /**
     * First-time initializer. A second call throws instead of replacing the instance, whereas
     * initializeUtilsUpload assigns with no such check.
     */
    public static Utils_Upload getInstance(Application application) {
        if (instance != null) throw new RuntimeException(TAG + " has already been initialized");
        instance = new Utils_Upload(application);
        return instance;
    }

    public static Utils_Upload getInstance() {
        if (instance != null) return instance;
        else throw new RuntimeException(TAG + " has not been initialized");
    }

    /**
     * Builds Cognito credentials from the identity pool id and the region, and builds an S3 client
     * for the same region. The TransferUtility gets the application instance as its context rather
     * than the context passed in.
     */
    Utils_Upload(Context context) {
        this.context = context;
        this.color = ContextCompat.getColor(context, R.color.marketing_color);
        String amazonIdentityPoolId = Utils.getAWSIdentifierId();
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(context, amazonIdentityPoolId, Utils.getAmazonAwsRegions());
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AmazonS3Client s3Client;
        s3Client = new AmazonS3Client(credentialsProvider, Region.getRegion(Utils.getAmazonAwsRegions()));
        transferUtility = TransferUtility.builder().s3Client(s3Client).context(Application_Schoox.getInstance()).build();
    }

    /**
     * Here `type` is the MIME type, while the pending file's type field gets the extension. For
     * example, path "/x/report.pdf" gives type "pdf" and picker name "report.pdf"; filename is the
     * S3 key, and size is the file length at this moment. Status starts at 2, the same code
     * getState gives for active states.
     */
    private S_PendingFile createPendingFile(String type, String path, String key, int transferId, Object customData) {
        S_PendingFile pendingFile = new S_PendingFile();
        String filepickerFilename = new File(path).getName();
        pendingFile.setType(FilesKt.getExtension(new File(path)));
        pendingFile.setFilePath(path);
        pendingFile.setFilename(key);
        pendingFile.setFilepickerFilename(filepickerFilename);
        pendingFile.setTransferId(transferId);
        pendingFile.setSize((double) new File(path).length());
        pendingFile.setStatus(2);
        pendingFile.setMimeType(type);
        pendingFile.setCustomData(customData);
        return pendingFile;
    }


    /**
     * Every type resolves to the same bucket, the one from getS3BucketFilesDefault.
     */
    private String getBucketName(int type) {
        return getS3BucketFilesDefault();
    }

    /**
     * Takes the part of the key after the first underscore, so "android_report.pdf" gives
     * "report.pdf" and "a_b_c" gives "b". A key with no underscore throws ArrayIndexOutOfBounds,
     * so the fallback returns the key with every "android" removed.
     */
    private String getDetailsText(TransferObserver observer) {
        try {
            return observer.getKey().split("_")[1];
        } catch (Exception e) {
            return observer.getKey().replace("android", "");
        }
    }

    /**
     * Opens Activity_FilesInProcess with both ids as extras. The action is the Intent class name
     * plus the ids, so academy 12 and group 0 give an action ending in ".12_0".
     */
    private PendingIntent getPendingIntent(int academyId, int groupId) {
        Intent notificationIntent = new Intent(context, Activity_FilesInProcess.class);
        Bundle bundle = new Bundle();
        // Either id may be 0
        bundle.putInt("acadId", academyId);
        bundle.putInt("groupId", groupId);
        notificationIntent.putExtras(bundle);
        notificationIntent.setAction(notificationIntent.getClass().getName() + "." + academyId + "_" + groupId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android S on, a PendingIntent must declare its mutability. The action holds
            // the ids, so each academy or group gets its own PendingIntent, and
            // FLAG_UPDATE_CURRENT only refreshes the one for the same ids.
            return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }


    public static String getS3BucketFilesDefault() {
        // Application values 23 and 27 select the bucket constant ending in UK; every other value
        // selects the other constant.
        if (Utils.getApplication(Application_Schoox.getInstance()) == 23 || Utils.getApplication(Application_Schoox.getInstance()) == 27) {
            return S3_BUCKET_FILES_DEFAULT_UK;
        } else {
            return S3_BUCKET_FILES_DEFAULT;
        }
    }

    /**
     * resumable and reportToNotificationCenter gate the database-driven work below. An upload
     * started with resumable false skips the conversion call and never gets progress
     * notifications.
     */
    private TransferListener getTransferListener(final TransferObserver observer, final S_PendingFile pendingFile, final boolean resumable, final boolean reportToNotificationCenter, final UploadListener listener) {
        return new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Sets the status from getState first; the cases below then overwrite it with
                // fixed codes for paused, canceled and completed.
                pendingFile.setStatus(getState(id));
                switch (state) {
                    case PAUSED:
                        pendingFile.setStatus(5);
                        if (reportToNotificationCenter) removeNotification(id);
                        break;
                    case CANCELED:
                        pendingFile.setStatus(3);
                        if (reportToNotificationCenter) removeNotification(id);
                        if (listener != null) listener.onCanceled(pendingFile);
                        break;
                    case COMPLETED:
                        pendingFile.setStatus(1);
                        pendingFile.setProgress(MAX_PROGRESS);
                        // Row lookup is by the transfer id as a string, the same key
                        // onProgressChanged uses.
                        DBSchema_Uploads.S_Upload dbUpload = DBUtils_Uploads.getUpload(context, Integer.toString(id));
                        if (dbUpload != null && resumable) {
                            int academyId = dbUpload.getAcadId();
                            int groupId = 0;
                            // A row labelled "group" (case-insensitive) keeps its group id in the
                            // acadId field, so the ids are swapped before the server call.
                            if ("group".equalsIgnoreCase(dbUpload.getLabel())){
                                groupId = dbUpload.getAcadId();
                                academyId = 0;
                            }
                            // Order matters here: the server is told about the key, then the row
                            // and the transfer record are deleted, and only then is the listener
                            // told. This branch returns early, so onStatusChanged is not called
                            // for it.
                            syncWithConversionServer(observer.getKey(), academyId, groupId);
                            DBUtils_Uploads.removeUpload(context, id);
                            transferUtility.deleteTransferRecord(id);
                            if (listener != null) listener.onCompleted(pendingFile);
                            return;
                        } else {
                            transferUtility.deleteTransferRecord(id);
                            if (listener != null) listener.onCompleted(pendingFile);

                            // Without a row, or when not resumable, TransferService is stopped
                            // after the record is deleted.
                            Application_Schoox.getInstance().stopService(new Intent(Application_Schoox.getInstance(), TransferService.class));
                        }
                        break;
                }
                if (listener != null) listener.onStatusChanged(pendingFile, state);
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Uses long arithmetic so that large byte counts don't overflow before the
                // division. For example, 512 of 2048 bytes gives 25, and a total of 0 gives 0
                // rather than dividing by zero.
                int progress = bytesTotal > 0 ? (int) (bytesCurrent * MAX_PROGRESS / bytesTotal) : 0;
                pendingFile.setProgress(progress);
                DBSchema_Uploads.S_Upload upload2 = DBUtils_Uploads.getUpload(context, Integer.toString(id));
                if (upload2 != null && resumable && reportToNotificationCenter) {
                    // The title switches to the completed text once progress reaches 100. The
                    // details text from the key becomes the body.
                    String text = progress == MAX_PROGRESS ? Utils.getMobileText("Upload completed") : Utils.getMobileText("Uploading file…");
                    if ("group".equalsIgnoreCase(upload2.getLabel())){
                        notifyUser(getDetailsText(observer), text, pendingFile, 0, upload2.getAcadId());

                    } else {
                        notifyUser(getDetailsText(observer), text, pendingFile, upload2.getAcadId(), 0);
                    }
                }
                if (listener != null) listener.onProgressUpdate(pendingFile);
            }

            @Override
            public void onError(int id, Exception ex) {
                // Only the notification is cleared, because its id equals the transfer id; status
                // and listener are left as they are.
                mNotifyManager.cancel(id);
            }
        };
    }

    public static void initializeUtilsUpload() {
        instance = new Utils_Upload(Application_Schoox.getInstance());
    }

    private void notifyUser(String text, String title, S_PendingFile pendingFile, int academyId, int groupId) {
        // Calls createNotificationChannel on every update. For a channel id that already exists,
        // Android keeps the existing channel rather than duplicating it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notify_002");
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel notificationChannel = new NotificationChannel("notify_002", "Channel1", importance);
        mNotifyManager.createNotificationChannel(notificationChannel);

        builder.setContentTitle(title)
                .setContentText(text)
                .setColor(color)
                .setContentIntent(getPendingIntent(academyId, groupId))
                .setSmallIcon(R.drawable.upload_phone)
                .setProgress(MAX_PROGRESS, pendingFile.getProgress(), false);
        Notification mNotification = builder.build();
        // FLAG_ONLY_ALERT_ONCE stops repeated progress updates from sounding again. Notifying with
        // the transfer id replaces a single notification per transfer, and removeNotification and
        // onError cancel by that same id.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        mNotifyManager.notify(pendingFile.getTransferId(), mNotification);
    }

    private void removeNotification(int notificationId) {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(notificationId);
    }

    /**
     * A positive group id takes precedence over the academy id. If neither is positive, source is
     * sent empty and sourceId is the stored user id. For example, key k and group 7 append
     * "&source=group&sourceId=7".
     */
    private void syncWithConversionServer(String key, int academyId, int groupId) {
        String url = Utils.proxyDomain + "mobile/convertion.php?action=notifyConvertion&keys[0]=" + key;
        if (groupId > 0) {
            url += "&source=group";
            url += "&sourceId=" + String.valueOf(groupId);
        } else if (academyId > 0) {
            url += "&source=academy";
            url += "&sourceId=" + String.valueOf(academyId);
        } else {
            String lessonUserId = Utils.getAuthSettings(context).getString("userid", "");
            url += "&source=";
            url += "&sourceId=" + lessonUserId;
        }
        SyncWithConversion task = new SyncWithConversion();
        task.execute(url);
    }

    /**
     * Replaces the listener on an existing transfer without resuming it. It returns quietly if the
     * id is no longer known to the TransferUtility.
     */
    public void attachNewUploadListener(S_PendingFile filePending, UploadListener listener) {
        TransferObserver observer = transferUtility.getTransferById(filePending.getTransferId());
        if (observer == null) return;
        observer.setTransferListener(getTransferListener(observer, filePending, true, true, listener));
    }

    public void cancelUpload(String key) {
        // Cancels the transfer and deletes its record; the local database row is left in place
        // here.
        DBSchema_Uploads.S_Upload upload = DBUtils_Uploads.getUpload(context, key);
        if (upload != null) {
            transferUtility.cancel(upload.getTranferId());
            transferUtility.deleteTransferRecord(upload.getTranferId());
        }
    }

    public void cancelUploads(String label) {
        ArrayList<DBSchema_Uploads.S_Upload> logs = DBUtils_Uploads.getUploads(context);
        for (DBSchema_Uploads.S_Upload a : logs) {
            // Label match ignores case, and every row with that label is canceled.
            if (label.equalsIgnoreCase(a.getLabel())) {
                transferUtility.cancel(a.getTranferId());
                transferUtility.deleteTransferRecord(a.getTranferId());
            }
        }
    }

    public int getCount() {
        // Counts every upload record the TransferUtility holds, whatever its state.
        return transferUtility.getTransfersWithType(TransferType.UPLOAD).size();
    }

    /**
     * Collapses TransferState into the status codes stored on S_PendingFile: 2 for active or
     * waiting states, 5 for paused, and 3 for ended states, unknown states and ids with no record.
     */
    public int getState(int id) {
        if (transferUtility.getTransferById(id) == null) return 3;
        TransferState state = transferUtility.getTransferById(id).getState();
        if (state == TransferState.CANCELED) return 3;
        if (state == TransferState.COMPLETED) return 3;
        if (state == TransferState.FAILED) return 3;
        if (state == TransferState.IN_PROGRESS) return 2;
        if (state == TransferState.PART_COMPLETED) return 2;
        if (state == TransferState.PAUSED) return 5;
        if (state == TransferState.PENDING_CANCEL) return 3;
        if (state == TransferState.PENDING_NETWORK_DISCONNECT) return 2;
        if (state == TransferState.PENDING_PAUSE) return 2;
        if (state == TransferState.RESUMED_WAITING) return 2;
        if (state == TransferState.UNKNOWN) return 3;
        if (state == TransferState.WAITING_FOR_NETWORK) return 2;
        return 3;
    }

    public boolean pause(int transferId) {
        return transferUtility.pause(transferId);
    }

    public void remove(int transferId) {
        // Exceptions from cancel or delete are logged and swallowed, so callers can remove ids
        // that may already be gone.
        try {
            transferUtility.cancel(transferId);
            transferUtility.deleteTransferRecord(transferId);
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    public void removeAll() {
        transferUtility.cancelAllWithType(TransferType.UPLOAD);
    }

    public void resume(int transferId) {
        transferUtility.resume(transferId);
    }

    public void resumeAllUploads() {
        ArrayList<DBSchema_Uploads.S_Upload> logs = DBUtils_Uploads.getUploads(context); // log in db
        // With no stored rows there is nothing to resume, so TransferService is stopped.
        if (logs.size() == 0) {
            //Stop service
            Application_Schoox.getInstance().stopService(new Intent(Application_Schoox.getInstance(), TransferService.class));
        }
        for (DBSchema_Uploads.S_Upload a : logs) {
            Utils.log(a.toString());
            // Resumed rows get no listener callback, only status and notification handling.
            resumeUpload(a, null);
        }
        List<TransferObserver> observers = transferUtility.getTransfersWithType(TransferType.UPLOAD); // data reported by aws
        for (TransferObserver observer : observers) {
            Utils.log("id:" + observer.getId() + " state:" + observer.getState().toString());
            // After resuming, records that are already failed or completed are canceled and
            // deleted, so they no longer count in getCount.
            if (observer.getState() == TransferState.FAILED || observer.getState() == TransferState.COMPLETED) {
                transferUtility.cancel(observer.getId());
                transferUtility.deleteTransferRecord(observer.getId());
            }
        }
    }

    @Deprecated
    public void resumeUpload(DBSchema_Uploads.S_Upload upload, UploadListener listener) {
        // Same as the overload below, with no custom data.
        resumeUpload(createPendingFile(upload.getMimeType(), upload.getPath(), upload.getFilename(), upload.getTranferId(), null), listener);
    }

    public void resumeUpload(DBSchema_Uploads.S_Upload upload, UploadListener listener, Object customData) {
        resumeUpload(createPendingFile(upload.getMimeType(), upload.getPath(), upload.getFilename(), upload.getTranferId(), customData), listener);
    }

    /**
     * Reattaches a resumable, notifying listener and then resumes. It logs and returns if the
     * transfer id has no record.
     */
    public void resumeUpload(S_PendingFile pendingFile, UploadListener listener) {
        TransferObserver observer = transferUtility.getTransferById(pendingFile.getTransferId());
        if (observer == null) {
            Utils.log("Observer with id:" + pendingFile.getTransferId() + " does not exist");
            return;
        }
        observer.setTransferListener(getTransferListener(observer, pendingFile, true, true, listener));
        resume(observer.getId());
    }


    /**
     * Removes the local records of uploads that aws reports as canceled
     */
    public void syncWithLocalDB() {
        List<TransferObserver> observers = transferUtility.getTransfersWithType(TransferType.UPLOAD); // data reported by aws
        for (TransferObserver observer : observers) {
            TransferState state = observer.getState();
            // Rows are removed by transfer id, the same id the completion path passes to
            // removeUpload.
            if (state == TransferState.CANCELED) {
                DBUtils_Uploads.removeUpload(context, observer.getId());
            }
        }
    }

    @Deprecated
    public S_PendingFile upload(File file, String filename, @TypeContent int type, boolean resumable, boolean reportToNotificationCenter, UploadListener listener) {
        // The transfer starts here, before the pending file and listener exist. The pending file's
        // MIME type comes from the file itself.
        TransferObserver observer = transferUtility.upload(getBucketName(type), filename, file);
        S_PendingFile filePending = createPendingFile(Utils_File.getMimeType(file), file.getAbsolutePath(), filename, observer.getId(), null);
        observer.setTransferListener(getTransferListener(observer, filePending, resumable, reportToNotificationCenter, listener));
        return filePending;
    }

    /**
     * Same flow as the overload above, with customData carried on the returned pending file. The
     * MIME type stored on it is still derived from the file by Utils_File.getMimeType.
     */
    public S_PendingFile upload(File file, String filename, @TypeContent int type, boolean resumable, boolean reportToNotificationCenter, UploadListener listener, Object customData, String mimeType) {
        TransferObserver observer = transferUtility.upload(getBucketName(type), filename, file);
        S_PendingFile filePending = createPendingFile(Utils_File.getMimeType(file), file.getAbsolutePath(), filename, observer.getId(), customData);
        observer.setTransferListener(getTransferListener(observer, filePending, resumable, reportToNotificationCenter, listener));
        return filePending;
    }

}
