package com.zenmelin.wanya.module.game.crime;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CrimePermissionHelper {
    private CrimePermissionHelper() {

    }

    /**
     * The activity must pass this same code back into handlePermissionResult. Any other request
     * code is ignored there.
     */
    private static final int REQUEST_CODE = 2;
    /**
     * All three permissions are checked and requested together. Granting only some of them counts
     * as a denial.
     */
    private static final String[] PERMISSIONS = new String[3];

    static {
        PERMISSIONS[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
        PERMISSIONS[1] = "android.permission.READ_EXTERNAL_STORAGE";
        PERMISSIONS[2] = "android.permission.RECORD_AUDIO";
    }

    /**
     * Proceeds if the storage and audio permissions are granted, otherwise shows
     * the rationale or requests them.
     *
     * @param activity the target activity for check permission
     */
    static void requestStoragePermissions(final CrimeMainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.onPermissionsGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            activity.showPermissionRationale(new PermissionRequestCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    /**
     * Handle the request result Callback of ActivityCompat#requestPermissions
     *
     * @param requestCode  The requestCode passed to ActivityCompat#requestPermissions()
     * @param grantResults The grant results for the corresponding permissions
     */
    static void handlePermissionResult(CrimeMainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Any denied entry in grantResults leads to onPermissionsDenied, whatever the
                // rationale state is.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onPermissionsGranted();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                    activity.onPermissionsDenied();
                } else {
                    activity.onPermissionsDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Continues or cancels the request after the rationale has been shown.
     */
    private final static class PermissionRequestCallback implements PermissionRequest {
        /**
         * The callback may outlive the activity while the rationale is showing. Once the activity
         * is collected, proceed and cancel do nothing.
         */
        private final WeakReference<CrimeMainActivity> activityRef;

        private PermissionRequestCallback(final CrimeMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            final CrimeMainActivity activity = activityRef.get();
            if (activity == null) return;
            // Permission can be granted then.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            // Permission denied then.
            final CrimeMainActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onPermissionsDenied();
        }
    }
}
