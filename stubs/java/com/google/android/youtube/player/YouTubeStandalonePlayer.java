// Stand-in for the YouTube Android Player API (YouTubeStandalonePlayer), which no registry serves.
// Only the members the app calls. The intent names the YouTube app's player activity, which is not
// installed here, so the app's own fallback runs unless a test registers a resolver for it.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

/**
 * Builds the intent of the standalone player and reads the result it returns.
 */
public final class YouTubeStandalonePlayer {

	public static final String ACTION_START = "com.google.android.youtube.api.StandalonePlayerActivity.START";
	public static final String PACKAGE_YOUTUBE = "com.google.android.youtube";
	public static final String EXTRA_DEVELOPER_KEY = "developer_key";
	public static final String EXTRA_VIDEO_ID = "video_id";
	public static final String EXTRA_INITIALIZATION_RESULT = "initialization_result";

	private YouTubeStandalonePlayer() {
	}

	/** The intent that plays videoId in the YouTube app; it keeps the key and the video id. */
	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
		Intent intent = new Intent(ACTION_START);
		intent.setPackage(PACKAGE_YOUTUBE);
		intent.putExtra(EXTRA_DEVELOPER_KEY, developerKey);
		intent.putExtra(EXTRA_VIDEO_ID, videoId);
		return intent;
	}

	/** The result the player sent back; UNKNOWN_ERROR when it sent none (for example on cancel). */
	public static YouTubeInitializationResult getReturnedInitializationResult(Intent data) {
		String name = data != null ? data.getStringExtra(EXTRA_INITIALIZATION_RESULT) : null;
		if (name != null) {
			for (YouTubeInitializationResult result : YouTubeInitializationResult.values()) {
				if (result.name().equals(name)) {
					return result;
				}
			}
		}
		return YouTubeInitializationResult.UNKNOWN_ERROR;
	}
}
