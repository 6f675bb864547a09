/*
 * Makes sure VoiceRoomMainActivity holds storage, audio and camera permissions before it calls
 * onPermissionResult. If all four are already held, withPermissions calls back at once. Otherwise
 * it stores a RoomPermissionCallback in the static pendingRequest and either asks the activity to
 * show a rationale or requests the permissions directly. The activity must forward its permission
 * results to onRequestPermissionsResult. There a full grant runs the pending callback, a permanent
 * denial calls onPermissionNeverAskAgain and any other denial calls requestMediaPermissions, and
 * pendingRequest is cleared after each result.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Permission handling for {@link VoiceRoomMainActivity}.
 */
final class VoiceRoomPermissions2 {

    /**
     * All four must be granted; the check and the request always cover the whole array together.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
    };
    /**
     * Results carrying any other request code fall to the default branch and are ignored.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 0x000A;
    /**
     * Static and shared, so only one request can be pending; a second withPermissions call
     * replaces the first.
     */
    private static GrantableRequest pendingRequest;

    private VoiceRoomPermissions2() {
    }

    static void withPermissions(VoiceRoomMainActivity target, int requestCode) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.onPermissionResult(requestCode);
        } else {
            pendingRequest = new RoomPermissionCallback(target, requestCode);
            // The rationale UI receives pendingRequest and must call proceed to request the
            // permissions or cancel to fall back to requestMediaPermissions.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                target.showRationale(pendingRequest);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        }
    }

    static void onRequestPermissionsResult(VoiceRoomMainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                    target.onPermissionNeverAskAgain();
                } else {
                    target.requestMediaPermissions();
                }
                pendingRequest = null;
                break;
            default:
                break;
        }
    }

    private static final class RoomPermissionCallback implements GrantableRequest {

        /**
         * A weak reference, so the static pendingRequest does not keep a finished activity alive;
         * each callback does nothing once it has been collected.
         */
        private final WeakReference<VoiceRoomMainActivity> activityRef;
        private final int requestCode;

        private RoomPermissionCallback(VoiceRoomMainActivity activity, int requestCode) {
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            VoiceRoomMainActivity activity = activityRef.get();
            if (activity == null) return;
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }

        @Override
        public void cancel() {
            VoiceRoomMainActivity activity = activityRef.get();
            if (activity == null) return;
            activity.requestMediaPermissions();
        }

        @Override
        public void grant() {
            VoiceRoomMainActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onPermissionResult(requestCode);
        }
    }

}
