/*
 * Exposed to page JavaScript in a web view. viewVideo opens the given URL in a full-screen video
 * activity with a lateral forward animation.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.activities.HTML5VideoFullScreenActivity;

/**
 * Interface for video in GB HTML5 online html views
 *
 */
public class HTML5VideoInterface {

	Activity mActivity;

	public HTML5VideoInterface(Activity c) {
		mActivity = c;
	}

	@JavascriptInterface
	public void viewVideo(final String videoURL) {
		// Bridge methods run on a background thread, so the activity start is posted to the UI
		// thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mActivity.startActivity(new Intent(mActivity, HTML5VideoFullScreenActivity.class).putExtra("player_url", videoURL));
				mActivity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
			}
		});
	}



}
