// Stand-in for the AWS Android SDK (not served by the registries reachable here); not the real
// library.
// Transfers here run on their own threads, so this service has nothing to do; the app only
// stops it.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The background service that transfers are run by. */
public class TransferService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
