/*
 * Tracks whether the device has internet over cellular, Wi-Fi or Ethernet, and sends the requests
 * queued while offline once it comes back. checkNetworkState seeds the connected flag from
 * Utils.isNetworkAvailable, then registerNetworkCallbackEvents lets the system call onAvailable
 * and onLost, which update that same flag.
 */
package core.schoox.utils.network_monitoring;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Offline;

/**
 * Follows the device's connectivity for the whole process. When a connection comes back, the
 * requests queued while offline are sent.
 */
public class NetworkMonitoringUtil extends ConnectivityManager.NetworkCallback {

    private final ConnectivityManager connectivityManager;
    private final NetworkRequest networkRequest;
    /**
     * Starts false, so if checkNetworkState was not called first, the first onAvailable counts as
     * a reconnection and sends pending requests.
     */
    private boolean connected;

    public NetworkMonitoringUtil(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                .build();
    }

    /**
     * Reads the current state once, before any callback arrives.
     */
    public void checkNetworkState() {
        connected = Utils.isNetworkAvailable();
        Utils.log("Network available: " + connected);
    }

    public void registerNetworkCallbackEvents() {
        try {
            connectivityManager.registerNetworkCallback(networkRequest, this);
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        // onAvailable fires for each matching network, so only a change from disconnected sends
        // the queue: once per return, not once per network.
        boolean wasConnected = connected;
        connected = true;
        if (!wasConnected) {
            Utils.log("Network available again");
            Utils_Offline.executePendingRequests();
        }
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        // Another matching network may still be up when one is lost, so the state is read again
        // rather than set to false.
        connected = Utils.isNetworkAvailable();
        Utils.log("Network lost");
    }
}
