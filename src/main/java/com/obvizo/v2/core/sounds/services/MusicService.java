package com.obvizo.v2.core.sounds.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBSound;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays one sound at a time with MediaPlayer, outside of any screen. Started by {@link #play};
 * Utils.stopMusicService() stops it. The state is read and driven through the static methods,
 * which do nothing while no sound is loaded.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

	private static final String TAG = MusicService.class.getSimpleName();

	/**
	 * Told on the main thread when a sound starts loading, plays, pauses, resumes or stops.
	 */
	public interface MusicListener {
		void musicStateChanged();
	}

	/**
	 * Set only between onCreate and onDestroy. The static methods read a null instance as "nothing
	 * loaded".
	 */
	private static MusicService sInstance;
	/**
	 * Kept in order, without duplicates (see addListener). Listeners stay registered even while no
	 * service exists.
	 */
	private static final List<MusicListener> sListeners = new ArrayList<MusicListener>();

	private MediaPlayer mMediaPlayer;
	private GBSound mSound;
	private String mSectionId;
	private boolean mPrepared;

	/** Starts the service on the sound, replacing the one loaded. */
	public static void play(Context context, GBSound sound, String sectionId) {
		// The sound travels as an Intent extra, so the service gets a copy.
		context.startService(new Intent(context, MusicService.class).putExtra("sound", sound).putExtra("sectionId", sectionId));
	}

	/** The loaded sound (loading, playing or paused), null when stopped. */
	public static GBSound getCurrentSound() {
		return sInstance == null ? null : sInstance.mSound;
	}

	/** The section of the loaded sound. */
	public static String getCurrentSectionId() {
		return sInstance == null ? null : sInstance.mSectionId;
	}

	/** Whether a sound is loaded but not ready to play yet. */
	public static boolean isPreparing() {
		// A non-null current sound implies sInstance is non-null.
		return getCurrentSound() != null && !sInstance.mPrepared;
	}

	public static boolean isPlaying() {
		return isReady() && sInstance.mMediaPlayer.isPlaying();
	}

	/** Position in ms, 0 before the sound is ready. */
	public static int getPosition() {
		return isReady() ? sInstance.mMediaPlayer.getCurrentPosition() : 0;
	}

	/** Duration in ms, 0 before the sound is ready. */
	public static int getDuration() {
		return isReady() ? sInstance.mMediaPlayer.getDuration() : 0;
	}

	/** Pauses a playing sound, resumes a paused one. */
	public static void togglePause() {
		if (!isReady())
			return;
		if (sInstance.mMediaPlayer.isPlaying())
			sInstance.mMediaPlayer.pause();
		else
			sInstance.mMediaPlayer.start();
		notifyListeners();
	}

	/** Moves to the position in ms, kept inside the sound. */
	public static void seekTo(int positionMs) {
		// The target is clamped to 0..duration. Rewinding 15 s from 0:10 lands on 0:00.
		if (isReady())
			sInstance.mMediaPlayer.seekTo(Math.max(0, Math.min(positionMs, getDuration())));
	}

	public static void addListener(MusicListener listener) {
		if (!sListeners.contains(listener))
			sListeners.add(listener);
	}

	public static void removeListener(MusicListener listener) {
		sListeners.remove(listener);
	}

	private static boolean isReady() {
		// mPrepared is true only after onPrepared and is reset by releasePlayer, so a sound still
		// loading is never asked for its position or duration.
		return getCurrentSound() != null && sInstance.mPrepared;
	}

	private static void notifyListeners() {
		// A copy, because listeners come and go while the views they update change.
		for (MusicListener listener : new ArrayList<MusicListener>(sListeners))
			listener.musicStateChanged();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// From here the static getters see this service.
		sInstance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Under START_NOT_STICKY a null intent is not expected, but it is handled anyway. An
		// intent without a sound leaves the current playback as it is.
		GBSound sound = intent == null ? null : (GBSound) intent.getSerializableExtra("sound");
		if (sound != null)
			startSound(sound, intent.getStringExtra("sectionId"));
		return START_NOT_STICKY;
	}

	private void startSound(GBSound sound, String sectionId) {
		// The previous player is released first, so only one MediaPlayer exists at a time.
		// mPrepared goes back to false for the new sound.
		releasePlayer();
		mSound = sound;
		mSectionId = sectionId;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		try {
			mMediaPlayer.setDataSource(sound.getStreamUrl());
			// Preparation is asynchronous. onPrepared starts playback, and until then listeners
			// see isPreparing().
			mMediaPlayer.prepareAsync();
		} catch (IOException | IllegalArgumentException e) {
			// A source that cannot be set stops the whole service, just as a later player error
			// would.
			GBLog.e(TAG, "Cannot read " + sound.getStreamUrl(), e);
			stopPlayback();
			return;
		}
		// Listeners learn of the new sound while it is still preparing, so they can show the
		// spinner.
		notifyListeners();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The flag is set before start and notify, so listeners already read the sound as ready.
		mPrepared = true;
		mp.start();
		notifyListeners();
	}

	/** A sound that fails to load or to play leaves the service stopped. */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		GBLog.e(TAG, "Player error " + what + " / " + extra + " on " + mSound.getStreamUrl());
		stopPlayback();
		// Returning true tells MediaPlayer the error is handled, so onCompletion is not called as
		// well.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When a sound ends the service stops. No sound follows.
		stopPlayback();
	}

	private void stopPlayback() {
		releasePlayer();
		mSound = null;
		// Listeners are told before stopSelf, and they read a null sound here even though
		// sInstance is still set.
		notifyListeners();
		stopSelf();
	}

	private void releasePlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		mSound = null;
		// sInstance is cleared before the notify, so the listeners read nothing loaded.
		sInstance = null;
		notifyListeners();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
