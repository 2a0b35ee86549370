// Stand-in for the AWS Android SDK (not served by the registries reachable here); not the real
// library.
package com.amazonaws.mobileconnectors.s3.transferutility;

/** Told, on the main thread, about a transfer's state, progress and errors. */
public interface TransferListener {
    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
