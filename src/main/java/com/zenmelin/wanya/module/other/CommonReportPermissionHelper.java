/*
 * Gates photo picking in CommonReportActivity behind storage and camera permissions.
 * requestPermission calls pickPhotosWithPermission at once when every permission is held.
 * Otherwise it stores a callback in the static pendingCallback, then either hands that callback to
 * the activity's rationale or asks the system directly. The activity must forward its permission
 * results to handlePermissionResult. That method runs the stored callback's grant when all
 * permissions are granted, reports denial otherwise, and then clears the callback.
 */
package com.zenmelin.wanya.module.other;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class CommonReportPermissionHelper {

    /**
     * handlePermissionResult matches results on this code, so the request made in proceed() must
     * use the same value.
     */
    private static final int REQUEST_CODE = 0;
    private static final String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"
    };

    /**
     * Holds the request that is waiting for a permission result. It is set only when a permission
     * is missing, and it stays null when the photos are picked straight away.
     */
    private static GrantableRequest pendingCallback;

    private CommonReportPermissionHelper(){}

    static void requestPermission(CommonReportActivity target, int type){
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)){
            target.pickPhotosWithPermission(type);
        }else{
            pendingCallback = new ReportPermissionCallback(target, type);
            // When a rationale is due, the activity gets the callback. Its proceed() asks again and its
            // cancel() reports denial.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)){
                target.onShowRationale(pendingCallback);
            }else{
                ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CODE);
            }
        }
    }

    static void handlePermissionResult(CommonReportActivity target, int requestCode, int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE:
                // Success calls grant() on the stored callback, which hands the saved type to
                // pickPhotosWithPermission. If no callback is stored, nothing is picked.
                if (PermissionUtils.verifyPermissions(grantResults)){
                    if (pendingCallback != null){
                        pendingCallback.grant();
                    }
                }else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)){
                    target.onPermissionDenied();
                }else{
                    target.onPermissionDenied();
                }

                // Every result for REQUEST_CODE clears the callback, so a later result cannot
                // replay an old request. Other request codes leave it in place.
                pendingCallback = null;
                break;
        }
    }

    private static final class ReportPermissionCallback implements GrantableRequest{

        /**
         * A weak reference lets the activity be collected while this callback sits in the static
         * field. Each callback method does nothing once the reference is gone.
         */
        private final WeakReference<CommonReportActivity> activityRef;

        /**
         * Holds the type argument given to requestPermission, which grant() passes back to
         * pickPhotosWithPermission.
         */
        private final int requestCode;

        private ReportPermissionCallback(CommonReportActivity target, int requestCode){
            this.activityRef = new WeakReference<>(target);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            CommonReportActivity activity = activityRef.get();
            if (activity != null){
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
            }
        }

        @Override
        public void cancel() {
            CommonReportActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onPermissionDenied();
        }

        @Override
        public void grant() {
            CommonReportActivity activity = activityRef.get();
            if (activity == null) return;
            activity.pickPhotosWithPermission(requestCode);
        }
    }

}
