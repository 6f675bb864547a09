/*
 * Runs the runtime-permission flow for `RoomReadyActivity` over five permissions: storage write
 * and read, audio recording, camera and phone state. `requestPermissions` reports a grant at once,
 * hands a rationale callback to the activity, or asks the system directly. The activity must pass
 * its permission result to `onPermissionResult`, which maps it to granted, never-ask-again or a
 * denial hint.
 */
package com.zenmelin.wanya.module.game.wolf.base;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RoomReadyPermissions {

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Links a request to its result; `onPermissionResult` ignores any other code.
     */
    private static final int REQUEST_CODE = 7;

    private RoomReadyPermissions() {
    }

    static void requestPermissions(RoomReadyActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.onPermissionsGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            // The activity shows its explanation, then calls `proceed` or `cancel` on the callback
            // to continue or stop.
            target.showRationaleForPermissions(new PermissionRequestCallback(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }
    }


    static void onPermissionResult(RoomReadyActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Any denied entry in `grantResults` sends the flow to the denial branches.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onPermissionsGranted();
                } else {
                    // After a denial, a rationale that is no longer wanted means the user chose
                    // not to be asked again; otherwise only a hint is shown.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                        target.onPermissionNeverAskAgain();
                    } else {
                        target.onPermissionDeniedHint();
                    }
                }
                break;

            default:
                break;
        }
    }

    private static final class PermissionRequestCallback implements PermissionRequest {

        /**
         * A weak reference keeps a pending rationale from holding the activity alive; both
         * callbacks do nothing once it is collected.
         */
        private final WeakReference<RoomReadyActivity> activityRef;

        private PermissionRequestCallback(RoomReadyActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            RoomReadyActivity activity = activityRef.get();
            if (activity == null) return;
            // Uses the same request code, so the answer comes back through `onPermissionResult`.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            RoomReadyActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onPermissionDeniedHint();
        }
    }
}
