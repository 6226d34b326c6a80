package com.obvizo.v2.core.common.activities;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.obvizo.v2.core.common.utils.Utils;

/**
 * Plays the video of a page's HTML5 player (extra "player_url") full screen, with the platform's
 * media controls. Counted in the statistics like every screen.
 */
public class HTML5VideoFullScreenActivity extends RootActivity {

	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mVideoView = new VideoView(this);
		root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setContentView(root);

		MediaController mediaController = new MediaController(this);
		// The media controls are placed relative to the video view.
		mediaController.setAnchorView(mVideoView);
		mVideoView.setMediaController(mediaController);

		// Without a URL nothing plays.
		String url = getIntent().getStringExtra("player_url");
		if (Utils.isStringValid(url)) {
			mVideoView.setVideoURI(Uri.parse(url));
			// Plays as soon as the video is prepared.
			mVideoView.start();
		}
	}

	@Override
	protected void onPause() {
		// Pausing here stops playback from going on behind another screen.
		mVideoView.pause();
		super.onPause();
	}

	@Override
	protected String getPageName() {
		// Every video is tracked under this one fixed name in the statistics.
		return "PlayerVideoHTML5";
	}
}
