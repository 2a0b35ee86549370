// Stand-in for Google Places (not served by the registries reachable here); not the real library.
// No place service is reached: initialising only records the key.
package com.google.android.libraries.places.api;

import android.content.Context;

/** Set-up of the places client. */
public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }
}
