// Stand-in for Firebase Analytics (not served by the registries reachable here); not the real
// library. Nothing is sent anywhere: events and user settings are logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Logs analytics events with their parameters. */
public final class FirebaseAnalytics {
    private static final String TAG = "Analytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String id) {
        Log.d(TAG, "user id: " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "user property " + name + " = " + value);
    }

    /** Logs one event; params may be null. */
    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "event " + name + (params == null ? "" : " " + params));
    }
}
