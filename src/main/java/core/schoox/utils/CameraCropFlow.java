/*
 * Wraps activity-result launchers for taking a photo and cropping an image for one SchooxActivity.
 * For photos, a launcher comes from registerCameraLauncher, then openCamera creates a temp file
 * under external pictures/temp, shares it through FileProvider and launches the camera; on success
 * the handler passes the saved photoUri to the callback. For cropping, cropImage stores one
 * pending callback and starts ImageCropper with a destination in the cache directory.
 * handleCropResult reports the output URI only on RESULT_OK.
 */
package core.schoox.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import androidx.activity.result.ActivityResult;
import androidx.core.content.FileProvider;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraCropFlow {

    public interface CameraCallback {
        void onCameraTaken(Uri uri);
    }
    public interface CropCallback {
        void onCropFinished(Uri croppedUri);
    }

    private final SchooxActivity activity;
    private CropCallback pendingCropCallback;
    private Uri photoUri;
    private final ActivityResultLauncher cropLauncher;

    public CameraCropFlow(SchooxActivity activity) {
        this.activity = activity;

        // registerForActivityResult must be called before the activity is started, so this object
        // must be built during activity creation; registerCameraLauncher follows the same rule.
        cropLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> handleCropResult(result)
        );
    }

    private File createTempImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "EXAMPLE_" + timeStamp + "_";
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File outDir = new File(dir, "temp");
        if (!outDir.exists()) outDir.mkdirs();

        // createTempFile adds a unique part to the prefix, so two photos taken in the same second
        // get different files.
        return File.createTempFile(imageFileName, ".jpg", outDir);
    }

    //region Cropping

    public void cropImage(Uri sourceUri, int aspectX, int aspectY, CropCallback callback) {
        Uri destinationUri = Uri.fromFile(
                new File(activity.getCacheDir(), "CROPPED_" + System.currentTimeMillis() + ".jpg")
        );

        // Only one crop is tracked; calling cropImage again before the first result returns
        // replaces the callback.
        this.pendingCropCallback = callback;

        ImageCropper.of(sourceUri, destinationUri)
                .withAspectRatio(aspectX, aspectY)
                .withMaxResultSize(1024, 1024)
                .start(activity, cropLauncher);
    }

    private void handleCropResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Uri resultUri = ImageCropper.getOutput(result.getData());
            if (resultUri != null && pendingCropCallback != null) {
                pendingCropCallback.onCropFinished(resultUri);
            }
        }
        // Cleared after every result, including cancellation, so a callback runs at most once.
        pendingCropCallback = null;
    }

    //endregion

    //region Camera

    public Uri openCamera(ActivityResultLauncher launcher) {
        try {
            File imageFile = createTempImageFile();
            // The authority must match a FileProvider declared as the package name plus .provider;
            // the URI is kept in photoUri for handleCameraResult.
            photoUri = FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName() + ".provider",
                    imageFile
            );

            launcher.launch(photoUri);
            return photoUri;

        } catch (IOException e) {
            e.printStackTrace();
            // On failure nothing is launched and the caller gets null.
            return null;
        }
    }

    public ActivityResultLauncher registerCameraLauncher(CameraCallback callback) {
        return activity.registerForActivityResult(
                new ActivityResultContracts.TakePicture(),
                success -> handleCameraResult(callback,success)
        );
    }

    private void handleCameraResult(CameraCallback callback, Boolean success) {
        // photoUri is the URI set by the most recent openCamera call.
        if (success && photoUri != null) {
            callback.onCameraTaken(photoUri);
        }
    }

    //endregion
}
