/*
 * Maps the app's permission request codes to Android permissions for the running SDK level and
 * asks for them. Each request method first resolves the permission and returns true at once when
 * it is granted or when none is needed. Otherwise it shows a rationale dialog if the system
 * advises one, or goes straight to the system prompt, and returns false while the answer arrives
 * through a callback. Two variants deliver the answer to an ActivityResultLauncher; the deprecated
 * one delivers it to the fragment's own permission-result callback, keyed by the request code.
 */
package core.schoox.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import androidx.activity.result.ActivityResultLauncher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Utils_Permissions {

    public static final int PERMISSION_REQUEST_DOWNLOAD = 1;
    public static final int PERMISSION_REQUEST_CAMERA = 2;
    public static final int PERMISSION_REQUEST_LOCATION = 3;
    public static final int PERMISSION_REQUEST_NOTIFICATIONS = 10;

    /**
     * Marks a request type that needs no permission on this SDK level; every check and request
     * here treats it as already granted.
     */
    public static final String NO_PERMISSION = "";

    @IntDef({PERMISSION_REQUEST_DOWNLOAD, PERMISSION_REQUEST_CAMERA, PERMISSION_REQUEST_LOCATION, PERMISSION_REQUEST_NOTIFICATIONS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SchooxPermission{}

    /**
     * Returns true only when the permission is already granted (a type with no mapping,
     * NO_PERMISSION, needs none and counts as granted). Otherwise it returns false and
     * asks asynchronously: first a rationale dialog if the system says one should be shown, else
     * the launcher directly.
     */
    public static boolean requestPermission(SchooxActivity activity, @NonNull ActivityResultLauncher activityResultLauncher,
                                            @SchooxPermission int permissionType){
        String permission = getAndroidPermission(permissionType);
        // The empty mapping is never passed to the system check. It counts as granted, so the
        // caller can proceed at once.
        int permissionCheck = NO_PERMISSION.equals(permission) ? PackageManager.PERMISSION_GRANTED : androidx.core.content.ContextCompat.checkSelfPermission(activity, permission);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        Utils.log("permission NOT granted");

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // The dialog's data holds the permission, its type and the launcher, and its text
            // comes from the per-type title and message helpers, where only location has a title.
            DialogFragment dialogFragment = new SchooxPermissionDialogFragment.Builder()
                    .setTitle(getTitle(permissionType))
                    .setMessage(getMessage(permissionType))
                    .setOk(Utils.getMobileText("OK"))
                    .setCancel(Utils.getMobileText("Cancel"))
                    .setData(new SchooxPermissionDialogFragment.PermissionInfo(permission, permissionType, activityResultLauncher))
                    .setUsesPermissionLauncher(true)
                    .build();
            dialogFragment.show(activity.getSupportFragmentManager(), String.valueOf(permissionType));
            // Making the dialog non-cancelable stops back presses and outside touches from
            // dismissing it without a choice.
            dialogFragment.setCancelable(false);
        } else {
            activityResultLauncher.launch(permission);
        }
        return false;
    }


    public static boolean requestPermission(SchooxFragment fragment, @NonNull ActivityResultLauncher activityResultLauncher,
                                            @SchooxPermission int permissionType){
        String permission = getAndroidPermission(permissionType);
        // Same flow as the activity variant, but the check, rationale and dialog all use the
        // fragment's host activity, for which requireActivity throws if the fragment is detached.
        int permissionCheck = NO_PERMISSION.equals(permission) ? PackageManager.PERMISSION_GRANTED : androidx.core.content.ContextCompat.checkSelfPermission(fragment.requireActivity(), permission);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        Utils.log("permission NOT granted");

        if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.requireActivity(), permission)) {
            DialogFragment dialogFragment = new SchooxPermissionDialogFragment.Builder()
                    .setTitle(getTitle(permissionType))
                    .setMessage(getMessage(permissionType))
                    .setOk(Utils.getMobileText("OK"))
                    .setCancel(Utils.getMobileText("Cancel"))
                    .setData(new SchooxPermissionDialogFragment.PermissionInfo(permission, permissionType, activityResultLauncher))
                    .setUsesPermissionLauncher(true)
                    .build();
            dialogFragment.show(fragment.requireActivity().getSupportFragmentManager(), String.valueOf(permissionType));
            dialogFragment.setCancelable(false);
        } else {
            activityResultLauncher.launch(permission);
        }
        return false;
    }


    @Deprecated
    public static boolean requestPermission(SchooxFragment fragment, @SchooxPermission int permissionType){
        String permission = getAndroidPermission(permissionType);
        // This older path gives the dialog no launcher, marks it as coming from a fragment and
        // shows it on the child fragment manager.
        SchooxActivity activity = fragment.getSchooxActivity();
        int permissionCheck = NO_PERMISSION.equals(permission) ? PackageManager.PERMISSION_GRANTED : androidx.core.content.ContextCompat.checkSelfPermission(activity, permission);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        Utils.log("permission NOT granted");

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            DialogFragment dialogFragment = new SchooxPermissionDialogFragment.Builder()
                    .setTitle(getTitle(permissionType))
                    .setMessage(getMessage(permissionType))
                    .setOk(Utils.getMobileText("OK"))
                    .setCancel(Utils.getMobileText("Cancel"))
                    .setIsFromFragment(true)
                    .setData(new SchooxPermissionDialogFragment.PermissionInfo(permission, permissionType, null))
                    .build();
            dialogFragment.show(fragment.getChildFragmentManager(), String.valueOf(permissionType));
            dialogFragment.setCancelable(false);
        } else {
            // The permission type is the request code, so the result reaches the fragment's
            // onRequestPermissionsResult carrying one of the constants above.
            fragment.requestPermissions(new String[]{permission}, permissionType);
        }
        return false;
    }


    /**
     * True when the permission mapped for the current SDK level is granted, or when no
     * permission is mapped (NO_PERMISSION).
     */
    public static boolean checkSelfPermission(@NonNull Context context, @SchooxPermission int permissionType) {
        String permission = getAndroidPermission(permissionType);
        return NO_PERMISSION.equals(permission) || androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String getAndroidPermission(@SchooxPermission int permissionType){
        // From Android 13, notifications need POST_NOTIFICATIONS and download falls to the
        // default, needing nothing. Below 13, it is notifications that need nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            switch (permissionType) {
                case PERMISSION_REQUEST_NOTIFICATIONS:
                    return Manifest.permission.POST_NOTIFICATIONS;
                case PERMISSION_REQUEST_CAMERA:
                    return Manifest.permission.CAMERA;
                case PERMISSION_REQUEST_LOCATION:
                    return Manifest.permission.ACCESS_FINE_LOCATION;
                default:
                    return NO_PERMISSION;
            }
        } else {
            switch (permissionType) {
                case PERMISSION_REQUEST_DOWNLOAD:
                    // Storage write permission is requested only up to Android 10. On Android 11
                    // or 12, for example, a download request maps to NO_PERMISSION and is treated
                    // as granted.
                    if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.Q) {
                        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    } else return NO_PERMISSION;
                case PERMISSION_REQUEST_CAMERA:
                    return Manifest.permission.CAMERA;
                case PERMISSION_REQUEST_LOCATION:
                    return Manifest.permission.ACCESS_FINE_LOCATION;
                default:
                    return NO_PERMISSION;
            }
        }
    }

    /**
     * Rationale text for each request type, passed through the mobile text lookup; an unknown type
     * gets the empty string.
     */
    private static String getMessage(@SchooxPermission int permissionType){
        switch (permissionType){
            case PERMISSION_REQUEST_DOWNLOAD:
                return Utils.getMobileText("Provide access to external storage to download this item");
            case PERMISSION_REQUEST_CAMERA:
                return Utils.getMobileText("Camera access will be requested to continue. Please grant access to proceed");
            case PERMISSION_REQUEST_LOCATION:
                return Utils.getMobileText("Course location restriction");
            case PERMISSION_REQUEST_NOTIFICATIONS:
                return Utils.getMobileText("Turn on notifications? You’ll get updates on your training and other important activity");
            default:
                return NO_PERMISSION;
        }
    }

    /**
     * Only the location request has a dialog title; every other type gets an empty title.
     */
    private static String getTitle(@SchooxPermission int permissionType){
        switch (permissionType){
            case PERMISSION_REQUEST_LOCATION:
                return Utils.getMobileText("Schoox Classic needs enable access to your location");
            default:
                return NO_PERMISSION;
        }
    }

}
