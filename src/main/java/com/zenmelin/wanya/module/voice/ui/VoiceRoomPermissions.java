/*
 * Gates CreateVoiceRoomActivity's album picker behind storage read, storage write and camera
 * permissions. withPermissionCheck calls showAlbumPicker directly when all three are held.
 * Otherwise it stores a pending request in a static field and either hands it to the activity's
 * rationale display or asks the system with REQUEST_CODE. onPermissionResult then grants the
 * pending request if every permission was granted, or else calls showPermissionDenied, and clears
 * the pending request in both cases.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class VoiceRoomPermissions {
    /**
     * Request code for the system dialog; the caller's requestCode is not sent to the system but
     * kept in the pending request for showAlbumPicker.
     */
    private static final int REQUEST_CODE = 1;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private static GrantableRequest pendingRequest;

    private VoiceRoomPermissions(){

    }

    static void withPermissionCheck(CreateVoiceRoomActivity activity, int requestCode){
        if (PermissionUtils.hasSelfPermissions((Context) activity, PERMISSIONS)) {
            activity.showAlbumPicker(requestCode);
        } else {
            // Replaces any earlier pending request, so only the latest one can be granted.
            pendingRequest = new CreateVoiceRoomPermissionRequest(activity, requestCode);

            // Display a dialog with rationale.
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                activity.showRationale(pendingRequest);
            } else {
                // Request the permission. The result will be received in onPermissionResult()
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
            }
        }
    }

    static void onPermissionResult(CreateVoiceRoomActivity activity, int requestCode, int[] grantedResults){
        // Only REQUEST_CODE results are handled; other codes leave pendingRequest untouched.
        switch (requestCode){
            case REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantedResults)) {
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                        activity.showPermissionDenied();
                    } else {
                        activity.showPermissionDenied();
                    }
                }
                pendingRequest = null;
                break;
        }
    }

    private static final class CreateVoiceRoomPermissionRequest implements GrantableRequest {
        /**
         * A weak reference keeps the static pendingRequest from holding the activity; proceed,
         * cancel and grant return quietly if it is gone.
         */
        private final WeakReference<CreateVoiceRoomActivity> activityRef;
        private final int requestCode;

        private CreateVoiceRoomPermissionRequest(CreateVoiceRoomActivity activity, int requestCode){
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            CreateVoiceRoomActivity activity = activityRef.get();
            if (activity == null) return;
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            CreateVoiceRoomActivity activity = activityRef.get();
            if (activity == null) return;
            activity.showPermissionDenied();
        }

        @Override
        public void grant() {
            CreateVoiceRoomActivity activity = activityRef.get();
            if (activity == null) return;
            activity.showAlbumPicker(requestCode);
        }
    }
}
