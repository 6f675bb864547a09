/*
 * Gates LiveRoomReportActivity's album opening behind storage read, storage write and camera
 * permissions. withPermissionCheck opens the album at once when all three are held. Otherwise it
 * stores a pending request and either shows the activity's rationale or asks the system.
 * onPermissionResult, fed from the activity's result callback, runs the pending grant or reports
 * denial, then clears the pending request.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class LiveRoomReportPermissions {
    /**
     * This is the system request code for the permission dialog; the caller's requestCode is kept
     * in the pending request and passed to openAlbum instead.
     */
    private static final int REQUEST_CODE = 5;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * One shared pending request: a new check replaces it, and onPermissionResult clears it after
     * any result for REQUEST_CODE.
     */
    private static GrantableRequest pendingRequest;

    private LiveRoomReportPermissions(){

    }

    static void withPermissionCheck(LiveRoomReportActivity activity, int requestCode){
        if (PermissionUtils.hasSelfPermissions((Context) activity, PERMISSIONS)) {
            activity.openAlbum(requestCode);
        } else {
            pendingRequest = new LiveRoomReportPermissionRequest(activity, requestCode);

            // Display a dialog with rationale.
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                activity.showRationale(pendingRequest);
            } else {
                // Request the permission. The result will be received in onPermissionResult()
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
            }
        }
    }

    static void onPermissionResult(LiveRoomReportActivity activity, int requestCode, int[] grantedResults){
        // Results for other request codes are ignored and leave pendingRequest in place.
        switch (requestCode){
            case REQUEST_CODE:
                // Denial of any one of the three permissions reports onPermissionDenied to the
                // activity.
                if (PermissionUtils.verifyPermissions(grantedResults)) {
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                        activity.onPermissionDenied();
                    } else {
                        activity.onPermissionDenied();
                    }
                }
                pendingRequest = null;
                break;
        }
    }

    private static final class LiveRoomReportPermissionRequest implements GrantableRequest {
        /**
         * A weak reference keeps the static pendingRequest from holding the activity alive; each
         * callback does nothing once the activity has been collected.
         */
        private final WeakReference<LiveRoomReportActivity> activityRef;
        private final int requestCode;

        private LiveRoomReportPermissionRequest(LiveRoomReportActivity activity, int requestCode){
            this.activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            LiveRoomReportActivity activity = activityRef.get();
            if (activity == null) return;
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            LiveRoomReportActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onPermissionDenied();
        }

        @Override
        public void grant() {
            LiveRoomReportActivity activity = activityRef.get();
            if (activity == null) return;
            activity.openAlbum(requestCode);
        }
    }
}
