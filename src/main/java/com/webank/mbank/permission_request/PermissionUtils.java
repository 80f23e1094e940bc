/*
 * Wraps the Android runtime-permission flow around a caller-supplied PermissionCallback.
 * requestPermissions validates its arguments and stores the request code, permissions and callback
 * in fields. It then either reports them granted at once or asks the system, first offering a
 * rationale through the callback when the system asks for one. The activity must forward its
 * result to onRequestPermissionsResult, which sorts the outcome into granted, permanently denied
 * or denied. For a permanent denial it offers a settings rationale unless the callback opts out.
 * The rationale handlers read the stored fields, so each new request replaces the state of the
 * previous one.
 */
package com.webank.mbank.permission_request;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Log;

public class PermissionUtils {
    /**
     * Written by requestPermissions and package-private so the rationale handlers can read them.
     */
    int requestCode;
    String[] permissions;
    PermissionCallback callback;

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestWithRationale(Activity activity) {
        // A rationale is offered if the system flags even one of the permissions. The listener
        // then decides whether the system request is made.
        if (shouldShowRationale(activity, permissions)) {
            Log.d("PermissionUtils", "need show permission tip");
            callback.showRationale(new RationaleDecisionHandler(this, activity));
        } else {
            Log.d("PermissionUtils", "don't need show permission tip");
            requestSystemPermissions(activity, requestCode, permissions);
        }
    }

    void openAppSettings(Activity activity, int requestCode) {
        // Opens this app's details page in system settings. The result returns to the activity's
        // onActivityResult with the given code.
        Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        activity.startActivityForResult(intent, requestCode);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    void requestSystemPermissions(Activity activity, int requestCode, String... permissions) {
        activity.requestPermissions(permissions, requestCode);
    }

    private void checkArguments(Activity activity, PermissionCallback callback, String[] permissions) {
        if (activity == null) {
            throw new IllegalArgumentException("ctx cannot be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        }
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("you must apply one permission at least");
        }
    }

    private boolean hasPermission(Activity activity, String permission) {
        // Checks the grant for this process's own pid and uid.
        return activity.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasAllPermissions(Activity activity, String[] permissions) {
        // Below API 23 permissions are granted at install time, so all of them count as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (permissions == null || permissions.length == 0) {
            return true;
        }

        if (permissions.length == 1) {
            return hasPermission(activity, permissions[0]);
        }

        for (int i = 0; i < permissions.length; i++) {
            if (!hasPermission(activity, permissions[i])) {
                return  false;
            }
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isPermanentlyDenied(Activity activity, String[] permissions, int[] grantResults) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        for (int i = 0; i < permissions.length; i++) {
            // One permission is enough to count as permanently denied: the system no longer wants
            // a rationale for it and its result is denied. A null results array also counts as
            // denied. Example: for {A, B} with results {GRANTED, DENIED}, B returns true if its
            // rationale flag is false.
            if (!activity.shouldShowRequestPermissionRationale(permissions[i])
                    && (grantResults == null || grantResults[i] == PackageManager.PERMISSION_DENIED)) {
                Log.d("PermissionUtils", "this permission is set no tip again:" + permissions[i]);
                return true;
            }
        }

        return false;
    }

    private boolean allGranted(int[] grantResults) {
        // An empty result array, which arrives when the request is interrupted, counts as not
        // granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean shouldShowRationale(Activity activity, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        for (int i = 0; i < permissions.length; i++) {
            if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                return true;
            }
        }

        return false;
    }

    @SuppressLint("NewApi")
    public void requestPermissions(Activity activity, int requestCode, PermissionCallback callback, String... permissions) {
        // Throws IllegalArgumentException before any field is changed.
        checkArguments(activity, callback, permissions);

        this.requestCode = requestCode;
        this.callback = callback;
        this.permissions = permissions;

        if (hasAllPermissions(activity, permissions)) {
            // When everything is already held, the callback runs synchronously inside this call
            // and no system dialog appears.
            callback.onPermissionsGranted(permissions);
        } else {
            requestWithRationale(activity);
        }
    }

    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored, so an activity can forward every result
        // here.
        if (requestCode != this.requestCode) {
            return;
        }

        if (allGranted(grantResults)) {
            callback.onPermissionsGranted(permissions);
        } else if (isPermanentlyDenied(activity, permissions, grantResults)) {
            Log.d("PermissionUtils", "user tell no tip again");
            // If isNeverAskAgain returns true, no callback method runs at all for this result.
            if (!callback.isNeverAskAgain(permissions)) {
                callback.showRationale(
                        new SettingsRationaleHandler(this, activity, requestCode));
            }
        } else {
            // Covers partial grants and denials where the system would still show a rationale.
            callback.onPermissionsDenied(permissions, grantResults);
        }
    }

    /**
     * callback when request permission done. both granted or denied.
     */
    public interface PermissionCallback {
        /**
         * Asked only after a permanent denial. Returning true skips the settings rationale.
         */
        boolean isNeverAskAgain(String[] permissions);
        /**
         * show rationale to explain why to need this permission and request again
         * @param listener
         */
        void showRationale(RationaleListener listener);
        /**
         * if all of these permissions are granted, this callback will be called.
         * @param permissions permissions which are request.
         */
        void onPermissionsGranted(String[] permissions);
        /**
         * if one of them is denied, this callback will be called.
         * @param permissions permissions which are request.
         * @param results Denied result, the length of items is same with the result of permissions request.
         */
        void onPermissionsDenied(String[] permissions, int[] results);

    }

    /**
     * Handed to showRationale. The UI reports the user's choice through it.
     */
    public interface RationaleListener {
        /**
         * will call {@link PermissionUtils#requestSystemPermissions}
         */
        void onProceed();
        /**
         * will call {@link PermissionCallback#onPermissionsDenied}
         */
        void onCancel();
    }
}
