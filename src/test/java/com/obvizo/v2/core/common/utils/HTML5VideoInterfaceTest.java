/*
 * Calls HTML5VideoInterface.viewVideo from a plain activity and takes the intent it started. It
 * then launches HTML5VideoFullScreenActivity with that intent and checks that the VideoView inside
 * its content root plays the same URL.
 */
package com.obvizo.v2.core.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.obvizo.v2.core.common.activities.HTML5VideoFullScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class HTML5VideoInterfaceTest {

	@Test
	public void viewVideoPlaysTheUrlFullScreen() {
		String url = "http://127.0.0.1:18080/files/video.mp4";
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		new HTML5VideoInterface(page).viewVideo(url);
		// Drains the main looper so that any work viewVideo posted runs before the started intent
		// is read.
		ShadowLooper.idleMainLooper();

		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(HTML5VideoFullScreenActivity.class.getName(), started.getComponent().getClassName());
		HTML5VideoFullScreenActivity player = Robolectric.buildActivity(HTML5VideoFullScreenActivity.class, started).setup().get();
		// Assumes the player's content root holds a ViewGroup whose first child is the VideoView;
		// a change in that nesting breaks these casts.
		ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		ShadowVideoView video = shadowOf((VideoView) root.getChildAt(0));
		assertEquals(url, video.getVideoURIString());
		// START is the state ShadowVideoView records once start is called, so this checks that
		// playback began and not just that the URI was set.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
