/*
 * Runs the location permission flow for UserRegistActivity. requestLocationPermission either calls
 * requestLocation at once or asks for both location permissions, and onLocationPermissionResult
 * routes the answer back to the activity.
 */
package renbedor.hiroba;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LocationPermissionHelper {

    private static final String[] LOCATION_PERMISSIONS = new String[]{
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    };

    static void requestLocationPermission(UserRegistActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.requestLocation();
            return;
        }
        // Request code 2 must match the check in onLocationPermissionResult.
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 2);
    }

    static void onLocationPermissionResult(UserRegistActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != 2) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            activity.requestLocation();
            return;
        }
        // A denial with no rationale to show goes to checkLocationPermission; otherwise the
        // activity gets onLocationPermissionDenied.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
            activity.checkLocationPermission();
            return;
        }
        activity.onLocationPermissionDenied();
    }
}
