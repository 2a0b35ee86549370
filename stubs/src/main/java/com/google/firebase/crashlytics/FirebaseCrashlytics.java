// Stand-in for Firebase Crashlytics (not served by the registries reachable here); not the real
// library. Nothing is sent anywhere: the user id and custom keys are kept in memory and logged.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/** Crash report settings: collection on or off, the user id and custom keys. */
public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static FirebaseCrashlytics instance;

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private boolean collectionEnabled;
    private String userId;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** The id of the signed-in user, attached to later reports. */
    public synchronized void setUserId(String identifier) {
        userId = identifier;
        Log.d(TAG, "user id: " + identifier);
    }

    /** A key and value attached to later reports; a key set again is overwritten. */
    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
        Log.d(TAG, key + " = " + value);
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, Integer.toString(value));
    }
}
