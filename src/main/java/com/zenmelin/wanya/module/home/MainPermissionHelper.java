/*
 * Drives the runtime permission flow for MainActivity over one fixed set of storage, audio, camera
 * and phone-state permissions. checkPermissions either reports success at once, shows a rationale
 * through a request object, or asks the system directly. The system's answer comes back through
 * onPermissionsResult, which reports that all permissions were granted, that the user will not be
 * asked again, or that a hint should be shown.
 */
package com.zenmelin.wanya.module.home;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainPermissionHelper {

    private MainPermissionHelper() {}

    /**
     * Ties requestPermissions to onPermissionsResult; results carrying any other code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 6;

    private static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE };

    static void checkPermissions(MainActivity target) {
        // Access counts as allowed only when every permission in PERMISSIONS is already held.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.onStorageAllowed();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            target.onPermissionRationale(new MainPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    static void onPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // A single refusal in grantResults fails the check.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onStorageAllowed();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                    target.onPermissionDenied();
                } else {
                    target.showStoragePermissionHint();
                }
                break;
        }
    }

    private static final class MainPermissionRequest implements PermissionRequest {

        /**
         * The rationale request is held weakly so it does not keep the activity alive; once the
         * activity is gone, proceed and cancel do nothing.
         */
        private final WeakReference<MainActivity> activityRef;

        private MainPermissionRequest(MainActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MainActivity target = activityRef.get();
            if (target == null) { return; }
            ActivityCompat.requestPermissions(target, PERMISSIONS, PERMISSION_REQUEST_CODE);
        }

        @Override
        public void cancel() {
            MainActivity target = activityRef.get();
            if (target == null) { return; }
            target.showStoragePermissionHint();
        }
    }
}
