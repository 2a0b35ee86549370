/*
 * Builds an intent for the device's crop activity and launches it through an
 * ActivityResultLauncher; getOutput later picks the cropped image's URI out of the returned
 * intent. The aspect ratio and the maximum size are added to the intent only when both numbers of
 * a pair are positive. The static lastDestination remembers the destination of the latest start,
 * so getOutput can fall back to it when the editor returns no URI.
 */
package core.schoox.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Crops an image with the device's image editor: of(source, destination) describes the crop,
 * start() launches it for a result, and getOutput() reads the cropped image's URI from that
 * result.
 */
public class ImageCropper {

    /**
     * A private extra key that carries the destination through the editor; getOutput checks it
     * first.
     */
    private static final String EXTRA_OUTPUT_URI = "core.schoox.utils.ImageCropper.OutputUri";

    /**
     * Static, so all instances share it and it holds only the latest start; starting two crops one
     * after another leaves only the second destination here.
     */
    private static Uri lastDestination;

    private final Uri source;
    private final Uri destination;
    /**
     * 0 means unset, and getIntent leaves out the aspect and output-size extras unless both values
     * of the pair are above 0.
     */
    private int aspectX = 0;
    private int aspectY = 0;
    private int maxWidth = 0;
    private int maxHeight = 0;

    private ImageCropper(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    public ImageCropper withAspectRatio(int x, int y) {
        this.aspectX = x;
        this.aspectY = y;
        return this;
    }

    public ImageCropper withMaxResultSize(int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
        return this;
    }

    private Intent getIntent() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        if (aspectX > 0 && aspectY > 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        if (maxWidth > 0 && maxHeight > 0) {
            intent.putExtra("outputX", maxWidth);
            intent.putExtra("outputY", maxHeight);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
        // Lets the editor read the source URI and write to the destination URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Launches the crop; the result comes to the launcher's callback.
     */
    @SuppressWarnings("unchecked")
    public void start(Activity activity, ActivityResultLauncher launcher) {
        try {
            // Recorded before the launch, so it is set even when no editor is found and the launch
            // throws.
            lastDestination = destination;
            launcher.launch(getIntent());
        } catch (ActivityNotFoundException e) {
            Utils.log(e);
            Utils.showCrouton(activity, Utils.getMobileText("No application found to open this file"));
        }
    }

    /**
     * The cropped image of a crop result: the URI the editor returned, else the destination.
     */
    public static Uri getOutput(Intent result) {
        if (result == null) {
            return null;
        }
        // Fallback order: this class's own extra, then EXTRA_OUTPUT, then the result's data, then
        // lastDestination. A result carrying only a data URI gives that URI, while a null result
        // gives null without using lastDestination.
        Uri uri = result.getParcelableExtra(EXTRA_OUTPUT_URI);
        if (uri == null) {
            uri = result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        }
        if (uri == null) {
            uri = result.getData();
        }
        if (uri == null) {
            uri = lastDestination;
        }
        return uri;
    }
}
