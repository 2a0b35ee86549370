// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served by the registries
// reachable here); not the real library. No push server is reached; a message or token is handed
// to the service by whoever delivers it (for example a test).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service that receives push messages and new registration tokens. */
public abstract class FirebaseMessagingService extends Service {

    /** Called for each message received. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when messages were dropped before they could be delivered. */
    public void onDeletedMessages() {
    }

    /** Called when a new registration token was issued. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
