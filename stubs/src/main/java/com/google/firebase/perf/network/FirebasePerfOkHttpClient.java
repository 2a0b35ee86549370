// Stand-in for Firebase Performance's OkHttp wrapper (not served by the registries reachable
// here); not the real library. It measures nothing and hands each call on to OkHttp.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/** Runs OkHttp calls. */
public class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    /** Runs the call and returns its response, as call.execute() does. */
    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
