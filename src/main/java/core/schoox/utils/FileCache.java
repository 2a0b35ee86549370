package core.schoox.utils;

import android.content.Context;

import java.io.File;

/**
 * The disk cache of downloaded images: one file per URL in the app's cache folder.
 */
public class FileCache {

    private final File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * The cache file of a URL; it exists only once the image has been downloaded.
     */
    public File getFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }

    /**
     * Deletes every cached file.
     */
    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }
}
