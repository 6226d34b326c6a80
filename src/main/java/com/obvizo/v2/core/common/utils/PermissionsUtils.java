/*
 * Reports whether the app holds the location, storage or camera permission, checked against the
 * application context. Nothing here requests a permission.
 */
package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.obvizo.v2.GBApplication;

/**
 * Whether the app holds the permissions some features need.
 */
public class PermissionsUtils {

	/** Fine or coarse location. */
	public static boolean isLocationPermissionGranted() {
		// Either location permission is enough; the fine check comes first and a grant there skips
		// the coarse one.
		return isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	public static boolean isStoragePermissionGranted() {
		return isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	public static boolean isCameraPermissionGranted() {
		return isGranted(Manifest.permission.CAMERA);
	}

	private static boolean isGranted(String permission) {
		// The application context lets this be called without an activity.
		return ContextCompat.checkSelfPermission(GBApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
	}
}
