/*
 * Runs the location permission flow for DiscoverActivity. requestLocationPermission calls
 * requestLocation at once if both location permissions are already held. Otherwise it shows the
 * activity's rationale with a request object whose proceed or cancel decides the next step, or
 * asks the system directly under request code 3. The activity must pass its permission result to
 * onPermissionResult, which for code 3 calls requestLocation when every permission was granted and
 * onLocationPermissionDenied otherwise.
 */
package com.zenmelin.wanya.module.home;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class DiscoverPermissions {

    // Location
    private static final int LOCATION_REQUEST_CODE = 3;
    /**
     * Coarse and fine location are checked and requested together as one group.
     */
    private static final String[] LOCATION_PERMISSIONS =
            new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Static helpers only; no instances.
     */
    private DiscoverPermissions() {
    }

    // Location Start
    static void requestLocationPermission(DiscoverActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, LOCATION_PERMISSIONS)) {
            // Already have permission, do the thing
            target.requestLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
            // Display UI and wait for user interaction
            target.showLocationRationale(new LocationPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(
                    target, LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE);
        }
    }

    static void onPermissionResult(DiscoverActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocation();
                } else {
                    // Both branches report denial the same way, so a plain denial and a denial
                    // that should not show a rationale again lead to the same callback.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
                        target.onLocationPermissionDenied();
                    } else {
                        target.onLocationPermissionDenied();
                    }
                }
                break;
            // Results for other request codes are ignored, so the activity can pass every
            // permission result here.
            default:
                break;
        }
    }

    private static final class LocationPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep the activity alive; once the activity
         * is gone, proceed and cancel return without doing anything.
         */
        private final WeakReference<DiscoverActivity> weakTarget;

        private LocationPermissionRequest(DiscoverActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            DiscoverActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE);
        }

        @Override
        public void cancel() {
            DiscoverActivity target = weakTarget.get();
            if (target == null) return;
            target.onLocationPermissionDenied();
        }
    }
    // Location End
}
