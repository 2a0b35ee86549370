// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served by the registries reachable
// here); not the real library.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** One push message: its sender and its data pairs. */
public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data = new HashMap<>();

    /** Reads the sender from the "from" extra and every other string extra as a data pair. */
    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        for (String key : bundle.keySet()) {
            final Object value = bundle.get(key);
            if (!"from".equals(key) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
