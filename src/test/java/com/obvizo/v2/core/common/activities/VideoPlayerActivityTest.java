/*
 * Robolectric tests of VideoPlayerActivity in its two modes: the framework VideoView when
 * exoplayer_enabled is false, and ExoPlayer's PlayerView when it is true. launch builds the intent
 * from a URL, the ExoPlayer flag and the live flag, and returns the set-up controller so tests can
 * later pause, stop, resume or recreate the activity. videoOf and exoPlayerOf fetch the player
 * from the matching view. The tests cover which view is shown, the media source picked for each
 * URL, error handling, keeping the position across backgrounding and recreation, and the controls
 * of a live stream.
 */
package com.obvizo.v2.core.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	private static final String URL = "http://127.0.0.1:18080/files/video.mp4";

	/**
	 * A null url leaves player_url unset, which the first test uses to check that nothing is
	 * played.
	 */
	private static ActivityController<VideoPlayerActivity> launch(String url, boolean exo, boolean live) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
				.putExtra("exoplayer_enabled", exo).putExtra("is_live", live);
		if (url != null)
			intent.putExtra("player_url", url);
		return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
	}

	private static ShadowVideoView videoOf(VideoPlayerActivity activity) {
		return shadowOf((VideoView) activity.findViewById(R.id.video_player));
	}

	private static SimpleExoPlayer exoPlayerOf(VideoPlayerActivity activity) {
		return ((PlayerView) activity.findViewById(R.id.video_exoplayer)).getPlayer();
	}

	@Test
	public void videoViewPlaysTheUrlOrNothing() throws Exception {
		List<GBItem> videos = Collections.singletonList(GBItem.fromJson(new JSONObject("{'type':'video','id':'v1','videoUrl':'" + URL + "'}")));
		// The intent comes from the app's factory for a one-video list at index 0, so the factory
		// and the activity must agree on the extras.
		Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent("videos", videos, 0, RuntimeEnvironment.getApplication());
		VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		assertEquals(URL, videoOf(activity).getVideoURIString());
		assertEquals(View.GONE, activity.findViewById(R.id.video_exoplayer).getVisibility());

		// Calling onPrepared by hand makes the activity start playback and hide the spinner.
		videoOf(activity).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals(ShadowVideoView.START, videoOf(activity).getCurrentVideoState());
		assertEquals(View.GONE, activity.findViewById(R.id.video_progress).getVisibility());

		assertNull(videoOf(launch(null, false, false).get()).getVideoURIString());
	}

	@Test
	public void unknownErrorFinishesWhileMalformedRestarts() {
		VideoPlayerActivity activity = launch(URL, false, false).get();
		// With extra MEDIA_ERROR_MALFORMED the activity restarts playback and stays open. With
		// SERVER_DIED and an unrecognised extra, it finishes.
		videoOf(activity).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
		assertFalse(activity.isFinishing());
		assertEquals(ShadowVideoView.START, videoOf(activity).getCurrentVideoState());

		videoOf(activity).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_SERVER_DIED, 12345);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void positionIsSavedAndRestored() {
		ActivityController<VideoPlayerActivity> controller = launch(URL, false, false);
		((VideoView) controller.get().findViewById(R.id.video_player)).seekTo(42000);
		VideoPlayerActivity recreated = controller.recreate().get();

		videoOf(recreated).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals(42000, ((VideoView) recreated.findViewById(R.id.video_player)).getCurrentPosition());
	}

	@Test
	public void exoPlayerBuildsTheSourceTheUrlCallsFor() {
		// As the cases show, .m3u8 gives HLS, .mpd gives DASH, .ism/Manifest gives Smooth
		// Streaming, and a plain file URL gives an extractor source.
		String[][] cases = { { "http://h/live/index.m3u8", HlsMediaSource.class.getName() },
				{ "http://h/show.mpd", DashMediaSource.class.getName() },
				{ "http://h/show.ism/Manifest", SsMediaSource.class.getName() },
				{ URL, ExtractorMediaSource.class.getName() } };
		for (String[] c : cases) {
			VideoPlayerActivity activity = launch(c[0], true, false).get();
			MediaSource source = exoPlayerOf(activity).getMediaSource();
			assertEquals(c[1], source.getClass().getName());
			// The source keeps the URL exactly as it was passed in.
			assertEquals(c[0], source.getUri().toString());
			// DASH and Smooth Streaming load their manifest through it
			assertNotNull(((BaseMediaSource) source).getDataSourceFactory());
			// Playback starts without any user action, and the VideoView stays hidden in this
			// mode.
			assertTrue(exoPlayerOf(activity).getPlayWhenReady());
			assertEquals(View.GONE, activity.findViewById(R.id.video_player).getVisibility());
		}
	}

	/** Sends the activity to the background and back; ExoPlayer is released and made again. */
	private static SimpleExoPlayer backgroundAndBack(ActivityController<VideoPlayerActivity> controller, long positionMs) {
		exoPlayerOf(controller.get()).seekTo(positionMs);
		// The calls follow lifecycle order, and the player is read again from its view afterwards.
		controller.pause().stop().start().resume();
		return exoPlayerOf(controller.get());
	}

	@Test
	public void exoPlayerGoesOnWhereItWasButALiveStreamDoesNot() {
		ActivityController<VideoPlayerActivity> controller = launch(URL, true, false);
		// A non-live video comes back at 42 s after going to the background, and at 50 s after
		// recreation. A stream launched with is_live comes back at position 0.
		assertEquals(42000, backgroundAndBack(controller, 42000).getCurrentPosition());
		exoPlayerOf(controller.get()).seekTo(50000);
		assertEquals(50000, exoPlayerOf(controller.recreate().get()).getCurrentPosition());

		assertEquals(0, backgroundAndBack(launch("http://h/live/index.m3u8", true, true), 42000).getCurrentPosition());
	}

	@Test
	public void exoPlayerStatesDriveTheSpinnerAndTheController() {
		VideoPlayerActivity activity = launch(URL, true, false).get();
		// Idling lets the player's first state callbacks run before the spinner is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, activity.findViewById(R.id.video_progress).getVisibility());

		exoPlayerOf(activity).setPlaybackState(Player.STATE_BUFFERING);
		ShadowLooper.idleMainLooper();
		// Buffering shows the spinner, and the ended state shows the playback controller.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.video_progress).getVisibility());

		exoPlayerOf(activity).setPlaybackState(Player.STATE_ENDED);
		ShadowLooper.idleMainLooper();
		assertTrue(((PlayerView) activity.findViewById(R.id.video_exoplayer)).isControllerShown());
	}

	@Test
	public void liveStreamHidesTheSeekViews() {
		VideoPlayerActivity activity = launch("http://h/live/index.m3u8", true, true).get();
		PlayerView playerView = (PlayerView) activity.findViewById(R.id.video_exoplayer);
		// For a live stream the seek bar, position and duration are gone, and increments of -1
		// turn off rewind and fast forward.
		assertEquals(View.GONE, playerView.findViewById(R.id.exo_progress).getVisibility());
		assertEquals(View.GONE, playerView.findViewById(R.id.exo_position).getVisibility());
		assertEquals(View.GONE, playerView.findViewById(R.id.exo_duration).getVisibility());
		assertEquals(-1, playerView.getRewindIncrementMs());
		assertEquals(-1, playerView.getFastForwardIncrementMs());

		// A non-live launch keeps the seek bar visible, so hiding it depends on is_live.
		assertEquals(View.VISIBLE, launch(URL, true, false).get().findViewById(R.id.exo_progress).getVisibility());
	}
}
