package com.solmevia.flips.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The runtime location permission: fine or coarse location is enough.
 */
public class LocationUtils {
    private static final int LOCATION_REQUEST = 1;

    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static boolean checkPermission(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
                return true;
        }
        return false;
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult.
     */
    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, LOCATION_REQUEST);
    }

    /**
     * True when the answer to requestPermission grants at least one location permission.
     */
    public static boolean permissionGranted(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != LOCATION_REQUEST)
            return false;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_GRANTED)
                return true;
        }
        return false;
    }
}
