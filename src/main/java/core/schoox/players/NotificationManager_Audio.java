package core.schoox.players;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;

import core.schoox.utils.Utils;

/**
 * The ongoing notification of the audio service. While it shows, the service runs in the
 * foreground; tapping it brings the audio player screen back.
 */
public class NotificationManager_Audio {

    private static final int NOTIFICATION_ID = 412;
    private static final String CHANNEL_ID = "Audio-Player";

    private final Service service;
    private final NotificationManager notificationManager;

    /**
     * Throws RemoteException when the system notification service can't be reached.
     */
    public NotificationManager_Audio(Service service) throws RemoteException {
        this.service = service;
        this.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            throw new RemoteException("No notification service");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists only updates its name.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, Utils.getMobileText("Audio"), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Shows (or refreshes) the notification and puts the service in the foreground. Null texts
     * show as empty.
     */
    public void startNotification(String title, String subtitle) {
        Intent intent = new Intent(service, Player_Audio.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title == null ? "" : title)
                .setContentText(subtitle == null ? "" : subtitle)
                .setContentIntent(contentIntent)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();

        service.startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Takes the service out of the foreground and removes the notification.
     */
    public void stopNotification() {
        service.stopForeground(true);
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
