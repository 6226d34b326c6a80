// Stand-in for the YouTube Android Player API (YouTubeInitializationResult), which no registry serves.
// Only the members the app calls: the two results it meets, the recoverable test and the error dialog.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Result of starting the player.
 */
public enum YouTubeInitializationResult {
	SERVICE_MISSING,
	UNKNOWN_ERROR;

	/** A missing YouTube app is the user's to fix (by installing it). */
	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING;
	}

	/** A plain dialog telling what is wrong (the real one offers the install; requestCode is unused here). */
	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage(this == SERVICE_MISSING ? "The YouTube app is not installed." : "The video cannot be played.")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
