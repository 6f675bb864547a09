/*
 * Guards opening the album in VoiceRoomInfoSettingActivity behind the storage read, storage write
 * and camera permissions. When a permission is missing, the album type is kept in a static
 * pendingRequest, and the activity may show a rationale that calls proceed or cancel. The system
 * result, routed back through onRequestPermissionsResult, then grants or denies the request. A
 * call that finds every permission already held opens the album at once and does not touch
 * pendingRequest.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * This class helps managing permissions.
 */
final class VoiceRoomInfoPermissions {

    private static final int PAGE_REQUEST_CODE = 9;

    /**
     * All three must be granted; a partial grant counts as a denial.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    /**
     * Only one request can wait at a time: a new call replaces it, and any result for
     * PAGE_REQUEST_CODE clears it.
     */
    private static GrantableRequest pendingRequest;

    private VoiceRoomInfoPermissions() {        }

    static void requestStoragePermission(VoiceRoomInfoSettingActivity target, int type) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.openAlbum(type);
        } else {
            pendingRequest = new PermissionRequest(target, type);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                target.showPermissionRationale(pendingRequest);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSIONS, PAGE_REQUEST_CODE);
            }
        }
    }

    /**
     * Results for other request codes are ignored. Any denial calls onPermissionDenied, whether or
     * not a rationale could still be shown.
     */
    static void onRequestPermissionsResult(VoiceRoomInfoSettingActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case PAGE_REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // When no request is waiting, the null check skips opening the album.
                    if (pendingRequest != null) pendingRequest.grant();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                        target.onPermissionDenied();
                    } else {
                        target.onPermissionDenied();
                    }
                }
                pendingRequest = null;
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so the static pendingRequest does not keep it alive, and each
     * callback does nothing once the activity is gone. The requestCode field carries the album
     * type given to requestStoragePermission and passes it on to openAlbum, while the system
     * request always uses PAGE_REQUEST_CODE.
     */
    private static final class PermissionRequest implements GrantableRequest {

        private final WeakReference<VoiceRoomInfoSettingActivity> weakTarget;
        private final int requestCode;
        private PermissionRequest(VoiceRoomInfoSettingActivity target, int requestCode) {
            this.weakTarget = new WeakReference<VoiceRoomInfoSettingActivity>(target);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            VoiceRoomInfoSettingActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSIONS, PAGE_REQUEST_CODE);
        }

        @Override
        public void cancel() {
            VoiceRoomInfoSettingActivity target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }

        @Override
        public void grant() {
            VoiceRoomInfoSettingActivity target = weakTarget.get();
            if (target == null) return;
            target.openAlbum(requestCode);
        }
    }

}
