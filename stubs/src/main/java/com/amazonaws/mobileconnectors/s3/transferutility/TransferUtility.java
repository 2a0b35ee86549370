// Stand-in for the AWS Android SDK (not served by the registries reachable here); not the real
// library.
// The storage server can't be had here, so transfers are done for real against a local folder:
// the object "key" of bucket "b" is the file <root>/b/key. The root is the folder named by the
// system property "s3.local.dir", or else the folder "s3-local" in the app's files folder.
// Each transfer copies on a background thread and reports its states (IN_PROGRESS, then
// COMPLETED, or PAUSED / RESUMED_WAITING / CANCELED / FAILED) and progress to its listener on the
// main thread. Records live as long as the process.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Starts, pauses, resumes, cancels and looks up uploads and downloads. */
public class TransferUtility {
    private static final String ROOT_PROPERTY = "s3.local.dir";
    private static final int CHUNK = 64 * 1024;

    /** Records of every utility, by id, as one app-wide store. */
    private static final Map<Integer, TransferObserver> RECORDS = new LinkedHashMap<>();
    private static int lastId;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            final Thread thread = new Thread(r, "local-transfer");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final File root;

    private TransferUtility(Context context) {
        final String configured = System.getProperty(ROOT_PROPERTY);
        root = configured != null && !configured.isEmpty() ? new File(configured) : new File(context.getFilesDir(), "s3-local");
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Collects the client and context a utility is built with. */
    public static class Builder {
        private Context context;

        public Builder s3Client(AmazonS3Client client) {
            return this;
        }

        public Builder context(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            return this;
        }

        public TransferUtility build() {
            if (context == null) {
                throw new IllegalArgumentException("Context is required, set it with context(Context)");
            }
            return new TransferUtility(context);
        }
    }

    /** Stores the file as the object key of the bucket. */
    public TransferObserver upload(String bucket, String key, File file) {
        return start(TransferType.UPLOAD, bucket, key, file, null);
    }

    /** Fetches the object key of the bucket into the file. */
    public TransferObserver download(String bucket, String key, File file) {
        return start(TransferType.DOWNLOAD, bucket, key, file, null);
    }

    /** As download(bucket, key, file), with the listener set before the transfer starts. */
    public TransferObserver download(String bucket, String key, File file, TransferListener listener) {
        return start(TransferType.DOWNLOAD, bucket, key, file, listener);
    }

    /** The record with this id, or null. */
    public TransferObserver getTransferById(int id) {
        synchronized (RECORDS) {
            return RECORDS.get(id);
        }
    }

    /** Every record of this direction, oldest first. */
    public List<TransferObserver> getTransfersWithType(TransferType type) {
        final List<TransferObserver> result = new ArrayList<>();
        synchronized (RECORDS) {
            for (TransferObserver observer : RECORDS.values()) {
                if (observer.type == type) {
                    result.add(observer);
                }
            }
        }
        return result;
    }

    /** Pauses a running or waiting transfer; false when there is none to pause. */
    public boolean pause(int id) {
        final TransferObserver observer = getTransferById(id);
        if (observer == null) {
            return false;
        }
        synchronized (observer) {
            final TransferState state = observer.getState();
            if (state != TransferState.IN_PROGRESS && state != TransferState.RESUMED_WAITING) {
                return false;
            }
            observer.run++;
            changeState(observer, TransferState.PAUSED);
        }
        return true;
    }

    /** Starts a paused or failed transfer again, where it stopped; null when there is no such id. */
    public TransferObserver resume(int id) {
        final TransferObserver observer = getTransferById(id);
        if (observer == null) {
            return null;
        }
        synchronized (observer) {
            final TransferState state = observer.getState();
            if (state == TransferState.PAUSED || state == TransferState.FAILED || state == TransferState.WAITING_FOR_NETWORK) {
                changeState(observer, TransferState.RESUMED_WAITING);
                submit(observer);
            }
        }
        return observer;
    }

    /** Cancels a transfer that has not finished; its partial file is removed. */
    public boolean cancel(int id) {
        final TransferObserver observer = getTransferById(id);
        if (observer == null) {
            return false;
        }
        synchronized (observer) {
            final TransferState state = observer.getState();
            if (state == TransferState.COMPLETED || state == TransferState.CANCELED) {
                return false;
            }
            observer.run++;
            changeState(observer, TransferState.CANCELED);
        }
        partFile(observer).delete();
        return true;
    }

    /** Cancels every unfinished transfer of this direction. */
    public void cancelAllWithType(TransferType type) {
        for (TransferObserver observer : getTransfersWithType(type)) {
            cancel(observer.getId());
        }
    }

    /** Stops the transfer if it runs and forgets its record; false when there was none. */
    public boolean deleteTransferRecord(int id) {
        final TransferObserver observer;
        synchronized (RECORDS) {
            observer = RECORDS.remove(id);
        }
        if (observer == null) {
            return false;
        }
        synchronized (observer) {
            observer.run++;
        }
        partFile(observer).delete();
        return true;
    }

    private TransferObserver start(TransferType type, String bucket, String key, File file, TransferListener listener) {
        final TransferObserver observer;
        synchronized (RECORDS) {
            observer = new TransferObserver(++lastId, type, bucket, key, file, TransferState.IN_PROGRESS);
            RECORDS.put(observer.getId(), observer);
        }
        observer.setTransferListener(listener);
        synchronized (observer) {
            submit(observer);
        }
        return observer;
    }

    /** Runs a copy for the observer's current run. Call while holding the observer's lock. */
    private void submit(final TransferObserver observer) {
        final int run = ++observer.run;
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                copy(observer, run);
            }
        });
    }

    private File objectFile(TransferObserver observer) {
        return new File(new File(root, observer.bucket), observer.getKey());
    }

    private File partFile(TransferObserver observer) {
        final File target = observer.type == TransferType.UPLOAD ? objectFile(observer) : observer.file;
        return new File(target.getPath() + ".part");
    }

    private void copy(TransferObserver observer, int run) {
        final File source = observer.type == TransferType.UPLOAD ? observer.file : objectFile(observer);
        final File target = observer.type == TransferType.UPLOAD ? objectFile(observer) : observer.file;
        final File part = partFile(observer);
        synchronized (observer) {
            if (observer.run != run) {
                return;
            }
            changeState(observer, TransferState.IN_PROGRESS);
        }
        try {
            if (source == null || !source.isFile()) {
                throw new FileNotFoundException("No such " + (observer.type == TransferType.UPLOAD ? "file: " : "object: ") + source);
            }
            final File parent = part.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create folder " + parent);
            }
            final long total = source.length();
            long done = part.isFile() && part.length() <= total ? part.length() : 0L;
            observer.bytesTotal = total;
            observer.bytesTransferred = done;
            progress(observer);
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(part, done > 0)) {
                long skipped = 0;
                while (skipped < done) {
                    final long n = in.skip(done - skipped);
                    if (n <= 0) {
                        throw new IOException("Cannot skip to " + done + " in " + source);
                    }
                    skipped += n;
                }
                final byte[] buffer = new byte[CHUNK];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (observer.run != run) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    observer.bytesTransferred = done;
                    progress(observer);
                }
            }
            synchronized (observer) {
                if (observer.run != run) {
                    return;
                }
                if (target.exists() && !target.delete()) {
                    throw new IOException("Cannot replace " + target);
                }
                if (!part.renameTo(target)) {
                    throw new IOException("Cannot move " + part + " to " + target);
                }
                changeState(observer, TransferState.COMPLETED);
            }
        } catch (final IOException e) {
            synchronized (observer) {
                if (observer.run != run) {
                    return;
                }
                changeState(observer, TransferState.FAILED);
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    final TransferListener listener = observer.getListener();
                    if (listener != null) {
                        listener.onError(observer.getId(), e);
                    }
                }
            });
        }
    }

    private static void changeState(final TransferObserver observer, final TransferState state) {
        observer.setState(state);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                final TransferListener listener = observer.getListener();
                if (listener != null) {
                    listener.onStateChanged(observer.getId(), state);
                }
            }
        });
    }

    private static void progress(final TransferObserver observer) {
        final long current = observer.bytesTransferred;
        final long total = observer.bytesTotal;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                final TransferListener listener = observer.getListener();
                if (listener != null) {
                    listener.onProgressChanged(observer.getId(), current, total);
                }
            }
        });
    }
}
