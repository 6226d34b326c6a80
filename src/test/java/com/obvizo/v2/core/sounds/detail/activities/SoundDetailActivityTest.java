/*
 * Tests the sound detail screen and the music playback around it. openDetail puts a one-sound item
 * list into the factory's sound intent for a given service. runStartedService takes the
 * MusicService start from the queue and runs it with a ServiceController kept in mService, which
 * tearDown destroys. ShadowMediaPlayer's create listener stores each new MediaPlayer in
 * mMediaPlayer. The media info registered for URL sets its duration and whether preparation
 * completes.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.sounds.detail.players.SoundCloudPlayer;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.core.sounds.services.MusicService;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SoundDetailActivityTest {

	/**
	 * Registered with ShadowMediaPlayer as a data source, so playback needs no real stream.
	 */
	private static final String URL = "http://127.0.0.1:18080/files/episode1.mp3";

	private final Application mApp = RuntimeEnvironment.getApplication();
	private ServiceController<MusicService> mService;
	/**
	 * The latest player created anywhere in the test, set by the create listener.
	 */
	private MediaPlayer mMediaPlayer;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				mMediaPlayer = player;
			}
		});
	}

	@After
	public void tearDown() {
		// A test that destroys the service itself sets mService to null so this step is skipped.
		if (mService != null)
			mService.destroy();
	}

	private SoundDetailActivity openDetail(SettingsConstants.Service service) throws Exception {
		GBItem sound = GBItem.fromJson(new JSONObject("{'type':'sound','id':'s1','title':'Episode one','streamUrl':'" + URL + "'}"));
		Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent("podcasts", Collections.singletonList(sound), 0, mApp, service, -1);
		return Robolectric.buildActivity(SoundDetailActivity.class, intent).setup().get();
	}

	/** What Android does after startService: runs the music service with the intent. */
	private void runStartedService() {
		Intent intent = shadowOf(mApp).getNextStartedService();
		// Other services may be queued before it; they are skipped until the MusicService start.
		while (!MusicService.class.getName().equals(intent.getComponent().getClassName()))
			intent = shadowOf(mApp).getNextStartedService();
		// startCommand(0, 1) delivers the intent with no flags and start id 1.
		mService = Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
	}

	private static View playerOf(SoundDetailActivity activity) {
		// The player view is the first child of the player container.
		return ((ViewGroup) activity.findViewById(R.id.sound_detail_player)).getChildAt(0);
	}

	@Test
	public void detailShowsThePlayerOfTheService() throws Exception {
		SoundDetailActivity podcast = openDetail(SettingsConstants.Service.SOUND);
		assertEquals("Episode one", ((TextView) podcast.findViewById(R.id.sound_detail_title)).getText().toString());
		assertTrue(playerOf(podcast) instanceof SoundPodcastPlayer);
		assertTrue(playerOf(openDetail(SettingsConstants.Service.SOUNDCLOUD)) instanceof SoundCloudPlayer);
	}

	@Test
	public void playPlaysTheStreamAndPausePauses() throws Exception {
		// MediaInfo(60000, 0) gives a 60 s duration and preparation after 0 ms; the end label
		// shows that duration as 1:00.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
		SoundDetailActivity activity = openDetail(SettingsConstants.Service.SOUND);
		View play = activity.findViewById(R.id.player_play);

		// The first click starts MusicService; the looper is idled after the service runs so
		// preparation and start can complete.
		play.performClick();
		runStartedService();
		ShadowLooper.idleMainLooper();
		assertEquals(DataSource.toDataSource(URL), shadowOf(mMediaPlayer).getDataSource());
		assertTrue(mMediaPlayer.isPlaying());
		assertTrue(play.isSelected());
		assertEquals("1:00", ((TextView) activity.findViewById(R.id.player_end)).getText().toString());

		// A second click on the same button pauses and clears its selected state.
		play.performClick();
		assertFalse(mMediaPlayer.isPlaying());
		assertFalse(play.isSelected());
	}

	@Test
	public void miniPlayerShowsWhilePlayingAndHidesWhenStopped() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
		openDetail(SettingsConstants.Service.SOUND).findViewById(R.id.player_play).performClick();
		runStartedService();
		ShadowLooper.idleMainLooper();

		// A home screen opened later must find the playing sound and show its mini player.
		HomeRootActivity home = Robolectric.buildActivity(HomeRootActivity.class).setup().get();
		ViewGroup container = (ViewGroup) home.findViewById(R.id.home_miniplayer);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertTrue(container.getChildAt(0) instanceof SoundPodcastMiniPlayer);
		assertEquals("Episode one", ((TextView) container.findViewById(R.id.miniplayer_title)).getText().toString());

		// Robolectric's stopService only records the stop, so the service is destroyed by hand;
		// the container is then expected to be hidden and emptied.
		Utils.stopMusicService();
		assertEquals(MusicService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
		mService.destroy();
		mService = null;
		assertEquals(View.GONE, container.getVisibility());
		assertEquals(0, container.getChildCount());
	}

	@Test
	public void soundThatFailsToPrepareLeavesThePlayerStopped() throws Exception {
		// A negative preparation delay means preparation never completes, so the progress
		// indicator stays shown until the error.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, -1));
		SoundDetailActivity activity = openDetail(SettingsConstants.Service.SOUND);
		activity.findViewById(R.id.player_play).performClick();
		runStartedService();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.player_progress).getVisibility());

		// An IO error must clear the current sound, make the service stop itself and reset the
		// views.
		shadowOf(mMediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		assertNull(MusicService.getCurrentSound());
		assertTrue(shadowOf(mService.get()).isStoppedBySelf());
		assertEquals(View.GONE, activity.findViewById(R.id.player_progress).getVisibility());
		assertFalse(activity.findViewById(R.id.player_play).isSelected());
	}
}
