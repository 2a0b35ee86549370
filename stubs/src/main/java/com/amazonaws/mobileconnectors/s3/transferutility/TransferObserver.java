// Stand-in for the AWS Android SDK (not served by the registries reachable here); not the real
// library.
package com.amazonaws.mobileconnectors.s3.transferutility;

import java.io.File;

/** One transfer record: its id, object key, state and progress, and the listener told of changes. */
public class TransferObserver {
    private final int id;
    final TransferType type;
    final String bucket;
    private final String key;
    final File file;
    private volatile TransferState state;
    volatile long bytesTransferred;
    volatile long bytesTotal;
    private volatile TransferListener listener;
    /** Raised on each pause, cancel or resume, so a running copy of an older run stops. */
    volatile int run;

    TransferObserver(int id, TransferType type, String bucket, String key, File file, TransferState state) {
        this.id = id;
        this.type = type;
        this.bucket = bucket;
        this.key = key;
        this.file = file;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    /** The object key in the bucket. */
    public String getKey() {
        return key;
    }

    public TransferState getState() {
        return state;
    }

    void setState(TransferState state) {
        this.state = state;
    }

    TransferListener getListener() {
        return listener;
    }

    /** The listener told of later state changes, progress and errors; null removes it. */
    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }
}
