/*
 * Asks for storage and camera permissions before the edit screen opens the album, using the
 * PermissionsDispatcher library's helpers. requestEditPermissions opens the album at once, shows
 * the activity's rationale, or asks the system. The activity has to forward its permission results
 * to onRequestPermissionsResult, which then runs or drops the stored request. Only one request is
 * pending at a time, kept in a static field.
 */
package com.zenmelin.wanya.module.usercenter;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class UserDetailEditPermissions {

    /**
     * This permission request code is separate from the requestCode later handed to openAlbum.
     */
    private static final int REQUEST_CODE = 8;

    private static final String[] PERMISSIONS =
            new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};

    /**
     * Set when permissions are missing and cleared once the result for REQUEST_CODE arrives; a new
     * request replaces an older one.
     */
    private static GrantableRequest pendingRequest;

    private UserDetailEditPermissions() {
    }

    static void requestEditPermissions(@NonNull UserDetailEditActivity target, int requestCode) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.openAlbum(requestCode);
        } else {
            pendingRequest = new AlbumPermissionRequest(target, requestCode);
            // The rationale receives the pending request so the activity can call proceed or
            // cancel on it.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                target.showRationale(pendingRequest);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
            }
        }
    }

    static void onRequestPermissionsResult(@NonNull UserDetailEditActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // All three permissions must be granted before the stored album request runs. Any
                // denial calls onPermissionDenied instead.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                        target.onPermissionDenied();
                    } else {
                        target.onPermissionDenied();
                    }
                }
                // Cleared on both outcomes, so a later result with no new request opens nothing.
                pendingRequest = null;
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so the static pendingRequest does not keep it alive. Each method
     * does nothing once the activity is gone.
     */
    private static final class AlbumPermissionRequest implements GrantableRequest {

        private final WeakReference<UserDetailEditActivity> activityRef;
        private final int requestCode;

        private AlbumPermissionRequest(UserDetailEditActivity target, int requestCode) {
            this.activityRef = new WeakReference<>(target);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            UserDetailEditActivity target = activityRef.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            UserDetailEditActivity target = activityRef.get();
            if (target == null) return;
            target.onPermissionDenied();
        }

        @Override
        public void grant() {
            UserDetailEditActivity target = activityRef.get();
            if (target == null) return;
            target.openAlbum(requestCode);
        }
    }
}
