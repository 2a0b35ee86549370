/*
 * Downloads lecture videos from S3 into app-private storage and shows their progress as
 * notifications. download() passes the key, id and name to an AsyncTask whose onPostExecute calls
 * startDownload. startDownload clears old files, starts a TransferUtility download into
 * "lecture<id>.mp4", records the transfer id and name in the "downloadUtils" preferences, and
 * attaches a listener. The listener updates the notification and, on completion, renames the file
 * to "ready-lecture<id>.mp4" and drops the record; on error it deletes the content. The query
 * methods map a lecture id to its transfer through those preferences, and the percentage field is
 * shared by every download of one instance.
 */
package core.schoox.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;

import core.schoox.R;

import java.io.File;
import java.util.Map;


public class Utils_VideoLectures {
    /**
     * Set only by startDownload; until then getTransferUtility builds a new utility on each call.
     */
    private TransferUtility transferUtility;
    private NotificationManager mNotifyManager;
    private Application application;
    private CognitoCachingCredentialsProvider credentialsProvider;
    /**
     * Last reported progress, from 0 to 100, shared by all listeners of this instance and reset to
     * 0 by each startDownload.
     */
    double percentage = 0;

    /**
     * Leaves application, credentials and notification manager null, so instance methods that use
     * them need the Application constructor.
     */
    public Utils_VideoLectures() {
    }

    public Utils_VideoLectures(Application application) {
        this.application = application;
        credentialsProvider = new CognitoCachingCredentialsProvider(this.application, Utils.getAWSIdentifierId(), Utils.getAmazonAwsRegions());
        mNotifyManager = (NotificationManager) this.application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Clears every download record, then deletes the files directly inside the status, content and
     * files-to-upload directories; listFiles returns null when a directory cannot be listed, hence
     * the null checks.
     */
    public static void deleteAllContent(Application application){
        application.getSharedPreferences("downloadUtils", Context.MODE_PRIVATE).edit().clear().apply();

        File[] listFile = new File(getDir(application, "status")).listFiles();
        if (listFile != null) {
            for (File f : listFile) {
                if (f != null) {
                    Utils.log("deleted:" + f.getName());
                    f.delete();
                }
            }
        }

        listFile = new File(getDir(application, "content")).listFiles();
        if (listFile != null) {
            for (File f : listFile) {
                if (f != null) {
                    Utils.log("deleted:" + f.getName());
                    f.delete();
                }
            }
        }

        // Fetched directly because getDir only maps "content" and "status".
        listFile = new File(application.getDir("files-to-upload", Context.MODE_PRIVATE).getAbsolutePath()).listFiles();
        if (listFile != null) {
            for (File f : listFile) {
                if (f != null) {
                    Utils.log("deleted3:" + f.getName());
                    f.delete();
                }
            }
        }
    }

    public void clearNotifications() {
        mNotifyManager.cancelAll();
    }

    // Builds a new utility unless one was already stored by startDownload
    private TransferUtility getTransferUtility() {
        TransferUtility utility = transferUtility;
        if (utility == null) {
            // Uses the Cognito provider and the region from Utils; the context passed to the
            // builder is the app singleton, not the stored application.
            AmazonS3Client s3 = new AmazonS3Client(credentialsProvider, Region.getRegion(Utils.getAmazonAwsRegions()));
            utility = TransferUtility.builder()
                    .s3Client(s3)
                    .context(Application_Schoox.getInstance())
                    .build();
        }

        return utility;
    }

    /**
     * Only "content" and "status" are mapped; Context.getDir creates the private directory if it
     * does not exist yet.
     */
    private static String getDir(Application application, String name) {
        if (name.equals("content")) {
            return application.getDir("offline-content", Context.MODE_PRIVATE).getAbsolutePath();
        } else if (name.equals("status")) {
            return application.getDir("offline-status", Context.MODE_PRIVATE).getAbsolutePath();
        }

        return "";
    }

    /**
     * Exceptions from cancel and deleteTransferRecord are swallowed so that both preference
     * entries are still removed; with no stored id, getDownloadId gives 0 and that id is passed
     * on.
     */
    private void deleteDownload(int lecture_id) {
        SharedPreferences preferences = application.getSharedPreferences("downloadUtils", Context.MODE_PRIVATE);
        try {
            getTransferUtility().cancel(getDownloadId(lecture_id));
            getTransferUtility().deleteTransferRecord(getDownloadId(lecture_id));
        } catch (Exception e) {
        }

        preferences.edit().remove(Integer.toString(lecture_id)).remove("name" + lecture_id).apply();
    }

    /**
     * Runs on COMPLETED: marks the notification finished and clears the progress bar, promotes the
     * partial file to its ready name, removes leftovers and then the transfer record.
     */
    private void finishDownload(final int lecture_id, NotificationCompat.Builder mBuilder) {
        mBuilder.setContentText(Utils.getMobileText("Download completed")).setProgress(0, 0, false);
        mNotifyManager.notify(lecture_id, mBuilder.build());

        Utils.log("AWS:completed event");

        File file = new File(getDir(application, "content"), "lecture" + lecture_id + ".mp4");
        final File f2 = new File(getDir(application, "content"), "ready-lecture" + lecture_id + ".mp4");

        if (file.exists()) {
            file.renameTo(f2);
        }

        // Runs whether or not the rename succeeded; after a successful rename the file is already
        // gone.
        new File(getDir(application, "content"), "lecture" + lecture_id + ".mp4").delete();
        new File(getDir(application, "status"), "lecture" + lecture_id + ".status").delete();

        deleteDownload(lecture_id);
    }

    /**
     * The transfer id is stored under the decimal lecture id as key; 0 is returned when it is
     * absent.
     */
    private int getDownloadId(int lecture_id) {
        return application.getSharedPreferences("downloadUtils", Context.MODE_PRIVATE).getInt(Integer.toString(lecture_id), 0);
    }

    /**
     * Any exception from the size walk is logged and reported as 0.
     */
    public static long getSize(Application application) {
        try {
            return Utils_File.getFileSize(new File(application.getDir("offline-content", Context.MODE_PRIVATE).getAbsolutePath()));
        } catch (Exception e) {
            Utils.log(e);
        }
        return 0;
    }

    private TransferListener getTransferListener(final int lecture_id, final String lectureName) {
        return new TransferListener() {
            // Created on the first IN_PROGRESS state and reused for all later updates of this
            // download.
            NotificationCompat.Builder mBuilder;

            @Override
            public void onError(int arg0, Exception arg1) {
                Utils.log("amazon exception:" + arg1.getLocalizedMessage() + "message:" + arg1.getMessage() + "cause:" + arg1.getCause() + "stack trace:" + arg1.getStackTrace().toString() + "class:" + arg1.getClass().getName());
                deleteContent(lecture_id);
                deleteDownload(lecture_id);
            }

            @Override
            public void onProgressChanged(int arg0, long arg1, long arg2) {
                // Bytes done as a percentage of the total: 30 of 200 bytes gives 15.0.
                final double percent = (100.0 * (double) arg1) / ((double) arg2);
                Utils.log((int) percentage + "%");

                // The notification is redrawn only when progress gains more than 2 points: with
                // percentage at 10, 12.0 is skipped, while 12.5 redraws and is stored.
                if (percent > percentage + 2) {
                    percentage = percent;
                    mBuilder.setProgress(100, (int)percent, false);
                    mNotifyManager.notify(lecture_id,mBuilder.build());
                }
            }

            @Override
            public void onStateChanged(int arg0, TransferState arg1) {
                Utils.log("on state changed:" + arg1.name());

                if (arg1 == TransferState.COMPLETED) {
                    finishDownload(lecture_id,mBuilder);

                } else if (arg1 == TransferState.FAILED) {
                    // FAILED and CANCELED only remove the notification; onError handles file
                    // cleanup.
                    mNotifyManager.cancel(lecture_id);

                } else if (arg1 == TransferState.IN_PROGRESS) {
                    if (mBuilder == null) {
                        // The channel id is built from the transfer id, not the lecture id.
                        mBuilder = new NotificationCompat.Builder(application, "video_" + arg0);
                        mBuilder.setContentTitle(Utils.getMobileText("Downloading lecture")).setContentText(lectureName).setColor(Color.parseColor("#5BAF16")).setSmallIcon(R.drawable.video_download_icon_phone);
                    }
                    Notification notification = mBuilder.build();
                    // Replaces the builder's flags with only FLAG_ONGOING_EVENT, so the user
                    // cannot swipe the notification away while it downloads.
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                    mNotifyManager.notify(lecture_id, notification);

                } else if (arg1 == TransferState.CANCELED) {
                    mNotifyManager.cancel(lecture_id);

                }
            }
        };
    }

    /**
     * Returns false in every case, and the caller ignores the result.
     */
    private boolean startDownload(String bucketName, String key, int lecture_id, String lectureName) {
        // Cancels any earlier transfer and removes old files before the target file is reused.
        deleteContent(lecture_id);
        percentage = 0;
        File file = new File(getDir(application, "content"), "lecture" + lecture_id + ".mp4");
        TransferListener listener;
        TransferObserver observer;

        // Stored so that later calls to getTransferUtility reuse this utility and can find the
        // transfer.
        transferUtility = getTransferUtility();

        Utils.log("bucketName:" + bucketName + "key:" + key + "file:" + file.getAbsolutePath());

        observer = transferUtility.download(bucketName, key, file);
        // Saved before the listener is attached so that lookups by lecture id find the transfer as
        // soon as events arrive.
        saveDownloadId(observer.getId(), lecture_id, lectureName);
        listener = getTransferListener(lecture_id,lectureName);
        observer.setTransferListener(listener);


        return false;
    }

    /**
     * Each lecture has two entries: "<id>" holding the transfer id, and "name<id>" holding the
     * name; resumeUnfinished relies on this key scheme.
     */
    private void saveDownloadId(int id, int lecture_id, String lectureName) {
        application.getSharedPreferences("downloadUtils", Context.MODE_PRIVATE).edit().putInt(Integer.toString(lecture_id), id).putString("name" + lecture_id, lectureName).apply();
    }

    /**
     * Removes the transfer record first, then the status file and both the partial and the ready
     * video.
     */
    public void deleteContent(int lecture_id) {
        deleteDownload(lecture_id);
        new File(getDir(application, "status"), "lecture" + lecture_id + ".status").delete();
        new File(getDir(application, "content"), "ready-lecture" + lecture_id + ".mp4").delete();
        new File(getDir(application, "content"), "lecture" + lecture_id + ".mp4").delete();
        Utils.log("Lecture deleted");
    }

    /**
     * The lecture id is a decimal string.
     */
    public void download(String s3Key, String lectureId, String lectureName) {
        // The id is parsed and the bucket looked up in doInBackground, while the download starts
        // in onPostExecute on the main thread.
        new StartDownloadAsyncTask().execute(s3Key, lectureId, lectureName);
    }

    /**
     * Ignores lecture_id and returns the shared percentage truncated to an int, so 12.9 becomes
     * 12.
     */
    public int getProgress(int lecture_id) {
        try {
            return (int) percentage;
        } catch (Exception e) {
        }
        return 0;
    }

    public String getReadyPath(int lecture_id) {
        // The same path that isDownloaded checks for.
        return getDir(application, "content") + "/ready-lecture" + lecture_id + ".mp4";
    }

    public TransferState getState(int lecture_id) {
        try {
            // Any failure, including a null transfer for the stored id, yields null.
            return getTransferUtility().getTransferById(getDownloadId(lecture_id)).getState();
        } catch (Exception e) {
        }
        return null;
    }

    public boolean isDownloaded(int lecture_id) {
        return new File(getDir(application, "content"), "ready-lecture" + lecture_id + ".mp4").exists();
    }

    /**
     * True only when the stored id has no transfer record and neither the ready nor the partial
     * file exists.
     */
    public boolean isEmpty(int lecture_id) {
        if (getTransferUtility().getTransferById(getDownloadId(lecture_id)) == null) {
            if (isDownloaded(lecture_id)) return false;
            return !new File(getDir(application, "content"), "lecture" + lecture_id + ".mp4").exists();

        }

        return false;
    }

    /**
     * Cancels all notifications, then for every transfer-id key (those not starting with "name")
     * deletes that lecture's files and record; the key must parse as an int.
     */
    public void resumeUnfinished() {

        Utils.log("CLEAR UNFINISHED");

        clearNotifications();

        Map<String, ?> allEntries = application.getSharedPreferences("downloadUtils", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            if (!entry.getKey().startsWith("name")) {
                String s = entry.getKey();
                deleteContent(Integer.parseInt(s));
                deleteDownload(Integer.parseInt(s));
            }
        }
    }

    /**
     * The fields carry the parsed values from doInBackground to onPostExecute.
     */
    private class StartDownloadAsyncTask extends AsyncTask<String, String, String> {
        private int lecture_id;
        private String lectureName;
        private String bucketName;

        @Override
        protected String doInBackground(String... args) {
            String key;

            key = args[0];
            lecture_id = Integer.parseInt(args[1]);
            lectureName = args[2];
            // Every download uses the default bucket from Utils_Upload.
            bucketName = Utils_Upload.getS3BucketFilesDefault();

            return key;
        }

        @Override
        protected void onPostExecute(String key) {
            super.onPostExecute(key);
            // A null key, which arises when args[0] is null, deletes any content for the lecture
            // instead of starting a download.
            if (key != null) {
                startDownload(bucketName, key, lecture_id, lectureName);

            } else {
                try {
                    deleteContent(lecture_id);
                } catch (Exception e) {
                    Utils.log(e);
                }
            }
        }
    }
}
