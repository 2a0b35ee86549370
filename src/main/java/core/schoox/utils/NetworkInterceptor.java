/*
 * Times each OkHttp call from just before it is passed down the chain until its response comes
 * back, and writes one line before and one after through Utils.log. The response is returned
 * untouched.
 */
package core.schoox.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request with the status code and the time its response took.
 */
class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Utils.log("ServiceREQUEST: " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Nanoseconds divided by 1,000,000 give whole milliseconds, truncated: 1,999,999 ns logs
        // as 1ms. If proceed throws, no response line is written and the exception goes to the
        // caller.
        long tookMs = (System.nanoTime() - start) / 1_000_000;
        Utils.log("ServiceRESPONSE: " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
        return response;
    }
}
