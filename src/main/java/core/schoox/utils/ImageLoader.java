/*
 * DisplayImage records in imageViews the URL each view now wants. It serves a memory cache hit at
 * once; otherwise it shows the placeholder and hands the load to a pool of five threads. A worker
 * tries the disk cache, or else downloads to a temporary file that is renamed to the cache file.
 * It then decodes with a power-of-two sample size, caches the bitmap in memory and posts it to the
 * main thread. isReused is checked before loading and again before setting the bitmap.
 */
package core.schoox.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.schoox.R;

/**
 * Loads images from URLs into image views in the background, with a memory cache and a disk
 * cache (FileCache). A view that was given another URL meanwhile is left alone. Without
 * fullSize, images are decoded down to about 140px on their short side to save memory.
 */
public class ImageLoader {

    private static final int REQUIRED_SIZE = 140;

    private final LruCache<String, Bitmap> memoryCache;
    private final FileCache fileCache;
    /**
     * Weak keys let views that are no longer referenced drop out. The map is synchronized because
     * worker threads read it while DisplayImage writes it.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<>());
    private final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean fullSize;

    public ImageLoader(Context context, boolean fullSize) {
        this.fileCache = new FileCache(context);
        this.fullSize = fullSize;
        // An eighth of the heap limit in bytes, matched by sizeOf returning each bitmap's byte
        // count; a 256 MB limit gives a 32 MB cache.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Shows the image of the URL in the view; a placeholder stays until it has loaded.
     */
    public void DisplayImage(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Removing the view's entry makes any pending load for its old URL count as reused, so it
        // will not replace the placeholder.
        if (Utils.sanitizeString(url) == null) {
            imageViews.remove(imageView);
            imageView.setImageResource(R.drawable.library_default_image);
            return;
        }
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(R.drawable.library_default_image);
        executorService.submit(() -> {
            // Checked again in the worker, because the view may have been given another URL while
            // this task waited in the queue.
            if (isReused(imageView, url)) {
                return;
            }
            Bitmap loaded = getBitmap(url);
            if (loaded != null) {
                memoryCache.put(url, loaded);
            }
            handler.post(() -> {
                // Runs on the main thread, where views may be changed. The bitmap is dropped if
                // the view now wants another URL, but it stays in the memory cache.
                if (!isReused(imageView, url) && loaded != null) {
                    imageView.setImageBitmap(loaded);
                }
            });
        });
    }

    private boolean isReused(ImageView imageView, String url) {
        String tag = imageViews.get(imageView);
        return tag == null || !tag.equals(url);
    }

    private Bitmap getBitmap(String url) {
        // Tries the disk cache first. The cache file only ever appears through the rename of a
        // finished download, so it is never half written.
        File f = fileCache.getFile(url);
        Bitmap b = decodeFile(f);
        if (b != null) {
            return b;
        }
        HttpURLConnection conn = null;
        File tmp = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            // The temporary file is created in the cache folder itself, so renameTo only moves it
            // within that one folder.
            tmp = File.createTempFile("img", ".tmp", f.getParentFile());
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
            }
            // If the rename fails, the temporary file is deleted and decodeFile reads whatever is
            // under the cache name, which gives null if nothing is there.
            if (!tmp.renameTo(f)) {
                tmp.delete();
            }
            return decodeFile(f);
        } catch (Throwable e) {
            Utils.log(e);
            if (tmp != null) {
                tmp.delete();
            }
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private Bitmap decodeFile(File f) {
        if (!f.exists()) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Reads only the image dimensions, without pixels, to choose the sample size.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getAbsolutePath(), bounds);
            int scale = 1;
            if (!fullSize) {
                int width = bounds.outWidth, height = bounds.outHeight;
                // Halves while both halved sides stay at least 140. For example, 1000x600 becomes
                // 500x300 (scale 2), then 250x150 (scale 4); 125 is below 140, so inSampleSize is
                // 4.
                while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
                    width /= 2;
                    height /= 2;
                    scale *= 2;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        } catch (Throwable e) {
            Utils.log(e);
            return null;
        }
    }
}
