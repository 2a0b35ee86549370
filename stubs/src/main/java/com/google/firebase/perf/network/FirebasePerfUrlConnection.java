// Stand-in for Firebase Performance's URL connection wrapper (not served by the registries
// reachable here); not the real library. It measures nothing and hands the connection back.
package com.google.firebase.perf.network;

import java.net.URLConnection;

/** Wraps URL connections. */
public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /** Returns the connection itself, to be used as it is. */
    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
