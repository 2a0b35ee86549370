/*
 * Shows a progress notification for a file download and keeps it in step with the shared
 * downloader's callbacks. The public method starts a background thread that takes the next
 * notification id, builds a low-importance notification through the channel helper, posts it at 0%
 * and shows a snackbar, then registers a listener with the downloader. That listener ignores
 * callbacks for other transfers and updates the bar on progress. It turns the notification into a
 * finished or failed one and unregisters itself on completion, cancellation or error. The id
 * counter is the only state shared between downloads.
 */
package core.schoox.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.snackbar.Snackbar;

import core.schoox.R;

public class Utils_Notifications {

    public static final String FILE_PATH = "filePath";

    /**
     * Last id handed to a download notification; it starts at 0, so the first download uses 1. The
     * download thread reads and writes it together under the class lock.
     */
    private static int lastDownloadNotificationId = 0;
    static int getLastDownloadNotificationId() {
        return lastDownloadNotificationId;
    }
    static void setLastDownloadNotificationId(int id) {
        lastDownloadNotificationId = id;
    }

    static NotificationCompat.Builder getNotificationBuilder(Context context, String channelId) {
        return createNotificationBuilder(context, channelId);
    }

    /**
     * Registers a low-importance channel named after the app for the given id, then returns a
     * builder bound to that id. The channel is registered on every call, so callers need not
     * create it first. If the notification service is unavailable, the builder is still returned
     * without the channel.
     */
    private static NotificationCompat.Builder createNotificationBuilder(Context context, String channelId)
    {
        Context applicationContext = Application_Schoox.getInstance();
        CharSequence channelName = applicationContext.getString(R.string.app_name);

        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);

        NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null)
        {
            notificationManager.createNotificationChannel(channel);
        }

        return new NotificationCompat.Builder(context, channelId);
    }

    public static void createNotificationForS3Download(SchooxActivity activity, String currentS3Hash, String filePath) {
        final Thread thread = new Thread() {

            @Override
            public void run() {
                int notificationId;
                // Reading and bumping the counter in one locked block gives each concurrent
                // download its own id, so two downloads do not overwrite each other's
                // notification.
                synchronized (Utils_Notifications.class) {
                    notificationId = getLastDownloadNotificationId() + 1;
                    setLastDownloadNotificationId(notificationId);
                }

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity);

                // Reopens the activity class that started the download, carrying the file path.
                // With CLEAR_TOP and SINGLE_TOP, an existing instance at the top of the stack
                // receives the intent instead of a new one being created.
                Intent goToActivity = new Intent(Application_Schoox.getInstance(), activity.getClass());
                goToActivity.putExtra(FILE_PATH, filePath);


                goToActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent notifyPendingIntent;
                // Android 12 and later require a PendingIntent to state its mutability. The
                // notification id doubles as the request code, so each download keeps its own
                // intent instead of FLAG_UPDATE_CURRENT replacing the extras of another download's
                // intent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                     notifyPendingIntent = PendingIntent.getActivity(activity, notificationId, goToActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                } else {
                     notifyPendingIntent = PendingIntent.getActivity(activity, notificationId, goToActivity, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                final NotificationCompat.Builder notificationBuilder = getNotificationBuilder(activity, "downloader_channel");

                notificationBuilder.setTicker("Downloading...");

                notificationBuilder.setOngoing(true);
                notificationBuilder.setAutoCancel(false);
                notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);

                notificationBuilder.setContentTitle("Starting Download");

                notificationBuilder.setContentText("0%");

                // A maximum of 100 with current 0 makes the bar a percentage, matching the
                // progress values the listener receives.
                notificationBuilder.setProgress(100, 0, false);

                Notification notification = notificationBuilder.build();
                notificationManager.notify(notificationId, notification);

                View coordinatorLayout = activity.findViewById(R.id.coordinator);
                Snackbar.make(coordinatorLayout, Utils.getMobileText("Download started\u2026"), Snackbar.LENGTH_LONG).show();

                // Closes over this one download's builder, manager, id and pending intent, so
                // every update edits the same notification in place.
                Utils_Download.DownloadListener downloadListener = new Utils_Download.DownloadListener() {
                    @Override
                    public void onStart(String hash, long id) {

                    }

                    @Override
                    public void onProgressUpdate(String hash, long id, int progress, long bytesTotal) {
                        // The downloader reports to every registered listener, so only callbacks
                        // whose hash matches this download are acted on.
                        if (!currentS3Hash.equals(hash))
                            return;
                        notificationBuilder.setContentText(progress + "%");

                        notificationBuilder.setProgress(100, progress, false);

                        Notification notification = notificationBuilder.build();
                        notificationManager.notify(notificationId, notification);
                    }

                    @Override
                    public void onPaused(String hash, long id) {

                    }

                    @Override
                    public void onCompleted(String hash, long id) {
                        if (!currentS3Hash.equals(hash))
                            return;

                        // Unregistering first stops further callbacks for this transfer from
                        // reaching a listener that has already finalised its notification.
                        Utils_Download.getInstance().removeTransferListener(this);

                        notificationBuilder.setContentTitle("Download Complete");
                        // The tap action is attached only now, so the notification opens the
                        // file's activity only once the download is done; auto-cancel then removes
                        // it after that tap.
                        notificationBuilder.setContentIntent(notifyPendingIntent);
                        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                        notificationBuilder.setOngoing(false);
                        notificationBuilder.setAutoCancel(true);

                        notificationBuilder.setContentText("Done");


                        // A maximum of 0 removes the progress bar from the notification.
                        notificationBuilder.setProgress(0, 0, false);

                        Notification notification = notificationBuilder.build();
                        notificationManager.notify(notificationId, notification);

                        View.OnClickListener viewOnClickListener = new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The snackbar's VIEW action fires the same intent as tapping
                                    // the finished notification.
                                    notifyPendingIntent.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        View coordinatorLayout = activity.findViewById(R.id.coordinator);
                        Snackbar.make(coordinatorLayout, Utils.getMobileText("Download finished"), Snackbar.LENGTH_LONG)
                                .setAction("VIEW", viewOnClickListener)
                                .show();
                    }

                    @Override
                    public void onCanceled(String hash, long id) {
                        if (!currentS3Hash.equals(hash))
                            return;

                        // Unregisters only on cancellation of this listener's own transfer.
                        Utils_Download.getInstance().removeTransferListener(this);
                    }

                    @Override
                    public void onError(String hash, long id, Exception ex) {
                        if (!currentS3Hash.equals(hash))
                            return;

                        Utils_Download.getInstance().removeTransferListener(this);

                        notificationBuilder.setContentTitle("Download Failed");
                        notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_error);
                        notificationBuilder.setOngoing(false);
                        notificationBuilder.setAutoCancel(true);


                        notificationBuilder.setContentText("Fail");


                        notificationBuilder.setProgress(0, 0, false);

                        Notification notification = notificationBuilder.build();
                        notificationManager.notify(notificationId, notification);
                    }
                };

                // Registration comes after the initial notification is posted, so the first
                // progress update edits a notification already on screen.
                Utils_Download.getInstance().addTransferListener(downloadListener);

            }
        };
        thread.start();
    }
}
