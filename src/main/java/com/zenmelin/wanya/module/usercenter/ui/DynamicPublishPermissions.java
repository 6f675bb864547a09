/*
 * Gates opening the album in DynamicPublishActivity on storage and camera permissions.
 * requestPermissions either opens the album at once, or records a pending request and asks the
 * system, after the activity shows a rationale when one is due. onRequestPermissionsResult, which
 * the activity has to forward, completes that pending request or reports denial, then forgets it.
 */
package com.zenmelin.wanya.module.usercenter.ui;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class DynamicPublishPermissions {

    private static final int REQUEST_CODE = 4;
    private static final String[] PERMISSIONS =
            {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};

    /**
     * Only one request is remembered. A second requestPermissions call before the result replaces
     * the first, so its type is the one the album opens with.
     */
    private static GrantableRequest pendingRequest;

    private DynamicPublishPermissions() {
    }

    /**
     * The type is carried unchanged to openAlbum. That happens immediately when all three
     * permissions are already held, or later through the pending request.
     */
    static void requestPermissions(DynamicPublishActivity target, int type) {
        // check whether the permissions are already granted
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            // it's granted, do it
            target.openAlbum(type);
        } else {
            // remember the request for the permission result
            pendingRequest = new PermissionRequest(target, type);

            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                // provide additional rationale to the user
                target.showPermissionRationale(pendingRequest);
            } else {
                // perform a direct request
                ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
            }
        }
    }

    static void onRequestPermissionsResult(DynamicPublishActivity target, int requestCode,
            int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (null != pendingRequest) {
                        pendingRequest.grant();
                    }
                } else {
                    // Both branches call onPermissionDenied, so whether a rationale would still be
                    // shown makes no difference here.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                        target.onPermissionDenied();
                    } else {
                        target.onPermissionDenied();
                    }
                }
                // Cleared after every result with this request code, granted or not, so a later
                // result cannot replay an old request.
                pendingRequest = null;
                break;
        }
    }


    /**
     * Holds the activity only through a WeakReference, so the static pendingRequest does not keep
     * a finished activity reachable. Once it has been collected, proceed, cancel and grant do
     * nothing.
     */
    private final static class PermissionRequest implements GrantableRequest {

        private final WeakReference<DynamicPublishActivity> activityRef;

        private final int pendingTarget;

        private PermissionRequest(DynamicPublishActivity target, int targetId) {
            this.activityRef = new WeakReference<>(target);
            pendingTarget = targetId;
        }

        @Override
        public void proceed() {
            DynamicPublishActivity target = activityRef.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
            }
        }

        @Override
        public void cancel() {
            DynamicPublishActivity target = activityRef.get();
            if (target != null) {
                target.onPermissionDenied();
            }
        }

        @Override
        public void grant() {
            DynamicPublishActivity target = activityRef.get();
            if (target != null) {
                target.openAlbum(pendingTarget);
            }
        }
    }
}
